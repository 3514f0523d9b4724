/*
 * Shows a fixed list of VideoBean items in a RecyclerView as cover-and-title cards, and never
 * shows more than two rows. onCreateViewHolder builds every row from one layout. onBindViewHolder
 * passes the item at the row's position to the holder, which puts the cover and title into the
 * views it looked up in initUI.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.VideoBean
import com.landerex.opera.utils.ImageUtils

class VideoRecommendAdapter(private val data: List<VideoBean>) : BaseAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_video_recommend)
    }

    // Shows at most two recommendations
    override fun getItemCount(): Int {
        // Example: five items give 2, one item gives 1 and an empty list gives 0, so binding never
        // reads past index 1.
        return if (data.size <= 2) data.size else 2
    }

    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<VideoBean>(parent, resId) {
        private lateinit var tv_title: TextView
        private lateinit var img_cover: ImageView

        /**
         * This relies on initUI having already assigned both lateinit views, because reading them
         * earlier throws UninitializedPropertyAccessException.
         */
        override fun bindData(data: VideoBean) {
            ImageUtils.loadImage(img_cover, data.video_cover, 8, context)
            tv_title.text = data.title
        }

        override fun initUI() {
            tv_title = getView(com.landerex.R.id.tv_title) as TextView
            img_cover = getView(R.id.img_cover) as ImageView
        }
    }
}
