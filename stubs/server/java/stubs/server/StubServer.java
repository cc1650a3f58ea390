package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

/**
 * A plain stand-in of the shop's backend (the real one can't be had here), on 127.0.0.1 only.
 * It answers the app's Retrofit paths (POST, JSON body) in the ApiResult / ApiResultWithPage
 * envelopes, from stubs/server/seed.json and an in-memory state that the writes change (see Shop).
 * The app sends its token in the "Authorization" header; a path that needs a login answers code
 * 987654322 without a valid one. Unknown paths answer HTTP 404. Pictures: a GET of img/NAME answers a plain
 * placeholder PNG (the seed's picture paths are relative, "img/1001.jpg", and answers carry them under this
 * server's address); files the storage SDK PUTs are kept and answered to a GET of the same path.
 *
 * From a test: StubServer server = StubServer.start(0); System.setProperty("mall.api.url", server.baseUrl());
 * ... server.stop();
 * Alone: java -cp target/test-classes:GSON_JAR stubs.server.StubServer [port]   (see README)
 */
public final class StubServer {
    private final HttpServer http;
    private final Shop shop;

    private StubServer(HttpServer http, Shop shop) {
        this.http = http;
        this.shop = shop;
    }

    /** Starts a server with a fresh state from the seed; port 0 takes any free port. */
    public static StubServer start(int port) throws IOException {
        Shop shop = new Shop(loadSeed());
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", shop::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        shop.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return new StubServer(http, shop);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL for the app's Retrofit ("http://127.0.0.1:PORT/"); both "api/x" and "/api/x" resolve under it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The SMS code that the login paths accept (from the seed). */
    public String smsCode() {
        return shop.smsCode();
    }

    /** A session for a phone number (a new one signs up), as if it had logged in with the SMS code: the token for the app's Setting.token. */
    public String token(String mobile) {
        return shop.session(mobile);
    }

    /** Ships a paid order as the shop's back office would (status 2, one parcel); returns the tracking number. */
    public String ship(String orderId) {
        return shop.ship(orderId);
    }

    /** Agrees to a return-and-refund waiting for review, as the back office would (status 7: the buyer sends the goods back). */
    public void agreeRefund(String refundOrderId) {
        shop.agreeRefund(refundOrderId);
    }

    /** Credits a user's balance as the back office would (for tests that pay from the balance); answers the new balance. */
    public double topUp(String mobile, double amount) {
        return shop.topUp(mobile, amount);
    }

    public void stop() {
        http.stop(0);
    }

    /** The seed: -Dstub.seed=FILE, else stubs/server/seed.json on the class path, else that path from the working folder. */
    static JsonObject loadSeed() throws IOException {
        String file = System.getProperty("stub.seed");
        if (file == null) {
            InputStream in = StubServer.class.getResourceAsStream("/stubs/server/seed.json");
            if (in != null) {
                try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(reader).getAsJsonObject();
                }
            }
            file = "stubs/server/seed.json";
        }
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static void send(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Port from the first argument or -Dstub.port (default 8080; 0 = any free port). */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8080"));
        StubServer server = start(port);
        System.out.println("Stub server at " + server.baseUrl() + " (SMS code " + server.smsCode() + "); Ctrl-C stops it");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }
}
