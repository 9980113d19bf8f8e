package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The e-book library and the Kuran Elifba books of data/books.json. Any host: /json-book-list
 * (?bookType=2 for the custom books), /json-book/<Id>, and the files made at start under target/stub-server/books:
 * /covers/<Id>.png (a rounded rectangle in the book's colour), /epubs/<Id>.epub (an EPUB of the book's Pages) and
 * /elifba/<Id>.zip (the same EPUB with its pages IDPF-obfuscated and named in META-INF/encryption.xml). Files honour
 * "Range: bytes=N-" (206); the zips are sent in ten parts 0.5 s apart, as a slow line would, so a download can be
 * cancelled while it runs.
 */
final class BookAnswers {

    static final class Book {
        String Id, Name, Author, Publisher, Category, CategoryName, Description, Direction;
        int BookTypeRowNumber;
        List<String> Pages;
    }

    private static final Gson GSON = new Gson();
    private static final Map<String, Book> books = new LinkedHashMap<>();
    /** URL path -> the file made for it. */
    private static final Map<String, Path> files = new HashMap<>();

    private BookAnswers() {
    }

    /** Reads books.json and writes each book's cover, EPUB or obfuscated zip. */
    static void make(Path out) throws IOException {
        JsonObject data = GSON.fromJson(Answers.read(Answers.dataFile("books.json")), JsonObject.class);
        for (Book book : GSON.fromJson(data.get("Books"), Book[].class)) {
            books.put(book.Id, book);
            write(out, imgPath(book), coverPng(book.Id));
            write(out, epubPath(book), epub(book, book.BookTypeRowNumber == 2));
        }
    }

    private static void write(Path out, String urlPath, byte[] bytes) throws IOException {
        Path file = out.resolve("books" + urlPath);
        Files.createDirectories(file.getParent());
        Files.write(file, bytes);
        files.put(urlPath, file);
    }

    static String imgPath(Book book) {
        return "/covers/" + book.Id + ".png";
    }

    static String epubPath(Book book) {
        return book.BookTypeRowNumber == 2 ? "/elifba/" + book.Id + ".zip" : "/epubs/" + book.Id + ".epub";
    }

