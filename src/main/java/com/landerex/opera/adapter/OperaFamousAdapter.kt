/*
 * Lists FamousBean items in a RecyclerView, giving every position the same holder type built from
 * item_opera_famous. onBindViewHolder passes the bean at each position to the holder. The holder's
 * initUI finds its image and two text views, then sizes the image as a square whose side is
 * derived from the screen width.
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

class OperaFamousAdapter(data: List<FamousBean>) : BaseAdapter() {
    private var data: List<FamousBean>? = data

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            // data is only set from the constructor, so the !! cannot fail here; position must be
            // below getItemCount().
            holder.bindData(data!![position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_opera_famous)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<FamousBean>(parent, resId) {
        private lateinit var img_content: ImageView
        private lateinit var tv_name: TextView
        private lateinit var tv_type: TextView

        override fun initUI() {
            img_content = getView(R.id.img_content) as ImageView
            tv_type = getView(R.id.tv_type) as TextView
            tv_name = getView(R.id.tv_name) as TextView

            // square image, a quarter of the screen width minus margins
            val params = img_content.layoutParams
            // The division is integer division and happens before the subtraction: a 1080 px
            // screen gives 270, and if dip2px(16f) returns 48 the side is 222 px.
            params.width = CommonUtils.getScreenWidth() / 4 - CommonUtils.dip2px(16f)
            // Copying the width keeps the image square at any screen size.
            params.height = params.width
            // The params are assigned back so that the view applies the new size.
            img_content.layoutParams = params
        }

        override fun bindData(data: FamousBean?) {
        }
    }
}
