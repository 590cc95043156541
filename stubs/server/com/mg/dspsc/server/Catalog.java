package com.mg.dspsc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The catalogue (styles, voices, tools, examples, products, music, backdrops, materials, routes…)
 * read from the data files beside the server (stubs/server/data/*.json, or the folder in the
 * system property dspsc.server.data). A URL "/files/catalog/..." in them names a file the server
 * makes on first request from the longest text of the entry that holds it. Its h5/ folder holds
 * the pages the app opens (privacy policy, user agreement).
 */
final class Catalog {
    private static final String CATALOG_FILES = "/files/catalog/";

    private final File dir;
    private final Map<String, JsonElement> files = new ConcurrentHashMap<>();
    /** catalog file name → the text it is made from. */
    private final Map<String, String> seeds = new ConcurrentHashMap<>();

    Catalog(File dir) throws IOException {
        this.dir = dir;
        File[] list = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (list == null) {
            throw new IOException("no catalogue in " + dir.getAbsolutePath());
        }
        for (File f : list) {
            JsonElement data = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            files.put(f.getName().replace(".json", ""), data);
            collectSeeds(data);
        }
    }

    static File defaultDir() {
        return new File(System.getProperty("dspsc.server.data", "stubs/server/data"));
    }

    /** A copy of one data file's content, or of one member of it. */
    JsonElement get(String file, String... path) {
        JsonElement e = files.get(file);
        for (String key : path) {
            e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(key) : null;
        }
        return e == null ? null : e.deepCopy();
    }

    /** A page of the data folder's h5/ (e.g. privacy.html), or null. */
    File page(String name) {
        File f = new File(dir, "h5/" + name);
        return name.matches("[a-z_]+\\.html") && f.isFile() ? f : null;
    }

    JsonArray array(String file, String... path) {
        JsonElement e = get(file, path);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The text a catalogue file is made from, or its own name for files unknown. */
    String seed(String name) {
        return seeds.getOrDefault(name, name);
    }

    private void collectSeeds(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                collectSeeds(item);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            String text = "";
            for (Map.Entry<String, JsonElement> m : o.entrySet()) {
                JsonElement v = m.getValue();
                if (v.isJsonPrimitive() && !v.getAsString().startsWith("/files/") && v.getAsString().length() > text.length()) {
                    text = v.getAsString();
                }
            }
            for (Map.Entry<String, JsonElement> m : o.entrySet()) {
                JsonElement v = m.getValue();
                if (v.isJsonPrimitive() && v.getAsString().startsWith(CATALOG_FILES)) {
                    seeds.put(v.getAsString().substring(CATALOG_FILES.length()), text);
                } else if (!v.isJsonPrimitive()) {
                    collectSeeds(v);
                }
            }
        }
    }

    /** The answer with every "/files/..." string made absolute under base. */
    static JsonElement absolute(JsonElement e, String base) {
        if (e == null || e.isJsonNull()) {
            return e;
        }
        if (e.isJsonPrimitive()) {
            String s = e.getAsJsonPrimitive().isString() ? e.getAsString() : null;
            if (s != null && s.startsWith("[/files/")) { // a list of URLs written as text, e.g. imagesUrl
                return new JsonPrimitive(s.replace("[/files/", "[" + base + "/files/").replace(", /files/", ", " + base + "/files/"));
            }
            return s != null && s.startsWith("/files/") ? new JsonPrimitive(base + s) : e;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(absolute(item, base));
            }
            return out;
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
            out.add(m.getKey(), absolute(m.getValue(), base));
        }
        return out;
    }
}
