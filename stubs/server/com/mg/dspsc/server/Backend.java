/*
 * handle routes by path prefix, sends any other path to call with its last segment as the function
 * code, and closes every exchange in finally. A Refusal is answered as JSON with its status, code
 * and words; other IO or runtime failures give a 500 only if no headers went out yet. call takes
 * the user from the body's base object, then streams events 20 ms apart for an allowed code asking
 * for text/event-stream, or sends the Functions answer through Catalog.absolute with the
 * Host-based address. Files live under root by key, keys escaping it are refused, and image checks
 * accept only tokens this process issued.
 */
package com.mg.dspsc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The stand-in's HTTP surface:
 * <ul>
 * <li>POST /{service}/{code} with a JSON body {base, ...fields}: the function's envelope (200), or
 * {code, message, words} with an error status; with "Accept: text/event-stream" the stream codes
 * (1012, 1019, 1020, 1038, chat) answer chunks {code, message, chatInfo} as server-sent events;</li>
 * <li>POST /upload (multipart: key, file): {code, key, url}; GET /files/{key} serves it back
 * (with ranges);</li>
 * <li>POST /censor/token and /censor/image: the image check;</li>
 * <li>GET /h5/privacy.html and /h5/user_agreement.html: the pages of the data folder's h5/.</li>
 * </ul>
 */
final class Backend implements HttpHandler {
    private static final Set<String> STREAMS = Set.of("1012", "1019", "1020", "1038", "chat");

    private final Store store = new Store();
    private final Catalog catalog;
    private final File root;
    private final Functions functions;
    private final Set<String> censorTokens = ConcurrentHashMap.newKeySet();

