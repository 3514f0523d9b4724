package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.UserBean

/**
 * Overloads resolve by argument type: one delivers a UserBean, the other carries no data.
 */
interface MyView : IBaseView {
    fun onSuccess(data: UserBean)
    fun onSuccess()
}
