/*
 * Shows a list of ClipBean works in a RecyclerView, with one row per clip showing its cover image
 * and view count. The adapter builds every row from the same layout and passes the clip at each
 * position to the holder. The holder's views are assigned in initUI and written on each bind.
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

class WorksAdapter(private var data: List<ClipBean>) : BaseAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_work)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<ClipBean>(parent, resId) {
        private lateinit var img_thumb: ImageView
        private lateinit var tv_count: TextView

        override fun bindData(data: ClipBean) {
            ImageUtils.loadImage(img_thumb, data.cover, 8, context)
            // bindData writes the count text every time, so a recycled row never keeps the
            // previous clip's number.
            tv_count.text = data.views.toString()
        }

        override fun initUI() {
            img_thumb = getView(R.id.img_thumb) as ImageView
            tv_count = getView(R.id.tv_count) as TextView
        }
    }
}
