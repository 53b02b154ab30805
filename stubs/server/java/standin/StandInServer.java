/*
 * Stand-in of the app's backend web API, for tests and the README's start command only (not the
 * real service). One loopback port (okhttp's MockWebServer with a Dispatcher) serves every path the
 * app calls whatever host the app names, the placeholder image for every img/ URL, the downloadable
 * .apk and .wgt files and the SignalR hub on /im3hub (Hub). State lives in memory, loaded from
 * standin/seed.json with "{server}" replaced by this server's base URL. Each area's routes class
 * registers its endpoints; an unknown path answers 404 {"message"}.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * Requests reach dispatch through the MockWebServer dispatcher that start installs; start also
 * loads the seed and lets each routes class fill the route map before it returns. Route keys are
 * the upper-cased method and the lower-cased path without its leading slash, so a lookup tries the
 * exact method first and then a "*" entry. Handlers run while holding the server's monitor, the
 * same lock rows uses, so one handler at a time changes the seeded data. An exception thrown after
 * the request is read becomes a 500 reply carrying its message.
 */
public class StandInServer {

    public interface Route {
        Reply handle(Req q) throws Exception;
    }

    /** MockWebServer logs every request; this server logs them only when standin.log is true. */
    private static final Logger WEB_LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        WEB_LOG.setLevel(Level.WARNING);
    }

    private final MockWebServer web = new MockWebServer();
    private final Map<String, Route> routes = new HashMap<>();
    public JSONObject data;
    public final Hub hub = new Hub(this);

    public static StandInServer start() {
        return start(0);
    }

    public static StandInServer start(int port) {
        StandInServer s = new StandInServer();
        try {
            s.web.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest r) {
                    return s.dispatch(r);
                }
            });
            s.web.start(InetAddress.getByName("127.0.0.1"), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.data = loadSeed(s.url());
        LaunchRoutes.register(s);
        MemberRoutes.register(s);
        HomeRoutes.register(s);
        ConsultantRoutes.register(s);
        OrderRoutes.register(s);
        ChatRoutes.register(s);
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + web.getPort();
    }

    public void shutdown() {
        hub.closeAll();
        try {
            web.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public synchronized JSONArray rows(String key) {
        JSONArray a = data.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            data.put(key, a);
        }
        return a;
    }

    public void route(String method, String path, Route route) {
        routes.put(method.toUpperCase(Locale.ROOT) + " " + path.replaceFirst("^/", "").toLowerCase(Locale.ROOT), route);
    }

    public void log(String line) {
        System.out.println("[stand-in] " + line);
    }

    static JSONObject loadSeed(String base) {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8).replace("{server}", base));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private MockResponse dispatch(RecordedRequest r) {
        Req q = new Req(this, r);
        if (Boolean.getBoolean("standin.log")) log(q.method + " " + q.path);
        try {
            if (q.path.equalsIgnoreCase("im3hub") || q.path.toLowerCase(Locale.ROOT).startsWith("im3hub/")) {
                return hub.handle(q, r);
            }
            Reply reply;
            String lower = q.path.toLowerCase(Locale.ROOT);
            Route route = routes.get(q.method + " " + lower);
            if (route == null) route = routes.get("* " + lower);
            if (route != null) {
                synchronized (this) {
                    reply = route.handle(q);
                }
            } else if (q.method.equals("GET") && (lower.startsWith("img/") || lower.matches(".*\\.(png|jpe?g)"))) {
                reply = Reply.bytes("image/png", PNG);
            } else if (q.method.equals("GET") && lower.endsWith(".apk")) {
                reply = Reply.bytes("application/vnd.android.package-archive", "stand-in apk".getBytes(StandardCharsets.UTF_8));
            } else if (q.method.equals("GET") && lower.endsWith(".wgt")) {
                reply = Reply.bytes("application/octet-stream", wgt(lower.substring(lower.lastIndexOf('/') + 1)));
            } else {
                log("no such path: " + q.method + " " + q.path);
                reply = Reply.error(404, "no such path: " + q.path);
            }
            return reply.toResponse();
        } catch (Exception e) {
            log("error on " + q.method + " " + q.path + ": " + e);
            return Reply.error(500, String.valueOf(e.getMessage())).toResponse();
        }
    }

    /** A mini-program package: a zip holding a manifest.json with the app id taken from the file name. */
    private static byte[] wgt(String fileName) throws IOException {
        String id = fileName.substring(0, fileName.length() - 4).toUpperCase(Locale.ROOT).replaceFirst("^UNI", "__UNI__");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(("{\"id\":\"" + id + "\",\"version\":{\"name\":\"1.0.0\",\"code\":\"1\"}}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** The placeholder image for every image URL: 16x16, solid light grey. */
    static final byte[] PNG = solidPng(16, 16, 0xB0B0B0);

    private static byte[] solidPng(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(png);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(body.length);
        d.write(t);
        d.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt((int) crc.getValue());
    }

    /** One request, read once. */
    public static class Req {
        public final String method;
        public final String path;
        private final StandInServer server;
        private final RecordedRequest r;
        private final HttpUrl url;
        private final byte[] bytes;
        private Map<String, String> fields;
        private Map<String, byte[]> files;

        Req(StandInServer server, RecordedRequest r) {
            this.server = server;
            this.r = r;
            this.method = String.valueOf(r.getMethod()).toUpperCase(Locale.ROOT);
            this.url = r.getRequestUrl();
            this.path = url == null ? "" : url.encodedPath().replaceFirst("^/", "");
            this.bytes = r.getBody().clone().readByteArray();
        }

        public String query(String name) {
            if (url == null) return null;
            for (String n : url.queryParameterNames()) {
                if (n.equalsIgnoreCase(name)) return url.queryParameter(n);
            }
            return null;
        }

        public int queryInt(String name, int def) {
            String v = query(name);
            try {
                return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public String header(String name) {
            return r.getHeader(name);
        }

        public String token() {
            return header("token");
        }

        public JSONObject member() {
            String t = token();
            if (t == null || t.isEmpty()) return null;
            JSONArray members = server.rows("members");
            for (int i = 0; i < members.size(); i++) {
                JSONObject m = members.getJSONObject(i);
                if (t.equals(m.getString("token"))) return m;
            }
            return null;
        }

        public String body() {
            return new String(bytes, StandardCharsets.UTF_8);
        }

        public JSONObject json() {
            String b = body().trim();
            if (b.startsWith("{")) return JSON.parseObject(b);
            return new JSONObject();
        }

        public String form(String key) {
            parseForm();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                if (e.getKey().equalsIgnoreCase(key)) return e.getValue();
            }
            return null;
        }

        public byte[] file(String key) {
            parseForm();
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                if (e.getKey().equalsIgnoreCase(key)) return e.getValue();
            }
            return null;
        }

        private void parseForm() {
            if (fields != null) return;
            fields = new HashMap<>();
            files = new HashMap<>();
            String type = String.valueOf(header("Content-Type"));
            try {
                if (type.startsWith("application/x-www-form-urlencoded")) {
                    for (String pair : body().split("&")) {
                        int eq = pair.indexOf('=');
                        if (eq < 0) continue;
                        fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                } else if (type.startsWith("multipart/")) {
                    parseMultipart(type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        private void parseMultipart(String boundary) {
            // ISO-8859-1 keeps one char per byte, so indexes into the text are indexes into the bytes
            String all = new String(bytes, StandardCharsets.ISO_8859_1);
            String delim = "--" + boundary;
            int at = all.indexOf(delim);
            while (at >= 0) {
                int start = at + delim.length();
                if (all.startsWith("--", start)) break;
                int headEnd = all.indexOf("\r\n\r\n", start);
                int next = all.indexOf("\r\n" + delim, headEnd);
                if (headEnd < 0 || next < 0) break;
                String head = all.substring(start, headEnd);
                String name = head.replaceFirst("(?s).*?(?<!file)name=\"([^\"]*)\".*", "$1");
                byte[] part = all.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) files.put(name, part);
                else fields.put(name, new String(part, StandardCharsets.UTF_8));
                at = next + 2;
            }
        }
    }

    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object o) {
            return new Reply(200, "application/json; charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String s) {
            return new Reply(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply error(int status, String message) {
            JSONObject o = new JSONObject();
            o.put("message", message);
            return new Reply(status, "application/json; charset=utf-8", o.toJSONString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String contentType, byte[] b) {
            return new Reply(200, contentType, b);
        }

        /** A download cut short: the body goes out chunked and the connection drops halfway through it. */
        public static Reply cut(String contentType, byte[] b) {
            return new Reply(200, contentType, b) {
                @Override
                MockResponse toResponse() {
                    return new MockResponse().setHeader("Content-Type", contentType).setChunkedBody(new okio.Buffer().write(body), 4)
                            .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY);
                }
            };
        }

        MockResponse toResponse() {
            return new MockResponse().setResponseCode(status).setHeader("Content-Type", contentType)
                    .setBody(new okio.Buffer().write(body));
        }
    }

    public static class Pages {
        /** The rows of page pageIndex (1-based) of pageSize rows (10 when not given). */
        public static JSONArray page(JSONArray rows, Req q) {
            int size = Math.max(1, q.queryInt("pageSize", 10));
            int from = Math.max(0, (q.queryInt("pageIndex", 1) - 1) * size);
            JSONArray out = new JSONArray();
            for (int i = from; i < Math.min(rows.size(), from + size); i++) out.add(rows.get(i));
            return out;
        }
    }
}
