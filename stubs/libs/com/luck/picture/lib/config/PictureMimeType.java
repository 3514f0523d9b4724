// Stand-in for com.luck.picture.lib.config.PictureMimeType (PictureSelector library): the kinds of files the
// gallery offers.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static final int IMAGE = 1;
    public static final int VIDEO = 2;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return IMAGE;
    }

    public static int ofVideo() {
        return VIDEO;
    }
}
