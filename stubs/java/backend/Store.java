/*
 * Stands in for the app's backend (JsonUtil.BASE): the data of the server replacement, loaded from
 * stubs/seed.json and kept in memory while the server runs.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class Store {
    /** Keys of pojo.Login, pojo.RenwuInfo, pojo.DingdanInfo, pojo.Liushui and pojo.HotelPojo: the only keys sent. */
    static final String[] LOGIN = ("ID UserName RealName Sex Birthday RegistrationId IDCardNo IDCardImgFullPath IDCardImg2FullPath"
            + " HeadImgFullPath BankCardNo AccessToken Deleted RoleID Height Weight Rolelevel RolelevelText RoleCredits Lng Lat"
            + " UserStatus Authenticated Distance Address FrozenAssets AvailableBalance Intro AddTime WorkStatus").split(" ");
    static final String[] TASK = ("HasWorkingLunch ID HotelID HotelUserID RoleID Title CoverPath Remarks TotalPrice HotelPayPrice"
            + " Units Hours LimitCount LimitCount1 LimitCount2 Limited UsedCount UsedCount1 UsedCount2 BeginTime EndTime Status"
            + " WorkingClothing AddTime HotelTitle Distance Lng Lat Address Tel Linkman WorkplaceID Workplace OrderID").split(" ");
    static final String[] ORDER = ("HasWorkingLunch UserName RealName WorkingClothing ID TaskID HotelID HotelUserID Title CoverPath"
            + " Remarks TotalPrice HotelPayPrice RoleID Quantity UserID BeginTime EndTime Status ProgressStatus ProgressStatusText"
            + " ArrivalTime StartTime CompleteTime ConfirmTime Score Comment Mode Address Lng Lat Tel Linkman Workplace AddTime").split(" ");
    static final String[] LOG = "ID UserID MoveMoney Remarks DataType AddTime".split(" ");
    static final String[] HOTEL = "ID Title Lat Lng TaskCount".split(" ");
    static final String[] STEP = {"", "已接单，待确认到达", "已到岗", "工作中", "已完成，待验收", "已验收", "已完成", "已取消", "未到岗"};

    final JsonObject seed;
    final JsonArray users, hotels, tasks, orders, logs, cards, payrecords, consumes, charges, reservations;
    final Map<String, JsonObject> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    Store(String seedPath) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        users = seed.getAsJsonArray("users");
        hotels = seed.getAsJsonArray("hotels");
        tasks = seed.getAsJsonArray("tasks");
        orders = seed.getAsJsonArray("orders");
        logs = seed.getAsJsonArray("tradelogs");
        cards = seed.getAsJsonArray("cards");
        payrecords = seed.getAsJsonArray("payrecords");
        consumes = seed.getAsJsonArray("consumes");
        charges = seed.getAsJsonArray("charges");
        reservations = seed.getAsJsonArray("reservations");
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("Password")) u.addProperty("PassHash", md5(u.remove("Password").getAsString()));
        }
        for (JsonElement e : tasks) {
            JsonObject t = e.getAsJsonObject(), h = find(hotels, "ID", i(t, "HotelID"));
            t.addProperty("HotelTitle", s(h, "Title"));
            for (String k : new String[]{"HotelUserID", "Lat", "Lng", "Address", "Tel", "Linkman"}) t.add(k, h.get(k));
            if (!t.has("Status")) t.addProperty("Status", 1);
        }
    }

    /** The password hash as util/DigestPass makes it: MD5 over the GBK bytes, lowercase hex. */
    static String md5(String plain) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(Charset.forName("GBK"))))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonObject find(JsonArray a, String key, Object value) {
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(String.valueOf(value))) return o;
        }
        return null;
    }

    static int nextId(JsonArray a) {
        int max = 0;
        for (JsonElement e : a) max = Math.max(max, i(e.getAsJsonObject(), "ID"));
        return max + 1;
    }

    static int i(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
    }

    static double d(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0;
    }

    static String s(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    /** A copy of o with only the given keys: the objects the app maps with Jackson fail on any other key. */
    static JsonObject pick(JsonObject o, String[] keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (o.has(k) && !o.get(k).isJsonNull()) r.add(k, o.get(k));
        return r;
    }

    /** Distance in km between two points (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
