/*
 * Shows one top-level comment and its replies as a two-level tree list. There is exactly one
 * parent group: its header is the comment in data, its children are the entries of data.comments,
 * and its footer binds nothing. Clicks and long presses on rows are passed to the tree listeners
 * inherited from BaseTreeAdapter, with child index -1 marking the header. Both holders turn each
 * "@nickname" found in the text into a blue, non-underlined link that opens that user's page. data
 * must be set before binding, because every access uses !!.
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
 * 一级评论二级评论
 *
 */
class CommentItemAdapter(private var data: CommentBean?) : BaseTreeAdapter() {


    /**
     * The count comes straight from data.comments and ignores parentPosition, since there is only
     * one group. An empty list shows the header with no reply rows.
     */
    override fun getChildCount(parentPosition: Int): Int {
        return data!!.comments.size
    }

    override fun onCreateParentHeaderViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return HeaderViewHolder(parent, R.layout.item_comment_one_header)
    }

    override fun onBindParentHeaderView(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.bindData(data!!)
            // The like button and the whole header row both report the same (position, -1) pair,
            // so the listener can tell them apart only by the view it receives.
            holder.tv_like.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onTreeItemClickListener?.onTreeItemClick(
                        view, position,
                        -1
                    );
                }
            })

            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onTreeItemClickListener?.onTreeItemClick(
                        view, position,
                        -1
                    );
                }
            })

        }
    }

    override fun onCreateParentFooterViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return FooterViewHolder(parent, R.layout.item_comment_footer)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_comment_one_content)
    }

    override fun onBindChildView(holder: RecyclerView.ViewHolder?, position: Int, childPosition: Int) {
        if (holder is ContentViewHolder) {
            // childPosition indexes data.comments directly, which matches the size returned by
            // getChildCount.
            val reply = data!!.comments[childPosition]
            holder.bindData(reply)

            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onTreeItemClickListener?.onTreeItemClick(
                        view, position,
                        childPosition
                    );
                }
            })
            // Returning true consumes the long press, so the row's click listener does not also
            // fire when the finger lifts.
            holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(view: View): Boolean {
                    onTreeItemLongClickListener?.onTreeItemLongClick(view, position,
                        childPosition
                    );
                    return true;
                }
            })
            // tv_comment_count shows the reply's like count, so a tap on it reports the same
            // (position, childPosition) as a row tap and is told apart only by the view.
            holder.tv_comment_count.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onTreeItemClickListener?.onTreeItemClick(
                        view, position,
                        childPosition
                    );
                }
            })
        }
    }

    /**
     * There is always a single group: the one comment held in data.
     */
    override fun getParentCount(): Int {
        return 1
    }

    /**
     * The footer receives no data, and FooterViewHolder.bindData is empty as well.
     */
    override fun onBindParentFooterView(holder: RecyclerView.ViewHolder?, position: Int) {

    }

    /**
     * Header row for the top-level comment. tv_like is left public so the adapter can attach its
     * click listener after binding.
     */
    private class HeaderViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<CommentBean>(parent, resId) {
        private lateinit var img_header: ImageView
        private lateinit var tv_nickname: TextView
        private lateinit var tv_time: TextView
        lateinit var tv_like: TextView
        private lateinit var tv_content: TextView


        override fun initUI() {
            img_header = getView(R.id.img_header)
            tv_nickname = getView(R.id.tv_nickname)
            tv_time = getView(R.id.tv_time)
            tv_like = getView(R.id.tv_like)
            // tv_content is looked up through com.landerex.R, unlike the other ids, which use this
            // module's R.
            tv_content = getView(com.landerex.R.id.tv_content)
        }

        override fun bindData(data: CommentBean) {
            ImageUtils.loadCircle(img_header, data.headimg_url, context)
            tv_nickname.text = data.nickname
            tv_time.text = TimeUtils.getTime(data.add_time, "yyyy-MM-dd")
            tv_like.text = data.likes.toString()

            // Each span starts at the first occurrence of "@"+nickname, so a repeated name is
            // clickable only once. For example, content "hi @Ann" with nickname "Ann" gives the
            // range 3..7.
            val builder = StringUtils.setSpanColor(context, data.content, data.at_user)
            tv_content.movementMethod = LinkMovementMethod.getInstance()
            // An exception here stops adding spans for the remaining users, but the text is still
            // set afterwards with the spans already applied.
            try {
                for (user in data.at_user) {
                    if (data.content.indexOf("@" + user.nickname) >= 0) {
                        val clickableSpan = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                // user.id!! is evaluated only when the link is tapped, so a null
                                // id throws at that moment, outside the try block.
                                JumpUtils.startUserCenter(context, user.id!!)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                // This sets the link colour and removes the underline without
                                // calling super, so it replaces the default link styling.
                                ds.linkColor = getColor(R.color.btn_blue)
                                ds.isUnderlineText = false //隐藏全部线条
                            }
                        }
                        builder.setSpan(
                            clickableSpan,
                            data.content.indexOf("@" + user.nickname),
                            data.content.indexOf("@" + user.nickname) + ("@" + user.nickname).length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        // A user whose "@nickname" does not appear in the text is only logged and
                        // gets no span.
                        CommonUtils.print("@" + user.nickname)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            tv_content.text = builder


            // is_like == 1 puts the selected drawable on the right side of tv_like. Any other
            // value shows the unselected one.
            if (data.is_like == 1) {
                tv_like.setCompoundDrawablesWithIntrinsicBounds(null, null, context.resources.getDrawable(R.mipmap.comment_like_select), null)
            } else {
                tv_like.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    context.resources.getDrawable(R.mipmap.comment_like_unselect),
                    null
                )
            }
        }
    }

    /**
     * Reply row. tv_comment_count is public so the adapter can attach its click listener.
     */
    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<ReplyBean>(parent, resId) {
        private lateinit var tv_nickname: TextView
        private lateinit var tv_time: TextView
        lateinit var tv_comment_count: TextView
        private lateinit var img_header: ImageView
        private lateinit var tv_content: TextView


        override fun initUI() {
            tv_nickname = getView(R.id.tv_nickname)
            tv_time = getView(R.id.tv_time)
            tv_content = getView(com.landerex.R.id.tv_content)
            tv_comment_count = getView(R.id.tv_comment_count)
            img_header = getView(R.id.img_header)

        }

        override fun bindData(data: ReplyBean) {
            tv_nickname.text = data.nickname
            tv_time.text = TimeUtils.getTimeMessage(data.add_time)
            var content = ""
            var atList = mutableListOf<AtBean>()
            // When the reply targets another user, the text is prefixed with "回复 @name  " and that
            // user is added first to atList, so the prefixed name also becomes a link. For
            // example, review_nickname "Bo" and content "ok" give "回复 @Bo  ok", with a span over
            // 3..6.
            if (!StringUtils.isBlank(data.review_nickname)) {
                content = "回复 @" + data.review_nickname + "  "
                var atBean = AtBean()
                atBean.id = data.review_user_id
                atBean.nickname = data.review_nickname
                atList.add(atBean)
            }
            atList.addAll(data.at_user)
            content += data.content
            // Colouring and the click ranges below are both computed from the same combined text
            // and list, so their positions line up.
            val builder = StringUtils.setSpanColor(context, content, atList)
            tv_content.movementMethod = LinkMovementMethod.getInstance()
            try {
                for (user in atList) {
                    if (content.indexOf("@" + user.nickname) >= 0) {
                        val clickableSpan = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                JumpUtils.startUserCenter(context, user.id!!)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                ds.linkColor = getColor(R.color.btn_blue)
                                ds.isUnderlineText = false //隐藏全部线条
                            }
                        }
                        builder.setSpan(
                            clickableSpan,
                            content.indexOf("@" + user.nickname),
                            content.indexOf("@" + user.nickname) + ("@" + user.nickname).length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        CommonUtils.print("@" + user.nickname)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            tv_content.text = builder
            // Despite its name, tv_comment_count shows the reply's like count, and the drawable
            // below marks whether it is liked.
            tv_comment_count.text = data.likes.toString()
            ImageUtils.loadCircle(img_header, data.headimg_url, context)

            if (data.is_like == 1) {
                tv_comment_count.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    context.resources.getDrawable(R.mipmap.comment_like_select), null
                )
            } else {
                tv_comment_count.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    context.resources.getDrawable(R.mipmap.comment_like_unselect), null
                )
            }
        }
    }

    /**
     * Empty footer. It builds the layout but binds nothing.
     */
    private class FooterViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<CommentBean>(parent, resId) {

        override fun initUI() {
        }

        override fun bindData(data: CommentBean?) {
        }
    }
}
