/*
 * Shows a list of FriendBean entries as rows of item_home_user, each with a round header image,
 * nickname, sex icon, description and a follow button. The adapter creates every row with the same
 * ContentViewHolder, binds the bean at the row's position, and wires the follow button to the
 * shared item click listener from BaseAdapter. The holder's view fields are filled in initUI and
 * read in bindData, so initUI has to have run first.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.utils.ImageUtils

class HomeUserAdapter(private var data: List<FriendBean>) : BaseAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])
            // A new listener is set on each bind, so a recycled holder reports the position it was
            // last bound to; with no listener set, taps on the follow button do nothing.
            holder.tv_follow.setOnClickListener {
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(it, position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_home_user)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    private class ContentViewHolder internal constructor(parent: ViewGroup?, resId: Int) : BaseHolder<FriendBean>(parent, resId) {
        private lateinit var img_header: ImageView
        private lateinit var tv_nickname: TextView
        private lateinit var tv_age: TextView
        lateinit var tv_follow: TextView
        private lateinit var img_sex: ImageView
        private lateinit var tv_des: TextView

        override fun bindData(data: FriendBean) {
            ImageUtils.loadCircle(img_header, data.headimg_url, R.drawable.bg_head_red, context)
            // Only sex 1 gets the first icon; every other value, 0 or unset included, falls to the
            // second.
            if (data.sex == 1) {
                img_sex.setImageResource(R.mipmap.search_sex_1)
            } else {
                img_sex.setImageResource(R.mipmap.search_sex_2)
            }
            tv_age.text = "未知"
            tv_des.text = data.auth_msg
            tv_nickname.text = data.nickname
        }

        override fun initUI() {
            img_header = getView(R.id.img_header) as ImageView
            tv_nickname = getView(R.id.tv_nickname) as TextView
            tv_age = getView(R.id.tv_age) as TextView
            tv_follow = getView(R.id.tv_follow) as TextView
            img_sex = getView(R.id.img_sex) as ImageView
            tv_des = getView(R.id.tv_des) as TextView
        }
    }
}
