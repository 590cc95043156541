/*
 * Static file helpers over plain paths, raw resources, assets and content URIs, plus handing files
 * to the media scanner. Most methods catch their errors and return false, empty, zero or null
 * instead of throwing; rawResourceToFile lets its IOException through. The write helpers create
 * missing parent folders first. File work runs on the calling thread, apart from the listener form
 * of copyFile, which starts its own thread.
 */
package com.mg.dspsc.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.mg.baseutils.util.TimeFormatter;
import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.callback.ResponseListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers: existence, create/delete, copy, read/write text, names and extensions, sizes,
 * media duration and MD5, and handing finished files to the media store.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * A null path gives false instead of a NullPointerException.
     */
    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * A regular file at the path gives false.
     */
    public static boolean isExistFolder(String path) {
        return path != null && new File(path).isDirectory();
    }

    /**
     * Creates every missing parent too; mkdirs' result is not returned, so callers can check with
     * isExistFolder.
     */
    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * False for null, for a folder and when the delete fails; folders are emptied with delAllFile
     * instead.
     */
    public static boolean delFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    public static boolean deleteFileFromPath(String path) {
        return delFile(path);
    }

    /**
     * Deletes everything inside the folder, the folder itself stays.
     */
    public static void delAllFile(String path) {
        if (path == null) {
            return;
        }
        // listFiles is null when the path is not a readable directory, so nothing happens in that
        // case.
        File[] children = new File(path).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Sub-folders are emptied first because File.delete removes only empty folders.
                delAllFile(child.getAbsolutePath());
            }
            child.delete();
        }
    }

    /**
     * The files directly inside the folder (not its sub-folders); empty when there are none.
     */
    public static List<File> readfile(String path) throws IOException {
        List<File> files = new ArrayList<>();
        // Not recursive, and the order is whatever listFiles returns.
        File[] children = path == null ? null : new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    files.add(child);
                }
            }
        }
        return files;
    }

    public static void saveFile(String path, String content, boolean append) {
        writeText(path, content, append);
    }

    /**
     * append false truncates an existing file. FileWriter uses the platform charset, which is
     * UTF-8 on Android.
     */
    private static boolean writeText(String path, String content, boolean append) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileWriter writer = new FileWriter(file, append)) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyFile(String srcPath, String dstPath) {
        File src = new File(srcPath);
        // The source must be a regular file; an existing destination is truncated and overwritten.
        if (!src.isFile()) {
            return false;
        }
        File dst = new File(dstPath);
        File dir = dst.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the file and appends a few random bytes to the copy, so the copy plays the same but
     * has another MD5. Runs on the calling thread.
     */
    public static boolean copyFileAndChangeMd5(String srcPath, String dstPath) {
        if (!copyFile(srcPath, dstPath)) {
            return false;
        }
        byte[] tail = new byte[16];
        new java.security.SecureRandom().nextBytes(tail);
        // Opened in append mode so the copied content stays intact. If this write fails, the copy
        // remains without the tail and false is returned.
        try (OutputStream out = new FileOutputStream(dstPath, true)) {
            out.write(tail);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies on a worker thread; onSuccess gets the destination path, onFailed a message.
     */
    public static void copyFile(String srcPath, String dstPath, ResponseListener listener) {
        // A new thread per call; both listener callbacks run on that thread, so UI updates must be
        // posted by the listener.
        new Thread(() -> {
            if (copyFile(srcPath, dstPath)) {
                listener.onSuccess(dstPath);
            } else {
                listener.onFailed("copy failed: " + srcPath);
            }
        }).start();
    }

    /**
     * Neither stream is closed here; the callers' try-with-resources close them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static void rawResourceToFile(Resources resources, int rawId, File file) throws IOException {
        // Does not create parent folders, unlike copyResourceToPath; an existing file is
        // overwritten.
        try (InputStream in = resources.openRawResource(rawId); OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        }
    }

    public static boolean copyResourceToPath(Context context, int resId, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try {
            rawResourceToFile(context.getResources(), resId, file);
            return true;
        } catch (IOException | Resources.NotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The text of an asset file; empty when it can't be read.
     */
    public static String readJson(Context context, String assetName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so lines are joined without them: "a\nb" reads as
                // "ab". This is harmless for JSON but changes other text.
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Size in bytes of a file path or a content:// uri; 0 when unknown.
     */
    public static long getFileSize(Context context, String path) {
        if (path == null) {
            return 0;
        }
        // Content URIs are answered by the provider's OpenableColumns.SIZE; any other string is
        // treated as a file path.
        if (path.startsWith("content://")) {
            try (Cursor cursor = context.getContentResolver().query(Uri.parse(path), null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.SIZE);
                    // A provider may omit the column (index -1), which falls through to 0.
                    if (index >= 0) {
                        return cursor.getLong(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /**
     * Duration of a media file in milliseconds; 0 when it can't be read.
     */
    public static float getMp4Duration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A missing or unreadable file makes setDataSource throw, which is caught as 0.
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Float.parseFloat(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            // Released in finally so the native retriever is freed on success and failure alike.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lowercase hex digits per byte, giving 32 characters for the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The file name with its extension: "/a/b/clip.mp4" gives "clip.mp4".
     */
    public static String extractFileName(String path) {
        if (path == null) {
            return "";
        }
        // Only '/' separates: a path with no slash comes back whole, and one ending in '/' gives
        // "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String extractFileNameAndExByPath(String path) {
        return extractFileName(path);
    }

    /**
     * The file name without its extension: "/a/b/clip.mp4" gives "clip".
     */
    public static String extractFileNameByPath(String path) {
        return getFileNameNoEx(extractFileName(path));
    }

    public static String getFileNameFromAbsolutePath(String path) {
        return extractFileNameByPath(path);
    }

    public static String getFileNameNoEx(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps names that start with a dot: ".nomedia" stays ".nomedia", while "a.b.mp4"
        // gives "a.b".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /**
     * The extension without its dot: "clip.mp4" gives "mp4"; empty when there is none.
     */
    public static String getExtensionName(String path) {
        String name = extractFileName(path);
        int dot = name.lastIndexOf('.');
        // A trailing dot gives "", and, unlike getFileNameNoEx, ".nomedia" gives "nomedia".
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "";
    }

    /**
     * The extension of a URL's file, ignoring its query and fragment.
     */
    public static String getExtensionNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return getExtensionName(path);
    }

    /**
     * The path part of a URL ("https://host/a/b.txt" gives "/a/b.txt"); other text as it is.
     */
    public static String getPath(String url) {
        if (url == null) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        // Text without "://", such as a local path, comes back unchanged.
        return url.contains("://") && path != null ? path : url;
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, Bitmap.CompressFormat format, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 applies to JPEG and WEBP; PNG ignores it. compress's own result is
            // returned.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the picture as a JPEG into the works folder and adds it to the gallery.
     */
    public static String saveImageToGallery2(Context context, Bitmap bitmap) {
        // The file name is appended with no separator, so the works path must end in one.
        String path = CommonConfig.getWorksPath() + TimeFormatter.getTimeStamp() + ".jpg";
        if (!saveBitmapToFile(bitmap, Bitmap.CompressFormat.JPEG, path)) {
            return null;
        }
        saveToMediaStore(context, path, "image/jpeg");
        return path;
    }

    /**
     * Writes the text into a .txt file in the works folder, adds it to the media store and tells
     * the user where it went.
     */
    public static String exportTxt(String text, Context context) {
        String path = CommonConfig.getWorksPath() + TimeFormatter.now() + ".txt";
        // A null text is written as an empty file.
        if (!writeText(path, text == null ? "" : text, false)) {
            return null;
        }
        saveToMediaStore(context, path, "text/plain");
        ToastHelper.show(context, "已导出到:" + path);
        return path;
    }

    /**
     * Lets the media store index the file so it shows in the gallery or music apps.
     */
    public static void saveToMediaStore(Context context, String path, String mimeType) {
        if (context == null || path == null) {
            return;
        }
        // Uses the application context so no activity is held during the scan; with no callback,
        // completion is not reported.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, new String[]{mimeType}, null);
    }

    public static void saveToMediaStore(File file, Context context) {
        if (file == null) {
            return;
        }
        // The extension is lowercased first, so "PIC.JPG" maps to image/jpeg. An unknown extension
        // gives a null MIME type, which is passed on as it is.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtensionName(file.getName()).toLowerCase());
        saveToMediaStore(context, file.getAbsolutePath(), mime);
    }
}
