/*
 * Lists every SeriesBean in a RecyclerView and highlights the entry whose opera_id equals
 * currentId by turning its title and description red. Binding happens in two steps: the holder
 * first fills the image and text from the bean, then the adapter sets the text colours on the
 * holder's non-private views. Both constructor fields are private vars, and nothing in this class
 * reassigns them, so the highlight stays on the id given at construction.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.SeriesBean
import com.landerex.opera.utils.ImageUtils

class VideoSeriesAdapter(private var data: List<SeriesBean>, private var currentId: String) : BaseAdapter() {


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])

            // Both branches set a colour because RecyclerView reuses holders. Without the else
            // branch, a holder that once showed the current item would keep its red text when
            // rebound to a different item.
            if (data[position].opera_id == currentId) {
                holder.tv_title.setTextColor(getColor(R.color.textColor_red))
                holder.tv_des.setTextColor(getColor(R.color.textColor_red))
            } else {
                holder.tv_title.setTextColor(getColor(R.color.textColor_default))
                holder.tv_des.setTextColor(getColor(R.color.textColor_default))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_video_series)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<SeriesBean>(parent, resId) {
        lateinit var tv_title: TextView
        lateinit var tv_des: TextView
        private lateinit var img_cover: ImageView

        override fun bindData(data: SeriesBean) {
            ImageUtils.loadImage(img_cover, data.video_cover, 8, context)
            tv_title.text = data.title
            tv_des.text = data.sub_title
        }

        override fun initUI() {
            tv_title = getView(com.landerex.R.id.tv_title) as TextView
            tv_des = getView(R.id.tv_des) as TextView
            img_cover = getView(R.id.img_cover) as ImageView
        }
    }
}
