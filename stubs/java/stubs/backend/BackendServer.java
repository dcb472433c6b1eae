/*
 * Backend stand-in: the app's backend server (API, recharge side and web pages), which cannot be
 * had. A JDK HTTP server with in-memory state that answers the protocol as the app's code defines
 * it. Tests start it in-process with start(); main() starts it alone.
 */
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorvonia.cardforsik.core.TotpGenerator;
import com.lorvonia.cardforsik.crypto.AesCipher;
import com.lorvonia.cardforsik.crypto.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

import stubs.card.LoadMac;

/**
 * The server. Requests:
 * <ul>
 * <li>/api/... and /ycard/...: form POST with "token" = CryptoUtils.encrypt(JSON of the params, whose
 * own "token" is the session) and "language" (1 Chinese, 2 English); the answer is
 * CryptoUtils.encrypt of {Retcode, Message, Data}. /api/appconf/androidversion is a GET and
 * /api/upload a multipart POST (fields token and file).</li>
 * <li>/recharge/load/query|request|commit: JSON {data, sc, iv} as utils.ApiParams.signParams builds
 * it; the answer is the AES (same key and IV) Base64 of {code, msg, data}.</li>
 * <li>/web/...: small JSON services of the H5 and mall pages (create an order, read its status).</li>
 * <li>anything else: the static pages under resources /stubs/backend/web.</li>
 * </ul>
 * The static methods marked test-only stand in for the outside parties a test plays: the SMS
 * gateway, the payment channels, a merchant's terminal, a bus reader.
 */
public class BackendServer {

    private static State state = new State();
    private static HttpServer server;
    private static String baseUrl;
    /** Paths whose next request fails on the way (see failNext). */
    private static final List<String> failing = new ArrayList<>();

    /**
     * Starts the server on 127.0.0.1 with a free port and sets the system property
     * "cardforsik.server" (read by net.ApiUrls) to its base URL, which it returns. Calling it again
     * returns the running server. Use reset() between tests.
     */
    public static synchronized String start() {
        return start("127.0.0.1", 0);
    }

