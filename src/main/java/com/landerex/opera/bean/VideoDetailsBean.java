/*
 * Groups one VideoBean with its related lists (series, clips held as AudioBgBean, recommended
 * videos and video URLs) behind plain getters and setters.
 */
package com.landerex.opera.bean;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailsBean extends BaseBean {

    private VideoBean video;
    private List<SeriesBean> series;
    private List<AudioBgBean> clips;
    private List<VideoBean> video_recommends;
    private List<VideoUrlBean> video_urls;

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public List<VideoBean> getVideo_recommends() {
        return video_recommends;
    }

    public void setVideo_recommends(List<VideoBean> video_recommends) {
        this.video_recommends = video_recommends;
    }

    public List<SeriesBean> getSeries() {
        return series;
    }

    public void setSeries(List<SeriesBean> series) {
        this.series = series;
    }

    /**
     * Only this getter replaces null with a new empty list and stores it; getSeries,
     * getVideo_recommends and getVideo_urls return null when unset, so their callers must check.
     */
    public List<AudioBgBean> getClips() {
        if (clips == null) {
            clips = new ArrayList<>();
        }
        return clips;
    }

    public void setClips(List<AudioBgBean> clips) {
        this.clips = clips;
    }

    public List<VideoUrlBean> getVideo_urls() {
        return video_urls;
    }

    public void setVideo_urls(List<VideoUrlBean> video_urls) {
        this.video_urls = video_urls;
    }
}
