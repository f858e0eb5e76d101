/*
 * Runs a JDK HttpServer on the loopback interface at a port the system picks. Every request path
 * is answered from the files in this bundle's ifx folder. startServer returns the port that
 * callers use to build the page URL, and stopServer ends the server if one was created.
 */
package com.zalrilio.tb.tool.powershiftdimensioningtool.main.parts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalrilio.tb.utils.LoggerUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;

import org.osgi.framework.FrameworkUtil;

/**
 * Serves the files of this bundle's ifx folder on a free port of this machine, so the page runs
 * from http://localhost:port/.
 */
public class SimpleHTTP
{
    private static final String PAGE_FOLDER = "ifx";

    private HttpServer server;

    /**
     * Returns the port the server listens on, or -1 when it could not start.
     */
    public int startServer()
    {
        try
        {
            // Port 0 lets the system choose a free port, and binding to loopback keeps the server
            // off other interfaces. A backlog of 0 uses the system default.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", this::serve);
            server.start();
            // The port is read back after start because the chosen value is known only once the
            // socket is bound.
            return server.getAddress().getPort();
        }
        catch (IOException e)
        {
            LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage(), e);
            return -1;
        }
    }

    public void stopServer()
    {
        if (server != null)
        {
            // A delay of 0 stops at once without waiting for open exchanges to finish.
            server.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        URL entry = FrameworkUtil.getBundle(SimpleHTTP.class).getEntry(PAGE_FOLDER + path);
        // Paths ending in a slash get a 404, including the bare root, so no index page is served
        // for directories.
        if (entry == null || path.endsWith("/"))
        {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        // The content type is guessed from the file extension only. Unknown types are sent as a
        // generic byte stream.
        String type = URLConnection.guessContentTypeFromName(path);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        try (InputStream in = entry.openStream(); OutputStream out = exchange.getResponseBody())
        {
            byte[] data = in.readAllBytes();
            // Headers must be sent before the body. The whole file is read first so its exact
            // length can be declared.
            exchange.sendResponseHeaders(200, data.length);
            out.write(data);
        }
    }
}
