/*
 * load() builds every served file once, before handle() is used, from the app's own assets and the
 * data folder rather than from real scans or recordings. Page images are six tinted shapes used in
 * turn, and audio is silent frames of the needed length. Hatim ownership and read marks live only
 * in the static maps, so each restart goes back to hatims.json.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * The readers' services, any host: the Quran page zip (/assets/quran_images.zip: pages 0..604 with a pale shape
 * and trackers/trackers.json from the app's asset src/main/assets/quran_ayetler_rects_v3.sql), the reciters
 * (/quran/recite.json from data/readers.json, /quran/&lt;id&gt;/&lt;id&gt;.zip with a silent file per ayah in
 * QuranManager.getSoundFilePath's layout, /quran/&lt;id&gt;/&lt;id&gt;.mp3 a preview), the hatim API (/hatim-api-list,
 * POST /cuz-api/&lt;id&gt; and /cuz-read-api/, state from data/hatims.json kept in memory) and Delailul Hayrat
 * (/delailulhayrat/content/pages.zip and audio/normal.zip from res/raw/delailul_hayrat_chapters.json and the times of
 * src/main/assets/delailul_hayrat_rects_v4.sql). The zips are made at start under target/stub-server/readers/.
 */
final class ReaderAnswers {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Path OUT = Paths.get("target", "stub-server", "readers");
    private static final Path ASSETS = Paths.get("src", "main", "assets");
    private static final Path CHAPTERS = Paths.get("src", "main", "res", "raw", "delailul_hayrat_chapters.json");
    private static final int QURAN_PAGES = 605;
    /** URL path -> generated file. */
    private static final Map<String, Path> files = new HashMap<>();
    private static final List<JsonObject> readers = new ArrayList<>();
    /** hatim number -> its 30 cüz (index 0 is cüz 1). */
    private static final Map<Integer, Cuz[]> hatims = new TreeMap<>();
    private static final Map<Integer, JsonObject> hatimInfo = new HashMap<>();

    private static final class Cuz {
        boolean owned, read;
        String phone = "";
    }

    private ReaderAnswers() {
    }

