package com.landerex.opera.bean;

/**
 * One opera audio, as a play-list row and as the audio of AudioDetailsBean. resource_type is a
 * string ("3" = it also has a video). audioDetailsBean is not sent by the server; it stays null.
 */
public class AudioBean extends BaseBean {

    private String id;
    private String title;
    private String sub_title;
    private String type_name;
    private String audio_cover;
    private String audio_url;
    private String resource_type;
    private String description;
    private String plot;
    private String lyrics;
    private String artist;
    private int views;
    private AudioDetailsBean audioDetailsBean;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getType_name() {
        return type_name;
    }

    public String getAudio_cover() {
        return audio_cover;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public String getResource_type() {
        return resource_type;
    }

    public String getDescription() {
        return description;
    }

    public String getPlot() {
        return plot;
    }

    public String getLyrics() {
        return lyrics;
    }

    public String getArtist() {
        return artist;
    }

    public int getViews() {
        return views;
    }

    public AudioDetailsBean getAudioDetailsBean() {
        return audioDetailsBean;
    }
}
