/*
 * Lists AMap PoiItem results as item_location_publish rows that show only each item's title; a
 * null list counts as zero items.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView

import com.amap.api.services.core.PoiItem
import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder

class LocationPublishAdapter(data: List<PoiItem>) : BaseAdapter() {
    /**
     * Held as nullable although the constructor takes a non-null list, so getItemCount checks for
     * null before reading its size.
     */
    private var data: List<PoiItem>? = data

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(data!![position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_location_publish)
    }

    override fun getItemCount(): Int {
        return if (data == null) 0 else data!!.size
    }

    private class ContentViewHolder internal constructor(parent: ViewGroup?, resId: Int) : BaseHolder<PoiItem>(parent, resId) {
        /**
         * Assigned in initUI; reading it in bindData before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var tv_location: TextView

        override fun bindData(data: PoiItem) {
            tv_location.text = data.title
        }

        override fun initUI() {
            tv_location = getView(R.id.tv_location) as TextView
        }
    }
}
