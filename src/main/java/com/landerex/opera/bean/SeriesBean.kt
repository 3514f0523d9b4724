package com.landerex.opera.bean

/**
 * An episode of an opera video's series.
 */
class SeriesBean : BaseBean() {
    var opera_id: String = ""
    var title: String = ""
    var sub_title: String = ""
    var video_cover: String = ""
}
