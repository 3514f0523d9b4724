/*
 * Turns a possibly null list of TopicBean into RecyclerView rows that show only each topic's name,
 * using one layout for every row.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.TopicBean

class VideoTopicAdapter(private var data: List<TopicBean>?) : BaseAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            // The !! holds because getItemCount reports 0 when data is null, so RecyclerView asks
            // for no positions to bind in that case.
            holder.bindData(data!![position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_video_topic)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty instead of failing.
        return data?.size ?: 0
    }

    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<TopicBean>(parent, resId) {
        private lateinit var tv_title: TextView

        override fun bindData(data: TopicBean) {
            tv_title.text = data.topic_name
        }

        override fun initUI() {
            tv_title = getView(com.landerex.R.id.tv_title) as TextView
        }
    }
}
