/*
 * User profile record, one property per field; role defaults to 1 and clips to an empty mutable
 * list, and getMyClips always hands back a non-null clips list.
 */
package com.landerex.opera.bean

class UserBean(
    var id: String,
    var sex: Int,
    var birthday: String,
    var role: Int = 1,
    var age: Int,
    var nickname: String,
    var headimg_url: String,
    var bgimg_url: String,
    var signature: String,
    var mobile: String,
    var user_code: String,
    var fans: String,
    var follows: String,
    var foots: String,
    var area_id: Int,
    var is_like: Int,
    var video_collections: String,
    var album_collections: String,
    var opera_type_ids: String,
    var opera_type_names: String,
    var area_name: String,
    var clips_works: Int,
    var audio_works: Int,
    var is_follow: Int,
    var clips: List<ClipBean> = mutableListOf()
) : BaseBean() {

    // Guards against a missing clips list after deserialization
    fun getMyClips(): List<ClipBean> {
        if (clips == null) {
            // Storing the new list back means later direct reads of clips also see a list, not
            // null.
            clips = mutableListOf()
        }

        return clips
    }
}
