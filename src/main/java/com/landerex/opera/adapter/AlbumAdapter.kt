/*
 * Turns each AlbumBean into an item_album row with just a cover image and album_title. Views are
 * resolved once in initUI and reused by bindData for every item that the recycled holder later
 * shows.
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

class AlbumAdapter(private var data: List<AlbumBean>): BaseAdapter() {
    private class ContentViewHolder(parent: ViewGroup?, resId: Int): BaseHolder<AlbumBean>(parent,resId) {
        private lateinit var img_content: ImageView
        private lateinit var tv_title: TextView
        override fun bindData(data: AlbumBean) {
            // The cover loads through the three-argument overload, with no extra numeric setting.
            ImageUtils.loadImage(img_content, data.cover, getContext())
            tv_title.text = data.album_title
        }

        override fun initUI() {
            img_content = getView(R.id.img_content) as ImageView
            tv_title = getView(R.id.tv_title) as TextView
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // onCreateViewHolder only ever returns ContentViewHolder, so this check passes for every
        // holder this adapter made.
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_album)
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
