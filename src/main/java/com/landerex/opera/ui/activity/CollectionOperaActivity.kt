/*
 * Shows the user's collected operas as a paged, pull-to-refresh list that can switch into an edit
 * mode for selecting and removing entries. The presenter loads pages through getOperaCollection
 * and reports back through the two onSuccess overloads and onFailed. The page counter starts at 1,
 * and each list success advances it, so the next load-more asks for the following page. A
 * first-page result replaces the data list and builds a fresh adapter, while later pages are
 * appended. Removal goes through collectionRemove, whose success reloads from page 1.
 */
package com.landerex.opera.ui.activity

import android.view.View
import com.valvodor.homeland.utils.JumpUtils
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.CollectionOperaAdapter
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.bean.CollectionOperaBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.ui.presenter.CollectionOperaPresenter
import com.landerex.opera.ui.view.CollectionOperaView
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.activity_collection_opera.*

class CollectionOperaActivity : BaseActivity<CollectionOperaPresenter>(), CollectionOperaView {

    //页面值
    private var page = 1
    //是否全选
    private var isAll = false
    //数据源
    private var data: ArrayList<CollectionOperaBean>? = null
    //列表适配器
    private lateinit var operaAdapter: CollectionOperaAdapter

    override fun getLayoutId(): Int = R.layout.activity_collection_opera

    override fun init() {
        // The first load always asks for page 1, since page has not been advanced yet.
        mPresenter.getOperaCollection(page)
    }

    override fun initUI() {
        initToolbar()
        // Retrying from the error layout resets paging so the list is rebuilt from scratch.
        sl_content.setOnErrorClickListener {
            page = 1
            mPresenter.getOperaCollection(page)
        }
        //初始化刷新加载
        sv_content.header = DefaultHeader(getActivity())
        sv_content.footer = DefaultFooter(getActivity())
        sv_content.setListener(object : SpringView.OnFreshListener{
            override fun onLoadmore() {
                // Load-more sends the current page unchanged, because the previous onSuccess
                // already advanced it past the last loaded page.
                mPresenter.getOperaCollection(page)
            }

            override fun onRefresh() {
                page = 1
                mPresenter.getOperaCollection(page)
            }
        })
        //设置右边编辑
        rl_right.visibility = View.VISIBLE
        tv_right.visibility = View.VISIBLE
        tv_right.text = "编辑"
        rl_right.setOnClickListener {
            // Ignored until a first-page result arrives, because only that path assigns data and
            // the lateinit adapter.
            if (data == null) return@setOnClickListener
            // The button label doubles as the edit-mode flag: "编辑" means the list is not currently
            // in edit mode.
            if ("编辑" == tv_right.text) {
                tv_right.text = "完成"
                operaAdapter.isEdit = true
                operaAdapter.notifyDataSetChanged()
                ll_bottom.visibility = View.VISIBLE
            } else {
                tv_right.text = "编辑"
                operaAdapter.isEdit = false
                operaAdapter.notifyDataSetChanged()
                ll_bottom.visibility = View.GONE
            }
        }
        //全选按钮
        btn_all.setOnClickListener {
            // Flips the select-all state and copies it onto every loaded item, not just the
            // visible ones.
            isAll = !isAll
            if (isAll) {
                btn_all.text = "取消全选"
                for (i in 0 until data!!.size) {
                    data!![i].isSelect = true
                }
            } else {
                btn_all.text = "全选"
                for (i in 0 until data!!.size) {
                    data!![i].isSelect = false
                }
            }
            operaAdapter.notifyDataSetChanged()
        }
        //删除按钮
        btn_delete.setOnClickListener {
            // For example, selected ids 3 and 7 build "3,7,", and the trailing comma is cut below
            // to send "3,7".
            var idList = ""
            var isChoose = false
            for (i in 0 until data!!.size) {
                if (data!![i].isSelect) {
                    isChoose = true
                    idList += data!![i].collection_id + ","
                }
            }
            if (!isChoose) {
                showToast("请选择取消收藏的内容")
                return@setOnClickListener
            }
            idList = idList.substring(0, idList.length - 1)
            // The loading indicator is closed either by the removal success callback or by
            // onFailed with a nonzero code.
            showLoading()
            mPresenter.collectionRemove(idList)
        }
    }

    override fun initPresenter() {
        mPresenter = CollectionOperaPresenter(this)
    }

    override fun onSuccess(result: List<CollectionOperaBean>) {
        //关闭刷新加载
        sv_content.onFinishFreshAndLoad()
        //判断是否为空
        sv_content.isEnableFooter = !result.isEmpty()
        if (page == 1) {
            // Page 1 replaces both the list and the adapter, which is why edit mode and select-all
            // are reset below.
            data = result as ArrayList<CollectionOperaBean>
            operaAdapter = CollectionOperaAdapter(data!!)
            operaAdapter.setOnItemClickListener { _, position ->
                if (operaAdapter.isEdit) {
                    data!![position].isSelect = !data!![position].isSelect
                    // Select-all is recomputed after each toggle and stays true only if every item
                    // is selected.
                    isAll = true
                    for (operaBean in data!!) {
                        if (!operaBean.isSelect) {
                            isAll = false
                        }
                    }
                    if (isAll) {
                        btn_all.setText("取消全选")
                    } else {
                        btn_all.setText("全选")
                    }
                    operaAdapter.notifyDataSetChanged()
                } else {
                    JumpUtils.startVideoDetails(getActivity(), data!![position].opera_id)
                }
            }
            if (result.isEmpty()) {
                sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
                operaAdapter.isEdit = false
                tv_right.text = "编辑"
            } else {
                isAll = false
                btn_all.setText("全选")
                sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
                tv_right.text = "编辑"
                operaAdapter.isEdit = false
                ll_bottom.visibility = View.GONE
            }
            rv_content.adapter = operaAdapter
        } else {
            // Appended items arrive unselected, so a non-empty extra page clears the select-all
            // state.
            if (!result.isEmpty()) {
                isAll = false
                btn_all.setText("全选")
            }
            sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
            data?.addAll(result)
            operaAdapter.notifyDataSetChanged()
        }
        // Runs after every list success, including an empty page.
        page++
    }

    override fun onSuccess(result: ResultBean<*>) {
        dismiss()
        page = 1
        mPresenter.getOperaCollection(page)
    }

    override fun onFailed(code: Int, message: String?) {
        // Code 0 is handled as a list-load failure that shows the error layout; any other code
        // closes the loading indicator and shows the message.
        if (code == 0) {
            //关闭刷新加载
            sv_content.onFinishFreshAndLoad()
            sl_content.setLoadingState(StatusLayout.STATE_ERROR)
        } else {
            dismiss()
            showToast(message)
        }
    }


}
