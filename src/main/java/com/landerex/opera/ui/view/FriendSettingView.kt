package com.landerex.opera.ui.view

import com.landerex.opera.app.IBaseView
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean

interface FriendSettingView : IBaseView {
    /**
     * The ResultBean overload takes an extra Int, while the FriendBean overload takes none.
     */
    fun onSuccess(result: ResultBean<*>, tag: Int)
    fun onSuccess(result: FriendBean)
}
