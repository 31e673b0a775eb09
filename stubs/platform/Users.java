/*
 * Part of the platform stand-in (see PlatformServer): the accounts, loaded from the seed file's
 * "accounts" list, and the user methods of the school and content platforms. An SMS code asked
 * for by getcode is printed to the output (there is no phone) and kept for confirmcode.
 */
package platform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Users {
    static final int USER_NOT_FOUND = 31045;
    static final int WRONG_PASSWORD = 31047;
    static final int WRONG_CODE = 31023;
    static final int NOT_REGISTERED = 31056;
    static final int NO_SUCH_USER = 31209;

    private final List<JSONObject> mAccounts = new ArrayList<JSONObject>();
    private final Map<String, String> mCodes = new HashMap<String, String>();
    private final Random mRandom = new Random();

    Users(PlatformServer server) throws JSONException {
        JSONArray accounts = server.seed.optJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            mAccounts.add(accounts.getJSONObject(i));
        }
        server.method("login", this::login);
        server.method("getcode", this::getcode);
        server.method("confirmcode", this::confirmcode);
        server.method("userinfo", this::userinfo);
        server.method("usermod", this::usermod);
        server.method("keyisexist", this::keyisexist);
    }

    /** The last SMS code sent to the mobile number, or null. */
    public synchronized String code(String mobile) {
        return mCodes.get(mobile);
    }

    private JSONObject byMobile(String mobile) {
        JSONObject account = find(mobile);
        return account != null && account.optString("mobile").equals(mobile) ? account : null;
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

    public PlatformServer.Reply login(PlatformServer.Request request) throws JSONException {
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

    public PlatformServer.Reply getcode(PlatformServer.Request request) throws JSONException {
        String mobile = request.param("mobile");
        if (byMobile(mobile) == null) {
            return PlatformServer.Reply.error(403, NOT_REGISTERED, "mobile not registered");
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        synchronized (this) {
            mCodes.put(mobile, code);
        }
        System.out.println("platform stand-in: SMS code for " + mobile + " is " + code);
        return PlatformServer.Reply.ok(new JSONObject());
    }

    public PlatformServer.Reply confirmcode(PlatformServer.Request request) throws JSONException {
        String code = code(request.param("mobile"));
        if (code == null || !code.equals(request.param("mobile_code"))) {
            return PlatformServer.Reply.error(403, WRONG_CODE, "wrong code");
        }
        return PlatformServer.Reply.ok(new JSONObject());
    }

    public PlatformServer.Reply userinfo(PlatformServer.Request request) throws JSONException {
        JSONObject account = byMobile(new JSONObject(request.param("usersearchinfo")).optString("mobile"));
        if (account == null) {
            return PlatformServer.Reply.error(403, NO_SUCH_USER, "user not found");
        }
        JSONObject user = new JSONObject().put("userid", account.getString("userid"))
                .put("username", account.optString("username")).put("mobile", account.optString("mobile"));
        return PlatformServer.Reply.ok(new JSONObject().put("user", user));
    }

    /** Changes the account named by "userid" in the "user" JSON: each non-empty field given. */
    public PlatformServer.Reply usermod(PlatformServer.Request request) throws JSONException {
        JSONObject changes = new JSONObject(request.param("user"));
        JSONObject account = find(changes.optString("userid"));
        if (account == null || !account.getString("userid").equals(changes.optString("userid"))) {
            return PlatformServer.Reply.error(403, NO_SUCH_USER, "user not found");
        }
        synchronized (this) {
            for (String key : new String[] {"password", "email", "mobile", "headphoto", "anonymousename"}) {
                if (!changes.optString(key).isEmpty()) {
                    account.put(key, changes.getString(key));
                }
            }
        }
        return PlatformServer.Reply.ok(new JSONObject());
    }

    private PlatformServer.Reply keyisexist(PlatformServer.Request request) throws JSONException {
        if (find(request.request().optString("otheruserid")) == null) {
            return PlatformServer.Reply.error(403, NOT_REGISTERED, "key not found");
        }
        return PlatformServer.Reply.ok(new JSONObject());
    }
}
