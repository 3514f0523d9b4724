// Stand-in for librestreaming's GPUImageCompatibleFilter (the camera device is not rebuilt): wraps a GPUImage
// filter (jp.co.cyberagent gpuimage-library) so the camera view can take it. Nothing is drawn.
package me.lake.librestreaming.ws.filter.hardfilter.extra;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;

public class GPUImageCompatibleFilter<T extends GPUImageFilter> extends BaseHardVideoFilter {
    private final T filter;

    public GPUImageCompatibleFilter(T filter) {
        this.filter = filter;
    }
}
