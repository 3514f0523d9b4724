package com.landerex.opera.bean

/**
 * A user in a fans, follow, friend or suggestion list. In fans lists fans_id is the fan; in follow
 * lists user_id is the followed user. Flags are 0/1 ints.
 */
class FriendBean : BaseBean() {
    var id: String = ""
    var user_id: String = ""
    var fans_id: String = ""
    var nickname: String = ""
    var memo_name: String = ""
    var headimg_url: String = ""
    var signature: String = ""
    var auth_msg: String = ""
    var sex: Int = 0
    var fans: Int = 0
    var is_follow: Int = 0
    var is_friend: Int = 0
    var is_shield: Int = 0
}
