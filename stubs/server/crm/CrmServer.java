/*
 * Stands in for the CRM company's HTTP API server (the host behind Api.urlhead), which cannot run
 * here. Tests start one per JVM with startOnce(), on the port of the system property crm.urlhead.
 * It keeps its state in memory, seeded from seed.json beside it, answers the app's form posts with
 * {"status":"200","msg":"…","data":…}, and serves uploaded files back over HTTP.
 */
package crm;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrmServer {
    private static final int PAGE_SIZE = 10;
    private static final String EXPIRED = "登录已失效，请重新登录";
    private static CrmServer instance;

    private final String urlhead;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private JsonObject db;                                         // the seed plus every change since
    private final Map<String, String> sessions = new HashMap<>();  // sign -> uid
    private final Map<String, String> codes = new HashMap<>();     // phone -> last SMS code
    private final Map<String, Part> files = new HashMap<>();       // files_id -> uploaded file
    private int anonymous;
    /** While true, each request is cut off unanswered, as when the network is down. reset() ends it. */
    public volatile boolean offline;

    private static class Part {
        String type;
        byte[] data;
    }

    private CrmServer(String urlhead) {
        this.urlhead = urlhead;
        reset();
    }

    /** Starts the server on the port of crm.urlhead the first time, and returns it. */
    public static synchronized CrmServer startOnce() throws Exception {
        if (instance == null) {
            String head = System.getProperty("crm.urlhead", "http://127.0.0.1:18080/");
            CrmServer server = new CrmServer(head);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(head).getPort()), 0);
            http.createContext("/", server::handle);
            // Started from a daemon thread, so the dispatcher thread it creates is a daemon too and
            // never keeps the JVM alive.
            Thread starter = new Thread(http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            instance = server;
        }
        return instance;
    }

    /** Reloads the seed: stored changes, sessions, SMS codes and uploads are dropped. */
    public synchronized void reset() {
        try (Reader r = new InputStreamReader(CrmServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        sessions.clear();
        codes.clear();
        files.clear();
        offline = false;
    }

    /** The last SMS code sent to phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** A copy of one stored collection, e.g. "visits", "leaves", "tasks", "customers", "accounts", "goods". */
    public synchronized JsonArray table(String name) {
        return db.getAsJsonArray(name).deepCopy();
    }

    /** Stores one more row in a collection, e.g. enough clients or orders for a second page. */
    public synchronized void add(String name, JsonObject row) {
        db.getAsJsonArray(name).add(row);
    }

    /** Opens a session for an account, as user/login does, and returns its data (sign, uid, hx_username, ...). */
    public synchronized JsonObject signIn(String phone) {
        return login(phone, s(find("accounts", "phone", phone), "password")).getAsJsonObject("data");
    }

    private void handle(HttpExchange ex) throws IOException {
        if (offline) {
            ex.close();
            return;
        }
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = readAll(ex.getRequestBody());
        if (path.startsWith("files/")) {
            Part f;
            synchronized (this) {
                f = files.get(path.substring(6));
            }
            if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, f.type, f.data);
            return;
        }
        Map<String, String> p = new HashMap<>();
        List<Part> parts = new ArrayList<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p, parts);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        try {
            JsonObject out;
            synchronized (this) {
                out = answer(path, p, parts);
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String path, Map<String, String> p, List<Part> parts) {
        switch (path) {
            case "user/cryptonym": return cryptonym();
            case "user/login": return login(p.get("phone"), p.get("password"));
            case "user/version": return ok(db.get("version"));
        }
        String uid = sessions.get(p.get("sign"));
        if (uid == null || !uid.equals(p.get("uid"))) return reply("507", EXPIRED);
        switch (path) {
            case "code/send": return sendCode(p);
            case "user/reset": return resetPassword(p);
        }
        JsonObject me = find("accounts", "uid", uid);
        if (me == null) return reply("507", EXPIRED); // an anonymous identity
        switch (path) {
            case "phone/user": return orgTree();
            case "phone/add": return addColleague(p, me);
            case "center/item": return ok(user(me));
            case "center/set": return setCenter(p, me);
            case "upload": return upload(parts);
            case "visit/add": return addVisit(p, uid);
            case "visit/list": return visits(p, uid);
            case "leave/add": return addLeave(p, uid);
            case "leave/list": return leaves(p, uid);
            case "leave/item": return leaveItem(p, uid);
            case "leave/check": return checkLeave(p, uid);
            case "usertask/add": return addTask(p, uid);
            case "usertask/list": return tasks(p, uid);
            case "usertask/finish": return finishTask(p, uid);
            case "message/list": return messages(p);
            case "customer/address": return areas();
            case "customer/list": return customers(p);
            case "customer/item": return customer(p);
            case "customer/add": return addCustomer(p, uid);
            case "agent/agent": return ok(list(rows("agents")));
            case "agent/goods": return goods(p);
            case "agent/goodsupdate": return updateGoods(p);
            case "customer/orderlist": return orders(p);
            case "customer/orderitem": return order(p);
            default: return reply("404", "接口不存在");
        }
    }

    // ---- user, org tree, profile ----

    private JsonObject cryptonym() {
        JsonObject d = db.getAsJsonObject("area").deepCopy();
        String sign = UUID.randomUUID().toString().replace("-", "");
        String uid = "N" + (++anonymous);
        sessions.put(sign, uid);
        d.addProperty("sign", sign);
        d.addProperty("uid", uid);
        return ok(d);
    }

    private JsonObject login(String phone, String password) {
        JsonObject a = find("accounts", "phone", phone);
        if (a == null) return reply("400", "该手机号未注册");
        if (!s(a, "password").equals(password)) return reply("400", "密码错误");
        JsonObject d = db.getAsJsonObject("area").deepCopy();
        String sign = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sign, s(a, "uid"));
        d.addProperty("sign", sign);
        for (String k : new String[]{"uid", "role_id", "hx_username", "hx_password", "nickname"}) d.addProperty(k, s(a, k));
        return ok(d);
    }

    private JsonObject sendCode(Map<String, String> p) {
        String phone = str(p, "phone");
        if (!phone.matches("1\\d{10}")) return reply("400", "手机号格式不正确");
        if ("11".equals(p.get("type")) && find("accounts", "phone", phone) == null) return reply("400", "该手机号未注册");
        codes.put(phone, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        return reply("200", "发送成功");
    }

    private JsonObject resetPassword(Map<String, String> p) {
        String phone = str(p, "phone"), password = str(p, "password");
        JsonObject a = find("accounts", "phone", phone);
        if (a == null) return reply("400", "该手机号未注册");
        if (codes.get(phone) == null || !codes.get(phone).equals(p.get("code"))) return reply("400", "验证码错误");
        if (password.length() < 6) return reply("400", "密码长度不能少于6位");
        a.addProperty("password", password);
        codes.remove(phone);
        return reply("200", "重置成功");
    }

    /** The departments, then every account as a person under its department (UserBean rows). */
    private JsonObject orgTree() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject d : rows("departments")) {
            JsonObject u = new JsonObject();
            u.add("id", d.get("id"));
            u.add("parent_id", d.get("parent_id"));
            u.add("company_name", d.get("name"));
            all.add(u);
        }
        for (JsonObject a : rows("accounts")) all.add(user(a));
        return ok(list(all));
    }

    private JsonObject user(JsonObject a) {
        JsonObject u = new JsonObject();
        u.addProperty("id", Integer.parseInt(s(a, "uid")));
        u.add("parent_id", a.get("dept_id"));
        u.addProperty("company_name", s(find("departments", "id", s(a, "dept_id")), "name"));
        u.addProperty("assessor_uid", s(a, "uid"));
        u.addProperty("username", s(a, "hx_username"));
        for (String k : new String[]{"nickname", "phone", "hx_username", "images_head", "company_job"}) u.addProperty(k, s(a, k));
        return u;
    }

    /** A new account for the phone, in the adder's department, with password 123456. */
    private JsonObject addColleague(Map<String, String> p, JsonObject me) {
        String phone = str(p, "phone"), nickname = str(p, "nickname").trim();
        if (!phone.matches("1\\d{10}")) return reply("400", "手机号格式不正确");
        if (nickname.isEmpty()) return reply("400", "请填写姓名");
        if (find("accounts", "phone", phone) != null) return reply("400", "该手机号已是同事");
        JsonObject a = obj("uid", nextId("accounts", "uid"), "phone", phone, "password", "123456", "role_id", "1",
                "hx_username", "crm" + phone, "hx_password", "123456", "nickname", nickname, "company_job", "员工", "images_head", "");
        a.add("dept_id", me.get("dept_id"));
        db.getAsJsonArray("accounts").add(a);
        return ok(user(a));
    }

    private JsonObject setCenter(Map<String, String> p, JsonObject me) {
        String password = p.get("password"), head = p.get("images_head");
        if (password == null && head == null) return reply("400", "没有要修改的内容");
        if (password != null && password.length() < 6) return reply("400", "密码长度不能少于6位");
        if (password != null) me.addProperty("password", password);
        if (head != null) me.addProperty("images_head", head);
        return reply("200", "修改成功");
    }

    /** Keeps each file part; the answer names the last one both as a files_id and as a URL. */
    private JsonObject upload(List<Part> parts) {
        if (parts.isEmpty()) return reply("400", "没有上传文件");
        String id = null;
        for (Part f : parts) {
            id = String.valueOf(files.size() + 1);
            files.put(id, f);
        }
        JsonObject d = new JsonObject();
        d.add("images_files", obj("files_id", id, "url", urlhead + "files/" + id));
        d.add("images_head", obj("files_id", id, "oss_path", urlhead + "files/" + id));
        return ok(d);
    }

    // ---- sign-ins (type 0), client visits (1), work reports (3) ----

    private JsonObject addVisit(Map<String, String> p, String uid) {
        String type = str(p, "type");
        if (!Arrays.asList("0", "1", "3").contains(type)) return reply("400", "类型错误");
        if (type.equals("1") && str(p, "name").trim().isEmpty()) return reply("400", "请选择客户");
        if (type.equals("3") && !Arrays.asList("1", "2", "3").contains(str(p, "status"))) return reply("400", "请选择日报、周报或月报");
        JsonObject v = obj("id", nextId("visits", "id"), "uid", uid, "type", type, "content", str(p, "content"),
                "status", str(p, "status"), "name", str(p, "name"), "address", str(p, "address"), "shop_name", str(p, "shop_name"),
                "year", now("yyyy"), "month", now("M"), "day", now("d"), "add_time", now("HH:mm"));
        v.add("files", fileIds(p.get("images_files")));
        db.getAsJsonArray("visits").add(v);
        return reply("200", "提交成功");
    }

    /** The user's own records of a type, newest first; year/month/day narrow them, and data.day lists the month's days with records. */
    private JsonObject visits(Map<String, String> p, String uid) {
        int year = num(p.get("year")), month = num(p.get("month")), day = num(p.get("day"));
        List<JsonObject> all = new ArrayList<>();
        TreeSet<Integer> days = new TreeSet<>();
        for (JsonObject v : rows("visits")) {
            if (!s(v, "uid").equals(uid) || !s(v, "type").equals(p.get("type"))) continue;
            if (year > 0 && num(s(v, "year")) != year || month > 0 && num(s(v, "month")) != month) continue;
            days.add(num(s(v, "day")));
            if (day > 0 && num(s(v, "day")) != day) continue;
            JsonObject o = v.deepCopy();
            o.remove("files");
            o.addProperty("nickname", nickname(uid));
            o.add("images_files", images(v));
            all.add(0, o);
        }
        JsonObject d = new JsonObject();
        d.add("list", page(all, p.get("page")));
        JsonArray dayList = new JsonArray();
        for (int x : days) dayList.add(obj("day", String.valueOf(x)));
        d.add("day", dayList);
        return ok(d);
    }

    // ---- leave and approval ----

    private JsonObject addLeave(Map<String, String> p, String uid) {
        String assessor = str(p, "assessor_uid");
        if (num(p.get("type")) < 1 || num(p.get("type")) > 9) return reply("400", "请选择请假类型");
        if (str(p, "content").trim().isEmpty()) return reply("400", "内容不能为空");
        if (find("accounts", "uid", assessor) == null) return reply("400", "审批人不存在");
        if (assessor.equals(uid)) return reply("400", "不能选择自己为审批人");
        JsonObject l = obj("leave_id", nextId("leaves", "leave_id"), "uid", uid, "type", str(p, "type"), "content", str(p, "content"),
                "holiday", str(p, "holiday"), "day_start", str(p, "day_start"), "day_end", str(p, "day_end"),
                "add_time", now("yyyy-MM-dd HH:mm"), "status", "0");
        l.add("files", fileIds(p.get("images_files")));
        JsonArray chain = new JsonArray();
        chain.add(step(assessor));
        l.add("list", chain);
        db.getAsJsonArray("leaves").add(l);
        return reply("200", "提交成功");
    }

    /** Leaves the user applied for or takes part in approving, newest first; year and month match day_start. */
    private JsonObject leaves(Map<String, String> p, String uid) {
        int year = num(p.get("year")), month = num(p.get("month"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject l : rows("leaves")) {
            if (!visible(l, uid)) continue;
            Matcher m = Pattern.compile("(\\d{4})\\D(\\d{1,2})").matcher(s(l, "day_start"));
            if (year > 0 && (!m.find() || num(m.group(1)) != year || month > 0 && num(m.group(2)) != month)) continue;
            all.add(0, leave(l));
        }
        return ok(list(all));
    }

    private JsonObject leaveItem(Map<String, String> p, String uid) {
        JsonObject l = find("leaves", "leave_id", p.get("leave_id"));
        if (l == null || !visible(l, uid)) return reply("400", "没有找到该请假");
        JsonObject d = new JsonObject();
        d.add("item", leave(l));
        return ok(d);
    }

    /** The current approver agrees (status 1, optionally passing on to assessor_uid) or rejects (status 2). */
    private JsonObject checkLeave(Map<String, String> p, String uid) {
        JsonObject l = find("leaves", "leave_id", p.get("leave_id"));
        if (l == null || !visible(l, uid)) return reply("400", "没有找到该请假");
        JsonArray chain = l.getAsJsonArray("list");
        JsonObject current = chain.get(chain.size() - 1).getAsJsonObject();
        if (!s(l, "status").equals("0") || !s(current, "assessor_uid").equals(uid)) return reply("400", "当前不是您审批");
        String status = str(p, "status"), next = str(p, "assessor_uid");
        if (!status.equals("1") && !status.equals("2")) return reply("400", "审批状态错误");
        boolean passOn = status.equals("1") && !next.isEmpty();
        if (passOn && find("accounts", "uid", next) == null) return reply("400", "审批人不存在");
        if (passOn && (next.equals(uid) || next.equals(s(l, "uid")))) return reply("400", "不能选择该审批人");
        current.addProperty("status", status);
        current.addProperty("update_time", now("yyyy-MM-dd HH:mm"));
        current.addProperty("content", str(p, "content"));
        if (passOn) chain.add(step(next));
        else l.addProperty("status", status);
        return reply("200", "审批成功");
    }

    private static JsonObject step(String assessor) {
        return obj("assessor_uid", assessor, "status", "0", "update_time", "", "content", "");
    }

    private static boolean visible(JsonObject l, String uid) {
        if (s(l, "uid").equals(uid)) return true;
        for (JsonElement e : l.getAsJsonArray("list")) if (s(e.getAsJsonObject(), "assessor_uid").equals(uid)) return true;
        return false;
    }

    /** A leave as the app reads it: applicant nickname, the chain with names, item = the latest step. */
    private JsonObject leave(JsonObject l) {
        JsonObject o = l.deepCopy();
        o.remove("files");
        o.addProperty("nickname", nickname(s(l, "uid")));
        o.add("images_files", images(l));
        JsonArray chain = o.getAsJsonArray("list");
        for (JsonElement e : chain) e.getAsJsonObject().addProperty("name", nickname(s(e.getAsJsonObject(), "assessor_uid")));
        o.add("item", chain.get(chain.size() - 1));
        return o;
    }

    // ---- tasks ----

    private JsonObject addTask(Map<String, String> p, String uid) {
        if (str(p, "content").trim().isEmpty()) return reply("400", "请填写任务内容");
        JsonArray items = new JsonArray();
        for (JsonElement e : decode(p.get("items"))) {
            String a = s(e.getAsJsonObject(), "assessor_uid");
            if (find("accounts", "uid", a) != null) items.add(obj("assessor_uid", a, "status", "0"));
        }
        if (items.size() == 0) return reply("400", "请选择执行人");
        JsonObject t = obj("task_id", nextId("tasks", "task_id"), "uid", uid, "content", str(p, "content"),
                "add_time", now("yyyy-MM-dd HH:mm"), "end_time", str(p, "end_time"));
        t.add("items", items);
        db.getAsJsonArray("tasks").add(t);
        return reply("200", "创建成功");
    }

    /** Tasks given to the user whose own status (0 pending, 1 done) matches, newest first. */
    private JsonObject tasks(Map<String, String> p, String uid) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject t : rows("tasks")) {
            for (JsonElement e : t.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                if (s(it, "assessor_uid").equals(uid) && s(it, "status").equals(p.get("status"))) {
                    all.add(0, obj("task_id", s(t, "task_id"), "content", s(t, "content"), "create_name", nickname(s(t, "uid")),
                            "add_time", s(t, "add_time"), "end_time", s(t, "end_time"), "status", s(it, "status")));
                    break;
                }
            }
        }
        JsonObject d = new JsonObject();
        d.add("list", page(all, p.get("page")));
        return ok(d);
    }

    private JsonObject finishTask(Map<String, String> p, String uid) {
        JsonObject t = find("tasks", "task_id", p.get("task_id"));
        boolean mine = false;
        if (t != null) {
            for (JsonElement e : t.getAsJsonArray("items")) {
                if (s(e.getAsJsonObject(), "assessor_uid").equals(uid)) {
                    e.getAsJsonObject().addProperty("status", str(p, "status"));
                    mine = true;
                }
            }
        }
        return mine ? reply("200", "操作成功") : reply("400", "没有找到该任务");
    }

    private JsonObject messages(Map<String, String> p) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject m : rows("messages")) if (s(m, "type_id").equals(p.get("type_id"))) all.add(0, m);
        JsonObject d = new JsonObject();
        d.add("list", page(all, p.get("page")));
        return ok(d);
    }

    // ---- areas and clients ----

    /** City -> zone -> county, each with the number of clients in it. */
    private JsonObject areas() {
        List<JsonObject> cities = new ArrayList<>();
        for (JsonObject city : rows("areas")) {
            JsonObject c = city.deepCopy();
            c.addProperty("user_number", count("city_id", s(c, "city_id")));
            for (JsonElement z : c.getAsJsonArray("children")) {
                JsonObject zone = z.getAsJsonObject();
                zone.addProperty("user_number", count("zone_id", s(zone, "zone_id")));
                for (JsonElement k : zone.getAsJsonArray("children")) {
                    JsonObject county = k.getAsJsonObject();
                    county.addProperty("province_id", s(c, "province_id"));
                    county.addProperty("city_id", s(c, "city_id"));
                    county.addProperty("zone_id", s(zone, "zone_id"));
                    county.addProperty("user_number", count("county_id", s(county, "county_id")));
                }
            }
            cities.add(c);
        }
        return ok(list(cities));
    }

    private String count(String key, String value) {
        int n = 0;
        for (JsonObject c : rows("customers")) if (s(c, key).equals(value)) n++;
        return String.valueOf(n);
    }

    /** Clients in the given area ("-1" or empty ids do not filter) whose name, shop, phone or address holds key. */
    private JsonObject customers(Map<String, String> p) {
        String key = str(p, "key").trim();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : rows("customers")) {
            boolean in = true;
            for (String k : new String[]{"province_id", "city_id", "zone_id", "county_id"}) {
                String v = str(p, k);
                if (!v.isEmpty() && !v.equals("-1") && !v.equals(s(c, k))) in = false;
            }
            if (in && (key.isEmpty() || (s(c, "nickname") + s(c, "shop_name") + s(c, "phone") + s(c, "address")).contains(key))) all.add(0, c);
        }
        JsonObject d = new JsonObject();
        d.add("list", page(all, p.get("page")));
        return ok(d);
    }

    private JsonObject customer(Map<String, String> p) {
        JsonObject c = find("customers", "uid", p.get("customer_uid"));
        return c == null ? reply("400", "客户不存在") : ok(c);
    }

    private JsonObject addCustomer(Map<String, String> p, String uid) {
        for (String k : new String[]{"nickname", "shop_name", "address", "phone"}) {
            if (str(p, k).trim().isEmpty()) return reply("400", "请填写完整的客户信息");
        }
        String phone = str(p, "phone");
        if (!phone.matches("1\\d{10}")) return reply("400", "手机号格式不正确");
        if (find("customers", "phone", phone) != null) return reply("400", "该客户已存在");
        JsonObject area = null;
        for (JsonObject city : rows("areas")) {
            for (JsonElement z : city.getAsJsonArray("children")) {
                for (JsonElement k : z.getAsJsonObject().getAsJsonArray("children")) {
                    if (s(k.getAsJsonObject(), "county_id").equals(p.get("county_id"))) {
                        area = obj("province_id", s(city, "province_id"), "city_id", s(city, "city_id"),
                                "zone_id", s(z.getAsJsonObject(), "zone_id"), "county_id", p.get("county_id"));
                    }
                }
            }
        }
        if (area == null) return reply("400", "请选择地址");
        JsonObject c = obj("uid", nextId("customers", "uid"), "owner_uid", uid, "nickname", str(p, "nickname").trim(),
                "shop_name", str(p, "shop_name").trim(), "address", str(p, "address").trim(), "phone", phone,
                "status", str(p, "status").equals("1") ? "1" : "0", "order_status", "0", "system", "0", "identity_status", "0",
                "order_time", "", "log_time", "", "description", str(p, "description").trim());
        for (Map.Entry<String, JsonElement> e : area.entrySet()) c.add(e.getKey(), e.getValue());
        db.getAsJsonArray("customers").add(c);
        return reply("200", "添加成功");
    }

    // ---- distributors, goods, orders ----

    /** One distributor's goods by sort, filtered by key word and category (a second-level id or its parent's), plus the category tree with counts. */
    private JsonObject goods(Map<String, String> p) {
        String agent = str(p, "agent_id"), key = str(p, "key").trim(), category = str(p, "category_id");
        if (find("agents", "agent_id", agent) == null) return reply("400", "配送商不存在");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject g : rows("goods")) if (s(g, "agent_id").equals(agent)) mine.add(g);
        JsonArray categories = db.getAsJsonArray("categories").deepCopy();
        Map<String, String> parent = new HashMap<>();
        for (JsonElement t : categories) {
            JsonObject top = t.getAsJsonObject();
            int sum = 0;
            for (JsonElement c : top.getAsJsonArray("category_child")) {
                JsonObject child = c.getAsJsonObject();
                parent.put(s(child, "category_id"), s(top, "category_id"));
                int n = 0;
                for (JsonObject g : mine) if (s(g, "category_id").equals(s(child, "category_id"))) n++;
                child.addProperty("goods_number", String.valueOf(n));
                sum += n;
            }
            top.addProperty("goods_number", String.valueOf(sum));
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject g : mine) {
            String c = s(g, "category_id");
            if (!s(g, "name").contains(key) || !category.isEmpty() && !category.equals(c) && !category.equals(parent.get(c))) continue;
            JsonObject o = g.deepCopy();
            o.addProperty("price_scope_des", "售价范围：¥" + s(g, "price_min") + " - ¥" + s(g, "price_max"));
            all.add(o);
        }
        all.sort(Comparator.comparingInt(g -> num(s(g, "sort"))));
        JsonObject d = new JsonObject();
        d.add("list", page(all, p.get("page")));
        d.add("category", categories);
        return ok(d);
    }

    private JsonObject updateGoods(Map<String, String> p) {
        JsonObject g = find("goods", "goods_id", p.get("goods_id"));
        if (g == null || !s(g, "agent_id").equals(p.get("agent_id"))) return reply("400", "商品不存在");
        if (!s(g, "isAllow").equals("1")) return reply("400", "该商品不允许修改");
        double price;
        try {
            price = Double.parseDouble(str(p, "price"));
        } catch (NumberFormatException e) {
            return reply("400", "销售价格格式不正确");
        }
        if (price < Double.parseDouble(s(g, "price_min")) || price > Double.parseDouble(s(g, "price_max"))) {
            return reply("400", "销售价格须在" + s(g, "price_min") + "到" + s(g, "price_max") + "之间");
        }
        if (!str(p, "sort").matches("\\d+")) return reply("400", "排序须为数字");
        g.addProperty("price", money(price));
        g.addProperty("sort", str(p, "sort"));
        g.addProperty("production_time", str(p, "production_time"));
        return reply("200", "修改成功");
    }

    /** Orders whose number, client name or client phone holds key, newest first. */
    private JsonObject orders(Map<String, String> p) {
        String key = str(p, "key").trim();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject o : rows("orders")) {
            JsonObject c = find("customers", "uid", s(o, "customer_uid"));
            if (!(s(o, "cart_id") + " " + s(c, "nickname") + " " + s(c, "phone")).contains(key)) continue;
            all.add(0, obj("cart_id", s(o, "cart_id"), "add_time", s(o, "add_time"), "pay_type", s(o, "pay_type"),
                    "pay_status", s(o, "pay_status"), "nickname", s(c, "nickname")));
        }
        JsonObject d = new JsonObject();
        d.add("list", page(all, p.get("page")));
        return ok(d);
    }

    /** An order with its lines and the sums: cost = lines, pay = cost - activity discount, paid online or on delivery. */
    private JsonObject order(Map<String, String> p) {
        JsonObject o = find("orders", "cart_id", p.get("cart_id"));
        if (o == null) return reply("400", "订单不存在");
        JsonObject c = find("customers", "uid", s(o, "customer_uid"));
        JsonArray lines = new JsonArray();
        double cost = 0;
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            double total = num(s(line, "number")) * Double.parseDouble(s(line, "price"));
            cost += total;
            lines.add(obj("number", s(line, "number"), "name", s(find("goods", "goods_id", s(line, "goods_id")), "name"), "total_price", money(total)));
        }
        double activity = Double.parseDouble(s(o, "activity_price")), pay = cost - activity;
        boolean online = s(o, "pay_type").equals("1");
        JsonObject d = obj("cart_id", s(o, "cart_id"), "add_time", s(o, "add_time"), "nickname", s(c, "nickname"),
                "phone", s(c, "phone"), "address", s(c, "address"), "cost_price", money(cost), "pay_type", s(o, "pay_type"),
                "online_price", online ? money(pay) : "0.00", "offline_price", online ? "0.00" : money(pay),
                "pay_status", s(o, "pay_status"), "activity_price", money(activity), "pay_price", money(pay));
        d.add("list", lines);
        return ok(d);
    }

    // ---- helpers ----

    private static JsonObject reply(String status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = reply("200", "成功");
        o.add("data", data);
        return o;
    }

    private static JsonObject list(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(r);
        JsonObject o = new JsonObject();
        o.add("list", a);
        return o;
    }

    private static JsonArray page(List<JsonObject> rows, String page) {
        int n = Math.max(num(page), 1);
        JsonArray a = new JsonArray();
        for (int i = (n - 1) * PAGE_SIZE; i < rows.size() && i < n * PAGE_SIZE; i++) a.add(rows.get(i));
        return a;
    }

    private static JsonObject obj(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String str(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key);
    }

    private static int num(String s) {
        return s != null && s.matches("\\d+") ? Integer.parseInt(s) : 0;
    }

    private static String money(double x) {
        return String.format(Locale.ROOT, "%.2f", x);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
    }

    private List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonObject o : rows(table)) if (s(o, key).equals(value)) return o;
        return null;
    }

    private String nextId(String table, String key) {
        int max = 0;
        for (JsonObject o : rows(table)) max = Math.max(max, num(s(o, key)));
        return String.valueOf(max + 1);
    }

    private String nickname(String uid) {
        return s(find("accounts", "uid", uid), "nickname");
    }

    /** The app sends lists as Base64 of a JSON array, e.g. [{"files_id":"5"}]. */
    private static JsonArray decode(String base64) {
        if (base64 == null || base64.trim().isEmpty()) return new JsonArray();
        return JsonParser.parseString(new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private JsonArray fileIds(String base64) {
        JsonArray ids = new JsonArray();
        for (JsonElement e : decode(base64)) {
            String id = s(e.getAsJsonObject(), "files_id");
            if (files.containsKey(id)) ids.add(id);
        }
        return ids;
    }

    private JsonArray images(JsonObject row) {
        JsonArray out = new JsonArray();
        for (JsonElement id : row.getAsJsonArray("files")) out.add(obj("url", urlhead + "files/" + id.getAsString()));
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Text parts go into p, file parts (those with a filename) into parts. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, List<Part> parts) {
        // A leading CRLF makes the first delimiter look like the others.
        byte[] b = new byte[body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(b, delim, 0);
        while (at >= 0 && at + delim.length + 1 < b.length && b[at + delim.length] != '-') {
            int head = at + delim.length + 2;
            int split = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int end = indexOf(b, delim, head);
            if (split < 0 || end < 0) break;
            String headers = new String(b, head, split - head, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, split + 4, end);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher type = Pattern.compile("(?i)content-type: *(\\S+)").matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    Part f = new Part();
                    f.type = type.find() ? type.group(1) : "application/octet-stream";
                    f.data = data;
                    parts.add(f);
                } else {
                    p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            at = end;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
