// Stand-in for the app's own server: accounts (SMS codes, login, third-party bindings, profile, settings) and util/*.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import static stubs.server.Store.n;
import static stubs.server.Store.s;

class AccountApi extends Area {

    static final String[] NOTICE_KEYS = {"comment", "likes", "at", "follow", "follow_user", "recommend", "review"};

    private final Files files;
    private final Random random = new Random();

    AccountApi(Store db, Files files) {
        super(db);
        this.files = files;
    }

    void register(Map<String, StubServer.Api> m) {
        m.put("/util/get_android_version", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                return single("version");
            }
        });
        m.put("/util/get_help_url", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                return single("help");
            }
        });
        m.put("/util/get_share_urls", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonArray a = new JsonArray();
                for (JsonObject row : db.table("shares")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("type", n(row, "type"));
                    o.addProperty("url", s(row, "url"));
                    a.add(o);
                }
                return a;
            }
        });
        StubServer.Api sts = new StubServer.Api() {
            public Object call(StubServer.Req r) {
                return sts();
            }
        };
        m.put("/util/get_oss_config", sts);
        m.put("/util/get_vod_config", sts);
        m.put("/appuser/send_sms", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                return sendSms(r);
            }
        });
        m.put("/appuser/code_login_register", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String mobile = r.need("mobile");
                checkSms(mobile, r.need("code"));
                JsonObject u = db.first("users", "mobile", mobile);
                if (u == null) {
                    u = newUser("戏迷" + mobile.substring(Math.max(0, mobile.length() - 4)));
                    u.addProperty("mobile", mobile);
                }
                r.msg = "登录成功";
                return userBean(u, s(u, "id"));
            }
        });
        m.put("/appuser/login", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject u = db.first("users", "mobile", r.need("mobile"));
                if (u == null) throw refuse("该手机号未注册");
                if (s(u, "password").isEmpty() || !s(u, "password").equals(r.need("password"))) throw refuse("密码错误");
                r.msg = "登录成功";
                return userBean(u, s(u, "id"));
            }
        });
        m.put("/appuser/check_code", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                checkSms(r.need("mobile"), r.need("code"));
                r.msg = "验证成功";
                return null;
            }
        });
        m.put("/appuser/find_pwd", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String mobile = r.need("mobile");
                checkSms(mobile, r.need("code"));
                String pwd = r.need("password");
                JsonObject u = db.first("users", "mobile", mobile);
                if (u == null) throw refuse("该手机号未注册");
                u.addProperty("password", pwd);
                r.msg = "密码设置成功";
                return null;
            }
        });
        m.put("/appuser/mobile_exist", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                if (db.first("users", "mobile", r.need("mobile")) != null) throw refuse("该手机号已注册");
                r.msg = "该手机号可以使用";
                return null;
            }
        });
        m.put("/appuser/other_login_register", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String field = openidField(r);
                String openid = r.need("openid");
                JsonObject u = db.first("users", field, openid);
                if (u == null) {
                    String name = r.str("nickname");
                    u = newUser(name.isEmpty() ? "戏迷" + openid.substring(Math.max(0, openid.length() - 4)) : name);
                    u.addProperty(field, openid);
                    u.addProperty(field + "_name", name);
                }
                r.msg = "登录成功";
                return thirdLogin(u);
            }
        });
        m.put("/appuser/bind_mobile", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject me = me(r);
                String mobile = r.need("mobile");
                checkSms(mobile, r.need("code"));
                JsonObject owner = db.first("users", "mobile", mobile);
                r.msg = "绑定成功";
                if (owner == null || owner == me) {
                    me.addProperty("mobile", mobile);
                    return thirdLogin(me);
                }
                // The number already has an account: the WeChat/QQ login moves to it.
                if (!r.has("openid") || !r.has("register_type")) throw refuse("该手机号已被绑定");
                String field = openidField(r);
                String openid = r.str("openid");
                if (!s(owner, field).isEmpty() && !s(owner, field).equals(openid)) {
                    throw refuse("该手机号已绑定其他" + ("wx_unionid".equals(field) ? "微信" : "QQ"));
                }
                owner.addProperty(field, openid);
                owner.addProperty(field + "_name", s(me, field + "_name"));
                if (s(me, field).equals(openid)) {
                    me.remove(field);
                    me.remove(field + "_name");
                }
                return thirdLogin(owner);
            }
        });
        m.put("/appuser/bind_new_mobile", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject me = me(r);
                String mobile = r.need("mobile");
                // The code is the one sent to the account's present (old) number: the app sends none to the new one.
                checkSms(s(me, "mobile"), r.need("code"));
                JsonObject owner = db.first("users", "mobile", mobile);
                if (owner != null && owner != me) throw refuse("该手机号已被绑定");
                if (r.has("old_mobile") && !r.str("old_mobile").equals(s(me, "mobile"))) throw refuse("原手机号不正确");
                me.addProperty("mobile", mobile);
                r.msg = "绑定成功";
                return null;
            }
        });
        m.put("/appuser/get_bind_list", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject me = me(r);
                JsonArray a = new JsonArray();
                String[] fields = {"wx_unionid", "qq_uid"};
                for (int i = 0; i < 2; i++) {
                    if (s(me, fields[i]).isEmpty()) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("register_type", i + 1);
                    o.addProperty("nickname", s(me, fields[i] + "_name"));
                    o.addProperty("openid", s(me, fields[i]));
                    a.add(o);
                }
                return a;
            }
        });
        m.put("/appuser/bind_openid", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject me = me(r);
                String field = openidField(r);
                String openid = r.need("openid");
                JsonObject other = db.first("users", field, openid);
                if (other != null && other != me) {
                    throw refuse("该" + ("wx_unionid".equals(field) ? "微信" : "QQ") + "已绑定其他账号");
                }
                me.addProperty(field, openid);
                me.addProperty(field + "_name", r.str("nickname"));
                r.msg = "绑定成功";
                return null;
            }
        });
        m.put("/appuser/unbind_openid", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject me = me(r);
                String field = openidField(r);
                if (s(me, "mobile").isEmpty()) throw refuse("请先绑定手机号");
                checkSms(s(me, "mobile"), r.need("code"));
                if (s(me, field).isEmpty()) throw refuse("未绑定" + ("wx_unionid".equals(field) ? "微信" : "QQ"));
                me.remove(field);
                me.remove(field + "_name");
                r.msg = "解绑成功";
                return null;
            }
        });
        m.put("/appuser/get_user_center", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                boolean other = r.has("fans_id");
                JsonObject u = userRow(other ? r.str("fans_id") : r.need("user_id"));
                return userBean(u, other ? r.str("user_id") : s(u, "id"));
            }
        });
        m.put("/appuser/get_userinfo", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject u = me(r);
                return userBean(u, s(u, "id"));
            }
        });
        m.put("/appuser/modify_info", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                return modify(r);
            }
        });
        m.put("/appuser/get_shengs", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                return areas("0");
            }
        });
        m.put("/appuser/get_shis", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                return areas(db.get("areas", r.need("sheng_id"), "地区不存在").get("id").getAsString());
            }
        });
        m.put("/appuser/get_qus", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                return areas(db.get("areas", r.need("shi_id"), "地区不存在").get("id").getAsString());
            }
        });
        m.put("/appuser/get_opera_type", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonArray a = new JsonArray();
                for (JsonObject t : db.table("opera_types")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", s(t, "id"));
                    o.addProperty("type_name", s(t, "type_name"));
                    a.add(o);
                }
                return a;
            }
        });
        m.put("/appuser/get_notice_set", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject set = noticeSet(s(me(r), "id"));
                JsonObject o = new JsonObject();
                for (String k : NOTICE_KEYS) o.addProperty(k, n(set, k));
                return o;
            }
        });
        m.put("/appuser/update_notice_set", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject set = noticeSet(s(me(r), "id"));
                String key = r.need("key");
                if (!java.util.Arrays.asList(NOTICE_KEYS).contains(key)) throw refuse("设置项不存在");
                set.addProperty(key, r.num("value", 0) == 0 ? 0 : 1);
                r.msg = "设置成功";
                return null;
            }
        });
        m.put("/appuser/add_feedback", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                JsonObject row = new JsonObject();
                row.addProperty("user_id", n(me(r), "id"));
                row.addProperty("feedback", r.need("feedback"));
                JsonArray images = new JsonArray();
                for (String i : Store.split(r.str("images"))) images.add(files.localUrl(i));
                row.add("images", images);
                db.insert("feedback", row);
                r.msg = "感谢您的反馈";
                return null;
            }
        });
        m.put("/appuser/update_device", new StubServer.Api() {
            public Object call(StubServer.Req r) {
                String user = r.has("user_id") ? s(me(r), "id") : "";
                JsonObject row = user.isEmpty() ? null : db.first("devices", "user_id", user);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("user_id", user);
                    db.insert("devices", row);
                }
                row.addProperty("device_type", r.num("device_type", 0));
                row.addProperty("device_id", r.str("device_id"));
                row.addProperty("add_time", Store.now());
                return null;
            }
        });
    }

    private JsonObject single(String table) {
        List<JsonObject> rows = db.table(table);
        JsonObject o = rows.isEmpty() ? new JsonObject() : rows.get(0).deepCopy();
        o.remove("id");
        return o;
    }

    /**
     * No OSS or STS service is asked. The keys and bucket are fixed strings, and the endpoint and
     * token are both this server's base URL. Only the one-hour expiry is computed, so an upload
     * client given this config points at this server.
     */
    private JsonObject sts() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        String base = db.base();
        JsonObject o = new JsonObject();
        o.addProperty("endpoint", base);
        o.addProperty("bucket", "opera-new");
        o.addProperty("accessKeyId", "STS.stub-access-key");
        o.addProperty("accessKeySecret", "stub-access-secret");
        o.addProperty("securityToken", base);
        o.addProperty("expiration", f.format(new Date(System.currentTimeMillis() + 3600 * 1000L)));
        return o;
    }

    /**
     * No text message goes to the phone. The six-digit code is saved in the sms table, where
     * checkSms compares against the latest row for the number. It is also printed to the console,
     * which is the only place it can be read.
     */
    private Object sendSms(StubServer.Req r) {
        String mobile = r.need("mobile");
        if (!mobile.matches("1\\d{10}")) throw refuse("手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        JsonObject row = new JsonObject();
        row.addProperty("mobile", mobile);
        row.addProperty("code", code);
        db.insert("sms", row);
        System.out.println("[stub-server] SMS to " + mobile + ": 验证码 " + code);
        r.msg = "验证码已发送";
        return null;
    }

    /** Refuses unless the code is the last one sent to the mobile. */
    void checkSms(String mobile, String code) {
        String last = db.lastSms(mobile);
        if (last == null || !last.equals(code)) throw refuse("验证码错误");
    }

    private String openidField(StubServer.Req r) {
        String t = r.need("register_type");
        if ("1".equals(t)) return "wx_unionid";
        if ("2".equals(t)) return "qq_uid";
        throw refuse("登录类型错误");
    }

    private JsonObject newUser(String nickname) {
        JsonObject u = new JsonObject();
        u.addProperty("nickname", nickname);
        u.addProperty("sex", 0);
        u.addProperty("role", 1);
        u.addProperty("headimg_url", db.base() + "media/avatar_default.png");
        u.addProperty("bgimg_url", db.base() + "media/bg_default.png");
        db.insert("users", u);
        u.addProperty("user_code", "XM" + (10000 + n(u, "id")));
        return u;
    }

    private JsonObject thirdLogin(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(u, "id"));
        o.addProperty("mobile", s(u, "mobile"));
        o.addProperty("nickname", s(u, "nickname"));
        o.addProperty("headimg_url", s(u, "headimg_url"));
        return o;
    }

    private Object modify(StubServer.Req r) {
        JsonObject me = me(r);
        String[][] fields = {{"nickname", "nickname"}, {"signature", "signature"}, {"birthday", "birthday"},
                {"headimg", "headimg_url"}, {"bgimg", "bgimg_url"}};
        for (String[] f : fields) {
            String v = r.opt(f[0]);
            if (v == null) continue;
            if ("nickname".equals(f[0]) && v.trim().isEmpty()) throw refuse("昵称不能为空");
            me.addProperty(f[1], f[1].endsWith("_url") ? files.localUrl(v.trim()) : v.trim());
        }
        if (r.opt("sex") != null) me.addProperty("sex", r.num("sex", 0));
        if (r.opt("area_id") != null) {
            me.addProperty("area_id", n(db.get("areas", r.str("area_id"), "地区不存在"), "id"));
        }
        if (r.opt("opera_type_ids") != null) {
            List<String> types = Store.split(r.str("opera_type_ids"));
            for (String t : types) db.get("opera_types", t, "戏曲分类不存在");
            me.addProperty("opera_type_ids", join(types, ","));
        }
        r.msg = "修改成功";
        return userBean(me, s(me, "id"));
    }

    private JsonArray areas(String parent) {
        JsonArray a = new JsonArray();
        for (JsonObject row : db.where("areas", "parent_id", parent)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s(row, "id"));
            o.addProperty("name", s(row, "name"));
            a.add(o);
        }
        return a;
    }

    private JsonObject noticeSet(String userId) {
        JsonObject set = db.first("notice_sets", "user_id", userId);
        if (set == null) {
            set = new JsonObject();
            set.addProperty("user_id", Long.parseLong(userId));
            for (String k : NOTICE_KEYS) set.addProperty(k, 1);
            db.insert("notice_sets", set);
        }
        return set;
    }
}
