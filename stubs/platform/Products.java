/*
 * Part of the platform stand-in (see PlatformServer): the finished videos of the orders
 * (products, seed key "products") and the content platform's links they point at (seed key
 * "links"), with the methods listproducts, getlinksbyids and modifyproduct, each link's page
 * (/link/<id>: plain HTML whose script hands the video to the app's javatojs.nativeplayer) and
 * the link's video file (/video/<id>.mp4, read from the file the seed names).
 */
package platform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Products {
    private final PlatformServer mServer;
    private final Map<String, JSONObject> mProducts = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> mLinks = new LinkedHashMap<String, JSONObject>();

    Products(PlatformServer server) throws JSONException {
        mServer = server;
        JSONArray products = server.seed.optJSONArray("products");
        for (int i = 0; products != null && i < products.length(); i++) {
            mProducts.put(products.getJSONObject(i).getString("id"), products.getJSONObject(i));
        }
        JSONArray links = server.seed.optJSONArray("links");
        for (int i = 0; links != null && i < links.length(); i++) {
            mLinks.put(links.getJSONObject(i).getString("id"), links.getJSONObject(i));
        }
        server.method("listproducts", this::listProducts);
        server.method("getlinksbyids", this::getLinksByIds);
        server.method("modifyproduct", this::modifyProduct);
        server.path("/link/", this::page);
        server.path("/video/", this::video);
    }

    /** The stored product with this id, or null. */
    public synchronized JSONObject product(String id) {
        return mProducts.get(id);
    }

    private synchronized PlatformServer.Reply listProducts(PlatformServer.Request request) throws JSONException {
        JSONObject req = request.request();
        if (mServer.orders.order(req.optString("orderid")) == null) {
            return PlatformServer.Reply.error(404, Orders.ORDER_NOT_FOUND, "order not found");
        }
        String symbol = req.optString("symbol");
        int value = Integer.parseInt(req.optString("value", "0"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject product : mProducts.values()) {
            int id = product.getInt("id");
            if (product.getString("orderid").equals(req.getString("orderid"))
                    && (symbol.equals(">") ? id > value : symbol.equals("<") ? id < value : id == value)) {
                found.add(product);
            }
        }
        Collections.sort(found, (a, b) -> a.optInt("id") - b.optInt("id"));
        if (!"asc".equals(req.optString("order"))) {
            Collections.reverse(found);
        }
        JSONArray list = new JSONArray();
        int max = Integer.parseInt(req.optString("maxresults", "10"));
        for (JSONObject product : found.subList(0, Math.min(max, found.size()))) {
            list.put(Orders.pick(product, req.optString("attributes")));
        }
        return PlatformServer.Reply.ok(new JSONObject().put("response",
                new JSONObject().put("products", list).toString()));
    }

    private synchronized PlatformServer.Reply getLinksByIds(PlatformServer.Request request) throws JSONException {
        JSONArray list = new JSONArray();
        for (String id : request.request().optString("ids").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            JSONObject link = mLinks.get(id);
            if (link == null) {
                return PlatformServer.Reply.error(404, 404, "link not found: " + id);
            }
            list.put(new JSONObject().put("id", id).put("linkurl", mServer.address() + "link/" + id)
                    .put("title", link.getString("title")).put("description", link.getString("description")));
        }
        return PlatformServer.Reply.ok(new JSONObject().put("list", list));
    }

    private synchronized PlatformServer.Reply modifyProduct(PlatformServer.Request request) throws JSONException {
        JSONObject req = request.request();
        JSONObject product = mProducts.get(req.optString("productid"));
        if (product == null) {
            return PlatformServer.Reply.error(404, 404, "product not found");
        }
        if (!req.optString("status").equals("create") && !req.optString("status").equals("publish")) {
            return PlatformServer.Reply.error(400, Orders.BAD_REQUEST, "bad status");
        }
        product.put("status", req.getString("status"));
        return PlatformServer.Reply.ok(new JSONObject().put("response", new JSONObject().put("id", product.getString("id"))));
    }

    /** The link's page, greeting the viewer the app names in the query. */
    private synchronized PlatformServer.Reply page(PlatformServer.Request request) throws JSONException {
        String id = request.path.substring("/link/".length());
        JSONObject link = mLinks.get(id);
        if (link == null) {
            return new PlatformServer.Reply(404, "text/plain", "no such link".getBytes(StandardCharsets.UTF_8));
        }
        String nickname = request.param("nickname") == null ? "" : request.param("nickname");
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(link.getString("title"))
                + "</title></head>\n<body><h1>" + escape(link.getString("title")) + "</h1>\n<p>"
                + escape(link.getString("description")) + "</p>\n<p>" + escape(nickname) + "</p>\n"
                + "<script>function play() { javatojs.nativeplayer(\"" + mServer.address() + "video/" + id
                + ".mp4\"); }</script>\n<button onclick=\"play()\">播放</button>\n</body></html>\n";
        return new PlatformServer.Reply(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private synchronized PlatformServer.Reply video(PlatformServer.Request request) throws Exception {
        String name = request.path.substring("/video/".length());
        JSONObject link = mLinks.get(name.replaceFirst("\\.mp4$", ""));
        if (link == null) {
            return new PlatformServer.Reply(404, "text/plain", "no such video".getBytes(StandardCharsets.UTF_8));
        }
        return new PlatformServer.Reply(200, "video/mp4", Files.readAllBytes(Paths.get(link.getString("video"))));
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
