/*
 * Runs a localhost HTTP server that answers platform-style JSON calls from a tree read once from
 * the data file, and accepts Qiniu-style form and chunked uploads, which it writes under the store
 * directory. Each request goes through route, which picks a handler by path alone. The platform
 * handlers run inside a lock on the server object because they read and change the shared tree:
 * register appends accounts, and publish sets or removes "update". Chunked blocks wait in the
 * blocks map, under its own lock, until a mkfile call joins them. Any exception a handler throws
 * becomes a 500 reply carrying the exception's text.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

/**
 * Stand-in for the school platform API and Qiniu form and resumable upload (the app's Httpurl.getMyUrl calls on
 * api.example / api.learning.example, Version/check with its package, and the upload hosts of
 * qiniu-android-sdk). Answers from the data file (stubs/platform.json) and the requests; it routes
 * on the path only, whatever the Host. Not part of the app.
 */
public class PlatformServer {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final int BLOCK = 4 * 1024 * 1024;

    private final HttpServer server;
    private final ExecutorService pool;
    private final ObjectNode data;
    private final File storeDir;
    private final AtomicLong reqCount = new AtomicLong();
    /** Blocks of resumable uploads by ctx. */
    private final Map<String, Block> blocks = new HashMap<String, Block>();

    private PlatformServer(int port, File dataFile, File storeDir) throws IOException {
        this.data = (ObjectNode) MAPPER.readTree(dataFile);
        this.storeDir = storeDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } catch (Exception e) {
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
    }

