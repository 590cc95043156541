package com.mg.dspsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.dspsc.aiui.activity.mine.VipCenterActivity2;
import com.mg.dspsc.aiui.activity.tools.RemoveWatermarkFromLinkActivity;
import com.mg.dspsc.aiui.activity.tools.VideoRemoveSubtitlesSelectActivity;
import com.mg.dspsc.aiui.activity.tools.VideoSecondCreationActivity;
import com.mg.dspsc.aiui.activity.tools.WorkListActivity;
import com.mg.dspsc.aiui.adapter.rv.WorkAdapter;
import com.mg.dspsc.aiui.extract.ExtractCopyActivity;
import com.mg.dspsc.server.TestServer;
import com.mg.dspsc.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Link tools: watermark removal, copy extraction, second creation, subtitle removal and its works. */
@RunWith(RobolectricTestRunner.class)
public class LinkToolsJobsTest {

    private static AppLauncher.Screen signedIn(String phone) throws Exception {
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        WorksJobsTest.login(screen, phone);
        return screen;
    }

    /** Checks the tip dialog's message and presses its right-hand button ("开通"). */
    private static void answerTip(AppLauncher.Screen screen, String message) {
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(message, ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.pump(500);
    }

    @Test
    public void watermarkRemovalFromLinkNeedsVipOrQuota() throws Exception {
        AppLauncher.Screen screen = signedIn("13800000121");
        screen.step("clicktext:视频去水印");
        assertTrue(screen.activity() instanceof RemoveWatermarkFromLinkActivity);
        assertEquals("去水印", ((TextView) screen.find("m_extract_tv")).getText().toString());
        screen.step("click:m_extract_tv");
        assertEquals("请粘贴短视频分享链接", ShadowToast.getTextOfLatestToast());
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
        screen.step("click:submit_button");
        assertEquals("该功能仅支持会员使用", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.activity() instanceof VipCenterActivity2);
    }

    @Test
    public void subtitleWorksListOpensRenamesAndDeletes() throws Exception {
        AppLauncher.Screen screen = signedIn("13800000124");
        // a submitted subtitle task as VideoRemoveSubtitlesSelectActivity sends it (1062)
        String url = WorksJobsTest.upload(screen, WorksJobsTest.video(Files.createTempDirectory("media").toFile()));
        Map<String, Object> box = new HashMap<>();
        box.put("xAxis", 0f);
        box.put("yAxis", 80f);
        box.put("width", 160f);
        box.put("high", 30f);
        Map<String, Object> params = new HashMap<>();
        params.put("subtitlesParam", box);
        params.put("videoUrl", url);
        params.put("route", "1");
        assertTrue(WorksJobsTest.request(screen, "1062", params).contains("taskId"));
        for (int i = 0; i < 60 && !WorksJobsTest.request(screen, "1066", new HashMap<String, Object>()).contains("\"status\":3"); i++) {
            screen.pump(500);
        }
        String tasks = WorksJobsTest.request(screen, "1066", new HashMap<String, Object>());
        assertTrue(tasks, tasks.contains("\"status\":3"));
        screen.activity().startActivity(new Intent(screen.activity(), WorkListActivity.class).putExtra("key", 0));
        screen.pump(1500);
        RecyclerView list = (RecyclerView) screen.find("work_rv");
        WorkAdapter<?> adapter = (WorkAdapter<?>) list.getAdapter();
        assertEquals(GsonUtils.beanToJson(adapter.getData()), 1, adapter.getData().size());

        screen.step("click:iv_more");
        screen.step("click:rename_tv");
        screen.step("text:rename_et=去字幕");
        screen.step("click:submit_tv");
        screen.pump(1000);
        assertEquals("去字幕", adapter.getData().get(0).getTaskName());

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
        assertTrue(WorksJobsTest.request(screen, "1066", new HashMap<String, Object>()).contains("\"data\":[]"));
    }
}
