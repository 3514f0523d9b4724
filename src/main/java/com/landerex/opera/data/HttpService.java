package com.landerex.opera.data;

import com.landerex.opera.bean.ActivityBean;
import com.landerex.opera.bean.AlbumBean;
import com.landerex.opera.bean.AliOssBean;
import com.landerex.opera.bean.AreaBean;
import com.landerex.opera.bean.AtDataBean;
import com.landerex.opera.bean.AudioBean;
import com.landerex.opera.bean.AudioDetailsBean;
import com.landerex.opera.bean.ChatBean;
import com.landerex.opera.bean.ChatItemBean;
import com.landerex.opera.bean.ClipAudioBean;
import com.landerex.opera.bean.ClipBean;
import com.landerex.opera.bean.CollectionAlbumBean;
import com.landerex.opera.bean.CollectionOperaBean;
import com.landerex.opera.bean.CommentBean;
import com.landerex.opera.bean.CountBean;
import com.landerex.opera.bean.FamousBean;
import com.landerex.opera.bean.FriendBean;
import com.landerex.opera.bean.HelpBean;
import com.landerex.opera.bean.HomeFollowBean;
import com.landerex.opera.bean.IndexBean;
import com.landerex.opera.bean.MessageAtBean;
import com.landerex.opera.bean.MessageCommentBean;
import com.landerex.opera.bean.MessageLikeBean;
import com.landerex.opera.bean.MomentBean;
import com.landerex.opera.bean.NoticeSettingBean;
import com.landerex.opera.bean.OperaBean;
import com.landerex.opera.bean.OtherBean;
import com.landerex.opera.bean.RecommendBean;
import com.landerex.opera.bean.ResultBean;
import com.landerex.opera.bean.SearchAudioBean;
import com.landerex.opera.bean.SearchBean;
import com.landerex.opera.bean.ShareBean;
import com.landerex.opera.bean.TabBean;
import com.landerex.opera.bean.ThirdItemBean;
import com.landerex.opera.bean.ThirdLoginBean;
import com.landerex.opera.bean.TopicBean;
import com.landerex.opera.bean.TypeBean;
import com.landerex.opera.bean.UserBean;
import com.landerex.opera.bean.VersionBean;
import com.landerex.opera.bean.VideoDetailsBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * Each method returns a cold Observable, so nothing is sent until it is subscribed. Every new
 * subscription sends a new HTTP request, so re-subscribing (for example with a retry operator)
 * repeats a like, follow, comment or upload on the server. Returning Observable requires an RxJava
 * 2 call adapter factory on the Retrofit instance that creates this interface.
 */
public interface HttpService {

	/**
	 * 获取验证码
	 *
	 * @param m 电话号码
	 */
	@FormUrlEncoded
	@POST("api/user/register/sms")
	Observable<ResultBean> getSMS(@Field("m") String m);

	/**
	 * 更新用户
	 *
	 * @param i 用户ID
	 */
	@FormUrlEncoded
	@POST("api/user/register/update")
	Observable<ResultBean> update(@Field("i") String i);

	/**
	 * 获取首页戏辑
	 *
	 * @param p 页数
	 */
	@GET("/opera/index_recommend")
	Observable<ResultBean<List<RecommendBean>>> getIndexRecommend(@Query("p") int p);

	/**
	 * 获取首页分类
	 */
	@GET("/opera/index_tabs")
	Observable<ResultBean<List<TabBean>>> getIndexTypes();

	/**
	 * 获取分类中的戏曲列表
	 *
	 * @param tabId 分类id
	 * @param type  1：为首页，2：为其他栏目（非全部分类）
	 * @param p     页数
	 */
	@GET("/opera/index_tab_operalist")
	Observable<ResultBean<List<OtherBean>>> getTabList(@Query("tab_id") String tabId, @Query("type") int type, @Query("p") int p);

	/**
	 * 默认滚动列表
	 */
	@GET("/opera/index_guess")
	Observable<ResultBean<IndexBean>> getIndexGuess();

	/**
	 * 默认戏曲专辑
	 */
	@GET("/opera/index_album")
	Observable<ResultBean<List<AlbumBean>>> getIndexAlbum();

	/**
	 * 默认名角名导
	 */
	@GET("/opera/index_artist")
	Observable<ResultBean<List<FamousBean>>> getIndexArtist(@Query("p") int p);

	/**
	 * @param audioId 音频ID
	 * @param p       页数
	 */
	@GET("/clips/audio_clips_list")
	Observable<ResultBean<List<ClipBean>>> getAudioClips(@Query("audio_id") String audioId, @Query("p") int p);

	/**
	 * @param clipsId 短视频ID
	 * @param topId   可为空，顶级评论ID
	 * @param p       页数
	 * @param userId  当前用户ID
	 */
	@GET("/clips/clips_comment_list")
	Observable<ResultBean<List<CommentBean>>> getClipComment(@Query("clips_id") String clipsId, @Query("top_id") String topId, @Query("p") int p, @Query("user_id") String userId);

	/**
	 * 点赞短视频评论
	 *
	 * @param userId    用户ID
	 * @param clipsId   短视频ID
	 * @param commentId 评论ID
	 */
	@FormUrlEncoded
	@POST("/clips/comment_like")
	Observable<ResultBean> clipCommentLike(@Field("user_id") String userId, @Field("clips_id") String clipsId, @Field("comment_id") String commentId);

	/**
	 * 发送短视频评论
	 *
	 * @param userId    用户ID
	 * @param clipsId   短视频ID
	 * @param content   评论内容
	 * @param parentId  父级id
	 * @param rootId    根级id
	 * @param atUserIds @用户ID
	 */
	@FormUrlEncoded
	@POST("/clips/add_comment")
	Observable<ResultBean> commentClipAdd(@Field("user_id") String userId, @Field("clips_id") String clipsId, @Field("content") String content,
										  @Field("parent_id") String parentId, @Field("root_id") String rootId, @Field("at_user_ids") String atUserIds);

