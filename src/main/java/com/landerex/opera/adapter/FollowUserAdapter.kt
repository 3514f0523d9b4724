/*
 * Shows a list of FriendBean entries in a RecyclerView, with one item_follow_user_item row per
 * entry holding an avatar, nickname, fan count, description and follow view. onCreateViewHolder
 * builds a ContentViewHolder, whose initUI looks up the views. onBindViewHolder fills those views
 * from data[position] and sends taps on three of them to the shared onItemClickListener. The list
 * is kept as given, so the item count and bound rows follow its current contents.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.utils.ImageUtils

class FollowUserAdapter(private var data: List<FriendBean>) : BaseAdapter() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])

            // All three listeners report the same position, so the receiver tells follow taps from
            // profile taps by the view passed in. Each rebind of a recycled holder replaces them
            // with listeners for the new position.
            holder.tv_follow.setOnClickListener {
                onItemClickListener?.onItemClick(it, position)
            }
            holder.img_header.setOnClickListener {
                onItemClickListener?.onItemClick(it, position)
            }
            holder.tv_nickname.setOnClickListener {
                onItemClickListener?.onItemClick(it, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ContentViewHolder(parent, R.layout.item_follow_user_item)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<FriendBean>(parent, resId) {
        lateinit var img_header: ImageView

        lateinit var tv_nickname: TextView

        private lateinit var tv_fans: TextView

        private lateinit var tv_des: TextView

        lateinit var tv_follow: TextView

        override fun bindData(data: FriendBean) {
            ImageUtils.loadCircle(img_header, data.headimg_url, context)
            tv_nickname.setText(data.nickname)
            // The fan count is shown as the number followed by a fixed suffix, so 12 becomes
            // "12粉丝".
            tv_fans.setText(data.fans.toString() + "粉丝")
            tv_des.setText(data.auth_msg)
        }

        override fun initUI() {
            img_header = getView(R.id.img_header) as ImageView
            tv_nickname = getView(R.id.tv_nickname) as TextView
            tv_fans = getView(R.id.tv_fans) as TextView
            tv_des = getView(R.id.tv_des) as TextView
            tv_follow = getView(R.id.tv_follow) as TextView
        }

    }
}
