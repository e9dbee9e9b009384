/*
 * Stands in for the app's backend (JsonUtil.BASE, which can't be had here): a small HTTP server on
 * 127.0.0.1 that does the work of the calls the app makes (shared/notes/API.md) over the data of
 * stubs/seed.json, kept in memory while it runs. The hotel side, which the app lacks, is the hook
 * hotel(action, id), also reachable as GET /Hook?action=...&ID=...
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

import static backend.Store.d;
import static backend.Store.find;
import static backend.Store.i;
import static backend.Store.km;
import static backend.Store.pick;
import static backend.Store.s;

public class Backend implements HttpHandler {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    final Store st;
    final HttpServer http;
    final String base;
    final Random random = new Random();

    /** A reply that ends a call early: status 0 for a refusal, 2 for an unknown AccessToken. */
    static class Reply extends RuntimeException {
        final int status;

        Reply(int status, String info) {
            super(info, null, false, false);
            this.status = status;
        }
    }

    Backend(int port, String seedPath) throws IOException {
        st = new Store(seedPath);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        for (JsonElement e : st.users) // the seed's image paths are relative to this server
            for (String k : new String[]{"IDCardImgFullPath", "IDCardImg2FullPath"})
                if (e.getAsJsonObject().has(k)) e.getAsJsonObject().addProperty(k, base + s(e.getAsJsonObject(), k));
    }

    /** Starts the server on the port (0 = a free one) over the seed file (relative to the working directory). */
    public static Backend start(int port, String seedPath) throws IOException {
        return new Backend(port, seedPath);
    }

    /** Starts it on a free port with stubs/seed.json. */
    public static Backend start() throws IOException {
        return start(0, "stubs/seed.json");
    }

    /** The base URL for JsonUtil.BASE, e.g. http://127.0.0.1:8099/ */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : "stubs/seed.json");
        System.out.println(b.baseUrl());
    }

    /**
     * The hotel side: "arrive" (order 1→2), "accept" (order 4→5), "noshow" (order 1→8) take an order
     * id; "approve" (verification 2→4) and "reject" (2→3) take a user id. Returns null when done,
     * else the reason it was refused.
     */
    public synchronized String hotel(String action, int id) {
        if ("approve".equals(action) || "reject".equals(action)) {
            JsonObject u = find(st.users, "ID", id);
            if (u == null) return "用户不存在";
            if (i(u, "Authenticated") != 2) return "该用户不在审核中";
            u.addProperty("Authenticated", "approve".equals(action) ? 4 : 3);
            return null;
        }
        JsonObject o = find(st.orders, "ID", id);
        if (o == null) return "订单不存在";
        int from = i(o, "ProgressStatus"), need = "accept".equals(action) ? 4 : 1;
        int to = "arrive".equals(action) ? 2 : "accept".equals(action) ? 5 : "noshow".equals(action) ? 8 : 0;
        if (to == 0) return "未知操作";
        if (from != need) return "订单当前状态为「" + Store.STEP[from] + "」，不能进行此操作";
        step(o, to);
        if (to == 8) {
            release(o);
            find(st.users, "ID", i(o, "UserID")).addProperty("WorkStatus", 1);
        }
        return null;
    }

    /** The text message User/CheckCode.ashx last sent to the phone: the code its user reads. */
    public synchronized String sms(String phone) {
        return st.codes.get(phone);
    }

    public synchronized void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "").toLowerCase();
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        form(ex.getRequestURI().getRawQuery(), p);
        if (!path.equals("api/user/upload.ashx")) form(new String(body, StandardCharsets.UTF_8), p);
        Object r;
        try {
            r = route(path, p, body);
        } catch (Reply e) {
            r = reply(e.status, e.getMessage());
        }
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (r instanceof byte[]) {
            out = (byte[]) r;
            type = path.endsWith(".png") ? "image/png" : "image/jpeg";
        } else if (r instanceof String) {
            out = ((String) r).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            out = (r == null ? "Not found" : GSON.toJson((JsonElement) r)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(r == null ? 404 : 200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (!kv.isEmpty()) p.put(dec(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : dec(kv.substring(eq + 1)));
        }
    }

    static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    Object route(String path, Map<String, String> p, byte[] body) {
        if (path.startsWith("upload/")) return st.files.get(path);
        if (path.equals("wap") || path.startsWith("wap/")) return page(p.get("ID"));
        if (path.equals("hook")) {
            String refused = hotel(p.get("action"), num(p, "ID"));
            return refused == null ? ok("ok") : reply(0, refused);
        }
        if (!path.startsWith("api/")) return null;
        String api = path.substring(4);
        if (api.endsWith(".aspx")) return page(api.substring(0, api.length() - 5));
        switch (api) {
            case "user/checkcode.ashx": {
                String code = String.format("%06d", random.nextInt(1000000));
                st.codes.put(need(p, "Phone", "请输入手机号"), code);
                return ok(code);
            }
            case "user/register.ashx": return register(p);
            case "user/login.ashx":
            case "login.ashx": return login(p);
            case "user/resetpassword.ashx": {
                JsonObject u = find(st.users, "UserName", need(p, "username", "请输入手机号"));
                if (u == null) throw no("该手机号未注册");
                u.addProperty("PassHash", need(p, "password", "请输入密码").toLowerCase());
                return ok("密码修改成功");
            }
            case "user/detail.ashx": return ok(pick(me(p), Store.LOGIN));
            case "user/update.ashx": return update(p);
            case "user/upload.ashx": return upload(p, body);
            case "user/getmoney.ashx": return getMoney(p);
            case "user/tradelog.ashx": return tradeLog(p);
            case "hotel/lists.ashx": return hotels(p);
            case "task/lists.ashx": return tasks(p);
            case "task/detail.ashx": {
                JsonObject u = blank(p.get("AccessToken")) ? null : me(p);
                JsonObject t = find(st.tasks, "ID", num(p, "ID"));
                if (t == null) throw no("任务不存在");
                return ok(taskView(t, p, u));
            }
            case "order/handler.ashx": return take(p);
            case "order/detail.ashx": return ok(pick(myOrder(p), Store.ORDER));
            case "order/progressstatus.ashx": return progress(p);
            case "order/lists.ashx": {
                JsonObject u = me(p);
                JsonArray r = new JsonArray();
                for (int k = st.orders.size() - 1; k >= 0; k--) {
                    JsonObject o = st.orders.get(k).getAsJsonObject();
                    if (i(o, "UserID") == i(u, "ID")) r.add(pick(o, Store.ORDER));
                }
                return r;
            }
            case "webinterface.ashx": return web(p);
            default: return null;
        }
    }

    // ---- account ----

    JsonObject register(Map<String, String> p) {
        String name = need(p, "username", "请输入手机号"), pass = need(p, "password", "请输入密码");
        if (find(st.users, "UserName", name) != null) throw no("该手机号已注册");
        JsonObject u = new JsonObject();
        u.addProperty("ID", Store.nextId(st.users));
        u.addProperty("UserName", name);
        u.addProperty("PassHash", pass.toLowerCase());
        u.addProperty("InviteCode", p.getOrDefault("InviteCode", ""));
        for (String k : "Sex Rolelevel Authenticated WorkStatus UserStatus".split(" ")) u.addProperty(k, 1);
        for (String k : "RoleID RoleCredits FrozenAssets AvailableBalance".split(" ")) u.addProperty(k, 0);
        u.addProperty("AddTime", Store.now());
        st.users.add(u);
        return ok("注册成功");
    }

    /** A good password gives the user a new AccessToken; the one issued before is no longer known. */
    JsonObject login(Map<String, String> p) {
        JsonObject u = find(st.users, "UserName", need(p, "username", "请输入手机号"));
        String pass = need(p, "password", "请输入密码");
        if (u == null || !pass.equalsIgnoreCase(s(u, "PassHash"))) throw no("用户名或密码错误");
        if (s(u, "AccessToken") != null) st.tokens.remove(s(u, "AccessToken"));
        String token = UUID.randomUUID().toString().replace("-", "");
        u.addProperty("AccessToken", token);
        st.tokens.put(token, u);
        if (!blank(p.get("RegistrationId"))) u.addProperty("RegistrationId", p.get("RegistrationId"));
        return ok(pick(u, Store.LOGIN));
    }

    JsonObject update(Map<String, String> p) {
        JsonObject u = me(p);
        String type = p.getOrDefault("Type", "");
        if (type.equalsIgnoreCase("role")) {
            int role = num(p, "RoleID");
            if (i(u, "RoleID") != 0) throw no("工种一旦确定不可修改");
            if (role < 1 || role > 7) throw no("工种不正确");
            u.addProperty("RoleID", role);
        } else if (type.equalsIgnoreCase("auth")) {
            for (String k : "RealName Intro BankCardNo IDCardNo Address".split(" ")) if (!blank(p.get(k))) u.addProperty(k, p.get(k));
            for (String k : "Sex Height Weight".split(" ")) if (!blank(p.get(k))) u.addProperty(k, num(p, k));
            for (String k : "Lng Lat".split(" ")) if (!blank(p.get(k))) u.addProperty(k, dbl(p, k));
            String birthday = p.get("Birthday");
            if (!blank(birthday)) u.addProperty("Birthday", birthday.length() == 10 ? birthday + " 00:00:00" : birthday);
            if (!blank(p.get("IDCardImg"))) u.addProperty("IDCardImgFullPath", p.get("IDCardImg"));
            if (!blank(p.get("IDCardImg2"))) u.addProperty("IDCardImg2FullPath", p.get("IDCardImg2"));
            u.addProperty("Authenticated", 2);
        } else {
            throw no("参数错误");
        }
        return ok(pick(u, Store.LOGIN));
    }

    /** The body is the raw Base64 of the image (not form data); the decoded file is served back at the URL returned. */
    JsonObject upload(Map<String, String> p, byte[] body) {
        JsonObject u = me(p);
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(new String(body, StandardCharsets.US_ASCII).replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            throw no("图片格式不正确");
        }
        if (img.length == 0) throw no("请选择图片");
        int type = blank(p.get("type")) ? 0 : num(p, "type");
        String ext = p.getOrDefault("ext", ".jpg").toLowerCase();
        String name = "Upload/" + i(u, "ID") + "_" + type + "_" + (st.files.size() + 1) + (ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".jpg");
        st.files.put(name.toLowerCase(), img);
        if (type == 0) u.addProperty("HeadImgFullPath", base + name);
        return ok(base + name);
    }

    JsonObject getMoney(Map<String, String> p) {
        JsonObject u = me(p);
        double money = dbl(p, "Money");
        int balance = i(u, "AvailableBalance");
        if (money <= 0 || money != Math.floor(money)) throw no("提现金额须为正整数");
        if (money > balance) throw no("余额不足，可提现 " + balance + " 元");
        u.addProperty("AvailableBalance", balance - (int) money);
        log(u, (int) money, "提现", 3);
        return ok("提现申请已提交，余额 " + (balance - (int) money) + " 元");
    }

    JsonArray tradeLog(Map<String, String> p) {
        JsonObject u = me(p);
        int page = blank(p.get("page")) ? 1 : num(p, "page"), size = blank(p.get("size")) ? Integer.MAX_VALUE : num(p, "size");
        List<JsonObject> rows = new ArrayList<>();
        for (int k = st.logs.size() - 1; k >= 0; k--) {
            JsonObject l = st.logs.get(k).getAsJsonObject();
            if (i(l, "UserID") == i(u, "ID")) rows.add(pick(l, Store.LOG));
        }
        JsonArray r = new JsonArray();
        for (long k = (long) (page - 1) * size; k >= 0 && k < rows.size() && k < (long) page * size; k++) r.add(rows.get((int) k));
        return r;
    }

    void log(JsonObject u, int money, String remarks, int dataType) {
        JsonObject l = new JsonObject();
        l.addProperty("ID", Store.nextId(st.logs));
        l.addProperty("UserID", i(u, "ID"));
        l.addProperty("MoveMoney", money);
        l.addProperty("Remarks", remarks);
        l.addProperty("DataType", dataType);
        l.addProperty("AddTime", Store.now());
        st.logs.add(l);
    }

    // ---- hotels, tasks, orders ----

    /** Hotels within Distance km of Lat/Lng (no radius when Distance is absent) having tasks of RoleID. */
    JsonArray hotels(Map<String, String> p) {
        double lat = dbl(p, "Lat"), lng = dbl(p, "Lng");
        int role = num(p, "RoleID");
        JsonArray r = new JsonArray();
        for (JsonElement e : st.hotels) {
            JsonObject h = e.getAsJsonObject();
            if (!blank(p.get("Distance")) && km(lat, lng, d(h, "Lat"), d(h, "Lng")) > dbl(p, "Distance")) continue;
            int n = 0;
            for (JsonElement t : st.tasks) if (i(t.getAsJsonObject(), "HotelID") == i(h, "ID") && i(t.getAsJsonObject(), "RoleID") == role) n++;
            if (n == 0) continue;
            JsonObject o = pick(h, Store.HOTEL);
            o.addProperty("TaskCount", n);
            r.add(o);
        }
        return r;
    }

    /** Tasks of RoleID: of HotelID when given, else within Distance km when given; nearest first. */
    JsonArray tasks(Map<String, String> p) {
        int role = num(p, "RoleID");
        Integer hotel = blank(p.get("HotelID")) ? null : num(p, "HotelID");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.tasks) {
            JsonObject t = e.getAsJsonObject(), o;
            if (i(t, "RoleID") != role || hotel != null && i(t, "HotelID") != hotel) continue;
            o = taskView(t, p, null);
            if (hotel == null && !blank(p.get("Distance")) && d(o, "Distance") > dbl(p, "Distance")) continue;
            list.add(o);
        }
        list.sort(Comparator.comparingDouble(o -> d(o, "Distance")));
        JsonArray r = new JsonArray();
        list.forEach(r::add);
        return r;
    }

    JsonObject taskView(JsonObject t, Map<String, String> p, JsonObject u) {
        JsonObject o = pick(t, Store.TASK);
        if (!blank(p.get("Lat")) && !blank(p.get("Lng")))
            o.addProperty("Distance", Math.round(km(dbl(p, "Lat"), dbl(p, "Lng"), d(t, "Lat"), d(t, "Lng")) * 1000) / 1000.0);
        JsonObject mine = null;
        for (JsonElement e : st.orders)
            if (u != null && i(e.getAsJsonObject(), "UserID") == i(u, "ID") && i(e.getAsJsonObject(), "TaskID") == i(t, "ID")) mine = e.getAsJsonObject();
        o.addProperty("OrderID", i(mine, "ID"));
        return o;
    }

    /** Take an order: the checks in the app's order, then the capacity; UsedCount is raised and the worker is busy. */
    JsonObject take(Map<String, String> p) {
        JsonObject u = me(p), t = find(st.tasks, "ID", num(p, "TaskID"));
        if (t == null) throw no("任务不存在");
        if (i(u, "RoleID") == 0) throw no("请完善您的个人资料");
        if (i(u, "Authenticated") != 4) throw no("您还没有完善实名认证");
        if (i(u, "RoleID") != i(t, "RoleID")) throw no("您的工种不符合该订单性质");
        if (i(taskView(t, p, u), "OrderID") != 0) throw no("您已接过该订单");
        if (i(u, "WorkStatus") == 3) throw no("您处于休息中，不能接单");
        if (i(u, "WorkStatus") == 2) throw no("您还有未完成的订单");
        int q = blank(p.get("Quantity")) ? 1 : num(p, "Quantity"), left = i(t, "LimitCount") - i(t, "UsedCount");
        if (q < 1) throw no("数量不正确");
        if (q > left) throw no(left > 0 ? "剩余数量不足，仅剩 " + left : "该任务已抢光");
        JsonObject o = new JsonObject();
        int id = Store.nextId(st.orders);
        o.addProperty("ID", id);
        o.addProperty("TaskID", i(t, "ID"));
        for (String k : ("HotelID HotelUserID Title CoverPath Remarks TotalPrice HotelPayPrice RoleID HasWorkingLunch WorkingClothing"
                + " BeginTime EndTime Address Tel Linkman Workplace").split(" ")) if (t.has(k)) o.add(k, t.get(k));
        o.addProperty("Lng", d(t, "Lng"));
        o.addProperty("Lat", d(t, "Lat"));
        o.addProperty("Quantity", q);
        o.addProperty("UserID", i(u, "ID"));
        o.add("UserName", u.get("UserName"));
        if (u.has("RealName")) o.add("RealName", u.get("RealName"));
        o.addProperty("Status", 1);
        o.addProperty("Mode", 0);
        o.addProperty("Score", 0);
        o.addProperty("AddTime", Store.now());
        step(o, 1);
        st.orders.add(o);
        t.addProperty("UsedCount", i(t, "UsedCount") + q);
        u.addProperty("WorkStatus", 2);
        return ok(id);
    }

    JsonObject myOrder(Map<String, String> p) {
        JsonObject u = me(p), o = find(st.orders, "ID", num(p, "ID"));
        if (o == null || i(o, "UserID") != i(u, "ID")) throw no("订单不存在");
        return o;
    }

    /** The worker's own steps: 2→3 start, 3→4 finish, 5→6 confirm, 1→7 cancel. */
    JsonObject progress(Map<String, String> p) {
        JsonObject o = myOrder(p), u = me(p);
        int to = num(p, "Status"), from = i(o, "ProgressStatus");
        int need = to == 3 ? 2 : to == 4 ? 3 : to == 6 ? 5 : to == 7 ? 1 : -1;
        if (from != need) throw no("订单当前状态为「" + Store.STEP[from] + "」，不能进行此操作");
        step(o, to);
        if (to == 6 || to == 7) u.addProperty("WorkStatus", 1);
        if (to == 7) release(o);
        if (to == 6) {
            u.addProperty("AvailableBalance", i(u, "AvailableBalance") + i(o, "TotalPrice"));
            log(u, i(o, "TotalPrice"), "订单收入：" + s(o, "Title"), 1);
        }
        return ok(Store.STEP[to]);
    }

    static void step(JsonObject o, int to) {
        o.addProperty("ProgressStatus", to);
        o.addProperty("ProgressStatusText", Store.STEP[to]);
        String at = to == 2 ? "ArrivalTime" : to == 3 ? "StartTime" : to == 4 ? "CompleteTime" : to == 6 ? "ConfirmTime" : null;
        if (at != null) o.addProperty(at, Store.now());
    }

    /** A cancelled or missed order gives its quantity back to the task. */
    void release(JsonObject o) {
        JsonObject t = find(st.tasks, "ID", i(o, "TaskID"));
        t.addProperty("UsedCount", i(t, "UsedCount") - i(o, "Quantity"));
    }

    // ---- webinterface.ashx (the leftover charging-station screens; read with Gson) ----

    JsonObject web(Map<String, String> p) {
        String method = p.getOrDefault("method", "");
        JsonArray r = new JsonArray();
        switch (method) {
            case "CityTaxis":
                for (JsonElement c : st.seed.getAsJsonArray("cities")) {
                    JsonObject o = new JsonObject();
                    o.add("City", c);
                    r.add(o);
                }
                return web(true, r);
            case "StationInfo": {
                String key = p.getOrDefault("key", "");
                for (JsonElement e : st.seed.getAsJsonArray("stations"))
                    if (s(e.getAsJsonObject(), "StationName").contains(key) || s(e.getAsJsonObject(), "StationAddr").contains(key)) r.add(e);
                return web(true, r);
            }
            case "StationTaxis": return stations(p);
            case "UpgradeVersion": {
                JsonObject v = st.seed.getAsJsonObject("version");
                int old;
                try {
                    old = Integer.parseInt(p.getOrDefault("OldVersion", "").trim());
                } catch (NumberFormatException e) {
                    return web(false, "版本号不正确");
                }
                return old < i(v, "VersionCode") ? web(true, base + s(v, "Url")) : web(false, "已是最新版本");
            }
        }
        JsonObject u = find(st.users, "ID", p.get("lname"));
        if (u == null) return web(false, "请先登录");
        int uid = i(u, "ID");
        switch (method) {
            case "CardInfoQuery":
                for (JsonElement e : st.cards) if (i(e.getAsJsonObject(), "UserID") == uid) r.add(without(e, "UserID"));
                return web(true, r);
            case "CardRegister": {
                JsonObject card = find(st.cards, "UserCardID", p.getOrDefault("cardID", "").trim());
                if ("1".equals(p.get("flag"))) {
                    if (card == null) return web(false, "卡号不存在");
                    if (i(card, "UserID") != 0) return web(false, i(card, "UserID") == uid ? "您已绑定该卡" : "该卡已被他人绑定");
                    card.addProperty("UserID", uid);
                    return web(true, "绑定成功");
                }
                if ("2".equals(p.get("flag"))) {
                    if (card == null || i(card, "UserID") != uid) return web(false, "未找到该卡");
                    card.addProperty("UserID", 0);
                    return web(true, "解绑成功");
                }
                return web(false, "参数错误");
            }
            case "ChargeStatus":
                for (JsonElement e : st.charges) if (i(e.getAsJsonObject(), "UserID") == uid) r.add(without(e, "UserID"));
                return web(true, r);
            case "OrderQuery":
                for (JsonElement e : st.reservations) if (i(e.getAsJsonObject(), "UserID") == uid) r.add(without(e, "UserID"));
                return web(true, r);
            case "CancelOrderCh":
                for (JsonElement e : st.reservations)
                    if (i(e.getAsJsonObject(), "UserID") == uid && p.getOrDefault("spotaddr", "").equals(s(e.getAsJsonObject(), "SpotAddr"))) {
                        st.reservations.remove(e);
                        return web(true, "取消成功");
                    }
                return web(false, "未找到该预约");
            case "StationPayRecord":
            case "UserConsumeQuery": {
                String cardId = p.getOrDefault("cardid", "");
                for (JsonElement e : method.equals("StationPayRecord") ? st.payrecords : st.consumes) {
                    JsonObject card = find(st.cards, "UserCardID", s(e.getAsJsonObject(), "UserCardID"));
                    if (i(card, "UserID") == uid && (cardId.isEmpty() || cardId.equals(s(card, "UserCardID")))) r.add(e);
                }
                return web(true, r);
            }
            default: return web(false, "未知方法");
        }
    }

    /** Stations ordered by the filter's key: 1 nearest first, 2 cheapest first, 3 fewest free points first (the app reverses it); at most num. */
    JsonObject stations(Map<String, String> p) {
        double lat, lon;
        try {
            lat = dbl(p, "lat");
            lon = dbl(p, "lon");
        } catch (Reply e) {
            return web(false, e.getMessage());
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.seed.getAsJsonArray("stations")) list.add(e.getAsJsonObject());
        Comparator<JsonObject> near = Comparator.comparingDouble(o -> km(lat, lon, d(o, "MyLatitude"), d(o, "MyLontitude")));
        String key = p.getOrDefault("key", "1");
        if (key.equals("2")) near = Comparator.<JsonObject>comparingDouble(o -> Double.parseDouble(s(o, "SpotPrice").replaceAll("[^0-9.].*", ""))).thenComparing(near);
        if (key.equals("3")) near = Comparator.<JsonObject>comparingInt(o -> i(o, "FreeNum")).thenComparing(near);
        list.sort(near);
        int max = blank(p.get("num")) ? list.size() : num(p, "num");
        JsonArray r = new JsonArray();
        list.stream().limit(Math.max(0, max)).forEach(r::add);
        return web(true, r);
    }

    static JsonObject web(boolean success, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        if (result instanceof JsonElement) o.add("result", (JsonElement) result);
        else if (result != null) o.addProperty("result", (String) result);
        return o;
    }

    static JsonObject without(JsonElement e, String key) {
        JsonObject o = e.getAsJsonObject().deepCopy();
        o.remove(key);
        return o;
    }

    // ---- pages ----

    String page(String key) {
        JsonObject pg = key == null ? null : st.seed.getAsJsonObject("pages").getAsJsonObject(key.trim());
        if (pg == null) return null;
        return "<html><head><meta charset=\"utf-8\"><title>" + s(pg, "Title") + "</title></head><body><h3>" + s(pg, "Title")
                + "</h3><p>" + s(pg, "Body") + "</p></body></html>";
    }

    // ---- helpers ----

    JsonObject me(Map<String, String> p) {
        JsonObject u = st.tokens.get(p.get("AccessToken"));
        if (u == null) throw new Reply(2, "登录已失效，请重新登录");
        return u;
    }

    static JsonObject ok(Object info) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        if (info instanceof JsonElement) o.add("info", (JsonElement) info);
        else if (info instanceof Number) o.addProperty("info", (Number) info);
        else o.addProperty("info", (String) info);
        return o;
    }

    static JsonObject reply(int status, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("info", info);
        return o;
    }

    static Reply no(String info) {
        return new Reply(0, info);
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String need(Map<String, String> p, String key, String message) {
        if (blank(p.get(key))) throw no(message);
        return p.get(key).trim();
    }

    static double dbl(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(need(p, key, "缺少参数 " + key));
        } catch (NumberFormatException e) {
            throw no("参数 " + key + " 格式不正确");
        }
    }

    static int num(Map<String, String> p, String key) {
        double v = dbl(p, key);
        if (v != Math.floor(v)) throw no("参数 " + key + " 格式不正确");
        return (int) v;
    }
}
