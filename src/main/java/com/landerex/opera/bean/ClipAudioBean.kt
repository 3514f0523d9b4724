package com.landerex.opera.bean

/**
 * A background sound clips can use: its file url, cover, title and how many clips used it.
 */
class ClipAudioBean : BaseBean() {
    var id: String = ""
    var title: String = ""
    var cover: String = ""
    var audio_url: String = ""
    var useds: Int = 0
}
