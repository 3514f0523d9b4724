/*
 * A single shared HttpUtils holds one Retrofit HttpService, built lazily by service() and built
 * again whenever the stored base URL changes, so all requests share one client until that setting
 * moves. Every public method follows the same path: it calls service() to get the proxy, asks it
 * for an Observable with its arguments in HttpService's own order, often adding the stored user
 * id, and passes that Observable with the listener to send(). The fields instance, httpService and
 * baseUrl are the only shared state. They are read and written only inside synchronized methods,
 * so concurrent callers cannot build two services at once.
 */
package com.landerex.opera.data;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.landerex.opera.app.App;
import com.landerex.opera.bean.ResultBean;
import com.landerex.opera.utils.CommonUtils;
import com.landerex.opera.utils.SPUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The presenters' way to the server. Each method sends one HttpService request on the io thread
 * and reports to the listener on the main thread through MyResourceObserver (only code 200 is a
 * success). The logged-in user's id is added from SPUtils where the request needs it and the
 * caller does not pass it. The returned Disposable lets the presenter cancel the request.
 */
public class HttpUtils {
    /**
     * Created on the first getInstance call and never replaced or cleared afterwards.
     */
    private static HttpUtils instance;
    /**
     * The cached Retrofit proxy; it is valid only for the URL held in baseUrl, and service()
     * replaces it when the two no longer match.
     */
    private HttpService httpService;
    /**
     * The URL httpService was built with; it is null until the first build, when httpService is
     * also null, so the first call always builds.
     */
    private String baseUrl;

    /**
     * Static synchronized locks on the class, so two threads calling at once still get the same
     * instance.
     */
    public synchronized static HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /**
     * The service on the base URL setting; built again when the setting has changed.
     */
    private synchronized HttpService service() {
        // The base URL is read on every request, so a changed setting takes effect on the next
        // call without restarting the app. For example, if the setting changes from URL A to URL
        // B, the next call sees B, finds it differs from baseUrl A and rebuilds.
        String url = SPUtils.getInstance().getBaseUrl();
        // Requests already handed to send() keep the Observable they were built from, so a rebuild
        // does not redirect a call that is already in flight.
        if (httpService == null || !url.equals(baseUrl)) {
            // A fresh OkHttpClient is made for each rebuild, and RequestInterceptor sees every
            // request and response this service makes.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RequestInterceptor()).build();
            // The RxJava2 adapter lets HttpService methods return the Observable that send()
            // needs, and the Gson converter parses the JSON body into ResultBean. Retrofit rejects
            // a base URL with a path that does not end in "/", which would make this build throw.
            httpService = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(HttpService.class);
            // baseUrl is recorded only after the build has succeeded, so if the build throws, the
            // next call tries again instead of reusing a broken service.
            baseUrl = url;
        }
        return httpService;
    }

    /**
     * The id is read from storage on every call rather than cached, so after a sign-in or sign-out
     * the next request carries the current user.
     */
    private static String userId() {
        return SPUtils.getInstance().getUserId();
    }

