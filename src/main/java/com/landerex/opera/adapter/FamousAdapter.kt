/*
 * Shows a list of FamousBean entries in a RecyclerView, one item_famous row per entry.
 * onCreateViewHolder builds a ContentViewHolder, whose initUI looks up the views and sizes the
 * image before any binding. onBindViewHolder then passes the entry at the same position to
 * bindData, which loads the circular head image (falling back to R.mipmap.header_default) and
 * fills in the name and type. The item count is the list size, so positions map one to one onto
 * data.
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
import com.landerex.opera.utils.CommonUtils
import com.landerex.opera.utils.ImageUtils

class FamousAdapter(private val data: List<FamousBean>) : BaseAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Only ContentViewHolder instances get data; any other holder receives just the base class
        // binding.
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_famous)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<FamousBean>(parent, resId) {

        private lateinit var img_content: ImageView
        private lateinit var tv_type: TextView
        private lateinit var tv_name: TextView

        override fun bindData(data: FamousBean) {
            ImageUtils.loadCircle(img_content, data.headimg_url, R.mipmap.header_default, context)
            tv_name.text = data.artist_name
            // A type_name of "Opera" is shown as "#Opera".
            tv_type.text = "#" + data.type_name
        }

        override fun initUI() {
            img_content = getView(R.id.img_content)
            tv_type = getView(R.id.tv_type)
            tv_name = getView(R.id.tv_name)

            // Square image, a quarter of the screen width minus margins
            val layoutParams = img_content.layoutParams
            // The division is integer math: with a screen width of 1080 and dip2px(16f) returning
            // 48, the side is 1080 / 4 - 48 = 222 pixels.
            layoutParams.width = CommonUtils.getScreenWidth() / 4 - CommonUtils.dip2px(16f)
            layoutParams.height = layoutParams.width
            img_content.layoutParams = layoutParams
        }
    }
}
