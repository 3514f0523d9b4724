/*
 * Shows a list of AlbumBean items in a RecyclerView, one row per list entry, using the
 * item_audio_album layout. onCreateViewHolder builds a ContentViewHolder for every row.
 * onBindViewHolder lets the base adapter run first and then hands the bean at that position to the
 * holder, which fills a cover image, a title and a subtitle.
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

class AudioAlbumAdapter(private val data: List<AlbumBean>): BaseAdapter() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder){
            holder.bindData(data[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_audio_album)
    }

    override fun getItemCount(): Int {
        return data.size
    }


    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<AlbumBean>(parent, resId) {
        private lateinit var img_content:ImageView
        private lateinit var tv_title:TextView
        private lateinit var tv_des:TextView

        override fun bindData(data: AlbumBean) {
            ImageUtils.loadImage(img_content,data.cover,context)
            tv_title.text = data.album_title
            tv_des.text = data.sub_title
        }

        /**
         * Looks up the three views once for the holder. bindData reads these lateinit fields, so
         * it must not run before this method; otherwise Kotlin throws
         * UninitializedPropertyAccessException.
         */
        override fun initUI() {
            img_content = getView(R.id.img_content) as ImageView
            tv_title = getView(R.id.tv_title) as TextView
            tv_des = getView(R.id.tv_des) as TextView
        }

    }

}
