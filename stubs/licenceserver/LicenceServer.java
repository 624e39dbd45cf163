/*
 * Stand-in for the vendor's licence server that the manifest's accessURL names (on this machine,
 * 127.0.0.1:8765). It always refuses: every check answers "0", not purchased.
 * Run alone: java -cp target/classes licenceserver.LicenceServer [port]
 */
package licenceserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class LicenceServer {
	public static final int PORT = 8765;

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			byte[] reply = "0".getBytes();
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("licence server on 127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
	}
}
