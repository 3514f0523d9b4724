/*
 * Feeds a RecyclerView of notice messages: the adapter reports the size of its MessageAtBean list
 * as the item count, and for every position it creates and binds a ContentViewHolder built from
 * item_message_notice. The holder looks up its views once in initUI. On each bind it fills the
 * header (avatar, nickname, date), hides every optional section, and re-shows only the section
 * that matches the message's type code, 1 to 6. Most branches build text through
 * StringUtils.setSpanColor, then attach a ClickableSpan over each "@nickname" they find, which
 * opens that user's page through JumpUtils. LinkMovementMethod is set on each TextView that gets
 * such spans, so taps reach them.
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
import android.widget.LinearLayout
import android.widget.TextView

import com.valvodor.homeland.utils.JumpUtils
import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.AtBean
import com.landerex.opera.bean.MessageAtBean
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.utils.TimeUtils
import com.zhy.android.percent.support.PercentRelativeLayout

/**
 * The out projection means items are only read through this reference, never added. Every row uses
 * the same holder class and layout, whatever its position or content.
 */
class MessageNoticeAdapter(private val data: MutableList<out MessageAtBean>) : BaseAdapter() {

    /**
     * The base implementation runs first. The type check means a holder of any other class gets no
     * data from this method.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder) {
            holder.bindData(data[position])
        }
    }

    /**
     * viewType is ignored, so all rows share item_message_notice, and the message kinds differ
     * only through the visibility toggles in bindData.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ContentViewHolder(parent, R.layout.item_message_notice)
    }

    /**
     * The count is read from the list on each call, so changes to the list show once RecyclerView
     * is notified of them.
     */
    override fun getItemCount(): Int {
        return this.data.size
    }

    /**
     * Passes parent and resId to BaseHolder and keeps typed references to the row's widgets, so
     * bindData can fill them without looking them up again.
     */
    private class ContentViewHolder(parent: ViewGroup?, resId: Int) : BaseHolder<MessageAtBean>(parent, resId) {


        /**
         * Every view field is lateinit and is assigned only in initUI. Reading any of them before
         * initUI has run throws UninitializedPropertyAccessException.
         */
        private lateinit var img_audio: ImageView
        private lateinit var img_header: ImageView
        private lateinit var img_video: ImageView
        private lateinit var img_content: ImageView
        private lateinit var tv_title: TextView
        private lateinit var tv_des: TextView
        private lateinit var tv_time: TextView

        private lateinit var ll_item: LinearLayout

        private lateinit var tv_name: TextView

        private lateinit var rl_video: PercentRelativeLayout

        private lateinit var ll_audio: LinearLayout

        private lateinit var tv_audio_title: TextView

        private lateinit var tv_audio_play: TextView

        private lateinit var tv_audio_time: TextView

        private lateinit var tv_audio_comment: TextView

        private lateinit var tv_share: TextView

        private lateinit var tv_moment_content: TextView

        private lateinit var tv_action_des: TextView

        private lateinit var tv_action_views: TextView

        /**
         * tv_title is looked up through com.landerex.R, while every other view uses this module's R.
         */
        override fun initUI() {
            // Each lookup is cast to a concrete widget class, so a missing id or a view of another
            // class makes the cast throw here.
            img_audio = getView(R.id.img_audio) as ImageView
            img_header = getView(R.id.img_header) as ImageView
            img_video = getView(R.id.img_video) as ImageView
            img_content = getView(R.id.img_content) as ImageView
            tv_title = getView(com.landerex.R.id.tv_title) as TextView
            tv_des = getView(R.id.tv_des) as TextView
            tv_time = getView(R.id.tv_time) as TextView
            ll_item = getView(R.id.ll_item) as LinearLayout
            tv_name = getView(R.id.tv_name) as TextView
            rl_video = getView(R.id.rl_video) as PercentRelativeLayout
            ll_audio = getView(R.id.ll_audio) as LinearLayout
            tv_audio_title = getView(R.id.tv_audio_title) as TextView
            tv_audio_play = getView(R.id.tv_audio_play) as TextView
            tv_audio_time = getView(R.id.tv_audio_time) as TextView
            tv_audio_comment = getView(R.id.tv_audio_comment) as TextView
            tv_share = getView(R.id.tv_share) as TextView
            tv_moment_content = getView(R.id.tv_moment_content) as TextView
            tv_action_des = getView(R.id.tv_action_des) as TextView
            tv_action_views = getView(R.id.tv_action_views) as TextView
        }

