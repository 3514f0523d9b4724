package com.landerex.opera.bean

/**
 * A collected album. collection_id is what collection_remove takes; isSelect is the app's own mark.
 */
class CollectionAlbumBean : BaseBean() {
    var collection_id: String = ""
    var album_id: String = ""
    var album_title: String = ""
    var sub_title: String = ""
    var cover: String = ""
    var isSelect: Boolean = false
}