    private static synchronized String start(String host, int port) {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(host, port), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", BackendServer::serve);
            server.start();
            String shown = "0.0.0.0".equals(host) ? "127.0.0.1" : host;
            baseUrl = "http://" + shown + ":" + server.getAddress().getPort();
            System.out.println("[backend] listening on " + baseUrl);
        }
        System.setProperty("cardforsik.server", baseUrl);
        return baseUrl;
    }

    /** Starts alone: port from the first argument (default 8123), on all interfaces. */
    public static void main(String[] args) throws InterruptedException {
        start("0.0.0.0", args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        Thread.currentThread().join();
    }

    /** Test-only: the current state, to read changes back (lock it while reading). */
    public static synchronized State state() {
        return state;
    }

    /** Test-only: forgets everything and seeds again. */
    public static synchronized void reset() {
        state = new State();
        failing.clear();
    }

    // ---- HTTP ----

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        synchronized (BackendServer.class) {
            if (failing.remove(path)) {
                System.out.println("[backend] " + path + " failed on the way (503)");
                send(ex, 503, "text/plain;charset=utf-8", "service unavailable".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        State s = state();
        String base = ex.getRequestHeaders().getFirst("Host") == null ? baseUrl
                : "http://" + ex.getRequestHeaders().getFirst("Host");
        try {
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/api/") || path.startsWith("/ycard/")) {
                api(ex, s, path, body, base);
            } else if (path.startsWith("/recharge/")) {
                send(ex, 200, "text/plain;charset=utf-8", recharge(s, path, body));
            } else if (path.startsWith("/web/")) {
                web(ex, s, path, body);
            } else {
                staticFile(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=utf-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void api(HttpExchange ex, State s, String path, byte[] body, String base) throws Exception {
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = new HashMap<>();
        Map<String, Object[]> parts = new HashMap<>();
        if (contentType.startsWith("multipart/form-data")) {
            parts = multipart(body, contentType);
            for (Map.Entry<String, Object[]> part : parts.entrySet()) {
                if (part.getValue()[0] == null) {
                    form.put(part.getKey(), new String((byte[]) part.getValue()[1], StandardCharsets.UTF_8));
                }
            }
        } else {
            form = formFields(new String(body, StandardCharsets.UTF_8));
        }
        if (ex.getRequestURI().getRawQuery() != null) {
            form.putAll(formFields(ex.getRequestURI().getRawQuery()));
        }
        JSONObject params = new JSONObject();
        String token = form.get("token");
        if (token != null && !token.isEmpty()) {
            try {
                params = JSON.parseObject(CryptoUtils.decrypt(token));
            } catch (Exception e) {
                System.out.println("[backend] undecryptable token field on " + path);
            }
        }
        Api api = new Api(s, !"2".equals(form.get("language")), base);
        JSONObject answer;
        synchronized (s) {
            if ("/api/upload".equals(path)) {
                Object[] file = parts.get("file");
                answer = api.upload(params, file == null ? null : (byte[]) file[1]);
            } else {
                answer = api.handle(path, params);
            }
        }
        JSONObject shown = params == null ? new JSONObject() : new JSONObject(new HashMap<>(params));
        for (String secret : new String[]{"passwd", "password", "newpassword", "paypassword", "checkpaypassword", "paypwd"}) {
            if (shown.containsKey(secret)) {
                shown.put(secret, "***");
            }
        }
        System.out.println("[backend] " + path + " " + shown + " -> " + answer);
        send(ex, 200, "text/plain;charset=utf-8", CryptoUtils.encrypt(answer.toJSONString()).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    static Map<String, String> formFields(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** The parts of a multipart/form-data body: name -> {file name or null, bytes}. */
    static Map<String, Object[]> multipart(byte[] body, String contentType) {
        Map<String, Object[]> parts = new HashMap<>();
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headerEnd + 4);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            parts.put(headerValue(headers, "name"), new Object[]{headerValue(headers, "filename"),
                    Arrays.copyOfRange(body, headerEnd + 4, next - 2)});
            pos = next;
        }
        return parts;
    }

    private static String headerValue(String headers, String key) {
        int i = headers.indexOf("; " + key + "=\"");
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- recharge side (NFCReadActivity, NFCWriteActivity through utils.ApiClient.postJson) ----

    private static byte[] recharge(State s, String path, byte[] body) throws Exception {
        JSONObject request = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RechargeKeys.PRIVATE_KEY))));
        byte[] key = rsa.doFinal(Base64.getDecoder().decode(request.getString("sc")));
        byte[] iv = request.getString("iv").getBytes(StandardCharsets.UTF_8);
        JSONObject params = JSON.parseObject(AesCipher.transform(request.getString("data"), key, iv));
        JSONObject answer;
        synchronized (s) {
            answer = load(s, path, params);
        }
        System.out.println("[backend] " + path + " " + params + " -> " + answer);
        return AesCipher.transform(answer.toJSONString().getBytes(StandardCharsets.UTF_8), key, iv)
                .getBytes(StandardCharsets.UTF_8);
    }

    private static JSONObject loadAnswer(int code, String msg, JSONObject data) {
        return Api.obj("code", code, "msg", msg, "data", data == null ? new JSONObject() : data);
    }

    /** The card-load protocol: query the paid top-ups of a card, get MAC2 for one, commit it. */
    private static JSONObject load(State s, String path, JSONObject p) {
        String cardNo = State.shortCardNo(p.getString("card_no"));
        State.NfcCard card = s.nfcCard(cardNo);
        if (card == null) {
            return loadAnswer(123, "暂不支持该卡", null);
        }
        if (path.equals("/recharge/load/query")) {
            List<State.Charge> pending = new ArrayList<>();
            for (State.Charge c : s.charges.values()) {
                if ("nfc".equals(c.kind) && "1".equals(c.status) && cardNo.equals(c.cardNo)) {
                    pending.add(c);
                }
            }
            if (pending.isEmpty()) {
                return loadAnswer(120, "无待圈存记录", Api.obj("balance", String.valueOf(card.balance)));
            }
            return loadAnswer(0, "成功", Api.obj("count", String.valueOf(pending.size()), "order_no", pending.get(0).id,
                    "amount", String.valueOf(pending.get(0).amount), "balance", String.valueOf(card.balance)));
        }
        State.Charge c = s.charges.get(p.getString("order_no"));
        if (c == null || !"nfc".equals(c.kind) || !cardNo.equals(c.cardNo) || "0".equals(c.status)) {
            return loadAnswer(121, "圈存订单不存在", null);
        }
        JSONObject data = Api.obj("order_no", c.id, "amount", String.valueOf(c.amount), "mac2", c.mac2,
                "term_trans_no", String.valueOf(c.termTransNo), "trans_date_time", c.transDateTime);
        if (path.equals("/recharge/load/request")) {
            if ("2".equals(c.status)) {
                return loadAnswer(122, "该订单已圈存", data);
            }
            c.terminal = p.getString("terminal_no");
            c.transDateTime = State.compactNow();
            c.termTransNo = Integer.parseInt(s.nextId());
            c.beforeBalance = p.getLongValue("before_amount");
            c.mac2 = LoadMac.mac2(cardNo, p.getString("card_deal_no"), p.getString("card_random"), (int) c.amount,
                    c.terminal, c.transDateTime);
            data.putAll(Api.obj("mac2", c.mac2, "term_trans_no", String.valueOf(c.termTransNo),
                    "trans_date_time", c.transDateTime));
            return loadAnswer(0, "成功", data);
        }
        if (path.equals("/recharge/load/commit")) {
            if ("1".equals(c.status) && !c.mac2.isEmpty()) {
                s.completeLoad(c);
            }
            return "2".equals(c.status) ? loadAnswer(0, "成功", data) : loadAnswer(121, "圈存订单不存在", null);
        }
        return loadAnswer(404, "接口不存在", null);
    }

    // ---- web side: the H5 service and mall pages' own services, static pages ----

    private static void web(HttpExchange ex, State s, String path, byte[] body) throws IOException {
        Map<String, String> q = formFields(new String(body, StandardCharsets.UTF_8));
        if (ex.getRequestURI().getRawQuery() != null) {
            q.putAll(formFields(ex.getRequestURI().getRawQuery()));
        }
        JSONObject answer;
        synchronized (s) {
            if (path.equals("/web/h5/order")) {
                String prepayId = createH5Order(s, q.getOrDefault("amount", "1.00"), q.getOrDefault("title", "H5"));
                answer = Api.obj("prepay_id", prepayId, "mch_id", "2001");
            } else if (path.equals("/web/mall/order")) {
                long amount = State.fen(q.getOrDefault("amount", "1.00"));
                State.Charge c = s.newCharge("mall", null, amount, State.yuan(amount), 3);
                c.title = q.getOrDefault("title", "Mall order");
                answer = Api.payParams(s, c);
                answer.put("orderId", c.id);
            } else if (path.equals("/web/order/status")) {
                String id = q.getOrDefault("order_id", "");
                State.Charge c = s.chargeByIdOrPrepay(id);
                State.PayOrder o = s.payOrders.get(id);
                answer = Api.obj("order_id", id, "status", c != null ? c.status : o != null ? o.status : "",
                        "amount", c != null ? State.yuan(c.amount) : o != null ? State.yuan(o.amount) : "",
                        "title", c != null ? c.title : o != null ? o.title : "");
            } else {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
        }
        send(ex, 200, "application/json;charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void staticFile(HttpExchange ex, String path) throws IOException {
        String name = path.endsWith("/") ? path + "index.html" : path;
        InputStream in = BackendServer.class.getResourceAsStream("/stubs/backend/web" + name);
        if (in == null && !name.contains(".")) {
            name = name + ".html";
            in = BackendServer.class.getResourceAsStream("/stubs/backend/web" + name);
        }
        if (in == null || path.contains("..")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".html") ? "text/html;charset=utf-8" : name.endsWith(".js") ? "application/javascript"
                : name.endsWith(".css") ? "text/css" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        try (InputStream stream = in) {
            send(ex, 200, type, readAll(stream));
        }
    }

    // ---- test-only: the outside parties ----

    /** Test-only: the base URL, or null when not started. */
    public static synchronized String baseUrl() {
        return server == null ? null : baseUrl;
    }

    /**
     * Test-only (SMS gateway): the code last sent to the mobile for the purpose: register, findpwd,
     * modpwd, modpaypwd, addcard, bindbank or gopay (the bank's code for a bank-card payment).
     */
    public static String smsCode(String mobile, String purpose) {
        State s = state();
        synchronized (s) {
            return s.sms.get(purpose + "|" + mobile);
        }
    }

    /** Test-only: a registered user (not logged in); payPassword may be null. Returns the user id. */
    public static String seedUser(String mobile, String password, String payPassword) {
        State s = state();
        synchronized (s) {
            State.User u = s.addUser(mobile, password);
            u.payPassword = payPassword;
            return u.id;
        }
    }

    private static State.User user(State s, String mobile) {
        State.User u = s.userByMobile(mobile);
        if (u == null) {
            throw new IllegalArgumentException("no user " + mobile);
        }
        return u;
    }

    /** Test-only: the user's identity as verified. */
    public static void seedRealName(String mobile, String name, String idNo) {
        State s = state();
        synchronized (s) {
            State.User u = user(s, mobile);
            u.realNamed = true;
            u.realName = name;
            u.idNo = idNo;
        }
    }

    /** Test-only: a transit-card account of the user with a balance in yuan. Returns its id. */
    public static String seedAccount(String mobile, String cardNo, String balance) {
        State s = state();
        synchronized (s) {
            State.Company c = s.companyForCard(cardNo);
            State.Account a = s.addAccount(user(s, mobile), "transit", State.shortCardNo(cardNo),
                    c == null ? "1001" : c.id);
            a.balance = Math.max(0, State.fen(balance));
            return a.id;
        }
    }

    /** Test-only: a bank card the user has bound (as after gopayAffirm), of the stand-in bank. Returns its id. */
    public static String seedBankCard(String mobile, String cardNo, String phone) {
        State s = state();
        synchronized (s) {
            State.BankCard b = new State.BankCard();
            b.id = s.nextId();
            b.userId = user(s, mobile).id;
            b.bankAbbr = "CFSB";
            b.bankName = "CardForSik Bank";
            b.cardNo = cardNo;
            b.phone = phone;
            b.contractNo = "CT" + s.digits(10);
            b.contractTime = State.now();
            b.created = State.now();
            s.bankCards.put(b.id, b);
            return b.id;
        }
    }

    /** Test-only: the user's cloud card with a balance in yuan (the user counts as real-named). Returns its id. */
    public static String seedYunCard(String mobile, String balance) {
        State s = state();
        synchronized (s) {
            State.User u = user(s, mobile);
            u.realNamed = true;
            State.Account a = s.addAccount(u, "yun", "88001001" + String.format("%08d", Long.parseLong(u.id)), "1001");
            a.balance = Math.max(0, State.fen(balance));
            return a.id;
        }
    }

    /** Test-only: a physical card known to the backend, real-named to nobody in particular or not. */
    public static void seedNfcCard(String cardNo, boolean realNamed) {
        State s = state();
        synchronized (s) {
            State.NfcCard card = new State.NfcCard();
            card.cardNo = State.shortCardNo(cardNo);
            card.realNamed = realNamed;
            s.nfcCards.put(card.cardNo, card);
        }
    }

    /** Test-only: an account's balance in yuan ("12.34"), or null. */
    public static String balance(String accountId) {
        State s = state();
        synchronized (s) {
            State.Account a = s.accounts.get(accountId);
            return a == null ? null : State.yuan(a.balance);
        }
    }

    /**
     * Test-only (payment channel): reports the WeChat or bank-card payment of a charge as made. The
     * id is a charge_id, a WeChat prepay id or a bank order id. False when no pending charge has it.
     */
    public static boolean markPaid(String id) {
        State s = state();
        synchronized (s) {
            State.Charge c = s.chargeByIdOrPrepay(id);
            return c != null && s.chargePaid(c);
        }
    }

    /**
     * Test-only (merchant terminal): the seeded merchant scanned the pay code that
     * consume.PayForActivity shows ("6" + 2 random digits + 15 digits = (totp * 5063389 + user id) *
     * random) for the amount in yuan. The code is checked against the user's auth_key (TOTP,
     * HmacSHA1, 60 s step, 6 digits; the step before and after count too). With password-free on and
     * an amount up to 50.00 the payment is made at once (getnotify type 1); otherwise getnotify asks
     * for the pay password (type 2) and /api/pay/finishpay completes it. Returns the pay_id, or null
     * for a code that names no user.
     */
    public static String merchantScan(String code, String amount) {
        State s = state();
        synchronized (s) {
            State.User u = payCodeUser(s, code == null ? "" : code.trim());
            if (u == null || State.fen(amount) <= 0) {
                System.out.println("[backend] pay code refused: " + code);
                return null;
            }
            State.Merchant m = s.merchants.values().iterator().next();
            State.PayOrder o = s.newPayOrder("paycode", u.id, m, State.fen(amount), m.shortName);
            State.Account a = s.pickAccount(u, m.gateway);
            o.accountId = a == null ? "" : a.id;
            if (u.payPassword != null && u.pwdFree && o.amount <= State.SMALL_FREE_LIMIT) {
                if (a != null && a.balance >= o.amount) {
                    s.pay(o, a);
                    s.pushNotify(u.id, "1", "succ", o, "");
                } else {
                    o.status = "3";
                    s.pushNotify(u.id, "1", "fail", o, "余额不足");
                }
            } else {
                s.pushNotify(u.id, "2", "", o, "");
            }
            return o.id;
        }
    }

    private static State.User payCodeUser(State s, String code) {
        if (!code.matches("6[0-9]{17}")) {
            return null;
        }
        long rand = Long.parseLong(code.substring(1, 3));
        long content = Long.parseLong(code.substring(3));
        // A random part of 00 hides nothing, so such a code names no user.
        if (rand == 0 || content % rand != 0) {
            return null;
        }
        long q = content / rand;
        State.User u = s.users.get(String.valueOf(q % 5063389));
        if (u == null) {
            return null;
        }
        long step = System.currentTimeMillis() / 60000;
        for (long st = step - 1; st <= step + 1; st++) {
            try {
                String totp = TotpGenerator.getInstance().generate(u.authKey.getBytes(),
                        Long.toHexString(st).toUpperCase(), 6, "HmacSHA1");
                if (Long.parseLong(totp) == q / 5063389) {
                    return u;
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    private static String createH5Order(State s, String amount, String title) {
        State.PayOrder o = s.newPayOrder("h5", null, s.merchants.get("2001"), State.fen(amount), title);
        o.desc = title;
        o.prepayId = "h5" + State.compactNow() + s.digits(6);
        return o.prepayId;
    }

    /** Test-only (H5 merchant): an order of the seeded merchant to pay through WebTest's g_jsPay; returns its prepay_id. */
    public static String createH5Order(String amount, String title) {
        State s = state();
        synchronized (s) {
            return createH5Order(s, amount, title);
        }
    }

    /** Test-only: the version /api/appconf/androidversion offers (default "1.0", the app's own). */
    public static void setAppVersion(String version, boolean force, String notice) {
        State s = state();
        synchronized (s) {
            s.appVersion = version;
            s.appForce = force;
            s.appNotice = notice == null ? "" : notice;
        }
    }

    /**
     * Test-only (bus reader): the reader scanned the ride code that chengche.CcCodeActivity shows
     * (as com.tuniondata.paycode makes it: type, balance in cents, time in seconds, the certificate
     * from /ycard/qr/cert, a check of 16 hex digits) and charges a ride of the amount in yuan to the
     * cloud card the certificate names. Returns the ride id, or null when the code is not valid now
     * (a wrong check, an expired certificate, a code older than 3 minutes) or the balance is short.
     */
    public static String ride(String code, String amount) {
        State s = state();
        synchronized (s) {
            State.Account a = rideCodeCard(s, code == null ? "" : code.trim());
            long fen = State.fen(amount);
            if (a == null || fen <= 0 || a.balance < fen) {
                System.out.println("[backend] ride code refused: " + code);
                return null;
            }
            State.Ride r = new State.Ride();
            r.id = s.nextId();
            r.userId = a.userId;
            r.amount = fen;
            r.busNo = "K" + s.digits(3);
            r.stationOn = "Central Station";
            r.stationOff = "";
            r.created = State.now();
            s.rides.put(r.id, r);
            a.balance -= fen;
            s.addBill(a, "1", fen, r.id, "乘车");
            return r.id;
        }
    }

    /** The cloud card a ride code names, when its certificate and check hold now; else null. */
    private static State.Account rideCodeCard(State s, String code) {
        if (!code.matches("[0-9]{20}([0-9A-F]{2})+[0-9A-F]{16}")) {
            return null;
        }
        String head = code.substring(0, code.length() - 16);
        String cert = head.substring(20);
        byte[] bytes = new byte[cert.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(cert.substring(2 * i, 2 * i + 2), 16);
        }
        // The certificate: "CFS|card number|user id|expiry yyyyMMddHHmmss" (see Api.qrCert).
        String[] parts = new String(bytes, StandardCharsets.UTF_8).split("\\|");
        State.User u = parts.length == 4 && "CFS".equals(parts[0]) ? s.users.get(parts[2]) : null;
        State.Account a = u == null ? null : s.yunCard(u);
        if (a == null || !a.cardNo.equals(parts[1]) || parts[3].compareTo(State.compactNow()) < 0
                || Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(code.substring(10, 20))) > 180) {
            return null;
        }
        String[] keys = Api.certKeys(cert, u);
        try {
            byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(
                    (head + "|" + keys[0] + "|" + keys[1] + "|" + keys[2]).getBytes(StandardCharsets.UTF_8));
            StringBuilder check = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                check.append(String.format("%02X", digest[i]));
            }
            return code.endsWith(check.toString()) ? a : null;
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Test-only (network): the next request to the path (e.g. "/api/nfcrecharge/report") fails on
     * the way: it never reaches the server, and the app gets 503 Service Unavailable.
     */
    public static synchronized void failNext(String path) {
        failing.add(path);
    }

    /** Test-only: a message to the user's inbox (unread). */
    public static void addMessage(String mobile, String title, String content) {
        State s = state();
        synchronized (s) {
            s.addMessage(user(s, mobile).id, title, content);
        }
    }
}
