/*
 * Stand-in for the exam system's server that the app talks to (net/ApiService, base address = the app's MMKV "IP"
 * setting) and for the Huawei OBS object storage it uploads photos to (util/HuaweiImgUpload through the served OBS
 * SDK), neither of which can be had here. Plain JDK HTTP server on 127.0.0.1, own code written from the app's callers.
 *
 *  - Every ApiService endpoint the app calls, answering {"code","msg","data"}: 1 success, 204 missing or unknown
 *    token (the app logs in again), 205 while a data package is still being built or for a check-in already made,
 *    0 for any other refusal (msg says why). Endpoints outside ".../open/..." need the "token" header that the login
 *    handed out; a new login of the same teacher ends the old token. The signed calls (tjSqSign,
 *    saveOrUpdateStudentSign) must carry the header "sign" = hutool SecureUtil.signParamsMd5 over the body's
 *    non-null fields, as the app makes it.
 *  - Its data come from stubs/server/exam-data.json (see ExamData); sign-ins, approval requests and verdicts,
 *    violations and monitor login logs are kept in memory and show up in the counts and lists.
 *  - Static files from its files folder: photos (photo/teacher/<id>.png, photo/student/<id>.png), ticket QR codes
 *    (qr/<stuNo>.png and its text qr/<stuNo>.txt), data packages (packet/*.zip) and the APK (app/<apkName>).
 *  - Object storage: PUT and GET of /<bucket>/<key> (path style, which the OBS SDK uses for an IP endpoint; the
 *    "?acl" sub-resource is accepted too). Writes need the access key of the data file in the Authorization header;
 *    objects put with the canned ACL public-read can be read without it.
 *
 * Start: main(port [, files folder]) with default port 8089 and folder target/stub-server, or from a test
 * ExamServer.start(0) (a free port, a fresh temporary folder) ... stop().
 */
package stubserver;

import cn.hutool.crypto.SecureUtil;

import com.calverex.util.DESPlus;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Each request is dispatched by handle in one of three ways. When the first path segment is the
 * bucket name, it goes to objectRequest. When the whole path is a key of routes, request parses
 * the body and the token, and the endpoint runs. Anything else is served by staticFile. Endpoint
 * calls run while holding the server's monitor, which also guards tokens, signIns, violations,
 * monitorLogs, objects, requests, nextId and the cards' sign fields. The one exception is
 * getStudentPacket with a valid token: it runs outside the lock, so its wait of up to three
 * seconds on the single packer thread does not block other calls.
 */
public class ExamServer {

    public static final int DEFAULT_PORT = 8089;
    public static final String DATA_FILE = "stubs/server/exam-data.json";

    static final String DAY = "yyyy年MM月dd日";
    static final String TIME = "yyyy-MM-dd HH:mm:ss";
    static final String[] OUTLAW_TYPES = {"违纪", "作弊", "替考", "扰考", "存疑"};

    /** A sign-in result or an approval request of one answer card. */
    public static class SignIn {
        public String id, cardId, stuNo, stuName, teacherId;
        /** "1" passed, "2" failed on the device (approval asked), "3" refused by the teacher, "4"/"5" approved/refused. */
        public String verResult;
        public String similarity, applyReason, sceneImgPath, creDate;
        public String latitude, longitude, address, signDistance, machineName;
        /** "0" waiting, "1" decided; approveResult "1" allowed, "2" refused. */
        public String approveStatus, approveResult, approveDate, approveUserId;
    }

    public static class Violation {
        public String id, answerId, proctorId, proctorName, remarks, breachPrincipleImg, submitTime, creDate;
        public int breachPrincipleType;
    }

    public static class MonitorLog {
        public String teacherId, teacherName, loginPicturePath, verResult, similarity, examPlaceBioAssay, creDate;
    }

    public static class StoredObject {
        public byte[] bytes;
        public String contentType, acl;
    }

    interface Endpoint {
        Object answer(Req r) throws Exception;
    }

    static class Req {
        String host;
        Headers headers;
        Map<String, String> query = new HashMap<>();
        Map<String, String> parts = new HashMap<>();
        JsonObject json = new JsonObject();
        ExamData.Teacher teacher;
    }

