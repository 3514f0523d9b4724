/*
 * Backs a RecyclerView list of collected albums, one row per CollectionAlbumBean, each showing a
 * cover, a title, a subtitle and a selected or unselected status icon. Every row uses the same
 * layout; each bind fills the row from its bean, then shows the status icon only while isEdit is
 * true.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.CollectionAlbumBean
import com.landerex.opera.utils.ImageUtils

/**
 * isEdit is read only while binding, so rows already on screen keep their old icon visibility
 * until they are bound again.
 */
class CollectionAlbumAdapter(private var data: List<CollectionAlbumBean>, var isEdit: Boolean = false) : BaseAdapter() {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])
            // Visibility is set on every bind because a recycled holder may still carry the value
            // from the other mode.
            holder.img_status.visibility = if (isEdit) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_collection_album)
    }

    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<CollectionAlbumBean>(parent, resId) {
        private lateinit var img_content: ImageView
        lateinit var img_status: ImageView
        private lateinit var tv_title: TextView
        private lateinit var tv_des: TextView

        override fun initUI() {
            img_content = getView(R.id.img_content) as ImageView
            img_status = getView(R.id.img_status) as ImageView
            tv_title = getView(R.id.tv_title) as TextView
            tv_des = getView(R.id.tv_des) as TextView
        }

        override fun bindData(data: CollectionAlbumBean) {
            ImageUtils.loadImage(img_content, data.cover, context)
            tv_title.text = data.album_title
            tv_des.text = data.sub_title
            img_status.setImageResource(if (data.isSelect) R.mipmap.collection_select else R.mipmap.collection_unselect)
        }
    }
}