	/**
	 * 获取短视频详情
	 *
	 * @param userId 用户ID
	 * @param clipId 短视频ID
	 */
	@GET("/clips/clips_info")
	Observable<ResultBean<ClipBean>> getClipInfo(@Query("user_id") String userId, @Query("clips_id") String clipId);

	/**
	 * 关注
	 *
	 * @param userId 用户ID
	 * @param fansId 关注用户ID
	 */
	@FormUrlEncoded
	@POST("/moment/user_follow")
	Observable<ResultBean> userFollow(@Field("user_id") String userId, @Field("fans_id") String fansId);

	/**
	 * 屏蔽关注用户
	 *
	 * @param userId 用户ID
	 * @param fansId 关注用户ID
	 */
	@FormUrlEncoded
	@POST("/moment/follow_shield")
	Observable<ResultBean> followShield(@Field("user_id") String userId, @Field("fans_id") String fansId);

	/**
	 * 点赞短视频
	 *
	 * @param userId  用户ID
	 * @param clipsId 短视频ID
	 */
	@FormUrlEncoded
	@POST("/clips/clips_like")
	Observable<ResultBean> clipLike(@Field("user_id") String userId, @Field("clips_id") String clipsId);

	/**
	 * 增加浏览量
	 *
	 * @param userId  用户ID
	 * @param clipsId 短视频ID
	 */
	@FormUrlEncoded
	@POST("/clips/clips_foot")
	Observable<ResultBean> clipFoot(@Field("user_id") String userId, @Field("clips_id") String clipsId);

	/**
	 * 获取关注短视频列表
	 *
	 * @param userId 用户ID
	 * @param p      页数
	 */
	@GET("/clips/follow_clips_list")
	Observable<ResultBean<List<HomeFollowBean>>> getFollowClips(@Query("user_id") String userId, @Query("p") int p);

	/**
	 * @NOTICE 获取评论这条下的所有回复
	 *
	 * @param commentId 父节点评论ID
	 * @param topId     可为空，顶级评论ID
	 * @param p         页数
	 * @param userId    当前用户ID
	 */
	@GET("/clips/comment_review_list")
	Observable<ResultBean<CommentBean>> getClipCommentList(@Query("comment_id") String commentId, @Query("top_id") String topId, @Query("user_id") String userId, @Query("p") int p);

	/**
	 * 获取推荐列表
	 *
	 * @param userId 用户ID
	 * @param p      页数
	 */
	@GET("/clips/index_recommend")
	Observable<ResultBean<List<ClipBean>>> getIndexClip(@Query("user_id") String userId, @Query("p") int p);

	/**
	 * 获取关注列表
	 *
	 * @param userId 用户ID
	 * @param p      页数
	 */
	@GET("/clips/index_follow")
	Observable<ResultBean<List<ClipBean>>> getIndexFollow(@Query("user_id") String userId, @Query("p") int p);

	/**
	 * 获取主题列表
	 *
	 * @param keyword 关键词
	 */
	@GET("/clips/topic_list")
	Observable<ResultBean<List<TopicBean>>> getTopicList(@Query("keyword") String keyword);

	/**
	 * 获取戏曲分类
	 */
	@GET("appuser/get_opera_type")
	Observable<ResultBean<List<TypeBean>>> getOperaType();

	/**
	 * 获取好友列表
	 *
	 * @param userId 用户ID
	 * @param p      页数
	 */
	@GET("/moment/user_friend_list")
	Observable<ResultBean<List<FriendBean>>> getFriendList(@Query("user_id") String userId, @Query("p") int p);

	/**
	 * 获取音频列表
	 *
	 * @param keyword 关键词
	 * @param typeId  分类ID
	 * @param p       页数
	 */
	@GET("/clips/bg_audio_list")
	Observable<ResultBean<List<SearchAudioBean>>> getBgAudio(@Query("keyword") String keyword, @Query("type_id") String typeId, @Query("p") int p);

	/**
	 * 获取短视频音乐
	 *
	 * @param audioId 音乐ID
	 */
	@GET("/clips/get_clips_audio")
	Observable<ResultBean<ClipAudioBean>> getClipAudio(@Query("audio_id") String audioId);

	/**
	 * 获取最近使用音频
	 *
	 * @param keyword 关键词
	 * @param userId  用户ID
	 * @param p       页数
	 */
	@GET("/clips/used_audio_list")
	Observable<ResultBean<List<SearchAudioBean>>> getUsedAudio(@Query("keyword") String keyword, @Query("user_id") String userId, @Query("p") int p);

	/**
	 * 音频操作
	 *
	 * @param title     标题
	 * @param cover     封面
	 * @param category  分类
	 * @param desc      介绍
	 * @param lyrics    歌词
	 * @param tags      标签
	 * @param creater   制作
	 * @param arias     唱段
	 * @param famous    名家
	 * @param viewAuth  权限认证
	 */
	@FormUrlEncoded
	@POST("api/audio/action/upload_info")
	Observable<ResultBean> audioAdd(@Field("title") String title, @Field("cover") String cover, @Field("category") String category,
									@Field("desc") String desc, @Field("lyrics") String lyrics, @Field("tags") String tags, @Field("creater") String creater,
									@Field("arias") String arias, @Field("famous") String famous, @Field("view_auth") String viewAuth);

	/**
	 * 用户添加戏曲到播放单
	 *
	 * @param i 音频ID
	 * @param u 用户ID
	 */
	@FormUrlEncoded
	@POST("api/audio/list/add")
	Observable<ResultBean> personalAudioAdd(@Field("i") String i, @Field("u") String u);

