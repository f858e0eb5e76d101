// Stand-in for the remote update-site host: a plain local http server for this machine that serves
// a folder (the p2 repository built in updatesite/target/repository). Paths under /protected/ serve
// the same folder but only with a token the sign-in stand-in accepts ("Authorization: Bearer ..."
// or "?accessToken=..."); without one the answer is 401, with a refused one 401 too.
// Run: java UpdateSiteServer.java <folder> [port] [sign-in url]   (defaults 8190, http://localhost:8180)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class UpdateSiteServer {

	static File root;
	static String signIn;

	public static void main(String[] args) throws IOException {
		root = new File(args[0]).getCanonicalFile();
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8190;
		signIn = args.length > 2 ? args[2] : "http://localhost:8180";
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", UpdateSiteServer::serve);
		server.start();
		System.out.println("update-site stand-in on http://localhost:" + port + " serving " + root);
	}

	static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String query = ex.getRequestURI().getRawQuery();
		if (query != null && query.startsWith("accessToken=")) {
			// p2 puts the paths it appends to a site's address after the site's query
			String token = query.substring("accessToken=".length());
			int slash = token.indexOf('/');
			if (slash >= 0) {
				path = path + token.substring(slash);
				token = token.substring(0, slash);
			}
			if (!token.isEmpty()) {
				auth = "Bearer " + token;
			}
		}
		if (path.equals("/protected") || path.startsWith("/protected/")) {
			if (!tokenAccepted(auth)) {
				send(ex, 401, "text/plain", "sign-in required".getBytes());
				return;
			}
			path = path.substring("/protected".length());
		}
		File file = new File(root, path).getCanonicalFile();
		if (!file.toPath().startsWith(root.toPath()) || !file.exists()) {
			send(ex, 404, "text/plain", "not found".getBytes());
		} else if (file.isDirectory()) {
			StringBuilder html = new StringBuilder("<html><body><a href=\"../\">../</a><br>\n");
			for (String name : file.list()) {
				html.append("<a href=\"").append(name).append("\">").append(name).append("</a><br>\n");
			}
			send(ex, 200, "text/html", html.append("</body></html>").toString().getBytes());
		} else {
			send(ex, 200, Files.probeContentType(file.toPath()), Files.readAllBytes(file.toPath()));
		}
	}

	/** Asks the sign-in stand-in whether the token is valid. */
	static boolean tokenAccepted(String auth) throws IOException {
		if (auth == null || auth.isBlank()) {
			return false;
		}
		HttpURLConnection con = (HttpURLConnection) new URL(signIn + "/userinfo").openConnection();
		con.setRequestProperty("Authorization", auth);
		return con.getResponseCode() == 200;
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().add("Content-Type", type == null ? "application/octet-stream" : type);
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.sendResponseHeaders(code, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
