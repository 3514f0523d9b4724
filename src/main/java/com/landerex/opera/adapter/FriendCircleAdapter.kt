/*
 * Turns a list of moments into a tree of rows through BaseTreeAdapter's parent/child callbacks.
 * Each moment supplies a header, some of its comments as children, and a footer. The child count
 * collapses long comment lists to one row unless the moment's isExpend flag is set, and the
 * footer's "view all" label is shown in exactly that collapsed case. Every click is forwarded to
 * onTreeItemClickListener with the moment position, plus the comment index for comment rows or -1
 * for header and footer views. The host tells header and footer clicks apart by the view it
 * receives.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.valvodor.homeland.utils.JumpUtils
import com.dueeeke.videoplayer.player.IjkVideoView
import com.landerex.opera.R
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.app.BaseTreeAdapter
import com.landerex.opera.bean.CommentBean
import com.landerex.opera.bean.MomentBean
import com.landerex.opera.utils.CommonUtils
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.utils.TimeUtils

/**
 * 朋友圈适配器
 *
 */
class FriendCircleAdapter(private var data: List<out MomentBean>) : BaseTreeAdapter() {


    override fun getParentCount(): Int {
        return data.size
    }

    /**
     * Lists of zero or one comment, and expanded moments, show every comment; otherwise only the
     * first comment is shown. For example, 5 comments give 1 child when collapsed and 5 children
     * when isExpend is true.
     */
    override fun getChildCount(parentPosition: Int): Int {
        return when {
            data[parentPosition].comment_list.size < 2 -> return data[parentPosition].comment_list.size
            data[parentPosition].isExpend -> return data[parentPosition].comment_list.size
            else -> 1
        }
    }

