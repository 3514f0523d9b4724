package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.OperaBean

/**
 * List is read-only, so implementers cannot mutate it through this reference.
 */
interface FActorWorksView : IBaseView {
    fun onSuccess(result: List<OperaBean>)
}
