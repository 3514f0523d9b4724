/*
 * Lists AudioBean items by title and marks one of them, the row whose index equals current, with a
 * red title. Each row's delete icon passes its view and position to the base adapter's
 * onItemClickListener, so the caller handles the removal. The color is only applied in
 * onBindViewHolder, so after changing current the caller must rebind the rows for the new
 * highlight to show.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.AudioBean

class AudioListAdapter(private val data: List<AudioBean>) : BaseAdapter() {
    /**
     * Index of the highlighted row. It starts at 0, so the first row is red until the caller
     * changes it.
     */
    var current = 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder){
            holder.bindData(data[position])
            holder.img_delete.setOnClickListener {
                onItemClickListener?.onItemClick(it,position)
            }
            // Both colors are set because held views are reused across positions. Without the else
            // branch, a reused row would keep the red color of an earlier position.
            if (position == current){
                holder.tv_title.setTextColor(getColor(R.color.textColor_red))
            }else{
                holder.tv_title.setTextColor(getColor(R.color.textColor_default))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_audio_list)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<AudioBean>(parent, resId) {
        lateinit var tv_title: TextView
        lateinit var img_delete: ImageView

        override fun bindData(data: AudioBean) {
            tv_title.text = data.title
        }

        override fun initUI() {
            tv_title = getView(R.id.tv_title) as TextView
            img_delete = getView(R.id.img_delete) as ImageView
        }

    }
}
