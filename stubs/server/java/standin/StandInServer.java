// Stand-in server core for tests and the start command: plain HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443, one root handler for every stand-in service.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Answers, on this machine, for every outside server the app calls. The hosts file
 * {@code stubs/server/hosts} points their names at 127.0.0.1, and {@code stubs/server/standin.p12}
 * is both this server's key and the clients' trust store.
 */
public final class StandInServer {

    /** JVM-wide mark that the servers run, so a second class loader does not start them again. */
    private static final String RUNNING = "standin.server.running";
    private static final char[] PASSWORD = "standin".toCharArray();
    private static final Pattern JSON_IN = Pattern.compile("\"jsonIn\"\\s*:");

    private static boolean started;

    private StandInServer() {
    }

    /** Starts both servers once per JVM; later calls return at once. */
    public static synchronized void ensureStarted() {
        if (started) {
            return;
        }
        // Test frameworks may load this class in more than one class loader; the system
        // properties are shared by all of them.
        synchronized (System.getProperties()) {
            if (System.getProperty(RUNNING) == null) {
                try {
                    start();
                } catch (IOException | GeneralSecurityException e) {
                    throw new IllegalStateException("stand-in server could not start: " + e, e);
                }
                System.setProperty(RUNNING, "true");
            }
        }
        started = true;
    }

    private static void start() throws IOException, GeneralSecurityException {
        InetAddress loopback = InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1"));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });

        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/", StandInServer::handle);
        http.setExecutor(pool);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", StandInServer::handle);
        https.setExecutor(pool);

        http.start();
        https.start();
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        Path store = Timetable.dataDir().resolve("standin.p12");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** The one root handler: sends each request to its service. */
    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                // The live-station client is known by its body, not its path. The body is read
                // here once and put back for whichever service reads it next.
                byte[] body = Http.readBody(ex);
                ex.setStreams(new ByteArrayInputStream(body), null);
                String text = new String(body, StandardCharsets.UTF_8);
                if (text.trim().startsWith("{") && JSON_IN.matcher(text).find()) {
                    LiveStationService.handle(ex, text);
                    return;
                }
            }
            if (path.startsWith("/tt/")) {
                ZipService.handle(ex);
            } else if (path.startsWith("/WebService1.asmx/")) {
                TrainWebService.handle(ex);
            } else if (path.startsWith("/mntes/")) {
                EnquiryPages.handle(ex);
            } else if (path.startsWith("/v1/public/yql")) {
                WeatherService.handle(ex);
            } else if (path.startsWith("/store/apps/details")) {
                StorePage.handle(ex);
            } else {
                Http.notFound(ex);
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("stand-in server: " + ex.getRequestURI() + ": " + e);
            try {
                Http.send(ex, 500, "text/plain", "stand-in error: " + e);
            } catch (IOException | RuntimeException ignored) {
                // headers already sent or connection gone
            } finally {
                ex.close();
            }
        }
    }

    /** Starts the servers and keeps running until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("stand-in server on 127.0.0.1:80 and :443, data in " + Timetable.dataDir().toAbsolutePath());
        Thread.currentThread().join();
    }
}
