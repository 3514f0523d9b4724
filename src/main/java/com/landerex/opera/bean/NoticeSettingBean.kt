package com.landerex.opera.bean

/**
 * The push settings, each 1 (on) or 0 (off). The keys are the ones update_notice_set takes.
 */
class NoticeSettingBean : BaseBean() {
    var comment: Int = 0
    var likes: Int = 0
    var at: Int = 0
    var follow: Int = 0
    var follow_user: Int = 0
    var recommend: Int = 0
    var review: Int = 0
}
