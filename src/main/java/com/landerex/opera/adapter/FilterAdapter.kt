package com.landerex.opera.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder

/**
 * The recorder's filters, in the order VideoRecordActivity.refreshFilter maps them (0..5). The row
 * at current is highlighted; a tap reports the row through the item listener.
 */
class FilterAdapter : BaseAdapter() {

    private val names = listOf("默认", "美颜", "明亮", "亮丽", "清新", "怀旧")

    // A colour per filter for the swatch above its name.
    private val colors = listOf("#9E9E9E", "#F48FB1", "#FFE082", "#FFB74D", "#80CBC4", "#A1887F")

    /**
     * The filter in use; setting it redraws the rows so the highlight follows.
     */
    var current = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(names[position])
            holder.v_color.setBackgroundColor(Color.parseColor(colors[position]))
            holder.tv_name.setTextColor(if (position == current) Color.parseColor("#D0383E") else Color.WHITE)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_filter)
    }

    override fun getItemCount(): Int {
        return names.size
    }

    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<String>(parent, resId) {
        lateinit var v_color: View
        lateinit var tv_name: TextView

        override fun initUI() {
            v_color = getView(R.id.v_color)
            tv_name = getView(R.id.tv_name)
        }

        override fun bindData(data: String) {
            tv_name.text = data
        }
    }
}
