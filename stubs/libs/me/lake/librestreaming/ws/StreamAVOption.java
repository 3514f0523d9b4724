// Stand-in for librestreaming's StreamAVOption (the camera device is not rebuilt): the camera options the
// app sets before init.
package me.lake.librestreaming.ws;

public class StreamAVOption {
    /** 0 = back camera, 1 = front camera. */
    public int cameraIndex;
}
