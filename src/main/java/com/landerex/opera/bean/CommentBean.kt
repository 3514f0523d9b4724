package com.landerex.opera.bean

/**
 * A top-level comment with its replies. add_time is in seconds; is_like is 1 when the current user
 * liked it.
 */
class CommentBean : BaseBean() {
    var id: String = ""
    var user_id: String = ""
    var nickname: String = ""
    var headimg_url: String = ""
    var content: String = ""
    var at_user: List<AtBean> = ArrayList()
    var add_time: Long = 0
    var likes: Int = 0
    // Java (CommentDialog) calls getIs_like/setIs_like; Kotlin would name them is_like/set_like.
    @get:JvmName("getIs_like")
    @set:JvmName("setIs_like")
    var is_like: Int = 0
    var comments: MutableList<ReplyBean> = ArrayList()
}
