/*
 * Shows a list of "like" notifications in a RecyclerView, one row per MessageLikeBean. The adapter
 * builds a single holder type from item_message_like and passes the bean at each position to the
 * holder's bindData, which fills the avatar, nickname, date, a title line and a description line.
 * The description depends on the bean's type: types 1 to 4 quote the liked comment, while 5 and 6
 * quote the liked video's title and also replace the title line. The holder's views are looked up
 * in initUI, which must have run before bindData.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.MessageLikeBean
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.utils.TimeUtils

class MessageLikeAdapter(data: List<MessageLikeBean>) : BaseAdapter() {
    /**
     * Only ever assigned from the constructor argument, so it is never null in the shown code; the
     * nullable type is why onBindViewHolder needs !! and getItemCount has a 0 fallback.
     */
    private var data: List<MessageLikeBean>? = data

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            // position comes from RecyclerView and must lie in 0 until getItemCount(); holders of
            // any other type get only the super call.
            holder.bindData(data!![position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored, so every row uses the same layout and holder class.
        return ContentViewHolder(parent, R.layout.item_message_like)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<MessageLikeBean>(parent, resId) {
        /**
         * These lateinit fields are set in initUI; reading one in bindData before initUI has run
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var img_header: ImageView
        private lateinit var tv_name: TextView
        private lateinit var tv_title: TextView
        private lateinit var tv_time: TextView
        private lateinit var tv_des: TextView

        override fun initUI() {
            img_header = getView(R.id.img_header) as ImageView
            // This id comes from com.landerex.R, not com.landerex.opera.R like the others, so it must exist
            // in that package's resources.
            tv_title = getView(com.landerex.R.id.tv_title) as TextView
            tv_des = getView(R.id.tv_des) as TextView
            tv_time = getView(R.id.tv_time) as TextView
            tv_name = getView(R.id.tv_name) as TextView
        }

        override fun bindData(data: MessageLikeBean) {
            ImageUtils.loadCircle(img_header, data.headimg_url, getContext())
            tv_name.setText(data.nickname)
            // Reset on every bind because types 5 and 6 overwrite the title; without this, a
            // recycled holder would keep the works or activity title on a comment row.
            tv_title.setText("喜欢了你的评论")
            // Formats add_time with a month-and-day pattern, so no year is shown.
            tv_time.setText(TimeUtils.getTime(data.add_time, "MM月dd日"))
            // Types 1 to 4 are handled identically: for example, type 2 with comment content "好"
            // shows "我的评论：好", while a null comment or blank content shows the deleted-comment
            // text. Any other type leaves tv_des holding whatever this holder last displayed.
            when (data.type) {
                1 -> {
                    val comment = data.comment
                    if (comment == null || StringUtils.isBlank(comment.content)) {
                        tv_des.setText("我的评论：该评论已删除")
                    } else {
                        tv_des.setText("我的评论：" + comment.content)
                    }
                }

                2 -> {
                    val comment = data.comment
                    if (comment == null || StringUtils.isBlank(comment.content)) {
                        tv_des.setText("我的评论：该评论已删除")
                    } else {
                        tv_des.setText("我的评论：" + comment.content)
                    }
                }

                3 -> {
                    val comment = data.comment
                    if (comment == null || StringUtils.isBlank(comment.content)) {
                        tv_des.setText("我的评论：该评论已删除")
                    } else {
                        tv_des.setText("我的评论：" + comment.content)
                    }
                }

                4 -> {
                    val comment = data.comment
                    if (comment == null || StringUtils.isBlank(comment.content)) {
                        tv_des.setText("我的评论：该评论已删除")
                    } else {
                        tv_des.setText("我的评论：" + comment.content)
                    }
                }

                // Type 5 quotes the video title; a null item or a blank clips_title falls back to
                // the deleted-work text.
                5 -> {
                    tv_title.setText("喜欢了你的作品")
                    val item = data.item
                    if (item == null || StringUtils.isBlank(item.clips_title)) {
                        tv_des.setText("我的评论：该作品已删除")
                    } else {
                        tv_des.setText("我的视频：" + item.clips_title)
                    }
                }

                // Type 6 differs from type 5 only in its title line and in the prefix put before
                // the shared video's title.
                6 -> {
                    tv_title.setText("喜欢了你的动态")
                    val item = data.item
                    if (item == null || StringUtils.isBlank(item.clips_title)) {
                        tv_des.setText("我的评论：该作品已删除")
                    } else {
                        tv_des.setText("我分享的视频：" + item.clips_title)
                    }
                }

                else -> {
                }
            }
        }
    }
}
