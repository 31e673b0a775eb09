/*
 * Part of the platform stand-in (see PlatformServer): the school platform's shooting orders and
 * their history, loaded from the seed file's "orders" list (each may carry a "history" list), and
 * the methods listorders, registerorder, modifyorder and listorderhistory.
 */
package platform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Orders {
    static final int BAD_REQUEST = 400;
    static final int ORDER_NOT_FOUND = 404;
    static final String[] DETAILS = {"planshottime", "content", "persons", "adress", "mobile", "name"};

    /** Orders by id, each with its history entries ("createtime", "description"). */
    private final Map<String, JSONObject> mOrders = new LinkedHashMap<String, JSONObject>();
    private final Map<String, List<JSONObject>> mHistory = new LinkedHashMap<String, List<JSONObject>>();
    private int mLastId;

    Orders(PlatformServer server) throws JSONException {
        JSONArray orders = server.seed.optJSONArray("orders");
        for (int i = 0; orders != null && i < orders.length(); i++) {
            JSONObject order = new JSONObject(orders.getJSONObject(i).toString());
            JSONArray history = (JSONArray) order.remove("history");
            String id = order.getString("id");
            mOrders.put(id, order);
            mHistory.put(id, new ArrayList<JSONObject>());
            for (int j = 0; history != null && j < history.length(); j++) {
                mHistory.get(id).add(history.getJSONObject(j));
            }
            mLastId = Math.max(mLastId, Integer.parseInt(id));
        }
        server.method("listorders", this::listOrders);
        server.method("registerorder", this::registerOrder);
        server.method("modifyorder", this::modifyOrder);
        server.method("listorderhistory", this::listOrderHistory);
    }

    /** The stored order with this id, or null. */
    public synchronized JSONObject order(String id) {
        return mOrders.get(id);
    }

    private synchronized PlatformServer.Reply listOrders(PlatformServer.Request request) throws JSONException {
        JSONObject req = request.request();
        if (req.optString("customerid").isEmpty()) {
            return PlatformServer.Reply.error(400, BAD_REQUEST, "customerid required");
        }
        List<String> states = Arrays.asList(req.optString("status").split(","));
        String symbol = req.optString("symbol");
        int value = Integer.parseInt(req.optString("value", "0"));
        int max = Integer.parseInt(req.optString("maxresults", "10"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject order : mOrders.values()) {
            int id = order.getInt("id");
            if (order.getString("customerid").equals(req.optString("customerid"))
                    && states.contains(order.getString("status"))
                    && (symbol.equals(">") ? id > value : symbol.equals("<") ? id < value : id == value)) {
                found.add(order);
            }
        }
        Collections.sort(found, (a, b) -> a.optInt("id") - b.optInt("id"));
        if (!"asc".equals(req.optString("order"))) {
            Collections.reverse(found);
        }
        JSONArray list = new JSONArray();
        for (JSONObject order : found.subList(0, Math.min(max, found.size()))) {
            list.put(pick(order, req.optString("attributes")));
        }
        return PlatformServer.Reply.ok(new JSONObject().put("response", new JSONObject().put("orders", list)));
    }

    private synchronized PlatformServer.Reply registerOrder(PlatformServer.Request request) throws JSONException {
        JSONObject req = request.request();
        if (req.optString("customerid").isEmpty() || req.optString("planshottime").isEmpty()) {
            return PlatformServer.Reply.error(400, BAD_REQUEST, "customerid and planshottime required");
        }
        String id = String.valueOf(++mLastId);
        JSONObject order = new JSONObject().put("id", id).put("status", "create").put("createtime", now())
                .put("customerid", req.getString("customerid")).put("userid", req.optString("userid"));
        for (String key : DETAILS) {
            order.put(key, req.optString(key));
        }
        mOrders.put(id, order);
        mHistory.put(id, new ArrayList<JSONObject>());
        record(id, "订单已提交");
        return PlatformServer.Reply.ok(new JSONObject().put("response", new JSONObject().put("id", id).toString()));
    }

    private synchronized PlatformServer.Reply modifyOrder(PlatformServer.Request request) throws JSONException {
        JSONObject req = request.request();
        JSONObject order = mOrders.get(req.optString("orderid"));
        if (order == null || !order.getString("customerid").equals(req.optString("customerid"))) {
            return PlatformServer.Reply.error(404, ORDER_NOT_FOUND, "order not found");
        }
        boolean changed = false;
        for (String key : DETAILS) {
            if (req.has(key)) {
                order.put(key, req.getString(key));
                changed = true;
            }
        }
        if (changed) {
            record(order.getString("id"), "订单信息已修改");
        }
        // A change without a status keeps the stored one.
        String status = req.optString("status");
        if (!status.isEmpty() && !status.equals(order.getString("status"))) {
            order.put("status", status);
            record(order.getString("id"), status.equals("close") ? "订单已关闭" : "订单状态: " + status);
        }
        return PlatformServer.Reply.ok(new JSONObject().put("response", new JSONObject().put("id", order.getString("id"))));
    }

    private synchronized PlatformServer.Reply listOrderHistory(PlatformServer.Request request) throws JSONException {
        JSONObject req = request.request();
        List<JSONObject> history = mHistory.get(req.optString("orderid"));
        if (history == null) {
            return PlatformServer.Reply.error(404, ORDER_NOT_FOUND, "order not found");
        }
        history = new ArrayList<JSONObject>(history);
        if ("desc".equals(req.optString("order"))) {
            Collections.reverse(history);
        }
        JSONArray list = new JSONArray();
        for (JSONObject entry : history) {
            list.put(pick(entry, req.optString("attributes")));
        }
        return PlatformServer.Reply.ok(new JSONObject().put("response",
                new JSONObject().put("orderhistorys", list).toString()));
    }

    private void record(String id, String description) throws JSONException {
        mHistory.get(id).add(new JSONObject().put("createtime", now()).put("description", description));
    }

    /** The named fields of an entry (comma-separated), or all of them when none are named. */
    static JSONObject pick(JSONObject entry, String attributes) throws JSONException {
        if (attributes == null || attributes.trim().isEmpty()) {
            return entry;
        }
        JSONObject picked = new JSONObject();
        for (String key : attributes.split(",")) {
            if (entry.has(key.trim())) {
                picked.put(key.trim(), entry.get(key.trim()));
            }
        }
        return picked;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