    static synchronized void load() throws IOException {
        Files.createDirectories(OUT);
        // Quran pages and the ayah trackers
        Map<String, byte[]> entries = new LinkedHashMap<>();
        byte[][] tinted = pagePngs(615, 1024);
        for (int p = 0; p < QURAN_PAGES; p++) entries.put(p + ".png", tinted[p % tinted.length]);
        List<Map<String, Object>> trackers = new ArrayList<>();
        Matcher m = Pattern.compile("\\((\\d+),(\\d+),(\\d+),(\\d+),'(\\[[^']*])'\\)").matcher(asset("quran_ayetler_rects_v3.sql"));
        while (m.find()) {
            Map<String, Object> tracker = new LinkedHashMap<>();
            tracker.put("sayfa", Integer.parseInt(m.group(2)));
            tracker.put("sure", Integer.parseInt(m.group(3)));
            tracker.put("ayet", Integer.parseInt(m.group(4)));
            tracker.put("rects", m.group(5));
            trackers.add(tracker);
        }
        entries.put("trackers/trackers.json", GSON.toJson(trackers).getBytes(StandardCharsets.UTF_8));
        zip("/assets/quran_images.zip", entries);
        // reciters: every ayah (and each surah's besmele, 0) of the surahs' verse counts
        Map<Integer, Integer> verses = new TreeMap<>();
        m = Pattern.compile("\\((\\d+),(\\d+),(-?\\d+),'(?:[^']|'')*',(\\d+)\\)").matcher(asset("quran_migrations.sql"));
        while (m.find()) verses.put(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(4)));
        byte[] ayah = silentMp3(1);
        for (JsonElement e : GSON.fromJson(Answers.read(Answers.dataFile("readers.json")), JsonArray.class)) {
            JsonObject reader = e.getAsJsonObject();
            String id = reader.get("id").getAsString(), root = "/quran/" + id;
            entries.clear();
            for (Map.Entry<Integer, Integer> surah : verses.entrySet()) {
                int s = surah.getKey(), first = s != 9 ? 0 : id.equals("ramazan_simsek") ? 1 : 0;
                int last = s == 9 && first == 0 ? surah.getValue() - 1 : surah.getValue();
                for (int a = first; a <= last; a++) entries.put(String.format("%d/%03d%03d.mp3", s, s, a), ayah);
            }
            reader.addProperty("filename", root + "/" + id + ".zip");
            reader.addProperty("files", root + "/files");
            reader.addProperty("preview", root + "/" + id + ".mp3");
            reader.addProperty("root", root);
            reader.addProperty("filesize", zip(root + "/" + id + ".zip", entries));
            file(root + "/" + id + ".mp3", silentMp3(3));
            readers.add(reader);
        }
        // hatims
        for (JsonElement e : GSON.fromJson(Answers.read(Answers.dataFile("hatims.json")), JsonArray.class)) {
            JsonObject hatim = e.getAsJsonObject();
            Cuz[] cuzs = new Cuz[30];
            for (int c = 0; c < 30; c++) cuzs[c] = new Cuz();
            for (JsonElement owned : hatim.remove("Owned").getAsJsonArray()) {
                cuzs[owned.getAsInt() - 1].owned = true;
                cuzs[owned.getAsInt() - 1].phone = hatim.get("Phone").getAsString();
            }
            hatims.put(hatim.get("HatimNumber").getAsInt(), cuzs);
            hatimInfo.put(hatim.get("HatimNumber").getAsInt(), hatim);
        }
        // Delailul Hayrat: pages 1..n and one sound a chapter, as long as its last page's end time
        Map<Integer, Integer> pageEnds = new HashMap<>();
        m = Pattern.compile("\\((\\d+),(\\d+),'[^']*','(?:[\\d.]+,)*([\\d.]+)'\\)").matcher(asset("delailul_hayrat_rects_v4.sql"));
        while (m.find()) pageEnds.put(Integer.parseInt(m.group(2)), (int) Math.ceil(Double.parseDouble(m.group(3))));
        Map<String, byte[]> pages = new LinkedHashMap<>(), sounds = new LinkedHashMap<>();
        tinted = pagePngs(480, 724);
        for (JsonElement e : GSON.fromJson(new String(Files.readAllBytes(CHAPTERS), StandardCharsets.UTF_8), JsonArray.class)) {
            JsonObject chapter = e.getAsJsonObject();
            int first = chapter.get("pageNo").getAsInt(), last = first + chapter.get("pageNum").getAsInt() - 1;
            for (int p = first; p <= last; p++) pages.put(p + ".png", tinted[p % tinted.length]);
            Integer seconds = pageEnds.get(last);
            if (seconds == null) throw new IOException("delailul_hayrat_rects_v4.sql has no page " + last);
            sounds.put(chapter.get("chapter").getAsString() + ".mp3", silentMp3(seconds));
        }
        zip("/delailulhayrat/content/pages.zip", pages);
        zip("/delailulhayrat/content/audio/normal.zip", sounds);
    }

    /** Answers the request when its path is one of these services; false leaves it to StubServer. */
    static boolean handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        Path file = files.get(path);
        if (file != null) {
            send(ex, 200, path.endsWith(".zip") ? "application/zip" : "audio/mpeg", Files.readAllBytes(file));
        } else if (path.equals("/quran/recite.json")) {
            send(ex, 200, null, GSON.toJson(readers).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/hatim-api-list")) {
            send(ex, 200, null, GSON.toJson(hatimList()).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/cuz-api/") || path.matches("/cuz-read-api/?")) {
            if (!method.equals("POST")) {
                send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                return true;
            }
            Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String[] answer = path.startsWith("/cuz-api/") ? own(path.substring(9), form) : read(form);
            send(ex, Integer.parseInt(answer[0]), "text/plain", answer[1].getBytes(StandardCharsets.UTF_8));
        } else {
            return false;
        }
        return true;
    }

    // ----------------------------------------------------------------- hatim

    private static synchronized List<JsonObject> hatimList() {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<Integer, Cuz[]> entry : hatims.entrySet()) {
            JsonObject hatim = hatimInfo.get(entry.getKey()).deepCopy();
            JsonArray cuzs = new JsonArray();
            boolean completed = true;
            for (int c = 0; c < 30; c++) {
                Cuz cuz = entry.getValue()[c];
                JsonObject item = new JsonObject();
                item.addProperty("Id", entry.getKey() + "-" + (c + 1));
                item.addProperty("Phone", cuz.phone);
                item.addProperty("Cuz", c + 1);
                item.addProperty("IsOwned", cuz.owned);
                cuzs.add(item);
                completed &= cuz.read;
            }
            hatim.addProperty("Id", String.valueOf(entry.getKey()));
            hatim.addProperty("IsCompleted", completed);
            hatim.add("Cuz", cuzs);
            list.add(hatim);
        }
        return list;
    }

    /** POST /cuz-api/&lt;id&gt; IsOwned=true takes a free cüz, IsOwned=false gives a taken one back. */
    private static synchronized String[] own(String id, Map<String, String> form) {
        Cuz cuz = cuz(id);
        String owned = form.get("IsOwned");
        if (cuz == null) return new String[]{"404", "no cüz " + id};
        if (owned == null) return new String[]{"400", "IsOwned is missing"};
        if (cuz.owned == Boolean.parseBoolean(owned)) return new String[]{"409", "cüz " + id + (cuz.owned ? " is taken" : " is free")};
        cuz.owned = !cuz.owned;
        cuz.read = false;
        cuz.phone = cuz.owned ? form.getOrDefault("Phone", "") : "";
        return new String[]{"200", "ok"};
    }

    /** POST /cuz-read-api/ Id=&lt;id&gt;&amp;IsRead=true marks a taken cüz read. */
    private static synchronized String[] read(Map<String, String> form) {
        Cuz cuz = cuz(form.getOrDefault("Id", ""));
        if (cuz == null) return new String[]{"404", "no cüz " + form.get("Id")};
        if (!cuz.owned) return new String[]{"409", "cüz " + form.get("Id") + " is free"};
        cuz.read = Boolean.parseBoolean(form.get("IsRead"));
        return new String[]{"200", "ok"};
    }

    private static Cuz cuz(String id) {
        Matcher m = Pattern.compile("(\\d+)-(\\d+)").matcher(id);
        if (!m.matches() || !hatims.containsKey(Integer.parseInt(m.group(1)))) return null;
        int c = Integer.parseInt(m.group(2));
        return c >= 1 && c <= 30 ? hatims.get(Integer.parseInt(m.group(1)))[c - 1] : null;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    // ----------------------------------------------------------------- placeholders

    private static String asset(String name) throws IOException {
        return new String(Files.readAllBytes(ASSETS.resolve(name)), StandardCharsets.UTF_8);
    }

    /**
     * A white page of the given size for each of six pale tints (hues 60 degrees apart), with a rounded rectangle in the
     * tint where the text block would be (one bit a pixel: white and the tint); page p takes tint p % 6, so neighbouring
     * pages differ.
     */
    private static byte[][] pagePngs(int width, int height) throws IOException {
        byte[][] pngs = new byte[6][];
        for (int i = 0; i < pngs.length; i++) {
            Color tint = Color.getHSBColor(i / 6f, 0.12f, 0.97f);
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(1, 2,
                    new byte[]{-1, (byte) tint.getRed()}, new byte[]{-1, (byte) tint.getGreen()}, new byte[]{-1, (byte) tint.getBlue()}));
            Graphics2D g = image.createGraphics();
            g.setColor(tint);
            g.fillRoundRect(width / 12, height / 16, width * 5 / 6, height * 7 / 8, width / 10, width / 10);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            pngs[i] = out.toByteArray();
        }
        return pngs;
    }

    /** Silence as MPEG-2.5 layer III, 8 kHz mono 8 kbit/s: frames of 72 bytes and 576 samples with empty side info. */
    static byte[] silentMp3(int seconds) {
        int frames = (seconds * 8000 + 575) / 576;
        byte[] mp3 = new byte[frames * 72];
        for (int f = 0; f < frames; f++) {
            mp3[f * 72] = (byte) 0xFF;
            mp3[f * 72 + 1] = (byte) 0xE3;
            mp3[f * 72 + 2] = (byte) 0x18;
            mp3[f * 72 + 3] = (byte) 0xC0;
        }
        return mp3;
    }

    /** Writes a zip served at the URL path; returns its size. */
    private static long zip(String urlPath, Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
                zip.closeEntry();
            }
        }
        file(urlPath, bytes.toByteArray());
        return bytes.size();
    }

    private static void file(String urlPath, byte[] content) throws IOException {
        Path file = OUT.resolve(urlPath.substring(1));
        Files.createDirectories(file.getParent());
        Path temp = Files.createTempFile(file.getParent(), "part", null);
        Files.write(temp, content);
        Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        files.put(urlPath, file);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        System.out.println("[stub-server] " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host")
                + ex.getRequestURI() + " -> " + status + " (" + body.length + " bytes)");
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/json; charset=utf-8" : type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
