/*
 * Shows a paged list of a user's fans, fetched by FansPresenter and delivered back through the
 * FansView callbacks. The shared page counter ties these together: pull-to-refresh and the
 * error-retry click reset it to 1, load-more raises it, and the list callback uses it to decide
 * whether to rebuild the list or append to it. Tapping the follow button sends a follow request,
 * or opens login when the user is signed out. A successful follow reloads the list from page 1.
 */
package com.landerex.opera.ui.activity

import android.view.View
import com.valvodor.homeland.utils.JumpUtils
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.FansAdapter
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.ui.presenter.FansPresenter
import com.landerex.opera.ui.view.FansView
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.StringUtils
import com.landerex.widget.IRecyclerView
import com.landerex.widget.StatusLayout

/**
 * @describe 粉丝
 */
class FansActivity : BaseActivity<FansPresenter>(),FansView {

    /**
     * One-based page of the last list request, read by the list callback to choose rebuild or
     * append and by onFailed to undo a failed load-more.
     */
    private var page = 1
    private lateinit var data: ArrayList<FriendBean>
    private lateinit var fansAdapter: FansAdapter
    private lateinit var userId : String
    private var title:String = ""

    override fun init() {
        userId = intent.getStringExtra("jumpData")
        // A non-blank jump_title gives a title naming that user; otherwise the screen is titled as
        // the signed-in user's own fans.
        title = intent.getStringExtra("jump_title")
        if(!StringUtils.isBlank(title)){
            tvTitle.text = title + "的粉丝"
        }else{
            tvTitle.text = "我的粉丝"
        }
        mPresenter.getFans(page,userId)
    }

    override fun initUI() {
        initToolbar()
        findViewById<StatusLayout>(R.id.sl_content).setOnErrorClickListener {
            page = 1
            mPresenter.getFans(page,userId)
        }

        findViewById<SpringView>(R.id.sv_content).setHeader(DefaultHeader(getActivity()))
        findViewById<SpringView>(R.id.sv_content).setFooter(DefaultFooter(getActivity()))
        findViewById<SpringView>(R.id.sv_content).setListener(object : SpringView.OnFreshListener {
            override fun onRefresh() {
                page = 1
                mPresenter.getFans(page,userId)
            }
            override fun onLoadmore() {
                // Raised before the request, so the reply is appended; if it fails, onFailed
                // lowers it again.
                page++
                mPresenter.getFans(page,userId)
            }
        })
    }


    override fun initPresenter() {
        mPresenter = FansPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fans
    }


    override fun onSuccess(result: List<FriendBean>) {
        findViewById<SpringView>(R.id.sv_content).onFinishFreshAndLoad()
        // An empty page turns load-more off, so paging stops at the end; the next non-empty result
        // turns it back on.
        findViewById<SpringView>(R.id.sv_content).setEnableFooter(result.isNotEmpty())
        if (page == 1) {
            // Page 1 replaces the whole list, and a new adapter is built around it.
            data = result as ArrayList<FriendBean>
            if (result.isEmpty()) {
                findViewById<StatusLayout>(R.id.sl_content).setLoadingState(StatusLayout.STATE_EMPTY)
            } else {
                findViewById<StatusLayout>(R.id.sl_content).setLoadingState(StatusLayout.STATE_CONTENT)
            }
            fansAdapter = FansAdapter(data)
            fansAdapter.setOnItemClickListener(object :BaseAdapter.OnItemClickListener{
                override fun onItemClick(view: View, position: Int) {
                    when (view.id) {
                        R.id.tv_follow -> {
                            if(SPUtils.getInstance().isLogin()){
                                showProgress()
                                // The progress shown here is dismissed by whichever of the follow
                                // callbacks arrives.
                                mPresenter.userFollow(data[position].fans_id)
                            }else{
                                JumpUtils.startLogin(getActivity())
                            }
                        }
                        else -> {
                            // Any click other than the follow button opens that fan's user page,
                            // by the same fans_id.
                            JumpUtils.startUserCenter(getActivity(),data[position].fans_id)
                        }
                    }
                }
            })
            findViewById<IRecyclerView>(R.id.rv_content).adapter = fansAdapter
        } else {
            // Later pages grow the list the adapter was given, then the adapter redraws.
            data.addAll(result)
            fansAdapter.notifyDataSetChanged()
        }
    }

    override fun onSuccess(result: ResultBean<*>) {
        dismiss()
        page = 1
        // After a follow succeeds, the list is fetched again from page 1, so the shown follow
        // state comes from the server.
        mPresenter.getFans(page,userId)
    }

    override fun onFailed(code: Int, message: String?) {
        dismiss()
        // The error state only replaces the list when the first page fails (code 0 is the list
        // request); a failed follow or load-more keeps the list, and load-more asks that page again.
        if (code == 0 && page == 1) {
            findViewById<StatusLayout>(R.id.sl_content).setLoadingState(StatusLayout.STATE_ERROR)
        } else {
            if (code == 0) page--
            showToast(message)
        }
        findViewById<SpringView>(R.id.sv_content).onFinishFreshAndLoad()
    }

}
