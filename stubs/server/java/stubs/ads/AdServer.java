/*
 * Stand-in for the ad server of the ad library (dorlaza.iu.com.amlibrary), which cannot be had
 * here, answering the calls of its serverApis (DeviceAPISync, AdAPISync, VasAPISync) in the JSON
 * shapes the library reads:
 * - POST /device (registration): the organization's status from the data (REGISTERED or DORMANT),
 *   with adsAvailable, callBackIn and maxAcceleratedTimeDuration;
 * - PATCH /device/v2/{deviceId}/{org}: the opt-out ({"optOut":true}) or a push token
 *   ({"fcmToken":...}), both kept;
 * - GET /web/service/phoneno?clientId=&org= (phone-number lookup), POST /device/debugdata;
 * - GET /device/v2/{deviceId}/{org}/ads: the ads of ads.json this device has not had yet;
 * - POST /device/v2/{deviceId}/{org}/analytics and /callhome: the uploaded analytics and usage are
 *   kept; the answer carries the organization's instructions this device has not had yet;
 * - POST /vas/subscribe/{deviceId}/{org} and /vas/acknowledge/{deviceId}/{org}: the VAS campaign's
 *   answer from the data, and the acknowledgement of a known transaction;
 * - the ad asset host (/files/img/..., /files/video/clip.mp4), the ads' web pages (/pages/...) and
 *   an install tracker (/track/{id}) that redirects to the store page named in the data.
 * Every answer is computed from stubs/server/data/ads (server.json, ads.json, files/, pages/) and
 * from what the devices sent. "${host}" in the data stands for the Host the request was sent to.
 * The device calls need an Authorization header, as the library sends one. The images are
 * solid-colour placeholders; files/video/clip.mp4 is a 2-second 32x32 H.264 clip built by hand
 * (I_PCM frames), not checked by a decoder here.
 */
package stubs.ads;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.StandInServer;

public final class AdServer extends StandInServer {

    public static final int DEFAULT_PORT = 8090;
    /** Where the data lives, relative to the project root (the working directory of tests). */
    public static final String DATA_DIR_PROPERTY = "stubs.ads.data";
    private static final String DEFAULT_DATA_DIR = "stubs/server/data/ads";
    private static final String HOST_TOKEN = "${host}";

    private final Path root;
    private final JsonObject organizations;
    private final JsonObject vasCampaigns;
    private final JsonObject trackers;
    private final String ads;

    /** The registered devices by id, each with what it was sent and what it sent. */
    private final Map<String, Device> devices = new HashMap<>();
    /** What the devices sent, by kind: device, optOut, token, analytics, callhome, subscribe, acknowledge. */
    private final Map<String, List<JsonObject>> received = new HashMap<>();
    private final Set<String> transactions = new HashSet<>();

    private static final class Device {
        final JsonObject info;
        String status;
        final Set<String> adsSent = new HashSet<>();
        final Set<Integer> instructionsSent = new HashSet<>();

        Device(JsonObject info, String status) {
            this.info = info;
            this.status = status;
        }
    }

    private AdServer(int port, Path data) throws IOException {
        JsonObject settings = read(data.resolve("server.json")).getAsJsonObject();
        organizations = settings.getAsJsonObject("organizations");
        vasCampaigns = settings.getAsJsonObject("vasCampaigns");
        trackers = settings.getAsJsonObject("trackers");
        ads = new String(Files.readAllBytes(data.resolve("ads.json")), StandardCharsets.UTF_8);
        root = data.toAbsolutePath().normalize();
        listen(port);
    }

    /** Starts the stand-in on localhost; port 0 picks any free port. */
    public static AdServer start(int port) throws IOException {
        return new AdServer(port, Paths.get(System.getProperty(DATA_DIR_PROPERTY, DEFAULT_DATA_DIR)));
    }

    /** The requests of one kind the devices sent, oldest first. */
    public synchronized List<JsonObject> received(String kind) {
        return new ArrayList<>(received.getOrDefault(kind, new ArrayList<>()));
    }

    public static void main(String[] args) throws IOException {
        AdServer adServer = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Ad server stand-in at " + adServer.getBaseUrl());
    }

