package com.landerex.opera.bean;

/**
 * A "commented" notice. type as in MessageLikeBean; comment is the new comment (its
 * comment_parent is the comment it answers), item the commented work.
 */
public class MessageCommentBean extends BaseBean {

    private String nickname;
    private String headimg_url;
    private long add_time;
    private int type;
    private MessageLikeBean.Comment comment;
    private MessageLikeBean.Item item;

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

    public MessageLikeBean.Comment getComment() {
        return comment;
    }

    public MessageLikeBean.Item getItem() {
        return item;
    }
}
