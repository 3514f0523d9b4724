// Stand-in for top.zibin.luban.Luban (Luban library), written from the app's calls:
// Luban.with(context).load(file).setCompressListener(listener).launch() calls onStart at once, compresses the
// image on a worker thread (at most 1280 px on its longer side, JPEG quality 80, with Bitmap.compress) into the
// app's cache dir, and then calls onSuccess(file) or onError(e) on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Luban {

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private File file;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder load(File file) {
            this.file = file;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final OnCompressListener l = listener;
            final File source = file;
            final File dir = context.getCacheDir();
            final Handler main = new Handler(Looper.getMainLooper());
            if (l != null) l.onStart();
            // Each launch starts its own thread, so several launches compress at the same time;
            // the library runs its compressions one after another on AsyncTask's serial executor.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File out = compress(source, dir);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (l != null) l.onSuccess(out);
                            }
                        });
                    } catch (final Exception e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (l != null) l.onError(e);
                            }
                        });
                    }
                }
            }, "luban").start();
        }
    }

    /**
     * Every readable image is decoded and re-encoded, even a small one. The library hands back the
     * source file unchanged when it is under its ignore size, which is 100 KB by default.
     */
    static File compress(File source, File dir) throws IOException {
        if (source == null || !source.isFile()) throw new IOException("no image file: " + source);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > 1280) sample *= 2;
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), decode);
        if (bitmap == null) throw new IOException("not an image: " + source);
        File out = new File(dir, "luban_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os)) throw new IOException("compress failed");
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