    Backend(Catalog catalog, File root) {
        this.catalog = catalog;
        this.root = root;
        this.functions = new Functions(store, catalog, root);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serve(ex, path.substring("/files/".length()));
            } else if (path.equals("/upload") || path.equals("/upload/")) {
                upload(ex);
            } else if (path.startsWith("/h5/")) {
                page(ex, path.substring("/h5/".length()));
            } else if (path.startsWith("/censor/")) {
                censor(ex, path.substring("/censor/".length()));
            } else {
                call(ex, path.substring(path.lastIndexOf('/') + 1));
            }
        } catch (Refusal r) {
            JsonObject error = new JsonObject();
            error.addProperty("code", r.code);
            error.addProperty("message", r.getMessage());
            if (r.words != null) {
                JsonArray words = new JsonArray();
                r.words.forEach(words::add);
                error.add("words", words);
            }
            send(ex, r.status, "application/json; charset=utf-8", error.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            if (ex.getResponseCode() != -1) {
                // the answer was under way (e.g. a stream whose client went away)
                return;
            }
            JsonObject error = new JsonObject();
            error.addProperty("code", "500");
            error.addProperty("message", "服务器错误：" + e.getMessage());
            send(ex, 500, "application/json; charset=utf-8", error.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The address the client reached the server at, e.g. http://127.0.0.1:34567. */
    private static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
    }

    private void call(HttpExchange ex, String code) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        JsonObject base = body.has("base") && body.get("base").isJsonObject() ? body.getAsJsonObject("base") : new JsonObject();
        Functions.Req req = new Functions.Req(code, body, store.user(base));
        String accept = ex.getRequestHeaders().getFirst("Accept");
        if (accept != null && accept.contains("text/event-stream") && STREAMS.contains(code)) {
            stream(ex, req);
            return;
        }
        JsonElement answer = Catalog.absolute(functions.answer(req), base(ex));
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The generated text of a stream code, sent as chunks a few characters long. */
    private void stream(HttpExchange ex, Functions.Req req) throws IOException {
        String text = streamText(req);
        ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        int id = 0;
        for (String chunk : Texts.chunks(text, 4)) {
            JsonObject data = new JsonObject();
            data.addProperty("code", 200);
            data.addProperty("message", "");
            data.addProperty("chatInfo", chunk);
            out.write(("id: " + (++id) + "\nevent: message\ndata: " + data + "\n\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * 1012 a long text from a prompt; 1019 / 1020 the content rewritten; 1038 a template filled
     * with its values; chat an answer to the last question.
     */
    private String streamText(Functions.Req r) {
        Map<String, String> synonyms = functions.synonyms();
        List<String> connectives = functions.connectives();
        switch (r.code) {
            case "1012": {
                String prompt = r.str("content");
                functions.checkWords(prompt, false);
                StringBuilder text = new StringBuilder("《").append(Texts.title(prompt, 16)).append("》\n");
                List<String> keys = Texts.keywords(prompt, 3);
                for (int i = 0; i < keys.size(); i++) {
                    text.append(i + 1).append("、说到「").append(keys.get(i)).append("」，")
                            .append(Texts.rewrite(prompt, String.valueOf(i % 3 + 1), i + 1, synonyms, connectives)).append('\n');
                }
                return text.append("总而言之，").append(Texts.rewrite(prompt, "1", 2, synonyms, connectives)).toString();
            }
            case "1019":
            case "1020": {
                String content = r.str("content");
                functions.checkWords(content, false);
                String changeType = r.str("changeType").isEmpty() ? ("1019".equals(r.code) ? "3" : "2") : r.str("changeType");
                StringBuilder text = new StringBuilder(Texts.rewrite(content, changeType, r.integer("intensity", 2), synonyms, connectives));
                List<String> conditions = values(r);
                if (!conditions.isEmpty()) {
                    text.append("\n（").append(String.join("，", conditions)).append("）");
                }
                return text.toString();
            }
            case "1038": {
                List<String> values = values(r);
                String joined = String.join("。", values) + r.str("content");
                functions.checkWords(joined, false);
                StringBuilder text = new StringBuilder("根据你给出的").append(values.size()).append("项内容：\n");
                for (String v : values) {
                    text.append("· ").append(v).append('\n');
                }
                return text.append(Texts.rewrite(joined, "3", 3, synonyms, connectives)).toString();
            }
            default: {
                String question = "";
                for (JsonElement m : r.arr("messages")) {
                    if ("user".equals(Store.string(m.getAsJsonObject(), "role"))) {
                        question = Store.string(m.getAsJsonObject(), "content");
                    }
                }
                functions.checkWords(question, false);
                String system = r.str("system");
                List<String> keys = Texts.keywords(question, 3);
                return "你问的是「" + Texts.title(question, 30) + "」。"
                        + (keys.isEmpty() ? "" : "这里面的关键是" + String.join("、", keys) + "。")
                        + Texts.rewrite(question, "3", 3, synonyms, connectives)
                        + (system.isEmpty() ? "" : "\n（以" + Texts.title(system, 16) + "的身份回答）");
            }
        }
    }

    /** The template values of a request: its quoted conditions, or its conditions map. */
    private static List<String> values(Functions.Req r) {
        List<String> values = new ArrayList<>();
        for (JsonElement c : r.arr("conditions")) {
            String v = c.getAsString().replace("\"", "").trim();
            if (!v.isEmpty()) {
                values.add(v);
            }
        }
        for (Map.Entry<String, JsonElement> e : r.obj("conditionsMap").entrySet()) {
            values.add(e.getKey() + "：" + (e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        }
        return values;
    }

    // ---------------------------------------------------------------- files

    /** Uploads: multipart fields "key" and "file"; the file is kept under its key. */
    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw new Refusal(400, "400", "需要 multipart/form-data");
        }
        Map<String, byte[]> parts = multipart(ex.getRequestBody().readAllBytes(), type.substring(at + 9).replace("\"", ""));
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : UUID.randomUUID().toString();
        byte[] content = parts.get("file");
        if (content == null) {
            throw new Refusal(400, "400", "缺少文件");
        }
        File target = file(key);
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), content);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("key", key);
        answer.addProperty("url", base(ex) + "/files/" + key);
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The named parts of a multipart body. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                byte[] content = new byte[Math.max(0, next - 2 - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                parts.put(name, content);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    String smsCode(String phone) {
        return store.smsCodes.get(phone);
    }

    /** The orders placed so far (copies), each with its number as "out_trade_no". */
    List<JsonObject> orders() {
        List<JsonObject> list = new ArrayList<>();
        store.orders.forEach((number, o) -> {
            JsonObject copy = o.deepCopy();
            copy.addProperty("out_trade_no", number);
            list.add(copy);
        });
        return list;
    }

    /** A key's file under the store's folder; keys leaving it are refused. */
    private File file(String key) throws IOException {
        File f = new File(root, key).getCanonicalFile();
        if (!f.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
            throw new Refusal(400, "400", "非法的文件名");
        }
        return f;
    }

    /** Serves a stored file; catalogue files are made on first request. Honours "Range: bytes=a-". */
    private void serve(HttpExchange ex, String key) throws IOException {
        key = URLDecoder.decode(key, StandardCharsets.UTF_8.name());
        File f = file(key);
        if (!f.isFile() && key.startsWith("catalog/")) {
            functions.makeCatalogFile(key.substring("catalog/".length()), f);
        }
        if (!f.isFile()) {
            throw new Refusal(404, "404", "文件不存在");
        }
        String type = URLConnection.guessContentTypeFromName(f.getName());
        if (f.getName().endsWith(".mp4")) {
            type = "video/mp4";
        } else if (f.getName().endsWith(".mp3")) {
            type = "audio/mpeg";
        }
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long length = f.length();
        long offset = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            offset = Math.min(length, Long.parseLong(range.substring(6, range.length() - 1)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + offset + "-" + (length - 1) + "/" + length);
        }
        boolean partial = offset > 0;
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(partial ? 206 : 200, -1);
            return;
        }
        ex.sendResponseHeaders(partial ? 206 : 200, length - offset == 0 ? -1 : length - offset);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(offset);
            byte[] buffer = new byte[65536];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** GET /h5/{name}: a page of the data folder. */
    private void page(HttpExchange ex, String name) throws IOException {
        File f = catalog.page(name);
        if (f == null) {
            throw new Refusal(404, "404", "页面不存在");
        }
        send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(f.toPath()));
    }

    // ---------------------------------------------------------------- image check

    private void censor(HttpExchange ex, String what) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject answer = new JsonObject();
        if ("token".equals(what)) {
            String token = UUID.randomUUID().toString().replace("-", "");
            censorTokens.add(token);
            answer.addProperty("access_token", token);
            answer.addProperty("expires_in", 2592000);
        } else if ("image".equals(what)) {
            String query = ex.getRequestURI().getRawQuery();
            String token = query != null && query.startsWith("access_token=") ? query.substring(13) : "";
            if (!censorTokens.contains(token)) {
                throw new Refusal(401, "110", "Access token invalid or no longer valid");
            }
            answer.addProperty("conclusion", readable(form(body).get("image")) ? "合规" : "不合规");
        } else {
            throw new Refusal(404, "404", "未知的服务");
        }
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A picture passes when it is one: Base64 of an image that decodes. */
    private static boolean readable(String base64) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
            return image != null && image.getWidth() > 0;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
