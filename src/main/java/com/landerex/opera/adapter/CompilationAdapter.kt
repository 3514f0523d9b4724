/*
 * Binds a fixed list of RecommendBean items to item_recommend rows, one row per list element, by
 * position. Each row shows a cover image plus the title, type name, duration and artist names.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.RecommendBean
import com.landerex.opera.utils.ImageUtils

class CompilationAdapter(private var data: List<RecommendBean>) : BaseAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // super runs before the row is filled, and only ContentViewHolder rows receive an item.
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_recommend)
    }

    /**
     * The count follows the list passed at construction, which nothing here replaces.
     */
    override fun getItemCount(): Int = data.size

    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<RecommendBean>(parent, resId) {
        private lateinit var img_content: ImageView
        private lateinit var tv_name: TextView
        private lateinit var tv_type: TextView
        private lateinit var tv_time: TextView
        private lateinit var tv_tag: TextView

        override fun initUI() {
            img_content = getView(R.id.img_content)
            tv_name = getView(R.id.tv_name)
            tv_type = getView(R.id.tv_type)
            tv_time = getView(R.id.tv_time)
            tv_tag = getView(R.id.tv_tag)
        }

        override fun bindData(data: RecommendBean) {
            ImageUtils.loadImage(img_content, data.video_cover, 16, context)
            tv_name.text = data.title
            // tv_tag shows type_name and tv_type shows artist_names, so these view ids do not
            // match their content.
            tv_tag.text = data.type_name
            tv_time.text = data.video_long
            tv_type.text = data.artist_names
        }
    }
}
