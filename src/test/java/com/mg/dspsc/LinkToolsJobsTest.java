/*
 * Drives the app under Robolectric against a local test server and walks through the link-based
 * tools. It checks their VIP gates, the server tasks they create and the files they save, and each
 * test signs in with its own phone number. Shared helpers start the server and sign in, answer the
 * membership tip dialog and write VIP settings directly (makePaid). Others poll the server's task
 * lists through WorksJobsTest.request until a status 3 appears. Most waits are bounded pump loops
 * followed by an assertion, so a slow job fails with the last toast or server answer as its
 * message. Several tests shell out to ffprobe or ffmpeg, which must be on the path.
 */
package com.mg.dspsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.aiui.activity.mine.VipCenterActivity2;
import com.mg.dspsc.aiui.activity.tools.ExtractInnovationActivity;
import com.mg.dspsc.aiui.activity.tools.VideoInnovationActivity;
import com.mg.dspsc.aiui.activity.tools.VideoRemoveSubtitlesActivity;
import com.mg.dspsc.aiui.fragment.HomeFragment2;
import com.mg.dspsc.db.DBManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.aiui.activity.tools.RemoveWatermarkFromLinkActivity;
import com.mg.dspsc.aiui.activity.tools.VideoRemoveSubtitlesSelectActivity;
import com.mg.dspsc.aiui.activity.tools.VideoSecondCreationActivity;
import com.mg.dspsc.aiui.activity.tools.WorkListActivity;
import com.mg.dspsc.aiui.adapter.rv.WorkAdapter;
import com.mg.dspsc.aiui.extract.ExtractCopyActivity;
import com.mg.dspsc.aiui.extract.ExtractResultActivity;
import com.mg.dspsc.server.TestServer;
import com.mg.dspsc.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Link tools: watermark removal, copy extraction, video innovation, second creation, subtitle removal and their works. */
@RunWith(RobolectricTestRunner.class)
public class LinkToolsJobsTest {

    /**
     * Starts the test server before the app is launched, then signs in through
     * WorksJobsTest.login. Callers get a brand-new account, and the gate tests rely on it having
     * no quota and no VIP.
     */
    private static AppLauncher.Screen signedIn(String phone) throws Exception {
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        WorksJobsTest.login(screen, phone);
        return screen;
    }

