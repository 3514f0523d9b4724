package com.landerex.opera.bean

/**
 * An activity (event). begin_time is a timestamp (seconds or milliseconds); description is HTML.
 */
class ActivityBean : BaseBean() {
    var id: String = ""
    var activity_title: String = ""
    var sub_title: String = ""
    var cover: String = ""
    var address: String = ""
    var begin_time: Long = 0
    var description: String = ""
    var views: Int = 0
    var comments: Int = 0
}
