// Stand-in of the rental service's backend: its in-memory state (accounts, sessions, outlets, orders, billing, news) and the small seed it starts with.
package com.welbebex.mocha.server;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Everything the service holds. All access goes through the server's request lock, so nothing
 * here is synchronized on its own.
 */
class Store {

    static class User {
        int uid;
        String phone = "";
        String code = "";
        String password;
        String name;
        String head;
        int sex;
        long birth;
        String email;
        int point;
        int money;
        String google;
        String line;
        String termsVersion;
        int payAmount;
        String pushToken;
        long[] lastRead = new long[4];
        Set<Integer> usedCoupons = new HashSet<Integer>();
        Set<Integer> answered = new HashSet<Integer>();
    }

    static class Outlet {
        int id;
        String name;
        String address;
        String openTime;
        double lat;
        double lng;
        int type;
        int status;
        int slots;
        String sno;
        String contacts;
        String url;
        int wifi;
        int smoking;
        Deque<String> banks = new ArrayDeque<String>();
    }

    static class Order {
        String orderNo;
        int uid;
        String sno;
        String stationSno;
        int outletId;
        int returnOutletId;
        int status = 1;
        int rmStatus;
        long createTime;
        long endTime;
        int cost;
        int realPay;
        int ez;
        int chargeWay;
        int promoId;
        String promoCode;
        long freeStart;
        long freeEnd;
        boolean faulty;
        List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
    }

    static class PayMethod {
        int id;
        int uid;
        int paymentMethod;
        String brand;
        String cardNo;
        boolean defaultPayment;
        boolean valid = true;
    }

    static class Authorization {
        String ticket;
        int uid;
        int paymentMethod;
        boolean done;
    }

    static class Promotion {
        int promoId;
        String title;
        String brief;
        String code;
        String content;
        long createTime;
        String limit;
        int freeMinutes;
    }

    static class Coupon {
        int id;
        String shopName;
        String brief;
        int kind;
        long createTime;
        long start;
        long expire;
    }

    static class News {
        int type;
        int uid;
        String title;
        String content;
        long createTime;
        String orderNo;
        int money;
        int chargeWay;
        int rmType;
    }

    static class PointRecord {
        int uid;
        int type;
        int point;
        String comment;
        long creaTime;
    }

    static class Member {
        int qid;
        int owner;
        String relat;
        int balance;
        int used;
    }

    static class MoneyRecord {
        int memberUid;
        int money;
        String fname;
        long createTime;
        String orderNo;
    }

    static class Sms {
        String code;
        int usedTo;
        long expires;
    }

    static final long SMS_TTL = 5 * 60 * 1000L;

    final String base;
    final SecureRandom random = new SecureRandom();
    final Map<String, String> config = new LinkedHashMap<String, String>();
    final List<String[]> countries = new ArrayList<String[]>();
    final List<String[]> languages = new ArrayList<String[]>();
    final List<String[]> banners = new ArrayList<String[]>();
    final int[] chargeAmounts = {500, 1000, 3000, 5000};
    final Map<String, String> infoPages = new LinkedHashMap<String, String>();
    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<String, Integer> sessions = new HashMap<String, Integer>();
    final Map<String, Sms> sms = new HashMap<String, Sms>();
    final List<Outlet> outlets = new ArrayList<Outlet>();
    final List<Order> orders = new ArrayList<Order>();
    final List<PayMethod> payMethods = new ArrayList<PayMethod>();
    final Map<String, Authorization> authorizations = new LinkedHashMap<String, Authorization>();
    final List<Promotion> promotions = new ArrayList<Promotion>();
    final List<Coupon> coupons = new ArrayList<Coupon>();
    final List<News> news = new ArrayList<News>();
    final List<PointRecord> pointRecords = new ArrayList<PointRecord>();
    final List<Member> members = new ArrayList<Member>();
    final List<MoneyRecord> moneyRecords = new ArrayList<MoneyRecord>();
    final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** Questionnaire: id, intro text, then question / options pairs. */
    final int questionnaireId = 1;
    final String questionnaireInfo = "Tell us about this rental (2 questions).";
    final String[][] questions = {
            {"How did you find this station?", "Map in the app", "Saw it in the shop", "A friend told me"},
            {"What did you charge?", "Phone", "Tablet", "Other"}};
    final int questionnairePoints = 10;
    /** Epidemic figures: one CSV row per prefecture and day, grown from these starting patient counts. */
    final String[] prefectures = {"Tokyo", "Osaka", "Kanagawa", "Aichi", "Hokkaido"};
    final int[] prefectureBase = {5200, 2900, 1600, 900, 1100};

