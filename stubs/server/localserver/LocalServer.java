package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * The local replacement of the app's backend: one HTTP server on 127.0.0.1 (a free port) for the
 * whole test JVM. Each part of the app registers its endpoints in a Part of its own, listed in
 * Parts.ALL. Starting it sets the system property "app.server", which the app's config
 * (ConfigManager "server") reads: every host and url the app names then goes to this server.
 * <p/>
 * Endpoints are found by method and path (the host is ignored); "*" takes any method. What is
 * posted is kept in the Store, and the answers are made from it.
 */
public class LocalServer {
    public static final String PROPERTY = "app.server";

    private static LocalServer instance;

    private final HttpServer server;
    private final Store store = new Store();
    private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
    private Handler fallback;

    /** One endpoint: answers one request. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** A part's endpoints. */
    public interface Part {
        void register(LocalServer server);
    }

    private LocalServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        }));
        for (Part part : Parts.ALL) {
            part.register(this);
        }
        server.start();
    }

    /**
     * Starts the server once (later calls return it) and points the app's config at it.
     */
    public static synchronized LocalServer start() {
        if (instance == null) {
            try {
                instance = new LocalServer();
            } catch (Exception e) {
                throw new IllegalStateException("local server did not start", e);
            }
        }
        System.setProperty(PROPERTY, instance.url());
        return instance;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /**
     * Registers (or replaces) the endpoint of method ("GET", "POST", ... or "*") and path.
     */
    public void on(String method, String path, Handler handler) {
        routes.put(method.toUpperCase() + " " + path, handler);
    }

    /**
     * The endpoint of any request no route takes (before the 404).
     */
    public void onOther(Handler handler) {
        fallback = handler;
    }

    private void dispatch(HttpExchange exchange) {
        Reply reply;
        try {
            Call call = new Call(exchange, readAll(exchange.getRequestBody()));
            store.log(call);
            Handler handler = routes.get(call.method + " " + call.path);
            if (handler == null) {
                handler = routes.get("* " + call.path);
            }
            reply = handler != null ? handler.handle(call) : null;
            if (reply == null && fallback != null) {
                reply = fallback.handle(call);
            }
            if (reply == null) {
                reply = Reply.error(404, 404, "not found: " + call.path);
            }
        } catch (Exception e) {
            reply = Reply.error(500, 500, String.valueOf(e));
        }
        try {
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                exchange.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            if (head && reply.status < 300) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
            }
            boolean noBody = reply.status == 204 || reply.status == 304 || head;
            exchange.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
            if (!noBody) {
                OutputStream out = exchange.getResponseBody();
                out.write(reply.body);
                out.close();
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            exchange.close();
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
