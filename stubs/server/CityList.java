package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The web page holding the city list that CitySelectScreen reads (GameMidlet.lookupText): groups start with "*",
 * then a title line and one "name:host:port" line per city, each ending in one extra character ("\r").
 */
public final class CityList {
    private final HttpServer http;

    /** Serves a list with one group "Cities" whose one city is the given game server. */
    public CityList(String name, int gamePort) throws IOException {
        this(name, gamePort, "");
    }

    /** The same, followed by the given groups' lines. */
    public CityList(String name, int gamePort, String moreGroups) throws IOException {
        byte[] body = ("*Cities\n" + name + ":127.0.0.1:" + gamePort + "\r\n" + moreGroups).getBytes(StandardCharsets.UTF_8);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/cities", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
    }

    /** The address the MIDlet property "city-list" points at. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/cities";
    }

    public void stop() {
        http.stop(0);
    }
}
