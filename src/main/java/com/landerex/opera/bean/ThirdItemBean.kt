package com.landerex.opera.bean

/**
 * A bound third-party account: register_type 1 WeChat, 2 QQ, with its nickname.
 */
class ThirdItemBean : BaseBean() {
    var register_type: Int = 0
    var nickname: String = ""
}