    /** Checks the tip dialog's message and presses its right-hand button ("开通"). */
    private static void answerTip(AppLauncher.Screen screen, String message) {
        // Reads the most recent dialog Robolectric recorded, so this must run right after the
        // click that raised the tip; otherwise an older dialog would be checked.
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(message, ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The pump gives the click's navigation time to happen before the caller checks which
        // activity is in front.
        screen.pump(500);
    }

    @Test
    public void watermarkRemovalFromLinkNeedsVipOrQuota() throws Exception {
        // Two rejections are checked in order: an empty link field gives a toast before any quota
        // check, and only a filled field reaches the VIP tip.
        AppLauncher.Screen screen = signedIn("13800000121");
        screen.step("clicktext:视频去水印");
        assertTrue(screen.activity() instanceof RemoveWatermarkFromLinkActivity);
        assertEquals("去水印", ((TextView) screen.find("m_extract_tv")).getText().toString());
        screen.step("click:m_extract_tv");
        assertEquals("请粘贴短视频分享链接", ShadowToast.getTextOfLatestToast());
        // The field holds words around the link, as a pasted share message would, and the tool
        // still gets as far as the VIP gate.
        screen.step("text:m_link_et=看这个视频 http://v.example.com/s/abc");
        screen.step("click:m_extract_tv");
        // a new account has no quota and no VIP
        answerTip(screen, "使用此功能需要开通VIP会员!");
        assertTrue(screen.activity() instanceof VipCenterActivity2);
    }

    @Test
    public void copyExtractionFromLinkNeedsVipOrQuota() throws Exception {
        AppLauncher.Screen screen = signedIn("13800000122");
        screen.step("clicktext:文案提取");
        assertTrue(screen.activity() instanceof ExtractCopyActivity);
        assertEquals("提取文案", ((TextView) screen.find("m_extract_tv")).getText().toString());
        // Text without any link is refused with a toast before the VIP gate is consulted.
        screen.step("text:m_link_et=没有链接的文字");
        screen.step("click:m_extract_tv");
        assertEquals("请输入视频链接", ShadowToast.getTextOfLatestToast());
        screen.step("text:m_link_et=http://v.example.com/s/abc");
        screen.step("click:m_extract_tv");
        answerTip(screen, "使用此功能需要开通VIP会员!");
        assertTrue(screen.activity() instanceof VipCenterActivity2);
    }

    @Test
    public void secondCreationIsForVipOnly() throws Exception {
        AppLauncher.Screen screen = signedIn("13800000123");
        screen.step("click:home_tools_01");
        assertTrue(screen.activity() instanceof VideoSecondCreationActivity);
        screen.step("text:link_input=http://v.example.com/s/abc");
        // Unlike the two link tools above, no dialog appears here: the refusal is a toast together
        // with a jump straight to the VIP centre.
        screen.step("click:submit_button");
        assertEquals("该功能仅支持会员使用", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.activity() instanceof VipCenterActivity2);
    }

    /** A finished subtitle task, submitted as VideoRemoveSubtitlesSelectActivity sends it (1062). */
    private static void subtitleTask(AppLauncher.Screen screen) throws Exception {
        // Uploads a freshly generated clip and submits request 1062 directly, bypassing the
        // selection screen.
        String url = WorksJobsTest.upload(screen, WorksJobsTest.video(Files.createTempDirectory("media").toFile()));
        Map<String, Object> box = new HashMap<>();
        // The box spans the full 160 width of the 160x120 clip that WorksJobsTest.video makes,
        // from y 80 to 110, near the bottom of the picture.
        box.put("xAxis", 0f);
        box.put("yAxis", 80f);
        box.put("width", 160f);
        box.put("high", 30f);
        Map<String, Object> params = new HashMap<>();
        params.put("subtitlesParam", box);
        params.put("videoUrl", url);
        params.put("route", "1");
        assertTrue(WorksJobsTest.request(screen, "1062", params).contains("taskId"));
        // Polls request 1066 up to 60 times with 500 ms pumps until any task reports status 3. The
        // loop ends either way, and the assertion below decides.
        for (int i = 0; i < 60 && !WorksJobsTest.request(screen, "1066", new HashMap<String, Object>()).contains("\"status\":3"); i++) {
            screen.pump(500);
        }
        // Asked once more so that a failure prints the server's full answer as the assertion
        // message.
        String tasks = WorksJobsTest.request(screen, "1066", new HashMap<String, Object>());
        assertTrue(tasks, tasks.contains("\"status\":3"));
    }

    @Test
    public void subtitleWorkLongPressDeletesOnTheServer() throws Exception {
        // This test deletes through a long press on the row, while the next test uses the row's
        // more button.
        AppLauncher.Screen screen = signedIn("13800000132");
        subtitleTask(screen);
        // Opens WorkListActivity directly rather than through the menus. The key extra 0 gives the
        // list that shows the subtitle task created above.
        screen.activity().startActivity(new Intent(screen.activity(), WorkListActivity.class).putExtra("key", 0));
        screen.pump(1500);
        RecyclerView list = (RecyclerView) screen.find("work_rv");
        // The list is measured and laid out by hand at 320 wide so that row 0 has a view holder;
        // without a layout pass, findViewHolderForAdapterPosition returns null.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(320, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 320, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        screen.pump(300);
        screen.step("click:confirm_ok_tv");
        screen.pump(1000);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        // Both the adapter and the server are checked, so a row removed only on screen would fail
        // the last assertion.
        assertEquals(0, ((WorkAdapter<?>) list.getAdapter()).getData().size());
        assertTrue(WorksJobsTest.request(screen, "1066", new HashMap<String, Object>()).contains("\"data\":[]"));
    }

    @Test
    public void subtitleWorksListOpensRenamesAndDeletes() throws Exception {
        AppLauncher.Screen screen = signedIn("13800000124");
        subtitleTask(screen);
        screen.activity().startActivity(new Intent(screen.activity(), WorkListActivity.class).putExtra("key", 0));
        screen.pump(1500);
        RecyclerView list = (RecyclerView) screen.find("work_rv");
        WorkAdapter<?> adapter = (WorkAdapter<?>) list.getAdapter();
        // The adapter data is printed as JSON in the failure message, so a wrong count shows what
        // was actually listed.
        assertEquals(GsonUtils.beanToJson(adapter.getData()), 1, adapter.getData().size());

        // Rename goes through the row's more menu, the rename field and its submit button.
        screen.step("click:iv_more");
        screen.step("click:rename_tv");
        screen.step("text:rename_et=去字幕");
        screen.step("click:submit_tv");
        screen.pump(1000);
        // The new name is read back from the same adapter instance, so the rename must update its
        // data in place.
        assertEquals("去字幕", adapter.getData().get(0).getTaskName());

        // Tapping the row must open the subtitle selection screen, and back must return to the
        // list so the delete below can run.
        screen.step("item:work_rv:0");
        assertTrue(screen.activity() instanceof VideoRemoveSubtitlesSelectActivity);
        screen.step("back");
        assertTrue(screen.activity() instanceof WorkListActivity);

        screen.step("click:iv_more");
        screen.step("click:del_tv");
        screen.pump(300);
        screen.step("click:confirm_ok_tv");
        screen.pump(1000);
        assertEquals(0, adapter.getData().size());
        // The server's task list must be empty afterwards, not just the adapter.
        assertTrue(WorksJobsTest.request(screen, "1066", new HashMap<String, Object>()).contains("\"data\":[]"));
    }

    /** A user made paid here, by the test, to see a member's result. */
    private static void makePaid() {
        // Writes a VIP status and an end time well ahead of the clock straight into CommonSetting,
        // then checks that VipManager reads them as a member. No purchase goes through the server.
        CommonSetting.instance().setVipStatus("1");
        CommonSetting.instance().setVipEndTime("2099-01-01 00:00:00");
        assertTrue(VipManager.getInstance().isVip());
    }

    @Test
    public void videoInnovationExtractsTheCopyAndMakesAWorkFromIt() throws Exception {
        AppLauncher.Screen screen = signedIn("13800000125");
        screen.step("click:m_home_ll"); // the other home page
        // Scans every fragment of the activity and clicks the tile only inside HomeFragment2's own
        // view.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) screen.activity())
                .getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment2) {
                f.getView().findViewById(R.id.explosive_copy_iv).performClick();
            }
        }
        screen.step("front:VideoInnovationActivity");
        screen.step("text:m_link_et=春天来了花都开了 http://v.example.com/s/spring");
        screen.step("click:extract_txt_btn");
        // Taken before the member change, this dialog shows that a non-member is stopped at the
        // extraction button.
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("使用此功能需要开通VIP会员!", ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the tip without leaving, so the test stays on this screen to
        // retry once paid.
        tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        makePaid();
        screen.step("click:extract_txt_btn");
        // Waits up to 100 pumps of 100 ms for the result screen; the assertion message is the last
        // toast, so a failed extraction shows its reason.
        for (int i = 0; i < 100 && !(screen.activity() instanceof ExtractInnovationActivity); i++) {
            screen.pump(100);
        }
        assertTrue(ShadowToast.getTextOfLatestToast() + "", screen.activity() instanceof ExtractInnovationActivity);
        // Only the words before the link are expected as the extracted copy.
        assertEquals("春天来了花都开了", ((TextView) screen.find("m_result_et")).getText().toString());
        screen.step("back");
        // audio mode: the same link comes from the history, then the pictures are drawn from it
        screen.step("click:extract_audio_btn");
        screen.step("clicktext:智能绘制素材");
        screen.step("click:mode_ok_tv");
        for (int i = 0; i < 100 && !(screen.activity() instanceof MainActivity); i++) {
            screen.pump(100);
        }
        // Success means both the toast and a return to MainActivity, which the loop above waited
        // for.
        assertEquals("任务创建完成", ShadowToast.getTextOfLatestToast());
        android.database.Cursor c = null;
        for (int i = 0; i < 30 && (c == null || c.getCount() == 0); i++) { // saved in the background
            screen.pump(100);
            // Reads WorkInfo through DBManager's open helper with raw SQL; the column order text,
            // status, images matches the getString indexes below.
            c = DBManager.getInstance().getOpenHelper().getReadableDatabase().query("SELECT txt, status, imagesUrl FROM WorkInfo");
        }
        assertTrue(c.moveToFirst());
        assertEquals("春天来了花都开了", c.getString(0));
        assertEquals("2", c.getString(1));
        assertTrue(c.getString(2), c.getString(2).contains(".png")); // the pictures drawn for it
        c.close();
    }

