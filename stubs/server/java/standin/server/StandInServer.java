/*
 * A plain stand-in for the app's business server, which this project cannot have.
 * It is not that server: it speaks the same plain HTTP + JSON (POST, JSON body, the envelope
 * {IsSuccess, Message, Data, RequstState, Code}) on 127.0.0.1, keeps what the app sends in memory
 * for the run and answers from that. It never grants a licence: every account is unpaid and past
 * its deadline. Tests and the start command start it in the same JVM as the app.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    private final HttpServer http;
    private final ExecutorService threads;
    private final Routes routes;

    private StandInServer(HttpServer http, ExecutorService threads) {
        this.http = http;
        this.threads = threads;
        this.routes = new Routes(this);
    }

    /** Starts the server on 127.0.0.1 at the given port (0: a free port). */
    public static StandInServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        StandInServer server = new StandInServer(http, threads);
        http.createContext("/", server::exchange);
        http.setExecutor(threads);
        http.start();
        log("listening on http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        threads.shutdownNow();
    }

    /** The last SMS code this server generated for the phone (as its text message), or null. */
    public String lastSmsCode(String phone) {
        return routes.accounts.lastSmsCode(phone);
    }

    /** Ages the shop of the phone: registered months before today, so that it has finished months to close. */
    public void registeredMonthsAgo(String phone, int months) {
        routes.accounts.registeredMonthsAgo(phone, months);
    }

    /** The shop of the phone signed in daily on the days before today, as if it had used the app then. */
    public void signedDaysBefore(String phone, int days) {
        routes.accounts.signedDaysBefore(phone, days);
    }

    /** Whether an account with this phone has registered. */
    public boolean hasAccount(String phone) {
        return routes.accounts.exists(phone);
    }

    static void log(String line) {
        System.out.println("[stand-in server] " + line);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            // the raw target: "//online/Sale/SaveSale" would otherwise read as a host named "online"
            String path = ex.getRequestURI().toString();
            if (path.indexOf('?') >= 0)
                path = path.substring(0, path.indexOf('?'));
            if (path.startsWith("http://") || path.startsWith("https://"))
                path = path.substring(path.indexOf('/', path.indexOf("//") + 2) < 0 ? path.length()
                        : path.indexOf('/', path.indexOf("//") + 2));
            if ("GET".equalsIgnoreCase(ex.getRequestMethod())) {
                byte[] file = routes.file(path, ex.getRequestURI().getQuery());
                if (file != null) {
                    send(ex, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : "image/jpeg", file);
                } else if (segments(path).isEmpty()) {
                    send(ex, 200, "text/plain; charset=utf-8", "OK".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", new byte[0]);
                }
                return;
            }
            List<String> parts = segments(path);
            if (parts.size() == 1 && parts.get(0).equalsIgnoreCase("cityjson")) {
                // the app's IP look-up (R.string.ip_address_url): the address the request came from
                JsonObject city = new JsonObject();
                city.addProperty("cip", ex.getRemoteAddress().getAddress().getHostAddress());
                city.addProperty("cname", "");
                send(ex, 200, "text/plain; charset=utf-8", ("var returnCitySN = " + city + ";").getBytes(StandardCharsets.UTF_8));
                return;
            }
            // "online/" and the other version's "User/" prefix come before Controller/Action
            if (parts.size() > 2 && (parts.get(0).equalsIgnoreCase("online") || parts.get(0).equalsIgnoreCase("User")))
                parts = parts.subList(1, parts.size());
            String controller = parts.size() > 0 ? parts.get(0) : "";
            String action = parts.size() > 1 ? parts.get(1) : "";
            JsonObject rq = new JsonObject();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                try {
                    JsonElement e = JsonParser.parseString(text);
                    if (e.isJsonObject())
                        rq = e.getAsJsonObject();
                } catch (RuntimeException notJson) {
                    // an octet-stream upload or a broken body: answered as a request without fields
                }
            }
            for (String h : OfflineDb.HEADERS) // the offline sync sends its fields as headers
                if (ex.getRequestHeaders().containsKey(h))
                    rq.addProperty(h, ex.getRequestHeaders().getFirst(h));
            JsonObject rp = routes.answer(controller, action, rq, ex.getRequestHeaders().getFirst("Token"));
            send(ex, 200, "application/json; charset=utf-8", rp.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            log("error: " + e);
            JsonObject rp = Routes.fail("服务器处理出错: " + e);
            send(ex, 200, "application/json; charset=utf-8", rp.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static List<String> segments(String path) {
        List<String> parts = new ArrayList<>();
        for (String s : path.split("/"))
            if (!s.isEmpty())
                parts.add(s);
        return parts;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // no kept-alive connections: the app's client reuses pooled ones without checking them
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
