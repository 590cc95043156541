package com.mg.dspsc.download;

import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.network.bean.BgMusicItem;
import com.mg.dspsc.utils.CommonConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The online music download queue: one download at a time, each into its savePath; a paused
 * download resumes where it stopped. Listeners hear every step on the download's thread.
 */
public class MusicDownloadManager {
    private static MusicDownloader instance;

    private final List<MusicMessage> tasks = new CopyOnWriteArrayList<>();
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile DownloadListener listener;
    private volatile Call running;
    private volatile MusicMessage current;

    MusicDownloadManager() {
    }

    public static synchronized MusicDownloader getInstance() {
        if (instance == null) {
            instance = new MusicDownloader();
        }
        return instance;
    }

    /**
     * The steps of a download, each under the names the screens use; every method does nothing
     * unless overridden.
     */
    public interface DownloadListener {
        default void onWaiting() {
        }

        default void onStateChanged(int state) {
        }

        default void onConnected(MusicMessage m) {
        }

        default void onItemStart(MusicMessage m) {
        }

        /** type 0 started, 1 finished, 2 failed; content: the file; msg: what happened. */
        default void onTaskStart(MusicMessage m, int type, String content, String msg) {
        }

        default void onEvent(MusicMessage m, int type, String content, String msg) {
        }

        default void onUpdate(MusicMessage m, float percent) {
        }

        default void onProgress(MusicMessage m, float progress) {
        }

        /** The download ended, finished or not (see m.status). */
        default void onFinish(MusicMessage m) {
        }

        default void onItemFinish(MusicMessage m) {
        }

        default void onDownloadComplete(MusicMessage m) {
        }

        default void onFailed(MusicMessage m) {
        }

        /** No download is queued any more. */
        default void onReset() {
        }
    }

    public void addListener(DownloadListener l) {
        listeners.add(l);
    }

    /** The one listener of the music screen, beside those added; null removes it. */
    public void setListener(DownloadListener l) {
        listener = l;
    }

    /** A new download of the item, not queued yet. */
    public MusicMessage createMessage(BgMusicItem item) {
        MusicMessage m = new MusicMessage();
        m.id = item.getId();
        m.name = item.getName();
        m.url = item.getUrl();
        m.size = item.getSize();
        m.score = Integer.parseInt(item.getScore());
        m.savePath = CommonConfig.getMusicPath() + item.getName();
        return m;
    }

    /** The queued download of the item, or null. */
    public MusicMessage findTask(BgMusicItem item) {
        for (MusicMessage m : tasks) {
            if (m.id != null && m.id.equals(item.getId())) {
                return m;
            }
        }
        return null;
    }

    public MusicMessage getTask(BgMusicItem item) {
        return findTask(item);
    }

    public void addTask(MusicMessage m) {
        if (!tasks.contains(m)) {
            tasks.add(m);
        }
        queue(m);
    }

    /** Pauses a download that waits or runs; queues one that is paused or failed again. */
    public void toggle(MusicMessage m) {
        if (m.status == MusicMessage.State.Downloading || m.status == MusicMessage.State.Waiting) {
            m.status = MusicMessage.State.Paused;
            Call call = running;
            if (m == current && call != null) {
                call.cancel();
            }
        } else if (m.status != MusicMessage.State.Finished) {
            queue(m);
        }
    }

    private void queue(MusicMessage m) {
        m.status = MusicMessage.State.Waiting;
        each(l -> l.onWaiting());
        worker.execute(() -> run(m));
    }

    private void run(MusicMessage m) {
        if (m.status != MusicMessage.State.Waiting) {
            return;
        }
        current = m;
        m.status = MusicMessage.State.Downloading;
        each(l -> {
            l.onTaskStart(m, 0, m.savePath, "start");
            l.onEvent(m, 0, m.savePath, "start");
        });
        File part = new File(m.savePath + ".part");
        try {
            File folder = part.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("cannot make " + folder);
            }
            long offset = part.length();
            Request request = new Request.Builder().url(m.url).header("Range", "bytes=" + offset + "-").build();
            running = ApiClient.client().newCall(request);
            try (Response response = running.execute(); ResponseBody body = response.body()) {
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                if (response.code() != 206) {
                    offset = 0;
                }
                m.currentSize = offset;
                m.totalSize = offset + body.contentLength();
                each(l -> {
                    l.onConnected(m);
                    l.onItemStart(m);
                });
                try (RandomAccessFile file = new RandomAccessFile(part, "rw");
                     InputStream in = body.byteStream()) {
                    file.setLength(offset);
                    file.seek(offset);
                    OutputStream out = Channels.newOutputStream(file.getChannel());
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        m.currentSize += n;
                        float percent = m.totalSize > 0 ? m.currentSize * 100f / m.totalSize : 0;
                        each(l -> {
                            l.onUpdate(m, percent);
                            l.onProgress(m, percent / 100f);
                        });
                    }
                }
            }
            File target = new File(m.savePath);
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
            m.status = MusicMessage.State.Finished;
            each(l -> {
                l.onTaskStart(m, 1, m.savePath, "finished");
                l.onEvent(m, 1, m.savePath, "finished");
                l.onFinish(m);
                l.onItemFinish(m);
                l.onDownloadComplete(m);
            });
        } catch (IOException e) {
            // A pause cancels the call; the part file stays for the resume.
            if (m.status != MusicMessage.State.Paused) {
                m.status = MusicMessage.State.Failed;
                each(l -> {
                    l.onTaskStart(m, 2, m.savePath, e.getMessage());
                    l.onEvent(m, 2, m.savePath, e.getMessage());
                    l.onFailed(m);
                    l.onFinish(m);
                    l.onItemFinish(m);
                });
            }
        } finally {
            running = null;
            current = null;
        }
        boolean idle = true;
        for (MusicMessage t : tasks) {
            idle &= t.status != MusicMessage.State.Waiting && t.status != MusicMessage.State.Downloading;
        }
        if (idle) {
            each(DownloadListener::onReset);
        }
    }

    private interface Step {
        void tell(DownloadListener l);
    }

    private void each(Step step) {
        for (DownloadListener l : listeners) {
            step.tell(l);
        }
        DownloadListener single = listener;
        if (single != null) {
            step.tell(single);
        }
    }
}
