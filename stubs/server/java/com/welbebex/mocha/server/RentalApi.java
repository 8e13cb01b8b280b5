// Stand-in of the rental service's backend: outlets near a position, borrowing and the order queries, rental records, device reports and the post-rental questionnaire.
package com.welbebex.mocha.server;

import static com.welbebex.mocha.server.BackendServer.fail;
import static com.welbebex.mocha.server.BackendServer.map;
import static com.welbebex.mocha.server.BackendServer.ok;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class RentalApi implements BackendServer.Area {

    private final Store store;

    RentalApi(Store store) {
        this.store = store;
    }

    @Override
    public Object handle(String path, BackendServer.Req r) throws Exception {
        Store.User u = r.user;
        switch (path) {
            // ---- outlets
            case "deviceController/getHomeList":
            case "deviceController/getHomeListPage":
            case "deviceController/getHomeListByName": {
                if (!r.has("lat") || !r.has("lng")) {
                    return fail(100, "lat and lng are required");
                }
                final double lat = r.d("lat", 0);
                final double lng = r.d("lng", 0);
                double distance = r.d("distance", 5000);
                String name = r.p("name") == null ? "" : r.p("name").trim().toLowerCase(Locale.ROOT);
                List<Store.Outlet> near = new ArrayList<Store.Outlet>();
                for (Store.Outlet o : store.outlets) {
                    if (meters(lat, lng, o.lat, o.lng) <= distance
                            && (name.isEmpty() || o.name.toLowerCase(Locale.ROOT).contains(name) || o.address.toLowerCase(Locale.ROOT).contains(name))) {
                        near.add(o);
                    }
                }
                Collections.sort(near, new Comparator<Store.Outlet>() {
                    @Override
                    public int compare(Store.Outlet a, Store.Outlet b) {
                        return Double.compare(meters(lat, lng, a.lat, a.lng), meters(lat, lng, b.lat, b.lng));
                    }
                });
                if (path.endsWith("Page")) {
                    int size = Math.max(1, r.i("size", 10));
                    int from = Math.max(0, (r.i("page", 1) - 1) * size);
                    near = from >= near.size() ? new ArrayList<Store.Outlet>() : near.subList(from, Math.min(near.size(), from + size));
                }
                List<Object> list = new ArrayList<Object>();
                for (Store.Outlet o : near) {
                    list.add(outlet(o));
                }
                return ok("data", list);
            }
            case "mallController/getShopDetail": {
                Store.Outlet o = store.outlet(r.i("id", -1));
                if (o == null) {
                    return ok();
                }
                List<String> walls = new ArrayList<String>();
                for (int i = 1; i <= 3; i++) {
                    walls.add(store.base + "files/img/outlet" + o.id + "_wall" + i + ".png");
                }
                List<String> info = Store.list(store.base + "files/img/outlet" + o.id + "_info1.png");
                return ok("data", map("id", o.id, "name", o.name, "address", o.address, "openTime", o.openTime, "url", o.url,
                        "contacts", o.contacts, "wall", store.base + "files/img/outlet" + o.id + ".png", "walls", walls,
                        "infoImgs", info, "lat", o.lat, "lng", o.lng, "wifi", o.wifi, "smoking", o.smoking,
                        "posit", o.banks.size(), "noposit", o.slots - o.banks.size()));
            }

            // ---- rental
            case "deviceController/borrowOne": {
                Store.Outlet station = store.outletBySno(r.p("sno"));
                if (station == null) {
                    return fail(507, "no such station");
                }
                if (store.runningOrder(u.uid) != null) {
                    return fail(508, "a rental is already running");
                }
                Store.Order unpaid = store.unpaidOrder(u.uid);
                if (unpaid != null) {
                    return ok("data", map("unpay", true, "unpayOrder", map("sno", unpaid.sno, "orderno", unpaid.orderNo,
                            "create_time", unpaid.createTime, "used", Store.usedMinutes(unpaid), "cost", unpaid.cost)));
                }
                if (station.status != 1) {
                    return fail(506, "station offline");
                }
                if (station.banks.isEmpty()) {
                    return fail(503, "no power bank in this station");
                }
                boolean first = true;
                for (Store.Order o : store.orders) {
                    first &= o.uid != u.uid;
                }
                Store.Order o = new Store.Order();
                o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(System.currentTimeMillis())
                        + String.format(Locale.US, "%04d", store.nextOrder++);
                o.uid = u.uid;
                o.sno = station.banks.poll();
                o.stationSno = station.sno;
                o.outletId = station.id;
                o.createTime = System.currentTimeMillis();
                store.orders.add(o);
                String bonus = null;
                int point = store.configInt("first_rental_point");
                if (first && point > 0) {
                    store.addPoints(u, 0, point, "First rental bonus");
                    bonus = "First rental bonus: " + point + " points";
                }
                return ok("data", map("unpay", false, "orderno", o.orderNo, "bonus", bonus));
            }
            case "deviceController/queryTime": {
                Store.Order o = store.runningOrder(u.uid);
                return o == null ? ok() : ok("data", map("orderno", o.orderNo, "status", o.status));
            }
            case "personController/queryBorrowOne": {
                Store.Order o = store.order(r.p("orderno"));
                if (o == null || o.uid != u.uid) {
                    return fail(512, "no such order");
                }
                int cost = o.status == 1 ? store.cost(o) : o.cost;
                return ok("data", map("sno", o.sno, "orderno", o.orderNo, "status", o.status, "rmStatus", o.rmStatus, "cost", cost,
                        "create_time", o.createTime, "used", Store.usedMinutes(o), "startTime", o.freeStart, "endTime", o.freeEnd,
                        "promoId", o.promoId));
            }
            case "personController/queryBorrow": {
                int page = Math.max(0, r.i("page", 0));
                int size = 20;
                List<Object> list = new ArrayList<Object>();
                int index = 0;
                for (int i = store.orders.size() - 1; i >= 0; i--) {
                    Store.Order o = store.orders.get(i);
                    if (o.uid == u.uid && index++ >= page * size && list.size() < size) {
                        list.add(record(o));
                    }
                }
                return ok("data", list);
            }
            case "deviceController/errorDevice": {
                Store.Order o = store.order(r.p("orderno"));
                if (o == null || o.uid != u.uid || o.status != 1) {
                    return fail(512, "no running order");
                }
                if (!o.sno.equalsIgnoreCase(String.valueOf(r.p("sno")).trim()) && store.outletBySno(r.p("sno")) == null) {
                    return fail(507, "unknown device");
                }
                o.faulty = true;
                o.reports.add(report("faulty", r.p("sno"), null, null, null, null));
                return ok();
            }
            case "deviceController/reportDamage": {
                if (!r.has("sno") || !r.has("type")) {
                    return fail(100, "sno and type are required");
                }
                if (r.has("image") && !store.files.containsKey(String.valueOf(r.p("image")).replace(store.base, ""))) {
                    return fail(100, "unknown image");
                }
                Store.Order o = r.has("orderNo") ? store.order(r.p("orderNo")) : null;
                if (r.has("orderNo") && (o == null || o.uid != u.uid)) {
                    return fail(512, "no such order");
                }
                Map<String, String> report = report(r.i("type", 0) == 0 ? "rent failure" : "return failure", r.p("sno"),
                        r.p("image"), r.p("reason"), r.p("desc"), r.p("position"));
                report.put("uid", String.valueOf(u.uid));
                if (o != null) {
                    o.reports.add(report);
                } else {
                    store.feedback.add(new java.util.LinkedHashMap<String, Object>(report));
                }
                return ok();
            }
            case "deviceController/lostDevice": {
                Store.Order o = store.order(r.p("orderno"));
                if (o == null || o.uid != u.uid || o.status != 1) {
                    return fail(512, "no running order");
                }
                Store.PayMethod m = store.defaultPayMethod(u.uid);
                if (m == null) {
                    return fail(515, "bind a payment method first");
                }
                o.cost = store.configInt("price_per_device");
                if (!WalletApi.charge(store, u, o, m, 4)) {
                    return fail(113, "payment failed");
                }
                o.status = 3;
                o.endTime = System.currentTimeMillis();
                return ok();
            }

            // ---- questionnaire after a rental
            case "question/open": {
                Store.Order last = null;
                for (Store.Order o : store.orders) {
                    if (o.uid == u.uid) {
                        last = o;
                    }
                }
                if (last == null || !last.stationSno.equalsIgnoreCase(String.valueOf(r.p("fno")).trim())
                        || u.answered.contains(store.questionnaireId)) {
                    return ok("data", map("id", store.questionnaireId, "info", store.questionnaireInfo));
                }
                List<Object> tm = new ArrayList<Object>();
                for (String[] q : store.questions) {
                    List<String> options = new ArrayList<String>();
                    for (int i = 1; i < q.length; i++) {
                        options.add(q[i]);
                    }
                    tm.add(map("tm", q[0], "options", options));
                }
                return ok("data", map("id", store.questionnaireId, "info", store.questionnaireInfo, "tm", tm));
            }
            case "question/sub": {
                if (r.i("id", -1) != store.questionnaireId) {
                    return fail(100, "unknown questionnaire");
                }
                JsonArray answers;
                try {
                    answers = new Gson().fromJson(r.p("answer"), JsonArray.class);
                } catch (Exception e) {
                    answers = null;
                }
                if (answers == null || answers.size() != store.questions.length) {
                    return fail(100, "every question needs an answer");
                }
                for (int i = 0; i < store.questions.length; i++) {
                    JsonElement e = answers.get(i);
                    JsonObject a = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                    String question = a.has("tm") && !a.get("tm").isJsonNull() ? a.get("tm").getAsString() : null;
                    String choose = a.has("choose") && !a.get("choose").isJsonNull() ? a.get("choose").getAsString() : null;
                    List<String> options = java.util.Arrays.asList(store.questions[i]).subList(1, store.questions[i].length);
                    if (!store.questions[i][0].equals(question) || !options.contains(choose)) {
                        return fail(100, "every question needs one of its options");
                    }
                }
                int points = 0;
                if (u.answered.add(store.questionnaireId)) {
                    points = store.questionnairePoints;
                    store.addPoints(u, 0, points, "Questionnaire");
                }
                return ok("data", String.valueOf(points));
            }
            default:
                return null;
        }
    }

    private Map<String, Object> outlet(Store.Outlet o) {
        return map("id", o.id, "name", o.name, "address", o.address, "img", store.base + "files/img/outlet" + o.id + ".png",
                "open_time", o.openTime, "lat", o.lat, "lng", o.lng, "posit", o.banks.size(), "noposit", o.slots - o.banks.size(),
                "status", o.status, "type", o.type);
    }

    private Map<String, Object> record(Store.Order o) {
        Store.Outlet from = store.outlet(o.outletId);
        Store.Outlet to = store.outlet(o.returnOutletId);
        return map("address", from == null ? null : from.address, "returnAddress", to == null ? null : to.address,
                "charge_way", o.chargeWay, "cost", o.status == 1 ? store.cost(o) : o.cost, "realPay", o.realPay,
                "create_time", o.createTime, "ez", String.valueOf(o.ez), "orderno", o.orderNo, "promoCode", o.promoCode,
                "rmStatus", o.rmStatus, "sno", o.sno, "status", o.status, "used", Store.usedMinutes(o));
    }

    private static Map<String, String> report(String kind, String sno, String image, String reason, String desc, String position) {
        Map<String, String> m = new java.util.LinkedHashMap<String, String>();
        m.put("kind", kind);
        m.put("sno", sno);
        m.put("image", image);
        m.put("reason", reason);
        m.put("desc", desc);
        m.put("position", position);
        m.put("time", String.valueOf(System.currentTimeMillis()));
        return m;
    }

    /**
     * A station takes the power bank back: the rental ends there, its price is fixed, and a
     * rental that costs nothing counts as paid.
     */
    static void endRental(Store store, Store.Order o, String stationSno) {
        if (o == null || o.status != 1) {
            throw new IllegalArgumentException("no running order");
        }
        Store.Outlet to = stationSno == null ? store.outlet(o.outletId) : store.outletBySno(stationSno);
        if (to == null || to.banks.size() >= to.slots) {
            throw new IllegalArgumentException("no free slot at " + stationSno);
        }
        to.banks.add(o.sno);
        o.returnOutletId = to.id;
        o.endTime = System.currentTimeMillis();
        o.status = 2;
        o.cost = store.cost(o);
        o.rmStatus = o.cost == 0 ? 1 : 0;
    }

    /** Great-circle distance in metres. */
    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