    boolean billingAccepts;
    int nextUid = 10001;
    int nextOrder = 1;
    int nextPayMethod = 1;
    int nextBank = 1;
    int nextFile = 1;

    Store(String base) {
        this.base = base;
        seed();
    }

    private void seed() {
        long now = System.currentTimeMillis();
        long day = 24L * 3600 * 1000;
        config.put("login_background", base + "files/img/login_bg.png");
        config.put("app_info_url", base + "app/getinfo.html");
        config.put("point_money", "1");
        config.put("invite_money", "300");
        config.put("invite_point", "100");
        config.put("price_per_device", "3000");
        config.put("price_per_hour", "150");
        config.put("first_rental_point", "50");
        config.put("contract_version", "2024.1");
        config.put("version", "");
        config.put("download", "");
        config.put("isForce", "0");
        config.put("isDebug", "0");
        config.put("sign_secret", Long.toHexString(random.nextLong()));

        countries.add(new String[]{"81", "JP"});
        countries.add(new String[]{"1", "US"});
        countries.add(new String[]{"44", "GB"});
        countries.add(new String[]{"82", "KR"});
        countries.add(new String[]{"86", "CN"});
        countries.add(new String[]{"852", "HK"});
        countries.add(new String[]{"886", "TW"});

        languages.add(new String[]{"English", base + "files/lang/en.apk"});
        languages.add(new String[]{"日本語", base + "files/lang/ja.apk"});
        languages.add(new String[]{"中文", base + "files/lang/zh.apk"});

        // data, image, title, url
        banners.add(new String[]{"epidemic", base + "files/img/banner_epidemic.png", "COVID-19 in Japan", ""});
        banners.add(new String[]{"", base + "files/img/banner_campaign.png", "Spring campaign", base + "app/getinfo.html?code=campaign"});

        infoPages.put("agreement", "Terms of use");
        infoPages.put("policy", "Privacy policy");
        infoPages.put("campaign", "Spring campaign: use the promo code SPRING30 for 30 free minutes.");
        infoPages.put("faq", "Frequently asked questions");

        // name, address, open time, lat, lng, type, status, slots, banks, sno, wifi, smoking
        Object[][] shops = {
                {"Cafe Marunouchi", "1-1 Marunouchi, Chiyoda-ku, Tokyo", "08:00-22:00", 35.6812, 139.7671, 1, 1, 8, 5, "WB100001", 1, 2},
                {"Ginza Books", "4-2 Ginza, Chuo-ku, Tokyo", "10:00-21:00", 35.6717, 139.7650, 2, 1, 6, 3, "WB100002", 2, 2},
                {"Shibuya Station East", "2-24 Shibuya, Shibuya-ku, Tokyo", "05:00-24:00", 35.6580, 139.7016, 3, 1, 12, 0, "WB100003", 1, 0},
                {"Shinjuku Karaoke", "3-1 Shinjuku, Shinjuku-ku, Tokyo", "00:00-24:00", 35.6909, 139.7003, 4, 0, 8, 4, "WB100004", 1, 1},
                {"Ueno Park Kiosk", "7-47 Ueno Park, Taito-ku, Tokyo", "09:00-17:00", 35.7148, 139.7734, 5, 1, 4, 2, "WB100005", 0, 2},
                {"Roppongi Bar", "6-10 Roppongi, Minato-ku, Tokyo", "18:00-04:00", 35.6605, 139.7292, 6, 1, 6, 6, "WB100006", 1, 1},
                {"Namba Hotel", "5-1 Namba, Chuo-ku, Osaka", "00:00-24:00", 34.6663, 135.5012, 7, 1, 8, 4, "WB100007", 1, 2},
                {"Sapporo Ramen Alley", "3 Susukino, Chuo-ku, Sapporo", "11:00-23:00", 43.0554, 141.3530, 8, 1, 6, 2, "WB100008", 2, 1}};
        int id = 1;
        for (Object[] s : shops) {
            Outlet o = new Outlet();
            o.id = id++;
            o.name = (String) s[0];
            o.address = (String) s[1];
            o.openTime = (String) s[2];
            o.lat = (Double) s[3];
            o.lng = (Double) s[4];
            o.type = (Integer) s[5];
            o.status = (Integer) s[6];
            o.slots = (Integer) s[7];
            int banks = (Integer) s[8];
            o.sno = (String) s[9];
            o.wifi = (Integer) s[10];
            o.smoking = (Integer) s[11];
            o.contacts = "03-0000-" + (1000 + o.id);
            o.url = base + "app/getinfo.html?code=shop" + o.id;
            for (int i = 0; i < banks; i++) {
                o.banks.add(String.format(Locale.US, "PB%04d", nextBank++));
            }
            outlets.add(o);
        }

        Promotion p = new Promotion();
        p.promoId = 1;
        p.title = "Spring campaign";
        p.brief = "30 free minutes on your next rental";
        p.code = "SPRING30";
        p.content = infoPages.get("campaign");
        p.createTime = now - 3 * day;
        p.limit = "30 minutes";
        p.freeMinutes = 30;
        promotions.add(p);
        p = new Promotion();
        p.promoId = 2;
        p.title = "Night owl";
        p.brief = "One free hour after 22:00";
        p.code = "NIGHT60";
        p.content = "Enter NIGHT60 on a running rental for one free hour.";
        p.createTime = now - 10 * day;
        p.limit = "60 minutes";
        p.freeMinutes = 60;
        promotions.add(p);
        for (Promotion each : promotions) {
            infoPages.put("promo" + each.promoId, each.title + ": " + each.content);
        }

        // shop, brief, kind (1 discount, 2 free rental), created, starts, expires (days from now)
        Object[][] offers = {
                {"Cafe Marunouchi", "10% off any drink", 1, -5, -5, 30},
                {"Ginza Books", "200 yen off a purchase over 2000 yen", 1, -2, -2, 5},
                {"Roppongi Bar", "One free rental hour", 2, -1, -1, 60},
                {"Namba Hotel", "Free rental during your stay", 2, -20, -20, -1},
                {"Ueno Park Kiosk", "Free ice cream with a rental", 1, 0, 3, 40}};
        id = 1;
        for (Object[] c : offers) {
            Coupon coupon = new Coupon();
            coupon.id = id++;
            coupon.shopName = (String) c[0];
            coupon.brief = (String) c[1];
            coupon.kind = (Integer) c[2];
            coupon.createTime = now + (Integer) c[3] * day;
            coupon.start = now + (Integer) c[4] * day;
            coupon.expire = now + (Integer) c[5] * day;
            coupons.add(coupon);
        }

        addNews(0, 0, "Welcome", "Thank you for using the power bank rental service.", now - 7 * day);
        addNews(0, 0, "Maintenance", "The service will be under maintenance on Sunday 02:00-04:00.", now - 2 * day);
        addNews(2, 0, "Spring campaign", "Use SPRING30 for 30 free minutes.", now - 3 * day);
        addNews(3, 0, "Support hours", "Customer service answers from 09:00 to 21:00 every day.", now - 5 * day);
    }

