// Stand-in for com.luck.picture.lib.config.PictureConfig (PictureSelector library): constants the app uses.
// CHOOSE_REQUEST is the request code the app's image pickers pass to forResult (188).
package com.luck.picture.lib.config;

public final class PictureConfig {

    public static final int SINGLE = 1;
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
