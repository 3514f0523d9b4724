/*
 * When installed as the uncaught-exception handler, writes the failing throwable's message to the
 * app-private file "data". It then passes the exception on to the default handler that existed
 * when this object was built.
 */
package com.landerex.opera.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.landerex.opera.app.App;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

@SuppressLint("SimpleDateFormat")
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Captured when the object is constructed, so it holds the handler that was the default before
     * this one was installed.
     */
    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler =Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The message is saved first, since the previous handler may end the process.
        save(e.getMessage());
        mUncaughtExceptionHandler.uncaughtException(t, e);
    }

    private void save(String crashInfo) {
        BufferedWriter writer = null;
        try {
            // MODE_PRIVATE replaces the file on each write, so only the latest crash message is
            // kept.
            FileOutputStream outputStream = App.getInstance().openFileOutput("data", Context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(outputStream));
            writer.write(crashInfo);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
