/*
 * Backend stand-in: the in-memory state of the app's backend server (users, sessions, SMS codes,
 * cards, accounts, orders, bills, messages, configuration) and the money moves shared by its
 * endpoints. The real backend cannot be had; this holds what it would hold, seeded with one transit
 * company, one merchant, H5 entries, a notice and redeem codes.
 */
package stubs.backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All backend data. Access it under {@code synchronized (state)}; the HTTP handlers and the
 * test-only methods of {@link BackendServer} do. Fields are public so that tests can read the
 * changed state back. Money is kept in fen (1/100 yuan).
 */
public class State {

    /** Password-free payments are allowed up to this amount (fen), i.e. 50.00 yuan. */
    public static final long SMALL_FREE_LIMIT = 5000;

    public static class User {
        public String id, mobile, password, payPassword, authKey, authSecret;
        public String realName = "", idNo = "", idType = "1", regid = "";
        public boolean pwdFree, realNamed;
        /** Real-name documents sent for the cloud card: "none", "submitted" (under review). */
        public String review = "none";
    }

    /** A transit-card account (online card bound by number) or the user's cloud ("yun") card. */
    public static class Account {
        public String id, userId, kind, cardNo, tkId;
        public long balance;
        public boolean deleted, isDefault;
    }

    /** A physical NFC transit card, keyed by its 19-digit short number. */
    public static class NfcCard {
        public String cardNo, status = "1", ownerId = "";
        public boolean realNamed;
        /** "none" or "submitted" (ID photos under review). */
        public String review = "none";
        /** The balance last known to the backend (fen). */
        public long balance;
    }

    public static class Company {
        public String id, name, nameEn, cardRule;
        public boolean online = true, offline = true;
        /** Pay ways by route type ("1" offline card, "2" online/cloud): pay_id values. */
        public Map<String, List<String>> payWays = new HashMap<>();
    }

    public static class Merchant {
        public String id, shortName, rate, gateway, qrcode;
        public long balance;
    }

    public static class BankCard {
        public String id, userId, bankAbbr, bankName, cardNo, phone;
        public String isDel = "0", contractNo, contractTime, isLastUse = "0", created;
    }

    /** A recharge order: "acct" tops up an account, "nfc" a physical card, "mall" a mall order. */
    public static class Charge {
        public String id, kind, userId, accountId, cardNo, amountText, created;
        public long amount;
        public int payType;
        public String status = "0", succTime = "", prepayId = "", gopayOrderId = "", bankId = "";
        public String transNo = "", title = "";
        public String terminal = "", mac2 = "", transDateTime = "", writeStatus = "", tac = "";
        public int termTransNo;
        /** The card balance (fen) before the load, as the app gave it when asking for the MAC. */
        public long beforeBalance = -1;
    }

    /** A payment to a merchant: "scan", "paycode", "h5", or "nfc" (a card top-up paid from an account). */
    public static class PayOrder {
        public String id, kind, userId, merchantId, accountId = "", title, desc = "", coords = "";
        public String status = "0", payTime = "", transNo = "", prepayId = "";
        public long amount, discount;
    }

    public static class Bill {
        public String id, userId, accountId, cardNo, type, relateId, created, title;
        public long amount;
    }

    public static class Transfer {
        public String id, userId, originCards, toCard, created;
        public long amount;
    }

    /** A ride paid with the cloud card's QR code. */
    public static class Ride {
        public String id, userId, busNo, stationOn, stationOff, created;
        public long amount, discount;
    }

    public static class Message {
        public String id, userId, title, content, created, status = "1";
        public boolean deleted;
    }

    public static class Upload {
        public String id, userId;
    }