	/**
	 * 短视频操作
	 *
	 * @param userId      用户ID
	 * @param audioId     音频ID
	 * @param title       标题
	 * @param description 描述
	 * @param topicIds    话题列表，以,拼接
	 * @param longSecond  总时间
	 * @param cover       封面
	 * @param address     地址
	 * @param latitude    纬度
	 * @param longitude   经度
	 * @param atUserIds   @用户id列表，以,拼接
	 * @param display     1为公开，2为仅自己可见，3为仅粉丝可见
	 * @param videoUrl    视频在阿里云
	 */
	@FormUrlEncoded
	@POST("/clips/add_clips")
	Observable<ResultBean> addClips(@Field("user_id") String userId, @Field("audio_id") String audioId, @Field("title") String title,
									@Field("description") String description, @Field("topic_ids") String topicIds, @Field("long_second") String longSecond,
									@Field("cover") String cover, @Field("address") String address, @Field("latitude") String latitude,
									@Field("longitude") String longitude, @Field("at_user_ids") String atUserIds, @Field("display") String display, @Field("video_url") String videoUrl);

	/**
	 * 分享短视频到动态
	 *
	 * @param userId        用户ID
	 * @param momentContent 分享内容
	 * @param clipsId       短视频ID
	 * @param fromUserId    视频所属用户ID
	 * @param atUserIds     @用户id列表，以,拼接
	 */
	@FormUrlEncoded
	@POST("/moment/add_forward")
	Observable<ResultBean> addForward(@Field("user_id") String userId, @Field("moment_content") String momentContent,
									  @Field("clips_id") String clipsId, @Field("from_user_id") String fromUserId, @Field("at_user_ids") String atUserIds);

	/**
	 * 修改短视频可见
	 *
	 * @param userId  用户ID
	 * @param clipsId 短视频ID
	 * @param display 1为公开，2为仅自己可见，3为仅粉丝可见
	 */
	@FormUrlEncoded
	@POST("clips/clips_display")
	Observable<ResultBean> displayClip(@Field("user_id") String userId, @Field("clips_id") String clipsId, @Field("display") int display);

	/**
	 * 删除短视频
	 *
	 * @param userId  用户ID
	 * @param clipsId 短视频ID
	 */
	@FormUrlEncoded
	@POST("clips/delete_clips")
	Observable<ResultBean> deleteClip(@Field("user_id") String userId, @Field("clips_id") String clipsId);

	/**
	 * 获取阿里云OSS配置
	 */
	@GET("/util/get_oss_config")
	Observable<ResultBean<AliOssBean>> getOssToken();

	/**
	 * 更新信息
	 *
	 * @param userId     用户ID
	 * @param nickName   用户姓名
	 * @param sex        用户性别
	 * @param headImg    用户彩字头像
	 * @param bgImg      用户详情背景
	 * @param signature  个性签名
	 * @param areaId     地区ID
	 * @param birthday   生日
	 * @param operaTypes 偏好，以,分割
	 */
	@FormUrlEncoded
	@POST("/appuser/modify_info")
	Observable<ResultBean> updateInfo(@Field("user_id") String userId, @Field("nickname") String nickName, @Field("sex") String sex, @Field("headimg") String headImg, @Field("bgimg") String bgImg,
									  @Field("signature") String signature, @Field("area_id") String areaId, @Field("birthday") String birthday, @Field("opera_type_ids") String operaTypes);

	/**
	 * 获取验证码
	 *
	 * @param mobile 电话号码
	 */
	@GET("/appuser/send_sms")
	Observable<ResultBean> sendSms(@Query("mobile") String mobile);

	/**
	 * 验证码注册
	 *
	 * @param mobile 电话号码
	 * @param code   验证码
	 */
	@FormUrlEncoded
	@POST("/appuser/code_login_register")
	Observable<ResultBean<UserBean>> loginRegister(@Field("mobile") String mobile, @Field("code") String code);

	/**
	 * 修改手机号
	 *
	 * @param userId      用户ID
	 * @param oldMobile   旧手机号
	 * @param newMobile 新手机号
	 * @param code      验证码
	 */
	@FormUrlEncoded
	@POST("/appuser/bind_new_mobile")
	Observable<ResultBean> bindMobile(@Field("user_id") String userId, @Field("code") String code, @Field("mobile") String newMobile, @Field("old_mobile") String oldMobile);

	/**
	 * 修改密码
	 *
	 * @param mobile      电话号码
	 * @param oldPassword 旧密码
	 * @param newPassword 密码
	 */
	@FormUrlEncoded
	@POST("/appuser/change_pwd")
	Observable<ResultBean> changePassword(@Field("mobile") String mobile, @Field("old_password") String oldPassword, @Field("password") String newPassword);

	/**
	 * 用户登录
	 *
	 * @param mobile   电话号码
	 * @param password 密码
	 */
	@FormUrlEncoded
	@POST("/appuser/login")
	Observable<ResultBean<UserBean>> login(@Field("mobile") String mobile, @Field("password") String password);

	/**
	 * 修改用户信息
	 *
	 * @param id        用户ID
	 * @param sex       性别
	 * @param birthday  出生日期
	 * @param loginTime 登录时间
	 * @param nickname  用户昵称
	 * @param avatar    头像
	 * @param signature 个性签名
	 * @param address   地址
	 * @param tags      标签
	 */
	@FormUrlEncoded
	@POST("api/user/register/update")
	Observable<ResultBean> updateMessage(@Field("id") String id, @Field("sex") String sex, @Field("birthday") String birthday, @Field("last_login_time") String loginTime, @Field("user_nickname") String nickname,
										 @Field("avatar") String avatar, @Field("signature") String signature, @Field("address") String address, @Field("tags") String tags);

