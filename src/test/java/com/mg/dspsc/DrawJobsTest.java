/*
 * Drives the app under Robolectric from its launch screen through the AI drawing flows, the
 * picture grid cut and the image picker, and checks views, toasts, the clipboard and saved files.
 * Before each test, start brings up TestServer and launches a fresh AppLauncher.Screen. Every test
 * then acts through that screen with step commands such as click:, item:, text: and front:, and
 * uses pump to let the main looper run. The helpers text, count and selected find a view by its id
 * name and cast it, so a view of another type throws ClassCastException. Native graphics mode runs
 * real graphics code for bitmaps, so the pixel sizes asserted below come from real image data.
 */
package com.mg.dspsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mg.dspsc.aiui.activity.AIDrawActivity;
import com.mg.dspsc.aiui.activity.AIDrawCursesActivity;
import com.mg.dspsc.aiui.activity.AIDrawInfoActivity;
import com.mg.dspsc.aiui.activity.AIDrawSoleActivity;
import com.mg.dspsc.aiui.activity.PaintingSettingActivity;
import com.mg.dspsc.aiui.activity.PictureGridCutActivity;
import com.mg.dspsc.aiui.adapter.rv.CartoonTweetStyleAdapter;
import com.mg.dspsc.network.bean.PaintingStyleBean;
import com.mg.dspsc.aiui.adapter.rv.ResolutionAdapter;
import com.mg.dspsc.server.TestServer;
import com.mg.dspsc.utils.CommonConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The AI drawing jobs, the picture grid cut and the image picker, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawJobsTest {
    /**
     * Reassigned by start before each test; every helper and test reads its views through it.
     */
    private AppLauncher.Screen screen;

    @Before
    public void start() throws Exception {
        // The server is started before launch, so it is already running when the app's first
        // activity is created.
        TestServer.start();
        screen = AppLauncher.Screen.launch();
    }

    private String text(String id) {
        // Works for any TextView, including input fields such as input_et, and returns its current
        // text as a plain String.
        return ((TextView) screen.find(id)).getText().toString();
    }

    private int count(String id) {
        // Counts the adapter's items, which is what the list holds, not how many rows happen to be
        // laid out.
        return ((RecyclerView) screen.find(id)).getAdapter().getItemCount();
    }

    private PaintingStyleBean selected(String id) {
        // The short style grid and the full style list both use CartoonTweetStyleAdapter, so this
        // reads the marked style from either one.
        return ((CartoonTweetStyleAdapter) ((RecyclerView) screen.find(id)).getAdapter()).getSelectedStyle();
    }

    /** A picture made with Debian's ffmpeg. */
    private static File picture(int width, int height) throws Exception {
        File f = new File(Files.createTempDirectory("pics").toFile(), "pic.png");
        // The lavfi testsrc source renders a test pattern of the given size, -frames:v 1 writes a
        // single frame, and the .png suffix picks PNG output; picture(320, 240) yields a 320x240
        // image.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=size=" + width + "x" + height, "-frames:v", "1", f.getPath()).inheritIO().start();
        // A non-zero exit code fails the test here, before any step tries to use the file.
        assertEquals(0, p.waitFor());
        return f;
    }

    @Test
    public void drawingTabShowsTypesWithTheirSamples() throws Exception {
        screen.step("click:ai_painting_ll");
        // Gives the drawing tab 1.5 s on the main looper to load before the pager is read.
        screen.pump(1500);
        ViewPager pager = (ViewPager) screen.find("view_pager");
        // One page for each of the three type labels checked in the indicator just below.
        assertEquals(3, pager.getAdapter().getCount());
        for (String type : new String[]{"人物", "风景", "动物"}) {
            assertNotNull(type, screen.findText(screen.find("magic_indicator"), type));
        }
        // Takes the pager child at the current index as that page's sample list.
        RecyclerView samples = (RecyclerView) pager.getChildAt(pager.getCurrentItem());
        assertEquals(2, samples.getAdapter().getItemCount());
        // Opening the first sample leads to the detail screen, which shows that sample's prompt.
        screen.step("item:recycler_view:0");
        assertTrue(screen.activity() instanceof AIDrawInfoActivity);
        assertEquals("一位穿汉服的女孩站在樱花树下，微风吹起花瓣", text("call_word_tv"));
    }

    @Test
    public void textToImageDrawsThePromptAndShowsTheResult() throws Exception {
        screen.step("click:ai_painting_ll");
        screen.step("click:wallpaper_entry");
        assertTrue(screen.activity() instanceof AIDrawSoleActivity);
        // Types 230 copies of one character; the field keeps only 200, so the counter reads
        // 200/200.
        screen.step("text:input_et=" + new String(new char[230]).replace('\0', '猫'));
        assertEquals(200, text("input_et").length());
        assertEquals("200/200", text("number_tv"));
        screen.step("clicktext:确定");
        // Picking an example has to put text into the input; the test only checks that it is not
        // empty before typing over it.
        screen.step("item:example_rv:1");
        assertTrue(text("input_et").length() > 0);
        screen.step("text:input_et=一只橘猫坐在窗台上");
        screen.step("item:style_rv:2");
        screen.step("item:picture_scale_rv:1"); // 16:9
        screen.step("click:submit_gv");
        screen.step("front:AIDrawInfoActivity");
        assertEquals("一只橘猫坐在窗台上", text("call_word_tv"));
        ImageView image = (ImageView) screen.find("imageView");
        screen.await(() -> image.getDrawable() instanceof BitmapDrawable ? image : null); // the drawing loads on Glide's threads
        Bitmap drawn = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // 640 by 360 is the 16:9 ratio picked above, since 640/360 = 16/9.
        assertEquals(640, drawn.getWidth());
        assertEquals(360, drawn.getHeight());
        assertEquals(View.GONE, screen.find("submit_gv").getVisibility());
        screen.step("click:download_gv"); // saving to the gallery is for members
        assertEquals("请开通会员", ShadowToast.getTextOfLatestToast());
        // The class is matched only by the start of its simple name.
        assertTrue(screen.activity().getClass().getSimpleName().startsWith("VipCenter"));
    }

    @Test
    public void freeCreationOffersTheFullStyleList() throws Exception {
        screen.step("click:ai_painting_ll");
        screen.step("click:free_create_entry");
        screen.pump(1000);
        // The grid shows eight tiles, and index 7, the last one, opens the full list.
        assertEquals(8, count("style_rv"));
        screen.step("item:style_rv:2");
        screen.step("item:style_rv:7"); // 更多风格
        // The full list holds nine styles, so index 8 used below is its last entry.
        assertEquals(9, count("recycler_view"));
        // the full list opens at the style picked in the grid, the one a submit sends if it is closed as it is
        assertEquals(selected("style_rv").getStyleId(), selected("recycler_view").getStyleId());
        screen.step("item:recycler_view:8");
        // The style picked in the full list is written into style_tv2 on the creation screen.
        assertEquals("像素风格", text("style_tv2"));
        screen.step("text:input_et=像素风的城堡");
        screen.step("item:picture_scale_rv:0");
        screen.step("click:submit_gv");
        // There is no front: step here, so the test pumps 1.5 s and then reads the result screen.
        screen.pump(1500);
        assertEquals("像素风的城堡", text("call_word_tv"));
    }

    @Test
    public void imageToImageRedrawsThePickedPicture() throws Exception {
        File source = picture(320, 240);
        screen.step("click:ai_painting_ll");
        // The extra key=1 opens the variant of this screen that needs a picture; until one is
        // picked, submit is refused with a toast.
        screen.activity().startActivity(new Intent(screen.activity(), AIDrawSoleActivity.class).putExtra("key", 1));
        screen.pump(500);
        screen.step("click:submit_gv");
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
        // Registers the generated file as device media so the picker opened next can list it.
        screen.step("media:" + source.getPath());
        screen.step("click:rl_add");
        // Picks the first entry in the picker, which is the file registered above.
        screen.step("pick:0");
        assertNotNull(((ImageView) screen.find("iv_preview")).getDrawable());
        screen.step("text:input_et=改成水彩画");
        screen.step("item:style_rv:1");
        screen.step("click:submit_gv");
        screen.step("front:AIDrawInfoActivity");
        assertEquals("改成水彩画", text("call_word_tv"));
    }

    @Test
    public void sampleDetailCopiesAndDrawsTheSame() throws Exception {
        screen.step("click:ai_painting_ll");
        screen.pump(1000);
        // Opens the second sample of the drawing tab, whose prompt is the string used below.
        screen.step("item:recycler_view:1");
        String prompt = "戴眼镜的程序员在夜晚的办公室里微笑";
        screen.step("click:copy_gv");
        screen.step("clicktext:同意"); // the first copy asks leave to use the clipboard
        ClipboardManager clipboard = screen.activity().getSystemService(ClipboardManager.class);
        assertEquals(prompt, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        screen.step("click:submit_gv"); // 画同款
        // Draw-the-same opens the drawing screen filled from the sample: its prompt, style id 1003
        // and size 1:1.
        screen.step("front:AIDrawSoleActivity");
        assertEquals(prompt, text("input_et"));
        RecyclerView styles = (RecyclerView) screen.find("style_rv");
        assertEquals("1003", ((CartoonTweetStyleAdapter) styles.getAdapter()).getSelectedStyle().getStyleId());
        RecyclerView sizes = (RecyclerView) screen.find("picture_scale_rv");
        assertEquals("1:1", ((ResolutionAdapter) sizes.getAdapter()).getSelectedResolution().getPixel());
        screen.step("click:submit_gv");
        screen.step("front:AIDrawInfoActivity");
        assertEquals(prompt, text("call_word_tv"));
    }

    @Test
    public void searchOpensTheOldDrawingScreenAndItsDescriptionGenerator() throws Exception {
        screen.step("click:assistant_ll");
        screen.step("click:search_et");
        screen.step("text:search_et=AI绘画");
        screen.step("click:search_tv");
        screen.step("item:ai_creation_rv:0");
        assertTrue(screen.activity() instanceof AIDrawActivity);
        screen.step("click:m_decs_tv");
        screen.step("front:AIDrawCursesActivity");
        // Choosing one word and confirming writes just that word back into the input, as the next
        // assertions show.
        screen.step("clicktext:橘猫");
        assertEquals("确定", text("save_tv"));
        screen.step("click:save_tv");
        assertTrue(screen.activity() instanceof AIDrawActivity);
        assertEquals("橘猫", text("input_et"));
        screen.step("click:m_decs_tv");
        screen.pump(500);
        screen.step("click:save_tv"); // 随机: five to nine picks over the whole list
        // Once words are picked the button acts as confirm, as seen earlier, and this returns them
        // to the input joined by commas.
        screen.step("click:save_tv");
        // Two or more comma-separated parts show that several random picks came back.
        assertTrue(text("input_et"), text("input_et").split(",").length >= 2);
    }

    @Test
    public void paintingSettingsSwitchTheNovelFilmsPictures() throws Exception {
        screen.step("click:tools_ll");
        screen.step("item:tweet_tool_menu_rv:0"); // 表情包推文
        screen.step("click:paint_settings_ll");
        assertTrue(screen.activity() instanceof PaintingSettingActivity);
        // Choosing upload hides the style block on the settings screen.
        screen.step("click:tv_upload");
        assertEquals(View.GONE, screen.find("painting_style_ll").getVisibility());
        screen.step("back");
        // After going back, the tool screen's label shows the source that was chosen.
        assertEquals("本地上传", text("paint_settings_tv"));
        screen.step("click:paint_settings_ll");
        screen.step("click:ai_draw_tv");
        assertEquals(View.VISIBLE, screen.find("painting_style_ll").getVisibility());
        screen.step("back");
        assertEquals("通用｜AI绘画", text("paint_settings_tv"));
    }

    @Test
    public void gridCutSavesThePiecesWhereTheToastPoints() throws Exception {
        File source = picture(320, 240);
        screen.step("clicktext:宫格剪裁");
        assertTrue(screen.activity() instanceof PictureGridCutActivity);
        screen.step("click:rl_add");
        screen.step("click:choice_pic");
        // Picks the file through the gallery step, then confirms in the picker.
        screen.step("gallery:" + source.getPath());
        screen.step("clicktext:确定");
        screen.step("front:PictureGridCutActivity");
        // With ll_5 the cut gives nine pieces; 80x80 pieces from a 320x240 picture fit a 3x3 grid
        // over a 240x240 square, since 240/3 = 80.
        screen.step("click:ll_5");
        screen.step("click:tv_cut");
        screen.pump(1500);
        assertEquals("保存成功,请到相册查看!", ShadowToast.getTextOfLatestToast());
        // Finds the pieces by their face_ prefix in the works folder.
        File[] pieces = new File(CommonConfig.getWorksPath()).listFiles((d, n) -> n.startsWith("face_"));
        assertEquals(9, pieces.length);
        Bitmap piece = BitmapFactory.decodeFile(pieces[0].getPath());
        assertEquals(80, piece.getWidth());
        assertEquals(80, piece.getHeight());
        for (File f : pieces) {
            // Each piece must also have been handed to the media scanner, which is how it reaches
            // the gallery.
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(f.getAbsolutePath()));
        }
    }
}
