/*
 * Shows a list of AlbumBean items as RecyclerView rows. onCreateViewHolder inflates
 * item_search_album into a ContentViewHolder, and onBindViewHolder hands the item at each position
 * to that holder, which loads the cover and sets the title and subtitle texts. The row count is
 * the list size, so an empty list shows no rows.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.AlbumBean
import com.landerex.opera.utils.ImageUtils

/**
 * 类描述：Search Content：专辑adapter
 */
class SearchAlbumAdapter(private var data: List<AlbumBean>) : BaseAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            // position stays within data because getItemCount reports data.size as the row count;
            // a holder of any other type is left unbound.
            holder.bindData(data[position])
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored, so every row uses the same layout.
        return ContentViewHolder(parent, R.layout.item_search_album)
    }

    private class ContentViewHolder(parent: ViewGroup?, resource: Int) : BaseHolder<AlbumBean>(parent, resource) {
        private lateinit var img_content: ImageView
        private lateinit var tv_title: TextView
        private lateinit var tv_des: TextView
        override fun initUI() {
            img_content = getView(R.id.img_content) as ImageView
            // The title id comes from com.landerex.R, while the other two ids come from
            // com.landerex.opera.R.
            tv_title = getView(com.landerex.R.id.tv_title) as TextView
            tv_des = getView(R.id.tv_des) as TextView
        }

        override fun bindData(data: AlbumBean) {
            ImageUtils.loadImage(img_content, data.cover, getContext())
            tv_title.text = data.album_title
            tv_des.text = data.sub_title
        }

    }
}
