/*
 * Shows the launch screen and asks the presenter for the latest version, then either moves on to
 * the main screen after a delay or shows a version dialog. A version_no above the installed
 * version code opens the dialog. Any other result, or a failed request, calls delay(1, 2000),
 * which leads to delayAction opening the main screen and closing this one. Tapping update asks for
 * runtime permissions, downloads the APK through FileDownloader and installs it when the download
 * completes. versionDialog must be built by initUI before onSuccess reads it, because a lateinit
 * read before assignment throws.
 */
package com.landerex.opera.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.valvodor.homeland.utils.JumpUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.landerex.opera.R
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.bean.VersionBean
import com.landerex.opera.ui.presenter.SplashPresenter
import com.landerex.opera.ui.view.SplashView
import com.landerex.opera.utils.CommonUtils
import com.landerex.opera.utils.CustomNotification
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.widget.VersionDialog
import com.yanzhenjie.permission.AndPermission
import java.io.File

/**
 * Activity: 启动屏
 *
 */
class SplashActivity : BaseActivity<SplashPresenter>(), SplashView{

    /**
     * Set only in onSuccess. The update button can read it because the dialog is shown only after
     * this assignment.
     */
    lateinit var versionBean : VersionBean
    lateinit var versionDialog: VersionDialog
    private var notification: CustomNotification? = null

    /**
     * The version request is sent before push setup. Leaving this screen is started by the version
     * callbacks, the dialog or a download error.
     */
    override fun init() {
        mPresenter.getVersion()
        notification = CustomNotification(this)
        startPush()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initUI() {
        versionDialog = VersionDialog(this)
        // Back key and outside touches cannot close the dialog, so the only ways out are the close
        // icon or the update button.
        versionDialog.setCancelable(false)
        versionDialog.setCanceledOnTouchOutside(false)
        versionDialog.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                when(v!!.id){
                    R.id.img_close->{
                        versionDialog.dismiss()
                        // Closing the dialog skips the update and goes straight to the main screen
                        // without the 2 s wait.
                        delayAction(1)
                    }
                    R.id.tv_update->{
                        // The three permissions are requested together. If they are denied, only a
                        // toast is shown and the dialog stays open for another try.
                        AndPermission.with(this@SplashActivity)
                                .runtime()
                                .permission(
                                        "android.permission.WRITE_EXTERNAL_STORAGE",
                                        "android.permission.CAMERA",
                                        "android.permission.RECORD_AUDIO"
                                ) .onGranted { permissions ->
                                    // 权限通过
                                    showToast("开始下载")
                                    val downloadUrl = versionBean.download_url
                                    downloadApk(downloadUrl)
                                    val tvUpdate = versionDialog.findViewById<TextView>(R.id.tv_update)
                                    // Hiding the button keeps a second tap from starting another
                                    // download while the first one runs.
                                    tvUpdate.visibility= View.GONE
                                }
                                .onDenied { permissions ->
                                    // 权限拒绝
                                    showToast("需要相关权限")
                                }
                                .start()
                    }
                }
            }
        })
    }

    override fun initPresenter() {
        mPresenter = SplashPresenter(this)
    }

    override fun onSuccess(result: VersionBean) {
        versionBean = result
        // Example: a server version_no of 12 against installed code 11 opens the dialog, while 11
        // against 11 falls through to the delayed jump.
        if (versionBean.version_no>(CommonUtils.getVersionCode(getActivity()))){   //有新版本
            // Called with code 1, the same code that delay and delayAction use, before the dialog
            // takes over the screen.
            removeDelay(1)
            versionDialog.show()
            // An is_update of 1 hides the close icon, leaving update as the only action. Any other
            // value shows the icon.
            if (versionBean.is_update==1){   //是否强制更新
                val imgClose = versionDialog.findViewById<ImageView>(R.id.img_close)
                imgClose.visibility= View.GONE
            }else{
                val imgClose = versionDialog.findViewById<ImageView>(R.id.img_close)
                imgClose.visibility= View.VISIBLE
            }
        }else{
            delay(1,2000)  //延时跳转
        }
    }

    override fun onFailed(code: Int, message: String?) {
        // A failed version check is handled like an up-to-date app, so the user still reaches the
        // main screen.
        delay(1,2000)  //延时跳转
    }

    /**
     * Ignores what. Every delayed call opens the main screen and finishes this activity.
     */
    override fun delayAction(what: Int) {
        JumpUtils.startMain(this)
        close()
    }

    /*
   download apk and install
   */
    fun downloadApk(apkUrl: String) {
        // The file name includes the current time in milliseconds, so each download gets its own
        // file in the external cache path. An existing file is deleted only if it has the same
        // name.
        val path = CommonUtils.getExternalCachePath() + System.currentTimeMillis() + ".apk"
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }

        FileDownloader.getImpl().create(apkUrl)
                .setPath(path)
                .setListener(object : FileDownloadListener() {
                    override fun blockComplete(task: BaseDownloadTask?) {}
                    override fun retry(task: BaseDownloadTask?, ex: Throwable?, retryingTimes: Int, soFarBytes: Int) {}
                    override fun connected(task: BaseDownloadTask?, etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {}
                    override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}
                    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}
                    override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}
                    // On completion the file at path is passed to CommonUtils.install.
                    override fun completed(task: BaseDownloadTask) {
                        dismiss()
                        CommonUtils.install(getActivity(), path)
                    }

                    override fun error(task: BaseDownloadTask, e: Throwable) {

                        // On failure the update is dropped and the user continues to the main
                        // screen, even when is_update required the update.
                        showToast("下载失败")
                        JumpUtils.startMain(getActivity())
                        close()
                    }

                    override fun warn(task: BaseDownloadTask) {}
                }).start()
    }

    private fun startPush() {
        // The device is reported through the presenter only for a logged-in user.
        if (SPUtils.getInstance().isLogin) {
            mPresenter.updateDevice()
        }
        // Both callbacks are empty, so the result of turning on the push channel never affects
        // this screen.
        PushServiceFactory.getCloudPushService().turnOnPushChannel(object : CommonCallback {
            override fun onSuccess(s: String?) {
            }

            override fun onFailed(s: String?, s1: String?) {
            }
        }
        )
    }

}
