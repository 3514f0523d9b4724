package com.landerex.opera.bean;

/**
 * An "@ mentioned" notice. type: 1 opera-video comment, 2 audio comment, 3/4 clip or moment
 * comment, 5 clip, 6 forwarded moment. item may be null when the work is gone.
 */
public class MessageAtBean extends BaseBean {

    private String nickname;
    private String headimg_url;
    private long at_add_time;
    private int type;
    private MessageLikeBean.Comment comment;
    private MessageLikeBean.Item item;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimg_url() {
        return headimg_url;
    }

    public long getAt_add_time() {
        return at_add_time;
    }

    public int getType() {
        return type;
    }

    public MessageLikeBean.Comment getComment() {
        return comment;
    }

    public MessageLikeBean.Item getItem() {
        return item;
    }
}
