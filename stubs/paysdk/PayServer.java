package paysdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the pay server (api.paysdk.example) on 127.0.0.1. It serves the client's config
 * (/api/v2/tv/sdk/down.json) and the core's (/api/v2/tv/sdk/core.json) from the versions and files it is given,
 * with download URLs on the host that was asked, and the files themselves (/files/client, /files/core).
 * start() points the JVM's http.proxyHost/http.proxyPort at it, so the code's URLs stay as written.
 */
public class PayServer implements HttpHandler {

	private final int clientVersion;
	private final File clientApk;
	private final int coreVersion;
	private final File coreJar;
	private HttpServer server;

	public PayServer(int clientVersion, File clientApk, int coreVersion, File coreJar) {
		this.clientVersion = clientVersion;
		this.clientApk = clientApk;
		this.coreVersion = coreVersion;
		this.coreJar = coreJar;
	}

	public PayServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String kind = path.contains("core") ? "core" : "client";
		File file = kind.equals("core") ? coreJar : clientApk;
		byte[] body;
		if (path.endsWith(".json")) {
			body = ("{\"code\":0,\"ext\":{\"new_version\":" + (kind.equals("core") ? coreVersion : clientVersion)
					+ ",\"download_url\":\"http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + kind
					+ "\"}}").getBytes("UTF-8");
		} else if (file != null && file.isFile()) {
			body = Files.readAllBytes(file.toPath());
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
