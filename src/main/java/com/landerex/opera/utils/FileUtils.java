/*
 * Builds file locations: the external storage root, or null when storage is not mounted. It also
 * makes time-stamped names that keep the source's extension, and gives file sizes in whole
 * megabytes.
 */
package com.landerex.opera.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    public static String getSDPath() {
        File sd_path = null;
        boolean sd_card_exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sd_card_exist) {
            sd_path = Environment.getExternalStorageDirectory();
        }
        return sd_path == null ? null : sd_path.toString();
    }
    public static String getFilePath(String file){
        // The text after the last dot is the extension, e.g. user id 42 at 1000 ms with "a.mp4"
        // gives "421000.mp4".
        return SPUtils.getInstance().getUserId()+System.currentTimeMillis()+"."+file.split("\\.")[file.split("\\.").length-1];
    }
    /**
     * 获取缓存目录
     */
    public static String getFile(String fileName){
        String name=fileName.split("\\.")[fileName.split("\\.").length-1];
        // Cuts a query from a URL's extension, e.g. "png?x=1" becomes "png"; a '?' at index 0 is
        // kept because the test needs a position above 0.
        if (name.indexOf("?")>0){
            name=name.substring(0,name.indexOf("?"));
        }
        return CommonUtils.getExternalCachePath()+System.currentTimeMillis()+"."+name;
    }


    /**
     * 获取文件大小
     */
    public static long getFileSize(String filePath){
        File file = new File(filePath);
        if (file.exists() && file.isFile()){
            // Integer division truncates, so a file under 1 MB reports 0, the same as a missing
            // file.
            return file.length() / 1024 / 1024;
        }
        return 0L;
    }

}
