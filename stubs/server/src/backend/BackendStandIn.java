/*
 * Stands in for the app's SOAP back end (which cannot be had here), in test and manual runs.
 * A plain-JDK HTTP server on 127.0.0.1:18080 serving /ws/WsManager and /ws/WsManagerApp (the
 * app's two service URLs); both answer every operation. Tests call start() once and reset()
 * between tests; a person runs main().
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class BackendStandIn {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18080;
    public static final String PATH_A = "/ws/WsManager";
    public static final String PATH_B = "/ws/WsManagerApp";

    private static HttpServer server;
    private static Store store;

    private BackendStandIn() {
    }

    /** Starts the server once (later calls do nothing); its threads are daemons. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        if (store == null) {
            store = Store.load();
        }
        final HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Porta " + HOST + ":" + PORT + " non disponibile: " + e.getMessage(), e);
        }
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        s.createContext(PATH_A, handler);
        s.createContext(PATH_B, handler);
        s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        }));
        // The server's dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                s.start();
            }
        }, "backend-stand-in-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = s;
    }

    /** Reloads the seed, dropping what the app wrote (notes, uploads, contacts). */
    public static synchronized void reset() {
        store = Store.load();
    }

    /** Changes one plain seed value (e.g. "versione") until the next reset(). */
    public static synchronized void set(String key, String value) {
        store.all.put(key, value);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Back end stand-in: http://" + HOST + ":" + PORT + PATH_A + " and " + PATH_B
                + " (Ctrl-C to stop)");
        new CountDownLatch(1).await();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!PATH_A.equals(path) && !PATH_B.equals(path)) {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found: " + path);
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Allow", "POST");
                send(exchange, 405, "text/plain; charset=utf-8", "SOAP endpoint: POST a SOAP 1.1 envelope");
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            String answer;
            int status;
            try {
                Xml.Request request = Xml.parse(body);
                List<Xml.Out> children;
                synchronized (BackendStandIn.class) {
                    children = new Operations(store).call(request.operation, request.body);
                }
                answer = Xml.response(request.operation, request.namespace, children);
                status = 200;
            } catch (Xml.Fault f) {
                answer = Xml.fault(f.getMessage());
                status = 500;
            } catch (RuntimeException e) {
                answer = Xml.fault("Errore interno: " + e);
                status = 500;
            }
            send(exchange, status, "text/xml; charset=utf-8", answer);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
