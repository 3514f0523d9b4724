/*
 * Shows an album's tracks as numbered item_album_audio rows with title, play count, duration and
 * comment count. bindData fills a row from its OperaBean. onBindViewHolder then adds the 1-based
 * number and a click handler on the video area that reports the bound position through
 * onItemClickListener.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.OperaBean

class AlbumAudioAdapter(private var data: List<OperaBean>) : BaseAdapter() {
    private class ContentViewHolder(parent: ViewGroup?, resId: Int): BaseHolder<OperaBean>(parent,resId) {
        /**
         * These two fields are left non-private because onBindViewHolder in the outer adapter sets
         * them, and Kotlin hides a nested class's private members from its outer class.
         */
        lateinit var tv_sort: TextView
        private lateinit var tv_title: TextView
        private lateinit var tv_play_count: TextView
        private lateinit var tv_time_long: TextView
        private lateinit var tv_comment_count: TextView
        lateinit var rl_video:RelativeLayout
        override fun bindData(data: OperaBean) {
            tv_title.text = data.title
            tv_play_count.text = "${data.views}播放"
            // This resets to GONE on every bind because holders are recycled. Without it, a row
            // that once showed a type-3 item would keep the video area visible.
            rl_video.visibility = View.GONE
            // Type 1 shows video_long, and types 2 and 3 show audio_long. Only type 3 also reveals
            // rl_video.
            when(data.resource_type){
                1->{
                    tv_time_long.text = data.video_long
                }
                2->{
                    tv_time_long.text = data.audio_long
                }
                3->{
                    tv_time_long.text = data.audio_long
                    rl_video.visibility=View.VISIBLE
                }
            }

            tv_comment_count.text = "${data.comments}评论"
        }

        override fun initUI() {
            tv_sort = getView(R.id.tv_sort) as TextView
            tv_title = getView(R.id.tv_title) as TextView
            tv_play_count = getView(R.id.tv_play_count) as TextView
            tv_time_long = getView(R.id.tv_time_long) as TextView
            tv_comment_count = getView(R.id.tv_comment_count) as TextView
            rl_video = getView(R.id.rl_video) as RelativeLayout
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])
            // Numbering is 1-based, so position 0 shows 1.
            holder.tv_sort.text = "${position + 1}"
            // The listener keeps the position from bind time. With no listener set, the safe call
            // makes a click do nothing.
            holder.rl_video.setOnClickListener {
               onItemClickListener?.onItemClick(it,position)
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_album_audio)
    }
    override fun getItemCount(): Int {
        return data.size
    }
}
