/*
 * Shows ClipBean search results as RecyclerView rows from item_search_video. Each holder finds its
 * two images and three texts in initUI. bindData then loads cover as a plain image and headimg_url
 * as a circle, and writes the clip title, nickname and like count.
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

/**
 * 类描述：Search Content：片段adapter
 */
class SearchVideoAdapter(private var data: List<ClipBean>) : BaseAdapter() {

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
        return ContentViewHolder(parent, R.layout.item_search_video)
    }

    /**
     * The lateinit views are assigned only in initUI, so if bindData reads them before initUI has
     * run, it throws UninitializedPropertyAccessException.
     */
    private class ContentViewHolder(parent: ViewGroup?, resource: Int) : BaseHolder<ClipBean>(parent, resource) {
        private lateinit var img_content: ImageView
        private lateinit var img_header: ImageView
        private lateinit var tv_title: TextView
        private lateinit var tv_name: TextView
        private lateinit var tv_likes: TextView
        override fun initUI() {
            img_content = getView(R.id.img_content) as ImageView
            img_header = getView(R.id.img_header) as ImageView
            tv_title = getView(com.landerex.R.id.tv_title) as TextView
            tv_name = getView(R.id.tv_name) as TextView
            tv_likes = getView(R.id.tv_likes) as TextView
        }

        override fun bindData(data: ClipBean) {
            ImageUtils.loadImage(img_content, data.cover, getContext())
            ImageUtils.loadCircle(img_header, data.headimg_url, getContext())
            tv_title.text = data.clips_title
            tv_name.text = data.nickname
            // likes is converted with toString before it is shown, so a count of 1200 appears as
            // the text 1200.
            tv_likes.text = data.likes.toString()
        }

    }
}
