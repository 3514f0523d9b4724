/*
 * Lets the user publish a recorded video. It extracts a cover frame, collects a title with # topic
 * and @ friend tokens, an optional POI location and a display choice, then uploads and registers
 * the clip. init starts thumbnail extraction and asks the presenter for upload credentials, which
 * arrive in onSuccess(AliOssBean). onActivityResult feeds picked covers, locations, topics and
 * friends back into the fields. On submit, checkData runs first and then uploadFile puts the cover
 * on OSS. Its success calls uploadVideo, and the VOD success hands both results to
 * mPresenter.addClips. The submit steps share one progress dialog, and each step that ends the
 * chain dismisses it.
 */
package com.landerex.opera.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.valvodor.homeland.utils.JumpUtils
import com.google.gson.Gson
import com.landerex.opera.R
import com.landerex.opera.adapter.LocationPublishAdapter
import com.landerex.opera.app.App
import com.landerex.opera.app.BaseActivity
import com.landerex.opera.bean.AliOssBean
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.LocationBean
import com.landerex.opera.bean.TopicBean
import com.landerex.opera.ui.presenter.VideoPublishPresenter
import com.landerex.opera.ui.view.VideoPublishView
import com.landerex.opera.utils.CommonUtils
import com.landerex.opera.utils.FileUtils
import com.landerex.opera.utils.ImageUtils
import com.landerex.opera.utils.StringUtils
import com.landerex.opera.utils.TimeUtils
import com.landerex.opera.widget.TEditText
import com.landerex.opera.widget.TObject

import java.io.File

import kotlinx.android.synthetic.main.activity_video_publish.*

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

import com.yanzhenjie.permission.AndPermission

class VideoPublishActivity : BaseActivity<VideoPublishPresenter>(), VideoPublishView {

    /**
     * Local path taken from the "jumpData" extra. It is uploaded as the video, and its file name
     * becomes the VOD title.
     */
    private var videoPath: String = ""
    /**
     * Stays null unless the "audio_id" extra is non-blank, and is passed unchanged to addClips.
     */
    private var musicId: String? = null
    /**
     * Set by selectResult before cropping starts and read by cropResult when request 102 returns.
     */
    private lateinit var cropImagePath: String
    private var time = 0
    /**
     * Cover image path. It holds the extracted thumbnail at first and is later replaced by the
     * compressed crop; it is the file both uploads send.
     */
    private var coverFile: String = ""
    /**
     * STS credentials from the presenter. It is null until onSuccess(AliOssBean) runs, and
     * uploadFile stops early while it is null.
     */
    private var aliOssBean: AliOssBean? = null
    /**
     * Within this class it only toggles the save icon.
     */
    private var isSave: Boolean = false
    private var videoUrl: String = ""
    /**
     * Public URL of the uploaded cover. It is set only in uploadFile's success branch and sent to
     * addClips.
     */
    var coverUrl: String = ""
    /**
     * Comma-joined ids that checkData rebuilds on each submit; for example, friends with user_id
     * 12 and 34 give "12,34".
     */
    private var at_user_ids: String = ""
    private var topic_ids: String = ""
    /**
     * Every topic and friend picked so far. checkData replaces these lists with only those whose
     * names still appear as tokens in the title.
     */
    private var topic: ArrayList<TopicBean> = arrayListOf()
    private var ats: ArrayList<FriendBean> = arrayListOf()

    private lateinit var poiSearch: PoiSearch

    lateinit var locationPublishAdapter: LocationPublishAdapter
    var locationBean: LocationBean? = null

    private lateinit var locationClient: AMapLocationClient
    private lateinit var mLocationOption: AMapLocationClientOption
    private var location: AMapLocation? = null

    override fun init() {
        videoPath = intent.getStringExtra("jumpData")
        if (!StringUtils.isBlank(intent.getStringExtra("audio_id"))) {
            musicId = intent.getStringExtra("audio_id")
        }
        time = intent.getIntExtra("time", 0)
        showProgress("视频处理中...")
        // Frame extraction and saving run off the main thread and touch no views. delayAction is
        // the step that dismisses the processing dialog and shows coverFile.
        Thread(Runnable {
            val bitmap = ImageUtils.getVideoThumbnail(videoPath)
            coverFile = ImageUtils.saveBitmap(bitmap)
            delay(1, 50)
        }).start()
        // Both answers are needed before submit can upload. The credentials land in
        // onSuccess(AliOssBean).
        mPresenter.getVodConfig()
        mPresenter.getOssToken()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_publish
    }

