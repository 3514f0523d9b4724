/*
 * Lets the user bind a new mobile number. Two text watchers keep the submit button enabled only
 * while the number passes StringUtils.isPhone and the code is not blank. Submit hands the new
 * number, the code and the current stored number to AccountBindPresenter, which answers through
 * onSuccess or onFailed. On success the stored user data is rewritten with the new number and the
 * screen closes.
 */
package com.landerex.opera.ui.activity

import android.text.Editable
import android.text.TextWatcher
import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.ui.presenter.AccountBindPresenter
import com.landerex.opera.ui.view.AccountBindView
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.StringUtils
import kotlinx.android.synthetic.main.activity_account_bind.*

class AccountBindActivity : BaseActivity<AccountBindPresenter>(), AccountBindView {

    override fun init() {
        tv_des.text = "更换手机号，下次登录使用新的手机号登录${SPUtils.getInstance().userData.mobile}。"
    }

    override fun initUI() {
        initToolbar()
        et_mobile.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        et_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        tv_submit.setOnClickListener {
            // Progress shown here is hidden by dismiss in both onSuccess and onFailed.
            showProgress()
            mPresenter.bindMobile(et_mobile.text.toString(),et_code.text.toString(),SPUtils.getInstance().userData.mobile)
        }
    }

    override fun onSuccess(result: Int) {

    }

    override fun initPresenter() {
        mPresenter = AccountBindPresenter(this)
    }

    override fun onSuccess(result: ResultBean<*>) {
        dismiss()
        showToast(result.msg)
        // The user data is read, changed and assigned back through the SPUtils setter so the new
        // number is stored there.
        val userData = SPUtils.getInstance().userData
        // Reads the field at response time, so text edited between submit and the reply is what
        // gets stored.
        userData.mobile = et_mobile.text.toString()
        SPUtils.getInstance().userData = userData
        close()
    }

    override fun onFailed(code: Int, message: String?) {
        dismiss()
        showToast(message)
    }

    private fun checkData() {
        // Both watchers call this, so every edit to either field re-checks both; until the first
        // edit the button keeps the state the layout gives it.
        if (StringUtils.isPhone(et_mobile.text.toString()) && !StringUtils.isBlank(et_code.text.toString())) {
            tv_submit.setBackgroundResource(R.drawable.btn_default_corner)
            tv_submit.setTextColor(getMColor(R.color.textColor_white))
            tv_submit.isEnabled = true
        } else {
            tv_submit.setBackgroundResource(R.drawable.btn_disable_corner)
            tv_submit.setTextColor(getMColor(R.color.textColor_default))
            tv_submit.isEnabled = false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_bind
    }
}
