/*
 * Shows the user's collected albums as a paged, pull-to-refresh list and lets them select entries
 * and remove them from the collection. List loads go through the presenter, which calls back into
 * one onSuccess overload with a page of items. Removals call back into the other overload, which
 * reloads from the first page. The field page is shared by every load path. It is reset to 1 for a
 * fresh list and advanced after each successful load, so load-more always asks for the next unseen
 * page.
 */
package com.landerex.opera.ui.activity

import android.view.View
import com.valvodor.homeland.utils.JumpUtils
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.landerex.opera.R
import com.landerex.opera.adapter.CollectionAlbumAdapter
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.bean.AlbumBean
import com.landerex.opera.bean.CollectionAlbumBean
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.ui.presenter.CollectionAlbumPresenter
import com.landerex.opera.ui.view.CollectionAlbumView
import com.landerex.widget.StatusLayout
import kotlinx.android.synthetic.main.activity_collection_album.*

class CollectionAlbumActivity : BaseActivity<CollectionAlbumPresenter>() , CollectionAlbumView {

    // Next page number to request; becomes 2 after the first successful load.
    private var page=1
    private lateinit var albumAdapter:CollectionAlbumAdapter
    // Set only when page 1 loads, so the edit toggle ignores clicks until a list has arrived.
    private var data:ArrayList<CollectionAlbumBean>?=null
    // Tracks whether every item is selected and drives the select-all button label.
    private var isAll=false

    override fun getLayoutId(): Int {
        return R.layout.activity_collection_album
    }

    override fun init() {
        mPresenter.getAlbumCollection(page)
    }

    override fun initUI() {
        initToolbar()
        rl_right.visibility=View.VISIBLE
        tv_right.visibility=View.VISIBLE
        tv_right.text="编辑"

        // The current text of tv_right doubles as the edit-mode state: it switches between the
        // edit and done labels, the adapter's isEdit flag and the bottom action bar.
        rl_right.setOnClickListener{
            if(data==null)return@setOnClickListener
            if("编辑" == tv_right.text){
                tv_right.text="完成"
                albumAdapter.isEdit=true
                albumAdapter.notifyDataSetChanged()
                ll_bottom.visibility=View.VISIBLE
            }else{
                tv_right.text="编辑"
                albumAdapter.isEdit=false
                albumAdapter.notifyDataSetChanged()
                ll_bottom.visibility=View.GONE
            }
        }


        // Flips isAll, then marks every item selected or unselected to match.
        btn_all.setOnClickListener {
            isAll=!isAll
            if(isAll){
                btn_all.text="取消全选"
                for(i in data!!.indices){
                    data!![i].isSelect=true
                }
            }else{
                btn_all.text="全选"
                for(i in data!!.indices){
                    data!![i].isSelect=false
                }
            }
            albumAdapter.notifyDataSetChanged()
        }
        btn_delete.setOnClickListener {
            // This local flag only records whether at least one item is selected.
            var isAll=false
            var collectionIds=""
            for(i in data!!.indices){
                if(data!![i].isSelect){
                    collectionIds=collectionIds+data!![i].collection_id+","
                    isAll=true
                }
            }

            if(!isAll){
                showToast("请选择取消收藏的内容")
                return@setOnClickListener
            }
            // Strips the trailing comma; for example, ids 3 and 8 give "3,8," and then "3,8".
            collectionIds=collectionIds.substring(0,collectionIds.length-1)

            showProgress()
            mPresenter.collectionRemove(collectionIds)
        }


        //页面错误重新加载
        sl_content.setOnErrorClickListener {
            page=1
            mPresenter.getAlbumCollection(page)
        }

        sv_content.setHeader(DefaultHeader(activity))
        sv_content.setFooter(DefaultFooter(activity))
        sv_content.setListener(object : SpringView.OnFreshListener {
            override fun onRefresh() {
                page=1
                mPresenter.getAlbumCollection(page)
            }
            // Requests the current value of page, which already points past the last loaded page.
            override fun onLoadmore() {
                mPresenter.getAlbumCollection(page)
            }
        })

    }

    override fun initPresenter() {
        mPresenter= CollectionAlbumPresenter(this)
    }


    // Called after a removal succeeds; closes the progress dialog and reloads from page 1 so
    // deleted entries disappear.
    override fun onSuccess(result: ResultBean<*>) {
        dismiss()
        page=1
        mPresenter.getAlbumCollection(page)
    }

    override fun onSuccess(result: List<CollectionAlbumBean>) {
        sv_content.onFinishFreshAndLoad()
        // The footer stays enabled only after a full page of 20. For example, 20 items may mean
        // more exist, while 7 items mark the last page.
        sv_content.setEnableFooter(result.size==20)
        // On page 1 the list and adapter are replaced outright, and edit mode and the bottom bar
        // are reset.
        if(page==1){
            sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
            data= result as ArrayList<CollectionAlbumBean>?
            albumAdapter=CollectionAlbumAdapter(data!!)
            albumAdapter.setOnItemClickListener { view, position ->
                if(albumAdapter.isEdit){
                    // In edit mode a tap toggles that item, then rescans all items so the
                    // select-all label reflects whether every one is now selected.
                    data!![position].isSelect=!data!![position].isSelect
                    isAll=true
                    for (collectionAlbum in data!!){
                        if(!collectionAlbum.isSelect)isAll=false
                    }
                    if(isAll){
                        btn_all.text="取消全选"
                    }else{
                        btn_all.text="全选"
                    }
                    albumAdapter.notifyDataSetChanged()
                }else{//跳转到专辑详情
                    // Outside edit mode, copies the collected album's fields into an AlbumBean to
                    // open its detail screen.
                    val albumBean=AlbumBean()
                    albumBean.id= data!![position].album_id
                    albumBean.album_title=data!![position].album_title
                    albumBean.sub_title=data!![position].sub_title
                    albumBean.cover=data!![position].cover
                    JumpUtils.startAlbumDetails(activity,albumBean)
                }
            }
            if (result.isEmpty()) {
                sl_content.setLoadingState(StatusLayout.STATE_EMPTY)
                albumAdapter.isEdit=false
                tv_right.text="编辑"
            } else {
                isAll=false
                btn_all.text="全选"
                sl_content.setLoadingState(StatusLayout.STATE_CONTENT)
                tv_right.text="编辑"
                albumAdapter.isEdit=false
                ll_bottom.visibility=View.GONE
            }
            rv_content.adapter=albumAdapter
        } else {
            // Newly appended items make the list no longer fully selected, so the select-all state
            // is reset.
            if(!result.isEmpty()){
                isAll=false
                btn_all.text="全选"
            }
            data?.addAll(result)
            albumAdapter.notifyDataSetChanged()
        }
        page++
    }

    override fun onFailed(code: Int, message: String?) {
        // A nonzero code closes the progress dialog and shows the message; code 0 ends the spring
        // animation and switches the page to its error state, whose click reloads page 1.
        if(code!=0){
            dismiss()
            showToast(message)
        }else{
            sv_content.onFinishFreshAndLoad()
            sl_content.setLoadingState(StatusLayout.STATE_ERROR)
        }
    }
}
