/* Part of the server stand-in (see StockServer): the maker's API as the app calls it, one handler
 * per original host and path, over the state seeded from seed.json. Answers are
 * {"code":200,"data":..} (some callers read fields beside data), {"code":400,"error":..,"msg":..}
 * for a refused action, 410 for a missing or expired login where the endpoint belongs to a user.
 * Login, register and password requests carry an RSA-sealed "data" field, opened with the private
 * key that pairs the app's public key (rsa_private_key.txt). */
package com.caltetor.stock.server;

import com.caltetor.stock.server.StockServer.Req;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;

final class Api {

    static final String APP = "app.market.example";
    static final String AUTH = "auth.market.example";
    static final String CRM = "crm.market.example";
    static final String ZB = "zb.market.example";
    static final String HQ = "hq.sinajs.cn";

    /** The hosts of the URL classes (AppUrls, AuthUrls, CrmUrls, LiveUrls) serve the same paths. */
    private static final Map<String, String> ALIASES = new HashMap<>();

    static {
        ALIASES.put("portal.example", APP);
        ALIASES.put("account.example", AUTH);
        ALIASES.put("customer.example", CRM);
        ALIASES.put("broadcast.example", ZB);
    }

    private static final List<String> INTERNAL = Arrays.asList(
            "password", "cardimg_up", "cardimg_down", "sign_last", "sign_days", "awards", "regid");

    static final class Answer {
        final int status;
        final String body;

        Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    interface Handler {
        JsonObject handle(Req r);
    }

    static final class Fail extends RuntimeException {
        final int code;
        JsonElement data;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final String base;
    private final ChatSocket chat;
    private final JsonObject db;
    private final PrivateKey key;
    private int nextId = 10000;

    Api(String base, ChatSocket chat) throws IOException {
        this.base = base;
        this.chat = chat;
        db = JsonParser.parseString(read(Api.class.getResourceAsStream("seed.json")).replace("${base}", base))
                .getAsJsonObject();
        try {
            String pem = read(Api.class.getResourceAsStream("/rsa_private_key.txt"))
                    .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        } catch (Exception e) {
            throw new IOException("rsa_private_key.txt: " + e, e);
        }
        accountRoutes();
        contentRoutes();
        shopRoutes();
        liveRoutes();
    }

    JsonArray chatHistory() {
        return obj(db, "live").getAsJsonArray("chats");
    }

    synchronized Answer answer(Req r) {
        String host = ALIASES.containsKey(r.host) ? ALIASES.get(r.host) : r.host;
        Handler h = routes.get(host + "/" + r.path);
        if (h == null) {
            return null;
        }
        JsonObject out;
        try {
            out = h.handle(r);
        } catch (Fail f) {
            out = new JsonObject();
            out.addProperty("code", f.code);
            out.addProperty("error", f.getMessage());
            out.addProperty("msg", f.getMessage());
            if (f.data != null) {
                out.add("data", f.data);
            }
        }
        return new Answer(200, gson.toJson(out));
    }

    // ------------------------------------------------------------------ account

