/*
 * start() makes every generated answer and the certificate before either server binds: Answers,
 * background images, BookAnswers, ReaderAnswers. handle() then offers each request to BookAnswers,
 * ReaderAnswers and AccountAnswers in turn, and falls back to the image map and answer()'s path
 * switch. The Host header is only logged, so one set of answers serves every service name.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the web services the app calls. HTTP on 127.0.0.1:${stubserver.httpPort:80}, HTTPS on
 * 127.0.0.1:${stubserver.httpsPort:443} with a self-signed certificate that start() makes and puts into the
 * truststore (${javax.net.ssl.trustStore} or target/stub-server/truststore.p12, password changeit).
 * Answers are computed by {@link Answers} from the data files in ${stubserver.data:stubs/server/data}.
 * Everything written at start goes under target/stub-server/.
 */
public final class StubServer {

    private static final String PASSWORD = "changeit";
    private static final String[] CERT_NAMES = {"service.example", "sounds.example", "quran-audio.example"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Path OUT = Paths.get("target", "stub-server");

    private static boolean started;
    /** URL path of each background image and thumbnail -> the file generated for it. */
    private static final Map<String, Path> images = new HashMap<>();

    private StubServer() {
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join(); // the server threads are daemons: block here
    }

    /** Starts the servers once per JVM (daemon threads); returns when both listen and the truststore is written. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            System.setProperty("java.awt.headless", "true");
            Files.createDirectories(OUT);
            Answers.load();
            makeImages();
            BookAnswers.make(OUT);
            ReaderAnswers.load();
            SSLContext ssl = makeCertificate();
            int httpPort = Integer.getInteger("stubserver.httpPort", 80);
            int httpsPort = Integer.getInteger("stubserver.httpsPort", 443);
            InetAddress local = localAddress();
            HttpServer http = HttpServer.create();
            HttpsServer https = HttpsServer.create();
            bind(http, new InetSocketAddress(local, httpPort));
            bind(https, new InetSocketAddress(local, httpsPort));
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer server : Arrays.asList(http, https)) {
                server.createContext("/", StubServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
            }
            // HttpServer's dispatcher thread inherits the daemon flag of the thread that starts it
            Thread starter = new Thread(() -> {
                http.start();
                https.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            started = true;
            System.out.println("[stub-server] listening on " + local.getHostAddress() + ":" + httpPort + " (http) and " + local.getHostAddress() + ":"
                    + httpsPort + " (https), data " + Answers.dataFile("").toAbsolutePath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    /** Where the app's names point (stubs/hosts, through -Djdk.net.hosts.file); 127.0.0.1 when run alone. */
    private static InetAddress localAddress() throws IOException {
        try {
            return InetAddress.getByName("webservice.example");
        } catch (java.net.UnknownHostException e) {
            return InetAddress.getByName("127.0.0.1");
        }
    }

    /** Binds, waiting up to two minutes while another JVM on this machine (another build's tests) holds the port. */
    private static void bind(HttpServer server, InetSocketAddress address) throws IOException, InterruptedException {
        for (int attempt = 1; ; attempt++) {
            try {
                server.bind(address, 50);
                return;
            } catch (java.net.BindException e) {
                if (attempt == 120) throw e;
                Thread.sleep(1000);
            }
        }
    }

    /** Same six "HH:mm" strings as /salaattimes sends for the place and day (see Answers.salaatTimes). */
    public static String[] salaatTimes(int placeId, java.time.LocalDate date) {
        return Answers.salaatTimes(placeId, date);
    }

    // ----------------------------------------------------------------- HTTPS certificate

    private static SSLContext makeCertificate() throws Exception {
        Path keystore = OUT.resolve("keystore.p12");
        String trustProperty = System.getProperty("javax.net.ssl.trustStore");
        Path truststore = trustProperty != null ? Paths.get(trustProperty) : OUT.resolve("truststore.p12");
        // made once and kept: a JVM reads its truststore at its first HTTPS call, which may come before start()
        if (!Files.exists(keystore) || !Files.exists(truststore)) {
            makeCertificate(keystore, OUT.resolve("stub-server.crt"), truststore);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static void makeCertificate(Path keystore, Path cert, Path truststore) throws Exception {
        Files.deleteIfExists(keystore);
        Files.deleteIfExists(cert);
        Files.deleteIfExists(truststore);
        if (truststore.getParent() != null) {
            Files.createDirectories(truststore.getParent());
        }
        StringBuilder san = new StringBuilder("SAN=");
        for (String name : CERT_NAMES) {
            san.append(san.length() > 4 ? "," : "").append("dns:").append(name);
        }
        keytool("-genkeypair", "-alias", "stub-server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + CERT_NAMES[0], "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", keystore.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-rfc", "-alias", "stub-server", "-keystore", keystore.toString(),
                "-storetype", "PKCS12", "-storepass", PASSWORD, "-file", cert.toString());
        keytool("-importcert", "-noprompt", "-alias", "stub-server", "-file", cert.toString(),
                "-keystore", truststore.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD);
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        command.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " failed: " + output);
        }
    }

    // ----------------------------------------------------------------- background images

    /**
     * An image for each item of backgrounds.json, 360x640 (the screen it fills behind the calendar's white text), and its
     * "_thumb" twin, 120x160 (a cell of BackgroundImageFragment's three-column grid), in the item's format: a dark fill in
     * the item's own hue (golden-ratio steps by its index; the "plain" category a muted slate) and a lighter, still dark circle.
     */
    private static void makeImages() throws IOException {
        JsonArray categories = GSON.fromJson(Answers.read(Answers.dataFile("backgrounds.json")), JsonArray.class);
        int index = 0;
        for (JsonElement category : categories) {
            boolean plain = category.getAsJsonObject().get("name").getAsString().equals("plain");
            for (JsonElement item : category.getAsJsonObject().getAsJsonArray("items")) {
                String path = item.getAsString(); // e.g. /assets/backgrounds/nature/sea.jpg
                int dot = path.lastIndexOf('.');
                if (!path.startsWith("/") || dot <= path.lastIndexOf('/')) {
                    throw new IOException("backgrounds.json: item is not /folder/name.ext: " + path);
                }
                String format = path.substring(dot + 1).toLowerCase(java.util.Locale.ROOT);
                float hue = plain ? 0.58f : index++ * 0.618f % 1, saturation = plain ? 0.25f : 0.7f;
                // BackgroundImageFragment: thumbnail = folder + name + "_thumb." + ext
                for (String urlPath : new String[]{path, path.substring(0, dot) + "_thumb." + format}) {
                    int width = urlPath.equals(path) ? 360 : 120, height = urlPath.equals(path) ? 640 : 160;
                    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = image.createGraphics();
                    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    g.setColor(Color.getHSBColor(hue, saturation, 0.25f));
                    g.fillRect(0, 0, width, height);
                    g.setColor(Color.getHSBColor(hue, saturation, 0.4f));
                    g.fillOval(width / 6, height / 2 - width / 3, width * 2 / 3, width * 2 / 3);
                    g.dispose();
                    Path file = OUT.resolve("images" + urlPath);
                    Files.createDirectories(file.getParent());
                    if (!ImageIO.write(image, format.equals("jpg") ? "jpeg" : format, file.toFile())) {
                        throw new IOException("no image writer for " + urlPath);
                    }
                    images.put(urlPath, file);
                }
            }
        }
    }

    // ----------------------------------------------------------------- requests

    private static void handle(HttpExchange ex) throws IOException {
        if (BookAnswers.handle(ex)) return;
        if (ReaderAnswers.handle(ex)) return;
        if (AccountAnswers.handle(ex)) return;
        String host = ex.getRequestHeaders().getFirst("Host");
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        int status;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Path image = images.get(path);
            Object answer = image == null ? answer(path, query(query)) : null;
            if (image != null) {
                status = 200;
                body = Files.readAllBytes(image);
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (answer != null) {
                status = 200;
                body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            }
        } catch (IllegalArgumentException | DateTimeParseException e) {
            status = 400;
            body = ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        System.out.println("[stub-server] " + ex.getRequestMethod() + " " + (ex.getHttpContext().getServer()
                instanceof HttpsServer ? "https://" : "http://") + host + path + (query != null ? "?" + query : "")
                + " -> " + status + " (" + body.length + " bytes)");
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** The JSON answer of a web-service path (any host), or null for 404. */
    private static Object answer(String path, Map<String, String> q) {
        switch (path.toLowerCase(java.util.Locale.ROOT)) {
            case "/countries":
                return Answers.children(null, null);
            case "/cities":
                return Answers.children(intParam(q, "countryId"), "country");
            case "/districts":
                return Answers.children(intParam(q, "cityId"), "city");
            case "/salaattimes":
                int year = intParam(q, "year");
                return q.containsKey("districtid")
                        ? Answers.salaatTimesOfYear(intParam(q, "districtId"), "district", year)
                        : Answers.salaatTimesOfYear(intParam(q, "cityId"), "city", year);
            case "/texts":
                return Answers.texts(intParam(q, "year"));
            case "/holydays":
                return Answers.holyDays(intParam(q, "years"));
            case "/concisewords":
                return GSON.fromJson(Answers.read(Answers.dataFile("concisewords.json")), JsonArray.class);
            case "/availableyears":
                return Answers.availableYears(intParam(q, "locationid"), q.get("type"));
            case "/checkupdates":
                String date = q.get("date");
                if (date == null) {
                    throw new IllegalArgumentException("date is missing");
                }
                return Answers.checkUpdates(Instant.parse(date));
            case "/assets/backgrounds/metadata.json":
                return GSON.fromJson(Answers.read(Answers.dataFile("backgrounds.json")), JsonArray.class);
            default:
                return null;
        }
    }

    /** Query parameters, names lower-cased (the app mixes cityId / locationid). */
    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw == null) {
            return result;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(name, StandardCharsets.UTF_8).toLowerCase(java.util.Locale.ROOT),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    private static int intParam(Map<String, String> q, String name) {
        String value = q.get(name.toLowerCase(java.util.Locale.ROOT));
        if (value == null) {
            throw new IllegalArgumentException(name + " is missing");
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(name + " is not a number: " + value);
        }
    }
}
