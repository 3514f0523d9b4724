/*
 * Builds and posts the player's status-bar notification from a custom layout whose pause/play,
 * next and stop buttons each fire a broadcast that carries its action string both as the intent
 * action and in a "command" extra. The constructor registers the "default" channel on Android 8.0
 * and later before any notification can use it. getNotification creates the Notification once
 * through getNotificationBuilder, and on later calls only swaps in a newly built RemoteViews, so
 * the post time and content intent stay from the first build. notifyNotification posts it under id
 * 1 through the lazily fetched NotificationManager.
 */
package com.landerex.opera.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lzx.starrysky.StarrySky;
import com.landerex.opera.R;

/**
 * Extending ContextWrapper lets the class call getSystemService, getPackageName and the
 * PendingIntent factories on the wrapped context.
 */
public class NotificationUtils extends ContextWrapper {
    //通知渠道的id
    public static final String CHANNEL_ID = "default";
    //用户可以看到的通知渠道的名字.
    private static final String CHANNEL_NAME = "Default Channel";
    //用户可以看到的通知渠道的描述
    private static final String CHANNEL_DESCRIPTION = "this is default channel!";

    //下一首歌曲
    public static final String NEXT_ACTION = "com.opera.player.music.next";
    //暂停
    public static final String PAUSE_ACTION = "com.opera.player.music.pause";
    //停止
    public static final String STOP_ACTION = "com.opera.player.music.stop";
    //上一首
    public static final String PREVIOUS_ACTION = "com.opera.player.music.previous";
    //上一首开始播放
    public static final String PREVIOUS_FORCE_ACTION = "com.opera.player.music.previous.force";
    //播放模式
    public static final String REPEAT_ACTION = "com.opera.player.music.repeat";
    // 切换
    public static final String TOGGLE_PAUSE_ACTION = "com.opera.player.music.togglepause";
    // 切换歌曲
    public static final String MUSIC_CHANGED = "com.opera.player.music.change_music";

    private NotificationManager mManager;
    /**
     * Kept across calls so repeated getNotification calls update this one object rather than
     * building a new one.
     */
    private Notification mNotification;
    /**
     * Set on the first getNotification call and never reset, so the notification's when-time stays
     * at the first post time.
     */
    private long mNotificationPostTime; // 通知创建的时间

    public NotificationUtils(Context context) {
        super(context);

        //版本大于O(android8.0)才进行通知渠道的注册。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the builder only refers to CHANNEL_ID, so the channel must exist
            // before anything is posted.
            createNotificationChannel();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        //创建一个NotificationChannel,传入id和name，设置importance为IMPORTANCE_DEFAULT
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

        mChannel.canBypassDnd();//可否绕过，请勿打扰模式

        mChannel.enableLights(true);//闪光

        mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏不显示通知

        mChannel.canShowBadge();//桌面launcher的消息角标

        mChannel.enableVibration(true);//振动

        mChannel.getGroup();//获取通知渠道组

        mChannel.setBypassDnd(true);//可否绕过，请勿打扰模式

        mChannel.shouldShowLights();//是否会闪光

        //注册通知渠道
        getManager().createNotificationChannel(mChannel);
    }

    private NotificationManager getManager() {
        // Fetched on first use; on O and later the constructor already reaches this through
        // createNotificationChannel.
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    public Notification getNotification() {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification);
        //更新通知栏样式
        views.setTextViewText(R.id.title, "海阔天空");
        views.setTextViewText(R.id.text, "beyond 黄家驹");
        // Every button uses request code 0 and no flags; the three PendingIntents stay distinct
        // only because their actions differ, since extras are not compared when matching.
        Intent intentPlay = new Intent(TOGGLE_PAUSE_ACTION);
        intentPlay.putExtra("command", TOGGLE_PAUSE_ACTION);
        PendingIntent pendingPlay = PendingIntent.getBroadcast(
                this, 0, intentPlay, 0);
        // The icon reflects the playback state at build time, so the notification has to be built
        // and posted again after play/pause changes for the icon to follow.
        views.setImageViewResource(R.id.iv_pause, StarrySky.with().isPlaying() ? R.drawable.note_btn_pause : R.drawable.note_btn_play);
        views.setOnClickPendingIntent(R.id.iv_pause, pendingPlay);
        Intent intentNext = new Intent(NEXT_ACTION);
        intentNext.putExtra("command", NEXT_ACTION);
        PendingIntent pendingNext = PendingIntent.getBroadcast(
                this, 0, intentNext, 0);
        views.setOnClickPendingIntent(R.id.iv_next, pendingNext);

        Intent intentStop = new Intent(STOP_ACTION);
        intentStop.putExtra("command", STOP_ACTION);
        PendingIntent pendingStop = PendingIntent.getBroadcast(
                this, 0, intentStop, 0);
        views.setOnClickPendingIntent(R.id.iv_stop, pendingStop);

        // Tapping the notification body starts the activity named by this explicit component;
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.press.opera.player", "com.press.opera.player.activity.PlayingActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent mContentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (mNotificationPostTime == 0) {
            mNotificationPostTime = System.currentTimeMillis();
        }

        if (mNotification == null) {
            NotificationCompat.Builder builder = getNotificationBuilder();
            builder.setContent(views);
            builder.setWhen(mNotificationPostTime);
            // Hides the timestamp only when CommonUtils.isJellyBeanMR1() is true.
            if (CommonUtils.isJellyBeanMR1())
                builder.setShowWhen(false);
            builder.setContentIntent(mContentIntent);
            mNotification = builder.build();
        } else {
            // Later calls replace only the content view; the content intent and when-time set by
            // the builder stay from the first build, and the change shows only once the object is
            // passed to notify again.
            mNotification.contentView = views;
        }


        return mNotification;
    }

    private NotificationCompat.Builder getNotificationBuilder() {

        NotificationCompat.Builder builder;
        // On O and later a notification needs a channel id to appear; before O there are no
        // channels, so priority is set on the builder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建一个NotificationCompat.Builder，并设置ChannelId(与通知渠道相关。)
            builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        } else {
            //创建一个NotificationCompat.Builder，
            builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }

        //设置通知的通用属性
        builder.setSmallIcon(R.drawable.ic_notification);

        return builder;
    }

    /**
     * 发送通知
     */
    public void notifyNotification() {
        // The id is fixed at 1, so each call replaces the previous notification instead of adding
        // one; cancel(1) removes it.
        getManager().notify(1, getNotification());
    }

    /**
     * 取消通知
     *
     * @param what 通知id
     */
    public void cancel(int what) {
        getManager().cancel(what);
    }

}
