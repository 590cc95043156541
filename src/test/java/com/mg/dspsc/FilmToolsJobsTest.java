package com.mg.dspsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.aiui.activity.VideoWorkActivity;
import com.mg.dspsc.aiui.activity.mine.VipCenterActivity2;
import com.mg.dspsc.aiui.adapter.DownloadMusicAdapter;
import com.mg.dspsc.aiui.adapter.rv.MontageTweetMaterialAdapter;
import com.mg.dspsc.db.DBManager;
import com.mg.dspsc.server.TestServer;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.video.SampleCoverVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** Tweets, dubbing, background music, video settings and library materials of the film tools. */
@RunWith(RobolectricTestRunner.class)
public class FilmToolsJobsTest {

    /** The newest local work as {type, txt, videoLocal, imagesUrl, anchorId}, or null. */
    private static String[] newestWork() {
        try (Cursor c = DBManager.getInstance().getOpenHelper().getReadableDatabase()
                .query("SELECT type, txt, videoLocal, imagesUrl, anchorId FROM WorkInfo ORDER BY workID DESC LIMIT 1")) {
            if (!c.moveToFirst()) {
                return null;
            }
            return new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)};
        }
    }

    private static void vip() {
        CommonSetting.instance().setVipStatus("1");
        CommonSetting.instance().setVipEndTime("2099-01-01 00:00:00");
    }

    /** Runs the app until done holds (at most ms), as a user waits for a screen to answer. */
    private static void waitFor(AppLauncher.Screen screen, java.util.function.BooleanSupplier done, long ms) {
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 100) {
            screen.pump(100);
        }
    }

    private static String text(AppLauncher.Screen screen, String id) {
        return ((TextView) screen.find(id)).getText().toString();
    }

    /** Job 5: a montage tweet from a sample text and a library video becomes a work, shown on the works tab, composed and played. */
    @Test
    public void montageTweetBecomesWorkOnWorksTab() throws Exception {
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        screen.login("13800009101");
        screen.step("click:m_home_ll");
        screen.step("item:menu_rv:0");
        screen.pump(1000);
        screen.step("item:sample_recycler_view:0");
        String sample = text(screen, "input_text");
        assertTrue(sample.length() > 10);
        screen.step("item:material_recycler_view:0");
        screen.step("click:generate_button");
        waitFor(screen, () -> screen.activity() instanceof MainActivity, 5000);
        assertTrue(screen.activity() instanceof MainActivity);
        assertEquals(2, ((ViewPager) screen.find("viewpager")).getCurrentItem());
        assertEquals("任务创建完成", ShadowToast.getTextOfLatestToast());
        waitFor(screen, () -> newestWork() != null, 2000); // Room writes on its own thread
        String[] work = newestWork();
        assertEquals("1", work[0]);
        assertEquals(sample, work[1]);
        assertTrue(new File(work[2]).length() > 0);
        // listed on the works tab, it opens in the work screen; 导出 composes it, then the VIP gate stops the copy
        waitFor(screen, () -> "生成中".equals(text(screen, "tv_status")), 2000);
        assertEquals("生成中", text(screen, "tv_status"));
        screen.step("item:work_rv:0");
        screen.step("front:VideoWorkActivity");
        screen.step("click:tv_video");
        waitFor(screen, () -> screen.activity() instanceof VipCenterActivity2, 60000);
        assertEquals("仅支持会员导出", ShadowToast.getTextOfLatestToast());
        screen.step("back");
        if (!(screen.activity() instanceof VideoWorkActivity)) {
            ShadowDialog.getLatestDialog().dismiss(); // the coupon offered on leaving
            screen.step("back");
        }
        SampleCoverVideo player = (SampleCoverVideo) screen.find("video_player");
        screen.step("click:start");
        waitFor(screen, () -> player.getDuration() > 0, 3000);
        assertEquals(2, player.getCurrentState()); // the composed video plays
        screen.step("back");
        waitFor(screen, () -> "已完成".equals(text(screen, "tv_status")), 2000);
        assertEquals("已完成", text(screen, "tv_status"));
    }

    /** Job 5: chat messages as user and assistant become a picture and a work, for a VIP only. */
    @Test
    public void chatTweetSavesPictureIntoWork() throws Exception {
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        screen.login("13800009102");
        screen.step("click:tools_ll");
        screen.step("item:tweet_tool_menu_rv:1");
        screen.step("text:input_et=你好呀");
        screen.step("click:send_tv");
        screen.step("click:assistant_cb");
        screen.step("text:input_et=你好，我是助手");
        screen.step("click:send_tv");
        // the user's avatar: a picture from the album, cropped square
        File picture = new File(java.nio.file.Files.createTempDirectory("chat").toFile(), "head.png");
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120",
                "-frames:v", "1", picture.getPath()).inheritIO().start().waitFor());
        screen.step("media:" + picture.getPath());
        ((RecyclerView) screen.find("message_rv")).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.head_iv).performClick();
        screen.pump(300);
        screen.step("click:select_tv");
        screen.step("pick:0");
        screen.step("clicktext:确定");
        screen.step("click:ok_tv");
        assertTrue(new File(CommonConfig.getRoleRightImagePath()).length() > 0);
        // a colour background
        screen.step("click:background_tv");
        screen.step("click:color_bg_tv");
        screen.step("item:recycler_view_color:1");
        screen.step("click:tv_ok");
        screen.step("click:generate_btn");
        assertEquals("VipCenterActivity2", screen.activity().getClass().getSimpleName());
        screen.step("back");
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().dismiss(); // the coupon offered on leaving
            screen.step("back");
        }
        vip();
        screen.step("click:generate_btn");
        waitFor(screen, () -> screen.activity() instanceof MainActivity, 3000);
        assertTrue(screen.activity() instanceof MainActivity);
        assertEquals(2, ((ViewPager) screen.find("viewpager")).getCurrentItem());
        waitFor(screen, () -> newestWork() != null, 2000);
        String[] work = newestWork();
        assertEquals("4", work[0]);
        assertTrue(work[1].contains("\"user\"") && work[1].contains("你好呀"));
        assertTrue(work[1].contains("\"assistant\"") && work[1].contains("你好，我是助手"));
        assertTrue(new File(CommonConfig.getChatTweetImagePath()).length() > 0);
        assertTrue(new File(CommonConfig.getChatTweetImageBgPath()).length() > 0);
    }

    /** Job 5: a scrolling tweet's text becomes a work; graphic pictures are saved as pages to the gallery. */
    @Test
    public void scrollingTweetAndGraphicPictures() throws Exception {
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        screen.login("13800009103");
        vip();
        screen.step("click:tools_ll");
        screen.step("item:tweet_tool_menu_rv:2");
        screen.step("text:content_et=第一行滚动的字。第二行滚动的字。");
        screen.step("click:confirm_tv");
        assertEquals("第一行滚动的字。第二行滚动的字。", text(screen, "tv_content"));
        screen.pump(500); // the page is laid out before it is captured
        screen.step("click:tv_right");
        waitFor(screen, () -> screen.activity() instanceof MainActivity, 3000);
        assertTrue(screen.activity() + " " + ShadowToast.getTextOfLatestToast(), screen.activity() instanceof MainActivity);
        waitFor(screen, () -> newestWork() != null && "5".equals(newestWork()[0]), 2000);
        String[] work = newestWork();
        assertEquals("5", work[0]);

        screen.step("click:tools_ll");
        screen.step("item:tweet_tool_menu_rv:3");
        screen.step("text:content_et=图文推文的第一段。");
        screen.step("click:confirm_tv");
        assertEquals("GraphicPictureActivity", screen.activity().getClass().getSimpleName());
        // the text dialog repeats the watermark text over the page
        screen.step("clicktext:文字");
        screen.step("text:et=水印");
        assertNotNull(screen.findText(screen.activity().getWindow().getDecorView(), "水印水印水印"));
        screen.step("click:iv_close");
        File works = new File(CommonConfig.getWorksPath());
        int before = works.list().length;
        screen.step("click:m_right_tv");
        waitFor(screen, () -> works.list().length > before, 3000);
        screen.pump(200);
        assertEquals("保存成功，请到相册查看", ShadowToast.getTextOfLatestToast());
        assertTrue(works.list().length > before);
    }

    /** Job 6: the anchor chosen on the dubbing screen speaks the work; an English anchor refuses Chinese text. */
    @Test
    public void dubbingAnchorChosenForWork() throws Exception {
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        screen.login("13800009104");
        screen.step("click:home_tools_02");
        screen.step("click:anchor_ll");
        screen.step("front:SelectDubbingActivity");
        // the tabs are the anchor types (1179), the rows the anchors of each type (1178)
        screen.step("clicktext:方言外语");
        screen.step("clicktext:Kenny");
        assertEquals("已选择主播：Kenny", ShadowToast.getTextOfLatestToast());
        screen.step("back");
        assertEquals("Kenny", text(screen, "dubbing_tv"));
        screen.step("text:et=今天天气很好，我们一起去公园散步。");
        screen.step("click:tv_apply");
        assertEquals("当前主播为英文主播，无法合成中文", ShadowToast.getTextOfLatestToast());
        assertEquals("GalleryFilmActivity2", screen.activity().getClass().getSimpleName());
        screen.step("click:anchor_ll");
        screen.pump(500);
        screen.step("clicktext:热门");
        screen.step("clicktext:思佳");
        screen.step("back");
        assertEquals("思佳", text(screen, "dubbing_tv"));
        screen.step("click:tv_apply");
        waitFor(screen, () -> screen.activity() instanceof MainActivity, 5000);
        assertTrue(screen.activity() instanceof MainActivity);
        assertEquals(2, ((ViewPager) screen.find("viewpager")).getCurrentItem());
    }

    /** Job 7: an online track is previewed, downloaded and chosen as the film's music; "no music" turns it off. */
    @Test
    public void backgroundMusicPreviewDownloadChooseNone() throws Exception {
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        screen.login("13800009105");
        screen.step("click:home_tools_02");
        screen.step("click:audio_ll");
        waitFor(screen, () -> screen.activity().findViewById(R.id.anchors_list) != null
                && ((RecyclerView) screen.find("anchors_list")).getAdapter() != null, 3000);
        assertEquals("SelectBgmActivity", screen.activity().getClass().getSimpleName());
        DownloadMusicAdapter tracks = (DownloadMusicAdapter) ((RecyclerView) screen.find("anchors_list")).getAdapter();
        String name = tracks.getItem(0).name;
        // the device can play the track's address
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tracks.getItem(0).url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        screen.step("click:play_btn");
        screen.pump(500);
        assertEquals(0, tracks.getPlayingPosition());
        // a track the device cannot play leaves the list usable
        RecyclerView list = (RecyclerView) screen.find("anchors_list");
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.play_btn).performClick();
        screen.pump(300);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        screen.step("click:download_btn");
        waitFor(screen, () -> !"下载".equals(((TextView) screen.find("download_btn")).getText().toString()), 3000);
        screen.pump(1000);
        screen.step("click:download_btn");
        waitFor(screen, () -> !(screen.activity() instanceof com.mg.dspsc.aiui.activity.SelectBgmActivity), 5000);
        assertEquals("GalleryFilmActivity2", screen.activity().getClass().getSimpleName());
        assertEquals(name, text(screen, "audio_tv"));
        assertTrue(CommonSetting.instance().getIsBackgroundMusic());
        assertTrue(new File(CommonSetting.instance().getBackgroundMusicPath().split(";")[1]).length() > 0);
        screen.step("click:audio_ll");
        screen.pump(1000);
        screen.step("click:btnCancel");
        assertEquals("无", text(screen, "audio_tv"));
        // the switch shows and stores the same state; the back arrow closes the screen
        screen.step("click:audio_ll");
        assertEquals("关闭背景音乐", text(screen, "tvBgmCloseTip"));
        screen.step("click:m_bgm_iv");
        assertEquals("打开背景音乐", text(screen, "tvBgmCloseTip"));
        assertTrue(CommonSetting.instance().getIsBackgroundMusic());
        screen.step("click:m_back_iv");
        assertEquals("GalleryFilmActivity2", screen.activity().getClass().getSimpleName());
    }

    /** Job 8: ratio with its preview (1069), subtitles off, a video backdrop (1076) and a library material. */
    @Test
    public void videoSettingsBackdropAndMaterial() throws Exception {
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        screen.login("13800009106");
        screen.step("click:home_tools_02");
        screen.step("click:video_ll");
        screen.pump(1000);
        screen.step("item:rv_radio:1");
        screen.pump(1000);
        assertTrue(((String) SPUtils.get("video_preview", "")).startsWith("http"));
        // a font of the server's list is downloaded for the subtitle preview and kept on save
        screen.step("item:rv_font:1");
        String font = ((com.mg.dspsc.aiui.adapter.rv.FontAdapter) ((RecyclerView) screen.find("rv_font")).getAdapter()).getItem(1).getName();
        File fontFile = new File(CommonConfig.getTmpPath() + font + ".ttf");
        waitFor(screen, () -> fontFile.length() > 0, 3000);
        assertTrue(fontFile.length() > 0);
        screen.step("click:m_switch_iv");
        screen.step("click:tv_save");
        assertEquals(font, com.mg.dspsc.manager.SubtitleConfig.getInstance().getFontName());
        assertEquals("16:9", text(screen, "pace_tv"));
        assertEquals("关", text(screen, "video_tv"));
        // the stored preview does not keep the screen from opening again
        screen.step("click:video_ll");
        screen.step("front:VideoSettingActivity");
        screen.step("back");

        // no screen of the app starts the backdrop choice
        screen.step("open:com.mg.dspsc.aiui.activity.tools.VideoBackdropSettingActivity");
        screen.pump(500);
        screen.step("item:recycler_view:1");
        screen.step("click:tv_save");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(CommonSetting.instance().getVideoBackDrop().contains("海浪"));

        screen.step("clicktext:视频素材");
        screen.pump(500);
        screen.step("item:material_rv:2");
        screen.step("front:LocalMaterialActivity");
        screen.step("item:recycler_view:2");
        screen.step("click:tv_apply");
        assertEquals("GalleryFilmActivity2", screen.activity().getClass().getSimpleName());
        MontageTweetMaterialAdapter materials = (MontageTweetMaterialAdapter) ((RecyclerView) screen.find("material_rv")).getAdapter();
        assertEquals("森林小路", materials.getSelectedItem().getTitle());
    }

    /** Job 6: a fresh start with the backend out of reach still lists the anchors and their types, from the app's own files. */
    @Test
    public void anchorsComeFromAssetsWhenBackendUnreachable() throws Exception {
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        String api = System.getProperty(com.mg.dspsc.api.ApiHost.BASE_URL_KEY);
        java.lang.reflect.Field instance = com.mg.dspsc.anchor.AnchorManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        try {
            instance.set(null, null); // a new process: the catalogue loads again
            System.setProperty(com.mg.dspsc.api.ApiHost.BASE_URL_KEY, "http://127.0.0.1:1");
            screen.step("click:home_tools_02");
            screen.pump(1000);
            screen.step("click:anchor_ll");
            waitFor(screen, () -> screen.findText(screen.activity().getWindow().getDecorView(), "方言外语") != null, 3000);
            assertNotNull(screen.findText(screen.activity().getWindow().getDecorView(), "方言外语"));
            screen.step("clicktext:方言外语");
            assertNotNull(screen.findText(screen.activity().getWindow().getDecorView(), "Kenny"));
        } finally {
            System.setProperty(com.mg.dspsc.api.ApiHost.BASE_URL_KEY, api);
            instance.set(null, null);
        }
    }

    /** Job 5: the montage tweet asks for what is missing: the text, the album video, the pictures. */
    @Test
    public void montageTweetAsksForMissingInput() throws Exception {
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        screen.login("13800009108");
        screen.step("click:m_home_ll");
        screen.step("item:menu_rv:0");
        screen.step("click:generate_button");
        assertEquals("请输入文案", ShadowToast.getTextOfLatestToast());
        screen.step("text:input_text=一段混剪的文案。");
        screen.step("clicktext:相册视频");
        screen.step("click:generate_button");
        assertEquals("请选择相册视频", ShadowToast.getTextOfLatestToast());
        screen.step("clicktext:相册图片");
        screen.step("click:generate_button");
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertEquals("MontageTweetActivity", screen.activity().getClass().getSimpleName());
    }
}
