package com.landerex.opera.bean

/**
 * One private message. add_time is in seconds.
 */
class ChatItemBean : BaseBean() {
    var from_user_id: String = ""
    var from_headimg_url: String = ""
    var content: String = ""
    var add_time: Long = 0
}
