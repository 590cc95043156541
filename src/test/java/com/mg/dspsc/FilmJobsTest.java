/*
 * Runs the film jobs end to end under Robolectric: plain text, album pictures, an English anchor,
 * streamed AI copy, emoji text storyboards and a novel turned into comic storyboards, each ending
 * in the works tab or a saved local work. Each test starts TestServer, launches a fresh
 * AppLauncher.Screen, logs in with its own number and then steps through the screens. Results that
 * arrive later are waited for with await, which pumps the main looper in 100 ms slices for up to 5
 * s and then returns without failing, so the assertion after a wait is what reports a timeout.
 * newestWork reads the local WorkInfo table directly, and tapItem and tapChild lay a list out by
 * hand so its rows exist to be tapped.
 */
package com.mg.dspsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.aiui.activity.main.GalleryFilmActivity2;
import com.mg.dspsc.aiui.activity.main.GalleryFilmConfirmationActivity;
import com.mg.dspsc.aiui.activity.tools.EmojiStoryBoardActivity;
import com.mg.dspsc.aiui.activity.tools.StoryboardActivity;
import com.mg.dspsc.aiui.adapter.rv.EmojiStoryboardRVAdapter;
import com.mg.dspsc.aiui.adapter.VideoBackdropAdapter;
import com.mg.dspsc.anchor.AnchorDetailWrapper;
import com.mg.dspsc.anchor.AnchorManager;
import com.mg.dspsc.db.DBManager;
import com.mg.dspsc.server.TestServer;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.widget.StreamEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Text, AI copy, emoji text and novels to films: each job from the app's start to its task or work. */
@RunWith(RobolectricTestRunner.class)
public class FilmJobsTest {
    @Test
    public void textBecomesFilmTaskInWorks() throws Exception {
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        screen.login("13800138000");
        screen.step("click:home_tools_02");
        screen.step("text:et=今天天气很好，我们一起去公园散步。");
        screen.step("click:tv_apply");
        // Waits until the main screen shows the works list, then expects the third tab (index 2)
        // with the new task still generating.
        awaitWorks(screen);
        assertTrue(screen.activity() instanceof MainActivity);
        assertEquals(2, ((ViewPager) screen.find("viewpager")).getCurrentItem());
        assertEquals("生成中", ((TextView) screen.find("tv_status")).getText().toString());
        assertTrue(((TextView) screen.find("tv_title")).getText().toString().startsWith("今天天气很好"));
    }

