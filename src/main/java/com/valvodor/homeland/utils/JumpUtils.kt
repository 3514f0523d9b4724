/*
 * Launches the app's screens and its media service: each function builds an explicit Intent for
 * one target, attaches its arguments as extras under the shared key constants, and starts it.
 * Functions that need a reply take an Activity or Fragment and call startActivityForResult, with
 * either a fixed request code or one the caller passes in; the caller's onActivityResult must
 * compare against that same code. The keys are generic, so one key carries different types for
 * different destinations (a String id, an Int, a bean, a list of paths). Each target screen must
 * therefore read an extra with the getter that matches what the function here put.
 */
package com.valvodor.homeland.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.support.v4.app.Fragment

import com.landerex.opera.MainActivity
import com.landerex.opera.bean.AlbumBean
import com.landerex.opera.bean.AudioDetailsBean
import com.landerex.opera.bean.CommentData
import com.landerex.opera.bean.FriendBean
import com.landerex.opera.bean.ThirdBean
import com.landerex.opera.bean.ThirdLoginBean
import com.landerex.opera.service.MediaService
import com.landerex.opera.ui.activity.AboutUsActivity
import com.landerex.opera.ui.activity.AccountActivity
import com.landerex.opera.ui.activity.AccountBindActivity
import com.landerex.opera.ui.activity.AccountMobileActivity
import com.landerex.opera.ui.activity.AccountThirdActivity
import com.landerex.opera.ui.activity.AccountUnbindActivity
import com.landerex.opera.ui.activity.ActivityDetailsActivity
import com.landerex.opera.ui.activity.ActorActivity
import com.landerex.opera.ui.activity.AlbumActivity
import com.landerex.opera.ui.activity.AlbumListActivity
import com.landerex.opera.ui.activity.AudioDetailsActivity
import com.landerex.opera.ui.activity.AudioSelectActivity
import com.landerex.opera.ui.activity.BindMobileActivity
import com.landerex.opera.ui.activity.ChatActivity
import com.landerex.opera.ui.activity.CollectionAlbumActivity
import com.landerex.opera.ui.activity.CollectionOperaActivity
import com.landerex.opera.ui.activity.EditActivity
import com.landerex.opera.ui.activity.FansActivity
import com.landerex.opera.ui.activity.FeedbackActivity
import com.landerex.opera.ui.activity.FollowActivity
import com.landerex.opera.ui.activity.ForgetActivity
import com.landerex.opera.ui.activity.ForgetSetActivity
import com.landerex.opera.ui.activity.FriendActivity
import com.landerex.opera.ui.activity.FriendSelectActivity
import com.landerex.opera.ui.activity.FriendSettingActivity
import com.landerex.opera.ui.activity.LocationActivity
import com.landerex.opera.ui.activity.LoginActivity
import com.landerex.opera.ui.activity.LoginCodeActivity
import com.landerex.opera.ui.activity.MusicRelateActivity
import com.landerex.opera.ui.activity.PasswordResetActivity
import com.landerex.opera.ui.activity.SearchActivity
import com.landerex.opera.ui.activity.SearchHistoryActivity
import com.landerex.opera.ui.activity.SettingActivity
import com.landerex.opera.ui.activity.SettingNoticeActivity
import com.landerex.opera.ui.activity.UserCenterActivity
import com.landerex.opera.ui.activity.UserFriendActivity
import com.landerex.opera.ui.activity.UserHeaderActivity
import com.landerex.opera.ui.activity.UserMessageActivity
import com.landerex.opera.ui.activity.UserTypeActivity
import com.landerex.opera.ui.activity.VideoCutActivity
import com.landerex.opera.ui.activity.VideoDetailsActivity
import com.landerex.opera.ui.activity.VideoListActivity
import com.landerex.opera.ui.activity.VideoPreviewActivity
import com.landerex.opera.ui.activity.VideoPublishActivity
import com.landerex.opera.ui.activity.VideoRecordActivity
import com.landerex.opera.ui.activity.VideoTopicActivity
import com.landerex.opera.ui.activity.WapActivity
import com.landerex.opera.utils.StringUtils

/**
 * Stateless singleton: it holds only constant keys, so its functions can be called from any screen
 * without setup or ordering.
 */