    News addNews(int type, int uid, String title, String content, long time) {
        News n = new News();
        n.type = type;
        n.uid = uid;
        n.title = title;
        n.content = content;
        n.createTime = time;
        news.add(n);
        return n;
    }

    void addPoints(User u, int type, int point, String comment) {
        if (point == 0) {
            return;
        }
        u.point += type == 0 ? point : -point;
        PointRecord r = new PointRecord();
        r.uid = u.uid;
        r.type = type;
        r.point = point;
        r.comment = comment;
        r.creaTime = System.currentTimeMillis();
        pointRecords.add(r);
    }

    // ---- look-ups -------------------------------------------------------------------------

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    User userByPhone(String code, String phone) {
        String c = digits(code);
        String p = digits(phone);
        if (p.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (u.phone.equals(p) && (c.isEmpty() || u.code.equals(c))) {
                return u;
            }
        }
        return null;
    }

    /** A user whose country code followed by number is the given digits. */
    User userByFullPhone(String full) {
        String f = digits(full);
        for (User u : users.values()) {
            if (!u.phone.isEmpty() && (u.code + u.phone).equals(f)) {
                return u;
            }
        }
        return null;
    }

    User userBySession(String token, String uid) {
        if (token == null) {
            return null;
        }
        Integer id = sessions.get(token);
        if (id == null || (uid != null && !uid.equals(String.valueOf(id)))) {
            return null;
        }
        return users.get(id);
    }

