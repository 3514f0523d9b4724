/*
 * Lists search results (SearchAudioBean) with a round cover, a title, a duration and a type name,
 * plus a select button and a play area in each row. Both clickable parts report to the same
 * onItemClickListener with the row position, so the listener tells them apart by the view it
 * receives. The caller sets currentPosition and isPlaying and rebinds the rows, which hides the
 * status icon on the row that is playing.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.SearchAudioBean
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.TimeUtils

class AudioSelectAdapter(private val data: List<SearchAudioBean>): BaseAdapter() {
    var isPlaying: Boolean = false
    /**
     * The starting value -1 matches no row, since positions start at 0. Until a row is chosen, no
     * status icon is hidden.
     */
    var currentPosition:Int = -1
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder){
            holder.bindData(data[position])
            holder.tv_select.setOnClickListener {
                onItemClickListener?.onItemClick(it,position)
            }
            holder.rl_play.setOnClickListener {
                onItemClickListener?.onItemClick(it,position)
            }
            // Example: with currentPosition 2 and isPlaying true, img_status is hidden on row 2
            // only; with isPlaying false, every row shows it. The else branch resets reused rows
            // that were hidden before.
            if (currentPosition == position && isPlaying){
                holder.img_status.visibility = View.GONE
            }else{
                holder.img_status.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_audio_select)
    }

    override fun getItemCount(): Int {
        return data.size
    }


    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<SearchAudioBean>(parent, resId) {
        private lateinit var tv_type: TextView
        private lateinit var tv_title: TextView
        private lateinit var tv_play_count: TextView
        private lateinit var tv_time_long: TextView
        private lateinit var img_cover: ImageView
        /**
         * These fields are public, unlike the ones above, so the adapter can attach click
         * listeners and toggle visibility on them.
         */
        lateinit var tv_select: TextView
        lateinit var rl_play: RelativeLayout
        lateinit var img_status:ImageView

        override fun bindData(data: SearchAudioBean) {
            ImageUtils.loadCircle(img_cover, data.cover, R.mipmap.image_default, context)
            tv_title.text = data.title
            tv_time_long.text = TimeUtils.getTimeLong(data.long_second)
            tv_type.text = data.type_name
        }

        override fun initUI() {
            tv_type = getView(R.id.tv_type) as TextView
            tv_title = getView(R.id.tv_title) as TextView
            tv_play_count = getView(R.id.tv_play_count) as TextView
            tv_time_long = getView(R.id.tv_time_long) as TextView
            img_cover = getView(R.id.img_cover) as ImageView
            tv_select = getView(R.id.tv_select) as TextView
            rl_play = getView(R.id.rl_play) as RelativeLayout
            img_status = getView(R.id.img_status) as ImageView
        }
    }
}
