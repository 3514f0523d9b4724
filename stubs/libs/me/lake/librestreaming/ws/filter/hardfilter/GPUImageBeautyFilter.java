// Stand-in for librestreaming's GPUImageBeautyFilter (the camera device is not rebuilt): a GPUImage filter
// that keeps the beauty level it is set to (0..1). Nothing is drawn.
package me.lake.librestreaming.ws.filter.hardfilter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GPUImageBeautyFilter extends GPUImageFilter {
    private float beautyLevel;

    public void setBeautyLevel(float beautyLevel) {
        this.beautyLevel = beautyLevel;
    }
}
