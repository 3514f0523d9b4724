// Stand-in for the StarrySky audio player (com.lzx.starrysky.StarrySky): an audio player service that is
// not rebuilt. with() answers the one PlayerControl (queue, state, position, listeners; no decoding);
// get().getConnection() answers the link to the (absent) playback service, which connects at once.
package com.lzx.starrysky;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzx.starrysky.common.IMediaConnection;
import com.lzx.starrysky.control.PlayerControl;

public class StarrySky {
    private static final StarrySky INSTANCE = new StarrySky();
    private static final PlayerControl CONTROL = new PlayerControl();

    private final Connection connection = new Connection();

    public static void init(Application application) {
    }

    public static StarrySky get() {
        return INSTANCE;
    }

    public static PlayerControl with() {
        return CONTROL;
    }

    public IMediaConnection getConnection() {
        return connection;
    }

    private static class Connection implements IMediaConnection {
        private OnConnectListener listener;
        private boolean connected;

        @Override
        public void connect() {
            connected = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (connected && listener != null) listener.onConnected();
                }
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public void setOnConnectListener(OnConnectListener listener) {
            this.listener = listener;
        }
    }
}
