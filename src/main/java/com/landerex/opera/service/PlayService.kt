package com.landerex.opera.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * 后台播放服务：StarrySky 的播放队列在此服务存活期间于后台继续播放
 */
class PlayService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
