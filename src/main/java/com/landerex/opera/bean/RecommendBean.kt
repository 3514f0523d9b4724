package com.landerex.opera.bean

/**
 * A recommended opera video on the catalogue's first tab.
 */
class RecommendBean : BaseBean() {
    var opera_id: String = ""
    var title: String = ""
    var type_name: String = ""
    var video_cover: String = ""
    var video_long: String = ""
    var artist_names: String = ""
}
