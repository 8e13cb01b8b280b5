// Stand-in of the rental service's backend: system settings, accounts and sessions, SMS codes, profile, family circle and push-token calls.
package com.welbebex.mocha.server;

import static com.welbebex.mocha.server.BackendServer.fail;
import static com.welbebex.mocha.server.BackendServer.map;
import static com.welbebex.mocha.server.BackendServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class AccountApi implements BackendServer.Area {

    /** SMS purposes (used_to) the app sends. */
    static final int REGISTER = 1;
    /**
     * sendCode accepts only purposes 1 through 5, while checkCode treats a purpose of 0 as
     * matching a code sent for any of them.
     */
    static final int LOGIN = 2;
    static final int RESET = 3;
    static final int BIND = 4;
    static final int VERIFY = 5;

    private final Store store;

    AccountApi(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(String path, BackendServer.Req r) throws Exception {
        // Cases that read u dereference it with no check, so they need a request that arrives with
        // a valid session.
        Store.User u = r.user;
        switch (path) {
            // ---- system
            case "systemController/getSystemConfig": {
                Map<String, Object> config = map();
                // Copies just these six keys into config; the version block is built separately,
                // with isForce and isDebug read as ints through configInt.
                for (String key : new String[]{"login_background", "app_info_url", "point_money", "invite_money", "invite_point", "price_per_device"}) {
                    config.put(key, store.config.get(key));
                }
                Map<String, Object> version = map("version", store.config.get("version"), "download", store.config.get("download"),
                        "isForce", store.configInt("isForce"), "isDebug", store.configInt("isDebug"));
                return ok("data", map("config", config, "version", version));
            }
            case "systemController/getCountry": {
                List<Object> list = new ArrayList<Object>();
                for (String[] c : store.countries) {
                    // Index 0 of each row is the code that smsKey also places in front of numbers;
                    // index 1 goes out as abb.
                    list.add(map("code", c[0], "abb", c[1]));
                }
                return ok("data", list);
            }
            case "systemController/banners": {
                List<Object> list = new ArrayList<Object>();
                for (String[] b : store.banners) {
                    list.add(map("data", b[0], "image", b[1], "title", b[2], "url", b[3]));
                }
                return ok("data", list);
            }
            case "systemController/getCharge": {
                List<Object> list = new ArrayList<Object>();
                for (int amount : store.chargeAmounts) {
                    list.add(map("amount", amount, "comment", "\uffe5" + amount));
                }
                return ok("data", list);
            }
            case "systemController/getSystemLanguage": {
                List<Object> list = new ArrayList<Object>();
                for (String[] l : store.languages) {
                    list.add(map("title", l[0], "link", l[1]));
                }
                return ok("data", list);
            }
            case "userController/contractVersion":
                return ok("versionCode", store.config.get("contract_version"));
            case "systemController/feedback": {
                if (!r.has("content")) {
                    return fail(100, "content is empty");
                }
                // Stores the sender's uid and the time in epoch milliseconds next to the text.
                store.feedback.add(map("uid", u.uid, "content", r.p("content"), "time", System.currentTimeMillis()));
                return ok();
            }

            // ---- registration check and SMS codes
            case "onepay/tpa/hasRegByPhone": {
                if (!r.has("phone")) {
                    return fail(100, "phone is empty");
                }
                // data is true when the lookup finds no user, so true means the number is still
                // free.
                return ok("data", store.userByPhone("", r.p("phone")) == null);
            }
            case "userController/phoneCode":
                return sendCode(r.p("phone"), r.i("used_to", 0));
            case "onepay/tpa/rightPhoneAndCode": {
                // smsKey finds the code whether or not the number carries its country code. A
                // used_to of 0, the default, accepts a code of any purpose. consume is false, so
                // the same code still works for the later call that spends it.
                int status = checkCode(smsKey(r.p("phone")), r.i("used_to", 0), r.p("code"), false);
                if (status != 0) {
                    // The failure also carries data false, the same shape as the success answer,
                    // which carries data true.
                    Map<String, Object> m = fail(status, status == 104 ? "verification code expired" : "wrong verification code");
                    m.put("data", false);
                    return m;
                }
                return ok("data", true);
            }

            // ---- login, registration, session
            case "userController/login": {
                Store.User user = store.userByPhone(r.p("pCode"), r.p("phone"));
                if (user == null) {
                    return fail(101, "user does not exist");
                }
                // This is a plain string comparison. An account made by autoLogin has a null
                // password and always fails here.
                if (user.password == null || !user.password.equals(r.p("password"))) {
                    return fail(102, "incorrect password");
                }
                return userInfo(user);
            }
            case "userController/loginSms": {
                Store.User user = store.userByPhone(r.p("pCode"), r.p("phone"));
                if (user == null) {
                    return fail(101, "user does not exist");
                }
                // The key is pCode's digits followed by the phone's digits, so the code must have
                // been requested with the country code in front. Purpose 0 accepts any purpose,
                // and a matching code is spent.
                int status = checkCode(Store.digits(r.p("pCode")) + Store.digits(r.p("phone")), 0, r.p("code"), true);
                if (status != 0) {
                    return fail(status, status == 104 ? "verification code expired" : "wrong verification code");
                }
                return userInfo(user);
            }
            case "userController/autoLogin": {
                String type = r.p("type");
                if (!r.has("open_id") || !("google".equals(type) || "line".equals(type))) {
                    return fail(100, "open_id and type (google or line) are required");
                }
                String openId = r.p("open_id");
                Store.User user = null;
                // Scans every user and keeps the last match; the ternary compares against either
                // the google field or the line field, depending on type.
                for (Store.User each : store.users.values()) {
                    if (openId.equals("google".equals(type) ? each.google : each.line)) {
                        user = each;
                    }
                }
                // An unknown open id creates an account on the spot, so this call both signs up
                // and logs in; the new account has no phone and no password.
                if (user == null) {
                    user = newUser();
                    user.name = r.has("name") ? r.p("name") : type + " user";
                    user.head = r.has("head") ? r.p("head") : user.head;
                    user.sex = r.i("sex", 0);
                    if ("google".equals(type)) {
                        user.google = openId;
                    } else {
                        user.line = openId;
                    }
                }
                return userInfo(user);
            }
            case "userController/userRegister": {
                if (!r.has("phone") || !r.has("password") || !r.has("code") || !r.has("pCode")) {
                    return fail(100, "phone, pCode, password and code are required");
                }
                // The duplicate check runs first, so a taken number fails with 109 before its code
                // is looked at or spent.
                if (store.userByPhone(r.p("pCode"), r.p("phone")) != null) {
                    return fail(109, "phone already registered");
                }
                int status = checkCode(Store.digits(r.p("pCode")) + Store.digits(r.p("phone")), REGISTER, r.p("code"), true);
                if (status != 0) {
                    return fail(status, status == 104 ? "verification code expired" : "wrong verification code");
                }
                // The user is created only after the code passes, so a wrong code leaves no
                // account. Registration opens no session, so a login has to follow.
                Store.User user = newUser();
                user.phone = Store.digits(r.p("phone"));
                user.code = Store.digits(r.p("pCode"));
                user.password = r.p("password");
                user.name = r.has("name") ? r.p("name") : user.phone;
                // birth defaults to 0, which profile reports as no birthday.
                user.birth = r.l("birth", 0);
                user.email = r.p("email");
                user.sex = r.i("sex", 0);
                // Keeps the terms version the app sent; userInfo asks for agreement again whenever
                // this differs from contract_version.
                user.termsVersion = r.p("versionCode");
                return ok();
            }
            case "userController/resetPwd": {
                if (!r.has("password") || !r.has("code")) {
                    return fail(100, "password and code are required");
                }
                Store.User user = store.userByPhone(r.p("pCode"), r.p("phone"));
                if (user == null) {
                    return fail(101, "user does not exist");
                }
                int status = checkCode(Store.digits(r.p("pCode")) + Store.digits(r.p("phone")), RESET, r.p("code"), true);
                if (status != 0) {
                    return fail(status, status == 104 ? "verification code expired" : "wrong verification code");
                }
                user.password = r.p("password");
                return ok();
            }
            case "userController/logout":
                // Only the session of the token sent is dropped; the same user's other sessions
                // stay open.
                store.sessions.remove(r.token);
                return ok();
            case "userController/agreeTerms":
                // Matching the current contract version makes agreeTerm false in the next userInfo
                // answer.
                u.termsVersion = store.config.get("contract_version");
                return ok();
            case "userController/uptPwd": {
                if (!r.has("npwd")) {
                    return fail(100, "new password is empty");
                }
                // A null password fails here; uptPwdNoCheck below sets a password without checking
                // the old one.
                if (u.password == null || !u.password.equals(r.p("opwd"))) {
                    return fail(102, "incorrect password");
                }
                u.password = r.p("npwd");
                return ok();
            }
            case "userController/uptPwdNoCheck": {
                if (!r.has("npwd")) {
                    return fail(100, "new password is empty");
                }
                u.password = r.p("npwd");
                return ok();
            }
            case "userController/bindPhone": {
                if (!r.has("phone") || !r.has("code")) {
                    return fail(100, "phone and code are required");
                }
                Store.User other = store.userByPhone(r.p("pCode"), r.p("phone"));
                // The caller may bind its own number again; only a number held by another user is
                // refused.
                if (other != null && other != u) {
                    return fail(109, "phone already registered");
                }
                // an account with a password confirms it and keeps it; a social account binding its first phone has none
                if (u.password != null && !u.password.isEmpty() && !u.password.equals(r.p("pwd"))) {
                    return fail(102, "incorrect password");
                }
                // The code is checked last, so it is spent only after every other check has
                // passed. Its purpose must be BIND.
                int status = checkCode(Store.digits(r.p("pCode")) + Store.digits(r.p("phone")), BIND, r.p("code"), true);
                if (status != 0) {
                    return fail(status, status == 104 ? "verification code expired" : "wrong verification code");
                }
                // Replaces any earlier phone and country code of this user.
                u.phone = Store.digits(r.p("phone"));
                u.code = Store.digits(r.p("pCode"));
                return ok();
            }
            case "userController/bindOpenId": {
                String type = r.p("open_type");
                String openId = r.p("open_id");
                if (!r.has("open_id") || !("google".equals(type) || "line".equals(type))) {
                    return fail(100, "open_type (google or line) and open_id are required");
                }
                // Refuses with 303 when another user holds the same id for this provider.
                // Rebinding the caller's own id passes, and a new id replaces the old one.
                for (Store.User each : store.users.values()) {
                    if (each != u && openId.equals("google".equals(type) ? each.google : each.line)) {
                        return fail(303, "this account is bound to another user");
                    }
                }
                if ("google".equals(type)) {
                    u.google = openId;
                } else {
                    u.line = openId;
                }
                return ok();
            }
            case "userController/setPayAmount": {
                // A missing amount reads as -1 and is refused, while 0 is accepted.
                int amount = r.i("amount", -1);
                if (amount < 0) {
                    return fail(100, "amount is missing");
                }
                u.payAmount = amount;
                return ok();
            }
            case "mes/firebase": {
                if (!r.has("regToken")) {
                    return fail(100, "regToken is empty");
                }
                // Only the latest token is kept for each user.
                u.pushToken = r.p("regToken");
                return ok();
            }

            // ---- profile
            case "personController/getProfile":
                return ok("data", profile(u));
            case "personController/getProfileByAccount": {
                // Two lookups run in turn, and the first hit wins.
                Store.User other = store.userByPhone("", r.p("phone"));
                if (other == null) {
                    other = store.userByFullPhone(r.p("phone"));
                }
                return other == null ? fail(101, "user does not exist") : ok("data", profile(other));
            }
            case "personController/uptProfile": {
                // Only fields present in the request change; the others keep their values.
                if (r.has("name")) {
                    u.name = r.p("name");
                }
                if (r.has("sex")) {
                    u.sex = r.i("sex", u.sex);
                }
                if (r.has("birth")) {
                    u.birth = r.l("birth", u.birth);
                }
                if (r.has("email")) {
                    u.email = r.p("email");
                }
                return ok();
            }
            case "personController/uploadImage":
            case "personController/uploadImageFile": {
                byte[] bytes = r.files.get("file");
                if (bytes == null || bytes.length == 0) {
                    return fail(100, "no file");
                }
                String name = r.fileNames.get("file");
                // The extension is the text from the last dot, lower-cased, or .png when there is
                // no dot. For example, uid 7, nextFile 3 and a file named Me.JPG give
                // files/upload/7-3.jpg and leave nextFile at 4.
                String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.US) : ".png";
                String file = "files/upload/" + u.uid + "-" + (store.nextFile++) + ext;
                store.files.put(file, bytes);
                // Both paths store the file and return its URL, but only uploadImage makes it the
                // user's head picture.
                if (path.endsWith("uploadImage")) {
                    u.head = store.base + file;
                }
                return ok("data", map("img", store.base + file));
            }

            // ---- family circle: the owner's members, each with a spending limit (balance) and what it used
            case "circleController/getCircleNumber": {
                List<Object> list = new ArrayList<Object>();
                for (Store.Member m : store.members) {
                    // Lists only members this user owns; qid and id both hold the member's uid.
                    if (m.owner == u.uid) {
                        Store.User member = store.users.get(m.qid);
                        list.add(map("qid", m.qid, "id", member.uid, "name", member.name, "head", member.head, "phone", member.phone,
                                "relat", m.relat, "balance", m.balance, "used", m.used));
                    }
                }
                return ok("data", list);
            }
            case "circleController/addCircleNumber": {
                Store.User member = store.userByPhone("", r.p("phone"));
                if (member == null) {
                    member = store.userByFullPhone(r.p("phone"));
                }
                if (member == null) {
                    return fail(224, "user does not exist");
                }
                // Together these checks keep circles one level deep: a member of one circle cannot
                // join another, a member cannot add members, and an owner cannot become a member.
                if (member == u) {
                    return fail(227, "cannot add yourself");
                }
                if (store.membership(member.uid) != null) {
                    return fail(223, "already a member of a circle");
                }
                if (store.membership(u.uid) != null) {
                    return fail(225, "a circle member cannot add members");
                }
                for (Store.Member m : store.members) {
                    if (m.owner == member.uid) {
                        return fail(230, "this user has a circle of their own");
                    }
                }
                Store.Member m = new Store.Member();
                m.qid = member.uid;
                m.owner = u.uid;
                m.relat = r.p("relat");
                store.members.add(m);
                return ok();
            }
            case "circleController/deleteCircleNumber": {
                // Only the owner can remove a member; the member's money records stay in the
                // store.
                Store.Member m = store.membership(r.i("qid", -1));
                if (m == null || m.owner != u.uid) {
                    return fail(226, "not in your circle");
                }
                store.members.remove(m);
                return ok();
            }
            case "circleController/getCircleBalance": {
                Store.Member m;
                Store.User other;
                // Type 1 means the caller is a member asking about its owner, checked against fid.
                // Any other type means the caller is the owner asking about the member given as
                // uid. other is the user on the far side, whose head and name go out.
                if ("1".equals(r.p("type"))) {
                    m = store.membership(u.uid);
                    if (m == null || m.owner != r.i("fid", -1)) {
                        return fail(226, "not in a circle");
                    }
                    other = store.users.get(m.owner);
                } else {
                    m = store.membership(r.i("uid", -1));
                    if (m == null || m.owner != u.uid) {
                        return fail(226, "not in your circle");
                    }
                    other = store.users.get(m.qid);
                }
                return ok("data", map("balance", m.balance, "used", m.used, "head", other.head, "name", other.name, "relat", m.relat));
            }
            case "circleController/setCircleBalance": {
                Store.Member m = store.membership(r.i("qid", -1));
                int balance = r.i("balance", -1);
                if (m == null || m.owner != u.uid) {
                    return fail(226, "not in your circle");
                }
                // The limit may not drop below what was already spent: with used at 300, a balance
                // of 200 fails and 300 passes. A missing balance reads as -1.
                if (balance < m.used) {
                    return fail(100, "the limit is below what the member used");
                }
                m.balance = balance;
                return ok();
            }
            case "circleController/getCircleRecord": {
                Store.Member m = store.membership(r.i("qid", -1));
                // Both the owner and the member itself may read the records.
                if (m == null || (m.owner != u.uid && m.qid != u.uid)) {
                    return fail(226, "not in your circle");
                }
                List<Object> list = new ArrayList<Object>();
                // Walks the list backwards, so records come out in reverse of their stored order.
                for (int i = store.moneyRecords.size() - 1; i >= 0; i--) {
                    Store.MoneyRecord mr = store.moneyRecords.get(i);
                    if (mr.memberUid == m.qid) {
                        list.add(map("money", mr.money, "fname", mr.fname, "create_time", mr.createTime, "orderno", mr.orderNo));
                    }
                }
                return ok("data", list);
            }
            case "circleController/getCircleFather": {
                Store.Member m = store.membership(u.uid);
                if (m == null) {
                    return fail(226, "not in a circle");
                }
                Store.User owner = store.users.get(m.owner);
                return ok("data", map("fid", owner.uid, "name", owner.name, "head", owner.head, "phone", owner.phone,
                        "relat", m.relat, "balance", m.balance, "used", m.used));
            }
            default:
                return null;
        }
    }

    private Store.User newUser() {
        Store.User user = new Store.User();
        // uids come from an incrementing counter. The user goes into users at once, before the
        // caller fills in the other fields.
        user.uid = store.nextUid++;
        user.head = store.base + "files/img/head_default.png";
        store.users.put(user.uid, user);
        return user;
    }

    /** A new session for the user, answered as the app's UserInfo. */
    private Map<String, Object> userInfo(Store.User u) {
        // Each successful login opens a fresh session; earlier tokens are not closed here.
        String token = store.newSession(u);
        // password goes out as a flag rather than the value: 1 if set, 0 if null or empty.
        // agreeTerm is true whenever the user's terms version differs from contract_version,
        // including when the user has none.
        return ok("data", map("uid", u.uid, "token", token, "name", u.name, "head", u.head, "phone", u.phone, "code", u.code,
                "password", u.password == null || u.password.isEmpty() ? "0" : "1", "sex", u.sex, "point", u.point,
                "google", u.google, "line", u.line, "agreeTerm", !store.config.get("contract_version").equals(u.termsVersion)));
    }

    Map<String, Object> profile(Store.User u) {
        Store.Member m = store.membership(u.uid);
        // birthday is the birth milliseconds formatted as yyyy-MM-dd in the JVM's default time
        // zone, or null when birth is 0 or less. vipType is always 0, and fatherId is -1 for a
        // user outside any circle.
        return map("uid", u.uid, "name", u.name, "head", u.head, "sex", u.sex, "birth", u.birth,
                "birthday", u.birth > 0 ? new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(u.birth) : null,
                "email", u.email, "phone", u.phone, "code", u.code, "amount", u.payAmount, "point", u.point, "vipType", 0,
                "fatherId", m == null ? -1 : m.owner);
    }

    // ---- SMS codes --------------------------------------------------------------------------

    private Map<String, Object> sendCode(String phone, int usedTo) {
        String full = Store.digits(phone);
        // Fewer than six digits, or a purpose outside 1 to 5, fails with 211.
        if (full.length() < 6 || usedTo < REGISTER || usedTo > VERIFY) {
            return fail(211, "wrong phone number");
        }
        Store.User user = store.userByFullPhone(full);
        // Register and bind need a free number; login, reset and verify need a known one.
        if ((usedTo == REGISTER || usedTo == BIND) && user != null) {
            return fail(109, "phone already registered");
        }
        if ((usedTo == LOGIN || usedTo == RESET || usedTo == VERIFY) && user == null) {
            return fail(101, "user does not exist");
        }
        Store.Sms s = new Store.Sms();
        // Four digits, zero-padded: a draw of 42 gives 0042.
        s.code = String.format(Locale.US, "%04d", store.random.nextInt(10000));
        s.usedTo = usedTo;
        s.expires = System.currentTimeMillis() + Store.SMS_TTL;
        // Keyed by the digits as sent, replacing any earlier code for that number whatever its
        // purpose.
        store.sms.put(full, s);
        // No message is sent anywhere; the code only appears on standard output.
        System.out.println("[backend stand-in] SMS to +" + full + " (used_to " + usedTo + "): code " + s.code);
        System.out.flush();
        return ok();
    }

    /** The key of the code sent to this number, which the app may send with or without its country code. */
    private String smsKey(String phone) {
        String p = Store.digits(phone);
        // Tries the bare digits first, then each listed country code in front, in list order. For
        // example, 9012345678 finds a code stored under 819012345678 when 81 is listed. With no
        // hit, the bare digits come back and checkCode answers 103.
        if (store.sms.containsKey(p)) {
            return p;
        }
        for (String[] c : store.countries) {
            if (store.sms.containsKey(c[0] + p)) {
                return c[0] + p;
            }
        }
        return p;
    }

    /** 0 when the code is the one sent to this number (for this purpose, unless 0), else 103 or 104. */
    private int checkCode(String key, int usedTo, String code, boolean consume) {
        Store.Sms s = store.sms.get(key);
        // A missing entry, a null code, a purpose mismatch and a wrong code all give 103; spaces
        // around the sent code are trimmed.
        if (s == null || code == null || (usedTo != 0 && s.usedTo != usedTo) || !s.code.equals(code.trim())) {
            return 103;
        }
        // Expiry is checked only after a match, so a wrong code against an expired entry gives 103
        // and leaves the entry stored; a right code removes it and gives 104.
        if (s.expires < System.currentTimeMillis()) {
            store.sms.remove(key);
            return 104;
        }
        // Spending makes the code single-use; with consume false, the code stays for the later
        // call.
        if (consume) {
            store.sms.remove(key);
        }
        return 0;
    }
}
