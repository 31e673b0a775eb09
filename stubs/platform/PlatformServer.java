/*
 * Stand-in for the platform servers (school platform, content platform, file signing, object
 * store), which cannot be had here. One small HTTP server on a loopback port with its state in
 * memory; accounts and seed data come from the JSON seed file it is given. Every answer is
 * computed from what the request sends and what the server holds. The app reaches it through the
 * system property "platform.server" (PROPERTY), which replaces the built-in server addresses.
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class PlatformServer {
    public static final String PROPERTY = "platform.server";

    /** One API method (the "method" parameter) or one path prefix. */
    public interface Method {
        Reply call(Request request) throws Exception;
    }

    /** What a client sent: path, decoded parameters, multipart files and the raw body. */
    public static class Request {
        public String httpMethod;
        public String path;
        public String query;
        public Map<String, String> headers = new HashMap<String, String>();
        public Map<String, String> params = new LinkedHashMap<String, String>();
        public Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        public byte[] body;

        public String param(String name) {
            return params.get(name);
        }

        /** The JSON text of the "request" parameter that most methods carry. */
        public JSONObject request() throws JSONException {
            String text = params.get("request");
            return text == null ? new JSONObject() : new JSONObject(text);
        }
    }

    public static class Reply {
        public int status;
        public byte[] body;
        public String type;
        public Map<String, String> headers = new HashMap<String, String>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(int status, JSONObject json) {
            return new Reply(status, "application/json;charset=utf-8",
                    json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply ok(JSONObject json) throws JSONException {
            if (!json.has("error_code")) {
                json.put("error_code", 0);
            }
            return json(200, json);
        }

        public static Reply error(int status, int errorCode, String message) throws JSONException {
            return json(status, new JSONObject().put("error_code", errorCode).put("error_message", message));
        }
    }

    private final HttpServer mServer;
    private final Map<String, Method> mMethods = new HashMap<String, Method>();
    private final Map<String, Method> mPaths = new LinkedHashMap<String, Method>();
    public final JSONObject seed;
    public final Users users;
    public final Content content;
    public final Orders orders;
    public final Products products;

    public PlatformServer(String seedFile) throws IOException, JSONException {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
        users = new Users(this);
        content = new Content(this);
        new ObjectStore(this);
        orders = new Orders(this);
        products = new Products(this);
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts the server and points the app's platform address at it. */
    public static PlatformServer start(String seedFile) throws IOException, JSONException {
        PlatformServer server = new PlatformServer(seedFile);
        server.mServer.start();
        System.setProperty(PROPERTY, server.address());
        return server;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The server's root address, ending in "/". */
    public String address() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void method(String name, Method method) {
        mMethods.put(name, method);
    }

    public void path(String prefix, Method method) {
        mPaths.put(prefix, method);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(read(exchange));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        byte[] body = reply.body == null ? new byte[0] : reply.body;
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }

    private Reply dispatch(Request request) throws Exception {
        for (Map.Entry<String, Method> entry : mPaths.entrySet()) {
            if (request.path.startsWith(entry.getKey())) {
                return entry.getValue().call(request);
            }
        }
        String name = request.param("method");
        Method method = name == null ? null : mMethods.get(name);
        if (method == null) {
            return Reply.error(404, 404, "unknown method " + name);
        }
        return method.call(request);
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.httpMethod = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getRawPath();
        request.query = exchange.getRequestURI().getRawQuery();
        for (String name : exchange.getRequestHeaders().keySet()) {
            request.headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
        }
        request.body = readAll(exchange.getRequestBody());
        // The app URL-encodes each value itself before its HTTP client encodes the query again.
        parseForm(request.query, request.params, true);
        String type = request.headers.get("content-type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(type, request.body, request.params, request.files);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(request.body, StandardCharsets.UTF_8), request.params, false);
        }
        return request;
    }

    static void parseForm(String text, Map<String, String> into, boolean twice) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(key, twice ? decode(value) : value);
        }
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "utf-8");
        } catch (Exception e) {
            return text;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the stand-in on its own: java platform.PlatformServer seed.json */
    public static void main(String[] args) throws Exception {
        PlatformServer server = start(args[0]);
        System.out.println("platform stand-in at " + server.address());
    }
}