	/**
	 * 找回密码
	 *
	 * @param mobile   电话号码
	 * @param code     验证码
	 * @param password 新密码
	 */
	@FormUrlEncoded
	@POST("/appuser/find_pwd")
	Observable<ResultBean> findPwd(@Field("mobile") String mobile, @Field("code") String code, @Field("password") String password);

	/**
	 * 获取用户信息
	 *
	 * @param userId 用户ID
	 */
	@GET("/appuser/get_userinfo")
	Observable<ResultBean<UserBean>> getUserInfo(@Query("user_id") String userId);

	/**
	 * 获取点赞列表
	 *
	 * @param userId 用户ID
	 * @param p      页数
	 */
	@GET("/appuser/like_clips_list")
	Observable<ResultBean<List<ClipBean>>> getUserLikeClips(@Query("user_id") String userId, @Query("p") int p);

	/**
	 * 获取短视频列表
	 *
	 * @param userId  用户ID
	 * @param currId  当前用户ID
	 * @param p       页数
	 */
	@GET("/appuser/user_clips_list")
	Observable<ResultBean<List<ClipBean>>> getUserClips(@Query("user_id") String userId, @Query("current_id") String currId, @Query("p") int p);

	/**
	 * 获取动态详情
	 *
	 * @param userId  用户ID
	 * @param momentId 动态ID
	 */
	@GET("/moment/moment_detail")
	Observable<ResultBean<MomentBean>> getMomentDetails(@Query("user_id") String userId, @Query("moment_id") String momentId);

	/**
	 * 获取动态首页列表
	 *
	 * @param userId 用户ID
	 * @param p      页数
	 */
	@GET("/moment/moment_index")
	Observable<ResultBean<List<MomentBean>>> momentIndex(@Query("user_id") String userId, @Query("p") int p);

	/**
	 * 点赞动态评论
	 *
	 * @param userId    用户ID
	 * @param momentId  动态ID
	 * @param commentId 评论ID
	 */
	@FormUrlEncoded
	@POST("/moment/comment_like")
	Observable<ResultBean> momentCommentLike(@Field("user_id") String userId, @Field("moment_id") String momentId, @Field("comment_id") String commentId);

	/**
	 * 动态评论回复
	 *
	 * @param userId    用户ID
	 * @param momentId  动态ID
	 * @param content   内容
	 * @param parentId  回复父级评论ID
	 * @param rootId    回复根级评论ID
	 * @param atUserIds @用户id列表，以,拼接
	 */
	@FormUrlEncoded
	@POST("/moment/add_comment")
	Observable<ResultBean> commentMomentAdd(@Field("user_id") String userId, @Field("moment_id") String momentId, @Field("content") String content, @Field("parent_id") String parentId,
											@Field("root_id") String rootId, @Field("at_user_ids") String atUserIds);

	/**
	 * 获取动态评论
	 *
	 * @param commentId 评论ID
	 * @param p         页数
	 * @param userId    当前用户ID
	 */
	@GET("/moment/comment_review_list")
	Observable<ResultBean<CommentBean>> getMomentComment(@Query("comment_id") String commentId, @Query("p") int p, @Query("user_id") String userId);

	/**
	 * 获取动态评论
	 *
	 * @param momentId 动态ID
	 * @param p      页数
	 * @param userId 当前用户ID
	 */
	@GET("/moment/moment_comment_list")
	Observable<ResultBean<List<CommentBean>>> getMomentCommentList(@Query("moment_id") String momentId, @Query("user_id") String userId, @Query("p") int p);

	/**
	 * 点赞动态
	 *
	 * @param userId   用户ID
	 * @param momentId 动态ID
	 */
	@FormUrlEncoded
	@POST("/moment/moment_like")
	Observable<ResultBean> momentLike(@Field("user_id") String userId, @Field("moment_id") String momentId);

	/**
	 * 获取艺术家信息和专辑信息
	 *
	 * @param artistId 艺术家ID
	 */
	@GET("/artist/artist_info")
	Observable<ResultBean<FamousBean>> getArtistInfo(@Query("artist_id") String artistId);

	/**
	 * 获取艺术家专辑
	 *
	 * @param artistId 艺术家Id
	 * @param p        页数
	 */
	@GET("/artist/artist_album")
	Observable<ResultBean<List<AlbumBean>>> getArtistAlbum(@Query("artist_id") String artistId, @Query("p") int p);

	/**
	 * 获取艺术家专辑戏曲
	 *
	 * @param artistId 艺术家Id
	 * @param p        页数
	 */
	@GET("/artist/artist_opera")
	Observable<ResultBean<List<OperaBean>>> getArtistOpera(@Query("artist_id") String artistId, @Query("p") int p);

	/**
	 * 获取专辑详情
	 *
	 * @param albumId 专辑id
	 * @param userId  用户id
	 */
	@GET("/album/album_info")
	Observable<ResultBean<AlbumBean>> getAlbumInfo(@Query("album_id") String albumId, @Query("user_id") String userId);

	/**
	 * 获取专辑戏曲列表
	 *
	 * @param albumId 专辑id
	 * @param p       页数
	 */
	@GET("/album/album_opera")
	Observable<ResultBean<List<OperaBean>>> getAlbumOpera(@Query("album_id") String albumId, @Query("p") int p);

	/**
	 * 获取搜索数据
	 *
	 * @param keyword 关键词
	 */
	@GET("/search/search_index")
	Observable<ResultBean<SearchBean>> searchIndex(@Query("keyword") String keyword);

	/**
	 * 获取搜索数据
	 *
	 * @param keyword 关键词
	 * @param p       页数
	 * @param type    1：戏曲，2:专辑，3：名人，4：视频，5：动态,6:短视频
	 */
	@GET("/search/search_item")
	Observable<ResultBean<SearchBean>> searchIndex(@Query("keyword") String keyword, @Query("type") int type, @Query("p") int p);

