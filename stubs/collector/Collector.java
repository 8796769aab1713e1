// Stand-in for the Ixleza tracking server, on localhost: prints and keeps each event POSTed.
package collector;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

public final class Collector {
  public final List<String> events = new Vector<>();
  public final String url;

  public Collector() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/track", exchange -> {
      String event = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
      System.out.println(event);
      events.add(event);
      exchange.sendResponseHeaders(204, -1);
      exchange.close();
    });
    server.start();
    url = "http://localhost:" + server.getAddress().getPort() + "/track";
  }
}
