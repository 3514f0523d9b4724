/*
 * Watches connectivity for as long as the service lives: the receiver is registered in onCreate
 * and unregistered in onDestroy. Each connectivity broadcast that finds no connection sets App's
 * isDisconnect flag to true.
 */
package com.landerex.opera.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.IBinder
import com.landerex.opera.app.App
import com.landerex.opera.utils.NetUtils

/**
 * 后台播放服务：StarrySky 的播放队列在此服务存活期间于后台继续播放；断网时标记 App.isDisconnect，
 * 音频页下次播放时先重新连接
 */
class PlayService : Service() {
    private val netReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only losing the connection is handled; a later reconnect does not clear the flag
            // here.
            if (!NetUtils.isConnected(context)) App.getInstance().isDisconnect = true
        }
    }

    override fun onCreate() {
        super.onCreate()
        registerReceiver(netReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onDestroy() {
        unregisterReceiver(netReceiver)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
