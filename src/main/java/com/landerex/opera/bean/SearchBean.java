/*
 * Collects search results in five typed lists for clips, operas, albums, artists and users, each
 * with a setter, a getter and an add method that appends a batch. The getters for clips, operas,
 * albums and artists create and store an empty list on first access; the user list getter does
 * not.
 */
package com.landerex.opera.bean;

import java.util.ArrayList;
import java.util.List;

public class SearchBean extends BaseBean {
    private List<ClipBean> clips_list;
    private List<SearchOperaBean> opera_list;
    private List<AlbumBean> album_list;
    private List<ActorBean> artist_list;
    private List<SearchUserBean> user_list;


    public List<ClipBean> getClips_list() {
        if (clips_list == null) {
            clips_list = new ArrayList<>();
        }

        return clips_list;
    }

    /**
     * Appends to the stored list without a null check, so getClips_list or setClips_list must have
     * run first; the same holds for addOpera, addAlbum and addArtist_list.
     */
    public void addClips(List<ClipBean> clipBeans) {
        clips_list.addAll(clipBeans);
    }

    public void setClips_list(List<ClipBean> clips_list) {
        this.clips_list = clips_list;
    }

    public List<SearchOperaBean> getOpera_list() {
        if (opera_list == null) {
            opera_list = new ArrayList<>();
        }
        return opera_list;
    }

    public void addOpera(List<SearchOperaBean> operaBeans) {
        opera_list.addAll(operaBeans);
    }

    public void setOpera_list(List<SearchOperaBean> opera_list) {
        this.opera_list = opera_list;
    }

    public void addAlbum(List<AlbumBean> albums) {
        album_list.addAll(albums);
    }

    public List<AlbumBean> getAlbum_list() {
        if (album_list == null) {
            album_list = new ArrayList<>();
        }
        return album_list;
    }

    public void setAlbum_list(List<AlbumBean> album_list) {
        this.album_list = album_list;
    }

    public List<ActorBean> getArtist_list() {
        if (artist_list == null) {
            artist_list = new ArrayList<>();
        }
        return artist_list;
    }

    public void setArtist_list(List<ActorBean> artist_list) {
        this.artist_list = artist_list;
    }

    public void addArtist_list(List<ActorBean> artists) {
        artist_list.addAll(artists);
    }

    /**
     * Returns null until setUser_list is called, so addUsers needs that setter to have run first.
     */
    public List<SearchUserBean> getUser_list() {
        return user_list;
    }

    public void addUsers(List<SearchUserBean> userBeans) {
        user_list.addAll(userBeans);
    }

    public void setUser_list(List<SearchUserBean> user_list) {
        this.user_list = user_list;
    }
}
