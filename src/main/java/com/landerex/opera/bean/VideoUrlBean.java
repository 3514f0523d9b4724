/*
 * Describes one video source as a URL string, a definition label and a size held in a long, so
 * sizes past the int range fit; the setters store values without checks.
 */
package com.landerex.opera.bean;

public class VideoUrlBean extends BaseBean {

    /**
     * 视频地址
     */
    private String video_url;
    /**
     * 清晰度
     */
    private String definition;
    /**
     * 文件大小
     */
    private long size;

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
