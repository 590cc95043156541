/*
 * Exercises works from creation to export on a launched app screen. The work is made first: a user
 * signs in by SMS code, a one-second video made with ffmpeg is uploaded, and a task is created on
 * the test server and polled until done. The works tab, work detail, editor and export screens are
 * then driven by UI steps. The static helpers login, video, upload and request each start an
 * asynchronous call and pump the main looper until its callback fills a one-slot array or a retry
 * limit runs out. Other tests write rows through DBManager and read WorkInfo back with raw SQL.
 * ffmpeg and ffprobe must be on the PATH.
 */
package com.mg.dspsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.aiui.adapter.rv.WorkAdapter;
import com.mg.dspsc.aiui.activity.HistoryRecordsActivity;
import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.aiui.activity.VideoWorkActivity2;
import com.mg.dspsc.aiui.activity.WorkDetailActivity;
import com.mg.dspsc.aiui.activity.VideoWorkEditorActivity2;
import com.mg.dspsc.aiui.activity.mine.VipCenterActivity2;
import com.mg.dspsc.aiui.adapter.rv.HistoryAdapter;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.db.DBManager;
import com.mg.dspsc.db.dao.RecordDao;
import com.mg.dspsc.network.bean.DBHistoryRecords;
import com.mg.dspsc.network.bean.DBWorkInfo;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.video.SampleCoverVideo;
import com.mg.dspsc.api.SmsCodeApi;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.manager.LoginManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.network.bean.ParamsInfos;
import com.mg.dspsc.server.TestServer;
import com.mg.dspsc.upload.UploadManager;
import com.mg.dspsc.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;
import java.util.Map;

/** The works tab, a work's detail screen, the local database and the history records. */
@RunWith(RobolectricTestRunner.class)
public class WorksJobsTest {

