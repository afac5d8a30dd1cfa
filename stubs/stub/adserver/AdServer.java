// Stand-in for the ad server that takes conversion pings, not the real service.
package stub.adserver;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Records each ping it gets (a GET: path and query) and answers 204. */
public class AdServer {
  public static final int PORT = 18093;

  /** The pings received, as their request URIs (path?query), in order. */
  public final BlockingQueue<URI> pings = new LinkedBlockingQueue<>();
  private final HttpServer http;

  public AdServer(int port) throws Exception {
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    http.createContext(
        "/",
        exchange -> {
          pings.add(exchange.getRequestURI());
          exchange.sendResponseHeaders(204, -1);
          exchange.close();
        });
    http.start();
  }

  public void stop() {
    http.stop(0);
  }

  /** Runs the server and prints each ping until killed: java stub.adserver.AdServer [port]. */
  public static void main(String[] args) throws Exception {
    AdServer server = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    while (true) {
      System.out.println("ping " + server.pings.take());
    }
  }
}
