/*
 * Shows a list of FriendBean entries as item_follow rows, each with a head image, a nickname and a
 * follow button. Each bind fills the row from the entry at that position and wires the button to
 * the adapter's onItemClickListener with that position, so the listener decides what a click does.
 * The button is hidden when the entry's fans_id equals the userId stored in SPUtils. Its label
 * comes from the is_friend and is_follow flags.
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
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.SPUtils

class FansAdapter(private val data: List<FriendBean>) : BaseAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])

            // A new listener replaces the one from the holder's previous position on every bind,
            // so a click reports the position most recently bound.
            holder.tv_follow.setOnClickListener {
                onItemClickListener?.onItemClick(it, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_follow)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<FriendBean>(parent, resId) {
        private lateinit var img_header: ImageView
        private lateinit var tv_nickname: TextView
        /**
         * Not private, so the adapter can attach the click listener in onBindViewHolder.
         */
        lateinit var tv_follow: TextView

        override fun bindData(data: FriendBean) {
            tv_nickname.text = data.nickname
            ImageUtils.loadCircle(img_header, data.headimg_url, context)

            // Hide the follow button for the current user
            val fans_id = data.fans_id
            // Both branches set visibility because holders are recycled and would otherwise keep
            // the state of an earlier entry.
            if (fans_id == SPUtils.getInstance().userId) {
                tv_follow.visibility = View.GONE
            } else {
                tv_follow.visibility = View.VISIBLE
            }

            // For example, is_friend 1 with is_follow 0 falls through to the plain follow label.
            if (data.is_friend == 1 && data.is_follow == 1) {
                tv_follow.text = "互相关注"
            } else if (data.is_follow == 1) {
                tv_follow.text = "已关注"
            } else {
                tv_follow.text = "关注"
            }
        }

        override fun initUI() {
            img_header = getView(R.id.img_header)
            tv_nickname = getView(R.id.tv_nickname)
            tv_follow = getView(R.id.tv_follow)
        }
    }
}
