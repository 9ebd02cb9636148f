// Stand-in for the app's content servers (.example hosts): serves stubs/content/<host><path>[@<query>] through the JVM's http proxy setting.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class ContentServer {
    private final HttpServer server;
    private final File root;

    private ContentServer(File root) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1 (free port), data from -Dcontentserver.root or ./stubs/content. */
    public static ContentServer start() {
        try {
            ContentServer s = new ContentServer(new File(System.getProperty("contentserver.root", "stubs/content")));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.getPort()));
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
            }
            File file = null;
            if (host != null) {
                host = host.replaceFirst(":\\d+$", "");
                String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
                File plain = new File(root, host + path);
                if (uri.getRawQuery() != null) {
                    File withQuery = new File(root, host + path + "@" + uri.getRawQuery());
                    if (inside(withQuery) && withQuery.isFile()) {
                        file = withQuery;
                    }
                }
                if (file == null && inside(plain) && plain.isFile()) {
                    file = plain;
                }
            }
            if (file == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            String name = file.getName().toLowerCase();
            ex.getResponseHeaders().set("Content-Type", name.contains(".json") ? "application/json"
                    : name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                    : name.endsWith(".zip") ? "application/zip" : "application/octet-stream");
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(200, -1);
                return;
            }
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private boolean inside(File f) throws IOException {
        return f.getCanonicalPath().startsWith(root.getPath() + File.separator);
    }
}
