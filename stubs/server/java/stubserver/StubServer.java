// Stand-in for the desktop-pet app's backend server (api host, attribution host, CDN/qiniu_domain, h5_domain,
// Qiniu upload host): the real server can't be had and is not rebuilt; this serves it on 127.0.0.1 for runs and tests.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Paths are those of the app's URLs with only scheme and host replaced by {@link #baseUrl()}:
 * AppConstants.baseUrl "https://api.backend.example/zhuochong/" becomes baseUrl() + "zhuochong/", so
 * POST /zhuochong/pet/pet/{login,...} and /zhuochong/pet/ad/getAdConfig; the attribution URLs keep
 * /sa/adm/api/attribution/{getAppCid,submitTask}. The seed's qiniu_domain is baseUrl() + "cdn/", its h5_domain
 * baseUrl() + "h5/"; the Qiniu upload host (form upload, POST /) is baseUrl() or baseUrl() + "upload".
 */
public final class StubServer {
    private static final String[] PET_API = {"login", "accountRegister", "getSign", "checkOrderSuccess", "discoverypage",
            "getRandPetList", "checkVersion", "experiencePet", "buyVip", "getTaskList", "petDetail", "getTypeDataList",
            "logout", "getUserPetList", "searchPet", "getIndexData", "updateNickname", "updateAvatar", "uploadPet",
            "getTaskGold", "getTaskCurr", "lotteryCanAdd", "lottery", "completeReport", "syncUserExtraData"};
    private static final Map<String, String> API = new HashMap<>();

    static {
        for (String name : PET_API) {
            API.put("/zhuochong/pet/pet/" + name, name);
        }
        API.put("/zhuochong/pet/ad/getAdConfig", "getAdConfig");
        API.put("/sa/adm/api/attribution/getAppCid", "getAppCid");
        API.put("/sa/adm/api/attribution/submitTask", "submitTask");
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final Store store;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = new Store(JsonParser.parseString(readSeed().replace("{base}", base)).getAsJsonObject());
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/". */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Marks a VIP order (order_no from buyVip) paid, making its user VIP; false for an unknown order. */
    public boolean markOrderPaid(String orderNo) {
        return store.markOrderPaid(orderNo);
    }

    /** How many custom events [event] the app reported (submitTask). */
    public int submittedTasks(String event) {
        return store.submittedTasks(event);
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    /** seed.json: system property stubserver.seed, else stubs/server/seed.json under the working dir or a parent. */
    private static String readSeed() throws IOException {
        String configured = System.getProperty("stubserver.seed");
        if (configured != null) {
            return Files.readString(Paths.get(configured));
        }
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path seed = dir.resolve("stubs/server/seed.json");
            if (Files.isRegularFile(seed)) {
                return Files.readString(seed);
            }
        }
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IOException("stubs/server/seed.json not found (set -Dstubserver.seed)");
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            Store.File file = null;
            if (type.startsWith("multipart/form-data")) {
                file = parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), params);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String api = API.get(path);
            if (api != null) {
                sendJson(ex, 200, store.call(api, params));
            } else if (path.startsWith("/cdn/")) {
                send(ex, store.cdn(path.substring(5), params));
            } else if (path.startsWith("/h5/cocosPackage/") && path.endsWith("/web_mobile.json")) {
                sendJson(ex, 200, store.cocosConfig());
            } else if (path.startsWith("/h5/cocosPackage/") && path.endsWith("/web-mobile.zip")) {
                send(ex, new Store.File("application/zip", store.cocosZip()));
            } else if ((path.equals("/upload") || path.equals("/")) && ex.getRequestMethod().equals("POST")) {
                JsonObject r = store.upload(params, file);
                String error = r.has("error") ? r.get("error").getAsString() : "";
                sendJson(ex, error.isEmpty() ? 200 : error.contains("token") ? 401 : 400, r);
            } else if (path.matches("/zhuochong/(protocol/[A-Za-z]+|static/share/index)\\.html")) {
                String page = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
                send(ex, new Store.File("text/html; charset=utf-8", Assets.html(page, "stand-in page " + path)));
            } else {
                send(ex, null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, Store.reply(500, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject o) throws IOException {
        if (o == null) {
            send(ex, null);
            return;
        }
        send(ex, status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, Store.File file) throws IOException {
        if (file == null) {
            send(ex, 404, "application/json; charset=utf-8",
                    Store.reply(404, "not found: " + ex.getRequestURI().getPath(), null).toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, file.type(), file.bytes());
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (!key.isEmpty()) {
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Puts the text fields of a multipart/form-data body into params and returns its "file" part. */
    private static Store.File parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Store.File file = null;
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String data = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = head.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (name.equals("file")) {
                String ctype = head.replaceFirst("(?si).*content-type:\\s*([^\\r\\n]+).*", "$1");
                file = new Store.File(ctype.equals(head) ? "application/octet-stream" : ctype.trim(), bytes);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return file;
    }
}
