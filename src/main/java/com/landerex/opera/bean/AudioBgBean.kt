package com.landerex.opera.bean

/**
 * The sound of an opera video that clips can sing along with. long_second is a display text.
 */
class AudioBgBean : BaseBean() {
    var bg_audio_id: String = ""
    var clips_title: String = ""
    var sub_title: String = ""
    var type_name: String = ""
    var cover: String = ""
    var long_second: String = ""
}