	/**
	 * 获取音频评论
	 *
	 * @param operaId 戏曲ID
	 * @param topId   可为空，顶级评论ID
	 * @param p       页数
	 * @param userId  当前用户ID
	 */
	@GET("/audio/audio_comment_list")
	Observable<ResultBean<List<CommentBean>>> getAudioComment(@Query("opera_id") String operaId, @Query("top_id") String topId, @Query("p") int p, @Query("user_id") String userId);

	/**
	 * 获取音频详情
	 *
	 * @param operaId 戏曲ID
	 * @param userId  用户ID
	 */
	@GET("/audio/audio_info")
	Observable<ResultBean<AudioDetailsBean>> getAudioDetails(@Query("opera_id") String operaId, @Query("user_id") String userId);

	/**
	 * 获取评论这条下的所有回复
	 *
	 * @param commentId 父节点评论ID
	 * @param topId     可为空，顶级评论ID
	 * @param p         页数
	 * @param userId    当前用户ID
	 */
	@GET("/audio/comment_review_list")
	Observable<ResultBean<CommentBean>> getAudioCommentList(@Query("comment_id") String commentId, @Query("top_id") String topId, @Query("user_id") String userId, @Query("p") int p);

	/**
	 * 点赞音频评论
	 *
	 * @param userId    用户ID
	 * @param operaId   戏曲ID
	 * @param commentId 评论ID
	 */
	@FormUrlEncoded
	@POST("/audio/comment_like")
	Observable<ResultBean> audioCommentLike(@Field("user_id") String userId, @Field("opera_id") String operaId, @Field("comment_id") String commentId);

	/**
	 * 音频评论回复
	 *
	 * @param userId    用户ID
	 * @param operaId   戏曲ID
	 * @param content   内容
	 * @param parentId  回复父级评论ID
	 * @param rootId    回复根级评论ID
	 * @param atUserIds @用户id列表，以,拼接
	 */
	@FormUrlEncoded
	@POST("/audio/add_comment")
	Observable<ResultBean> commentAudioAdd(@Field("user_id") String userId, @Field("opera_id") String operaId, @Field("content") String content, @Field("parent_id") String parentId,
										   @Field("root_id") String rootId, @Field("at_user_ids") String atUserIds);

	/**
	 * 获取播放列表
	 *
	 * @param userId 用户ID
	 */
	@GET("/playlist/get_playlist")
	Observable<ResultBean<List<AudioBean>>> getPlayList(@Query("user_id") String userId);

	/**
	 * 添加到播放列表
	 *
	 * @param userId   用户ID
	 * @param operaIds 戏曲ID，以，分割
	 */
	@FormUrlEncoded
	@POST("/playlist/add_playlist")
	Observable<ResultBean> addPlay(@Field("user_id") String userId, @Field("opera_ids") String operaIds);

	/**
	 * 删除播放列表
	 *
	 * @param userId   用户ID
	 * @param operaIds 戏曲ID，以，分割
	 */
	@FormUrlEncoded
	@POST("/playlist/delete_playlist")
	Observable<ResultBean> deletePlay(@Field("user_id") String userId, @Field("opera_ids") String operaIds);

	/**
	 * 清空播放列表
	 *
	 * @param userId 用户ID
	 */
	@FormUrlEncoded
	@POST("/playlist/empty_playlist")
	Observable<ResultBean> clearPlay(@Field("user_id") String userId);

	/**
	 * 获取聊天列表
	 *
	 * @param userId 用户ID
	 * @param p      页数
	 */
	@GET("/message/user_review_list")
	Observable<ResultBean<List<ChatBean>>> getUserMessageList(@Query("user_id") String userId, @Query("p") int p);

	/**
	 * 获取聊天内容
	 *
	 * @param userId   用户ID
	 * @param reviewId 聊天人ID
	 * @param p        获取页数
	 */
	@GET("/message/get_reviews")
	Observable<ResultBean<List<ChatItemBean>>> getChatReviews(@Query("user_id") String userId, @Query("review_user_id") String reviewId, @Query("p") int p);

	/**
	 * 添加聊天
	 *
	 * @param userId 用户ID
	 * @param toUserId 聊天人ID
	 * @param msg    内容
	 */
	@FormUrlEncoded
	@POST("/message/add_review")
	Observable<ResultBean> addChat(@Field("from_user_id") String userId, @Field("to_user_id") String toUserId, @Field("content") String msg);

	/**
	 * 获取地区
	 */
	@GET("/appuser/get_shengs")
	Observable<ResultBean<List<AreaBean>>> getProvince();

	/**
	 * 获取省份分类
	 */
	@GET("/appuser/get_shengs")
	Observable<ResultBean<List<TypeBean>>> getProvinces();

	/**
	 * 获取市
	 *
	 * @param provinceId shengId
	 */
	@GET("/appuser/get_shis")
	Observable<ResultBean<List<AreaBean>>> getCity(@Query("sheng_id") String provinceId);

	/**
	 * 获取县
	 *
	 * @param cityId shiId
	 */
	@GET("/appuser/get_qus")
	Observable<ResultBean<List<AreaBean>>> getArea(@Query("shi_id") String cityId);

	/**
	 * 获取用户信息
	 *
	 * @param userId 用户ID
	 * @param fansId 关注人ID
	 */
	@GET("/appuser/get_user_center")
	Observable<ResultBean<UserBean>> getUserMessage(@Query("user_id") String userId, @Query("fans_id") String fansId);

