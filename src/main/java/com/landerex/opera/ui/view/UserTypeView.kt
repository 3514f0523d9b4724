/*
 * Extends IBaseView with one onSuccess callback delivering a list of TypeBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.TypeBean

interface UserTypeView : IBaseView {
    fun onSuccess(result: List<TypeBean>)
}