    // ---- HTTP ----

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + getPort();
            String method = exchange.getRequestMethod();
            String[] parts = exchange.getRequestURI().getPath().substring(1).split("/");
            if ("GET".equals(method) && ("files".equals(parts[0]) || "pages".equals(parts[0]))) {
                sendFile(exchange, root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize(), host);
            } else if ("GET".equals(method) && "track".equals(parts[0]) && parts.length == 2) {
                answerTracker(exchange, parts[1]);
            } else if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
                sendJson(exchange, 401, result("Unauthorized", "No Authorization header"));
            } else {
                JsonObject body = "GET".equals(method) ? new JsonObject() : body(exchange);
                JsonObject answer = answer(method, parts, body, parseQuery(exchange.getRequestURI().getRawQuery()), host);
                if (answer == null) {
                    sendJson(exchange, 404, result("NotFound", "Unknown device, campaign or call"));
                } else {
                    sendJson(exchange, 200, answer);
                }
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, result("ServerError", String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    /** The JSON answer of an API call, or null for an unknown device, campaign or path. */
    private synchronized JsonObject answer(String method, String[] parts, JsonObject body, Map<String, String> query,
                                           String host) {
        String call = method + " " + parts[0] + (parts.length > 1 ? "/" + parts[1] : "");
        switch (call) {
            case "POST device":
                return parts.length == 1 ? register(body) : null;
            case "POST device/debugdata":
                return keep("debugdata", body, result("Success", null));
            case "GET web/service":
                return parts.length == 3 && "phoneno".equals(parts[2]) ? phoneNumber(query) : null;
            case "PATCH device/v2":
            case "GET device/v2":
            case "POST device/v2":
                return deviceCall(method, parts, body, host);
            case "POST vas/subscribe":
            case "POST vas/acknowledge":
                return vasCall(parts, body);
            default:
                return null;
        }
    }

    private JsonObject register(JsonObject deviceInfo) {
        String deviceId = text(deviceInfo, "deviceId");
        JsonObject organization = organization(text(deviceInfo, "organization"));
        if (deviceId == null || organization == null) {
            return result("Failed", "Unknown organization");
        }
        keep("device", deviceInfo, null);
        String status = organization.get("status").getAsString();
        Device known = devices.get(deviceId);
        Device device = new Device(deviceInfo, status);
        if (known != null) {
            device.adsSent.addAll(known.adsSent);
            device.instructionsSent.addAll(known.instructionsSent);
        }
        devices.put(deviceId, device);
        JsonObject params = new JsonObject();
        params.addProperty("status", status);
        for (String key : new String[] {"adsAvailable", "callBackIn", "maxAcceleratedTimeDuration"}) {
            if (organization.has(key)) params.add(key, organization.get(key));
        }
        JsonObject answer = result("SUCCESS", null);
        answer.add("params", params);
        return answer;
    }

    private JsonObject phoneNumber(Map<String, String> query) {
        String clientId = query.get("clientId");
        for (Device device : devices.values()) {
            if (clientId != null && clientId.equals(text(device.info, "clientId"))
                    && String.valueOf(query.get("org")).equals(text(device.info, "organization"))) {
                return result("Success", null);
            }
        }
        return result("NotFound", "No registered device with this client id");
    }

    /** /device/v2/{deviceId}/{org}[/ads|/analytics|/callhome] */
    private JsonObject deviceCall(String method, String[] parts, JsonObject body, String host) {
        Device device = parts.length >= 4 ? devices.get(parts[2]) : null;
        if (device == null || !parts[3].equals(text(device.info, "organization"))) {
            return null;
        }
        String what = parts.length == 5 ? parts[4] : "";
        if ("PATCH".equals(method) && what.isEmpty()) {
            if (body.has("optOut") && body.get("optOut").getAsBoolean()) {
                device.status = "DORMANT_OPTOUT";
                return keep("optOut", body, result("Success", null));
            }
            return keep("token", body, result("Success", null));
        } else if ("GET".equals(method) && "ads".equals(what)) {
            JsonArray due = new JsonArray();
            if ("REGISTERED".equals(device.status)) {
                for (JsonElement ad : JsonParser.parseString(ads.replace(HOST_TOKEN, host)).getAsJsonArray()) {
                    if (device.adsSent.add(text(ad.getAsJsonObject(), "adId"))) due.add(ad);
                }
            }
            JsonObject answer = result("Success", null);
            answer.add("ads", due);
            return answer;
        } else if ("POST".equals(method) && ("analytics".equals(what) || "callhome".equals(what))) {
            JsonObject answer = result("Success", null);
            answer.add("instructions", instructionsDue(device));
            return keep(what, body, answer);
        }
        return null;
    }

    /** The organization's instructions this device has not had yet, each sent once. */
    private JsonArray instructionsDue(Device device) {
        JsonArray due = new JsonArray();
        JsonObject organization = organization(text(device.info, "organization"));
        JsonArray instructions = organization.getAsJsonArray("instructions");
        for (int i = 0; instructions != null && i < instructions.size(); i++) {
            if (device.instructionsSent.add(i)) due.add(instructions.get(i));
        }
        return due;
    }

    /** /vas/subscribe/{deviceId}/{org} and /vas/acknowledge/{deviceId}/{org} */
    private JsonObject vasCall(String[] parts, JsonObject body) {
        Device device = parts.length == 4 ? devices.get(parts[2]) : null;
        if (device == null || !parts[3].equals(text(device.info, "organization"))) {
            return null;
        }
        String campaignId = text(body, "campaignId");
        String transactionId = text(body, "txnId");
        if ("acknowledge".equals(parts[1])) {
            return transactions.contains(transactionId) ? keep("acknowledge", body, result("Success", null)) : null;
        }
        JsonObject campaign = campaignId == null || !vasCampaigns.has(campaignId) ? null : vasCampaigns.getAsJsonObject(campaignId);
        if (campaign == null || transactionId == null) {
            return null;
        }
        transactions.add(transactionId);
        return keep("subscribe", body, campaign.deepCopy());
    }

    /** An install tracker: a redirect to the store page the data names for it. */
    private void answerTracker(HttpExchange exchange, String trackerId) throws IOException {
        if (!trackers.has(trackerId)) {
            send(exchange, 404, "text/plain", "Unknown tracker".getBytes(StandardCharsets.UTF_8));
            return;
        }
        exchange.getResponseHeaders().set("Location", trackers.get(trackerId).getAsString());
        send(exchange, 302, "text/plain", new byte[0]);
    }

    private JsonObject organization(String name) {
        return name != null && organizations.has(name) ? organizations.getAsJsonObject(name) : null;
    }

    private JsonObject keep(String kind, JsonObject body, JsonObject answer) {
        received.computeIfAbsent(kind, k -> new ArrayList<>()).add(body);
        return answer;
    }

    private static JsonObject result(String result, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        if (message != null) answer.addProperty("message", message);
        return answer;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = JsonParser.parseReader(reader);
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    private void sendFile(HttpExchange exchange, Path file, String host) throws IOException {
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        byte[] body = Files.readAllBytes(file);
        if (name.endsWith(".html")) {
            body = new String(body, StandardCharsets.UTF_8).replace(HOST_TOKEN, host).getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", body);
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
