// Stand-in for the game's server: answers the SDK's protocol on loopback, printing each request.
// Run: java stubs/SdkServer.java PORT PAY_FILE [PACKAGE_FILE VERSION FORCE]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {

    /** Every request taken: "path key=value&...". */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    private final Map<String, Integer> beats = new ConcurrentHashMap<>();
    private final Map<String, long[]> payments = new HashMap<>();
    private final String[] args;

    public static void main(String[] args) throws IOException {
        System.out.println("listening on port " + start(args).getAddress().getPort());
    }

    public static HttpServer start(String[] args) throws IOException {
        SdkServer sdk = new SdkServer(args);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            try {
                sdk.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    private SdkServer(String[] args) throws IOException {
        this.args = args;
        for (String line : Files.readAllLines(Path.of(args[1]))) {
            String[] f = line.split(" ");
            if (f.length == 3) {
                long[] paid = payments.computeIfAbsent(f[0], k -> new long[2]);
                paid[0] += Long.parseLong(f[1]);
                paid[1] = Long.parseLong(f[2]);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String request = path + " " + URLDecoder.decode(body, StandardCharsets.UTF_8);
        requests.add(request);
        System.out.println("SdkServer: " + request);
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(kv[0], URLDecoder.decode(kv[kv.length - 1], StandardCharsets.UTF_8));
        }
        String data = "{}";
        int code = 0;
        if (path.equals("/package.apk")) {
            boolean found = args.length > 2 && Files.isRegularFile(Path.of(args[2]));
            exchange.sendResponseHeaders(found ? 200 : 404, found ? Files.size(Path.of(args[2])) : -1);
            if (found) {
                Files.copy(Path.of(args[2]), exchange.getResponseBody());
            }
            return;
        } else if (path.equals("/game/enterGame") && p.containsKey("pfuid") && p.containsKey("cprid")) {
            String ssid = UUID.randomUUID().toString();
            beats.put(ssid, 0);
            data = "{\"ssid\":\"" + ssid + "\"}";
        } else if (path.equals("/game/heartBeat") && beats.containsKey(p.get("ssid"))) {
            data = "{\"beats\":" + beats.merge(p.get("ssid"), 1, Integer::sum) + "}";
        } else if (path.equals("/pay/getAmount") && payments.containsKey(p.get("mno"))) {
            long[] paid = payments.get(p.get("mno"));
            data = "{\"amount\":" + paid[0] + ",\"ispu\":" + paid[1] + "}";
        } else if (path.equals("/game/checkUpdate")) {
            if (args.length > 4 && Integer.parseInt(args[3]) > Integer.parseInt(p.get("vc"))) {
                String url = "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/package.apk";
                data = "{\"version\":\"" + args[3] + "\",\"content\":\"<p>Version " + args[3] + "</p><a href='"
                        + url + "'>download</a>\",\"force\":" + args[4] + ",\"url\":\"" + url + "\"}";
            }
        } else if (!path.equals("/game/report") && !path.equals("/game/updateStat")) {
            code = 1001;
        }
        byte[] bytes = ("{\"code\":" + code + ",\"msg\":\"" + (code == 0 ? "ok" : "refused") + "\",\"data\":" + data + "}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
