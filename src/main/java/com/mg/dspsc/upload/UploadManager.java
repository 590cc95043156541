/*
 * Sends a local file to the backend's upload endpoint as a multipart form and reports the outcome
 * on the main thread. Each public upload overload first builds the storage key from folder, name
 * and extension, then hands off to send. send checks the file, picks a media type, wraps the file
 * part in ProgressBody and enqueues the request on the shared ApiClient client. Progress comes
 * from the thread that writes the request body, while the finish callback (success flag, key,
 * served URL) is posted to the main looper on each path, including a missing file. The manager
 * keeps no per-upload state.
 */
package com.mg.dspsc.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.api.ApiHost;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Puts local files into the backend's file store: a multipart POST of the fields "key" (folder,
 * name and extension, e.g. "generate_video/uuid.png") and "file" to ApiHost.UPLOAD, answered with
 * {"key", "url"}; the URL serves the file back.
 */
public final class UploadManager {
    /**
     * Every onUploadFinish call goes through this handler so listeners may touch views directly.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static UploadManager instance;

    private UploadManager() {
    }

    /**
     * Created lazily under the class lock; the manager holds no fields per upload, so one shared
     * instance serves all callers.
     */
    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public static UploadManager getInstance(Context context) {
        return getInstance();
    }

    /**
     * Uploads path as dir/name.ext. contentType: the file's media type, null to take it from the
     * extension.
     */
    public void upload(String path, String dir, String name, String ext, String contentType, OSSServiceListener listener) {
        // ext is passed without its dot, which is added here: "generate_video", "uuid", "png"
        // become "generate_video/uuid.png".
        send(path, dir + "/" + name + "." + ext, contentType, listener);
    }

    public void uploadFile(String path, String dir, String name, String ext, String contentType, OSSServiceListener listener) {
        upload(path, dir, name, ext, contentType, listener);
    }

    /** Uploads path as dir/name (no folder when dir is empty), keeping the file's extension. */
    public void upload(String path, String name, String dir, OSSServiceListener listener) {
        String fileName = new File(path).getName();
        // The file's extension, with its dot, is appended only when name has none and the file has
        // one. For path "/x/pic.jpg", name "abc" gives "abc.jpg", name "abc.png" stays "abc.png",
        // and a path "/x/data" gives "abc"; for "a.tar.gz" only ".gz" is kept.
        String ext = name.contains(".") || !fileName.contains(".") ? "" : fileName.substring(fileName.lastIndexOf('.'));
        // contentType is null here, so send guesses the type from the key's extension.
        send(path, (dir.isEmpty() ? "" : dir + "/") + name + ext, null, listener);
    }

    private void send(String path, String key, String contentType, OSSServiceListener listener) {
        File file = new File(path);
        // isFile is false for a missing path and for a directory; the failure is reported with a
        // null URL and no request is made.
        if (!file.isFile()) {
            MAIN.post(() -> listener.onUploadFinish(false, key, null));
            return;
        }
        // The guess uses the key, so the stored extension decides the type; an unknown extension
        // gives null and the part falls back to application/octet-stream.
        String type = contentType != null ? contentType : URLConnection.guessContentTypeFromName(key);
        RequestBody fileBody = RequestBody.create(file, MediaType.parse(type != null ? type : "application/octet-stream"));
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("key", key)
                .addFormDataPart("file", file.getName(), new ProgressBody(fileBody, listener))
                .build();
        Request request = new Request.Builder().url(ApiHost.UPLOAD.getUrl()).post(body).build();
        ApiClient.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, timeouts and cancels all end as a failure with a null URL.
                MAIN.post(() -> listener.onUploadFinish(false, key, null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                String url = null;
                // Success needs both a 2xx status and a JSON object with "url". Malformed JSON, a
                // non-object answer or a JSON null "url" each throw a RuntimeException, which
                // leaves url null and reports failure.
                if (response.isSuccessful()) {
                    try {
                        JsonObject answer = JsonParser.parseString(text).getAsJsonObject();
                        url = answer.has("url") ? answer.get("url").getAsString() : null;
                    } catch (RuntimeException e) {
                        url = null;
                    }
                }
                // Copied into a final local because the lambda below cannot capture the reassigned
                // url.
                String served = url;
                MAIN.post(() -> listener.onUploadFinish(served != null, key, served));
            }
        });
    }

    /** The file part, telling the listener how much of it has been written. */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final OSSServiceListener listener;

        ProgressBody(RequestBody body, OSSServiceListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            // Passing the wrapped length through keeps the multipart Content-Length correct; for a
            // file body it is the file size.
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // total is 0 for an empty file, and the check below then skips progress, so there is
            // no division by zero.
            long total = contentLength();
            // The forwarding sink counts bytes on their way to the real sink. With a
            // 1,000,000-byte file, 250,000 bytes written reports 0.25.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total > 0) {
                        listener.onProgress(written / (float) total);
                    }
                }
            });
            body.writeTo(counting);
            // Without this flush, bytes still held in the counting buffer would never reach the
            // request sink, and the final 1.0 progress would not be sent.
            counting.flush();
        }
    }
}
