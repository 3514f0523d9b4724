/*
 * Lets the user pick up to three opera types from a list loaded by the presenter, and returns the
 * picks to the caller as comma-separated ids. Startup, the error-retry action and pull-to-refresh
 * all call getOperaType; each success swaps in the new list, re-marks the incoming ids and builds
 * a fresh adapter. The item click handler flips isSelect on the shared data list and keeps
 * selectCount in step. The save button walks that same list to build the result string.
 */
package com.landerex.opera.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.TypeAdapter
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.bean.TypeBean
import com.landerex.opera.ui.presenter.UserTypePresenter
import com.landerex.opera.ui.view.UserTypeView
import com.landerex.opera.utils.StringUtils
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.activity_user_type.*

class UserTypeActivity : BaseActivity<UserTypePresenter>(), UserTypeView {

    private lateinit var typeAdapter: TypeAdapter
    private lateinit var data: List<TypeBean>
    // Incoming comma-separated ids, such as "2,5"; they are read only in onSuccess to preselect
    // items.
    private var ids = ""
    // Counts the items in data marked isSelect; the click handler caps it at 3, and save refuses
    // when it is 0.
    private var selectCount = 0

    override fun getLayoutId(): Int = R.layout.activity_user_type

    override fun initPresenter() {
        mPresenter = UserTypePresenter(this)

    }

    override fun init() {
        if (intent.hasExtra("jumpData")) {
            // The field keeps the caller's earlier selection, so every later load, refreshes
            // included, marks the same ids again.
            ids = intent.getStringExtra("jumpData")
        }
        mPresenter.getOperaType()
    }

    override fun initUI() {

        initToolbar()

        sl_content.setOnErrorClickListener(object : StatusLayout.OnErrorClickListener{
            override fun onErrorClick() {
                mPresenter.getOperaType()
            }
        })
        sv_content.header = DefaultHeader(activity)
        // Only refresh sends a request; the load-more callback is left empty.
        sv_content.setListener(object : SpringView.OnFreshListener{
            override fun onRefresh() {
                mPresenter.getOperaType()
            }

            override fun onLoadmore() {
            }

        })
        rl_right.visibility= View.VISIBLE
        tv_right.visibility= View.VISIBLE
        tv_right.text="保存"
        rl_right.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (selectCount == 0){
                    showToast("请选择剧种")
                    return
                }
                val intent = Intent()
                // This local shadows the field, so the result comes only from the current isSelect
                // flags, not from the incoming ids.
                var ids = ""
                for (item in data){
                    if (item.isSelect){
                        ids += item.id.toString() + ","
                    }
                }
                // Drops the trailing comma, turning "2,5," into "2,5"; the zero check above means
                // at least one id was appended.
                ids = ids.substring(0,ids.length - 1)
                // Uses the same "jumpData" key as the input, so the caller can pass the result
                // straight back in next time.
                intent.putExtra("jumpData",ids)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }

        })

    }

    override fun onSuccess(result: List<TypeBean>) {

        sv_content.onFinishFreshAndLoad()
        sl_content.setLoadingState(StatusLayout.STATE_CONTENT)

        this.data = result

        // Each incoming id is compared as text with item.id.toString(), so "5" matches id 5; ids
        // that match no item are ignored.
        if (!StringUtils.isBlank(ids)){
            for (id in ids.split(",")){
                for (i in 0 until data.size){
                    if (data[i].id.toString() == id){
                        data[i].isSelect = true
                    }
                }
            }
            // The starting count is the items the incoming ids selected (an id not in the list or
            // given twice counts once at most), so the three-item cap in the click handler
            // includes preselected entries.
            selectCount = data.count { it.isSelect }
        } else {
            selectCount = 0
        }

        // Each load creates a new adapter and click listener over the new list, replacing the
        // earlier ones.
        typeAdapter = TypeAdapter(this.data)
        typeAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun onItemClick(v: View?, position: Int) {

                // Deselecting is always allowed; with three already selected, tapping a fourth
                // item only shows the toast. Example: count 3, tap a selected item, count becomes
                // 2, and a new item can then be picked.
                if (data[position].isSelect){
                    data[position].isSelect = false
                    selectCount--
                } else if (selectCount >= 3) {
                    showToast("最多只能选3个")
                } else {
                    data[position].isSelect = true
                    selectCount++
                }
                typeAdapter.notifyDataSetChanged()

            }

        })
        rv_content.adapter = typeAdapter

    }

    override fun onFailed(code: Int, message: String?) {

        sv_content.onFinishFreshAndLoad()
        sl_content.setLoadingState(StatusLayout.STATE_ERROR)

    }

}