	/**
	 * 获取戏迷-粉丝列表
	 *
	 * @param userId 用户ID
	 * @param p      页数
	 */
	@GET("/moment/user_fans_list")
	Observable<ResultBean<List<FriendBean>>> getUserFans(@Query("user_id") String userId, @Query("current_id") String currentId, @Query("p") int p);

	/**
	 * 获取戏迷-关注列表
	 *
	 * @param userId 用户ID
	 * @param p      页数
	 */
	@GET("/moment/user_follow_list")
	Observable<ResultBean<List<FriendBean>>> getUserFollow(@Query("user_id") String userId, @Query("current_id") String currentId, @Query("p") int p);

	/**
	 * 获取邻人列表
	 *
	 * @param userId    用户ID
	 * @param p         页数
	 * @param latitude  纬度
	 * @param longitude 经度
	 */
	@GET("/moment/find_user_list")
	Observable<ResultBean<List<FriendBean>>> findUserList(@Query("user_id") String userId, @Query("p") int p, @Query("latitude") String latitude, @Query("longitude") String longitude);

	/**
	 * 获取戏迷动态列表
	 *
	 * @param userId 用户ID
	 * @param p      页数
	 */
	@GET("/moment/user_moment")
	Observable<ResultBean<List<MomentBean>>> getUserMoment(@Query("user_id") String userId, @Query("p") int p);

	/**
	 * 系统设置-帮助中心/关于我们
	 *
	 */
	@GET("/util/get_help_url")
	Observable<ResultBean<HelpBean>> getHelpUrl();

	/**
	 * 关注戏迷并备注
	 *
	 * @param userId   用户Id
	 * @param fansId   关注人ID
	 * @param memoName 备注
	 */
	@FormUrlEncoded
	@POST("/moment/memo_name")
	Observable<ResultBean> memoName(@Field("user_id") String userId, @Field("fans_id") String fansId, @Field("memo_name") String memoName);

	/**
	 * 获取第三方登录
	 *
	 * @param userId 用户Id
	 */
	@GET("appuser/get_bind_list")
	Observable<ResultBean<List<ThirdItemBean>>> getBindList(@Query("user_id") String userId);

	/**
	 * 第三方绑定
	 *
	 * @param userId       用户Id
	 * @param thirdType    第三方类型
	 * @param openId       openId
	 * @param nickName     nickName
	 */
	@FormUrlEncoded
	@POST("appuser/bind_openid")
	Observable<ResultBean> thirdBind(@Field("user_id") String userId, @Field("register_type") int thirdType, @Field("openid") String openId, @Field("nickname") String nickName);

	/**
	 * 第三方解绑
	 *
	 * @param userId       用户Id
	 * @param thirdType    第三方类型
	 * @param code         验证码
	 */
	@FormUrlEncoded
	@POST("appuser/unbind_openid")
	Observable<ResultBean<HelpBean>> thirdUnbind(@Field("user_id") String userId, @Field("register_type") int thirdType, @Field("code") String code);

	/**
	 * 获取任务详情
	 *
	 * @param activityId 任务ID
	 * @param userId     用户ID
	 */
	@GET("/activity/activity_info")
	Observable<ResultBean<ActivityBean>> getActivity(@Query("activity_id") String activityId, @Query("user_id") String userId);

	/**
	 * 获取任务列表
	 *
	 * @param p 页数
	 */
	@GET("/activity/activity_list")
	Observable<ResultBean<List<ActivityBean>>> getActivityList(@Query("p") int p);

	/**
	 * 获取视频详情
	 *
	 * @param operaId 戏曲ID
	 * @param userId  用户ID
	 */
	@GET("/video/video_info")
	Observable<ResultBean<VideoDetailsBean>> getVideoDetails(@Query("opera_id") String operaId, @Query("user_id") String userId);

	/**
	 * 获取评论
	 *
	 * @param operaId 戏曲ID
	 * @param userId  当前用户ID
	 * @param topId   可为空，顶级评论ID
	 * @param p       页数
	 */
	@GET("/video/video_comment_list")
	Observable<ResultBean<List<CommentBean>>> getVideoComment(@Query("opera_id") String operaId, @Query("top_id") String topId, @Query("p") int p, @Query("user_id") String userId);

	/**
	 * 添加视频评论回复
	 *
	 * @param userId    用户ID
	 * @param mainId    戏曲ID
	 * @param content   内容
	 * @param parentId  回复父级评论ID
	 * @param rootId    回复根级评论ID
	 * @param atUserIds @用户id列表，以,拼接
	 */
	@FormUrlEncoded
	@POST("/video/add_comment")
	Observable<ResultBean> commentAdd(@Field("user_id") String userId, @Field("opera_id") String mainId, @Field("content") String content,
									  @Field("parent_id") String parentId, @Field("root_id") String rootId, @Field("at_user_ids") String atUserIds);

	/**
	 * @NOTICE 获取评论这条下的所有回复
	 *
	 * @param commentId 父节点评论ID
	 * @param topId     可为空，顶级评论ID
	 * @param p         页数
	 * @param userId    当前用户ID
	 */
	@GET("/video/comment_review_list")
	Observable<ResultBean<CommentBean>> getCommentList(@Query("comment_id") String commentId, @Query("top_id") String topId, @Query("user_id") String userId, @Query("p") int p);

	/**
	 * 点赞视频评论
	 *
	 * @param userId    用户ID
	 * @param operaId   戏曲ID
	 * @param commentId 评论ID
	 */
	@FormUrlEncoded
	@POST("/video/comment_like")
	Observable<ResultBean> commentLike(@Field("user_id") String userId, @Field("opera_id") String operaId, @Field("comment_id") String commentId);

	/**
	 * 删除视频评论
	 *
	 * @param userId    用户ID
	 * @param commentId 评论ID
	 */
	@FormUrlEncoded
	@POST("/video/delete_comment")
	Observable<ResultBean> commentDelete(@Field("user_id") String userId, @Field("comment_id") String commentId);

