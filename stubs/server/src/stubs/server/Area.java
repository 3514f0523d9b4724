// Stand-in for the app's own server: what its areas share (beans as the app reads them, likes, comments, notices).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static stubs.server.Store.ids;
import static stubs.server.Store.n;
import static stubs.server.Store.s;

/**
 * Base of the endpoint areas. Rows become the JSON the app's beans read (field names = bean fields). Comment kinds:
 * clip, video, audio, moment (one comments table, ids shared). Like kinds: clip, moment, comment. Notice types as the
 * message screens read them: 1 opera video, 2 opera audio, 3 clip, 4 moment, 5 clip publish / clip like,
 * 6 forward / moment like.
 */
abstract class Area {

    final Store db;

    Area(Store db) {
        this.db = db;
    }

    abstract void register(Map<String, StubServer.Api> routes);

    static StubServer.Refusal refuse(String msg) {
        return new StubServer.Refusal(201, msg);
    }

    // ---- users ----

    JsonObject userRow(String id) {
        return db.get("users", id, "用户不存在");
    }

    /** The logged-in user of the request (field user_id). */
    JsonObject me(StubServer.Req r) {
        return userRow(r.need("user_id"));
    }

    boolean follows(String userId, String otherId) {
        return !userId.isEmpty() && db.first("follows", "user_id", userId, "follow_user_id", otherId) != null;
    }

    int clipCount(String userId, String viewer) {
        int c = 0;
        for (JsonObject clip : db.where("clips", "user_id", userId)) if (visible(clip, viewer)) c++;
        return c;
    }

