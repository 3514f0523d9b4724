/*
 * Extends IBaseView with onSuccess overloads for a UserBean and for a ResultBean of unknown
 * payload type.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.UserBean

interface FUserMessageView : IBaseView {
    fun onSuccess(data: UserBean)
    fun onSuccess(data: ResultBean<*>)
}