	/**
	 * 收藏戏曲
	 *
	 * @param userId  用户ID
	 * @param videoId 戏曲ID
	 */
	@FormUrlEncoded
	@POST("/video/video_collection")
	Observable<ResultBean> videoCollection(@Field("user_id") String userId, @Field("opera_id") String videoId);

	/**
	 * 获取通知数量
	 *
	 * @param userId    用户ID
	 */
	@GET("/notice/user_notice_count")
	Observable<ResultBean<CountBean>> getNoticeCount(@Query("user_id") String userId);

	/**
	 * 获取通知列表
	 *
	 * @param userId    用户ID
	 * @param p       	页数
	 */
	@GET("/notice/user_like_list")
	Observable<ResultBean<List<MessageLikeBean>>> getMessageLike(@Query("user_id") String userId, @Query("p") int p);

	/**
	 * 获取通知列表
	 *
	 * @param userId    用户ID
	 * @param p       	页数
	 */
	@GET("/notice/user_comment_list")
	Observable<ResultBean<List<MessageCommentBean>>> getMessageComment(@Query("user_id") String userId, @Query("p") int p);

	/**
	 * 获取通知列表
	 *
	 * @param userId    用户ID
	 * @param p       	页数
	 */
	@GET("/notice/user_at_list")
	Observable<ResultBean<List<MessageAtBean>>> getMessageAt(@Query("user_id") String userId, @Query("p") int p);

	/**
	 * 获取用户列表
	 *
	 * @param userId	用户ID
	 * @param keyword 	关键词
	 */
	@GET("/moment/at_user_list")
	Observable<ResultBean<AtDataBean>> atUserList(@Query("user_id") String userId, @Query("keyword") String keyword);

	/**
	 * 获取点播配置
	 */
	@GET("/util/get_vod_config")
	Observable<ResultBean<AliOssBean>> getVodConfig();

	/**
	 * 删除收藏
	 *
	 * @param userId	用户ID
	 * @param ids 	收藏列表，以,分割
	 */
	@FormUrlEncoded
	@POST("/appuser/collection_remove")
	Observable<ResultBean> collectionRemove(@Field("user_id") String userId, @Field("collection_ids") String ids);

	/**
	 * 删除音频播放单
	 *
	 * @param i	音频ID
	 * @param u 用户ID
	 */
	@FormUrlEncoded
	@POST("api/audio/list/remove")
	Observable<ResultBean> audioRemove(@Field("i") String i, @Field("u") String u);

	/**
	 * 获取版本信息
	 */
	@GET("util/get_android_version")
	Observable<ResultBean<VersionBean>> getVersion(@Query("version") String version);

	/**
	 * 点赞音频
	 *
	 * @param i	音频ID
	 * @param u 用户ID
	 */
	@FormUrlEncoded
	@POST("api/audio/action/like")
	Observable<ResultBean> audioLike(@Field("i") String i, @Field("u") String u);

	/**
	 * 点赞评论
	 *
	 * @param i	评论ID
	 * @param u 用户ID
	 */
	@FormUrlEncoded
	@POST("api/comment/action/praise")
	Observable<ResultBean> commentPraise(@Field("i") String i, @Field("u") String u, @Field("t") String type);

	/**
	 * 用户关注
	 *
	 * @param i	关注人ID
	 * @param u 用户ID
	 */
	@FormUrlEncoded
	@POST("api/user/action/follow")
	Observable<ResultBean> userFollow(@Field("i") String i, @Field("u") String u, @Field("t") String type);

	/**
	 * 发送评论
	 *
	 * @param userId 	用户ID
	 * @param mainkey 	父节点评论ID
	 * @param type 		评论级别 1：一级评论，2：二级评论
	 * @param content 	评论内容
	 * @param replyId 	回复谁评论评论ID
	 */
	@FormUrlEncoded
	@POST("api/comment/post/send")
	Observable<ResultBean> commentSend(@Field("user_id") String userId, @Field("mainkey") String mainkey, @Field("type") String type,  @Field("content") String content, @Field("reply_id") String replyId);

	/**
	 * 点赞视频
	 *
	 * @param i	视频ID
	 * @param u 用户ID
	 */
	@FormUrlEncoded
	@POST("api/video/action/like")
	Observable<ResultBean> videoLike(@Field("i") String i, @Field("u") String u);

	/**
	 * 音频播放
	 *
	 * @param i	音频ID
	 */
	@FormUrlEncoded
	@POST("api/audio/action/view")
	Observable<ResultBean> audioPlay(@Field("i") String i);

	/**
	 * 视频播放
	 *
	 * @param i	视频ID
	 */
	@FormUrlEncoded
	@POST("api/video/action/view")
	Observable<ResultBean> videoPlay(@Field("i") String i);

	/**
	 * 获取推送设置
	 *
	 * @param userId	用户ID
	 */
	@GET("appuser/get_notice_set")
	Observable<ResultBean<NoticeSettingBean>> getNoticeSet(@Query("user_id") String userId);

	/**
	 * 设备注册
	 *
	 * @param type		设备类型
	 * @param deviceId	设备ID
	 * @param userId	用户ID
	 */
	@FormUrlEncoded
	@POST("appuser/update_device")
	Observable<ResultBean> updateDevice(@Field("device_type") int type, @Field("device_id") String deviceId, @Field("user_id") String userId);

	/**
	 * 修改设置
	 *
	 * @param userId	用户ID
	 * @param key		键
	 * @param value		值
	 */
	@FormUrlEncoded
	@POST("appuser/update_notice_set")
	Observable<ResultBean> updateSet(@Field("user_id") String userId, @Field("key") String key, @Field("value") int value);

