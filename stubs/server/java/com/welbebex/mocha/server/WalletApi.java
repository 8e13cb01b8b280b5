// Stand-in of the rental service's backend: wallet, payment methods and their authorization, paying orders (a billing stand-in that charges only when a test lets it), coupons, promo codes, points, invite signatures and news.
package com.welbebex.mocha.server;

import static com.welbebex.mocha.server.BackendServer.fail;
import static com.welbebex.mocha.server.BackendServer.map;
import static com.welbebex.mocha.server.BackendServer.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class WalletApi implements BackendServer.Area {

    private final Store store;

    WalletApi(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(String path, BackendServer.Req r) throws Exception {
        Store.User u = r.user;
        switch (path) {
            // ---- wallet
            case "walletController/queryWallet":
                return ok("data", map("money", u.money));
            case "walletController/binding": {
                boolean card = false;
                for (Store.PayMethod m : store.payMethods(u.uid)) {
                    card |= m.valid;
                }
                return ok("data", map("card", card));
            }
            case "walletController/queryRecordPoint": {
                int size = Math.max(1, r.i("size", 50));
                int page = Math.max(0, r.i("page", 0));
                List<Object> list = new ArrayList<Object>();
                int index = 0;
                for (int i = store.pointRecords.size() - 1; i >= 0; i--) {
                    Store.PointRecord p = store.pointRecords.get(i);
                    if (p.uid == u.uid && index++ >= page * size && list.size() < size) {
                        list.add(map("type", p.type, "point", p.point, "comment", p.comment, "creaTime", p.creaTime));
                    }
                }
                return ok("data", list);
            }
            case "walletController/queryOrderDetail": {
                Store.Order o = store.order(r.p("orderno"));
                Store.Member m = o == null ? null : store.membership(o.uid);
                if (o == null || (o.uid != u.uid && (m == null || m.owner != u.uid))) {
                    return fail(512, "no such order");
                }
                return ok("data", map("money", o.realPay, "type", o.chargeWay, "order_no", o.orderNo, "create_time", o.createTime));
            }
            case "walletController/withdraws": {
                int amount = r.i("amount", 0); // in hundredths of the balance's unit, as RefundActivity sends it
                if (amount <= 0) {
                    return fail(100, "amount must be above zero");
                }
                if (amount > u.money * 100L) {
                    return fail(502, "balance too low");
                }
                Store.PayMethod card = store.payMethod(u.uid, r.i("bank", -1));
                if (card == null || card.paymentMethod != 2 || !card.valid) {
                    return fail(515, "bind a bank card first");
                }
                u.money -= amount / 100;
                paymentNews(store, u.uid, "", amount / 100, card.paymentMethod, 1);
                return ok();
            }
            case "walletController/bindBankSafety": {
                if (!r.has("bm")) {
                    return fail(100, "bm is empty");
                }
                return ok();
            }

            // ---- payment methods: authorized by the provider, never by this call alone
            case "pay/getUsablePaymentMethod": {
                List<Object> list = new ArrayList<Object>();
                for (Store.PayMethod m : store.payMethods(u.uid)) {
                    list.add(map("id", m.id, "paymentMethod", m.paymentMethod, "brand", m.brand, "cardNo", m.cardNo,
                            "defaultPayment", m.defaultPayment, "valid", m.valid));
                }
                return ok("data", list);
            }
            case "pay/authorize": {
                int method = r.i("paymentMethod", -1);
                if (method != 2 && method != 6 && method != 8 && method != 11 && method != 15) {
                    return fail(100, "unsupported payment method");
                }
                Store.Authorization a = new Store.Authorization();
                a.ticket = store.hex(8);
                a.uid = u.uid;
                a.paymentMethod = method;
                store.authorizations.put(a.ticket, a);
                String page = store.base + "billing/";
                String url;
                if (method == 6) {
                    url = "merpay://authorize?ticket=" + a.ticket;
                } else if (method == 8) {
                    url = page + "linepay/authorize?ticket=" + a.ticket;
                } else if (method == 11) {
                    url = page + "docomo?start=" + page + "docomo/start&AccessID=" + a.ticket + "&Token=" + store.hex(8);
                } else if (method == 15) {
                    url = page + "paypay/authorize?ticket=" + a.ticket;
                } else {
                    url = page + "card/authorize?ticket=" + a.ticket;
                }
                return ok("data", map("paymentMethod", method, "paymentUrl", url));
            }
            case "pay/deauthorize": {
                Store.PayMethod m = store.payMethod(u.uid, r.i("id", -1));
                if (m == null) {
                    return fail(100, "no such payment method");
                }
                store.payMethods.remove(m);
                if (m.defaultPayment) {
                    for (Store.PayMethod other : store.payMethods(u.uid)) {
                        other.defaultPayment = true;
                        break;
                    }
                }
                return ok();
            }
            case "pay/setDefaultPaymentMethod": {
                Store.PayMethod m = store.payMethod(u.uid, r.i("id", -1));
                if (m == null || !m.valid) {
                    return fail(100, "no such payment method");
                }
                for (Store.PayMethod other : store.payMethods(u.uid)) {
                    other.defaultPayment = other == m;
                }
                return ok();
            }
            case "pay/payment":
                return pay(u, r);

            // ---- promo codes and promotions
            case "promoController/usePromoCode": {
                Store.Order o = store.order(r.p("orderNo"));
                if (o == null || o.uid != u.uid || o.status != 1) {
                    return fail(306, "order error");
                }
                if (!r.has("promoCode")) {
                    return fail(304, "promo code invalid");
                }
                Store.Promotion p = null;
                for (Store.Promotion each : store.promotions) {
                    if (each.code.equalsIgnoreCase(r.p("promoCode").trim())) {
                        p = each;
                    }
                }
                if (p == null) {
                    return fail(304, "promo code invalid");
                }
                if (o.promoId != 0) {
                    return fail(309, "a promo code is already used on this order");
                }
                for (Store.Order each : store.orders) {
                    if (each.uid == u.uid && each.promoId == p.promoId) {
                        return fail(309, "promo code already used");
                    }
                }
                o.promoId = p.promoId;
                o.promoCode = p.code;
                o.freeStart = o.createTime;
                o.freeEnd = o.createTime + p.freeMinutes * 60000L;
                return ok();
            }
            case "promoController/getPromoList": {
                List<Object> list = new ArrayList<Object>();
                for (Store.Promotion p : store.promotions) {
                    list.add(map("title", p.title, "content", p.content, "brief", p.brief, "code", p.code, "creaTime", p.createTime,
                            "createTime", p.createTime, "promoId", p.promoId));
                }
                Map<String, Object> m = ok("data", list);
                m.put("totalrow", list.size());
                return m;
            }
            case "promoController/getPromoDetail": {
                Store.Promotion p = store.promotion(r.i("promoId", -1));
                if (p == null) {
                    return fail(304, "no such promotion");
                }
                return ok("data", map("title", p.title, "brief", p.brief, "image", store.base + "files/img/promo" + p.promoId + ".png",
                        "createTime", p.createTime, "limit", p.limit, "url", store.base + "app/getinfo.html?code=promo" + p.promoId));
            }

            // ---- coupons (shop offers): usable (not used, not expired) or used
            case "personController/myCoupon": {
                boolean used = r.i("status", 0) == 1;
                int kind = r.i("filter", 0);
                long now = System.currentTimeMillis();
                List<Store.Coupon> found = new ArrayList<Store.Coupon>();
                for (Store.Coupon c : store.coupons) {
                    boolean isUsed = u.usedCoupons.contains(c.id);
                    if ((kind == 0 || c.kind == kind) && (used ? isUsed : !isUsed && c.expire > now)) {
                        found.add(c);
                    }
                }
                final int sort = r.i("type", 0);
                Collections.sort(found, new Comparator<Store.Coupon>() {
                    @Override
                    public int compare(Store.Coupon a, Store.Coupon b) {
                        if (sort == 2) {
                            return Long.compare(a.expire, b.expire);
                        }
                        return sort == 1 ? Long.compare(b.createTime, a.createTime) : Integer.compare(a.id, b.id);
                    }
                });
                List<Object> list = new ArrayList<Object>();
                for (Store.Coupon c : found) {
                    list.add(map("id", c.id, "brief", c.brief, "image", store.base + "files/img/coupon" + c.id + ".png", "shopName", c.shopName));
                }
                return ok("data", list);
            }
            case "mallController/useCouponNew": {
                Store.Coupon c = null;
                for (Store.Coupon each : store.coupons) {
                    if (each.id == r.i("coupon_id", -1)) {
                        c = each;
                    }
                }
                long now = System.currentTimeMillis();
                if (c == null) {
                    return fail(308, "no coupon available");
                }
                if (u.usedCoupons.contains(c.id)) {
                    return fail(204, "coupon already used");
                }
                if (c.expire <= now) {
                    return fail(201, "coupon expired");
                }
                if (c.start > now) {
                    return fail(205, "coupon not started yet");
                }
                u.usedCoupons.add(c.id);
                return ok();
            }

            // ---- invite link signature
            case "userController/getSign": {
                int type = r.i("type", 0);
                long timestamp = r.l("timestamp", 0);
                if (type < 1 || type > 5 || timestamp <= 0) {
                    return fail(100, "type (1-5) and timestamp are required");
                }
                return ok("data", store.sign(u.uid + "|" + type + "|" + timestamp));
            }

            // ---- news and read marks (0 system, 1 payment, 2 promotions / ads, 3 customer service)
            case "news/list": {
                int type = r.i("newsType", 0);
                int page = Math.max(0, r.i("currentPage", 0));
                int size = Math.max(1, r.i("pageSize", 20));
                List<Store.News> all = new ArrayList<Store.News>();
                for (int i = store.news.size() - 1; i >= 0; i--) {
                    Store.News n = store.news.get(i);
                    if (n.type == type && (n.uid == 0 || n.uid == u.uid)) {
                        all.add(n);
                    }
                }
                List<Object> list = new ArrayList<Object>();
                for (int i = page * size; i < all.size() && i < (page + 1) * size; i++) {
                    Store.News n = all.get(i);
                    list.add(map("title", n.title, "content", n.content, "createTime", n.createTime, "orderNo", n.orderNo,
                            "money", n.money, "chargeWay", n.chargeWay, "rmType", n.rmType));
                }
                return ok("info", map("total", all.size(), "data", list));
            }
            case "personController/getReadStatus":
                return ok("data", map("sysMsgStatus", unread(u, 0), "recordMoneyStatus", unread(u, 1), "promeMsgStatus", unread(u, 2)));
            case "personController/readMsg": {
                int type = r.i("type", -1);
                if (type < 0 || type > 3) {
                    return fail(100, "type 0-3");
                }
                u.lastRead[type] = System.currentTimeMillis();
                return ok();
            }
            default:
                return null;
        }
    }

    /** News of a type newer than the user last read that tab (promotions count for the ads tab). */
    private int unread(Store.User u, int type) {
        int count = 0;
        for (Store.News n : store.news) {
            if (n.type == type && (n.uid == 0 || n.uid == u.uid) && n.createTime > u.lastRead[type]) {
                count++;
            }
        }
        if (type == 2) {
            for (Store.Promotion p : store.promotions) {
                if (p.createTime > u.lastRead[2]) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Pays a returned, unpaid rental with one of the user's methods. */
    private Map<String, Object> pay(Store.User u, BackendServer.Req r) {
        Store.Order o = store.order(r.p("orderNo"));
        if (o == null || o.uid != u.uid || o.status != 2 || o.rmStatus != 0) {
            return fail(306, "this order cannot be paid");
        }
        Store.PayMethod m = store.payMethod(u.uid, r.i("id", -1));
        if (m == null || !m.valid || m.paymentMethod != r.i("paymentMethod", m.paymentMethod)) {
            return fail(113, "payment method not usable");
        }
        return charge(store, u, o, m, 3) ? ok() : fail(113, "payment failed");
    }

    /**
     * Charges an order's cost: points first (as the pay screen splits it), the rest through the
     * provider with method m, which declines unless a test let it accept (false). A circle
     * member's charge goes on the owner's limit when it fits. rmType is the news row's kind.
     */
    static boolean charge(Store store, Store.User u, Store.Order o, Store.PayMethod m, int rmType) {
        int moneyPerPoint = store.configInt("point_money");
        int minimum = m.paymentMethod == 2 ? 50 : m.paymentMethod == 6 ? 1 : 0;
        int money = o.cost;
        int points = 0;
        if (moneyPerPoint > 0) {
            int usable = Math.min(u.point, o.cost / moneyPerPoint);
            money = o.cost - usable * moneyPerPoint;
            if (money > 0 && money < minimum) {
                money = minimum;
            }
            points = (o.cost - money) / moneyPerPoint;
            if (points > 0) {
                money = o.cost - points * moneyPerPoint;
            }
        }
        if (money > 0 && !store.billingAccepts) {
            return false;
        }
        Store.Member member = store.membership(u.uid);
        if (member != null && money > 0 && member.balance - member.used >= money) {
            member.used += money;
            Store.MoneyRecord mr = new Store.MoneyRecord();
            mr.memberUid = u.uid;
            mr.money = money;
            mr.fname = u.name;
            mr.createTime = System.currentTimeMillis();
            mr.orderNo = o.orderNo;
            store.moneyRecords.add(mr);
        }
        store.addPoints(u, 1, points, "Rental " + o.orderNo);
        o.ez = points;
        o.realPay = money;
        o.chargeWay = m.paymentMethod;
        o.rmStatus = 1;
        paymentNews(store, u.uid, o.orderNo, money, m.paymentMethod, rmType);
        return true;
    }

    /** A payment-tab news row: rmType 0 top-up, 1 refund, 2 transfer, 3 payment, 4 lost compensation. */
    static void paymentNews(Store store, int uid, String orderNo, int money, int chargeWay, int rmType) {
        String[] kinds = {"Top up", "Refund", "Transfer", "Payment", "Lost power bank"};
        Store.News n = store.addNews(1, uid, kinds[rmType], kinds[rmType] + ": \uffe5" + money
                + (orderNo == null || orderNo.isEmpty() ? "" : " (order " + orderNo + ")"), System.currentTimeMillis());
        n.orderNo = orderNo;
        n.money = money;
        n.chargeWay = chargeWay;
        n.rmType = rmType;
    }
}
