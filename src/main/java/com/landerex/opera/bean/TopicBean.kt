package com.landerex.opera.bean

/**
 * A #topic a clip can be tagged with.
 */
class TopicBean : BaseBean() {
    var id: String = ""
    var topic_name: String = ""
}
