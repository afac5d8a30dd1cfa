// Stand-in for the shop's web server (not the real site): serves what the app's Java code fetches.
package stub.shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * GET of a file under the root folder (the version INI, images, the exit-banner list at
 * handler/AppCloseBanner-Start) returns it; /handler/Push (registration, answers "1") and
 * /handler/Push-Insert (push consent, answers "OK") are recorded; a multipart POST to
 * /handler/Passport-Upload is stored under root/upload and answered "OK|name".
 * The same handler listens on http and, with the key store of -Dstub.keystore, on https.
 */
public class ShopServer {

    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final File root;
    private final HttpServer http;
    private HttpsServer https;

    public ShopServer(File root, int httpPort, int httpsPort) throws Exception {
        this.root = root;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        String keyStore = System.getProperty("stub.keystore", System.getProperty("javax.net.ssl.trustStore"));
        if (httpsPort > 0 && keyStore != null) {
            char[] pass = System.getProperty("stub.keystore.password", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(keyStore)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", this::handle);
        }
    }

    public ShopServer start() {
        http.start();
        if (https != null) https.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        if (https != null) https.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        System.out.println("shop: " + ex.getRequestMethod() + " " + ex.getRequestURI());
        byte[] body = readAll(ex.getRequestBody());
        if (path.equals("/handler/Push")) {
            reply(ex, 200, "1".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/handler/Push-Insert")) {
            reply(ex, 200, "OK".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/handler/Passport-Upload") && "POST".equals(ex.getRequestMethod())) {
            String name = storeUpload(ex.getRequestHeaders().getFirst("Content-Type"), body);
            reply(ex, 200, (name == null ? "FAIL" : "OK|" + name).getBytes(StandardCharsets.UTF_8));
        } else {
            File file = new File(root, path);
            if (file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                reply(ex, 200, Files.readAllBytes(file.toPath()));
            } else {
                reply(ex, 404, new byte[0]);
            }
        }
    }

    /** Stores the first part of a multipart body; returns the stored name, or null when there is none. */
    private String storeUpload(String contentType, byte[] body) throws IOException {
        int boundaryAt = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (boundaryAt < 0) return null;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(boundaryAt + 9).trim();
        int start = text.indexOf(boundary);
        int headersEnd = text.indexOf("\r\n\r\n", start);
        int end = text.indexOf("\r\n" + boundary, headersEnd);
        if (start < 0 || headersEnd < 0 || end < 0) return null;
        String name = "passport_" + System.currentTimeMillis() + ".jpg";
        File dir = new File(root, "upload");
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), text.substring(headersEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        return name;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the stand-in: ShopServer ROOT_FOLDER [HTTP_PORT [HTTPS_PORT]]. */
    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        int httpsPort = args.length > 2 ? Integer.parseInt(args[2]) : 443;
        new ShopServer(new File(args[0]), httpPort, httpsPort).start();
        System.out.println("shop stand-in on " + httpPort + "/" + httpsPort + ", root " + args[0]);
    }
}
