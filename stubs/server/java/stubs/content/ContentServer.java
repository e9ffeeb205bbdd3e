/*
 * Stand-in for the servers the app takes its catalogue and files from, which cannot be had here:
 * - the Contentful content delivery API, as com.contentful.java:java-sdk 2.0.3 calls it
 *   (GET /spaces/{space}, /spaces/{space}/entries|assets and /spaces/{space}/entries|assets/{id});
 * - the image hosts (icons, banners, screenshots: /img/..., /cdn/{package}/icon-{density}.png),
 *   the APK hosts (/apk/{package}.apk) and the host of the widget blacklist
 *   (/android-apps/2.0.0/blacklist.json);
 * - the offer (click tracking) host: /offer/{offerId} answers with a redirect that carries a
 *   transaction id generated here.
 * Every answer is computed from the catalogue in stubs/server/data/content: space.json,
 * entries/*.json and assets.json in the delivery API's JSON shape, and the files under files/.
 * "${host}" in the data stands for the Host the request was sent to, so any port works. The images
 * are solid-colour placeholders; files/apk/app.apk, served for every package of the catalogue, is a
 * zip holding only a plain-text AndroidManifest.xml (not an installable APK); files/video/clip.mp4,
 * the video of a push, is the ad stand-in's 2-second clip.
 */
package stubs.content;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.StandInServer;

public final class ContentServer extends StandInServer {

    public static final int DEFAULT_PORT = 8089;
    /** Where the catalogue lives, relative to the project root (the working directory of tests). */
    public static final String DATA_DIR_PROPERTY = "stubs.content.data";
    private static final String DEFAULT_DATA_DIR = "stubs/server/data/content";
    private static final String HOST_TOKEN = "${host}";
    private static final String API_TYPE = "application/vnd.contentful.delivery.v1+json";
    private static final Set<String> RESERVED = new HashSet<>(Arrays.asList(
            "content_type", "order", "skip", "limit", "include", "locale", "query", "access_token"));
    private static final Pattern FILTER = Pattern.compile("((?:sys|fields)(?:\\.[A-Za-z0-9_]+)+)(?:\\[([a-z]+)\\])?");
    private static final Pattern DENSITY = Pattern.compile("-(?:ldpi|mdpi|tvdpi|hdpi|xhdpi|xxhdpi|xxxhdpi)(\\.png)$");

    private final Path files;
    private final JsonObject space;
    private final List<JsonObject> entries = new ArrayList<>();
    private final List<JsonObject> assets = new ArrayList<>();
    private final Set<String> packages = new HashSet<>();

    private ContentServer(int port, Path data) throws IOException {
        space = read(data.resolve("space.json")).getAsJsonObject();
        List<Path> typeFiles = new ArrayList<>();
        try (DirectoryStream<Path> listing = Files.newDirectoryStream(data.resolve("entries"), "*.json")) {
            listing.forEach(typeFiles::add);
        }
        typeFiles.sort(null);
        for (Path typeFile : typeFiles) {
            for (JsonElement entry : read(typeFile).getAsJsonArray()) {
                entries.add(entry.getAsJsonObject());
                JsonObject fields = entry.getAsJsonObject().getAsJsonObject("fields");
                for (String key : new String[] {"package", "packageName"}) {
                    if (fields.has(key)) packages.add(fields.get(key).getAsString());
                }
            }
        }
        for (JsonElement asset : read(data.resolve("assets.json")).getAsJsonArray()) assets.add(asset.getAsJsonObject());
        files = data.resolve("files").toAbsolutePath().normalize();
        listen(port);
    }

    /** The stand-in on its port around each test of a class, as a JUnit rule. */
    public static class Running extends ExternalResource {
        private ContentServer server;

