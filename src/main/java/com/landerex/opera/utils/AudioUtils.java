/*
 * Keeps one shared playlist of AudioBean items and an index into it, kept in step with the
 * StarrySky player. refreshCurrent moves the index to the track now playing, and refreshNext and
 * refreshPre step it with wrap-around. play turns an AudioDetailsBean into a SongInfo and starts
 * it unless that id is already playing. refreshCircle cycles the stored loop mode 0, 1, 2. The
 * index methods read data directly, so setData or getData must run first.
 */
package com.landerex.opera.utils;

import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.provider.SongInfo;
import com.landerex.opera.bean.AudioBean;
import com.landerex.opera.bean.AudioDetailsBean;

import java.util.ArrayList;
import java.util.List;

public class AudioUtils {

    private static AudioUtils instance;
    /**
     * Null until getData or setData runs.
     */
    private List<AudioBean> data;
    private int current=0;
    private AudioUtils(){

    }

    public static AudioUtils getInstance(){
        if (instance==null){
            instance=new AudioUtils();
        }
        return instance;
    }

    public List<AudioBean> getData() {
        if (data==null){
            data=new ArrayList<>();
        }
        return data;
    }

    public void setData(List<AudioBean> data) {
        this.data = data;
    }

    public int getCurrent() {
        return current;
    }

    /**
     * While playing, every entry is scanned and the last one whose id equals the playing id wins;
     * with no match the index stays as it was. When not playing, an index past the end resets to
     * 0, e.g. current 4 after the list shrinks to 3 items.
     */
    public int refreshCurrent() {
        if (StarrySky.with().isPlaying()){
            for (int x=0;x<data.size();x++) {
                if (StarrySky.with().getNowPlayingSongId().equals(data.get(x).getId())) {
                    current=x;
                }
            }
        } else {
            if (current>=data.size()) {
                current = 0;
            }
        }
        return current;
    }
    /**
     * Wraps to the start, e.g. with 4 items index 3 becomes 0.
     */
    public int refreshNext() {
        if (current ==data.size()-1){
            current=0;
        } else {
            current=current+1;
        }
        return current;
    }
    /**
     * Wraps to the end, e.g. with 4 items index 0 becomes 3.
     */
    public int refreshPre() {
        if (current ==0){
            current=data.size()-1;
        } else {
            current=current-1;
        }
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    /**
     * current must be in range for the list that is set now.
     */
    public String getCurrentId() {
        return data.get(current).getId();
    }

    /**
     * The early return keeps a track that is already playing from restarting.
     */
    public void play(AudioDetailsBean bean){
        if (StarrySky.with().isPlaying()&&StarrySky.with().getNowPlayingSongId().equals(bean.getAudio().getId())){
            return;
        }
        SongInfo songInfo = new SongInfo();
        songInfo.setSongName(bean.getAudio().getTitle());
        songInfo.setSongCover(bean.getAudio().getAudio_cover());
        songInfo.setSongId(bean.getAudio().getId());
        songInfo.setSongUrl(bean.getAudio().getAudio_url());
        StarrySky.with().playMusicByInfo(songInfo);
    }

    /**
     * Any stored value other than 0 or 1 falls to the else branch and becomes 0.
     */
    public void refreshCircle(){
        if (SPUtils.getInstance().getMusicCircleType()==0){
            SPUtils.getInstance().setMusicCircleType(1);
        } else if (SPUtils.getInstance().getMusicCircleType()==1){
            SPUtils.getInstance().setMusicCircleType(2);
        } else {
            SPUtils.getInstance().setMusicCircleType(0);
        }
    }

}
