// Stand-in for the app's own server: the opera catalogue (operas with video and audio, albums, artists, tabs,
// activities), their comments and collections, and the play list.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubs.server.Store.ids;
import static stubs.server.Store.n;
import static stubs.server.Store.s;

/** An opera row has a video (resource_type 1), an audio (2) or both (3); video_info and audio_info share its id. */
class OperaApi extends Area {

    OperaApi(Store db) {
        super(db);
    }

    void register(Map<String, StubServer.Api> m) {
        m.put("/opera/index_tabs", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonArray a = new JsonArray();
                for (JsonObject t : db.table("tabs")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", n(t, "id"));
                    o.addProperty("tab_name", s(t, "tab_name"));
                    o.addProperty("type", n(t, "type"));
                    a.add(o);
                }
                return a;
            }
        });
        m.put("/opera/index_tab_operalist", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject tab = db.get("tabs", r.need("tab_id"), "分类不存在");
                JsonArray a = new JsonArray();
                for (JsonObject op : Store.page(operas(s(tab, "type_id")), r.page())) a.add(simpleOpera(op));
                return a;
            }
        });
        m.put("/opera/index_guess", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonArray rec = new JsonArray();
                for (JsonObject op : db.where("operas", "guess", 1)) rec.add(recommend(op));
                JsonArray acts = new JsonArray();
                for (JsonObject act : db.table("activities")) acts.add(activity(act));
                JsonObject o = new JsonObject();
                o.add("recommends", rec);
                o.add("activisties", acts);
                return o;
            }
        });
        m.put("/opera/index_recommend", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonArray a = new JsonArray();
                for (JsonObject op : Store.page(operas(""), r.page())) a.add(recommend(op));
                return a;
            }
        });
        m.put("/opera/index_album", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonArray a = new JsonArray();
                for (JsonObject al : db.table("albums")) a.add(albumBean(db, al, r.str("user_id")));
                return a;
            }
        });
        m.put("/opera/index_artist", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonArray a = new JsonArray();
                for (JsonObject ar : Store.page(db.table("artists"), r.page())) a.add(famous(ar));
                return a;
            }
        });
        m.put("/artist/artist_info", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                return famous(artist(r));
            }
        });
        m.put("/artist/artist_album", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String id = s(artist(r), "id");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject al : db.table("albums")) if (ids(al, "artist_ids").contains(id)) list.add(al);
                JsonArray a = new JsonArray();
                for (JsonObject al : Store.page(list, r.page())) a.add(albumBean(db, al, r.str("user_id")));
                return a;
            }
        });
        m.put("/artist/artist_opera", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String id = s(artist(r), "id");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject op : db.table("operas")) if (ids(op, "artist_ids").contains(id)) list.add(op);
                return operaBeans(Store.page(list, r.page()));
            }
        });
        m.put("/album/album_info", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                return albumBean(db, album(r), r.str("user_id"));
            }
        });
        m.put("/album/album_opera", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (String id : ids(album(r), "opera_ids")) {
                    JsonObject op = db.find("operas", id);
                    if (op != null) list.add(op);
                }
                return operaBeans(Store.page(list, r.page()));
            }
        });
        m.put("/album/album_collection", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                collect(r, "album", s(album(r), "id"));
                return null;
            }
        });
        m.put("/video/video_collection", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                collect(r, "video", s(video(r), "id"));
                return null;
            }
        });
        m.put("/video/video_info", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                return videoDetails(video(r), r.str("user_id"));
            }
        });
        m.put("/audio/audio_info", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject op = audio(r);
                JsonArray albums = new JsonArray();
                for (JsonObject al : db.table("albums")) {
                    if (ids(al, "opera_ids").contains(s(op, "id"))) albums.add(albumBean(db, al, r.str("user_id")));
                }
                JsonObject o = new JsonObject();
                o.add("audio", audioBean(op));
                o.add("album_list", albums);
                return o;
            }
        });
        for (final String kind : new String[]{"video", "audio"}) {
            m.put("/" + kind + "/" + kind + "_comment_list", new StubServer.Api() {
                public Object call(StubServer.Req r) {
                    return commentList(r, kind, s("video".equals(kind) ? video(r) : audio(r), "id"));
                }
            });
            m.put("/" + kind + "/comment_review_list", new StubServer.Api() {
                public Object call(StubServer.Req r) {
                    return replyList(r);
                }
            });
            m.put("/" + kind + "/comment_like", new StubServer.Api() {
                public Object call(StubServer.Req r) {
                    commentLike(r);
                    return null;
                }
            });
            m.put("/" + kind + "/add_comment", new StubServer.Api() {
                public Object call(StubServer.Req r) {
                    addComment(r, kind, s("video".equals(kind) ? video(r) : audio(r), "id"), "");
                    return null;
                }
            });
        }
        m.put("/playlist/get_playlist", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonArray a = new JsonArray();
                for (JsonObject p : Store.newest(db.where("playlist", "user_id", s(me(r), "id")))) {
                    JsonObject op = db.find("operas", s(p, "opera_id"));
                    if (op != null) a.add(audioBean(op));
                }
                return a;
            }
        });
        m.put("/playlist/add_playlist", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String me = s(me(r), "id");
                List<String> list = Store.split(r.need("opera_ids"));
                for (String id : list) {
                    JsonObject op = db.get("operas", id, "音频不存在");
                    if (n(op, "resource_type") == 1) throw new StubServer.Refusal(404, "音频不存在");
                }
                // The first id ends up first in the list (newest).
                Collections.reverse(list);
                for (String id : list) {
                    db.table("playlist").removeAll(db.where("playlist", "user_id", me, "opera_id", id));
                    JsonObject row = new JsonObject();
                    row.addProperty("user_id", Long.parseLong(me));
                    row.addProperty("opera_id", Long.parseLong(id));
                    db.insert("playlist", row);
                }
                r.msg = "已加入播放列表";
                return null;
            }
        });
        m.put("/playlist/delete_playlist", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String me = s(me(r), "id");
                for (String id : Store.split(r.need("opera_ids"))) {
                    db.table("playlist").removeAll(db.where("playlist", "user_id", me, "opera_id", id));
                }
                r.msg = "删除成功";
                return null;
            }
        });
        m.put("/playlist/empty_playlist", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                db.table("playlist").removeAll(db.where("playlist", "user_id", s(me(r), "id")));
                r.msg = "播放列表已清空";
                return null;
            }
        });
        m.put("/activity/activity_list", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonArray a = new JsonArray();
                for (JsonObject act : Store.page(db.table("activities"), r.page())) a.add(activity(act));
                return a;
            }
        });
        m.put("/activity/activity_info", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                return activity(db.get("activities", r.need("activity_id"), "活动不存在"));
            }
        });
    }

    // ---- lookups ----

    private JsonObject artist(StubServer.Req r) {
        return db.get("artists", r.need("artist_id"), "演员不存在");
    }

    private JsonObject album(StubServer.Req r) {
        return db.get("albums", r.need("album_id"), "专辑不存在");
    }

    private JsonObject video(StubServer.Req r) {
        JsonObject op = db.get("operas", r.need("opera_id"), "视频不存在");
        if (n(op, "resource_type") == 2) throw new StubServer.Refusal(404, "视频不存在");
        return op;
    }

    private JsonObject audio(StubServer.Req r) {
        JsonObject op = db.get("operas", r.need("opera_id"), "音频不存在");
        if (n(op, "resource_type") == 1) throw new StubServer.Refusal(404, "音频不存在");
        return op;
    }

    /** Operas that have a video, of one opera type (all types for ""). */
    private List<JsonObject> operas(String typeId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject op : db.table("operas")) {
            if (n(op, "resource_type") != 2 && (typeId.isEmpty() || s(op, "type_id").equals(typeId))) out.add(op);
        }
        return out;
    }

    private void collect(StubServer.Req r, String kind, String target) {
        String me = s(me(r), "id");
        JsonObject row = db.first("collections", "user_id", me, "kind", kind, "target_id", target);
        if (row != null) {
            db.table("collections").remove(row);
            r.msg = "已取消收藏";
            return;
        }
        row = new JsonObject();
        row.addProperty("user_id", Long.parseLong(me));
        row.addProperty("kind", kind);
        row.addProperty("target_id", Long.parseLong(target));
        db.insert("collections", row);
        r.msg = "收藏成功";
    }

    // ---- beans ----

    private String typeName(JsonObject row) {
        return s(db.find("opera_types", s(row, "type_id")), "type_name");
    }

    /** FamousBean (artist). */
    private JsonObject famous(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(a, "id"));
        o.addProperty("artist_name", s(a, "artist_name"));
        o.addProperty("headimg_url", s(a, "headimg_url"));
        o.addProperty("bgimg_url", s(a, "bgimg_url"));
        o.addProperty("description", s(a, "description"));
        o.addProperty("type_name", typeName(a));
        o.addProperty("user_id", n(a, "user_id") == 0 ? "" : s(a, "user_id"));
        o.addProperty("auth_type", s(a, "auth_type"));
        return o;
    }

    /** OtherBean / SearchOperaBean / SeriesBean (the same four fields, plus id). */
    static JsonObject simpleOpera(JsonObject op) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(op, "id"));
        o.addProperty("opera_id", s(op, "id"));
        o.addProperty("title", s(op, "title"));
        o.addProperty("sub_title", s(op, "sub_title"));
        o.addProperty("video_cover", s(op, "video_cover"));
        return o;
    }

    private JsonObject recommend(JsonObject op) {
        JsonObject o = simpleOpera(op);
        o.addProperty("type_name", typeName(op));
        o.addProperty("video_long", s(op, "video_long"));
        List<String> names = new ArrayList<String>();
        for (String a : ids(op, "artist_ids")) {
            JsonObject ar = db.find("artists", a);
            if (ar != null) names.add(s(ar, "artist_name"));
        }
        o.addProperty("artist_names", join(names, " "));
        return o;
    }

    /** OperaBean rows. */
    private JsonArray operaBeans(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject op : list) {
            JsonObject o = simpleOpera(op);
            o.addProperty("resource_type", n(op, "resource_type"));
            o.addProperty("audio_cover", s(op, "audio_cover"));
            o.addProperty("video_long", s(op, "video_long"));
            o.addProperty("audio_long", s(op, "audio_long"));
            o.addProperty("views", n(op, "views"));
            o.addProperty("comments", db.count("comments", "kind", n(op, "resource_type") == 2 ? "audio" : "video", "target_id", s(op, "id")));
            a.add(o);
        }
        return a;
    }

    /** AlbumBean. */
    static JsonObject albumBean(Store db, JsonObject al, String viewer) {
        String id = s(al, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("album_id", id);
        o.addProperty("album_title", s(al, "album_title"));
        o.addProperty("sub_title", s(al, "sub_title"));
        o.addProperty("cover", s(al, "cover"));
        o.addProperty("description", s(al, "description"));
        o.addProperty("album_type", n(al, "album_type"));
        o.addProperty("is_collection", !viewer.isEmpty() && db.first("collections", "user_id", viewer, "kind", "album", "target_id", id) != null ? 1 : 0);
        o.addProperty("collections", db.count("collections", "kind", "album", "target_id", id));
        return o;
    }

    /** AudioBean. */
    private JsonObject audioBean(JsonObject op) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(op, "id"));
        o.addProperty("title", s(op, "title"));
        o.addProperty("sub_title", s(op, "sub_title"));
        o.addProperty("type_name", typeName(op));
        o.addProperty("audio_cover", s(op, "audio_cover"));
        o.addProperty("audio_url", s(op, "audio_url"));
        o.addProperty("resource_type", s(op, "resource_type"));
        o.addProperty("description", s(op, "description"));
        o.addProperty("plot", s(op, "plot"));
        o.addProperty("lyrics", s(op, "lyrics"));
        List<String> names = new ArrayList<String>();
        for (String a : ids(op, "artist_ids")) {
            JsonObject ar = db.find("artists", a);
            if (ar != null) names.add(s(ar, "artist_name") + "（" + s(ar, "auth_type").replaceFirst("^$", "主演") + "）");
        }
        o.addProperty("artist", !s(op, "cast").isEmpty() ? s(op, "cast") : names.isEmpty() ? "暂无演员信息" : join(names, "\n"));
        o.addProperty("views", n(op, "views"));
        o.addProperty("audio_long", s(op, "audio_long"));
        return o;
    }

    /** VideoDetailsBean: the video, its episodes, the sing-along music taken from it, recommendations, sources. */
    private JsonObject videoDetails(JsonObject op, String viewer) {
        String id = s(op, "id");
        JsonObject v = simpleOpera(op);
        v.remove("opera_id");
        v.addProperty("type_name", typeName(op));
        v.addProperty("description", s(op, "description"));
        v.addProperty("video_url", s(op, "video_url"));
        v.addProperty("resource_type", n(op, "resource_type"));
        v.addProperty("views", n(op, "views"));
        v.addProperty("comments", db.count("comments", "kind", "video", "target_id", id));
        v.addProperty("shares", n(op, "shares"));
        v.addProperty("collections", db.count("collections", "kind", "video", "target_id", id));
        v.addProperty("is_collection", !viewer.isEmpty() && db.first("collections", "user_id", viewer, "kind", "video", "target_id", id) != null ? 1 : 0);
        JsonArray artists = new JsonArray();
        for (String a : ids(op, "artist_ids")) {
            JsonObject ar = db.find("artists", a);
            if (ar != null) artists.add(famous(ar));
        }
        v.add("artists", artists);

        JsonArray series = new JsonArray();
        if (!s(op, "series").isEmpty()) {
            List<JsonObject> eps = db.where("operas", "series", s(op, "series"));
            Collections.sort(eps, new Comparator<JsonObject>() {
                public int compare(JsonObject a, JsonObject b) {
                    return Long.compare(n(a, "episode"), n(b, "episode"));
                }
            });
            for (JsonObject e : eps) if (n(e, "resource_type") != 2) series.add(simpleOpera(e));
        }
        JsonArray clips = new JsonArray();
        for (JsonObject bg : db.where("bg_audios", "opera_id", id)) {
            JsonObject o = new JsonObject();
            o.addProperty("bg_audio_id", s(bg, "id"));
            o.addProperty("clips_title", s(bg, "title"));
            o.addProperty("sub_title", s(op, "title"));
            o.addProperty("type_name", typeName(bg));
            o.addProperty("cover", s(bg, "cover"));
            long sec = n(bg, "long_second");
            o.addProperty("long_second", String.format("%02d:%02d", sec / 60, sec % 60));
            clips.add(o);
        }
        JsonArray rec = new JsonArray();
        List<JsonObject> others = new ArrayList<JsonObject>(operas(s(op, "type_id")));
        for (JsonObject x : operas("")) if (!others.contains(x)) others.add(x);
        for (JsonObject x : others) {
            if (rec.size() >= 6) break;
            if (x != op && (s(op, "series").isEmpty() || !s(x, "series").equals(s(op, "series")))) {
                JsonObject o = simpleOpera(x);
                o.remove("opera_id");
                o.addProperty("type_name", typeName(x));
                o.addProperty("views", n(x, "views"));
                rec.add(o);
            }
        }
        JsonArray urls = new JsonArray();
        JsonObject u = new JsonObject();
        u.addProperty("video_url", s(op, "video_url"));
        u.addProperty("definition", "标清");
        u.addProperty("size", 0);
        urls.add(u);

        JsonObject o = new JsonObject();
        o.add("video", v);
        o.add("series", series);
        o.add("clips", clips);
        o.add("video_recommends", rec);
        o.add("video_urls", urls);
        return o;
    }

    /** ActivityBean. */
    private JsonObject activity(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "activity_title", "sub_title", "cover", "address", "description"}) o.addProperty(k, s(a, k));
        o.addProperty("begin_time", n(a, "begin_time"));
        o.addProperty("views", n(a, "views"));
        o.addProperty("comments", n(a, "comments"));
        return o;
    }
}
