/*
 * Shows OtherBean entries in a RecyclerView, with each row built from item_other and holding a
 * cover image, a title and a subtitle. onCreateViewHolder always builds the same holder type. That
 * holder's initUI finds the three views, and its bindData fills them from the bean at the bound
 * position.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.OtherBean
import com.landerex.opera.utils.ImageUtils

class OtherAdapter(data: List<OtherBean>) : BaseAdapter() {
    /**
     * Set only from the constructor argument, so the !! in onBindViewHolder never fails and the 0
     * fallback in getItemCount is never reached in the shown code.
     */
    private var data: List<OtherBean>? = data

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            // position must lie in 0 until getItemCount(); holders of other types get only the
            // super call.
            holder.bindData(data!![position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_other)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<OtherBean>(parent, resId) {
        private lateinit var img_content: ImageView
        private lateinit var tv_title: TextView
        private lateinit var tv_des: TextView

        override fun initUI() {
            // The title id is taken from com.landerex.R, while the other two ids come from
            // com.landerex.opera.R.
            tv_title = getView(com.landerex.R.id.tv_title) as TextView
            tv_des = getView(R.id.tv_des) as TextView
            img_content = getView(R.id.img_content) as ImageView
        }

        override fun bindData(data: OtherBean) {
            // All three views are overwritten on every bind, so a recycled holder carries nothing
            // over from its previous row.
            ImageUtils.loadImage(img_content, data.video_cover, 6, getContext())
            tv_title.setText(data.title)
            tv_des.setText(data.sub_title)
        }
    }
}