        override fun bindData(data: MessageAtBean) {
            // The header steps run for every type before the when, so avatar, nickname and date
            // are refreshed even when the type is unknown or item is null.
            ImageUtils.loadCircle(img_header, data.headimg_url, context)
            tv_title.text = data.nickname
            tv_time.text = TimeUtils.getTime(data.at_add_time, "MM-dd")
            // Holders are recycled, so every optional section is hidden first and each branch
            // below re-shows only its own. Without this reset, a row could keep the video, audio
            // or moment areas of the message it showed before.
            rl_video.visibility = View.GONE
            ll_item.visibility = View.GONE
            ll_audio.visibility = View.GONE
            tv_share.visibility = View.GONE
            tv_moment_content.visibility = View.GONE


            // Going by the inline labels, the type codes are 1 video, 2 audio, 3 short video, 4
            // moment, 5 mention and 6 repost. Any other value leaves all five toggled sections
            // hidden.
            when (data.type) {
                1 -> {//视频
                    // With a null item this branch does nothing more, so rl_video stays hidden.
                    if (data.item != null) {
                        rl_video.visibility = View.VISIBLE
                        var item = data.item!!
                        ImageUtils.loadImage(img_video, item.video_cover, context)
                        // The comment is prefixed with 评论：, which is three characters, so every
                        // position in the displayed text is three higher than in comment.content.
                        // That is why the span offsets below are searched in builder instead of
                        // being reused from content.
                        var builder = StringUtils.setSpanColor(context, "评论：${data.comment.content}", data.comment?.at_user)
                        // LinkMovementMethod sends taps on tv_des to the onClick handlers of the
                        // ClickableSpans added below. Without it the spans are drawn but do not
                        // react.
                        tv_des.movementMethod = LinkMovementMethod.getInstance()
                        try {
                            // at_user!! throws when the list is null. The catch below absorbs
                            // that, so the comment still shows, only without clickable names.
                            for (bean in data.comment?.at_user!!) {

                                // A user is linked only if "@nickname" occurs in the raw comment.
                                // Example: content "hi @abc" has "@abc" at 3, and in "评论：hi @abc"
                                // it sits at 6, so the span covers 6 to 10. The prefix holds no
                                // "@", so both searches land on the same first occurrence, and
                                // only that one is linked.
                                if (data.comment.content.indexOf("@" + bean.nickname) >= 0) {
                                    // A new anonymous ClickableSpan is made for each user and
                                    // captures that iteration's bean, so each name opens its own
                                    // user's page through bean.id.
                                    builder.setSpan(object : ClickableSpan() {
                                        // Because super is not called, this override only sets the
                                        // paint's linkColor to btn_blue and turns off the
                                        // underline. The default ClickableSpan step that copies
                                        // linkColor into the text colour does not run here.
                                        override fun updateDrawState(ds: TextPaint) {
                                            ds.linkColor = getColor(R.color.btn_blue)
                                            ds.isUnderlineText = false
                                        }

                                        override fun onClick(widget: View) {
                                            JumpUtils.startUserCenter(context, bean.id)
                                        }
                                    }, builder.indexOf("@" + bean.nickname), builder.indexOf("@" + bean.nickname) + ("@" + bean.nickname).length,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }
                            }
                        } catch (e: Exception) {
                            // Any exception ends the loop early. Spans attached before it remain,
                            // and the builder is still assigned below.
                            e.printStackTrace()
                        }
                        // Assigned after the loop, so the TextView receives the builder with all
                        // spans already in place.
                        tv_des.text = builder
                    }
                }
                // Unlike type 1, ll_audio is made visible before item is checked, and the comment
                // line below is built whether or not item exists.
                2 -> {//音频
                    ll_audio.visibility = View.VISIBLE
                    if (data.item != null) {
                        data.item?.let {
                            ImageUtils.loadImage(img_audio, it.cover, context)
                            tv_audio_title.text = it.title
                            tv_audio_time.text = it.audio_long
                            // The counts are joined straight to the 播放 (plays) and 评论 (comments)
                            // suffixes. For example, 120 views gives "120播放".
                            tv_audio_play.text = "${it.views}播放"
                            tv_audio_comment.text = "${it.comments}评论"
                        }
                    }
                    // Same comment handling as type 1: the three-character prefix shifts the
                    // offsets, so they are looked up in the builder.
                    var builder = StringUtils.setSpanColor(context, "评论：${data.comment.content}", data.comment?.at_user)
                    tv_des.movementMethod = LinkMovementMethod.getInstance()
                    try {
                        for (bean in data.comment?.at_user!!) {

                            if (data.comment.content.indexOf("@" + bean.nickname) >= 0) {
                                builder.setSpan(object : ClickableSpan() {
                                    override fun updateDrawState(ds: TextPaint) {
                                        ds.linkColor = getColor(R.color.btn_blue)
                                        ds.isUnderlineText = false
                                    }

                                    override fun onClick(widget: View) {
                                        JumpUtils.startUserCenter(context, bean.id)
                                    }
                                }, builder.indexOf("@" + bean.nickname), builder.indexOf("@" + bean.nickname) + ("@" + bean.nickname).length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    tv_des.text = builder
                }
                // Types 3 to 6 share ll_item. It holds a cover image, a name line "@nickname
                // 发布短视频" that links to the item's author, and footer text showing clips_title and
                // the like count.
                3 -> {//短视频
                    if (data.item != null) {
                        ll_item.visibility = View.VISIBLE
                        data.item?.let {
                            ImageUtils.loadImage(img_content, it.cover, context)
                            // A one-element AtBean list is built from the item's author, so the
                            // same setSpanColor call and span loop used for comment mentions can
                            // mark the author's name.
                            val bean = AtBean()
                            bean.id = it.user_id
                            bean.nickname = it.nickname
                            var list = ArrayList<AtBean>()
                            list.add(bean)
                            tv_name.text = it.clips_title
                            // The name comes first. For nickname "abc" the content is "@abc
                            // 发布短视频", so the span below covers 0 to 4.
                            val content = "@" + it.nickname + " 发布短视频"
                            val builder = StringUtils.setSpanColor(context, content, list)
                            tv_name.movementMethod = LinkMovementMethod.getInstance()
                            try {
                                // There is no presence check, because content was built to start
                                // with "@" + nickname, so indexOf finds it at 0.
                                for (bean in list) {
                                    // Offsets come from content, the string passed to
                                    // setSpanColor, rather than from the builder.
                                    builder.setSpan(object : ClickableSpan() {
                                        override fun updateDrawState(ds: TextPaint) {
                                            ds.linkColor = getColor(R.color.btn_blue)
                                            ds.isUnderlineText = false
                                        }

                                        override fun onClick(widget: View) {
                                            JumpUtils.startUserCenter(context, bean.id)
                                        }
                                    }, content.indexOf("@" + bean.nickname), content.indexOf("@" + bean.nickname) + ("@" + bean.nickname).length,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            tv_name.text = builder
                            // Re-sets the title to the message sender, the same value the header
                            // step wrote before the when.
                            tv_title.text = data.nickname
                            // The comment line repeats type 1's handling, kept in builder2 so it
                            // stays separate from the name builder.
                            var builder2 = StringUtils.setSpanColor(context, "评论：${data.comment.content}", data.comment?.at_user)
                            tv_des.movementMethod = LinkMovementMethod.getInstance()
                            try {
                                for (bean in data.comment?.at_user!!) {

                                    if (data.comment.content.indexOf("@" + bean.nickname) >= 0) {
                                        builder2.setSpan(object : ClickableSpan() {
                                            override fun updateDrawState(ds: TextPaint) {
                                                ds.linkColor = getColor(R.color.btn_blue)
                                                ds.isUnderlineText = false
                                            }

                                            override fun onClick(widget: View) {
                                                JumpUtils.startUserCenter(context, bean.id)
                                            }
                                        }, builder2.indexOf("@" + bean.nickname), builder2.indexOf("@" + bean.nickname) + ("@" + bean.nickname).length,
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            tv_des.text = builder2
                            // The footer shows clips_title and the like count as plain text,
                            // without spans.
                            tv_action_des.text = it.clips_title
                            tv_action_views.text = it.likes.toString()

                        }
                    }
                }
                // Type 4 adds a moment body. tv_share and tv_moment_content are shown, and the
                // title changes from the sender's nickname to clips_title.
                4 -> {//动态
                    if (data.item != null) {
                        ll_item.visibility = View.VISIBLE
                        data.item?.let {
                            ImageUtils.loadImage(img_content, it.cover, context)
                            val bean = AtBean()
                            bean.id = it.user_id
                            bean.nickname = it.nickname
                            var list = ArrayList<AtBean>()
                            list.add(bean)
                            tv_name.text = it.clips_title
                            val content = "@" + it.nickname + " 发布短视频"
                            val builder = StringUtils.setSpanColor(context, content, list)
                            tv_name.movementMethod = LinkMovementMethod.getInstance()

                            try {
                                for (bean in list) {
                                    builder.setSpan(object : ClickableSpan() {
                                        override fun updateDrawState(ds: TextPaint) {
                                            ds.linkColor = getColor(R.color.btn_blue)
                                            ds.isUnderlineText = false
                                        }

                                        override fun onClick(widget: View) {
                                            JumpUtils.startUserCenter(context, bean.id)
                                        }
                                    }, content.indexOf("@" + bean.nickname), content.indexOf("@" + bean.nickname) + ("@" + bean.nickname).length,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            tv_name.text = builder
                            // moment_content is used with no prefix, so offsets found in it map
                            // directly onto builder2.
                            val moment_content = data.item!!.moment_content
                            tv_share.visibility = View.VISIBLE
                            tv_moment_content.visibility = View.VISIBLE
                            // Mentions here come from the item's moment_at_user, a separate list
                            // from the comment's at_user used for tv_des.
                            val builder2 = StringUtils.setSpanColor(context, moment_content, data.item!!.moment_at_user)

                            tv_moment_content.movementMethod = LinkMovementMethod.getInstance()
                            try {
                                // A null moment_at_user throws at the !!, the catch ends the loop,
                                // and the moment text is shown without links.
                                for (bean in data.item!!.moment_at_user!!) {
                                    if (data.item!!.moment_content.indexOf("@" + bean.nickname) >= 0) {
                                        builder2.setSpan(object : ClickableSpan() {
                                            override fun updateDrawState(ds: TextPaint) {
                                                ds.linkColor = getColor(R.color.btn_blue)
                                                ds.isUnderlineText = false
                                            }

                                            override fun onClick(widget: View) {
                                                JumpUtils.startUserCenter(context, bean.id)
                                            }
                                        }, data.item!!.moment_content.indexOf("@" + bean.nickname), data.item!!.moment_content.indexOf("@" + bean.nickname) + ("@" + bean.nickname).length,
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            tv_moment_content.text = builder2

                            // Replaces the sender nickname set at the top of bindData, so type 4
                            // rows show clips_title as their title.
                            tv_title.text = it.clips_title
                            // Keeping the prefixed string lets the loop find offsets in the exact
                            // text given to setSpanColor. With content "ok @abc", "@abc" is at 6
                            // in "评论：ok @abc".
                            val content2 = "评论：${data.comment.content}"
                            val builder3 = StringUtils.setSpanColor(context, content2, data.comment?.at_user)
                            tv_des.movementMethod = LinkMovementMethod.getInstance()

                            try {
                                for (bean in data.comment?.at_user!!) {

                                    if (data.comment.content.indexOf("@" + bean.nickname) >= 0) {
                                        // Presence is checked in comment.content, while the
                                        // offsets come from content2. They agree because the
                                        // prefix has no "@".
                                        builder3.setSpan(object : ClickableSpan() {
                                            override fun updateDrawState(ds: TextPaint) {
                                                ds.linkColor = getColor(R.color.btn_blue)
                                                ds.isUnderlineText = false
                                            }

                                            override fun onClick(widget: View) {
                                                JumpUtils.startUserCenter(context, bean.id)
                                            }
                                        }, content2.indexOf("@" + bean.nickname), content2.indexOf("@" + bean.nickname) + ("@" + bean.nickname).length,
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            tv_des.text = builder3
                            tv_action_des.text = it.clips_title
                            tv_action_views.text = it.likes.toString()
                        }

                    }
                }
                // Type 5 shows the shared item block without a comment line. tv_des gets the fixed
                // text 提到了你 ("mentioned you") and no spans.
                5 -> {//提到我的

                    if (data.item != null) {
                        ll_item.visibility = View.VISIBLE
                        data.item?.let {
                            ImageUtils.loadImage(img_content, it.cover, context)
                            val bean = AtBean()
                            bean.id = it.user_id
                            bean.nickname = it.nickname
                            var list = ArrayList<AtBean>()
                            list.add(bean)
                            tv_name.text = it.clips_title
                            val content = "@" + it.nickname + " 发布短视频"
                            val builder = StringUtils.setSpanColor(context, content, list)
                            tv_name.movementMethod = LinkMovementMethod.getInstance()
                            try {
                                for (bean in list) {
                                    builder.setSpan(object : ClickableSpan() {
                                        override fun updateDrawState(ds: TextPaint) {
                                            ds.linkColor = getColor(R.color.btn_blue)
                                            ds.isUnderlineText = false
                                        }

                                        override fun onClick(widget: View) {
                                            JumpUtils.startUserCenter(context, bean.id)
                                        }
                                    }, content.indexOf("@" + bean.nickname), content.indexOf("@" + bean.nickname) + ("@" + bean.nickname).length,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            tv_name.text = builder
                            tv_title.text = data.nickname
                            tv_des.text = "提到了你"
                            tv_action_des.text = it.clips_title
                            tv_action_views.text = it.likes.toString()
                        }
                    }
                }
                // Type 6 replaces the comment line with the reposted moment text, prefixed 转发：.
                // Its mentions come from moment_at_user.
                6 -> {//转发
                    if (data.item != null) {
                        ll_item.visibility = View.VISIBLE
                        data.item?.let {
                            ImageUtils.loadImage(img_content, it.cover, context)
                            val bean = AtBean()
                            bean.id = it.user_id
                            bean.nickname = it.nickname
                            var list = ArrayList<AtBean>()
                            list.add(bean)
                            tv_name.text = it.clips_title
                            val content = "@" + it.nickname + " 发布短视频"
                            val builder = StringUtils.setSpanColor(context, content, list)
                            tv_name.movementMethod = LinkMovementMethod.getInstance()
                            try {
                                for (bean in list) {
                                    builder.setSpan(object : ClickableSpan() {
                                        override fun updateDrawState(ds: TextPaint) {
                                            ds.linkColor = getColor(R.color.btn_blue)
                                            ds.isUnderlineText = false
                                        }

                                        override fun onClick(widget: View) {
                                            JumpUtils.startUserCenter(context, bean.id)
                                        }
                                    }, content.indexOf("@" + bean.nickname), content.indexOf("@" + bean.nickname) + ("@" + bean.nickname).length,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            tv_name.text = builder



                            // The 转发： prefix is three characters, so a mention at index i in
                            // moment_content appears at i + 3 in content2, which is where the loop
                            // searches.
                            val content2 = "转发：${it.moment_content}"
                            val builder2 = StringUtils.setSpanColor(context, content2, it.moment_at_user)
                            tv_des.movementMethod = LinkMovementMethod.getInstance()

                            try {
                                // A null moment_at_user throws here and is caught below, which
                                // leaves tv_des showing the repost text without links.
                                for (bean in it.moment_at_user!!) {

                                    // Presence is checked in the raw moment_content, while the
                                    // offsets come from content2. Both find the same first
                                    // occurrence because the prefix holds no "@".
                                    if (it.moment_content.indexOf("@" + bean.nickname) >= 0) {
                                        builder2.setSpan(object : ClickableSpan() {
                                            override fun updateDrawState(ds: TextPaint) {
                                                ds.linkColor = getColor(R.color.btn_blue)
                                                ds.isUnderlineText = false
                                            }

                                            override fun onClick(widget: View) {
                                                JumpUtils.startUserCenter(context, bean.id)
                                            }
                                        }, content2.indexOf("@" + bean.nickname), content2.indexOf("@" + bean.nickname) + ("@" + bean.nickname).length,
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            tv_des.text = builder2
                            // The title becomes clips_title.
                            tv_title.text = it.clips_title
                            // The footer is filled the same way as in types 3 to 5: clips_title
                            // and the like count as plain text.
                            tv_action_des.text = it.clips_title
                            tv_action_views.text = it.likes.toString()
                        }
                    }
                }

            }

        }

    }
}
