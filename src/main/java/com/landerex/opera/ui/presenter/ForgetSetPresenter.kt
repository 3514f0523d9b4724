/*
 * Submits a new password with the SMS code and mobile number, and passes the whole server result,
 * or the failure message with code 0, to ForgetSetView.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.ForgetSetView

class ForgetSetPresenter(mView: ForgetSetView?):BasePresenter<ForgetSetView>(mView) {

    /**
     * The arguments reach HttpUtils in the order mobile, code, password, which reverses this
     * method's own parameter order.
     */
    fun findPwd(password:String,code:String,mobile:String){
        register(
            HttpUtils.getInstance().findPwd(object :OnResultListener<ResultBean<*>>{
                override fun onSuccess(result: ResultBean<*>) {
                      mView.onSuccess(result)
                }

                override fun onFail(msg: String?) {
                      mView.onFailed(0,msg)
                }

            },mobile,code,password)
        )
    }
}
