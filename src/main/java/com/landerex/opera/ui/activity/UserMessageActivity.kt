/*
 * Shows the user's profile and lets them change the avatar, nickname, signature, sex, birthday,
 * area and opera types. Text edits return through onActivityResult, matched by request code and
 * read from the "jumpData" extra, and then go to the presenter. Every successful update lands in
 * the no-argument onSuccess, which reloads the whole profile. The loaded profile is cached in
 * SPUtils and written into the views. The area picker loads on first use by chaining provinces,
 * then the first province's cities, then the first city's areas, and shows the dialog only when
 * that chain ends.
 */
package com.landerex.opera.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.valvodor.homeland.utils.JumpUtils
import com.flyco.dialog.widget.NormalListDialog
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.bean.AreaBean
import com.landerex.opera.bean.UserBean
import com.landerex.opera.ui.presenter.UserMessagePresenter
import com.landerex.opera.ui.view.UserMessageView
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.widget.AddressDialog
import com.landerex.opera.widget.OnAreaListener
import kotlinx.android.synthetic.main.activity_user_message.*
import java.text.SimpleDateFormat
import java.util.Date

class UserMessageActivity : BaseActivity<UserMessagePresenter>(), UserMessageView {

    private lateinit var birthdayDialog: TimePickerDialog
    private lateinit var addressDialog: AddressDialog

    // Set once provinces, cities and areas have been loaded for the first time
    private var isLoad = false

    override fun init() {
        mPresenter.getOssToken()
        mPresenter.getUserMessage()
    }

    override fun getLayoutId() = R.layout.activity_user_message

