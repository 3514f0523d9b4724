/*
 * Shows chat conversations from ChatBean entries as item_message_chat rows with a round header
 * image, nickname, formatted time, last content and an unread count badge. Each row binds the bean
 * at its position through one ContentViewHolder; initUI looks up the views that bindData later
 * fills, so it has to run first.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.ChatBean
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.TimeUtils

class MessageChatAdapter(private var data: List<ChatBean>) : BaseAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_message_chat)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    private class ContentViewHolder internal constructor(parent: ViewGroup?, resId: Int) : BaseHolder<ChatBean>(parent, resId) {


        private lateinit var img_header: ImageView
        private lateinit var tv_name: TextView
        private lateinit var tv_time: TextView
        private lateinit var tv_content: TextView
        private lateinit var tv_count: TextView

        override fun bindData(data: ChatBean) {
            // Uses the loadCircle overload without a placeholder drawable, unlike the home user
            // rows.
            ImageUtils.loadCircle(img_header, data.headimg_url, context)
            tv_name.text = data.nickname
            // The raw add_time is handed to TimeUtils.getTimeComment and the text it returns is
            // shown as is.
            tv_time.text = TimeUtils.getTimeComment(data.add_time)

            tv_content.text = data.content
            // Unread badge is hidden when there is nothing unread
            if (data.no_read_count == 0) {
                tv_count.visibility = View.GONE
            } else {
                // Both branches set visibility because holders are reused: a badge made visible
                // for one conversation would otherwise stay visible on a later row with no unread
                // messages.
                tv_count.visibility = View.VISIBLE
                tv_count.text = data.no_read_count.toString()
            }
        }

        override fun initUI() {
            img_header = getView(R.id.img_header) as ImageView
            tv_name = getView(R.id.tv_name) as TextView
            tv_time = getView(R.id.tv_time) as TextView
            tv_content = getView(R.id.tv_content) as TextView
            tv_count = getView(R.id.tv_count) as TextView
        }
    }
}
