// Stand-in for the app's own server: short clips, background music, moments, collections lists and search.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubs.server.Store.ids;
import static stubs.server.Store.n;
import static stubs.server.Store.s;

class ContentApi extends Area {

    private final Files files;

    ContentApi(Store db, Files files) {
        super(db);
        this.files = files;
    }

    void register(Map<String, StubServer.Api> m) {
        m.put("/clips/index_recommend", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                return clipPage(db.table("clips"), r.str("user_id"), r.page());
            }
        });
        m.put("/clips/follow_clips_list", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String me = s(me(r), "id");
                JsonArray a = new JsonArray();
                for (JsonObject f : Store.page(Store.newest(db.where("follows", "user_id", me)), r.page())) {
                    JsonObject u = db.find("users", s(f, "follow_user_id"));
                    if (u == null) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("user_id", s(u, "id"));
                    o.addProperty("nickname", s(u, "nickname"));
                    o.addProperty("headimg_url", s(u, "headimg_url"));
                    o.addProperty("clips_works", clipCount(s(u, "id"), me));
                    o.addProperty("fans", db.count("follows", "follow_user_id", s(u, "id")));
                    JsonArray clips = clipPage(db.where("clips", "user_id", s(u, "id")), me, 1);
                    while (clips.size() > 6) clips.remove(clips.size() - 1);
                    o.add("clips_list", clips);
                    a.add(o);
                }
                return a;
            }
        });
        m.put("/clips/clips_info", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                return clipBean(clip(r, "clips_id"), r.str("user_id"));
            }
        });
        m.put("/clips/clips_like", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject c = clip(r, "clips_id");
                toggleLike(r, "clip", s(c, "id"), s(c, "user_id"), 5, null, "clip", s(c, "id"));
                return null;
            }
        });
        m.put("/clips/comment_like", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                commentLike(r);
                return null;
            }
        });
        m.put("/clips/clips_foot", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject row = new JsonObject();
                row.addProperty("user_id", Long.parseLong(s(me(r), "id")));
                row.addProperty("clips_id", n(clip(r, "clips_id"), "id"));
                db.insert("foots", row);
                return null;
            }
        });
        m.put("/clips/clips_comment_list", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                return commentList(r, "clip", s(clip(r, "clips_id"), "id"));
            }
        });
        StubServer.Api replies = new StubServer.Api() {
            public Object call(StubServer.Req r) {
                return replyList(r);
            }
        };
        m.put("/clips/comment_review_list", replies);
        m.put("/moment/comment_review_list", replies);
        m.put("/clips/add_comment", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject c = clip(r, "clips_id");
                addComment(r, "clip", s(c, "id"), s(c, "user_id"));
                return null;
            }
        });
        m.put("/clips/get_clips_audio", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject a = bgAudio(r.need("audio_id"));
                JsonObject o = new JsonObject();
                o.addProperty("id", s(a, "id"));
                o.addProperty("title", s(a, "title"));
                o.addProperty("cover", s(a, "cover"));
                o.addProperty("audio_url", s(a, "audio_url"));
                o.addProperty("long_second", n(a, "long_second"));
                o.addProperty("useds", db.count("clips", "bg_audio_id", s(a, "id")));
                return o;
            }
        });
        m.put("/clips/audio_clips_list", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject a = bgAudio(r.need("audio_id"));
                return clipPage(db.where("clips", "bg_audio_id", s(a, "id")), r.str("user_id"), r.page());
            }
        });
        m.put("/clips/bg_audio_list", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject a : db.table("bg_audios")) {
                    if (r.has("type_id") && !s(a, "type_id").equals(r.str("type_id"))) continue;
                    if (s(a, "title").contains(r.str("keyword"))) list.add(a);
                }
                return audios(Store.page(list, r.page()));
            }
        });
        m.put("/clips/used_audio_list", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String me = s(me(r), "id");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject c : Store.newest(db.where("clips", "user_id", me))) {
                    JsonObject a = db.find("bg_audios", s(c, "bg_audio_id"));
                    if (a != null && !list.contains(a) && s(a, "title").contains(r.str("keyword"))) list.add(a);
                }
                return audios(Store.page(list, r.page()));
            }
        });
        m.put("/clips/topic_list", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                List<String> found = new ArrayList<String>();
                for (JsonObject t : db.table("topics")) {
                    if (s(t, "topic_name").contains(r.str("keyword"))) found.add(s(t, "id"));
                }
                return topics(found);
            }
        });
        m.put("/clips/add_clips", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                return addClip(r);
            }
        });
        m.put("/clips/clips_display", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject c = ownClip(r);
                int display = r.num("display", 0);
                if (display < 1 || display > 3) throw refuse("可见范围不正确");
                c.addProperty("display", display);
                r.msg = "设置成功";
                return null;
            }
        });
        m.put("/clips/delete_clips", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject c = ownClip(r);
                db.table("clips").remove(c);
                db.table("moments").removeAll(db.where("moments", "clips_id", s(c, "id")));
                r.msg = "删除成功";
                return null;
            }
        });
        m.put("/appuser/user_clips_list", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject owner = userRow(r.need("user_id"));
                return clipPage(db.where("clips", "user_id", s(owner, "id")), r.str("current_id"), r.page());
            }
        });
        m.put("/appuser/like_clips_list", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String user = s(me(r), "id");
                List<JsonObject> clips = new ArrayList<JsonObject>();
                for (JsonObject l : Store.newest(db.where("likes", "kind", "clip", "user_id", user))) {
                    JsonObject c = db.find("clips", s(l, "target_id"));
                    if (c != null && visible(c, user)) clips.add(c);
                }
                JsonArray a = new JsonArray();
                for (JsonObject c : Store.page(clips, r.page())) a.add(listed(clipBean(c, user)));
                return a;
            }
        });
        m.put("/appuser/album_collection_list", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonArray a = new JsonArray();
                for (JsonObject c : Store.page(Store.newest(db.where("collections", "user_id", s(me(r), "id"), "kind", "album")), r.page())) {
                    JsonObject album = db.find("albums", s(c, "target_id"));
                    if (album == null) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("collection_id", s(c, "id"));
                    o.addProperty("id", s(c, "id"));
                    o.addProperty("album_id", s(album, "id"));
                    o.addProperty("album_title", s(album, "album_title"));
                    o.addProperty("sub_title", s(album, "sub_title"));
                    o.addProperty("cover", s(album, "cover"));
                    a.add(o);
                }
                return a;
            }
        });
        m.put("/appuser/opera_collection_list", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonArray a = new JsonArray();
                for (JsonObject c : Store.page(Store.newest(db.where("collections", "user_id", s(me(r), "id"), "kind", "video")), r.page())) {
                    JsonObject opera = db.find("operas", s(c, "target_id"));
                    if (opera == null) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("collection_id", s(c, "id"));
                    o.addProperty("id", s(c, "id"));
                    o.addProperty("opera_id", s(opera, "id"));
                    o.addProperty("title", s(opera, "title"));
                    o.addProperty("sub_title", s(opera, "sub_title"));
                    o.addProperty("cover", s(opera, "video_cover"));
                    a.add(o);
                }
                return a;
            }
        });
        m.put("/appuser/collection_remove", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String me = s(me(r), "id");
                List<JsonObject> gone = new ArrayList<JsonObject>();
                for (String id : Store.split(r.need("collection_ids"))) {
                    JsonObject c = db.find("collections", id);
                    if (c == null || !s(c, "user_id").equals(me)) throw new StubServer.Refusal(404, "收藏不存在");
                    gone.add(c);
                }
                db.table("collections").removeAll(gone);
                r.msg = "删除成功";
                return null;
            }
        });

        // ---- moments ----
        m.put("/moment/user_moment", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String owner = s(userRow(r.need("user_id")), "id");
                return momentPage(db.where("moments", "user_id", owner), owner, r.page());
            }
        });
        m.put("/moment/moment_index", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String me = s(me(r), "id");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject mo : db.table("moments")) {
                    String author = s(mo, "user_id");
                    if (author.equals(me) || follows(me, author) && db.first("shields", "user_id", me, "fans_id", author) == null) {
                        list.add(mo);
                    }
                }
                return momentPage(list, me, r.page());
            }
        });
        m.put("/moment/moment_detail", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                return momentBean(moment(r), r.str("user_id"));
            }
        });
        m.put("/moment/moment_like", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject mo = moment(r);
                if (n(mo, "is_forward") == 1) {
                    toggleLike(r, "moment", s(mo, "id"), s(mo, "user_id"), 6, null, "moment", s(mo, "id"));
                } else {
                    JsonObject c = db.get("clips", s(mo, "clips_id"), "短视频不存在");
                    toggleLike(r, "clip", s(c, "id"), s(c, "user_id"), 5, null, "clip", s(c, "id"));
                }
                return null;
            }
        });
        m.put("/moment/comment_like", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                commentLike(r);
                return null;
            }
        });
        m.put("/moment/moment_comment_list", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject mo = moment(r);
                boolean forward = n(mo, "is_forward") == 1;
                return commentList(r, forward ? "moment" : "clip", forward ? s(mo, "id") : s(mo, "clips_id"));
            }
        });
        m.put("/moment/add_comment", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject mo = moment(r);
                if (n(mo, "is_forward") == 1) {
                    addComment(r, "moment", s(mo, "id"), s(mo, "user_id"));
                } else {
                    JsonObject c = db.get("clips", s(mo, "clips_id"), "短视频不存在");
                    addComment(r, "clip", s(c, "id"), s(c, "user_id"));
                }
                return null;
            }
        });
        m.put("/moment/add_forward", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String me = s(me(r), "id");
                JsonObject c = clip(r, "clips_id");
                JsonObject mo = new JsonObject();
                mo.addProperty("user_id", Long.parseLong(me));
                mo.addProperty("is_forward", 1);
                mo.addProperty("clips_id", n(c, "id"));
                mo.addProperty("from_user_id", n(c, "user_id"));
                mo.addProperty("moment_content", r.str("moment_content"));
                mo.addProperty("at_user_ids", atIds(r.str("at_user_ids"), me));
                db.insert("moments", mo);
                c.addProperty("shares", n(c, "shares") + 1);
                for (String at : ids(mo, "at_user_ids")) notice(at, me, "at", 6, null, "moment", s(mo, "id"));
                r.msg = "转发成功";
                return null;
            }
        });

        // ---- search (type: 1 clips, 2 operas, 3 albums, 4 artists, 5 users, as the app sends it) ----
        m.put("/search/search_index", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                return search(r, 0, 1);
            }
        });
        m.put("/search/search_item", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                int type = r.num("type", 0);
                if (type < 1 || type > 5) throw refuse("搜索类型不正确");
                return search(r, type, r.page());
            }
        });
    }

    /** The clip named by the field, if the requesting user may see it. */
    private JsonObject clip(StubServer.Req r, String field) {
        JsonObject c = db.get("clips", r.need(field), "短视频不存在");
        if (!visible(c, r.str("user_id"))) throw new StubServer.Refusal(404, "短视频不存在");
        return c;
    }

    private JsonObject ownClip(StubServer.Req r) {
        String me = s(me(r), "id");
        JsonObject c = db.get("clips", r.need("clips_id"), "短视频不存在");
        if (!s(c, "user_id").equals(me)) throw refuse("只能操作自己的作品");
        return c;
    }

    private JsonObject moment(StubServer.Req r) {
        return db.get("moments", r.need("moment_id"), "动态不存在");
    }

    private JsonObject bgAudio(String id) {
        return db.get("bg_audios", id, "背景音乐不存在");
    }

    /** SearchAudioBean rows. */
    private JsonArray audios(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject a : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s(a, "id"));
            o.addProperty("title", s(a, "title"));
            o.addProperty("cover", s(a, "cover"));
            JsonObject type = db.find("opera_types", s(a, "type_id"));
            o.addProperty("type_name", s(type, "type_name"));
            o.addProperty("long_second", n(a, "long_second"));
            out.add(o);
        }
        return out;
    }

    private Object addClip(StubServer.Req r) {
        String me = s(me(r), "id");
        String video = r.need("video_url");
        String cover = files.localUrl(r.str("cover"));
        if (video.startsWith("{")) {
            JsonObject v;
            try {
                v = JsonParser.parseString(video).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new StubServer.Refusal(400, "视频地址不正确");
            }
            String url = files.vodUrl(s(v, "VideoId"));
            if (url == null) throw new StubServer.Refusal(404, "视频不存在");
            video = url;
            if (cover.isEmpty()) cover = files.localUrl(s(v, "ImageUrl"));
        } else {
            video = files.localUrl(video);
        }
        JsonObject bg = r.has("audio_id") ? bgAudio(r.str("audio_id")) : null;
        List<String> topicIds = new ArrayList<String>();
        for (String t : Store.split(r.str("topic_ids"))) topicIds.add(s(db.get("topics", t, "话题不存在"), "id"));
        int display = r.num("display", 1);
        JsonObject c = new JsonObject();
        c.addProperty("user_id", Long.parseLong(me));
        c.addProperty("title", r.str("title"));
        c.addProperty("description", r.str("description"));
        c.addProperty("cover", cover);
        c.addProperty("video_url", video);
        c.addProperty("long_second", r.num("long_second", 0));
        c.addProperty("topic_ids", join(topicIds, ","));
        c.addProperty("at_user_ids", atIds(r.str("at_user_ids"), me));
        c.addProperty("address", r.str("address"));
        c.addProperty("latitude", r.str("latitude"));
        c.addProperty("longitude", r.str("longitude"));
        c.addProperty("bg_audio_id", bg == null ? 0 : n(bg, "id"));
        c.addProperty("opera_id", bg == null ? 0 : n(bg, "opera_id"));
        c.addProperty("display", display < 1 || display > 3 ? 1 : display);
        c.addProperty("views", 0);
        c.addProperty("shares", 0);
        db.insert("clips", c);
        JsonObject mo = new JsonObject();
        mo.addProperty("user_id", Long.parseLong(me));
        mo.addProperty("is_forward", 0);
        mo.addProperty("clips_id", n(c, "id"));
        mo.addProperty("from_user_id", Long.parseLong(me));
        mo.addProperty("moment_content", "");
        mo.addProperty("at_user_ids", "");
        db.insert("moments", mo);
        for (String at : ids(c, "at_user_ids")) notice(at, me, "at", 5, null, "clip", s(c, "id"));
        r.msg = "发布成功";
        return clipBean(c, me);
    }

    private JsonObject search(StubServer.Req r, int type, int p) {
        String k = r.str("keyword");
        String viewer = r.str("user_id");
        JsonObject o = new JsonObject();
        JsonArray clips = new JsonArray();
        JsonArray operas = new JsonArray();
        JsonArray albums = new JsonArray();
        JsonArray artists = new JsonArray();
        JsonArray users = new JsonArray();
        if (type == 0 || type == 1) {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject c : db.table("clips")) if (s(c, "title").contains(k)) found.add(c);
            clips = clipPage(found, viewer, p);
        }
        if (type == 0 || type == 2) {
            for (JsonObject op : Store.page(matching("operas", k, "title", "sub_title"), p)) {
                operas.add(OperaApi.simpleOpera(op));
            }
        }
        if (type == 0 || type == 3) {
            for (JsonObject a : Store.page(matching("albums", k, "album_title", "sub_title"), p)) {
                albums.add(OperaApi.albumBean(db, a, viewer));
            }
        }
        if (type == 0 || type == 4) {
            for (JsonObject a : Store.page(matching("artists", k, "artist_name", "artist_name"), p)) {
                JsonObject x = new JsonObject();
                x.addProperty("id", s(a, "id"));
                x.addProperty("artist_name", s(a, "artist_name"));
                x.addProperty("headimg_url", s(a, "headimg_url"));
                x.addProperty("auth_type", s(a, "auth_type"));
                artists.add(x);
            }
        }
        if (type == 0 || type == 5) {
            for (JsonObject u : Store.page(matching("users", k, "nickname", "nickname"), p)) {
                JsonObject x = new JsonObject();
                x.addProperty("id", s(u, "id"));
                x.addProperty("nickname", s(u, "nickname"));
                x.addProperty("signature", s(u, "signature"));
                x.addProperty("headimg_url", s(u, "headimg_url"));
                x.addProperty("sex", n(u, "sex"));
                x.addProperty("is_follow", follows(viewer, s(u, "id")) ? 1 : 0);
                users.add(x);
            }
        }
        o.add("clips_list", clips);
        o.add("opera_list", operas);
        o.add("album_list", albums);
        o.add("artist_list", artists);
        o.add("user_list", users);
        return o;
    }

    private List<JsonObject> matching(String table, String k, String f1, String f2) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject row : db.table(table)) if (s(row, f1).contains(k) || s(row, f2).contains(k)) out.add(row);
        return out;
    }
}