    /**
     * The bound T extends ResultBean makes MyResourceObserver always receive the envelope with its
     * code. Subscribing here starts the request at once, before the caller gets the Disposable.
     * The observer that subscribeWith returns is itself that Disposable, so disposing it stops the
     * callbacks to the listener.
     */
    private static <T extends ResultBean> Disposable send(Observable<T> observable, OnResultListener listener) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new MyResourceObserver(listener));
    }

    // ---- start, account ----

    public Disposable getVersion(OnResultListener listener) {
        // Sends the installed app's version name, read from the application context.
        return send(service().getVersion(CommonUtils.getVersionName(App.getInstance())), listener);
    }

    /**
     * Registers this device's push id (device_type 1 = Android) for the stored user.
     */
    public Disposable updateDevice(OnResultListener listener) {
        // The push device id comes from the cloud push service at call time, and the user id comes
        // from storage, so this call only registers a user once that id has been stored.
        return send(service().updateDevice(1, PushServiceFactory.getCloudPushService().getDeviceId(), userId()), listener);
    }

    public Disposable sendSms(OnResultListener listener, String mobile) {
        return send(service().sendSms(mobile), listener);
    }

    public Disposable loginRegister(OnResultListener listener, String mobile, String code) {
        // Signs in or registers with an SMS code, while login below uses a password.
        return send(service().loginRegister(mobile, code), listener);
    }

    public Disposable login(OnResultListener listener, String mobile, String password) {
        return send(service().login(mobile, password), listener);
    }

    public Disposable thirdLogin(OnResultListener listener, String openid, String registerType, String nickname) {
        // registerType is a String here, while bindMobile, thirdBind and thirdUnbind take it as an
        // int.
        return send(service().thirdLogin(openid, registerType, nickname), listener);
    }

    public Disposable isMobileExit(OnResultListener listener, String mobile) {
        return send(service().isMobileExit(mobile), listener);
    }

    public Disposable bindMobile(OnResultListener listener, String userId, String mobile, String code, int registerType, String openId) {
        // The user id comes from the caller, not from storage, so this can bind a phone to the id
        // a third-party sign-in returned, for example a ThirdLoginBean with a blank mobile.
        return send(service().bindMobile(userId, mobile, code, registerType, openId), listener);
    }

    public Disposable bindNewMobile(OnResultListener listener, String code, String mobile, String oldMobile) {
        // This uses HttpService's four-string bindMobile overload, whose order is code then
        // mobile, the reverse of the five-argument form above; swapping them sends the code as the
        // number.
        return send(service().bindMobile(userId(), code, mobile, oldMobile), listener);
    }

    public Disposable checkCode(OnResultListener listener, String code, String mobile) {
        // The order is code then mobile, as HttpService.checkCode expects.
        return send(service().checkCode(code, mobile), listener);
    }

    public Disposable findPwd(OnResultListener listener, String mobile, String code, String password) {
        return send(service().findPwd(mobile, code, password), listener);
    }

    public Disposable getHelpUrl(OnResultListener listener) {
        return send(service().getHelpUrl(), listener);
    }

    public Disposable getBindList(OnResultListener listener) {
        return send(service().getBindList(userId()), listener);
    }

    public Disposable thirdBind(OnResultListener listener, int registerType, String openId, String nickname) {
        return send(service().thirdBind(userId(), registerType, openId, nickname), listener);
    }

    public Disposable thirdUnbind(OnResultListener listener, int registerType, String code) {
        // Unbinding also needs an SMS code, together with the stored user and the account kind.
        return send(service().thirdUnbind(userId(), registerType, code), listener);
    }

    // ---- profile, settings ----

    /**
     * The profile of userId; the stored user goes as user_id, so the answer can say whether they
     * follow userId.
     */
    public Disposable getUserMessage(OnResultListener listener, String userId) {
        // Here the parameter userId is the viewed profile, while userId() is the stored user; the
        // two are easy to confuse when editing.
        return send(service().getUserMessage(userId(), userId), listener);
    }

    public Disposable getUserInfo(OnResultListener listener) {
        return send(service().getUserInfo(userId()), listener);
    }

    public Disposable updateInfo(OnResultListener listener, String nickname, String sex, String headImg, String bgImg,
                                 String signature, String areaId, String birthday, String operaTypeIds) {
        // All fields go as strings in the exact position of HttpService.updateInfo; reordering
        // either side silently swaps profile fields.
        return send(service().updateInfo(userId(), nickname, sex, headImg, bgImg, signature, areaId, birthday, operaTypeIds), listener);
    }

    public Disposable getProvince(OnResultListener listener) {
        return send(service().getProvince(), listener);
    }

    public Disposable getCity(OnResultListener listener, String provinceId) {
        return send(service().getCity(provinceId), listener);
    }

    public Disposable getArea(OnResultListener listener, String cityId) {
        return send(service().getArea(cityId), listener);
    }

    public Disposable getOperaType(OnResultListener listener) {
        return send(service().getOperaType(), listener);
    }

    public Disposable getNoticeSet(OnResultListener listener) {
        return send(service().getNoticeSet(userId()), listener);
    }

    public Disposable updateSet(OnResultListener listener, String key, int value) {
        // key is one of the setting names listed in NoticeSettingBean and value is its 1 or 0.
        return send(service().updateSet(userId(), key, value), listener);
    }

    public Disposable feedback(OnResultListener listener, String content, String images) {
        return send(service().feedback(userId(), content, images), listener);
    }

    public Disposable getOssToken(OnResultListener listener) {
        // Needs no user id; the answer is used for uploads outside this class.
        return send(service().getOssToken(), listener);
    }

    public Disposable getVodConfig(OnResultListener listener) {
        return send(service().getVodConfig(), listener);
    }

    public Disposable getShare(OnResultListener listener) {
        return send(service().getShare(), listener);
    }

    // ---- clips ----

    public Disposable getIndexClip(OnResultListener listener, int p) {
        // p is the page number, as in every paged method here.
        return send(service().getIndexClip(userId(), p), listener);
    }

    public Disposable getFollowClips(OnResultListener listener, String userId, int p) {
        // Lists the clips for the userId the caller passes, not the stored user.
        return send(service().getFollowClips(userId, p), listener);
    }

    public Disposable getClipInfo(OnResultListener listener, String clipId) {
        return send(service().getClipInfo(userId(), clipId), listener);
    }

    public Disposable clipLike(OnResultListener listener, String clipId) {
        return send(service().clipLike(userId(), clipId), listener);
    }

    public Disposable clipFoot(OnResultListener listener, String clipId) {
        return send(service().clipFoot(userId(), clipId), listener);
    }

    public Disposable clipCommentLike(OnResultListener listener, String clipId, String commentId) {
        return send(service().clipCommentLike(userId(), clipId, commentId), listener);
    }

    public Disposable getClipComment(OnResultListener listener, String clipId, int p) {
        // Passes a null topId, so callers that do not need a pinned comment use this overload.
        return getClipComment(listener, clipId, null, p);
    }

    public Disposable getClipComment(OnResultListener listener, String clipId, String topId, int p) {
        // The order is clipId, topId, page, user, while getClipCommentList sends the user before
        // the page, so the two are not interchangeable.
        return send(service().getClipComment(clipId, topId, p, userId()), listener);
    }

    public Disposable getClipCommentList(OnResultListener listener, String commentId, int p) {
        // As with getClipComment, this overload passes topId as null.
        return getClipCommentList(listener, commentId, null, p);
    }

    public Disposable getClipCommentList(OnResultListener listener, String commentId, String topId, int p) {
        return send(service().getClipCommentList(commentId, topId, userId(), p), listener);
    }

    public Disposable commentClipAdd(OnResultListener listener, String clipsId, String content, String parentId, String rootId, String atUserIds) {
        // parentId and rootId place the new comment in a thread, and atUserIds carries all
        // mentioned users in one string.
        return send(service().commentClipAdd(userId(), clipsId, content, parentId, rootId, atUserIds), listener);
    }

    public Disposable getClipAudio(OnResultListener listener, String audioId) {
        return send(service().getClipAudio(audioId), listener);
    }

    public Disposable getAudioClips(OnResultListener listener, String audioId, int p) {
        return send(service().getAudioClips(audioId, p), listener);
    }

    public Disposable getBgAudio(OnResultListener listener, String keyword, String typeId, int p) {
        // keyword and typeId filter the background-music list; neither carries the user.
        return send(service().getBgAudio(keyword, typeId, p), listener);
    }

    public Disposable getUsedAudio(OnResultListener listener, String keyword, int p) {
        // Unlike getBgAudio, this sends the stored user, because the list is of audio that user
        // has used.
        return send(service().getUsedAudio(keyword, userId(), p), listener);
    }

    public Disposable getTopicList(OnResultListener listener, String keyword) {
        return send(service().getTopicList(keyword), listener);
    }

    public Disposable addClips(OnResultListener listener, String audioId, String title, String description, String topicIds,
                               String longSecond, String cover, String address, String latitude, String longitude,
                               String atUserIds, String display, String videoUrl) {
        // Thirteen values follow the stored user in HttpService.addClips order; latitude and
        // longitude go as text, as LocationBean holds them.
        return send(service().addClips(userId(), audioId, title, description, topicIds, longSecond, cover, address,
                latitude, longitude, atUserIds, display, videoUrl), listener);
    }

    public Disposable deleteClip(OnResultListener listener, String clipsId) {
        return send(service().deleteClip(userId(), clipsId), listener);
    }

    public Disposable displayClip(OnResultListener listener, String clipsId, int display) {
        return send(service().displayClip(userId(), clipsId, display), listener);
    }

    /**
     * The stored user's own clips.
     */
    public Disposable getUserClips(OnResultListener listener, int p) {
        // For the stored user's own clips, the same id is sent both as the owner and as the
        // viewer.
        return getUserClips(listener, userId(), p);
    }

    public Disposable getUserClips(OnResultListener listener, String userId, int p) {
        // Sends the owner whose clips are listed, then the stored user as viewer.
        return send(service().getUserClips(userId, userId(), p), listener);
    }

    public Disposable getUserLikeClips(OnResultListener listener, String userId, int p) {
        return send(service().getUserLikeClips(userId, p), listener);
    }

    // ---- users, moments ----

    public Disposable userFollow(OnResultListener listener, String fansId) {
        return send(service().userFollow(userId(), fansId), listener);
    }

    public Disposable userFollowDetail(OnResultListener listener, String fansId) {
        return send(service().userFollowDetail(userId(), fansId), listener);
    }

    public Disposable memoName(OnResultListener listener, String fansId, String memoName) {
        return send(service().memoName(userId(), fansId, memoName), listener);
    }

    public Disposable followShield(OnResultListener listener, String fansId) {
        return send(service().followShield(userId(), fansId), listener);
    }

    /**
     * The stored user's friends.
     */
    public Disposable getFriendList(OnResultListener listener, int p) {
        // Delegates with the stored user as the list owner.
        return getFriendList(listener, userId(), p);
    }

    public Disposable getFriendList(OnResultListener listener, String userId, int p) {
        return send(service().getFriendList(userId, p), listener);
    }

    public Disposable findUserList(OnResultListener listener, int p, String latitude, String longitude) {
        // Position is sent as text latitude and longitude, with the stored user and page.
        return send(service().findUserList(userId(), p, latitude, longitude), listener);
    }

    public Disposable getUserFans(OnResultListener listener, String userId, int p) {
        // Sends the list owner and then the stored user; getUserFollow below uses the same order.
        return send(service().getUserFans(userId, userId(), p), listener);
    }

    public Disposable getUserFollow(OnResultListener listener, String userId, int p) {
        return send(service().getUserFollow(userId, userId(), p), listener);
    }

    public Disposable atUserList(OnResultListener listener, String keyword) {
        return send(service().atUserList(userId(), keyword), listener);
    }

    public Disposable momentIndex(OnResultListener listener, int p) {
        return send(service().momentIndex(userId(), p), listener);
    }

    public Disposable getUserMoment(OnResultListener listener, String userId, int p) {
        return send(service().getUserMoment(userId, p), listener);
    }

    public Disposable getMomentDetails(OnResultListener listener, String userId, String momentId) {
        // Both ids come from the caller; the stored user is not added.
        return send(service().getMomentDetails(userId, momentId), listener);
    }

    public Disposable momentLike(OnResultListener listener, String momentId) {
        return send(service().momentLike(userId(), momentId), listener);
    }

    public Disposable momentCommentLike(OnResultListener listener, String momentId, String commentId) {
        return send(service().momentCommentLike(userId(), momentId, commentId), listener);
    }

    public Disposable getMomentCommentList(OnResultListener listener, String momentId, int p) {
        // The order is momentId, user, page, while getMomentComment below sends the page before
        // the user.
        return send(service().getMomentCommentList(momentId, userId(), p), listener);
    }

    public Disposable getMomentComment(OnResultListener listener, String commentId, int p) {
        return send(service().getMomentComment(commentId, p, userId()), listener);
    }

    public Disposable commentMomentAdd(OnResultListener listener, String momentId, String content, String parentId, String rootId, String atUserIds) {
        return send(service().commentMomentAdd(userId(), momentId, content, parentId, rootId, atUserIds), listener);
    }

    public Disposable addForward(OnResultListener listener, String momentContent, String clipsId, String fromUserId, String atUserIds) {
        // clipsId is the forwarded clip and fromUserId is its author; the stored user becomes the
        // poster of the moment.
        return send(service().addForward(userId(), momentContent, clipsId, fromUserId, atUserIds), listener);
    }

    // ---- catalogue: operas, artists, albums ----

    public Disposable getIndexTypes(OnResultListener listener) {
        return send(service().getIndexTypes(), listener);
    }

    public Disposable getIndexGuess(OnResultListener listener) {
        return send(service().getIndexGuess(), listener);
    }

    public Disposable getIndexRecommend(OnResultListener listener, int p) {
        return send(service().getIndexRecommend(p), listener);
    }

    public Disposable getIndexArtist(OnResultListener listener, int p) {
        return send(service().getIndexArtist(p), listener);
    }

    public Disposable getIndexAlbum(OnResultListener listener) {
        return send(service().getIndexAlbum(), listener);
    }

    public Disposable getTabList(OnResultListener listener, String tabId, int type, int p) {
        // tabId picks the catalogue tab and type is passed through unchanged with the page.
        return send(service().getTabList(tabId, type, p), listener);
    }

    public Disposable getArtistInfo(OnResultListener listener, String artistId) {
        return send(service().getArtistInfo(artistId), listener);
    }

    public Disposable getArtistAlbum(OnResultListener listener, String artistId, int p) {
        return send(service().getArtistAlbum(artistId, p), listener);
    }

    public Disposable getArtistOpera(OnResultListener listener, String artistId, int p) {
        return send(service().getArtistOpera(artistId, p), listener);
    }

    public Disposable getAlbumInfo(OnResultListener listener, String albumId, String userId) {
        // The user id comes from the caller rather than from storage.
        return send(service().getAlbumInfo(albumId, userId), listener);
    }

    public Disposable getAlbumOpera(OnResultListener listener, String albumId, int p) {
        return send(service().getAlbumOpera(albumId, p), listener);
    }

    public Disposable albumCollection(OnResultListener listener, String albumId) {
        return send(service().albumCollection(userId(), albumId), listener);
    }

    // ---- audio, play list ----

    public Disposable getAudioDetails(OnResultListener listener, String operaId) {
        return send(service().getAudioDetails(operaId, userId()), listener);
    }

    public Disposable getAudioComment(OnResultListener listener, String operaId, String topId, int p) {
        // topId and the stored user go with the page, in the same order as getVideoComment.
        return send(service().getAudioComment(operaId, topId, p, userId()), listener);
    }

    public Disposable getAudioCommentList(OnResultListener listener, String commentId, String topId, int p) {
        return send(service().getAudioCommentList(commentId, topId, userId(), p), listener);
    }

    public Disposable audioCommentLike(OnResultListener listener, String operaId, String commentId) {
        return send(service().audioCommentLike(userId(), operaId, commentId), listener);
    }

    public Disposable commentAudioAdd(OnResultListener listener, String operaId, String content, String parentId, String rootId, String atUserIds) {
        return send(service().commentAudioAdd(userId(), operaId, content, parentId, rootId, atUserIds), listener);
    }

    public Disposable getPlayList(OnResultListener listener) {
        return send(service().getPlayList(userId()), listener);
    }

    public Disposable addPlay(OnResultListener listener, String operaIds) {
        // operaIds is one string that can hold several ids; deletePlay takes the same form.
        return send(service().addPlay(userId(), operaIds), listener);
    }

    public Disposable deletePlay(OnResultListener listener, String operaIds) {
        return send(service().deletePlay(userId(), operaIds), listener);
    }

    public Disposable clearPlay(OnResultListener listener) {
        // Clears the stored user's play list; no ids are needed.
        return send(service().clearPlay(userId()), listener);
    }

    // ---- opera video ----

    public Disposable getVideoDetails(OnResultListener listener, String operaId) {
        return send(service().getVideoDetails(operaId, userId()), listener);
    }

    public Disposable getVideoComment(OnResultListener listener, String operaId, String topId, int p) {
        return send(service().getVideoComment(operaId, topId, p, userId()), listener);
    }

    public Disposable getCommentList(OnResultListener listener, String commentId, String topId, int p) {
        return send(service().getCommentList(commentId, topId, userId(), p), listener);
    }

    public Disposable commentLike(OnResultListener listener, String operaId, String commentId) {
        return send(service().commentLike(userId(), operaId, commentId), listener);
    }

    public Disposable commentAdd(OnResultListener listener, String operaId, String content, String parentId, String rootId, String atUserIds) {
        return send(service().commentAdd(userId(), operaId, content, parentId, rootId, atUserIds), listener);
    }

    public Disposable videoCollection(OnResultListener listener, String operaId) {
        return send(service().videoCollection(userId(), operaId), listener);
    }

    // ---- search ----

    public Disposable searchIndex(OnResultListener listener, String keyword) {
        // The one-keyword overload sends neither type nor page, while the overload below pages
        // through one result type.
        return send(service().searchIndex(keyword), listener);
    }

    public Disposable searchIndex(OnResultListener listener, String keyword, int type, int p) {
        return send(service().searchIndex(keyword, type, p), listener);
    }

    // ---- chat, notices, activities, collections ----

    public Disposable getUserMessageList(OnResultListener listener, int p) {
        return send(service().getUserMessageList(userId(), p), listener);
    }

    public Disposable getChatReviews(OnResultListener listener, String reviewUserId, int p) {
        // Gets the stored user's chat with reviewUserId, one page at a time.
        return send(service().getChatReviews(userId(), reviewUserId, p), listener);
    }

    /**
     * Sends content from the stored user to toUserId.
     */
    public Disposable addChat(OnResultListener listener, String toUserId, String content) {
        return send(service().addChat(userId(), toUserId, content), listener);
    }

    public Disposable getNoticeCount(OnResultListener listener) {
        return send(service().getNoticeCount(userId()), listener);
    }

    public Disposable getMessageAt(OnResultListener listener, int p) {
        return send(service().getMessageAt(userId(), p), listener);
    }

    public Disposable getMessageComment(OnResultListener listener, int p) {
        return send(service().getMessageComment(userId(), p), listener);
    }

    public Disposable getMessageLike(OnResultListener listener, int p) {
        return send(service().getMessageLike(userId(), p), listener);
    }

    public Disposable getActivityList(OnResultListener listener, int p) {
        return send(service().getActivityList(p), listener);
    }

    public Disposable getActivity(OnResultListener listener, String activityId) {
        // The stored user goes with the activity id.
        return send(service().getActivity(activityId, userId()), listener);
    }

    public Disposable getAlbumCollection(OnResultListener listener, int p) {
        return send(service().getAlbumCollection(userId(), p), listener);
    }

    public Disposable getOperaCollection(OnResultListener listener, int p) {
        return send(service().getOperaCollection(userId(), p), listener);
    }

    public Disposable collectionRemove(OnResultListener listener, String collectionIds) {
        // collectionIds is one string that can hold several ids to remove for the stored user.
        return send(service().collectionRemove(userId(), collectionIds), listener);
    }
}
