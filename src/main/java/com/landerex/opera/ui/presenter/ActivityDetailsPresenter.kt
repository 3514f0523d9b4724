/*
 * Fetches one activity's details by id through HttpUtils. It hands the ActivityDetailsView the
 * ActivityBean held in the response's data, or the failure message with code 0.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ActivityBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.ActivityDetailsView

class ActivityDetailsPresenter(mView: ActivityDetailsView?) : BasePresenter<ActivityDetailsView>(mView) {

    fun getActivity(id:String){
        // The id is passed after the listener, which HttpUtils takes first.
        register(HttpUtils.getInstance().getActivity(object : OnResultListener<ResultBean<ActivityBean>> {
            override fun onSuccess(result: ResultBean<ActivityBean>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0,msg)
            }

        },id))
    }
}
