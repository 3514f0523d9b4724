package com.landerex.opera.bean

/**
 * A user found by search. sex 1 male, 2 female.
 */
class SearchUserBean : BaseBean() {
    var id: String = ""
    var nickname: String = ""
    var signature: String = ""
    var headimg_url: String = ""
    var sex: Int = 0
}
