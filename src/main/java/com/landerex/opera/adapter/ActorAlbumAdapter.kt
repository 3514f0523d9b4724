/*
 * Binds a list of AlbumBean entries to item_actor_album rows, giving each row the album cover, the
 * album title and its sub_title. There is a single view type, so onCreateViewHolder always builds
 * a ContentViewHolder and onBindViewHolder passes it the bean at the bound position.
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

class ActorAlbumAdapter(private var data: List<AlbumBean>) : BaseAdapter() {
    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<AlbumBean>(parent,resId) {
        private lateinit var img_content: ImageView
        private lateinit var tv_title: TextView
        private lateinit var tv_album: TextView
        private lateinit var tv_types:TextView
        override fun bindData(data: AlbumBean) {
            // Uses the three-argument loadImage overload, unlike the activity and works adapters,
            // which pass an extra 8.
            ImageUtils.loadImage(img_content, data.cover, getContext())
            tv_title.text = data.album_title
            tv_types.text = data.sub_title
        }

        override fun initUI() {
            img_content = getView(R.id.img_content) as ImageView
            tv_title = getView(R.id.tv_title) as TextView
            tv_album = getView(R.id.tv_album) as TextView
            tv_types = getView(R.id.tv_types) as TextView
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Positions come from RecyclerView and stay below getItemCount, which is data.size, so
        // this index stays in range.
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_actor_album)
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
