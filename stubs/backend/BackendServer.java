// Stands in for the app's backend servers, which cannot be had: a small HTTP server on 127.0.0.1 that answers the
// endpoints of the app's Retrofit services (whatever host they name) from seed data (/backend/seed.json) and from
// what the app sends, kept in memory. Seed strings may hold "{host}", replaced by url() in every answer.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    private static final Map<String, String> MAIL_CODES = new ConcurrentHashMap<>();
    private static final String CONFIG = "omnimedia-app-appconfig/", UNIVERSAL = "omnimedia-app-universal/",
            SERVICE = "online-customer-service/app/", JSON = "application/json; charset=utf-8";
    private static final String LIST = CONFIG + "articleList/getArticleList", ALBUM = CONFIG + "articleDetail/getAtlasDetail",
            MAGAZINE = CONFIG + "articleDetail/getMagazineDetail";
    private static final Set<String> DETAIL = Set.of("articleDetail", "browser"), SHORT_VIDEO = Set.of("shortVideoDetail");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final JsonObject rawArticles, rawAttrs, seed, articles, lists;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>(), pushTokens = new LinkedHashMap<>(),
            rooms = new LinkedHashMap<>(), vipMessages = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>(), collects = new HashMap<>();
    private final Map<String, JsonArray> comments = new HashMap<>();
    private final List<JsonObject> buriedPoints = new ArrayList<>(), shares = new ArrayList<>();
    private final List<String> queue = new ArrayList<>();
    private final HttpServer http;
    private int nextUser = 1002, nextRoom = 100002;

    private interface Route { JsonElement answer(Req r); }

    private record Req(Map<String, String> query, JsonObject body, String user) {
        String q(String key) { return query.get(key); }
        String b(String key) { JsonElement e = body.get(key); return e == null || e.isJsonNull() ? null : e.getAsString(); }
        int num(String key, int dflt) {
            try { return q(key) == null ? dflt : Integer.parseInt(q(key)); } catch (NumberFormatException e) { throw new Fail(400, key + " is not a number"); }
        }
        String need(String value, String name) {
            if (value == null || value.trim().isEmpty()) throw new Fail(400, name + " is required");
            return value;
        }
        String login() {
            if (user == null) throw new Fail(401, "please log in");
            return user;
        }
    }

    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println("[backend] listening on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8123).url());
    }

    /** The last code mailed to this address by any server in this JVM, or null. */
    public static String lastEmailCode(String email) {
        return MAIL_CODES.get(email);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized List<JsonObject> buriedPoints() {
        return new ArrayList<>(buriedPoints);
    }

    public synchronized List<JsonObject> shares() {
        return new ArrayList<>(shares);
    }

    public synchronized List<JsonObject> pushTokens() {
        return new ArrayList<>(pushTokens.values());
    }

    public synchronized int likeNum(String articleId) {
        return base(articleId, "likeNum") + count(likes, articleId);
    }

    private BackendServer(int port) throws IOException {
        JsonObject raw = JsonParser.parseReader(new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/seed.json"), UTF_8)).getAsJsonObject();
        rawArticles = raw.getAsJsonObject("articles");
        rawAttrs = raw.getAsJsonObject("attrs");
        seed = resolve(raw).getAsJsonObject();
        articles = seed.getAsJsonObject("articles");
        lists = seed.getAsJsonObject("lists");
        for (JsonElement u : seed.getAsJsonArray("users")) users.put(str(u, "userId"), u.getAsJsonObject());
        for (JsonElement i : seed.getAsJsonArray("interviews")) rooms.put(str(i, "roomId"), i.getAsJsonObject());
        for (JsonElement m : seed.getAsJsonArray("vipMessages")) vipMessages.put(str(m, "id"), m.getAsJsonObject());
        for (Map.Entry<String, JsonElement> c : seed.getAsJsonObject("comments").entrySet()) comments.put(c.getKey(), c.getValue().getAsJsonArray());
        for (JsonElement c : seed.getAsJsonArray("vipQueue")) queue.add(c.getAsString());
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    private void routes() {
        on("GET", CONFIG + "appConfig/getBaseFrame", r -> frame(r.need(r.q("language"), "language")));
        // UserService
        on("POST", UNIVERSAL + "user/thirdPartyLogin", r -> {
            String uid = r.need(r.b("userId"), "userId"), platform = r.need(r.b("platform"), "platform");
            JsonObject user = users.values().stream().filter(u -> uid.equals(str(u, "platformUid")) && platform.equals(str(u, "platform"))).findFirst().orElse(null);
            if (user == null) {
                user = newUser(r.b("nickname"), platform);
                user.addProperty("platformUid", uid);
                user.addProperty("headPortrait", r.b("headPortrait"));
            }
            JsonObject out = loginInfo(user);
            out.addProperty("headPortrait", str(user, "headPortrait"));
            out.addProperty("platform", platform);
            return ok(out);
        });
        on("POST", UNIVERSAL + "appLogin/sendEmail", r -> {
            String email = email(r);
            String code = String.format("%04d", random.nextInt(10000));
            MAIL_CODES.put(email, code);
            System.out.println("[backend] mail to " + email + ": your GoingNews verification code is " + code);
            return ok(true);
        });
        on("POST", UNIVERSAL + "appLogin/userMailRegister", r -> {
            String email = email(r);
            if (userByEmail(email) != null) throw new Fail(400, "this email is already registered");
            String password = password(r, email);
            JsonObject user = newUser(email.substring(0, email.indexOf('@')), "email");
            user.addProperty("email", email);
            user.addProperty("password", password);
            return ok(true);
        });
        on("POST", UNIVERSAL + "appLogin/userMailFindPassword", r -> {
            JsonObject user = userByEmail(email(r));
            if (user == null) throw new Fail(404, "no account with this email");
            user.addProperty("password", password(r, str(user, "email")));
            return ok(true);
        });
        on("POST", UNIVERSAL + "appLogin/userMailLogin", r -> {
            JsonObject user = userByEmail(email(r));
            if (user == null || !r.need(r.b("password"), "password").equals(str(user, "password"))) throw new Fail(400, "wrong email or password");
            return ok(loginInfo(user));
        });
        on("POST", UNIVERSAL + "user/destroyUserInfo", r -> {
            String user = r.login();
            users.remove(user);
            tokens.values().removeIf(user::equals);
            likes.remove(user);
            collects.remove(user);
            return ok(true);
        });
        // CommonService
        on("POST", UNIVERSAL + "contentInteractive/addBuriedPoint", r -> {
            buriedPoints.add(r.body());
            return ok(true);
        });
        on("POST", UNIVERSAL + "contentInteractive/addPushToken", r -> {
            pushTokens.put(r.need(r.b("pushToken"), "pushToken"), r.body());
            return ok(true);
        });
        on("POST", UNIVERSAL + "contentInteractive/addShare", r -> {
            // a share without an article (the invite) has no sourcesId
            shares.add(r.body());
            return ok(true);
        });
        on("GET", CONFIG + "appConfig/getWeatherCity", r -> ok(seed.get("weatherCities")));
        on("GET", "", r -> {
            String city = r.need(r.q("query"), "query");
            JsonObject w = seed.getAsJsonObject("weather").getAsJsonObject(city), out = new JsonObject();
            if (w == null) {
                out.addProperty("errcode", 100);
                out.addProperty("errmsg", "city not found: " + city);
                return out;
            }
            JsonObject day = w.deepCopy(), phrase = seed.getAsJsonObject("phrases").getAsJsonObject(str(w, "phrase_img"));
            String lang = r.q("language") != null && phrase.has(r.q("language")) ? r.q("language") : "cn";
            day.addProperty("phrase", str(phrase, lang));
            out.addProperty("errcode", 0);
            out.addProperty("errmsg", "");
            out.addProperty("city", city);
            out.add("day", day);
            return out;
        });
        // HomeService: configuration, lists and details
        // the update only for a version older than the seed's; else the frame's empty update info (up to date)
        on("GET", CONFIG + "appConfig/getUpgradeVersion", r -> ok(r.num("versionsCode", 0) < seed.getAsJsonObject("upgrade").get("versionsCode").getAsInt()
                ? seed.get("upgrade") : seed.getAsJsonObject("frame").get("updateInfo")));
        on("GET", CONFIG + "articleList/getOffLineType", r -> {
            JsonArray types = seed.getAsJsonArray("offlineTypes").deepCopy();
            for (JsonElement t : types) t.getAsJsonObject().addProperty("language", r.q("language"));
            return ok(types);
        });
        on("GET", CONFIG + "articleList/getOffLineArticle", r -> {
            JsonArray all = articlesOf(list(r.need(r.q("typeId"), "typeId")), DETAIL, null), out = new JsonArray();
            // offline articles are read from their stored content, so they come without a page address (intentExtra)
            for (int i = 0; i < Math.min(all.size(), r.num("limit", 20)); i++) {
                JsonObject a = all.get(i).getAsJsonObject().deepCopy();
                a.remove("intentExtra");
                out.add(a);
            }
            return ok(out);
        });
        on("GET", LIST, r -> ok(page(listFor(r), r, "records")));
        on("GET", CONFIG + "articleList/getArticlePinterestByAppointId", r -> ok(page(related(r, DETAIL), r, "records")));
        on("GET", CONFIG + "articleList/getShortVideoPinterestByAppointId", r -> ok(page(related(r, SHORT_VIDEO), r, "records")));
        on("GET", CONFIG + "articleList/searchArticleByKeyword", r -> {
            String key = r.need(r.q("keyword"), "keyword").trim().toLowerCase();
            JsonArray found = new JsonArray();
            for (Map.Entry<String, JsonElement> a : articles.entrySet()) {
                String text = (str(a.getValue(), "title") + " " + Objects.toString(str(a.getValue(), "summary"), "")).toLowerCase();
                if (text.contains(key)) found.add(a.getValue().deepCopy());
            }
            return ok(page(found, r, "records"));
        });
        on("GET", CONFIG + "articleList/getCollectListByContentType", r -> {
            List<String> ids = new ArrayList<>(collects.getOrDefault(r.login(), Set.of()));
            JsonArray out = new JsonArray();
            for (int i = ids.size() - 1; i >= 0; i--) if (articles.has(ids.get(i))) out.add(articles.get(ids.get(i)).deepCopy());
            return ok(page(out, r, "records"));
        });
        on("GET", CONFIG + "articleList/getMyMessages", r -> ok(page(seed.getAsJsonArray("myMessages").deepCopy(), r, "records")));
        on("GET", CONFIG + "translate/getTranslateData", r -> ok(found(seed.getAsJsonObject("translate"), r.need(r.q("typeId"), "typeId"))));
        on("GET", CONFIG + "translate/getTranslateNoun", r -> {
            JsonElement nouns = seed.getAsJsonObject("nouns").get(r.need(r.q("code"), "code"));
            if (nouns == null) throw new Fail(400, "unknown language code " + r.q("code"));
            return ok(nouns);
        });
        on("GET", CONFIG + "tv/getTvInfoDetail", r -> ok(found(seed.getAsJsonObject("tv"), r.need(r.q("typeId"), "typeId"))));
        on("GET", MAGAZINE, r -> ok(article(r.need(r.q("id"), "id"), "magazineDetail")));
        on("GET", ALBUM, r -> ok(article(r.need(r.q("id"), "id"), "atlasDetail")));
        // HomeService: interaction
        on("POST", UNIVERSAL + "contentInteractive/addPraise", r -> mark(likes, r, "praise"));
        on("POST", UNIVERSAL + "contentInteractive/addCollect", r -> mark(collects, r, "collect"));
        on("POST", UNIVERSAL + "contentInteractive/addComments", r -> {
            JsonObject c = new JsonObject();
            c.addProperty("nickname", str(users.get(r.login()), "nickname"));
            c.addProperty("content", r.need(r.b("content"), "content").trim());
            c.addProperty("thisTime", LocalDateTime.now().format(TIME));
            String id = r.need(r.b("sourcesId"), "sourcesId");
            JsonArray updated = new JsonArray();
            updated.add(c);
            updated.addAll(comments.getOrDefault(id, new JsonArray()));
            comments.put(id, updated);
            return ok(true);
        });
        on("GET", CONFIG + "contentDetail/getInteractionById", r -> {
            JsonObject info = article(r.need(r.q("sourcesId"), "sourcesId"), null), out = new JsonObject();
            overlay(info, r.user());
            for (String k : new String[]{"isLike", "isCollect", "likeNum", "collectNum"}) out.add(k, info.get(k));
            out.add("articleInfo", info);
            return ok(out);
        });
        on("GET", UNIVERSAL + "contentInteractive/queryUserComments", r ->
                ok(page(comments.getOrDefault(r.need(r.q("sourcesId"), "sourcesId"), new JsonArray()).deepCopy(), r, "records")));
        on("GET", CONFIG + "appConfig/getPopupMessages", r -> ok(seed.get("popMessages")));
        // HomeService: interview rooms
        on("GET", SERVICE + "interviewRecord/getInterviewRecordList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject room : rooms.values()) if (r.q("userId") != null && r.q("userId").equals(str(room, "initiatorUserid"))) out.add(room.deepCopy());
            JsonArray newest = new JsonArray();
            for (int i = out.size() - 1; i >= 0; i--) newest.add(out.get(i));
            return ok(page(newest, r, "records"));
        });
        on("GET", CONFIG + "articleDetail/getinterviewRecordByRoomId", r -> {
            JsonObject room = room(r.need(r.q("roomId"), "roomId")), out = new JsonObject();
            for (String k : new String[]{"createTime", "title", "inviteeUserName"}) out.add(k, room.get(k));
            out.add("articleDetailVoList", seed.getAsJsonArray("interviewArticles").deepCopy());
            return ok(out);
        });
        on("POST", SERVICE + "interviewRecord/createInterviewRecord", r -> {
            JsonObject room = new JsonObject();
            room.addProperty("roomId", String.valueOf(nextRoom++));
            room.addProperty("title", r.need(r.b("title"), "title"));
            room.addProperty("initiatorUserid", r.need(r.b("initiatorUserid"), "initiatorUserid"));
            room.addProperty("inviteeUserName", r.b("inviteeUserName"));
            room.addProperty("createTime", LocalDateTime.now().format(TIME));
            rooms.put(str(room, "roomId"), room);
            return ok(room.deepCopy());
        });
        on("POST", SERVICE + "interviewRecord/joinInterviewRecord", r -> {
            JsonObject room = room(r.need(r.b("roomId"), "roomId"));
            if (room.has("ended")) throw new Fail(400, "the interview has ended");
            room.addProperty("inviteeUserid", r.need(r.b("inviteeUserid"), "inviteeUserid"));
            return ok(true);
        });
        on("POST", SERVICE + "interviewRecord/endInterviewRecord", r -> {
            JsonObject room = room(r.need(r.b("roomId"), "roomId"));
            if (r.b("initiatorUserid") != null && r.b("initiatorUserid").equals(str(room, "initiatorUserid"))) room.addProperty("ended", true);
            return ok(true);
        });
        // HomeService: customer-service messages and video-call queue
        on("GET", SERVICE + "msg", r -> {
            String customer = r.need(r.q("customerId"), "customerId");
            JsonArray all = new JsonArray();
            for (JsonObject m : vipMessages.values()) if (customer.equals(str(m, "customerId"))) all.add(m.deepCopy());
            return ok(page(all, r, "data"));
        });
        on("GET", SERVICE + "msg/baseMsg", r -> ok(message(r.q("id"))));
        on("GET", SERVICE + "msg/articleSharingMsg", r -> ok(message(r.q("msgId"))));
        on("GET", SERVICE + "msg/estimateMsg", r -> ok(message(r.q("msgId"))));
        on("PUT", SERVICE + "msg/saveEstimateMsg", r -> {
            JsonObject m = message(r.b("msgId"));
            String state = r.need(r.b("stateCode"), "stateCode");
            if (!str(m, "estimateId").equals(r.b("estimateId"))) throw new Fail(400, "estimateId does not match");
            if (!"NO_ESTIMATE".equals(str(m, "stateCode"))) throw new Fail(400, "already evaluated");
            if (!state.equals("RESOLVED") && !state.equals("UNSOLVED")) throw new Fail(400, "stateCode must be RESOLVED or UNSOLVED");
            JsonObject stored = vipMessages.get(str(m, "id"));
            stored.addProperty("stateCode", state);
            if (state.equals("UNSOLVED")) stored.addProperty("feedbackInfo", r.b("content"));
            return ok(message(str(m, "id")));
        });
        on("GET", SERVICE + "videoCall/getConsultPageParams", r -> ok(seed.get("vipParams")));
        on("GET", SERVICE + "videoCall/lineNum", r -> ok(lineNum(r.need(r.q("customerId"), "customerId"))));
        on("PUT", SERVICE + "videoCall/cancel", r -> {
            if (!queue.remove(r.need(r.q("customerId"), "customerId"))) throw new Fail(608, "you are not in the queue");
            return ok(lineNum(r.q("customerId")));
        });
        on("POST", SERVICE + "videoCall/apply", r -> {
            String user = r.need(r.b("userId"), "userId");
            if (contains(seed.getAsJsonArray("vipBlacklist"), user)) throw new Fail(612, "this account may not use the service");
            if (queue.contains(user)) throw new Fail(611, "your request is already being handled");
            if (!contains(seed.getAsJsonArray("vipWorkDays"), String.valueOf(LocalDate.now().getDayOfWeek().getValue()))) throw new Fail(601, "the service is closed today");
            queue.add(user);
            return ok(lineNum(user));
        });
    }

    private void on(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            byte[] in = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            if (path.startsWith("/files/") && path.endsWith(".pdf")) {
                String id = path.substring(7, path.length() - 4);
                send(ex, 200, "application/pdf", pdf(articles.has(id) ? str(articles.get(id), "title") : "GoingNews " + id));
                return;
            }
            if (path.startsWith("/files/") && path.endsWith(".apk") && str(seed.get("upgrade"), "apkUrl").endsWith(path)) {
                send(ex, 200, "application/vnd.android.package-archive", apk(path.substring(7)));
                return;
            }
            // an article's page: /page?id=ID, whatever else the query carries (the app appends &area=…&platform=… when sharing)
            String pageId = path.equals("/page") ? query(ex.getRequestURI().getRawQuery()).get("id") : null;
            if (pageId != null && articles.has(pageId)) {
                JsonElement a = articles.get(pageId);
                String title = html(str(a, "title"));
                send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>" + html(str(a, "source")) + " " + str(a, "releaseTime") + "</p>" + str(a, "content") + "</body></html>").getBytes(UTF_8));
                return;
            }
            String key = (path.startsWith("/api/") ? path.substring(5) : path.substring(1)).trim();
            Route route = routes.get(method + " " + key);
            JsonElement out;
            if (route == null) {
                out = envelope(404, "no such endpoint: " + method + " " + path, null);
            } else {
                synchronized (this) {
                    Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                    // the country the app sends in its location header picks a region's list where one is stored
                    if (ex.getRequestHeaders().getFirst("location") != null) query.put("@location", ex.getRequestHeaders().getFirst("location"));
                    Req r = new Req(query, body(in), userOf(ex));
                    try {
                        out = route.answer(r).deepCopy();
                    } catch (Fail f) {
                        out = envelope(f.code, f.getMessage(), null);
                    }
                    overlay(out, r.user());
                }
            }
            System.out.println("[backend] " + method + " " + path + " -> " + (out.getAsJsonObject().has("code") ? out.getAsJsonObject().get("code") : "raw"));
            send(ex, route == null ? 404 : 200, JSON, gson.toJson(out).replace("{host}", url()).getBytes(UTF_8));
        } catch (Fail f) {
            send(ex, 200, JSON, gson.toJson(envelope(f.code, f.getMessage(), null)).getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, JSON, gson.toJson(envelope(500, String.valueOf(e), null)).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The update package the seed's apkUrl names: a zip (as an APK is) with a manifest and filler computed from its name. */
    private static byte[] apk(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nCreated-By: GoingNews backend replacement\nName: " + name + "\n").getBytes(UTF_8));
            byte[] filler = new byte[256 * 1024];
            new Random(name.hashCode()).nextBytes(filler);
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(filler);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return q;
    }

    private static JsonObject body(byte[] in) {
        if (in.length == 0) return new JsonObject();
        try {
            return JsonParser.parseString(new String(in, UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "body is not a JSON object");
        }
    }

    private String userOf(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
    }

    private JsonObject ok(JsonElement data) {
        return envelope(200, "success", data);
    }

    private JsonObject ok(boolean data) {
        return envelope(200, "success", new JsonPrimitive(data));
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    private static String str(JsonElement o, String key) {
        JsonElement e = o == null ? null : o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) if (e.getAsString().equals(value)) return true;
        return false;
    }

    /** Seed objects with "ref" take the fields of that article or attribute template, then their own. */
    private JsonElement resolve(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(resolve(x));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject o = e.getAsJsonObject(), out = new JsonObject();
        if (o.has("ref")) {
            String ref = o.get("ref").getAsString();
            JsonElement base = rawArticles.has(ref) ? rawArticles.get(ref) : rawAttrs.get(ref);
            if (base == null) throw new IllegalStateException("seed: unknown ref " + ref);
            for (Map.Entry<String, JsonElement> f : resolve(base).getAsJsonObject().entrySet()) out.add(f.getKey(), f.getValue());
        }
        for (Map.Entry<String, JsonElement> f : o.entrySet()) if (!f.getKey().equals("ref")) out.add(f.getKey(), resolve(f.getValue()));
        fill(out);
        return out;
    }

    /** Defaults the seed leaves out: covers, share page, a detail target by kind, widget of content items. */
    private static void fill(JsonObject o) {
        if (o.has("attribute") && o.has("content") && o.get("content").isJsonArray()) {
            JsonObject widget = new JsonObject();
            widget.add("attribute", o.get("attribute"));
            widget.add("params", o.get("params"));
            for (JsonElement c : o.getAsJsonArray("content")) if (!c.getAsJsonObject().has("outWidget")) c.getAsJsonObject().add("outWidget", widget);
        }
        String id = str(o, "id"), kind = str(o, "intentActivity");
        if (id == null || kind == null || !o.has("title")) return;
        for (String k : new String[]{"bigCoverUrl", "smallCoverUrl", "pictureUrl"}) if (!o.has(k)) o.addProperty(k, "{host}/img/" + id + ".png");
        if (!o.has("coverSize")) o.addProperty("coverSize", "16:9");
        JsonObject extra = new JsonObject(), target = new JsonObject();
        switch (kind) {
            case "articleDetail", "browser" -> extra.addProperty("baseUrl", "{host}/page?id=" + id);
            case "atlasDetail" -> extra.addProperty("path", ALBUM + "?id=" + id);
            case "magazineDetail" -> extra.addProperty("path", MAGAZINE);
            case "shortVideoDetail" -> { }
            default -> { return; }
        }
        if (!o.has("shareUrl")) o.addProperty("shareUrl", "{host}/page?id=" + id);
        if (!o.has("content")) o.addProperty("content", kind.equals("magazineDetail") ? "{host}/files/" + id + ".pdf" : "<p>" + (o.has("summary") ? str(o, "summary") : str(o, "title")) + "</p>");
        target.addProperty("id", id);
        extra.add("body", target);
        if (!o.has("intentExtra")) o.add("intentExtra", extra);
    }

    /** Praise, collect and share counts of each article in an answer follow what was stored; isLike/isCollect are the caller's. */
    private void overlay(JsonElement e, String user) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) overlay(x, user);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        for (Map.Entry<String, JsonElement> f : o.entrySet()) overlay(f.getValue(), user);
        String id = str(o, "id");
        if (id == null || !articles.has(id) || !o.has("title")) return;
        o.addProperty("likeNum", base(id, "likeNum") + count(likes, id));
        o.addProperty("collectNum", base(id, "collectNum") + count(collects, id));
        o.addProperty("shareNum", base(id, "shareNum") + shares.stream().filter(s -> id.equals(str(s, "sourcesId"))).count());
        o.addProperty("isLike", user != null && likes.getOrDefault(user, Set.of()).contains(id) ? 1 : 0);
        o.addProperty("isCollect", user != null && collects.getOrDefault(user, Set.of()).contains(id) ? 1 : 0);
    }

    private int base(String id, String key) {
        JsonElement v = articles.has(id) ? articles.getAsJsonObject(id).get(key) : null;
        return v == null ? 0 : v.getAsInt();
    }

    private static int count(Map<String, Set<String>> marks, String id) {
        return (int) marks.values().stream().filter(s -> s.contains(id)).count();
    }

    private JsonObject mark(Map<String, Set<String>> marks, Req r, String field) {
        String user = r.login(), id = r.need(r.b("sourcesId"), "sourcesId"), value = r.need(r.b(field), field);
        if (value.equals("1")) marks.computeIfAbsent(user, k -> new LinkedHashSet<>()).add(id);
        else if (value.equals("-1")) marks.getOrDefault(user, new LinkedHashSet<>()).remove(id);
        else throw new Fail(400, field + " must be 1 or -1");
        return ok(true);
    }

    private JsonObject frame(String language) {
        JsonObject frame = seed.getAsJsonObject("frame").deepCopy();
        JsonObject names = seed.getAsJsonObject("i18n").getAsJsonObject(language);
        if (names != null) translate(frame, names);
        frame.addProperty("language", language);
        return ok(frame);
    }

    private static void translate(JsonElement e, JsonObject names) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) translate(x, names);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        String title = str(o, "title");
        if (title != null && names.has(title)) o.add("title", names.get(title));
        for (Map.Entry<String, JsonElement> f : o.entrySet()) translate(f.getValue(), names);
    }

    private JsonArray list(String key) {
        return lists.has(key) ? lists.getAsJsonArray(key).deepCopy() : new JsonArray();
    }

    private JsonArray listFor(Req r) {
        for (String k : new String[]{"specialId", "typeId", "organCode"}) if (r.q(k) != null) return list(lists.has(r.q(k) + "@" + r.q("@location")) ? r.q(k) + "@" + r.q("@location") : r.q(k));
        return new JsonArray();
    }

    /** The appointed article first, then the articles of its kind from the list the query names (or from all articles). */
    private JsonArray related(Req r, Set<String> kinds) {
        JsonArray source = listFor(r);
        if (source.size() == 0) for (Map.Entry<String, JsonElement> a : articles.entrySet()) source.add(a.getValue().deepCopy());
        String id = r.q("articleId") != null ? r.q("articleId") : r.q("id");
        JsonArray out = new JsonArray();
        if (id != null && articles.has(id) && kinds.contains(str(articles.get(id), "intentActivity"))) out.add(articles.get(id).deepCopy());
        out.addAll(articlesOf(source, kinds, id));
        return out;
    }

    private static JsonArray articlesOf(JsonArray source, Set<String> kinds, String except) {
        JsonArray out = new JsonArray();
        for (JsonElement e : source) if (str(e, "id") != null && kinds.contains(str(e, "intentActivity")) && !str(e, "id").equals(except)) out.add(e);
        return out;
    }

    private static JsonObject page(JsonArray all, Req r, String key) {
        int page = Math.max(1, r.num("page", 1)), limit = Math.max(1, r.num("limit", 10));
        JsonArray part = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) part.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add(key, part);
        o.addProperty("total", all.size());
        return o;
    }

    private static JsonElement found(JsonObject map, String key) {
        if (!map.has(key)) throw new Fail(404, "nothing found for " + key);
        return map.get(key);
    }

    private JsonObject article(String id, String kind) {
        JsonElement a = articles.get(id);
        if (a == null || kind != null && !kind.equals(str(a, "intentActivity"))) throw new Fail(404, "no such article: " + id);
        return a.getAsJsonObject().deepCopy();
    }

    private JsonObject room(String roomId) {
        JsonObject room = rooms.get(roomId);
        if (room == null) throw new Fail(404, "room " + roomId + " does not exist");
        return room;
    }

    private JsonObject message(String id) {
        JsonObject m = vipMessages.get(id);
        if (m == null) throw new Fail(404, "no such message: " + id);
        JsonObject out = m.deepCopy();
        out.addProperty("msgId", id);
        return out;
    }

    private JsonObject lineNum(String customer) {
        int num = queue.indexOf(customer) + 1;
        JsonObject o = new JsonObject();
        o.addProperty("num", num);
        o.addProperty("waiteMinute", num * seed.get("vipMinutesEach").getAsInt());
        return o;
    }

    private static String email(Req r) {
        String email = r.need(r.b("email"), "email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "invalid email address");
        return email;
    }

    /** Checks the mailed code and the new password of a register or reset request; the code is used up. */
    private static String password(Req r, String email) {
        String code = r.need(r.b("validateCode"), "validateCode"), password = r.need(r.b("password"), "password");
        if (!code.equals(MAIL_CODES.get(email))) throw new Fail(400, "wrong verification code");
        if (!password.equals(r.b("confirmPassword"))) throw new Fail(400, "the passwords differ");
        if (!password.matches("[a-zA-Z0-9]{6,20}")) throw new Fail(400, "the password needs 6 to 20 letters or digits");
        MAIL_CODES.remove(email);
        return password;
    }

    private JsonObject userByEmail(String email) {
        return users.values().stream().filter(u -> email.equalsIgnoreCase(str(u, "email"))).findFirst().orElse(null);
    }

    private JsonObject newUser(String nickname, String platform) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", "u" + nextUser++);
        user.addProperty("nickname", nickname);
        user.addProperty("platform", platform);
        users.put(str(user, "userId"), user);
        return user;
    }

    private JsonObject loginInfo(JsonObject user) {
        String token = java.util.UUID.randomUUID().toString();
        tokens.put(token, str(user, "userId"));
        JsonObject out = new JsonObject();
        for (String k : new String[]{"userId", "nickname"}) out.add(k, user.get(k));
        out.addProperty("userSig", "sig-" + str(user, "userId"));
        out.addProperty("token", token);
        out.addProperty("clientType", "app");
        return out;
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.85f);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 9; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF showing the title (non-ASCII letters become '?'). */
    private static byte[] pdf(String title) {
        String text = title.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 20 Tf 56 780 Td (" + text + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) b.append(String.format("%010d 00000 n \n", offset));
        b.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(ISO_8859_1);
    }
}
