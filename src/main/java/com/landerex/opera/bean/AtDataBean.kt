package com.landerex.opera.bean

/**
 * The users that can be @-mentioned: recent contacts, friends and all followed users.
 */
class AtDataBean : BaseBean() {
    var at_list: List<FriendBean> = ArrayList()
    var friend_list: List<FriendBean> = ArrayList()
    var follow_list: List<FriendBean> = ArrayList()
}
