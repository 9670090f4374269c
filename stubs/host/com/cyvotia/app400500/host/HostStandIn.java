/*
 * Stand-in for the app's host (the Cyvotia server named by AppConfig.getCyvotiaHost()) and the
 * news feeds it shows, which are not reachable here. It runs on this machine on the JDK's own
 * HTTP server and serves the live app config per build, the feeds and their images, and answers
 * the session calls, logins and message posts the app makes. Its data files live under
 * stubs/host/data/ (config/<buildID>/config.json, feeds/*.xml, users.properties).
 */
package com.cyvotia.app400500.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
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
 * <li>GET /images/{name}.png: a solid colour PNG for each image named by the data feeds, 404 otherwise</li>
 * <li>GET /analytics/log_application_new_user, /analytics/log_application_session: recorded, 200</li>
 * <li>POST /login: form fields username, password checked against data/users.properties</li>
 * <li>POST /messages: multipart fields message and photo (optional); kept</li>
 * </ul>
 */
public class HostStandIn {

    public static final int DEFAULT_PORT = 8405;

    private static final File DATA_DIR = new File("stubs/host/data");
    private static final Pattern IMAGE_NAME = Pattern.compile("/images/([A-Za-z0-9_-]+)\\.png");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Properties users = new Properties();
    private final Map<String, String> feeds = new ConcurrentHashMap<String, String>();
    /** The pictures the feeds name, in order of first mention; each has an image and a thumbnail. */
    private final List<String> pictures = new ArrayList<String>();
    private final List<SessionCall> sessionCalls = new CopyOnWriteArrayList<SessionCall>();
    private final List<Message> messages = new CopyOnWriteArrayList<Message>();

    /** One call to an analytics path. */
    public static class SessionCall {
        public final String path;

        SessionCall(String path) {
            this.path = path;
        }

        /** True for /analytics/log_application_new_user (a download), false for a session. */
        public boolean isNewUser() {
            return path.endsWith("log_application_new_user");
        }
    }

    /** One posted message: its text, and its photo when one was attached. */
    public static class Message {
        private final String text;
        public final byte[] photo;

        Message(String text, byte[] photo) {
            this.text = text;
            this.photo = photo;
        }

        public String getText() {
            return text;
        }
    }

    private HostStandIn(int port) throws IOException {
        for (String name : new String[] { "top.xml", "sports.xml", "photos.xml" }) {
            String body = readFile(new File(DATA_DIR, "feeds/" + name));
            feeds.put("/feeds/" + name, body);
            Matcher matcher = IMAGE_NAME.matcher(body);
            while (matcher.find()) {
                String picture = matcher.group(1).replaceFirst("-thumb$", "");
                if (!pictures.contains(picture)) {
                    pictures.add(picture);
                }
            }
        }
        try (Reader in = Files.newBufferedReader(new File(DATA_DIR, "users.properties").toPath())) {
            users.load(in);
        }

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config/", this::config);
        server.createContext("/feeds/", this::feed);
        server.createContext("/images/", this::image);
        server.createContext("/analytics/log_application_new_user", this::analytics);
        server.createContext("/analytics/log_application_session", this::analytics);
        server.createContext("/login", this::login);
        server.createContext("/messages", this::message);
        server.createContext("/", exchange -> send(exchange, 404, "text/plain", "Not found\n"));
        server.setExecutor(executor);
    }

    /** Starts a host on 127.0.0.1 at the given port (0 picks a free one) with stubs/host/data. */
    public static HostStandIn start(int port) throws IOException {
        // the images are drawn without a display
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        HostStandIn host = new HostStandIn(port);
        host.server.start();
        return host;
    }

    /** Stops the host at once; calls in progress are cut off. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** http://127.0.0.1:port */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Replaces (or adds) the body served for a feed path, e.g. "/feeds/top.xml" (a bare "top.xml" means the same). */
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

    /** Messages kept so far, oldest first. */
    public List<Message> getMessages() {
        return new ArrayList<Message>(messages);
    }

    private void config(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(DATA_DIR, path.substring(1));
        if (!path.matches("/config/[A-Za-z0-9_-][A-Za-z0-9._-]*/config\\.json") || !file.isFile()) {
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
        Matcher matcher = IMAGE_NAME.matcher(exchange.getRequestURI().getPath());
        boolean thumb = matcher.matches() && matcher.group(1).endsWith("-thumb");
        int picture = matcher.matches() ? pictures.indexOf(matcher.group(1).replaceFirst("-thumb$", "")) : -1;
        if (picture < 0) {
            send(exchange, 404, "text/plain", "Unknown image\n");
            return;
        }
        // a thumbnail is a smaller picture in the colour of its image; hues step by the golden
        // ratio so that pictures next to each other differ
        BufferedImage image = new BufferedImage(thumb ? 80 : 320, thumb ? 60 : 240, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.getHSBColor(picture * 0.382f % 1, 0.55f, 0.85f));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private void analytics(HttpExchange exchange) throws IOException {
        if (!parseForm(exchange.getRequestURI().getRawQuery()).keySet().containsAll(List.of("udid", "app", "build", "k"))) {
            send(exchange, 400, "text/plain", "Missing parameters: udid, app, build and k are required\n");
            return;
        }
        sessionCalls.add(new SessionCall(exchange.getRequestURI().getPath()));
        send(exchange, 200, "text/plain", "OK\n");
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
        String username = form.get("username");
        String password = form.get("password");
        boolean authenticated = username != null && password != null && password.equals(users.getProperty(username));
        send(exchange, 200, "application/json; charset=UTF-8", "{\"authenticated\": " + authenticated + "}");
    }

    private void message(HttpExchange exchange) throws IOException {
        Matcher boundary = BOUNDARY.matcher(exchange.getRequestHeaders().getFirst("Content-Type"));
        boundary.find();
        // the body as ISO-8859-1 keeps each byte as one char, so binary parts survive a round trip
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String text = null;
        byte[] photo = null;
        // each part: \r\n headers \r\n\r\n content \r\n, up to the next --boundary
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = headersEnd < 0 ? null : PART_NAME.matcher(part.substring(0, headersEnd));
            if (name == null || !name.find()) {
                continue;
            }
            byte[] content = part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (name.group(1).equals("photo")) {
                photo = content;
            } else if (name.group(1).equals("message")) {
                text = new String(content, StandardCharsets.UTF_8);
            }
        }
        messages.add(new Message(text, photo));
        send(exchange, 200, "text/plain", "OK\n");
    }

    /** Form fields (a query or a form body) decoded as ISO-8859-1, UrlEncodedFormEntity's default. */
    private static Map<String, String> parseForm(String encoded) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals >= 0 ? pair.substring(0, equals) : pair;
            String value = equals >= 0 ? pair.substring(equals + 1) : "";
            values.put(URLDecoder.decode(key, "ISO-8859-1"), URLDecoder.decode(value, "ISO-8859-1"));
        }
        return values;
    }

    private static String readFile(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers and closes the exchange. */
    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        try {
            // drain what the client sent so it is not cut off mid-request
            exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** Runs the host until the process is ended: {@code HostStandIn [port]} (default 8405), from the project root. */
    public static void main(String[] args) throws IOException {
        HostStandIn host = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Host stand-in serving " + host.getBaseUrl() + " from " + DATA_DIR.getAbsolutePath());
    }
}
