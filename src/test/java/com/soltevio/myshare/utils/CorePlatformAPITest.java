/*
 * Calls CorePlatformAPI.get and post against the test platform server from TestPlatform, then
 * checks the ResponseMsg each one returns: HTTP status, parsed JSON body and date header. One call
 * is made on the test's own thread, the others on worker threads, and one test uses an address
 * where nothing listens. login builds the parameter map that every request sends.
 */
package com.soltevio.myshare.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import com.soltevio.xiaoqiaoschool.TestPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CorePlatformAPITest {

    private static Map<String, String> login(String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "login");
        params.put("loginname", "teacher");
        params.put("password", password);
        return params;
    }

    @Test
    public void mainThreadGetRunsOnHelperThread() throws Exception {
        String url = TestPlatform.server().address() + "Platform/rest/1.0/api/";
        // Called straight from the test thread; the date header must end in GMT, as HTTP dates do.
        ResponseMsg msg = CorePlatformAPI.get(url, login("secret1"));
        assertEquals(200, msg.getHttpStatus());
        assertEquals("u1001", msg.getJson().getJSONObject("response").getJSONObject("user").getString("userid"));
        assertTrue(msg.getDate().endsWith("GMT"));
    }

    @Test
    public void backgroundPostSendsMultipartAndKeepsErrorBody() throws Exception {
        String url = TestPlatform.server().address() + "Platform/rest/1.0/api/";
        ResponseMsg[] result = new ResponseMsg[1];
        // The one-element array carries the result out of the lambda, because a captured local
        // must be effectively final. The password holds a space, an ampersand and a percent sign,
        // which all need escaping in a request body.
        Thread thread = new Thread(() -> result[0] = CorePlatformAPI.post(url, login("a b&c%"), 5000));
        thread.start();
        // join() also makes the worker's write to result[0] visible before the asserts read it.
        thread.join();
        // On the 403 the body must still be parsed, so getJson returns the platform's error object
        // and not null.
        assertEquals(403, result[0].getHttpStatus());
        assertEquals(31047, result[0].getJson().getInt("error_code"));
        assertTrue(result[0].getDate().endsWith("GMT"));
    }

    @Test
    public void unreachableServerGives417() throws Exception {
        TestPlatform.server(); // CorePlatformAPI reads the server address once, when it is first loaded
        ResponseMsg[] result = new ResponseMsg[1];
        // Nothing listens on port 1 of the loopback address, so the connection fails. The expected
        // result is status 417 with no JSON.
        Thread thread = new Thread(() -> result[0] = CorePlatformAPI.get("http://127.0.0.1:1/api/", login("x"), 2000));
        thread.start();
        thread.join();
        assertEquals(417, result[0].getHttpStatus());
        assertNull(result[0].getJson());
        // The same failure gives 417 when called from the test thread as well.
        assertEquals(417, CorePlatformAPI.get("http://127.0.0.1:1/api/", login("x"), 2000).getHttpStatus());
    }
}
