// Stand-in for the game's own server (can't be had): a local HTTP server for every endpoint com.mivoria.data.action calls.
package standin.server;

/*
 * Stand-in for the game's own server (can't be had): one user's wallet kept in memory, answering
 * in the shapes the data layer parses. It binds 127.0.0.1 only and calls no other address.
 *
 * Envelope (main API): {"code": 10000, "timestamp": <server ms>, "data": ...}; 10000 is success.
 * Business refusals are HTTP 200 with another code (the app reads the code from the body);
 * "message" is added for people. Every /api/ request must carry the query parameters device,
 * timestamp and api_key (ApiTask adds them), else HTTP 400 with code 10001.
 *
 *   GET  /api/v2/user                          data UserInfo {email, nick_name, avatar, currency,
 *                                              country, gender, cash "0.00", coin "0", point,
 *                                              ignore_local_settlement}
 *   POST /api/v2/user/sync  {cash, point, coin} first call adds the amounts; data {cash, point, coin};
 *                                              later calls 10009
 *   GET  /api/v1/goods                         data [Product {id, type, name, image, price,
 *                                              coin_price, point_price, description, stock (left
 *                                              today), redeem_way, new_exclusive, sequence}]
 *   GET  /api/v1/lottery                       data [ActivityItem {id, name, group, sequence,
 *                                              max_lottery_count_per_day, cover, awards:[LotteryItem
 *                                              {id, type, lottery_id, name, image, content,
 *                                              sequence, extra}]}]
 *   POST /api/v1/lottery?lottery_ids=a,b,...   plays: data LotteryResult {play_id, awards:[{id,
 *                                              lottery_id, content, type, sequence}]}; 10003 (with
 *                                              data) when some ids drew nothing; 10004 when none did
 *   POST /api/v2/claim?play_id=N               adds the play's awards; data {cash, point, coin};
 *                                              10017 when already claimed
 *   GET  /api/v1/currency                      data {currency, dollar_currency_rate, scale, country}
 *   POST /api/v1/consume  {order_id, price, price_type, goods_id, goods_type, goods_name,
 *                          description, extra} data {order_id}; 10016 balance too low, 10017 order
 *                                              id used before
 *   POST /api/v2/redeem   {goods_id, remark, cost_type, nick_name, email, gender, country,
 *                          pay_account, pay_account_type, redeem_image}
 *                                              data {cash, point}; 10013 no stock today, 10016
 *                                              balance too low
 *   POST /api/v1/activity/outline/settlement {play_ids:[...]}
 *                                              pays 1000 points per new id; data [settled ids]
 *   GET  /api/v1/health   (header Authorization) not wrapped: {code, timestamp}
 *   POST /api/v1/upload?dir=..&sp=..&bucket=.. (header X-Auth-Token; multipart part "file")
 *                                              not wrapped: {bucket, content_type, content_md5,
 *                                              content_length, url}
 *   GET  /files/<dir>/<id>/<name>              the uploaded bytes
 *
 * Codes of this server's own, where the app has none: 10001 bad request, 10002 unknown play,
 * lottery or goods, 10005 (health only) main API down. setOutage(true) makes every /api/ call
 * but health answer HTTP 503 and health report 10005, the case the app settles locally.
 *
 * Run by itself: java -cp <gson.jar>:<classes> standin.server.GameServer [port]
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GameServer {

    private static final int MAX_BODY = 32 * 1024 * 1024;
    private static final String JSON = "application/json; charset=utf-8";

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final GameState state = new GameState(new Random(), Clock.systemDefaultZone());
    private final HttpServer http;
    private final ExecutorService executor;
    private volatile boolean outage;

    private GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static GameServer start() throws IOException {
        return start(0);
    }

    public static GameServer start(int port) throws IOException {
        GameServer server = new GameServer(port);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** While on, the main API answers HTTP 503 and health reports it down. */
    public void setOutage(boolean outage) {
        this.outage = outage;
    }

    public static void main(String[] args) throws Exception {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getBaseUrl());
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop();
            done.countDown();
        }));
        done.await();
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (RuntimeException e) {
            send(ex, 500, JSON, bytes(envelope(GameState.BAD_REQUEST, JsonNull.INSTANCE, "server error: " + e)));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());

        if (path.startsWith("/files/") && "GET".equals(method)) {
            GameState.Upload upload = state.getUpload(path.substring("/files/".length()));
            if (upload == null) {
                send(ex, 404, "text/plain", bytes("not found"));
            } else {
                send(ex, 200, upload.contentType, upload.bytes);
            }
            return;
        }
        if (!path.startsWith("/api/")) {
            sendEnvelope(ex, 404, GameState.NOT_FOUND, JsonNull.INSTANCE, "no such path");
            return;
        }
        if (isEmpty(query.get("device")) || isEmpty(query.get("timestamp")) || !query.containsKey("api_key")) {
            sendEnvelope(ex, 400, GameState.BAD_REQUEST, JsonNull.INSTANCE, "device, timestamp and api_key are required");
            return;
        }
        if (path.equals("/api/v1/health")) {
            health(ex, method);
            return;
        }
        if (outage) {
            send(ex, 503, "text/plain", bytes("service unavailable"));
            return;
        }
        if (path.equals("/api/v1/upload")) {
            upload(ex, method, query);
            return;
        }

        String route = method + " " + path;
        try {
            switch (route) {
                case "GET /api/v2/user":
                    ok(ex, state.user());
                    break;
                case "POST /api/v2/user/sync":
                    ok(ex, state.sync(jsonBody(ex)));
                    break;
                case "GET /api/v1/goods":
                    ok(ex, state.goods());
                    break;
                case "GET /api/v1/lottery":
                    ok(ex, state.lotteries());
                    break;
                case "POST /api/v1/lottery": {
                    jsonBody(ex);
                    GameState.Result result = state.play(query.get("lottery_ids"));
                    sendEnvelope(ex, 200, result.code, result.data, null);
                    break;
                }
                case "POST /api/v2/claim":
                    jsonBody(ex);
                    ok(ex, state.claim(query.get("play_id")));
                    break;
                case "GET /api/v1/currency":
                    ok(ex, state.currencyRate());
                    break;
                case "POST /api/v1/consume":
                    ok(ex, state.consume(jsonBody(ex)));
                    break;
                case "POST /api/v2/redeem":
                    ok(ex, state.redeem(jsonBody(ex)));
                    break;
                case "POST /api/v1/activity/outline/settlement":
                    ok(ex, state.settle(jsonBody(ex)));
                    break;
                default:
                    if (isKnownPath(path)) {
                        sendEnvelope(ex, 405, GameState.BAD_REQUEST, JsonNull.INSTANCE, "method not allowed");
                    } else {
                        sendEnvelope(ex, 404, GameState.NOT_FOUND, JsonNull.INSTANCE, "no such path");
                    }
                    break;
            }
        } catch (GameState.ApiError e) {
            sendEnvelope(ex, 200, e.code, e.data, e.getMessage());
        }
    }

    private static boolean isKnownPath(String path) {
        switch (path) {
            case "/api/v2/user":
            case "/api/v2/user/sync":
            case "/api/v1/goods":
            case "/api/v1/lottery":
            case "/api/v2/claim":
            case "/api/v1/currency":
            case "/api/v1/consume":
            case "/api/v2/redeem":
            case "/api/v1/activity/outline/settlement":
                return true;
            default:
                return false;
        }
    }

    /** Not wrapped: {code, timestamp}. */
    private void health(HttpExchange ex, String method) throws IOException {
        if (!"GET".equals(method)) {
            sendEnvelope(ex, 405, GameState.BAD_REQUEST, JsonNull.INSTANCE, "method not allowed");
            return;
        }
        if (isEmpty(ex.getRequestHeaders().getFirst("Authorization"))) {
            sendEnvelope(ex, 401, GameState.BAD_REQUEST, JsonNull.INSTANCE, "Authorization header required");
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", outage ? GameState.SERVICE_DOWN : GameState.OK);
        o.addProperty("timestamp", state.now());
        send(ex, 200, JSON, bytes(gson.toJson(o)));
    }

    /** Not wrapped: the UploadTarget object itself; failures are HTTP 4xx. */
    private void upload(HttpExchange ex, String method, Map<String, String> query) throws IOException {
        if (!"POST".equals(method)) {
            sendEnvelope(ex, 405, GameState.BAD_REQUEST, JsonNull.INSTANCE, "method not allowed");
            return;
        }
        if (isEmpty(ex.getRequestHeaders().getFirst("X-Auth-Token"))) {
            sendEnvelope(ex, 401, GameState.BAD_REQUEST, JsonNull.INSTANCE, "X-Auth-Token header required");
            return;
        }
        String boundary = Multipart.boundary(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = readBody(ex);
        List<Multipart.Part> parts = boundary == null || body == null ? null : Multipart.parse(body, boundary);
        Multipart.Part file = null;
        if (parts != null) {
            for (Multipart.Part p : parts) {
                if ("file".equals(p.name)) {
                    file = p;
                    break;
                }
            }
        }
        if (file == null) {
            sendEnvelope(ex, 400, GameState.BAD_REQUEST, JsonNull.INSTANCE, "multipart part \"file\" required");
            return;
        }
        String contentType = isEmpty(file.contentType) ? "application/octet-stream" : file.contentType;
        String dir = isEmpty(query.get("dir")) ? "files" : query.get("dir");
        String key = state.putUpload(dir, file.fileName, contentType, file.bytes);

        JsonObject o = new JsonObject();
        o.addProperty("bucket", query.get("bucket"));
        o.addProperty("content_type", contentType);
        o.addProperty("content_md5", GameState.md5Base64(file.bytes));
        o.addProperty("content_length", (long) file.bytes.length);
        o.addProperty("url", getBaseUrl() + "/files/" + key);
        send(ex, 200, JSON, bytes(gson.toJson(o)));
    }

    // ---- request and response helpers ----

    /** The body as a JSON object; an empty body counts as {}. */
    private static JsonObject jsonBody(HttpExchange ex) throws IOException, GameState.ApiError {
        byte[] body = readBody(ex);
        if (body == null) {
            throw new GameState.ApiError(GameState.BAD_REQUEST, "body too large");
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) {
                throw new GameState.ApiError(GameState.BAD_REQUEST, "body must be a JSON object");
            }
            return e.getAsJsonObject();
        } catch (RuntimeException e) {
            throw new GameState.ApiError(GameState.BAD_REQUEST, "body is not JSON");
        }
    }

    /** Null when the body is over the size limit. */
    private static byte[] readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try (InputStream in = ex.getRequestBody()) {
            int n;
            while ((n = in.read(buf)) > 0) {
                if (out.size() + n > MAX_BODY) {
                    return null;
                }
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            // A repeated name (the upload's second api_key) keeps the first value.
            map.putIfAbsent(key, value);
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private void ok(HttpExchange ex, JsonElement data) throws IOException {
        sendEnvelope(ex, 200, GameState.OK, data, null);
    }

    private void sendEnvelope(HttpExchange ex, int status, int code, JsonElement data, String message)
            throws IOException {
        send(ex, status, JSON, bytes(envelope(code, data, message)));
    }

    private String envelope(int code, JsonElement data, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("timestamp", state.now());
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        if (message != null) {
            o.addProperty("message", message);
        }
        return gson.toJson(o);
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
