/*
 * Extends IBaseView with three onSuccess overloads, chosen by argument type: a UserBean, a
 * ThirdLoginBean or a HelpBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.HelpBean
import com.landerex.opera.bean.ThirdLoginBean
import com.landerex.opera.bean.UserBean

interface LoginView : IBaseView {
    fun onSuccess(userBean: UserBean)
    fun onSuccess(data: ThirdLoginBean)
    fun onSuccess(result: HelpBean)
}
