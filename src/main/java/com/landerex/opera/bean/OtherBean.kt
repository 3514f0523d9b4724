package com.landerex.opera.bean

/**
 * An opera in a category tab of the catalogue.
 */
class OtherBean : BaseBean() {
    var opera_id: String = ""
    var title: String = ""
    var sub_title: String = ""
    var video_cover: String = ""
}
