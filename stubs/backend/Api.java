// Stand-in for the app's backend (the travel server the app talks to): every endpoint, working for real on data.json held in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;

/**
 * The endpoints of the backend stand-in. One instance holds the whole data set (tables of data.json as
 * JsonArrays) and answers each call with the envelope {status, message, payload}; calls are serialised by
 * {@link #call}.
 */
class Api {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String SERVER_TIME = "/app/service/setting/getServerTime";
    private static final String[] STATE_NAMES = {"", "待确认", "待付款", "未出行", "已完成", "已取消"};
    private static final long CODE_TTL = 10 * 60 * 1000L;

    private final JsonObject db;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, JsonObject> codes = new HashMap<>();
    private final Random random = new Random();

    interface Handler {
        JsonElement handle(Req r);
    }

    static class Req {
        JsonObject body;
        JsonObject user;
        String token;
        String msg;

        long uid() {
            return longOf(user, "userId", 0);
        }
    }

    static class Refuse extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refuse(String message) {
            super(message);
        }
    }

    Api(String dataPath) throws IOException {
        db = GSON.fromJson(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8), JsonObject.class);
        resolveTimes(db);
        buildCalendars();
        for (JsonObject o : rows("orders")) {
            JsonObject done = makeOrder(o, user(longOf(o, "userId", 0)), false);
            for (Map.Entry<String, JsonElement> e : done.entrySet()) o.add(e.getKey(), e.getValue());
        }
        String p = "/app/service/";
        on(SERVER_TIME, r -> obj("serverTime", System.currentTimeMillis()));
        on(p + "login/login", this::login);
        on(p + "login/logout", r -> { tokens.remove(r.token); r.msg = "已退出登录"; return null; });
        on(p + "user/sendValidateCode", this::sendCode);
        on(p + "user/checkValidateCode", r -> { checkCode(str(r.body, "phoneNo"), str(r.body, "validateCode"), false); r.msg = "验证通过"; return null; });
        on(p + "user/register", this::register);
        on(p + "user/resetPassword", this::resetPassword);
        on(p + "setting/getUserAgreement", r -> db.get("agreement"));
        on(p + "setting/getIdxSet", r -> db.get("idxSet"));
        on(p + "setting/getCarousel", r -> db.get("carousel"));
        on(p + "setting/getAndroidVer", r -> db.get("version"));
        on(p + "prod/getDeptPort", r -> db.get("ports"));
        on(p + "prod/getNotice", r -> db.get("notice"));
        on(p + "prod/getRouteList", this::routeList);
        on(p + "prod/getRouteDetail", r -> routeOut(need(find("routes", "routeId", longOf(r.body, "routeId", 0)), "线路不存在")));
        on(p + "prod/getRouteDates", this::routeDates);
        on(p + "prod/getRouteDatesN", this::routeDates);
        on(p + "prod/getSeckillList", r -> { JsonArray a = new JsonArray(); for (JsonObject s : rows("seckills")) a.add(seckillOut(s)); return a; });
        on(p + "prod/getSeckillDescribe", this::seckillDescribe);
        on(p + "prod/getTicketList", this::ticketList);
        on(p + "prod/getTicketDetail", r -> copy(need(find("tickets", "ticketId", longOf(r.body, "ticketId", 0)), "门票不存在"), "calendar"));
        on(p + "prod/getTicketDates", this::ticketDates);
        on(p + "prod/getTicketDatesN", this::ticketDates);
        on(p + "prod/getClassicTypeList", r -> page(outAll(rows("classics"), "routeIds"), r.body));
        on(p + "prod/getClassicTypeDetail", this::classicDetail);
        on(p + "prod/getClassicRouteList", this::classicRoutes);
        on(p + "talent/getNotesList", this::notesList);
        on(p + "talent/getRecommendTalent", r -> talents(true, r.body));
        on(p + "talent/getExpertTalent", r -> talents(false, r.body));
        on(p + "talent/getInfo", this::talentInfo);
        on(p + "talent/getNoteDetail", this::noteDetail);
        on(p + "talent/personal/saveNote", this::saveNote);
        on(p + "talent/personal/deleteNote", this::deleteNote);
        on(p + "talent/personal/giveFavor2Note", this::upvote);
        on(p + "user/personal/getUserInfo", r -> userInfoOut(r.user));
        on(p + "user/personal/saveUserInfo", this::saveUserInfo);
        on(p + "user/personal/getMyCustomerList", this::customers);
        on(p + "user/personal/getAliasHxId", this::aliasByChatId);
        on(p + "personal/xtUserRemark/save", this::saveRemark);
        on(p + "personal/statistics/getMyAchievement", this::achievement);
        on(p + "personal/statistics/getMyIncome", this::orderIncome);
        on(p + "personal/message/list", r -> page(outAll(sorted(mine("messages", r), "createTime", true), "userId"), r.body));
        on(p + "personal/message/view", this::messageView);
        on(p + "personal/message/markAllReaded", r -> { for (JsonObject m : mine("messages", r)) m.addProperty("readFlag", 1); return null; });
        on(p + "personal/message/getUnreadNum", this::unreadNum);
        on(p + "personal/mySuggestion/save", this::feedback);
        on(p + "personal/myFavorites/save", this::saveFavorite);
        on(p + "personal/myFavorites/list", this::favorites);
        on(p + "personal/order/getMyOrderList", this::orderList);
        on(p + "personal/order/getOrderDetail", r -> copy(visibleOrder(r, longOf(r.body, "orderId", longOf(r.body, "id", 0))), "stockTaken"));
        on(p + "personal/order/saveOrder", this::saveOrder);
        on(p + "personal/order/cancelOrder", this::cancelOrder);
        on(p + "personal/order/payOrder", this::payOrder);
        on(p + "personal/myComsumer/list", this::passengers);
        on(p + "personal/myComsumer/save", r -> savePassenger(r, true));
        on(p + "personal/myComsumer/edit", r -> savePassenger(r, false));
        on(p + "personal/myComsumer/view", r -> ownPassenger(r, longOf(r.body, "id", 0)));
        on(p + "personal/myComsumer/delete", r -> { liveTable("passengers").remove(ownPassenger(r, longOf(r.body, "id", 0))); return null; });
        on(p + "personal/fund/getMyIncome", this::fundSummary);
        on(p + "personal/fund/getAccountInfo", this::fundAccount);
        on(p + "personal/fund/saveAliAccount", this::saveAliAccount);
        on(p + "personal/fund/getMyIncomeDetail", r -> page(outAll(sorted(mine("incomes", r), "dateTime", true), "userId"), r.body));
        on(p + "personal/fund/cashDetail", r -> page(outAll(sorted(mine("withdrawals", r), "dateTime", true), "userId"), r.body));
        on(p + "personal/fund/cashApply", this::cashApply);
    }

    private void on(String path, Handler h) {
        handlers.put(path, h);
    }

    /** True for the calls that need a logged-in user's token. */
    static boolean personal(String path) {
        return path.contains("/personal/") || path.equals("/app/service/login/logout");
    }

    /**
     * Runs one call: checks time, sign and token, then the handler.
     *
     * @return the envelope, or null when no endpoint has this path
     */
    synchronized JsonObject call(String path, Map<String, String> q, String raw) {
        Handler h = handlers.get(path);
        if (h == null) return null;
        Req r = new Req();
        try {
            if (!path.equals(SERVER_TIME)) {
                String time = q.get("time"), sign = q.get("sign"), token = q.get("token");
                if (time == null || !time.matches("\\d{10,}")) throw new Refuse("缺少时间戳");
                if (sign == null) throw new Refuse("缺少签名");
                boolean ok = sign.equalsIgnoreCase(md5(time + (token == null ? "" : token) + raw))
                        || (token == null && sign.equalsIgnoreCase(md5(time + "null" + raw)));
                if (!ok) throw new Refuse("签名错误");
                r.token = token;
                Long uid = token == null ? null : tokens.get(token);
                r.user = uid == null ? null : user(uid);
                if (personal(path) && r.user == null) {
                    throw new Refuse(token == null || token.isEmpty() || token.equals("guest") ? "请先登录" : "登录已失效，请重新登录");
                }
            }
            r.body = parseBody(raw);
            JsonElement payload = h.handle(r);
            return envelope(1, r.msg == null ? "成功" : r.msg, payload);
        } catch (Refuse e) {
            return envelope(0, e.getMessage(), null);
        }
    }

    static JsonObject envelope(int status, String message, JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.add("payload", payload == null ? JsonNull.INSTANCE : payload);
        return o;
    }

    /** Parses the body; members that are objects (the nested-map bodies) are also lifted to the top level. */
    private static JsonObject parseBody(String raw) {
        if (raw == null || raw.trim().isEmpty()) return new JsonObject();
        JsonElement e;
        try {
            e = GSON.fromJson(raw, JsonElement.class);
        } catch (JsonParseException x) {
            throw new Refuse("请求格式错误");
        }
        if (e == null || !e.isJsonObject()) return new JsonObject();
        JsonObject b = e.getAsJsonObject();
        for (Map.Entry<String, JsonElement> m : new ArrayList<>(b.entrySet())) {
            if (m.getValue().isJsonObject()) {
                for (Map.Entry<String, JsonElement> in : m.getValue().getAsJsonObject().entrySet()) {
                    if (!b.has(in.getKey())) b.add(in.getKey(), in.getValue());
                }
            }
        }
        return b;
    }

    // ------------------------------------------------------------------ users, codes

    private JsonElement login(Req r) {
        String phone = str(r.body, "phoneNo"), pw = str(r.body, "password");
        if (empty(phone)) throw new Refuse("手机号不能为空");
        if (empty(pw)) throw new Refuse("密码不能为空");
        JsonObject u = need(userByPhone(phone), "该手机号尚未注册");
        if (!pw.equals(str(u, "password"))) throw new Refuse("密码错误");
        if (!empty(str(r.body, "deviceId"))) u.addProperty("deviceId", str(r.body, "deviceId"));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, longOf(u, "userId", 0));
        JsonObject out = userOut(u);
        out.addProperty("token", token);
        r.msg = "登录成功";
        return out;
    }

    private JsonElement sendCode(Req r) {
        String phone = str(r.body, "phoneNo");
        if (empty(phone) || !phone.matches("1\\d{10}")) throw new Refuse("手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        JsonObject c = obj("code", code);
        c.addProperty("time", System.currentTimeMillis());
        codes.put(phone, c);
        System.out.println("[backend] validateCode " + phone + " " + code);
        return new JsonPrimitive("验证码已发送");
    }

    /** Checks the code last sent to the phone; marks it verified, or uses it up when consume is true. */
    private void checkCode(String phone, String code, boolean consume) {
        if (empty(phone)) throw new Refuse("手机号不能为空");
        if (empty(code)) throw new Refuse("请输入验证码");
        JsonObject c = codes.get(phone);
        if (c == null) throw new Refuse("请先获取验证码");
        if (System.currentTimeMillis() - longOf(c, "time", 0) > CODE_TTL) throw new Refuse("验证码已过期，请重新获取");
        if (!code.trim().equals(str(c, "code"))) throw new Refuse("验证码错误");
        if (consume) codes.remove(phone);
        else c.addProperty("verified", true);
    }

    private static void checkPassword(String pw) {
        if (pw == null || pw.trim().length() < 8) throw new Refuse("密码至少8位");
    }

    private JsonElement register(Req r) {
        String phone = str(r.body, "phoneNo"), pw = str(r.body, "password");
        if (empty(phone)) throw new Refuse("手机号不能为空");
        if (userByPhone(phone) != null) throw new Refuse("该手机号已注册");
        checkCode(phone, str(r.body, "validateCode"), false);
        checkPassword(pw);
        long parent = longOf(r.body, "bandUserId", 0);
        if (parent != 0) need(user(parent), "推荐人不存在");
        String type = empty(str(r.body, "userType")) ? "C" : str(r.body, "userType");
        if (!type.matches("C|DB|DS|DI|E")) throw new Refuse("用户类型错误");
        codes.remove(phone);
        JsonObject u = new JsonObject();
        u.addProperty("userId", nextId("users", "userId"));
        u.addProperty("userType", type);
        u.addProperty("phone", phone);
        u.addProperty("password", pw);
        u.addProperty("userName", "用户" + phone.substring(phone.length() - 4));
        u.addProperty("headImg", str(r.body, "headImg"));
        u.addProperty("chatId", "jy_user_" + longOf(u, "userId", 0));
        u.addProperty("chatPwd", "chat" + longOf(u, "userId", 0));
        u.addProperty("consultChatId", "jy_kefu");
        u.addProperty("parentId", parent);
        u.addProperty("deviceId", str(r.body, "deviceId"));
        u.addProperty("createTime", now());
        liveTable("users").add(u);
        r.msg = "注册成功";
        return null;
    }

    private JsonElement resetPassword(Req r) {
        String phone = str(r.body, "phoneNo");
        JsonObject u = need(empty(phone) ? null : userByPhone(phone), "该手机号尚未注册");
        JsonObject c = codes.get(phone);
        if (c == null || !c.has("verified") || System.currentTimeMillis() - longOf(c, "time", 0) > CODE_TTL) {
            throw new Refuse("请先验证手机号");
        }
        checkPassword(str(r.body, "password"));
        u.addProperty("password", str(r.body, "password"));
        codes.remove(phone);
        r.msg = "重置成功";
        return null;
    }

    private JsonObject userOut(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", str(u, "userId"));
        for (String k : new String[]{"userType", "userName", "headImg", "chatId", "chatPwd", "companyName", "consultChatId", "level"}) {
            o.add(k, u.get(k));
        }
        return o;
    }

    private JsonObject userInfoOut(JsonObject u) {
        JsonObject o = new JsonObject();
        o.add("alias", u.get("userName"));
        o.addProperty("mobile", empty(str(u, "mobile")) ? str(u, "phone") : str(u, "mobile"));
        for (String k : new String[]{"headImg", "signature", "sex", "birthday", "proCode", "cityCode", "wxin", "qq", "email"}) {
            o.add(k, u.get(k));
        }
        return o;
    }

    private JsonElement saveUserInfo(Req r) {
        String sex = str(r.body, "sex");
        if (!empty(sex) && !sex.matches("M|F")) throw new Refuse("性别错误");
        if (r.body.has("alias") && empty(str(r.body, "alias"))) throw new Refuse("昵称不能为空");
        String birthday = str(r.body, "birthday");
        if (!empty(birthday) && normDay(birthday) == null) throw new Refuse("生日格式错误");
        for (String k : new String[]{"signature", "sex", "birthday", "proCode", "cityCode", "wxin", "qq", "mobile", "email", "headImg"}) {
            if (r.body.has(k) && !r.body.get(k).isJsonNull()) r.user.addProperty(k, str(r.body, k));
        }
        if (!empty(str(r.body, "alias"))) r.user.addProperty("userName", str(r.body, "alias"));
        r.msg = "基本信息保存成功";
        return null;
    }

    private JsonElement aliasByChatId(Req r) {
        String chatId = str(r.body, "chatId");
        for (JsonObject u : rows("users")) {
            if (chatId != null && chatId.equals(str(u, "chatId"))) {
                JsonObject o = obj("chatId", chatId);
                o.add("alias", u.get("userName"));
                o.add("headImg", u.get("headImg"));
                return o;
            }
        }
        throw new Refuse("用户不存在");
    }

    /** Customers of the user: the users whose parent is the user, of type C (clients) or DI (introducers). */
    private JsonElement customers(Req r) {
        String type = str(r.body, "cusType"), key = str(r.body, "searchKey");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : sorted(rows("users"), "createTime", true)) {
            String ut = str(u, "userType");
            if (longOf(u, "parentId", 0) != r.uid() || !(ut.equals("C") || ut.equals("DI"))) continue;
            if (!empty(type) && !type.equals(ut)) continue;
            String remark = remarkOf(r.uid(), longOf(u, "userId", 0));
            if (!empty(key) && !contains(key, str(u, "userName"), remark, str(u, "phone"))) continue;
            JsonObject c = new JsonObject();
            c.addProperty("customerId", str(u, "userId"));
            c.add("name", u.get("userName"));
            c.addProperty("remarkName", remark);
            c.addProperty("mobile", str(u, "phone"));
            c.addProperty("cusType", ut);
            c.add("headImgUrl", u.get("headImg"));
            for (String k : new String[]{"email", "proCode", "cityCode", "chatId"}) c.add(k, u.get(k));
            out.add(c);
        }
        return page(out, r.body);
    }

    private String remarkOf(long owner, long customer) {
        for (JsonObject m : rows("remarks")) {
            if (longOf(m, "userId", 0) == owner && longOf(m, "customerId", 0) == customer) return str(m, "remarkName");
        }
        return null;
    }

    private JsonElement saveRemark(Req r) {
        long cid = longOf(r.body, "relationId", 0);
        JsonObject c = user(cid);
        if (c == null || longOf(c, "parentId", 0) != r.uid()) throw new Refuse("客户不存在");
        String name = str(r.body, "remarkName");
        for (Iterator<JsonElement> it = liveTable("remarks").iterator(); it.hasNext(); ) {
            JsonObject m = it.next().getAsJsonObject();
            if (longOf(m, "userId", 0) == r.uid() && longOf(m, "customerId", 0) == cid) it.remove();
        }
        if (!empty(name)) {
            JsonObject m = obj("userId", r.uid());
            m.addProperty("customerId", cid);
            m.addProperty("remarkName", name.trim());
            liveTable("remarks").add(m);
        }
        r.msg = "备注已保存";
        return null;
    }

    // ------------------------------------------------------------------ routes, tickets, flash sales

    private JsonElement routeList(Req r) {
        JsonObject b = r.body;
        String kw = str(b, "keyword"), dest = str(b, "destnAddr"), port = str(b, "deptPortCode");
        String tripDate = normDay(str(b, "tripDate"));
        long idx = longOf(b, "idxSetId", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rt : rows("routes")) {
            if (!empty(kw) && !contains(kw, str(rt, "routeName"), str(rt, "destnAddr"), str(rt, "routeCode"), str(rt, "deptPortName"))) continue;
            if (!empty(dest) && !contains(dest, str(rt, "destnAddr"), str(rt, "routeName"), cities(rt))) continue;
            if (idx != 0 && !rt.getAsJsonArray("idxSetIds").contains(new JsonPrimitive(idx))) continue;
            if (b.has("regionCode") && longOf(b, "regionCode", 0) != longOf(rt, "regionCode", 0)) continue;
            if (b.has("tripModel") && longOf(b, "tripModel", 0) != longOf(rt, "tripModel", 0)) continue;
            if (!empty(port) && !port.equals(str(rt, "deptPortCode"))) continue;
            if (b.has("tripDaysStart") && longOf(rt, "days", 0) < longOf(b, "tripDaysStart", 0)) continue;
            if (b.has("tripDaysEnd") && longOf(rt, "days", 0) > longOf(b, "tripDaysEnd", 0)) continue;
            if (b.has("startPrice") && doubleOf(rt, "adultPrice", 0) < doubleOf(b, "startPrice", 0)) continue;
            if (b.has("endPrice") && doubleOf(rt, "adultPrice", 0) > doubleOf(b, "endPrice", 0)) continue;
            if (tripDate != null) {
                JsonObject day = routeDay(longOf(rt, "routeId", 0), tripDate, 0);
                if (day == null || longOf(day, "stockNum", 0) <= 0) continue;
            }
            out.add(rt);
        }
        String[][] sorts = {{"saleOrder", "saleNum"}, {"priceOrder", "adultPrice"}, {"attentionOrder", "attentionNum"}};
        for (String[] s : sorts) {
            long dir = longOf(b, s[0], 0);
            if (dir == 1 || dir == 2) out = sortedNum(out, s[1], dir == 2);
        }
        List<JsonObject> res = new ArrayList<>();
        for (JsonObject rt : out) res.add(routeOut(rt));
        return page(res, b);
    }

    private static String cities(JsonObject rt) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : rt.getAsJsonArray("schedules")) sb.append(str(e.getAsJsonObject(), "cityName")).append(' ');
        return sb.toString();
    }

    private JsonObject routeOut(JsonObject rt) {
        JsonObject o = copy(rt, "calendar", "idxSetIds");
        o.add("price", rt.get("adultPrice"));
        o.add("mastertId", rt.get("routeId"));
        List<String> days = new ArrayList<>();
        for (JsonObject d : rows("routeDates")) {
            if (longOf(d, "routeId", 0) == longOf(rt, "routeId", 0) && longOf(d, "stockNum", 0) > 0) days.add(str(d, "dayDate"));
        }
        o.add("outMonths", months(days));
        return o;
    }

    /** The distinct months ("5", "6", ...) of upcoming days, in date order. */
    private static JsonArray months(List<String> days) {
        TreeSet<String> ym = new TreeSet<>();
        String today = day(0);
        for (String d : days) if (d.compareTo(today) >= 0) ym.add(d.substring(0, 7));
        JsonArray a = new JsonArray();
        for (String m : ym) a.add(obj("month", String.valueOf(Integer.parseInt(m.substring(5)))));
        return a;
    }

    /** A route's departure on the day: its own or, with a flash sale id, the flash sale's. */
    private JsonObject routeDay(long routeId, String day, long seckillId) {
        if (seckillId != 0) {
            JsonObject s = find("seckills", "seckillId", seckillId);
            if (s == null || longOf(s, "routeId", 0) != routeId) return null;
            for (JsonElement e : s.getAsJsonArray("dates")) if (day.equals(str(e.getAsJsonObject(), "dayDate"))) return e.getAsJsonObject();
            return null;
        }
        for (JsonObject d : rows("routeDates")) {
            if (longOf(d, "routeId", 0) == routeId && day.equals(str(d, "dayDate"))) return d;
        }
        return null;
    }

    private static long seckillIdOf(JsonObject b) {
        return longOf(b, "seckillId", longOf(b, "promotionId", 0));
    }

    /** Route dates: the days from startDate to endDate, or num calendar days from startDate (0 stock where none). */
    private JsonElement routeDates(Req r) {
        long rid = longOf(r.body, "routeId", longOf(r.body, "id", 0));
        JsonObject rt = need(find("routes", "routeId", rid), "线路不存在");
        long sk = seckillIdOf(r.body);
        JsonObject seckill = null;
        if (sk != 0) {
            seckill = find("seckills", "seckillId", sk);
            if (seckill == null || longOf(seckill, "routeId", 0) != rid) throw new Refuse("秒杀活动不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        if (seckill != null) {
            for (JsonElement e : seckill.getAsJsonArray("dates")) rows.add(e.getAsJsonObject());
        } else {
            for (JsonObject d : rows("routeDates")) if (longOf(d, "routeId", 0) == rid) rows.add(d);
        }
        JsonArray a = new JsonArray();
        for (JsonObject d : daysOf(rows, r.body)) a.add(routeDateOut(rt, seckill, d));
        return a;
    }

    private JsonObject routeDateOut(JsonObject rt, JsonObject seckill, JsonObject d) {
        JsonObject o = new JsonObject();
        o.add("dayDate", d.get("dayDate"));
        o.addProperty("stockNum", longOf(d, "stockNum", 0));
        o.addProperty("orderMax", seckill != null ? longOf(seckill, "orderMax", 0) : longOf(d, "orderMax", 0));
        o.addProperty("dateProp", str(d, "dateProp") == null ? "0" : str(d, "dateProp"));
        o.addProperty("dateId", longOf(d, "dateId", 0));
        o.add("adultPrice", seckill != null ? seckill.get("price") : rt.get("adultPrice"));
        o.add("childrenPrice", seckill != null ? seckill.get("price") : rt.get("childrenPrice"));
        o.add("bedPrice", rt.get("bedPrice"));
        o.add("agencyFee", rt.get("agencyFee"));
        o.add("childrenAgencyFee", rt.get("childrenAgencyFee"));
        return o;
    }

    /** Picks the rows of the asked days: a range (startDate..endDate), or num consecutive days from startDate. */
    private static List<JsonObject> daysOf(List<JsonObject> rows, JsonObject b) {
        String start = normDay(str(b, "startDate"));
        if (start == null) start = day(0);
        String end = normDay(str(b, "endDate"));
        int num = (int) longOf(b, "num", 0);
        List<JsonObject> out = new ArrayList<>();
        if (num > 0) {
            Calendar c = Calendar.getInstance();
            c.setTime(parseDay(start));
            for (int i = 0; i < num; i++, c.add(Calendar.DATE, 1)) {
                String dd = fmt("yyyy-MM-dd", c.getTime());
                JsonObject found = null;
                for (JsonObject d : rows) if (dd.equals(str(d, "dayDate"))) found = d;
                out.add(found != null ? found : obj("dayDate", dd));
            }
            return out;
        }
        for (JsonObject d : sorted(rows, "dayDate", false)) {
            String dd = str(d, "dayDate");
            if (dd.compareTo(start) >= 0 && (end == null || dd.compareTo(end) <= 0)) out.add(d);
        }
        return out;
    }

    private JsonObject seckillOut(JsonObject s) {
        JsonObject rt = find("routes", "routeId", longOf(s, "routeId", 0));
        JsonObject o = copy(rt, "calendar", "idxSetIds", "schedules");
        for (Map.Entry<String, JsonElement> e : s.entrySet()) if (!e.getKey().equals("dates")) o.add(e.getKey(), e.getValue());
        List<String> days = new ArrayList<>();
        for (JsonElement e : s.getAsJsonArray("dates")) days.add(str(e.getAsJsonObject(), "dayDate"));
        o.add("outMonths", months(days));
        return o;
    }

    private JsonElement seckillDescribe(Req r) {
        JsonObject s = find("seckills", "seckillId", longOf(r.body, "seckillId", 0));
        if (s == null || (r.body.has("routeId") && longOf(r.body, "routeId", 0) != longOf(s, "routeId", 0))) throw new Refuse("秒杀活动不存在");
        return seckillOut(s);
    }

    private JsonElement ticketList(Req r) {
        String kw = str(r.body, "keyword");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : rows("tickets")) {
            if (empty(kw) || contains(kw, str(t, "ticketName"), str(t, "addr"))) out.add(copy(t, "calendar"));
        }
        return page(out, r.body);
    }

    private JsonElement ticketDates(Req r) {
        long tid = longOf(r.body, "ticketId", longOf(r.body, "id", 0));
        JsonObject t = need(find("tickets", "ticketId", tid), "门票不存在");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : rows("ticketDates")) if (longOf(d, "ticketId", 0) == tid) rows.add(d);
        JsonArray a = new JsonArray();
        for (JsonObject d : daysOf(rows, r.body)) {
            JsonObject o = new JsonObject();
            o.add("dayDate", d.get("dayDate"));
            o.addProperty("dateProp", str(d, "dateProp") == null ? "0" : str(d, "dateProp"));
            JsonArray items = new JsonArray();
            long stock = 0;
            for (JsonElement e : t.getAsJsonArray("types")) {
                JsonObject ty = e.getAsJsonObject();
                long n = typeStock(d, str(ty, "typeName"));
                stock += n;
                JsonObject it = copy(ty, "stock");
                it.addProperty("stockNum", n);
                it.addProperty("num", 0);
                items.add(it);
            }
            o.addProperty("stockNum", stock);
            o.addProperty("orderMax", 0);
            o.add("orderItems", items);
            a.add(o);
        }
        return a;
    }

    private static long typeStock(JsonObject ticketDay, String typeName) {
        if (!ticketDay.has("types")) return 0;
        for (JsonElement e : ticketDay.getAsJsonArray("types")) {
            if (typeName.equals(str(e.getAsJsonObject(), "typeName"))) return longOf(e.getAsJsonObject(), "stockNum", 0);
        }
        return 0;
    }

    private JsonElement classicDetail(Req r) {
        JsonObject c = need(find("classics", "classicId", longOf(r.body, "classicId", 0)), "推荐不存在");
        return copy(c, "routeIds");
    }

    private JsonElement classicRoutes(Req r) {
        JsonObject c = need(find("classics", "classicId", longOf(r.body, "classicId", 0)), "推荐不存在");
        c.addProperty("readNum", longOf(c, "readNum", 0) + 1);
        String dest = str(r.body, "destnAddr");
        JsonArray a = new JsonArray();
        for (JsonElement id : c.getAsJsonArray("routeIds")) {
            JsonObject rt = find("routes", "routeId", id.getAsLong());
            if (rt != null && (empty(dest) || contains(dest, str(rt, "destnAddr"), str(rt, "routeName")))) a.add(routeOut(rt));
        }
        return a;
    }

    // ------------------------------------------------------------------ talents and notes

    private JsonObject noteOut(JsonObject n) {
        JsonObject o = copy(n);
        JsonObject u = user(longOf(n, "talentId", 0));
        if (u != null) {
            o.add("talentAlias", u.get("userName"));
            o.add("headImgUrl", u.get("headImg"));
        }
        o.add("id", n.get("noteId"));
        o.add("mainImg", n.get("mainImgUrl"));
        o.add("mastertId", n.get("noteId"));
        return o;
    }

    private JsonElement notesList(Req r) {
        long talent = longOf(r.body, "talentId", 0), route = longOf(r.body, "routeId", 0), ticket = longOf(r.body, "ticketId", 0);
        String key = str(r.body, "searchKey");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : sorted(sortedNum(rows("notes"), "noteId", true), "publishDate", true)) {
            if (talent > 0 && longOf(n, "talentId", 0) != talent) continue;
            if (route > 0 && longOf(n, "routeId", 0) != route) continue;
            if (ticket > 0 && longOf(n, "ticketId", 0) != ticket) continue;
            JsonObject o = noteOut(n);
            if (!empty(key) && !contains(key, str(o, "title"), str(o, "cityName"), str(o, "talentAlias"), String.valueOf(n.get("contents")))) continue;
            out.add(o);
        }
        return page(out, r.body);
    }

    private JsonObject talentOut(JsonObject u) {
        JsonObject t = u.has("talent") ? u.getAsJsonObject("talent") : new JsonObject();
        JsonObject o = new JsonObject();
        o.add("talentId", u.get("userId"));
        o.add("talentAlias", u.get("userName"));
        o.add("headImg", u.get("headImg"));
        o.add("signature", u.get("signature"));
        o.addProperty("introduction", str(t, "introduction"));
        o.addProperty("isExpert", "1".equals(str(t, "isExpert")) ? "1" : "0");
        o.addProperty("fansNum", longOf(t, "fansNum", 0));
        long reads = 0;
        for (JsonObject n : rows("notes")) if (longOf(n, "talentId", 0) == longOf(u, "userId", 0)) reads += longOf(n, "readNum", 0);
        o.addProperty("readNum", reads);
        return o;
    }

    /** Recommended talents (all of them), or the experts page by page. */
    private JsonElement talents(boolean recommended, JsonObject b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : rows("users")) {
            JsonObject t = u.getAsJsonObject("talent");
            if (t == null) continue;
            if (recommended ? t.has("recommend") && t.get("recommend").getAsBoolean() : "1".equals(str(t, "isExpert"))) out.add(talentOut(u));
        }
        if (recommended) {
            JsonArray a = new JsonArray();
            for (JsonObject o : out) a.add(o);
            return a;
        }
        return page(out, b);
    }

    private JsonElement talentInfo(Req r) {
        return talentOut(need(user(longOf(r.body, "talentId", 0)), "达人不存在"));
    }

    private JsonElement noteDetail(Req r) {
        JsonObject n = need(find("notes", "noteId", longOf(r.body, "noteId", 0)), "笔记不存在");
        n.addProperty("readNum", longOf(n, "readNum", 0) + 1);
        return noteOut(n);
    }

    private JsonElement saveNote(Req r) {
        String title = str(r.body, "title");
        if (empty(title)) throw new Refuse("请填写笔记标题");
        long id = longOf(r.body, "id", 0);
        if (id <= 0) id = longOf(r.body, "noteId", 0);
        JsonObject n;
        if (id > 0) {
            n = need(find("notes", "noteId", id), "笔记不存在");
            if (longOf(n, "talentId", 0) != r.uid()) throw new Refuse("只能编辑自己的笔记");
        } else {
            n = obj("noteId", nextId("notes", "noteId"));
            n.addProperty("talentId", r.uid());
            n.addProperty("publishDate", day(0));
            n.addProperty("readNum", 0);
            n.addProperty("favorNum", 0);
            liveTable("notes").add(n);
        }
        n.addProperty("title", title.trim());
        n.addProperty("cityName", str(r.body, "cityName"));
        n.addProperty("mainImgUrl", str(r.body, "mainImg"));
        JsonArray contents = new JsonArray();
        if (r.body.has("contents") && r.body.get("contents").isJsonArray()) {
            for (JsonElement e : r.body.getAsJsonArray("contents")) {
                JsonObject p = e.getAsJsonObject();
                if (empty(str(p, "content")) && empty(str(p, "imgUrl"))) continue;
                JsonObject q = obj("paragraph", contents.size());
                q.addProperty("content", str(p, "content"));
                q.addProperty("imgUrl", str(p, "imgUrl"));
                contents.add(q);
            }
        }
        n.add("contents", contents);
        r.msg = "发布成功";
        return noteOut(n);
    }

    private JsonElement deleteNote(Req r) {
        JsonObject n = need(find("notes", "noteId", longOf(r.body, "noteId", longOf(r.body, "id", 0))), "笔记不存在");
        if (longOf(n, "talentId", 0) != r.uid()) throw new Refuse("只能删除自己的笔记");
        liveTable("notes").remove(n);
        for (Iterator<JsonElement> it = liveTable("favorites").iterator(); it.hasNext(); ) {
            JsonObject f = it.next().getAsJsonObject();
            if (longOf(f, "productType", 0) == 4 && longOf(f, "productId", 0) == longOf(n, "noteId", 0)) it.remove();
        }
        r.msg = "文章已经删除";
        return null;
    }

    private JsonElement upvote(Req r) {
        JsonObject n = need(find("notes", "noteId", longOf(r.body, "noteId", 0)), "笔记不存在");
        for (JsonObject v : rows("noteFavors")) {
            if (longOf(v, "userId", 0) == r.uid() && longOf(v, "noteId", 0) == longOf(n, "noteId", 0)) throw new Refuse("您已经赞过这篇笔记了");
        }
        JsonObject v = obj("userId", r.uid());
        v.add("noteId", n.get("noteId"));
        liveTable("noteFavors").add(v);
        n.addProperty("favorNum", longOf(n, "favorNum", 0) + 1);
        r.msg = "点赞成功";
        return null;
    }

    // ------------------------------------------------------------------ messages, feedback, favourites

    private JsonElement messageView(Req r) {
        long id = longOf(r.body, "msgId", 0);
        for (JsonObject m : mine("messages", r)) {
            if (longOf(m, "msgId", 0) == id) {
                m.addProperty("readFlag", 1);
                return copy(m, "userId");
            }
        }
        throw new Refuse("消息不存在");
    }

    /** Unread counts: messages (the user's unread messages), consult and chat (kept by the chat service: 0 here). */
    private JsonElement unreadNum(Req r) {
        long n = 0;
        for (JsonObject m : mine("messages", r)) if (longOf(m, "readFlag", 0) == 0) n++;
        JsonObject o = obj("messageNum", n);
        o.addProperty("consultNum", 0);
        o.addProperty("chatNum", 0);
        return o;
    }

    private JsonElement feedback(Req r) {
        String content = str(r.body, "content");
        if (empty(content)) throw new Refuse("反馈内容不能为空");
        JsonObject f = obj("userId", r.uid());
        f.addProperty("content", content.trim());
        f.addProperty("time", now());
        liveTable("feedbacks").add(f);
        r.msg = "提交成功，感谢您的反馈";
        return null;
    }

    private JsonObject product(long type, long id) {
        if (type == 1 || type == 2) return find("routes", "routeId", id);
        if (type == 3) return find("tickets", "ticketId", id);
        if (type == 4) return find("notes", "noteId", id);
        return null;
    }

    private JsonElement saveFavorite(Req r) {
        long type = longOf(r.body, "productType", 0), id = longOf(r.body, "productId", 0);
        if (product(type, id) == null) throw new Refuse("收藏的产品不存在");
        r.msg = "收藏成功";
        for (JsonObject f : mine("favorites", r)) {
            if (longOf(f, "productType", 0) == type && longOf(f, "productId", 0) == id) return null;
        }
        JsonObject f = obj("favoriteId", nextId("favorites", "favoriteId"));
        f.addProperty("userId", r.uid());
        f.addProperty("productType", type);
        f.addProperty("productId", id);
        f.addProperty("time", now());
        liveTable("favorites").add(f);
        return null;
    }

    /** The user's favourites of one kind (productType 1 route, 2 recommended route, 3 ticket, 4 note), newest first. */
    private JsonElement favorites(Req r) {
        long type = longOf(r.body, "productType", 1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : sorted(mine("favorites", r), "time", true)) {
            if (longOf(f, "productType", 0) != type) continue;
            JsonObject p = product(type, longOf(f, "productId", 0));
            if (p == null) continue;
            JsonObject o;
            if (type == 3) {
                o = new JsonObject();
                o.add("imgMainUrl", p.get("imgMainUrl"));
                o.add("name", p.get("ticketName"));
                o.add("price", p.get("price"));
            } else {
                o = type == 4 ? noteOut(p) : routeOut(p);
            }
            o.add("favoriteId", f.get("favoriteId"));
            o.add("mastertId", f.get("productId"));
            out.add(o);
        }
        return page(out, r.body);
    }

    // ------------------------------------------------------------------ orders

    /** True when the order's user is the given user or one of the users that user brought in (at any depth). */
    private boolean visible(JsonObject order, long uid) {
        for (JsonObject u = user(longOf(order, "userId", 0)); u != null; u = user(longOf(u, "parentId", 0))) {
            if (longOf(u, "userId", 0) == uid) return true;
        }
        return false;
    }

    private JsonObject visibleOrder(Req r, long id) {
        JsonObject o = find("orders", "orderId", id);
        if (o == null || !visible(o, r.uid())) throw new Refuse("订单不存在");
        return o;
    }

    private JsonObject ownOrder(Req r) {
        JsonObject o = visibleOrder(r, longOf(r.body, "orderId", 0));
        if (longOf(o, "userId", 0) != r.uid()) throw new Refuse("只能操作自己的订单");
        return o;
    }

    private JsonElement orderList(Req r) {
        JsonObject b = r.body;
        String key = str(b, "searchKey");
        long customer = longOf(b, "customerId", 0), comp = longOf(b, "compStatus", 0), dateType = longOf(b, "orderDateType", 0);
        String from = normDay(str(b, "startDate")), to = normDay(str(b, "endDate"));
        String today = day(0);
        String[] range = {null, day(7), day(30), day(90)};
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : sorted(rows("orders"), "orderTime", true)) {
            if (!visible(o, r.uid())) continue;
            if ("1".equals(str(b, "myOrder")) && longOf(o, "userId", 0) != r.uid()) continue;
            if (customer != 0 && longOf(o, "userId", 0) != customer) continue;
            if (comp > 0 && longOf(o, "status", 0) != comp) continue;
            if (b.has("regionCode") && longOf(b, "regionCode", 0) != longOf(o, "regionCode", 0)) continue;
            if (b.has("tripModel") && longOf(b, "tripModel", 0) != longOf(o, "tripModel", 0)) continue;
            String outDate = str(o, "outDate");
            if (dateType >= 1 && dateType <= 3 && (outDate.compareTo(today) < 0 || outDate.compareTo(range[(int) dateType]) > 0)) continue;
            if (dateType == 4 && outDate.compareTo(range[3]) <= 0) continue;
            if (from != null && outDate.compareTo(from) < 0) continue;
            if (to != null && outDate.compareTo(to) > 0) continue;
            if (!empty(key) && !contains(key, str(o, "orderNo"), str(o, "productName"), str(o, "contacter"), str(o, "contactPhone"))) continue;
            out.add(copy(o, "stockTaken"));
        }
        return page(out, b);
    }

    private JsonElement saveOrder(Req r) {
        JsonObject o = makeOrder(r.body, r.user, true);
        o.addProperty("orderId", nextId("orders", "orderId"));
        o.addProperty("orderTime", now());
        o.addProperty("orderNo", "JY" + now().substring(0, 10).replace("-", "") + longOf(o, "orderId", 0));
        liveTable("orders").add(o);
        r.msg = "订单已提交";
        return copy(o, "stockTaken");
    }

    /**
     * Builds a priced order from the request (or a data row): the product's details, the day's prices, the
     * totals and the state. With take, the day must be bookable and its stock is taken.
     */
    private JsonObject makeOrder(JsonObject in, JsonObject user, boolean take) {
        if (user == null) throw new Refuse("用户不存在");
        String dayDate = normDay(str(in, "dayDate"));
        if (dayDate == null) throw new Refuse("请选择一个班期");
        if (take && dayDate.compareTo(day(0)) < 0) throw new Refuse("日期已过");
        boolean ticket = "2".equals(str(in, "productTpe")) || "TICKETS".equals(str(in, "orderType")) || longOf(in, "ticketId", 0) > 0;
        long pid = longOf(in, "productId", 0);
        JsonObject o = new JsonObject();
        o.addProperty("userId", longOf(user, "userId", 0));
        o.add("userType", user.get("userType"));
        o.addProperty("dayDate", dayDate);
        o.addProperty("outDate", dayDate);
        double amt = 0, agent = 0;
        if (ticket) {
            JsonObject t = need(find("tickets", "ticketId", longOf(in, "ticketId", pid)), "门票不存在");
            JsonObject day = null;
            for (JsonObject d : rows("ticketDates")) {
                if (longOf(d, "ticketId", 0) == longOf(t, "ticketId", 0) && dayDate.equals(str(d, "dayDate"))) day = d;
            }
            if (take && day == null) throw new Refuse("该日期不可预订");
            JsonArray items = new JsonArray();
            long count = 0;
            for (JsonElement e : firstArray(in, "types", "orderItems", "orderDetail")) {
                JsonObject want = e.getAsJsonObject();
                long num = longOf(want, "num", 0);
                if (num <= 0) continue;
                JsonObject ty = null;
                for (JsonElement te : t.getAsJsonArray("types")) {
                    if (str(te.getAsJsonObject(), "typeName").equals(str(want, "typeName"))) ty = te.getAsJsonObject();
                }
                if (ty == null) throw new Refuse("票种不存在：" + str(want, "typeName"));
                if (take && typeStock(day, str(ty, "typeName")) < num) throw new Refuse(str(ty, "typeName") + "余票不足");
                JsonObject it = copy(ty, "stock");
                it.addProperty("num", num);
                items.add(it);
                amt += num * doubleOf(ty, "price", 0);
                agent += num * doubleOf(ty, "agencyFee", 0);
                count += num;
            }
            if (count == 0) throw new Refuse("票数不能为0");
            if (take) {
                for (JsonElement e : items) takeTicket(day, str(e.getAsJsonObject(), "typeName"), -longOf(e.getAsJsonObject(), "num", 0));
            }
            o.addProperty("productTpe", "2");
            o.addProperty("orderType", "TICKETS");
            o.add("productId", t.get("ticketId"));
            o.add("ticketId", t.get("ticketId"));
            o.add("productName", t.get("ticketName"));
            o.add("imgUrl", t.get("imgMainUrl"));
            o.addProperty("tripModelName", "门票");
            o.addProperty("regionCode", 1);
            o.addProperty("regionCodeName", "国内");
            o.add("types", items);
            o.add("orderDetail", items);
            o.addProperty("adultNum", count);
            o.addProperty("childrenNum", 0);
            for (String k : new String[]{"supplierShortName", "supplierUserName", "supplierMobile"}) o.add(k, t.get(k));
        } else {
            JsonObject rt = need(find("routes", "routeId", longOf(in, "routeId", pid)), "线路不存在");
            long rid = longOf(rt, "routeId", 0), sk = longOf(in, "seckillId", 0);
            JsonObject seckill = sk == 0 ? null : need(find("seckills", "seckillId", sk), "秒杀活动不存在");
            JsonObject day = routeDay(rid, dayDate, sk);
            long adult = longOf(in, "adultNum", 0), children = longOf(in, "childrenNum", 0);
            long room = longOf(in, "roomNum", longOf(in, "extrabedNum", 0));
            if (adult < 0 || children < 0 || room < 0) throw new Refuse("人数错误");
            if (adult + children == 0) throw new Refuse("人数不能为0");
            if (take) {
                if (day == null) throw new Refuse("该日期没有班期");
                if (longOf(day, "stockNum", 0) < adult + children) throw new Refuse("出行人数超过当天剩余票量");
                long max = seckill != null ? longOf(seckill, "orderMax", 0) : longOf(day, "orderMax", 0);
                if (max > 0 && adult + children > max) throw new Refuse("出行人数超过订购限额，至多可订" + max + "人");
                if (seckill != null && !"3".equals(str(seckill, "status"))
                        && !("2".equals(str(seckill, "status")) && str(seckill, "startTime").compareTo(now()) <= 0)) {
                    throw new Refuse("秒杀活动未开始或已结束");
                }
                day.addProperty("stockNum", longOf(day, "stockNum", 0) - adult - children);
            }
            double ap = seckill != null ? doubleOf(seckill, "price", 0) : doubleOf(rt, "adultPrice", 0);
            double cp = seckill != null ? doubleOf(seckill, "price", 0) : doubleOf(rt, "childrenPrice", 0);
            double bp = doubleOf(rt, "bedPrice", 0);
            amt = adult * ap + children * cp + room * bp;
            agent = adult * doubleOf(rt, "agencyFee", 0) + children * doubleOf(rt, "childrenAgencyFee", 0);
            o.addProperty("productTpe", "1");
            o.addProperty("orderType", "ROUTE");
            o.addProperty("productId", rid);
            o.addProperty("routeId", rid);
            if (sk != 0) o.addProperty("seckillId", String.valueOf(sk));
            o.addProperty("dateId", day == null ? 0 : longOf(day, "dateId", 0));
            o.addProperty("adultNum", adult);
            o.addProperty("childrenNum", children);
            o.addProperty("roomNum", room);
            o.addProperty("adultPrice", ap);
            o.addProperty("childrenPrice", cp);
            o.addProperty("bedPrice", bp);
            o.add("productName", rt.get("routeName"));
            o.add("imgUrl", rt.get("imgUrl"));
            for (String k : new String[]{"tripModel", "tripModelName", "regionCode", "supplierShortName", "supplierUserName",
                    "supplierMobile", "changeRule", "orderNotice"}) {
                o.add(k, rt.get(k));
            }
            o.addProperty("regionCodeName", longOf(rt, "regionCode", 1) == 1 ? "国内" : "出境");
            if (in.has("passengerList") && in.get("passengerList").isJsonArray()) o.add("passengerList", in.get("passengerList"));
            o.addProperty("comsumerId", str(in, "comsumerId"));
        }
        o.addProperty("amt", round(amt));
        o.addProperty("totalPrice", round(amt));
        o.addProperty("price", round(amt));
        o.addProperty("agentAmt", round(agent));
        String contacter = str(in, "contacter"), phone = str(in, "contactPhone");
        o.addProperty("contacter", empty(contacter) ? str(user, "userName") : contacter);
        o.addProperty("contactPhone", empty(phone) ? str(user, "phone") : phone);
        o.addProperty("contactEmail", str(in, "contactEmail"));
        o.addProperty("remark", str(in, "remark"));
        JsonObject parent = user(longOf(user, "parentId", 0));
        if (parent != null) {
            o.add("salesManName", parent.get("userName"));
            o.add("salesManPhone", parent.get("phone"));
        }
        String status = take ? "2" : str(in, "status");
        o.addProperty("status", status);
        o.addProperty("orderStateName", STATE_NAMES[Integer.parseInt(status)]);
        o.addProperty("stockTaken", take);
        if (!take) {
            o.addProperty("orderNo", "JY" + str(in, "orderTime").substring(0, 10).replace("-", "") + longOf(in, "orderId", 0));
        }
        return o;
    }

    private static void takeTicket(JsonObject day, String typeName, long delta) {
        for (JsonElement e : day.getAsJsonArray("types")) {
            JsonObject ty = e.getAsJsonObject();
            if (typeName.equals(str(ty, "typeName"))) ty.addProperty("stockNum", longOf(ty, "stockNum", 0) + delta);
        }
    }

    private JsonElement cancelOrder(Req r) {
        JsonObject o = ownOrder(r);
        String s = str(o, "status");
        if (!"1".equals(s) && !"2".equals(s) && !"3".equals(s)) throw new Refuse("订单" + str(o, "orderStateName") + "，不能取消");
        setState(o, "5");
        if (o.get("stockTaken").getAsBoolean()) {
            if ("2".equals(str(o, "productTpe"))) {
                for (JsonObject d : rows("ticketDates")) {
                    if (longOf(d, "ticketId", 0) != longOf(o, "ticketId", 0) || !str(o, "dayDate").equals(str(d, "dayDate"))) continue;
                    for (JsonElement e : o.getAsJsonArray("types")) takeTicket(d, str(e.getAsJsonObject(), "typeName"), longOf(e.getAsJsonObject(), "num", 0));
                }
            } else {
                JsonObject day = routeDay(longOf(o, "routeId", 0), str(o, "dayDate"), longOf(o, "seckillId", 0));
                if (day != null) day.addProperty("stockNum", longOf(day, "stockNum", 0) + longOf(o, "adultNum", 0) + longOf(o, "childrenNum", 0));
            }
            o.addProperty("stockTaken", false);
        }
        r.msg = "订单取消成功";
        return new JsonPrimitive("订单取消成功");
    }

    private static void setState(JsonObject o, String status) {
        o.addProperty("status", status);
        o.addProperty("orderStateName", STATE_NAMES[Integer.parseInt(status)]);
    }

    /** Pays an unpaid order: method 3 (offline, DB users) settles it; 1 (Alipay) and 2 (WeChat) answer the billing SDK's invoke. */
    private JsonElement payOrder(Req r) {
        JsonObject o = ownOrder(r);
        if (!"2".equals(str(o, "status"))) throw new Refuse("订单" + str(o, "orderStateName") + "，不能支付");
        String no = str(r.body, "orderNo");
        if (!empty(no) && !no.equals(str(o, "orderNo"))) throw new Refuse("订单号不符");
        String method = str(r.body, "payMethod");
        JsonObject out = new JsonObject();
        out.add("orderId", o.get("orderId"));
        out.add("orderNo", o.get("orderNo"));
        String fee = String.format("%.2f", doubleOf(o, "amt", 0));
        if ("3".equals(method)) {
            if (!"DB".equals(str(r.user, "userType"))) throw new Refuse("只有分销商可以线下支付");
            setState(o, "3");
            o.addProperty("payMethod", "3");
            out.add("status", o.get("status"));
            r.msg = "线下付款已登记";
        } else if ("1".equals(method)) {
            out.addProperty("invoke", "partner=\"travel\"&out_trade_no=\"" + str(o, "orderNo") + "\"&subject=\"" + str(o, "productName")
                    + "\"&total_fee=\"" + fee + "\"&notify_url=\"http://127.0.0.1:18089/app/service/pay/notify\"&sign=\""
                    + md5(str(o, "orderNo") + fee) + "\"");
        } else if ("2".equals(method)) {
            JsonObject w = new JsonObject();
            w.addProperty("appid", "wx_travel");
            w.addProperty("partnerid", "1900000109");
            w.addProperty("prepayid", "wx" + md5(str(o, "orderNo")).substring(0, 20));
            w.addProperty("noncestr", md5(String.valueOf(random.nextLong())).substring(0, 16));
            w.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            w.addProperty("package", "Sign=WXPay");
            w.addProperty("sign", md5(str(o, "orderNo") + fee).toUpperCase());
            out.add("invoke", w);
        } else {
            throw new Refuse("不支持的支付方式");
        }
        return out;
    }

    // ------------------------------------------------------------------ statistics

    /** The user directly below uid on the order user's chain (the order user itself when directly below), or null for uid's own orders. */
    private JsonObject channel(JsonObject order, long uid) {
        JsonObject below = null;
        for (JsonObject u = user(longOf(order, "userId", 0)); u != null; u = user(longOf(u, "parentId", 0))) {
            if (longOf(u, "userId", 0) == uid) return below;
            below = u;
        }
        return null;
    }

    private JsonElement achievement(Req r) {
        String type = str(r.body, "dateType");
        String now = now();
        String since = "3".equals(type) ? now.substring(0, 4) : "2".equals(type) ? now.substring(0, 7) : now.substring(0, 10);
        long orders = 0, customers = 0, introducers = 0, salesmen = 0;
        double sales = 0, agent = 0;
        for (JsonObject o : rows("orders")) {
            if (!visible(o, r.uid()) || "5".equals(str(o, "status")) || !str(o, "orderTime").startsWith(since)) continue;
            orders++;
            sales += doubleOf(o, "amt", 0);
            agent += doubleOf(o, "agentAmt", 0);
        }
        for (JsonObject u : rows("users")) {
            if (longOf(u, "parentId", 0) != r.uid() || !String.valueOf(str(u, "createTime")).startsWith(since)) continue;
            String ut = str(u, "userType");
            if (ut.equals("C")) customers++;
            if (ut.equals("DI")) introducers++;
            if (ut.equals("DS")) salesmen++;
        }
        JsonObject a = obj("orderNum", orders);
        a.addProperty("salesAmt", round(sales));
        a.addProperty("agentAmt", round(agent));
        a.addProperty("custermerNum", customers);
        a.addProperty("intorductorNum", introducers);
        a.addProperty("salesManNum", salesmen);
        return a;
    }

    /** Commission (agentAmt) of the user's live orders, split into own/clients', salesmen's and introducers' channels. */
    private JsonElement orderIncome(Req r) {
        double my = 0, sal = 0, intro = 0;
        for (JsonObject o : rows("orders")) {
            if (!visible(o, r.uid()) || "5".equals(str(o, "status"))) continue;
            JsonObject ch = channel(o, r.uid());
            String t = ch == null ? "C" : str(ch, "userType");
            if (t.equals("DS") || t.equals("DB")) sal += doubleOf(o, "agentAmt", 0);
            else if (t.equals("DI")) intro += doubleOf(o, "agentAmt", 0);
            else my += doubleOf(o, "agentAmt", 0);
        }
        JsonObject m = obj("myOrders", round(my));
        m.addProperty("salOrders", round(sal));
        m.addProperty("intOrders", round(intro));
        return m;
    }

    // ------------------------------------------------------------------ travellers

    private JsonElement passengers(Req r) {
        String key = str(r.body, "searchKey"), child = str(r.body, "isChildren");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : mine("passengers", r)) {
            if (!empty(child) && !child.equals(str(p, "isChildren"))) continue;
            if (!empty(key) && !contains(key, str(p, "name"), str(p, "phone"), str(p, "identityNo"))) continue;
            out.add(copy(p, "userId"));
        }
        return page(out, r.body);
    }

    private JsonObject ownPassenger(Req r, long id) {
        for (JsonObject p : mine("passengers", r)) if (longOf(p, "id", 0) == id) return p;
        throw new Refuse("出行人不存在");
    }

    private JsonElement savePassenger(Req r, boolean add) {
        String name = str(r.body, "name"), idNo = str(r.body, "identityNo"), phone = str(r.body, "phone");
        if (empty(name)) throw new Refuse("联系人姓名不能为空");
        if (!empty(idNo) && !validIdCard(idNo.trim())) throw new Refuse("身份证号有误");
        if (!empty(phone) && !phone.trim().matches("1\\d{10}")) throw new Refuse("手机号码有误");
        JsonObject p;
        if (add) {
            p = obj("id", nextId("passengers", "id"));
            p.addProperty("userId", r.uid());
            liveTable("passengers").add(p);
        } else {
            p = ownPassenger(r, longOf(r.body, "id", 0));
        }
        p.addProperty("name", name.trim());
        for (String k : new String[]{"identityNo", "identityType", "phone", "sex", "birthday", "isChildren"}) {
            p.addProperty(k, str(r.body, k) == null ? null : str(r.body, k).trim());
        }
        if (empty(str(p, "isChildren"))) p.addProperty("isChildren", "0");
        if (empty(str(p, "identityType"))) p.addProperty("identityType", "1");
        r.msg = "保存成功";
        return copy(p, "userId");
    }

    /** Mainland ID number: 18 characters with the check character, or the old 15 digits. */
    static boolean validIdCard(String id) {
        if (id.matches("\\d{15}")) return true;
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    // ------------------------------------------------------------------ fund

    private double balance(Req r) {
        double b = 0;
        for (JsonObject i : mine("incomes", r)) b += doubleOf(i, "amt", 0);
        for (JsonObject w : mine("withdrawals", r)) if (!"3".equals(str(w, "status"))) b -= doubleOf(w, "amt", 0);
        return round(b);
    }

    private JsonObject account(Req r) {
        for (JsonObject a : mine("fundAccounts", r)) return a;
        return null;
    }

    private JsonElement fundSummary(Req r) {
        double total = 0, today = 0, month = 0;
        String now = now();
        for (JsonObject i : mine("incomes", r)) {
            double a = doubleOf(i, "amt", 0);
            total += a;
            if (str(i, "dateTime").startsWith(now.substring(0, 10))) today += a;
            if (str(i, "dateTime").startsWith(now.substring(0, 7))) month += a;
        }
        JsonObject o = obj("acctBalance", balance(r));
        o.addProperty("curDayAmt", round(today));
        o.addProperty("curMonthAmt", round(month));
        o.addProperty("totalAmt", round(total));
        return o;
    }

    private JsonElement fundAccount(Req r) {
        JsonObject a = account(r);
        JsonObject o = new JsonObject();
        o.addProperty("accountNo", a == null ? "" : str(a, "accountNo"));
        o.addProperty("name", a == null ? "" : str(a, "name"));
        o.addProperty("amt", balance(r));
        return o;
    }

    private JsonElement saveAliAccount(Req r) {
        String no = str(r.body, "accountNo"), name = str(r.body, "name"), phone = str(r.body, "phoneNo");
        if (empty(no) || empty(name) || empty(phone)) throw new Refuse("请填写所有信息");
        checkCode(phone, str(r.body, "validateCode"), true);
        JsonObject a = account(r);
        if (a == null) {
            a = obj("userId", r.uid());
            liveTable("fundAccounts").add(a);
        }
        a.addProperty("accountNo", no.trim());
        a.addProperty("name", name.trim());
        a.addProperty("phoneNo", phone.trim());
        r.msg = "支付宝账户已经保存";
        return null;
    }

    private JsonElement cashApply(Req r) {
        double amt = doubleOf(r.body, "amt", 0);
        if (amt <= 0) throw new Refuse("请填写提现金额");
        if (amt < 100) throw new Refuse("提现金额不能少于100元");
        JsonObject a = account(r);
        if (a == null || empty(str(a, "accountNo"))) throw new Refuse("请先设置支付宝账户");
        if (amt > balance(r)) throw new Refuse("余额不足");
        JsonObject w = obj("userId", r.uid());
        w.addProperty("amt", amt);
        w.add("accountNo", a.get("accountNo"));
        w.addProperty("status", "1");
        w.addProperty("statusName", "处理中");
        w.addProperty("dateTime", now());
        liveTable("withdrawals").add(w);
        r.msg = "提现申请已提交";
        return null;
    }

    // ------------------------------------------------------------------ data set

    /** Replaces "@date:+N" (a day N days from today) and "@time:-2h" / "+30m" / "-3d" (a moment from now) by real dates. */
    private static JsonElement resolveTimes(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(resolveTimes(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveTimes(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("@date:")) return new JsonPrimitive(day(Integer.parseInt(s.substring(6).replace("+", ""))));
            if (s.startsWith("@time:")) {
                long n = Long.parseLong(s.substring(6, s.length() - 1).replace("+", ""));
                char unit = s.charAt(s.length() - 1);
                long ms = n * (unit == 'm' ? 60000L : unit == 'h' ? 3600000L : 86400000L);
                return new JsonPrimitive(fmt("yyyy-MM-dd HH:mm:ss", new Date(System.currentTimeMillis() + ms)));
            }
        }
        return e;
    }

    /** Makes the per-day rows (stock, hot days) of routes and tickets from each one's "calendar" rule. */
    private void buildCalendars() {
        JsonArray rd = new JsonArray(), td = new JsonArray();
        long dateId = 1;
        for (JsonObject rt : rows("routes")) {
            JsonObject c = rt.getAsJsonObject("calendar");
            for (long i = longOf(c, "from", 1); i <= longOf(c, "to", 60); i += Math.max(1, longOf(c, "step", 1))) {
                JsonObject d = obj("dateId", dateId++);
                d.add("routeId", rt.get("routeId"));
                d.addProperty("dayDate", day((int) i));
                d.addProperty("stockNum", c.getAsJsonArray("soldOut").contains(new JsonPrimitive(i)) ? 0 : longOf(c, "stock", 20));
                d.addProperty("orderMax", longOf(c, "orderMax", 0));
                d.addProperty("dateProp", c.getAsJsonArray("hot").contains(new JsonPrimitive(i)) ? "1" : "0");
                rd.add(d);
            }
        }
        for (JsonObject t : rows("tickets")) {
            JsonObject c = t.getAsJsonObject("calendar");
            for (long i = longOf(c, "from", 0); i <= longOf(c, "to", 60); i += Math.max(1, longOf(c, "step", 1))) {
                JsonObject d = obj("ticketId", longOf(t, "ticketId", 0));
                d.addProperty("dayDate", day((int) i));
                d.addProperty("dateProp", c.getAsJsonArray("hot").contains(new JsonPrimitive(i)) ? "1" : "0");
                JsonArray types = new JsonArray();
                for (JsonElement e : t.getAsJsonArray("types")) {
                    JsonObject ty = obj("typeName", str(e.getAsJsonObject(), "typeName"));
                    ty.addProperty("stockNum", c.getAsJsonArray("soldOut").contains(new JsonPrimitive(i)) ? 0 : longOf(e.getAsJsonObject(), "stock", 0));
                    types.add(ty);
                }
                d.add("types", types);
                td.add(d);
            }
        }
        db.add("routeDates", rd);
        db.add("ticketDates", td);
    }

    /** A deep copy of one table (or other top-level entry) of the live data, for inspection. */
    synchronized JsonElement table(String name) {
        return db.has(name) ? deep(db.get(name)) : null;
    }

    private JsonArray liveTable(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> rows(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : liveTable(name)) out.add(e.getAsJsonObject());
        return out;
    }

    private List<JsonObject> mine(String table, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(table)) if (longOf(o, "userId", 0) == r.uid()) out.add(o);
        return out;
    }

    private JsonObject find(String table, String key, long id) {
        for (JsonObject o : rows(table)) if (longOf(o, key, Long.MIN_VALUE) == id) return o;
        return null;
    }

    private long nextId(String table, String key) {
        long max = 0;
        for (JsonObject o : rows(table)) max = Math.max(max, longOf(o, key, 0));
        return max + 1;
    }

    private JsonObject user(long id) {
        return id == 0 ? null : find("users", "userId", id);
    }

    private JsonObject userByPhone(String phone) {
        for (JsonObject u : rows("users")) if (phone.trim().equals(str(u, "phone"))) return u;
        return null;
    }

    // ------------------------------------------------------------------ helpers

    static <T> T need(T value, String message) {
        if (value == null) throw new Refuse(message);
        return value;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long longOf(JsonObject o, String k, long def) {
        String v = str(o, k);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException x) {
            try {
                return (long) Double.parseDouble(v.trim());
            } catch (NumberFormatException y) {
                return def;
            }
        }
    }

    static double doubleOf(JsonObject o, String k, double def) {
        String v = str(o, k);
        try {
            return v == null || v.trim().isEmpty() ? def : Double.parseDouble(v.trim());
        } catch (NumberFormatException x) {
            return def;
        }
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static boolean contains(String key, String... fields) {
        for (String f : fields) if (f != null && f.contains(key.trim())) return true;
        return false;
    }

    static JsonObject obj(String k, Object v) {
        JsonObject o = new JsonObject();
        if (v instanceof Number) o.addProperty(k, (Number) v);
        else o.addProperty(k, v == null ? null : v.toString());
        return o;
    }

    static JsonObject copy(JsonObject o, String... drop) {
        JsonObject c = deep(o).getAsJsonObject();
        for (String k : drop) c.remove(k);
        return c;
    }

    /** A deep copy (JsonElement.deepCopy is not public in every Gson version). */
    static JsonElement deep(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) o.add(m.getKey(), deep(m.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(deep(x));
            return a;
        }
        return e;
    }

    private static List<JsonObject> outAll(List<JsonObject> rows, String... drop) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) out.add(copy(o, drop));
        return out;
    }

    private static JsonArray firstArray(JsonObject o, String... keys) {
        for (String k : keys) if (o.has(k) && o.get(k).isJsonArray()) return o.getAsJsonArray(k);
        return new JsonArray();
    }

    /** The page asked by pageNumber (1-based; 0 counts as 1) and pageSize (10 when absent). */
    static JsonArray page(List<JsonObject> all, JsonObject b) {
        int size = (int) longOf(b, "pageSize", 10), num = (int) Math.max(1, longOf(b, "pageNumber", 1));
        if (size <= 0) size = 10;
        JsonArray a = new JsonArray();
        for (int i = (num - 1) * size; i < all.size() && i < num * size; i++) a.add(all.get(i));
        return a;
    }

    static List<JsonObject> sorted(List<JsonObject> rows, final String key, final boolean desc) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.sort(out, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                String x = String.valueOf(str(a, key)), y = String.valueOf(str(b, key));
                return desc ? y.compareTo(x) : x.compareTo(y);
            }
        });
        return out;
    }

    static List<JsonObject> sortedNum(List<JsonObject> rows, final String key, final boolean desc) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.sort(out, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                int c = Double.compare(doubleOf(a, key, 0), doubleOf(b, key, 0));
                return desc ? -c : c;
            }
        });
        return out;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String fmt(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    static String day(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plusDays);
        return fmt("yyyy-MM-dd", c.getTime());
    }

    static String now() {
        return fmt("yyyy-MM-dd HH:mm:ss", new Date());
    }

    static Date parseDay(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(s);
        } catch (ParseException e) {
            throw new Refuse("日期格式错误");
        }
    }

    /** A day given as yyyy-MM-dd, yyyyMMdd or with a time, as yyyy-MM-dd; null when absent or not a date. */
    static String normDay(String s) {
        if (empty(s)) return null;
        s = s.trim();
        if (s.matches("\\d{8}")) s = s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6);
        if (!s.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) return null;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            return f.format(f.parse(s.split(" ")[0]));
        } catch (ParseException e) {
            return null;
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
