/*
 * Renders TypeBean items as rows that mark selection. The holder writes type_name into one text
 * view and switches its colour and background according to the item's isSelect flag. Nothing here
 * changes isSelect, so a row shows a new selection state only when it is bound again.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.TypeBean

/**
 * 类描述：类型adapter
 */
class TypeAdapter(private var data: List<TypeBean>) : BaseAdapter() {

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
        return ContentViewHolder(parent, R.layout.item_type)
    }

    private class ContentViewHolder(parent: ViewGroup?, resource: Int) : BaseHolder<TypeBean>(parent, resource) {
        private lateinit var tv_content: TextView
        override fun initUI() {
            // This id comes from com.landerex.R, not the com.landerex.opera.R used for the layout.
            tv_content = getView(com.landerex.R.id.tv_content) as TextView
        }

        override fun bindData(data: TypeBean) {
            tv_content.text = data.type_name
            // Both branches set the text colour and the background, so a recycled view never keeps
            // the styling of the row it showed before. A selected item gets textColor_white on
            // btn_default_corner; an unselected one gets textColor_default on btn_disable_corner.
            if (data.isSelect) {
                tv_content.setTextColor(getColor(R.color.textColor_white))
                tv_content.setBackgroundResource(R.drawable.btn_default_corner)
            } else {
                tv_content.setTextColor(getColor(R.color.textColor_default))
                tv_content.setBackgroundResource(R.drawable.btn_disable_corner)
            }
        }

    }
}