    public static class Redeem {
        public String id, value;
        public boolean used;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> sessions = new HashMap<>();
    /** SMS codes by purpose + "|" + mobile. */
    public final Map<String, String> sms = new HashMap<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, NfcCard> nfcCards = new LinkedHashMap<>();
    public final Map<String, Company> companies = new LinkedHashMap<>();
    public final Map<String, Merchant> merchants = new LinkedHashMap<>();
    public final Map<String, BankCard> bankCards = new LinkedHashMap<>();
    public final Map<String, Charge> charges = new LinkedHashMap<>();
    public final Map<String, PayOrder> payOrders = new LinkedHashMap<>();
    public final List<Bill> bills = new ArrayList<>();
    public final Map<String, Transfer> transfers = new LinkedHashMap<>();
    public final Map<String, Ride> rides = new LinkedHashMap<>();
    public final Map<String, Message> messages = new LinkedHashMap<>();
    public final List<JSONObject> notices = new ArrayList<>();
    public final List<JSONObject> h5 = new ArrayList<>();
    public final Map<String, Redeem> redeems = new LinkedHashMap<>();
    public final Map<String, Upload> uploads = new HashMap<>();
    /** Feedback texts as {user id, content, time}. */
    public final List<String[]> feedback = new ArrayList<>();
    /** Ride-code generation records sent by /ycard/qr/postback. */
    public final List<Object> qrPostbacks = new ArrayList<>();
    /** Pending pay-code notifications per user id. */
    public final Map<String, Deque<JSONObject>> notify = new HashMap<>();
    /** SSO tokens for H5 merchants: token -> user id. */
    public final Map<String, String> ssoTokens = new HashMap<>();
    public String appVersion = "1.0", appNotice = "";
    public boolean appForce;

    private long seq = 10000;
    private final SecureRandom random = new SecureRandom();

    public State() {
        seed();
    }

    /** The seed data: one company, one merchant, H5 entries, a notice, redeem codes. */
    private void seed() {
        Company c = new Company();
        c.id = "1001";
        c.name = "卡福斯克交通一卡通";
        c.nameEn = "CardForSik Transit Card Co.";
        // Cards of this company: 19-digit short numbers not starting with 9 (9... is another issuer).
        c.cardRule = "[0-8][0-9]{18}";
        // Route type "1" (physical cards) also offers redeem codes ("2", CheckCardActivity).
        c.payWays.put("1", new ArrayList<>(Arrays.asList("2", "3", "4", "5")));
        c.payWays.put("2", new ArrayList<>(Arrays.asList("3", "4", "5")));
        companies.put(c.id, c);

        Merchant m = new Merchant();
        m.id = "2001";
        m.shortName = "Lakeside Cafe";
        m.rate = "0";
        m.gateway = c.id;
        m.qrcode = "CFS-MCH-2001";
        merchants.put(m.id, m);

        h5.add(h5Entry("交通意外险", "Travel insurance", "/h5/service.html?item=insurance"));
        h5.add(h5Entry("公共自行车", "Public bikes", "/h5/service.html?item=bike"));
        h5.add(h5Entry("停车缴费", "Parking fees", "/h5/service.html?item=parking"));

        JSONObject n = new JSONObject(true);
        n.put("notice_id", "1");
        n.put("title", "服务公告");
        n.put("content", "实体卡充值、云卡乘车码服务全天开放。");
        n.put("notice_type", "1");
        // Seconds since the epoch, as MessageDetailActivity reads them (2024-01-01 12:00 UTC to 2099-12-31).
        n.put("start_time", "1704110400");
        n.put("end_time", "4102444799");
        n.put("status", "1");
        n.put("terminal", "2");
        n.put("create_time", "2024-01-01 00:00:00");
        n.put("modify", "2024-01-01 00:00:00");
        n.put("operate_user", "admin");
        notices.add(n);

        addRedeem("100000000001", "10");
        addRedeem("100000000002", "20");
        addRedeem("100000000003", "50");
    }

    private JSONObject h5Entry(String name, String nameEn, String path) {
        JSONObject o = new JSONObject(true);
        o.put("name", name);
        o.put("name_en", nameEn);
        o.put("path", path);
        o.put("content", nameEn);
        return o;
    }

    public void addRedeem(String code, String value) {
        Redeem r = new Redeem();
        r.id = nextId();
        r.value = value;
        redeems.put(code, r);
    }

    // ---- ids, time, money, codes ----

