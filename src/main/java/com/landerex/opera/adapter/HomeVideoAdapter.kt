/*
 * Adapter for a vertical feed of video clips. Each row binds one ClipBean into a ContentViewHolder
 * inflated from item_home_video. Every tappable child view reports to the single
 * onItemClickListener inherited from BaseAdapter, passing the clicked view and the row position,
 * so the listener tells actions apart by which view it receives. ContentViewHolder.initUI must
 * assign the child views before bindData reads them. bindData fills text and visibility and puts
 * the thumbnail, progress bar and pause icon back into a start state on every bind.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import com.dueeeke.videoplayer.player.IjkVideoView
import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.ClipBean
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.widget.Like
import com.landerex.opera.widget.LikeView
import com.landerex.opera.widget.MyClickListener

/**
 * Rows map one-to-one onto data by index, so the list order is the feed order.
 */
class HomeVideoAdapter(private val data: List<ClipBean>) : BaseAdapter() {

    /**
     * All listeners capture the position given to this bind. A click reports that value until the
     * row is bound again.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])
            // Each listener checks onItemClickListener when the click happens, not when the row is
            // bound. A listener set after binding still receives clicks, and a null listener makes
            // the click do nothing.
            holder.ll_fav.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (null != onItemClickListener) {
                        onItemClickListener!!.onItemClick(v, position)
                    }
                }
            })
            holder.ll_comment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (null != onItemClickListener) {
                        onItemClickListener!!.onItemClick(v, position)
                    }
                }
            })
            holder.tv_audio_title.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (null != onItemClickListener) {
                        onItemClickListener!!.onItemClick(v, position)
                    }
                }
            })
            holder.tv_see.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (null != onItemClickListener) {
                        onItemClickListener!!.onItemClick(v, position)
                    }
                }
            })
            holder.tv_record.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (null != onItemClickListener) {
                        onItemClickListener!!.onItemClick(v, position)
                    }
                }
            })
            holder.img_see.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (null != onItemClickListener) {
                        onItemClickListener!!.onItemClick(v, position)
                    }
                }
            })
            holder.img_record.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (null != onItemClickListener) {
                        onItemClickListener!!.onItemClick(v, position)
                    }
                }
            })
            holder.img_share.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (null != onItemClickListener) {
                        onItemClickListener!!.onItemClick(v, position)
                    }
                }
            })
            holder.tv_share.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (null != onItemClickListener) {
                        onItemClickListener!!.onItemClick(v, position)
                    }
                }
            })
            // img_pause gets a listener even though bindData hides it. Taps only arrive once other
            // code makes it visible.
            holder.img_pause.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (null != onItemClickListener) {
                        onItemClickListener!!.onItemClick(v, position)
                    }
                }
            })
            holder.tv_follow.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (null != onItemClickListener) {
                        onItemClickListener!!.onItemClick(v, position)
                    }
                }
            })
            holder.img_header.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (null != onItemClickListener) {
                        onItemClickListener!!.onItemClick(v, position)
                    }
                }
            })
            // A double tap reports the position encoded as -position - 1
            holder.like.setOnTouchListener( object : MyClickListener(object : MyClickListener.MyClickCallBack {
                // A single tap on the like area reports holder.like with the plain position. This
                // matches the encoding of the other views.
                override fun oneClick() {
                    if (null != onItemClickListener) {
                        onItemClickListener!!.onItemClick(holder.like,position)
                    }
                }
                // The encoded value is always negative, so it cannot clash with a single tap. For
                // example, position 0 becomes -1 and position 5 becomes -6. The listener recovers
                // the row as -value - 1.
                override fun doubleClick() {
                    if (null != onItemClickListener) {
                        onItemClickListener!!.onItemClick(holder.like,-position-1)
                    }
                }
            }) {})
        }
    }

    /**
     * There is only one view type and viewType is ignored, so every holder is a ContentViewHolder and
     * the type check in onBindViewHolder always passes for rows made here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_home_video)
    }

    /**
     * An empty list yields zero rows, so onBindViewHolder never indexes into data.
     */
    override fun getItemCount(): Int {
        return data.size
    }


    /**
     * All view fields are lateinit. Reading any of them before initUI has assigned it throws
     * UninitializedPropertyAccessException. tv_comment is private because only bindData writes it.
     * The other fields are public so the adapter can attach click and touch listeners to them.
     */
    class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<ClipBean>(parent, resId) {


        /**
         * bindData only gives the player its URL. Nothing in this holder starts or stops playback.
         */
        lateinit var player: IjkVideoView

        lateinit var img_header: ImageView


        lateinit var img_share: ImageView

        /**
         * tpv_fav shows the like state, and bindData sets or clears it from is_like. Taps on the
         * favourite area are caught by ll_fav in the adapter.
         */
        lateinit var tpv_fav: LikeView

        lateinit var tv_fav: TextView

        lateinit var tv_record: TextView

        lateinit var tv_see: TextView



        lateinit var tv_name: TextView


        lateinit var tv_des: TextView



        lateinit var tv_audio_title: TextView

