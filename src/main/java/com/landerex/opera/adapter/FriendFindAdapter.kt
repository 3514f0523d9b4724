/*
 * Shows FriendBean entries as item_friend_find rows with an avatar, nickname, sex icon, age label
 * and follow view. Rows are created as ContentViewHolder instances whose initUI binds the views.
 * onBindViewHolder fills them from data[position] and forwards taps on the follow view to
 * onItemClickListener with that position, so in this adapter only the follow view reports clicks
 * to the caller.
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

class FriendFindAdapter(private var data: List<FriendBean>) : BaseAdapter() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])

            // The position is captured when the row is bound, and rebinding a recycled holder sets
            // a new listener for its new entry.
            holder.tv_follow.setOnClickListener {
                onItemClickListener?.onItemClick(it, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ContentViewHolder(parent, R.layout.item_friend_find)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<FriendBean>(parent, resId) {
        private lateinit var img_header: ImageView

        private lateinit var img_sex: ImageView

        private lateinit var tv_nickname: TextView

        private lateinit var tv_des: TextView

        private lateinit var tv_age: TextView

        lateinit var tv_follow: TextView

        override fun bindData(data: FriendBean) {
            ImageUtils.loadCircle(img_header, data.headimg_url, context)
            tv_nickname.setText(data.nickname)
            // A sex value of 0 selects friend_find_boy; any other value selects friend_find_giry.
            img_sex.setImageResource(if (data.sex == 0) R.mipmap.friend_find_boy else R.mipmap.friend_find_giry)
            tv_age.setText("未知")
        }

        override fun initUI() {
            img_header = getView(R.id.img_header) as ImageView
            img_sex = getView(R.id.img_sex) as ImageView
            tv_nickname = getView(R.id.tv_nickname) as TextView
            tv_des = getView(R.id.tv_des) as TextView
            tv_age = getView(R.id.tv_age) as TextView
            tv_follow = getView(R.id.tv_follow) as TextView
        }

    }
}
