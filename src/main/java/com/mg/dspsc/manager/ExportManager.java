package com.mg.dspsc.manager;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.db.DBManager;
import com.mg.dspsc.ffmpeg.callback.AudioExtractCallback;
import com.mg.dspsc.network.bean.DBWorkInfo;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.LogUtils;
import com.mg.dspsc.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Composes a locally stored work into its mp4 in the work's cache folder, one work at a time.
 * <p>
 * Chat and scrolling tweets (type 4, 5): the long screenshot scrolls through the frame into the
 * transfer file, then BgmMergeStep adds the background music (or copies it) to the cache mp4.
 * Other works: the pictures (downloaded into the work's image folder) become a slideshow as long as the dubbing (or the work's own video is
 * used), AudioMixStep puts the dubbing under it into the transfer file, finishAudioMix burns the
 * subtitles into the subtitle mp4, and BackdropMergeStep adds the chosen backdrop.
 * <p>
 * finishExport copies the last file to getWorksCachePath, marks the work "9" and stores it;
 * handleMergeError stores the error. The export callback hears the outcome on the main thread.
 */
public class ExportManager {

    private static final String DEFAULT_RESOLUTION = "720x1280";
    private static final int FPS = 25;

    private static volatile ExportManager instance;

    /**
     * The work being composed; the steps read its paths and report it with their events.
     */
    DBWorkInfo worksCache;

    private AudioExtractCallback exportCallback;

    private volatile boolean running;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ExportManager() {
    }

