/*
 * Adds one success callback to IBaseView that receives a list of FamousBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.FamousBean

interface FTagFamousView : IBaseView {
    fun onSuccess(result: List<FamousBean>)
}
