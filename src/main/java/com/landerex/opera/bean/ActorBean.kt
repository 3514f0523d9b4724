package com.landerex.opera.bean

/**
 * An artist found by search. A non-blank auth_type shows the certified mark.
 */
class ActorBean : BaseBean() {
    var id: String = ""
    var artist_name: String = ""
    var headimg_url: String = ""
    var auth_type: String = ""
}
