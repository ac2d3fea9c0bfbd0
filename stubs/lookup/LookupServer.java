// Stand-in for the app's lookup endpoint (VideoDownloadActivity.URL), which can't be had here:
// an HTTP server on 127.0.0.1 that serves the files of one folder under /files/ and answers the
// app's POST (form field "url"). When the posted link's last path segment names one of its files
// the answer is {"type":"success","sd_download_url":"<its own URL of that file>"}, else
// {"type":"error"}.
package lookup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LookupServer {
    private final File folder;
    private final HttpServer server;

    public LookupServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address that the app posts its links to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/lookup";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            String name = lastSegment(formField(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "url"));
            body = (new File(folder, name).isFile() && !name.isEmpty()
                    ? "{\"type\":\"success\",\"sd_download_url\":\"" + url().replace("/lookup", "/files/")
                    + URLEncoder.encode(name, "UTF-8").replace("+", "%20") + "\"}"
                    : "{\"type\":\"error\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else {
            File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
            if (path.startsWith("/files/") && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                body = new byte[0];
                status = 404;
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String formField(String form, String key) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.startsWith(key + "=")) {
                return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    private static String lastSegment(String link) {
        String path = link.replaceAll("[?#].*", "");
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
