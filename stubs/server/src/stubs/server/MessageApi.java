// Stand-in for the app's own server: notices (@, comments, likes) with unread counts, and private chat.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Store.ids;
import static stubs.server.Store.n;
import static stubs.server.Store.s;

class MessageApi extends Area {

    MessageApi(Store db) {
        super(db);
    }

    void register(Map<String, StubServer.Api> m) {
        for (final String kind : new String[]{"at", "comment", "like"}) {
            m.put("/notice/user_" + kind + "_list", new StubServer.Api() {
                public Object call(StubServer.Req r) {
                    String me = s(me(r), "id");
                    JsonArray a = new JsonArray();
                    for (JsonObject nt : Store.page(Store.newest(db.where("notices", "user_id", me, "kind", kind)), r.page())) {
                        a.add(notice(nt, me));
                        nt.addProperty("is_read", 1);
                    }
                    return a;
                }
            });
        }
        m.put("/notice/user_notice_count", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String me = s(me(r), "id");
                JsonObject o = new JsonObject();
                int at = db.count("notices", "user_id", me, "kind", "at", "is_read", 0);
                int comment = db.count("notices", "user_id", me, "kind", "comment", "is_read", 0);
                int like = db.count("notices", "user_id", me, "kind", "like", "is_read", 0);
                int chat = db.count("reviews", "to_user_id", me, "is_read", 0);
                o.addProperty("at_count", at);
                o.addProperty("comment_count", comment);
                o.addProperty("like_count", like);
                o.addProperty("chat_count", chat);
                return o;
            }
        });
        m.put("/message/add_review", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String from = s(userRow(r.need("from_user_id")), "id");
                String to = s(userRow(r.need("to_user_id")), "id");
                if (from.equals(to)) throw refuse("不能给自己发私信");
                JsonObject row = new JsonObject();
                row.addProperty("from_user_id", Long.parseLong(from));
                row.addProperty("to_user_id", Long.parseLong(to));
                row.addProperty("content", r.need("content"));
                row.addProperty("is_read", 0);
                db.insert("reviews", row);
                r.msg = "发送成功";
                return null;
            }
        });
        m.put("/message/get_reviews", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String me = s(me(r), "id");
                String other = s(userRow(r.need("review_user_id")), "id");
                List<JsonObject> talk = new ArrayList<JsonObject>(db.where("reviews", "from_user_id", me, "to_user_id", other));
                talk.addAll(db.where("reviews", "from_user_id", other, "to_user_id", me));
                JsonArray a = new JsonArray();
                for (JsonObject msg : Store.page(Store.newest(talk), r.page())) {
                    JsonObject sender = db.find("users", s(msg, "from_user_id"));
                    JsonObject o = new JsonObject();
                    o.addProperty("id", s(msg, "id"));
                    o.addProperty("from_user_id", s(msg, "from_user_id"));
                    o.addProperty("to_user_id", s(msg, "to_user_id"));
                    o.addProperty("from_headimg_url", s(sender, "headimg_url"));
                    o.addProperty("from_nickname", s(sender, "nickname"));
                    o.addProperty("content", s(msg, "content"));
                    o.addProperty("add_time", n(msg, "add_time"));
                    a.add(o);
                    if (s(msg, "to_user_id").equals(me)) msg.addProperty("is_read", 1);
                }
                return a;
            }
        });
        m.put("/message/user_review_list", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String me = s(me(r), "id");
                Map<String, JsonObject> last = new LinkedHashMap<String, JsonObject>();
                for (JsonObject msg : Store.newest(db.table("reviews"))) {
                    String other = s(msg, "from_user_id").equals(me) ? s(msg, "to_user_id")
                            : s(msg, "to_user_id").equals(me) ? s(msg, "from_user_id") : null;
                    if (other != null && !last.containsKey(other)) last.put(other, msg);
                }
                JsonArray a = new JsonArray();
                for (Map.Entry<String, JsonObject> e : Store.page(new ArrayList<Map.Entry<String, JsonObject>>(last.entrySet()), r.page())) {
                    JsonObject u = db.find("users", e.getKey());
                    JsonObject o = new JsonObject();
                    o.addProperty("user_id", e.getKey());
                    o.addProperty("nickname", s(u, "nickname"));
                    o.addProperty("headimg_url", s(u, "headimg_url"));
                    o.addProperty("content", s(e.getValue(), "content"));
                    o.addProperty("add_time", n(e.getValue(), "add_time") * 1000);
                    o.addProperty("no_read_count", db.count("reviews", "from_user_id", e.getKey(), "to_user_id", me, "is_read", 0));
                    a.add(o);
                }
                return a;
            }
        });
    }

    /** MessageAtBean / MessageCommentBean / MessageLikeBean: who, when, the comment and the item it concerns. */
    private JsonObject notice(JsonObject nt, String me) {
        JsonObject from = db.find("users", s(nt, "from_user_id"));
        JsonObject o = new JsonObject();
        o.addProperty("id", s(nt, "id"));
        o.addProperty("type", n(nt, "type"));
        o.addProperty("user_id", s(nt, "from_user_id"));
        o.addProperty("nickname", s(from, "nickname"));
        o.addProperty("headimg_url", s(from, "headimg_url"));
        o.addProperty("add_time", n(nt, "add_time"));
        o.addProperty("at_add_time", n(nt, "add_time"));
        o.addProperty("is_read", n(nt, "is_read"));
        JsonObject c = db.find("comments", s(nt, "comment_id"));
        if (c != null) o.add("comment", comment(c, true));
        JsonObject item = item(s(nt, "item_kind"), s(nt, "item_id"), me);
        if (item != null) o.add("item", item);
        return o;
    }

    /**
     * MessageLikeBean.Comment; level 1 = a top comment (parent_id = root_id = its own id, so the detail screens open
     * its reply thread), 2 = a reply (parent_id = the comment answered, root_id = the top comment).
     */
    private JsonObject comment(JsonObject c, boolean withParent) {
        boolean top = n(c, "root_id") == 0;
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", s(c, "id"));
        o.addProperty("id", s(c, "id"));
        o.addProperty("level", top ? 1 : 2);
        o.addProperty("parent_id", top ? s(c, "id") : s(c, "parent_id"));
        o.addProperty("root_id", top ? s(c, "id") : s(c, "root_id"));
        o.addProperty("user_id", s(c, "user_id"));
        o.addProperty("content", s(c, "content"));
        o.add("at_user", atUsers(ids(c, "at_user_ids")));
        JsonObject parent = top ? null : db.find("comments", s(c, "parent_id"));
        if (withParent && parent != null) o.add("comment_parent", comment(parent, false));
        return o;
    }

    /** MessageLikeBean.Item of an opera, a clip or a moment; null when it is gone. */
    private JsonObject item(String kind, String id, String me) {
        JsonObject o = new JsonObject();
        if ("opera".equals(kind)) {
            JsonObject op = db.find("operas", id);
            if (op == null) return null;
            o.addProperty("id", id);
            o.addProperty("opera_id", id);
            o.addProperty("clips_id", id);
            o.addProperty("title", s(op, "title"));
            o.addProperty("clips_title", s(op, "title"));
            o.addProperty("cover", s(op, "audio_cover"));
            o.addProperty("video_cover", s(op, "video_cover"));
            o.addProperty("audio_long", s(op, "audio_long"));
            o.addProperty("views", n(op, "views"));
            o.addProperty("comments", db.count("comments", "target_id", id, "kind", "video")
                    + db.count("comments", "target_id", id, "kind", "audio"));
            return o;
        }
        JsonObject moment = "moment".equals(kind) ? db.find("moments", id) : null;
        if ("moment".equals(kind) && moment == null) return null;
        JsonObject clip = db.find("clips", moment != null ? s(moment, "clips_id") : id);
        if (clip == null || !visible(clip, me)) return null;
        JsonObject author = db.find("users", s(moment != null ? moment : clip, "user_id"));
        o.addProperty("id", moment != null ? s(moment, "id") : s(clip, "id"));
        o.addProperty("clips_id", s(clip, "id"));
        o.addProperty("opera_id", n(clip, "opera_id") == 0 ? "" : s(clip, "opera_id"));
        o.addProperty("user_id", s(author, "id"));
        o.addProperty("nickname", s(author, "nickname"));
        o.addProperty("title", s(clip, "title"));
        o.addProperty("clips_title", s(clip, "title"));
        o.addProperty("cover", s(clip, "cover"));
        o.addProperty("video_cover", s(clip, "cover"));
        o.addProperty("views", n(clip, "views"));
        o.addProperty("comments", db.count("comments", "kind", "clip", "target_id", s(clip, "id")));
        o.addProperty("likes", moment != null ? db.count("likes", "kind", "moment", "target_id", s(moment, "id"))
                : db.count("likes", "kind", "clip", "target_id", s(clip, "id")));
        o.addProperty("moment_content", s(moment, "moment_content"));
        o.add("moment_at_user", atUsers(ids(moment, "at_user_ids")));
        return o;
    }
}