	/**
	 * 视频赞赏
	 *
	 * @param i	视频ID
	 * @param u	用户ID
	 * @param t	赞赏数量
	 */
	@FormUrlEncoded
	@POST("api/video/action/praise")
	Observable<ResultBean> videoPraise(@Field("i") String i, @Field("u") String u, @Field("t") String t);

	/**
	 * 音频赞赏
	 *
	 * @param i	音频ID
	 * @param u 用户ID
	 */
	@FormUrlEncoded
	@POST("api/audio/action/praise")
	Observable<ResultBean> audioPraise(@Field("i") String i, @Field("u") String u, @Field("t") String type);

	/**
	 * 第三方登录
	 *
	 * @param openid 	 openid
	 * @param registerType 登录类型
	 * @param nickname 	昵称
	 */
	@FormUrlEncoded
	@POST("/appuser/other_login_register")
	Observable<ResultBean<ThirdLoginBean>> thirdLogin(@Field("openid") String openid, @Field("register_type") String registerType, @Field("nickname") String nickname);

	/**
	 * 绑定手机号
	 *
	 * @param userId 	 用户ID
	 * @param mobile 	手机号
	 * @param code 		验证码
	 */
	@FormUrlEncoded
	@POST("/appuser/bind_mobile")
	Observable<ResultBean<ThirdLoginBean>> bindMobile(@Field("user_id") String userId, @Field("mobile") String mobile, @Field("code") String code, @Field("register_type") int registerType, @Field("openid") String openId);

	/**
	 * 用户反馈
	 *
	 * @param userId 用户ID
	 * @param content 内容
	 * @param images 图片，以,分割
	 */
	@FormUrlEncoded
	@POST("appuser/add_feedback")
	Observable<ResultBean> feedback(@Field("user_id") String userId, @Field("feedback") String content, @Field("images") String images);

	/**
	 * 解绑第三方
	 *
	 * @param userId 用户ID
	 * @param code 验证码
	 */
	@FormUrlEncoded
	@POST("/appuser/unbind_openid")
	Observable<ResultBean> unBind(@Field("user_id") String userId, @Field("code") String code);

	/**
	 * 收藏专辑
	 *
	 * @param userId 用户ID
	 * @param albumId 专辑ID
	 */
	@FormUrlEncoded
	@POST("/album/album_collection")
	Observable<ResultBean> albumCollection(@Field("user_id") String userId, @Field("album_id") String albumId);

	/**
	 * 获取专辑集合
	 *
	 * @param userId 用户ID
	 * @param p 页数
	 */
	@GET("/appuser/album_collection_list")
	Observable<ResultBean<List<CollectionAlbumBean>>> getAlbumCollection(@Query("user_id") String userId, @Query("p") int p);

	/**
	 * 获取戏曲集合
	 *
	 * @param userId 用户ID
	 * @param p 页数
	 */
	@GET("/appuser/opera_collection_list")
	Observable<ResultBean<List<CollectionOperaBean>>> getOperaCollection(@Query("user_id") String userId, @Query("p") int p);

	/**
	 * 验证码检查
	 *
	 * @param code 验证码
	 * @param mobile 手机
	 */
	@FormUrlEncoded
	@POST("/appuser/check_code")
	Observable<ResultBean> checkCode(@Field("code") String code, @Field("mobile") String mobile);

	/**
	 * 手机号是否存在
	 *
	 * @param mobile 手机
	 */
	@GET("/appuser/mobile_exist")
	Observable<ResultBean> isMobileExit(@Query("mobile") String mobile);

	/**
	 * 获取关注详情
	 *
	 * @param userId 用户ID
	 * @param fansId 关注人ID
	 */
	@GET("/moment/user_follow_detail")
	Observable<ResultBean<FriendBean>> userFollowDetail(@Query("user_id") String userId, @Query("fans_id") String fansId);

	/**
	 * 获取默认分享文字
	 */
	@GET("util/get_share_urls")
	Observable<ResultBean<List<ShareBean>>> getShare();

	/**
	 * 将音频文件存于阿里存储
	 *
	 * @param i				音频ID
	 * @param aliToken		音频返回
	 */
	@FormUrlEncoded
	@POST("api/video/action/save_aliyun")
	Observable<ResultBean> saveAliYun(@Field("i") String i, @Field("aliyun_response") String aliToken);

	/**
	 * 上传音频文件
	 *
	 * @param map           	上传参数
	 * @param file          	音频
	 * @param coverUrlFile  	封面
	 */
	@Multipart
	@POST("api/audio/action/upload_file")
	Observable<ResultBean> uploadAudioFile(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part file, @Part MultipartBody.Part coverUrlFile);

	/**
	 * 上传视频文件
	 *
	 * @param map           	上传参数
	 * @param file          	视频
	 * @param coverUrlFile  	封面
	 */
	@Multipart
	@POST("api/video/action/upload_file")
	Observable<ResultBean> uploadVideoFile(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part file, @Part MultipartBody.Part coverUrlFile);

	/**
	 * 上传视频封面
	 *
	 * @param map           	上传参数
	 * @param file          	封面
	 */
	@Multipart
	@POST("api/video/action/upload_file")
	Observable<ResultBean> uploadVideoCover(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part file);

	/**
	 * 上传头像
	 *
	 * @param map           	上传参数
	 * @param file          	头像
	 */
	@Multipart
	@POST("api/user/register/update")
	Observable<ResultBean> updateHeader(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part file);

	/**
	 * 修改头像
	 *
	 * @param userId	用户ID
	 * @param headImg	头像地址
	 */
	@FormUrlEncoded
	@POST("/appuser/icon")
	Observable<ResultBean> updateHeader(@Field("user_id") String userId, @Field("headimg") String headImg);

}
