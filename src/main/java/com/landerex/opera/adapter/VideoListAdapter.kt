/*
 * Shows a list of clips as RecyclerView rows, one ClipBean per row. Each ContentViewHolder keeps
 * references to its row views, assigned in initUI. bindData fills those views from one clip: it
 * sets the player URL, the counts and the names, and shows or hides optional controls from integer
 * flags. onBindViewHolder then routes clicks on nine views to the single shared
 * onItemClickListener, passing the clicked view and the row position so that listener can tell the
 * actions apart by view. The canDelete field decides on every bind whether the "more" button is
 * shown.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dueeeke.videoplayer.player.IjkVideoView
import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.widget.LikeView

/**
 * The adapter keeps the given list and reads it on each bind, and getItemCount reports its size.
 */
class VideoListAdapter(private val data: List<ClipBean>) : BaseAdapter() {
    // 0 hides the "more" button on each item, any other value shows it
    var canDelete: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent,R.layout.item_video_list)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            // The position indexes data directly, so it must lie in 0 until data.size, which
            // matches getItemCount.
            holder.bindData(data[position])
            // The lambdas capture this bind's position, and a row reports that value until it is
            // bound again. Each call to setOnClickListener replaces the listener from the previous
            // bind, so recycled rows do not stack handlers.
            holder.ll_fav.setOnClickListener {
                // The null check runs at click time, so a listener assigned after binding is still
                // used.
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(it,position)
                }
            }
            holder.ll_comment.setOnClickListener {
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(it,position)
                }
            }

            holder.tv_audio_title.setOnClickListener {
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(it,position)
                }
            }
            holder.img_see.setOnClickListener {
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(it,position)
                }
            }
            holder.img_record.setOnClickListener {
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(it,position)
                }
            }
            holder.img_share.setOnClickListener {
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(it,position)
                }
            }
            holder.tv_share.setOnClickListener {
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(it,position)
                }
            }
            holder.img_more.setOnClickListener {
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(it,position)
                }
            }
            holder.img_header.setOnClickListener {
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(it,position)
                }
            }
            // Visibility is set in both branches on every bind because holders are recycled; for
            // example, canDelete = 1 gives VISIBLE and 0 gives GONE.
            if (canDelete == 0) {
                holder.img_more.visibility=View.GONE
            }else{
                holder.img_more.visibility=View.VISIBLE
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }


    /**
     * Holds the views of one R.layout.item_video_list row. The lateinit fields must be assigned by
     * initUI before bindData reads them, or Kotlin throws UninitializedPropertyAccessException.
     */
    class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<ClipBean>(parent, resId) {
        /**
         * This is private because only bindData uses it, while the other views are also reached
         * from the adapter.
         */
        private lateinit var img_vip: ImageView

        override fun bindData(data: ClipBean) {
            // A recycled holder gets the new clip's URL here on each bind.
            player.setUrl(data.video_url)
            // Every flag check below writes both states, so a recycled row never keeps the
            // visibility left by an earlier clip.
            if (data.is_bg_audio == 1) {
                tv_audio_title.visibility = View.VISIBLE
                tv_audio_title.text=data.audio_title
            } else {
                tv_audio_title.visibility = View.GONE
            }
            tv_des.text = data.clips_title
            tv_name.text = data.nickname
            tv_comment.text = data.comments.toString()
            tv_fav.text = data.likes.toString()
            tv_share.text = data.shares.toString()
            // The thumbnail is reset to the default image and shown on each bind, and no clip
            // field feeds it here.
            img_thumb.visibility=View.VISIBLE
            ImageUtils.loadCircle(img_header,data.headimg_url,context)
            img_thumb.setImageResource(R.mipmap.image_default)
            // An is_opera of exactly 1 shows the "see" pair, and any other value hides it.
            if (data.is_opera==1){
                tv_see.visibility=View.VISIBLE
                img_see.visibility=View.VISIBLE
            }else{
                tv_see.visibility=View.GONE
                img_see.visibility=View.GONE
            }
            // The same is_bg_audio flag that controls the audio title also controls the record
            // pair.
            if (data.is_bg_audio==1){
                tv_record.visibility=View.VISIBLE
                img_record.visibility=View.VISIBLE
            }else{
                tv_record.visibility=View.GONE
                img_record.visibility=View.GONE
            }
            // A role of 2 shows the VIP badge, and every other role hides it.
            if (data.role==2){
                img_vip.visibility=View.VISIBLE
            }else{
                img_vip.visibility=View.GONE
            }
            // An is_like of 1 puts the LikeView in the liked state, and any other value puts it in
            // the unliked state.
            if (data.is_like==1){
                tpv_fav.setLike()
            }else{
                tpv_fav.setUnlike()
            }
        }


        lateinit var img_record: ImageView
        lateinit var img_thumb: ImageView
        lateinit var img_see: ImageView
        lateinit var tv_see: TextView
        lateinit var tv_record: TextView
        lateinit var tv_fav: TextView
        lateinit var tpv_fav: LikeView
        lateinit var ll_fav: LinearLayout
        lateinit var ll_comment: LinearLayout
        lateinit var tv_share: TextView
        lateinit var tv_comment: TextView
        lateinit var tv_audio_title: TextView
        lateinit var tv_des: TextView
        lateinit var tv_name: TextView
        lateinit var img_share: ImageView
        lateinit var player: IjkVideoView
        lateinit var img_header: ImageView
        lateinit var img_more: ImageView

        /**
         * Each lookup is cast with "as", which throws if the layout holds a different view type
         * under that id.
         */
        override fun initUI() {
            player= getView(R.id.player) as IjkVideoView
            img_more = getView(R.id.img_more) as ImageView
            img_header = getView(R.id.img_header) as ImageView
            img_share = getView(R.id.img_share) as ImageView
            tpv_fav = getView(R.id.tpv_fav) as LikeView
            tv_fav = getView(R.id.tv_fav) as TextView
            tv_record = getView(R.id.tv_record) as TextView
            tv_see = getView(R.id.tv_see) as TextView
            tv_name = getView(R.id.tv_name) as TextView
            tv_des = getView(R.id.tv_des) as TextView
            tv_audio_title = getView(R.id.tv_audio_title) as TextView
            tv_comment = getView(R.id.tv_comment) as TextView
            tv_share = getView(R.id.tv_share) as TextView
            ll_comment = getView(R.id.ll_comment) as LinearLayout
            ll_fav = getView(R.id.ll_fav) as LinearLayout
            img_thumb = getView(R.id.img_thumb) as ImageView
            img_see = getView(R.id.img_see) as ImageView
            img_record = getView(R.id.img_record) as ImageView
            img_vip = getView(R.id.img_vip) as ImageView
        }

    }
}
