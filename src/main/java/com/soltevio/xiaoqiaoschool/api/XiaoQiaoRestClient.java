/*
 * Sends requests to the platform REST API through one shared asynchronous HTTP client. The server
 * root is fixed once when the class loads, and every call path is appended to it. Login posts to
 * the API root itself, with the operation named in its parameters.
 */
package com.soltevio.xiaoqiaoschool.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class XiaoQiaoRestClient {
    
    private static String SERVER;
    static {
        if (AppConfig.mIsTest) {
            SERVER = "http://platformtest.school.example/";
        } else {
            SERVER = "http://platform.school.example/";
        }
        // A system property named platform.server, if set, overrides the host chosen by the test
        // flag. It must end in a slash, because the API path is appended to it directly.
        SERVER = System.getProperty("platform.server", SERVER);
    }
    private static final String API_PATH = "Platform/rest/1.0/api/";
    /**
     * The static block above runs first because it appears earlier in the class, so this holds the
     * final host. It is computed once, so changing AppConfig flags later has no effect.
     */
    private static final String BASE_URL = SERVER + API_PATH;
    private static final String DEFAULT_TOKEN = "YOUR_ACCESS_TOKEN";
    
    private static AsyncHttpClient client = new AsyncHttpClient();

    private static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    private static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

    public static void login(String loginName,String passWord, AsyncHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put("method", "login");
        params.put("access_token", DEFAULT_TOKEN);
        params.put("loginname", loginName);
        params.put("password", passWord);
        // An empty relative path sends the request to BASE_URL itself; the method parameter tells
        // the server which operation to run.
        post("", params, responseHandler);
    }
}
