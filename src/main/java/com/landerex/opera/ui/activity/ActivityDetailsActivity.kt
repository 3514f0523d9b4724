/*
 * Shows one activity's detail page: init reads the id passed in the "jumpData" extra and asks the
 * presenter to load it, and the presenter answers through onSuccess or onFailed. onSuccess stores
 * the loaded bean, fills the counters, title and WebView, and reveals the share button. The share
 * dialog's handler later reads that stored bean and the id to build the link for the chosen
 * platform.
 */
package com.landerex.opera.ui.activity

import android.view.View
import android.webkit.WebView
import android.widget.TextView

import com.landerex.opera.R
import com.landerex.opera.app.App
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.bean.ActivityBean
import com.landerex.opera.ui.presenter.ActivityDetailsPresenter
import com.landerex.opera.ui.view.ActivityDetailsView
import com.landerex.opera.utils.ShareUtils
import com.landerex.opera.widget.ShareDialog
import com.umeng.socialize.bean.SHARE_MEDIA

class ActivityDetailsActivity : BaseActivity<ActivityDetailsPresenter>(),ActivityDetailsView {

    private lateinit var activityId:String
    private lateinit var shareBean:ActivityBean
    private lateinit var shareDialog: ShareDialog

    override fun init() {
        activityId = intent.getStringExtra("jumpData")
        mPresenter.getActivity(activityId)
    }

    override fun initUI() {
        initToolbar()
        // The share button stays hidden until onSuccess has set shareBean, because the dialog
        // handler reads it; onSuccess makes the button visible again.
        rl_right.visibility = View.GONE
        img_right.visibility = View.VISIBLE
        img_right.setImageResource(R.mipmap.share_gray)
        rl_right.setOnClickListener {
            shareDialog.show()
        }
        // The dialog is created after the click listener that shows it is registered, which works
        // because that listener only runs on a later tap.
        shareDialog = ShareDialog(this)
        shareDialog.setOnClickListener {
            shareDialog.dismiss()
            // Every branch shares the same title, subtitle and link; the link is App's share
            // address for key 6 with the activity id added as the ids query parameter. Only the
            // target platform differs, and any other view id just dismisses the dialog.
            when (it.id) {
                R.id.tv_wechat -> {
                    ShareUtils.share(getActivity(),shareBean.activity_title,shareBean.sub_title,App.getInstance().getShare(6)+"?ids="+activityId,"",SHARE_MEDIA.WEIXIN)
                }
                R.id.tv_circle -> {
                    ShareUtils.share(getActivity(),shareBean.activity_title,shareBean.sub_title,App.getInstance().getShare(6)+"?ids="+activityId,"",SHARE_MEDIA.WEIXIN_CIRCLE)
                }
                R.id.tv_qq -> {
                    ShareUtils.share(getActivity(),shareBean.activity_title,shareBean.sub_title,App.getInstance().getShare(6)+"?ids="+activityId,"",SHARE_MEDIA.QQ)
                }
                R.id.tv_qqzone -> {
                    ShareUtils.share(getActivity(),shareBean.activity_title,shareBean.sub_title,App.getInstance().getShare(6)+"?ids="+activityId,"",SHARE_MEDIA.QZONE)
                }

            }
        }
    }

    override fun initPresenter() {
        mPresenter = ActivityDetailsPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_activity_details
    }

    override fun onSuccess(result: ActivityBean) {
        shareBean = result
        rl_right.visibility = View.VISIBLE
        tvTitle.text = ""

        // Counts above 999 are capped in the label: 1000 shows as "999+", while 999 shows as it
        // is.
        findViewById<TextView>(R.id.tv_comment).text = if (result.comments <= 999) result.comments.toString() else "999+"
        findViewById<TextView>(R.id.tv_title).text = result.activity_title
        findViewById<TextView>(R.id.tv_views).text = "${result.views} 人看过"
        findViewById<WebView>(R.id.wv_content).loadDataWithBaseURL(null,getHtmlData(result.description),"text/html", "utf-8", null);
    }

    /**
     * Wraps an HTML fragment in a full page whose viewport matches the device width and whose
     * images shrink to at most the page width, so wide pictures fit the screen.
     */
    private fun getHtmlData(bodyHTML:String):String{

        val head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto!important;}</style></head>"
        return "<html>${head}<body>${bodyHTML}</body></html>"
    }

    /**
     * Only a toast is shown here; the page stays open, and the share button stays hidden.
     */
    override fun onFailed(code: Int, message: String?) {
        showToast(message)
    }
}
