/*
 * Artist profile record; only user_id is nullable, so it alone may be absent.
 */
package com.landerex.opera.bean

class FamousBean(
    var id: String,
    var artist_name: String,
    var headimg_url: String,
    var bgimg_url: String,
    var description: String,
    var type_name: String,
    var user_id: String?
) : BaseBean()
