// StubServer: a stand-in for the app's data server http://sportsnba.qq.com and its two toggle servers
// (http://toggle.example, first toggle; https://api.bmob.cn, second toggle), which can't be had here.
// Plain Java 17, JDK only (com.sun.net.httpserver).
//
// Run:   java stubs/server/StubServer.java <dataDir> [port]        (port defaults to 18080)
// Tests: HttpServer s = StubServer.start(dataDir, 0); int port = s.getAddress().getPort(); ... s.stop(0);
//
// The app reaches it as an HTTP proxy (http.proxyHost/http.proxyPort or a ProxySelector pointing at
// 127.0.0.1:<port>), so requests arrive in absolute form ("GET http://sportsnba.qq.com/match/listByDate?...").
// Origin-form requests are accepted too (the Host header names the host; a loopback host matches every
// route). Answers are chosen from <dataDir>/<name>.json by the request's own parameters; a key the data
// lacks gives the same shape empty (empty list/object, or data null for a single record). Files are read
// on every request. A CONNECT (https, e.g. api.bmob.cn:443) gets no tunnel: the JDK server closes such a
// connection at once, before any handler runs (its request target has no path), so the client fails fast
// (curl exit 56, OkHttp IOException) and the app's failure path runs.
// Any *.png/.jpg/.jpeg/.gif/.webp path answers a small generated PNG; /files/<name> serves <dataDir>/files/<name>.
//
// Sample data (stubs/data): date 2024-01-02, one match mid 100001 (team 10 勇士 vs team 2 凯尔特人),
// teams 10, 2, 20 (20 only in lists/tables), players 5001-5004, news 20001-20005, season 2023,
// first toggle code 1003.
// The package lets tests in named packages import it (stubs.server.StubServer); the launcher runs it as is.

