/*
 * Backs a RecyclerView list of collected operas, one row per CollectionOperaBean, showing a cover,
 * a title, a subtitle and a status icon whose picture follows the bean's isSelect flag. Each bind
 * fills the row from the bean, then makes the icon visible or gone from isEdit, so both the
 * picture and the visibility are refreshed whenever a row is rebound.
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
import com.landerex.opera.bean.CollectionOperaBean
import com.landerex.opera.utils.ImageUtils

class CollectionOperaAdapter(private var data: List<CollectionOperaBean>, var isEdit: Boolean = false) : BaseAdapter() {
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])
            if (isEdit) {
                holder.img_status.visibility = View.VISIBLE
            } else {
                holder.img_status.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_collection_opera)
    }

    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<CollectionOperaBean>(parent, resId) {
        private lateinit var tv_title: TextView
        private lateinit var tv_des: TextView
        private lateinit var img_content: ImageView
        /**
         * Not private, unlike the other views, so onBindViewHolder can switch its visibility;
         * reading it before initUI assigns it throws UninitializedPropertyAccessException.
         */
        lateinit var img_status: ImageView


        override fun initUI() {
            tv_title = getView(R.id.tv_title) as TextView
            tv_des = getView(R.id.tv_des) as TextView
            img_content = getView(R.id.img_content) as ImageView
            img_status = getView(R.id.img_status) as ImageView
        }

        override fun bindData(data: CollectionOperaBean) {
            ImageUtils.loadImage(img_content, data.cover, 8, context)
            tv_title.text = data.title
            tv_des.text = data.sub_title
            // The icon follows isSelect only at bind time, so a bean whose flag changes shows its
            // new state once its row is rebound.
            img_status.setImageResource(if (data.isSelect) R.mipmap.collection_select else R.mipmap.collection_unselect)
        }
    }

}
