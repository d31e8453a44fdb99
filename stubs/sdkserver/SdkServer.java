// Stands in for the SDK servers (SDK api, heartbeat, H5 pay and questionnaire hosts): in memory, on 127.0.0.1.
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welrivel.os.qx_os_base_sdk.common.utils.encode.Encryption;
import com.welrivel.os.qx_os_base_sdk.common.utils.encode.MD5Provider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Speaks the SDK's protocol: encrypted p/ts form posts answered with {code,msg,data:{d,ts}}, the
 * plain notice JSON, the plain questionnaire post and the H5 pay page. Every answer is computed
 * from the request and the state below, which a test may change.
 */
public class SdkServer {
    /**
     * Salt for every md5 sign this server issues and checks (login signs, SMS code signs, order
     * signs), always appended last to the signed text.
     */
    private static final String SECRET = "sdkserver-sign-secret";
    private static final Gson GSON = new Gson();

    // ---- settings a test (or the start command) may change ----
    /** Downtime window ("yyyy-MM-dd HH:mm:ss", empty = none) and its notice text. */
    public volatile String downStart = "", downEnd = "", downContent = "";
    /** Non-null: the init answer asks for a mandatory update from this URL. */
    public volatile String updateUrl, updateVersion = "2.0", updateContent = "A new version is available.";
    /** Language the init answer switches to (null = keep the configured one); ban = login blocked. */
    public volatile String language;
    /**
     * Sent as isBan in the init answer.
     */
    public volatile boolean ban;
    /** true: new orders are paid on the H5 page; false: through the channel (Google) pay. */
    public volatile boolean cutPay;
    /** Real name required before paying (code 1179) / before a login completes (need_real_name). */
    public volatile boolean realNameForPay, realNameForLogin;
    /** Largest single payment (cents) of a user under 18 (code 1180). */
    public volatile int minorPayLimit = 5000;
    /** Play time left for a user under 18 at login; 0 = outside the allowed time (login_nonage 1). */
    public volatile long minorPlaySeconds = 5400;
    /** Account SDK config (init of the login dialog). */
    public volatile int regUiCfg;
    /**
     * Sent as visitor 1 or 0 in the account/init answer.
     */
    public volatile boolean visitorMode = true;
    public volatile String helpQq = "800100200", helpMsg = "Customer service: 10:00-22:00";
    /** Questionnaire shown for a complete request. */
    public volatile boolean questionnaire = true;
    /** Guide contacts sent after login (empty = none) and the login notice (null title = none). */
    public final Map<String, String> guide = new ConcurrentHashMap<>();
    /**
     * Content goes out with the title as given, even when null.
     */
    public volatile String loginNoticeTitle, loginNoticeContent;
    /**
     * Returned as is by account/notices; tests may add or clear entries.
     */
    public final List<Map<String, String>> notices = new CopyOnWriteArrayList<>();
    /**
     * Only the list offered by account/charge_limit_list; account/charge_limit accepts any
     * positive value or -1, not just these.
     */
    public final List<String> chargeLimits = new CopyOnWriteArrayList<>(Arrays.asList("100", "200", "500", "1000", "-1"));
    public final List<String> occupations = new CopyOnWriteArrayList<>(Arrays.asList("Student", "Engineer", "Teacher", "Doctor", "Other"));
    /**
     * Entries without a city list are allowed, since mapO drops the null city pair, as for the
     * seeded "Hong Kong".
     */
    public final List<Map<String, Object>> zones = new CopyOnWriteArrayList<>();

