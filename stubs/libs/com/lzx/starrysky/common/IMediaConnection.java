// Stand-in for the StarrySky audio player's IMediaConnection (the link to its playback service; an audio
// player service that is not rebuilt).
package com.lzx.starrysky.common;

public interface IMediaConnection {
    void connect();

    void disconnect();

    void setOnConnectListener(OnConnectListener listener);

    interface OnConnectListener {
        void onConnected();
    }
}
