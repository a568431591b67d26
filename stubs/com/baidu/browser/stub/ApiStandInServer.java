/*
 * Stand-in for the app's API server (the paths of util/api/ApiUrls under /mbrowser), which cannot
 * be had here. A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that answers
 * from the data files in stubs/api-data, computing each answer from the request's parameters
 * (language, country, category, anchor ids, counts), in the app's envelope
 * {"s": status, "n": name, "errMsg": message, "d": data}. Likes, dislikes and click reports change
 * what it serves. It also serves the content pages, gag texts and (generated) images that the
 * served items link to.
 *
 * In tests and the app runner: ApiStandInServer.start() starts it once on a free port and points
 * the app at it (AppSettings: api env 3, the self-configured host). On its own:
 * java ... com.baidu.browser.stub.ApiStandInServer [port [dataDir]] (port 8080 by default).
 */
package com.baidu.browser.stub;

import com.baidu.browser.util.settings.AppSettings;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public final class ApiStandInServer {
    private static final String PREFIX = "/mbrowser";
    private static final int NEWS_PAGE = 8;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static ApiStandInServer shared;

    private final HttpServer server;
    private final String url;
    private final List<JsonObject> infos;
    private final List<JsonObject> gags;
    private final List<JsonObject> hotWords;
    private final List<JsonObject> sites;
    private final List<JsonObject> users;
    /** Click reports per info id; each one adds to the read count served for that item. */
    private final Map<String, Integer> clicks = new HashMap<>();

    /**
     * Starts the shared server on a free loopback port (once; later calls reuse it), with the
     * data in stubs/api-data under the working directory (or the apistandin.data property), and
     * points the app at it: api_url_prefix_env 3 with its URL as the self-configured host. Call it
     * after the Application has started and before anything reads ApiUrls. Returns the URL, e.g.
     * "http://127.0.0.1:41234" (the API is under "/mbrowser").
     */
    public static synchronized String start() {
        if (shared == null) {
            try {
                shared = start(0,
                        new File(System.getProperty("apistandin.data", "stubs/api-data")), true);
            } catch (IOException e) {
                throw new IllegalStateException("API stand-in server did not start", e);
            }
        }
        AppSettings settings = AppSettings.getInstance();
        settings.initPrefs();
        settings.setApiUrlPrefixEnv(3);
        settings.setCustomApiHost(shared.getUrl());
        return shared.getUrl();
    }

    public static ApiStandInServer start(int port, File dataDir, boolean daemon)
            throws IOException {
        return new ApiStandInServer(port, dataDir, daemon);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/api-data");
        ApiStandInServer server = start(port, dataDir, false);
        System.out.println("API stand-in at " + server.getUrl() + PREFIX);
    }

    private ApiStandInServer(int port, File dataDir, final boolean daemon) throws IOException {
        server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        infos = load(dataDir, "infos.json");
        gags = load(dataDir, "gags.json");
        hotWords = load(dataDir, "hotwords.json");
        sites = load(dataDir, "sites.json");
        users = load(dataDir, "users.json");
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "api-stand-in");
                thread.setDaemon(daemon);
                return thread;
            }
        }));
        server.start();
    }

    public String getUrl() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    /** Reads a JSON array of objects, with "{base}" standing for this server's API prefix. */
    private List<JsonObject> load(File dataDir, String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()),
                StandardCharsets.UTF_8).replace("{base}", url + PREFIX);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : new JsonParser().parse(text).getAsJsonArray()) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    /** A request the server refuses: the HTTP status and the envelope's errMsg. */
    private static final class ApiError extends Exception {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                throw new ApiError(405, "only GET is served");
            }
            if (!path.startsWith(PREFIX + "/")) {
                throw new ApiError(404, "no such path: " + path);
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String api = path.substring(PREFIX.length());
            synchronized (this) {
                route(exchange, api, query);
            }
        } catch (ApiError e) {
            JsonObject body = envelope(0, "", e.getMessage());
            send(exchange, e.status, "application/json; charset=utf-8",
                    body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8",
                    String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void route(HttpExchange exchange, String api, Map<String, String> query)
            throws IOException, ApiError {
        switch (api) {
            case "/sudoku/getSites":
                sendJson(exchange, sites(query));
                return;
            case "/info/refreshInfoList":
                sendJson(exchange, infoPage(query, true));
                return;
            case "/info/loadInfoList":
                sendJson(exchange, infoPage(query, false));
                return;
            case "/search/hotword":
                sendJson(exchange, hotWords(query));
                return;
            case "/gag/getHotGagList":
                sendJson(exchange, gagPage(query));
                return;
            case "/gag/like":
                sendJson(exchange, vote(query, "upNum"));
                return;
            case "/gag/unlike":
                sendJson(exchange, vote(query, "downNum"));
                return;
            case "/recommend/info/reportClickedInfo":
                sendJson(exchange, reportClick(query));
                return;
            case "/user/getUsers":
                sendJson(exchange, users(query));
                return;
            case "/page/search":
                sendHtml(exchange, searchPage(query.get("q")));
                return;
            default:
                break;
        }
        String[] parts = api.split("/");
        // "/page/info/<id>", "/page/gag/<id>", "/page/gag/<id>/text", "/static/<name>.<ext>"
        if (parts.length == 4 && "page".equals(parts[1]) && "info".equals(parts[2])) {
            sendHtml(exchange, infoHtml(find(infos, parts[3], "info")));
        } else if (parts.length == 4 && "page".equals(parts[1]) && "gag".equals(parts[2])) {
            sendHtml(exchange, gagHtml(find(gags, parts[3], "gag")));
        } else if (parts.length == 5 && "page".equals(parts[1]) && "gag".equals(parts[2])
                && "text".equals(parts[4])) {
            JsonObject gag = find(gags, parts[3], "gag");
            sendHtml(exchange, gag.has("summary") ? str(gag, "summary")
                    : "<p>" + escape(str(gag, "desc")) + "</p>");
        } else if (parts.length == 3 && "static".equals(parts[1])) {
            image(exchange, parts[2], intParam(query, "w", 240), intParam(query, "h", 160));
        } else {
            throw new ApiError(404, "no such api: " + api);
        }
    }

    // ---- API answers ----

    private JsonObject sites(Map<String, String> query) {
        String country = query.get("co");
        JsonArray list = new JsonArray();
        for (JsonObject site : sites) {
            String co = str(site, "co");
            if (co.isEmpty() || country == null || co.equalsIgnoreCase(country)) {
                JsonObject item = site.deepCopy();
                item.remove("co");
                list.add(item);
            }
        }
        String md5 = md5(list.toString());
        JsonObject body = envelope(1, md5, "");
        body.addProperty("md5", md5);
        body.add("d", list);
        return body;
    }

    /**
     * A page of news for the category and language. Refresh: the pinned items when the client's
     * topItemHash is not the current one, then the newest items above the infoId anchor. Load:
     * the items just below the infoId anchor. Category -2 is ordered by weight, others by seq.
     */
    private JsonObject infoPage(Map<String, String> query, boolean refresh) throws ApiError {
        int category = intParam(query, "category", -2);
        int count = intParam(query, "count", NEWS_PAGE);
        String lang = query.get("la");
        final String key = category == -2 ? "weight" : "seq";
        List<JsonObject> pinned = new ArrayList<>();
        List<JsonObject> normal = new ArrayList<>();
        for (JsonObject info : infos) {
            if (info.get("category").getAsInt() == category
                    && (lang == null || lang.equals(str(info, "lang")))) {
                (info.get("sort").getAsInt() > 0 ? pinned : normal).add(info);
            }
        }
        Collections.sort(normal, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get(key).getAsLong(), a.get(key).getAsLong());
            }
        });
        StringBuilder pinnedIds = new StringBuilder();
        for (JsonObject info : pinned) {
            pinnedIds.append(str(info, "id")).append(',');
        }
        String topItemHash = pinned.isEmpty() ? "" : md5(pinnedIds.toString());

        JsonObject anchor = null;
        String infoId = query.get("infoId");
        for (JsonObject info : normal) {
            if (str(info, "id").equals(infoId)) {
                anchor = info;
            }
        }
        List<JsonObject> page = new ArrayList<>();
        if (refresh && !topItemHash.equals(query.get("topItemHash"))) {
            page.addAll(pinned);
        }
        int taken = 0;
        for (JsonObject info : normal) {
            long diff = anchor == null ? 0
                    : info.get(key).getAsLong() - anchor.get(key).getAsLong();
            boolean wanted = anchor == null || (refresh ? diff > 0 : diff < 0);
            if (wanted && taken < count) {
                page.add(info);
                taken++;
            }
        }

        long expireSeq = Calendar.getInstance().getTimeInMillis() + DAY_MS;
        JsonArray items = new JsonArray();
        for (JsonObject info : page) {
            JsonObject item = info.deepCopy();
            Integer clicked = clicks.get(str(info, "id"));
            item.addProperty("readCount",
                    info.get("readCount").getAsInt() + (clicked == null ? 0 : clicked));
            item.addProperty("expireSeq", expireSeq);
            item.addProperty("unread", true);
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("topItemHash", topItemHash);
        data.add("infoListItems", items);
        JsonObject body = envelope(1, refresh ? "refreshInfoList" : "loadInfoList", "");
        body.add("d", data);
        return body;
    }

    private JsonObject reportClick(Map<String, String> query) throws ApiError {
        String infoId = required(query, "infoId");
        find(infos, infoId, "info");
        Integer clicked = clicks.get(infoId);
        clicks.put(infoId, clicked == null ? 1 : clicked + 1);
        return envelope(1, "reportClickedInfo", "");
    }

    private JsonObject hotWords(Map<String, String> query) {
        String lang = query.get("la");
        JsonArray list = new JsonArray();
        for (JsonObject word : hotWords) {
            if (lang == null || lang.equals(str(word, "lang"))) {
                JsonObject item = word.deepCopy();
                item.remove("lang");
                list.add(item);
            }
        }
        JsonObject body = envelope(1, "hotword", "");
        body.add("hotwords", list);
        return body;
    }

    /**
     * updateType 0: the newest gags above startId ("-1": from the top); 1: the gags just below
     * endId ("-1": from the top). Newest first, at most count, in the language and category
     * (-1: all) asked for; thumbnails sized to the screen width.
     */
    private JsonObject gagPage(Map<String, String> query) throws ApiError {
        int updateType = intParam(query, "updateType", 0);
        if (updateType != 0 && updateType != 1) {
            throw new ApiError(400, "bad updateType: " + updateType);
        }
        long anchor = longParam(query, updateType == 0 ? "startId" : "endId", -1);
        int count = intParam(query, "count", 10);
        int category = intParam(query, "category", -1);
        int screenWidth = intParam(query, "screenWidth", 0);
        String lang = query.get("la");
        List<JsonObject> feed = new ArrayList<>();
        for (JsonObject gag : gags) {
            long id = Long.parseLong(str(gag, "id"));
            boolean inRange = anchor < 0 || (updateType == 0 ? id > anchor : id < anchor);
            if (inRange && (category == -1 || gag.get("category").getAsInt() == category)
                    && (lang == null || lang.equals(str(gag, "lang")))) {
                feed.add(gag);
            }
        }
        Collections.sort(feed, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Long.parseLong(str(b, "id")), Long.parseLong(str(a, "id")));
            }
        });
        JsonArray pictures = new JsonArray();
        for (JsonObject gag : feed.subList(0, Math.min(count, feed.size()))) {
            JsonObject item = gag.deepCopy();
            item.remove("category");
            if (screenWidth > 0 && item.has("thumbWidth")) {
                int width = item.get("thumbWidth").getAsInt();
                item.addProperty("thumbHeight",
                        item.get("thumbHeight").getAsInt() * screenWidth / width);
                item.addProperty("thumbWidth", screenWidth);
            }
            pictures.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("pictures", pictures);
        JsonObject body = envelope(1, "getHotGagList", "");
        body.add("d", data);
        return body;
    }

    private JsonObject vote(Map<String, String> query, String counter) throws ApiError {
        JsonObject gag = find(gags, required(query, "gagId"), "gag");
        gag.addProperty(counter, gag.get(counter).getAsInt() + 1);
        JsonObject item = gag.deepCopy();
        item.remove("category");
        JsonArray pictures = new JsonArray();
        pictures.add(item);
        JsonObject data = new JsonObject();
        data.add("pictures", pictures);
        JsonObject body = envelope(1, "upNum".equals(counter) ? "like" : "unlike", "");
        body.add("d", data);
        return body;
    }

    /** All users, or those with the name given as "user". */
    private JsonObject users(Map<String, String> query) {
        String name = query.get("user");
        JsonArray list = new JsonArray();
        for (JsonObject user : users) {
            if (name == null || name.equals(str(user, "name"))) {
                list.add(user.deepCopy());
            }
        }
        JsonObject body = list.size() == 0 ? envelope(0, "getUsers", "no such user: " + name)
                : envelope(1, "getUsers", "");
        body.add("d", list);
        return body;
    }

    // ---- pages and images ----

    private String infoHtml(JsonObject info) {
        String picture = info.has("bigPicUrl") ? str(info, "bigPicUrl") : str(info, "pic1");
        return page(str(info, "title"), "<p><small>" + escape(str(info, "origin")) + "</small></p>"
                + (picture.isEmpty() ? "" : "<img src=\"" + picture + "\" width=\"100%\">")
                + "<p>" + escape(str(info, "detail")) + "</p><p id=\"status\"></p>"
                + "<script>var id=" + info.get("id") + ";"
                + "window.onReadIds=function(e,ids){document.getElementById('status').innerText="
                + "ids&&ids.indexOf(id)>=0?'Read before':'New to you';"
                + "__bb_native__.setInformationStatus(JSON.stringify({id:id,readCount:"
                + (info.get("readCount").getAsInt() + 1) + "}),'onMarked');};"
                + "window.onMarked=function(){};"
                + "if(window.__bb_native__)__bb_native__.checkInformationListStatus("
                + "JSON.stringify({ids:[id]}),'onReadIds');</script>");
    }

    private String gagHtml(JsonObject gag) {
        if (gag.has("txtUrl")) {
            return page(str(gag, "desc"), "<div id=\"text\">" + str(gag, "summary") + "</div>"
                    + "<script>window.onText=function(e,r){if(r)document.getElementById('text')"
                    + ".innerHTML=r.html;};if(window.__bb_native__)__bb_native__"
                    + ".requestRemoteString(JSON.stringify({url:" + gag.get("txtUrl")
                    + "}),'onText');</script>");
        }
        return page(str(gag, "desc"), "<img src=\"" + str(gag, "imgUrl") + "\" width=\"100%\">");
    }

    private String searchPage(String q) {
        StringBuilder list = new StringBuilder("<ul>");
        String[] words = q == null ? new String[0] : q.toLowerCase(Locale.US).split("\\s+");
        for (JsonObject info : infos) {
            for (String word : words) {
                if (!word.isEmpty() && str(info, "title").toLowerCase(Locale.US).contains(word)) {
                    list.append("<li><a href=\"").append(str(info, "pageUrl")).append("\">")
                            .append(escape(str(info, "title"))).append("</a></li>");
                    break;
                }
            }
        }
        return page("Results for " + (q == null ? "" : q), list.append("</ul>").toString());
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + escape(title) + "</title></head>"
                + "<body><h2>" + escape(title) + "</h2>" + body + "</body></html>";
    }

    /** A solid picture of the size asked for, its colour taken from the name. */
    private void image(HttpExchange exchange, String name, int width, int height)
            throws IOException, ApiError {
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        String format = "jpg".equals(ext) || "jpeg".equals(ext) ? "jpg" : ext;
        if (!"png".equals(format) && !"jpg".equals(format) && !"gif".equals(format)) {
            throw new ApiError(404, "no such image: " + name);
        }
        if (width < 1 || height < 1 || width > 2048 || height > 2048) {
            throw new ApiError(400, "bad image size");
        }
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        Color color = Color.getHSBColor((name.substring(0, dot).hashCode() & 0xffff) / 65535f,
                0.45f, 0.85f);
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.setColor(color.darker());
        g.fillRect(0, height * 3 / 4, width, height - height * 3 / 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, format, out);
        send(exchange, 200, "jpg".equals(format) ? "image/jpeg" : "image/" + format,
                out.toByteArray());
    }

    // ---- helpers ----

    private static JsonObject envelope(int status, String name, String errMsg) {
        JsonObject body = new JsonObject();
        body.addProperty("s", status);
        body.addProperty("n", name);
        body.addProperty("errMsg", errMsg);
        return body;
    }

    private static JsonObject find(List<JsonObject> list, String id, String kind)
            throws ApiError {
        for (JsonObject item : list) {
            if (str(item, "id").equals(id)) {
                return item;
            }
        }
        throw new ApiError(404, "no such " + kind + ": " + id);
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String required(Map<String, String> query, String name) throws ApiError {
        String value = query.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(400, "missing parameter: " + name);
        }
        return value;
    }

    private static int intParam(Map<String, String> query, String name, int byDefault)
            throws ApiError {
        return (int) longParam(query, name, byDefault);
    }

    private static long longParam(Map<String, String> query, String name, long byDefault)
            throws ApiError {
        String value = query.get(name);
        if (value == null || value.isEmpty()) {
            return byDefault;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "bad number for " + name + ": " + value);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws ApiError {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        try {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new ApiError(400, "bad query: " + rawQuery);
        }
        return query;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private static void sendJson(HttpExchange exchange, JsonObject body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8",
                body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendHtml(HttpExchange exchange, String html) throws IOException {
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
