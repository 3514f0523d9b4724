/*
 * Builds a two-level comment list for a RecyclerView: each CommentBean becomes a header row, its
 * first replies become child rows, and each group ends with a footer row. The base adapter asks
 * for parent and child counts, then creates and binds holders by position, and every call reads
 * the same data list, so the list must not change between counting and binding. Header and reply
 * rows share one pattern: StringUtils.setSpanColor colours the text, then each mentioned user's
 * "@nickname" gets a clickable span that opens that user's page through JumpUtils. Every row click
 * goes to onTreeItemClickListener with -1 as the child index.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.valvodor.homeland.utils.JumpUtils
import com.landerex.opera.R
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.app.BaseTreeAdapter
import com.landerex.opera.bean.AtBean
import com.landerex.opera.bean.CommentBean
import com.landerex.opera.bean.ReplyBean
import com.landerex.opera.utils.CommonUtils
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.utils.TimeUtils

/**
 * A null data list gives zero parents.
 */
class CommentAdapter(private var data: List<CommentBean>?) : BaseTreeAdapter() {

    override fun getParentCount(): Int {
        return if (data == null)
            0
        else
            data!!.size
    }

    // At most two replies are shown under each comment
    override fun getChildCount(parentPosition: Int): Int {
        // Example: a comment with 5 replies yields 2 child rows; one with 1 reply yields 1.
        if (data!![parentPosition].comments.size > 2) {
            return 2
        } else {
            return data!![parentPosition].comments.size
        }
    }

