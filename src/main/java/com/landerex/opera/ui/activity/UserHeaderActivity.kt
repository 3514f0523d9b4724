/*
 * Lets the user choose a new avatar image and upload it as their profile picture. The current
 * avatar comes from stored user data; tapping it opens the picture selector, whose result arrives
 * in onActivityResult and fills imageList. Tapping change uploads the first chosen file to OSS
 * under a date-stamped key, and on success asks the presenter to update the user info with the
 * file's URL. The presenter then ends the flow through onSuccess or onFailed.
 */
package com.landerex.opera.ui.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.landerex.opera.R
import com.landerex.opera.app.App
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.ui.presenter.UserHeaderPresenter
import com.landerex.opera.ui.view.UserHeaderView
import com.landerex.opera.utils.FileUtils
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.SPUtils
import com.landerex.opera.utils.TimeUtils

class UserHeaderActivity : BaseActivity<UserHeaderPresenter>(), UserHeaderView {

    /**
     * Replaced wholesale by each selector result; only the first entry is ever uploaded.
     */
    private var imageList = ArrayList<LocalMedia>()

    override fun init() {
        ImageUtils.loadImage(findViewById<ImageView>(R.id.img_content), SPUtils.getInstance().getUserData().headimg_url, this)
    }

    override fun initUI() {
        initToolbar()
        findViewById<ImageView>(R.id.img_content).setOnClickListener {
            ImageUtils.startImageSelect(getActivity())
        }
        findViewById<TextView>(R.id.tv_change).setOnClickListener {
            // Empty means nothing has been picked yet, so the upload is skipped and a prompt is
            // shown instead.
            if (imageList.size == 0) {
                showToast("请选择新的头像")
                return@setOnClickListener
            }
            // The progress shown here is hidden by onFailed, by the upload failure branch, or ends
            // when onSuccess closes the screen.
            showProgress()
            uploadFile(imageList[0].path)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_header
    }

    override fun initPresenter() {
        mPresenter = UserHeaderPresenter(this)
    }

    /**
     * Reached through the presenter after updateInfo; setting RESULT_OK before close tells the
     * calling screen the avatar changed.
     */
    override fun onSuccess() {
        setResult(RESULT_OK)
        showToast("修改成功")
        close()
    }

    override fun onFailed(code: Int, message: String?) {
        dismiss()
        showToast(message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled selection leaves the earlier imageList untouched.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // request code of the picture selector
                PictureConfig.CHOOSE_REQUEST -> {
                    imageList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                }
            }
        }
    }

    /**
     * Handle returned by asyncPutObject for the current upload.
     */
    private var task: OSSAsyncTask<PutObjectResult>? = null

    private fun uploadFile(filePath: String) {
        // The key is uploads/, then today's date as yyyyMMdd, then whatever FileUtils.getFilePath
        // returns for the local path.
        val objectName =
            "uploads/${TimeUtils.getTime(System.currentTimeMillis(), "yyyyMMdd")}/${FileUtils.getFilePath(
                filePath
            )}"
        val put = PutObjectRequest("opera-new", objectName, filePath)
        var total = 0
        put.progressCallback = object : OSSProgressCallback<PutObjectRequest> {
            override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long) {
                runOnUiThread { }
                if (total == 0) {
                    total = totalSize.toInt()
                }
            }
        }
        val oss = App.getInstance().oss
        // Both completion branches post their work with runOnUiThread, so presenter calls and
        // toasts run on the main thread.
        task = oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                runOnUiThread {
                    // The stored URL is the fixed host followed by the same objectName that was
                    // uploaded.
                    mPresenter.updateInfo("https://oss-bucket.example/${objectName}")
                }
            }

            override fun onFailure(
                request: PutObjectRequest,
                clientException: ClientException?,
                serviceException: ServiceException?
            ) {
                runOnUiThread {
                    // On upload failure the presenter is never called, so the progress is
                    // dismissed here.
                    dismiss()
                    showToast("上传失败")
                }
            }
        })
    }
}
