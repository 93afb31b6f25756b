/*
 * StandInServer: a STAND-IN for a video-management server (API "5.0") and for a direct IP camera.
 *
 * The real server and cameras are devices/servers that command others; they are not rebuilt here and
 * cannot be had. This program lets the app's own code run end to end against 127.0.0.1 only. It keeps
 * state and computes every answer from the requests and its settings (no canned replies): cameras, tags,
 * live and playback data sessions with JPEG frames drawn on the fly, recordings (clips) generated from
 * the clock, bookmarks, events with ack/silence, PTZ state with moves, locks, presets and patterns.
 *
 *   java stubs/StandInServer.java <port> [settings file]     (Java 17, JDK only; port 0 = any free port)
 *
 * It prints "listening on 127.0.0.1:PORT" on stdout when ready. GET /stand-in/state dumps its state.
 * Settings keys and defaults: see stubs/standin.properties.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import java.awt.*;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {

    static final String RES = "application/vnd.meldavik.resource+json";
    static final Properties cfg = new Properties();
    static final Map<String, Camera> cams = new LinkedHashMap<>();
    static final List<String> tags = new ArrayList<>();
    static final Map<String, Session> sessions = new LinkedHashMap<>();
    static final Map<String, Event> events = new LinkedHashMap<>();
    static final Map<String, Bookmark> bookmarks = new LinkedHashMap<>();
    static final Map<String, Integer> requests = new TreeMap<>();
    static Map<String, Object> lastLock;
    static int nextSession = 1, nextBookmark = 1, port;
    static long offset, started, ipFrames;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        if (args.length < 1) {
            System.err.println("usage: java stubs/StandInServer.java <port> [settings file]");
            System.exit(2);
        }
        if (args.length > 1)
            try (Reader r = Files.newBufferedReader(Path.of(args[1]), UTF_8)) {
                cfg.load(r);
            }
        setUp();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), Integer.parseInt(args[0])), 0);
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        port = server.getAddress().getPort();
        System.out.println("listening on 127.0.0.1:" + port);
        System.out.flush();
    }

    // ---------------------------------------------------------------- settings and model

    static String s(String key, String def) { return cfg.getProperty(key, def).trim(); }
    static int i(String key, int def) { return Integer.parseInt(s(key, String.valueOf(def))); }
    static long now() { return System.currentTimeMillis() + offset; }

    static class Camera {
        String id, name, state, model, ip;
        int number;
        boolean recording, ptz;
        List<String> tags = new ArrayList<>(), patterns = new ArrayList<>();
        List<Object[]> presets = new ArrayList<>(); // {name, x, y, z}
        Ptz p = new Ptz();
        long snapshots;
        String href() { return "/system/data_sources/" + id; }

        Map<String, Object> json() {
            Map<String, Object> links = m("self", href(), "/meldavik/rel/snapshot", href() + "/snapshot");
            if (ptz) links.put("/meldavik/rel/ptz_controller", href() + "/ptz");
            return m("_type", "DataSource", "id", id, "name", name, "number", number, "type", "video", "state", state,
                    "ip", ip, "recording", recording, "commissioned", true,
                    "data_interfaces", List.of(m("protocol", "mjpeg-pull", "_links", m("/meldavik/rel/endpoint", href() + "/data_session"))),
                    "_links", links, "_embedded", m("/meldavik/rel/device", m("id", "dev-" + id, "name", name, "model", model)));
        }
    }

    /** PTZ position in 1/100 degree (x pan 0..35999, y tilt -9000..0), z zoom 0..3000 (1x..31x). */
    static class Ptz {
        double x, y = -1000, z, vx, vy, vz, vfocus, viris;
        long at = now(), lockUntil;
        String lockedBy, pattern, preset;
        Object lastMove, lastView;
        void advance(long now) {
            double dt = (now - at) / 1000.0;
            at = now;
            x = wrap(x + vx * 90 * dt);
            y = clamp(y + vy * 45 * dt, -9000, 0);
            z = clamp(z + vz * 10 * dt, 0, 3000);
        }
    }

    static class Session {
        String id, cam, user;
        boolean playback;
        long base, setAt, touched, frames;
        double speed = 1;
        int quality = 75, w, h;
        long time(long now) { return playback ? base + (long) ((now - setAt) * speed) : now; }

        Map<String, Object> json(long now) {
            String h = "/system/data_sessions/" + id;
            return m("_type", "MjpegDataSession", "id", id, "data_source_id", cam, "user", user, "time", fmt(time(now)), "speed", playback ? speed : 1,
                    "mode", playback ? "playback" : "live", "quality", quality, "x_resolution", w, "y_resolution", this.h,
                    "frames", frames, "cpu_usage", Math.min(100, 5 * sessions.size()),
                    "_links", m("self", h, "edit", h, "/meldavik/rel/data", h + "/frame", "/meldavik/rel/refresh", h));
        }
    }

    static class Event {
        String id, type, state, ackedBy;
        Camera cam;
        int severity;
        long time, wake;
        Map<String, Object> json() {
            if (state.equals("silenced") && now() >= wake) state = "ack_needed";
            String h = "/system/events/" + id;
            return m("_type", "Event", "id", id, "ack_state", state, "situation_type", type, "time", fmt(time), "severity", severity,
                    "_links", m("self", h, "/meldavik/rel/ack", h + "/ack", "/meldavik/rel/silence", h + "/silence"),
                    "_embedded", m("/meldavik/rel/source_device", m("id", cam.id, "name", cam.name)));
        }
    }

    static class Bookmark {
        String id, description, createdBy;
        Camera cam;
        long time;
        Map<String, Object> json() {
            return m("_type", "Bookmark", "id", id, "time", fmt(time), "description", description, "data_source_id", cam.id,
                    "_system_id", s("system.id", "standin-system"), "created_by", createdBy,
                    "_links", m("self", "/system/bookmarks/" + id, "/meldavik/rel/data_source", cam.href()),
                    "_embedded", m("/meldavik/rel/data_source", cam.json()));
        }
    }

    static void setUp() {
        offset = i("clock.offset.seconds", 0) * 1000L;
        started = now();
        String[][] defaults = {
                {"Front Door", "online", "Dome 2MP", "true", "false", "Entrances;Outdoor", "", ""},
                {"Parking PTZ", "online", "PTZ Dome 2MP", "true", "true", "Outdoor",
                        "Home:0:-1000:0;Gate:9000:-2000:1500;Entrance:27000:-500:500", "Perimeter Tour;Sweep"},
                {"Lobby Fisheye", "online", "EVO-12 Fisheye", "false", "false", "Entrances;Indoor", "", ""},
                {"Loading Dock", "offline", "Bullet 4MP", "true", "false", "Outdoor", "", ""}};
        boolean custom = cfg.getProperty("camera.1.name") != null;
        for (int n = 1; custom ? cfg.getProperty("camera." + n + ".name") != null : n <= defaults.length; n++) {
            String[] d = custom ? new String[] {"Camera " + n, "online", "Dome 2MP", "true", "false", "", "", ""} : defaults[n - 1];
            String p = "camera." + n + ".";
            Camera c = new Camera();
            c.id = "cam" + n;
            c.number = i(p + "number", n);
            c.name = s(p + "name", d[0]);
            c.state = s(p + "state", d[1]);
            c.model = s(p + "model", d[2]);
            c.recording = Boolean.parseBoolean(s(p + "recording", d[3]));
            c.ptz = Boolean.parseBoolean(s(p + "ptz", d[4]));
            c.ip = s(p + "ip", "127.0.0.1");
            for (String t : s(p + "tags", d[5]).split(";"))
                if (!t.isBlank()) {
                    c.tags.add(t.trim());
                    if (!tags.contains(t.trim())) tags.add(t.trim());
                }
            for (String pr : s(p + "presets", d[6]).split(";"))
                if (!pr.isBlank()) {
                    String[] f = (pr + ":0:0:0").split(":");
                    c.presets.add(new Object[] {f[0].trim(), Double.parseDouble(f[1]), Double.parseDouble(f[2]), Double.parseDouble(f[3])});
                }
            for (String pa : s(p + "patterns", d[7]).split(";"))
                if (!pa.isBlank()) c.patterns.add(pa.trim());
            cams.put(c.id, c);
        }
        List<Camera> list = new ArrayList<>(cams.values());
        String[] types = s("events.types", "analytic/motion,analytic/no_motion,admin/device_rebooted,client/logon").split(",");
        for (int k = 1; k <= i("events.count", 80) && !list.isEmpty(); k++) {
            Event e = new Event();
            e.id = "e" + k;
            e.cam = list.get((k - 1) % list.size());
            e.type = types[(k - 1) % types.length].trim();
            e.severity = 1 + (k * 7) % 10;
            e.time = started - (k - 1) * i("events.every.minutes", 7) * 60000L;
            e.state = k % 4 == 0 ? "acked" : k % 6 == 0 ? "silenced" : "ack_needed";
            e.wake = started + 3600_000L;
            events.put(e.id, e);
        }
        for (Camera c : list)
            if (c.recording && Boolean.parseBoolean(s("bookmarks.seed", "true")))
                addBookmark(c, started - 30 * 60000L, "Seeded bookmark on " + c.name, "stand-in");
    }

    static Bookmark addBookmark(Camera c, long time, String description, String user) {
        Bookmark b = new Bookmark();
        b.id = "b" + nextBookmark++;
        b.cam = c;
        b.time = time;
        b.description = description;
        b.createdBy = user;
        bookmarks.put(b.id, b);
        return b;
    }

    /** Recordings: every clips.every.minutes for clips.length.minutes, from clips.history.days before start up to now. */
    static List<Map<String, Object>> clips(Camera c, long from, long to, long now) {
        List<Map<String, Object>> out = new ArrayList<>();
        long every = i("clips.every.minutes", 60) * 60000L, len = i("clips.length.minutes", 45) * 60000L;
        from = Math.max(from, started - i("clips.history.days", 7) * 86400000L);
        to = Math.min(to, now);
        if (!c.recording) return out;
        for (long st = Math.floorDiv(from, every) * every; st < to; st += every) {
            long end = Math.min(st + len, now);
            if (end > from)
                out.add(m("data_source_id", c.id, "data_source_name", c.name, "start_time", fmt(st), "end_time", fmt(end),
                        "type", "continuous", "priority", "1", "event", ""));
        }
        return out;
    }

    static boolean recorded(Camera c, long t, long now) { return !clips(c, t, t + 1, now).isEmpty() && t <= now; }

    // ---------------------------------------------------------------- HTTP plumbing

    static class Http extends RuntimeException {
        final int code;
        Http(int code, String message) { super(message); this.code = code; }
    }

    record Reply(int code, String type, byte[] body, String... headers) {}

    static class Req {
        final HttpExchange ex;
        final String method, path, raw, body;
        final Map<String, String> q = new HashMap<>();
        String user;
        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            URI u = ex.getRequestURI();
            path = u.getRawPath();
            raw = u.getRawQuery() == null ? "" : u.getRawQuery();
            for (String p : raw.split("&"))
                if (!p.isEmpty()) {
                    int e = p.indexOf('=');
                    q.put(dec(e < 0 ? p : p.substring(0, e)), e < 0 ? "" : dec(p.substring(e + 1)));
                }
            body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        }

        String h(String name) { return ex.getRequestHeaders().getFirst(name); }

        int qi(String key, int def) {
            Matcher m = Pattern.compile("-?\\d{1,9}").matcher(q.getOrDefault(key, ""));
            return m.lookingAt() ? Integer.parseInt(m.group()) : def;
        }

        /** The app's request bodies are flat JSON objects: this reads their string, number, boolean and null members. */
        Map<String, Object> json() {
            Map<String, Object> m = new LinkedHashMap<>();
            if (!body.isBlank() && !body.trim().startsWith("{")) throw new Http(400, "JSON object expected");
            for (Matcher x = MEMBER.matcher(body); x.find(); ) {
                String v = x.group(2);
                try {
                    m.put(unescape(x.group(1)), v.startsWith("\"") ? unescape(v.substring(1, v.length() - 1)) : v.equals("null") ? null
                            : v.equals("true") || v.equals("false") ? Boolean.valueOf(v) : Double.valueOf(v));
                } catch (NumberFormatException e) {
                    throw new Http(400, "bad JSON value: " + v);
                }
            }
            return m;
        }
    }

    static final Pattern MEMBER = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|[-+\\w.]+)");

    static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k), e = k + 1 < s.length() ? s.charAt(k + 1) : 0;
            if (c != '\\' || e == 0) b.append(c);
            else if (e == 'u' && k + 5 < s.length()) {
                b.append((char) Integer.parseInt(s.substring(k + 2, k + 6), 16));
                k += 5;
            } else {
                b.append("nrtbf".indexOf(e) < 0 ? e : "\n\r\t\b\f".charAt("nrtbf".indexOf(e)));
                k++;
            }
        }
        return b.toString();
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static void handle(HttpExchange ex) {
        Reply r;
        try {
            Req q = new Req(ex);
            synchronized (StandInServer.class) {
                requests.merge(q.method + " " + q.path, 1, Integer::sum);
                r = route(q);
            }
        } catch (Http h) {
            r = json(h.code, m("error", h.getMessage()));
        } catch (Throwable t) {
            r = json(500, m("error", String.valueOf(t)));
        }
        try {
            for (int k = 0; k + 1 < r.headers().length; k += 2) ex.getResponseHeaders().add(r.headers()[k], r.headers()[k + 1]);
            if (r.type() != null) ex.getResponseHeaders().set("Content-Type", r.type());
            ex.getResponseHeaders().set("Connection", "close"); // no kept-alive connection for a client to find closed
            boolean none = r.body().length == 0 && (r.code() == 204 || r.code() == 201);
            ex.sendResponseHeaders(r.code(), none ? -1 : r.body().length);
            if (!none) ex.getResponseBody().write(r.body());
        } catch (IOException ignored) {
        } finally {
            ex.close();
        }
    }

    static Reply json(int code, Object o, String... headers) { return new Reply(code, RES + "; charset=utf-8", js(o).getBytes(UTF_8), headers); }

    static Reply empty(int code) { return new Reply(code, null, new byte[0]); }

    static String[] at(String key, String regex) {
        Matcher m = Pattern.compile(regex).matcher(key);
        if (!m.matches()) return null;
        String[] g = new String[m.groupCount()];
        for (int k = 0; k < g.length; k++) g[k] = m.group(k + 1);
        return g;
    }

    static String user(Req r) {
        String u = b64(r.h("X-Serenity-User")), p = b64(r.h("X-Serenity-Password"));
        if (u == null || p == null) return null;
        for (String acc : s("accounts", "admin:admin").split(",")) {
            int c = acc.indexOf(':');
            if (c > 0 && acc.substring(0, c).trim().equals(u) && acc.substring(c + 1).trim().equals(p)) return u;
        }
        return null;
    }

    static String b64(String v) {
        try {
            return v == null ? null : new String(Base64.getMimeDecoder().decode(v.trim()), UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- routes

    static Reply route(Req r) throws IOException {
        long now = now();
        String k = r.method + " " + r.path;
        String[] g;
        sessions.values().removeIf(x -> now - x.touched > i("session.timeout.seconds", 120) * 1000L);
        if (k.equals("GET /stand-in/state")) return json(200, state(now));
        if (k.equals("POST /onvif/media_service")) return onvif(r);
        if (k.equals("GET /jpeg")) return ipCamera(r, now);
        if (k.equals("GET /system/versions")) return json(200, m("supported_versions", List.of("5.0"), "current_version", "5.0"));
        if (!r.path.equals("/system") && !r.path.startsWith("/system/")) throw new Http(404, "no such resource: " + r.path);
        String accept = r.h("Accept");
        if (r.path.equals("/system") && accept != null && accept.contains("version=") && !accept.replace(" ", "").contains("version=5.0"))
            throw new Http(406, "API version not supported; supported_versions: 5.0");
        // The app's name lookup asks for the system without credentials: it gets the name alone.
        if (k.equals("GET /system") && r.h("X-Serenity-User") == null) return json(200, m("_type", "System", "name", s("system.name", "Stand-in VMS")));
        if ((r.user = user(r)) == null)
            return json(401, m("error", "Unauthenticated", "message", "Unauthenticated: unknown user or wrong password"));
        if (k.equals("GET /system")) return json(200, system());
        if (k.equals("GET /system/data_sources"))
            return json(200, page(r, "data_sources", select(r, jsons(cams.values()), "name-asc")));
        if ((g = at(k, "GET /system/data_sources/([^/]+)")) != null) return json(200, cam(g[0]).json());
        if ((g = at(k, "POST /system/data_sources/([^/]+)/data_session")) != null) return newSession(r, online(cam(g[0])), now);
        if ((g = at(k, "GET /system/data_sources/([^/]+)/snapshot")) != null) {
            Camera c = online(cam(g[0]));
            int w = r.qi("width", i("frame.width", 320));
            int h = r.qi("height", w * i("frame.height", 240) / i("frame.width", 320));
            return jpeg(render(c.name, c.model, "LIVE", now, ++c.snapshots, w, h, 80, c.ptz ? ptz(c, now) : null));
        }
        if ((g = at(k, "(GET|PATCH) /system/data_sources/([^/]+)/ptz")) != null)
            return g[0].equals("GET") ? json(200, ptzJson(ptzCam(g[1]), r.user, now)) : ptzMove(r, ptzCam(g[1]), now);
        if ((g = at(k, "POST /system/data_sources/([^/]+)/ptz/view_object")) != null) return ptzView(r, ptzCam(g[0]), now);
        if ((g = at(k, "PATCH /system/data_sources/([^/]+)/ptz/lock")) != null) return ptzLock(r, ptzCam(g[0]), now);
        if ((g = at(k, "GET /system/data_sources/([^/]+)/ptz/(presets|patterns)")) != null)
            return json(200, presetsJson(ptzCam(g[0]), g[1]));
        if ((g = at(k, "POST /system/data_sources/([^/]+)/ptz/(presets|patterns)/(\\d+)/trigger")) != null)
            return ptzTrigger(r, ptzCam(g[0]), g[1], Integer.parseInt(g[2]), now);
        if ((g = at(k, "(GET|PATCH|DELETE) /system/data_sessions/([^/]+)")) != null) return session(r, g[0], g[1], now);
        if ((g = at(k, "GET /system/data_sessions/([^/]+)/frame")) != null) {
            Session x = sessionOf(g[0], now);
            Camera c = cams.get(x.cam);
            long t = x.time(now);
            String mode = !x.playback ? "LIVE" : recorded(c, t, now) ? "PLAYBACK x" + num(x.speed) : "NO RECORDING";
            return jpeg(render(c.name, c.model, mode, t, ++x.frames, x.w, x.h, x.quality, c.ptz && !x.playback ? ptz(c, now) : null));
        }
        if (k.equals("GET /system/tags")) {
            List<Object> list = new ArrayList<>();
            for (int n = 0; n < tags.size(); n++)
                list.add(m("_type", "Tag", "id", "t" + (n + 1), "name", tags.get(n), "_links",
                        m("self", "/system/tags/t" + (n + 1), "/meldavik/rel/resources", "/system/tags/t" + (n + 1) + "/resources")));
            return json(200, page(r, "tags", list));
        }
        if ((g = at(k, "GET /system/tags/t(\\d+)/resources")) != null) {
            int n = Integer.parseInt(g[0]) - 1;
            if (n < 0 || n >= tags.size()) throw new Http(404, "no such tag: t" + g[0]);
            List<Camera> list = new ArrayList<>();
            for (Camera c : cams.values())
                if (c.tags.contains(tags.get(n)) && r.q.getOrDefault("resource_type", "DataSource").equals("DataSource")) list.add(c);
            return json(200, page(r, "resources", select(r, jsons(list), "name-asc")));
        }
        if (k.equals("GET /system/clips")) {
            long to = r.q.containsKey("search_end_time") ? time(r.q.get("search_end_time")) : now;
            long from = r.q.containsKey("search_start_time") ? time(r.q.get("search_start_time")) : to - 86400000L;
            List<Object> list = new ArrayList<>();
            for (Camera c : cams.values())
                if (!r.q.containsKey("data_source_id") || r.q.get("data_source_id").equals(c.id)) list.addAll(clips(c, from, to, now));
            return json(200, page(r, "clips", select(r, list, "start_time-asc")));
        }
        if (k.equals("GET /system/devices")) {
            List<Object> list = new ArrayList<>(List.of(device("dev-0", s("system.name", "Stand-in VMS"), "Stand-in recorder")));
            for (Camera c : cams.values()) list.add(device("dev-" + c.id, c.name, c.model));
            return json(200, page(r, "devices", list));
        }
        if ((g = at(k, "GET /system/devices/([^/]+)/config(/time)?")) != null) {
            if (!g[0].equals("dev-0") && !cams.containsKey(g[0].replaceFirst("^dev-", "")))
                throw new Http(404, "no such device: " + g[0]);
            String h = "/system/devices/" + g[0] + "/config";
            if (g[1] != null)
                return new Reply(200, "application/vnd.meldavik.config.time+json; charset=utf-8", js(m("time", fmt(now), "time_zone", "UTC")).getBytes(UTF_8));
            return json(200, m("_type", "DeviceConfiguration", "id", g[0], "_links",
                    List.of(m("rel", "self", "href", h), m("rel", "/meldavik/rel/time", "href", h + "/time"))));
        }
        if (k.equals("GET /system/bookmarks")) {
            long from = r.q.containsKey("search_start_time") ? time(r.q.get("search_start_time")) : Long.MIN_VALUE;
            long to = r.q.containsKey("search_end_time") ? time(r.q.get("search_end_time")) : Long.MAX_VALUE;
            List<Object> list = new ArrayList<>();
            for (Bookmark b : bookmarks.values())
                if ((!r.q.containsKey("data_source_id") || r.q.get("data_source_id").equals(b.cam.id)) && b.time >= from && b.time <= to)
                    list.add(b.json());
            Map<String, Object> reply = page(r, "bookmarks", select(r, list, "time-desc"));
            reply.put("_links", m("self", "/system/bookmarks", "/meldavik/rel/add_bookmark", "/system/bookmarks"));
            return json(200, reply);
        }
        if (k.equals("POST /system/bookmarks")) {
            Map<String, Object> b = r.json();
            Camera c = cams.get(String.valueOf(b.get("data_source_id")));
            if (c == null) throw new Http(400, "unknown data_source_id: " + b.get("data_source_id"));
            Bookmark made = addBookmark(c, time(String.valueOf(b.get("time"))), String.valueOf(b.getOrDefault("description", "")), r.user);
            return json(201, made.json(), "Location", "/system/bookmarks/" + made.id);
        }
        if (k.equals("GET /system/events")) {
            List<Object> list = new ArrayList<>();
            for (Event e : events.values()) list.add(e.json());
            return json(200, page(r, "events", select(r, list, "time-desc")));
        }
        if ((g = at(k, "POST /system/events/([^/]+)/(ack|silence)")) != null) {
            Event e = events.get(g[0]);
            if (e == null) throw new Http(404, "no such event: " + g[0]);
            e.json(); // applies a passed wake-up time
            if (g[1].equals("ack")) {
                e.state = "acked";
                e.ackedBy = r.user;
            } else {
                long wakeup = (long) num(r.json().get("wakeup"), 3600);
                e.state = wakeup > 0 ? "silenced" : e.state.equals("silenced") ? "ack_needed" : e.state;
                e.wake = now + wakeup * 1000;
            }
            return json(200, e.json());
        }
        throw new Http(404, "no such resource: " + k);
    }

    static Map<String, Object> system() {
        String s = "/system";
        return m("_type", "System", "id", s("system.id", "standin-system"), "name", s("system.name", "Stand-in VMS"), "version", "5.0",
                "_links", m("self", s, "/meldavik/rel/versions", s + "/versions", "/meldavik/rel/data_sources", s + "/data_sources",
                        "/meldavik/rel/tags", s + "/tags", "/meldavik/rel/events", s + "/events", "/meldavik/rel/bookmarks", s + "/bookmarks",
                        "/meldavik/rel/clips", s + "/clips", "/meldavik/rel/devices", s + "/devices"));
    }

    static Map<String, Object> device(String id, String name, String model) {
        String h = "/system/devices/" + id;
        return m("_type", "Device", "id", id, "name", name, "model", model,
                "_links", m("self", h, "/meldavik/rel/configuration", h + "/config"));
    }

    static Camera cam(String id) {
        Camera c = cams.get(id);
        if (c == null) throw new Http(404, "no such data source: " + id);
        return c;
    }

    static Camera online(Camera c) {
        if (!c.state.equals("online")) throw new Http(503, "data source " + c.id + " is " + c.state);
        return c;
    }

    static Camera ptzCam(String id) {
        Camera c = cam(id);
        if (!c.ptz) throw new Http(404, "data source " + id + " has no PTZ controller");
        return c;
    }

    static List<Object> jsons(Collection<Camera> list) {
        List<Object> out = new ArrayList<>();
        for (Camera c : list) out.add(c.json());
        return out;
    }

    // ---------------------------------------------------------------- sessions

    static Reply newSession(Req r, Camera c, long now) {
        Map<String, Object> b = r.json();
        Session x = new Session();
        x.id = "s" + nextSession++;
        x.cam = c.id;
        x.user = r.user;
        x.quality = (int) num(b.get("quality"), 75);
        x.w = (int) num(b.get("x_resolution"), i("frame.width", 320));
        x.h = (int) num(b.get("y_resolution"), i("frame.height", 240));
        x.touched = x.setAt = now;
        if (b.get("time") != null) {
            x.playback = true;
            x.base = time(String.valueOf(b.get("time")));
        }
        sessions.put(x.id, x);
        return json(201, x.json(now), "Location", "/system/data_sessions/" + x.id);
    }

    static Session sessionOf(String id, long now) {
        Session x = sessions.get(id);
        if (x == null) throw new Http(404, "no such data session: " + id);
        x.touched = now;
        return x;
    }

    static Reply session(Req r, String method, String id, long now) {
        Session x = sessionOf(id, now);
        if (method.equals("DELETE")) {
            sessions.remove(id);
            return empty(204);
        }
        if (method.equals("GET")) return json(200, x.json(now));
        Map<String, Object> b = r.json();
        x.base = b.get("time") != null ? time(String.valueOf(b.get("time"))) : x.time(now);
        x.playback |= b.get("time") != null;
        x.speed = num(b.get("speed"), x.speed);
        x.setAt = now;
        return empty(204);
    }

    // ---------------------------------------------------------------- PTZ

    static Ptz ptz(Camera c, long now) {
        c.p.advance(now);
        return c.p;
    }

    static Map<String, Object> ptzJson(Camera c, String user, long now) {
        Ptz p = ptz(c, now);
        String h = c.href() + "/ptz";
        Map<String, Object> speed = m("min", -100, "max", 100);
        return m("_type", "PtzController", "x", Math.round(p.x), "y", Math.round(p.y), "z", Math.round(p.z),
                "vx", Math.round(p.vx), "vy", Math.round(p.vy), "vz", Math.round(p.vz), "vfocus", Math.round(p.vfocus), "viris", Math.round(p.viris),
                "locked", lockedFor(p, user, now),
                "_links", m("self", h, "edit", h, "/meldavik/rel/view_object", h + "/view_object", "/meldavik/rel/ptzlock", h + "/lock",
                        "/meldavik/rel/presets", h + "/presets", "/meldavik/rel/patterns", h + "/patterns", "/meldavik/rel/refresh", h),
                "_limits", m("x", m("min", 0, "max", 35999), "y", m("min", -9000, "max", 0), "z", m("min", 0, "max", 3000),
                        "vx", speed, "vy", speed, "vz", speed, "vfocus", speed, "viris", speed));
    }

    /** Locked for this user: another user holds an unexpired lock. */
    static boolean lockedFor(Ptz p, String user, long now) { return p.lockedBy != null && now < p.lockUntil && !p.lockedBy.equals(user); }

    static Ptz ptzFor(Req r, Camera c, long now) {
        Ptz p = ptz(c, now);
        if (lockedFor(p, r.user, now)) throw new Http(423, "PTZ of " + c.id + " is locked by " + p.lockedBy);
        return p;
    }

    static Reply ptzMove(Req r, Camera c, long now) {
        Ptz p = ptzFor(r, c, now);
        Map<String, Object> b = r.json();
        p.x = wrap(num(b.get("x"), p.x));
        p.y = clamp(num(b.get("y"), p.y), -9000, 0);
        p.z = clamp(num(b.get("z"), p.z), 0, 3000);
        p.vx = clamp(num(b.get("vx"), p.vx), -100, 100);
        p.vy = clamp(num(b.get("vy"), p.vy), -100, 100);
        p.vz = clamp(num(b.get("vz"), p.vz), -100, 100);
        p.vfocus = clamp(num(b.get("vfocus"), p.vfocus), -100, 100);
        p.viris = clamp(num(b.get("viris"), p.viris), -100, 100);
        p.pattern = null;
        p.lastMove = b;
        return empty(204);
    }

    /** x, y: the tapped point in view coordinates, -1..1 from the centre (right and down positive). */
    static Reply ptzView(Req r, Camera c, long now) {
        Ptz p = ptzFor(r, c, now);
        Map<String, Object> b = r.json();
        double fov = 6000 / (1 + p.z / 100);
        p.x = wrap(p.x + num(b.get("x"), 0) * fov / 2);
        p.y = clamp(p.y - num(b.get("y"), 0) * fov * 0.75 / 2, -9000, 0);
        p.lastView = b;
        return empty(204);
    }

    static Reply ptzLock(Req r, Camera c, long now) {
        Ptz p = ptzFor(r, c, now);
        Map<String, Object> b = r.json();
        boolean lock = Boolean.TRUE.equals(b.get("lock")) || "true".equals(b.get("lock"));
        long expire = (long) num(b.get("expire"), 900);
        p.lockedBy = lock ? r.user : null;
        p.lockUntil = lock ? now + expire * 1000 : 0;
        lastLock = m("data_source_id", c.id, "user", r.user, "lock", lock, "expire", expire, "time", fmt(now));
        return json(200, m("locked", lock, "locked_by", p.lockedBy, "expire", expire, "expires_at", lock ? fmt(p.lockUntil) : null));
    }

    static Map<String, Object> presetsJson(Camera c, String kind) {
        List<Object> list = new ArrayList<>();
        int n = kind.equals("presets") ? c.presets.size() : c.patterns.size();
        for (int k = 1; k <= n; k++) {
            String h = c.href() + "/ptz/" + kind + "/" + k;
            String name = kind.equals("presets") ? (String) c.presets.get(k - 1)[0] : c.patterns.get(k - 1);
            list.add(m("_type", kind.equals("presets") ? "PtzPreset" : "PtzPattern", "id", k, "description", name,
                    "_links", m("self", h, "/meldavik/rel/trigger", h + "/trigger")));
        }
        return m("ptz_" + kind, list, "collection_header", m("total_items", n));
    }

    static Reply ptzTrigger(Req r, Camera c, String kind, int n, long now) {
        Ptz p = ptzFor(r, c, now);
        if (n < 1 || n > (kind.equals("presets") ? c.presets.size() : c.patterns.size()))
            throw new Http(404, "no such " + kind + " entry: " + n);
        p.vx = p.vy = p.vz = 0;
        if (kind.equals("presets")) {
            Object[] pr = c.presets.get(n - 1);
            p.x = (Double) pr[1];
            p.y = (Double) pr[2];
            p.z = (Double) pr[3];
            p.preset = (String) pr[0];
            p.pattern = null;
        } else {
            p.pattern = c.patterns.get(n - 1);
            p.vx = 10; // a pattern pans slowly until the next move
        }
        return json(200, ptzJson(c, r.user, now));
    }

    // ---------------------------------------------------------------- direct IP camera

    static Reply onvif(Req r) {
        String type = "application/soap+xml; charset=utf-8";
        // Any request whose body lacks GetSnapshotUri gets a SOAP fault here, and the request's
        // ProfileToken is ignored. An ONVIF media service also answers other operations, such as
        // GetProfiles, and returns a snapshot URI for each profile.
        if (!r.body.contains("GetSnapshotUri"))
            return new Reply(400, type, ("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://www.w3.org/2003/05/soap-envelope\"><SOAP-ENV:Body><SOAP-ENV:Fault>"
                    + "<SOAP-ENV:Reason><SOAP-ENV:Text>only GetSnapshotUri is supported</SOAP-ENV:Text></SOAP-ENV:Reason></SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(UTF_8));
        String host = r.h("Host") != null ? r.h("Host") : "127.0.0.1:" + port;
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://www.w3.org/2003/05/soap-envelope\""
                + " xmlns:tt=\"http://www.onvif.org/ver10/schema\" xmlns:Media=\"http://www.onvif.org/ver10/media/wsdl\"><SOAP-ENV:Body>"
                + "<Media:GetSnapshotUriResponse><Media:MediaUri><tt:Uri>http://" + host.replace("&", "&amp;").replace("<", "&lt;") + "/jpeg</tt:Uri>"
                + "<tt:InvalidAfterConnect>false</tt:InvalidAfterConnect><tt:InvalidAfterReboot>false</tt:InvalidAfterReboot>"
                + "<tt:Timeout>PT0S</tt:Timeout></Media:MediaUri></Media:GetSnapshotUriResponse></SOAP-ENV:Body></SOAP-ENV:Envelope>";
        return new Reply(200, type, xml.getBytes(UTF_8));
    }

    static Reply ipCamera(Req r, long now) throws IOException {
        String pw = s("ipcamera.password", "admin");
        String expected = "Basic " + Base64.getEncoder().encodeToString((s("ipcamera.user", "admin") + ":" + pw).getBytes(UTF_8));
        String given = r.h("Authorization");
        if (!pw.isEmpty() && (given == null || !given.trim().equals(expected)))
            return new Reply(401, "text/plain; charset=utf-8", "401 Unauthorized\n".getBytes(UTF_8), "WWW-Authenticate", "Basic realm=\"IP camera\"");
        return jpeg(render(s("ipcamera.name", "IP Camera"), s("ipcamera.model", "Box 1080p"), "LIVE", now, ++ipFrames,
                i("frame.width", 320), i("frame.height", 240), 80, null));
    }

    // ---------------------------------------------------------------- collections, filters, state

    /** q filter (e.g. "(ack_state eq 'a','b')and(severity lte '5')", "name,number likei 'door'") and sort=field-asc|desc. */
    @SuppressWarnings("unchecked")
    static List<Object> select(Req r, List<Object> items, String defaultSort) {
        List<Object> out = new ArrayList<>();
        for (Object o : items)
            if (matches((Map<String, Object>) o, r.q.get("q"))) out.add(o);
        String[] sort = r.q.getOrDefault("sort", defaultSort).split(",")[0].split("-");
        Comparator<Object> by = (a, b) -> cmp(((Map<String, Object>) a).get(sort[0]), ((Map<String, Object>) b).get(sort[0]));
        out.sort(sort.length > 1 && sort[1].equals("desc") ? by.reversed() : by);
        return out;
    }

    static final Pattern COND = Pattern.compile("([\\w,]+)\\s+(eq|ne|lte|gte|lt|gt|likei|like)\\s+((?:'[^']*'\\s*,?\\s*)+)");

    static boolean matches(Map<String, Object> item, String q) {
        if (q == null) return true;
        Matcher c = COND.matcher(q);
        while (c.find()) {
            boolean any = false;
            Matcher v = Pattern.compile("'([^']*)'").matcher(c.group(3));
            while (v.find())
                for (String f : c.group(1).split(",")) any |= test(item.get(f), c.group(2), v.group(1));
            if (c.group(2).equals("ne") == any) return false;
        }
        return true;
    }

    static boolean test(Object field, String op, String value) {
        String f = String.valueOf(field), v = value.replace("%", "").replace("*", "");
        switch (op) {
            case "eq", "ne": return f.equals(value);
            case "like": return f.contains(v);
            case "likei": return f.toLowerCase().contains(v.toLowerCase());
            default:
                int c = cmp(field, value);
                return op.equals("lt") ? c < 0 : op.equals("lte") ? c <= 0 : op.equals("gt") ? c > 0 : c >= 0;
        }
    }

    static int cmp(Object a, Object b) {
        try {
            return Double.compare(Double.parseDouble(String.valueOf(a)), Double.parseDouble(String.valueOf(b)));
        } catch (NumberFormatException e) {
            return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
        }
    }

    /** Honours start and count; collection_header carries total_items and, when more follow, _links.next. */
    static Map<String, Object> page(Req r, String key, List<Object> all) {
        int total = all.size(), start = Math.max(0, r.qi("start", 0)), count = Math.max(0, r.qi("count", 100));
        List<Object> items = all.subList(Math.min(start, total), (int) Math.min(total, (long) start + count));
        Map<String, Object> header = m("total_items", total, "start", start, "count", items.size());
        if (count > 0 && start + count < total) {
            StringJoiner next = new StringJoiner("&");
            for (String p : r.raw.split("&"))
                if (!p.isEmpty() && !p.startsWith("start=")) next.add(p);
            header.put("_links", m("next", r.path + "?" + next.add("start=" + (start + count))));
        }
        return m(key, new ArrayList<>(items), "collection_header", header);
    }

    static Map<String, Object> state(long now) {
        Map<String, Object> ptz = new LinkedHashMap<>();
        for (Camera c : cams.values())
            if (c.ptz) {
                Ptz p = ptz(c, now);
                ptz.put(c.id, m("x", p.x, "y", p.y, "z", p.z, "vx", p.vx, "vy", p.vy, "vz", p.vz, "vfocus", p.vfocus, "viris", p.viris,
                        "locked_by", now < p.lockUntil ? p.lockedBy : null, "lock_expires", now < p.lockUntil ? fmt(p.lockUntil) : null,
                        "last_preset", p.preset, "active_pattern", p.pattern, "last_move", p.lastMove, "last_view_object", p.lastView));
            }
        List<Object> created = new ArrayList<>(), ev = new ArrayList<>(), ses = new ArrayList<>();
        for (Bookmark b : bookmarks.values())
            if (!"stand-in".equals(b.createdBy)) created.add(b.json());
        for (Event e : events.values())
            ev.add(m("id", e.id, "ack_state", e.json().get("ack_state"), "acked_by", e.ackedBy, "silenced_until", e.state.equals("silenced") ? fmt(e.wake) : null));
        for (Session x : sessions.values()) ses.add(x.json(now));
        return m("time", fmt(now), "ptz", ptz, "last_lock", lastLock, "bookmarks_created", created, "events", ev, "sessions", ses,
                "ip_camera_frames", ipFrames, "requests", requests);
    }

    // ---------------------------------------------------------------- frames

    static Reply jpeg(byte[] b) { return new Reply(200, "image/jpeg", b); }

    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss 'UTC'").withZone(ZoneOffset.UTC);

    /** One complete JPEG: name, shown time, mode, frame number, a moving square; a PTZ grid moves with pan/tilt/zoom. */
    static byte[] render(String name, String model, String mode, long t, long n, int w, int h, int quality, Ptz p) throws IOException {
        w = (int) clamp(w, 16, 1920);
        h = (int) clamp(h, 16, 1080);
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        float hue = (name.hashCode() & 0xffff) / 65536f;
        g.setColor(Color.getHSBColor(hue, 0.45f, mode.startsWith("NO") ? 0.15f : 0.35f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.getHSBColor(hue, 0.3f, 0.65f));
        double fov = p == null ? 9000 : 6000 / (1 + p.z / 100), fovV = fov * h / w, px = p == null ? 0 : p.x, py = p == null ? 0 : p.y;
        for (long k = (long) Math.floor((px - fov / 2) / 1500); k * 1500 <= px + fov / 2; k++) {
            int sx = (int) (w / 2 + (k * 1500 - px) * w / fov);
            g.drawLine(sx, 0, sx, h);
        }
        for (long k = (long) Math.floor((py - fovV / 2) / 1500); k * 1500 <= py + fovV / 2; k++) {
            int sy = (int) (h / 2 - (k * 1500 - py) * h / fovV);
            g.drawLine(0, sy, w, sy);
        }
        int size = Math.max(6, h / 10);
        g.setColor(Color.ORANGE);
        g.fillRect((int) (n * 7 % Math.max(1, w - size)), h - size - 4, size, size);
        if (model.contains("EVO") || model.contains("IMM1")) {
            Area outside = new Area(new Rectangle(0, 0, w, h));
            int d = Math.min(w, h);
            outside.subtract(new Area(new Ellipse2D.Double((w - d) / 2.0, (h - d) / 2.0, d, d)));
            g.setColor(Color.BLACK);
            g.fill(outside);
        }
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(8, h / 16)));
        int lh = g.getFontMetrics().getHeight(), y = lh;
        List<String> lines = new ArrayList<>(List.of(name, SHOWN.format(Instant.ofEpochMilli(t)), mode, "frame " + n));
        if (p != null) lines.add(String.format("pan %.1f tilt %.1f zoom %.1fx", p.x / 100, p.y / 100, 1 + p.z / 100));
        for (String line : lines) {
            g.drawString(line, 6, y);
            y += lh;
        }
        g.dispose();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality((float) clamp(quality, 1, 100) / 100f);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(im, null, null), param);
        } finally {
            writer.dispose();
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- small helpers: time, numbers, JSON

    static String fmt(long ms) { return Instant.ofEpochMilli(ms).truncatedTo(ChronoUnit.SECONDS).toString(); }

    /** RFC 3339, e.g. 2024-05-01T10:00:00Z or 2024-05-01T12:00:00.000+02:00 (a '+' decoded to ' ' is put back). */
    static long time(String s) {
        try {
            return OffsetDateTime.parse(s.trim().replace(' ', '+')).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw new Http(400, "bad time: " + s);
        }
    }

    static double clamp(double v, double min, double max) { return Math.max(min, Math.min(max, v)); }
    static double wrap(double x) { return (x % 36000 + 36000) % 36000; }

    static double num(Object o, double def) {
        if (o instanceof Number x) return x.doubleValue();
        try {
            return o == null ? def : Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String num(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static String js(Object o) {
        if (o == null) return "null";
        if (o instanceof Map<?, ?> map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            map.forEach((k, v) -> j.add(js(String.valueOf(k)) + ":" + js(v)));
            return j.toString();
        }
        if (o instanceof Collection<?> c) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            c.forEach(v -> j.add(js(v)));
            return j.toString();
        }
        if (o instanceof Double d) return Double.isFinite(d) ? num(d) : "null";
        if (o instanceof Number || o instanceof Boolean) return String.valueOf(o);
        StringBuilder b = new StringBuilder("\"");
        for (char c : String.valueOf(o).toCharArray())
            if (c == '"' || c == '\\')
                b.append('\\').append(c);
            else
                b.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }
}
