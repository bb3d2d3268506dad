// Stand-in for the stock-taking server (https://app.inventory.example/api/pancun), which can't be had
// here: a plain Java program on the JDK's HTTP server, on 127.0.0.1 only.
//   GET  /api/pancun?lblsh=X   looks X up in stubs/server/pancun.tsv (header = the JSON keys)
//   POST /api/pancun/Upload    stores the multipart part "file" in stubs/server/uploads/
// Run from the project's root: java stubs/server/PanCunServer.java [port]   (default 8080)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class PanCunServer {

    private static final Path DATA = Paths.get("stubs/server/pancun.tsv");
    private static final Path UPLOADS = Paths.get("stubs/server/uploads");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/pancun", PanCunServer::handle);
        server.start();
        System.out.println("PanCun server on http://127.0.0.1:" + port + "/api/pancun");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String json;
        try {
            if (exchange.getRequestURI().getPath().equals("/api/pancun/Upload")) {
                json = upload(exchange);
            } else {
                json = query(param(exchange.getRequestURI().getRawQuery(), "lblsh"));
            }
        } catch (Exception e) {
            json = answer("9999", "服务器出错：" + e.getMessage(), "[]");
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String query(String lblsh) throws IOException {
        List<String> lines = Files.readAllLines(DATA, StandardCharsets.UTF_8);
        String[] keys = lines.get(0).split("\t", -1);
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t", -1);
            if (values[0].equals(lblsh)) {
                StringBuilder row = new StringBuilder("{");
                for (int i = 0; i < keys.length; i++) {
                    row.append(quote(keys[i])).append(':').append(quote(i < values.length ? values[i] : "")).append(',');
                }
                row.append("\"EditColumns\":\"落布长度,备注\"}");
                return answer("0000", "", "[" + row + "]");
            }
        }
        return answer("0001", "没有找到落布流水号为 " + lblsh + " 的数据", "[]");
    }

    private static String upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (at >= 0) {
            // ISO-8859-1 keeps one char per byte, so indices in the text are indices in the body.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
            for (int start = text.indexOf(boundary); start >= 0; ) {
                int next = text.indexOf(boundary, start + boundary.length());
                int headEnd = text.indexOf("\r\n\r\n", start);
                if (next < 0 || headEnd < 0 || headEnd > next) {
                    break;
                }
                String head = text.substring(start, headEnd);
                String name = header(head, "name=\"");
                if ("file".equals(name)) {
                    String fileName = header(head, "filename=\"");
                    fileName = Paths.get(fileName == null || fileName.isEmpty() ? "upload.bin" : fileName).getFileName().toString();
                    int from = headEnd + 4;
                    int to = next - 2; // the part ends with CRLF before the boundary
                    Files.createDirectories(UPLOADS);
                    Files.write(UPLOADS.resolve(fileName), java.util.Arrays.copyOfRange(body, from, to));
                    return answer("0000", "", quote("已收到文件 " + fileName + "，大小 " + (to - from) + " 字节"));
                }
                start = next;
            }
        }
        return answer("0002", "上传内容中没有名为 file 的文件", "\"\"");
    }

    private static String header(String head, String key) {
        int at = head.indexOf(key);
        return at < 0 ? null : new String(head.substring(at + key.length(), head.indexOf('"', at + key.length()))
                .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static String param(String rawQuery, String name) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String answer(String code, String msg, String result) {
        return "{\"Code\":" + quote(code) + ",\"Msg\":" + quote(msg) + ",\"Result\":" + result + "}";
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
