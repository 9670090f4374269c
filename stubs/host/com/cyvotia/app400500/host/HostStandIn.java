/*
 * Stand-in for the app's host (the Cyvotia server named by AppConfig.getCyvotiaHost()) and the
 * news feeds it shows, which are not reachable here. It runs on this machine on the JDK's own
 * HTTP server and serves the live app config per build, the feeds and their images, and answers
 * the session calls, logins and message posts the app makes. Its data files live under
 * stubs/host/data/ (config/<buildID>/config.json, feeds/*.xml, users.properties).
 */
package com.cyvotia.app400500.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * A small working host for the app, on 127.0.0.1 at a given port.
 * <ul>
 * <li>GET /config/{buildID}/config.json: data/config/{buildID}/config.json, 404 for an unknown build</li>
 * <li>GET /feeds/top.xml, /feeds/sports.xml, /feeds/photos.xml: the feeds (data/feeds/), replaceable by setFeed</li>
 * <li>GET /images/{name}.png: a solid colour PNG for each image named by the current feeds, 404 otherwise</li>
 * <li>GET /analytics/log_application_new_user, /analytics/log_application_session: recorded, 200</li>
 * <li>POST /login: form fields username, password checked against data/users.properties</li>
 * <li>POST /messages: multipart fields device_id, application_id, application_name, message, photo; kept</li>
 * </ul>
 */
public class HostStandIn {

    public static final int DEFAULT_PORT = 8405;

    /** System property naming the data directory; by default stubs/host/data under the working directory. */
    public static final String DATA_DIR_PROPERTY = "host.data.dir";

    private static final Pattern IMAGE_NAME = Pattern.compile("/images/([A-Za-z0-9_-]+)\\.png");
    private static final Pattern BUILD_ID = Pattern.compile("[A-Za-z0-9._-]+");
    private static final String[] FEED_NAMES = { "top.xml", "sports.xml", "photos.xml" };
    private static final String[] SESSION_PARAMETERS = { "udid", "app", "build", "k" };

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final Properties users = new Properties();

    private final Map<String, String> feeds = new ConcurrentHashMap<String, String>();
    private final List<SessionCall> sessionCalls = new CopyOnWriteArrayList<SessionCall>();
    private final List<LoginAttempt> logins = new CopyOnWriteArrayList<LoginAttempt>();
    private final List<Message> messages = new CopyOnWriteArrayList<Message>();

    /** One call to an analytics path, with its query parameters. */
    public static class SessionCall {
        public final String path;
        public final Map<String, String> parameters;

        SessionCall(String path, Map<String, String> parameters) {
            this.path = path;
            this.parameters = Collections.unmodifiableMap(parameters);
        }

        /** True for /analytics/log_application_new_user (a download), false for a session. */
        public boolean isNewUser() {
            return path.endsWith("log_application_new_user");
        }

        @Override
        public String toString() {
            return path + " " + parameters;
        }
    }

    /** One POST /login and the host's answer to it. */
    public static class LoginAttempt {
        public final String username;
        public final String password;
        public final boolean authenticated;

        LoginAttempt(String username, String password, boolean authenticated) {
            this.username = username;
            this.password = password;
            this.authenticated = authenticated;
        }

        @Override
        public String toString() {
            return username + (authenticated ? " (authenticated)" : " (refused)");
        }
    }

    /** One posted message: its text fields, and its photo when one was attached. */
    public static class Message {
        public final Map<String, String> fields;
        public final byte[] photo;
        public final String photoFileName;
        public final String photoContentType;

        Message(Map<String, String> fields, byte[] photo, String photoFileName, String photoContentType) {
            this.fields = Collections.unmodifiableMap(fields);
            this.photo = photo;
            this.photoFileName = photoFileName;
            this.photoContentType = photoContentType;
        }

        public String getText() {
            return fields.get("message");
        }

        public String getDeviceId() {
            return fields.get("device_id");
        }

        public String getApplicationId() {
            return fields.get("application_id");
        }

        public String getApplicationName() {
            return fields.get("application_name");
        }

        public boolean hasPhoto() {
            return photo != null;
        }

        @Override
        public String toString() {
            return fields + (photo != null ? " + photo " + photoFileName + " (" + photo.length + " bytes)" : "");
        }
    }