    override fun onCreateParentHeaderViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return HeaderViewHolder(parent, R.layout.item_comment_header)
    }

    override fun onBindParentHeaderView(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.bindData(data!![position])
            // The like button and the whole row both report (position, -1), so the listener can
            // tell them apart only by the clicked view passed as it.
            holder.tv_like.setOnClickListener {
                if (onTreeItemClickListener != null)
                    onTreeItemClickListener!!.onTreeItemClick(it, position, -1)
            }
            holder.itemView.setOnClickListener {
                if (onTreeItemClickListener != null)
                    onTreeItemClickListener!!.onTreeItemClick(it, position, -1)
            }
        }
    }

    override fun onCreateParentFooterViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return FooterViewHolder(parent, R.layout.item_comment_footer)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_comment_content)
    }

    override fun onBindChildView(holder: RecyclerView.ViewHolder?, position: Int, childPosition: Int) {
        if (holder is ContentViewHolder) {

            // Reply rows report the parent position and -1, not childPosition, so a tap on a reply
            // is handled as a tap on its comment.
            holder.itemView.setOnClickListener {
                if (onTreeItemClickListener != null)
                    onTreeItemClickListener!!.onTreeItemClick(it, position, -1)
            }
            holder.tv_comment_count.setOnClickListener {
                if (onTreeItemClickListener != null)
                    onTreeItemClickListener!!.onTreeItemClick(it, position, -1)
            }
            holder.bindData(data!![position]!!.comments[childPosition])
            // The expand label appears only on the second visible reply, and only when more than
            // two replies exist. With 5 replies, child 0 hides it and child 1 shows the total 5.
            // The else branch must hide it again because holders are recycled.
            if (data!![position]!!.comments.size >2&&childPosition==1) {
                holder.tv_comment_count.text = "展开"+data!![position].comments.size+"条回复"
                holder.tv_comment_count.visibility = View.VISIBLE
            } else {
                holder.tv_comment_count.visibility = View.GONE
            }
        }
    }

    override fun onBindParentFooterView(holder: RecyclerView.ViewHolder?, position: Int) {

    }


    /**
     * The view fields are filled by initUI; tv_like is left public so the adapter can attach its
     * click listener.
     */
    private class HeaderViewHolder(parent: ViewGroup?, id: Int) : BaseHolder<CommentBean>(parent, id) {
        private lateinit var img_header: ImageView
        private lateinit var tv_nickname: TextView
        private lateinit var tv_time: TextView
        lateinit var tv_like: TextView
        private lateinit var tv_content: TextView

        override fun bindData(data: CommentBean) {
            ImageUtils.loadCircle(img_header, data.headimg_url, context)
            tv_nickname.text = data.nickname
            tv_time.text = TimeUtils.getTimeMessage(data.add_time)

            tv_like.text = data.likes.toString()
            // The clickable spans below are layered onto this already-coloured builder.
            var builder = StringUtils.setSpanColor(context, data.content, data.at_user)
            // Without LinkMovementMethod, the ClickableSpan instances would never receive taps.
            tv_content.movementMethod = LinkMovementMethod.getInstance()
            // If setting a span throws, the error is printed and the text is still shown with the
            // spans added so far.
            try {
                for (user in data.at_user) {
                    // indexOf finds only the first occurrence, so a repeated mention is clickable
                    // only once. Example: content "hi @Ann" with user Ann gives a span from 3 to 3
                    // + 4 = 7.
                    if (data.content.indexOf("@" + user.nickname) >= 0) {
                        val clickableSpan = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                JumpUtils.startUserCenter(context, user.id)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                ds.linkColor = getColor(R.color.btn_blue)
                                ds.isUnderlineText = false
                            }
                        }
                        builder.setSpan(clickableSpan, data.content.indexOf("@" + user.nickname), data.content.indexOf("@" + user.nickname) + ("@" + user.nickname).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        // A mention whose text is not found in the content is only logged and gets
                        // no span.
                        CommonUtils.print("@" + user.nickname)
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            tv_content.text = builder
            // Only is_like == 1 shows the selected icon; any other value shows the unselected one.
            if (data.is_like == 1) {
                tv_like.setCompoundDrawablesWithIntrinsicBounds(null, null, context.resources.getDrawable(R.mipmap.comment_like_select), null)
            } else {
                tv_like.setCompoundDrawablesWithIntrinsicBounds(null, null, context.resources.getDrawable(R.mipmap.comment_like_unselect), null)
            }
        }

        override fun initUI() {
            img_header = getView(R.id.img_header) as ImageView
            tv_nickname = getView(R.id.tv_nickname) as TextView
            tv_time = getView(R.id.tv_time) as TextView
            tv_like = getView(R.id.tv_like) as TextView
            tv_content = getView(com.landerex.R.id.tv_content) as TextView
        }
    }

    /**
     * The footer binds no data, so footer rows show their layout exactly as inflated.
     */
    private class FooterViewHolder(parent: ViewGroup?, id: Int) : BaseHolder<CommentBean>(parent, id) {
        override fun bindData(data: CommentBean?) {

        }

        override fun initUI() {

        }
    }

    private class ContentViewHolder(parent: ViewGroup?, id: Int) : BaseHolder<ReplyBean>(parent, id) {
        private lateinit var tv_nickname: TextView
        private lateinit var img_header: ImageView
        private lateinit var tv_time: TextView
        private lateinit var tv_content: TextView
        lateinit var tv_comment_count: TextView

        /**
         * Reply rows use the same mention logic as the header, but first build the full displayed
         * string so that the span offsets match it.
         */
        override fun bindData(data: ReplyBean) {
            tv_nickname.text = data.nickname
            // Replies show a plain year-month-day date, while header rows use
            // TimeUtils.getTimeMessage.
            tv_time.text = TimeUtils.getTime(data.add_time, "yyyy-MM-dd")
            var reply = ""
            var atlist = arrayListOf<AtBean>()
            // The replied-to user is prefixed and made clickable like the other mentions
            if (!StringUtils.isBlank(data.review_nickname)) {
                // The prefix sits in front of the body, so indexOf on the combined string finds
                // the replied-to name there. For nickname "Bo", the "@" falls at index 3 and the
                // span covers 3 to 6.
                reply = "回复 @" + data.review_nickname + "  "
                var atBean = AtBean()
                atBean.id = data.review_user_id
                atBean.nickname = data.review_nickname
                atlist.add(atBean)
            }
            // The replied-to user goes first in atlist, and mentions from the body follow it.
            atlist.addAll(data.at_user)
            var content = reply + data.content
            // The combined content and atlist, not data.content, are used, so colouring also
            // covers the prefix.
            var builder = StringUtils.setSpanColor(context, content, atlist)
            tv_content.movementMethod = LinkMovementMethod.getInstance()
            try {
                for (user in atlist) {
                    if (content.indexOf("@" + user.nickname) >= 0) {
                        val clickableSpan = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                JumpUtils.startUserCenter(context, user.id)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                ds.linkColor = getColor(R.color.btn_blue)
                                ds.isUnderlineText = false
                            }
                        }
                        builder.setSpan(clickableSpan, content.indexOf("@" + user.nickname), content.indexOf("@" + user.nickname) + ("@" + user.nickname).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        CommonUtils.print("@" + user.nickname)
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            tv_content.text = builder
            // The avatar is loaded after the text, and its result does not affect the spans.
            ImageUtils.loadCircle(img_header, data.headimg_url, context)
        }

        /**
         * These lookups must run before bindData, because the lateinit fields are unset until
         * then.
         */
        override fun initUI() {
            tv_nickname = getView(R.id.tv_nickname) as TextView
            img_header = getView(R.id.img_header) as ImageView
            tv_time = getView(R.id.tv_time) as TextView
            tv_content = getView(com.landerex.R.id.tv_content) as TextView
            tv_comment_count = getView(R.id.tv_comment_count) as TextView
        }
    }
}