object JumpUtils {
    /**
     * Most functions with arguments put the main one under JUMP_DATA and a second one under
     * JUMP_DATA2; the receiver decides the type, so changing what a function puts under a key
     * means changing that screen's reader too.
     */
    const val JUMP_DATA = "jumpData"
    const val JUMP_DATA2 = "jumpData2"
    const val AUDIO_ID = "audio_id"
    const val DATA_PATH = "data_path"
    const val JUMP_TITLE = "jump_title"
    const val TITLE = "title"
    const val DELETE = "delete"
    const val NOTICE_DETAILS = "noticeDetails"
    const val COVER_PATH = "cover_path"
    const val SCHOOL_DETAILS = "schoolDetails"
    const val AUDIO_TYPE = "audio_type"
    const val TIME = "time"
    const val VIDEO_RESULT = "videoResult"
    const val TYPE = "type"
    fun startMain(context: Context) {
        context.startActivity(Intent(context, MainActivity::class.java))
    }

    /**
     * The empty-string defaults mean both extras are always present, so the recorder gets ""
     * rather than a missing extra when no path or music id is given.
     */
    fun startVideoRecord(context: Context, path: String = "", musicId: String = "") {
        val intent = Intent(context, VideoRecordActivity::class.java)
        intent.putExtra(JUMP_DATA, path)
        intent.putExtra(JUMP_DATA2, musicId)
        context.startActivity(intent)
    }

    fun startVideoPublish(context: Context, path: String, time: Int, audioId: String = "") {
        val intent = Intent(context, VideoPublishActivity::class.java)
        intent.putExtra(JUMP_DATA, path)
        intent.putExtra(AUDIO_ID, audioId)
        intent.putExtra(TIME, time)
        context.startActivity(intent)
    }

    /**
     * The key mapping differs from startVideoRecord: here JUMP_DATA2 holds the music path and the
     * music id goes under AUDIO_ID, while the clip paths travel as a string ArrayList under
     * JUMP_DATA.
     */
    fun startVideoPreview(context: Context, path: ArrayList<String>, time: Int, musicPath: String = "", musicId: String = "") {
        val intent = Intent(context, VideoPreviewActivity::class.java)
        intent.putStringArrayListExtra(JUMP_DATA, path)
        intent.putExtra(JUMP_DATA2, musicPath)
        intent.putExtra(AUDIO_ID, musicId)
        intent.putExtra(TIME, time)
        context.startActivity(intent)
    }


    /**
     * The comment extra is added only when non-null, so the receiving screen must treat an absent
     * JUMP_DATA2 as "no comment to show".
     */
    fun startAudioDetails(context: Context, id: String, commentData: CommentData? = null) {
        val intent = Intent(context, AudioDetailsActivity::class.java)
        intent.putExtra(JUMP_DATA, id)
        if(null!=commentData){
            intent.putExtra(JUMP_DATA2, commentData)
        }
        context.startActivity(intent)
    }

    fun startVideoDetails(context: Context, id: String, commentData: CommentData? = null) {
        val intent = Intent(context, VideoDetailsActivity::class.java)
        intent.putExtra(JUMP_DATA, id)
        if(null!=commentData){
            intent.putExtra(JUMP_DATA2, commentData)
        }
        context.startActivity(intent)
    }

    fun startAlbumDetails(context: Context, album: AlbumBean) {
        val intent = Intent(context, AlbumActivity::class.java)
        intent.putExtra(JUMP_DATA, album)
        context.startActivity(intent)
    }

    fun startArtistDetails(context: Context, id: String) {
        val intent = Intent(context, ActorActivity::class.java)
        intent.putExtra(JUMP_DATA, id)
        context.startActivity(intent)
    }

    /**
     * Uses startService rather than binding, so the service keeps running after the caller goes
     * away, and a second call reaches the already running instance again instead of creating
     * another one.
     */
    fun startMusicService(context: Context) {
        context.startService(Intent(context, MediaService::class.java))
    }

    fun startLogin(context: Context) {
        context.startActivity(Intent(context, LoginCodeActivity::class.java))
    }

    fun startLoginPassword(context: Context) {
        context.startActivity(Intent(context, LoginActivity::class.java))
    }

