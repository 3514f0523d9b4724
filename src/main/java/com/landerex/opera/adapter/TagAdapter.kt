/*
 * Shows each TabBean as a row from item_tag whose single text view holds tab_name; the item at
 * each position is bound by its holder, and the row count is the list size.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.TabBean

/**
 * 类描述：标签adapter
 */
class TagAdapter(private var data: List<TabBean>) : BaseAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row uses item_tag whatever viewType is; an empty list yields no rows and no bind
        // calls.
        return ContentViewHolder(parent, R.layout.item_tag)
    }

    private class ContentViewHolder(parent: ViewGroup?, resource: Int) : BaseHolder<TabBean>(parent, resource) {
        private lateinit var tv_tag: TextView
        override fun initUI() {
            tv_tag = getView(R.id.tv_tag) as TextView
        }

        override fun bindData(data: TabBean) {
            tv_tag.text = data.tab_name
        }

    }
}
