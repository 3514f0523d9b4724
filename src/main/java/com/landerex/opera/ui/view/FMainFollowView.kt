/*
 * Extends IBaseView with callbacks for a HomeFollowBean list, a ResultBean of unknown payload type
 * and a FriendBean list.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.HomeFollowBean
import com.landerex.opera.bean.ResultBean

interface FMainFollowView : IBaseView {
    fun onSuccess(result: List<HomeFollowBean>)
    fun onSuccess(result: ResultBean<*>)
    /**
     * This has its own name because as an onSuccess overload it would erase to the same JVM
     * signature as onSuccess(List<HomeFollowBean>).
     */
    fun onFriendSuccess(result: List<FriendBean>)
}
