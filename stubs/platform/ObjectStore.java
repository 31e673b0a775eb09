/*
 * Part of the platform stand-in (see PlatformServer): the file server's request signing and the
 * object store. uploadfile/rest/FileServer/IDAuthToken signs the ContentToken header it is sent
 * (HMAC-SHA1 with the secret of the seed file's "content") as "OSS <key id>:<signature>". Under
 * /oss/<key> the store takes a multipart upload: POST ?uploads answers a new UploadId in XML, PUT
 * ?partNumber=n&uploadId=u keeps a part and answers its ETag (MD5), POST ?uploadId=u with the
 * part list joins the listed parts into the object, which a GET returns. Each upload request's
 * Authorization must be the signature of that request: method, empty MD5 and type, its Date and
 * "/<bucket>/<key>?<query>", the bucket being what precedes the first dot of "host:port/oss".
 */
package platform;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

public class ObjectStore {
    static final String PATH = "/oss";

    private final String mKeyId;
    private final String mSecret;
    private final Map<String, byte[]> mObjects = new HashMap<String, byte[]>();
    /** By upload id: the object key and the parts received so far. */
    private final Map<String, String> mUploadKeys = new HashMap<String, String>();
    private final Map<String, Map<Integer, byte[]>> mUploads = new HashMap<String, Map<Integer, byte[]>>();

    ObjectStore(PlatformServer server) throws JSONException {
        JSONObject seed = server.seed.getJSONObject("content");
        mKeyId = seed.getString("accesskeyid");
        mSecret = seed.getString("secret");
        server.path("/uploadfile/rest/FileServer/IDAuthToken", this::sign);
        server.path(PATH + "/", this::object);
    }

    private PlatformServer.Reply sign(PlatformServer.Request request) throws Exception {
        String token = request.headers.get("contenttoken");
        if (token == null) {
            return new PlatformServer.Reply(400, "text/plain", "no ContentToken".getBytes(StandardCharsets.UTF_8));
        }
        return new PlatformServer.Reply(200, "text/plain", signature(PlatformServer.decode(token)).getBytes(StandardCharsets.UTF_8));
    }

    private String signature(String content) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(mSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return "OSS " + mKeyId + ":" + Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }

    private synchronized PlatformServer.Reply object(PlatformServer.Request request) throws Exception {
        String key = PlatformServer.decode(request.path.substring(PATH.length() + 1));
        if ("GET".equals(request.httpMethod)) {
            byte[] object = mObjects.get(key);
            return object == null ? error(404, "NoSuchKey") : new PlatformServer.Reply(200, "application/octet-stream", object);
        }
        String bucket = (request.headers.get("host") + PATH).split("\\.")[0];
        String signed = request.httpMethod + "\n\n\n" + request.headers.get("date") + "\n/" + bucket + "/" + key
                + (request.query == null ? "" : "?" + request.query);
        if (!signature(signed).equals(request.headers.get("authorization"))) {
            return error(403, "SignatureDoesNotMatch");
        }
        if ("POST".equals(request.httpMethod) && request.params.containsKey("uploads")) {
            String uploadId = UUID.randomUUID().toString().replace("-", "");
            mUploadKeys.put(uploadId, key);
            mUploads.put(uploadId, new TreeMap<Integer, byte[]>());
            return xml(200, "<InitiateMultipartUploadResult><Key>" + key + "</Key><UploadId>" + uploadId
                    + "</UploadId></InitiateMultipartUploadResult>");
        }
        String uploadId = request.param("uploadId");
        Map<Integer, byte[]> parts = mUploads.get(uploadId);
        if (parts == null || !key.equals(mUploadKeys.get(uploadId))) {
            return error(404, "NoSuchUpload");
        }
        if ("PUT".equals(request.httpMethod)) {
            parts.put(Integer.parseInt(request.param("partNumber")), request.body);
            PlatformServer.Reply reply = new PlatformServer.Reply(200, "text/plain", null);
            reply.headers.put("ETag", "\"" + md5(request.body) + "\"");
            return reply;
        }
        NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(request.body)).getElementsByTagName("Part");
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (int i = 0; i < list.getLength(); i++) {
            Element part = (Element) list.item(i);
            byte[] data = parts.get(Integer.parseInt(part.getElementsByTagName("PartNumber").item(0).getTextContent()));
            if (data == null || !md5(data).equals(part.getElementsByTagName("ETag").item(0).getTextContent())) {
                return error(400, "InvalidPart");
            }
            joined.write(data);
        }
        mObjects.put(key, joined.toByteArray());
        mUploads.remove(uploadId);
        mUploadKeys.remove(uploadId);
        return xml(200, "<CompleteMultipartUploadResult><Key>" + key + "</Key></CompleteMultipartUploadResult>");
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static PlatformServer.Reply error(int status, String code) {
        return xml(status, "<Error><Code>" + code + "</Code></Error>");
    }

    private static PlatformServer.Reply xml(int status, String text) {
        return new PlatformServer.Reply(status, "application/xml", text.getBytes(StandardCharsets.UTF_8));
    }
}
