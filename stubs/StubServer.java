/*
 * Stand-in for the app's servers, which are not rebuilt here: the entitlement server (a sign-in
 * service) and the library server with its covers. It answers on this machine only, for runs and
 * tests.
 *
 * Start it: java stubs/StubServer.java --credentials FILE --folios DIR [--port 8081]
 * FILE holds one "e-mail:password" a line; DIR holds folio folders (README, "Folio format"),
 * whose list the library server serves. The app's settings (assets/settings.xml) point at
 * http://localhost:8081.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public static final int DEFAULT_PORT = 8081;

    private final HttpServer _server;
    private final Map<String, String> _passwords = new HashMap<>();
    // Token handed out to the e-mail address it was handed to.
    private final Map<String, String> _tokens = new ConcurrentHashMap<>();

    private final File _folios;
    // The last folio list served and when it last changed, in whole seconds as HTTP dates count.
    private String _folioList = null;
    private long _folioListModified = 0;

    /**
     * Either file may be null: then nobody signs in, or the library is empty.
     */
    public StubServer(int port, File credentials, File folios) throws IOException {
        if (credentials != null) {
            for (String line : Files.readAllLines(credentials.toPath(), StandardCharsets.UTF_8)) {
                final int colon = line.indexOf(':');
                if (colon > 0) {
                    _passwords.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        }
        _folios = folios;
        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        _server.createContext("/entitlement/SignInWithCredentials", this::signIn);
        _server.createContext("/entitlement/RenewAuthToken", this::renew);
        _server.createContext("/library/folios", this::folios);
        _server.createContext("/library/previews/", this::preview);
        _server.start();
    }

    public void stop() {
        _server.stop(0);
    }

    /**
     * Version 1 sends the credentials as query parameters on a GET, version 2 as an XML body on a
     * POST.
     */
    private void signIn(HttpExchange exchange) throws IOException {
        final Map<String, String> query = query(exchange);
        String email = query.get("emailAddress");
        String password = query.get("password");
        if ("POST".equals(exchange.getRequestMethod())) {
            final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            email = element(body, "emailAddress");
            password = element(body, "password");
        }
        if (email == null || password == null || email.isEmpty() || password.isEmpty()) {
            refuse(exchange, 400, "MissingCredentials");
        } else if (!password.equals(_passwords.get(email))) {
            refuse(exchange, 401, "InvalidCredentials");
        } else {
            grant(exchange, email);
        }
    }

    /**
     * A known token is exchanged for a new one; the old one stops working.
     */
    private void renew(HttpExchange exchange) throws IOException {
        final String token = query(exchange).get("authToken");
        final String email = token == null ? null : _tokens.remove(token);
        if (email == null) {
            refuse(exchange, 401, "InvalidToken");
        } else {
            grant(exchange, email);
        }
    }

    /**
     * The folios of the folder, read from their Folio.xml. The list carries the time it last
     * changed, and a client that has that version gets 304.
     */
    private synchronized void folios(HttpExchange exchange) throws IOException {
        final StringBuilder list = new StringBuilder("<folios>");
        final File[] dirs = _folios != null ? _folios.listFiles() : null;
        if (dirs != null) {
            Arrays.sort(dirs);
            for (File dir : dirs) {
                final File folioXml = new File(dir, "Folio.xml");
                if (folioXml.isFile()) {
                    final Matcher folio = Pattern.compile("<folio\\s[^>]*>").matcher(new String(Files.readAllBytes(folioXml.toPath()), StandardCharsets.UTF_8));
                    final String id = folio.find() ? attribute(folio.group(), "id") : null;
                    if (id != null) {
                        final String title = attribute(folio.group(), "title");
                        list.append("<folio id=\"").append(id).append("\" title=\"").append(title != null ? title : "").append("\"/>");
                    }
                }
            }
        }
        final String xml = list.append("</folios>").toString();
        if (!xml.equals(_folioList)) {
            // Each change gets a later time than the one before, even within one second.
            _folioListModified = Math.max(System.currentTimeMillis() / 1000, _folioListModified + 1);
            _folioList = xml;
        }

        final SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        final String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        try {
            if (since != null && httpDate.parse(since).getTime() / 1000 >= _folioListModified) {
                exchange.sendResponseHeaders(304, -1);
                exchange.close();
                return;
            }
        } catch (java.text.ParseException e) {
            // An unreadable date asks for the list.
        }
        exchange.getResponseHeaders().set("Last-Modified", httpDate.format(new Date(_folioListModified * 1000)));
        send(exchange, 200, xml);
    }

    /**
     * /library/previews/ID: the cover.png of the folio's folder.
     */
    private void preview(HttpExchange exchange) throws IOException {
        final String id = exchange.getRequestURI().getPath().substring("/library/previews/".length());
        final File cover = new File(new File(_folios, id), "cover.png");
        if (_folios == null || id.contains("/") || id.contains("..") || !cover.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        final byte[] body = Files.readAllBytes(cover.toPath());
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The attribute's value as written in the tag (XML-escaped), or null.
     */
    private static String attribute(String tag, String name) {
        final Matcher matcher = Pattern.compile("\\s" + name + "\\s*=\\s*([\"'])(.*?)\\1").matcher(tag);
        return matcher.find() ? matcher.group(2) : null;
    }

    private void grant(HttpExchange exchange, String email) throws IOException {
        final String token = UUID.randomUUID().toString();
        _tokens.put(token, email);
        send(exchange, 200, "<result httpResponseCode=\"200\"><authToken>" + token + "</authToken></result>");
    }

    private static void refuse(HttpExchange exchange, int code, String errorCode) throws IOException {
        send(exchange, code, "<result httpResponseCode=\"" + code + "\" errorCode=\"" + errorCode + "\"/>");
    }

    private static void send(HttpExchange exchange, int code, String xml) throws IOException {
        final byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        final Map<String, String> params = new HashMap<>();
        final String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                final int equals = pair.indexOf('=');
                if (equals > 0) {
                    params.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
                }
            }
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The unescaped text of the first element of that name, or null.
     */
    private static String element(String xml, String name) {
        final Matcher matcher = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        if (!matcher.find()) {
            return null;
        }
        return matcher.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&#39;", "'").replace("&amp;", "&");
    }


    public static void main(String[] args) throws IOException {
        File credentials = null;
        File folios = null;
        int port = DEFAULT_PORT;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--credentials")) {
                credentials = new File(args[i + 1]);
            } else if (args[i].equals("--folios")) {
                folios = new File(args[i + 1]);
            } else if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            }
        }
        if (credentials == null || folios == null) {
            System.err.println("usage: java stubs/StubServer.java --credentials FILE --folios DIR [--port N]");
            System.exit(2);
        }
        new StubServer(port, credentials, folios);
        System.out.println("Stand-in servers on http://localhost:" + port);
    }
}
