/*
 * Runs a local Jetty server that completes the browser sign-in. The sign-in service redirects to
 * /callback with a code and a state; the handler checks the state against the one
 * OIDCAuthentication issued, redeems the code for an Authorization header value and stores it
 * through AuthenticationUtils. startServer and stopServer share the single static server and are
 * synchronized, so a second start while one runs does nothing. startServer must run before the
 * sign-in page redirects, and getRedirectUri gives the address sent with both the authorize and
 * the token requests.
 */
package com.zalrilio.tb.authentication.login;

import com.zalrilio.tb.authentication.utils.AuthenticationUtils;
import com.zalrilio.tb.utils.LoggerUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.util.StringUtil;

/**
 * Local server that receives the sign-in service's redirect (http://localhost:PORT/callback),
 * redeems the code and keeps the token. The port is the setting toolbox.signin.callback.port.
 */
public class JettyServer {

	/**
	 * Read once when the class loads, so changing the system property later has no effect; a
	 * missing or non-numeric value gives 8089.
	 */
	public static final int PORT = Integer.getInteger("toolbox.signin.callback.port", 8089);

	/**
	 * Null while no server runs; it is set and cleared only inside the synchronized start and stop
	 * methods.
	 */
	private static Server server;

	public static String getRedirectUri() {
		return "http://localhost:" + PORT + "/callback";
	}

	public static synchronized void startServer() {
		if (server != null) {
			return;
		}
		// Bound to localhost, the same host that getRedirectUri puts in the redirect address.
		server = new Server(new InetSocketAddress("localhost", PORT));
		server.setHandler(new AbstractHandler() {
			@Override
			public void handle(String target, Request baseRequest, HttpServletRequest request,
					HttpServletResponse response) throws IOException {
				// Marked handled first, so every path, the 404 included, ends in this handler.
				baseRequest.setHandled(true);
				if (!"/callback".equals(target)) {
					response.sendError(HttpServletResponse.SC_NOT_FOUND);
					return;
				}
				String code = request.getParameter("code");
				response.setContentType("text/html;charset=utf-8");
				// A missing code, a state that differs from the last one authenticateUser issued,
				// or no state issued yet all give 400; the error parameter is escaped before it
				// goes into the page.
				if (code == null || !OIDCAuthentication.isExpectedState(request.getParameter("state"))) {
					response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
					response.getWriter().print("<html><head><title>Sign-in failed</title></head><body>Sign-in failed: "
							+ StringUtil.sanitizeXmlString(request.getParameter("error")) + "</body></html>");
					return;
				}
				try {
					// Only a successful redemption writes the token file; an IOException from the
					// token request or from the file write becomes 502.
					AuthenticationUtils.saveAccessToken(OIDCAuthentication.redeemCode(code));
					response.getWriter().print("<html><head><title>Signed in</title></head>"
							+ "<body>You are signed in. You can close this window.</body></html>");
				} catch (IOException e) {
					LoggerUtils.getInstance().log(Level.SEVERE, "Sign-in: token request failed", e);
					response.setStatus(HttpServletResponse.SC_BAD_GATEWAY);
					response.getWriter().print("<html><body>Sign-in failed: " + e.getMessage() + "</body></html>");
				}
			}
		});
		try {
			server.start();
		} catch (Exception e) {
			LoggerUtils.getInstance().log(Level.SEVERE, "Sign-in callback server could not start", e);
			// Cleared on a failed start, so a later startServer tries again instead of returning
			// early.
			server = null;
		}
	}

	public static synchronized void stopServer() {
		if (server == null) {
			return;
		}
		try {
			server.stop();
		} catch (Exception e) {
			LoggerUtils.getInstance().log(Level.WARNING, e.getMessage(), e);
		}
		// Cleared even when stop throws, so the next startServer builds a fresh server.
		server = null;
	}
}