    private HostStandIn(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;

        for (String name : FEED_NAMES) {
            feeds.put("/feeds/" + name, readFile(new File(dataDir, "feeds/" + name)));
        }
        Reader usersIn = new InputStreamReader(new FileInputStream(new File(dataDir, "users.properties")), StandardCharsets.UTF_8);
        try {
            users.load(usersIn);
        } finally {
            usersIn.close();
        }

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange, "GET", new Handler() { public void handle(HttpExchange e) throws IOException { config(e); } });
            }
        });
        server.createContext("/feeds/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange, "GET", new Handler() { public void handle(HttpExchange e) throws IOException { feed(e); } });
            }
        });
        server.createContext("/images/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange, "GET", new Handler() { public void handle(HttpExchange e) throws IOException { image(e); } });
            }
        });
        server.createContext("/analytics/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange, "GET", new Handler() { public void handle(HttpExchange e) throws IOException { analytics(e); } });
            }
        });
        server.createContext("/login", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange, "POST", new Handler() { public void handle(HttpExchange e) throws IOException { login(e); } });
            }
        });
        server.createContext("/messages", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange, "POST", new Handler() { public void handle(HttpExchange e) throws IOException { message(e); } });
            }
        });
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    send(exchange, 404, "text/plain", "Not found\n");
                } finally {
                    exchange.close();
                }
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
    }

    /**
     * Starts a host on 127.0.0.1 at the given port (0 picks a free one) with the data files of
     * the data directory.
     */
    public static HostStandIn start(int port) throws IOException {
        // the images are drawn without a display
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        HostStandIn host = new HostStandIn(port, findDataDir());
        host.server.start();
        return host;
    }

    /** Stops the host at once; calls in progress are cut off. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The port the host listens on. */
    public int getPort() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * Replaces (or adds) the body served for a feed path, e.g. "/feeds/top.xml" (a bare "top.xml"
     * means the same). Images named by the new body are served from then on.
     */
    public void setFeed(String path, String xml) {
        feeds.put(path.startsWith("/") ? path : "/feeds/" + path, xml);
    }

    /** The body currently served for a feed path, or null. */
    public String getFeed(String path) {
        return feeds.get(path.startsWith("/") ? path : "/feeds/" + path);
    }

    /** Analytics calls received so far, oldest first. */
    public List<SessionCall> getSessionCalls() {
        return new ArrayList<SessionCall>(sessionCalls);
    }

    /** Login attempts received so far, oldest first. */
    public List<LoginAttempt> getLogins() {
        return new ArrayList<LoginAttempt>(logins);
    }

    /** Messages kept so far, oldest first. */
    public List<Message> getMessages() {
        return new ArrayList<Message>(messages);
    }

    /** Forgets the recorded session calls, logins and messages. */
    public void clearRecords() {
        sessionCalls.clear();
        logins.clear();
        messages.clear();
    }

    private static File findDataDir() throws IOException {
        String configured = System.getProperty(DATA_DIR_PROPERTY);
        File dir = configured != null ? new File(configured) : new File("stubs/host/data");
        if (!new File(dir, "feeds").isDirectory()) {
            throw new IOException("No host data in [" + dir.getAbsolutePath() + "]; run from the project root or set -D" + DATA_DIR_PROPERTY);
        }
        return dir;
    }

    private interface Handler {
        void handle(HttpExchange exchange) throws IOException;
    }

    private void serve(HttpExchange exchange, String method, Handler handler) throws IOException {
        try {
            if (!method.equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Allow", method);
                send(exchange, 405, "text/plain", "Method not allowed\n");
                return;
            }
            handler.handle(exchange);
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", "Server error: " + e + "\n");
        } finally {
            exchange.close();
        }
    }

    private void config(HttpExchange exchange) throws IOException {
        // /config/{buildID}/config.json
        String[] parts = exchange.getRequestURI().getPath().split("/");
        File file = null;
        if (parts.length == 4 && BUILD_ID.matcher(parts[2]).matches() && !parts[2].startsWith(".") && "config.json".equals(parts[3])) {
            file = new File(dataDir, "config/" + parts[2] + "/config.json");
        }
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain", "Unknown build\n");
            return;
        }
        send(exchange, 200, "application/json; charset=UTF-8", readFile(file));
    }

    private void feed(HttpExchange exchange) throws IOException {
        String body = feeds.get(exchange.getRequestURI().getPath());
        if (body == null) {
            send(exchange, 404, "text/plain", "Unknown feed\n");
            return;
        }
        send(exchange, 200, "application/rss+xml; charset=UTF-8", body);
    }

    private void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher matcher = IMAGE_NAME.matcher(path);
        if (!matcher.matches() || !imageNames().contains(matcher.group(1))) {
            send(exchange, 404, "text/plain", "Unknown image\n");
            return;
        }
        String name = matcher.group(1);
        // a thumbnail is a smaller picture in the colour of its image
        boolean thumb = name.endsWith("-thumb");
        String colourName = thumb ? name.substring(0, name.length() - "-thumb".length()) : name;
        int hue = colourName.hashCode() & 0xffff;
        Color colour = Color.getHSBColor(hue / 65536f, 0.55f, 0.85f);

        BufferedImage image = new BufferedImage(thumb ? 80 : 320, thumb ? 60 : 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private List<String> imageNames() {
        List<String> names = new ArrayList<String>();
        for (String body : feeds.values()) {
            Matcher matcher = IMAGE_NAME.matcher(body);
            while (matcher.find()) {
                names.add(matcher.group(1));
            }
        }
        return names;
    }

    private void analytics(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.equals("/analytics/log_application_new_user") && !path.equals("/analytics/log_application_session")) {
            send(exchange, 404, "text/plain", "Unknown call\n");
            return;
        }
        Map<String, String> parameters = parseForm(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
        if (!parameters.keySet().containsAll(Arrays.asList(SESSION_PARAMETERS))) {
            send(exchange, 400, "text/plain", "Missing parameters: udid, app, build and k are required\n");
            return;
        }
        sessionCalls.add(new SessionCall(path, parameters));
        send(exchange, 200, "text/plain", "OK\n");
    }

    private void login(HttpExchange exchange) throws IOException {
        // UrlEncodedFormEntity sends ISO-8859-1 unless its content type names a charset
        Charset charset = charsetOf(exchange.getRequestHeaders().getFirst("Content-Type"), StandardCharsets.ISO_8859_1);
        Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1), charset);
        String username = form.get("username");
        String password = form.get("password");
        boolean authenticated = username != null && password != null && password.equals(users.getProperty(username));
        logins.add(new LoginAttempt(username, password, authenticated));
        send(exchange, 200, "application/json; charset=UTF-8", "{\"authenticated\": " + authenticated + "}");
    }

    private void message(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = parameterOf(contentType, "boundary");
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data") || boundary == null) {
            send(exchange, 400, "text/plain", "Expected multipart/form-data\n");
            return;
        }

        Map<String, String> fields = new LinkedHashMap<String, String>();
        byte[] photo = null;
        String photoFileName = null;
        String photoContentType = null;
        for (Part part : parseMultipart(readAll(exchange.getRequestBody()), boundary)) {
            if ("photo".equals(part.name)) {
                photo = part.body;
                photoFileName = part.fileName;
                photoContentType = part.contentType;
            } else if (part.name != null) {
                fields.put(part.name, new String(part.body, charsetOf(part.contentType, StandardCharsets.UTF_8)));
            }
        }
        String text = fields.get("message");
        if (text == null || text.trim().length() == 0) {
            send(exchange, 400, "text/plain", "A message is required\n");
            return;
        }
        messages.add(new Message(fields, photo, photoFileName, photoContentType));
        send(exchange, 200, "application/json; charset=UTF-8", "{\"stored\": true, \"id\": " + messages.size() + "}");
    }

    /** One part of a multipart body. */
    private static class Part {
        String name;
        String fileName;
        String contentType;
        byte[] body;
    }

    private static List<Part> parseMultipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<Part>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int lineStart = start + delimiter.length;
            // "--" after a delimiter ends the body
            if (lineStart + 1 < body.length && body[lineStart] == '-' && body[lineStart + 1] == '-') {
                break;
            }
            int headersStart = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), lineStart);
            if (headersStart < 0) {
                break;
            }
            headersStart += 2;
            int headersEnd = indexOf(body, headerEnd, headersStart - 2);
            if (headersEnd < 0) {
                break;
            }
            int bodyStart = headersEnd + headerEnd.length;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), bodyStart);
            if (next < 0) {
                break;
            }
            String headers = headersEnd > headersStart ? new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8) : "";

            Part part = new Part();
            for (String header : headers.split("\r\n")) {
                int colon = header.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String headerName = header.substring(0, colon).trim().toLowerCase();
                String value = header.substring(colon + 1).trim();
                if (headerName.equals("content-disposition")) {
                    part.name = parameterOf(value, "name");
                    part.fileName = parameterOf(value, "filename");
                } else if (headerName.equals("content-type")) {
                    part.contentType = value;
                }
            }
            part.body = Arrays.copyOfRange(body, bodyStart, Math.max(bodyStart, next));
            parts.add(part);
            start = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A parameter of a header value such as {@code form-data; name="photo"}, or null. */
    private static String parameterOf(String headerValue, String parameter) {
        if (headerValue == null) {
            return null;
        }
        for (String piece : headerValue.split(";")) {
            String trimmed = piece.trim();
            int equals = trimmed.indexOf('=');
            if (equals > 0 && trimmed.substring(0, equals).trim().equalsIgnoreCase(parameter)) {
                String value = trimmed.substring(equals + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static Charset charsetOf(String contentType, Charset fallback) {
        String name = parameterOf(contentType, "charset");
        try {
            return name != null ? Charset.forName(name) : fallback;
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private static Map<String, String> parseForm(String encoded, Charset charset) throws IOException {
        Map<String, String> values = new LinkedHashMap<String, String>();
        if (encoded == null || encoded.length() == 0) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals >= 0 ? pair.substring(0, equals) : pair;
            String value = equals >= 0 ? pair.substring(equals + 1) : "";
            values.put(URLDecoder.decode(key, charset.name()), URLDecoder.decode(value, charset.name()));
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static String readFile(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        // drain what the client sent so it is not cut off mid-request
        readAll(exchange.getRequestBody());
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    /**
     * Runs the host until the process is ended: {@code HostStandIn [port]} (default 8405), from
     * the project root or with -Dhost.data.dir=...
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        HostStandIn host = start(port);
        System.out.println("Host stand-in serving " + host.getBaseUrl() + " from " + host.dataDir.getAbsolutePath());
    }
}
