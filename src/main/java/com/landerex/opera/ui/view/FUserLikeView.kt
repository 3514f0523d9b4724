/*
 * Adds one success callback to IBaseView that receives a list of ClipBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.ClipBean

interface FUserLikeView : IBaseView {
    fun onSuccess(result: List<ClipBean>)
}
