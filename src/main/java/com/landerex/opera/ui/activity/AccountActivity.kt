/*
 * Shows the bound mobile number, masked through StringUtils.getMobile, and routes to the
 * mobile-change, password and third-party screens through JumpUtils. Changing the mobile first
 * passes through a confirm dialog that initUI builds once.
 */
package com.landerex.opera.ui.activity

import android.view.View
import com.valvodor.homeland.utils.JumpUtils
import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.ui.presenter.AccountPresenter
import com.landerex.opera.ui.view.AccountView
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.widget.ConfirmDialog
import kotlinx.android.synthetic.main.activity_account.*

class AccountActivity : BaseActivity<AccountPresenter>(), AccountView {

    private lateinit var confirmDialog: ConfirmDialog

    override fun init() {
        tv_mobile.text = StringUtils.getMobile(SPUtils.getInstance().userData.mobile)
    }

    override fun initUI() {
        initToolbar()
        confirmDialog = ConfirmDialog(this)
        confirmDialog.setTitle("更换绑定的手机号")
        // The stored mobile is read once here, so a number changed later while this activity lives
        // is not shown until the dialog is built again.
        confirmDialog.setMessage("当前绑定的手机号码为\n${StringUtils.getMobile(SPUtils.getInstance().userData.mobile)}")
        confirmDialog.setBtnStr("确定")
        confirmDialog.setOnClickListener(View.OnClickListener {
            // The dialog is closed before the jump so it is not left showing over this activity.
            confirmDialog.dismiss()
            JumpUtils.startAccountMobile(activity)
        })
        tv_password.setOnClickListener {
            // Passes 1 where the dialog path passes no second argument, and AccountMobileActivity
            // picks its next screen from an int it keeps as type.
            JumpUtils.startAccountMobile(activity, 1)
        }
        ll_mobile.setOnClickListener {
            confirmDialog.show()
        }
        tv_third.setOnClickListener {
            JumpUtils.startAccountThird(activity)
        }
    }

    override fun initPresenter() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account
    }

    override fun onFailed(code: Int, message: String?) {

    }
}