    // ---- data kept in memory ----
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();     // by user id
    /**
     * Filled by pay/make_order; paid is set by the notify post, pay(), or a matching
     * pay/google_notify.
     */
    public final Map<String, Order> orders = new ConcurrentHashMap<>();         // by order id
    /**
     * Each role/add, role/login or role/level call merges its non-null fields into the same map.
     */
    public final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>(); // "user_id/role_id"
    /**
     * Counts log/heartbeat calls per user and role; a missing id shows up as "null" in the key.
     */
    public final Map<String, Integer> heartbeats = new ConcurrentHashMap<>();   // "user_id/role_id"
    /**
     * checkCode removes the entry once a code passes, so each code works once; a new send_code to
     * the same phone replaces the old code.
     */
    public final Map<String, String> codes = new ConcurrentHashMap<>();         // phone -> last SMS code
    /**
     * Labels are "<ct>/<ac>" for encrypted calls, or "notice.json", "api/get-status", "wap",
     * "notify/<channel>" or the raw path for the others.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();          // "<ct>/<ac>" per request
    /**
     * Never pruned: every login adds a new id and the earlier ones stay valid.
     */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();     // session id -> user id
    /**
     * Google purchase tokens already seen; a token is recorded even when no order matches it.
     */
    private final Set<String> purchaseTokens = ConcurrentHashMap.newKeySet();
    private final Random random = new Random();
    /**
     * Guarded by the object lock (api and addAccount are synchronized); the first account gets id
     * 100001.
     */
    private int nextUser = 100000, nextOrder = 1;

    private final HttpServer http;
    private final ExecutorService pool;

    /**
     * One user record; ids, names and passwords are set by newAccount, the rest by the account
     * endpoints.
     */
    public static class Account {
        public String id, name, password, imei = "", thirdKey, mobile = "", email = "";
        public String province = "", city = "", birthday = "", gender = "", job = "";
        /**
         * visitor 1 marks a guest; realNameStatus 1 means real name done; chargeLimit is compared
         * as chargeLimit * 100 against cent amounts, and 0 or below means no cap.
         */
        public int visitor, realNameStatus, age, chargeLimit;
        /**
         * False until the first user/login of the account, which then reports is_reg 1.
         */
        public boolean verified;
        /**
         * loginData inserts at index 0, so the newest login comes first.
         */
        public final List<Map<String, String>> devices = new CopyOnWriteArrayList<>();
    }

    public static class Order {
        public String id, userId, productId, sign;
        public int amount;
        /**
         * Volatile because the notify post sets it outside the api lock while order/check_h5 reads
         * it.
         */
        public volatile boolean paid;
    }

