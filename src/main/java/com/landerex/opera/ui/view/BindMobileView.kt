/*
 * Extends IBaseView with three onSuccess overloads, picked by argument type: an Int, a
 * ThirdLoginBean or a UserBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ThirdLoginBean
import com.landerex.opera.bean.UserBean

interface BindMobileView : IBaseView {
    fun onSuccess(type: Int)
    fun onSuccess(result: ThirdLoginBean)
    fun onSuccess(user: UserBean)
}
