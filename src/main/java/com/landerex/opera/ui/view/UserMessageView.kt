/*
 * Extends IBaseView with three onSuccess overloads: a UserBean, an AreaBean list with an Int level
 * and String id, or nothing.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.AreaBean
import com.landerex.opera.bean.UserBean

interface UserMessageView : IBaseView {
    fun onSuccess(userBean: UserBean)
    fun onSuccess(result: List<AreaBean>, level: Int, id: String)
    fun onSuccess()
}
