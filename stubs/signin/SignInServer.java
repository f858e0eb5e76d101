// Stand-in for the OpenID Connect sign-in service (and its "my projects" API) that the toolbox
// signs in to: a plain local server for this machine. Users and their protected update sites are
// read from users.properties ("user=password") and projects.properties ("user=url,url").
// Run: java SignInServer.java [port]   (default 8180; the toolbox setting toolbox.signin.url points here)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Runs a local sign-in flow: /authorize serves a login form, /login checks the user against
 * users.properties and redirects with a one-time code, and /token swaps that code for a bearer
 * token valid for an hour. /userinfo and /api/My/Projects answer 401 unless the token is
 * unexpired, and the projects answer lists that user's sites from projects.properties. Codes and
 * tokens live only in the two in-memory maps, so a restart forgets them. Unlike an OpenID Connect
 * provider, it never reads client_id or response_type and returns no id_token.
 */
public class SignInServer {

	static final long TOKEN_LIFETIME_SECONDS = 3600;
	static final Properties users = new Properties();
	static final Properties projects = new Properties();
	/** code -> user + " " + redirect_uri */
	static final Map<String, String> codes = new ConcurrentHashMap<>();
	/** token -> user + " " + expiry (epoch seconds) */
	static final Map<String, String> tokens = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		String dir = System.getProperty("signin.dir", ".");
		users.load(new FileReader(dir + "/users.properties"));
		projects.load(new FileReader(dir + "/projects.properties"));
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8180;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/authorize", ex -> send(ex, 200, "text/html", loginPage(query(ex), "")));
		server.createContext("/login", SignInServer::login);
		server.createContext("/token", SignInServer::token);
		server.createContext("/userinfo", ex -> {
			String user = user(ex);
			send(ex, user == null ? 401 : 200, "application/json", user == null ? "{\"error\":\"invalid_token\"}" : "{\"sub\":\"" + user + "\"}");
		});
		server.createContext("/api/My/Projects", ex -> {
			String user = user(ex);
			StringBuilder json = new StringBuilder("[");
			for (String site : user == null ? new String[0] : projects.getProperty(user, "").split(",")) {
				if (!site.isBlank()) {
					json.append(json.length() > 1 ? "," : "").append('"').append(site.trim()).append('"');
				}
			}
			send(ex, user == null ? 401 : 200, "application/json", user == null ? "{\"error\":\"invalid_token\"}" : json + "]");
		});
		server.start();
		System.out.println("sign-in stand-in on http://localhost:" + port);
	}

	static String loginPage(Map<String, String> q, String error) {
		return "<html><head><title>Welcome</title></head><body><h3>Sign in to Belvozo Toolbox</h3><p>" + error + "</p>"
				+ "<form method='post' action='/login'>"
				+ "<input type='hidden' name='redirect_uri' value='" + q.getOrDefault("redirect_uri", "") + "'>"
				+ "<input type='hidden' name='state' value='" + q.getOrDefault("state", "") + "'>"
				+ "<input id='username' name='username' placeholder='User name'><br>"
				+ "<input id='password' name='password' type='password' placeholder='Password'><br>"
				+ "<button type='submit' title='Sign In'>Sign In</button></form></body></html>";
	}

	static void login(HttpExchange ex) throws IOException {
		Map<String, String> f = form(ex);
		String user = f.getOrDefault("username", "");
		if (!f.getOrDefault("password", "").equals(users.getProperty(user)) || user.isEmpty()) {
			send(ex, 401, "text/html", loginPage(f, "Invalid user name or password."));
			return;
		}
		String code = UUID.randomUUID().toString();
		codes.put(code, user + " " + f.get("redirect_uri"));
		ex.getResponseHeaders().add("Location", f.get("redirect_uri") + "?code=" + code + "&state="
				+ URLEncoder.encode(f.getOrDefault("state", ""), StandardCharsets.UTF_8));
		send(ex, 302, "text/plain", "");
	}

	static void token(HttpExchange ex) throws IOException {
		Map<String, String> f = form(ex);
		String entry = codes.remove(f.getOrDefault("code", ""));
		if (entry == null || !"authorization_code".equals(f.get("grant_type"))
				|| !entry.endsWith(" " + f.get("redirect_uri"))) {
			send(ex, 400, "application/json", "{\"error\":\"invalid_grant\"}");
			return;
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, entry.split(" ")[0] + " " + (System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS));
		send(ex, 200, "application/json", "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":"
				+ TOKEN_LIFETIME_SECONDS + "}");
	}

	/** The user of a valid, unexpired "Authorization: Bearer" token, else null. */
	static String user(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String entry = auth == null || !auth.startsWith("Bearer ") ? null : tokens.get(auth.substring(7).trim());
		if (entry == null || Long.parseLong(entry.split(" ")[1]) < System.currentTimeMillis() / 1000) {
			return null;
		}
		return entry.split(" ")[0];
	}

	static Map<String, String> query(HttpExchange ex) {
		return parse(ex.getRequestURI().getRawQuery());
	}

	static Map<String, String> form(HttpExchange ex) throws IOException {
		return parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	static Map<String, String> parse(String s) {
		Map<String, String> m = new HashMap<>();
		for (String pair : s == null ? new String[0] : s.split("&")) {
			String[] kv = pair.split("=", 2);
			m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return m;
	}

	static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", type + ";charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