package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubServer {
    static final String FIRST_TOGGLE_PATH = "/q9fgh6/1f5z/api/forward/hyXrIGBfVPcTOybL";
    static final String SECOND_TOGGLE_PATH = "/1/classes/Erchong";
    static final Set<String> STATS = Set.of("point", "rebound", "assist", "block", "steal", "oppPoints");

    private final Path dir;

    private StubServer(Path dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java StubServer.java <dataDir> [port]");
            System.exit(2);
        }
        HttpServer server = start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 18080);
        System.err.println("[stub] listening on 127.0.0.1:" + server.getAddress().getPort() + ", data " + Path.of(args[0]).toAbsolutePath());
    }

    /** Starts the server on the loopback address; port 0 takes any free port. */
    public static HttpServer start(Path dataDir, int port) throws IOException {
        StubServer stub = new StubServer(dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", stub::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    private void handle(HttpExchange ex) {
        URI uri = ex.getRequestURI();
        int status = 500;
        int size = 0;
        try (ex) {
            String host = uri.getHost();
            if (host == null) {
                String h = ex.getRequestHeaders().getFirst("Host");
                host = h == null ? null : h.replaceAll(":\\d+$", "");
            }
            String path = uri.getPath() == null ? "" : uri.getPath();
            String lower = path.toLowerCase();
            byte[] body;
            String type;
            if (path.startsWith("/files/") && !path.contains("..") && Files.isRegularFile(dir.resolve(path.substring(1)))) {
                status = 200;
                type = "application/octet-stream";
                body = Files.readAllBytes(dir.resolve(path.substring(1)));
            } else if (lower.matches(".*\\.(png|jpg|jpeg|gif|webp)$")) {
                status = 200;
                type = "image/png";
                body = png(path);
            } else {
                Object answer = answer(host, path, query(uri.getRawQuery()));
                status = answer == null ? 404 : 200;
                type = answer == null ? "text/plain" : "application/json; charset=utf-8";
                body = (answer == null ? "not found\n" : write(answer)).getBytes(StandardCharsets.UTF_8);
            }
            size = body.length;
            ex.getResponseHeaders().set("Content-Type", type);
            boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
            if (!head) ex.getResponseBody().write(body);
        } catch (Exception e) {
            System.err.println("[stub] error " + e);
        } finally {
            System.err.println("[stub] " + ex.getRequestMethod() + " " + uri + " -> " + status + " (" + size + " B)");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(decode(k).trim(), decode(v).trim());
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---- routes ----

    private Object answer(String host, String path, Map<String, String> q) throws IOException {
        boolean local = host == null || host.equals("localhost") || host.startsWith("127.");
        if ((local || "toggle.example".equals(host)) && path.equals(FIRST_TOGGLE_PATH)) return firstToggle();
        if ((local || "api.bmob.cn".equals(host)) && path.equals(SECOND_TOGGLE_PATH)) return secondToggle(q.get("where"));
        if (!local && !"sportsnba.qq.com".equals(host)) return null;
        Object data;
        switch (path) {
            case "/match/listByDate": data = obj("matches", matches(q.get("date"), q.get("teamId"))); break;
            case "/match/calendar": data = calendar(q.get("year"), q.get("month"), q.get("teamId"), q.get("needNum")); break;
            case "/match/baseInfo": data = pick(load("match_baseInfo"), q.get("mid")); break;
            case "/match/stat2": data = pick(load("match_stat2"), q.get("mid")); break;
            case "/news/index": data = ids(list(pick(load("news_index"), q.get("column"))), "id"); break;
            case "/news/item": data = articles(split(q.get("articleIds")), null); break;
            case "/news/detail": data = pick(load("news_detail"), q.get("articleId")); break;
            case "/news/teamsNewsIndex": data = ids(teamNewsIds(q.get("teamids")), "newsId"); break;
            case "/news/teamsNews": data = articles(split(q.get("newsIds")), new LinkedHashSet<>(teamNewsIds(q.get("teamids")))); break;
            case "/player/list": data = list(load("player_list")); break;
            case "/player/baseInfo": data = pick(load("player_baseInfo"), q.get("playerId")); break;
            case "/player/stats": data = pick(load("player_stats"), q.get("playerId"), q.get("tabType")); break;
            case "/player/statsRankTabs": data = load("player_statsRankTabs"); break;
            case "/player/statsRank": data = rank(pick(load("player_statsRank"), q.get("seasonId"), q.get("tabType")), q.get("statType"), q.get("num")); break;
            case "/team/list": data = load("team_list"); break;
            case "/team/info": data = pick(load("team_info"), q.get("teamId")); break;
            case "/team/rank": data = load("team_rank"); break;
            case "/team/rankByDivision": data = load("team_rankByDivision"); break;
            case "/team/statsRankTabs": data = load("team_statsRankTabs"); break;
            case "/team/statsRank": data = rank(pick(load("team_statsRank"), q.get("seasonId"), q.get("tabType")), q.get("statType"), q.get("num")); break;
            default: return null;
        }
        return obj("code", 0L, "data", data, "version", "1");
    }

    /** toggle_first.json {"code":N,"toggle":{Toggle}} -> {"code":N,"data":"<base64 of the Toggle JSON>"}; no file -> 404. */
    private Object firstToggle() throws IOException {
        Object f = load("toggle_first");
        if (f == null) return null;
        Object toggle = pick(f, "toggle");
        String data = toggle == null ? "" : Base64.getEncoder().encodeToString(write(toggle).getBytes(StandardCharsets.UTF_8));
        Object code = pick(f, "code");
        return obj("code", code == null ? 0L : code, "data", data);
    }

    /** toggle_second.json {"results":[Toggle + "bundleID"]} filtered by the bundleID in where={"bundleID":..}; no file -> 404. */
    private Object secondToggle(String where) throws IOException {
        Object f = load("toggle_second");
        if (f == null) return null;
        Object bundle = null;
        try {
            bundle = where == null ? null : pick(Json.parse(where), "bundleID");
        } catch (RuntimeException ignored) {
            // an unreadable where matches nothing
        }
        List<Object> out = new ArrayList<>();
        // Only the bundleID key of where is compared, by plain equality; other keys or operators
        // in where are ignored here, whereas Bmob's query API applies every constraint it
        // contains.
        for (Object r : list(pick(f, "results"))) {
            if (bundle != null && bundle.equals(pick(r, "bundleID"))) out.add(r);
        }
        return obj("results", out);
    }

    /** Matches of one date from match_listByDate.json {"yyyy-MM-dd":[{"matchInfo":{..}}]}; teamId -1/absent = all. */
    private List<Object> matches(String date, String teamId) throws IOException {
        List<Object> out = new ArrayList<>();
        for (Object m : list(pick(load("match_listByDate"), date))) {
            if (plays(m, teamId)) out.add(m);
        }
        return out;
    }

    private static boolean plays(Object match, String teamId) {
        if (teamId == null || teamId.isEmpty() || teamId.equals("-1")) return true;
        return teamId.equals(pick(match, "matchInfo", "leftId")) || teamId.equals(pick(match, "matchInfo", "rightId"));
    }

    /**
     * Month view from the match_listByDate.json dates of that year/month: needNum=1 -> {"matchNum":{"day":"count"}},
     * otherwise -> {"matchVs":{"day":{"vsTeamName":opponent of teamId}}}. Days are unpadded ("2").
     */
    private Object calendar(String year, String month, String teamId, String needNum) throws IOException {
        boolean count = "1".equals(needNum);
        Map<Integer, Object> days = new TreeMap<>();
        Object all = load("match_listByDate");
        int y, mo;
        try {
            y = Integer.parseInt(year);
            mo = Integer.parseInt(month);
        } catch (RuntimeException e) {
            y = mo = -1;
        }
        if (all instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) all).entrySet()) {
                LocalDate d;
                try {
                    d = LocalDate.parse(e.getKey().toString());
                } catch (RuntimeException bad) {
                    continue;
                }
                if (d.getYear() != y || d.getMonthValue() != mo) continue;
                for (Object m : list(e.getValue())) {
                    if (!plays(m, teamId)) continue;
                    if (count) {
                        Object n = days.get(d.getDayOfMonth());
                        days.put(d.getDayOfMonth(), String.valueOf(n == null ? 1 : Integer.parseInt((String) n) + 1));
                    } else if (teamId != null && !teamId.isEmpty() && !teamId.equals("-1")) {
                        boolean left = teamId.equals(pick(m, "matchInfo", "leftId"));
                        days.put(d.getDayOfMonth(), obj("vsTeamName", pick(m, "matchInfo", left ? "rightName" : "leftName")));
                    }
                }
            }
        }
        Map<String, Object> byDay = new LinkedHashMap<>();
        days.forEach((k, v) -> byDay.put(String.valueOf(k), v));
        return obj(count ? "matchNum" : "matchVs", byDay);
    }

    /** news_teamsNewsIndex.json {"teamId":["newsId",..]}; teamids may be a comma list. */
    private List<Object> teamNewsIds(String teamids) throws IOException {
        Object index = load("news_teamsNewsIndex");
        Set<Object> out = new LinkedHashSet<>();
        for (String t : split(teamids)) out.addAll(list(pick(index, t)));
        return new ArrayList<>(out);
    }

    /** {"id":NewsBean} for the requested ids found in news_item.json, in request order; allowed limits them. */
    private Object articles(List<String> ids, Set<Object> allowed) throws IOException {
        Object pool = load("news_item");
        Map<String, Object> out = new LinkedHashMap<>();
        for (String id : ids) {
            Object a = pick(pool, id);
            if (a != null && (allowed == null || allowed.contains(id))) out.put(id, a);
        }
        return out;
    }

    private static List<Object> ids(List<Object> ids, String key) {
        List<Object> out = new ArrayList<>();
        for (Object id : ids) out.add(obj(key, id));
        return out;
    }

    /**
     * Ranking per statType category from rows [{identity fields.., "point":"30.1", ..}]: sorted by the
     * category (descending; oppPoints ascending), the first num (num < 0: all), each row's
     * non-stat fields plus "serial" and "value". Every requested category is present, possibly empty.
     */
    private static Object rank(Object rows, String statType, String num) {
        int n;
        try {
            n = Integer.parseInt(num);
        } catch (RuntimeException e) {
            n = -1;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (String stat : split(statType)) {
            List<Map<?, ?>> with = new ArrayList<>();
            for (Object r : list(rows)) {
                if (r instanceof Map && ((Map<?, ?>) r).get(stat) != null) with.add((Map<?, ?>) r);
            }
            Comparator<Map<?, ?>> byValue = Comparator.comparingDouble(r -> number(r.get(stat)));
            with.sort("oppPoints".equals(stat) ? byValue : byValue.reversed());
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < with.size() && (n < 0 || i < n); i++) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("serial", String.valueOf(i + 1));
                with.get(i).forEach((k, v) -> {
                    if (!STATS.contains(k)) item.put(k.toString(), v);
                });
                item.put("value", String.valueOf(with.get(i).get(stat)));
                items.add(item);
            }
            out.put(stat, items);
        }
        return out;
    }

    private static double number(Object v) {
        try {
            return Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- data helpers ----

    private Object load(String name) throws IOException {
        Path f = dir.resolve(name + ".json");
        return Files.isRegularFile(f) ? Json.parse(Files.readString(f, StandardCharsets.UTF_8)) : null;
    }

    /** Walks nested maps by keys; null when any key is missing. */
    private static Object pick(Object v, String... keys) {
        for (String k : keys) {
            if (!(v instanceof Map) || k == null) return null;
            v = ((Map<?, ?>) v).get(k);
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object v) {
        return v instanceof List ? (List<Object>) v : new ArrayList<>();
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        for (String p : s.split(",")) {
            if (!p.trim().isEmpty()) out.add(p.trim());
        }
        return out;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---- tiny PNG: a 16x16 square in a colour chosen by the path ----

    private static byte[] png(String path) throws IOException {
        int[] colours = {0xE53935, 0x1E88E5, 0x43A047, 0xFB8C00, 0x8E24AA, 0xFDD835, 0x00ACC1};
        int rgb = colours[Math.floorMod(path.hashCode(), colours.length)];
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            raw.writeTo(d);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2).put(new byte[3]).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- tiny JSON: objects -> LinkedHashMap, arrays -> ArrayList, numbers -> Long/Double ----

    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(v, b);
        return b.toString();
    }

    private static void write(Object v, StringBuilder b) {
        if (v instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(sep);
                write(String.valueOf(e.getKey()), b);
                b.append(':');
                write(e.getValue(), b);
                sep = ",";
            }
            b.append('}');
        } else if (v instanceof List) {
            b.append('[');
            String sep = "";
            for (Object o : (List<?>) v) {
                b.append(sep);
                write(o, b);
                sep = ",";
            }
            b.append(']');
        } else if (v instanceof String) {
            b.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        } else {
            b.append(v); // null, Boolean, Long, Double
        }
    }

    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String s) {
            Json p = new Json(s);
            Object v = p.value();
            p.ws();
            if (p.i != s.length()) throw p.error();
            return v;
        }

        private Object value() {
            ws();
            if (i >= s.length()) throw error();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                if (eat('}')) return m;
                do {
                    ws();
                    String k = string();
                    if (!eat(':')) throw error();
                    m.put(k, value());
                } while (eat(','));
                if (!eat('}')) throw error();
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                if (eat(']')) return l;
                do {
                    l.add(value());
                } while (eat(','));
                if (!eat(']')) throw error();
                return l;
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
            String n = s.substring(start, i);
            if (n.isEmpty()) throw error();
            try {
                return Long.parseLong(n);
            } catch (NumberFormatException e) {
                return Double.parseDouble(n);
            }
        }

        private String string() {
            if (!eat('"')) throw error();
            StringBuilder b = new StringBuilder();
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
            throw error();
        }

        private boolean eat(char c) {
            ws();
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private IllegalArgumentException error() {
            return new IllegalArgumentException("bad JSON at " + i);
        }
    }
}
