/*
 * Stand-in for the game's servers, for this machine only (not the real ones): an HTTP server on
 * 127.0.0.1 that
 * - serves the files of its folder, whatever the method (the update download),
 * - stores a picture posted to /upload and answers the URL it is served at,
 * - records each statistics post (a path ending in addlog.ashx, reached through the JVM's
 *   http.proxyHost/http.proxyPort) as a line of stats.log,
 * - answers a form posted to /cs, as UTF-8 XML, in Connect2CS's protocol: an ArrayOfString of "1.0",
 *   the count, one typed entry per form name (its values repeated make an array), then one named
 *   string per name.
 * Settings: server.port (default 8765) and server.dir (default target/server).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import static com.soldator.modules.net.BaseData.*;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocalServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start();
        System.out.println("LocalServer on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static HttpServer start() throws IOException {
        final int port = Integer.getInteger("server.port", 8765);
        final File dir = new File(System.getProperty("server.dir", "target/server"));
        dir.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(exchange, dir, port));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File dir, int port) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        File file = new File(dir, path);
        int status = 200;
        String reply = "";
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
            return;
        } else if (path.equals("/upload") && body.length > 0) {
            String name = "photo-" + Integer.toHexString(Arrays.hashCode(body));
            Files.write(new File(dir, name).toPath(), body);
            reply = "http://127.0.0.1:" + port + "/" + name;
        } else if (path.endsWith("addlog.ashx")) {
            Files.write(new File(dir, "stats.log").toPath(),
                    (exchange.getRequestURI() + " " + new String(body, StandardCharsets.UTF_8) + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            reply = "ok";
        } else if (path.equals("/cs")) {
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            reply = protocol(new String(body, StandardCharsets.UTF_8));
        } else {
            status = 404;
        }
        send(exchange, status, reply.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] reply) throws IOException {
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String protocol(String form) throws IOException {
        Map<String, List<String>> params = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            params.computeIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), k -> new ArrayList<>())
                    .add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        List<String> entries = new ArrayList<>();
        for (List<String> values : params.values()) {
            int type = 0;
            boolean mixed = false;
            for (String value : values) {
                int t = type(value);
                mixed |= type != 0 && type != t && (type == TYPE_BOOL || t == TYPE_BOOL);
                type = Math.max(type, t);
            }
            if (mixed) type = TYPE_STRING;
            if (values.size() == 1) {
                String value = values.get(0);
                entries.add(value.isEmpty() ? null : type + (type == TYPE_BOOL ? (value.equals("true") ? "1" : "0") : value));
                continue;
            }
            // An array's code is its element's plus TYPE_BOOL_ARR - TYPE_BOOL: bools as one digit each, strings as entries of their own.
            StringBuilder head = new StringBuilder().append(type + TYPE_BOOL_ARR - TYPE_BOOL).append(values.size()).append(':');
            for (String value : values) {
                if (type == TYPE_BOOL) head.append(value.equals("true") ? '1' : '0');
                else if (type != TYPE_STRING) head.append(value).append(',');
            }
            entries.add(head.toString());
            if (type == TYPE_STRING) entries.addAll(values);
        }
        for (Map.Entry<String, List<String>> param : params.entrySet()) {
            entries.add(String.format("%d%03d%s%s", TYPE_STRING_NAME, param.getKey().length(), param.getKey(), param.getValue().get(0)));
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ArrayOfString>\n");
        xml.append("<string>1.0</string>\n<string>").append(entries.size()).append("</string>\n");
        for (String entry : entries) {
            xml.append(entry == null ? "<string />" : "<string>" + entry.replace("&", "&amp;")
                    .replace("<", "&lt;").replace(">", "&gt;") + "</string>").append('\n');
        }
        return xml.append("</ArrayOfString>").toString();
    }

    // The type code of a form value: bool, int, long, double, else string.
    private static int type(String value) {
        if (value.equals("true") || value.equals("false")) return TYPE_BOOL;
        try {
            Integer.parseInt(value);
            return TYPE_INT;
        } catch (NumberFormatException e) {
        }
        try {
            Long.parseLong(value);
            return TYPE_LONG;
        } catch (NumberFormatException e) {
        }
        return value.matches("-?\\d+\\.\\d+") ? TYPE_DOUBLE : TYPE_STRING;
    }
}
