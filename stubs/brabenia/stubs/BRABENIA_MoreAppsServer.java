// Stand-in for the ad/more-apps server: a small local HTTP server used in place of the real one.
package brabenia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Local more-apps server on localhost:8088. Serves /applist?package=OWNER from a TSV data file
 * ("owner TAB package TAB name"), counts /click?clicked=..&own=..&type=.., and serves icon.png
 * (beside the data file) for /icons/*.png.
 */
public class BRABENIA_MoreAppsServer {
    public static final int PORT = 8088;

    private final HttpServer server;
    private final File dataFile;
    private final Map<String, Integer> clicks = new HashMap<String, Integer>();

    private BRABENIA_MoreAppsServer(File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } finally {
                    ex.close();
                }
            }
        });
    }

    /** Starts a server reading its app list from dataFile. */
    public static BRABENIA_MoreAppsServer start(File dataFile) {
        try {
            BRABENIA_MoreAppsServer s = new BRABENIA_MoreAppsServer(dataFile);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Stops the server at once. */
    public void stop() {
        server.stop(0);
    }

    /** Number of clicks counted for the given package. */
    public synchronized int clicks(String clickedPackage) {
        Integer n = clicks.get(clickedPackage);
        return n == null ? 0 : n;
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (path.equals("/applist")) {
            StringBuilder sb = new StringBuilder();
            String owner = q.get("package");
            for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\t", 3);
                if (f.length == 3 && f[0].equals(owner)) sb.append(f[1]).append('\t').append(f[2]).append('\n');
            }
            send(ex, 200, "text/plain; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/click")) {
            int n;
            synchronized (this) {
                String c = q.get("clicked");
                n = clicks(c) + 1;
                clicks.put(c, n);
            }
            send(ex, 200, "text/plain; charset=utf-8", String.valueOf(n).getBytes(StandardCharsets.UTF_8));
        } else {
            File icon = new File(dataFile.getAbsoluteFile().getParentFile(), "icon.png");
            if (path.startsWith("/icons/") && path.endsWith(".png") && icon.isFile()) {
                send(ex, 200, "image/png", Files.readAllBytes(icon.toPath()));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<String, String>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }
}
