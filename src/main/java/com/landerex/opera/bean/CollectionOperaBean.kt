package com.landerex.opera.bean

/**
 * A collected opera. collection_id is what collection_remove takes; isSelect is the app's own mark.
 */
class CollectionOperaBean : BaseBean() {
    var collection_id: String = ""
    var opera_id: String = ""
    var title: String = ""
    var sub_title: String = ""
    var cover: String = ""
    var isSelect: Boolean = false
}
