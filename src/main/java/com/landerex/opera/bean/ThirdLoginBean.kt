package com.landerex.opera.bean

/**
 * The user a WeChat/QQ sign-in or a phone binding gives. A blank mobile means a phone number has
 * still to be bound.
 */
class ThirdLoginBean : BaseBean() {
    var id: String = ""
    var mobile: String = ""
}
