/*
 * Round-trips a file through the local test server. It writes UTF-8 text to a temporary note.txt
 * and uploads it with UploadManager under test/note. Once the callback reports the served URL, it
 * downloads that URL with DownloadUtil into a back folder and compares the bytes with those
 * written. The TemporaryFolder rule removes the files after each test.
 */
package com.mg.dspsc.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mg.dspsc.server.TestServer;
import com.mg.dspsc.upload.UploadManager;
import com.mg.dspsc.utils.DownloadUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A file uploaded to the server comes back from the URL it answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void uploadedFileDownloadsAgain() throws Exception {
        File original = folder.newFile("note.txt");
        byte[] content = "上传后再下载的内容".getBytes(StandardCharsets.UTF_8);
        Files.write(original.toPath(), content);

        String[] url = new String[1];
        UploadManager.getInstance().upload(original.getPath(), "test", "note", "txt", null,
                (success, key, served) -> url[0] = success ? served : "failed");
        Waiting.until(() -> url[0] != null);
        // The served path must end with the folder, name and extension given to upload.
        assertTrue(url[0], url[0].endsWith("/files/test/note.txt"));

        File[] downloaded = new File[1];
        DownloadUtil.get().download(new URL(url[0]), folder.getRoot().getPath() + "/back", "note.txt",
                new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        downloaded[0] = file;
                    }

                    @Override
                    public void onDownloading(int progress) {
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        throw new AssertionError(e);
                    }
                });
        Waiting.until(() -> downloaded[0] != null);
        assertArrayEquals(content, Files.readAllBytes(downloaded[0].toPath()));
    }
}
