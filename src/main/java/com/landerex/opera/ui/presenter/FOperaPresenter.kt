/*
 * Loads the tab types and the play list for one view through two independent HttpUtils requests,
 * each passed to register from BasePresenter. Tab types arrive through onSuccess and the audio
 * list through onListSuccess, so the view can tell successes apart by callback.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.AudioBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.TabBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.FOperaView

class FOperaPresenter(mView: FOperaView?) : BasePresenter<FOperaView>(mView) {
    fun getOperaType() {
        register(HttpUtils.getInstance().getIndexTypes(object : OnResultListener<ResultBean<List<TabBean>>> {
            override fun onSuccess(result: ResultBean<List<TabBean>>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }))
    }

    fun getPlayList() {
        register(HttpUtils.getInstance().getPlayList(object : OnResultListener<ResultBean<List<AudioBean>>> {
            override fun onSuccess(result: ResultBean<List<AudioBean>>) {
                mView.onListSuccess(result.data)
            }

            // getOperaType also fails with code 0, so the view cannot tell from the code which of
            // the two requests failed.
            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }))
    }
}
