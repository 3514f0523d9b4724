package com.landerex.opera.bean

/**
 * A conversation row: the other user, the last message and the unread count. add_time is in
 * milliseconds.
 */
class ChatBean : BaseBean() {
    var user_id: String = ""
    var nickname: String = ""
    var headimg_url: String = ""
    var content: String = ""
    var add_time: Long = 0
    var no_read_count: Int = 0
}