    public static ExportManager getInstance() {
        if (instance == null) {
            synchronized (ExportManager.class) {
                if (instance == null) {
                    instance = new ExportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Whether a work is being composed; the creators refuse a new one meanwhile. The callers use
     * four names for it.
     */
    public boolean isRunning() {
        return running;
    }

    public boolean isExporting() {
        return running;
    }

    public boolean hasRunningTask() {
        return running;
    }

    public boolean isTaskRunning() {
        return running;
    }

    /**
     * Composes workInfo; callback.onSuccess(code, path of the cache mp4) or onError(code, message).
     */
    public void export(final DBWorkInfo workInfo, final AudioExtractCallback callback) {
        synchronized (this) {
            if (running) {
                notifyError(callback, -1, "已有作品正在生成");
                return;
            }
            running = true;
            worksCache = workInfo;
            exportCallback = callback;
        }
        AppExecutors.getDiskIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    compose(workInfo, callback);
                } catch (Exception e) {
                    handleMergeError(workInfo, callback, -1, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private void compose(DBWorkInfo workInfo, AudioExtractCallback callback) {
        File dir = new File(workInfo.getWorksCacheDirPath());
        if (!dir.exists() && !dir.mkdirs()) {
            handleMergeError(workInfo, callback, -1, "无法创建缓存目录");
            return;
        }
        FileUtil.delFile(workInfo.getWorksCacheTransferPath());
        FileUtil.delFile(workInfo.getWorksCacheSrtMp4Path());
        FileUtil.delFile(workInfo.getWorksCacheVideoBackdropMp4Path());
        int[] size = frameSize(workInfo.resolution);

        if (workInfo.type == 4 || workInfo.type == 5) {
            String image = workInfo.getImages().isEmpty() ? null
                    : localFile(workInfo.getImages().get(0), new File(dir, "tweet.png"));
            if (image == null) {
                handleMergeError(workInfo, callback, -1, "图片不存在");
                return;
            }
            scrollImage(image, size, scrollSeconds(workInfo, image, size), workInfo.getWorksCacheTransferPath(),
                    new BgmMergeStep(this, workInfo));
            return;
        }

        String audio = localFile(StringUtil.isNotEmpty(workInfo.ttsSavePath) && FileUtil.isExist(workInfo.ttsSavePath)
                ? workInfo.ttsSavePath : workInfo.mp3Url, new File(dir, "dubbing.mp3"));
        String video = StringUtil.isNotEmpty(workInfo.videoLocal) && FileUtil.isExist(workInfo.videoLocal)
                ? workInfo.videoLocal : null;
        if (video != null) {
            if (audio != null) {
                new AudioMixStep(this, video, audio, workInfo, callback).onSuccess(0, video);
            } else {
                copyThenMixDone(video, workInfo, callback);
            }
            return;
        }
        List<String> images = new ArrayList<>();
        List<String> sources = workInfo.getImages();
        List<String> targets = workInfo.getSaveImagePathAsList();
        new File(workInfo.getSaveImagePath()).mkdirs();
        for (int i = 0; i < sources.size(); i++) {
            String image = localFile(sources.get(i), new File(targets.get(i)));
            if (image != null) {
                images.add(image);
            }
        }
        if (images.isEmpty()) {
            handleMergeError(workInfo, callback, -1, "素材不存在");
            return;
        }
        long audioMs = audio == null ? 0 : AudioUtils.getDuration(audio);
        double perImage = audioMs > 0 ? Math.max(1.0, audioMs / 1000.0 / images.size()) : 3.0;
        String slideshow = new File(dir, "slideshow.mp4").getAbsolutePath();
        if (audio != null) {
            slideshow(images, perImage, size, slideshow, new AudioMixStep(this, slideshow, audio, workInfo, callback));
        } else {
            slideshow(images, perImage, size, slideshow, new AudioExtractCallback() {
                @Override
                public void onSuccess(int code, String msg) {
                    copyThenMixDone(slideshow, workInfo, callback);
                }

                @Override
                public void onError(int code, String msg) {
                    handleMergeError(workInfo, callback, code, msg);
                }
            });
        }
    }

    private void copyThenMixDone(String video, DBWorkInfo workInfo, AudioExtractCallback callback) {
        if (FileUtil.copyFile(video, workInfo.getWorksCacheTransferPath())) {
            finishAudioMix(workInfo, callback, 0);
        } else {
            handleMergeError(workInfo, callback, -1, "复制视频失败");
        }
    }

    /**
     * After the dubbing is mixed in: burns the subtitles when the work has them, then the backdrop.
     */
    void finishAudioMix(DBWorkInfo workInfo, AudioExtractCallback callback, int code) {
        BackdropMergeStep backdropStep = new BackdropMergeStep(this, workInfo, callback);
        String transfer = workInfo.getWorksCacheTransferPath();
        String srtMp4 = workInfo.getWorksCacheSrtMp4Path();
        boolean withSubtitle = StringUtil.isNotEmpty(workInfo.videoSubtitleSize) || StringUtil.isNotEmpty(workInfo.videoSubtitle);
        String srt;
        try {
            srt = withSubtitle ? localFile(workInfo.srtUrl, new File(workInfo.getWorksCacheDirPath(), "subtitle.srt")) : null;
        } catch (RuntimeException e) {
            handleMergeError(workInfo, callback, -1, String.valueOf(e.getMessage()));
            return;
        }
        if (srt == null) {
            if (FileUtil.copyFile(transfer, srtMp4)) {
                backdropStep.onSuccess(code, srtMp4);
            } else {
                handleMergeError(workInfo, callback, -1, "复制视频失败");
            }
            return;
        }
        StringBuilder style = new StringBuilder();
        if (StringUtil.isNotEmpty(workInfo.videoSubtitle)) {
            style.append("FontName=").append(workInfo.videoSubtitle).append(',');
        }
        if (StringUtil.isNotEmpty(workInfo.videoSubtitleSize)) {
            style.append("FontSize=").append(workInfo.videoSubtitleSize).append(',');
        }
        style.append("PrimaryColour=").append(assColour(workInfo.videoSubtitleColor));
        String fontsDir = BaseApplication.getInstance().getCacheDir().getAbsolutePath();
        String command = "-y -i " + quote(transfer)
                + " -vf \"subtitles=filename='" + srt + "':fontsdir='" + fontsDir + "':force_style='" + style + "'\""
                + " -c:a copy " + quote(srtMp4);
        run(command, srtMp4, backdropStep);
    }

    /**
     * The last step: the newest of backdrop mp4 and subtitle mp4 becomes the work's cache mp4 (the
     * tweet path writes it directly).
     */
    void finishExport(DBWorkInfo workInfo, AudioExtractCallback callback, int code) {
        String out = workInfo.getWorksCachePath();
        String last = null;
        if (FileUtil.isExist(workInfo.getWorksCacheVideoBackdropMp4Path())) {
            last = workInfo.getWorksCacheVideoBackdropMp4Path();
        } else if (FileUtil.isExist(workInfo.getWorksCacheSrtMp4Path())) {
            last = workInfo.getWorksCacheSrtMp4Path();
        }
        if (last != null && !last.equals(out) && !FileUtil.copyFile(last, out)) {
            handleMergeError(workInfo, callback, -1, "复制视频失败");
            return;
        }
        if (!FileUtil.isExist(out)) {
            handleMergeError(workInfo, callback, -1, "视频合成失败");
            return;
        }
        workInfo.status = "9";
        workInfo.mp4CachePath = out;
        workInfo.error = null;
        DBManager.getInstance().saveWork(workInfo);
        logMessage("合成完成 " + out);
        AudioExtractCallback target = callback != null ? callback : exportCallback;
        running = false;
        notifySuccess(target, code, out);
    }

    void handleMergeError(DBWorkInfo workInfo, AudioExtractCallback callback, int code, String msg) {
        workInfo.error = msg;
        DBManager.getInstance().saveWork(workInfo);
        logMessage("合成失败 " + code + " " + msg);
        AudioExtractCallback target = callback != null ? callback : exportCallback;
        running = false;
        notifyError(target, code, msg);
    }

    void logMessage(String message) {
        LogUtils.saveLogFile2("ExportManager: " + message);
    }

    private void notifySuccess(final AudioExtractCallback callback, final int code, final String path) {
        if (callback != null) {
            mainHandler.post(() -> callback.onSuccess(code, path));
        }
    }

    private void notifyError(final AudioExtractCallback callback, final int code, final String msg) {
        if (callback != null) {
            mainHandler.post(() -> callback.onError(code, msg));
        }
    }

    // ---- ffmpeg ----

    private void run(String command, final String out, final AudioExtractCallback next) {
        FFmpegKit.executeAsync(command, session -> {
            ReturnCode returnCode = session.getReturnCode();
            if (ReturnCode.isSuccess(returnCode) && FileUtil.isExist(out)) {
                next.onSuccess(0, out);
            } else {
                next.onError(returnCode == null ? -1 : returnCode.getValue(), "ffmpeg 执行失败");
            }
        });
    }

    /**
     * Each picture for seconds, fitted into the frame on black.
     */
    private void slideshow(List<String> images, double seconds, int[] size, String out, AudioExtractCallback next) {
        File list = new File(new File(out).getParentFile(), "slideshow.txt");
        StringBuilder text = new StringBuilder();
        for (String image : images) {
            text.append("file '").append(image.replace("'", "'\\''")).append("'\n");
            text.append(String.format(Locale.US, "duration %.3f\n", seconds));
        }
        // The concat demuxer shows the last file only when it is listed once more.
        text.append("file '").append(images.get(images.size() - 1).replace("'", "'\\''")).append("'\n");
        FileUtil.saveFile(list.getAbsolutePath(), text.toString(), false);
        String command = "-y -f concat -safe 0 -i " + quote(list.getAbsolutePath())
                + " -vf \"scale=" + size[0] + ":" + size[1] + ":force_original_aspect_ratio=decrease,pad="
                + size[0] + ":" + size[1] + ":(ow-iw)/2:(oh-ih)/2,setsar=1,fps=" + FPS + ",format=yuv420p\""
                + " -c:v libx264 " + quote(out);
        run(command, out, next);
    }

    /**
     * The long picture, as wide as the frame, moves up from its top to its bottom in seconds.
     */
    private void scrollImage(String image, int[] size, int seconds, String out, AudioExtractCallback next) {
        String command = "-y -loop 1 -i " + quote(image)
                + " -vf \"scale=" + size[0] + ":-2,pad=" + size[0] + ":max(ih\\," + size[1] + "):0:0:white,crop="
                + size[0] + ":" + size[1] + ":0:(ih-" + size[1] + ")*t/" + seconds + ",fps=" + FPS + ",format=yuv420p\""
                + " -t " + seconds + " -c:v libx264 " + quote(out);
        run(command, out, next);
    }

    /**
     * The scrolling tweet sets its seconds (stored as frameRate); otherwise about 4 s per screen.
     */
    private static int scrollSeconds(DBWorkInfo workInfo, String image, int[] size) {
        if (workInfo.frameRate > 0) {
            return workInfo.frameRate;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return 5;
        }
        double screens = options.outHeight * (size[0] / (double) options.outWidth) / size[1];
        return Math.max(5, (int) Math.ceil(screens * 4));
    }

    // ---- inputs ----

    private static int[] frameSize(String resolution) {
        String value = StringUtil.isEmpty(resolution) || resolution.contains("*") ? DEFAULT_RESOLUTION : resolution;
        try {
            String[] parts = value.toLowerCase(Locale.US).split("x");
            return new int[]{Integer.parseInt(parts[0].trim()) / 2 * 2, Integer.parseInt(parts[1].trim()) / 2 * 2};
        } catch (RuntimeException e) {
            return new int[]{720, 1280};
        }
    }

    /**
     * A local file for source: the path itself when it exists, a link downloaded to target, else
     * null; a download that breaks off throws a RuntimeException.
     */
    private static String localFile(String source, File target) {
        if (StringUtil.isEmpty(source)) {
            return null;
        }
        String value = source.trim();
        if (!value.startsWith("http://") && !value.startsWith("https://")) {
            return FileUtil.isExist(value) ? value : null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(value).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream os = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            target.delete();
            throw new RuntimeException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * "FFFFFF" or "#FFFFFF" (RGB) as an ASS colour (&HBBGGRR); white when unset.
     */
    private static String assColour(String colour) {
        String rgb = colour == null ? "" : colour.replace("#", "").trim();
        if (rgb.length() == 8) {
            rgb = rgb.substring(2);
        }
        if (rgb.length() != 6) {
            rgb = "FFFFFF";
        }
        return "&H" + rgb.substring(4, 6) + rgb.substring(2, 4) + rgb.substring(0, 2) + "&";
    }

    private static String quote(String path) {
        return "\"" + path + "\"";
    }
}
