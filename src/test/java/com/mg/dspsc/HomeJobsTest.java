/*
 * Robolectric tests that drive the launched app through AppLauncher.Screen and check which
 * activity each home, tools, search or main-page entry starts. An activity-lifecycle callback
 * registered in start records each created activity, and open runs one step, reads the first
 * created activity's simple name and intent, then finishes activities until the starting one is in
 * front again, so every entry in a list is tried from the same screen. openAll walks a list's rows
 * through the shared pending field, openAllClicks taps ids, and item lays a list out so that a row
 * has a view holder to click.
 */
package com.mg.dspsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.aiui.fragment.HomeFragment2;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.server.TestServer;
import com.mg.dspsc.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home page, tools page, other home, examples and search: every entry opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private AppLauncher.Screen screen;
    /**
     * Filled only by onActivityCreated and cleared at the start of each open, so index 0 is the
     * first activity the step started.
     */
    private final List<Activity> created = new ArrayList<>();
    /**
     * The list a "pos:" step clicks into; it must be set before open("pos:n") is called, since
     * open takes no list argument.
     */
    private RecyclerView pending;
    /**
     * Intent of the first activity started by the latest open, or null if none started; tests read
     * its extras after the screen has been closed again.
     */
    private Intent opened;

    @Before
    public void start() throws Exception {
        TestServer.start();
        ((Application) RuntimeEnvironment.getApplication()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { created.add(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        screen = AppLauncher.Screen.launch();
        assertTrue(screen.activity() instanceof MainActivity);
    }

    /** Runs a step and returns the first screen it opened ("-" if none), then closes what it opened. */
    private String open(String step) throws Exception {
        // Kept so the cleanup loop below knows which activity to return to.
        Activity from = screen.activity();
        created.clear();
        String name;
        try {
            // The id after the six-character prefix is resolved by name and looked up inside
            // HomeFragment2's view only, e.g. "home2:photo_tweet_iv" finds photo_tweet_iv there
            // and not the same id on the Mine page.
            if (step.startsWith("home2:")) {
                otherHome().findViewById(screen.activity().getResources().getIdentifier(step.substring(6), "id",
                        screen.activity().getPackageName())).performClick();
                screen.pump(300);
            } else if (step.startsWith("pos:")) {
                item(pending, Integer.parseInt(step.substring(4))).performClick();
                screen.pump(300);
            } else {
                screen.step(step);
            }
            name = created.isEmpty() ? "-" : created.get(0).getClass().getSimpleName();
            opened = created.isEmpty() ? null : created.get(0).getIntent();
        } catch (Throwable t) {
            name = "!" + t;
        }
        // Finishes the front activity and pumps until the starting activity is in front again, so
        // the next step runs on the same screen.
        while (screen.activity() != from) {
            screen.activity().finish();
            screen.pump(100);
        }
        return name;
    }

    private List<String> openAll(String recycler) throws Exception {
        List<String> names = new ArrayList<>();
        RecyclerView rv = (RecyclerView) screen.find(recycler);
        // The item count is read on every pass, and pending is set again before each row is
        // opened.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            pending = rv;
            names.add(open("pos:" + i));
        }
        return names;
    }

    private List<String> openAllClicks(String... ids) throws Exception {
        List<String> names = new ArrayList<>();
        for (String id : ids) {
            // Ids that already carry "home2:" are passed unchanged; every other id is turned into
            // a "click:" step.
            names.add(open(id.startsWith("home2:") ? id : "click:" + id));
        }
        return names;
    }

    /** The other home's own view: some of its ids are used on the Mine page too. */
    private View otherHome() {
        // Searches the current activity's support fragments; it throws if the other home page has
        // not been created.
        for (Fragment f : ((FragmentActivity) screen.activity()).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment2) {
                return f.getView();
            }
        }
        throw new IllegalStateException("no HomeFragment2");
    }

    /** The item view at pos, laid out as on a screen (a horizontal list brought to it). */
    private static View item(RecyclerView rv, int pos) {
        // Scrolling alone does not bind the row; the explicit measure (width exactly 2000, height
        // at most 2000) and layout make the RecyclerView create the holder, without which
        // findViewHolderForAdapterPosition would return null.
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 2000, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static RecyclerView filledRecycler(View v) {
        // Depth-first search for the first shown RecyclerView that has an adapter; in a ViewPager
        // this picks the list on the page being displayed.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null && v.isShown()) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = filledRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void homeEntriesOpenTheirScreens() throws Exception {
        // The eight rows of the hot list, in adapter order.
        assertEquals(Arrays.asList("OriginalActivity", "ExtractCopyActivity", "RemoveWatermarkFromLinkActivity",
                "Creater2Activity", "AICopyWritingNewActivity", "PictureGridCutActivity", "CheckWordsActivity",
                "ModifyMd5Activity"), openAll("recycler_view_hot"));
        assertEquals(Arrays.asList("CartoonTweetActivity", "VideoSecondCreationActivity", "GalleryFilmActivity2",
                "MarketTweetActivity", "VipCenterActivity2"),
                openAllClicks("home_tools_00", "home_tools_01", "home_tools_02", "home_tools_03", "iv_vip"));
        // 爆款标题 opens the creator with its sort entry "66"
        pending = (RecyclerView) screen.find("recycler_view_hot");
        // Row 3 is the fourth entry, Creater2Activity; its intent is inspected after open has
        // closed it.
        open("pos:3");
        assertEquals("66", opened.getStringExtra("promptId"));
        assertEquals("爆款标题", opened.getStringExtra("title"));
        assertFalse(opened.getBooleanExtra("isShowPlate", true));
        // These steps run back on MainActivity, since open left it in front.
        screen.step("click:declaration_dialog_iv");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        screen.step("click:example_video_create");
        assertEquals("CartoonTweetActivity", screen.activity().getClass().getSimpleName());
        assertFalse(screen.activity().getIntent().getStringExtra("key").isEmpty());
    }

    @Test
    public void toolsTabGridsOpenTheirScreens() throws Exception {
        screen.step("click:tools_ll");
        List<String> all = new ArrayList<>();
        // The five grids are opened in this order and their names joined, so the expected list
        // below follows grid order, then row order.
        for (String rv : new String[]{"tweet_tool_menu_rv", "text_tool_menu_rv", "image_tool_menu_rv", "video_tool_menu_rv", "audio_tool_menu_rv"}) {
            all.addAll(openAll(rv));
        }
        assertEquals(Arrays.asList("NovelFilmActivity", "ChatTweetVBActivity", "ScrollingTweetsActivity", "GraphicPictureActivity",
                "AICopyWritingActivity", "ExtractCopyActivity", "OriginalActivity", "Creater2Activity",
                "ArticleSegmentationActivity", "CheckWordsActivity", "AudioFaceActivity",
                "VideoCutActivity", "VideoStitchingActivity", "VideoVariableSpeedActivity", "VideoFormatActivity",
                "VideoRemoveAudioActivity", "VideoTailorActivity", "RemoveWatermarkFromLinkActivity",
                "VideoRemoveSubtitlesActivity", "VideoBackdropAddActivity", "VideoAudioExtractionActivity", "AudioFormatActivity"), all);
    }

    @Test
    public void otherHomeEntriesOpenTheirScreens() throws Exception {
        screen.step("click:m_home_ll");
        // The other home is page 5 of the main pager.
        assertEquals(5, ((ViewPager) screen.find("viewpager")).getCurrentItem());
        assertEquals(Arrays.asList("MontageTweetActivity", "VideoSecondCreationActivity", "GalleryFilmActivity",
                "VideoBackdropAddActivity"), openAll("menu_rv"));
        // "-" marks rows whose tap started no activity.
        assertEquals(Arrays.asList("OriginalActivity", "ExtractCopyActivity", "RemoveWatermarkFromLinkActivity", "-",
                "AICopyWritingActivity", "-", "CheckWordsActivity", "-"), openAll("hot_menu_rv"));
        assertEquals(Arrays.asList("VideoInnovationActivity", "MarketTweetActivity", "MontageTweetActivity",
                "NovelFilmActivity", "GraphicPictureActivity", "CartoonTweetActivity"),
                openAllClicks("home2:explosive_copy_iv", "home2:make_money_strategy_iv", "home2:mix_up_tweets_iv",
                        "home2:meme_tweet_iv", "home2:photo_tweet_iv", "home2:cartoon_tweet_iv"));
        // the promotion banner shows only when the remote config turns it on (off here)
        assertEquals(View.GONE, otherHome().findViewById(R.id.banner_view).getVisibility());
    }

    @Test
    public void exampleVideoPlaysAndOpensItsCreation() throws Exception {
        screen.step("click:m_home_ll");
        screen.pump(1000);
        ViewPager tabs = (ViewPager) screen.find("example_vp");
        // Only the list on the example pager's current page is used.
        RecyclerView list = filledRecycler(tabs);
        assertTrue(list.getAdapter().getItemCount() > 0);
        item(list, 0).performClick();
        screen.step("front:VideoPlayActivity");
        screen.step("click:detail_button");
        assertEquals("CartoonTweetActivity", screen.activity().getClass().getSimpleName());
        assertFalse(screen.activity().getIntent().getStringExtra("key").isEmpty());
    }

    @Test
    public void searchFiltersCollectsAndOpens() throws Exception {
        screen.step("click:assistant_ll");
        screen.step("click:search_et");
        screen.step("front:AggregateSearchActivity");
        screen.step("item:trending_search_rv:0");
        String chip = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.trending_search)[0];
        assertEquals(chip, ((EditText) screen.find("search_et")).getText().toString());
        screen.step("text:search_et=爆款");
        assertTrue(screen.find("ai_creation_rv").isShown());
        // open returns the started screen's name and closes it, leaving the search screen in front
        // for the next steps.
        assertEquals("Creater2Activity", open("item:ai_creation_rv:0"));
        // the star collects the item, a second tap drops it
        RecyclerView creations = (RecyclerView) screen.find("ai_creation_rv");
        item(creations, 0).findViewById(R.id.collect_iv).performClick();
        // The collection is stored as a string under COLLECT_DATA; "[]" is its empty form and the
        // default when nothing is stored.
        assertTrue(((String) SPUtils.get("COLLECT_DATA", "[]")).contains("爆款标题"));
        item(creations, 0).findViewById(R.id.collect_iv).performClick();
        assertEquals("[]", SPUtils.get("COLLECT_DATA", "[]"));
        screen.step("text:search_et=医疗");
        assertEquals("ChatActivity", open("item:private_assistant_rv:0"));
        screen.step("text:search_et=润色");
        assertFalse(screen.find("ai_creation_rv").isShown());
        assertEquals("ChatActivity", open("item:ai_tools_rv:0"));
        // A query matching nothing shows a toast and brings the trending chips back.
        screen.step("text:search_et=zzqqxx");
        assertEquals("结果为空", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.find("trending_search_rv").isShown());
    }

    @Test
    public void mainPageRules() throws Exception {
        Activity main = screen.activity();
        // a reused MainActivity goes to the tab its "index" names
        java.lang.reflect.Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(main, new Intent(main, MainActivity.class).putExtra("index", 2));
        assertEquals(2, ((ViewPager) screen.find("viewpager")).getCurrentItem());
        // counters reset on a new day only
        SPUtils.put("TOOLS_RESTRICT", 3);
        // An old date makes the next MainActivity treat this start as the first of a new day,
        // which resets the stored counter from 3 to 0.
        CommonSetting.instance().setIsTodayFirst("2000-01-01");
        org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        screen.pump(300);
        assertEquals(0, SPUtils.get("TOOLS_RESTRICT", -1));
        // a version below the configured minimum gets the dialog on resume
        java.lang.reflect.Field instance = RemoteConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        String config = (String) SPUtils.get("remote_config", "");
        try {
            SPUtils.put("remote_config", "{\"minVersionCode\":999}");
            instance.set(null, null);
            // A separate MainActivity built here gets the version dialog, since 999 is taken as
            // above the app's version code.
            Activity old = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(screen.findText(dialog, old.getString(R.string.invalid_version)) != null);
        } finally {
            SPUtils.put("remote_config", config);
            instance.set(null, null);
        }
        // back twice within 2 s closes
        main = screen.activity();
        // The first press only shows the toast; a second press right after finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