    /**
     * Binds only the loopback address; a port of 0 lets the system choose one.
     */
    private SdkServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Daemon threads, so an idle server does not keep the JVM alive; main joins its own thread
        // for that.
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "SdkServer");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        // One context for every path; handle does the routing by path and the ct query value.
        http.createContext("/", this::handle);
        // Seed data that a fresh server answers with until a test changes it.
        guide.put("wechat_official_account", "WF_Games");
        guide.put("qq_group_account", "123456789");
        guide.put("qq_group_key", "wfgroupkey");
        guide.put("qq_customer_account", "800100200");
        notices.add(map("title", "Welcome", "content", "Thank you for playing."));
        zones.add(mapO("province", "Guangdong", "city", Arrays.asList("Guangzhou", "Shenzhen")));
        zones.add(mapO("province", "Beijing", "city", Arrays.asList("Beijing")));
        zones.add(mapO("province", "Hong Kong"));
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static SdkServer start(int port) {
        // Checked setup failures, such as a port already in use, come out as
        // IllegalStateException.
        try {
            SdkServer s = new SdkServer(port);
            s.http.start();
            System.out.println("[SdkServer] listening on " + s.baseUrl());
            return s;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        // Reads the bound port, so after start(0) this reports the port actually chosen.
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Stops answering: requests then fail as on a dead server. */
    public void stop() {
        // Stops at once without a grace period, then kills the worker threads.
        http.stop(0);
        pool.shutdownNow();
        System.out.println("[SdkServer] stopped");
    }

    public static void main(String[] args) throws Exception {
        // Default port 8686; the join never returns, which keeps the process running.
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
        Thread.currentThread().join();
    }

    // ---- helpers for tests ----
    public void setDowntime(long startMillis, long endMillis, String content) {
        // Formatted in the local time zone, in the same pattern the notice.json answer uses.
        downStart = fmt(startMillis);
        downEnd = fmt(endMillis);
        downContent = content;
    }

    /**
     * Synchronized because newAccount bumps nextUser under the same lock as api.
     */
    public synchronized Account addAccount(String name, String password) {
        return newAccount(new Account(), name, password, 0);
    }

    public Account account(String name) {
        // First account with that name; names are unique only as far as account/register checks
        // them.
        return find(a -> a.name.equals(name));
    }

    private Account find(Predicate<Account> test) {
        return find(accounts.values(), test);
    }

    private static <T> T find(Collection<T> all, Predicate<T> test) {
        // Null when nothing matches; with several matches, which one wins depends on the
        // collection's iteration order.
        return all.stream().filter(test).findFirst().orElse(null);
    }

    /** Marks an order paid, as the pay page's confirm does. */
    public boolean pay(String orderId) {
        // String.valueOf turns null into "null", which is never an order key, so a null id returns
        // false instead of throwing from ConcurrentHashMap.get.
        Order o = orders.get(String.valueOf(orderId));
        if (o != null) {
            o.paid = true;
        }
        return o != null;
    }

    // ---- HTTP ----
    private void handle(HttpExchange ex) {
        try {
            URI uri = ex.getRequestURI();
            Map<String, String> q = parse(uri.getRawQuery());
            // Only POST bodies are parsed; a GET gets an empty form, which get-status counts as
            // incomplete.
            Map<String, String> form = "POST".equals(ex.getRequestMethod()) ? parse(read(ex.getRequestBody())) : new HashMap<>();
            String path = uri.getPath(), ct = q.get("ct");
            // Path checks come before the ct checks, so these two answer whatever ct is.
            if (path.endsWith("yisdk/notice.json")) {
                log("notice.json");
                send(ex, 200, "application/json", GSON.toJson(map("start_time", downStart, "end_time", downEnd, "content", downContent)));
            } else if (path.endsWith("api/get-status")) {
                log("api/get-status");
                // Complete means at least one field and no empty value: a=1&b=2 gives code 10000,
                // a=1&b= gives code 1.
                boolean complete = !form.isEmpty() && !form.containsValue("");
                send(ex, 200, "application/json", GSON.toJson(mapO("code", complete ? 10000 : 1,
                        "show", complete && questionnaire ? 1 : 0, "msg", complete ? "" : "missing parameters")));
            } else if ("wap".equals(ct)) {
                log("wap");
                send(ex, 200, "text/html; charset=utf-8", payPage(q));
            } else if ("notify".equals(ct)) {
                log("notify/" + q.get("channel"));
                // Checked outside the api lock; the sign must equal the one makeOrder stored,
                // which the pay page's Pay button posts.
                Order o = orders.get(String.valueOf(form.get("order_id")));
                boolean ok = o != null && o.sign.equals(form.get("sign"));
                if (ok) {
                    o.paid = true;
                }
                send(ex, 200, "text/plain", ok ? "success" : "fail");
            } else if (ct != null) {
                String route = ct + "/" + q.get("ac");
                log(route);
                send(ex, 200, "application/json", envelope(route, decrypt(form)));
            } else {
                log(path);
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e));
            } catch (Exception ignored) {
            }
        }
    }

    private void log(String what) {
        requests.add(what);
        System.out.println("[SdkServer] " + what);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws Exception {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        // Sends the exact byte length of the UTF-8 body, not the String length, which differs for
        // non-ASCII text.
        ex.sendResponseHeaders(status, b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // read returns -1 at end of stream, which ends the loop.
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    private static Map<String, String> parse(String raw) throws Exception {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        // A pair without '=' maps to an empty value; a repeated key keeps its last value;
        // URLDecoder also turns '+' into a space.
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    // ---- protocol (same derivation as api_new.ApiClient / CommonApiUtil / NafChaActivity) ----
    /** Key of a p/ts envelope: every 3rd char of md5(ts) twice, up to 16. */
    static String key(String ts) {
        // Picks positions 0, 3, 6, … 45 of the digest written twice; 16 picks need 46 characters.
        return pick(MD5Provider.md5string(ts), 2, 3);
    }

    /** Key of the H5 pay URL: every 7th char of md5(ts) eight times, up to 16. */
    static String h5Key(String ts) {
        // Picks positions 0, 7, 14, … 105 of the digest written eight times, i.e. 16 characters
        // taken with a stride of 7.
        return pick(MD5Provider.md5string(ts), 8, 7);
    }

    /**
     * Stops at 16 characters or at the end of the repeated text, whichever comes first.
     */
    private static String pick(String md5, int times, int step) {
        String s = "";
        for (int i = 0; i < times; i++) {
            s += md5;
        }
        StringBuilder k = new StringBuilder();
        for (int i = 0; i < s.length() && k.length() < 16; i += step) {
            k.append(s.charAt(i));
        }
        return k.toString();
    }

    private static Map<String, String> decrypt(Map<String, String> form) {
        String p = form.get("p"), ts = form.get("ts");
        // A missing p or ts, or text that does not parse as a JSON string map, gives null, which
        // api rejects with code 1.
        return p == null || ts == null ? null : json(Encryption.decrypt(p, key(ts)));
    }

    private static Map<String, String> json(String text) {
        try {
            // Any parse failure becomes null instead of an exception, so bad input gets code 1 and
            // not a 500.
            return text == null ? null : GSON.fromJson(text, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /** {code,msg,data:{d,ts}}; data only on success (account failures carry {msg} for the login views). */
    private String envelope(String route, Map<String, String> p) {
        // Success starts as code 0; a Fail replaces both code and msg.
        Map<String, Object> out = mapO("code", 0, "msg", "");
        Object data;
        try {
            data = api(route, p);
        } catch (Fail f) {
            out = mapO("code", f.code, "msg", f.getMessage());
            // Account routes keep a data {msg} on failure so the login views can show it; other
            // routes get no data.
            data = route.startsWith("account/") ? map("msg", f.getMessage()) : null;
        }
        // An endpoint that returns null, such as a bind, succeeds with no data field at all.
        if (data != null) {
            // A fresh random ts for each answer; the client derives the same key from it with the
            // every-3rd-character rule.
            String ts = MD5Provider.md5string(System.nanoTime() + "" + Math.random());
            out.put("data", map("d", Encryption.encrypt(GSON.toJson(data), key(ts)), "ts", ts));
        }
        return GSON.toJson(out);
    }

    // ---- endpoints: each returns the data of a code-0 answer or throws Fail ----
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * Turns a failed check into a Fail, which envelope reports as that code and message.
     */
    private static void need(boolean ok, int code, String msg) {
        if (!ok) {
            throw new Fail(code, msg);
        }
    }

    /**
     * Synchronized so each endpoint's reads and writes of accounts, sessions, codes and the
     * counters run one at a time.
     */
    private synchronized Object api(String route, Map<String, String> p) {
        need(p != null, 1, "bad request: p/ts do not decrypt");
        // String.valueOf keeps absent values from reaching ConcurrentHashMap.get(null); without a
        // valid sessionid, a is null.
        Account a = accounts.get(String.valueOf(sessions.get(String.valueOf(p.get("sessionid")))));
        // Account routes other than the six listed need a session; the account cases below
        // dereference a on the strength of this check, while non-account routes never look at the
        // session.
        need(!route.startsWith("account/") || a != null || route.matches("account/(init|login|register|visitor|send_code|register_real_name)"),
                3, "Please log in again.");
        String phone = nz(p.get("phone"));
        switch (route) {
            case "init/null":
                // mapO drops null values, so language is left out when null and all three update
                // fields are left out when updateUrl is null.
                return mapO("ks_app_id", p.get("game_id"), "is_debug", "0", "language", language, "isBan", ban,
                        "init_game_update", updateUrl, "init_game_update_version", updateUrl == null ? null : updateVersion,
                        "init_game_update_content", updateUrl == null ? null : updateContent);
            case "user/login":
                return verifyLogin(p);
            case "user/bind_user_id": {
                Account u = accounts.get(String.valueOf(p.get("kn_user_id")));
                Map<String, String> d = json(p.get("data"));
                need(u != null && d != null, 2, "unknown user");
                // Binding key "<third_channel>:<input_token>", the same form verifyLogin looks up;
                // one already used by any account gives code 4.
                String third = d.get("third_channel") + ":" + d.get("input_token");
                need(find(x -> third.equals(x.thirdKey)) == null, 4, "This account is already bound.");
                u.thirdKey = third;
                return null;
            }
            case "pay/make_order":
                return makeOrder(p);
            case "order/check_h5": {
                Order o = orders.get(String.valueOf(p.get("order_id")));
                need(o != null, 1, "unknown order");
                return mapO("order_id", o.id, "stauts", o.paid);
            }
            case "role/add":
            case "role/login":
            case "role/level": {
                need(!empty(p.get("role_id")), 1, "role_id is missing");
                // A later call with fewer fields keeps the earlier values; event is the part after
                // "role/", e.g. "level" for role/level.
                Map<String, String> role = roles.computeIfAbsent(p.get("user_id") + "/" + p.get("role_id"), k -> new ConcurrentHashMap<>());
                for (String k : Arrays.asList("user_id", "role_id", "role_name", "role_level", "server_id", "server_name",
                        "vip_level", "balance", "guild_name", "guild_id", "fighting")) {
                    if (p.get(k) != null) {
                        role.put(k, p.get(k));
                    }
                }
                role.put("event", route.substring(5));
                return null;
            }
            case "log/heartbeat":
                // The echoed time_stamp is left out when the request has none, since mapO drops
                // null values.
                heartbeats.merge(p.get("user_id") + "/" + p.get("role_id"), 1, Integer::sum);
                return mapO("time_stamp", p.get("time_stamp"));
            case "pay/google_notify": {
                String token = p.get("purchase_token");
                need(!empty(token), 1, "purchase_token is missing");
                // Takes an unpaid order of the same product_id; makeOrder stores that id from the
                // camel-case productId field.
                Order o = find(orders.values(), x -> !x.paid && String.valueOf(p.get("product_id")).equals(x.productId));
                // add runs first, so the token is recorded even when no order matches, and a
                // repeat of it later marks nothing.
                if (purchaseTokens.add(token) && o != null) {
                    o.paid = true;
                }
                return null;
            }
            case "account/init":
                return mapO("reg_ui_cfg", regUiCfg, "visitor", visitorMode ? 1 : 0, "help_qq", helpQq, "help_msg", helpMsg);
            case "account/login": {
                // A missing user_name becomes the text "null" and is looked up as a name.
                Account u = account(String.valueOf(p.get("user_name")));
                need(u != null, 2, "This user does not exist.");
                need(u.password.equals(p.get("passwd")), 1, "Wrong password.");
                return loginData(u, p);
            }
            case "account/register": {
                need(!empty(p.get("user_name")) && !empty(p.get("passwd")), 1, "User name and password are required.");
                need(account(p.get("user_name")) == null, 1, "This user name is already taken.");
                // Guests keep the posted imei so account/visitor can find them again from the same
                // device; other accounts keep an empty imei.
                Account u = newAccount(new Account(), p.get("user_name"), p.get("passwd"), "1".equals(p.get("visitor")) ? 1 : 0);
                u.imei = u.visitor == 1 ? nz(p.get("imei")) : "";
                return loginData(u, p);
            }
            case "account/visitor": {
                Account u = find(x -> x.visitor == 1 && x.imei.equals(nz(p.get("imei"))));
                // Hands back the stored name and password of the guest on this imei, or visitor 0
                // when there is none.
                return u == null ? mapO("visitor", 0) : mapO("visitor", 1, "user_name", u.name, "passwd", u.password);
            }
            case "account/send_code": {
                String type = nz(p.get("type"));
                need(phone.matches("\\d{6,15}"), 1, "Invalid phone number.");
                // Type "4" needs the phone already bound; every other type needs it unused as a
                // mobile and as a user name.
                need("4".equals(type) || find(x -> x.mobile.equals(phone) || x.name.equals(phone)) == null, 1, "This phone number is already in use.");
                // Only type "2" may send without a session; type "4" without one fails here with
                // code 3 before the next check reads a.mobile.
                need("2".equals(type) || a != null, 3, "Please log in again.");
                need(!"4".equals(type) || phone.equals(a.mobile), 1, "This phone number is not bound.");
                // Six digits, zero-padded, e.g. 42 becomes "000042"; valid for 300 seconds from
                // now.
                String code = String.format("%06d", random.nextInt(1000000));
                String timeout = "" + (System.currentTimeMillis() / 1000 + 300);
                codes.put(phone, code);
                System.out.println("[SdkServer] sms code for " + phone + ": " + code);
                // The client must post code, code_sign and timeout back; checkCode recomputes this
                // md5 to tie all three to the phone.
                return map("code_sign", MD5Provider.md5string(phone + code + timeout + SECRET), "timeout", timeout);
            }
            case "account/register_real_name": {
                Account u = new Account();
                // Real name is checked before the code, so a bad ID number fails without using up
                // the SMS code.
                setRealName(u, p);
                checkCode(p);
                need(find(x -> x.mobile.equals(phone) || x.name.equals(phone)) == null, 1, "This phone number is already registered.");
                u.mobile = phone;
                // The phone becomes the user name, with a random zero-padded eight-digit password.
                return loginData(newAccount(u, phone, String.format("%08d", random.nextInt(100000000)), 0), p);
            }
            case "account/real_name":
                // May turn an adult account into a minor, which changes later login and make_order
                // answers.
                setRealName(a, p);
                return mapO("real_name_status", "1", "age", a.age);
            case "account/bind_mail":
                // Requires exactly one '@', no whitespace and a dot after the '@'.
                need(nz(p.get("email")).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), 1, "Invalid email address.");
                a.email = p.get("email");
                return null;
            case "account/unbind_mail":
                a.email = "";
                return null;
            case "account/bind_phone":
                checkCode(p);
                // Fails when any account holds the phone, including the current one.
                need(find(x -> x.mobile.equals(phone)) == null, 1, "This phone number is bound to another account.");
                a.mobile = phone;
                return null;
            case "account/unbind_phone":
                checkCode(p);
                need(phone.equals(a.mobile), 1, "This phone number is not bound.");
                a.mobile = "";
                return null;
            case "account/charge_limit_list":
                return chargeLimits;
            case "account/charge_limit":
                // toInt gives 0 for missing or non-numeric text, which this rejects; -1 is kept
                // and, like 0, means no cap in makeOrder.
                need(toInt(p.get("amount")) > 0 || toInt(p.get("amount")) == -1, 1, "Invalid limit.");
                a.chargeLimit = toInt(p.get("amount"));
                return mapO("charge_limit", a.chargeLimit);
            case "account/zone":
                return zones;
            case "account/occupation":
                return occupations;
            case "account/update_info":
                a.province = nz(p.get("province"));
                a.city = nz(p.get("city"));
                a.birthday = nz(p.get("birthday"));
                a.gender = nz(p.get("gender"));
                a.job = nz(p.get("job"));
                return null;
            case "account/user_info":
                return mapO("user_name", a.name, "user_id", a.id, "email", a.email, "mobile", a.mobile,
                        "charge_limit", a.chargeLimit, "charge_limit_view_cfg", 1, "gender", a.gender, "job", a.job,
                        "birthday", a.birthday, "province", a.province, "city", a.city);
            case "account/update_pwd":
                need(a.password.equals(p.get("old_passwd")), 1, "Wrong password.");
                need(!empty(p.get("new_passwd")), 1, "The new password is empty.");
                a.password = p.get("new_passwd");
                return null;
            case "account/devices":
                // The account's own live list, newest login first.
                return a.devices;
            case "account/notices":
                return notices;
            default:
                // Still an HTTP 200; the 404 travels as the envelope code.
                throw new Fail(404, "unknown request " + route);
        }
    }

    /** ?ct=user&ac=login: checks the sign the account login issued, or signs in a third-party token. */
    private Object verifyLogin(Map<String, String> p) {
        // Two ways in: a third-party token (input_token present) or the uid, time and sign pair an
        // account login answer issued.
        Map<String, String> d = json(p.get("data"));
        need(d != null, 1, "login data is missing");
        Account a;
        if (d.get("input_token") != null) {
            String third = d.get("third_channel") + ":" + d.get("input_token");
            a = find(x -> third.equals(x.thirdKey));
            if (a == null) {
                // nextUser + 1 is the id newAccount is about to assign under the same lock, so
                // with nextUser at 100004 the name ends "_100005" and so does the id.
                a = newAccount(new Account(), d.get("third_channel") + "_" + (nextUser + 1), String.format("%08d", random.nextInt(100000000)), 0);
                a.thirdKey = third;
            }
        } else {
            a = accounts.get(String.valueOf(d.get("uid")));
            need(a != null, 2, "unknown user");
            // Same md5(id + time + SECRET) as loginData's sign, so only a sign issued by this
            // server passes.
            need(MD5Provider.md5string(a.id + d.get("time") + SECRET).equals(d.get("sign")), 1, "sign check failed");
        }
        // is_reg is 1 only for the first user/login of an account.
        boolean isReg = !a.verified;
        a.verified = true;
        String time = "" + System.currentTimeMillis() / 1000;
        Map<String, Object> r = mapO("user_id", a.id, "kn_user_id", a.id, "user_name", a.name, "password", a.password,
                "guid", MD5Provider.md5string(nz(p.get("android_id")) + nz(p.get("imei"))), "timestamp", time,
                "new_sign", MD5Provider.md5string(a.id + time + SECRET), "age", a.age, "visitor", a.visitor,
                "is_reg", isReg ? 1 : 0, "login_nonage", 0,
                "ext", map("sessionid", newSession(a), "mobile", a.mobile, "email", a.email,
                        "real_name_status", "" + a.realNameStatus, "charge_limit", "" + a.chargeLimit));
        if (!guide.isEmpty()) {
            r.put("init_act_guide", new HashMap<>(guide));
        }
        if (loginNoticeTitle != null) {
            r.put("init_notice", map("title", loginNoticeTitle, "content", loginNoticeContent));
        }
        // Only real-name-verified accounts under 18 get play-time fields: login_nonage 1 once
        // minorPlaySeconds is 0 or below, otherwise the seconds left.
        if (minor(a)) {
            r.put("login_nonage", minorPlaySeconds > 0 ? 0 : 1);
            r.put("login_lave", minorPlaySeconds);
            r.put("login_next_allow", fmt(System.currentTimeMillis() + 24 * 3600 * 1000L));
        }
        return r;
    }

    private Object makeOrder(Map<String, String> p) {
        Account a = accounts.get(String.valueOf(p.get("user_id")));
        int amount = toInt(p.get("amount"));
        need(a != null, 2, "unknown user");
        need(amount > 0, 1, "invalid amount");
        // Checks run in order: user, positive amount, real name (1179), minor cap (1180), own
        // charge limit; the first failing one decides the code.
        need(!realNameForPay || a.realNameStatus == 1, 1179, "Please complete the real-name verification first.");
        // minorPayLimit is in cents; the default 5000 shows as 50 in the message.
        need(!minor(a) || amount <= minorPayLimit, 1180, "A single payment may not exceed " + minorPayLimit / 100 + " for players under 18.");
        // With chargeLimit 100, amounts up to 10000 cents pass and 10001 fails; 0 or -1 disables
        // the check.
        need(a.chargeLimit <= 0 || amount <= a.chargeLimit * 100, 1, "The amount exceeds your recharge limit.");
        Order o = new Order();
        // "WF", today's date and a six-digit counter that never resets, e.g. the first order ends
        // in 000001.
        o.id = "WF" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", nextOrder++);
        o.userId = a.id;
        o.amount = amount;
        o.productId = p.get("productId");
        // The sign the notify post must repeat and the pay page puts into its Pay button.
        o.sign = MD5Provider.md5string(o.id + amount + SECRET);
        orders.put(o.id, o);
        return mapO("order_id", o.id, "order_sign", o.sign, "cut_pay", cutPay, "p1", "weixin://", "p2", "alipays://", "p3", "alipay://");
    }

    /** The sms code, its sign and timeout must match the last code sent to the phone. */
    private void checkCode(Map<String, String> p) {
        // All four must hold: stored code equal, sign recomputed equal, and now no later than
        // timeout; a non-numeric timeout reads as 0 and so counts as expired.
        String phone = nz(p.get("phone")), code = codes.get(phone), timeout = nz(p.get("timeout"));
        need(code != null && code.equals(p.get("code")) && MD5Provider.md5string(phone + code + timeout + SECRET).equals(p.get("code_sign"))
                && System.currentTimeMillis() / 1000 <= toInt(timeout), 1, "Wrong or expired verification code.");
        // Removed only after success, so wrong attempts leave the code usable until it expires.
        codes.remove(phone);
    }

    private Map<String, Object> loginData(Account a, Map<String, String> p) {
        // "brand model" trimmed, so a missing brand gives just the model.
        a.devices.add(0, map("device", (nz(p.get("brand")) + " " + nz(p.get("model"))).trim(), "time", fmt(System.currentTimeMillis())));
        String time = "" + System.currentTimeMillis() / 1000;
        // Its sign and timestamp are what user/login later posts back as sign and time.
        return mapO("user_id", a.id, "user_name", a.name, "passwd", a.password, "sessionid", newSession(a),
                "timestamp", time, "sign", MD5Provider.md5string(a.id + time + SECRET), "visitor", a.visitor,
                "real_name_status", a.realNameStatus, "age", a.age, "mobile", a.mobile, "email", a.email,
                "need_real_name", realNameForLogin && a.realNameStatus != 1 ? 1 : 0);
    }

    /**
     * Callers must hold the object lock, since ++nextUser is not atomic.
     */
    private Account newAccount(Account a, String name, String password, int visitor) {
        a.id = "" + (++nextUser);
        a.name = name;
        a.password = password;
        a.visitor = visitor;
        accounts.put(a.id, a);
        return a;
    }

    private String newSession(Account a) {
        // Random per call, so two logins of the same account get different session ids.
        String id = MD5Provider.md5string(a.id + System.nanoTime() + random.nextLong());
        sessions.put(id, a.id);
        return id;
    }

    private static void setRealName(Account a, Map<String, String> p) {
        // Age -1 means the ID number was rejected, so it fails here with code 1.
        int age = age(p.get("id_number"));
        need(age >= 0 && !empty(p.get("real_name")), 1, "Invalid name or ID number.");
        a.age = age;
        a.realNameStatus = 1;
    }

    private static boolean minor(Account a) {
        // Age counts only after real-name verification; unverified accounts are never minors here.
        return a.realNameStatus == 1 && a.age < 18;
    }

    /** Age from an 18-character ID number (birth date yyyyMMdd at 7-14), -1 when it is not one. */
    static int age(String id) {
        try {
            // Age is taken before the format check; a short id throws and gives -1, and a birth
            // date in the future gives a negative age, which also becomes -1.
            int age = Period.between(LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
            return id.matches("\\d{17}[\\dXx]") && age >= 0 ? age : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /** H5 pay page (?ct=wap&p=...&ts=...): its buttons post the notify and call the webView bridge. */
    private String payPage(Map<String, String> q) {
        // Same AES-style p/ts pair as the API but keyed with h5Key; callback_info in the decrypted
        // map carries the order id.
        Map<String, String> m = q.get("ts") == null || q.get("p") == null ? null : json(Encryption.decrypt(q.get("p"), h5Key(q.get("ts"))));
        Order o = m == null ? null : orders.get(String.valueOf(m.get("callback_info")));
        String body;
        if (o == null) {
            body = "<p>Unknown or invalid payment request.</p><button onclick='done()'>Close</button>";
        } else {
            // Amount is in cents shown as units, e.g. 1234 displays as 12.34; the Pay button posts
            // order_id and sign to the given notify_url.
            body = "<h3>" + esc(m.get("productName")) + "</h3><p>Order " + o.id + "</p><p>Amount: " + o.amount / 100.0 + "</p>"
                    + "<button onclick=\"fetch('" + esc(m.get("notify_url")) + "',{method:'POST',headers:{'Content-Type':"
                    + "'application/x-www-form-urlencoded'},body:'order_id=" + o.id + "&sign=" + o.sign + "'}).then(done,done)\">Pay</button> "
                    + "<button onclick='done()'>Cancel</button>";
        }
        // done calls the app's webView bridge when present; in a plain browser the buttons change
        // nothing else on the page.
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>Pay</title><script>"
                + "function done(){if(window.webView){webView.PayConfirm();}}</script></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        // '&' is replaced first so the entities added afterwards are not escaped again.
        return nz(s).replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    private static String fmt(long millis) {
        // Local time zone, the same pattern setDowntime and the login fields use.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static int toInt(String s) {
        try {
            // A null string throws inside the try, so null also gives 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        // Stops at the last full pair, so an odd trailing key is ignored; insertion order is kept
        // for the JSON output.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> mapO(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            // Pairs with a null value are skipped, which is how optional answer fields are left
            // out.
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }
}
