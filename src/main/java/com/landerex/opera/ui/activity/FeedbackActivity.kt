/*
 * Collects a feedback text and a list of picked images, then submits both through
 * FeedbackPresenter. Image paths live in data, which the grid adapter shows. On submit, the images
 * are uploaded to OSS one at a time: each upload's callback starts the next, and index and images
 * carry the state between them. After the last upload, the joined object keys are sent with the
 * text. The presenter answers through onSuccess, which closes the screen, or onFailed, which hides
 * the progress.
 */
package com.landerex.opera.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.landerex.opera.R
import com.landerex.opera.adapter.FeedbackAdapter
import com.landerex.opera.app.App
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.app.BaseAdapter
import com.landerex.opera.bean.ResultBean
import com.landerex.opera.ui.presenter.FeedbackPresenter
import com.landerex.opera.ui.view.FeedbackView
import com.landerex.opera.utils.FileUtils
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.utils.TimeUtils
import com.landerex.widget.IRecyclerView
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity<FeedbackPresenter>(), FeedbackView {


    private lateinit var feedbackAdapter: FeedbackAdapter

    // Holds the most recent upload task; each uploadFile call overwrites it.
    private var task: OSSAsyncTask<PutObjectResult>? = null

    // Local image paths, in picking order. The adapter gets this same list, so any change here
    // needs notifyDataSetChanged to show in the grid.
    var data = ArrayList<String>()

    // Comma-joined object keys of the uploads that have succeeded in the current submit, for
    // example "k1,k2".
    var images = ""

    // Position in data of the image whose upload is in flight.
    var index = 0

    override fun init() {


        feedbackAdapter = FeedbackAdapter(data)
        // img_add opens the picker, whose result arrives in onActivityResult. img_delete removes
        // the tapped path and refreshes the "n/5" counter.
        feedbackAdapter.onItemClickListener = object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {

                when (view.id) {

                    R.id.img_add -> {

                        ImageUtils.startImageSelect(this@FeedbackActivity)
                    }

                    R.id.img_delete -> {
                        data.removeAt(position)

                        tv_img_count.text = data.size.toString() + "/5"

                        feedbackAdapter.notifyDataSetChanged()

                    }
                }
            }
        }
        rv_image.adapter = feedbackAdapter


        // Asks the presenter for an OSS token at start; uploads go through App's oss client.
        mPresenter.getOssToken()
    }

    override fun initUI() {
        initToolbar()

        rl_right.visibility = View.VISIBLE
        tv_right.visibility = View.VISIBLE

        tv_right.text = "提交"

        rl_right.setOnClickListener {


            if (StringUtils.isBlank(et_content.text.toString())) {
                showToast("请填写意见")
                return@setOnClickListener
            }
            // Kept on screen until onFailed (onSuccess closes the screen), so submit can't be
            // tapped again while the uploads and the request run.
            showProgress()

            // With no images, feedback is sent at once with an empty image list.
            if (data.isEmpty()) {

                //没有图片，直接提交
                mPresenter.feedback(et_content.text.toString(), "")

            } else {

                // Resets the chain state so a resubmit after onFailed does not append to keys from
                // the earlier attempt.
                images = ""

                index = 0

                uploadFile(data[index])

            }


        }

        // Four-column grid that never scrolls on its own, so it grows inside the page instead.
        rv_image.layoutManager = object : GridLayoutManager(this, 4) {

            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        rv_image.isNestedScrollingEnabled = false

        rv_image.setHasFixedSize(true)

        rv_image.isFocusable = false


        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length against 500; nothing here trims the input.
                tv_count.text = "${et_content.text.toString().length}/500"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    override fun initPresenter() {
        mPresenter = FeedbackPresenter(this)
    }

    override fun onSuccess(result: ResultBean<*>) {

        showToast(result.msg)
        close()

    }

    override fun onFailed(code: Int, message: String?) {
        dismiss()
        showToast(message)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != Activity.RESULT_OK) {
            return
        }

        // request code used by the image picker
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Only the first selected item is kept, and its compressed path is stored rather than
            // the original.
            val selectList: ArrayList<LocalMedia> = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            val path = selectList[0].compressPath
            this.data.add(path)

            tv_img_count.text = this.data.size.toString() + "/5"

            feedbackAdapter.notifyDataSetChanged()
        }


    }


    /**
     * 上传单张图片
     */
    fun uploadFile(filePath: String) {
        // Object key has the form "uploads/<current day as yyyyMMdd>/" followed by whatever
        // FileUtils.getFilePath returns for the local path.
        val upPath = "uploads/" + TimeUtils.getTime(System.currentTimeMillis(), "yyyyMMdd") + "/" + FileUtils.getFilePath(filePath)

        val put = PutObjectRequest("opera-new", upPath, filePath)

        task = App.getInstance().oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {


                // The OSS callback runs off the main thread, so images, index and the EditText are
                // touched only on the UI thread.
                activity.runOnUiThread {
                    if (StringUtils.isBlank(images)) {
                        images += upPath
                    } else {
                        images += ",$upPath"
                    }

                    // The last image sends the feedback. With 3 images, index 0 and 1 each start
                    // the next upload, and index 2 submits.
                    if (index == data.size - 1) {
                        mPresenter.feedback(et_content.text.toString(), images)
                    } else {
                        index += 1

                        uploadFile(data[index])
                    }
                }
            }

            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {

                // A failed image is skipped: its key is not added, but the chain goes on. If every
                // upload fails, feedback is still sent, with an empty images string.
                activity.runOnUiThread {
                    if ( index == data.size - 1) {
                        mPresenter.feedback(et_content.text.toString(), images)
                    } else {
                        index += 1

                        uploadFile(data[index])
                    }
                }

            }

        })
    }

    override fun getLayoutId() = R.layout.activity_feedback

}
