/*
 * Shows a text description that arrives as a fragment argument, with a fixed placeholder text when
 * the description is blank. newInstance stores the text under "jumpData". init reads it back
 * through a non-null assertion on arguments, so the fragment needs to be created through
 * newInstance.
 */
package com.landerex.opera.ui.fragment

import android.os.Bundle
import com.landerex.opera.R
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.ui.presenter.DefaultPresenter
import com.landerex.opera.utils.StringUtils
import kotlinx.android.synthetic.main.fragment_des.*

class DesFragment : BaseFragment<DefaultPresenter>() {

    private lateinit var description: String

    override fun init() {

        description = arguments!!.getString("jumpData")
        // StringUtils.isBlank decides when the placeholder replaces the description.
        tv_des.text = if (StringUtils.isBlank(description)) "暂无简介" else description
    }

    override fun initPresenter() {
    }

    override fun initUI() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_des
    }

    companion object {

        fun newInstance(description: String): DesFragment {
            val fragment = DesFragment()
            val bundle = Bundle()
            bundle.putString("jumpData", description)
            fragment.arguments = bundle
            return fragment
        }
    }
}