    private final ExamData data;
    private final File dir;
    private final HttpServer http;
    private final ExecutorService workers = Executors.newCachedThreadPool(daemon("stub-server"));
    private final ExecutorService packer = Executors.newSingleThreadExecutor(daemon("stub-server-packer"));
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, Future<String>> packets = new ConcurrentHashMap<>();
    private final Map<String, ExamData.Teacher> tokens = new HashMap<>();
    private final List<SignIn> signIns = new ArrayList<>();
    private final List<Violation> violations = new ArrayList<>();
    private final List<MonitorLog> monitorLogs = new ArrayList<>();
    private final Map<String, StoredObject> objects = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final Gson gson = new Gson();
    private int nextId = 1;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dir = new File(args.length > 1 ? args[1] : "target/stub-server");
        ExamServer s = start(port, new File(DATA_FILE), dir);
        ExamData d = s.data;
        System.out.println("考试服务替身 " + s.url() + "  文件目录 " + dir.getAbsolutePath());
        System.out.println("考点 " + d.place.name + "  考试计划 " + d.plan.ksjhmc);
        for (ExamData.Session se : d.sessions) {
            System.out.println("  场次 " + se.id + " " + se.course + " " + fmt(TIME, se.start) + " - " + fmt(TIME, se.end));
        }
        for (ExamData.Teacher t : d.teachers) {
            System.out.println("  教师 " + t.name + " 角色 " + t.role + " 手机号 " + t.phone + " 密码 " + t.password);
        }
        for (ExamData.Examinee e : d.examinees) {
            System.out.println("  考生 " + e.name + " " + e.stuNo + " 准考证二维码 " + new File(dir, "qr/" + e.stuNo + ".png"));
        }
        Thread.currentThread().join();
    }

    /** Starts on the port (0: a free one) with the data file, writing its files to a fresh temporary folder. */
    public static ExamServer start(int port) throws Exception {
        return start(port, new File(DATA_FILE), Files.createTempDirectory("stub-server").toFile());
    }

    public static ExamServer start(int port, File dataFile, File dir) throws Exception {
        ExamData data = ExamData.load(dataFile, System.currentTimeMillis());
        data.writeFiles(dir);
        return new ExamServer(data, dir, port);
    }

    private ExamServer(ExamData data, File dir, int port) throws IOException {
        this.data = data;
        this.dir = dir;
        String a = "examination/Authentication/";
        routes.put("examination/open/getJkyAppInfo", this::checkUpdate);
        routes.put("auth/open/teacherAuthNew", this::login);
        routes.put(a + "getAdmissionTime", this::admissionTime);
        routes.put(a + "saveMonitorLoginLog", this::monitorLog);
        routes.put(a + "getksjh", this::plans);
        routes.put(a + "findExamDateList", this::examDates);
        routes.put(a + "findTimeUnitList", this::timeUnits);
        routes.put(a + "getPlaceAndRooms", this::placeAndRooms);
        routes.put(a + "getStudentPacket", this::studentPacket);
        routes.put(a + "getRoomCount", this::roomCount);
        routes.put(a + "findSignInfo", this::signInfo);
        routes.put(a + "getSpQk", this::checkState);
        routes.put(a + "getAnswerSign", this::answerSign);
        routes.put(a + "saveOrUpdateStudentSign", this::saveSign);
        routes.put(a + "tjSqSign", this::applyApproval);
        routes.put(a + "findSignDataList", this::approvalList);
        routes.put(a + "findSignIn", this::approvalItem);
        routes.put(a + "approveSignIn", this::approve);
        routes.put(a + "submitBreachPrinciple", this::submitViolation);
        routes.put(a + "findBreachPrincipleList", this::violationList);
        routes.put("discipline/verAfterExam/findStudentMark", this::studentMarks);
        routes.put("examination/open/findAdmissionTicketByKeyword", this::ticketByKeyword);
        routes.put("examination/open/findExamineeTime", this::examineeTime);
        routes.put("auth/cloudLogin", this::cloudLogin);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(workers);
        http.start();
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
        packer.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public ExamData data() {
        return data;
    }

    /** The folder of photos, ticket QR codes, data packages and the APK. */
    public File filesDir() {
        return dir;
    }

    public File photo(String personId) {
        ExamData.Teacher t = data.teacher(personId);
        for (ExamData.Examinee e : data.examinees) {
            if (e.id.equals(personId)) {
                return new File(dir, e.photoPath());
            }
        }
        return t == null ? null : new File(dir, t.photoPath());
    }

    public File ticketQr(String stuNo) {
        return new File(dir, "qr/" + stuNo + ".png");
    }

    public String ticketText(String stuNo) throws Exception {
        return data.ticketText(data.examinee(stuNo));
    }

    public synchronized List<SignIn> signIns() {
        return new ArrayList<>(signIns);
    }

    public synchronized List<Violation> violations() {
        return new ArrayList<>(violations);
    }

    public synchronized List<MonitorLog> monitorLogs() {
        return new ArrayList<>(monitorLogs);
    }

    /** Stored objects by "bucket/key". */
    public synchronized Map<String, StoredObject> objects() {
        return new LinkedHashMap<>(objects);
    }

    /** "METHOD /path?query status" of every request so far. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The sign-in state of an answer card ("<examinee id>-<session id>"): 0 none, 1 in, 2 refused, 3 waiting. */
    public synchronized int cardSign(String cardId) {
        return data.card(cardId).sign;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 500;
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").substring(1);
            String first = path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
            Endpoint ep = routes.get(path);
            if (first.equals(data.obs.bucketName)) {
                status = objectRequest(ex, path.substring(first.length()).replaceFirst("^/", ""), body);
            } else if (ep != null) {
                Req r = request(ex, body);
                Object answer;
                if (ep == routes.get("examination/Authentication/getStudentPacket") && r.teacher != null) {
                    answer = ep.answer(r);
                } else {
                    synchronized (this) {
                        answer = !path.contains("/open/") && r.teacher == null
                                ? env(204, "登录信息已失效，请重新登录", null) : ep.answer(r);
                    }
                }
                status = send(ex, 200, "application/json;charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                status = staticFile(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = send(ex, 500, "application/json;charset=UTF-8",
                    gson.toJson(env(500, "服务器内部错误：" + e, null)).getBytes(StandardCharsets.UTF_8));
        } finally {
            String line = ex.getRequestMethod() + " " + ex.getRequestURI() + " " + status;
            synchronized (this) {
                requests.add(line);
            }
            System.out.println("[stub-server] " + line);
            ex.close();
        }
    }

    private Req request(HttpExchange ex, byte[] body) throws Exception {
        Req r = new Req();
        r.headers = ex.getRequestHeaders();
        r.host = r.headers.getFirst("Host") != null ? r.headers.getFirst("Host") : "127.0.0.1:" + port();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    r.query.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        String boundary = null;
        List<String> types = r.headers.get("Content-Type");
        for (String t : types == null ? Collections.<String>emptyList() : types) {
            if (t.contains("boundary=")) {
                boundary = t.substring(t.indexOf("boundary=") + 9).replace("\"", "");
            }
        }
        if (boundary != null) {
            r.parts = multipart(body, boundary);
        } else if (body.length > 0) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                r.json = e.getAsJsonObject();
            }
        }
        synchronized (this) {
            r.teacher = tokens.get(r.headers.getFirst("token"));
        }
        return r;
    }

    /** Text parts of a multipart/form-data body by name. */
    static Map<String, String> multipart(byte[] body, String boundary) {
        Map<String, String> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            parts.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return parts;
    }

    private int staticFile(HttpExchange ex, String path) throws IOException {
        File f = new File(dir, path);
        if (!"GET".equals(ex.getRequestMethod()) || path.isEmpty() || !f.isFile()
                || !f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            return send(ex, 404, "application/json;charset=UTF-8",
                    gson.toJson(env(404, "资源不存在", null)).getBytes(StandardCharsets.UTF_8));
        }
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".zip") ? "application/zip"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive"
                : path.endsWith(".txt") ? "text/plain;charset=UTF-8" : "application/octet-stream";
        return send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    /** Object storage, path style: /<bucket>/<key>. */
    private int objectRequest(HttpExchange ex, String key, byte[] body) throws Exception {
        Headers h = ex.getRequestHeaders();
        String auth = h.getFirst("Authorization");
        // Only the access key between the first space and the colon is compared. The signature
        // after the colon is never checked against the secret key, unlike OBS, which rejects a
        // request whose signature does not match.
        boolean authorized = auth != null && auth.contains(" ") && auth.contains(":")
                && auth.substring(auth.indexOf(' ') + 1, auth.indexOf(':')).equals(data.obs.accessKey);
        String method = ex.getRequestMethod();
        String name = data.obs.bucketName + "/" + key;
        StoredObject o;
        synchronized (this) {
            o = objects.get(name);
        }
        // Only PUT writes. Every other method, DELETE and POST included, falls through to the read
        // below and returns the stored object. OBS would instead delete the object or handle the
        // POST.
        if ("PUT".equals(method)) {
            if (!authorized) {
                return obsError(ex, 403, "InvalidAccessKeyId", "访问密钥不存在");
            }
            String acl = h.getFirst("x-amz-acl") != null ? h.getFirst("x-amz-acl") : h.getFirst("x-obs-acl");
            // The ACL of a "?acl" PUT is taken only from the x-amz-acl or x-obs-acl header, and
            // any XML access-control body is ignored, unlike OBS, which accepts either. Without
            // such a header, the object's acl becomes null, so afterwards it can only be read with
            // the access key.
            if ("acl".equals(ex.getRequestURI().getRawQuery())) {
                if (o == null) {
                    return obsError(ex, 404, "NoSuchKey", "对象不存在");
                }
                o.acl = acl;
                return send(ex, 200, null, new byte[0]);
            }
            o = new StoredObject();
            o.bytes = body;
            o.contentType = h.getFirst("Content-Type");
            o.acl = acl;
            synchronized (this) {
                objects.put(name, o);
            }
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                md5.append(String.format("%02x", b & 0xff));
            }
            ex.getResponseHeaders().add("ETag", "\"" + md5 + "\"");
            return send(ex, 200, null, new byte[0]);
        }
        // A GET of the bucket itself has an empty key, which looks up "<bucket>/" and gets 404
        // NoSuchKey, unlike OBS, which lists the bucket's objects.
        if (o == null) {
            return obsError(ex, 404, "NoSuchKey", "对象不存在");
        }
        if (!authorized && !"public-read".equals(o.acl) && !"public-read-write".equals(o.acl)) {
            return obsError(ex, 403, "AccessDenied", "无权访问该对象");
        }
        // A Range header is ignored and the whole object always comes back with status 200, unlike
        // OBS, which honours byte ranges with a partial response.
        return send(ex, 200, o.contentType != null ? o.contentType : "application/octet-stream", o.bytes);
    }

    private int obsError(HttpExchange ex, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message></Error>";
        return send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        return status;
    }

    // ---------------------------------------------------------------- endpoints

    private Object checkUpdate(Req r) {
        ExamData.App a = data.app;
        return ok(m("appVersion", a.appVersion, "appDownUrl", "http://" + r.host + "/app/" + a.apkName,
                "appForcedUpdate", a.appForcedUpdate, "thresholdSimilarity", a.thresholdSimilarity), "获取成功");
    }

    private Object login(Req r) {
        String phone;
        String password;
        try {
            DESPlus des = new DESPlus();
            phone = des.decrypt(s(r, "phone"));
            password = des.decrypt(s(r, "mm"));
        } catch (Exception e) {
            return env(0, "手机号或密码错误", null);
        }
        for (ExamData.Teacher t : data.teachers) {
            if (t.phone.equals(phone) && t.password.equals(password)) {
                tokens.values().removeIf(t::equals);
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, t);
                Map<String, Object> user = m("id", t.id, "xm", t.name + "," + data.place.name, "dlzh", t.phone, "dh", t.phone,
                        "jgId", data.jgId, "bmId", data.place.id, "zp", t.photoPath(), "zt", t.role, "dlzt", "1");
                return ok(m("token", token, "bucketName", data.obs.bucketName, "accessKey", data.obs.accessKey,
                        "secretKey", data.obs.secretKey, "url", "http://" + r.host, "user", user), "登录成功");
            }
        }
        return env(0, "手机号或密码错误", null);
    }

    private Object admissionTime(Req r) {
        return ok(m("admissionStartTime", data.admissionStartTime, "admissionDeadlineTime", data.admissionDeadlineTime), "获取成功");
    }

    private Object monitorLog(Req r) {
        MonitorLog l = new MonitorLog();
        l.teacherId = s(r, "monitorTeacherId");
        l.teacherName = s(r, "monitorTeacherName");
        l.loginPicturePath = s(r, "loginPicturePath");
        l.verResult = s(r, "verResult");
        l.similarity = s(r, "similarity");
        l.examPlaceBioAssay = s(r, "examPlaceBioAssay");
        l.creDate = fmt(TIME, new Date());
        if (!r.teacher.id.equals(l.teacherId)) {
            return env(0, "监考教师与登录账号不符", null);
        }
        monitorLogs.add(l);
        return ok(null, "保存成功");
    }

    private Object plans(Req r) {
        List<Object> list = new ArrayList<>();
        if (data.place.id.equals(s(r, "kdId"))) {
            ExamData.Plan p = data.plan;
            list.add(m("ksjhbh", p.ksjhbh, "ksjhmc", p.ksjhmc, "kdksjhId", p.kdksjhId, "fbksjhId", p.fbksjhId, "zbksjhId", p.zbksjhId));
        }
        return ok(list, "获取成功");
    }

    /** The plan's sessions; in stay mode (legacyRoom "1") only those that have begun. */
    private List<ExamData.Session> sessions(Req r) {
        List<ExamData.Session> list = new ArrayList<>();
        if (data.plan.kdksjhId.equals(s(r, "kdksjhId"))) {
            for (ExamData.Session se : data.sessions) {
                if (!"1".equals(s(r, "legacyRoom")) || !se.start.after(new Date())) {
                    list.add(se);
                }
            }
        }
        list.sort(Comparator.comparing(se -> se.start));
        return list;
    }

    private Object examDates(Req r) {
        List<String> dates = new ArrayList<>();
        for (ExamData.Session se : sessions(r)) {
            if (!dates.contains(fmt(DAY, se.start))) {
                dates.add(fmt(DAY, se.start));
            }
        }
        return ok(dates, "获取成功");
    }

    private Object timeUnits(Req r) {
        List<Object> list = new ArrayList<>();
        for (ExamData.Session se : sessions(r)) {
            if (fmt(DAY, se.start).equals(s(r, "date"))) {
                list.add(m("id", se.id, "timeUnitCode", se.code, "timeUnitType", "1", "examPaperNo", 1,
                        "examPlanId", data.plan.kdksjhId, "examPlaceId", data.place.id,
                        "examStartDate", fmt("yyyy-MM-dd", se.start), "examStartTime", fmt(TIME, se.start),
                        "examEndDate", fmt("yyyy-MM-dd", se.end), "examEndTime", fmt(TIME, se.end)));
            }
        }
        return ok(list, "获取成功");
    }

    private Object placeAndRooms(Req r) {
        ExamData.Teacher t = data.teacher(String.valueOf(s(r, "userId")));
        List<Object> rooms = new ArrayList<>();
        if (data.place.id.equals(s(r, "placeId")) && data.plan.kdksjhId.equals(s(r, "kdksjhId"))) {
            for (ExamData.Room room : data.roomsOf(t != null ? t : r.teacher)) {
                for (ExamData.Card c : data.cards()) {
                    if (c.room.equals(room.id) && (isEmpty(s(r, "timeUnitId")) || c.session.equals(s(r, "timeUnitId")))) {
                        rooms.add(m("id", room.id, "examRoomName", room.name, "dataSubOrgSign", room.subOrg, "examRoomCode", room.code));
                        break;
                    }
                }
            }
        }
        return ok(m("now", fmt(TIME, new Date()), "examRooms", rooms, "logicExamRooms", new ArrayList<>(),
                "examPlaceId", data.place.id, "examPlaceName", data.place.name), "获取成功");
    }

    /** Room ids of a request: logicExamRooms' ids, else roomId (or kaocId) split on ",". */
    private static List<String> roomIds(Req r) {
        List<String> ids = new ArrayList<>();
        if (r.json.has("logicExamRooms") && r.json.get("logicExamRooms").isJsonArray()) {
            for (JsonElement e : r.json.getAsJsonArray("logicExamRooms")) {
                ids.add(e.getAsJsonObject().get("id").getAsString());
            }
        }
        String s = s(r, "roomId") != null ? s(r, "roomId") : s(r, "kaocId");
        if (ids.isEmpty() && !isEmpty(s)) {
            ids.addAll(Arrays.asList(s.split(",")));
        }
        return ids;
    }

    /** The answer cards of the plan, session and rooms a request names, by room and seat. */
    private List<ExamData.Card> cards(Req r, String session) {
        List<ExamData.Card> list = new ArrayList<>();
        List<String> rooms = roomIds(r);
        if (data.plan.kdksjhId.equals(s(r, "kdksjhId"))) {
            for (ExamData.Card c : data.cards()) {
                if (c.session.equals(session) && rooms.contains(c.room)) {
                    list.add(c);
                }
            }
        }
        list.sort(Comparator.comparing((ExamData.Card c) -> c.room).thenComparing(c -> c.seat));
        return list;
    }

    private Object studentPacket(Req r) throws Exception {
        List<ExamData.Card> cards;
        List<Map<String, Object>> content = new ArrayList<>();
        synchronized (this) {
            cards = cards(r, s(r, "timeUnitId"));
            for (ExamData.Card c : cards) {
                content.add(m("student", student(c.examinee), "examAnswer", examAnswer(c)));
            }
        }
        if (cards.isEmpty()) {
            return env(0, "所选考场本场次没有考生数据", null);
        }
        String name = "packet/" + data.plan.kdksjhId + "_" + String.join("_", roomIds(r)) + "_" + s(r, "timeUnitId") + ".zip";
        Future<String> f = packets.computeIfAbsent(name, k -> packer.submit(() -> buildPacket(k, content, cards)));
        try {
            return ok(f.get(3, TimeUnit.SECONDS), "数据包已生成");
        } catch (TimeoutException e) {
            return env(205, "数据包正在生成，请稍候", null);
        } catch (ExecutionException e) {
            packets.remove(name);
            return env(0, "数据包生成失败：" + e.getCause(), null);
        }
    }

    /** An unencrypted zip: answerAndStuString.txt (JSON list of {student, examAnswer}) and studentImg/<photo>. */
    private String buildPacket(String name, List<Map<String, Object>> content, List<ExamData.Card> cards) throws IOException {
        File zip = new File(dir, name);
        zip.getParentFile().mkdirs();
        File tmp = new File(dir, name + ".part");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmp))) {
            out.putNextEntry(new ZipEntry("answerAndStuString.txt"));
            out.write(gson.toJson(content).getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("studentImg/"));
            out.closeEntry();
            for (ExamData.Card c : cards) {
                File photo = new File(dir, c.examinee.photoPath());
                out.putNextEntry(new ZipEntry("studentImg/" + photo.getName()));
                out.write(Files.readAllBytes(photo.toPath()));
                out.closeEntry();
            }
        }
        Files.move(tmp.toPath(), zip.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return name;
    }

    private Object roomCount(Req r) {
        List<ExamData.Card> cards = cards(r, s(r, "timeUnitId"));
        int sign = 0;
        List<String> codes = new ArrayList<>();
        for (ExamData.Card c : cards) {
            sign += c.sign == 1 ? 1 : 0;
            if (!codes.contains(data.room(c.room).code)) {
                codes.add(data.room(c.room).code);
            }
        }
        ExamData.Session se = data.session(String.valueOf(s(r, "timeUnitId")));
        return ok(m("sign", sign, "unsign", cards.size() - sign, "sessionStart", se == null ? null : fmt(TIME, se.start),
                "roomCode", String.join(",", codes)), "获取成功");
    }

    /** Sign-in list: signStatus "1" signed in, "0" not (yet), "" all; stuNo searches number or name; paged from 1. */
    private Object signInfo(Req r) {
        List<Object> records = new ArrayList<>();
        String status = s(r, "signStatus");
        String key = s(r, "stuNo");
        for (ExamData.Card c : cards(r, s(r, "timeUnitId"))) {
            if (("1".equals(status) && c.sign != 1) || ("0".equals(status) && c.sign == 1)) {
                continue;
            }
            if (!isEmpty(key) && !c.examinee.stuNo.contains(key) && !c.examinee.name.contains(key)) {
                continue;
            }
            SignIn last = lastSignIn(c.id);
            records.add(m("studentName", c.examinee.name, "studentNo", c.examinee.stuNo, "seat", c.seat, "sign", c.sign,
                    "signPath", last == null ? null : last.sceneImgPath, "imgPath", c.examinee.photoPath()));
        }
        return ok(page(records, r), "获取成功");
    }

    private Map<String, Object> page(List<Object> all, Req r) {
        int current = Math.max(1, i(r, "current"));
        int size = i(r, "size") > 0 ? i(r, "size") : 10;
        int from = Math.min(all.size(), (current - 1) * size);
        return m("records", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))), "total", all.size(),
                "size", size, "current", current, "pages", (all.size() + size - 1) / size);
    }

    private SignIn lastSignIn(String cardId) {
        SignIn last = null;
        for (SignIn si : signIns) {
            if (si.cardId.equals(cardId)) {
                last = si;
            }
        }
        return last;
    }

    /** Sign-ins that are not a plain pass: approval requests and refusals. */
    private List<SignIn> approvals() {
        List<SignIn> list = new ArrayList<>();
        for (SignIn si : signIns) {
            if (!"1".equals(si.verResult)) {
                list.add(si);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private Object checkState(Req r) {
        List<Object> list = new ArrayList<>();
        List<ExamData.Card> cards = cards(r, s(r, "sjdyId"));
        for (SignIn si : approvals()) {
            if (cards.contains(data.card(si.cardId))) {
                list.add(m("id", si.id, "creDate", si.creDate, "examPlanCode", data.plan.ksjhbh,
                        "examineeId", data.card(si.cardId).examinee.id, "stuName", si.stuName, "stuNo", si.stuNo,
                        "approveStatus", si.approveStatus, "approveResult", si.approveResult,
                        "approveUserId", si.approveUserId, "approveDate", si.approveDate, "imgPath", si.sceneImgPath));
            }
        }
        return ok(list, "获取成功");
    }

    private Object answerSign(Req r) {
        ExamData.Card c = data.card(String.valueOf(s(r, "examAnswerId")));
        if (c == null) {
            return env(0, "答题卡不存在", null);
        }
        return ok(m("appear", c.appear, "sign", c.sign, "id", c.id, "roomId", c.room), "获取成功");
    }

    private boolean signOk(Req r) {
        Map<String, Object> params = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
            if (!e.getValue().isJsonNull()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        return SecureUtil.signParamsMd5(params).equalsIgnoreCase(String.valueOf(r.headers.getFirst("sign")));
    }

    private SignIn newSignIn(Req r, ExamData.Card c, String verResult) {
        SignIn si = new SignIn();
        si.id = "SI" + (nextId++);
        si.cardId = c.id;
        si.stuNo = c.examinee.stuNo;
        si.stuName = c.examinee.name;
        si.teacherId = r.teacher.id;
        si.verResult = verResult;
        si.similarity = s(r, "similarity");
        si.latitude = s(r, "latitude");
        si.longitude = s(r, "longitude");
        si.address = s(r, "address");
        si.signDistance = s(r, "signDistance");
        si.machineName = s(r, "machineName");
        si.creDate = fmt(TIME, new Date());
        si.approveStatus = "1".equals(verResult) ? "1" : "0";
        signIns.add(si);
        return si;
    }

    /** 1:1/1:N result: verResult "1" signs the examinee in, "2" is the teacher's refusal. */
    private Object saveSign(Req r) {
        if (!signOk(r)) {
            return env(0, "签名校验失败", null);
        }
        ExamData.Card c = data.card(String.valueOf(s(r, "examAnswerId")));
        if (c == null || !c.examinee.stuNo.equals(s(r, "studentId"))) {
            return env(0, "考生与答题卡不符", null);
        }
        if (c.sign == 1) {
            return env(205, "该考生该场次已成功签到", null);
        }
        boolean pass = "1".equals(s(r, "verResult"));
        SignIn si = newSignIn(r, c, pass ? "1" : "3");
        si.sceneImgPath = s(r, "imgPath");
        si.applyReason = pass ? null : "监考教师拒绝入场";
        c.sign = pass ? 1 : 2;
        return ok(null, pass ? "签到成功" : "已拒绝入场");
    }

    /** A check-in the device could not confirm: asks the chief examiner for approval. */
    private Object applyApproval(Req r) {
        if (!signOk(r)) {
            return env(0, "签名校验失败", null);
        }
        ExamData.Card c = data.card(String.valueOf(s(r, "dtkId")));
        if (c == null || !c.examinee.stuNo.equals(s(r, "ksxh")) || !data.plan.ksjhbh.equals(s(r, "ksjhbh"))) {
            return env(0, "考生与答题卡不符", null);
        }
        if (c.sign == 1) {
            return env(205, "该考生该场次已成功签到", null);
        }
        if (c.sign == 3) {
            return env(205, "该考生该场次已提交入场审批", null);
        }
        SignIn si = newSignIn(r, c, "2");
        si.sceneImgPath = s(r, "zplj");
        si.applyReason = s(r, "applyReason");
        c.sign = 3;
        c.appear = 1;
        return ok(null, "已提交入场审批");
    }

    /** approveStatus 0 waiting, 1 decided, -1 all; timeUnitId narrows to a session when given. */
    private Object approvalList(Req r) {
        List<Object> records = new ArrayList<>();
        int status = i(r, "approveStatus");
        if (data.plan.kdksjhId.equals(s(r, "kdksjhId")) && data.place.id.equals(s(r, "bmId"))) {
            for (SignIn si : approvals()) {
                ExamData.Card c = data.card(si.cardId);
                ExamData.Session se = data.session(c.session);
                if ((!isEmpty(s(r, "timeUnitId")) && !c.session.equals(s(r, "timeUnitId")))
                        || (status >= 0 && !String.valueOf(status).equals(si.approveStatus))) {
                    continue;
                }
                records.add(m("id", si.id, "signInId", si.id, "name", si.stuName, "stuNo", si.stuNo, "courseName", se.course,
                        "paperCode", se.paperCode, "sign", c.sign, "roomCode", data.room(c.room).code,
                        "verResult", si.verResult, "approveStatus", si.approveStatus, "verTime", si.creDate));
            }
        }
        return ok(page(records, r), "获取成功");
    }

    private SignIn signIn(String id) {
        for (SignIn si : signIns) {
            if (si.id.equals(id)) {
                return si;
            }
        }
        return null;
    }

    private Object approvalItem(Req r) {
        SignIn si = signIn(String.valueOf(s(r, "signInId")));
        if (si == null || !data.plan.ksjhbh.equals(s(r, "planCode"))) {
            return env(0, "签到记录不存在", null);
        }
        ExamData.Card c = data.card(si.cardId);
        int ver = "2".equals(si.verResult) ? -1 : "3".equals(si.verResult) || "5".equals(si.verResult) ? 0 : 1;
        return ok(m("id", si.id, "sceneImgPath", si.sceneImgPath, "imgPath", c.examinee.photoPath(), "stuName", si.stuName,
                "stuNo", si.stuNo, "courseName", data.session(c.session).course, "examSiteName", data.place.name,
                "creDate", si.creDate, "verResult", ver, "similarity", si.similarity, "applyReason", si.applyReason), "获取成功");
    }

    /** The chief examiner's verdict: approveResult "1" lets the examinee in, "2" refuses. */
    private Object approve(Req r) {
        if (!"3".equals(r.teacher.role) && !"4".equals(r.teacher.role)) {
            return env(0, "当前账号没有审批权限", null);
        }
        SignIn si = signIn(String.valueOf(s(r, "signInId")));
        if (si == null || "1".equals(si.verResult) || !data.plan.ksjhbh.equals(s(r, "planCode"))) {
            return env(0, "签到记录不存在", null);
        }
        if ("1".equals(si.approveStatus)) {
            return env(0, "该记录已审批", null);
        }
        boolean allow = "1".equals(s(r, "approveResult"));
        si.approveStatus = "1";
        si.approveResult = allow ? "1" : "2";
        si.approveDate = fmt(TIME, new Date());
        si.approveUserId = r.teacher.id;
        si.verResult = allow ? "4" : "5";
        data.card(si.cardId).sign = allow ? 1 : 2;
        return ok(null, allow ? "审批通过，考生已签到" : "审批不通过，已拒绝入场");
    }

    private Object submitViolation(Req r) {
        ExamData.Card c = data.card(String.valueOf(s(r, "answerId")));
        int type = i(r, "breachPrincipleType");
        if (c == null) {
            return env(0, "答题卡不存在", null);
        }
        if (type < 4 || type > 8) {
            return env(0, "违规类型不正确", null);
        }
        Violation v = new Violation();
        v.id = "WG" + (nextId++);
        v.answerId = c.id;
        v.breachPrincipleType = type;
        v.remarks = s(r, "remarks");
        v.breachPrincipleImg = s(r, "breachPrincipleImg");
        v.submitTime = s(r, "submitTime");
        v.proctorId = r.teacher.id;
        v.proctorName = r.teacher.name;
        v.creDate = fmt(TIME, new Date());
        violations.add(v);
        return ok(null, "违规记录提交成功");
    }

    private Object violationList(Req r) {
        List<Object> list = new ArrayList<>();
        for (int k = violations.size() - 1; k >= 0; k--) {
            Violation v = violations.get(k);
            if (v.answerId.equals(s(r, "answerId"))) {
                list.add(m("id", v.id, "answerId", v.answerId, "breachPrincipleType", v.breachPrincipleType, "remarks", v.remarks,
                        "breachPrincipleImg", v.breachPrincipleImg, "imgNum", isEmpty(v.breachPrincipleImg) ? 0
                                : v.breachPrincipleImg.split(",").length, "submitTime", v.submitTime,
                        "proctorName", v.proctorName, "proctorId", v.proctorId, "creUserId", v.proctorId, "creDate", v.creDate));
            }
        }
        return ok(list, "获取成功");
    }

    /** An examinee's violations in the plan (studentId = examinee number). */
    private Object studentMarks(Req r) {
        List<Object> list = new ArrayList<>();
        ExamData.Examinee e = data.examinee(String.valueOf(s(r, "studentId")));
        if (e != null && data.plan.kdksjhId.equals(s(r, "planId"))) {
            for (Violation v : violations) {
                ExamData.Card c = data.card(v.answerId);
                if (c.examinee == e) {
                    ExamData.Session se = data.session(c.session);
                    list.add(m("timeUnit", fmt(TIME, se.start), "roomCode", data.room(c.room).code, "course", se.course,
                            "siteMark", data.place.name, "branchMark", 0, "headMark", 0, "paperCode", se.paperCode,
                            "content", OUTLAW_TYPES[v.breachPrincipleType - 4]));
                }
            }
        }
        return ok(list, "获取成功");
    }

    /** Ticket lookup by examinee number or ID card in a session, within the given rooms if any. */
    private Object ticketByKeyword(Req r) {
        String key = s(r, "keyword");
        List<String> rooms = roomIds(r);
        if (data.plan.kdksjhId.equals(s(r, "planId")) && !isEmpty(key)) {
            for (ExamData.Card c : data.cards()) {
                if ((c.examinee.stuNo.equals(key) || c.examinee.idCard.equals(key)) && c.session.equals(s(r, "timeUnitId"))
                        && (rooms.isEmpty() || rooms.contains(c.room))) {
                    return ok(m("student", student(c.examinee), "examAnswer", examAnswer(c)), "查询成功");
                }
            }
        }
        return env(0, "未查询到该考生本场次的答题卡", null);
    }

    /** Admission-ticket QR lookup: the examinee's answer card whose session starts nearest to now. */
    private Object examineeTime(Req r) {
        ExamData.Card best = null;
        List<String> rooms = roomIds(r);
        long now = System.currentTimeMillis();
        if (data.plan.kdksjhId.equals(s(r, "planId"))) {
            for (ExamData.Card c : data.cards()) {
                if (c.examinee.idCard.equals(s(r, "idCard")) && (rooms.isEmpty() || rooms.contains(c.room))
                        && (best == null || Math.abs(data.session(c.session).start.getTime() - now)
                        < Math.abs(data.session(best.session).start.getTime() - now))) {
                    best = c;
                }
            }
        }
        if (best == null) {
            return env(0, "未查询到该考生的考试信息", null);
        }
        return ok(m("student", student(best.examinee), "examAnswer", examAnswer(best)),
                "已找到考生" + best.examinee.name + "（" + data.session(best.session).course + "）");
    }

    /** Cloud login: the web page's QR code holds this URL with its code; the teacher's token lets that page in. */
    private Object cloudLogin(Req r) {
        return isEmpty(s(r, "code")) ? env(0, "二维码已失效，请刷新网页后重新扫码", null) : ok(null, r.teacher.name + "已在网页端登录");
    }

    // ---------------------------------------------------------------- JSON of the model

    private Map<String, Object> student(ExamData.Examinee e) {
        return m("id", e.id, "stuNo", e.stuNo, "stuName", e.name, "idCard", e.idCard, "cerType", 1, "cerNo", e.idCard,
                "genderCode", e.gender, "imgPath", e.photoPath(), "stuStatus", 1);
    }

    private Map<String, Object> examAnswer(ExamData.Card c) {
        ExamData.Session se = data.session(c.session);
        ExamData.Room room = data.room(c.room);
        return m("id", c.id, "examineeId", c.examinee.id, "name", c.examinee.name, "timeUnitId", se.id,
                "timeUnitCode", se.code, "sessionStart", fmt(TIME, se.start), "sessionEnd", fmt(TIME, se.end),
                "examinationCourseName", se.course, "examinationCourseCode", se.courseCode, "testPaperCode", se.paperCode,
                "roomId", room.id, "roomName", room.name, "roomCode", room.code, "seat", c.seat,
                "examSiteId", data.place.id, "examSiteName", data.place.name, "examSiteCode", data.place.code,
                "examSiteAddres", data.place.address, "placeExaminationPlanId", data.plan.kdksjhId,
                "placeExaminationPlanName", data.plan.ksjhmc, "mainExaminationPlanId", data.plan.zbksjhId,
                "branchExaminationPlanId", data.plan.fbksjhId, "sign", c.sign, "appear", c.appear);
    }

    // ---------------------------------------------------------------- helpers

    /** A request value: JSON body field, multipart part or query parameter. */
    static String s(Req r, String key) {
        JsonElement e = r.json.get(key);
        if (e != null && !e.isJsonNull()) {
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return r.parts.containsKey(key) ? r.parts.get(key) : r.query.get(key);
    }

    static int i(Req r, String key) {
        try {
            return Integer.parseInt(s(r, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static String fmt(String pattern, Date d) {
        return new SimpleDateFormat(pattern).format(d);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) {
            map.put((String) kv[k], kv[k + 1]);
        }
        return map;
    }

    static Map<String, Object> env(int code, String msg, Object data) {
        return m("code", code, "msg", msg, "data", data);
    }

    static Map<String, Object> ok(Object data, String msg) {
        return env(1, msg, data);
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }

    static java.util.concurrent.ThreadFactory daemon(String name) {
        return runnable -> {
            Thread t = new Thread(runnable, name);
            t.setDaemon(true);
            return t;
        };
    }
}
