// Stand-in for the hosts cdn.example (template gallery: manifest.json, images, videos under
// /luckydraw/img/ and /luckydraw/video/) and app.example (logo upload /luckydraw/img/upload_logo.php).
// A small HTTP server on this machine: it serves a folder and stores uploaded logos in it. The app
// is pointed at it with the system properties "supertool.cdn.base" and "supertool.app.base".
package com.example.luckydraw;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class LuckyDrawServer {
    private final File root;
    private final ServerSocket socket;
    private final Thread thread;

    /** Serves [root] on 127.0.0.1 at [port] (0: any free port). */
    public LuckyDrawServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.thread = new Thread(this::acceptLoop, "luckydraw-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** "http://127.0.0.1:port", the value for both base-URL properties. */
    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    /** Points the app's template gallery and logo upload at this server. */
    public void useForApp() {
        System.setProperty("supertool.cdn.base", baseUrl());
        System.setProperty("supertool.app.base", baseUrl());
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread t = new Thread(() -> handle(client), "luckydraw-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) return;
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int i = line.indexOf(':');
                if (i > 0) headers.put(line.substring(0, i).trim().toLowerCase(Locale.ROOT), line.substring(i + 1).trim());
            }
            String[] parts = requestLine.split(" ");
            String method = parts[0];
            String path = URLDecoder.decode(parts.length > 1 ? parts[1].split("\\?")[0] : "/", "UTF-8");
            OutputStream out = c.getOutputStream();
            if (method.equals("POST") && path.endsWith("/upload_logo.php")) {
                int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
                byte[] body = readFully(in, length);
                upload(path, headers.getOrDefault("content-type", ""), body, out);
            } else if (method.equals("GET")) {
                serve(path, out);
            } else {
                respond(out, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private void serve(String path, OutputStream out) throws IOException {
        File file = new File(root, path).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            respond(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        respond(out, 200, mimeOf(file.getName()), Files.readAllBytes(file.toPath()));
    }

    /** Stores the multipart part "file" next to the upload script and answers {"url": …}. */
    private void upload(String path, String contentType, byte[] body, OutputStream out) throws IOException {
        int boundaryAt = contentType.indexOf("boundary=");
        if (boundaryAt < 0) { json(out, 400, "{\"error\":\"no boundary\"}"); return; }
        String boundary = "--" + contentType.substring(boundaryAt + 9).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"file\"");
        if (part < 0) { json(out, 400, "{\"error\":\"no file\"}"); return; }
        int fileNameAt = text.indexOf("filename=\"", part);
        String fileName = fileNameAt < 0 ? "logo.png" : text.substring(fileNameAt + 10, text.indexOf('"', fileNameAt + 10));
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        if (start < 4 || end < 0) { json(out, 400, "{\"error\":\"bad body\"}"); return; }
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1).replaceAll("[^A-Za-z0-9]", "") : "png";
        String dirPath = path.substring(0, path.lastIndexOf('/')) + "/uploads";
        File dir = new File(root, dirPath);
        dir.mkdirs();
        String stored = "logo_" + System.nanoTime() + "." + ext;
        try (FileOutputStream fo = new FileOutputStream(new File(dir, stored))) {
            fo.write(body, start, end - start);
        }
        json(out, 200, "{\"url\":\"" + baseUrl() + dirPath + "/" + stored + "\"}");
    }

    private static void json(OutputStream out, int code, String body) throws IOException {
        respond(out, code, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(OutputStream out, int code, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String mimeOf(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".json")) return "application/json";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) != -1) {
            if (ch == '\n') break;
            if (ch != '\r') line.write(ch);
        }
        if (ch == -1 && line.size() == 0) return null;
        return line.toString("ISO-8859-1");
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int off = 0;
        while (off < length) {
            int n = in.read(data, off, length - off);
            if (n < 0) break;
            off += n;
        }
        return data;
    }
}