    private void accountRoutes() {
        Handler login = r -> {
            JsonObject in = sealed(r);
            String phone = s(in, "username").isEmpty() ? s(in, "phone") : s(in, "username");
            JsonObject u = userBy("phone", phone);
            if (u == null) {
                throw fail("该手机号尚未注册");
            }
            if (!s(in, "password").equals(s(u, "password"))) {
                throw fail("手机号或密码错误");
            }
            u.addProperty("app_token", token());
            u.addProperty("regid", s(in, "regid"));
            return ok(userJson(u));
        };
        on(AUTH, "app/user/signIn", login);
        on(AUTH, "app/user/login", login);
        on(AUTH, "app/user/sendMsg", r -> {
            String phone = r.p("phone");
            String type = r.p("type");
            checkPhone(phone);
            JsonObject u = userBy("phone", phone);
            if ("1".equals(type) && u != null) {
                throw fail("该手机号已注册");
            }
            if (!"1".equals(type) && u == null) {
                throw fail("该手机号尚未注册");
            }
            smsCodes.put(phone + "|" + type, s(obj(db, "config"), "sms_code"));
            return ok("验证码已发送");
        });
        on(AUTH, "app/user/checkCode", r -> {
            checkCode(r.p("phone"), r.p("type"), r.p("code"));
            return ok("验证成功");
        });
        on(AUTH, "app/user/register", r -> {
            JsonObject in = sealed(r);
            String phone = s(in, "phone");
            checkPhone(phone);
            if (userBy("phone", phone) != null) {
                throw fail("该手机号已注册");
            }
            checkCode(phone, "1", s(in, "code"));
            checkNewPassword(s(in, "password"), s(in, "repassword"));
            JsonObject u = new JsonObject();
            u.addProperty("id", newId());
            u.addProperty("phone", phone);
            u.addProperty("password", s(in, "password"));
            u.addProperty("title", "用户" + phone.substring(7));
            u.addProperty("real_name", "");
            u.addProperty("sex", 0);
            u.addProperty("face", base + "/img/face_default.png");
            u.addProperty("type", 1);
            u.addProperty("is_admin", 0);
            u.addProperty("point", 0);
            u.addProperty("gpoint", 0);
            for (String k : new String[]{"hxmail", "vccustomerid", "contractType", "orderNumber", "cardimg_up", "cardimg_down"}) {
                u.addProperty(k, "");
            }
            for (String k : new String[]{"product_id", "product_start", "product_end", "subscribe_time"}) {
                u.addProperty(k, 0);
            }
            u.add("ps", new JsonArray());
            arr("users").add(u);
            smsCodes.remove(phone + "|1");
            addPoints(u, pointsFor("register"), "注册奖励");
            return ok("注册成功");
        });
        on(AUTH, "app/user/setNewPwd", r -> {
            JsonObject in = sealed(r);
            String phone = s(in, "phone");
            String type = s(in, "type").isEmpty() ? "2" : s(in, "type");
            JsonObject u = userBy("phone", phone);
            if (u == null) {
                throw fail("该手机号尚未注册");
            }
            checkCode(phone, type, s(in, "code"));
            checkNewPassword(s(in, "password"), s(in, "repassword"));
            u.addProperty("password", s(in, "password"));
            smsCodes.remove(phone + "|" + type);
            return ok("密码设置成功");
        });
        on(AUTH, "app/user/setnewpass", r -> {
            JsonObject in = sealed(r);
            JsonObject u = userBy("phone", s(in, "phone"));
            if (u == null) {
                throw fail("该手机号尚未注册");
            }
            if (!s(in, "oldpass").equals(s(u, "password"))) {
                throw fail("原密码不正确");
            }
            checkNewPassword(s(in, "newpass"), s(in, "repass"));
            u.addProperty("password", s(in, "newpass"));
            return ok("密码修改成功");
        });
        on(AUTH, "app/user/checkToken", r -> {
            need(r);
            return ok("ok");
        });
        on(AUTH, "app/user/getUserInfo", r -> {
            JsonObject u = need(r);
            JsonObject data = userJson(u);
            data.addProperty("msg", "");
            data.addProperty("cardimg_up", s(u, "cardimg_up"));
            data.addProperty("cardimg_down", s(u, "cardimg_down"));
            return ok(data);
        });
        on(AUTH, "app/user/editUser", r -> {
            JsonObject u = need(r);
            if (!r.p("title").isEmpty()) {
                u.addProperty("title", r.p("title"));
            }
            if (!r.p("realName").isEmpty()) {
                u.addProperty("real_name", r.p("realName"));
            }
            if (!r.p("sex").isEmpty()) {
                u.addProperty("sex", r.pi("sex", 0));
            }
            return ok(userJson(u));
        });
        on(AUTH, "app/user/editFace", r -> {
            JsonObject u = need(r);
            if (!r.files.containsKey("image")) {
                throw fail("请选择头像");
            }
            u.addProperty("face", base + "/img/face_" + s(u, "id") + "_" + newId() + ".png");
            JsonObject data = new JsonObject();
            data.addProperty("face", s(u, "face"));
            return ok(data);
        });
        on(AUTH, "app/user/saveCard", r -> {
            JsonObject u = need(r);
            saveIdCard(u, r);
            JsonObject data = new JsonObject();
            data.addProperty("cardimg_up", s(u, "cardimg_up"));
            data.addProperty("cardimg_down", s(u, "cardimg_down"));
            return ok(data);
        });
        on(AUTH, "app/user/myProduct", r -> {
            JsonObject u = need(r);
            JsonObject data = new JsonObject();
            data.addProperty("id", 0);
            List<String> owned = owned(u);
            JsonObject p = owned.isEmpty() ? null : find("products", "id", owned.get(0));
            if (p != null) {
                data = pick(p, "id", "title", "price");
                data.addProperty("start", day(l(u, "product_start")));
                data.addProperty("end", day(l(u, "product_end")));
            }
            return ok(data);
        });
        on(AUTH, "app/user/pointList", r -> {
            JsonObject u = need(r);
            JsonObject data = new JsonObject();
            data.addProperty("point", i(u, "point"));
            data.add("logs", mine("point_logs", u, true));
            return ok(data);
        });
        on(AUTH, "app/user/addPoint", r -> {
            JsonObject u = soft(r);
            if (u == null) {
                throw fail("请先登录");
            }
            JsonObject data = new JsonObject();
            data.addProperty("value", award(u, r.p("type")));
            return ok(data);
        });
        on(AUTH, "app/user/comment", r -> {
            JsonObject u = need(r);
            if (r.p("content").isEmpty()) {
                throw fail("请输入反馈内容");
            }
            JsonObject fb = new JsonObject();
            fb.addProperty("uid", i(u, "id"));
            fb.addProperty("comment", r.p("content"));
            fb.addProperty("reply", "");
            fb.addProperty("reply_time", 0);
            arr("sys_messages").add(fb);
            award(u, "comment");
            JsonObject out = ok("提交成功");
            JsonObject result = new JsonObject();
            result.addProperty("point", i(u, "point"));
            out.add("result", result);
            return out;
        });
        on(AUTH, "app/user/sysMessage", r -> {
            JsonObject u = byUid(r, false);
            int uid = u == null ? -1 : i(u, "id");
            JsonArray data = new JsonArray();
            for (JsonObject m : all("sys_messages")) {
                if (i(m, "uid") == 0 || i(m, "uid") == uid) {
                    data.add(pick(m, "comment", "reply", "reply_time"));
                }
            }
            return ok(data);
        });
        on(AUTH, "app/user/userContinuedSign", r -> {
            JsonObject u = byUid(r, false);
            if (u == null) {
                throw fail("请先登录");
            }
            String today = day(now());
            if (!today.equals(s(u, "sign_last"))) {
                boolean inRow = day(now() - 86400).equals(s(u, "sign_last"));
                u.addProperty("sign_days", inRow ? i(u, "sign_days") + 1 : 1);
                u.addProperty("sign_last", today);
                award(u, "sign");
            }
            JsonObject out = ok("ok");
            out.addProperty("is_sign", 2);
            out.addProperty("continued_times", i(u, "sign_days"));
            return out;
        });
        on(AUTH, "app/user/gpointList", r -> {
            JsonObject u = byUid(r, true);
            if (u == null) {
                throw new Fail(410, "请先登录");
            }
            return ok(mine("g_logs", u, true));
        });
        on(AUTH, "app/huanxin/hxApi", r -> {
            JsonObject in;
            try {
                in = JsonParser.parseString(r.p("data")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw fail("参数错误");
            }
            JsonObject u = userBy("id", s(in, "uid"));
            if (u == null) {
                throw fail("用户不存在");
            }
            JsonObject out = ok("ok");
            out.addProperty("hx_id", "hx_" + s(u, "id"));
            out.addProperty("hx_pass", s(obj(db, "config"), "hx_pass"));
            return out;
        });
        on(AUTH, "app/community/allList", r -> {
            JsonObject u = byUid(r, false);
            JsonArray list = new JsonArray();
            for (JsonObject q : sorted(all("community"), "aid", true)) {
                if (!s(q, "answer").isEmpty()) {
                    list.add(question(q, u));
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ok(data);
        });
        on(AUTH, "app/community/myList", r -> {
            JsonObject u = need(r);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject q : sorted(all("community"), "aid", true)) {
                if (i(q, "uid") == i(u, "id")) {
                    mine.add(question(q, u));
                }
            }
            return ok(pageOf(mine, r.pi("p", 1), 10));
        });
        on(AUTH, "app/community/saveQues", r -> {
            JsonObject u = need(r);
            if (r.p("content").isEmpty()) {
                throw fail("请输入您的问题");
            }
            JsonObject q = new JsonObject();
            q.addProperty("aid", newId());
            q.addProperty("uid", i(u, "id"));
            q.addProperty("problem", r.p("content"));
            q.addProperty("create_time", date(now()));
            for (String k : new String[]{"answer", "answer_time", "teacher_icon", "teacher_name", "teacher_tag"}) {
                q.addProperty(k, "");
            }
            q.addProperty("stars", 0);
            arr("community").add(q);
            return ok("提问成功，请等待老师解答");
        });
        on(AUTH, "app/community/thumb", r -> {
            JsonObject u = byUid(r, false);
            JsonObject q = find("community", "aid", r.p("aid"));
            if (u == null || q == null) {
                throw fail("操作失败");
            }
            thumb(q, u, !"0".equals(r.p("status")));
            return ok("ok");
        });
        Handler contractInfo = r -> {
            JsonObject u = need(r);
            JsonObject order = investOrder(u, contractOrder(r, u));
            JsonObject data = new JsonObject();
            data.addProperty("msg", s(order, "contract_msg"));
            data.addProperty("orderNumber", s(order, "orderNumber"));
            data.addProperty("status", s(order, "status"));
            data.addProperty("cardimg_up", s(u, "cardimg_up"));
            data.addProperty("cardimg_down", s(u, "cardimg_down"));
            return ok(data);
        };
        on(CRM, "app/contract/getInfo", contractInfo);
        on(AUTH, "app/contract/getInfo", contractInfo);
        on(CRM, "app/contract/uploadFile", r -> {
            JsonObject u = need(r);
            if ("picture".equals(r.p("type"))) {
                saveIdCard(u, r);
                JsonObject data = new JsonObject();
                data.addProperty("cardimg_up", s(u, "cardimg_up"));
                data.addProperty("cardimg_down", s(u, "cardimg_down"));
                return ok(data);
            }
            JsonObject order = investOrder(u, contractOrder(r, u));
            if (r.files.isEmpty()) {
                throw fail("请先录制");
            }
            String file = r.fileNames.values().iterator().next().toLowerCase();
            String path = "uploads/contract/" + s(order, "orderNumber") + (file.endsWith(".mp4") ? ".mp4" : ".mp3");
            order.addProperty("voice", path);
            if ("7".equals(s(order, "status"))) {
                order.addProperty("status", "6");
            }
            JsonObject data = new JsonObject();
            data.addProperty("voice", path);
            return ok(data);
        });
        on(AUTH, "app/contract/voice", r -> {
            JsonObject u = need(r);
            if (r.files.isEmpty()) {
                throw fail("请先录音");
            }
            JsonObject data = new JsonObject();
            data.addProperty("voice", "uploads/voice/" + s(u, "id") + ".mp3");
            return ok(data);
        });
        on(AUTH, "app/contract/card", r -> {
            JsonObject u = need(r);
            saveIdCard(u, r);
            JsonObject out = ok("上传成功");
            out.addProperty("status", 1);
            out.addProperty("url", s(u, "cardimg_up"));
            return out;
        });
    }

    /** A question as the lists show it: stars counts the thumbs up, thumbs is 1 when the caller
     * gave one. */
    private JsonObject question(JsonObject q, JsonObject u) {
        JsonObject o = q.deepCopy();
        JsonObject asker = userBy("id", s(q, "uid"));
        o.addProperty("face", asker == null ? base + "/img/face_default.png" : s(asker, "face"));
        o.addProperty("thumbs", u != null && has(q, "thumbed", s(u, "id")) ? 1 : 0);
        o.remove("thumbed");
        return o;
    }

    private void thumb(JsonObject q, JsonObject u, boolean on) {
        if (!q.has("thumbed")) {
            q.add("thumbed", new JsonArray());
        }
        boolean was = has(q, "thumbed", s(u, "id"));
        if (on && !was) {
            q.getAsJsonArray("thumbed").add(s(u, "id"));
            q.addProperty("stars", i(q, "stars") + 1);
        } else if (!on && was) {
            remove(q.getAsJsonArray("thumbed"), s(u, "id"));
            q.addProperty("stars", Math.max(0, i(q, "stars") - 1));
        }
    }

    private void saveIdCard(JsonObject u, Req r) {
        String up = r.p("cardimg_up");
        String down = r.p("cardimg_down");
        int k = 0;
        for (String name : r.files.keySet()) {
            String url = base + "/img/idcard_" + s(u, "id") + "_" + newId() + ".png";
            boolean back = name.contains("down")
                    || (!name.contains("up") && (k > 0 || (!up.isEmpty() && down.isEmpty())));
            if (back) {
                down = url;
            } else {
                up = url;
            }
            k++;
        }
        if (up.isEmpty() && down.isEmpty()) {
            throw fail("请上传身份证照片");
        }
        u.addProperty("cardimg_up", up);
        u.addProperty("cardimg_down", down);
    }

    // ------------------------------------------------------------------ content

    private void contentRoutes() {
        on(APP, "index/index/banner.html", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject b : all("banners")) {
                if (r.p("app_id").isEmpty() || r.p("app_id").equals(s(b, "app_id"))) {
                    data.add(b);
                }
            }
            return ok(data);
        });
        on(APP, "index/index/niuguLive.html", r -> ok(schedule()));
        on(APP, "index/index/record.html", r -> ok(arr("gains")));
        on(APP, "index/index/cate.html", r -> ok(arr("categories")));
        on(APP, "index/index/nav.html", r -> ok(arr("categories")));
        on(APP, "index/index/news.html", r -> {
            JsonObject u = soft(r);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject n : sorted(all("news"), "add_time", true)) {
                if (r.p("cid").isEmpty() || "0".equals(r.p("cid")) || r.p("cid").equals(s(n, "cid"))) {
                    items.add(newsItem(n, u));
                }
            }
            JsonObject out = ok(after(items, "id", r.p("id"), r.pi("limit", 10)));
            out.addProperty("total", items.size());
            return out;
        });
        on(APP, "index/index/newsVideo", r -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject n : all("news")) {
                items.add(newsItem(n, null));
            }
            for (JsonObject v : all("videos")) {
                items.add(videoItem(v));
            }
            return ok(after(sorted(items, "add_time", true), "id", r.p("id"), r.pi("limit", 10)));
        });
        on(APP, "index/news/getNews", r -> {
            JsonObject u = byUid(r, false);
            long before = r.pi("time", 0);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject f : sorted(all("flash"), "create_time", true)) {
                if (before <= 0 || l(f, "create_time") < before) {
                    JsonObject o = home(f);
                    o.addProperty("thumb", u != null && has(f, "thumbed", s(u, "id")) ? 1 : 0);
                    o.remove("thumbed");
                    items.add(o);
                }
            }
            return ok(after(items, "id", "", r.pi("limit", 10)));
        });
        on(APP, "index/news/thumb", r -> {
            JsonObject u = byUid(r, false);
            JsonObject f = find("flash", "id", r.p("id"));
            if (u == null || f == null) {
                throw fail("操作失败");
            }
            if (!f.has("thumbed")) {
                f.add("thumbed", new JsonArray());
            }
            boolean was = has(f, "thumbed", s(u, "id"));
            boolean on = !"0".equals(r.p("status"));
            if (on && !was) {
                f.getAsJsonArray("thumbed").add(s(u, "id"));
                f.addProperty("stars", i(f, "stars") + 1);
            } else if (!on && was) {
                remove(f.getAsJsonArray("thumbed"), s(u, "id"));
                f.addProperty("stars", Math.max(0, i(f, "stars") - 1));
            }
            return ok("ok");
        });
        Handler videoTypes = r -> {
            int limit = r.pi("limit", 0);
            JsonArray data = new JsonArray();
            for (JsonObject c : all("video_categories")) {
                JsonObject o = c.deepCopy();
                JsonArray list = new JsonArray();
                for (JsonObject v : sorted(all("videos"), "add_time", true)) {
                    if (s(v, "cid").equals(s(c, "id")) && (limit <= 0 || list.size() < limit)) {
                        list.add(v);
                    }
                }
                o.add("list", list);
                data.add(o);
            }
            return ok(data);
        };
        on(APP, "index/index/video.html", videoTypes);
        on(APP, "index/aindex/recommendVideo", r -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject v : sorted(all("videos"), "add_time", true)) {
                items.add(videoItem(v));
            }
            int limit = r.pi("limit", 10);
            return ok(pageOf(items, r.pi("page", 1), limit));
        });
        on(APP, "index/index/videoMore.html", r -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject v : sorted(all("videos"), "add_time", true)) {
                if (r.p("cid").isEmpty() || r.p("cid").equals(s(v, "cid"))) {
                    items.add(v);
                }
            }
            JsonObject out = ok(after(items, "id", r.p("id"), r.pi("limit", 10)));
            out.addProperty("total", items.size());
            return out;
        });
        on(APP, "index/index/videoShow.html", r -> {
            JsonObject current = find("videos", "id", r.p("id"));
            String cid = current == null ? r.p("cid") : s(current, "cid");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject v : sorted(all("videos"), "add_time", true)) {
                if (s(v, "cid").equals(cid) && !s(v, "id").equals(r.p("id"))) {
                    items.add(v);
                }
            }
            JsonObject out = ok(toArray(items));
            out.addProperty("total", items.size());
            return out;
        });
        on(APP, "index/video/getVideo", r -> {
            JsonObject v = find("videos", "id", r.p("id"));
            if (v == null) {
                throw fail("视频不存在");
            }
            JsonObject u = soft(r);
            boolean read = i(v, "openpwd") == 0;
            for (String p : u == null ? Collections.<String>emptyList() : owned(u)) {
                read |= has(v, "no_password", p);
            }
            JsonObject data = new JsonObject();
            data.addProperty("read", read ? 1 : 0);
            return ok(data);
        });
        on(APP, "index/video/videoList", r -> ok(after(sorted(all("radios"), "add_time", true), "id", "", r.pi("limit", 10))));
        on(APP, "index/video/videoPlay", r -> {
            JsonObject item = find("radios", "id", r.p("id"));
            if (item != null) {
                item.addProperty("views", i(item, "views") + 1);
            } else if ((item = find("videos", "id", r.p("id"))) != null) {
                item.addProperty("click", i(item, "click") + 1);
            }
            return ok("ok");
        });
        on(APP, "index/index/addClick", r -> {
            JsonObject item = find("news", "id", r.p("id"));
            if (item == null) {
                item = find("videos", "id", r.p("id"));
            }
            if (item != null) {
                item.addProperty("click", i(item, "click") + 1);
            }
            return ok("ok");
        });
        on(APP, "index/message/index.html", r -> {
            JsonObject u = need(r);
            List<String> owned = owned(u);
            JsonArray data = new JsonArray();
            for (JsonObject m : sorted(all("messages"), "add_time", true)) {
                if (owned.contains(s(m, "product_id"))) {
                    data.add(m);
                }
            }
            return ok(data);
        });
        on(APP, "index/notice/index.html", r -> ok(obj(obj(db, "config"), "notice")));
        on(APP, "index/index/checkVersion", r -> {
            JsonObject config = obj(db, "config");
            String latest = s(config, "latest_version");
            JsonObject data = new JsonObject();
            data.addProperty("version", latest);
            data.addProperty("title", s(config, "update_title"));
            data.addProperty("content", s(config, "update_content"));
            data.addProperty("url", newer(latest, r.p("v").replaceFirst("^[vV]", "")) ? s(config, "apk_url") : "");
            return ok(data);
        });
        on(APP, "index/app/getConf", r -> {
            JsonObject conf = obj(obj(db, "config"), "conf");
            if (!conf.has(r.p("title"))) {
                throw fail("无此配置");
            }
            JsonObject data = obj(conf, r.p("title")).deepCopy();
            data.addProperty("title", r.p("title"));
            return ok(data);
        });
        on(APP, "index/index/vipInfo", r -> {
            JsonObject u = me(r, true);
            JsonObject data = obj(obj(db, "config"), "vip_info");
            if (u != null && !owned(u).isEmpty()) {
                return ok(data);
            }
            Fail f = fail(u == null ? "请先登录" : "开通VIP后可查看");
            f.data = data;
            throw f;
        });
        on(APP, "index/index/diagData", r -> ok(obj(obj(db, "config"), "diag")));
        on(APP, "index/index/stock", r -> ok(arr("stocks")));
        on(APP, "index/index/foreinfo", r -> {
            JsonObject f = find("forecasts", "id", r.p("pid"));
            return ok(f == null ? new JsonObject() : f);
        });
        on(APP, "index/aarticle/aarticleList", r -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject a : sorted(all("articles"), "add_time", true)) {
                if (r.p("cid").isEmpty() || "0".equals(r.p("cid")) || r.p("cid").equals(s(a, "cid"))) {
                    items.add(a);
                }
            }
            return ok(after(items, "id", r.p("id"), r.pi("limit", 10)));
        });
        on(APP, "index/forecast/forecastList", r -> ok(after(sorted(all("forecasts"), "add_time", true), "id", r.p("id"), r.pi("limit", 10))));
        on(APP, "index/dayintera/dayinteraList", r -> ok(after(sorted(all("dayintera"), "add_time", true), "id", r.p("id"), r.pi("limit", 10))));
        on(APP, "index/achievement/achievementList", r -> ok(after(all("achievements"), "id", r.p("id"), r.pi("limit", 10))));
        on(APP, "index/aindex/teacherPoint", r -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject t : sorted(all("teacher_points"), "add_time", true)) {
                items.add(home(t));
            }
            return ok(after(items, "id", r.p("id"), r.pi("limit", 10)));
        });
        on(APP, "index/article/freeReport", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject f : all("free_reports")) {
                data.add(home(f));
            }
            return ok(data);
        });
        on(APP, "index/article/payReport", r -> {
            JsonObject u = byUid(r, true);
            JsonObject meta = obj(obj(db, "config"), "report_meta");
            boolean subscribed = u != null && l(u, "subscribe_time") > now();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject p : sorted(all("pay_reports"), "add_time", true)) {
                JsonObject o = home(p);
                o.addProperty("add_time", day(l(p, "add_time")));
                o.addProperty("week", format("EEEE", l(p, "add_time")));
                o.addProperty("buy", subscribed || r.pi("is_admin", 0) == 1 || paid(u, 2, i(p, "id")) ? 1 : 0);
                items.add(o);
            }
            JsonObject out = ok(after(items, "id", r.p("id"), r.pi("limit", 10)));
            out.addProperty("total", items.size());
            out.addProperty("views", i(meta, "views"));
            out.addProperty("subscribe_status", subscribed);
            out.addProperty("over_time", subscribed ? day(l(u, "subscribe_time")) + "到期" : "");
            out.addProperty("title_needs", s(meta, "title_needs"));
            out.addProperty("is_show", meta.get("is_show").getAsBoolean());
            return out;
        });
        on(APP, "index/article/subscribePrice", r -> ok(arr("subscribe_plans")));
        on(APP, "index/article/report", r -> {
            JsonObject u = need(r);
            List<String> owned = owned(u);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject p : sorted(all("reports"), "add_time", true)) {
                if (owned.contains(s(p, "product_id"))) {
                    items.add(p);
                }
            }
            JsonObject out = ok(after(items, "id", r.p("id"), r.pi("limit", 10)));
            out.addProperty("total", items.size());
            return out;
        });
        on(APP, "index/product/indicator", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("cover", s(obj(db, "config"), "indicator_cover"));
            return ok(data);
        });
        on(APP, "index/course/index", r -> {
            JsonObject u = soft(r);
            List<String> keys = u != null ? owned(u) : Arrays.asList(r.p("product_id").split(","));
            JsonArray data = new JsonArray();
            for (JsonObject c : all("courses")) {
                if (keys.contains(s(c, "product_id"))) {
                    JsonObject o = pick(c, "id", "title", "cover");
                    JsonArray children = new JsonArray();
                    for (JsonElement e : c.getAsJsonArray("children")) {
                        JsonObject ch = pick(e.getAsJsonObject(), "id", "pid", "title", "cover", "tname", "hours", "period");
                        ch.addProperty("url", s(e.getAsJsonObject().getAsJsonArray("video").get(0).getAsJsonObject(), "url"));
                        children.add(ch);
                    }
                    o.add("children", children);
                    data.add(o);
                }
            }
            return ok(data);
        });
        on(APP, "index/course/video", r -> {
            for (JsonObject c : all("courses")) {
                for (JsonElement e : c.getAsJsonArray("children")) {
                    JsonObject ch = e.getAsJsonObject();
                    if (s(ch, "id").equals(r.p("course_id"))) {
                        JsonObject data = pick(ch, "id", "title", "tname", "hours", "period", "intro", "video");
                        JsonArray relation = new JsonArray();
                        for (JsonElement other : c.getAsJsonArray("children")) {
                            if (other != e) {
                                relation.add(pick(other.getAsJsonObject(), "id", "pid", "title", "cover", "tname", "hours", "period"));
                            }
                        }
                        data.add("relation", relation);
                        return ok(data);
                    }
                }
            }
            throw fail("课程不存在");
        });
        on(APP, "index/course/addview", r -> {
            for (JsonObject c : all("courses")) {
                for (JsonElement e : c.getAsJsonArray("children")) {
                    for (JsonElement v : e.getAsJsonObject().getAsJsonArray("video")) {
                        if (s(v.getAsJsonObject(), "id").equals(r.p("id"))) {
                            v.getAsJsonObject().addProperty("view", i(v.getAsJsonObject(), "view") + 1);
                        }
                    }
                }
            }
            return ok("ok");
        });
        on(APP, "index/course/ScheduleAdd", r -> {
            JsonObject u = byUid(r, false);
            if (u == null) {
                throw fail("请先登录");
            }
            JsonObject p = null;
            for (JsonObject q : all("progress")) {
                if (i(q, "uid") == i(u, "id") && s(q, "videoId").equals(r.p("videoId"))) {
                    p = q;
                }
            }
            if (p == null) {
                p = new JsonObject();
                p.addProperty("uid", i(u, "id"));
                p.addProperty("videoId", r.pi("videoId", 0));
                arr("progress").add(p);
            }
            p.addProperty("courseId", r.pi("courseId", 0));
            p.addProperty("progress", Math.max(r.pi("progress", 0), i(p, "progress")));
            return ok("ok");
        });
        on(APP, "index/course/Schedule", r -> {
            JsonObject u = byUid(r, true);
            if (u == null) {
                throw new Fail(410, "请先登录");
            }
            JsonArray data = new JsonArray();
            for (JsonObject c : all("courses")) {
                for (JsonElement e : c.getAsJsonArray("children")) {
                    JsonArray videos = e.getAsJsonObject().getAsJsonArray("video");
                    int watched = 0;
                    for (JsonElement v : videos) {
                        for (JsonObject q : all("progress")) {
                            if (i(q, "uid") == i(u, "id") && s(q, "videoId").equals(s(v.getAsJsonObject(), "id")) && i(q, "progress") > 0) {
                                watched++;
                                break;
                            }
                        }
                    }
                    int percent = watched * 100 / videos.size();
                    if (watched > 0 && (percent == 100) == (r.pi("type", 1) == 2)) {
                        JsonObject o = pick(e.getAsJsonObject(), "id", "title", "cover");
                        o.addProperty("percentage", percent + "%");
                        data.add(o);
                    }
                }
            }
            return ok(data);
        });
        on(APP, "index/lesson/freeLesson", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject l : all("lessons")) {
                JsonObject o = new JsonObject();
                o.addProperty("pid", i(l, "id"));
                o.addProperty("cover", s(l, "cover"));
                data.add(o);
            }
            return ok(data);
        });
        on(APP, "index/lesson/payLesson", r -> {
            JsonObject meta = obj(obj(db, "config"), "lesson_meta");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject l : sorted(all("lessons"), "sort", true)) {
                items.add(pick(l, "id", "title", "cover", "tname", "period", "add_time", "sort"));
            }
            JsonObject out = ok(after(items, "id", r.p("id"), r.pi("limit", 10)));
            out.addProperty("title", s(meta, "title"));
            out.addProperty("views", i(meta, "views"));
            out.addProperty("total", items.size());
            return out;
        });
        on(APP, "index/lesson/info", r -> {
            JsonObject l = find("lessons", "id", r.p("id"));
            if (l == null) {
                throw fail("课程不存在");
            }
            JsonObject u = byUid(r, true);
            boolean buy = r.pi("is_admin", 0) == 1 || paid(u, 1, i(l, "id"));
            JsonObject info = pick(l, "title", "cover", "money", "point", "period", "free", "name", "tag", "icon",
                    "intro", "skill", "idea", "student", "total_student");
            info.addProperty("lid", i(l, "id"));
            info.addProperty("buy", buy ? 1 : 0);
            boolean reviewed = false;
            for (JsonObject rv : all(l.getAsJsonArray("reviews"))) {
                reviewed |= u != null && i(rv, "uid") == i(u, "id");
            }
            // 2: buy the course first; 0: already reviewed; 1: may review
            info.addProperty("review", !buy ? 2 : reviewed ? 0 : 1);
            JsonArray videos = new JsonArray();
            for (JsonElement e : l.getAsJsonArray("video")) {
                JsonObject v = e.getAsJsonObject().deepCopy();
                v.addProperty("buy", buy ? 1 : 0);
                videos.add(v);
            }
            JsonObject data = new JsonObject();
            data.add("info", info);
            data.add("video", videos);
            data.add("review", l.getAsJsonArray("reviews"));
            return ok(data);
        });
        on(APP, "index/lesson/reviewList", r -> {
            JsonObject l = find("lessons", "id", r.p("lid"));
            if (l == null) {
                throw fail("课程不存在");
            }
            List<JsonObject> reviews = all(l.getAsJsonArray("reviews"));
            JsonObject out = new JsonObject();
            out.addProperty("code", 200);
            out.addProperty("total", reviews.size());
            out.add("review", after(reviews, "id", r.p("id"), r.pi("limit", 10)));
            return out;
        });
        on(APP, "index/lesson/addReview", r -> {
            JsonObject u = need(r);
            JsonObject l = find("lessons", "id", r.p("id"));
            if (l == null) {
                throw fail("课程不存在");
            }
            if (r.p("content").isEmpty()) {
                throw fail("请输入评价内容");
            }
            JsonObject review = new JsonObject();
            review.addProperty("id", newId());
            review.addProperty("uid", i(u, "id"));
            review.addProperty("uface", s(u, "face"));
            review.addProperty("utitle", s(u, "title"));
            review.addProperty("add_time", date(now()));
            review.addProperty("content", r.p("content"));
            review.addProperty("star", Math.max(1, Math.min(5, r.pi("star", 5))));
            JsonArray reviews = l.getAsJsonArray("reviews");
            JsonArray updated = new JsonArray();
            updated.add(review);
            updated.addAll(reviews);
            l.add("reviews", updated);
            return ok("评价成功");
        });
        on(APP, "index/like/add", r -> {
            JsonObject u = need(r);
            JsonObject q = find("community", "aid", r.p("id"));
            String type = r.p("type");
            if (q != null) {
                // a question of the community: type carries the thumb state, "1" on, "0" off
                thumb(q, u, !"0".equals(type));
                return ok("ok");
            }
            if (!"1".equals(type) && !"2".equals(type)) {
                type = find("videos", "id", r.p("id")) != null ? "2" : "1";
            }
            if (("1".equals(type) ? find("news", "id", r.p("id")) : find("videos", "id", r.p("id"))) == null) {
                throw fail("内容不存在");
            }
            if (like(u, r.p("id")) == null) {
                JsonObject like = new JsonObject();
                like.addProperty("uid", i(u, "id"));
                like.addProperty("id", r.pi("id", 0));
                like.addProperty("type", type);
                arr("likes").add(like);
            }
            return ok("收藏成功");
        });
        on(APP, "index/like/del", r -> {
            JsonObject u = need(r);
            JsonObject like = like(u, r.p("id"));
            if (like != null) {
                remove(arr("likes"), like);
            }
            return ok("已取消收藏");
        });
        on(APP, "index/like/isLike", r -> {
            JsonObject u = need(r);
            JsonObject data = new JsonObject();
            data.addProperty("like", like(u, r.p("id")) != null ? "1" : "0");
            return ok(data);
        });
        on(APP, "index/like/list", r -> {
            JsonObject u = need(r);
            List<JsonObject> items = new ArrayList<>();
            List<JsonObject> likes = all("likes");
            Collections.reverse(likes);
            for (JsonObject like : likes) {
                if (i(like, "uid") != i(u, "id") || !r.p("type").contains(s(like, "type"))) {
                    continue;
                }
                boolean news = "1".equals(s(like, "type"));
                JsonObject target = find(news ? "news" : "videos", "id", s(like, "id"));
                if (target == null) {
                    continue;
                }
                JsonObject o = pick(target, "id", "title", "info", "cover", "content", "click", "add_time");
                o.addProperty("aid", i(target, "id"));
                o.addProperty("url", news ? newsUrl(target) : s(target, "release_url"));
                items.add(o);
            }
            return ok(after(items, "id", r.p("id"), r.pi("limit", 10)));
        });
    }

    /** An entry in the shape of the app's HomeDataBean (info, video, report and flash lists): the
     * given fields, the rest with empty values. */
    private static JsonObject home(JsonObject item) {
        JsonObject o = item.deepCopy();
        String time = s(item, item.has("add_time") ? "add_time" : "create_time");
        for (String k : new String[]{"title", "info", "content", "cover", "url", "week", "icon", "name", "tag"}) {
            if (!o.has(k)) {
                o.addProperty(k, "");
            }
        }
        for (String k : new String[]{"type", "point", "buy", "is_top", "click", "like", "stars", "thumb"}) {
            if (!o.has(k)) {
                o.addProperty(k, 0);
            }
        }
        o.addProperty("add_time", time);
        o.addProperty("create_time", l(item, item.has("create_time") ? "create_time" : "add_time"));
        if (!o.has("money")) {
            o.addProperty("money", "0");
        }
        return o;
    }

    private JsonObject newsItem(JsonObject n, JsonObject u) {
        JsonObject o = home(n);
        o.addProperty("url", newsUrl(n));
        o.addProperty("like", u != null && like(u, s(n, "id")) != null ? 1 : 0);
        return o;
    }

    private String newsUrl(JsonObject n) {
        return base + "/page/news/" + s(n, "id") + ".html";
    }

    private JsonObject videoItem(JsonObject v) {
        JsonObject o = home(v);
        o.addProperty("type", 1);
        o.addProperty("url", s(v, "release_url"));
        return o;
    }

    private JsonObject like(JsonObject u, String id) {
        for (JsonObject like : all("likes")) {
            if (i(like, "uid") == i(u, "id") && s(like, "id").equals(id)) {
                return like;
            }
        }
        return null;
    }

    private JsonArray schedule() {
        JsonArray data = new JsonArray();
        for (JsonElement e : obj(db, "live").getAsJsonArray("schedule")) {
            data.add(pick(e.getAsJsonObject(), "title", "start_time", "status", "teacher_cover"));
        }
        return data;
    }

    // ------------------------------------------------------------------ orders, points mall, invoices, refunds

    private void shopRoutes() {
        on(CRM, "app/order/product", r -> {
            JsonObject u = soft(r);
            JsonArray data = new JsonArray();
            for (JsonObject p : all("products")) {
                JsonObject o = p.deepCopy();
                JsonArray stock = new JsonArray();
                if (u != null && owned(u).contains(s(p, "id"))) {
                    for (JsonObject rec : all("recommends")) {
                        if (s(rec, "product_id").equals(s(p, "id"))) {
                            stock.add(rec);
                        }
                    }
                }
                o.add("stock", stock);
                data.add(o);
            }
            return ok(data);
        });
        on(AUTH, "app/product/index", r -> ok(arr("products")));
        on(AUTH, "app/product/stockRecommend", r -> {
            JsonObject u = need(r);
            JsonArray list = new JsonArray();
            for (JsonObject rec : sorted(all("recommends"), "recommend_time", true)) {
                if (owned(u).contains(s(rec, "product_id"))) {
                    list.add(rec);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ok(data);
        });
        on(AUTH, "app/product/stockRecommendItem", r -> {
            JsonObject u = need(r);
            for (JsonObject rec : all("recommends")) {
                if (s(rec, "mark").equals(r.p("mark")) && owned(u).contains(s(rec, "product_id"))) {
                    JsonObject o = rec.deepCopy();
                    o.addProperty("id", rec.get("mark").getAsInt());
                    return ok(o);
                }
            }
            throw fail("暂无该荐股信息");
        });
        on(CRM, "app/order/index", r -> {
            JsonObject u = need(r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : sorted(mineList("invest_orders", u), "created_time", true)) {
                if (r.p("status").isEmpty() || r.p("status").equals(s(o, "status"))) {
                    JsonObject row = pick(o, "id", "orderNumber", "p_name", "background", "status", "verify_status",
                            "refund_state", "refund_url", "created_time", "service_end");
                    row.addProperty("status_text", statusText(s(o, "status")));
                    rows.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.add("rows", pageOf(rows, r.pi("page", 1), r.pi("limit", 10)));
            return ok(data);
        });
        on(APP, "index/order/orderList", r -> {
            JsonObject u = need(r);
            int type = r.pi("type", 0);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject o : sorted(mineList("orders", u), "id", true)) {
                if (i(o, "type") != 3 && (type == 0 || i(o, "status") == new int[]{0, 1, 2, 3}[Math.min(type, 3)])) {
                    items.add(orderRow(o));
                }
            }
            JsonObject out = ok(after(items, "id", r.p("id"), r.pi("limit", 10)));
            out.addProperty("total", items.size());
            return out;
        });
        on(APP, "index/order/cancelOrder", r -> {
            JsonObject o = find("orders", "id", r.p("id"));
            JsonObject u = soft(r);
            if (o == null || i(o, "status") != 2 || (u != null && i(o, "uid") != i(u, "id"))) {
                throw fail("该订单无法取消");
            }
            o.addProperty("status", 3);
            return ok("订单已取消");
        });
        on(APP, "index/order/addMoneyOrderForAli", r -> {
            JsonObject o = newOrder(r, 1);
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", s(o, "orderno"));
            biz.addProperty("total_amount", s(o, "money"));
            biz.addProperty("subject", s(o, "title"));
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            // The app_id and sign are fixed values here, and timestamp comes from date(), which
            // stops at minutes. A real Alipay order string carries the merchant's RSA2 signature
            // over the other parameters, with timestamp in the form yyyy-MM-dd HH:mm:ss, so Alipay
            // itself would not take this order; only the app's handling of the string is
            // exercised.
            return ok(new JsonPrimitive("alipay_sdk=stand-in&app_id=2021000000000000&biz_content=" + encode(biz.toString())
                    + "&charset=utf-8&method=alipay.trade.app.pay&notify_url=" + encode("https://" + APP + "/index/order/alipayNotify")
                    + "&sign_type=RSA2&timestamp=" + encode(date(now())) + "&version=1.0&sign=stand-in"));
        });
        // Alipay's notice of a paid order, posted to the notify_url of the order info
        on(APP, "index/order/alipayNotify", r -> {
            // Alipay counts a notice as received only when the reply body is the bare text
            // success. This handler's reply goes out inside the JSON envelope built by answer(),
            // and it reads only out_trade_no and trade_status of the fields Alipay posts.
            JsonObject o = find("orders", "orderno", r.p("out_trade_no"));
            if (o == null) {
                throw fail("订单不存在");
            }
            if (i(o, "status") == 2 && ("TRADE_SUCCESS".equals(r.p("trade_status")) || "TRADE_FINISHED".equals(r.p("trade_status")))) {
                paidOrder(userBy("id", s(o, "uid")), o);
            }
            return ok("success");
        });
        on(APP, "index/order/addMoneyOrderForWx", r -> {
            JsonObject o = newOrder(r, 2);
            JsonObject prepay = new JsonObject();
            // The appid, partnerid and sign are fixed values, and the prepayid is built from the
            // order number. WeChat Pay issues the prepay id from its own unified-order call and
            // computes the sign over these fields with the merchant key, and its pay request also
            // carries a package field (Sign=WXPay) that is absent here, so the WeChat client would
            // not pay this order.
            prepay.addProperty("appid", "wx0000000000000000");
            prepay.addProperty("partnerid", "1900000000");
            prepay.addProperty("prepayid", "wx" + s(o, "orderno"));
            prepay.addProperty("noncestr", token().substring(0, 16));
            prepay.addProperty("timestamp", now());
            prepay.addProperty("sign", "stand-in");
            JsonObject out = ok(new JsonPrimitive(s(o, "orderno")));
            out.add("prepay_order", prepay);
            return out;
        });
        on(APP, "index/order/addMoneyOrderForApple", r -> {
            JsonObject u = need(r);
            JsonObject o = newOrder(r, 3);
            int coins = (int) Math.ceil(Float.parseFloat(s(o, "money")));
            if (i(o, "type") == 3) {
                throw fail("G币不能用于充值");
            }
            if (coins > i(u, "gpoint")) {
                throw fail("G币余额不足");
            }
            if (i(o, "point") > i(u, "point")) {
                throw fail("积分不足");
            }
            addCoins(u, -coins, "购买：" + s(o, "title"));
            paidOrder(u, find("orders", "id", s(o, "id")));
            return ok("支付成功");
        });
        on(APP, "index/order/addPointOrder", r -> {
            JsonObject u = need(r);
            int type = r.pi("type", 1);
            JsonObject target = target(type, r.p("id"));
            if (target == null) {
                throw fail("商品不存在");
            }
            int point = r.pi("point", i(target, "point"));
            if (point > i(u, "point")) {
                throw fail("积分不足");
            }
            addPoints(u, -point, "兑换：" + s(target, "title"));
            JsonObject o = order(u, type, i(target, "id"), 3, "0", point);
            o.addProperty("status", 1);
            return ok("兑换成功");
        });
        on(APP, "index/index/userGpoint", r -> {
            JsonObject u = byUid(r, true);
            if (u == null) {
                throw new Fail(410, "请先登录");
            }
            JsonObject out = ok("ok");
            out.addProperty("gpoint", i(u, "gpoint"));
            out.add("gpoint_list", arr("gpoint_packages"));
            return out;
        });
        on(AUTH, "app/pointmall/index", r -> {
            JsonObject u = byUid(r, false);
            JsonObject data = new JsonObject();
            if (u != null) {
                JsonObject info = new JsonObject();
                info.addProperty("point", i(u, "point"));
                data.add("user_info", info);
            } else {
                data.add("user_info", JsonNull.INSTANCE);
            }
            data.add("product_list", arr("goods"));
            return ok(data);
        });
        on(AUTH, "app/pointmall/banner", r -> ok(arr("mall_banners")));
        on(AUTH, "app/pointmall/explain", r -> ok("积分可通过签到、阅读、分享、反馈获得，可在积分商城兑换礼品。"));
        on(AUTH, "app/pointmall/addressList", r -> {
            JsonObject u = need(r);
            List<JsonObject> list = mineList("addresses", u);
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return i(b, "status") - i(a, "status");
                }
            });
            JsonArray data = new JsonArray();
            for (JsonObject a : list) {
                data.add(addressRow(a));
            }
            return ok(data);
        });
        on(AUTH, "app/pointmall/addAddress", r -> {
            JsonObject u = need(r);
            JsonObject a = new JsonObject();
            a.addProperty("id", newId());
            a.addProperty("uid", i(u, "id"));
            fillAddress(a, r, mineList("addresses", u).isEmpty());
            arr("addresses").add(a);
            JsonObject data = new JsonObject();
            data.addProperty("id", i(a, "id"));
            return ok(data);
        });
        on(AUTH, "app/pointmall/editAddress", r -> {
            JsonObject u = need(r);
            JsonObject a = mine("addresses", u, r.p("id"));
            fillAddress(a, r, false);
            return ok("修改成功");
        });
        on(AUTH, "app/pointmall/delAddress", r -> {
            JsonObject u = need(r);
            JsonObject a = mine("addresses", u, r.p("id"));
            remove(arr("addresses"), a);
            List<JsonObject> left = mineList("addresses", u);
            if (i(a, "status") == 1 && !left.isEmpty()) {
                left.get(0).addProperty("status", 1);
            }
            return ok("删除成功");
        });
        on(AUTH, "app/pointmall/addvirtual", r -> {
            JsonObject u = need(r);
            JsonObject g = find("goods", "id", r.p("p_id"));
            if (g == null || i(g, "goods_type") == 1) {
                throw fail("该商品不是虚拟商品");
            }
            if (i(g, "point_price") > i(u, "point")) {
                throw fail("积分不足，快去赚积分吧");
            }
            exchange(u, g, 1, "已兑换", "");
            return ok("兑换成功");
        });
        on(AUTH, "app/pointmall/add", r -> {
            JsonObject u = need(r);
            JsonObject g = find("goods", "id", r.p("p_id"));
            if (g == null) {
                throw fail("商品不存在");
            }
            JsonObject a = mine("addresses", u, r.p("address_id"));
            if (i(g, "point_price") > i(u, "point")) {
                throw new Fail(405, "积分不足");
            }
            JsonObject o = exchange(u, g, 0, "待审核", r.p("remark"));
            o.addProperty("address", s(addressRow(a), "content"));
            return ok("兑换成功，请等待审核");
        });
        on(AUTH, "app/pointmall/orderList", r -> {
            JsonObject u = need(r);
            int type = r.pi("type", 0);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject o : sorted(mineList("mall_orders", u), "id", true)) {
                JsonObject g = find("goods", "id", s(o, "p_id"));
                int goodsType = i(g, "goods_type");
                if (type != 0 && (type == 1) != (goodsType == 1)) {
                    continue;
                }
                JsonObject row = pick(o, "id", "status", "status_word", "add_time", "express_num", "reject_reason", "address");
                row.addProperty("order_sn", "PM" + s(o, "id"));
                row.addProperty("product_title", s(g, "product_title"));
                row.addProperty("cover", s(g, "product_img"));
                row.addProperty("point_price", i(g, "point_price"));
                row.addProperty("goods_type", goodsType);
                row.addProperty("url", s(g, "url"));
                items.add(row);
            }
            return ok(after(items, "id", r.p("id"), r.pi("limit", 10)));
        });
        Handler myInvoice = r -> {
            JsonObject u = need(r);
            return ok(toArray(sorted(mineList("invoices", u), "create_time", true)));
        };
        Handler invoiceOrders = r -> {
            JsonObject u = need(r);
            JsonArray data = new JsonArray();
            for (JsonObject o : mineList("invoice_orders", u)) {
                if (Float.parseFloat(s(o, "unused_money")) > 0) {
                    data.add(o);
                }
            }
            return ok(data);
        };
        Handler addInvoice = r -> {
            JsonObject u = need(r);
            float money;
            try {
                money = Float.parseFloat(r.p("money"));
            } catch (NumberFormatException e) {
                throw fail("请输入开票金额");
            }
            List<JsonObject> orders = new ArrayList<>();
            float open = 0;
            for (String id : r.p("payment_ids").split(",")) {
                JsonObject o = find("invoice_orders", "id", id.trim());
                if (o != null && i(o, "uid") == i(u, "id")) {
                    orders.add(o);
                    open += Float.parseFloat(s(o, "unused_money"));
                }
            }
            float max = Float.parseFloat(s(obj(obj(obj(db, "config"), "conf"), "bill_max"), "value"));
            if (orders.isEmpty() || money <= 0 || money > open + 0.001f || money > max) {
                throw fail("开票金额不正确");
            }
            float left = money;
            for (JsonObject o : orders) {
                float part = Math.min(left, Float.parseFloat(s(o, "unused_money")));
                o.addProperty("unused_money", String.format(Locale.US, "%.2f", Float.parseFloat(s(o, "unused_money")) - part));
                o.addProperty("used_money", String.format(Locale.US, "%.2f", Float.parseFloat(s(o, "used_money")) + part));
                left -= part;
            }
            JsonObject inv = new JsonObject();
            inv.addProperty("uid", i(u, "id"));
            inv.addProperty("status", 0);
            inv.addProperty("way", r.pi("way", 1));
            inv.addProperty("transport_number", "");
            inv.addProperty("pdf_url", "");
            inv.addProperty("create_time", now());
            inv.addProperty("money", String.format(Locale.US, "%.2f", money));
            arr("invoices").add(inv);
            return ok("提交成功");
        };
        for (String host : new String[]{CRM, AUTH}) {
            on(host, "app/invoice/myInvoice", myInvoice);
            on(host, "app/invoice/orderList", invoiceOrders);
            on(host, "app/invoice/addInvoice", addInvoice);
        }
        on(AUTH, "app/refund/refundIndex", r -> ok(arr("refund_reasons")));
        on(AUTH, "app/refund/isRefund", r -> {
            JsonObject u = need(r);
            if (activeRefund(u) == null) {
                throw fail("可以申请退款");
            }
            return ok("退款处理中");
        });
        on(AUTH, "app/refund/addrefundapply", r -> {
            JsonObject u = need(r);
            if (activeRefund(u) != null) {
                throw fail("已有退款申请在处理中");
            }
            JsonObject order = null;
            for (JsonObject o : sorted(mineList("invest_orders", u), "created_time", true)) {
                order = order == null ? o : order;
            }
            if (order == null) {
                throw fail("没有可退款的订单");
            }
            if (r.p("name").isEmpty()) {
                throw fail("请填写姓名");
            }
            JsonObject refund = new JsonObject();
            refund.addProperty("id", newId());
            refund.addProperty("uid", i(u, "id"));
            refund.addProperty("order_id", i(order, "id"));
            refund.addProperty("status", 3);
            refund.addProperty("create_time", now());
            refund.addProperty("name", r.p("name"));
            refund.addProperty("co_name", r.p("co_name"));
            refund.addProperty("reason", r.pi("refund_reason", 0));
            refund.addProperty("price", String.format(Locale.US, "%.2f", Float.parseFloat(s(order, "price")) * 0.3f));
            refund.add("images", new JsonArray());
            refund.add("pay_images", new JsonArray());
            refund.addProperty("reject", "");
            arr("refunds").add(refund);
            return ok("退款申请已提交");
        });
        on(AUTH, "app/refund/refundList", r -> {
            JsonObject u = need(r);
            JsonArray data = new JsonArray();
            for (JsonObject f : sorted(mineList("refunds", u), "create_time", true)) {
                data.add(pick(f, "id", "status", "create_time"));
            }
            return ok(data);
        });
        on(AUTH, "app/refund/refundDetail", r -> {
            JsonObject u = need(r);
            JsonObject f = activeRefund(u);
            if (f == null) {
                throw fail("暂无进行中的退款");
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("refund_id", i(f, "id"));
            detail.addProperty("refund_price", s(f, "price"));
            detail.add("refund_img_url", f.getAsJsonArray("images"));
            JsonObject data = new JsonObject();
            data.addProperty("name", s(f, "name"));
            data.add("detail", detail);
            return ok(data);
        });
        on(AUTH, "app/refund/addfirst", r -> {
            JsonObject u = need(r);
            JsonObject f = mine("refunds", u, r.p("refund_id"));
            JsonArray images = new JsonArray();
            for (int n = 1; n <= 9; n++) {
                String name = "image" + n;
                if (r.files.containsKey(name)) {
                    images.add(base + "/img/refund_" + s(f, "id") + "_" + newId() + ".png");
                } else if (r.params.containsKey(name) && f.getAsJsonArray("images").size() >= n) {
                    images.add(f.getAsJsonArray("images").get(n - 1));
                }
            }
            if (images.size() == 0) {
                throw fail("请上传凭证图片");
            }
            f.add("images", images);
            f.addProperty("status", 4);
            return ok("凭证已提交");
        });
        on(AUTH, "app/refund/viewPay", r -> ok(mine("refunds", need(r), r.p("refund_id")).getAsJsonArray("pay_images")));
        on(AUTH, "app/refund/viewReject", r -> {
            JsonObject f = mine("refunds", need(r), r.p("refund_id"));
            return ok(s(f, "reject").isEmpty() ? "材料不完整，请重新提交" : s(f, "reject"));
        });
        on(AUTH, "app/refund/refundCancel", r -> {
            JsonObject f = mine("refunds", need(r), r.p("refund_id"));
            if (i(f, "status") == 1 || i(f, "status") == 9) {
                throw fail("该退款不能取消");
            }
            f.addProperty("status", 9);
            return ok("已取消退款");
        });
    }

    private JsonObject newOrder(Req r, int paytype) {
        JsonObject u = need(r);
        if (!r.p("orderno").isEmpty()) {
            for (JsonObject o : mineList("orders", u)) {
                if (s(o, "orderno").equals(r.p("orderno")) && i(o, "status") == 2) {
                    o.addProperty("paytype", paytype);
                    return orderRow(o);
                }
            }
            throw fail("订单不存在或已支付");
        }
        int type = r.pi("type", 0);
        JsonObject target = target(type, r.p("id"));
        if (target == null) {
            throw fail("商品不存在");
        }
        String money = r.p("money").isEmpty() ? s(target, "price") : r.p("money");
        return orderRow(order(u, type, i(target, "id"), paytype, money, Math.max(0, r.pi("point", 0))));
    }

    private JsonObject order(JsonObject u, int type, int tid, int paytype, String money, int point) {
        JsonObject o = new JsonObject();
        o.addProperty("id", newId());
        o.addProperty("uid", i(u, "id"));
        o.addProperty("tid", tid);
        o.addProperty("type", type);
        o.addProperty("status", 2);
        o.addProperty("paytype", paytype);
        o.addProperty("orderno", "CO" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + s(o, "id"));
        o.addProperty("money", money);
        o.addProperty("point", point);
        o.addProperty("add_time", date(now()));
        arr("orders").add(o);
        return o;
    }

    /** Marks a stored order paid: the points it costs are taken, a recharge's coins credited, a
     * subscription extended. */
    private void paidOrder(JsonObject u, JsonObject o) {
        JsonObject t = target(i(o, "type"), s(o, "tid"));
        if (i(o, "point") > 0) {
            addPoints(u, -i(o, "point"), "购买：" + s(t, "title"));
        }
        o.addProperty("status", 1);
        if (i(o, "type") == 3) {
            addCoins(u, i(t, "gpoint"), "充值");
        } else if (i(o, "type") == 4) {
            u.addProperty("subscribe_time", Math.max(now(), l(u, "subscribe_time")) + i(t, "days") * 86400L);
        }
    }

    /** An order as the lists show it: the stored order plus its target's title, cover and link. */
    private JsonObject orderRow(JsonObject o) {
        JsonObject row = o.deepCopy();
        JsonObject t = target(i(o, "type"), s(o, "tid"));
        row.addProperty("title", t == null ? "" : s(t, "title"));
        row.addProperty("cover", t == null ? "" : s(t, "cover"));
        row.addProperty("url", t == null ? "" : s(t, "url"));
        row.addProperty("period", t == null ? 0 : i(t, "period"));
        row.addProperty("overtime", i(o, "status") == 2 ? now() + 1800 : 0);
        return row;
    }

    /** What an order buys: 1 a lesson, 2 a paid report, 4 a report subscription, 3 a G-coin package. */
    private JsonObject target(int type, String id) {
        switch (type) {
            case 1:
                return find("lessons", "id", id);
            case 2:
                return find("pay_reports", "id", id);
            case 3:
                return find("gpoint_packages", "id", id);
            case 4:
                return find("subscribe_plans", "id", id);
            default:
                return null;
        }
    }

    private boolean paid(JsonObject u, int type, int tid) {
        if (u == null) {
            return false;
        }
        for (JsonObject o : mineList("orders", u)) {
            if (i(o, "type") == type && i(o, "tid") == tid && i(o, "status") == 1) {
                return true;
            }
        }
        return false;
    }

    /** The order a contract call names; older screens name none and mean the user's contract order. */
    private static String contractOrder(Req r, JsonObject u) {
        return r.p("orderNumber").isEmpty() ? s(u, "orderNumber") : r.p("orderNumber");
    }

    private JsonObject investOrder(JsonObject u, String orderNumber) {
        for (JsonObject o : mineList("invest_orders", u)) {
            if (s(o, "orderNumber").equals(orderNumber)) {
                return o;
            }
        }
        throw fail("订单不存在");
    }

    private static String statusText(String status) {
        return "5".equals(status) ? "已完成" : "6".equals(status) ? "待审核" : "7".equals(status) ? "待签约" : "处理中";
    }

    private JsonObject activeRefund(JsonObject u) {
        for (JsonObject f : mineList("refunds", u)) {
            int st = i(f, "status");
            if (st != 1 && st != 9 && st != 6 && st != 8) {
                return f;
            }
        }
        return null;
    }

    private JsonObject exchange(JsonObject u, JsonObject g, int status, String word, String remark) {
        addPoints(u, -i(g, "point_price"), "兑换：" + s(g, "product_title"));
        g.addProperty("total_buy", i(g, "total_buy") + 1);
        JsonObject o = new JsonObject();
        o.addProperty("id", newId());
        o.addProperty("uid", i(u, "id"));
        o.addProperty("p_id", i(g, "id"));
        o.addProperty("status", status);
        o.addProperty("status_word", word);
        o.addProperty("add_time", date(now()));
        o.addProperty("express_num", "");
        o.addProperty("reject_reason", "");
        o.addProperty("remark", remark);
        arr("mall_orders").add(o);
        return o;
    }

    private void fillAddress(JsonObject a, Req r, boolean first) {
        if (r.p("name").isEmpty() || r.p("telephone").isEmpty() || r.p("detail").isEmpty()) {
            throw fail("请填写完整的收货信息");
        }
        a.addProperty("name", r.p("name"));
        a.addProperty("phone", r.p("telephone"));
        a.addProperty("province", r.pi("province", 0));
        a.addProperty("city", r.pi("city", 0));
        a.addProperty("county", r.pi("county", 0));
        a.addProperty("detail", r.p("detail"));
        boolean makeDefault = first || r.pi("status", 0) == 1;
        if (makeDefault) {
            for (JsonObject other : all("addresses")) {
                if (i(other, "uid") == i(a, "uid")) {
                    other.addProperty("status", 0);
                }
            }
        }
        a.addProperty("status", makeDefault ? 1 : (a.has("status") ? i(a, "status") : 0));
    }

    private JsonObject addressRow(JsonObject a) {
        JsonObject row = pick(a, "id", "name", "phone", "province", "city", "county", "detail", "status");
        StringBuilder content = new StringBuilder();
        for (String level : new String[]{"province", "city", "county"}) {
            String name = areaName(arr("areas"), i(a, level));
            row.addProperty(level + "_name", name);
            content.append(name);
        }
        row.addProperty("content", content.append(s(a, "detail")).toString());
        return row;
    }

    private static String areaName(JsonArray areas, int id) {
        for (JsonElement e : areas) {
            JsonObject area = e.getAsJsonObject();
            if (area.get("id").getAsInt() == id) {
                return area.get("name").getAsString();
            }
            if (area.has("sub")) {
                String name = areaName(area.getAsJsonArray("sub"), id);
                if (!name.isEmpty()) {
                    return name;
                }
            }
        }
        return "";
    }

    // ------------------------------------------------------------------ live room

    private void liveRoutes() {
        on(ZB, "app/LiveStatus", r -> ok(new JsonPrimitive(s(obj(db, "live"), "status"))));
        on(ZB, "app/getChatData", r -> {
            me(r, true);
            JsonObject live = obj(db, "live");
            JsonObject data = pick(live, "title", "cover", "status", "no_password", "password", "openPassword",
                    "timeout", "schedule", "teachers");
            // 1 while a lottery runs in the chat (ChatSocket)
            data.addProperty("is_award", chat.lotteryRunning() ? 1 : 0);
            JsonObject zb = new JsonObject();
            zb.addProperty("rtmp", s(live, "rtmp"));
            data.add("zbUrl", zb);
            data.add("teachers_list", live.get("teachers"));
            data.addProperty("socket", chat.url());
            return ok(data);
        });
        on(ZB, "api/Schedule/index", r -> ok(schedule()));
        on(ZB, "app/getChatExtInfo", r -> {
            JsonObject u = byUid(r, false);
            JsonObject data = new JsonObject();
            data.addProperty("gpoint", u == null ? 0 : i(u, "gpoint"));
            data.addProperty("point", u == null ? 0 : i(u, "point"));
            data.add("gift_list", arr("gifts"));
            data.addProperty("socket", chat.url());
            return ok(data);
        });
        on(ZB, "app/buyGift", r -> {
            JsonObject u = need(r);
            JsonObject gift = find("gifts", "id", r.p("giftId"));
            if (gift == null) {
                throw fail("礼物不存在");
            }
            boolean coins = i(gift, "cost_type") == 1;
            if (i(gift, "price") > i(u, coins ? "gpoint" : "point")) {
                throw fail("余额不足");
            }
            if (coins) {
                addCoins(u, -i(gift, "price"), "礼物：" + s(gift, "title"));
            } else {
                addPoints(u, -i(gift, "price"), "礼物：" + s(gift, "title"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("point", i(u, "point"));
            data.addProperty("gpoint", i(u, "gpoint"));
            return ok(data);
        });
        on(ZB, "app/getAwardData", r -> {
            JsonObject data = obj(obj(db, "config"), "award").deepCopy();
            data.addProperty("my_code", "");
            data.addProperty("my_award", 0);
            return ok(data);
        });
    }

    /** The index quotes: var hq_str_s_<code>="name,price,change,percent,volume,amount"; */
    String quote(String path) {
        String code = path.contains("=") ? path.substring(path.indexOf('=') + 1) : path;
        // The quotes are fixed numbers, the same on every call, and any code other than the two
        // Shenzhen indices gets the Shanghai index line. Sina's service answers with the live
        // quote of each code asked for, one line per code when several are listed with commas.
        // Here everything after the first "=" becomes one code: "list=s_sz399001,s_sh000001"
        // yields a single line named hq_str_s_sz399001,s_sh000001, and because that code ends with
        // 000001 the line carries the Shanghai figures.
        String name = code.endsWith("399001") ? "深证成指,9402.15,35.12,0.37"
                : code.endsWith("399006") ? "创业板指,1820.46,-4.21,-0.23" : "上证指数,3088.64,15.23,0.50";
        return "var hq_str_" + code + "=\"" + name + ",325689100,412345678\";\n";
    }

    /** A small HTML page; news pages show the article. */
    String page(String host, String path) {
        String title = "示例页面";
        String body = host + "/" + path;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("news/(\\d+)").matcher(path);
        synchronized (this) {
            JsonObject n = m.find() ? find("news", "id", m.group(1)) : null;
            if (n != null) {
                title = s(n, "title");
                body = s(n, "content");
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + body + "</p></body></html>";
    }

    // ------------------------------------------------------------------ users and points

    /** The caller's user: by phone, else the uid header, else the uid parameter, with its token
     * (parameter, else header). No token: a guest (null). A wrong token: 410 when strict, else a
     * guest. */
    private JsonObject me(Req r, boolean strict) {
        String token = r.p("appToken").isEmpty() ? r.h("appToken") : r.p("appToken");
        JsonObject u = r.p("phone").isEmpty() ? null : userBy("phone", r.p("phone"));
        if (u == null && !r.h("uid").isEmpty()) {
            u = userBy("id", r.h("uid"));
        }
        if (u == null && !r.p("uid").isEmpty()) {
            u = userBy("id", r.p("uid"));
        }
        if (token.isEmpty()) {
            return null;
        }
        if (u == null || !token.equals(s(u, "app_token"))) {
            if (strict) {
                throw new Fail(410, "登录已过期，请重新登录");
            }
            return null;
        }
        return u;
    }

    private JsonObject need(Req r) {
        JsonObject u = me(r, true);
        if (u == null) {
            throw new Fail(410, "请先登录");
        }
        return u;
    }

    private JsonObject soft(Req r) {
        return me(r, false);
    }

    /** Calls that name the user by id only (uid or rid): a signed-in app also sends its token, which
     * must then match (else 410 when strict, a guest when not). */
    private JsonObject byUid(Req r, boolean strict) {
        String token = r.p("appToken").isEmpty() ? r.h("appToken") : r.p("appToken");
        if (!token.isEmpty()) {
            return me(r, strict);
        }
        String uid = !r.p("uid").isEmpty() ? r.p("uid") : r.p("rid");
        return uid.isEmpty() ? null : userBy("id", uid);
    }

    private JsonObject userBy(String key, String value) {
        return value.isEmpty() ? null : find("users", key, value);
    }

    private JsonObject userJson(JsonObject u) {
        JsonObject o = u.deepCopy();
        for (String k : INTERNAL) {
            o.remove(k);
        }
        return o;
    }

    private static List<String> owned(JsonObject u) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : u.getAsJsonArray("ps")) {
            ids.add(s(e.getAsJsonObject(), "product_id"));
        }
        return ids;
    }

    private int pointsFor(String type) {
        JsonObject points = obj(obj(db, "config"), "points");
        return points.has(type) ? i(points, type) : i(points, "other");
    }

    /** Awards the points of a kind once a day; returns the points given (0 when already given today). */
    private int award(JsonObject u, String type) {
        if (!u.has("awards")) {
            u.add("awards", new JsonObject());
        }
        JsonObject awards = obj(u, "awards");
        String today = day(now());
        if (type.isEmpty() || today.equals(s(awards, type))) {
            return 0;
        }
        awards.addProperty(type, today);
        int value = pointsFor(type);
        addPoints(u, value, "积分奖励：" + type);
        return value;
    }

    private void addPoints(JsonObject u, int value, String title) {
        u.addProperty("point", i(u, "point") + value);
        JsonObject log = new JsonObject();
        log.addProperty("uid", i(u, "id"));
        log.addProperty("title", title);
        log.addProperty("type", value >= 0 ? "+" : "-");
        log.addProperty("point", Math.abs(value));
        log.addProperty("create_time", date(now()));
        arr("point_logs").add(log);
    }

    private void addCoins(JsonObject u, int value, String title) {
        u.addProperty("gpoint", i(u, "gpoint") + value);
        JsonObject log = new JsonObject();
        log.addProperty("uid", i(u, "id"));
        log.addProperty("title", title);
        log.addProperty("type", value >= 0 ? "+" : "-");
        log.addProperty("value", String.valueOf(Math.abs(value)));
        log.addProperty("create_time", date(now()));
        arr("g_logs").add(log);
    }

    private void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw fail("请输入正确的手机号");
        }
    }

    private void checkCode(String phone, String type, String code) {
        String issued = smsCodes.get(phone + "|" + type);
        if (issued == null || !issued.equals(code)) {
            throw fail("验证码错误");
        }
    }

    private static void checkNewPassword(String password, String repeat) {
        if (password.length() < 6 || password.length() > 10) {
            throw fail("密码应为6-10个数字或字母");
        }
        if (!password.equals(repeat)) {
            throw fail("两次输入的密码不同");
        }
    }

    /** The request's fields: the RSA-sealed JSON of "data" when present, else the plain parameters. */
    private JsonObject sealed(Req r) {
        if (r.p("data").isEmpty()) {
            JsonObject in = new JsonObject();
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                in.addProperty(e.getKey(), e.getValue());
            }
            return in;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(r.p("data")));
            // read as strict JSON (RFC 8259), as a JSON decoder does: an unquoted text value is refused
            com.google.gson.stream.JsonReader reader = new com.google.gson.stream.JsonReader(
                    new java.io.StringReader(new String(plain, StockServer.UTF8)));
            return gson.getAdapter(JsonElement.class).read(reader).getAsJsonObject();
        } catch (Exception e) {
            throw fail("数据解密失败");
        }
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    private int newId() {
        return nextId++;
    }

    /** True when version a is newer than b (dotted numbers). */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? parse(x[k]) : 0;
            int q = k < y.length ? parse(y[k]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ JSON helpers

    private void on(String host, String path, Handler handler) {
        routes.put(host + "/" + path, handler);
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("data", data);
        return o;
    }

    private static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("data", msg);
        o.addProperty("msg", msg);
        return o;
    }

    private static Fail fail(String msg) {
        return new Fail(400, msg);
    }

    private JsonArray arr(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> all(String name) {
        return all(arr(name));
    }

    private static List<JsonObject> all(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private List<JsonObject> mineList(String name, JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all(name)) {
            if (i(o, "uid") == i(u, "id")) {
                list.add(o);
            }
        }
        return list;
    }

    /** The user's entries of a list, newest first, without the uid. */
    private JsonArray mine(String name, JsonObject u, boolean newestFirst) {
        List<JsonObject> list = mineList(name, u);
        if (newestFirst) {
            Collections.reverse(list);
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            JsonObject c = o.deepCopy();
            c.remove("uid");
            out.add(c);
        }
        return out;
    }

    /** One of the user's entries by id, or 400. */
    private JsonObject mine(String name, JsonObject u, String id) {
        for (JsonObject o : mineList(name, u)) {
            if (s(o, "id").equals(id)) {
                return o;
            }
        }
        throw fail("记录不存在");
    }

    private JsonObject find(String name, String key, String value) {
        for (JsonObject o : all(name)) {
            if (o.has(key) && s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static List<JsonObject> sorted(List<JsonObject> list, final String key, final boolean desc) {
        List<JsonObject> copy = new ArrayList<>(list);
        Collections.sort(copy, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Long.compare(l(a, key), l(b, key));
                return desc ? -c : c;
            }
        });
        return copy;
    }

    /** The page that follows the entry whose key is cursor (from the start for an empty, 0 or
     * unknown cursor). */
    private static JsonArray after(List<JsonObject> items, String key, String cursor, int limit) {
        int start = 0;
        for (int k = 0; k < items.size(); k++) {
            if (!cursor.isEmpty() && !"0".equals(cursor) && s(items.get(k), key).equals(cursor)) {
                start = k + 1;
            }
        }
        return toArray(items.subList(start, Math.min(items.size(), start + Math.max(limit, 1))));
    }

    /** Page n (from 1) of the given size. */
    private static JsonArray pageOf(List<JsonObject> items, int page, int size) {
        int start = Math.max(page - 1, 0) * Math.max(size, 1);
        return toArray(items.subList(Math.min(start, items.size()), Math.min(items.size(), start + Math.max(size, 1))));
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (from.has(k)) {
                o.add(k, from.get(k).deepCopy());
            }
        }
        return o;
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o.getAsJsonObject(key);
    }

    private static boolean has(JsonObject o, String arrayKey, String value) {
        if (!o.has(arrayKey)) {
            return false;
        }
        for (JsonElement e : o.getAsJsonArray(arrayKey)) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static void remove(JsonArray array, Object item) {
        for (int k = 0; k < array.size(); k++) {
            JsonElement e = array.get(k);
            if (e == item || (item instanceof String && e.isJsonPrimitive() && e.getAsString().equals(item))) {
                array.remove(k);
                return;
            }
        }
    }

    static String s(JsonObject o, String key) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String key) {
        return (int) l(o, key);
    }

    static long l(JsonObject o, String key) {
        try {
            return (long) Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String date(long seconds) {
        return format("yyyy-MM-dd HH:mm", seconds);
    }

    private static String day(long seconds) {
        return format("yyyy-MM-dd", seconds);
    }

    private static String format(String pattern, long seconds) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(seconds * 1000));
    }

    private static String encode(String value) {
        try {
            return java.net.URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("resource missing from the class path");
        }
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return new String(buf.toByteArray(), StockServer.UTF8);
        } finally {
            in.close();
        }
    }
}