    /** Job 1: album pictures are uploaded before the task request; the task made of them shows in the works tab. */
    @Test
    public void albumPicturesUploadedIntoFilmTask() throws Exception {
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        screen.login("13800138101");
        File dir = java.nio.file.Files.createTempDirectory("film").toFile();
        for (String name : new String[]{"a.png", "b.png"}) {
            File f = new File(dir, name);
            // -y lets ffmpeg overwrite an existing file instead of stopping to ask.
            new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240",
                    "-frames:v", "1", f.getPath()).inheritIO().start().waitFor();
            // Each picture is registered as media so the album picker can list it.
            screen.step("media:" + f.getPath());
        }
        screen.step("click:home_tools_02");
        screen.step("text:et=海边的日落很美。我们在沙滩上散步。");
        // tapItem lays the tab list out 2000 px wide so the fourth tab has a view holder to click.
        tapItem(screen, "material_tab_rv", 3); // 相册图片
        screen.step("item:material_rv:0"); // the add tile
        // Picks both registered pictures, in order.
        screen.step("pick:0,1");
        // Three items: the add tile plus the two picked pictures.
        assertEquals(3, ((RecyclerView) screen.find("material_rv")).getAdapter().getItemCount());
        screen.step("click:tv_apply");
        awaitWorks(screen);
        assertTrue(screen.activity() instanceof MainActivity);
        assertEquals(2, ((ViewPager) screen.find("viewpager")).getCurrentItem());
        assertEquals("生成中", ((TextView) screen.find("tv_status")).getText().toString());
        assertTrue(((TextView) screen.find("tv_title")).getText().toString().startsWith("海边的日落"));
    }

    /** Job 1's anchor rule: an English anchor chosen for the film takes no Chinese text, but English text goes through. */
    @Test
    public void englishAnchorTakesNoChineseText() throws Exception {
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        screen.login("13800138102");
        // Keeps the singleton's current anchor so the finally block can put it back, even if an
        // assertion fails.
        AnchorDetailWrapper before = AnchorManager.getInstance().getCurrentAnchor();
        try {
            screen.step("click:home_tools_02");
            screen.step("click:anchor_ll");
            screen.step("clicktext:方言外语");
            screen.step("clicktext:Kenny");
            screen.step("click:m_back_iv");
            assertEquals("Kenny", ((TextView) screen.find("dubbing_tv")).getText().toString());
            screen.step("text:et=今天天气很好。");
            screen.step("click:tv_apply");
            // With an English anchor, Chinese text is refused with a toast and the film screen
            // stays in front.
            assertEquals("当前主播为英文主播，无法合成中文", ShadowToast.getTextOfLatestToast());
            assertTrue(screen.activity() instanceof GalleryFilmActivity2);
            screen.step("text:et=The weather is fine today.");
            screen.step("click:tv_apply");
            awaitWorks(screen);
            assertTrue(screen.activity() instanceof MainActivity);
            assertTrue(((TextView) screen.find("tv_title")).getText().toString().startsWith("The"));
        } finally {
            AnchorManager.getInstance().setCurrentAnchor(before); // the manager outlives the test
        }
    }

    /** The newest local work as {type, txt, imagesUrl, mp3Url, status}, or null. */
    private static String[] newestWork() {
        // Takes the single row with the highest workID; try-with-resources closes the cursor.
        try (Cursor c = DBManager.getInstance().getOpenHelper().getReadableDatabase()
                .query("SELECT type, txt, imagesUrl, mp3Url, status FROM WorkInfo ORDER BY workID DESC LIMIT 1")) {
            // Columns come back in the SELECT's order, indices 0 to 4; an empty table gives null,
            // which callers check before indexing.
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)} : null;
        }
    }

    /** Runs the app until the condition holds (at most 5 s). */
    private static void await(AppLauncher.Screen screen, java.util.function.BooleanSupplier done) {
        // 50 rounds of 100 ms make the 5 s limit; the condition is tested before each pump, so a
        // condition that is already true pumps nothing.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            screen.pump(100);
        }
    }

    /** Taps the child view of row pos of a list. */
    private static void tapChild(AppLauncher.Screen screen, RecyclerView rv, int pos, int child) {
        // Measures the list at exactly 320 px wide and up to 4000 px high, then lays it out, so
        // rows within that height get view holders; a row beyond it gives null below.
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 320, rv.getMeasuredHeight());
        // Clicks the view with the given id inside the row, not the row itself.
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(child).performClick();
        // 300 ms of pumping lets the click's effects run before the caller checks them.
        screen.pump(300);
    }

    /** Runs the app until the works tab is in front with its list shown. */
    private static void awaitWorks(AppLauncher.Screen screen) {
        await(screen, () -> {
            try {
                return screen.activity() instanceof MainActivity && screen.find("tv_title") != null;
            } catch (IllegalStateException notYet) {
                return false;
            }
        });
    }

    /** Taps row pos of a list, laid out wide enough to hold it. */
    private static void tapItem(AppLauncher.Screen screen, String id, int pos) {
        RecyclerView rv = (RecyclerView) screen.find(id);
        // Scrolls to the row first, and the exact 2000 px width gives a horizontal list room to
        // lay out many tiles.
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 2000, rv.getMeasuredHeight());
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        screen.pump(300);
    }

    /** Job 2: the older film screen's one-click streams AI copy; the edited copy, drawn by the server, becomes a work. */
    @Test
    public void aiCopyConfirmedBecomesWork() throws Exception {
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        screen.login("13800138201");
        screen.step("click:m_home_ll");
        // The third entry of the home menu opens the older film screen.
        tapItem(screen, "menu_rv", 2);
        screen.step("click:tv_ai_text");
        screen.step("text:et=写一段关于春天的短文");
        screen.step("click:tv_one_click");
        assertTrue(screen.activity() instanceof GalleryFilmConfirmationActivity);
        StreamEditText copy = (StreamEditText) screen.find("input_view");
        // Streaming counts as done once the text is longer than 10 characters and the field is
        // neither sending nor typing out.
        await(screen, () -> copy.getText().length() > 10 && !copy.isSending() && !copy.isTyping());
        String streamed = copy.getText().toString();
        assertTrue(streamed, streamed.contains("春天"));
        // an edit, then 重新生成 streams the copy again in its place
        screen.step("text:input_view=春天来了。");
        screen.step("click:generate_tv");
        await(screen, () -> copy.getText().length() > 10 && !copy.isSending() && !copy.isTyping());
        // The regenerated copy equals the first one, so the same request streams the same copy.
        assertEquals(streamed, copy.getText().toString());
        // Appends a sentence so the saved work can be told apart from the streamed copy.
        screen.step("text:input_view=" + streamed + "我们一起去看花吧。");
        screen.step("click:confirm_tv");
        screen.step("click:mode_ok_tv"); // 智能绘制素材, selected by default
        await(screen, () -> screen.activity() instanceof MainActivity);
        assertTrue(screen.activity() instanceof MainActivity);
        assertEquals(2, ((ViewPager) screen.find("viewpager")).getCurrentItem());
        assertEquals("任务创建完成", ShadowToast.getTextOfLatestToast());
        // saved on the database's own thread
        await(screen, () -> newestWork() != null && newestWork()[1].endsWith("我们一起去看花吧。"));
        String[] work = newestWork();
        // Type 1 is what this job saves, and its imagesUrl value starts with [.
        assertEquals("1", work[0]);
        assertEquals(streamed + "我们一起去看花吧。", work[1]);
        assertTrue(work[2].startsWith("["));
    }

    /** Job 3: emoji text is cut into storyboards, AI matching fills their pictures, and the dubbed storyboard becomes a work. */
    @Test
    public void emojiTextBecomesStoryboardWork() throws Exception {
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        screen.login("13800138301");
        screen.step("click:tools_ll");
        screen.step("item:tweet_tool_menu_rv:0");
        screen.step("text:et=我今天很开心。老板给我加薪了。但是工作太多了。");
        screen.step("click:tv_edit");
        await(screen, () -> screen.activity() instanceof EmojiStoryBoardActivity);
        assertTrue(screen.activity() instanceof EmojiStoryBoardActivity);
        EmojiStoryboardRVAdapter rows = (EmojiStoryboardRVAdapter) ((RecyclerView) screen.find("rv")).getAdapter();
        // The text has three sentences and is cut into three storyboard rows.
        assertEquals(3, rows.getItemCount());
        screen.step("click:ai_matching");
        // Matching fills the rows later, so the wait is on row 2, the last one.
        await(screen, () -> rows.getItem(2).getPicUrl() != null && !rows.getItem(2).getPicUrl().isEmpty());
        for (int i = 0; i < 3; i++) {
            assertTrue(rows.getItem(i).getPicUrl().startsWith("http"));
        }
        // tv_edit now finishes the storyboard and leads back to the works tab.
        screen.step("click:tv_edit");
        await(screen, () -> screen.activity() instanceof MainActivity);
        assertTrue(screen.activity() instanceof MainActivity);
        assertEquals(2, ((ViewPager) screen.find("viewpager")).getCurrentItem());
        // A work of type 3 comes from this job: txt holds the sentences, imagesUrl has one
        // comma-separated entry per row (3), and mp3Url is the dubbing URL.
        await(screen, () -> newestWork() != null && "3".equals(newestWork()[0]));
        String[] work = newestWork();
        assertTrue(work[1], work[1].contains("老板给我加薪了"));
        assertEquals(3, work[2].split(",").length);
        assertTrue(work[3].startsWith("http"));
    }

    /** Job 4: a sample novel with a style and a backdrop becomes a comic storyboard, then a task in the works tab. */
    @Test
    public void novelBecomesComicTaskInWorks() throws Exception {
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        screen.login("13800138401");
        screen.step("click:home_tools_00");
        // Waits until the sample list has its adapter, not for a fixed time.
        await(screen, () -> ((RecyclerView) screen.find("rv_copy_sample")).getAdapter() != null);
        screen.step("item:rv_copy_sample:1");
        String sample = ((TextView) screen.find("et_content")).getText().toString();
        assertTrue(sample.startsWith("村口的老槐树"));
        screen.step("item:rv_style:2");
        // the backdrop dialog: backdrops of the ratio (13007), a preview of each (13005), saved
        screen.step("click:layout_background");
        screen.step("click:m_switch_iv");
        await(screen, () -> ((RecyclerView) screen.find("rvVideoBg")).getAdapter() != null);
        VideoBackdropAdapter backdrops = (VideoBackdropAdapter) ((RecyclerView) screen.find("rvVideoBg")).getAdapter();
        // Index 0 is the upload tile, so index 2 picked below is the second real backdrop.
        assertEquals("上传背景", backdrops.getItem(0).getName());
        assertTrue(backdrops.getItemCount() > 2);
        screen.step("item:rvVideoBg:2");
        screen.step("click:tv_save");
        assertTrue(CommonSetting.instance().isVideoBg());
        // Saving stores, in the CommonSetting singleton, both that a backdrop is used and its
        // unique number.
        assertEquals(backdrops.getItem(2).getUniqueNo(), CommonSetting.instance().getVideoBgUniqueNo());
        screen.step("click:tv_next");
        screen.step("clicktext:开始生成");
        await(screen, () -> screen.activity() instanceof StoryboardActivity);
        assertTrue(screen.activity() instanceof StoryboardActivity);
        RecyclerView rows = (RecyclerView) screen.find("rv");
        // The sample is cut into three storyboard rows.
        assertEquals(3, rows.getAdapter().getItemCount());
        // editing: the 2nd row moved up, an empty row below it refused, then deleted
        tapChild(screen, rows, 1, R.id.iv);
        screen.step("click:make_up_tv");
        screen.step("click:add_down_tv");
        // Moving the row up keeps three rows; adding one below makes four.
        assertEquals(4, rows.getAdapter().getItemCount());
        screen.step("click:tv_edit");
        // The new row is empty, so finishing is refused with a toast.
        assertEquals("分镜内容不能为空", ShadowToast.getTextOfLatestToast());
        // The moved row is now at 0 and the new empty row at 1, so selecting and deleting row 1
        // brings the count back to three.
        tapChild(screen, rows, 1, R.id.iv);
        screen.step("click:make_del_tv");
        assertEquals(3, rows.getAdapter().getItemCount());
        screen.step("click:tv_edit");
        awaitWorks(screen);
        assertTrue(screen.activity() instanceof MainActivity);
        assertEquals(2, ((ViewPager) screen.find("viewpager")).getCurrentItem());
        // The task reached the works tab and is still generating.
        assertEquals("生成中", ((TextView) screen.find("tv_status")).getText().toString());
        // the task's text starts with the row moved to the top
        assertTrue(((TextView) screen.find("tv_title")).getText().toString().startsWith("每个孩子"));
    }
}
