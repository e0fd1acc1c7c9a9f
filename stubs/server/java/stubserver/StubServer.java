/*
 * Stand-in server for every host the app talks to (stubs/server; test code, not part of the app).
 *
 * Start: StubServer.ensureStarted() -- idempotent, one server per JVM (also across Robolectric's
 * sandbox class loaders: the flag is a system property). Tests that reach a server call it first
 * (e.g. in @BeforeClass); the start command calls it before it starts the app.
 * For tests: lastSmsCode(mobile) reads the code the server "sent" from its log (sms.log);
 * setFailing("path/prefix") makes those requests fail with HTTP 503 until setFailing(null).
 * Demo data: store key/secret YOUR_STORE_KEY / YOUR_STORE_SECRET (data/stores.json, the app's
 * placeholders), member 13800000000 with password 123456 (data/members.json).
 *
 * It answers, over http on port 80 and https on port 443 of one loopback address:
 *  - the account API of api.example (AccountApi: store and member tokens, SMS codes, login,
 *    member info without VIP, phone binding, image upload, feedback, about/agreement/privacy pages);
 *  - the lists (Lists: template search biz/editor/template/search, media file search
 *    cms/media/file/search, the categories of api/cat/...), from data/lists/*.json;
 *  - files: the asset configs the models GET (data/routes.json maps their paths to data files),
 *    the files under data/files/ (media, covers, banners common/ads/...), template zips built from
 *    data/zips.json under zip/<name>.zip, and uploaded images under uploads/;
 *  - the WeChat sign-in host, which refuses every code (no WeChat here).
 * Apart from the WeChat host, the host name is not looked at: one path space serves them all.
 *
 * Settings (the pom's surefire argLine): jdk.net.hosts.file (target/stubserver/hosts, copied from
 * stubs/server/hosts; the address bound is written into it), javax.net.ssl.trustStore (the PKCS12
 * key the pom makes with keytool, served here and trusted by the clients), stubserver.data (stubs/server/data),
 * stubserver.work (target/stubserver: uploads, feedback.txt, sms.log).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** System property set once the server runs: the loopback address it bound. */
    private static final String STARTED = "stubserver.address";
    /** System property: comma-separated path prefixes answered with HTTP 503 (a server failure). */
    private static final String FAIL = "stubserver.fail";
    private static final String WEIXIN_HOST = "api.weixin.qq.com";

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final File dataDir;
    final File workDir;
    private final AccountApi accounts;
    private final Lists lists;
    private final JsonObject routes;
    private final JsonObject zips;

    private StubServer(File dataDir, File workDir) throws IOException {
        this.dataDir = dataDir;
        this.workDir = workDir;
        workDir.mkdirs();
        new File(workDir, "sms.log").delete(); // codes of earlier runs are void
        accounts = new AccountApi(this);
        lists = new Lists(this);
        routes = readJson("routes.json").getAsJsonObject();
        zips = readJson("zips.json").getAsJsonObject();
    }

    /** Starts the server unless this JVM already runs it; returns the loopback address it serves on. */
    public static String ensureStarted() {
        synchronized (System.getProperties()) {
            String address = System.getProperty(STARTED);
            if (address != null) {
                return address;
            }
            try {
                File data = new File(System.getProperty("stubserver.data", "stubs/server/data"));
                File work = new File(System.getProperty("stubserver.work", "target/stubserver"));
                address = new StubServer(data, work).start();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
            System.setProperty(STARTED, address);
            return address;
        }
    }

    /** The last SMS code the server sent to this mobile (read from its log), or null. */
    public static String lastSmsCode(String mobile) {
        File log = new File(System.getProperty("stubserver.work", "target/stubserver"), "sms.log");
        String code = null;
        try {
            for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
                String[] parts = line.trim().split(" ");
                if (parts.length == 2 && parts[0].equals(mobile)) {
                    code = parts[1];
                }
            }
        } catch (IOException e) {
            return null;
        }
        return code;
    }

    /** Makes requests whose path starts with pathPrefix fail with HTTP 503; null: none fail. */
    public static void setFailing(String pathPrefix) {
        if (pathPrefix == null) {
            System.clearProperty(FAIL);
        } else {
            System.setProperty(FAIL, pathPrefix);
        }
    }

    private String start() throws Exception {
        List<String> names = hostNames();
        SSLContext ssl = sslContext();
        // 127.0.0.1 first; another test JVM on this machine may hold it, then another loopback address
        int offset = (int) (ProcessHandle.current().pid() % 250);
        for (int i = -1; i < 253; i++) {
            byte last = (byte) (i < 0 ? 1 : 2 + (offset + i) % 253);
            InetAddress address = InetAddress.getByAddress(new byte[]{127, 0, 0, last});
            HttpServer http = null;
            try {
                http = HttpServer.create(new InetSocketAddress(address, 80), 50);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                for (HttpServer server : new HttpServer[]{http, https}) {
                    server.createContext("/", this::handle);
                    server.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "stubserver");
                        t.setDaemon(true);
                        return t;
                    }));
                    server.start();
                }
            } catch (BindException e) {
                if (http != null) {
                    http.stop(0);
                }
                continue;
            }
            writeHostsFile(address.getHostAddress(), names);
            System.out.println("[stubserver] http://" + address.getHostAddress() + ":80 and https :443 serve " + names);
            return address.getHostAddress();
        }
        throw new BindException("no loopback address with ports 80 and 443 free");
    }

    /** The host names of stubs/server/hosts (the template beside the data folder). */
    private List<String> hostNames() throws IOException {
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(hostsTemplate().toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < parts.length; i++) {
                names.add(parts[i]);
            }
        }
        return names;
    }

    private File hostsTemplate() {
        return new File(dataDir.getAbsoluteFile().getParentFile(), "hosts");
    }

    /** Points the JVM's hosts file (jdk.net.hosts.file; read on every look-up) at the address bound. */
    private void writeHostsFile(String address, List<String> names) throws IOException {
        String path = System.getProperty("jdk.net.hosts.file");
        if (path == null || new File(path).getCanonicalFile().equals(hostsTemplate().getCanonicalFile())) {
            return;
        }
        StringBuilder sb = new StringBuilder("# written by the stand-in server (stubs/server)\n");
        for (String name : names) {
            sb.append(name.equals("localhost") ? "127.0.0.1" : address).append(' ').append(name).append('\n');
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The https key: the trust store the JVM is given, which the build makes with keytool. */
    private SSLContext sslContext() throws Exception {
        File store = new File(System.getProperty("javax.net.ssl.trustStore", new File(workDir, "stubserver.p12").getPath()));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "stubserver").toCharArray();
        if (!store.exists()) {
            throw new IOException(store + " missing: the build's generate-test-resources step makes it");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, password);
        // Under Robolectric Conscrypt is the first provider (the JDK's TLS then fails on its EC
        // parameters): serve TLS with Conscrypt too when it is there
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext ssl = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        ssl.createSSLEngine(); // the TLS classes set up now, with the providers of this moment
        return ssl;
    }

    // ---------------------------------------------------------------- requests

    private void handle(HttpExchange ex) throws IOException {
        try {
            // the request line as sent ("//a/b" would parse as host "a"), decoded, slashes collapsed
            String raw = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", "").replaceFirst("[?#].*$", "");
            String path = URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8").replaceAll("/+", "/").replaceFirst("^/", "");
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String fail = System.getProperty(FAIL);
            if (fail != null && path.startsWith(fail)) {
                send(ex, 503, "text/plain", "failing on purpose".getBytes(StandardCharsets.UTF_8));
            } else if (host.equalsIgnoreCase(WEIXIN_HOST)) {
                // no WeChat on this machine: every code is unknown
                sendJson(ex, 200, GSON.fromJson("{\"errcode\":40029,\"errmsg\":\"invalid code\"}", JsonObject.class));
            } else if (path.startsWith("api/")) {
                Request req = new Request(ex, path);
                sendJson(ex, 200, path.startsWith("api/cat/") || path.startsWith("api/media/")
                        ? lists.answer(req, accounts) : accounts.answer(req));
            } else if (path.equals("biz/editor/template/search") || path.equals("cms/media/file/search")) {
                sendJson(ex, 200, lists.answer(new Request(ex, path), accounts));
            } else {
                serveFile(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        if (path.contains("..")) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] body = null;
        if (routes.has(path)) {
            body = Files.readAllBytes(new File(dataDir, routes.get(path).getAsString()).toPath());
        } else if (path.startsWith("zip/") && path.endsWith(".zip") && zips.has(path.substring(4, path.length() - 4))) {
            body = zip(zips.getAsJsonObject(path.substring(4, path.length() - 4)));
        } else {
            File file = path.startsWith("uploads/") ? new File(workDir, path) : new File(dataDir, "files/" + path);
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        if (body == null) {
            send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, contentType(path), body);
        }
    }

    /** A template zip: one top folder holding the files the recipe names (entry name to data file). */
    private byte[] zip(JsonObject recipe) throws IOException {
        String folder = recipe.get("folder").getAsString() + "/";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(folder));
            out.closeEntry();
            for (String name : recipe.getAsJsonObject("files").keySet()) {
                out.putNextEntry(new ZipEntry(folder + name));
                out.write(Files.readAllBytes(new File(dataDir, recipe.getAsJsonObject("files").get(name).getAsString()).toPath()));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String contentType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "json": return "application/json; charset=utf-8";
            case "html": return "text/html; charset=utf-8";
            case "png": return "image/png";
            case "jpg": return "image/jpeg";
            case "gif": return "image/gif";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            case "zip": return "application/zip";
            default: return "application/octet-stream";
        }
    }

    static void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    JsonElement readJson(String name) throws IOException {
        return GSON.fromJson(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8), JsonElement.class);
    }

    /** One API request: its path, Access-Token header, and parameters from the query and a JSON body. */
    static final class Request {
        final String path;
        final String token;
        final String contentType;
        final byte[] body;
        final JsonObject params = new JsonObject();

        Request(HttpExchange ex, String path) throws IOException {
            this.path = path;
            this.token = ex.getRequestHeaders().getFirst("Access-Token");
            this.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            this.body = readAll(ex.getRequestBody());
            String query = ex.getRequestURI().getQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.addProperty(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            }
            if (body.length > 0 && !contentType.startsWith("multipart/")) {
                JsonElement json = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonElement.class);
                if (json != null && json.isJsonObject()) {
                    for (String key : json.getAsJsonObject().keySet()) {
                        params.add(key, json.getAsJsonObject().get(key));
                    }
                }
            }
        }

        /** A parameter as text, or null when absent or JSON null. */
        String get(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** A number parameter, or 0 when absent or not a number. */
        int getInt(String name) {
            try {
                return get(name) == null ? 0 : (int) Double.parseDouble(get(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
