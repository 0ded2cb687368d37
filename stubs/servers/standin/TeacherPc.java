package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the teacher's PC classroom client (the program on the teacher's computer that the
 * student app reaches on port 8888: timed answering, buzzer, offline login, class figures, photo
 * and drawing uploads). Not part of the app.
 *
 * Replies are computed from the data file (teacher, classes, students, questions, one question
 * group) and from what students send. The teacher's side is driven over HTTP by runs and tests:
 * GET /teacher?cmd=start&q=ID | cmd=end | cmd=qiangda | cmd=reset.
 */
public class TeacherPc implements HttpHandler {
    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode data;
    private final File uploadDir;
    private HttpServer server;
    private ExecutorService executor;

    private String current;  // started question or group id
    private int state;       // 0 not started, 1 answering open, 2 answering ended
    private int buzzer;      // 0 not open, 1 open, 2 ended (won or closed)
    private String winner;   // uid of the first student to press the buzzer
    // xtid -> (uid -> answer letters, or the uploaded file names of a written answer)
    private final Map<String, Map<String, String>> answers = new HashMap<String, Map<String, String>>();

    private TeacherPc(File dataFile, File uploadDir) throws IOException {
        this.data = mapper.readTree(dataFile);
        this.uploadDir = uploadDir;
    }