    public static PlatformServer start(int port, File dataFile, File storeDir) throws IOException {
        PlatformServer s = new PlatformServer(port, dataFile, storeDir);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Arguments: [port (80)] [data file (stubs/platform.json)] [store dir (tmp/qiniu-store)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/platform.json");
        File store = new File(args.length > 2 ? args[2] : System.getProperty("java.io.tmpdir") + "/qiniu-store");
        start(port, dataFile, store);
        System.out.println("platform stand-in on port " + port);
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (path.equals("/") && ex.getRequestMethod().equals("POST")) {
            upload(ex);
            return;
        }
        if (path.matches("/(mkblk|bput|mkfile)/.*") && ex.getRequestMethod().equals("POST")) {
            resumable(ex, path.substring(1).split("/"));
            return;
        }
        if (path.equals("/apk/app.apk")) {
            send(ex, 200, "application/vnd.android.package-archive", apk());
            return;
        }
        Map<String, String> p = params(ex);
        ObjectNode reply;
        synchronized (this) {
            if (path.equals("/User/login")) {
                reply = login(p);
            } else if (path.equals("/User/register")) {
                reply = register(p);
            } else if (path.equals("/User/avatar")) {
                reply = avatar(p);
            } else if (path.equals("/User/baseinfo")) {
                reply = baseinfo(ex, p);
            } else if (path.equals("/Student/auditClasses") || path.equals("/Class/surplusLists")) {
                reply = classes(ex, p);
            } else if (path.equals("/Class/pcIp")) {
                reply = pcIp(ex, p);
            } else if (path.equals("/User/kefu")) {
                reply = kefu();
            } else if (path.equals("/exercises/find")) {
                reply = findExercise(p);
            } else if (path.equals("/ExercisesAns/raceStatus")) {
                reply = raceStatus(p);
            } else if (path.equals("/Version/check")) {
                reply = versionCheck(ex);
            } else if (path.equals("/publish")) {
                reply = publish(p);
            } else {
                send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        sendJson(ex, 200, reply);
    }

    // ---- platform API ----

    private ObjectNode login(Map<String, String> p) {
        ObjectNode acc = find(data.path("accounts"), "account", p.get("account"));
        if (acc == null) {
            return reply(1, "帐号不存在");
        }
        if (!acc.path("password").asText().equals(p.get("password"))) {
            return reply(1, "密码错误");
        }
        return user(acc, "登录成功");
    }

    private ObjectNode register(Map<String, String> p) {
        String account = p.get("username");
        String password = p.get("password");
        if (isEmpty(account) || isEmpty(password)) {
            return reply(1, "帐号和密码不能为空");
        }
        ArrayNode accounts = (ArrayNode) data.path("accounts");
        if (find(accounts, "account", account) != null) {
            return reply(1, "该帐号已被注册");
        }
        long uid = 1000;
        for (JsonNode a : accounts) {
            uid = Math.max(uid, a.path("uid").asLong());
        }
        uid++;
        ObjectNode acc = accounts.addObject();
        acc.put("account", account).put("password", password).put("uid", String.valueOf(uid))
                .put("username", account).put("realname", p.containsKey("realname") ? p.get("realname") : "")
                .put("telephone", "").put("sex", p.containsKey("sex") ? Integer.parseInt(p.get("sex")) : 0)
                .put("token", "token-" + uid + "-" + Long.toHexString(System.nanoTime()))
                .put("refresh_token", "refresh-" + uid + "-" + Long.toHexString(System.nanoTime()))
                .put("face", "");
        acc.putArray("classes");
        return reply(0, "注册成功").put("uid", String.valueOf(uid));
    }

    private ObjectNode avatar(Map<String, String> p) {
        ObjectNode acc = find(data.path("accounts"), "uid", p.get("uid"));
        if (acc == null) {
            return reply(1, "用户不存在");
        }
        return reply(0, "ok").put("face", acc.path("face").asText());
    }

    private ObjectNode baseinfo(HttpExchange ex, Map<String, String> p) {
        ObjectNode acc = find(data.path("accounts"), "uid", p.get("uid"));
        ObjectNode bad = checkToken(ex, acc);
        return bad != null ? bad : user(acc, "ok");
    }

    private ObjectNode classes(HttpExchange ex, Map<String, String> p) {
        ObjectNode acc = find(data.path("accounts"), "uid", p.get("uid"));
        ObjectNode bad = checkToken(ex, acc);
        if (bad != null) {
            return bad;
        }
        ObjectNode r = reply(0, "ok");
        ArrayNode list = r.putArray("data");
        for (JsonNode school : data.path("schools")) {
            for (JsonNode c : school.path("classes")) {
                if (inClass(acc, c)) {
                    list.add(classBean(c));
                }
            }
        }
        return r;
    }

    private ObjectNode pcIp(HttpExchange ex, Map<String, String> p) {
        ObjectNode acc = find(data.path("accounts"), "uid", p.get("uid"));
        ObjectNode bad = checkToken(ex, acc);
        if (bad != null) {
            return bad;
        }
        JsonNode c = classById(p.get("classid"));
        if (c == null || !inClass(acc, c)) {
            return reply(1, "您未加入该班级");
        }
        StringBuilder ips = new StringBuilder();
        for (JsonNode ip : c.path("pcip")) {
            ips.append(ips.length() > 0 ? "|" : "").append(ip.asText());
        }
        ObjectNode r = reply(0, "ok");
        r.putObject("data").put("ip", ips.toString()).put("realname", c.path("realname").asText())
                .put("bjmc", c.path("classname").asText()).put("isOnline", ips.length() > 0 ? 1 : 0);
        return r;
    }

    private ObjectNode kefu() {
        ObjectNode r = reply(0, "ok");
        r.putObject("data").put("qq", data.path("kefu").path("qq").asText())
                .put("phone", data.path("kefu").path("phone").asText());
        return r;
    }

    /** The exercise the class's teacher has published: ret 1 with it, 0 when there is none. */
    private ObjectNode findExercise(Map<String, String> p) {
        JsonNode c = classById(p.get("classid"));
        if (c == null) {
            return reply(2, "班级不存在");
        }
        JsonNode e = c.path("exercise");
        if (!e.isObject()) {
            return reply(0, "暂无习题");
        }
        ObjectNode r = reply(1, "ok");
        ObjectNode d = r.putObject("data");
        for (String f : new String[]{"id", "tg", "tx", "ks", "kcid", "ytlx"}) {
            d.put(f, e.path(f).asText());
        }
        d.put("answer", e.path("answers").path(String.valueOf(p.get("uid"))).asText());
        return r;
    }

    private ObjectNode raceStatus(Map<String, String> p) {
        JsonNode c = classById(p.get("classid"));
        JsonNode e = c == null ? null : c.path("exercise");
        if (e == null || !e.path("id").asText().equals(p.get("xtid")) || !e.path("kcid").asText().equals(p.get("kcid"))
                || !e.path("ytlx").asText().equals(p.get("ytlx"))) {
            return reply(1, "习题不存在").put("data", "");
        }
        return reply(0, "ok").put("data", e.path("race").asText());
    }

    private ObjectNode versionCheck(HttpExchange ex) {
        JsonNode u = data.path("update");
        if (!u.isObject()) {
            return reply(1, "已是最新版本");
        }
        ObjectNode r = reply(0, "发现新版本");
        r.put("force", u.path("force").asText()).put("remark", u.path("remark").asText())
                .put("version", u.path("version").asText());
        String host = ex.getRequestHeaders().getFirst("Host");
        r.putArray("data").addObject().put("url", "http://" + host + "/apk/app.apk").put("hash", etag(apk()))
                .put("version", u.path("version").asText());
        return r;
    }

    /** Platform-side control for runs and tests: publishes a version (version, force, remark), or withdraws it (no version). */
    private ObjectNode publish(Map<String, String> p) {
        if (isEmpty(p.get("version"))) {
            data.remove("update");
        } else {
            data.putObject("update").put("version", p.get("version"))
                    .put("force", p.containsKey("force") ? p.get("force") : "0")
                    .put("remark", p.containsKey("remark") ? p.get("remark") : "");
        }
        return reply(0, "ok");
    }

    private ObjectNode user(ObjectNode acc, String msg) {
        ObjectNode r = reply(0, msg);
        r.put("uid", acc.path("uid").asText()).put("username", acc.path("username").asText())
                .put("realname", acc.path("realname").asText()).put("telephone", acc.path("telephone").asText())
                .put("access_token", acc.path("token").asText()).put("refresh_token", acc.path("refresh_token").asText())
                .put("sex", acc.path("sex").asInt());
        ArrayNode schools = r.putArray("school");
        for (JsonNode school : data.path("schools")) {
            ArrayNode mine = MAPPER.createArrayNode();
            for (JsonNode c : school.path("classes")) {
                if (inClass(acc, c)) {
                    mine.add(classBean(c));
                }
            }
            if (mine.size() > 0) {
                ObjectNode s = schools.addObject().put("id", school.path("id").asText())
                        .put("xxmc", school.path("xxmc").asText());
                s.set("class", mine);
            }
        }
        return r;
    }

    /** null when the request carries the account's token; otherwise the reply to give. */
    private ObjectNode checkToken(HttpExchange ex, ObjectNode acc) {
        if (acc == null) {
            return reply(1, "用户不存在");
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (!("Bearer " + acc.path("token").asText()).equals(auth)) {
            return reply(401, "您的帐号在别处登录");
        }
        return null;
    }

    private boolean inClass(JsonNode acc, JsonNode c) {
        for (JsonNode id : acc.path("classes")) {
            if (id.asText().equals(c.path("bjid").asText())) {
                return true;
            }
        }
        return false;
    }

    private JsonNode classById(String bjid) {
        for (JsonNode school : data.path("schools")) {
            JsonNode c = find(school.path("classes"), "bjid", bjid);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    private static ObjectNode classBean(JsonNode c) {
        return MAPPER.createObjectNode().put("bjid", c.path("bjid").asText())
                .put("classname", c.path("classname").asText()).put("realname", c.path("realname").asText());
    }

    private static ObjectNode find(JsonNode list, String field, String value) {
        for (JsonNode n : list) {
            if (value != null && n.path(field).asText().equals(value)) {
                return (ObjectNode) n;
            }
        }
        return null;
    }

    private static ObjectNode reply(int ret, String msg) {
        return MAPPER.createObjectNode().put("ret", ret).put("msg", msg);
    }

    /** A placeholder package whose bytes follow from the version in the data file. */
    private synchronized byte[] apk() {
        String v = data.path("update").path("version").asText();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; sb.length() < 40000; i++) {
            sb.append("stand-in package of version ").append(v).append(", line ").append(i).append('\n');
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    // ---- Qiniu form upload ----

    private void upload(HttpExchange ex) throws IOException {
        List<Multipart.Part> parts = Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
        Multipart.Part token = Multipart.find(parts, "token");
        Multipart.Part file = Multipart.find(parts, "file");
        Multipart.Part key = Multipart.find(parts, "key");
        Multipart.Part crc = Multipart.find(parts, "crc32");
        reqId(ex);
        if (token == null || !tokenOk(token.text())) {
            sendJson(ex, 401, MAPPER.createObjectNode().put("error", "bad token"));
            return;
        }
        if (file == null) {
            sendJson(ex, 400, MAPPER.createObjectNode().put("error", "file is empty"));
            return;
        }
        if (crc != null) {
            CRC32 c = new CRC32();
            c.update(file.bytes);
            if (c.getValue() != Long.parseLong(crc.text().trim())) {
                sendJson(ex, 406, MAPPER.createObjectNode().put("error", "crc32 not match"));
                return;
            }
        }
        store(ex, key != null ? key.text() : null, file.bytes);
    }

    /** Writes the file under its key (its hash when there is none) and answers {key, hash}. */
    private void store(HttpExchange ex, String key, byte[] bytes) throws IOException {
        String hash = etag(bytes);
        String name = key != null ? key : hash;
        File out = new File(storeDir, name);
        out.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(out);
        try {
            fos.write(bytes);
        } finally {
            fos.close();
        }
        // The reply is always {key, hash}, unlike Qiniu, which builds its reply from a returnBody
        // given in the put policy; this code never reads the policy here.
        sendJson(ex, 200, MAPPER.createObjectNode().put("key", name).put("hash", hash));
    }

    /** Sets the X-Reqid and X-Log headers the SDK looks for; returns the request id. */
    private String reqId(HttpExchange ex) {
        String reqId = Long.toHexString(System.currentTimeMillis()) + "-" + reqCount.incrementAndGet();
        ex.getResponseHeaders().set("X-Reqid", reqId);
        ex.getResponseHeaders().set("X-Log", "standin-up");
        return reqId;
    }

    // ---- Qiniu resumable upload (files above the SDK's put threshold) ----

    /** A block of a resumable upload: its size and the bytes received so far. */
    private static class Block {
        final int size;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Block(int size) {
            this.size = size;
        }
    }

    /**
     * mkblk/<blockSize> (first chunk), bput/<ctx>/<offsetInBlock> (next chunk) and
     * mkfile/<fileSize>[/<name>/<b64 value>...] (body: the blocks' ctxs), with "Authorization: UpToken <token>".
     */
    private void resumable(HttpExchange ex, String[] seg) throws IOException {
        byte[] body = Multipart.readAll(ex.getRequestBody());
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String ctx = reqId(ex);
        if (auth == null || !auth.startsWith("UpToken ") || !tokenOk(auth.substring("UpToken ".length()))) {
            sendJson(ex, 401, MAPPER.createObjectNode().put("error", "bad token"));
            return;
        }
        if (seg[0].equals("mkfile")) {
            makeFile(ex, seg, body);
            return;
        }
        Block b;
        int offset;
        synchronized (blocks) {
            if (seg[0].equals("mkblk")) {
                b = new Block(Integer.parseInt(seg[1]));
            } else {
                ctx = seg[1];
                b = blocks.get(ctx);
                if (b == null || b.bytes.size() != Integer.parseInt(seg[2])) {
                    sendJson(ex, 701, MAPPER.createObjectNode().put("error", "invalid ctx or offset"));
                    return;
                }
            }
            if (b.size > BLOCK || b.bytes.size() + body.length > b.size) {
                sendJson(ex, 400, MAPPER.createObjectNode().put("error", "chunk past the block size"));
                return;
            }
            b.bytes.write(body, 0, body.length);
            blocks.put(ctx, b);
            offset = b.bytes.size();
        }
        CRC32 c = new CRC32();
        c.update(body);
        // The reply has only ctx, crc32 and offset, unlike Qiniu, whose mkblk and bput replies
        // also carry checksum, host and expired_at.
        sendJson(ex, 200, MAPPER.createObjectNode().put("ctx", ctx).put("crc32", c.getValue()).put("offset", offset));
    }

    /** Joins the finished blocks named in the body, checks the file size and stores the file. */
    private void makeFile(HttpExchange ex, String[] seg, byte[] body) throws IOException {
        String key = null;
        // Only the "key" pair of the path is read, unlike Qiniu, which also takes mimeType, fname
        // and x: variables in the mkfile path and applies them to the stored file.
        for (int i = 2; i + 1 < seg.length; i += 2) {
            if (seg[i].equals("key")) {
                key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
            }
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        synchronized (blocks) {
            for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                Block b = blocks.get(ctx);
                if (b == null || b.bytes.size() != b.size) {
                    sendJson(ex, 701, MAPPER.createObjectNode().put("error", "invalid ctx " + ctx));
                    return;
                }
                b.bytes.writeTo(file);
            }
        }
        if (file.size() != Long.parseLong(seg[1])) {
            sendJson(ex, 400, MAPPER.createObjectNode().put("error", "file size not match"));
            return;
        }
        store(ex, key, file.toByteArray());
    }

    /** Token "<accessKey>:<sign>:<base64 putPolicy>": a listed access key and a deadline to come. */
    private boolean tokenOk(String token) {
        // Only two things are checked: that the access key is listed and that the policy deadline
        // is still to come. The sign part t[1] is never verified, unlike Qiniu, which checks it as
        // an HMAC-SHA1 of the encoded policy made with the access key's secret. The policy's scope
        // is not compared with the upload's key either.
        String[] t = token.split(":");
        if (t.length != 3) {
            return false;
        }
        boolean known = false;
        for (JsonNode ak : data.path("qiniu").path("accessKeys")) {
            known |= ak.asText().equals(t[0]);
        }
        try {
            JsonNode policy = MAPPER.readTree(Base64.getUrlDecoder().decode(t[2]));
            return known && policy.path("deadline").asLong() > System.currentTimeMillis() / 1000;
        } catch (IOException e) {
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Qiniu Etag: urlsafe-base64 of 0x16 + sha1(data), or 0x96 + sha1(sha1 of each 4 MiB block). */
    static String etag(byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (b.length <= BLOCK) {
            out.write(0x16);
            out.write(sha1(b), 0, 20);
        } else {
            ByteArrayOutputStream blocks = new ByteArrayOutputStream();
            for (int i = 0; i < b.length; i += BLOCK) {
                blocks.write(sha1(Arrays.copyOfRange(b, i, Math.min(b.length, i + BLOCK))), 0, 20);
            }
            out.write(0x96);
            out.write(sha1(blocks.toByteArray()), 0, 20);
        }
        return Base64.getUrlEncoder().encodeToString(out.toByteArray());
    }

    private static byte[] sha1(byte[] b) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(b);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP helpers ----

    /** Query string and url-encoded form body together. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(Multipart.readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void sendJson(HttpExchange ex, int code, JsonNode body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", MAPPER.writeValueAsBytes(body));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
