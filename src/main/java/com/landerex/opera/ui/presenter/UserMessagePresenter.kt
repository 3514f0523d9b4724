/*
 * Backs profile editing. It loads the current user's profile, saves profile fields, fetches an OSS
 * token and walks the province, city and area lookup. Every request goes through HttpUtils with a
 * callback, and its disposable is passed to register. The single-field update methods all funnel
 * into updateInfo, each filling one of its eight positional slots and leaving the others null.
 * Area lists come back to the view tagged with a level (0, 1 or 2) and the parent id they were
 * requested for. Failures of the area lookups use code 3, while profile calls use code 0.
 */
package com.landerex.opera.ui.presenter

import com.landerex.opera.app.App
import com.landerex.opera.app.BasePresenter
import com.landerex.opera.bean.AliOssBean
import com.landerex.opera.bean.AreaBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.bean.UserBean
import com.landerex.opera.data.HttpUtils
import com.landerex.opera.data.OnResultListener
import com.landerex.opera.ui.view.UserMessageView

class UserMessagePresenter : BasePresenter<UserMessageView> {

    constructor(mView: UserMessageView?) : super(mView)

    fun getUserMessage() {
        val disposable = HttpUtils.getInstance().getUserInfo(object : OnResultListener<ResultBean<UserBean>> {
            override fun onSuccess(result: ResultBean<UserBean>) {
                mView.onSuccess(result.data)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        })
        register(disposable)
    }

    /**
     * Arguments go to HttpUtils.updateInfo in the same positions, so this order must match that
     * method's: nickname, sex, headImg, bgimg, signature, area_id, birthday, lopera_type_ids.
     * Success sends no data back to the view.
     */
    fun updateInfo(nickname: String?, sex: String?, headImg: String?, bgimg: String?, signature: String?, area_id: String?, birthday: String?, lopera_type_ids: String?) {
        val disposable = HttpUtils.getInstance().updateInfo(object : OnResultListener<ResultBean<String>> {
            override fun onSuccess(result: ResultBean<String>) {
                mView.onSuccess()
            }

            override fun onFail(msg: String?) {
                mView.onFailed(0, msg)
            }
        }, nickname, sex, headImg, bgimg, signature, area_id, birthday, lopera_type_ids)
        register(disposable)
    }

    fun updateName(nickname: String?) {
        // Example: updateName("x") calls updateInfo with "x" in slot one and seven nulls. Each
        // helper below works the same way with its own slot.
        updateInfo(nickname, null, null, null, null, null, null, null)
    }

    fun updateSignature(signature: String?) {
        updateInfo(null, null, null, null, signature, null, null, null)
    }

    fun updateBirthday(birthday: String?) {
        updateInfo(null, null, null, null, null, null, birthday, null)
    }

    fun updateHeadImg(headImg: String?) {
        updateInfo(null, null, headImg, null, null, null, null, null)
    }

    fun updateSex(sex: String?) {
        updateInfo(null, sex, null, null, null, null, null, null)
    }

    fun updateArea(area_id: String?) {
        updateInfo(null, null, null, null, null, area_id, null, null)
    }

    fun updateTypes(lopera_type_ids: String?) {
        updateInfo(null, null, null, null, null, null, null, lopera_type_ids)
    }

    /**
     * On success the token data is handed to App.initOss. Neither outcome sends anything to the
     * view.
     */
    fun getOssToken() {
        val disposable = HttpUtils.getInstance().getOssToken(object : OnResultListener<ResultBean<AliOssBean>> {
            override fun onSuccess(result: ResultBean<AliOssBean>) {
                // OSS client setup runs off the calling thread
                Thread(Runnable { App.getInstance().initOss(result.data) }).start()
            }

            override fun onFail(msg: String?) {
            }
        })
        register(disposable)
    }

    fun getProvince() {
        val disposable = HttpUtils.getInstance().getProvince(object : OnResultListener<ResultBean<List<AreaBean>>> {
            override fun onSuccess(result: ResultBean<List<AreaBean>>) {
                // Provinces are the top level, sent as level 0 with parent id "0".
                mView.onSuccess(result.data, 0, "0")
            }

            override fun onFail(msg: String?) {
                mView.onFailed(3, msg)
            }
        })
        register(disposable)
    }

    fun getCity(parentId: String) {
        val disposable = HttpUtils.getInstance().getCity(object : OnResultListener<ResultBean<List<AreaBean>>> {
            override fun onSuccess(result: ResultBean<List<AreaBean>>) {
                // Level 1, with the requested parentId echoed back alongside the list.
                mView.onSuccess(result.data, 1, parentId)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(3, msg)
            }
        }, parentId)
        register(disposable)
    }

    fun getArea(parentId: String) {
        val disposable = HttpUtils.getInstance().getArea(object : OnResultListener<ResultBean<List<AreaBean>>> {
            override fun onSuccess(result: ResultBean<List<AreaBean>>) {
                // Level 2, again echoing parentId.
                mView.onSuccess(result.data, 2, parentId)
            }

            override fun onFail(msg: String?) {
                mView.onFailed(3, msg)
            }
        }, parentId)
        register(disposable)
    }
}
