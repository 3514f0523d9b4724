package com.landerex.opera.bean

/**
 * An album. album_type 1 = videos, 2 = audios. Some lists send the album's id as album_id instead
 * of id.
 */
class AlbumBean : BaseBean() {
    var id: String = ""
    var album_id: String = ""
    var album_title: String = ""
    var sub_title: String = ""
    var cover: String = ""
    var description: String = ""
    var album_type: Int = 0
    var is_collection: Int = 0
    var collections: Int = 0
}
