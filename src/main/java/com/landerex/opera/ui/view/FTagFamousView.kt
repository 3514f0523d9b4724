package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.FamousBean

/**
 * The FamousBean list is read-only through this List parameter.
 */
interface FTagFamousView : IBaseView {
    fun onSuccess(result: List<FamousBean>)
}
