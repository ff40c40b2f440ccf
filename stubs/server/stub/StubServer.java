// Plain stand-in for the app's servers: HTTP on 127.0.0.1:80, HTTPS on 127.0.0.1:443, data files from stubs/data.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import net.zalberio.iraadio.dataclass.Chat;
import net.zalberio.iraadio.dataclass.Contact;
import net.zalberio.iraadio.dataclass.Episode;

public class StubServer {

    static final Area[] AREAS = {
            new AccountEndpoints(),
            new CouponEndpoints(),
            new ContactEndpoints(),
            new StatsEndpoints(),
            new ChatEndpoints(),
            new MediaEndpoints(),
            new PollEndpoints(),
            new MediaFireEndpoints(),
            new StreamEndpoints(),
    };
    static final Map<String, Area.Handler> ROUTES = new HashMap<>();
    private static final Map<String, String> OVERRIDES = new HashMap<>();
    // Hosts asked over plain HTTP since the last reset.
    public static final Set<String> PLAIN_HOSTS = ConcurrentHashMap.newKeySet();
    private static volatile boolean down;
    private static boolean started;
    private static Exception failure;

    static {
        for (Area area : AREAS) {
            area.routes(ROUTES);
            area.reset();
        }
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            writeHosts();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Servers started from a daemon thread get daemon dispatcher threads.
        Thread thread = new Thread(() -> {
            try {
                open();
            } catch (Exception e) {
                failure = e;
            }
        });
        thread.setDaemon(true);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure != null) {
            throw new IllegalStateException("stub server did not start", failure);
        }
        started = true;
    }

    private static void open() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", StubServer::handle);
        http.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
        http.start();
        String keyFile = System.getProperty("javax.net.ssl.trustStore");
        if (keyFile == null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyFile)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.createContext("/", StubServer::handle);
        https.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
        https.start();
    }

    /**
     * The app fills the host slot of these address constants with "appserver", as its other
     * asset addresses name it.
     */
    private static void writeHosts() throws IOException {
        String target = System.getProperty("jdk.net.hosts.file");
        if (target == null) {
            return;
        }
        StringBuilder hosts = new StringBuilder(new String(Files.readAllBytes(dataDir().resolveSibling("hosts")), StandardCharsets.UTF_8));
        for (String url : new String[]{Chat.ChatUrl, Contact.InboxUrl, Episode.EpisodeUrl}) {
            hosts.append("127.0.0.1 ").append(new URL(String.format(url, "appserver", "16", "v6.2", "1")).getHost()).append('\n');
        }
        Files.write(Paths.get(target), hosts.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "stub-server");
        thread.setDaemon(true);
        return thread;
    }

    public static void setDown(boolean isDown) {
        down = isDown;
    }

    public static synchronized void override(String path, String body) {
        OVERRIDES.put(path(path), body);
    }

    public static synchronized void reset() {
        down = false;
        OVERRIDES.clear();
        PLAIN_HOSTS.clear();
        for (Area area : AREAS) {
            area.reset();
        }
    }

    public static Path dataDir() {
        return Paths.get(System.getProperty("stub.data", "stubs/data"));
    }

    // The backup server's /assetserver/ stands for the asset server's /account/users.assets/.
    static String path(String rawPath) {
        return rawPath.startsWith("/assetserver/") ? "/account/users.assets/" + rawPath.substring(13) : rawPath;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = answer(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private static Reply answer(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        if (!(exchange instanceof HttpsExchange)) {
            PLAIN_HOSTS.add(host);
        }
        if (host.startsWith("www.google.com")) {
            return new Reply(200, "text/html", "<html>ok</html>");
        }
        if (down) {
            return new Reply(503, "text/plain", "Service Unavailable");
        }
        Req req = new Req(exchange);
        String path = path(req.path);
        // A test holds this lock to keep replies back until it lets them go.
        synchronized (StubServer.class) {
            if (OVERRIDES.containsKey(path)) {
                String body = OVERRIDES.get(path);
                return body == null ? new Reply(404, "text/plain", "Not Found") : new Reply(200, type(path), body);
            }
            Area.Handler handler = ROUTES.get(path);
            if (handler == null) {
                handler = ROUTES.get(path.substring(0, path.lastIndexOf('/') + 1));
            }
            if (handler != null) {
                return handler.handle(req);
            }
        }
        Path file = dataDir().resolve(path.substring(1));
        if (!Files.isRegularFile(file)) {
            return new Reply(404, "text/plain", "Not Found");
        }
        return new Reply(200, type(path), Files.readAllBytes(file));
    }

    static String type(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg")) return "image/jpeg";
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        if (path.endsWith(".xml")) return "text/xml; charset=utf-8";
        if (path.endsWith(".mp3")) return "audio/mpeg";
        if (path.endsWith(".mp4")) return "video/mp4";
        return "application/json; charset=utf-8";
    }

    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8", Json.write(value));
        }
    }
}