    /**
     * Opens the system picker over external video media; the chosen item's content URI comes back
     * in the result Intent's data, delivered to this activity under the given code.
     */
    fun startVideoSelect(activity: Activity, code: Int) {
        activity.startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), code)
    }

    fun startVideoCut(context: Context, path: String, musicId: String = "") {
        val intent = Intent(context, VideoCutActivity::class.java)
        intent.putExtra(JUMP_DATA, path)
        intent.putExtra(AUDIO_ID, musicId)
        context.startActivity(intent)
    }

    fun startSetting(context: Context) {
        context.startActivity(Intent(context, SettingActivity::class.java))
    }

    fun startSearch(context: Context, keyword: String) {
        val intent = Intent(context, SearchActivity::class.java)
        intent.putExtra(JUMP_DATA, keyword)
        context.startActivity(intent)
    }

    fun startSearchHistory(context: Context) {
        context.startActivity(Intent(context, SearchHistoryActivity::class.java))
    }

    fun startUserMessage(context: Context) {
        context.startActivity(Intent(context, UserMessageActivity::class.java))
    }

    /**
     * The caller supplies the request code, so one activity can open the editor for several fields
     * and tell the replies apart by code.
     */
    fun startEditContent(context: Activity, content: String, title: String = "", code: Int) {
        val intent = Intent(context, EditActivity::class.java)
        // When StringUtils.isBlank reports the content blank, an empty string is sent in place of
        // the caller's text, so the editor starts with nothing in it rather than with leftover
        // whitespace.
        if (StringUtils.isBlank(content)) {
            intent.putExtra(JUMP_DATA, "")
        } else {
            intent.putExtra(JUMP_DATA, content)
        }
        intent.putExtra(TITLE, title)
        context.startActivityForResult(intent, code)
    }

    /**
     * Uses fixed request code 102; the fixed codes in this object (100, 102 to 107) are all
     * distinct, so one activity may start several of these and still tell the replies apart.
     */
    fun startBindMobile(context: Activity, thirdBean: ThirdBean, thirdLoginBean: ThirdLoginBean) {
        val intent = Intent(context, BindMobileActivity::class.java)
        intent.putExtra(JUMP_DATA, thirdBean)
        intent.putExtra(JUMP_DATA2, thirdLoginBean)
        context.startActivityForResult(intent, 102)
    }

    fun startUserType(context: Activity, ids: String = "") {
        val intent = Intent(context, UserTypeActivity::class.java)
        // Blank ids are left out entirely, so the receiver sees no JUMP_DATA key, not an empty
        // string, when there is no prior selection.
        if (!StringUtils.isBlank(ids)) {
            intent.putExtra(JUMP_DATA, ids)
        }
        context.startActivityForResult(intent, 103)
    }

    fun startUserHeader(context: Activity) {
        context.startActivityForResult(Intent(context, UserHeaderActivity::class.java), 100)
    }

    fun startCollectionAlbum(context: Context) {
        context.startActivity(Intent(context, CollectionAlbumActivity::class.java))
    }

    fun startCollectionOpera(context: Context) {
        context.startActivity(Intent(context, CollectionOperaActivity::class.java))
    }

    fun startAccount(context: Context) {
        context.startActivity(Intent(context, AccountActivity::class.java))
    }

    /**
     * The type is always sent as an Int, 0 by default, and the receiver must read it with
     * getIntExtra.
     */
    fun startAccountMobile(context: Context, type: Int = 0) {
        val intent = Intent(context, AccountMobileActivity::class.java)
        intent.putExtra(JUMP_DATA, type)
        context.startActivity(intent)
    }

    fun startAccountBind(context: Context) {
        context.startActivity(Intent(context, AccountBindActivity::class.java))
    }

    fun startAccountThird(context: Context) {
        context.startActivity(Intent(context, AccountThirdActivity::class.java))
    }

    /**
     * The comment data is attached only when type is 1; for example, type 0 together with non-null
     * data sends no JUMP_DATA2 at all.
     */
    fun startVideoList(context: Context, position: Int, type: Int = 0, data: CommentData? = null) {
        val intent = Intent(context, VideoListActivity::class.java)
        intent.putExtra(JUMP_DATA, position)
        intent.putExtra(TYPE, type)
        if (type == 1) {
            intent.putExtra(JUMP_DATA2, data)
        }
        context.startActivity(intent)
    }
    /**
     * A call with a fourth Int argument resolves to this overload rather than the one above, and
     * it sends DELETE in place of comment data.
     */
    fun startVideoList(context: Context, position: Int, type: Int = 0, canDelete: Int) {
        val intent = Intent(context, VideoListActivity::class.java)
        intent.putExtra(JUMP_DATA, position)
        intent.putExtra(TYPE, type)
        intent.putExtra(DELETE, canDelete)
        context.startActivity(intent)
    }

    fun startPasswordReset(context: Context, code: String) {
        val intent = Intent(context, PasswordResetActivity::class.java)
        intent.putExtra(JUMP_DATA, code)
        context.startActivity(intent)
    }

    fun startSettingNotice(context: Context) {
        context.startActivity(Intent(context, SettingNoticeActivity::class.java))
    }

    fun startAlbumList(context: Context, audioDetailsBean: AudioDetailsBean) {
        val intent = Intent(context, AlbumListActivity::class.java)
        intent.putExtra(JUMP_DATA, audioDetailsBean)
        context.startActivity(intent)
    }

    fun startMusicRelate(context: Context, audioId: String) {
        val intent = Intent(context, MusicRelateActivity::class.java)
        intent.putExtra(JUMP_DATA, audioId)
        context.startActivity(intent)
    }

    fun startUserCenter(context: Context, userId: String) {
        val intent = Intent(context, UserCenterActivity::class.java)
        intent.putExtra(JUMP_DATA, userId)
        context.startActivity(intent)
    }

    fun startLocation(context: Activity) {
        context.startActivityForResult(Intent(context, LocationActivity::class.java), 104)
    }

    fun startTopic(context: Activity) {
        context.startActivityForResult(Intent(context, VideoTopicActivity::class.java), 105)
    }

    fun startAudioSelect(context: Activity) {
        context.startActivityForResult(Intent(context, AudioSelectActivity::class.java), 106)
    }

    fun startAtFriend(context: Activity) {
        context.startActivityForResult(Intent(context, FriendSelectActivity::class.java), 107)
    }

    /**
     * The intent uses the hosting activity as its Context, but the call goes through the Fragment,
     * so the reply under code 107 reaches the fragment's own onActivityResult.
     */
    fun startAtFriend(context: Fragment) {
        context.startActivityForResult(Intent(context.activity, FriendSelectActivity::class.java), 107)
    }

    fun startFriend(context: Context) {
        context.startActivity(Intent(context, FriendActivity::class.java))
    }

    fun startFriendSetting(context: Context, friendBean: FriendBean) {
        val intent = Intent(context, FriendSettingActivity::class.java)
        intent.putExtra(JUMP_DATA, friendBean)
        context.startActivity(intent)
    }

    /**
     * The id goes under JUMP_DATA and the display name under JUMP_DATA2.
     */
    fun startChat(context: Context, id: String, username: String) {
        val intent = Intent(context, ChatActivity::class.java)
        intent.putExtra(JUMP_DATA, id)
        intent.putExtra(JUMP_DATA2, username)
        context.startActivity(intent)
    }

    fun startActivityDetails(context: Context, id: String) {
        val intent = Intent(context, ActivityDetailsActivity::class.java)
        intent.putExtra(JUMP_DATA, id)
        context.startActivity(intent)
    }

    /**
     * The title goes under JUMP_TITLE, while TITLE is used only by the editor launch.
     */
    fun startUserFollow(context: Context, id: String, title: String) {
        val intent = Intent(context, FollowActivity::class.java)
        intent.putExtra(JUMP_DATA, id)
        intent.putExtra(JUMP_TITLE, title)
        context.startActivity(intent)
    }

    fun startUserFans(context: Context, id: String, title: String) {
        val intent = Intent(context, FansActivity::class.java)
        intent.putExtra(JUMP_DATA, id)
        intent.putExtra(JUMP_TITLE, title)
        context.startActivity(intent)
    }

    fun startUserFriend(context: Context, id: String) {
        val intent = Intent(context, UserFriendActivity::class.java)
        intent.putExtra(JUMP_DATA, id)
        context.startActivity(intent)
    }

    fun startForget(context: Context) {
        context.startActivity(Intent(context, ForgetActivity::class.java))
    }

    /**
     * The code goes under JUMP_DATA and the mobile number under JUMP_DATA2, in the same order as
     * the parameters.
     */
    fun startForgetSet(context: Context, code: String, mobile: String) {
        val intent = Intent(context, ForgetSetActivity::class.java)
        intent.putExtra(JUMP_DATA, code)
        intent.putExtra(JUMP_DATA2, mobile)
        context.startActivity(intent)
    }

    /**
     * The arguments are put in the opposite order to the parameters: the url goes under JUMP_DATA
     * and the title under JUMP_TITLE.
     */
    fun startWap(context: Context, title: String, url: String) {
        val intent = Intent(context, WapActivity::class.java)
        intent.putExtra(JUMP_DATA, url)
        intent.putExtra(JUMP_TITLE, title)
        context.startActivity(intent)
    }

    /**
     * The type has no default here, unlike startAccountMobile, and it is sent under JUMP_DATA as
     * an Int.
     */
    fun startUnbind(context: Context, type: Int) {
        val intent = Intent(context, AccountUnbindActivity::class.java)
        intent.putExtra(JUMP_DATA, type)
        context.startActivity(intent)
    }

    fun startAboutUs(context: Context) {
        context.startActivity(Intent(context, AboutUsActivity::class.java))
    }

    fun startFeedback(context: Context) {
        context.startActivity(Intent(context, FeedbackActivity::class.java))
    }
}