    override fun initUI() {
        initToolbar()
        // Picks an image with request 101. The result goes through selectResult and a crop
        // (request 102) before it replaces the cover.
        tv_reselect.setOnClickListener {
            ImageUtils.getPicture(101, activity)
        }
        wv_display.setOnCheckedChangeListener { switchView, isOn ->

        }
        tv_save.setOnClickListener {
            isSave = !isSave
            if (isSave) {
                img_save.setImageResource(R.mipmap.video_save_select)
            } else {
                img_save.setImageResource(R.mipmap.video_save_default)
            }
        }
        // The location picker opens only after the location permissions are granted; otherwise a
        // toast asks for them.
        ll_location.setOnClickListener {
            AndPermission.with(this).runtime().permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
                    .onGranted { permissions -> JumpUtils.startLocation(activity) }.onDenied { permissions -> showToast("请开启定位权限") }.start()
        }
        // The friend and topic pickers return under requests 107 and 105, where the choice is
        // inserted into et_title as a token.
        tv_at.setOnClickListener {
            JumpUtils.startAtFriend(activity)
        }
        tv_topic.setOnClickListener {
            JumpUtils.startTopic(activity)
        }
        // checkData also rebuilds topic_ids and at_user_ids, which the upload chain reads only at
        // its last step in addClips.
        tv_submit.setOnClickListener {
            if (checkData()) {
                showProgress()
                uploadFile()
            }
        }

        // Starts a one-shot position fix whose callback bounds and runs the nearby POI search set
        // up below.
        initLocation()

        poiSearch = PoiSearch(this, null)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            // Fills rv_location with the result POIs. A null result leaves the list unchanged, but
            // the progress shown by startSearch is dismissed either way.
            override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                dismiss()
                if (result != null) {
                    locationPublishAdapter = LocationPublishAdapter(result.pois)
                    // Tapping a POI builds locationBean from its coordinates, title and snippet.
                    // addClips later reads these as address, lat and lng.
                    locationPublishAdapter.setOnItemClickListener { view, i ->
                        locationBean = LocationBean()
                        locationBean!!.lat = result.pois[i].latLonPoint.latitude.toString()
                        locationBean!!.lng = result.pois[i].latLonPoint.longitude.toString()
                        locationBean!!.name = result.pois[i].title
                        locationBean!!.address = result.pois[i].snippet
                        tv_location.text = locationBean!!.name
                    }
                    rv_location.adapter = locationPublishAdapter
                }
            }

