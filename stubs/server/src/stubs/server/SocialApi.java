// Stand-in for the app's own server: follows, fans, friends (mutual follows), remarks, blocking, @ lists.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubs.server.Store.s;

class SocialApi extends Area {

    SocialApi(Store db) {
        super(db);
    }

    void register(Map<String, StubServer.Api> m) {
        m.put("/moment/user_follow", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String me = s(me(r), "id");
                String other = s(userRow(r.need("fans_id")), "id");
                if (me.equals(other)) throw refuse("不能关注自己");
                JsonObject row = db.first("follows", "user_id", me, "follow_user_id", other);
                if (row != null) {
                    db.table("follows").remove(row);
                    r.msg = "已取消关注";
                    return null;
                }
                row = new JsonObject();
                row.addProperty("user_id", Long.parseLong(me));
                row.addProperty("follow_user_id", Long.parseLong(other));
                db.insert("follows", row);
                r.msg = "关注成功";
                return null;
            }
        });
        m.put("/moment/follow_shield", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String me = s(me(r), "id");
                String other = s(userRow(r.need("fans_id")), "id");
                JsonObject row = db.first("shields", "user_id", me, "fans_id", other);
                if (row != null) {
                    db.table("shields").remove(row);
                    r.msg = "已取消屏蔽";
                } else {
                    row = new JsonObject();
                    row.addProperty("user_id", Long.parseLong(me));
                    row.addProperty("fans_id", Long.parseLong(other));
                    db.insert("shields", row);
                    r.msg = "已屏蔽其动态";
                }
                return null;
            }
        });
        m.put("/moment/memo_name", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String me = s(me(r), "id");
                String other = s(userRow(r.need("fans_id")), "id");
                JsonObject row = db.first("memos", "user_id", me, "fans_id", other);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("user_id", Long.parseLong(me));
                    row.addProperty("fans_id", Long.parseLong(other));
                    db.insert("memos", row);
                }
                row.addProperty("memo_name", r.str("memo_name"));
                r.msg = "备注成功";
                return null;
            }
        });
        m.put("/moment/user_follow_detail", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                return friendBean(userRow(r.need("fans_id")), s(me(r), "id"));
            }
        });
        m.put("/moment/user_friend_list", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String me = s(me(r), "id");
                List<JsonObject> friends = new ArrayList<JsonObject>();
                for (JsonObject f : Store.newest(db.where("follows", "user_id", me))) {
                    if (follows(s(f, "follow_user_id"), me)) friends.add(db.find("users", s(f, "follow_user_id")));
                }
                return friends(friends, me, r.page());
            }
        });
        m.put("/moment/user_fans_list", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String owner = s(userRow(r.need("user_id")), "id");
                List<JsonObject> users = new ArrayList<JsonObject>();
                for (JsonObject f : Store.newest(db.where("follows", "follow_user_id", owner))) {
                    users.add(db.find("users", s(f, "user_id")));
                }
                return friends(users, viewer(r), r.page());
            }
        });
        m.put("/moment/user_follow_list", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String owner = s(userRow(r.need("user_id")), "id");
                List<JsonObject> users = new ArrayList<JsonObject>();
                for (JsonObject f : Store.newest(db.where("follows", "user_id", owner))) {
                    users.add(db.find("users", s(f, "follow_user_id")));
                }
                return friends(users, viewer(r), r.page());
            }
        });
        m.put("/moment/find_user_list", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String me = s(me(r), "id");
                List<JsonObject> users = new ArrayList<JsonObject>();
                for (JsonObject u : db.table("users")) {
                    if (!s(u, "id").equals(me) && !follows(me, s(u, "id"))) users.add(u);
                }
                return friends(users, me, r.page());
            }
        });
        m.put("/moment/at_user_list", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String me = s(me(r), "id");
                String keyword = r.str("keyword");
                List<JsonObject> at = new ArrayList<JsonObject>();
                List<JsonObject> friends = new ArrayList<JsonObject>();
                List<JsonObject> followed = new ArrayList<JsonObject>();
                // Recently @-mentioned: the users of the newest @ notices this user caused.
                for (JsonObject nt : Store.newest(db.where("notices", "from_user_id", me, "kind", "at"))) {
                    JsonObject u = db.find("users", s(nt, "user_id"));
                    if (u != null && !at.contains(u) && at.size() < 5) at.add(u);
                }
                for (JsonObject f : Store.newest(db.where("follows", "user_id", me))) {
                    JsonObject u = db.find("users", s(f, "follow_user_id"));
                    if (u == null) continue;
                    (follows(s(u, "id"), me) ? friends : followed).add(u);
                }
                JsonObject o = new JsonObject();
                o.add("at_list", matching(at, keyword, me));
                o.add("friend_list", matching(friends, keyword, me));
                o.add("follow_list", matching(followed, keyword, me));
                return o;
            }
        });
    }

    /** The viewer of a list that belongs to user_id: current_id (the logged-in user) when sent. */
    private static String viewer(StubServer.Req r) {
        return r.has("current_id") ? r.str("current_id") : "";
    }

    private JsonArray friends(List<JsonObject> users, String viewer, int p) {
        JsonArray a = new JsonArray();
        for (JsonObject u : Store.page(users, p)) if (u != null) a.add(friendBean(u, viewer));
        return a;
    }

    private JsonArray matching(List<JsonObject> users, String keyword, String me) {
        JsonArray a = new JsonArray();
        for (JsonObject u : users) {
            JsonObject f = friendBean(u, me);
            if (keyword.isEmpty() || s(f, "nickname").contains(keyword) || s(f, "memo_name").contains(keyword)) a.add(f);
        }
        return a;
    }
}
