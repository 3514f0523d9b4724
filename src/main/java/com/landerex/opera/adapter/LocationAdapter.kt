/*
 * Lists AMap PoiItem search results as item_location rows showing title, snippet and distance. A
 * null list yields zero items; otherwise each row binds the item at its position through one
 * ContentViewHolder, whose views initUI must look up before bindData writes them.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView

import com.amap.api.services.core.PoiItem
import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder

class LocationAdapter(data: List<PoiItem>) : BaseAdapter() {
    private var data: List<PoiItem>? = data

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(data!![position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_location)
    }

    override fun getItemCount(): Int {
        return if (data == null) 0 else data!!.size
    }

    private class ContentViewHolder internal constructor(parent: ViewGroup?, resId: Int) : BaseHolder<PoiItem>(parent, resId) {
        private lateinit var tv_distance: TextView
        private lateinit var tv_title: TextView
        private lateinit var tv_des: TextView

        override fun bindData(data: PoiItem) {
            tv_title.text = data.title
            tv_des.text = data.snippet
            // Distances of 1000 m and above are shown in kilometres
            if (data.distance < 1000) {
                // Values under 1000, including negative ones, are shown as whole metres, e.g. 850
                // gives "850m".
                tv_distance.text = data.distance.toString() + "m"
            } else {
                // The division is done in Double, so 1500 gives "1.5km" and 1000 gives "1.0km"
                // rather than an integer result.
                tv_distance.text = (data.distance.toDouble() / 1000).toString() + "km"
            }
        }

        override fun initUI() {
            tv_title = getView(R.id.tv_title) as TextView
            tv_des = getView(R.id.tv_des) as TextView
            tv_distance = getView(R.id.tv_distance) as TextView
        }
    }
}
