package com.landerex.opera.bean;

/**
 * The comment a notification points at, handed to the detail screens so they open on it. Built
 * in the app from a notice's comment (comment_id, level, parent_id, root_id), never parsed.
 */
public class CommentData extends BaseBean {

    private String commentId;
    private int level;
    private String parentId;
    private String rootId;

    public CommentData(String commentId, int level, String parentId, String rootId) {
        this.commentId = commentId;
        this.level = level;
        this.parentId = parentId;
        this.rootId = rootId;
    }

    public String getCommentId() {
        return commentId;
    }

    public int getLevel() {
        return level;
    }

    public String getParentId() {
        return parentId;
    }

    public String getRootId() {
        return rootId;
    }
}
