/*
 * Extends IBaseView with onSuccess overloads for a single IndexBean and for a RecommendBean list.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.IndexBean
import com.landerex.opera.bean.RecommendBean

interface FTagCompilationView : IBaseView {
    fun onSuccess(indexBean: IndexBean)
    fun onSuccess(result: List<RecommendBean>)
}
