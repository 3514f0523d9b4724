package com.landerex.opera.bean

/**
 * An opera (video or audio) in an album or artist list. resource_type: 1 video, 2 audio, 3 audio
 * with a video. video_long/audio_long are display texts such as "12:30".
 */
class OperaBean : BaseBean() {
    var id: String = ""
    var opera_id: String = ""
    var title: String = ""
    var sub_title: String = ""
    var resource_type: Int = 0
    var video_cover: String = ""
    var audio_cover: String = ""
    var video_long: String = ""
    var audio_long: String = ""
    var views: Int = 0
    var comments: Int = 0
}
