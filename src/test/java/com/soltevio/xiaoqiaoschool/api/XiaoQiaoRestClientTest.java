/*
 * Checks the async REST client's login against the test platform server. The success handler must
 * get status 200 and the platform's JSON body. A wrong password must reach onFailure with 403 and
 * the platform's error code.
 */
package com.soltevio.xiaoqiaoschool.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.loopj.android.http.TextHttpResponseHandler;
import com.soltevio.xiaoqiaoschool.TestPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.msebera.android.httpclient.Header;
import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class XiaoQiaoRestClientTest {

    /** Signs in through the async client; the handler's answer comes back on the main looper. */
    private static Object[] login(String name, String password) throws Exception {
        // Starts the server before the client sends anything.
        TestPlatform.server();
        // One slot for the status and one for the body, written by whichever callback runs.
        Object[] answer = new Object[2];
        XiaoQiaoRestClient.login(name, password, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                answer[0] = status;
                answer[1] = body;
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
                // Negating the status keeps failures apart from successes in the same slot, so a
                // 403 reads as -403.
                answer[0] = -status;
                answer[1] = body;
            }
        });
        // The handler's callbacks run on the main looper, which waitFor idles.
        TestPlatform.waitFor(() -> answer[0] != null);
        return answer;
    }

    @Test
    public void handlerGetsThePlatformsAnswer() throws Exception {
        PlatformServer server = TestPlatform.server();
        String[] query = new String[1];
        // Wraps the platform's login method to record the raw query string the client sent.
        server.method("login", request -> {
            query[0] = request.query;
            return server.users.login(request);
        });
        Object[] right;
        try {
            right = login("teacher", "secret1");
        } finally {
            // Put back in finally so the wrapper never outlives this call, even if login throws.
            server.method("login", server.users::login);
        }
        assertEquals(200, right[0]);
        // The password must not appear in the query string.
        assertFalse(String.valueOf(query[0]).contains("secret1"));
        JSONObject response = new JSONObject((String) right[1]).getJSONObject("response");
        assertEquals("u1001", response.getJSONObject("user").getString("userid"));
        assertEquals("s01", response.getJSONObject("schools").getJSONArray("list").getJSONObject(0).getString("id"));
        Object[] wrong = login("teacher", "nope");
        assertEquals(-403, wrong[0]);
        assertEquals(31047, new JSONObject((String) wrong[1]).getInt("error_code"));
    }
}
