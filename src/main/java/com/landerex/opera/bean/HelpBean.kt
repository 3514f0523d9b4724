package com.landerex.opera.bean

/**
 * The urls of the user agreement, the privacy policy and the help page.
 */
class HelpBean : BaseBean() {
    var user_regulations_url: String = ""
    var privacy_regulations_url: String = ""
    var help_url: String = ""
}
