/*
 * Binds SearchOperaBean items into RecyclerView rows built from item_search_opera. Each holder
 * looks up its image and two text views once in initUI, then bindData fills them from the item's
 * video cover, title and subtitle. There is one row per element of the list passed in.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.SearchOperaBean
import com.landerex.opera.utils.ImageUtils

/**
 * 类描述：Search Content：戏曲adapter
 */
class SearchOperaAdapter(private var data: List<SearchOperaBean>) : BaseAdapter() {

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
        return ContentViewHolder(parent, R.layout.item_search_opera)
    }

    private class ContentViewHolder(parent: ViewGroup?, resource: Int) : BaseHolder<SearchOperaBean>(parent, resource) {
        private lateinit var img_content: ImageView
        private lateinit var tv_title: TextView
        private lateinit var tv_des: TextView
        override fun initUI() {
            // tv_title is resolved from com.landerex.R, while the layout and the other ids come
            // from com.landerex.opera.R.
            tv_title = getView(com.landerex.R.id.tv_title) as TextView
            tv_des = getView(R.id.tv_des) as TextView
            img_content = getView(R.id.img_content) as ImageView
        }

        override fun bindData(data: SearchOperaBean) {
            // Unlike the album adapter, this call passes an extra argument 8 to
            // ImageUtils.loadImage.
            ImageUtils.loadImage(img_content, data.video_cover, 8, getContext())
            tv_title.text = data.title
            tv_des.text = data.sub_title
        }

    }
}
