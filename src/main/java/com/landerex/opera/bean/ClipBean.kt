package com.landerex.opera.bean

/**
 * A short video (clip). Flags are 0/1 ints; role 2 marks a VIP author. A list row may come without
 * video_url, which is then fetched with clips_info.
 */
class ClipBean : BaseBean() {
    var clips_id: String = ""
    var user_id: String = ""
    var nickname: String = ""
    var headimg_url: String = ""
    var role: Int = 0
    var clips_title: String = ""
    var cover: String = ""
    var video_url: String = ""
    var opera_id: String = ""
    var is_opera: Int = 0
    var bg_audio_id: String = ""
    var audio_title: String = ""
    var is_bg_audio: Int = 0
    var likes: Int = 0
    var comments: Int = 0
    var shares: Int = 0
    var views: Int = 0
    var is_like: Int = 0
    var is_follow: Int = 0
}
