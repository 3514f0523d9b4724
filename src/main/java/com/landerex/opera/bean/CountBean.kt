package com.landerex.opera.bean

/**
 * The unread notice counts per kind: mentions, comments, likes and private messages.
 */
class CountBean : BaseBean() {
    var at_count: Int = 0
    var comment_count: Int = 0
    var like_count: Int = 0
    var chat_count: Int = 0
}