            override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {

            }
        })
    }

    private fun initLocation() {
        // 初始化定位
        locationClient = AMapLocationClient(this)
        // 初始化AMapLocationClientOption对象
        mLocationOption = AMapLocationClientOption()
        // 设置定位回调监听
        locationClient.setLocationListener(object : AMapLocationListener {
            // Stops the client after the first callback. A fix with errorCode 0 bounds the search
            // to 400000 m around it; otherwise the empty-keyword search runs without a new bound.
            override fun onLocationChanged(aMapLocation: AMapLocation?) {
                if (aMapLocation!!.errorCode == 0) {
                    location = aMapLocation
                    poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(aMapLocation.latitude, aMapLocation.longitude), 400000)
                }
                startSearch("")
                locationClient.stopLocation()
            }
        })
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy

        locationClient.setLocationOption(mLocationOption)
        locationClient.startLocation()
    }

    override fun initPresenter() {
        mPresenter = VideoPublishPresenter(this)
    }

    /**
     * Reached when addClips succeeds, which is the last step of the submit chain.
     */
    override fun onSuccess() {
        dismiss()
        showToast("视频发布成功")
        close()
    }

    override fun onSuccess(result: AliOssBean) {
        aliOssBean = result
    }

    /**
     * Shared failure path for presenter requests: it clears the progress dialog and shows the
     * server message.
     */
    override fun onFailed(code: Int, message: String?) {
        dismiss()
        showToast(message)
    }

    /**
     * Ends the processing dialog opened in init and shows the extracted thumbnail as the cover.
     */
    override fun delayAction(what: Int) {
        dismiss()
        ImageUtils.loadLocalImage(img_cover, coverFile, activity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            101 -> selectResult(data)
            102 -> cropResult()
            103 -> {
                finish()
            }
            104 -> {
                // Replaces any POI picked from the list, and tv_location shows its name.
                locationBean = data?.getSerializableExtra("jumpData") as LocationBean
                tv_location.text = locationBean!!.name
            }
            105 -> {
                // The bean is kept in topic, and its name is inserted into the title with rule
                // "#". checkData later matches title tokens back to these beans by name.
                val bean = data!!.getSerializableExtra("jumpData") as TopicBean
                topic.add(bean)
                val tObject = TObject()
                tObject.setObjectRule("#")
                tObject.objectText = bean.topic_name
                et_title.setObject(tObject)
            }
            107 -> {
                // Same as for topics but with rule "@". The nickname is the text checkData matches
                // against.
                var bean = data!!.getSerializableExtra("jumpData") as FriendBean
                ats.add(bean)

                val tObject = TObject()
                tObject.setObjectRule("@")
                tObject.objectText = bean.nickname
                et_title.setObject(tObject)
            }
        }
    }

    private fun selectResult(data: Intent?) {
        try {
            // A fresh jpg named by timestamp in the external cache is the crop target. Any
            // failure, including a null result intent, is only logged.
            val cropImage = File(CommonUtils.getExternalCachePath(), "${System.currentTimeMillis()}.jpg")
            cropImagePath = cropImage.absolutePath
            var uri = data!!.data
            ImageUtils.cropImage(uri, Uri.fromFile(cropImage), 102, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun cropResult() {
        if (StringUtils.isBlank(cropImagePath)) {
            showToast("图片获取失败")
            return
        }
        // Luban compresses the crop. On success the compressed file becomes coverFile and is
        // shown; on error the previous cover stays.
        Luban.with(this).load(File(cropImagePath)).setCompressListener(object : OnCompressListener {
            override fun onStart() {
                showProgress("加载中...")
            }

            override fun onSuccess(file: File) {
                dismiss()
                coverFile = file.absolutePath
                ImageUtils.loadLocalImage(img_cover, coverFile, activity)
            }

            override fun onError(e: Throwable) {
                dismiss()
                showToast("图片获取失败")
            }
        }).launch()
    }

    /**
     * Second upload step, called only from uploadFile's success branch after coverUrl is set. It
     * sends the video plus coverFile to VOD using the STS credentials in aliOssBean, with
     * transcoding on, two retries and 15-second timeouts.
     */
    fun uploadVideo() {
        val vodSVideoUploadClient = VODSVideoUploadClientImpl(this)
        vodSVideoUploadClient.init()

        var vodHttpClientConfig = VodHttpClientConfig.Builder()
                .setMaxRetryCount(2)
                .setConnectionTimeout(15 * 1000)
                .setSocketTimeout(15 * 1000)
                .build()

        val svideoInfo = SvideoInfo()
        svideoInfo.title = File(videoPath).name
        svideoInfo.desc = ""

        vodSVideoUploadClient.uploadWithVideoAndImg(VodSessionCreateInfo.Builder()
                .setImagePath(coverFile)
                .setVideoPath(videoPath)
                .setAccessKeyId(aliOssBean!!.accessKeyId)
                .setAccessKeySecret(aliOssBean!!.accessKeySecret)
                .setSecurityToken(aliOssBean!!.securityToken)
                .setExpriedTime(aliOssBean!!.expiration)
                .setIsTranscode(true)
                .setSvideoInfo(svideoInfo)
                .setVodHttpClientConfig(vodHttpClientConfig)
                .build(), object : VODSVideoUploadCallback {
            // Clears the dialog opened on submit. The cover already on OSS stays there.
            override fun onUploadFailed(code: String?, message: String?) {
                dismiss()
                showToast("上传视频失败")
            }

            override fun onUploadProgress(uploaded: Long, total: Long) {
            }

            override fun onUploadRetry(code: String?, message: String?) {
            }

            override fun onUploadRetryResume() {
            }

            // videoUrl is the JSON of both ids, for example {"VideoId":"v1","ImageUrl":"u1"}. A
            // checked display switch sends "2", otherwise "1". The cover URL sent is coverUrl from
            // OSS, not imageUrl.
            override fun onUploadSucceed(videoId: String?, imageUrl: String?) {
                val map: HashMap<String, String> = HashMap()
                map["VideoId"] = videoId!!
                map["ImageUrl"] = imageUrl!!
                videoUrl = Gson().toJson(map)
                mPresenter.addClips(musicId, et_title.text.toString(), null, topic_ids, time.toString(), coverUrl,
                        locationBean?.address, locationBean?.lat, locationBean?.lng,
                       at_user_ids, if (wv_display.isChecked) "2" else "1", videoUrl)
            }

            override fun onSTSTokenExpried() {
            }

        })
    }

    /**
     * Handle of the cover upload started by uploadFile.
     */
    private var task: OSSAsyncTask<PutObjectResult>? = null

    /**
     * 上传文件
     */
    private fun uploadFile() {
        // Until both config requests have answered (or when one failed) there is no client or
        // credentials to upload with.
        if (App.getInstance().oss == null || aliOssBean == null) {
            dismiss()
            showToast("上传失败")
            return
        }
        // The object key is "uploads/", then the current day as yyyyMMdd, then
        // FileUtils.getFilePath(coverFile). coverUrl is built from the same key.
        val file = "uploads/" + TimeUtils.getTime(System.currentTimeMillis(), "yyyyMMdd") + "/" + FileUtils.getFilePath(coverFile)
        val put = PutObjectRequest("opera-new", file, coverFile)
        // Both branches move onto the UI thread before touching views or starting the VOD upload.
        task = App.getInstance().oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                runOnUiThread {
                    CommonUtils.print("https://media-bucket.example/" + file)

                    coverUrl = "https://media-bucket.example/" + file
                    uploadVideo()
                }
            }

            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                runOnUiThread {
                    dismiss()
                    CommonUtils.print(clientException?.localizedMessage)
                    CommonUtils.print(serviceException?.localizedMessage)
                    showToast("上传失败")
                }
            }
        })
    }


    private fun checkData(): Boolean {

        // These local copies keep the old candidate lists while the fields are reset and refilled
        // with only the matched beans.
        var topic: ArrayList<TopicBean> = topic
        var ats: ArrayList<FriendBean> = ats
        // For each title token, the last bean with the same name is kept. A token that matches
        // both a topic and a friend adds both, and a repeated token adds its bean twice. For
        // example, picked topics A (id 3) and B (id 7) with only B left in the title give
        // topic_ids "7".
        if (et_title.getObjects() != null && !et_title.getObjects().isEmpty()) {
            this.topic = arrayListOf()
            this.ats = arrayListOf()
            et_title.getObjects().forEach {
                var topicPosition = -1
                topic.forEachIndexed { index, topicBean ->
                    if (topicBean.topic_name == it.objectText) {
                        topicPosition = index
                    }
                }
                if (topicPosition != -1) {
                    this.topic.add(topic[topicPosition])
                }
                var atPosition = -1
                ats.forEachIndexed { index, atBean ->
                    if (atBean.nickname == it.objectText) {
                        atPosition = index
                    }
                }
                if (atPosition != -1) {
                    this.ats.add(ats[atPosition])
                }

            }
        } else {
            this.topic = arrayListOf()
            this.ats = arrayListOf()
        }
        // The trailing comma is dropped, so "12,34," becomes "12,34". With no friends the string
        // stays empty.
        at_user_ids = ""
        this.ats.forEach {
            at_user_ids += it.user_id + ","
        }
        if (!StringUtils.isBlank(at_user_ids)) {
            at_user_ids = at_user_ids.substring(0, at_user_ids.length - 1)
        }
        topic_ids = ""
        this.topic.forEach {
            topic_ids += it.id.toString() + ","
        }
        if (!StringUtils.isBlank(topic_ids)) {
            topic_ids = topic_ids.substring(0, topic_ids.length - 1)
        }

        // The title is checked last, so the lists and ids are already rebuilt even when this
        // returns false.
        if (StringUtils.isBlank(et_title.text.toString())) {
            showToast("请填写视频标题")
            return false
        }
        return true
    }

    /**
     * Requests page 1 of up to 30 POIs for key, within whatever bound the location callback set.
     * Results arrive in onPoiSearched, which dismisses the dialog shown here.
     */
    private fun startSearch(key: String) {
        val query = PoiSearch.Query(key, "", null)
        query.pageSize = 30
        query.pageNum = 1
        poiSearch.query = query
        showProgress()
        poiSearch.searchPOIAsyn()
    }
}
