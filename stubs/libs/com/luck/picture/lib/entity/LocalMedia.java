// Stand-in for com.luck.picture.lib.entity.LocalMedia (PictureSelector library): one picked file, as
// PictureSelector.obtainMultipleResult hands it back.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;
    private String compressPath;

    public LocalMedia(String path) {
        this.path = path;
    }

    /** The picked file on local storage. */
    public String getPath() {
        return path;
    }

    /** The compressed copy when compression was asked for (the file itself when it was small enough), else null. */
    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
