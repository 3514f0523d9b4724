package com.landerex.opera.bean

/**
 * The answer of audio_info: the audio and the albums it belongs to.
 */
class AudioDetailsBean : BaseBean() {
    var audio: AudioBean = AudioBean()
    var album_list: List<AlbumBean> = ArrayList()
}