    public static TeacherPc start(int port, File dataFile, File uploadDir) throws IOException {
        TeacherPc pc = new TeacherPc(dataFile, uploadDir);
        uploadDir.mkdirs();
        pc.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pc.server.createContext("/", pc);
        pc.executor = Executors.newCachedThreadPool();
        pc.server.setExecutor(pc.executor);
        pc.server.start();
        return pc;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Args: [data file] [upload folder]; defaults stubs/teacher.json and a temp folder. */
    public static void main(String[] args) throws IOException {
        File dataFile = new File(args.length > 0 ? args[0] : "stubs/teacher.json");
        File uploads = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("teacherpc-uploads").toFile();
        start(8888, dataFile, uploads);
        System.out.println("Teacher PC stand-in on 127.0.0.1:8888, uploads in " + uploads);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = Multipart.readAll(ex.getRequestBody());
            ObjectNode reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    query(ex.getRequestURI().getRawQuery()),
                    ex.getRequestHeaders().getFirst("Content-Type"), body);
            if (reply == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = mapper.writeValueAsBytes(reply);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private synchronized ObjectNode route(String method, String path, Map<String, String> q,
                                          String contentType, byte[] body) throws IOException {
        if ("POST".equals(method) && "/".equals(path)) {
            return upload(Multipart.parse(contentType, body));
        }
        String classid = q.get("classid");
        // /interact is switched on its cmdname, the other paths on the path
        switch ("/interact".equals(path) ? String.valueOf(q.get("cmdname")) : path) {
            case "dtstate":
                return status(dtstate(classid));
            case "xtinfo":
                return xtinfo(classid);
            case "tchname":
                return teaches(classid)
                        ? status(1).put("name", data.path("teacher").path("name").asText()) : status(0);
            case "tj":
                return tj();
            case "/qiangda":
                return status(qiangda(q.get("xsid"), classid));
            case "/myanswer":
                return status(myanswer(q.get("xsid"), q.get("xsda"), classid, q.get("xtid")));
            case "/login":
                return login(q.get("name"), q.get("passwd"));
            case "/teacher":
                return teacher(q.get("cmd"), q.get("q"));
            default:
                return null;
        }
    }

    // ---- student side ----

    /** -2 not a class of this teacher, 0 not started, 1 answering open (3 if the group is empty), 2 ended. */
    private int dtstate(String classid) {
        if (!teaches(classid)) {
            return -2;
        }
        if (state == 1 && currentQuestions().size() == 0) {
            return 3;
        }
        return state;
    }

    /** The open question (xitiinfo + datalist) or question group (xtgroup + xitiinfo); status 0 if none is open. */
    private ObjectNode xtinfo(String classid) {
        if (!teaches(classid) || state != 1) {
            return status(0);
        }
        JsonNode group = group(current);
        if (group != null) {
            ObjectNode reply = status(dtstate(classid));
            reply.put("xtgroup", current);
            ArrayNode list = reply.putArray("xitiinfo");
            for (JsonNode item : group.path("questions")) {
                ObjectNode x = questionFields(item);
                x.set("xtoptions", options(item));
                list.add(x);
            }
            return reply;
        }
        JsonNode item = question(current);
        ObjectNode reply = status(1);
        ObjectNode x = questionFields(item);
        x.put("answered", String.valueOf(answersOf(current).size()));
        x.put("sksylx", data.path("sksylx").asText());
        reply.putArray("xitiinfo").add(x);
        reply.set("datalist", options(item));
        return reply;
    }

    /** -1 not a student of this class, 0 answering not open on that question, 1 stored. */
    private int myanswer(String xsid, String xsda, String classid, String xtid) {
        if (student("uid", xsid, classid) == null) {
            return -1;
        }
        if (state != 1 || !isCurrent(xtid) || xsda == null || xsda.isEmpty()) {
            return 0;
        }
        answersOf(xtid).put(xsid, xsda);
        return 1;
    }

    /** -2 not a student of this class, 0 buzzer not open, 1 this student was first, -1 another was (or closed). */
    private int qiangda(String xsid, String classid) {
        if (student("uid", xsid, classid) == null) {
            return -2;
        }
        if (buzzer == 1) {
            buzzer = 2;
            winner = xsid;
        }
        if (buzzer == 0) {
            return 0;
        }
        return xsid.equals(winner) ? 1 : -1;
    }

    /** Offline login with the MD5 of the password: status 1 with info, or 0. */
    private ObjectNode login(String name, String passwd) {
        JsonNode s = student("name", name, null);
        if (s == null || passwd == null || !md5(s.path("password").asText()).equalsIgnoreCase(passwd)) {
            return status(0);
        }
        ObjectNode reply = status(1);
        reply.putObject("info").put("uid", s.path("uid").asText())
                .put("classid", s.path("classid").asText()).put("realname", s.path("realname").asText());
        return reply;
    }

    /**
     * Class figures for the started question: one row per student (answered, is_true, sxda) with
     * tx and dastr; for a group type -1 and one row per question (total_answers, correct_answers,
     * -1 when the question has no right answer).
     */
    private ObjectNode tj() {
        if (current == null) {
            return status(0);
        }
        List<JsonNode> students = new ArrayList<JsonNode>();
        for (JsonNode s : data.path("students")) {
            if (teaches(s.path("classid").asText())) {
                students.add(s);
            }
        }
        ObjectNode reply = status(1);
        ArrayNode rows = reply.put("total", students.size()).putArray("data");
        if (group(current) != null) {
            reply.put("type", -1);
            for (JsonNode item : currentQuestions()) {
                Map<String, String> given = answersOf(item.path("xtid").asText());
                int right = 0;
                for (String a : given.values()) {
                    right += isRight(item, a) ? 1 : 0;
                }
                rows.addObject().put("xtid", item.path("xtid").asText())
                        .put("total_answers", String.valueOf(given.size()))
                        .put("correct_answers", gradable(item) ? String.valueOf(right) : "-1");
            }
            return reply;
        }
        JsonNode item = question(current);
        Map<String, String> given = answersOf(current);
        reply.put("type", 1).put("tx", item.path("tx").asText()).put("dastr", item.path("dastr").asText());
        for (JsonNode s : students) {
            String a = given.get(s.path("uid").asText());
            rows.addObject().put("uid", s.path("uid").asText()).put("name", s.path("realname").asText())
                    .put("answered", a == null ? "0" : "1")
                    .put("is_true", a != null && isRight(item, a) ? "1" : "0")
                    .put("sxda", a == null ? "" : a);
        }
        return reply;
    }

    /** Multipart POST / of a drawn (image) or photographed (img0..n) written answer; status 1 when kept. */
    private ObjectNode upload(List<Multipart.Part> parts) throws IOException {
        String xtid = text(parts, "xtid");
        String uid = text(parts, "uid");
        if (student("uid", uid, text(parts, "xsbjid")) == null || state != 1 || !isCurrent(xtid)) {
            return status(0);
        }
        File dir = new File(uploadDir, xtid + File.separator + uid);
        dir.mkdirs();
        List<String> names = new ArrayList<String>();
        for (Multipart.Part p : parts) {
            if (p.isFile()) {
                String name = p.name + "_" + new File(p.filename).getName();
                Files.write(new File(dir, name).toPath(), p.bytes);
                names.add(name);
            }
        }
        if (names.isEmpty()) {
            return status(0);
        }
        answersOf(xtid).put(uid, String.join(",", names));
        return status(1);
    }

    // ---- teacher side (runs and tests only) ----

    private ObjectNode teacher(String cmd, String q) {
        if ("start".equals(cmd) && (question(q) != null || group(q) != null)) {
            current = q;
            state = 1;
            for (JsonNode item : currentQuestions()) {
                answers.remove(item.path("xtid").asText()); // a new round of answering
            }
        } else if ("end".equals(cmd)) {
            state = state == 1 ? 2 : state;
            buzzer = buzzer == 1 ? 2 : buzzer;
        } else if ("qiangda".equals(cmd)) {
            buzzer = 1;
            winner = null;
        } else if ("reset".equals(cmd)) {
            current = null;
            state = 0;
            buzzer = 0;
            winner = null;
            answers.clear();
            clear(uploadDir);
        } else {
            return mapper.createObjectNode().put("error", "unknown cmd or question: " + cmd + " " + q);
        }
        return mapper.createObjectNode().put("q", current).put("state", state)
                .put("buzzer", buzzer).put("winner", winner);
    }

    // ---- data helpers ----

    private boolean teaches(String classid) {
        for (JsonNode c : data.path("teacher").path("classes")) {
            if (c.asText().equals(classid)) {
                return true;
            }
        }
        return false;
    }

    /** The student whose field equals value, in the given class (any class of this teacher when null). */
    private JsonNode student(String field, String value, String classid) {
        for (JsonNode s : data.path("students")) {
            String cls = s.path("classid").asText();
            if (s.path(field).asText().equals(value) && teaches(cls) && (classid == null || cls.equals(classid))) {
                return s;
            }
        }
        return null;
    }

    private JsonNode question(String xtid) {
        return find(data.path("questions"), "xtid", xtid);
    }

    private JsonNode group(String id) {
        return find(data.path("groups"), "id", id);
    }

    private static JsonNode find(JsonNode array, String field, String value) {
        for (JsonNode item : array) {
            if (item.path(field).asText().equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** The questions of the started group, or the started question alone. */
    private JsonNode currentQuestions() {
        JsonNode group = group(current);
        if (group != null) {
            return group.path("questions");
        }
        JsonNode item = question(current);
        return item == null ? mapper.createArrayNode() : mapper.createArrayNode().add(item);
    }

    private boolean isCurrent(String xtid) {
        return find(currentQuestions(), "xtid", xtid) != null;
    }

    private Map<String, String> answersOf(String xtid) {
        Map<String, String> m = answers.get(xtid);
        if (m == null) {
            m = new LinkedHashMap<String, String>();
            answers.put(xtid, m);
        }
        return m;
    }

    private ObjectNode questionFields(JsonNode item) {
        ObjectNode x = mapper.createObjectNode();
        for (String f : new String[]{"tg", "tx", "dastr", "dajx", "xtid"}) {
            x.put(f, item.path(f).asText());
        }
        x.put("kcid", data.path("kcid").asText());
        return x;
    }

    private ArrayNode options(JsonNode item) {
        ArrayNode list = mapper.createArrayNode();
        for (JsonNode o : item.path("xtoptions")) {
            list.addObject().put("xx", o.path("xx").asText())
                    .put("description", o.path("description").asText()).put("xxtpdz", o.path("xxtpdz").asText());
        }
        return list;
    }

    /** Choice and true/false questions with a right answer are marked; written ones are not. */
    private static boolean gradable(JsonNode item) {
        return !"wendt".equals(item.path("tx").asText()) && !item.path("dastr").asText().isEmpty();
    }

    /** Letters in any order; a true/false answer is A (对) or B (错). */
    private static boolean isRight(JsonNode item, String answer) {
        if (!gradable(item)) {
            return false;
        }
        String dastr = item.path("dastr").asText();
        if ("pdt".equals(item.path("tx").asText())) {
            return dastr.equals("A".equals(answer) ? "对" : "B".equals(answer) ? "错" : answer);
        }
        char[] a = answer.toUpperCase().toCharArray();
        char[] b = dastr.toUpperCase().toCharArray();
        Arrays.sort(a);
        Arrays.sort(b);
        return Arrays.equals(a, b);
    }

    // ---- plumbing ----

    private ObjectNode status(int status) {
        return mapper.createObjectNode().put("status", status);
    }

    private static String text(List<Multipart.Part> parts, String name) {
        Multipart.Part p = Multipart.find(parts, name);
        return p == null ? "" : p.text();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return q;
    }

    /** Lowercase hex MD5, as the app's MD5.encode sends it. */
    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                clear(f);
                f.delete();
            }
        }
    }
}