    /** UserBean. */
    JsonObject userBean(JsonObject u, String viewer) {
        String id = s(u, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("sex", n(u, "sex"));
        o.addProperty("birthday", s(u, "birthday"));
        o.addProperty("role", u.has("role") ? n(u, "role") : 1);
        int age = 0;
        if (s(u, "birthday").length() >= 4) {
            try {
                age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(s(u, "birthday").substring(0, 4));
            } catch (NumberFormatException ignored) {
            }
        }
        o.addProperty("age", age);
        for (String k : new String[]{"nickname", "headimg_url", "bgimg_url", "signature", "mobile", "user_code", "opera_type_ids"}) {
            o.addProperty(k, s(u, k));
        }
        o.addProperty("fans", String.valueOf(db.count("follows", "follow_user_id", id)));
        o.addProperty("follows", String.valueOf(db.count("follows", "user_id", id)));
        o.addProperty("foots", "0");
        o.addProperty("area_id", n(u, "area_id"));
        o.addProperty("is_like", 0);
        o.addProperty("video_collections", String.valueOf(db.count("collections", "user_id", id, "kind", "video")));
        o.addProperty("album_collections", String.valueOf(db.count("collections", "user_id", id, "kind", "album")));
        List<String> names = new ArrayList<String>();
        for (String t : ids(u, "opera_type_ids")) {
            JsonObject type = db.find("opera_types", t);
            if (type != null) names.add(s(type, "type_name"));
        }
        o.addProperty("opera_type_names", join(names, ","));
        o.addProperty("area_name", areaName(s(u, "area_id")));
        o.addProperty("clips_works", clipCount(id, viewer));
        o.addProperty("audio_works", 0);
        o.addProperty("is_follow", follows(viewer, id) ? 1 : 0);
        o.add("clips", new JsonArray());
        return o;
    }

    String areaName(String areaId) {
        List<String> names = new ArrayList<String>();
        JsonObject a = db.find("areas", areaId);
        while (a != null && names.size() < 3) {
            names.add(0, s(a, "name"));
            a = db.find("areas", s(a, "parent_id"));
        }
        return join(names, " ");
    }

    /** FriendBean of another user as the viewer sees them (id, user_id and fans_id all name the other user). */
    JsonObject friendBean(JsonObject other, String viewer) {
        String id = s(other, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("user_id", id);
        o.addProperty("fans_id", id);
        o.addProperty("nickname", s(other, "nickname"));
        JsonObject memo = db.first("memos", "user_id", viewer, "fans_id", id);
        o.addProperty("memo_name", s(memo, "memo_name"));
        o.addProperty("headimg_url", s(other, "headimg_url"));
        o.addProperty("signature", s(other, "signature"));
        o.addProperty("auth_msg", s(other, "signature"));
        o.addProperty("sex", n(other, "sex"));
        o.addProperty("fans", db.count("follows", "follow_user_id", id));
        o.addProperty("is_follow", follows(viewer, id) ? 1 : 0);
        o.addProperty("is_friend", follows(id, viewer) ? 1 : 0);
        o.addProperty("is_shield", db.first("shields", "user_id", viewer, "fans_id", id) != null ? 1 : 0);
        return o;
    }

    /** [AtBean] of comma separated user ids. */
    JsonArray atUsers(List<String> userIds) {
        JsonArray a = new JsonArray();
        for (String id : userIds) {
            JsonObject u = db.find("users", id);
            if (u == null) continue;
            JsonObject at = new JsonObject();
            at.addProperty("id", id);
            at.addProperty("nickname", s(u, "nickname"));
            a.add(at);
        }
        return a;
    }

    /** Only existing users other than the author, as "1,2". */
    String atIds(String raw, String author) {
        List<String> out = new ArrayList<String>();
        for (String id : Store.split(raw)) if (!id.equals(author) && db.find("users", id) != null) out.add(id);
        return join(out, ",");
    }

    // ---- clips ----

    /** A clip hidden by its owner (display 2) shows to its owner only; display 3 to the owner's fans too. */
    boolean visible(JsonObject clip, String viewer) {
        String owner = s(clip, "user_id");
        long d = n(clip, "display");
        return d != 2 && d != 3 || owner.equals(viewer) || d == 3 && follows(viewer, owner);
    }

    /** ClipBean. */
    JsonObject clipBean(JsonObject c, String viewer) {
        String id = s(c, "id");
        JsonObject owner = db.find("users", s(c, "user_id"));
        JsonObject o = new JsonObject();
        o.addProperty("clips_id", id);
        o.addProperty("id", id);
        o.addProperty("user_id", s(c, "user_id"));
        o.addProperty("nickname", s(owner, "nickname"));
        o.addProperty("headimg_url", s(owner, "headimg_url"));
        o.addProperty("role", owner != null && owner.has("role") ? n(owner, "role") : 1);
        o.addProperty("clips_title", s(c, "title"));
        o.addProperty("description", s(c, "description"));
        o.addProperty("cover", s(c, "cover"));
        o.addProperty("video_url", s(c, "video_url"));
        o.addProperty("long_second", n(c, "long_second"));
        o.addProperty("opera_id", s(c, "opera_id").equals("0") ? "" : s(c, "opera_id"));
        o.addProperty("is_opera", db.find("operas", s(c, "opera_id")) != null ? 1 : 0);
        JsonObject bg = db.find("bg_audios", s(c, "bg_audio_id"));
        o.addProperty("bg_audio_id", bg == null ? "" : s(bg, "id"));
        o.addProperty("audio_title", s(bg, "title"));
        o.addProperty("is_bg_audio", bg != null ? 1 : 0);
        o.addProperty("likes", db.count("likes", "kind", "clip", "target_id", id));
        o.addProperty("comments", db.count("comments", "kind", "clip", "target_id", id));
        o.addProperty("shares", n(c, "shares"));
        o.addProperty("views", n(c, "views"));
        o.addProperty("is_like", liked("clip", id, viewer) ? 1 : 0);
        o.addProperty("is_follow", follows(viewer, s(c, "user_id")) ? 1 : 0);
        o.addProperty("display", c.has("display") ? n(c, "display") : 1);
        o.addProperty("address", s(c, "address"));
        o.addProperty("add_time", n(c, "add_time"));
        o.add("topic", topics(ids(c, "topic_ids")));
        o.add("at_user", atUsers(ids(c, "at_user_ids")));
        return o;
    }

    JsonArray topics(List<String> topicIds) {
        JsonArray a = new JsonArray();
        for (String t : topicIds) {
            JsonObject topic = db.find("topics", t);
            if (topic == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", t);
            o.addProperty("topic_name", s(topic, "topic_name"));
            a.add(o);
        }
        return a;
    }

    /** Visible clips as ClipBeans, newest first, page p. */
    JsonArray clipPage(List<JsonObject> clips, String viewer, int p) {
        List<JsonObject> shown = new ArrayList<JsonObject>();
        for (JsonObject c : Store.newest(clips)) if (visible(c, viewer)) shown.add(c);
        JsonArray a = new JsonArray();
        for (JsonObject c : Store.page(shown, p)) a.add(listed(clipBean(c, viewer)));
        return a;
    }

    /** A clip in a list carries no video_url: the players fetch clips_info (which has it) for the clip they show. */
    static JsonObject listed(JsonObject clip) {
        clip.addProperty("video_url", "");
        return clip;
    }

    // ---- likes ----

    boolean liked(String kind, String target, String user) {
        return !user.isEmpty() && db.first("likes", "kind", kind, "target_id", target, "user_id", user) != null;
    }

    /** Toggles the user's like; returns true when it is now liked. Tells the owner when liked. */
    boolean toggleLike(StubServer.Req r, String kind, String target, String owner, int noticeType, String commentId, String itemKind, String itemId) {
        String user = s(me(r), "id");
        JsonObject row = db.first("likes", "kind", kind, "target_id", target, "user_id", user);
        if (row != null) {
            db.table("likes").remove(row);
            r.msg = "已取消点赞";
            return false;
        }
        row = new JsonObject();
        row.addProperty("kind", kind);
        row.addProperty("target_id", Long.parseLong(target));
        row.addProperty("user_id", Long.parseLong(user));
        db.insert("likes", row);
        notice(owner, user, "like", noticeType, commentId, itemKind, itemId);
        r.msg = "点赞成功";
        return true;
    }

    // ---- comments ----

    static int noticeType(String kind) {
        return "video".equals(kind) ? 1 : "audio".equals(kind) ? 2 : "clip".equals(kind) ? 3 : 4;
    }

    static String itemKind(String kind) {
        return "video".equals(kind) || "audio".equals(kind) ? "opera" : kind;
    }

    /**
     * Stores a comment on the target. parent_id / root_id name the comment replied to; the screens send them
     * differently, so the deeper one of the two is taken as the parent and its top comment as the root.
     * Tells the target's owner (a top comment) or the parent's author (a reply), and every @user.
     */
    JsonObject addComment(StubServer.Req r, String kind, String target, String owner) {
        String user = s(me(r), "id");
        String content = r.need("content");
        JsonObject parent = null;
        for (String k : new String[]{"parent_id", "root_id"}) {
            if (!r.has(k)) continue;
            JsonObject c = db.find("comments", r.str(k));
            if (c == null || !s(c, "kind").equals(kind) || !s(c, "target_id").equals(target)) {
                throw new StubServer.Refusal(404, "评论不存在");
            }
            if (parent == null || n(parent, "root_id") == 0) parent = c;
        }
        JsonObject row = new JsonObject();
        row.addProperty("kind", kind);
        row.addProperty("target_id", Long.parseLong(target));
        row.addProperty("user_id", Long.parseLong(user));
        row.addProperty("content", content);
        row.addProperty("parent_id", parent == null ? 0 : n(parent, "id"));
        row.addProperty("root_id", parent == null ? 0 : n(parent, "root_id") != 0 ? n(parent, "root_id") : n(parent, "id"));
        row.addProperty("at_user_ids", atIds(r.str("at_user_ids"), user));
        db.insert("comments", row);
        String cid = s(row, "id");
        int type = noticeType(kind);
        notice(parent == null ? owner : s(parent, "user_id"), user, "comment", type, cid, itemKind(kind), target);
        for (String at : ids(row, "at_user_ids")) notice(at, user, "at", type, cid, itemKind(kind), target);
        r.msg = "评论成功";
        return row;
    }

    /** ReplyBean (CommentBean without replies, plus who is replied to when that is not the top comment). */
    JsonObject replyBean(JsonObject c, String viewer) {
        String id = s(c, "id");
        JsonObject author = db.find("users", s(c, "user_id"));
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("user_id", s(c, "user_id"));
        o.addProperty("nickname", s(author, "nickname"));
        o.addProperty("headimg_url", s(author, "headimg_url"));
        o.addProperty("content", s(c, "content"));
        o.add("at_user", atUsers(ids(c, "at_user_ids")));
        o.addProperty("add_time", n(c, "add_time"));
        o.addProperty("likes", db.count("likes", "kind", "comment", "target_id", id));
        o.addProperty("is_like", liked("comment", id, viewer) ? 1 : 0);
        o.addProperty("parent_id", s(c, "parent_id"));
        o.addProperty("root_id", s(c, "root_id"));
        JsonObject parent = db.find("comments", s(c, "parent_id"));
        boolean deep = parent != null && n(parent, "root_id") != 0;
        JsonObject reviewed = deep ? db.find("users", s(parent, "user_id")) : null;
        o.addProperty("review_user_id", reviewed == null ? "" : s(reviewed, "id"));
        o.addProperty("review_nickname", s(reviewed, "nickname"));
        return o;
    }

    /** CommentBean: a top comment with its replies (all, or one page of them). */
    JsonObject commentBean(JsonObject c, String viewer, int replyPage, String firstReply) {
        JsonObject o = replyBean(c, viewer);
        o.remove("review_user_id");
        o.remove("review_nickname");
        List<JsonObject> replies = db.where("comments", "root_id", s(c, "id"));
        moveFirst(replies, firstReply);
        if (replyPage > 0) replies = Store.page(replies, replyPage);
        JsonArray a = new JsonArray();
        for (JsonObject reply : replies) a.add(replyBean(reply, viewer));
        o.add("comments", a);
        return o;
    }

    static void moveFirst(List<JsonObject> rows, String id) {
        if (id == null || id.isEmpty()) return;
        for (int i = 0; i < rows.size(); i++) {
            if (s(rows.get(i), "id").equals(id)) {
                rows.add(0, rows.remove(i));
                return;
            }
        }
    }

    /** A page of the target's top comments, newest first; top_id (a top comment) goes first. */
    JsonArray commentList(StubServer.Req r, String kind, String target) {
        String viewer = r.str("user_id");
        List<JsonObject> top = Store.newest(db.where("comments", "kind", kind, "target_id", target, "root_id", 0));
        if (r.has("top_id")) {
            JsonObject t = db.find("comments", r.str("top_id"));
            if (t != null) moveFirst(top, n(t, "root_id") != 0 ? s(t, "root_id") : s(t, "id"));
        }
        JsonArray a = new JsonArray();
        for (JsonObject c : Store.page(top, r.page())) a.add(commentBean(c, viewer, 0, null));
        return a;
    }

    /** comment_review_list: the top comment of comment_id (or of top_id) with one page of its replies. */
    JsonObject replyList(StubServer.Req r) {
        JsonObject c = r.has("comment_id") ? db.find("comments", r.str("comment_id")) : null;
        if (c == null && r.has("top_id")) c = db.find("comments", r.str("top_id"));
        if (c == null) throw new StubServer.Refusal(404, "评论不存在");
        if (n(c, "root_id") != 0) c = db.find("comments", s(c, "root_id"));
        return commentBean(c, r.str("user_id"), r.page(), r.str("top_id"));
    }

    /** Likes or unlikes a comment (any screen may like any comment by its id). */
    void commentLike(StubServer.Req r) {
        JsonObject c = db.get("comments", r.need("comment_id"), "评论不存在");
        String kind = s(c, "kind");
        toggleLike(r, "comment", s(c, "id"), s(c, "user_id"), noticeType(kind), s(c, "id"), itemKind(kind), s(c, "target_id"));
    }

    // ---- notices ----

    /** A notice (kind at, comment or like) for the user it concerns; none for oneself. */
    void notice(String to, String from, String kind, int type, String commentId, String itemKind, String itemId) {
        if (to == null || to.isEmpty() || to.equals(from) || db.find("users", to) == null) return;
        JsonObject row = new JsonObject();
        row.addProperty("user_id", Long.parseLong(to));
        row.addProperty("from_user_id", Long.parseLong(from));
        row.addProperty("kind", kind);
        row.addProperty("type", type);
        row.addProperty("comment_id", commentId == null ? "" : commentId);
        row.addProperty("item_kind", itemKind);
        row.addProperty("item_id", itemId);
        row.addProperty("is_read", 0);
        db.insert("notices", row);
    }

    // ---- moments ----

    /** MomentBean. A published clip's moment (is_forward 0) shares the clip's likes and comments. */
    JsonObject momentBean(JsonObject m, String viewer) {
        String id = s(m, "id");
        boolean forward = n(m, "is_forward") == 1;
        JsonObject author = db.find("users", s(m, "user_id"));
        JsonObject clip = db.find("clips", s(m, "clips_id"));
        JsonObject o = new JsonObject();
        o.addProperty("moment_id", id);
        o.addProperty("user_id", s(m, "user_id"));
        o.addProperty("nickname", s(author, "nickname"));
        o.addProperty("headimg_url", s(author, "headimg_url"));
        o.addProperty("is_forward", forward ? 1 : 0);
        o.addProperty("from_user_id", s(m, "from_user_id"));
        o.addProperty("moment_content", s(m, "moment_content"));
        o.addProperty("at_user_ids", s(m, "at_user_ids"));
        o.addProperty("moment_at_ids", s(m, "at_user_ids"));
        o.add("moment_at_user", atUsers(ids(m, "at_user_ids")));
        o.addProperty("add_time", n(m, "add_time") * 1000);
        o.addProperty("clips_id", n(m, "clips_id"));
        o.addProperty("clips_title", s(clip, "title"));
        o.addProperty("description", s(clip, "description"));
        o.addProperty("long_second", n(clip, "long_second"));
        o.addProperty("cover", s(clip, "cover"));
        o.addProperty("views", n(clip, "views"));
        o.addProperty("shares", n(clip, "shares"));
        o.addProperty("is_official", 0);
        o.add("topic", topics(ids(clip, "topic_ids")));
        o.add("clips_at_user", atUsers(ids(clip, "at_user_ids")));
        String likeKind = forward ? "moment" : "clip";
        String likeTarget = forward ? id : s(m, "clips_id");
        int likes = db.count("likes", "kind", likeKind, "target_id", likeTarget);
        String commentKind = forward ? "moment" : "clip";
        String commentTarget = forward ? id : s(m, "clips_id");
        int comments = db.count("comments", "kind", commentKind, "target_id", commentTarget);
        o.addProperty("likes", likes);
        o.addProperty("moment_likes", likes);
        o.addProperty("is_like", liked(likeKind, likeTarget, viewer) ? 1 : 0);
        o.addProperty("comments", comments);
        o.addProperty("moment_comments", comments);
        JsonArray list = new JsonArray();
        for (JsonObject c : db.where("comments", "kind", commentKind, "target_id", commentTarget, "root_id", 0)) {
            list.add(commentBean(c, viewer, 0, null));
        }
        o.add("comment_list", list);
        return o;
    }

    /** Moments whose clip the viewer may see, newest first, page p. */
    JsonArray momentPage(List<JsonObject> moments, String viewer, int p) {
        List<JsonObject> shown = new ArrayList<JsonObject>();
        for (JsonObject m : Store.newest(moments)) {
            JsonObject clip = db.find("clips", s(m, "clips_id"));
            if (clip != null && visible(clip, viewer)) shown.add(m);
        }
        JsonArray a = new JsonArray();
        for (JsonObject m : Store.page(shown, p)) a.add(momentBean(m, viewer));
        return a;
    }

    static String join(List<String> parts, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (sb.length() > 0) sb.append(sep);
            sb.append(p);
        }
        return sb.toString();
    }
}
