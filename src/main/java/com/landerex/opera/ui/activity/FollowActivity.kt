/*
 * Shows a paged list of the users a given user follows, with a SpringView for pull-to-refresh and
 * load-more and a StatusLayout for the empty and error states. init reads the user id and title
 * from the intent and requests page 1. Every list result arrives in onSuccess(List), which
 * replaces the list on page 1 or appends to it otherwise, then advances page. Tapping the follow
 * button in a row calls userFollow, and its success reloads page 1 so the list shows the change.
 */
package com.landerex.opera.ui.activity


import com.valvodor.homeland.utils.JumpUtils
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.FollowAdapter
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.ui.presenter.FollowPresenter
import com.landerex.opera.ui.view.FollowView
import com.landerex.opera.utils.StringUtils
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.activity_follow.*

class FollowActivity : BaseActivity<FollowPresenter>(), FollowView {

    // Next page to request. It is reset to 1 before any full reload and incremented after every
    // successful list load, so after page 1 loads it holds 2.
    private var page = 1
    private lateinit var userId: String
    private var title = ""

    private lateinit var data: ArrayList<FriendBean>
    private lateinit var followAdapter: FollowAdapter

    override fun init() {
        userId = intent.getStringExtra("jumpData")
        title = intent.getStringExtra("jump_title")

        if (!StringUtils.isBlank(title)) {
            tvTitle.text = "${title}的关注"
        } else {
            tvTitle.text = "我的关注"
        }

        mPresenter.getFollows(page, userId)
    }

    override fun initUI() {
        initToolbar()

        // Retrying from the error view starts over from the first page.
        sl_content.setOnErrorClickListener {
            page = 1
            mPresenter.getFollows(page, userId)
        }

        sv_content.header = DefaultHeader(activity)
        sv_content.footer = DefaultFooter(activity)

        sv_content.setListener(object : SpringView.OnFreshListener {
            override fun onRefresh() {
                page = 1
                mPresenter.getFollows(page, userId)
            }

            // No increment here, because page already points one past the last loaded page.
            override fun onLoadmore() {
                mPresenter.getFollows(page, userId)
            }
        })
    }

    override fun initPresenter() {
        mPresenter = FollowPresenter(this)
    }

    override fun onSuccess(result: List<FriendBean>) {
        sv_content.onFinishFreshAndLoad()
        // An empty page turns off the footer, so load-more stops asking for further pages once the
        // end is reached.
        sv_content.setEnableFooter(!result.isEmpty())

        if (page == 1) {
            // A new adapter and click listener are built on every first-page load, so row clicks
            // index the current data list.
            data = result as ArrayList<FriendBean>
            // 3: empty state, 4: content shown
            if (result.isEmpty()) {
                sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
            } else {
                sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
            }
            followAdapter = FollowAdapter(data)
            followAdapter.setOnItemClickListener { view, i ->
                when (view.id) {
                    R.id.tv_follow -> {
                        showProgress()
                        mPresenter.userFollow(data[i].user_id)
                    }
                    else -> {
                        JumpUtils.startUserCenter(activity, data[i].user_id)
                    }
                }
            }
            rv_content.adapter = followAdapter
        } else {
            data.addAll(result)
            followAdapter.notifyDataSetChanged()
        }
        // the next load-more request asks for the following page
        page++
    }

    override fun onSuccess(result: ResultBean<*>) {
        dismiss()
        // After a follow action the whole list is reloaded from page 1, which drops any pages
        // loaded beyond it.
        page = 1
        mPresenter.getFollows(page, userId)
    }

    override fun onFailed(code: Int, message: String?) {
        dismiss()
        // 2: error state, only when the first page fails (code 0 is the list request); a failed
        // follow or load-more keeps the list and shows the message.
        if (code == 0 && page == 1) {
            sl_content.setLoadingState(StatusLayout.STATE_ERROR)
        } else {
            showToast(message)
        }

        sv_content.onFinishFreshAndLoad()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_follow
    }
}
