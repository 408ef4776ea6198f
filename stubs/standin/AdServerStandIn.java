// Stand-in for the ad server, which can't be had here: a local HTTP server on 127.0.0.1 (see the class comment).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the ad server (config and ad list, ad checks, creative files, event, tracking and
 * error-report intake) on 127.0.0.1. It serves what a folder holds: "ads.json" and the files the
 * ads name.
 * <pre>
 * ads.json: {"appId": "...",
 *            "slots": [{"slotId": "...", "adCheck": true|false, "ads": ["campaignId-creativeId", ...]}],
 *            "ads": [{"campaignId", "creativeId", "type": "IMAGE"|"MOVIE", "images": [file], "movie": file,
 *                     "trackers": [{"event", "url"}], ...}]}
 * </pre>
 * GET /config?app= answers the media config, every ad (with the slots it is listed for) and the
 * slot lists; GET /check?app=&amp;slot=&amp;ids= answers a fresh ad, a cached one listed in ids, or
 * an empty body when the slot has no ad; both answer 403 for another app id. GET /res/&lt;file&gt;
 * serves a file, honouring a Range header (206, or 416 out of range). POST /event, /error and
 * /ander are recorded as events and error reports; any other request is recorded as a tracking
 * hit. Tracker URLs starting with "/" are served as URLs of this server. A non-zero forcedStatus
 * answers config and checks with that status and an empty body; a positive dropAt cuts file answers
 * short there.
 */
public class AdServerStandIn {
    public final File folder;
    public final JSONObject data;
    public volatile String appId;
    public volatile int forcedStatus = 0;
    /** While positive, a file answer breaks off at this file offset, as on a dropped connection. */
    public volatile int dropAt = 0;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> errorReports = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> trackingHits = Collections.synchronizedList(new ArrayList<String>());
    public final HttpServer server;

    /**
     * Starts serving the folder at once, on a free port.
     */
    public AdServerStandIn(File folder) throws IOException, JSONException {
        this(folder, 0);
    }

    public AdServerStandIn(File folder, int port) throws IOException, JSONException {
        this.folder = folder;
        this.data = new JSONObject(new String(Files.readAllBytes(new File(folder, "ads.json").toPath()), StandardCharsets.UTF_8));
        this.appId = data.getString("appId");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String line = exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body);
            requests.add(line);
            if (path.equals("/config") || path.equals("/check")) {
                if (forcedStatus != 0) {
                    send(exchange, forcedStatus, new byte[0], null);
                } else if (!appId.equals(query.get("app"))) {
                    send(exchange, 403, new byte[0], null);
                } else if (path.equals("/config")) {
                    send(exchange, 200, config().toString().getBytes(StandardCharsets.UTF_8), "application/json");
                } else {
                    JSONObject answer = check(query.get("slot"), query.get("ids"));
                    send(exchange, 200, answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
                }
            } else if (path.startsWith("/res/")) {
                serveFile(exchange, new File(folder, new File(path.substring(5)).getName()));
            } else {
                if (path.equals("/event")) {
                    events.add(line);
                } else if (path.equals("/error") || path.equals("/ander")) {
                    errorReports.add(line);
                } else {
                    trackingHits.add(line);
                }
                send(exchange, 200, new byte[0], null);
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    JSONObject config() throws Exception {
        JSONArray slots = data.getJSONArray("slots");
        JSONArray segments = new JSONArray();
        JSONObject slotLists = new JSONObject();
        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = slots.getJSONObject(i);
            segments.put(new JSONObject().put("slotId", slot.getString("slotId"))
                    .put("formats", new JSONArray().put("CUSTOM_LAYOUT")).put("adCheck", slot.optBoolean("adCheck")));
            slotLists.put(slot.getString("slotId"), slot.getJSONArray("ads"));
        }
        JSONArray ads = new JSONArray();
        JSONArray all = data.getJSONArray("ads");
        for (int i = 0; i < all.length(); i++) {
            ads.put(ad(all.getJSONObject(i)));
        }
        return new JSONObject().put("media", new JSONObject().put("id", appId).put("slots", segments))
                .put("ads", ads).put("slots", slotLists);
    }

    /**
     * An ad as served: the slots listing it added, tracker paths made URLs of this server.
     */
    JSONObject ad(JSONObject source) throws Exception {
        JSONObject ad = new JSONObject(source.toString());
        String key = ad.getInt("campaignId") + "-" + ad.getInt("creativeId");
        JSONArray slotIds = new JSONArray();
        JSONArray slots = data.getJSONArray("slots");
        for (int i = 0; i < slots.length(); i++) {
            if (slots.getJSONObject(i).getJSONArray("ads").toString().contains("\"" + key + "\"")) {
                slotIds.put(slots.getJSONObject(i).getString("slotId"));
            }
        }
        ad.put("slots", slotIds);
        JSONArray trackers = ad.optJSONArray("trackers");
        for (int i = 0; trackers != null && i < trackers.length(); i++) {
            String url = trackers.getJSONObject(i).getString("url");
            if (url.startsWith("/")) {
                trackers.getJSONObject(i).put("url", baseUrl() + url);
            }
        }
        return ad;
    }

    /**
     * The slot's first ad the client has cached, else its first ad fresh; null when it has none.
     */
    JSONObject check(String slotId, String ids) throws Exception {
        JSONArray slots = data.getJSONArray("slots");
        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = slots.getJSONObject(i);
            if (!slot.getString("slotId").equals(slotId) || slot.getJSONArray("ads").length() == 0) {
                continue;
            }
            List<String> cached = ids == null || ids.isEmpty() ? new ArrayList<String>() : Arrays.asList(ids.split(","));
            JSONArray keys = slot.getJSONArray("ads");
            for (int j = 0; j < keys.length(); j++) {
                if (cached.contains(keys.getString(j))) {
                    return new JSONObject().put("type", 1).put("id", keys.getString(j));
                }
            }
            JSONArray all = data.getJSONArray("ads");
            for (int j = 0; j < all.length(); j++) {
                JSONObject ad = all.getJSONObject(j);
                if ((ad.getInt("campaignId") + "-" + ad.getInt("creativeId")).equals(keys.getString(0))) {
                    return new JSONObject().put("type", 0).put("ad", ad(ad));
                }
            }
        }
        return null;
    }

    void serveFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, new byte[0], null);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            sendPart(exchange, 200, bytes, 0);
            return;
        }
        String[] parts = range.substring(6).split("-", -1);
        int start = Integer.parseInt(parts[0]);
        int end = parts[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(parts[1]), bytes.length - 1);
        if (start >= bytes.length || start > end) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            send(exchange, 416, new byte[0], null);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
        sendPart(exchange, 206, Arrays.copyOfRange(bytes, start, end + 1), start);
    }

    /** Sends the part of a file that starts at the offset from, cut short at dropAt. */
    void sendPart(HttpExchange exchange, int status, byte[] body, int from) throws IOException {
        int kept = dropAt - from;
        if (dropAt <= 0 || kept >= body.length) {
            send(exchange, status, body, "application/octet-stream");
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body, 0, Math.max(kept, 0));
        out.flush();
        // handle cannot answer 500 once the headers are out, so this leaves the handler and the
        // server closes the connection.
        throw new IOException("connection dropped at " + dropAt);
    }

    static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }

    static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Runs the stand-in on its own: a folder and a port (0 picks a free one).
     */
    public static void main(String[] args) throws Exception {
        AdServerStandIn server = new AdServerStandIn(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.baseUrl());
    }
}
