/*
 * Part of the platform stand-in (see PlatformServer): the content platform's upload methods.
 * The upload location (the object store, see ObjectStore), registered assets (seeded from the
 * seed file's "content"."assets") and the lookup by mobile id, links with their rendering and
 * activities, and the class notices and class resources that links are registered as.
 */
package platform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Content {
    static final int ASSET_EXISTS = 10005;
    static final int LINK_NOT_FOUND = 31066;
    static final int NOT_FOUND = 10404;

    /** By asset id; each holds what registerassets was sent for it plus "userid". */
    public final Map<String, JSONObject> assets = new LinkedHashMap<String, JSONObject>();
    /** By link id; registerlink's parameters, "rendered" once renderlink ran. */
    public final Map<String, JSONObject> links = new LinkedHashMap<String, JSONObject>();
    /** By activity id: the link ids that joined it. */
    public final Map<String, List<String>> activities = new LinkedHashMap<String, List<String>>();
    /** By notice id, the class notices ("notices") and the class resources ("resources"). */
    public final Map<String, JSONObject> notices = new LinkedHashMap<String, JSONObject>();
    public final Map<String, JSONObject> resources = new LinkedHashMap<String, JSONObject>();
    private final PlatformServer mServer;

    Content(PlatformServer server) throws JSONException {
        mServer = server;
        JSONObject seed = server.seed.getJSONObject("content");
        load(seed.getJSONArray("assets"), "assetid", assets);
        load(seed.getJSONArray("notices"), "noticeid", notices);
        load(seed.getJSONArray("resources"), "noticeid", resources);
        server.method("getossuploadurl", this::uploadUrl);
        server.method("registerassets", this::registerAssets);
        server.method("getfilesbasebymobids", this::filesByMobIds);
        server.method("registerlink", this::registerLink);
        server.method("renderlink", this::renderLink);
        server.method("joinactivity", this::joinActivity);
        server.method("createclassnotice", request -> create(notices, request));
        server.method("modifyclassnotice", request -> modify(notices, request));
        server.method("createclassresource", request -> create(resources, request));
        server.method("modifyclassresource", request -> modify(resources, request));
    }

    private static void load(JSONArray seeded, String key, Map<String, JSONObject> into) throws JSONException {
        for (int i = 0; i < seeded.length(); i++) {
            into.put(seeded.getJSONObject(i).getString(key), seeded.getJSONObject(i));
        }
    }

    /** The object store on the host the client reached, as "host:port/oss" (no scheme). */
    private PlatformServer.Reply uploadUrl(PlatformServer.Request request) throws JSONException {
        return PlatformServer.Reply.ok(new JSONObject().put("uploadurl", request.headers.get("host") + ObjectStore.PATH));
    }

    /** Stores the assets of a known user; an asset id already stored fails them all (10005). */
    private synchronized PlatformServer.Reply registerAssets(PlatformServer.Request request) throws JSONException {
        JSONObject sent = request.request();
        if (mServer.users.find(sent.getString("userid")) == null) {
            return PlatformServer.Reply.error(403, Users.USER_NOT_FOUND, "user not found");
        }
        JSONArray list = sent.getJSONArray("assets");
        for (int i = 0; i < list.length(); i++) {
            if (assets.containsKey(list.getJSONObject(i).getString("assetid"))) {
                return PlatformServer.Reply.error(500, ASSET_EXISTS, "asset already registered");
            }
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject asset = list.getJSONObject(i).put("userid", sent.getString("userid"));
            assets.put(asset.getString("assetid"), asset);
        }
        return PlatformServer.Reply.ok(new JSONObject().put("response", new JSONObject().put("count", list.length())));
    }

    /** For each mobile id: whether the user has an asset of it and, if so, its attributes as text. */
    private synchronized PlatformServer.Reply filesByMobIds(PlatformServer.Request request) throws JSONException {
        JSONObject sent = request.request();
        JSONArray mobIds = sent.getJSONArray("mobids");
        JSONArray files = new JSONArray();
        for (int i = 0; i < mobIds.length(); i++) {
            JSONObject file = new JSONObject().put("mobid", mobIds.getString(i)).put("exist", "false");
            for (JSONObject asset : assets.values()) {
                if (asset.getString("mobid").equals(mobIds.getString(i)) && asset.getString("userid").equals(sent.getString("userid"))) {
                    JSONObject attributes = new JSONObject();
                    for (Iterator<String> keys = asset.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        attributes.put(key, String.valueOf(asset.get(key)));
                    }
                    file.put("exist", "true").put("attributes", attributes);
                }
            }
            files.put(file);
        }
        return PlatformServer.Reply.ok(new JSONObject().put("response", new JSONObject().put("files", files)));
    }

    /** Stores the link when every asset of its list is registered. */
    private synchronized PlatformServer.Reply registerLink(PlatformServer.Request request) throws JSONException {
        JSONObject link = new JSONObject(request.params);
        JSONArray list = new JSONObject(link.optString("parameter", "{\"list\":[]}")).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (!assets.containsKey(list.getJSONObject(i).getString("assetid"))) {
                return PlatformServer.Reply.error(500, NOT_FOUND, "asset not registered: " + list.getJSONObject(i).getString("assetid"));
            }
        }
        links.put(link.getString("linkid"), link.put("rendered", false));
        return PlatformServer.Reply.ok(new JSONObject().put("response", new JSONObject().put("linkid", link.getString("linkid"))));
    }

    private synchronized PlatformServer.Reply renderLink(PlatformServer.Request request) throws JSONException {
        JSONObject link = links.get(request.param("linkid"));
        if (link == null || !link.getString("userid").equals(request.param("userid"))) {
            return PlatformServer.Reply.error(500, LINK_NOT_FOUND, "link not found");
        }
        link.put("rendered", true);
        return PlatformServer.Reply.ok(new JSONObject().put("response", new JSONObject().put("linkid", request.param("linkid"))));
    }

    /** Adds the links listed in "ainfo" (each must be registered) to the activity. */
    private synchronized PlatformServer.Reply joinActivity(PlatformServer.Request request) throws JSONException {
        JSONObject sent = new JSONObject(request.param("ainfo"));
        JSONArray list = sent.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (!links.containsKey(list.getJSONObject(i).getString("resourceid"))) {
                return PlatformServer.Reply.error(500, LINK_NOT_FOUND, "link not found");
            }
        }
        List<String> joined = activities.computeIfAbsent(sent.getString("id"), id -> new ArrayList<String>());
        for (int i = 0; i < list.length(); i++) {
            joined.add(list.getJSONObject(i).getString("resourceid"));
        }
        return PlatformServer.Reply.ok(new JSONObject().put("response", new JSONObject().put("count", joined.size())));
    }

    private synchronized PlatformServer.Reply create(Map<String, JSONObject> into, PlatformServer.Request request) throws JSONException {
        String id = UUID.randomUUID().toString();
        into.put(id, request.request().put("noticeid", id));
        return PlatformServer.Reply.ok(new JSONObject().put("response", new JSONObject().put("noticeid", id)));
    }

    /** Replaces the sent fields of a stored notice or resource of the same class. */
    private synchronized PlatformServer.Reply modify(Map<String, JSONObject> in, PlatformServer.Request request) throws JSONException {
        JSONObject sent = request.request();
        JSONObject stored = in.get(sent.getString("noticeid"));
        if (stored == null || !stored.getString("classid").equals(sent.getString("classid"))) {
            return PlatformServer.Reply.error(500, NOT_FOUND, "notice not found");
        }
        for (Iterator<String> keys = sent.keys(); keys.hasNext(); ) {
            String key = keys.next();
            stored.put(key, sent.get(key));
        }
        return PlatformServer.Reply.ok(new JSONObject().put("response", new JSONObject().put("noticeid", stored.getString("noticeid"))));
    }
}
