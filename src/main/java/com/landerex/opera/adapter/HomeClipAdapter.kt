/*
 * Binds a list of ClipBean entries, one row each, showing a cover image, a title and a like count.
 * Nothing in this class sets a click listener on a row or its views.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.utils.ImageUtils

class HomeClipAdapter(private val data: List<ClipBean>) : BaseAdapter() {
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_home_clip)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            val clip = data[position]
            holder.bindData(clip)
        }
    }

    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<ClipBean>(parent, resId) {
        private lateinit var img_content: ImageView
        private lateinit var tv_title: TextView
        private lateinit var tv_likes: TextView

        /**
         * Fills the lateinit fields that bindData reads; reading them before this has run throws.
         */
        override fun initUI() {
            img_content = getView(R.id.img_content)
            // The title id comes from com.landerex.R rather than this module's R, unlike the other
            // two views.
            tv_title = getView(com.landerex.R.id.tv_title)
            tv_likes = getView(R.id.tv_likes)
        }

        override fun bindData(data: ClipBean) {
            ImageUtils.loadImage(img_content, data.cover, 8, context)
            tv_title.text = data.clips_title
            // likes is shown as its plain number via toString, with no formatting or suffix.
            tv_likes.text = data.likes.toString()
        }
    }
}
