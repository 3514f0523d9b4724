package com.landerex.opera.bean

/**
 * An opera type (剧种). isSelect is the app's own selection mark, not sent by the server.
 */
class TypeBean : BaseBean() {
    var id: String = ""
    var type_name: String = ""
    var isSelect: Boolean = false
}