    String newSession(User u) {
        String token = hex(16);
        sessions.put(token, u.uid);
        return token;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    Outlet outlet(int id) {
        for (Outlet o : outlets) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    Outlet outletBySno(String sno) {
        for (Outlet o : outlets) {
            if (o.sno.equalsIgnoreCase(sno == null ? "" : sno.trim())) {
                return o;
            }
        }
        return null;
    }

    Order order(String orderNo) {
        for (Order o : orders) {
            if (o.orderNo.equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    Order runningOrder(int uid) {
        for (Order o : orders) {
            if (o.uid == uid && o.status == 1) {
                return o;
            }
        }
        return null;
    }

    Order unpaidOrder(int uid) {
        for (Order o : orders) {
            if (o.uid == uid && o.status == 2 && o.rmStatus == 0) {
                return o;
            }
        }
        return null;
    }

    PayMethod payMethod(int uid, int id) {
        for (PayMethod m : payMethods) {
            if (m.uid == uid && m.id == id) {
                return m;
            }
        }
        return null;
    }

    List<PayMethod> payMethods(int uid) {
        List<PayMethod> list = new ArrayList<PayMethod>();
        for (PayMethod m : payMethods) {
            if (m.uid == uid) {
                list.add(m);
            }
        }
        return list;
    }

    PayMethod defaultPayMethod(int uid) {
        PayMethod first = null;
        for (PayMethod m : payMethods(uid)) {
            if (m.valid && m.defaultPayment) {
                return m;
            }
            if (m.valid && first == null) {
                first = m;
            }
        }
        return first;
    }

    Member membership(int memberUid) {
        for (Member m : members) {
            if (m.qid == memberUid) {
                return m;
            }
        }
        return null;
    }

    Promotion promotion(int id) {
        for (Promotion p : promotions) {
            if (p.promoId == id) {
                return p;
            }
        }
        return null;
    }

    int configInt(String key) {
        try {
            return Integer.parseInt(config.get(key));
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- rental arithmetic ----------------------------------------------------------------

    /** Minutes from the rental's start to its end (or now while it runs), at least one. */
    static long usedMinutes(Order o) {
        long end = o.endTime > 0 ? o.endTime : System.currentTimeMillis();
        return Math.max(1, (end - o.createTime + 59999) / 60000);
    }

    /** Price of the rental so far: each started hour after the free minutes of a promo code. */
    int cost(Order o) {
        long free = o.freeEnd > o.freeStart ? (o.freeEnd - o.freeStart) / 60000 : 0;
        long charged = usedMinutes(o) - free;
        if (charged <= 0) {
            return 0;
        }
        return (int) ((charged + 59) / 60) * configInt("price_per_hour");
    }

    // ---- epidemic figures -----------------------------------------------------------------

    /** Days since the epoch of a yyyy-MM-dd text, or -1. */
    static long dayIndex(String date) {
        try {
            return LocalDate.parse(date).toEpochDay();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * One prefecture's figures on a day: patients, current patients, exits, deaths, all growing
     * with the day so that each day differs from the one before.
     */
    int[] figures(int prefecture, long dayIndex) {
        long d = Math.max(0, dayIndex - 18300);
        int patients = (int) (prefectureBase[prefecture] + d * (prefecture + 3));
        int deaths = patients / 60;
        int exits = patients * 8 / 10 + (int) (d % 7);
        int current = patients - exits - deaths;
        return new int[]{patients, current, exits, deaths};
    }

    String epidemicCsv(String date) {
        long index = dayIndex(date);
        StringBuilder sb = new StringBuilder("date,prefecture,patients,currentpatients,exits,deaths\n");
        for (int i = 0; i < prefectures.length; i++) {
            int[] f = figures(i, index);
            sb.append(date).append(',').append(prefectures[i]);
            for (int v : f) {
                sb.append(',').append(v);
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    Map<String, String> epidemicSummary(String date) {
        long index = dayIndex(date);
        int[] sum = new int[4];
        for (int i = 0; i < prefectures.length; i++) {
            int[] f = figures(i, index);
            for (int k = 0; k < 4; k++) {
                sum[k] += f[k];
            }
        }
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("lastUpdate", date);
        m.put("npatients", String.valueOf(sum[0]));
        m.put("ncurrentpatients", String.valueOf(sum[1]));
        m.put("nexits", String.valueOf(sum[2]));
        m.put("ndeaths", String.valueOf(sum[3]));
        return m;
    }

    // ---- misc -----------------------------------------------------------------------------

    String sign(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((config.get("sign_secret") + "|" + text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                sb.append(String.format("%02x", d[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static List<String> list(String... items) {
        return new ArrayList<String>(Arrays.asList(items));
    }
}
