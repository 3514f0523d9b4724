package com.landerex.opera.bean

/**
 * An opera video of video_info (also its recommendations). resource_type 3 = it has an audio
 * version; description is HTML.
 */
class VideoBean : BaseBean() {
    var id: String = ""
    var title: String = ""
    var sub_title: String = ""
    var type_name: String = ""
    var description: String = ""
    var video_cover: String = ""
    var video_url: String = ""
    var resource_type: Int = 0
    var views: Int = 0
    var comments: Int = 0
    var shares: Int = 0
    var collections: Int = 0
    var is_collection: Int = 0
    var artists: List<FamousBean> = ArrayList()
}
