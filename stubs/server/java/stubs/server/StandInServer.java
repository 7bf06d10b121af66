package stubs.server;

/*
 * Stands in for the app's content server and group API server (which can't be had here): one program on the
 * JDK's HTTP server, serving HTTP and HTTPS on localhost. Content feeds come from data files under stubs/data,
 * the feed zip and the image zip are built from those files at request time, images are solid-colour PNGs drawn
 * here, and the group API (GroupApi) keeps its state in memory. See stubs/README.md for the URL mapping.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StandInServer {

    /** System properties (all optional): ports, data folder, TLS keystore (PKCS12) and its password. */
    public static final int HTTPS_PORT = Integer.getInteger("stubs.httpsPort", 18443);
    public static final int HTTP_PORT = Integer.getInteger("stubs.httpPort", 18080);
    public static final int HTTPS_CA_GOOD_PORT = Integer.getInteger("stubs.httpsCaGoodPort", 18444);
    public static final int HTTPS_CA_REVOKED_PORT = Integer.getInteger("stubs.httpsCaRevokedPort", 18445);
    public static final int HTTPS_CA_ARCHIVE_PORT = Integer.getInteger("stubs.httpsCaArchivePort", 18446);

    private static final String[] EXTENSIONS = {"xml", "json", "txt"};
    /** Feeds behind HTTP Basic authentication (a logins.txt user); without it they answer 401 with a challenge. */
    private static final List<String> BASIC_AUTH_FEEDS = List.of("diningBalanceFeed");
    /**
     * Feed names that check a user name and password against stubs/data/logins.txt and answer "1" or "0". A login
     * that sends only a password (form341Login) is checked against the line whose user is the feed's name.
     */
    private static final List<String> LOGIN_FEEDS = List.of("directoryLogin", "protectedLogin", "privateLogin", "groupLogin",
            "form341Login");

    private static HttpServer http;
    private static HttpsServer https;
    /** HTTPS with a certificate the stand-in CA signed, and with one it revoked (its CRL: /crl/stand-in-ca.crl). */
    private static HttpsServer httpsCaGood;
    private static HttpsServer httpsCaRevoked;
    /** HTTPS with a CA-signed certificate that names no OCSP responder, which the CRL lists. */
    private static HttpsServer httpsCaArchive;
    private static ExecutorService pool;
    private static GroupApi groups;
    private static Polls polls;
    private static Path data;
    /**
     * Form posts (feed → the reply that accepts them): the stand-in keeps each one's fields (POSTS) and refuses a
     * post whose "email" field is not an address, as the content server does ("FAILED [42]").
     */
    private static final Map<String, String> FORM_POSTS = Map.of("contactSubmit", "SUCCESS", "form341post", "success",
            "tipline_contact_post_feed", "success");
    /** The fields of the last accepted post to each form feed, kept for the run. */
    public static final Map<String, Map<String, String>> POSTS = new ConcurrentHashMap<>();
    /** Push registrations seen (device → token), kept for the run. */
    static final Map<String, String> PUSH_TOKENS = new ConcurrentHashMap<>();
    /** The last mail the group API "sent" to each address (reset, activation and one-time codes), for the run. */
    public static final Map<String, String> OUTBOX = new ConcurrentHashMap<>();
    /** The group API's app ratings (rating id → "uid:" and the steps answered, e.g. "104:step1,step2"), for the run. */
    public static final Map<String, String> RATINGS = new ConcurrentHashMap<>();
    /** The access tokens that Facebook's login handed out (token → Facebook user id), which its Graph API knows. */
    public static final Map<String, String> GRAPH_TOKENS = new ConcurrentHashMap<>();

    private StandInServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        if (http == null) {
            System.exit(1);
        }
        System.out.println("Stand-in server: data " + data.toAbsolutePath() + ", http://localhost:" + HTTP_PORT
                + "/" + (https != null ? ", https://localhost:" + HTTPS_PORT + "/" : " (no HTTPS: set -Dstubs.keystore)"));
        new CountDownLatch(1).await();
    }

    /**
     * Starts both listeners (once; a second call while running does nothing) with fresh group state. When the
     * HTTP port is taken already (another copy of this class, e.g. in another Robolectric sandbox, serves it),
     * it leaves that one serving and returns.
     */
    public static synchronized void start() throws IOException {
        if (http != null) {
            return;
        }
        try {
            http = HttpServer.create(new InetSocketAddress("localhost", HTTP_PORT), 0);
        } catch (BindException e) {
            System.err.println("Stand-in server: port " + HTTP_PORT + " in use, taken as a stand-in already running");
            return;
        }
        data = Paths.get(System.getProperty("stubs.data", "stubs/data"));
        groups = new GroupApi(data.resolve("group_seed.txt"));
        polls = new Polls();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", StandInServer::handle);
        http.setExecutor(pool);
        String keystore = System.getProperty("stubs.keystore");
        if (keystore != null && Files.exists(Paths.get(keystore))) {
            https = https(HTTPS_PORT, Paths.get(keystore));
            // the same site with the certificates the stand-in CA signed (tools/keystore.sh), when they were made
            Path caSigned = Paths.get(keystore).resolveSibling("stubs-ca-good.p12");
            if (Files.exists(caSigned)) {
                httpsCaGood = https(HTTPS_CA_GOOD_PORT, caSigned);
                httpsCaRevoked = https(HTTPS_CA_REVOKED_PORT, caSigned.resolveSibling("stubs-ca-revoked.p12"));
                httpsCaArchive = https(HTTPS_CA_ARCHIVE_PORT, caSigned.resolveSibling("stubs-ca-archive.p12"));
            }
        } else {
            System.err.println("Stand-in server: no keystore (-Dstubs.keystore), HTTPS not started");
        }
        http.start();
    }

    private static HttpsServer https(int port, Path keystore) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore.toString(),
                System.getProperty("stubs.keystorePassword", "changeit").toCharArray())) {
            @Override
            public void configure(HttpsParameters params) {
                // asks every client for a certificate; the CAC pages (/cac/) need one
                SSLParameters ssl = getSSLContext().getDefaultSSLParameters();
                ssl.setWantClientAuth(true);
                params.setSSLParameters(ssl);
            }
        });
        server.createContext("/", StandInServer::handle);
        server.setExecutor(pool);
        server.start();
        return server;
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        if (httpsCaGood != null) {
            httpsCaGood.stop(0);
            httpsCaRevoked.stop(0);
            httpsCaArchive.stop(0);
        }
        if (pool != null) {
            pool.shutdownNow();
        }
        http = null;
        https = null;
        httpsCaGood = null;
        httpsCaRevoked = null;
        httpsCaArchive = null;
        pool = null;
        groups = null;
        polls = null;
        PUSH_TOKENS.clear();
        POSTS.clear();
        Pushes.clear();
        OUTBOX.clear();
        RATINGS.clear();
        GRAPH_TOKENS.clear();
        Multipart.clear();
    }

    private static SSLContext sslContext(String keystore, char[] password) throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get(keystore))) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), new TrustManager[]{new AnyClient()}, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot load keystore " + keystore, e);
        }
    }

    /** One request: method, path, feed name (last path segment) and parameters (query, then form body). */
    static final class Request {
        final String method;
        final String path;
        final String name;
        final Map<String, String> params = new LinkedHashMap<>();
        final String tokenHeader;
        final String authorization;
        /** The file parts of a multipart/form-data body (its text parts are in params). */
        final List<Multipart.Upload> files;
        /** The subject of the client certificate sent over HTTPS, or "". */
        final String clientCert;
        /** The request's body as sent. */
        final byte[] body;

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            String p = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            // A feed string without '?' puts its first pairs in the path: /feeds/v1/config_zip_feed&a=1&i=x,
            int amp = p.indexOf('&');
            if (amp >= 0) {
                query = p.substring(amp + 1) + (query == null ? "" : "&" + query);
                p = p.substring(0, amp);
            }
            path = p;
            name = decode(p.substring(p.lastIndexOf('/') + 1));
            parse(query);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            body = ex.getRequestBody().readAllBytes();
            if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                parse(new String(body, StandardCharsets.UTF_8).trim());
            }
            String boundary = Multipart.boundary(type);
            files = boundary == null ? List.of() : Multipart.read(body, boundary, params);
            tokenHeader = ex.getRequestHeaders().getFirst("token");
            authorization = ex.getRequestHeaders().getFirst("Authorization");
            String subject = "";
            try {
                if (ex instanceof HttpsExchange) {
                    subject = ((X509Certificate) ((HttpsExchange) ex).getSSLSession().getPeerCertificates()[0])
                            .getSubjectX500Principal().getName();
                }
            } catch (SSLPeerUnverifiedException e) {
                // no client certificate
            }
            clientCert = subject;
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) {
                    continue;
                }
                // a repeated name (token, "a" for an event address) keeps its last value
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** The unit: the "i" parameter. */
        String unit() {
            return get("i");
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** A reply: status, content type and body. */
    record Reply(int status, String type, byte[] body) {
        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Takes any client certificate (the CAC page shows whose it is) and checks servers as the JDK does. */
    private static final class AnyClient implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("the stand-in checks no servers");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = new Request(ex);
            reply = route(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        if (reply.status() == 401) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"mirivex\"");
        }
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    static Reply route(Request req) throws IOException {
        if (req.path.startsWith("/images/")) {
            return new Reply(200, "image/png", image(req.name, req.get("c"), req.get("w"), req.get("h")));
        }
        if (req.path.startsWith("/uploads/")) {
            Multipart.Upload u = Multipart.saved(req.path);
            return u == null ? Reply.text(404, "no such upload") : new Reply(200, u.type(), u.data());
        }
        if (req.path.startsWith("/places/")) {
            return Places.search(data, req.get("query"));
        }
        if (req.path.equals("/crl/stand-in-ca.crl")) {
            // the stand-in CA's revocation list, made with its certificates (tools/keystore.sh)
            Path crl = Paths.get(System.getProperty("stubs.keystore", "")).resolveSibling("stubs-ca.crl");
            if (!Files.isRegularFile(crl)) {
                return Reply.text(404, "no CRL");
            }
            return new Reply(200, "application/pkix-crl", Files.readAllBytes(crl));
        }
        if (req.path.equals("/ocsp")) {
            return Ocsp.answer(Paths.get(System.getProperty("stubs.keystore", "")).resolveSibling("stubs-ca.p12"), req.body);
        }
        if (req.path.matches("/v[0-9.]+/me")) {
            // Facebook's Graph API (the app's facebook_domain setting points its graph. host here): the token's user
            String user = GRAPH_TOKENS.get(req.get("access_token"));
            return user == null ? new Reply(400, "application/json", ("{\"error\":{\"message\":\"Invalid OAuth access token.\","
                    + "\"type\":\"OAuthException\",\"code\":190}}").getBytes(StandardCharsets.UTF_8)) : Reply.json(Map.of("id", user));
        }
        if (req.path.startsWith("/cac/")) {
            // a CAC page: only for a client with a certificate; the page names its subject
            Path page = data.resolve(req.path.substring(1)).normalize();
            if (req.clientCert.isEmpty() || !page.startsWith(data) || !Files.isRegularFile(page)) {
                return Reply.text(403, "A client certificate is required");
            }
            if (!page.toString().endsWith(".html")) {
                // a file the page links to (a download)
                return new Reply(200, "application/octet-stream", Files.readAllBytes(page));
            }
            return new Reply(200, "text/html; charset=utf-8",
                    Files.readString(page).replace("{subject}", req.clientCert).getBytes(StandardCharsets.UTF_8));
        }
        if (req.path.startsWith("/groups/")) {
            Reply r = groups.handle(req);
            if (r != null) {
                return r;
            }
        }
        switch (req.name) {
            case "config_zip_feed":
                return new Reply(200, "application/zip", feedZip(req));
            case "themeResFeed":
                return new Reply(200, "application/zip", imageZip(req.get("res")));
            case "pollSubmit":
                return Reply.text(200, polls.vote(req));
            case "pollResultsFeed":
                return polls.results(req);
            case "recruitingApi":
                Reply r = recruiting(req);
                if (r != null) {
                    return r;
                }
                break;
            case "c2dmRegisterFeed":
                PUSH_TOKENS.put(req.get("device"), req.get("token"));
                Pushes.register(req);
                return Reply.text(200, "1");
            case "eventsFeed":
                return events(req);
            case "athleticsScheduleFeed":
                String sport = req.get("sportid");
                return filtered(req, "game", List.of("sportid"),
                        game -> sport.isEmpty() || game.contains("sportid=\"" + sport + "\"") ? game : null);
            default:
                break;
        }
        // the access request form (CommonAccessPageActivity) sends its fields as a GET
        if (FORM_POSTS.containsKey(req.name)) {
            String email = req.get("email");
            if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Reply.text(200, "FAILED [42] invalid email address");
            }
            POSTS.put(req.name, req.params);
            return Reply.text(200, FORM_POSTS.get(req.name));
        }
        if (req.name.equals("directoryFeed") && !req.get("tagname").isEmpty()) {
            return directoryOfTags(req);
        }
        if (LOGIN_FEEDS.contains(req.name)) {
            return Reply.text(200, checkLogin(req) ? "1" : "0");
        }
        if (BASIC_AUTH_FEEDS.contains(req.name) && !checkBasicLogin(req)) {
            return Reply.text(401, "log in");
        }
        // a path naming a file under stubs/data (e.g. /pages/visit.html) is served as it is, a folder by its index.html
        String rel = req.path.substring(1) + (req.path.endsWith("/") ? "index.html" : "");
        Path file = rel.matches("[A-Za-z0-9_./-]+") && !rel.contains("..") && Files.isRegularFile(data.resolve(rel))
                ? data.resolve(rel) : dataFile(req.name, req.unit(), req.params);
        if (file == null) {
            return Reply.text(404, "no data file for feed " + req.name);
        }
        String ext = file.getFileName().toString().substring(file.getFileName().toString().lastIndexOf('.') + 1);
        String type = switch (ext) {
            case "xml" -> "text/xml";
            case "json" -> "application/json";
            case "html" -> "text/html";
            default -> "text/plain";
        };
        return new Reply(200, type + "; charset=utf-8", Files.readAllBytes(file));
    }

    /**
     * The data file of a feed, most specific first: stubs/data/&lt;feed&gt;/&lt;unit&gt;/&lt;key&gt;_&lt;value&gt;.ext for
     * each request parameter, stubs/data/&lt;feed&gt;/&lt;key&gt;_&lt;value&gt;.ext, stubs/data/&lt;feed&gt;/&lt;unit&gt;.ext,
     * stubs/data/&lt;feed&gt;.ext, with ext xml, json, txt. Null when none exists.
     */
    static Path dataFile(String feed, String unit, Map<String, String> params) {
        if (!safe(feed)) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (boolean withUnit : new boolean[]{true, false}) {
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (!p.getKey().equals("i") && safe(p.getKey()) && safe(p.getValue()) && (!withUnit || safe(unit))) {
                    names.add(feed + "/" + (withUnit ? unit + "/" : "") + p.getKey() + "_" + p.getValue());
                }
            }
        }
        if (safe(unit)) {
            names.add(feed + "/" + unit);
        }
        names.add(feed);
        for (String n : names) {
            for (String ext : EXTENSIONS) {
                Path f = data.resolve(n + "." + ext);
                if (Files.isRegularFile(f)) {
                    return f;
                }
            }
        }
        return null;
    }

    private static boolean safe(String s) {
        return s != null && !s.isEmpty() && s.matches("[A-Za-z0-9_.-]+") && !s.contains("..");
    }

    /**
     * The recruiting API (the apiUrl of recruitmentform): "login" checks logins.txt and answers the recruiter's
     * uid, "addlead" keeps a signed-in recruiter's lead (POSTS); other actions (flightlist, getonlystates,
     * getleadsourcecodes) come from data files (null here).
     */
    private static Reply recruiting(Request req) throws IOException {
        switch (req.get("action")) {
            case "login":
                return Reply.json(checkLogin(req) ? Json.obj("error_code", 0, "data", Json.obj("uid", "r-" + req.get("username")))
                        : Json.obj("error_code", 1, "msg", "Invalid username or password"));
            case "addlead":
                if (!req.get("uid").startsWith("r-")) {
                    return Reply.json(Json.obj("error_code", 2, "msg", "Please log in"));
                }
                POSTS.put(req.name, req.params);
                return Reply.json(Json.obj("error_code", 0, "msg", "Lead added"));
            default:
                return null;
        }
    }

    /**
     * The directory of the chosen categories (tagname "a||b"): the contacts of the module's directory data file
     * that carry one of those tags.
     */
    private static Reply directoryOfTags(Request req) throws IOException {
        Map<String, String> params = new LinkedHashMap<>(req.params);
        params.remove("tagname");
        Path file = dataFile(req.name, req.unit(), params);
        if (file == null) {
            return Reply.text(404, "no data file for feed " + req.name);
        }
        List<String> tags = List.of(req.get("tagname").split("\\|\\|"));
        StringBuilder out = new StringBuilder("<contacts>");
        Matcher contact = Pattern.compile("<contact>.*?</contact>", Pattern.DOTALL).matcher(Files.readString(file));
        while (contact.find()) {
            Matcher tag = Pattern.compile("<tagname>(.*?)</tagname>").matcher(contact.group());
            while (tag.find()) {
                if (tags.contains(tag.group(1).trim())) {
                    out.append(contact.group());
                    break;
                }
            }
        }
        return new Reply(200, "text/xml; charset=utf-8", out.append("</contacts>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The events of the chosen days and categories: those of the feed's data file (found without the filters) whose
     * date falls in start..end (yyyy-MM-dd, either may be missing) and, with categoryId (comma separated), whose
     * categoryId is one of those; at most count. A date written "today", "today+N" or "today-N" is that day by this
     * machine's clock.
     */
    private static Reply events(Request req) throws IOException {
        String start = req.get("start");
        String end = req.get("end");
        List<String> categories = List.of(req.get("categoryId").split(","));
        int[] left = {req.get("count").matches("\\d{1,6}") ? Integer.parseInt(req.get("count")) : Integer.MAX_VALUE};
        return filtered(req, "event", List.of("start", "end", "categoryId", "count"), event -> {
            Matcher today = Pattern.compile("<date>today([+-]\\d+)?</date>").matcher(event);
            if (today.find()) {
                LocalDate day = LocalDate.now().plusDays(today.group(1) == null ? 0 : Long.parseLong(today.group(1)));
                event = today.replaceFirst("<date>" + day + "</date>");
            }
            String date = element(event, "date");
            boolean keep = left[0] > 0 && (start.isEmpty() || date.compareTo(start) >= 0)
                    && (end.isEmpty() || date.compareTo(end) <= 0)
                    && (req.get("categoryId").isEmpty() || categories.contains(element(event, "categoryId")));
            left[0] -= keep ? 1 : 0;
            return keep ? event : null;
        });
    }

    /**
     * The feed's data file (found without the filter parameters), each &lt;tag&gt; element replaced by what keep
     * makes of it: the element as it is or rewritten, or null to leave it out.
     */
    private static Reply filtered(Request req, String tag, List<String> filters, UnaryOperator<String> keep) throws IOException {
        Map<String, String> params = new LinkedHashMap<>(req.params);
        params.keySet().removeAll(filters);
        Path file = dataFile(req.name, req.unit(), params);
        if (file == null) {
            return Reply.text(404, "no data file for feed " + req.name);
        }
        StringBuilder out = new StringBuilder();
        Matcher element = Pattern.compile("<" + tag + ">.*?</" + tag + ">\\s*", Pattern.DOTALL).matcher(Files.readString(file));
        while (element.find()) {
            String kept = keep.apply(element.group());
            element.appendReplacement(out, Matcher.quoteReplacement(kept == null ? "" : kept));
        }
        element.appendTail(out);
        return new Reply(200, "text/xml; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The trimmed text of an XML element, or "". */
    private static String element(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    private static boolean checkLogin(Request req) throws IOException {
        String user = !req.get("username").isEmpty() ? req.get("username")
                : !req.get("uname").isEmpty() ? req.get("uname") : !req.get("email").isEmpty() ? req.get("email") : req.name;
        String pass = !req.get("password").isEmpty() ? req.get("password") : req.get("pass");
        Path logins = data.resolve("logins.txt");
        if (user.isEmpty() || pass.isEmpty() || !Files.exists(logins)) {
            return false;
        }
        for (String line : Files.readAllLines(logins)) {
            if (!line.startsWith("#") && line.trim().equals(user + ":" + pass)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the request's Basic Authorization header names a user:password line of logins.txt. */
    private static boolean checkBasicLogin(Request req) throws IOException {
        if (req.authorization == null || !req.authorization.startsWith("Basic ")) {
            return false;
        }
        String pair;
        try {
            pair = new String(java.util.Base64.getDecoder().decode(req.authorization.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        Path logins = data.resolve("logins.txt");
        return Files.exists(logins) && Files.readAllLines(logins).stream()
                .anyMatch(line -> !line.startsWith("#") && line.trim().equals(pair));
    }

    /**
     * The feed zip: for each unit named in "i" (comma separated) its config as &lt;unit&gt;_config.txt and its theme as
     * &lt;unit&gt;_theme.txt (the bodies of configFeed and themeConfigFeed for that unit), plus the images.
     */
    static byte[] feedZip(Request req) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String unit : req.unit().split(",")) {
                if (unit.isEmpty()) {
                    continue;
                }
                Map<String, String> none = Map.of();
                Path config = dataFile("configFeed", unit, none);
                Path theme = dataFile("themeConfigFeed", unit, none);
                if (config != null) {
                    put(zip, unit + "_config.txt", Files.readAllBytes(config));
                }
                if (theme != null) {
                    put(zip, unit + "_theme.txt", Files.readAllBytes(theme));
                }
            }
            addImages(zip, req.get("res"));
        }
        return bytes.toByteArray();
    }

    /** The image zip: the images listed in stubs/data/images.txt. */
    static byte[] imageZip(String res) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addImages(zip, res);
        }
        return bytes.toByteArray();
    }

    /**
     * Each line of images.txt, "name RRGGBB [WxH]", becomes a solid PNG stored at the zip's root and under the
     * image folder of the requested resolution (res lo/me/hi/xh → ldpi/mdpi/hdpi/xhdpi).
     */
    private static void addImages(ZipOutputStream zip, String res) throws IOException {
        Path list = data.resolve("images.txt");
        if (!Files.exists(list)) {
            return;
        }
        String folder = switch (res) {
            case "lo" -> "ldpi";
            case "me" -> "mdpi";
            case "xh" -> "xhdpi";
            default -> "hdpi";
        };
        for (String line : Files.readAllLines(list)) {
            String[] f = line.trim().split("\\s+");
            if (line.startsWith("#") || f.length < 2) {
                continue;
            }
            String[] size = f.length > 2 ? f[2].split("x") : new String[]{"96", "96"};
            byte[] png = image(f[0], f[1], size[0], size[1]);
            put(zip, f[0], png);
            put(zip, folder + "/" + f[0], png);
        }
    }

    private static void put(ZipOutputStream zip, String name, byte[] content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.closeEntry();
    }

    /** A solid PNG: colour RRGGBB (else one made from the name), size w × h (else 96 × 96). */
    static byte[] image(String name, String colour, String w, String h) throws IOException {
        int rgb = colour.matches("[0-9A-Fa-f]{6}") ? Integer.parseInt(colour, 16) : (name.hashCode() & 0x7f7f7f) + 0x404040;
        int width = w.matches("\\d{1,4}") ? Integer.parseInt(w) : 96;
        int height = h.matches("\\d{1,4}") ? Integer.parseInt(h) : 96;
        BufferedImage img = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
