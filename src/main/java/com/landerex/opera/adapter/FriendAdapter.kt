/*
 * Lists FriendBean entries in rows built from item_friend, each showing a circular avatar, a
 * display name and the signature. onCreateViewHolder makes a ContentViewHolder that finds its
 * views in initUI, and onBindViewHolder fills them from data[position]. No click handling is
 * attached here.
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
import com.landerex.opera.utils.StringUtils

class FriendAdapter(private var data: List<FriendBean>) : BaseAdapter() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ContentViewHolder(parent, R.layout.item_friend)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<FriendBean>(parent, resId) {
        private lateinit var img_header: ImageView

        private lateinit var tv_nickname: TextView

        private lateinit var tv_sign: TextView

        override fun bindData(data: FriendBean) {
            ImageUtils.loadCircle(img_header, data.headimg_url, context)

            // A non-blank memo name takes the place of the nickname, so an entry with memo_name
            // "Mom" and nickname "lily" shows "Mom". A blank memo name falls back to the nickname.
            if (!StringUtils.isBlank(data.memo_name)) {
                tv_nickname.setText(data.memo_name)
            } else {
                tv_nickname.setText(data.nickname)
            }
            tv_sign.setText(data.signature)
        }

        /**
         * Assigns every lateinit view; if bindData read them before this runs, it would throw
         * UninitializedPropertyAccessException.
         */
        override fun initUI() {
            img_header = getView(R.id.img_header) as ImageView
            tv_nickname = getView(R.id.tv_nickname) as TextView
            tv_sign = getView(R.id.tv_sign) as TextView
        }

    }
}
