package com.landerex.opera.bean

/**
 * An opera video found by search.
 */
class SearchOperaBean : BaseBean() {
    var opera_id: String = ""
    var title: String = ""
    var sub_title: String = ""
    var video_cover: String = ""
}