    /** Signs in as LoginActivity does: an SMS code for the phone, then the phone sign-in with it. */
    static void login(AppLauncher.Screen screen, String phone) {
        // The one-slot array lets the anonymous listener hand the code back; it stays null until
        // onSuccess runs.
        String[] code = new String[1];
        new SmsCodeApi(screen.activity()).execute(new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                // The code is taken from the test server by phone, not from the response, so only
                // a successful send matters here.
                code[0] = TestServer.smsCode(phone);
            }

            @Override
            public void onFailed(String error) {
                // A failed send throws at once instead of letting the wait below time out.
                throw new AssertionError(error);
            }
        }, phone);
        // Waits for up to 50 pumps of 100 ms, about 5 s. If the code never arrives, authpassword
        // is null and the final assertion fails.
        for (int i = 0; i < 50 && code[0] == null; i++) {
            screen.pump(100);
        }
        ParamsInfos p = new ParamsInfos();
        p.authtype = "phone";
        p.authname = phone;
        p.authpassword = code[0];
        p.authunionid = phone;
        p.name = phone;
        // login gets no callback, so success is found by polling isLoggedIn, again for at most
        // about 5 s.
        LoginManager.getInstance(screen.activity()).login(p, null);
        for (int i = 0; i < 50 && !UserManager.getInstance().isLoggedIn(); i++) {
            screen.pump(100);
        }
        assertTrue(UserManager.getInstance().isLoggedIn());
    }

    /** A 1 s test video made with ffmpeg. */
    static String video(File dir) throws Exception {
        File out = new File(dir, "clip.mp4");
        // Feeds ffmpeg two lavfi sources, a 160x120 test pattern at 10 fps and a sine tone, each
        // lasting 1 s. -shortest ends the file with the shorter stream, and -y overwrites an
        // existing clip.mp4.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=160x120:rate=10", "-f", "lavfi", "-i", "sine=duration=1",
                "-pix_fmt", "yuv420p", "-shortest", out.getPath()).inheritIO().start();
        // inheritIO sends ffmpeg's errors to the test output, and a non-zero exit fails the test
        // here.
        assertEquals(0, p.waitFor());
        return out.getPath();
    }

    /** Uploads a file as the creators do (UploadManager); its URL. */
    static String upload(AppLauncher.Screen screen, String path) {
        String[] url = new String[1];
        // The callback stores the URL on success and an empty string on failure. A null therefore
        // means no answer yet, and a fresh UUID is passed for each upload.
        UploadManager.getInstance().upload(path, "generate_video", UUID.randomUUID().toString(), "mp4", null,
                (ok, key, u) -> url[0] = ok ? u : "");
        // Waits up to about 10 s; the assertion rejects both a timeout and a failed upload.
        for (int i = 0; i < 100 && url[0] == null; i++) {
            screen.pump(100);
        }
        assertTrue(url[0] != null && !url[0].isEmpty());
        return url[0];
    }

    /** Sends a request as the app's creators do and waits for its answer. */
    static String request(AppLauncher.Screen screen, String code, Map<String, ?> params) {
        String[] answer = new String[1];
        ApiClient.request(screen.activity(), code, params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }

            @Override
            public void onFailed(String error) {
                // A failure comes back as text prefixed with failed: instead of throwing, so
                // callers can match on it. After about 10 s with no answer the result is null.
                answer[0] = "failed:" + error;
            }
        });
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            screen.pump(100);
        }
        return answer[0];
    }

    @Test
    public void worksTabListsRenamesAndDeletes() throws Exception {
        AppLauncher.Screen screen = screenWithWork("13800000012");
        RecyclerView list = (RecyclerView) screen.find("work_rv");
        // The work made in screenWithWork is the only entry, and its status label reads 已完成.
        assertEquals(1, ((WorkAdapter<?>) list.getAdapter()).getData().size());
        assertEquals("已完成", ((TextView) screen.find("tv_status")).getText().toString());

        // Renaming goes through the item's more menu, the dialog's text field and submit; the new
        // title appears in tv_title after the server answers.
        screen.step("click:iv_more");
        screen.step("click:rename_tv");
        screen.step("text:rename_et=花园");
        screen.step("click:submit_tv");
        screen.pump(1000);
        assertEquals("重命名成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("花园", ((TextView) screen.find("tv_title")).getText().toString());

        screen.step("click:iv_more");
        screen.step("click:del_tv");
        screen.pump(1000);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((WorkAdapter<?>) list.getAdapter()).getData().size());
        // Asking 1031 again shows that the server's records list is empty too, not just the
        // adapter.
        assertTrue(request(screen, "1031", new HashMap<String, Object>()).contains("\"records\":[]"));
    }

    /** Signs in, makes one work and shows it in the works tab. */
    private static AppLauncher.Screen screenWithWork(String phone) throws Exception {
        // Each caller passes its own phone number, so its user owns exactly one work.
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        login(screen, phone);
        // a work made from an uploaded album video, as the film creators send it
        String url = upload(screen, video(Files.createTempDirectory("media").toFile()));
        // The task request nests the text under synthRequest, sets type 2 and sends the uploaded
        // URL as a one-element list; the answer must contain taskId.
        Map<String, Object> synth = new HashMap<>();
        synth.put("text", "春天的花园。");
        Map<String, Object> params = new HashMap<>();
        params.put("synthRequest", synth);
        params.put("type", 2);
        params.put("url", Collections.singletonList(url));
        assertTrue(request(screen, "13010", params).contains("taskId"));
        // Polls 1031 up to 60 times with 500 ms between tries, about 30 s, until a record reports
        // status 3. The loop ends quietly on timeout, and the later tab assertions catch that.
        for (int i = 0; i < 60 && !request(screen, "1031", new HashMap<String, Object>()).contains("\"status\":3"); i++) {
            screen.pump(500);
        }
        // as the creators do once a task is made
        RxBus.get().post("refresh", new SessionData("REFRESH_WORK_LIST"));
        screen.step("click:works_ll");
        // The 1 s pump lets the tab's list load after the refresh event.
        screen.pump(1000);
        return screen;
    }

    @Test
    public void workDetailEditsAndExportNeedsVip() throws Exception {
        AppLauncher.Screen screen = screenWithWork("13800000013");
        screen.step("item:work_rv:0");
        // The message carries the latest toast and the front activity, so a failed open shows what
        // happened instead.
        assertTrue(ShadowToast.getTextOfLatestToast() + " " + screen.activity(), screen.activity() instanceof VideoWorkActivity2);
        screen.step("click:modify_video_tv");
        screen.step("front:VideoWorkEditorActivity2");
        screen.step("text:input_et=改过的文案");
        screen.step("click:tv_video"); // 重新生成: the work is made again from the edited copy
        screen.pump(1000);
        // Resubmitting the edited copy returns to VideoWorkActivity2.
        assertEquals("任务创建完成", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.activity() instanceof VideoWorkActivity2);
        // For a user who is not VIP, tapping tv_video there opens VipCenterActivity2 instead of
        // exporting.
        screen.step("click:tv_video");
        assertTrue(screen.activity() instanceof VipCenterActivity2);
    }

    @Test
    public void historyRecordsPageOpenAndDelete() throws Exception {
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        RecordDao dao = DBManager.getRecordDb();
        // Six records with timestamps from 1000 to 6000. insert returns a future, and get() waits,
        // so every row exists before the activity opens.
        for (int i = 1; i <= 6; i++) {
            DBHistoryRecords r = new DBHistoryRecords();
            r.record = "文案" + i;
            r.timeStamp = 1000L * i;
            dao.insert(r).get();
        }
        // countByRecord also returns a future; a count of 1 for 文案3 shows each text was stored
        // once.
        assertEquals(Integer.valueOf(1), dao.countByRecord("文案3").get());
        screen.activity().startActivity(new Intent(screen.activity(), HistoryRecordsActivity.class));
        HistoryAdapter adapter = (HistoryAdapter) ((RecyclerView) screen.find("advanced_original_records_list")).getAdapter();
        for (int i = 0; i < 80 && adapter.getData().isEmpty(); i++) {
            // Polls up to 8 s for the list to fill.
            screen.pump(100); // the records are read off the main thread
        }
        // The newest timestamp comes first, so item 0 is 文案6.
        assertEquals("文案6", adapter.getData().get(0).content);
        // Deleting the first row removes 文案6 from the database first; the list then reloads to
        // five entries.
        screen.step("click:item_history_delete");
        screen.pump(500);
        assertEquals(Integer.valueOf(0), dao.countByRecord("文案6").get());
        for (int i = 0; i < 80 && adapter.getData().size() != 5; i++) {
            screen.pump(100);
        }
        // The adapter's contents as JSON form the failure message, showing which rows remain.
        assertEquals(GsonUtils.beanToJson(adapter.getData()), 5, adapter.getData().size());
        // The list now holds 5, 4, 3, 2, 1 newest first, so position 4 is 文案1, which the detail
        // screen must show.
        screen.step("item:advanced_original_records_list:4");
        screen.pump(500);
        assertEquals("文案1", ((TextView) screen.find("history_record_content_tv")).getText().toString());
    }

    /** A user made paid here, by the test, to see a member's result. */
    private static void makePaid() {
        CommonSetting.instance().setVipStatus("1");
        // The end time lies far ahead, so the VIP check stays true for the rest of the test.
        CommonSetting.instance().setVipEndTime("2099-01-01 00:00:00");
    }

    private static String probe(File f) throws Exception {
        // nw=1 prints one key=value per line: the codec_type of each stream and the container
        // duration. Errors are merged into the same output, so a broken file's message ends up in
        // the returned text.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format=duration",
                "-of", "default=nw=1", f.getPath()).redirectErrorStream(true).start();
        // All output is read before waitFor, so a full pipe cannot stall the child process.
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    @Test
    public void workDetailPlaysTakesACoverAndAMemberExportsToTheGallery() throws Exception {
        AppLauncher.Screen screen = screenWithWork("13800000014");
        screen.step("item:work_rv:0");
        assertTrue(screen.activity() instanceof VideoWorkActivity2);
        SampleCoverVideo player = (SampleCoverVideo) screen.find("video_player");
        screen.step("click:start"); // the player's play button
        screen.pump(500);
        assertEquals(2, player.getCurrentState()); // playing the work's result
        // a picture chosen as the cover stops the playback and shows in its place
        File picture = new File(Files.createTempDirectory("pics").toFile(), "cover.png");
        // A single 90x160 frame gives a portrait picture whose aspect ratio can be checked once it
        // shows as the cover.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=90x160",
                "-frames:v", "1", picture.getPath()).inheritIO().start().waitFor());
        // Adding the picture to the launcher's media library makes it the entry that pick:0
        // selects.
        AppLauncher.MediaLibrary.add(picture);
        android.widget.ImageView cover = (android.widget.ImageView) player.getThumbImageView();
        // The drawable shown before picking is kept, so the loaded cover can be told apart from
        // it.
        android.graphics.drawable.Drawable frame = cover.getDrawable();
        screen.step("click:tv_set_frame");
        screen.step("pick:0");
        screen.step("front:VideoWorkActivity2");
        // the picture loads on Glide's threads, a grey placeholder (no size of its own) until then
        screen.await(() -> cover.getDrawable() != frame && cover.getDrawable() != null && cover.getDrawable().getIntrinsicWidth() > 0 ? cover : null);
        assertTrue(player.getCurrentState() != 2);
        assertTrue(cover.getDrawable() != null && cover.getDrawable() != frame);
        // The new cover's width over height must be 90/160 = 0.5625 within 0.02, proving the
        // chosen picture is shown.
        assertEquals(90 / 160.0, cover.getDrawable().getIntrinsicWidth() / (double) cover.getDrawable().getIntrinsicHeight(), 0.02);
        makePaid();
        screen.step("click:tv_video");
        File saved = null;
        // Polls up to 5 s for a file in the tmp path that the media scanner was told about.
        // listFiles gives null for a missing folder, which counts as not yet saved.
        for (int i = 0; i < 50 && saved == null; i++) {
            screen.pump(100);
            File[] files = new File(CommonConfig.getTmpPath()).listFiles(f -> ShadowMediaScannerConnection.getSavedPaths().contains(f.getAbsolutePath()));
            saved = files != null && files.length > 0 ? files[0] : null;
        }
        assertTrue(ShadowToast.getTextOfLatestToast() + "", saved != null);
        assertTrue(probe(saved).contains("codec_type=video"));
        // A second export of the same work is refused with 视频已存在.
        screen.step("click:tv_video");
        assertEquals("视频已存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mineTabOpensTheWorksScreen() throws Exception {
        AppLauncher.Screen screen = screenWithWork("13800000015");
        screen.step("click:m_mine_ll");
        screen.step("click:gotoWork"); // 我的作品
        screen.step("front:WorkDetailActivity");
        assertEquals("我的作品", ((TextView) screen.find("m_title_tv")).getText().toString());
        RecyclerView list = (RecyclerView) screen.find("work_rv");
        screen.await(() -> ((WorkAdapter<?>) list.getAdapter()).getData().isEmpty() ? null : list); // the server's list (1031)
        // The one task created on the server is the only work listed.
        assertEquals(1, ((WorkAdapter<?>) list.getAdapter()).getData().size());
    }

    /** A work kept on the device as the creators keep it: the server's dubbing and pictures for the text (1036). */
    private static DBWorkInfo localWork(AppLauncher.Screen screen) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("text", "清晨的湖面。一只白鹭飞过。");
        params.put("buildType", 1);
        // The same text goes to 1036 and into txt, so the saved work matches the dubbing and
        // pictures returned for it.
        String answer = request(screen, "1036", params);
        DBWorkInfo info = GsonUtils.buildGson().fromJson(
                com.google.gson.JsonParser.parseString(answer).getAsJsonObject().get("data"), DBWorkInfo.class);
        info.txt = "清晨的湖面。一只白鹭飞过。";
        info.resolution = "360x640";
        info.status = "5"; // as the editor's 生成视频 leaves it
        info.userId = UserManager.userId;
        // The future from saveWorkInfo yields the new row id, which is kept in workID so later SQL
        // checks can find the row.
        info.workID = DBManager.getInstance().saveWorkInfo(info).get().intValue();
        return info;
    }

    /** Opens the newest work kept on the device from 我的作品 (Mine tab), which lists it above the server's tasks. */
    private static void openLocalWork(AppLauncher.Screen screen) throws Exception {
        screen.step("click:m_mine_ll");
        screen.step("click:gotoWork");
        screen.step("item:work_rv:0");
        // A local work opens VideoWorkActivity, not VideoWorkActivity2, which confirms that the
        // device row was picked.
        screen.step("front:VideoWorkActivity");
    }

    @Test
    public void localWorkIsComposedAndExportedToTheWorksFolder() throws Exception {
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        login(screen, "13800000016");
        DBWorkInfo info = localWork(screen);
        openLocalWork(screen);
        makePaid();
        screen.step("click:tv_video");
        File out = new File(info.getWorksPath());
        // Composing and exporting may take up to about 30 s (300 pumps of 100 ms); the success
        // toast ends the wait early.
        for (int i = 0; i < 300 && !"成功导出到相册".equals(ShadowToast.getTextOfLatestToast()); i++) {
            screen.pump(100);
        }
        assertEquals("成功导出到相册", ShadowToast.getTextOfLatestToast());
        // The file at getWorksPath must be handed to the media scanner and hold both a video and
        // an audio stream.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getAbsolutePath()));
        String streams = probe(out);
        assertTrue(streams, streams.contains("codec_type=video") && streams.contains("codec_type=audio"));
        // The row is read back directly: after export its status is 9, and mp4ExportPath holds the
        // same absolute path.
        android.database.Cursor c = DBManager.getInstance().getOpenHelper().getReadableDatabase()
                .query("SELECT status, mp4ExportPath FROM WorkInfo WHERE workID = ?", new Object[]{info.workID});
        assertTrue(c.moveToFirst());
        assertEquals("9", c.getString(0));
        assertEquals(out.getAbsolutePath(), c.getString(1));
        c.close();
    }

    @Test
    public void localWorkEditorRedrawsAPictureAndQueuesTheWork() throws Exception {
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        login(screen, "13800000017");
        DBWorkInfo info = localWork(screen);
        String[] composed = new String[1];
        // The work is composed first, outside any screen. An error is stored as text, so the
        // equality check below fails with its message.
        com.mg.dspsc.manager.ExportManager.getInstance().export(info, new com.mg.dspsc.ffmpeg.callback.AudioExtractCallback() {
            @Override
            public void onSuccess(int code, String path) {
                composed[0] = path;
            }

            @Override
            public void onError(int code, String msg) {
                composed[0] = "error " + msg;
            }
        });
        for (int i = 0; i < 300 && composed[0] == null; i++) {
            screen.pump(100);
        }
        assertEquals(info.getWorksCachePath(), composed[0]);
        // The first picture's address is kept to show later that the redraw replaced it.
        String firstPicture = info.getImages().get(0);
        openLocalWork(screen);
        screen.step("click:modify_video_tv"); // shown once the pictures are on the device
        assertTrue(screen.activity() instanceof com.mg.dspsc.aiui.activity.VideoWorkEditorActivity);
        screen.step("click:tv_video");
        // Submitting before any redraw is refused with this toast.
        assertEquals("请先填写提示词并重新绘制", ShadowToast.getTextOfLatestToast());
        screen.step("item:img_rv:0");
        screen.step("text:input_et=一只白鹭从湖面起飞");
        screen.step("click:redraw_tv");
        // Selects the first picture, types a prompt and waits 2 s for the redrawn picture.
        screen.pump(2000);
        screen.step("click:tv_video");
        // After submitting, the app returns to MainActivity within about 3 s.
        for (int i = 0; i < 30 && !(screen.activity() instanceof MainActivity); i++) {
            screen.pump(100);
        }
        assertTrue(screen.activity() instanceof MainActivity);
        android.database.Cursor c = DBManager.getInstance().getOpenHelper().getReadableDatabase()
                .query("SELECT status, imagesUrl FROM WorkInfo WHERE workID = ?", new Object[]{info.workID});
        assertTrue(c.moveToFirst());
        // The row keeps status 5, and its imagesUrl no longer starts with the old first picture.
        assertEquals("5", c.getString(0));
        assertTrue(c.getString(1), !c.getString(1).startsWith("[" + firstPicture));
        c.close();
    }
}
