/*
 * Extends IBaseView with onSuccess overloads chosen by argument type: a ResultBean<*> or a
 * NoticeSettingBean.
 */
package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.NoticeSettingBean
import com.landerex.opera.bean.ResultBean

interface SettingNoticeView: IBaseView {
    fun onSuccess(result: ResultBean<*>)
    fun onSuccess(result: NoticeSettingBean)
}
