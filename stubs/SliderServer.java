import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * Stand-in for the app's slider server, which can't be had here. It serves the slides of a folder:
 * GET /api/yhk_sliders lists them as {"success":true,"data":[{"image":...,"url":...}]} from the
 * folder's slides.txt (one slide a line: the picture's file name, a space, the link it opens), and
 * GET /media/yhk/sliders/tm/l/NAME sends that picture. Start it with
 * java stubs/SliderServer.java PORT FOLDER; it listens on this machine only.
 */
public class SliderServer {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path folder = Paths.get(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/yhk_sliders", exchange -> send(exchange, 200, "application/json", list(folder)));
        server.createContext("/media/yhk/sliders/tm/l/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/media/yhk/sliders/tm/l/".length());
            Path file = folder.resolve(name).normalize();
            if (name.isEmpty() || !file.getParent().equals(folder.normalize()) || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "image/png", Files.readAllBytes(file));
            }
        });
        server.start();
        System.out.println("Slider server on http://127.0.0.1:" + port + " serving " + folder);
    }

    private static byte[] list(Path folder) throws IOException {
        List<String> lines = Files.readAllLines(folder.resolve("slides.txt"), StandardCharsets.UTF_8);
        StringBuilder data = new StringBuilder();
        for (String line : lines) {
            String[] parts = line.trim().split("\\s+", 2);
            if (parts.length < 2) {
                continue;
            }
            if (data.length() > 0) {
                data.append(',');
            }
            data.append("{\"image\":").append(quote(parts[0])).append(",\"url\":").append(quote(parts[1])).append('}');
        }
        return ("{\"success\":true,\"data\":[" + data + "]}").getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