    /** Answers the exchange when its path is one of the books'; false leaves it to the other answers. */
    static boolean handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        String query = String.valueOf(ex.getRequestURI().getQuery());
        if (path.equalsIgnoreCase("/json-book-list")) {
            int type = query.matches("(?i).*\\bbookType=2\\b.*") ? 2 : 1;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Book book : books.values()) {
                if (book.BookTypeRowNumber == type) list.add(fields(book));
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(list).getBytes(StandardCharsets.UTF_8), false);
        } else if (path.toLowerCase().startsWith("/json-book/")) {
            Book book = books.get(path.substring("/json-book/".length()));
            send(ex, book == null ? 404 : 200, "application/json; charset=utf-8",
                    (book == null ? "{}" : GSON.toJson(fields(book))).getBytes(StandardCharsets.UTF_8), false);
        } else if (files.containsKey(path)) {
            byte[] body = Files.readAllBytes(files.get(path));
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            if (from >= body.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                send(ex, 416, "text/plain", new byte[0], false);
                return true;
            }
            if (range != null) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            }
            String type = path.endsWith(".png") ? "image/png" : path.endsWith(".zip") ? "application/zip" : "application/epub+zip";
            send(ex, range == null ? 200 : 206, type, Arrays.copyOfRange(body, from, body.length), path.endsWith(".zip"));
        } else {
            return false;
        }
        return true;
    }

    private static Map<String, Object> fields(Book book) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("Id", book.Id);
        f.put("Name", book.Name);
        f.put("Author", book.Author);
        f.put("Publisher", book.Publisher);
        f.put("IntroductoryText", book.Description.split("[.;]")[0]);
        f.put("Description", book.Description);
        f.put("ImgPath", imgPath(book));
        f.put("EpubPath", epubPath(book));
        f.put("Category", book.Category);
        f.put("CategoryName", book.CategoryName);
        f.put("BookType", String.valueOf(book.BookTypeRowNumber));
        f.put("BookTypeName", book.BookTypeRowNumber == 2 ? "Kuran Elifba" : "E-Kitap");
        f.put("BookTypeRowNumber", book.BookTypeRowNumber);
        return f;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, boolean paced) throws IOException {
        System.out.println("[stub-server] " + ex.getRequestMethod() + " http://" + ex.getRequestHeaders().getFirst("Host")
                + ex.getRequestURI() + " -> " + status + " (" + body.length + " bytes)");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            int part = paced ? Math.max(1, body.length / 10 + 1) : Math.max(1, body.length);
            for (int at = 0; at < body.length; at += part) {
                out.write(body, at, Math.min(part, body.length - at));
                out.flush();
                if (paced) Thread.sleep(500);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // the app closed the connection (a cancelled download)
        }
        ex.close();
    }

    // ----------------------------------------------------------------- EPUB

    /** The package identifier; the obfuscation key is its SHA-1 (IDPF font obfuscation, as utility.OcfCrypto undoes it). */
    static String identifier(Book book) {
        return "urn:uuid:" + UUID.nameUUIDFromBytes(("semerkand-book-" + book.Id).getBytes(StandardCharsets.UTF_8));
    }

    static byte[] epub(Book book, boolean obfuscated) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry entry = new ZipEntry("mimetype");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(mimetype);
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"OEBPS/content.opf\" "
                    + "media-type=\"application/oebps-package+xml\"/></rootfiles></container>\n");
            StringBuilder manifest = new StringBuilder("<item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>");
            StringBuilder spine = new StringBuilder();
            StringBuilder nav = new StringBuilder();
            StringBuilder encryption = new StringBuilder();
            byte[] key = key(identifier(book));
            int n = book.Pages.size();
            for (int i = 1; i <= n; i++) {
                String title = xml(book.Pages.get(i - 1));
                String audio = obfuscated ? "<audio controls=\"controls\" src=\"audio/page" + i + ".wav\"></audio>" : "";
                byte[] page = page(title, "<h1>" + title + "</h1><p>" + xml(book.Name) + " \u2013 " + i + " / " + n + "</p>" + audio);
                manifest.append("<item id=\"page").append(i).append("\" href=\"page").append(i).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"page").append(i).append("\"/>");
                nav.append("<li><a href=\"page").append(i).append(".xhtml\">").append(title).append("</a></li>");
                if (obfuscated) {
                    for (int k = 0; k < Math.min(1040, page.length); k++) page[k] ^= key[k % 20];
                    encryption.append("<enc:EncryptedData><enc:EncryptionMethod Algorithm=\"http://www.idpf.org/2008/embedding\"/>"
                            + "<enc:CipherData><enc:CipherReference URI=\"OEBPS/page").append(i).append(".xhtml\"/></enc:CipherData></enc:EncryptedData>");
                    manifest.append("<item id=\"audio").append(i).append("\" href=\"audio/page").append(i).append(".wav\" media-type=\"audio/wav\"/>");
                    put(zip, "OEBPS/audio/page" + i + ".wav", silentWav());
                }
                put(zip, "OEBPS/page" + i + ".xhtml", page);
            }
            put(zip, "OEBPS/nav.xhtml", page(xml(book.Name), "<nav epub:type=\"toc\" xmlns:epub=\"http://www.idpf.org/2007/ops\"><ol>" + nav + "</ol></nav>"));
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<package xmlns=\"http://www.idpf.org/2007/opf\" "
                    + "version=\"3.0\" unique-identifier=\"bookid\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                    + "<dc:identifier id=\"bookid\">" + identifier(book) + "</dc:identifier><dc:title>" + xml(book.Name) + "</dc:title>"
                    + "<dc:creator>" + xml(book.Author) + "</dc:creator><dc:language>tr</dc:language>"
                    + "<meta property=\"dcterms:modified\">2026-01-01T00:00:00Z</meta></metadata><manifest>" + manifest + "</manifest>"
                    + "<spine page-progression-direction=\"" + book.Direction + "\">" + spine + "</spine></package>\n");
            if (obfuscated) {
                put(zip, "META-INF/encryption.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<encryption "
                        + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\" xmlns:enc=\"http://www.w3.org/2001/04/xmlenc#\">"
                        + encryption + "</encryption>\n");
            }
        }
        return bytes.toByteArray();
    }

    static byte[] key(String identifier) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(identifier.replaceAll("\\s", "").getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] page(String title, String body) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE html>\n<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"tr\">"
                + "<head><meta charset=\"UTF-8\"/><title>" + title + "</title></head><body>" + body + "</body></html>\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** A 300x400 cover (the size the adapters ask Glide for): a pale fill and a rounded rectangle in the colour of the book's Id. */
    private static byte[] coverPng(String id) throws IOException {
        float hue = (id.hashCode() & 0xffff) * 0.618f % 1; // golden-ratio steps: neighbouring Ids far apart on the colour wheel
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(java.awt.Color.getHSBColor(hue, 0.12f, 0.97f));
        g.fillRect(0, 0, 300, 400);
        g.setColor(java.awt.Color.getHSBColor(hue, 0.65f, 0.75f));
        g.fillRoundRect(75, 100, 150, 200, 30, 30); // the middle, which the list's centre-cropped cells show too
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** A quarter second of silence, 8 kHz 8-bit mono. */
    private static byte[] silentWav() {
        int n = 2000;
        byte[] wav = new byte[44 + n];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        Arrays.fill(wav, 44, wav.length, (byte) 0x80);
        return wav;
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        put(zip, name, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void put(ZipOutputStream zip, String name, byte[] bytes) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(bytes);
        zip.closeEntry();
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
