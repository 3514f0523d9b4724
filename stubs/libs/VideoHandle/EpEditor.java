// Stand-in for the EpMedia video editor (VideoHandle.EpEditor, an ffmpeg wrapper): a video editor that is
// not rebuilt. Nothing is decoded or encoded: on a background thread, mergeByLc writes the output as the
// input files' bytes one after another, and music writes the output as a copy of the video (the music is not
// mixed in); then onProgress(1) and onSuccess, or onFailure when an input can't be read or the output
// can't be written. Callbacks come on that background thread.
package VideoHandle;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EpEditor {

    public static class OutputOption {
        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    public static void mergeByLc(Context context, List<EpVideo> videos, OutputOption output, OnEditorListener listener) {
        List<String> inputs = new ArrayList<>();
        for (EpVideo video : videos) inputs.add(video.getVideoPath());
        write(inputs, output.outPath, listener);
    }

    public static void music(String videoIn, String audioIn, String output, float videoVolume, float audioVolume,
                             OnEditorListener listener) {
        List<String> inputs = new ArrayList<>();
        inputs.add(videoIn);
        write(inputs, output, listener);
    }

    private static void write(final List<String> inputs, final String output, final OnEditorListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File out = new File(output);
                    if (out.getParentFile() != null) out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        byte[] buffer = new byte[64 * 1024];
                        for (String input : inputs) {
                            try (InputStream is = new FileInputStream(input)) {
                                int n;
                                while ((n = is.read(buffer)) != -1) os.write(buffer, 0, n);
                            }
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    listener.onFailure();
                    return;
                }
                listener.onProgress(1f);
                listener.onSuccess();
            }
        }).start();
    }
}
