package com.landerex.opera.bean

/**
 * A user mentioned with @ in a text: the id opens the profile, the nickname is matched in the text.
 */
class AtBean : BaseBean() {
    var id: String = ""
    var nickname: String = ""
}
