/*
 * Lists users page by page through FFriendFindPresenter and lets the user follow someone from the
 * list. The first load, a refresh, a load-more and an error retry call findUserList with the page
 * counter and the latitude and longitude fields, which are never assigned here and so stay null.
 * List results return through onSuccess(List) and follow results through onSuccess(ResultBean). A
 * follow tap saves its row in clickPosition before sending the request, and the follow callback
 * removes that row. onFailed separates the two kinds of failure by code.
 */
package com.landerex.opera.ui.fragment

import android.content.Context
import android.view.View
import com.valvodor.homeland.utils.JumpUtils
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.FriendFindAdapter
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.app.BaseFragment
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.ui.presenter.FFriendFindPresenter
import com.landerex.opera.ui.view.FFriendFindView
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.fragment_friend_find.*

class FriendFindFragment : BaseFragment<FFriendFindPresenter>(), FFriendFindView {

    private var longitude: String? = null
    private var latitude: String? = null
    private var page = 1
    private lateinit var friendAdapter: FriendFindAdapter
    private lateinit var data: ArrayList<FriendBean>
    // Stays -1 until a follow button is tapped; onSuccess(ResultBean) then uses it as an index
    // into data.
    private var clickPosition = -1

    override fun initUI() {

        // Returning false leaves the editor action unconsumed, so the default handling still runs.
        et_content.setOnEditorActionListener { _, _, _ -> false }

        sl_content.setOnErrorClickListener {
            // Unlike a load-more, the error tap starts again from page 1.
            page = 1
            mPresenter.findUserList(page, latitude, longitude)
        }

        sv_content.header = DefaultHeader(activity)

        sv_content.footer = DefaultFooter(activity)


        sv_content.setListener(object : SpringView.OnFreshListener {

            override fun onRefresh() {

                page = 1
                mPresenter.findUserList(page, latitude, longitude)
            }

            override fun onLoadmore() {

                mPresenter.findUserList(page, latitude, longitude)
            }

        })
    }

    override fun init() {

        mPresenter.findUserList(page, latitude, longitude)
    }

    override fun initPresenter() {

        mPresenter = FFriendFindPresenter(this)
    }

    override fun onSuccess(result: List<FriendBean>) {

        sv_content.onFinishFreshAndLoad()

        // An empty page turns load-more off until a later response brings rows again.
        sv_content.isEnableFooter = result.isNotEmpty()

        if (page == 1) {

            // The adapter and the later appends share this list object, so the result must be an
            // ArrayList at runtime for the cast to succeed.
            data = result as ArrayList<FriendBean>

            if (result.isEmpty()) {

                sl_content.loadingState = StatusLayout.STATE_EMPTY
            } else {

                sl_content.loadingState = StatusLayout.STATE_CONTENT
            }

            friendAdapter = FriendFindAdapter(data)

            // Each refresh builds a new adapter, so the listener is attached again here. The
            // listener reads data only when it is clicked, so it sees rows appended later.
            friendAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {

                override fun onItemClick(view: View, position: Int) {

                    when (view.id) {

                        R.id.tv_follow -> {
                            // Saved before the request so that the asynchronous success callback
                            // knows which row to remove.
                            clickPosition = position
                            showProgress()
                            mPresenter.userFollow(data[position].user_id)
                        }

                        else -> {
                            // Any tap other than the follow button passes the row's user_id to
                            // JumpUtils.startUserCenter.
                            JumpUtils.startUserCenter(activity as Context, data[position].user_id)
                        }
                    }
                }
            })

            rv_content.adapter = friendAdapter
        } else {

            // Unlike the first page, later pages leave the status layout untouched.
            data.addAll(result)
            friendAdapter.notifyDataSetChanged()
        }

        // next load-more request fetches the following page
        page++
    }

    override fun onSuccess(result: ResultBean<*>) {
        dismiss()
        // For example, following row 2 of 5 leaves 4 rows, and the rows after it each move up one
        // place.
        data.removeAt(clickPosition)
        friendAdapter.notifyDataSetChanged()
    }

    override fun onFailed(code: Int, message: String?) {

        when (code) {

            // Code 0 is treated as a failed list load: the error view appears and the animations
            // stop.
            0 -> {
                sl_content.loadingState = StatusLayout.STATE_ERROR
                sv_content.onFinishFreshAndLoad()
            }

            // Code 1 is treated as a failed follow: the progress started by the click is dismissed
            // and the message is shown as a toast. Any other code is ignored.
            1 -> {
                dismiss()
                showToast(message)
            }

            else -> {
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_friend_find
    }
}
