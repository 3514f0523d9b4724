package com.landerex.opera.bean

/**
 * A reply inside a comment. review_user_id/review_nickname name the user it answers (blank when it
 * answers the comment itself). add_time is in seconds.
 */
class ReplyBean : BaseBean() {
    var id: String = ""
    var nickname: String = ""
    var headimg_url: String = ""
    var content: String = ""
    var at_user: List<AtBean> = ArrayList()
    var review_user_id: String = ""
    var review_nickname: String = ""
    var add_time: Long = 0
    var likes: Int = 0
    // Java (CommentDialog) calls getIs_like/setIs_like; Kotlin would name them is_like/set_like.
    @get:JvmName("getIs_like")
    @set:JvmName("setIs_like")
    var is_like: Int = 0
}