    override fun initUI() {
        initToolbar()
        birthdayDialog = TimePickerDialog.Builder()
                .setCallBack { timePickerView, millseconds ->
                    timePickerView.dismiss()
                    // The picked milliseconds are formatted as yyyy-MM-dd in the default time zone
                    // before being sent.
                    mPresenter.updateBirthday(SimpleDateFormat("yyyy-MM-dd").format(Date(millseconds)))
                }
                .setCancelStringId("取消")
                .setSureStringId("确认")
                .setTitleStringId("选择时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(resources.getColor(R.color.timepicker_dialog_bg))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(
                        resources.getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(resources.getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12).build()

        ll_header.setOnClickListener {
            JumpUtils.startUserHeader(activity)
        }
        ll_nickname.setOnClickListener {
            // Request code 101 matches the onActivityResult branch that sends the edited text as
            // the nickname; the cached nickname is the starting text.
            JumpUtils.startEditContent(activity,
                    SPUtils.getInstance().userData.nickname, "昵称", 101)
        }

        ll_sign.setOnClickListener {
            // Request code 102 matches the branch that sends the result as the signature.
            JumpUtils.startEditContent(activity,
                    SPUtils.getInstance().userData.signature, "签名", 102)
        }
        ll_sex.setOnClickListener {
            showSex()
        }
        ll_birthday.setOnClickListener {
            birthdayDialog.show(supportFragmentManager, "生日")
        }
        ll_area.setOnClickListener {
            // A null area list means provinces were never loaded, so the first tap starts the load
            // chain instead of showing an empty dialog.
            if (addressDialog.getAreas() == null) {
                showProgress()
                mPresenter.getProvince()
            } else {
                addressDialog.show()
            }
        }
        ll_type.setOnClickListener {
            // A blank type id string is passed as an empty string rather than the cached value.
            JumpUtils.startUserType(activity, if (StringUtils.isBlank((SPUtils.getInstance().userData.opera_type_ids))) {
                ""
            } else {
                SPUtils.getInstance().userData.opera_type_ids
            })
        }
        // Created after the click listeners are registered, but before any of them can run.
        addressDialog = AddressDialog(this)
        addressDialog.setOnClickListener(View.OnClickListener {
            addressDialog.dismiss()
            showProgress()
            // Confirming indexes the nested lists with the three selected positions, so the
            // selected province, city and area levels must all be loaded.
            mPresenter.updateArea(addressDialog.getAreas()[addressDialog.getProvincePosition()].city[addressDialog.getCityPosition()]
                    .city[addressDialog.getAreaPosition()].id)
        })
        addressDialog.setOnAreaListener(object : OnAreaListener {
            // Type 0 means the province changed and its cities are needed; type 1 means the city
            // changed and its areas are needed; other types are ignored.
            override fun change(areaId: String?, type: Int) {
                when (type) {
                    0 -> mPresenter.getCity(areaId!!)
                    1 -> mPresenter.getArea(areaId!!)
                }
            }

        })
    }

    override fun initPresenter() {
        mPresenter = UserMessagePresenter(this)
    }

    override fun onSuccess(userBean: UserBean) {
        dismiss()
        // The cached profile supplies the starting values for the nickname, signature and type
        // screens.
        SPUtils.getInstance().setUserData(userBean)
        ImageUtils.loadCircle(img_header, userBean.headimg_url, this)
        tv_nickname.text = userBean.nickname
        // Sex codes 0, 1 and 2 map to unknown, male and female; any other value leaves the
        // previous text.
        when (userBean.sex) {
            0 -> tv_sex.text = "未知"
            1 -> tv_sex.text = "男"
            2 -> tv_sex.text = "女"
        }
        tv_des.text = userBean.signature
        tv_birthday.text = userBean.birthday
        tv_area.text = userBean.area_name
        tv_clips.text = userBean.opera_type_names
    }

    /**
     * Type 0 is provinces, 1 is the cities of the province with the given id, and 2 is the areas
     * of the city with the given id.
     */
    override fun onSuccess(result: List<AreaBean>, type: Int, id: String) {
        when (type) {
            0 -> {
                addressDialog.setData(result)
                // During the first load, the first province's cities are fetched next, so the
                // dialog opens with a full default selection.
                mPresenter.getCity(result[0].id)
            }
            1 -> {
                // The cities attach to the matching province; if no id matches, the result is
                // dropped.
                for (index in addressDialog.getAreas().indices) {
                    if (addressDialog.getAreas()[index].id == id) {
                        addressDialog.getAreas()[index].city = result
                        break
                    }
                }
                // After the first load, a city result only redraws the city column; before it, the
                // chain continues to the first city's areas.
                if (isLoad) {
                    addressDialog.refreshCity()
                } else {
                    mPresenter.getArea(result[0].id)
                }
            }
            2 -> {
                // Only cities of the currently selected province are searched for the id.
                for (cityIndex in addressDialog.getAreas()[addressDialog.getProvincePosition()].city.indices) {
                    if (addressDialog.getAreas()[addressDialog.getProvincePosition()].city[cityIndex]
                            .id == id) {
                        addressDialog.getAreas()[addressDialog.getProvincePosition()].city[cityIndex]
                                .city = result
                        break
                    }
                }
                // The first area result ends the initial chain: mark it loaded, hide progress and
                // open the dialog.
                if (!isLoad) {
                    isLoad = true
                    dismiss()
                    addressDialog.show()
                } else {
                    addressDialog.refreshArea()
                }
            }
        }

    }

    override fun onSuccess() {
        // Every update result reloads the full profile rather than patching single views.
        mPresenter.getUserMessage()
    }

    override fun onFailed(code: Int, msg: String?) {
        dismiss()
        showToast(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed returns are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            101 -> {
                showProgress()
                mPresenter.updateName(data?.getStringExtra("jumpData"))
            }
            102 -> {
                showProgress()
                mPresenter.updateSignature(data?.getStringExtra("jumpData"))
            }
            // Code 100 sends no update and only reloads the profile.
            100 -> mPresenter.getUserMessage()
            103 -> {
                showProgress()
                mPresenter.updateTypes(data?.getStringExtra("jumpData"))
            }
            else -> {
            }
        }
    }

    private fun showSex() {
        val dialog = NormalListDialog(activity, arrayOf("男", "女"))
        dialog.title("性别选择")
                .isTitleShow(false)
                .titleBgColor(getMColor(R.color.btn_red))
                .dividerColor(getMColor(R.color.btn_red))
                .show()
        dialog.setOnOperItemClickL { parent, view, position, id ->
            dialog.dismiss()
            showProgress()
            // List index 0 becomes "1" and index 1 becomes "2", matching the sex codes shown in
            // onSuccess.
            mPresenter.updateSex("${position + 1}")
        }
    }
}
