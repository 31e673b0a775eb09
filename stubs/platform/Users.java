/*
 * Part of the platform stand-in (see PlatformServer): the accounts, loaded from the seed file's
 * "accounts" list, and the user methods of the school and content platforms.
 */
package platform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Users {
    static final int USER_NOT_FOUND = 31045;
    static final int WRONG_PASSWORD = 31047;

    private final List<JSONObject> mAccounts = new ArrayList<JSONObject>();

    Users(PlatformServer server) throws JSONException {
        JSONArray accounts = server.seed.optJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            mAccounts.add(accounts.getJSONObject(i));
        }
        server.method("login", this::login);
    }

    /** The account whose login name, user id, mobile or email is the given name. */
    public synchronized JSONObject find(String name) {
        for (JSONObject account : mAccounts) {
            for (String key : new String[] {"loginname", "userid", "mobile", "email"}) {
                if (name != null && name.equals(account.optString(key))) {
                    return account;
                }
            }
        }
        return null;
    }

    private PlatformServer.Reply login(PlatformServer.Request request) throws JSONException {
        JSONObject account = find(request.param("loginname"));
        if (account == null) {
            return PlatformServer.Reply.error(403, USER_NOT_FOUND, "user not found");
        }
        synchronized (this) {
            if (!account.getString("password").equals(request.param("password"))) {
                return PlatformServer.Reply.error(403, WRONG_PASSWORD, "wrong password");
            }
        }
        JSONObject school = new JSONObject()
                .put("id", account.getString("schoolid"))
                .put("schoolname", account.getString("schoolname"));
        JSONObject user = new JSONObject();
        for (String key : new String[] {"userid", "username", "email", "mobile", "headphoto", "anonymousename"}) {
            user.put(key, account.optString(key));
        }
        JSONObject response = new JSONObject()
                .put("schools", new JSONObject().put("list", new JSONArray().put(school)))
                .put("user", user);
        return PlatformServer.Reply.ok(new JSONObject().put("response", response));
    }
}