    public String nextId() {
        return String.valueOf(++seq);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String compactNow() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** "12.34" from 1234 fen. */
    public static String yuan(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2, RoundingMode.UNNECESSARY).toPlainString();
    }

    /** Fen from a yuan amount such as "12", "12.5" or "0.30"; -1 when it is not a positive amount. */
    public static long fen(String yuan) {
        try {
            long v = new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.DOWN).longValueExact();
            return v > 0 ? v : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /** A random string of digits. */
    public String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** A random string of letters and digits. */
    public String token(int n) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** The 19-digit short number of a physical card: longer numbers keep their last 19 characters. */
    public static String shortCardNo(String cardNo) {
        String s = cardNo == null ? "" : cardNo.trim();
        return s.length() > 19 ? s.substring(s.length() - 19) : s;
    }

    // ---- users, sessions, SMS ----

    public User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    public User addUser(String mobile, String password) {
        User u = new User();
        u.id = nextId();
        u.mobile = mobile;
        u.password = password;
        u.authKey = token(16);
        u.authSecret = token(16);
        users.put(u.id, u);
        addMessage(u.id, "欢迎使用卡福斯克", "您的账户已开通，可以绑定交通卡、开通云卡乘车码。");
        return u;
    }

    public String newSession(User u) {
        String t = token(32);
        sessions.put(t, u.id);
        return t;
    }

    public void dropSessions(User u) {
        sessions.values().removeIf(id -> id.equals(u.id));
    }

    /** Sends a random 6-digit code for the purpose to the mobile: logged and kept for tests. */
    public String sendSms(String mobile, String purpose) {
        String code = digits(6);
        sms.put(purpose + "|" + mobile, code);
        System.out.println("[backend] SMS to " + mobile + " (" + purpose + "): " + code);
        return code;
    }

    /** True when code is the one last sent to the mobile for the purpose; consume removes it. */
    public boolean checkSms(String mobile, String purpose, String code, boolean consume) {
        String key = purpose + "|" + mobile;
        boolean ok = code != null && !code.trim().isEmpty() && code.trim().equals(sms.get(key));
        if (ok && consume) {
            sms.remove(key);
        }
        return ok;
    }

    public void addMessage(String userId, String title, String content) {
        Message m = new Message();
        m.id = nextId();
        m.userId = userId;
        m.title = title;
        m.content = content;
        m.created = now();
        messages.put(m.id, m);
    }

    // ---- cards and companies ----

    public Company companyForCard(String cardNo) {
        String s = shortCardNo(cardNo);
        for (Company c : companies.values()) {
            if (s.matches(c.cardRule)) {
                return c;
            }
        }
        return null;
    }

    /** The physical card; a card of a known company is registered on first sight (active, unnamed). */
    public NfcCard nfcCard(String cardNo) {
        String s = shortCardNo(cardNo);
        NfcCard c = nfcCards.get(s);
        if (c == null && companyForCard(s) != null) {
            c = new NfcCard();
            c.cardNo = s;
            nfcCards.put(s, c);
        }
        return c;
    }

    public Account addAccount(User u, String kind, String cardNo, String tkId) {
        Account a = new Account();
        a.id = nextId();
        a.userId = u.id;
        a.kind = kind;
        a.cardNo = cardNo;
        a.tkId = tkId;
        a.isDefault = accountsOf(u).isEmpty();
        accounts.put(a.id, a);
        return a;
    }

    /** The user's accounts that are not deleted, the cloud card included. */
    public List<Account> accountsOf(User u) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.userId.equals(u.id) && !a.deleted) {
                list.add(a);
            }
        }
        return list;
    }

    public Account yunCard(User u) {
        for (Account a : accountsOf(u)) {
            if ("yun".equals(a.kind)) {
                return a;
            }
        }
        return null;
    }

    /** The user's usable account with the highest balance, of the gateway when one is given. */
    public Account pickAccount(User u, String gateway) {
        Account best = null;
        for (Account a : accountsOf(u)) {
            if ((gateway == null || gateway.equals(a.tkId)) && (best == null || a.balance > best.balance)) {
                best = a;
            }
        }
        return best;
    }

    // ---- money moves ----

    public void addBill(Account a, String type, long amount, String relateId, String title) {
        Bill b = new Bill();
        b.id = nextId();
        b.userId = a.userId;
        b.accountId = a.id;
        b.cardNo = a.cardNo;
        b.type = type;
        b.amount = amount;
        b.relateId = relateId;
        b.title = title;
        b.created = now();
        bills.add(b);
    }

    /**
     * Checks the pay password for a payment of the amount: 0 when it may go on, 105 when no pay
     * password is set, 115 when the code is wrong. With the password-free flag on, amounts up to
     * {@link #SMALL_FREE_LIMIT} need no code.
     */
    public int checkPayPassword(User u, String code, long amount) {
        if (u.payPassword == null) {
            return 105;
        }
        if (u.pwdFree && amount <= SMALL_FREE_LIMIT) {
            return 0;
        }
        return u.payPassword.equals(code) ? 0 : 115;
    }

    /** Pays the order from the account (which must hold enough): the money goes to the merchant. */
    public void pay(PayOrder o, Account a) {
        a.balance -= o.amount;
        Merchant m = merchants.get(o.merchantId);
        if (m != null) {
            m.balance += o.amount;
        }
        o.accountId = a.id;
        o.status = "2";
        o.payTime = now();
        o.transNo = compactNow() + digits(6);
        addBill(a, "4", o.amount, o.id, o.title);
    }

    public PayOrder newPayOrder(String kind, String userId, Merchant m, long amount, String title) {
        PayOrder o = new PayOrder();
        o.id = nextId();
        o.kind = kind;
        o.userId = userId;
        o.merchantId = m == null ? "" : m.id;
        o.amount = amount;
        o.title = title;
        payOrders.put(o.id, o);
        return o;
    }

    public Charge newCharge(String kind, String userId, long amount, String amountText, int payType) {
        Charge c = new Charge();
        c.id = nextId();
        c.kind = kind;
        c.userId = userId;
        c.amount = amount;
        c.amountText = amountText;
        c.payType = payType;
        c.created = now();
        c.prepayId = "wx" + compactNow() + digits(8);
        charges.put(c.id, c);
        return c;
    }

    /**
     * Marks a charge paid (as the payment channel would report it): an account top-up is credited
     * and succeeds (status 2), a card top-up becomes ready to write (status 1), a mall order
     * succeeds. Returns false when the charge is not pending.
     */
    public boolean chargePaid(Charge c) {
        if (!"0".equals(c.status)) {
            return false;
        }
        c.succTime = now();
        c.transNo = compactNow() + digits(6);
        if ("nfc".equals(c.kind)) {
            c.status = "1";
        } else {
            c.status = "2";
            Account a = accounts.get(c.accountId);
            if (a != null) {
                a.balance += c.amount;
                addBill(a, "2", c.amount, c.id, "充值");
            }
        }
        return true;
    }

    public Charge chargeByIdOrPrepay(String id) {
        Charge c = charges.get(id);
        if (c != null) {
            return c;
        }
        for (Charge x : charges.values()) {
            if (id.equals(x.prepayId) || id.equals(x.gopayOrderId)) {
                return x;
            }
        }
        return null;
    }

    /** The load is on the card: the order succeeds and the card's known balance grows. */
    public void completeLoad(Charge c) {
        c.status = "2";
        c.writeStatus = "00";
        c.succTime = now();
        NfcCard card = nfcCard(c.cardNo);
        if (card != null) {
            card.balance = (c.beforeBalance >= 0 ? c.beforeBalance : card.balance) + c.amount;
        }
    }

    public void pushNotify(String userId, String type, String result, PayOrder o, String errmsg) {
        JSONObject n = new JSONObject(true);
        n.put("type", type);
        n.put("result", result);
        n.put("pay_id", o.id);
        n.put("amount", yuan(o.amount));
        n.put("errmsg", errmsg);
        Deque<JSONObject> q = notify.get(userId);
        if (q == null) {
            q = new ArrayDeque<>();
            notify.put(userId, q);
        }
        q.add(n);
    }
}
