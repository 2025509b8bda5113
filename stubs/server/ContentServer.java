package com.prirelor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's content servers: the JSON feeds, images and PHP endpoints on the
 * *.example hosts, which stubs/hosts maps to 127.0.0.1. Serves stubs/content/<host>/<path> for GET
 * and POST over http on 127.0.0.1:80 and https on 127.0.0.1:443 (key in stubs/content.jks), and
 * does the work of the POST endpoints the app calls (votes, likes, quote counters, contest posts).
 * Changes are kept in memory over the files, so the repository's files are never modified.
 */
public final class ContentServer {

    /** Set once a server runs in this JVM; a system property, so every class loader sees it. */
    private static final String RUNNING = "com.prirelor.stubs.ContentServer.running";
    /** Top posters feed of the contests, which updatelike.php and upload.php change. */
    private static final String POSTS = "quotes-backend.example/Contests/Json/gallery-images-likes.json";

    private static final Map<Path, byte[]> files = new HashMap<>();
    private static Path root;

    private ContentServer() {
    }

    public static synchronized void start() {
        if (System.getProperty(RUNNING) != null) {
            return;
        }
        try {
            Path stubs = Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/hosts")).toAbsolutePath().getParent();
            root = stubs.resolve("content");
            char[] password = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("JKS");
            try (InputStream in = Files.newInputStream(stubs.resolve("content.jks"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            // The first TLS provider: Conscrypt under Robolectric (JDK TLS then fails to start), else the JDK's.
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            // Another test JVM on this machine may hold the ports: wait (bounded) until it ends.
            InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            HttpServer http = null;
            HttpsServer https = null;
            for (int i = 0; https == null; i++) {
                try {
                    http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
                    https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
                } catch (BindException e) {
                    if (http != null) {
                        http.stop(0);
                        http = null;
                    }
                    if (i == 600) {
                        throw e;
                    }
                    if (i == 0) {
                        System.err.println("ContentServer: ports 80/443 are in use, waiting for them");
                    }
                    Thread.sleep(1000);
                }
            }
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", ContentServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "content-server");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
            System.setProperty(RUNNING, "true");
        } catch (Exception e) {
            throw new IllegalStateException("content stand-in did not start", e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            // The raw target: a path such as "//RSSNews/..." would parse as a URI authority.
            String path = URLDecoder.decode(ex.getRequestURI().toString().replaceFirst("[?#].*", "").replace("+", "%2B"), StandardCharsets.UTF_8);
            Path file = root.resolve(host).resolve(path.replaceFirst("^/+", "")).normalize();
            byte[] body = ex.getRequestBody().readAllBytes();
            String method = ex.getRequestMethod();
            if (!file.startsWith(root.resolve(host)) || !(method.equals("GET") || method.equals("POST"))) {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String reply = method.equals("POST") ? post(host, path, file, form(new String(body, StandardCharsets.UTF_8))) : null;
            if (reply != null) {
                send(ex, 200, "text/html; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] content = read(file);
            if (content == null) {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, type(file.getFileName().toString()), content);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The work of the POST endpoints; null when the path is none of them or names no stored item. */
    private static synchronized String post(String host, String path, Path file, Map<String, String> form) throws IOException {
        Path dir = file.getParent();
        if (path.endsWith("update-votting.php")) {
            String id = form.get("questionid");
            String answer = "\"" + esc(form.get("ans")) + "\"";
            Path results = dir.resolve("Results/res-" + id + ".json");
            String json = text(results);
            if (json == null) {
                json = "{\"QuestionId\":\"" + esc(id) + "\",\"a\":0,\"b\":0,\"c\":0,\"d\":0}";
            }
            Matcher count = Pattern.compile(Pattern.quote(answer) + "\\s*:\\s*\"?(\\d+)").matcher(json);
            json = count.find() ? plusOne(json, count) : json.replaceFirst("\\{", Matcher.quoteReplacement("{" + answer + ":1,"));
            put(results, json);
            return "Thank you for voting";
        }
        if (path.endsWith("updateLikesCount.php")) {
            return raise(dir, "cid", form.get("cid"), "likes_count") ? "Thanks for the like" : null;
        }
        if (path.endsWith("updateUnLikesCount.php")) {
            return raise(dir, "cid", form.get("cid"), "dislikes_count") ? "Thanks for the feedback" : null;
        }
        if (path.endsWith("update_lcount.php")) {
            return raise(root.resolve(host), "id", form.get("id"), "lcount") ? "Updated" : null;
        }
        if (path.endsWith("update_wcount.php")) {
            return raise(root.resolve(host), "id", form.get("id"), "wcount") ? "Updated" : null;
        }
        if (path.endsWith("updatelike.php")) {
            return raise(root.resolve(POSTS).getParent().getParent(), "id", form.get("id"), "like_count") ? "Liked" : null;
        }
        if (path.endsWith("upload.php")) {
            // The image is the "image" field (base64); failing that, the longest other field.
            String image = form.containsKey("image") ? form.get("image") : form.entrySet().stream()
                    .filter(e -> !Arrays.asList("event", "uname", "email").contains(e.getKey()))
                    .map(Map.Entry::getValue).max((a, b) -> a.length() - b.length()).orElse("");
            byte[] bytes = Base64.getMimeDecoder().decode(image);
            Path posts = root.resolve(POSTS);
            String json = text(posts);
            if (json == null) {
                json = "{\"data\":[]}";
            }
            long id = 0;
            for (Matcher m = Pattern.compile("\"id\"\\s*:\\s*\"?(\\d+)").matcher(json); m.find(); ) {
                id = Math.max(id, Long.parseLong(m.group(1)));
            }
            id++;
            String name = "uploads/" + id + (bytes.length > 0 && bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
            put(dir.resolve(name), bytes);
            String item = "{\"id\":\"" + id + "\",\"category_name\":\"" + esc(form.get("event")) + "\",\"like_count\":\"0\",\"create_date\":\""
                    + LocalDate.now() + "\",\"img_url\":\"" + name + "\",\"uname\":\"" + esc(form.get("uname")) + "\",\"user_pic\":\"\"}";
            Matcher data = Pattern.compile("\"data\"\\s*:\\s*\\[").matcher(json);
            if (!data.find()) {
                return null;
            }
            int end = data.end();
            for (boolean quoted = false; quoted || json.charAt(end) != ']'; end++) {
                if (json.charAt(end) == '\\') {
                    end++;
                } else if (json.charAt(end) == '"') {
                    quoted = !quoted;
                }
            }
            boolean empty = json.substring(data.end(), end).trim().isEmpty();
            put(posts, json.substring(0, end) + (empty ? "" : ",") + item + json.substring(end));
            return "Image uploaded successfully";
        }
        return null;
    }

    /** Raises the number field of every flat JSON object whose key equals value, in every .json under dir. */
    private static boolean raise(Path dir, String key, String value, String field) throws IOException {
        if (value == null) {
            return false;
        }
        Pattern match = Pattern.compile("\"" + key + "\"\\s*:\\s*(\"?)" + Pattern.quote(value) + "\\1\\s*[,}]");
        Pattern count = Pattern.compile("\"" + field + "\"\\s*:\\s*\"?(\\d+)");
        TreeSet<Path> jsons = new TreeSet<>();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> walk = Files.walk(dir)) {
                walk.filter(p -> p.toString().endsWith(".json")).forEach(jsons::add);
            }
        }
        files.keySet().stream().filter(p -> p.startsWith(dir) && p.toString().endsWith(".json")).forEach(jsons::add);
        boolean raised = false;
        for (Path p : jsons) {
            String json = text(p);
            if (json == null) {
                continue;
            }
            StringBuilder out = new StringBuilder();
            int last = 0;
            boolean changed = false;
            for (Matcher item = Pattern.compile("\\{[^{}]*\\}").matcher(json); item.find(); ) {
                String obj = item.group();
                Matcher c = count.matcher(obj);
                if (match.matcher(obj).find() && c.find()) {
                    obj = plusOne(obj, c);
                    changed = true;
                }
                out.append(json, last, item.start()).append(obj);
                last = item.end();
            }
            if (changed) {
                put(p, out.append(json.substring(last)).toString());
                raised = true;
            }
        }
        return raised;
    }

    /** The text with the number in group 1 of the found match raised by one. */
    private static String plusOne(String text, Matcher number) {
        return text.substring(0, number.start(1)) + (Long.parseLong(number.group(1)) + 1) + text.substring(number.end(1));
    }

    /** The stored bytes of a file: the in-memory copy, else read from disk on first access. */
    private static synchronized byte[] read(Path file) throws IOException {
        if (!files.containsKey(file) && Files.isRegularFile(file)) {
            files.put(file, Files.readAllBytes(file));
        }
        return files.get(file);
    }

    private static String text(Path file) throws IOException {
        byte[] bytes = read(file);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private static void put(Path file, String text) {
        put(file, text.getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized void put(Path file, byte[] bytes) {
        files.put(file, bytes);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String esc(String s) {
        return String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    private static String type(String name) {
        switch (name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT)) {
            case "json":
                return "application/json; charset=utf-8";
            case "html":
            case "htm":
            case "php":
                return "text/html; charset=utf-8";
            case "txt":
                return "text/plain; charset=utf-8";
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "mp4":
                return "video/mp4";
            default:
                return "application/octet-stream";
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