        private lateinit var tv_comment: TextView

        lateinit var tv_share: TextView

        lateinit var ll_comment: LinearLayout

        lateinit var ll_fav: LinearLayout



        /**
         * like receives the touch listener that separates single taps from double taps.
         */
        lateinit var like: Like


        lateinit var ll_bottom: LinearLayout


        lateinit var img_record: ImageView

        lateinit var img_see: ImageView

        lateinit var ll_progress: LinearLayout


        lateinit var tv_time_current: TextView

        lateinit var tv_time_total: TextView


        lateinit var sb_video: SeekBar

        /**
         * The fields declared after bindData (img_thumb, img_vip, img_pause, tv_follow) are
         * assigned here as well. Dropping any line here leaves its field unassigned and breaks the
         * first bind.
         */
        override fun initUI() {
            like = getView(R.id.like)
            player = getView(R.id.player)
            img_header = getView(R.id.img_header)
            img_share = getView(R.id.img_share)
            tpv_fav = getView(R.id.tpv_fav)
            tv_fav = getView(R.id.tv_fav)
            tv_record = getView(R.id.tv_record)
            tv_see = getView(R.id.tv_see)
            tv_name = getView(R.id.tv_name)
            tv_des = getView(R.id.tv_des)
            tv_audio_title = getView(R.id.tv_audio_title)
            tv_comment = getView(R.id.tv_comment)
            tv_share = getView(R.id.tv_share)
            ll_comment = getView(R.id.ll_comment)
            ll_fav = getView(R.id.ll_fav)
            img_thumb = getView(R.id.img_thumb)
            img_record = getView(R.id.img_record)
            img_see = getView(R.id.img_see)
            ll_bottom = getView(R.id.ll_bottom)
            tv_time_current = getView(R.id.tv_time_current)
            tv_time_total = getView(R.id.tv_time_total)
            sb_video = getView(R.id.sb_video)
            ll_progress = getView(R.id.ll_progress)
            img_pause = getView(R.id.img_pause)
            img_vip = getView(R.id.img_vip)
            tv_follow = getView(R.id.tv_follow)
        }


        /**
         * Every flag check sets both the shown and the hidden state. A recycled holder therefore
         * never keeps the previous clip's visibility. For example, a row bound with is_opera = 1
         * and then reused for is_opera = 0 hides tv_see and img_see again.
         */
        override fun bindData(data: ClipBean) {
            player.setUrl(data.video_url)
            // Only is_bg_audio == 1 shows the title. Any other value hides it and leaves the old
            // text in place, unseen.
            if (data.is_bg_audio==1){
                tv_audio_title.visibility=View.VISIBLE
                tv_audio_title.text=data.audio_title
            }else{
                tv_audio_title.visibility=View.GONE
            }
            tv_des.text=data.clips_title
            tv_name.text=data.nickname
            // Counts are shown as raw numbers with no shortening. A likes value of 12000 displays
            // as "12000".
            tv_comment.text=data.comments.toString()
            tv_fav.text=data.likes.toString()
            tv_share.text=data.shares.toString()
            // The thumbnail is made visible with the default image on each bind. This covers the
            // player until other code hides it.
            img_thumb.visibility = View.VISIBLE
            ImageUtils.loadCircle(img_header, data.headimg_url,context)
            img_thumb.setImageResource(R.mipmap.image_default)
            if (data.is_opera==1){
                tv_see.visibility=View.VISIBLE
                img_see.visibility=View.VISIBLE
            }else{
                tv_see.visibility=View.GONE
                img_see.visibility=View.GONE
            }
            // The record text and icon follow the same is_bg_audio flag as the audio title. All
            // three appear or disappear together.
            if (data.is_bg_audio ==1){
                tv_record.visibility=View.VISIBLE
                img_record.visibility=View.VISIBLE
            }else{
                tv_record.visibility=View.GONE
                img_record.visibility=View.GONE
            }
            // This is the start state for a newly bound row: the bottom bar is shown, and the
            // progress bar and pause icon are hidden.
            ll_bottom.visibility=View.VISIBLE
            ll_progress.visibility=View.GONE
            img_pause.visibility=View.GONE
            // Only role == 2 shows img_vip. Every other role value hides it.
            if (data.role==2){
                img_vip.visibility=View.VISIBLE
            }else{
                img_vip.visibility=View.GONE
            }

            // Only is_follow == 0 gets the first label. Any non-zero value, not just 1, gets the
            // second.
            if (data.is_follow==0){
                tv_follow.text="关注"
            }else{
                tv_follow.text="已关注"
            }
            // Only is_like == 1 marks the clip as liked. Any other value resets tpv_fav to
            // unliked.
            if (data.is_like==1){
                tpv_fav.setLike()
            }else{
                tpv_fav.setUnlike()
            }
        }

        /**
         * Declared after bindData but assigned in initUI like the other views. bindData resets it
         * each time.
         */
        lateinit var img_thumb: ImageView


        lateinit var img_vip: ImageView


        lateinit var img_pause: ImageView

        lateinit var tv_follow: TextView
    }
}
