package com.landerex.opera.bean

/**
 * A row of the background-music lists. long_second is the length in seconds. audioBean is not
 * sent by the server: the app stores the fetched ClipAudioBean there.
 */
class SearchAudioBean : BaseBean() {
    var id: String = ""
    var title: String = ""
    var cover: String = ""
    var type_name: String = ""
    var long_second: Long = 0
    var audioBean: ClipAudioBean? = null
}
