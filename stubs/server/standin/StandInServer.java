// Stand-in (see README, stubs/) for the two servers the app talks to, which can't be had here:
// the backend REST API at StaticData.DB_URL (database/DATABASE.java) and the control server that
// API.Factory builds Retrofit2Api for. One JDK-only program keeps riders, tokens, MACs, run status,
// readings, distance totals and control sessions in memory. Start: java stubs/server/standin/StandInServer.java [port] [appVersion]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    static final String OK = "0000", NOT_FOUND = "1001", DUPLICATED = "1002", NO_AUTH = "1003", BAD_REQUEST = "1004";
    static final int CD_SUCCESS = 100, CD_NOT_ALLOWED = 300, CD_INVALID_LOGIN = 500;

    public static class Rider {
        public final Map<String, Object> signUp;
        public volatile String sensorMac = "", appUse = "";
        public volatile long totalMovingDistance;
        public final List<Map<String, Object>> readings = Collections.synchronizedList(new ArrayList<>());
        public final List<double[]> coords = Collections.synchronizedList(new ArrayList<>());

        public Rider(Map<String, Object> signUp) {
            this.signUp = signUp;
        }
    }

    public final Map<String, Rider> riders = new ConcurrentHashMap<>();
    public final Map<String, Rider> tokens = new ConcurrentHashMap<>();
    public final Map<String, Rider> sessions = new ConcurrentHashMap<>();
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The app version that GET user/app/version reports. */
    public volatile String appVersion;
    private final List<String[]> bikes = new ArrayList<>();
    private HttpServer http;

    public StandInServer(String appVersion, Path bikeFile) throws IOException {
        this.appVersion = appVersion;
        for (String line : Files.readAllLines(bikeFile, StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) bikes.add(line.split("\t"));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        String version = args.length > 1 ? args[1] : "2022.05.27.1";
        Path bikes = Paths.get(System.getProperty("standin.bikes", "stubs/server/bikes.tsv"));
        new StandInServer(version, bikes).start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/ (app version " + version + ")");
    }

    public StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(method + " " + path);
        String token = ex.getRequestHeaders().getFirst("Authorization");
        Rider byToken = token == null ? null : tokens.get(token);
        try {
            if (path.startsWith("/api/")) {
                control(ex, method, path, body);
                return;
            }
            String reply;
            if (method.equals("GET") && path.equals("/user/app/version")) {
                reply = reply(OK, "\"data\":{\"appVer\":" + quote(appVersion) + "}");
            } else if (method.equals("GET") && path.startsWith("/auth/signup/")) {
                reply = reply(riders.containsKey(last(path)) ? DUPLICATED : OK, null);
            } else if (method.equals("POST") && path.equals("/auth/signup")) {
                reply = reply(signUp(Json.object(body)), null);
            } else if (method.equals("POST") && path.equals("/auth/login")) {
                Rider rider = riders.get(String.valueOf(Json.object(body).get("phoneNumber")));
                if (rider == null) {
                    reply = reply(NOT_FOUND, null);
                } else {
                    String newToken = UUID.randomUUID().toString();
                    tokens.put(newToken, rider);
                    reply = reply(OK, "\"data\":{\"token\":" + quote(newToken) + ",\"rsensorMac\":" + quote(rider.sensorMac) + "}");
                }
            } else if (method.equals("GET") && path.equals("/info/bike")) {
                StringBuilder rows = new StringBuilder();
                for (String[] bike : bikes) {
                    rows.append(rows.length() == 0 ? "" : ",").append("{\"id\":").append(bike[0]).append(",\"name\":")
                            .append(quote(bike[1])).append(",\"company\":").append(quote(bike[2])).append('}');
                }
                reply = reply(OK, "\"body\":[" + rows + "]");
            } else if (method.equals("POST") && path.equals("/user/app")) {
                if (byToken != null) byToken.appUse = String.valueOf(Json.object(body).get("appUse"));
                reply = reply(byToken == null ? NO_AUTH : OK, null);
            } else if (method.equals("POST") && path.equals("/user/sensor/mac")) {
                if (byToken != null) byToken.sensorMac = String.valueOf(Json.object(body).get("sensorMac"));
                reply = reply(byToken == null ? NO_AUTH : OK, null);
            } else if (method.equals("POST") && path.equals("/user/sensor")) {
                if (byToken != null) {
                    Map<String, Object> reading = Json.object(body);
                    byToken.totalMovingDistance += ((Number) reading.getOrDefault("movingDistance", 0)).longValue();
                    byToken.readings.add(reading);
                }
                reply = reply(byToken == null ? NO_AUTH : OK, "\"data\":" + (byToken != null));
            } else if (method.equals("GET") && path.startsWith("/user/distance/")) {
                Rider rider = riders.get(last(path));
                if (byToken == null || rider != byToken) {
                    reply = reply(byToken == null ? NO_AUTH : NOT_FOUND, null);
                } else {
                    reply = reply(OK, "\"data\":{\"totalMovingDistance\":" + rider.totalMovingDistance + "}");
                }
            } else {
                send(ex, 404, "{}", null);
                return;
            }
            send(ex, 200, reply, null);
        } catch (RuntimeException e) {
            send(ex, 200, reply(BAD_REQUEST, null), null);
        }
    }

    private String signUp(Map<String, Object> form) {
        Object phone = form.get("phoneNumber");
        if (!(phone instanceof String) || ((String) phone).isEmpty()) return BAD_REQUEST;
        return riders.putIfAbsent((String) phone, new Rider(form)) == null ? OK : DUPLICATED;
    }

    /** Control server: form bodies, the session id in the "sessionId" header, HCallResp replies. */
    private void control(HttpExchange ex, String method, String path, String body) throws IOException {
        Map<String, String> form = form(body);
        String sessionId = ex.getRequestHeaders().getFirst("sessionId");
        Rider inSession = sessionId == null ? null : sessions.get(sessionId);
        if (method.equals("POST") && path.equals("/api/session")) {
            Rider rider = riders.get(String.valueOf(form.get("account")));
            if (rider == null || !passwordOf(rider).equals(form.get("password"))) {
                send(ex, 200, hcall(CD_INVALID_LOGIN, "아이디 또는 비밀번호를 확인하세요."), null);
                return;
            }
            String newSession = UUID.randomUUID().toString();
            sessions.put(newSession, rider);
            send(ex, 200, hcall(CD_SUCCESS, "성공하였습니다."), newSession);
        } else if (method.equals("PUT") && path.equals("/api/coord")) {
            if (inSession != null) {
                inSession.coords.add(new double[]{Double.parseDouble(form.get("lo")), Double.parseDouble(form.get("la"))});
            }
            send(ex, 200, inSession == null ? hcall(CD_NOT_ALLOWED, "권한이 없습니다.") : hcall(CD_SUCCESS, "성공하였습니다."), null);
        } else if (method.equals("DELETE") && path.equals("/api/session")) {
            boolean ended = sessionId != null && sessions.remove(sessionId) != null;
            send(ex, 200, ended ? hcall(CD_SUCCESS, "성공하였습니다.") : hcall(CD_NOT_ALLOWED, "권한이 없습니다."), null);
        } else {
            send(ex, 404, "{}", null);
        }
    }

    /** The app logs in with "g" and the phone number's last four digits, hashed with SHA-256. */
    static String passwordOf(Rider rider) {
        String phone = String.valueOf(rider.signUp.get("phoneNumber"));
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(("g" + phone.substring(Math.max(0, phone.length() - 4))).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String reply(String code, String data) {
        String message = code.equals(OK) ? "성공" : code.equals(NOT_FOUND) ? "등록되지 않았습니다" : code.equals(DUPLICATED)
                ? "이미 등록되었습니다" : code.equals(NO_AUTH) ? "인증되지 않았습니다" : "잘못된 요청입니다";
        return "{\"header\":{\"result_code\":\"" + code + "\",\"result_message\":" + quote(message) + "}"
                + (data == null ? "" : "," + data) + "}";
    }

    private static String hcall(int cd, String msg) {
        return "{\"cd\":" + cd + ",\"msg\":" + quote(msg) + "}";
    }

    private static void send(HttpExchange ex, int status, String json, String sessionId) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (sessionId != null) ex.getResponseHeaders().set("sessionId", sessionId);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String last(String path) {
        return URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }

    /** Reads the JSON the app sends: objects, arrays, strings, numbers, true, false, null. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> object(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.space();
            if (!(value instanceof Map) || json.i != text.length()) throw new IllegalArgumentException("not a JSON object");
            return (Map<String, Object>) value;
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private char next() {
            space();
            if (i >= s.length()) throw new IllegalArgumentException("unexpected end");
            return s.charAt(i);
        }

        private void expect(char c) {
            if (next() != c) throw new IllegalArgumentException("expected " + c + " at " + i);
            i++;
        }

        private Object value() {
            char c = next();
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                if (next() == '}') { i++; return map; }
                do {
                    String key = string();
                    expect(':');
                    map.put(key, value());
                } while (comma());
                expect('}');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                if (next() == ']') { i++; return list; }
                do list.add(value()); while (comma());
                expect(']');
                return list;
            }
            if (c == '"') return string();
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (start == i) throw new IllegalArgumentException("unexpected " + c + " at " + i);
            String number = s.substring(start, i);
            return number.matches("-?\\d+") ? (Number) Long.valueOf(number) : (Number) Double.valueOf(number);
        }

        private boolean comma() {
            if (next() == ',') { i++; return true; }
            return false;
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return out.toString();
                if (c != '\\') { out.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': out.append('\n'); break;
                    case 't': out.append('\t'); break;
                    case 'r': out.append('\r'); break;
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'u': out.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: out.append(e);
                }
            }
        }
    }
}
