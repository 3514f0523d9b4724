/*
 * Shows a list of FamousBean entries in a RecyclerView, filling each item_video_famous row with
 * the artist's head image, name and type; the row count and the bound items both come from the
 * nullable list.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.FamousBean
import com.landerex.opera.utils.ImageUtils

class VideoFamousAdapter(private var data: List<FamousBean>?) : BaseAdapter() {

    /**
     * initUI must assign the three lateinit views before bindData runs, or bindData throws
     * UninitializedPropertyAccessException.
     */
    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<FamousBean>(parent, resId) {

        private lateinit var img_content: ImageView
        private lateinit var tv_type: TextView
        private lateinit var tv_name: TextView


        override fun bindData(data: FamousBean) {
            ImageUtils.loadCircle(img_content, data.headimg_url, context)
            tv_name.text = data.artist_name
            tv_type.text = data.type_name

        }

        override fun initUI() {
            img_content = getView(R.id.img_content) as ImageView
            tv_type = getView(R.id.tv_type) as TextView
            tv_name = getView(R.id.tv_name) as TextView
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            // RecyclerView only binds positions below getItemCount, so the index stays within the
            // list.
            holder.bindData(data!![position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_video_famous)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no row is bound and the non-null assertion above is
        // never reached.
        return data?.size ?: 0
    }
}
