package shortener;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the URL shortener at InitClass.addressShort, which can't be had here: a small
 * working one on this machine's loopback. A POST with a long link as its body keeps the link under
 * a new short code and answers the short link as text; a GET of the short link redirects to the
 * long one.
 *
 * Start: java stubs/shortener/ShortenerServer.java [port]   (8099, the app's setting, by default)
 */
public class ShortenerServer {

    public static HttpServer start(int port) throws IOException {
        final List<String> links = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String answer;
            int status = 200;
            if ("POST".equals(exchange.getRequestMethod())) {
                String longUrl = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                int code;
                synchronized (links) {
                    links.add(longUrl);
                    code = links.size();
                }
                answer = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + Integer.toString(code, 36);
            } else {
                int code = parseCode(exchange.getRequestURI().getPath().substring(1));
                if (code >= 1 && code <= links.size()) {
                    answer = links.get(code - 1);
                    exchange.getResponseHeaders().set("Location", answer);
                    status = 301;
                } else {
                    answer = "No such link";
                    status = 404;
                }
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code, 36);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("URL shortener on http://localhost:" + server.getAddress().getPort() + "/");
    }
}
