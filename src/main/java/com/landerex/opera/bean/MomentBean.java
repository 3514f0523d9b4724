/*
 * Holds one moment record as plain fields with getters and setters, extending BaseBean. Counts and
 * flags are ints, the ids are strings except clips_id, and four list fields hold topics, comments
 * and two sets of AtBean entries. Only getComment_list creates its list on demand; every other
 * getter returns the field as stored, null included. No method checks or derives values, so
 * keeping related fields consistent is up to whoever fills the bean.
 */
package com.landerex.opera.bean;

import java.util.ArrayList;
import java.util.List;

public class MomentBean extends BaseBean {

    private String moment_id;
    private String moment_content;
    /**
     * at_user_ids and moment_at_ids are single strings kept beside the clips_at_user and
     * moment_at_user lists; no setter updates one form from the other, so the string and list
     * forms can disagree.
     */
    private String at_user_ids;
    private String from_user_id;
    /**
     * Flags such as is_forward, is_official and is_like are ints rather than booleans, and their
     * setters accept any int, so callers test them by value.
     */
    private int is_forward;
    private String moment_at_ids;
    private String clips_title;
    private String description;
    private int long_second;
    /**
     * likes, views, shares and comments are counters separate from moment_likes and
     * moment_comments below; nothing here increments or links them, so a caller changing one pair
     * must update the other itself.
     */
    private int likes;
    private int views;
    private int shares;
    private String cover;
    private int is_official;
    private String headimg_url;
    private int comments;
    private int clips_id;
    private int is_like;
    private int moment_likes;
    private int moment_comments;
    private String user_id;
    private String nickname;
    private List<TopicBean> topic;
    private List<CommentBean> comment_list;
    private List<AtBean> clips_at_user;
    private List<AtBean> moment_at_user;

    /**
     * Unlike the underscored fields, this is read through isExpend() and written through
     * setExpend(), and it is false for a new bean.
     */
    private boolean isExpend;

    /**
     * Held alongside the flat clips_title, cover and clips_id fields; setting one does not fill
     * the other.
     */
    private ClipBean clipBean;

    /**
     * 发布时间
     */
    private long add_time;


    public String getMoment_id() {
        return moment_id;
    }

    public void setMoment_id(String moment_id) {
        this.moment_id = moment_id;
    }

    public String getMoment_content() {
        return moment_content;
    }

    public void setMoment_content(String moment_content) {
        this.moment_content = moment_content;
    }

    public String getAt_user_ids() {
        return at_user_ids;
    }

    public void setAt_user_ids(String at_user_ids) {
        this.at_user_ids = at_user_ids;
    }

    public String getFrom_user_id() {
        return from_user_id;
    }

    public void setFrom_user_id(String from_user_id) {
        this.from_user_id = from_user_id;
    }

    public int getIs_forward() {
        return is_forward;
    }

    public void setIs_forward(int is_forward) {
        this.is_forward = is_forward;
    }

    public String getMoment_at_ids() {
        return moment_at_ids;
    }

    public void setMoment_at_ids(String moment_at_ids) {
        this.moment_at_ids = moment_at_ids;
    }

    public String getClips_title() {
        return clips_title;
    }

    public void setClips_title(String clips_title) {
        this.clips_title = clips_title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLong_second() {
        return long_second;
    }

    public void setLong_second(int long_second) {
        this.long_second = long_second;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getShares() {
        return shares;
    }

    public void setShares(int shares) {
        this.shares = shares;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getIs_official() {
        return is_official;
    }

    public void setIs_official(int is_official) {
        this.is_official = is_official;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getClips_id() {
        return clips_id;
    }

    public void setClips_id(int clips_id) {
        this.clips_id = clips_id;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getMoment_likes() {
        return moment_likes;
    }

    public void setMoment_likes(int moment_likes) {
        this.moment_likes = moment_likes;
    }

    public int getMoment_comments() {
        return moment_comments;
    }

    public void setMoment_comments(int moment_comments) {
        this.moment_comments = moment_comments;
    }

    public String getHeadimg_url() {
        return headimg_url;
    }

    public void setHeadimg_url(String headimg_url) {
        this.headimg_url = headimg_url;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Unlike getComment_list, this returns null when no topics were set, so callers must check
     * before iterating.
     */
    public List<TopicBean> getTopic() {
        return topic;
    }

    public void setTopic(List<TopicBean> topic) {
        this.topic = topic;
    }

    /**
     * Creates and stores an empty ArrayList the first time it finds null, so callers can add to
     * the returned list directly and later calls see that same list; setComment_list(null) makes
     * the next call create a fresh one.
     */
    public List<CommentBean> getComment_list() {
        if (comment_list == null) {
            comment_list = new ArrayList<>();
        }
        return comment_list;
    }

    public void setComment_list(List<CommentBean> comment_list) {
        this.comment_list = comment_list;
    }

    public List<AtBean> getClips_at_user() {
        return clips_at_user;
    }

    public void setClips_at_user(List<AtBean> clips_at_user) {
        this.clips_at_user = clips_at_user;
    }

    public List<AtBean> getMoment_at_user() {
        return moment_at_user;
    }

    public void setMoment_at_user(List<AtBean> moment_at_user) {
        this.moment_at_user = moment_at_user;
    }


    public boolean isExpend() {
        return isExpend;
    }

    public void setExpend(boolean expend) {
        isExpend = expend;
    }


    public ClipBean getClipBean() {
        return clipBean;
    }

    public void setClipBean(ClipBean clipBean) {
        this.clipBean = clipBean;
    }


    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }
}
