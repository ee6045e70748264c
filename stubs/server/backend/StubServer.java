package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stand-in for the app's backend: HTTP transport, sessions by cookie, in-memory state, JSON replies. */
public class StubServer {
    static final int PAGE_SIZE = 10;
    static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    /** A 1x1 PNG served for every /img/ path. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    interface Action { JsonObject run(Call call); }

    /** One request: its parameters, uploaded files, the signed-in user and a new session to set. */
    static final class Call {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        User user;
        String newSid;

        String get(String name) { return params.getOrDefault(name, "").trim(); }

        int getInt(String name, int fallback) {
            try { return Integer.parseInt(get(name)); } catch (NumberFormatException e) { return fallback; }
        }
    }

    /** An account with its balance (in cents) and its lists, newest first. */
    static final class User {
        String id, phone, password;
        long money, total, invite;
        int noticePoint, notifiPoint, packetsToday;
        String packetDay = "";
        final List<JsonObject> income = new ArrayList<>(), invites = new ArrayList<>(), cash = new ArrayList<>();
        final Set<String> sharedTasks = new HashSet<>();

        void addIncome(String title, long cents, boolean isInvite) {
            (isInvite ? invites : income).add(0, row("title", title, "money", yuan(cents), "add_time", now()));
            money += cents;
            total += cents;
            if (isInvite) invite += cents;
        }

        JsonObject json() {
            return row("userid", id, "money", money / 100.0, "total_money", yuan(total), "invite_money", yuan(invite),
                    "notice_point", noticePoint, "notifi_point", notifiPoint);
        }
    }

    /** A stored feedback; file is null for text feedback. */
    public record Feedback(String userid, String type, String content, String fileName, byte[] file) {}

    final SecureRandom random = new SecureRandom();
    final Map<String, Action> routes = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, User> sessions = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<Feedback> feedbacks = new ArrayList<>();
    final Map<String, Integer> shareCounts = new HashMap<>();
    final Map<String, Long> readIssued = new HashMap<>(), readMillis = new HashMap<>();
    final Map<String, Integer> requests = new HashMap<>();
    private final HttpServer http;
    private final String baseUrl;
    final JsonObject seed;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        String text = Files.readString(new File("stubs/server/backend/seed.json").toPath());
        seed = JsonParser.parseString(text.replace("{base}", baseUrl)).getAsJsonObject();
        Accounts.register(this);
        Content.register(this);
        Money.register(this);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String baseUrl() { return baseUrl; }

    public void stop() { http.stop(0); }

    public synchronized String smsCode(String phone) { return smsCodes.get(phone); }

    public synchronized List<Feedback> feedbacks() { return new ArrayList<>(feedbacks); }

    public synchronized int shareCount(String articleId) { return shareCounts.getOrDefault(articleId, 0); }

    /** Reading time reported by article_time for a reading id, or null. */
    public synchronized Long readMillis(String rid) { return readMillis.get(rid); }

    /** How many requests reached an action's path, e.g. "task/red_packet". */
    public synchronized int requests(String path) { return requests.getOrDefault(path, 0); }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + server.baseUrl());
    }

    void route(String path, boolean needsUser, Action action) {
        routes.put(path, needsUser ? call -> call.user == null ? fail(201001, "请先登录") : action.run(call) : action);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = "text/html; charset=utf-8";
        byte[] out;
        synchronized (this) {
            Action action = routes.get(path);
            if (action != null) {
                requests.merge(path, 1, Integer::sum);
                Call call = parse(ex, body);
                JsonObject reply = action.run(call);
                System.out.println("[stub] " + path + " -> " + reply.get("error_code"));
                if (call.newSid != null) ex.getResponseHeaders().add("Set-Cookie", "sid=" + call.newSid + "; Path=/");
                type = "application/json; charset=utf-8";
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("img/")) {
                type = "image/png";
                out = PNG;
            } else {
                Map<String, String> query = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), query);
                String page = Content.webPage(this, path, query);
                out = page == null ? null : page.getBytes(StandardCharsets.UTF_8);
            }
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Call parse(HttpExchange ex, byte[] body) {
        Call call = new Call();
        form(ex.getRequestURI().getRawQuery(), call.params);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), call);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), call.params);
        }
        for (String cookie : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            Matcher m = Pattern.compile("(?:^|;\\s*)sid=([^;]+)").matcher(cookie);
            if (m.find()) call.user = sessions.get(m.group(1));
        }
        return call;
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Call call) {
        byte[] separator = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, separator, 0);
        while (pos >= 0 && pos + separator.length + 2 <= body.length && body[pos + separator.length] != '-') {
            int start = pos + separator.length + 2;
            int next = indexOf(body, separator, start);
            int dataStart = indexOf(body, headEnd, start) + 4;
            if (next < 0 || dataStart < 4) return;
            String head = new String(body, start, dataStart - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, dataStart, Math.max(dataStart, next - 2));
            String name = attribute(head, "name"), fileName = attribute(head, "filename");
            if (fileName != null) {
                call.files.put(name, data);
                call.fileNames.put(name, fileName);
            } else if (name != null) {
                call.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String head, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Signs the user in with a new session cookie and builds the login-type reply. */
    JsonObject signIn(Call call, User user) {
        call.newSid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(call.newSid, user);
        JsonObject reply = ok(user.json());
        reply.add("param", row("server_url", baseUrl, "share_url", baseUrl + "/share"));
        return reply;
    }

    static JsonObject ok(JsonElement items) {
        JsonObject o = reply(true, 0, "ok");
        o.add("items", items);
        return o;
    }

    static JsonObject fail(int code, String message) { return reply(false, code, message); }

    private static JsonObject reply(boolean success, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("error_code", code);
        o.addProperty("message", message);
        return o;
    }

    /** One page (from 1) of rows; an empty page answers 200001. */
    static JsonObject page(List<JsonObject> rows, int page) {
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        if (from >= rows.size()) return fail(200001, "没有更多数据了");
        JsonArray items = new JsonArray();
        rows.subList(from, Math.min(from + PAGE_SIZE, rows.size())).forEach(items::add);
        JsonObject o = ok(items);
        o.addProperty("next", from + PAGE_SIZE < rows.size());
        return o;
    }

    /** A JSON object from name, value pairs; numbers stay numbers, anything else becomes a string. */
    static JsonObject row(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof Number n) o.addProperty((String) pairs[i], n);
            else o.addProperty((String) pairs[i], String.valueOf(value));
        }
        return o;
    }

    static String yuan(long cents) { return String.format("%d.%02d", cents / 100, cents % 100); }

    /** Parses a yuan amount like "10.0" into cents; -1 when it is not a positive number. */
    static long cents(String yuan) {
        try {
            long cents = Math.round(Double.parseDouble(yuan) * 100);
            return cents > 0 ? cents : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static long now() { return System.currentTimeMillis() / 1000; }
}
