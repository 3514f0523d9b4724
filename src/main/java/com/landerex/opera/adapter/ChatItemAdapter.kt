/*
 * Shows chat messages in one layout that holds both a left and a right bubble, each with its own
 * text and avatar. For each message, the holder compares the sender id with the user id from
 * SPUtils and shows only one side, hiding the other. Taps on either avatar go to
 * onItemClickListener with the view and the position, so the receiver can tell which avatar and
 * which message were tapped.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.ChatItemBean
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.TimeUtils

class ChatItemAdapter(private val data: List<ChatItemBean>):BaseAdapter(){

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder){
            holder.bindData(data[position])
            holder.img_header_left.setOnClickListener {
                onItemClickListener?.onItemClick(it,position)
            }
            holder.img_header_right.setOnClickListener {
                onItemClickListener?.onItemClick(it,position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_chat)
    }

    override fun getItemCount(): Int {
        return data.size
    }


    private class ContentViewHolder(parent: ViewGroup?, resId: Int): BaseHolder<ChatItemBean>(parent, resId){
        private lateinit var ll_left:LinearLayout
        private lateinit var ll_right:LinearLayout
        private lateinit var tv_content_left:TextView
        private lateinit var tv_time:TextView
        private lateinit var tv_content_right:TextView
        /**
         * The avatars are public so the adapter can attach their click listeners; the other views
         * are only used inside bindData.
         */
        lateinit var img_header_right:ImageView
        lateinit var img_header_left:ImageView

        override fun bindData(data: ChatItemBean) {
            // The timestamp is set for every message, whichever side it appears on.
            tv_time.text = TimeUtils.getTimeMessage(data.add_time)

            val instance = SPUtils.getInstance()

            // Messages sent by the current user are shown on the right side
            if (instance.userId == data.from_user_id){
                // Each branch sets the visibility of both containers because held views are
                // reused. A row last bound for the other side would otherwise show both bubbles.
                ll_right.visibility = View.VISIBLE
                ll_left.visibility = View.GONE
                tv_content_right.text = data.content
                ImageUtils.loadCircle(img_header_right,data.from_headimg_url,context)
            }else{
                ll_right.visibility = View.GONE
                ll_left.visibility = View.VISIBLE
                tv_content_left.text = data.content
                // Only the visible side's text and avatar are written. The hidden side keeps
                // content from earlier binds, but it stays GONE.
                ImageUtils.loadCircle(img_header_left,data.from_headimg_url,context)

            }

        }

        override fun initUI() {
            tv_time = getView(R.id.tv_time) as TextView
            tv_content_right = getView(R.id.tv_content_right) as TextView
            tv_content_left = getView(R.id.tv_content_left) as TextView
            ll_right = getView(R.id.ll_right) as LinearLayout
            ll_left = getView(R.id.ll_left) as LinearLayout
            img_header_right = getView(R.id.img_header_right) as ImageView
            img_header_left = getView(R.id.img_header_left) as ImageView
        }
    }
}
