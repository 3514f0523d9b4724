/*
 * Feeds a RecyclerView with comment-message rows, one ContentViewHolder per list entry.
 * onCreateViewHolder inflates item_message_comment for every view type, and onBindViewHolder
 * passes the bean at the same position to bindData. bindData fills the avatar, nickname, date and
 * two text lines. The wording of those two lines depends on the bean's type, its comment's level
 * and sometimes on who wrote the parent comment.
 */
package com.landerex.opera.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.landerex.opera.R
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseHolder
import com.landerex.opera.bean.MessageCommentBean
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.utils.TimeUtils

class MessageCommentAdapter(private val data: List<MessageCommentBean>): BaseAdapter() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is ContentViewHolder){
            // Indexing by position stays in range because getItemCount reports data.size. Only
            // ContentViewHolder instances get bound.
            holder.bindData(data[position])
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ContentViewHolder(parent,R.layout.item_message_comment)

    override fun getItemCount(): Int = data.size

    private class ContentViewHolder(parent:ViewGroup?,resId:Int): BaseHolder<MessageCommentBean>(parent,resId) {
        /**
         * These lateinit views are assigned in initUI and read by bindData, so initUI must run
         * first or access throws UninitializedPropertyAccessException.
         */
        private lateinit var img_content:ImageView
        private lateinit var tv_title:TextView
        private lateinit var tv_des:TextView
        private lateinit var tv_time:TextView
        private lateinit var tv_origin:TextView
        override fun initUI() {
            img_content = getView(R.id.img_content)
            tv_title = getView(R.id.tv_title)
            tv_des = getView(R.id.tv_des)
            tv_time = getView(R.id.tv_time)
            tv_origin = getView(R.id.tv_origin)
        }

        override fun bindData(data: MessageCommentBean) {
            ImageUtils.loadCircle(img_content,data.headimg_url,context)
            tv_title.text = data.nickname
            tv_time.text = TimeUtils.getTime(data.add_time,"MM-dd")

            // Any exception inside this block is caught and dropped, for example from the nested
            // comment or item fields. tv_des and tv_origin then keep whatever text they showed
            // before.
            try {
                // A type outside 1 to 6 matches no branch, so it also leaves both lines unchanged.
                when(data.type){
                    1->{
                        // Level 2 marks a reply, so the origin line shows the parent comment with
                        // its own at_user. Other levels show the item title instead.
                        if (data.comment.level == 2){//回复
                            StringUtils.setComment(context,tv_des,"回复我：${data.comment.content}",data.comment.at_user)
                            StringUtils.setComment(context,tv_origin,"我的评论：${data.comment.comment_parent.content}",data.comment.comment_parent.at_user)
                        }else{
                            StringUtils.setComment(context,tv_des,"回复：${data.comment.content}",data.comment.at_user)
                            tv_origin.text = "作品：${data.item.title}"
                        }
                    }
                    2->{
                        if (data.comment.level == 2){//回复
                            StringUtils.setComment(context,tv_des,"回复：${data.comment.content}",data.comment.at_user)
                            StringUtils.setComment(context,tv_origin,"我的评论：${data.comment.comment_parent.content}",data.comment.comment_parent.at_user)
                        }else{
                            StringUtils.setComment(context,tv_des,"回复：${data.comment.content}",data.comment.at_user)
                            tv_origin.text = "作品：${data.item.title}"
                        }
                    }
                    // Types 3 to 6 take the origin text from item.clips_title rather than
                    // item.title.
                    3,4,5,6->{
                        if (data.comment.level == 1){
                            StringUtils.setComment(context,tv_des,"回复：${data.comment.content}",data.comment.at_user)
                            tv_origin.text = "我的作品：${data.item.clips_title}"
                        }else{
                            if (data.comment.level == 2) {
                                // Both branches set the same tv_des text. They differ only in the
                                // origin label, chosen by whether the parent comment's user_id
                                // equals the userId held by SPUtils.
                                if (data.comment.comment_parent.user_id == SPUtils.getInstance().userId ) {
                                    StringUtils.setComment(context, tv_des, "回复：${data.comment.content}", data.comment.at_user)
                                    tv_origin.text = "我的评论：${data.item.clips_title}"
                                } else {
                                    StringUtils.setComment(context, tv_des, "回复：${data.comment.content}", data.comment.at_user)
                                    tv_origin.text = "我的作品：${data.item.clips_title}"
                                }
                            }else{
                                StringUtils.setComment(context,tv_des,"回复：${data.comment.content}",data.comment.at_user)
                                tv_origin.text = "我的作品：${data.item.clips_title}"
                            }
                        }
                    }
                }
            }catch (e:Exception){}
        }
    }
}