    @Test
    public void subtitleRemovalUploadsTheMarkedVideoAndAMemberDownloadsTheResult() throws Exception {
        // Launches by hand instead of through signedIn so the clip can go into the media library
        // before signing in. pick:0 then selects it as the first entry.
        File dir = Files.createTempDirectory("media").toFile();
        String clip = WorksJobsTest.video(dir);
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        AppLauncher.MediaLibrary.add(new File(clip));
        screen.step("login:13800000126");
        screen.step("click:tools_ll");
        screen.step("clicktext:视频去字幕");
        assertTrue(screen.activity() instanceof VideoRemoveSubtitlesActivity);
        screen.step("click:start_tv");
        screen.step("pick:0");
        screen.pump(500);
        screen.step("item:route_list:1");
        screen.step("click:submit_button");
        // findOk gives null until a dialog with ok_tv is showing, so this waits for the success
        // dialog.
        for (int i = 0; i < 100 && findOk(screen) == null; i++) {
            screen.pump(100);
        }
        assertEquals("提交成功，可在「我的作品」中查看和下载",
                ((TextView) findOk(screen).getRootView().findViewById(R.id.content_tv)).getText().toString());
        // Confirming the dialog must lead to WorkListActivity, which the front step waits for.
        findOk(screen).performClick();
        screen.step("front:WorkListActivity");
        String tasks = "";
        // Pumps before each 1066 request, up to 60 rounds, until the task reaches status 3.
        for (int i = 0; i < 60 && !tasks.contains("\"status\":3"); i++) {
            screen.pump(500);
            tasks = WorksJobsTest.request(screen, "1066", new HashMap<String, Object>());
        }
        assertTrue(tasks, tasks.contains("\"status\":3"));
        // pulled down, the list shows the finished task; a member views and downloads it
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) screen.find("smartRefreshLayout")).autoRefresh();
        screen.pump(1000);
        assertEquals(1, ((RecyclerView) screen.find("work_rv")).getAdapter().getItemCount());
        screen.step("item:work_rv:0");
        assertTrue(screen.activity() instanceof VideoRemoveSubtitlesSelectActivity);
        // Paid status is set only after the finished task has opened, so viewing worked as a
        // non-member and only the download runs as a member.
        makePaid();
        screen.step("click:download_button");
        File saved = null;
        for (int i = 0; i < 50 && saved == null; i++) {
            screen.pump(100);
            // A file counts only once the media scanner shadow has recorded its path, so a file
            // still being written to the temp folder is skipped.
            File[] files = new File(com.mg.dspsc.utils.CommonConfig.getTmpPath()).listFiles(f ->
                    org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(f.getAbsolutePath()));
            saved = files != null && files.length > 0 ? files[0] : null;
        }
        assertTrue(ShadowToast.getTextOfLatestToast() + "", saved != null);
        // With csv and p=0, ffprobe prints a bare width,height line per stream; for example,
        // 160,120 for the uploaded clip.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=width,height", "-of", "csv=p=0",
                saved.getPath()).start();
        assertEquals("160,120", new String(probe.getInputStream().readAllBytes()).trim()); // the uploaded clip's size
    }

    /**
     * Returns the ok_tv view of the latest dialog only while that dialog shows, otherwise null.
     * Callers poll it and then click the same view.
     */
    private static android.view.View findOk(AppLauncher.Screen screen) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.findViewById(R.id.ok_tv) : null;
    }

    @Test
    public void copyExtractionFromALocalAudioShowsItsWords() throws Exception {
        File song = new File(Files.createTempDirectory("media").toFile(), "talk.wav");
        // Makes a 2 second sine tone as a WAV from ffmpeg's lavfi source; inheritIO lets ffmpeg's
        // errors reach the test output.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=2", song.getPath())
                .inheritIO().start();
        assertEquals(0, p.waitFor());
        AppLauncher.Screen screen = signedIn("13800000127");
        AppLauncher.MediaLibrary.add(song);
        screen.step("clicktext:文案提取");
        screen.step("clicktext:本地音视频");
        makePaid(); // the gate is the link tab's (copyExtractionFromLinkNeedsVipOrQuota)
        screen.step("click:m_add_ll");
        // The library entry is picked by its file name without the .wav extension.
        screen.step("clicktext:talk");
        screen.step("click:m_next_tv");
        for (int i = 0; i < 100 && !(screen.activity() instanceof ExtractResultActivity); i++) {
            screen.pump(100);
        }
        assertTrue(ShadowToast.getTextOfLatestToast() + "", screen.activity() instanceof ExtractResultActivity);
        // The result text must state the tone's length, 2.0 seconds, as generated above.
        assertEquals("这段音频时长2.0秒。", ((TextView) screen.find("m_result_et")).getText().toString());
    }

    /** Waits until every task of 1031 is made; the answer. */
    private static String madeWorks(AppLauncher.Screen screen) {
        String works = "";
        // Up to 60 rounds of 500 ms, stopping at the first 1031 answer that contains status 3.
        for (int i = 0; i < 60 && !works.contains("\"status\":3"); i++) {
            screen.pump(500);
            works = WorksJobsTest.request(screen, "1031", new HashMap<String, Object>());
        }
        assertTrue(works, works.contains("\"status\":3"));
        return works;
    }

    @Test
    public void secondCreationRedrawsALinkedVideoIntoAWork() throws Exception {
        AppLauncher.Screen screen = signedIn("13800000128");
        screen.step("click:home_tools_01");
        // makePaid comes before submit; secondCreationIsForVipOnly shows that the same submit
        // otherwise redirects to the VIP centre.
        makePaid();
        screen.step("text:link_input=湖边的清晨 http://v.example.com/s/second");
        screen.step("click:submit_button"); // tab 视频画面二创
        for (int i = 0; i < 100 && !(screen.activity() instanceof MainActivity); i++) {
            screen.pump(100);
        }
        assertEquals("任务创建完成", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) screen.find("viewpager")).getCurrentItem()); // the works tab
        // The finished work must carry the default task name for second creation.
        assertTrue(madeWorks(screen).contains("\"taskName\":\"视频二创\""));
    }

    @Test
    public void secondCreationWorksListRenamesAndDeletes() throws Exception {
        AppLauncher.Screen screen = signedIn("13800000129");
        // a second creation as VideoFrameFragment sends it: the sound (1057), then the task (13016)
        String url = WorksJobsTest.upload(screen, WorksJobsTest.video(Files.createTempDirectory("media").toFile()));
        Map<String, Object> sound = new HashMap<>();
        sound.put("videoUrl", url);
        String audio = WorksJobsTest.request(screen, "1057", sound);
        Map<String, Object> task = new HashMap<>();
        // Type 2 with a one-item list of video URLs. The audio id is data.taskId from the 1057
        // answer.
        task.put("type", 2);
        task.put("videoUrl", java.util.Collections.singletonList(url));
        // Parses the 1057 answer as JSON; a missing data object or taskId throws here instead of
        // failing an assertion.
        task.put("audioId", com.google.gson.JsonParser.parseString(audio).getAsJsonObject()
                .getAsJsonObject("data").get("taskId").getAsString());
        assertTrue(WorksJobsTest.request(screen, "13016", task).contains("taskId"));
        madeWorks(screen);
        // The list is reached through the second-creation screen's work list button, not by
        // starting the activity directly.
        screen.step("click:home_tools_01");
        screen.step("click:work_list_button");
        assertTrue(screen.activity() instanceof WorkListActivity);
        screen.pump(1000);
        RecyclerView list = (RecyclerView) screen.find("work_rv");
        assertEquals(1, list.getAdapter().getItemCount());
        screen.step("click:iv_more");
        screen.step("click:rename_tv");
        screen.step("text:rename_et=二创一号");
        screen.step("click:submit_tv");
        screen.pump(1000);
        assertEquals("重命名成功!", ShadowToast.getTextOfLatestToast());
        // The rename is confirmed both by its toast and by the server's 1031 list.
        assertTrue(WorksJobsTest.request(screen, "1031", new HashMap<String, Object>()).contains("二创一号"));
        screen.step("click:iv_more");
        screen.step("click:del_tv");
        screen.pump(300);
        screen.step("click:confirm_ok_tv");
        screen.pump(1000);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        // Request 1031 lists works under records, whereas 1066 above uses data.
        assertTrue(WorksJobsTest.request(screen, "1031", new HashMap<String, Object>()).contains("\"records\":[]"));
    }

    @Test
    public void olderWatermarkRemovalFromSearchDownloadsForAMember() throws Exception {
        AppLauncher.Screen screen = signedIn("13800000130");
        // The share text is only placed on the clipboard; the test never types a link into the
        // watermark screen.
        android.content.ClipboardManager clipboard = screen.activity().getSystemService(android.content.ClipboardManager.class);
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("link", "小猫 http://v.example.com/s/cat"));
        screen.step("click:assistant_ll");
        screen.step("click:search_et");
        screen.step("text:search_et=去水印");
        // The first search result for the typed text must open the older RemoveWatermarkActivity.
        screen.step("item:ai_creation_rv:0");
        assertTrue(screen.activity() instanceof com.mg.dspsc.aiui.activity.tools.RemoveWatermarkActivity);
        screen.step("click:play_layout");
        assertTrue(screen.activity() instanceof VipCenterActivity2); // for members only
        makePaid(); // (a member leaves the VIP centre without the coupon offer)
        screen.step("back");
        screen.step("click:play_layout");
        File saved = null;
        for (int i = 0; i < 50 && saved == null; i++) {
            screen.pump(100);
            // Only files named with the mark_ prefix and recorded by the media scanner shadow
            // count as the download.
            File[] files = new File(com.mg.dspsc.utils.CommonConfig.getTmpPath()).listFiles(f -> f.getName().startsWith("mark_")
                    && org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(f.getAbsolutePath()));
            saved = files != null && files.length > 0 ? files[0] : null;
        }
        assertTrue(ShadowToast.getTextOfLatestToast() + "", saved != null);
        // The RemoveWatermark preference, read with a default of 0, must be 1 after the single
        // download.
        assertEquals(1, com.mg.dspsc.utils.SPUtils.get("RemoveWatermark", 0));
    }

    @Test
    public void audioSecondCreationFromALocalVideoMakesAWork() throws Exception {
        // The clip is generated before sign-in and added to the library afterwards, before the
        // picker opens.
        String clip = WorksJobsTest.video(Files.createTempDirectory("media").toFile());
        AppLauncher.Screen screen = signedIn("13800000131");
        AppLauncher.MediaLibrary.add(new File(clip));
        screen.step("click:home_tools_01");
        makePaid();
        screen.step("clicktext:提取音频二创");
        // The audio second-creation label must switch view_pager to page 1.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) screen.find("view_pager")).getCurrentItem());
        screen.step("click:media_tab");
        screen.step("click:media_panel");
        screen.step("pick:0");
        screen.step("click:submit_button"); // uploaded, its sound taken (1057), no material: type 3
        for (int i = 0; i < 100 && !(screen.activity() instanceof MainActivity); i++) {
            screen.pump(100);
        }
        assertEquals("任务创建完成", ShadowToast.getTextOfLatestToast());
        String works = madeWorks(screen);
        // The works answer must show the default second-creation task name.
        assertTrue(works, works.contains("\"taskName\":\"视频二创\""));
    }

    @Test
    public void copyExtractedFromALinkIsSentOnToTheCallersText() throws Exception {
        AppLauncher.Screen screen = signedIn("13800000133");
        // Membership is granted first, so the extraction below is not stopped by the tip.
        makePaid();
        screen.step("click:tools_ll");
        // Row 0 of the tool menu must open NovelFilmActivity. Its link button then opens
        // ExtractCopyActivity, which this test treats as the caller.
        screen.step("item:tweet_tool_menu_rv:0");
        assertTrue(screen.activity() instanceof com.mg.dspsc.aiui.activity.tools.NovelFilmActivity);
        screen.step("click:tv_link_drop");
        assertTrue(screen.activity() instanceof ExtractCopyActivity);
        screen.step("text:m_link_et=湖边的白鹭 http://v.example.com/s/egret");
        screen.step("click:m_extract_tv");
        for (int i = 0; i < 100 && !(screen.activity() instanceof ExtractResultActivity); i++) {
            screen.pump(100);
        }
        assertTrue(ShadowToast.getTextOfLatestToast() + "", screen.activity() instanceof ExtractResultActivity);
        // Only the words before the link come back as the copy.
        assertEquals("湖边的白鹭", ((TextView) screen.find("m_result_et")).getText().toString());
        screen.step("click:m_extract_tv");
        // the first copy asks for the clipboard (同意), the next one copies and sends the text on
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.step("click:m_extract_tv");
        assertTrue(screen.activity() instanceof com.mg.dspsc.aiui.activity.tools.NovelFilmActivity);
        // The text must land in NovelFilmActivity's et field, showing it was handed back to the
        // caller and not only copied.
        assertEquals("湖边的白鹭", ((TextView) screen.find("et")).getText().toString());
    }

    @Test
    public void scriptSecondCreationMakesAFilmOfTheLinkedVideosWords() throws Exception {
        AppLauncher.Screen screen = signedIn("13800000134");
        screen.step("click:home_tools_01");
        makePaid();
        screen.step("clicktext:提取文案二创");
        // The script second-creation label must switch view_pager to page 2.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) screen.find("view_pager")).getCurrentItem());
        screen.step("text:link_input=晚霞映在湖面上 http://v.example.com/s/sunset");
        screen.step("click:submit_button"); // the copy of the video (recordTrans), then a film of it (13010)
        for (int i = 0; i < 100 && !(screen.activity() instanceof MainActivity); i++) {
            screen.pump(100);
        }
        assertEquals("任务创建完成", ShadowToast.getTextOfLatestToast());
        String works = madeWorks(screen);
        // The made work must contain the extracted words, the text before the link.
        assertTrue(works, works.contains("晚霞映在湖面上"));
    }

    @Test
    public void watermarkRemovalFromLinkSavesTheVideoForAMember() throws Exception {
        AppLauncher.Screen screen = signedIn("13800000135");
        makePaid();
        screen.step("clicktext:视频去水印");
        screen.step("text:m_link_et=看这个视频 http://v.example.com/s/nowater");
        screen.step("click:m_extract_tv");
        // Waits on the success toast rather than on a file, up to 100 pumps of 100 ms.
        for (int i = 0; i < 100 && !"成功导出到相册".equals(ShadowToast.getTextOfLatestToast()); i++) {
            screen.pump(100);
        }
        assertEquals("成功导出到相册", ShadowToast.getTextOfLatestToast());
        File[] works = new File(com.mg.dspsc.utils.CommonConfig.getWorksPath()).listFiles(f -> f.getName().endsWith(".mp4"));
        // Exactly one mp4 is expected in the works folder, so no other mp4 may be there when this
        // test runs.
        assertEquals(1, works.length);
        assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(works[0].getAbsolutePath()));
        // The 360,640 size differs from the 160x120 clip that other tests upload.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=width,height", "-of", "csv=p=0",
                works[0].getPath()).start();
        assertEquals("360,640", new String(probe.getInputStream().readAllBytes()).trim()); // the video behind the link
    }
}
