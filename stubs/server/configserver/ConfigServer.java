// Stands in for the app's config server (MainActivity.configUrl and iconUrl), which can't be had
// here. It serves a folder on 127.0.0.1 only: GET /config answers its file "config", GET /icon its
// file "icon"; any other path, or a missing file, is 404.
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigServer {
	private final HttpServer server;

	public ConfigServer(int port, Path folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			Path file = folder.resolve(path.substring(1));
			if ((path.equals("/config") || path.equals("/icon")) && Files.isRegularFile(file)) {
				byte[] body = Files.readAllBytes(file);
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
	}

	public String url(String name) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
	}

	public void stop() {
		server.stop(0);
	}

	/** Runs the server by hand: ConfigServer PORT FOLDER. */
	public static void main(String[] args) throws IOException {
		new ConfigServer(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("Serving " + args[1] + " on http://127.0.0.1:" + args[0] + "/");
	}
}
