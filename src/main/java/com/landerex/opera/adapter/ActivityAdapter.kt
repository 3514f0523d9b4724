/*
 * Shows a list of ActivityBean items in a RecyclerView, one item_activity row per entry.
 * onCreateViewHolder builds a ContentViewHolder whose initUI looks up the row's views.
 * onBindViewHolder then passes the bean at that position to bindData, which fills in the cover,
 * title, start date, address and view count. getItemCount reports the list size, which limits the
 * positions RecyclerView asks for.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.ActivityBean
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.TimeUtils

class ActivityAdapter(private var data: List<ActivityBean>) : BaseAdapter() {
    /**
     * The lateinit view fields are only assigned in initUI, so bindData must not run before it or
     * Kotlin throws for an uninitialized property.
     */
    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<ActivityBean>(parent,resId) {
        private lateinit var img_content: ImageView
        private lateinit var tv_title: TextView
        private lateinit var tv_time: TextView
        private lateinit var tv_address:TextView
        private lateinit var tv_read_count:TextView
        override fun bindData(data: ActivityBean) {
            ImageUtils.loadImage(img_content, data.cover, 8, getContext())
            tv_title.text = data.activity_title
            // begin_time is formatted with the year-month-day pattern and placed after a fixed
            // time label.
            tv_time.text = "时间：${TimeUtils.getTime(data.begin_time,"yyyy-MM-dd")}"
            tv_address.text = "地点：${data.address}"
            tv_read_count.text = "${data.views}人已看"
        }

        override fun initUI() {
            img_content = getView(R.id.img_content) as ImageView
            tv_title = getView(R.id.tv_title) as TextView
            tv_time = getView(R.id.tv_time) as TextView
            tv_address = getView(R.id.tv_address) as TextView
            tv_read_count = getView(R.id.tv_read_count) as TextView
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_activity)
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