    override fun onCreateParentHeaderViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return HeaderViewHolder(parent, R.layout.item_friend_circle_header)
    }

    /**
     * All five listeners report child index -1, so the receiver must use the clicked view to tell
     * share, comment, like, user and player taps apart. setOnClickListener replaces the previous
     * listener, so a recycled holder always reports the position it was last bound to.
     */
    override fun onBindParentHeaderView(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.bindData(data[position])
            holder.tv_share.setOnClickListener {
                if (onTreeItemClickListener != null) {
                    onTreeItemClickListener!!.onTreeItemClick(it, position, -1)
                }
            }
            holder.tv_comment.setOnClickListener {
                if (onTreeItemClickListener != null) {
                    onTreeItemClickListener!!.onTreeItemClick(it, position, -1)
                }
            }
            holder.tv_like.setOnClickListener {
                if (onTreeItemClickListener != null) {
                    onTreeItemClickListener!!.onTreeItemClick(it, position, -1)
                }
            }
            holder.ll_user.setOnClickListener {
                if (onTreeItemClickListener != null) {
                    onTreeItemClickListener!!.onTreeItemClick(it, position, -1)
                }
            }

            holder.img_player.setOnClickListener {
                if (onTreeItemClickListener != null) {
                    onTreeItemClickListener!!.onTreeItemClick(it, position, -1)
                }
            }
        }
    }

    override fun onCreateParentFooterViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return FooterViewHolder(parent, R.layout.item_friend_circle_footer)
    }

    override fun onBindParentFooterView(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is FooterViewHolder) {
            holder.bindData(data[position])
            // This condition matches the collapsed branch of getChildCount, so the label appears
            // only while comments are hidden. For example, 3 comments that are not expanded make
            // the label visible and show 1 child.
            if (data[position].comment_list.size >= 2 && !data[position].isExpend) {
                holder.tv_comment_count.visibility = View.VISIBLE
            } else {
                holder.tv_comment_count.visibility = View.GONE
            }
            holder.tv_comment_count.setOnClickListener {
                if (onTreeItemClickListener != null) {
                    onTreeItemClickListener!!.onTreeItemClick(it, position, -1)
                }
            }
            holder.tv_comment_add.setOnClickListener {
                if (onTreeItemClickListener != null) {
                    onTreeItemClickListener!!.onTreeItemClick(it, position, -1)
                }
            }
        }
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_friend_circle_content)
    }

    /**
     * childPosition indexes comment_list directly, which stays in range because getChildCount
     * never returns more than the list size. When the list is collapsed, only index 0 is bound.
     */
    override fun onBindChildView(holder: RecyclerView.ViewHolder?, position: Int, childPosition: Int) {
        if (holder is ContentViewHolder) {
            holder.bindData(data[position].comment_list[childPosition])
            holder.ll_child_user.setOnClickListener {
                if (onTreeItemClickListener != null) {
                    onTreeItemClickListener!!.onTreeItemClick(it, position, childPosition)
                }
            }
        }
    }


    /**
     * 头view
     */
    class HeaderViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<MomentBean>(parent, resId) {
        /**
         * These views are assigned in initUI, and reading any of them before that throws
         * UninitializedPropertyAccessException. The non-private ones are read by the adapter to
         * attach click listeners.
         */
        lateinit var ll_user: LinearLayout
        private lateinit var tv_nickname: TextView
        private lateinit var img_header: ImageView
        lateinit var img_player: ImageView
        lateinit var img_thumb: ImageView
        lateinit var player: IjkVideoView
        lateinit var ll_share: LinearLayout

        lateinit var tv_share: TextView
        lateinit var tv_like: TextView
        lateinit var tv_comment: TextView
        private lateinit var tv_count_like: TextView
        private lateinit var tv_content: TextView
        lateinit var tv_time: TextView
        lateinit var tv_content_share: TextView

        /**
         * Every field is rewritten on each bind, so a recycled holder shows no state from the
         * moment it held before.
         */
        override fun bindData(data: MomentBean) {
            ImageUtils.loadHeader(img_header, data.headimg_url, getContext())
            ImageUtils.loadImage(img_thumb, data.cover, getContext())
            img_thumb.visibility = View.VISIBLE
            tv_nickname.text = data.nickname
            // A blank title hides the text view. Otherwise the trimmed title is shown, though a
            // forwarded moment later overwrites this text and its visibility.
            if (StringUtils.isBlank(data.clips_title)) {
                tv_content.visibility = View.GONE
            } else {
                tv_content.text = data.clips_title.trim();
                tv_content.visibility = View.VISIBLE
            }
            // Appends a fixed suffix to the like count, e.g. 12 likes gives "12人赞过".
            tv_count_like.text = data.likes.toString() + "人赞过"
            tv_time.text = TimeUtils.getTimeComment(data.add_time)
            // Only is_like == 1 picks the selected icon; any other value shows the normal one. The
            // drawable is set in both branches so recycled rows never keep the other state.
            if (data.is_like == 1) {
                tv_like.setCompoundDrawablesWithIntrinsicBounds(
                    getContext().getResources().getDrawable(R.mipmap.circle_like_select),
                    null,
                    null,
                    null
                );            } else {
                tv_like.setCompoundDrawablesWithIntrinsicBounds(
                    getContext().getResources().getDrawable(R.mipmap.circle_like_normal),
                    null,
                    null,
                    null
                );
            }
            // For forwarded moments the share block shows the title, and tv_content is reused for
            // moment_content with tappable @mentions.
            if (data.is_forward == 1) {
                ll_share.visibility = View.VISIBLE
                tv_content_share.text = data.clips_title.trim();
                // Errors while building spans are only logged. If one is thrown before the text is
                // set, tv_content keeps the trimmed title assigned above.
                try {
                    val spannableString = StringUtils.setSpanColor(getContext(), data.moment_content, data.moment_at_user)
                    // Without LinkMovementMethod the ClickableSpan objects would be drawn but
                    // would not receive taps.
                    tv_content.movementMethod = LinkMovementMethod.getInstance();
                    // indexOf finds only the first occurrence of each "@nickname". For content "hi
                    // @Ann and @Ann" with nickname Ann, only characters 3 to 7 become a link.
                    for (user in data.moment_at_user) {
                        // A mentioned user whose "@nickname" does not appear in the text gets no
                        // span and is printed instead.
                        if (data.moment_content.indexOf("@" + user.nickname) >= 0) {
                            val clickableSpan = object : ClickableSpan() {
                                // Each span captures its own user, so a tap opens that user's
                                // center by id.
                                override fun onClick(widget: View) {
                                    JumpUtils.startUserCenter(getContext(), user.id)
                                }

                                // Draws the link in btn_blue without an underline, overriding
                                // ClickableSpan's default underlined style.
                                override fun updateDrawState(ds: TextPaint) {
                                    ds.linkColor = getColor(R.color.btn_blue)
                                    ds.isUnderlineText = false
                                }
                            }
                            // The end offset is exclusive: start plus the length of "@nickname"
                            // including the @. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
                            // either edge out of the link.
                            spannableString.setSpan(
                                clickableSpan,
                                data.moment_content.indexOf("@" + user.nickname),
                                data.moment_content.indexOf("@" + user.nickname) +
                                        ("@" + user.nickname).length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } else {
                            CommonUtils.print("@" + user.nickname)
                        }
                    }
                    tv_content.text = spannableString
                    // Visibility follows moment_content here, not the title checked earlier, so a
                    // forward with an empty comment hides this view.
                    tv_content.visibility = if (StringUtils.isBlank(data.moment_content)) View.GONE else View.VISIBLE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                ll_share.visibility = View.GONE
            }

            player.setUrl("")
        }

        /**
         * Binds each field to its view by id. These lookups must run before bindData or the
         * adapter's listener setup reads the lateinit fields.
         */
        override fun initUI() {
            tv_time = getView<TextView>(R.id.tv_time)
            img_header = getView<ImageView>(R.id.img_header)
            tv_nickname = getView<TextView>(R.id.tv_nickname)
            // This id is taken from com.landerex.R, not the module's own R.
            tv_content = getView<TextView>(com.landerex.R.id.tv_content)
            tv_share = getView<TextView>(R.id.tv_share)
            tv_comment = getView<TextView>(R.id.tv_comment)
            tv_like = getView<TextView>(R.id.tv_like)
            tv_count_like = getView<TextView>(R.id.tv_count_like)
            img_thumb = getView<ImageView>(R.id.img_thumb)
            player = getView<IjkVideoView>(R.id.player)
            ll_user = getView<LinearLayout>(R.id.ll_user)
            img_player = getView<ImageView>(R.id.img_player)
            ll_share = getView<LinearLayout>(R.id.ll_share)
            tv_content_share = getView<TextView>(R.id.tv_content_share)
        }
    }

    /**
     * 内容ViewHolder
     */
    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<CommentBean>(parent, resId) {
        lateinit var ll_child_user: LinearLayout
        private lateinit var tv_nickname: TextView
        private lateinit var img_header: ImageView
        private lateinit var tv_content: TextView
        override fun bindData(data: CommentBean) {
            ImageUtils.loadCircle(img_header, data.headimg_url, getContext())
            tv_nickname.text = data.nickname
            // The span string is created outside the try, so a failure here is not caught.
            // Failures while adding spans are caught, and the text is still set below with
            // whatever spans were added.
            val spannableString = StringUtils.setSpanColor(getContext(), data.content, data.at_user)
            tv_content.movementMethod = LinkMovementMethod.getInstance();
            try {
                for (user in data.at_user) {
                    // Only the first "@nickname" match in the comment is linked. For content "@Bo
                    // hi" the span covers characters 0 to 3.
                    if (data.content.indexOf("@" + user.nickname) >= 0) {
                        val clickableSpan = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                JumpUtils.startUserCenter(getContext(), user.id)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                //链接颜色
                                ds.linkColor = getColor(R.color.btn_blue)
                                //不显示下划线
                                ds.isUnderlineText = false
                            }
                        }
                        spannableString.setSpan(
                            clickableSpan,
                            data.content.indexOf("@" + user.nickname),
                            data.content.indexOf("@" + user.nickname) +
                                    ("@" + user.nickname).length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        CommonUtils.print("@" + user.nickname)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Assigned after the try block, so the comment text appears even if adding a span
            // failed.
            tv_content.text = spannableString

        }

        override fun initUI() {
            img_header = getView<ImageView>(R.id.img_header)
            tv_nickname = getView<TextView>(R.id.tv_nickname)
            // Reads tv_content from the same resource class as the header holder does.
            tv_content = getView<TextView>(com.landerex.R.id.tv_content)
            ll_child_user = getView<LinearLayout>(R.id.ll_child_user)
        }

    }

    /**
     * 底部尾部
     */
    private class FooterViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<MomentBean>(parent, resId) {
        lateinit var tv_comment_count: TextView
        lateinit var tv_comment_add: TextView
        /**
         * The count is the full comment_list size, not the number of rows shown. For example, 4
         * comments give "查看全部4条评论".
         */
        override fun bindData(data: MomentBean) {
            tv_comment_count.text = "查看全部" + data.comment_list.size + "条评论"
        }

        /**
         * Looks up both footer views, whose click listeners are attached by
         * onBindParentFooterView.
         */
        override fun initUI() {
            tv_comment_count = getView<TextView>(R.id.tv_comment_count)
            tv_comment_add = getView<TextView>(R.id.tv_comment_add)
        }

    }
}
