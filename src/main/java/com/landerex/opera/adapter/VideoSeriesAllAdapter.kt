/*
 * Shows the complete series list in a RecyclerView. Each row holds a cover, the title, and the
 * bean's sub_title placed in the tv_time view. The row whose opera_id matches currentId is drawn
 * in red. The holder fills the views from the bean, and the adapter then recolours the two text
 * views the holder exposes.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.SeriesBean
import com.landerex.opera.utils.ImageUtils

class VideoSeriesAllAdapter(private var data: List<SeriesBean>, private var currentId: String) : BaseAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])

            // Kotlin's == compares string content, so every item that shares currentId is
            // highlighted, not just the first one. The else branch resets the colours on a
            // recycled holder that last showed a highlighted item.
            if (data[position].opera_id == currentId) {
                holder.tv_title.setTextColor(getColor(R.color.textColor_red))
                holder.tv_time.setTextColor(getColor(R.color.textColor_red))
            } else {
                holder.tv_title.setTextColor(getColor(R.color.textColor_default))
                holder.tv_time.setTextColor(getColor(R.color.textColor_default))
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_video_series_all)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<SeriesBean>(parent, resId) {
        lateinit var tv_title: TextView
        lateinit var tv_time: TextView
        private lateinit var img_cover: ImageView

        override fun bindData(data: SeriesBean) {
            ImageUtils.loadImage(img_cover, data.video_cover, 8, context)
            tv_title.text = data.title
            tv_time.text = data.sub_title
        }

        override fun initUI() {
            tv_title = getView(com.landerex.R.id.tv_title) as TextView
            tv_time = getView(R.id.tv_time) as TextView
            img_cover = getView(R.id.img_cover) as ImageView
        }
    }
}