        @Override
        protected void before() throws IOException {
            server = start(DEFAULT_PORT);
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Starts the stand-in on localhost; port 0 picks any free port. */
    public static ContentServer start(int port) throws IOException {
        return new ContentServer(port, Paths.get(System.getProperty(DATA_DIR_PROPERTY, DEFAULT_DATA_DIR)));
    }

    public static void main(String[] args) throws IOException {
        ContentServer contentServer = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Content stand-in at " + contentServer.getBaseUrl());
    }

    // ---- HTTP ----

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + getPort();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String[] parts = path.substring(1).split("/");
            if (!"GET".equals(exchange.getRequestMethod()) && !"HEAD".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "GET only".getBytes(StandardCharsets.UTF_8));
            } else if ("spaces".equals(parts[0])) {
                answerApi(exchange, parts, query, host);
            } else if ("offer".equals(parts[0]) && parts.length >= 2) {
                answerOffer(exchange, parts, host);
            } else if ("apk".equals(parts[0]) && parts.length == 2 && parts[1].endsWith(".apk")
                    && packages.contains(parts[1].substring(0, parts[1].length() - 4))) {
                sendFile(exchange, files.resolve("apk/app.apk"));
            } else if ("cdn".equals(parts[0]) && parts.length == 3 && packages.contains(parts[1])
                    && parts[2].startsWith("icon-")) {
                sendFile(exchange, files.resolve("img/icon-grey.png"));
            } else {
                Path file = files.resolve(path.substring(1)).normalize();
                if (!Files.isRegularFile(file)) {
                    file = files.resolve(DENSITY.matcher(path.substring(1)).replaceFirst("$1")).normalize();
                }
                sendFile(exchange, file);
            }
        } catch (RuntimeException e) {
            sendError(exchange, 500, "ServerError", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void answerApi(HttpExchange exchange, String[] parts, Map<String, String> query, String host)
            throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : query.get("access_token");
        String spaceId = space.getAsJsonObject("sys").get("id").getAsString();
        // Any non-blank token is accepted, whether from the Bearer header or from the access_token
        // parameter, unlike Contentful, which answers 401 to a token that is not valid for the
        // space.
        if (token == null || token.trim().isEmpty()) {
            sendError(exchange, 401, "AccessTokenInvalid", "The access token you sent could not be found or is invalid.");
            return;
        } else if (parts.length < 2 || !spaceId.equals(parts[1])) {
            sendError(exchange, 404, "NotFound", "The resource could not be found.");
            return;
        }
        String locale = query.get("locale");
        String defaultLocale = defaultLocale();
        // Only the space's default locale or "*" is served and any other code gets 400, while
        // Contentful serves every locale the space defines.
        if (locale != null && !"*".equals(locale) && !locale.equals(defaultLocale)) {
            sendError(exchange, 400, "BadRequest", "Unknown locale: " + locale);
            return;
        }
        JsonElement answer;
        if (parts.length == 2) {
            answer = space;
        } else if (!"entries".equals(parts[2]) && !"assets".equals(parts[2]) || parts.length > 4) {
            sendError(exchange, 404, "NotFound", "The resource could not be found.");
            return;
        } else if (parts.length == 4) {
            JsonObject resource = find("entries".equals(parts[2]) ? "Entry" : "Asset", parts[3]);
            if (resource == null) {
                sendError(exchange, 404, "NotFound", "The resource could not be found.");
                return;
            }
            answer = localized(resource, locale, defaultLocale);
        } else {
            try {
                answer = array("entries".equals(parts[2]) ? entries : assets, query, locale, defaultLocale);
            } catch (IllegalArgumentException e) {
                sendError(exchange, 400, "InvalidQuery", e.getMessage());
                return;
            }
        }
        send(exchange, 200, API_TYPE, toAscii(new Gson().toJson(answer).replace(HOST_TOKEN, host))
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Offer click: a redirect to the offer's landing page with a new transaction id. */
    private void answerOffer(HttpExchange exchange, String[] parts, String host) throws IOException {
        if (parts.length == 3 && "landing".equals(parts[2])) {
            send(exchange, 200, "text/html; charset=utf-8", "<html><body>Offer</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String transactionId = UUID.randomUUID().toString().replace("-", "");
        exchange.getResponseHeaders().set("Location", "http://" + host + "/offer/" + parts[1]
                + "/landing?offer_id=" + parts[1] + "&transactionid=" + transactionId);
        send(exchange, 302, "text/plain", new byte[0]);
    }

    private void sendFile(HttpExchange exchange, Path file) throws IOException {
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".json") ? "application/json"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        byte[] body = Files.readAllBytes(file);
        if (type.startsWith("text/")) {
            String host = exchange.getRequestHeaders().getFirst("Host");
            body = new String(body, StandardCharsets.UTF_8).replace(HOST_TOKEN, host == null ? "" : host)
                    .getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, type, body);
    }

    private void sendError(HttpExchange exchange, int status, String id, String message) throws IOException {
        JsonObject error = new JsonObject();
        JsonObject sys = new JsonObject();
        sys.addProperty("type", "Error");
        sys.addProperty("id", id);
        error.add("sys", sys);
        error.addProperty("message", message);
        error.addProperty("requestId", UUID.randomUUID().toString());
        send(exchange, status, API_TYPE, error.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Escapes non-ASCII characters, so any client charset reads the JSON right. */
    private static String toAscii(String json) {
        StringBuilder out = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            out.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return out.toString();
    }

    // ---- Delivery API queries ----

    private String defaultLocale() {
        for (JsonElement locale : space.getAsJsonArray("locales")) {
            if (locale.getAsJsonObject().get("default").getAsBoolean()) {
                return locale.getAsJsonObject().get("code").getAsString();
            }
        }
        return "en-US";
    }

    private JsonObject array(List<JsonObject> pool, Map<String, String> query, String locale, String defaultLocale) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject resource : pool) {
            if (matches(resource, query)) hits.add(resource);
        }
        if (query.containsKey("order")) hits.sort(order(query.get("order")));
        int skip = number(query, "skip", 0, Integer.MAX_VALUE);
        int limit = number(query, "limit", 100, 1000);
        List<JsonObject> page = hits.subList(Math.min(skip, hits.size()), (int) Math.min((long) skip + limit, hits.size()));

        // Linked entries and assets, level by level from the items (default: every level up to 10).
        Map<String, JsonObject> included = new LinkedHashMap<>();
        Set<String> seen = new HashSet<>();
        for (JsonObject item : page) seen.add(key(item));
        List<JsonObject> level = page;
        // Without an include parameter, links are resolved 10 levels deep here, where Contentful
        // resolves one level by default.
        for (int depth = number(query, "include", 10, 10); depth > 0 && !level.isEmpty(); depth--) {
            List<JsonObject> next = new ArrayList<>();
            for (JsonObject resource : level) {
                List<JsonObject> links = new ArrayList<>();
                collectLinks(resource.get("fields"), links);
                for (JsonObject link : links) {
                    JsonObject target = find(link.get("linkType").getAsString(), link.get("id").getAsString());
                    if (target != null && seen.add(key(target))) {
                        included.put(key(target), target);
                        next.add(target);
                    }
                }
            }
            level = next;
        }

        JsonObject array = new JsonObject();
        JsonObject sys = new JsonObject();
        sys.addProperty("type", "Array");
        array.add("sys", sys);
        array.addProperty("total", hits.size());
        array.addProperty("skip", skip);
        array.addProperty("limit", limit);
        JsonArray items = new JsonArray();
        for (JsonObject item : page) items.add(localized(item, locale, defaultLocale));
        array.add("items", items);
        JsonObject includes = new JsonObject();
        JsonArray includedEntries = new JsonArray();
        JsonArray includedAssets = new JsonArray();
        for (JsonObject resource : included.values()) {
            boolean isEntry = "Entry".equals(type(resource));
            (isEntry ? includedEntries : includedAssets).add(localized(resource, locale, defaultLocale));
        }
        if (includedEntries.size() > 0) includes.add("Entry", includedEntries);
        if (includedAssets.size() > 0) includes.add("Asset", includedAssets);
        if (includes.size() > 0) array.add("includes", includes);
        return array;
    }

    private boolean matches(JsonObject resource, Map<String, String> query) {
        if (query.containsKey("content_type")
                && !query.get("content_type").equals(text(values(resource, "sys.contentType.sys.id")))) {
            return false;
        }
        if (query.containsKey("query") && !containsWords(fullText(resource.get("fields"), new StringBuilder()), query.get("query"))) {
            return false;
        }
        for (Map.Entry<String, String> param : query.entrySet()) {
            if (RESERVED.contains(param.getKey())) continue;
            Matcher filter = FILTER.matcher(param.getKey());
            // Parameters that Contentful accepts beyond these, such as select or links_to_entry,
            // make this stub answer 400 InvalidQuery.
            if (!filter.matches()) throw new IllegalArgumentException("Unknown query parameter: " + param.getKey());
            if (filter.group(1).startsWith("fields.") && !query.containsKey("content_type")) {
                throw new IllegalArgumentException("Searching on fields needs a content_type: " + param.getKey());
            }
            if (!test(values(resource, filter.group(1)), filter.group(2), param.getValue())) return false;
        }
        return true;
    }

    private static boolean test(List<JsonElement> values, String operator, String wanted) {
        if (operator == null) return values.stream().anyMatch(v -> same(v, wanted));
        switch (operator) {
            case "match": return values.stream().anyMatch(v -> containsWords(fullText(v, new StringBuilder()), wanted));
            case "gt": return values.stream().anyMatch(v -> compare(v, wanted) > 0);
            // Only plain equality, [match] and [gt] are known here; other Contentful operators
            // such as [ne], [in], [nin], [exists], [lt], [lte] and [gte] give 400 InvalidQuery
            // instead of filtering.
            default: throw new IllegalArgumentException("Unknown operator: [" + operator + "]");
        }
    }

    /** The values at a dotted path; an array at the end gives its elements. */
    private static List<JsonElement> values(JsonObject resource, String path) {
        JsonElement current = resource;
        for (String segment : path.split("\\.")) {
            if (current == null || !current.isJsonObject()) return new ArrayList<>();
            current = current.getAsJsonObject().get(segment);
        }
        List<JsonElement> values = new ArrayList<>();
        if (current != null && current.isJsonArray()) current.getAsJsonArray().forEach(values::add);
        else if (current != null && !current.isJsonNull()) values.add(current);
        return values;
    }

    private static String text(List<JsonElement> values) {
        return values.isEmpty() || !values.get(0).isJsonPrimitive() ? null : values.get(0).getAsString();
    }

    private static boolean same(JsonElement value, String wanted) {
        if (!value.isJsonPrimitive()) return false;
        if (value.getAsJsonPrimitive().isNumber()) {
            try {
                return value.getAsDouble() == Double.parseDouble(wanted);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return value.getAsString().equals(wanted);
    }

    /** Numbers by value, dates as instants, other text as text. */
    private static int compare(JsonElement value, String wanted) {
        if (!value.isJsonPrimitive()) return 0;
        if (value.getAsJsonPrimitive().isNumber()) return Double.compare(value.getAsDouble(), Double.parseDouble(wanted));
        Instant left = instant(value.getAsString());
        Instant right = instant(wanted);
        return left != null && right != null ? left.compareTo(right) : value.getAsString().compareTo(wanted);
    }

    private static Instant instant(String text) {
        try {
            return text.length() == 10 ? LocalDate.parse(text).atStartOfDay(ZoneOffset.UTC).toInstant() : Instant.parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Comparator<JsonObject> order(String spec) {
        Comparator<JsonObject> comparator = (a, b) -> 0;
        for (String field : spec.split(",")) {
            boolean descending = field.startsWith("-");
            String path = descending ? field.substring(1) : field;
            Comparator<JsonObject> byField = (a, b) -> {
                List<JsonElement> left = values(a, path);
                List<JsonElement> right = values(b, path);
                if (left.isEmpty() || right.isEmpty() || !right.get(0).isJsonPrimitive()) {
                    return Boolean.compare(left.isEmpty(), right.isEmpty());
                }
                int result = compare(left.get(0), right.get(0).getAsString());
                return descending ? -result : result;
            };
            comparator = comparator.thenComparing(byField);
        }
        return comparator;
    }

    /** The text of the strings in a value, leaving out links. */
    private static String fullText(JsonElement value, StringBuilder out) {
        if (value == null || value.isJsonNull()) return out.toString();
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) out.append(value.getAsString()).append(' ');
        if (value.isJsonArray()) value.getAsJsonArray().forEach(v -> fullText(v, out));
        if (value.isJsonObject() && !value.getAsJsonObject().has("sys")) {
            value.getAsJsonObject().entrySet().forEach(e -> fullText(e.getValue(), out));
        }
        return out.toString();
    }

    private static boolean containsWords(String text, String words) {
        String haystack = text.toLowerCase(Locale.ROOT);
        for (String word : words.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!haystack.contains(word)) return false;
        }
        return true;
    }

    private static void collectLinks(JsonElement value, List<JsonObject> links) {
        if (value == null) return;
        if (value.isJsonArray()) value.getAsJsonArray().forEach(v -> collectLinks(v, links));
        if (value.isJsonObject()) {
            JsonObject sys = value.getAsJsonObject().getAsJsonObject("sys");
            if (sys != null && "Link".equals(sys.get("type").getAsString())) links.add(sys);
            else value.getAsJsonObject().entrySet().forEach(e -> collectLinks(e.getValue(), links));
        }
    }

    private JsonObject find(String type, String id) {
        for (JsonObject resource : "Asset".equals(type) ? assets : entries) {
            if (id.equals(resource.getAsJsonObject("sys").get("id").getAsString())) return resource;
        }
        return null;
    }

    private static String type(JsonObject resource) {
        return resource.getAsJsonObject("sys").get("type").getAsString();
    }

    private static String key(JsonObject resource) {
        return type(resource) + ":" + resource.getAsJsonObject("sys").get("id").getAsString();
    }

    /** A copy carrying sys.locale, with every field keyed by locale when all locales ("*") are asked for. */
    private static JsonObject localized(JsonObject resource, String locale, String defaultLocale) {
        JsonObject copy = resource.deepCopy();
        if ("*".equals(locale)) {
            JsonObject fields = new JsonObject();
            for (Map.Entry<String, JsonElement> field : copy.getAsJsonObject("fields").entrySet()) {
                JsonObject byLocale = new JsonObject();
                byLocale.add(defaultLocale, field.getValue());
                fields.add(field.getKey(), byLocale);
            }
            copy.add("fields", fields);
        } else {
            copy.getAsJsonObject("sys").addProperty("locale", defaultLocale);
        }
        return copy;
    }

    private static int number(Map<String, String> query, String name, int fallback, int max) {
        if (!query.containsKey(name)) return fallback;
        try {
            int value = Integer.parseInt(query.get(name));
            if (value < 0 || value > max) throw new IllegalArgumentException(name + " must be between 0 and " + max);
            return value;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(name + " must be a number");
        }
    }
}
