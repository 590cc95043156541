/*
 * Runs each local video and audio tool end to end under Robolectric. ffmpeg generates small clips,
 * tones or pictures in a JUnit temporary folder. openTool starts the test server, registers those
 * files in the device media library and opens a tile, and awaitWork waits for the result in the
 * works folder. Results are checked with ffprobe through probe, which flattens its key=value
 * output into a map of first-seen values plus audio and video stream counts. run asserts that
 * every external command exits with 0, so a missing ffmpeg or ffprobe fails the test at its first
 * call.
 */
package com.mg.dspsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.entity.Media;
import com.mg.dspsc.aiui.activity.tools.AudioFaceActivity;
import com.mg.dspsc.aiui.activity.tools.PreviewActivity;
import com.mg.dspsc.aiui.activity.tools.VideoBackdropAddActivity;
import com.mg.dspsc.utils.CommonConfig;

import com.mg.dspsc.server.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The local video and audio tools, each run from the app's start on a small file made with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class MediaToolsJobsTest {
    /**
     * A fresh folder per test holds every generated input and is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A video of the size and seconds given, with a tone unless silent. */
    private File video(String name, int w, int h, double seconds, boolean sound) throws Exception {
        File f = new File(tmp.getRoot(), name);
        // For example, 320, 240 and 2 seconds give testsrc=duration=2.0:size=320x240:rate=25,
        // since seconds is a double.
        String lavfi = "testsrc=duration=" + seconds + ":size=" + w + "x" + h + ":rate=25";
        if (sound) {
            // With sound, a second lavfi input supplies a sine tone of the same length, so the
            // file has one video and one audio stream.
            run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", lavfi, "-f", "lavfi", "-i", "sine=duration=" + seconds,
                    "-pix_fmt", "yuv420p", f.getPath());
        } else {
            run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", lavfi, "-pix_fmt", "yuv420p", f.getPath());
        }
        return f;
    }

    private static String run(String... cmd) throws Exception {
        // stderr is merged into stdout so ffmpeg's error text becomes the assertion message on a
        // non-zero exit. Reading all output before waitFor keeps a full pipe from stalling the
        // process.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    /** What ffprobe tells of a file: width, height (first picture), duration, audio/video stream counts. */
    private static Map<String, String> probe(File f) throws Exception {
        Map<String, String> info = new HashMap<>();
        int audio = 0;
        int video = 0;
        // default=nw=1 prints one key=value per line without section wrappers, such as
        // codec_type=video, width=320, height=240 and duration=2.000000.
        for (String line : run("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,width,height:format=duration,format_name", "-of", "default=nw=1", f.getPath()).split("\n")) {
            String[] kv = line.split("=", 2);
            if (line.equals("codec_type=audio")) audio++;
            if (line.equals("codec_type=video")) video++;
            // Only the first value of a key is kept, so width and height come from the first
            // stream that has them; split with limit 2 keeps any = inside a value.
            if (kv.length == 2 && !info.containsKey(kv[0])) info.put(kv[0], kv[1]);
        }
        info.put("audio", "" + audio);
        info.put("video", "" + video);
        return info;
    }

    private static double seconds(Map<String, String> info) {
        // Throws when ffprobe reported no duration, because the map then has no such key.
        return Double.parseDouble(info.get("duration"));
    }

    /** Starts the app with the files in the device's media library, signs in and opens a tile of the tools tab. */
    private AppLauncher.Screen openTool(String tile, File... media) throws Exception {
        // Every openTool test signs in with the same number. The files are added before the tile
        // opens, so a picker it shows can list them.
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        for (File f : media) {
            AppLauncher.MediaLibrary.add(f);
        }
        screen.login("13800001111");
        screen.step("click:tools_ll");
        screen.step("clicktext:" + tile);
        screen.pump(300);
        return screen;
    }

    /** Waits for the tool's result in the works folder and for it to reach the media store. */
    private File awaitWork(AppLauncher.Screen screen) {
        File works = new File(Environment.getExternalStorageDirectory(), "DCIM/AI短视频生成");
        // Polls 100 times with 100 ms pumps; a file counts only once the media scanner shadow has
        // recorded its path, so a half-written file is never returned.
        for (int i = 0; i < 100; i++) {
            screen.pump(100);
            File[] files = works.listFiles(f -> f.isFile() && ShadowMediaScannerConnection.getSavedPaths().contains(f.getAbsolutePath()));
            if (files != null && files.length > 0) {
                return files[0];
            }
        }
        // On timeout the latest toast goes into the error, so the failure shows what the app last
        // reported.
        throw new AssertionError("no work written; toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** A button of a row of a list of tall rows, laid out whole. */
    private static View rowButton(RecyclerView list, int position, int id) {
        // A height limit of 20000 lets every tall row be laid out and get a view holder; a row
        // outside the laid-out area would give null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 320, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void cropKeepsTheChosenRatio() throws Exception {
        File src = video("clip.mp4", 320, 240, 2, true);
        AppLauncher.Screen screen = openTool("视频裁剪", src);
        screen.step("pick:0");
        // A 1:1 crop of a 320x240 clip must give equal width and height and keep the 2 second
        // length within 0.2.
        screen.step("clicktext:1:1");
        screen.step("click:btn_cut");
        Map<String, String> out = probe(awaitWork(screen));
        assertEquals(out.get("width"), out.get("height"));
        assertEquals(2.0, seconds(out), 0.2);
    }

    @Test
    public void backdropCropOpensTheBackdropScreenWithTheCutVideo() throws Exception {
        File src = video("wide.mp4", 320, 240, 1, true);
        AppLauncher.Screen screen = openTool("视频背景", src);
        screen.step("pick:0");
        // A 9:16 crop of a 320x240 clip keeps the full 240 height, so the width should be about
        // 135, within 0.03 of the ratio.
        screen.step("clicktext:9:16");
        screen.step("click:cut_btn");
        for (int i = 0; i < 100 && !(screen.activity() instanceof VideoBackdropAddActivity); i++) {
            screen.pump(100);
        }
        assertEquals("裁剪成功", ShadowToast.getTextOfLatestToast());
        // The cut file comes back as the Media extra key in the backdrop screen's intent.
        Media cut = screen.activity().getIntent().getParcelableExtra("key");
        Map<String, String> out = probe(new File(cut.path));
        assertEquals(9 / 16.0, Double.parseDouble(out.get("width")) / Double.parseDouble(out.get("height")), 0.03);
        assertEquals("240", out.get("height"));
    }

    @Test
    public void stitchJoinsTheVideosInTheListOrder() throws Exception {
        File a = video("a.mp4", 320, 240, 1, true);
        File b = video("b.mp4", 160, 120, 2, false);
        File c = video("c.mp4", 160, 120, 1, true);
        AppLauncher.Screen screen = openTool("视频拼接", a, b, c);
        screen.step("click:add_button");
        screen.step("pick:2,0"); // a, then c (the list is newest first)
        RecyclerView list = (RecyclerView) screen.find("recycler_view");
        rowButton(list, 1, R.id.delete_tv).performClick(); // c
        screen.pump(300);
        screen.step("click:confirm_ok_tv");
        // After the confirm only a remains, as row 0.
        assertEquals(1, list.getAdapter().getItemCount());
        screen.step("click:add_button");
        screen.step("pick:1"); // b
        // Row 1 is b, just added; moving it up gives the order b then a.
        rowButton(list, 1, R.id.move_up_tv).performClick();
        screen.step("click:stitch_button");
        Map<String, String> out = probe(awaitWork(screen));
        // The result is b's 2 seconds plus a's 1 at 160x120, with one audio stream even though b
        // is silent.
        assertEquals("视频拼接转换成功,已保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals("160x120", out.get("width") + "x" + out.get("height"));
        assertEquals(3.0, seconds(out), 0.2);
        assertEquals("1", out.get("audio"));
    }

    @Test
    public void formatConversionWritesTheChosenContainer() throws Exception {
        AppLauncher.Screen screen = openTool("视频格式转换", video("clip.mp4", 320, 240, 1, true));
        screen.step("pick:0");
        screen.step("clicktext:FLV");
        screen.step("click:convert_button");
        File out = awaitWork(screen);
        assertTrue(out.getName().endsWith(".flv"));
        assertEquals("flv", probe(out).get("format_name"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("视频格式转换成功:"));
    }

    @Test
    public void speedFollowsTheBarAsShown() throws Exception {
        AppLauncher.Screen screen = openTool("视频变速", video("clip.mp4", 320, 240, 2, true));
        screen.step("pick:0");
        assertEquals("50", ((TextView) screen.find("progress_text")).getText().toString());
        // At the starting bar value of 50, a 2 second clip should come out at 2 / 1.25 = 1.6
        // seconds.
        screen.step("click:process_button");
        Map<String, String> out = probe(awaitWork(screen));
        assertEquals(2 / 1.25, seconds(out), 0.15); // the bar's middle is 1.25x
        assertEquals("1", out.get("audio"));
    }

    @Test
    public void trimKeepsTheRangeBetweenTheHandles() throws Exception {
        AppLauncher.Screen screen = openTool("视频剪辑", video("clip.mp4", 320, 240, 3, true));
        screen.step("pick:0");
        // Six presses in all take the 3 second clip down to 1.2 seconds, so the label shows 00:01
        // before tailoring.
        for (int i = 0; i < 3; i++) {
            screen.step("click:start_plus_btn");
            screen.step("click:end_minus_btn");
        }
        assertEquals("00:01", ((TextView) screen.find("duration_text")).getText().toString());
        screen.step("click:tailor_button");
        assertEquals(1.2, seconds(probe(awaitWork(screen))), 0.15);
    }

    @Test
    public void extractAudioWritesAnMp3AndASilentVideoFails() throws Exception {
        AppLauncher.Screen screen = openTool("视频提取音频", video("mute.mp4", 320, 240, 1, false),
                video("tone.mp4", 320, 240, 2, true));
        screen.step("pick:1"); // mute.mp4
        screen.step("click:video_tv");
        // The silent clip must end with the failure toast; after switching, pick:0 is tone.mp4,
        // since the picker lists the newest first.
        for (int i = 0; i < 50 && !"提取失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            screen.pump(100);
        }
        assertEquals("提取失败", ShadowToast.getTextOfLatestToast());
        screen.step("click:switch_tv");
        screen.step("pick:0");
        screen.step("click:video_tv");
        Map<String, String> out = probe(awaitWork(screen));
        assertEquals("mp3", out.get("format_name"));
        // An mp3 with no video stream and the tone's 2 seconds.
        assertEquals("0", out.get("video"));
        assertEquals(2.0, seconds(out), 0.15);
    }

    @Test
    public void removeAudioKeepsOnlyThePicture() throws Exception {
        AppLauncher.Screen screen = openTool("视频去音频", video("tone.mp4", 320, 240, 2, true));
        screen.step("pick:0");
        screen.step("click:video_tv");
        Map<String, String> out = probe(awaitWork(screen));
        assertEquals("去除声音成功,已保存到相册", ShadowToast.getTextOfLatestToast());
        // The picture stream stays while the audio stream count drops to 0.
        assertEquals("0", out.get("audio"));
        assertEquals("1", out.get("video"));
    }

    @Test
    public void md5CopyChangesTheHashAndKeepsTheVideo() throws Exception {
        File src = video("clip.mp4", 320, 240, 1, true);
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        AppLauncher.MediaLibrary.add(src);
        screen.login("13800001112");
        screen.step("clicktext:修改MD5");
        screen.step("click:add_video");
        screen.step("pick:0");
        String old = ((TextView) screen.find("tv_old_md5")).getText().toString();
        // The old label must match FileUtil's MD5 of the source file.
        assertEquals("视频旧MD5:" + com.mg.dspsc.utils.FileUtil.getFileMD5(src), old);
        screen.pump(700);
        screen.step("click:confirm");
        File out = awaitWork(screen);
        String md5 = com.mg.dspsc.utils.FileUtil.getFileMD5(out);
        assertEquals("视频新MD5:" + md5, ((TextView) screen.find("tv_new_md5")).getText().toString());
        // The new hash must differ from the source's hash while the 1 second length stays.
        assertTrue(!old.endsWith(md5));
        assertEquals(1.0, seconds(probe(out)), 0.1);
    }

    @Test
    public void audioConversionWritesTheChosenFormat() throws Exception {
        File song = new File(tmp.getRoot(), "song.wav");
        // A 2 second tone WAV; the picker selects it by file name, and audio_name_tv must show it
        // without the .wav extension.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=2", song.getPath());
        AppLauncher.Screen screen = openTool("音频格式转换", song);
        screen.step("click:audio_pick_button");
        screen.step("clicktext:song.wav");
        screen.step("click:m_next_tv");
        assertEquals("song", ((TextView) screen.find("audio_name_tv")).getText().toString());
        screen.step("clicktext:flac");
        screen.step("click:convert_button");
        File out = awaitWork(screen);
        assertTrue(out.getName().endsWith(".flac"));
        Map<String, String> info = probe(out);
        assertEquals("flac", info.get("format_name"));
        assertEquals(2.0, seconds(info), 0.1);
    }

    /** A still picture of the size given, made with ffmpeg. */
    private File picture(String name, int w, int h) throws Exception {
        File f = new File(tmp.getRoot(), name);
        // -frames:v 1 writes one frame of the test pattern as the still picture.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=" + w + "x" + h, "-frames:v", "1", f.getPath());
        return f;
    }

    @Test
    public void coverIsAttachedToTheVideo() throws Exception {
        File clip = video("clip.mp4", 320, 240, 1, true);
        File cover = picture("cover.png", 160, 120);
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        AppLauncher.MediaLibrary.add(clip);
        AppLauncher.MediaLibrary.add(cover);
        screen.login("13800001113");
        // ToolsFragment's case 4 opens it, but no tile of the tools list carries id 4
        screen.step("open:com.mg.dspsc.aiui.activity.tools.VideoCoverActivity");
        screen.step("pick:0"); // the picker opens on start with the videos
        screen.step("click:save_button");
        // Saving before a cover is chosen must give the prompt toast.
        assertEquals("请设置封面图片", ShadowToast.getTextOfLatestToast());
        screen.step("click:cover_button");
        screen.step("pick:0");
        screen.step("click:save_button");
        File out = awaitWork(screen);
        assertEquals("设置成功:" + out.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        Map<String, String> info = probe(out);
        assertEquals("2", info.get("video")); // the film and its cover picture
        assertEquals("1", info.get("audio"));
        // stream_disposition=attached_pic prints each stream's flag, and a 1 in the output means a
        // stream is marked as the attached cover.
        assertTrue(run("ffprobe", "-v", "error", "-show_entries", "stream_disposition=attached_pic", "-of", "csv=p=0",
                out.getPath()).contains("1"));
    }

    /**
     * Native graphics mode makes bitmap cropping produce real pixels, so the saved pieces have a
     * true size for ffprobe.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tripleCoverSplitsTheCroppedPictureAndPreviewsIt() throws Exception {
        File photo = picture("photo.png", 450, 300);
        AppLauncher.Screen screen = openTool("三联封面");
        assertTrue(screen.activity() instanceof AudioFaceActivity);
        screen.step("click:m_choice_ll");
        // The style is chosen before the picture, so the crop uses its ratio.
        screen.step("click:cover_style_0_tv"); // three pieces, cropped to 9:4
        screen.step("click:choice_pic");
        screen.step("gallery:" + photo.getPath());
        screen.step("clicktext:确定");
        screen.step("front:AudioFaceActivity");
        assertEquals(View.VISIBLE, screen.find("m_set_ll").getVisibility());
        screen.step("click:m_save_tv");
        screen.pump(1000);
        assertEquals("保存成功,请到相册查看!", ShadowToast.getTextOfLatestToast());
        File[] pieces = new File(CommonConfig.getWorksPath()).listFiles((d, n) -> n.startsWith("face_"));
        // A 450 wide photo cropped to 9:4 is 450x200, and cut in three gives 150x200 pieces.
        assertEquals(3, pieces.length);
        for (File f : pieces) {
            Map<String, String> info = probe(f);
            assertEquals("150x200", info.get("width") + "x" + info.get("height")); // the 9:4 crop, three side by side
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(f.getAbsolutePath()));
        }
        screen.step("click:m_preview_tv");
        screen.step("front:PreviewActivity");
        // The preview screen must receive all three pieces in its previews extra and show three
        // cells in its grid.
        assertEquals(3, screen.activity().getIntent().getStringArrayListExtra("previews").size());
        assertEquals(3, ((android.widget.GridView) screen.find("m_pic_gv")).getAdapter().getCount());
    }
}
