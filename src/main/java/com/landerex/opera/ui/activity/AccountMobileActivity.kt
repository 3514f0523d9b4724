/*
 * Checks an SMS code sent to the stored mobile, then goes on to binding a new number or resetting
 * the password, depending on the jumpData extra. Sending and checking the code both go to
 * AccountMobilePresenter, whose answers arrive in onSuccess with a tag. Tag 0 starts a resend
 * countdown driven by delay and delayAction. Tag 1 opens the next screen and closes this one.
 */
package com.landerex.opera.ui.activity

import android.text.Editable
import android.text.TextWatcher
import com.valvodor.homeland.utils.JumpUtils
import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.ui.presenter.AccountMobilePresenter
import com.landerex.opera.ui.view.AccountMobileView
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.StringUtils
import kotlinx.android.synthetic.main.activity_account_mobile.*

class AccountMobileActivity : BaseActivity<AccountMobilePresenter>(), AccountMobileView {

    // Seconds left in the resend countdown; it is reset to 60 each time a countdown starts.
    private var time = 60

    // 0 leads to the bind-new-mobile screen and 1 to password reset. Any other value changes only
    // the button label, and after tag 1 the screen closes without opening anything.
    private var type = 0

    override fun init() {
        type = intent.getIntExtra("jumpData", 0)
        if (type == 0) tv_submit.text = "绑定新手机号"
        else tv_submit.text = "确定"
        tv_mobile.text = StringUtils.getMobile(SPUtils.getInstance().userData.mobile)
    }

    override fun initUI() {
        initToolbar()
        tv_code.setOnClickListener {
            showLoading()
            mPresenter.sendSms(SPUtils.getInstance().userData.mobile)
        }
        tv_submit.setOnClickListener {
            // checkData already disables the button while the code is blank, but this guard also
            // covers the state before any text change.
            if (StringUtils.isBlank(et_code.text.toString())) {
                showToast("请填写邀请码")
            } else {
                showLoading()
                mPresenter.checkCode(et_code.text.toString(),SPUtils.getInstance().userData.mobile)
            }
        }
        et_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun initPresenter() {
        mPresenter = AccountMobilePresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_mobile
    }

    override fun onSuccess(result: ResultBean<*>, tag: Int) {
        dismiss()
        showToast(result.msg)
        when (tag) {
            0 -> {
                // Disabled so no second SMS can be requested until the countdown enables it again.
                tv_code.isEnabled = false
                dismiss()
                time = 60
                // Starts the countdown, which delayAction handles under what 1.
                delay(1, 1000)
            }
            1 -> {
                if (type == 0) {
                    JumpUtils.startAccountBind(activity)
                } else if (type == 1) {
                    // The entered code is handed on to the password reset screen.
                    JumpUtils.startPasswordReset(activity, et_code.text.toString())
                }
                close()
            }
        }
    }

    override fun delayAction(what: Int) {
        // Traced from time 60: each call with time above 0 calls delay(1, 1000) again and shows
        // the value before decrementing, so the label reads 60, 59 and on down to 1. The next call
        // sees 0, removes the delay and enables the button again, leaving time at -1.
        if (what == 1) {
            if (time > 0) {
                delay(1, 1000)
                tv_code.text = "重新发送(${time})"
            } else {
                removeDelay(1)
                tv_code.text = "重新获取邀请码"
                tv_code.isEnabled = true
            }
            time--
        }
    }

    override fun onFailed(code: Int, message: String?) {
        dismiss()
        showToast(message)
    }

    private fun checkData() {
        // Only the code field is checked, since the mobile comes from stored user data and not
        // from input.
        if (!StringUtils.isBlank(et_code.text.toString())) {
            tv_submit.setBackgroundResource(R.drawable.btn_default_corner)
            tv_submit.setTextColor(getMColor(R.color.textColor_white))
            tv_submit.isEnabled = true
        } else {
            tv_submit.setBackgroundResource(R.drawable.btn_disable_corner)
            tv_submit.setTextColor(getMColor(R.color.textColor_default))
            tv_submit.isEnabled = false
        }
    }

}
