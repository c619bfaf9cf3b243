/* Stand-in for the maker's servers (the app's API hosts, the index quotes, files and pages): a small
 * HTTP server on a free loopback port. The app's OkGo stand-in sends every request to
 * <stock.server>/<original host>/<original path>?<query> with the body unchanged, so requests are
 * routed by original host and path (see Api). Images, pages (and any other GET without a file
 * kind), the update APK, PDFs and media are answered by file kind; the live chat runs on its own
 * WebSocket port (ChatSocket). State lives in memory, seeded from seed.json beside this class. */
package com.caltetor.stock.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Serves HTTP and the chat WebSocket side by side on loopback, each on its own free port. An
 * instance is made only through start(), which seeds the chat with the Api's history before the
 * HTTP server accepts requests. serve() turns each exchange into a Req: the first path segment
 * becomes the host, and the decoded rest becomes the path. Query, form and multipart fields fill
 * the Req. Api answers first, then the quote host, then serveFile. Any exception becomes a 500
 * whose body is the exception's text.
 */
public class StockServer {

    static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Pattern PART_NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    private final HttpServer http;
    private final ExecutorService executor;
    private final ChatSocket chat;
    private final Api api;
    private final String baseUrl;

    private StockServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        chat = new ChatSocket();
        api = new Api(baseUrl, chat);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stock-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static StockServer start() throws IOException {
        StockServer server = new StockServer();
        server.chat.start(server.api.chatHistory());
        server.http.start();
        return server;
    }

    /** e.g. "http://127.0.0.1:41234" */
    public String baseUrl() {
        return baseUrl;
    }

    /** The live chat's WebSocket address, e.g. "ws://127.0.0.1:41235". */
    public String chatUrl() {
        return chat.url();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        chat.stop();
    }

    /** One request: the original host and path, the query and body parameters, files and headers. */
    static final class Req {
        String method;
        String host = "";
        String path = "";
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        int pi(String key, int def) {
            try {
                return (int) Double.parseDouble(p(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String h(String key) {
            String v = headers.get(key.toLowerCase());
            return v == null ? "" : v.trim();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                if (!e.getValue().isEmpty()) {
                    req.headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
                }
            }
            StringBuilder rest = new StringBuilder();
            for (String seg : ex.getRequestURI().getRawPath().split("/")) {
                if (seg.isEmpty()) {
                    continue;
                }
                if (req.host.isEmpty()) {
                    req.host = seg;
                } else {
                    rest.append(rest.length() == 0 ? "" : "/").append(decode(seg));
                }
            }
            req.path = rest.toString();
            parseForm(ex.getRequestURI().getRawQuery(), req);
            readBody(ex, req);

            Api.Answer answer = api.answer(req);
            if (answer != null) {
                send(ex, answer.status, "application/json; charset=utf-8", answer.body.getBytes(UTF8));
            } else if (Api.HQ.equals(req.host)) {
                send(ex, 200, "application/javascript; charset=utf-8", api.quote(req.path).getBytes(UTF8));
            } else {
                serveFile(ex, req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
        }
    }

    /** Files by kind: images are a placeholder PNG, pages a small HTML page, the rest fixed bytes. */
    private void serveFile(HttpExchange ex, Req req) throws IOException {
        String name = req.path.toLowerCase();
        if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif")) {
            // Every image address gets the same 16x16 grey PNG, and .jpg and .gif names are also
            // sent as image/png.
            send(ex, 200, "image/png", placeholderPng());
        } else if (name.endsWith(".html") || name.endsWith(".htm") || "GET".equals(req.method) && !name.contains(".")) {
            send(ex, 200, "text/html; charset=utf-8", api.page(req.host, req.path).getBytes(UTF8));
        } else if (name.endsWith(".apk") || name.endsWith(".zip")) {
            // an empty zip archive (end of central directory record only)
            byte[] zip = new byte[22];
            zip[0] = 'P';
            zip[1] = 'K';
            zip[2] = 5;
            zip[3] = 6;
            send(ex, 200, name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/zip", zip);
        } else if (name.endsWith(".pdf")) {
            // Every PDF address gets the same blank one-page document, whatever file is asked for.
            send(ex, 200, "application/pdf", minimalPdf());
        } else if (name.endsWith(".mp4") || name.endsWith(".mp3") || name.endsWith(".m3u8")) {
            // Media addresses get a short text body naming the path, not playable audio, video or
            // a playlist.
            send(ex, 200, "application/octet-stream", ("media " + req.path).getBytes(UTF8));
        } else {
            // Any other address, including a POST that Api does not answer, gets a JSON 404 naming
            // the host and path.
            send(ex, 404, "application/json; charset=utf-8",
                    ("{\"code\":404,\"error\":\"no such address: " + req.host + "/" + req.path + "\"}").getBytes(UTF8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void readBody(HttpExchange ex, Req req) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        byte[] body = buf.toByteArray();
        String type = req.h("Content-Type");
        if (type.startsWith("multipart/form-data")) {
            int b = type.indexOf("boundary=");
            String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
            parseMultipart(body, boundary, req);
        } else if (body.length > 0) {
            parseForm(new String(body, UTF8), req);
        }
    }

    private static void parseForm(String form, Req req) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!key.isEmpty()) {
                req.params.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        byte[] blank = "\r\n\r\n".getBytes(UTF8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, UTF8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = PART_NAME.matcher(head);
            if (name.find()) {
                Matcher file = PART_FILE.matcher(head);
                if (file.find()) {
                    req.files.put(name.group(1), content);
                    req.fileNames.put(name.group(1), file.group(1));
                } else {
                    req.params.put(name.group(1), new String(content, UTF8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] placeholder;

    /** A 16x16 light grey PNG, built here: signature, IHDR, one zlib IDAT, IEND. */
    static synchronized byte[] placeholderPng() {
        if (placeholder != null) {
            return placeholder;
        }
        int size = 16;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            int row = y * (1 + size * 3);
            raw[row] = 0; // filter: none
            Arrays.fill(raw, row + 1, row + 1 + size * 3, (byte) 0xCC);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        while (!deflater.finished()) {
            zipped.write(chunk, 0, deflater.deflate(chunk));
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        pngChunk(png, "IHDR", ihdr);
        pngChunk(png, "IDAT", zipped.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        placeholder = png.toByteArray();
        return placeholder;
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(UTF8);
        writeInt(out, data.length);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** A one-page PDF with no content, offsets computed here. */
    private static byte[] minimalPdf() {
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(UTF8);
    }
}
