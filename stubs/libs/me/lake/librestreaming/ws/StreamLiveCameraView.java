// Stand-in for librestreaming's StreamLiveCameraView: the camera device is not rebuilt. A dark FrameLayout
// (no preview) that keeps camera side, zoom (0..1), filter and recording state; startRecord/stopRecord
// write a placeholder video file (an MP4 header only, no frames) in the app's files dir and stopRecord
// answers its path.
package me.lake.librestreaming.ws;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;

public class StreamLiveCameraView extends FrameLayout {
    /** An ISO-BMFF "ftyp" box (isom, mp41): the whole placeholder recording. */
    private static final byte[] PLACEHOLDER = {
            0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private StreamAVOption option = new StreamAVOption();
    private BaseHardVideoFilter filter;
    private float zoom;
    private volatile boolean recording;
    private String recordPath;

    public StreamLiveCameraView(Context context) {
        this(context, null);
    }

    public StreamLiveCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void init(Context context, StreamAVOption option) {
        this.option = option;
    }

    public void setHardVideoFilter(BaseHardVideoFilter filter) {
        this.filter = filter;
    }

    public void swapCamera() {
        option.cameraIndex = option.cameraIndex == 0 ? 1 : 0;
    }

    public void setZoomByPercent(float percent) {
        zoom = Math.max(0f, Math.min(1f, percent));
    }

    public float getZoom() {
        return zoom;
    }

    public boolean isRecord() {
        return recording;
    }

    public void startRecord() {
        if (recording) return;
        File dir = getContext().getExternalFilesDir(null);
        if (dir == null) dir = getContext().getFilesDir();
        File file = new File(dir, "record_" + System.currentTimeMillis() + ".mp4");
        recordPath = file.getAbsolutePath();
        recording = true;
    }

    /** Ends the recording, writes its placeholder file and answers its path (the last one if none is running). */
    public String stopRecord() {
        if (recording) {
            recording = false;
            File file = new File(recordPath);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(PLACEHOLDER);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return recordPath;
    }

    public void destroy() {
        if (recording) stopRecord();
    }
}
