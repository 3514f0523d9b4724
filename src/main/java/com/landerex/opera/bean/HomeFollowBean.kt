package com.landerex.opera.bean

/**
 * A followed user with the strip of their clips, on the "follow" feed.
 */
class HomeFollowBean : BaseBean() {
    var user_id: String = ""
    var nickname: String = ""
    var headimg_url: String = ""
    var clips_works: Int = 0
    var fans: Int = 0
    var clips_list: List<ClipBean> = ArrayList()
}
