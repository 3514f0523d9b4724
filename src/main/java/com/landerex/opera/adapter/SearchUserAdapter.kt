/*
 * Lists SearchUserBean results as RecyclerView rows with a circular avatar, nickname, signature
 * and sex icon. Besides filling each row, onBindViewHolder connects the row's follow text view to
 * the adapter's onItemClickListener, which reports the tapped row by its position.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.SearchUserBean
import com.landerex.opera.utils.ImageUtils

/**
 * 类描述：Search Content：用户adapter
 */
class SearchUserAdapter(private var data: List<SearchUserBean>) : BaseAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])
            // The listener is set again on every bind, so a recycled holder reports its current
            // position rather than an earlier one; nothing is called while onItemClickListener is
            // null.
            holder.tv_follow.setOnClickListener { view -> onItemClickListener?.onItemClick(view, position) }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_search_user)
    }

    private class ContentViewHolder(parent: ViewGroup?, resource: Int) : BaseHolder<SearchUserBean>(parent, resource) {
        private lateinit var img_content: ImageView
        private lateinit var img_sex: ImageView
        private lateinit var tv_title: TextView
        /**
         * Not private, so onBindViewHolder can attach the follow listener.
         */
        lateinit var tv_follow: TextView
        private lateinit var tv_des: TextView
        override fun initUI() {
            img_content = getView(R.id.img_content) as ImageView
            img_sex = getView(R.id.img_sex) as ImageView
            tv_title = getView(com.landerex.R.id.tv_title) as TextView
            tv_des = getView(R.id.tv_des) as TextView
            tv_follow = getView(R.id.tv_follow) as TextView
        }

        override fun bindData(data: SearchUserBean) {
            ImageUtils.loadCircle(img_content, data.headimg_url, getContext())
            tv_title.text = data.nickname
            tv_des.text = data.signature
            // Only sex 1 gets search_sex_1; every other value, such as 0 or 2, gets search_sex_2.
            // Because both branches set an image, a recycled row never shows the previous user's
            // icon.
            if (data.sex == 1) {
                img_sex.setImageResource(R.mipmap.search_sex_1)
            } else {
                img_sex.setImageResource(R.mipmap.search_sex_2)
            }
        }

    }
}
