package com.landerex.opera.bean;

import java.util.List;

/**
 * A "liked" notice. type: 1 opera-video comment, 2 audio comment, 3/4 clip comment, 5 clip, 6
 * forwarded moment. comment or item may be null when the liked thing is gone. Comment and Item
 * are shared with MessageCommentBean and MessageAtBean.
 */
public class MessageLikeBean extends BaseBean {

    private String nickname;
    private String headimg_url;
    private long add_time;
    private int type;
    private Comment comment;
    private Item item;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimg_url() {
        return headimg_url;
    }

    public long getAdd_time() {
        return add_time;
    }

    public int getType() {
        return type;
    }

    public Comment getComment() {
        return comment;
    }

    public Item getItem() {
        return item;
    }

    /**
     * The comment a notice is about. level 1 = top comment, 2 = reply; comment_parent is the
     * comment it answers.
     */
    public static class Comment extends BaseBean {

        private String comment_id;
        private int level;
        private String parent_id;
        private String root_id;
        private String user_id;
        private String content;
        private List<AtBean> at_user;
        private Comment comment_parent;

        public String getComment_id() {
            return comment_id;
        }

        public int getLevel() {
            return level;
        }

        public String getParent_id() {
            return parent_id;
        }

        public String getRoot_id() {
            return root_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getContent() {
            return content;
        }

        public List<AtBean> getAt_user() {
            return at_user;
        }

        public Comment getComment_parent() {
            return comment_parent;
        }
    }

    /**
     * The work a notice is about: an opera video or audio (id, opera_id, title), a clip
     * (clips_id, clips_title) or a forwarded moment (moment_content, moment_at_user).
     */
    public static class Item extends BaseBean {

        private String id;
        private String opera_id;
        private String clips_id;
        private String user_id;
        private String nickname;
        private String title;
        private String clips_title;
        private String cover;
        private String video_cover;
        private String audio_long;
        private int views;
        private int comments;
        private int likes;
        private String moment_content;
        private List<AtBean> moment_at_user;

        public String getId() {
            return id;
        }

        public String getOpera_id() {
            return opera_id;
        }

        public String getClips_id() {
            return clips_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTitle() {
            return title;
        }

        public String getClips_title() {
            return clips_title;
        }

        public String getCover() {
            return cover;
        }

        public String getVideo_cover() {
            return video_cover;
        }

        public String getAudio_long() {
            return audio_long;
        }

        public int getViews() {
            return views;
        }

        public int getComments() {
            return comments;
        }

        public int getLikes() {
            return likes;
        }

        public String getMoment_content() {
            return moment_content;
        }

        public List<AtBean> getMoment_at_user() {
            return moment_at_user;
        }
    }
}
