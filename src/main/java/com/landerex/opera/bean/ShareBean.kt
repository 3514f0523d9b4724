package com.landerex.opera.bean

/**
 * A share link base for one kind of content (type 1 user, 2 clip, 3 opera video, 4 audio, 5 album,
 * 6 activity); the app appends "?ids=…".
 */
class ShareBean : BaseBean() {
    var type: Int = 0
    var url: String = ""
}
