package httpkit;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonWriter;

import httpkit.wrapper.cache.CacheMode;
import httpkit.wrapper.callback.Consumer;
import httpkit.wrapper.param.Param;
import okhttp3.OkHttpClient;

/**
 * The request layer's shared setup, made once at start (BaseApplication.initSdks): the HTTP client,
 * logging, the response cache and the hook that adds common fields to every request.
 */
public final class BaseRepository {
    private static final String TAG = "httpkit";
    private static BaseRepository instance;

    private final OkHttpClient client;
    private boolean debug;
    private boolean segmentPrint;
    private int indentSpaces;
    private File cacheDir;
    private long cacheMaxSize;
    private CacheMode cacheMode;
    private Consumer<Param<?>> paramAssembly;

    private BaseRepository(OkHttpClient client) {
        this.client = client;
    }

    public static synchronized BaseRepository init(OkHttpClient client) {
        instance = new BaseRepository(client);
        return instance;
    }

    /** The setup made by init, or null before it. */
    public static synchronized BaseRepository get() {
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * debug: log each request and response; segmentPrint: log long texts in pieces (logcat cuts a
     * line at about 4000 characters); indentSpaces: indent of the logged JSON.
     */
    public BaseRepository setDebug(boolean debug, boolean segmentPrint, int indentSpaces) {
        this.debug = debug;
        this.segmentPrint = segmentPrint;
        this.indentSpaces = indentSpaces;
        return this;
    }

    public BaseRepository setIoDir(File dir, long maxSize, CacheMode mode) {
        this.cacheDir = dir;
        this.cacheMaxSize = maxSize;
        this.cacheMode = mode;
        return this;
    }

    public BaseRepository setOnParamAssembly(Consumer<Param<?>> assembly) {
        this.paramAssembly = assembly;
        return this;
    }

    /** Runs the assembly hook on a request's param. */
    public void assemble(Param<?> param) {
        if (paramAssembly != null) {
            paramAssembly.accept(param);
        }
    }

    /** Logs a label and a JSON text (indented when it parses) in debug mode. */
    public void log(String label, String json) {
        if (!debug) {
            return;
        }
        String text = label + " " + indent(json);
        int step = segmentPrint ? 3000 : Math.max(1, text.length());
        for (int i = 0; i < text.length(); i += step) {
            Log.d(TAG, text.substring(i, Math.min(text.length(), i + step)));
        }
    }

    private String indent(String json) {
        if (indentSpaces <= 0) {
            return json;
        }
        try {
            StringWriter out = new StringWriter();
            JsonWriter writer = new JsonWriter(out);
            writer.setIndent(new String(new char[indentSpaces]).replace('\0', ' '));
            new Gson().toJson(JsonParser.parseString(json), writer);
            return out.toString();
        } catch (RuntimeException e) {
            return json;
        }
    }

    /** The response cached under key, or null; only in the mode that reads the cache after a network failure. */
    public synchronized String readCache(String key) {
        if (cacheMode != CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE || cacheDir == null) {
            return null;
        }
        File file = new File(cacheDir, hash(key));
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Stores a response under key; the oldest entries go once the folder passes its size limit. */
    public synchronized void writeCache(String key, String body) {
        if (cacheMode != CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE || cacheDir == null) {
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > cacheMaxSize || !(cacheDir.isDirectory() || cacheDir.mkdirs())) {
            return;
        }
        try {
            Files.write(new File(cacheDir, hash(key)).toPath(), bytes);
        } catch (IOException e) {
            Log.w(TAG, "cache write failed", e);
            return;
        }
        File[] files = cacheDir.listFiles((dir, name) -> name.endsWith(".cache"));
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; i < files.length && total > cacheMaxSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static String hash(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)) + ".cache";
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
