package com.mg.dspsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mg.dspsc.aiui.activity.ResultShowActivity;
import com.mg.dspsc.aiui.activity.WorkDetailActivity;
import com.mg.dspsc.aiui.activity.main.CreateActivity;
import com.mg.dspsc.aiui.activity.main.Creater2Activity;
import com.mg.dspsc.aiui.activity.mine.VipCenterActivity2;
import com.mg.dspsc.api.SmsCodeApi;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.server.TestServer;
import com.mg.dspsc.utils.CommonSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The AI copy writing jobs as a user runs them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CopyJobsTest {
    private AppLauncher.Screen screen;

    @Before
    public void start() throws Exception {
        TestServer.start();
        screen = AppLauncher.Screen.launch();
    }

    /** Logs in through the app's own login screen: phone, the SMS code sent, agreement, submit. */
    private void logIn() throws Exception {
        screen.activity().startActivity(new android.content.Intent(screen.activity(), com.mg.dspsc.aiui.activity.mine.LoginActivity.class));
        screen.pump(300);
        String phone = "13800005678";
        String[] code = new String[1];
        new SmsCodeApi(screen.activity()).execute(new ResponseListener() {
            @Override
            public void onSuccess(String data) {
                code[0] = TestServer.smsCode(phone);
            }

            @Override
            public void onFailed(String msg) {
                code[0] = "";
            }
        }, phone);
        for (int i = 0; i < 50 && code[0] == null; i++) {
            screen.pump(100);
        }
        screen.step("text:login_phone_et=" + phone);
        screen.step("text:login_code_et=" + code[0]);
        screen.step("click:m_choice_iv");
        screen.step("click:login_submit_tv");
        screen.pump(1500);
        assertTrue(UserManager.getInstance().isLoggedIn());
    }

    /** Makes the logged-in user paid; set here, by the test. */
    private void paid() {
        CommonSetting.instance().setVipStatus("1");
        CommonSetting.instance().setVipEndTime("2099-01-01 00:00:00");
        assertTrue(VipManager.getInstance().isVip());
    }

    /** Waits until the result screen's streamed text stops growing (at most 8 s). */
    private void streamed() throws Exception {
        String last = null;
        for (int i = 0, same = 0; i < 80 && same < 6; i++) {
            screen.pump(100);
            String now = screen.activity() instanceof ResultShowActivity
                    || screen.activity() instanceof com.mg.dspsc.aiui.activity.ResultShowForUniVideoActivity ? text("m_result_tv") : "";
            same = !now.isEmpty() && now.equals(last) ? same + 1 : 0;
            last = now;
        }
    }

    private String text(String id) {
        return ((TextView) screen.find(id)).getText().toString();
    }

    private String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** A hub card opens its template form; create checks the fields, then stops at the trial gate of an account without trial points. */
    @Test
    public void templateFormChecksFieldsThenTrialGate() throws Exception {
        logIn();
        screen.step("item:recycler_view_hot:4");
        screen.step("click:rl_1");
        assertTrue(screen.activity() instanceof Creater2Activity);
        screen.step("click:m_create_tv");
        assertEquals("请输入你想输入的内容！", toast());
        screen.step("text:m_input_et=春季护肤");
        screen.step("click:m_create_tv");
        assertTrue(screen.activity() instanceof VipCenterActivity2);
    }

    /** With trial points, the form's values are streamed back as copy, which is saved once, exported, copied and listed in the history. */
    @Test
    public void templateCopyIsStreamedAndSavedOnce() throws Exception {
        logIn();
        paid();
        screen.step("item:recycler_view_hot:4");
        screen.step("click:rl_1");
        screen.step("text:m_input_et=春季护肤");
        screen.step("clicktext:30秒");
        screen.step("item:m_table_gv:1");
        assertEquals("1分钟", text("m_value_tv"));
        screen.step("click:m_create_tv");
        streamed();
        assertTrue(screen.activity() instanceof ResultShowActivity);
        String result = text("m_result_tv");
        assertTrue(result, result.contains("春季护肤") && result.contains("1分钟"));
        screen.step("click:save_tv");
        screen.pump(1000);
        assertEquals("保存成功!", toast());
        screen.step("click:save_tv");
        screen.pump(1000);
        assertEquals("您已保存过该文案，无需再次保存", toast());
        screen.step("click:export_tv");
        assertTrue(toast(), toast().startsWith("已导出到:"));
        screen.step("click:m_copy");
        screen.step("clicktext:同意");
        assertEquals("复制成功", toast());
        assertEquals(result, ((ClipboardManager) screen.activity().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        screen.step("click:m_right_tv");
        screen.pump(500);
        assertEquals(result, text("item_history_content"));
    }

    /** Rewrite sends the text with the advanced settings and shows it rewritten with its originality. */
    @Test
    public void rewriteShowsOriginality() throws Exception {
        logIn();
        paid();
        screen.step("item:recycler_view_hot:0");
        screen.step("click:advanced_setup_tv");
        screen.step("item:article_type_rv:1");
        screen.step("item:reader_rv:1");
        screen.step("click:ok_tv");
        screen.step("text:m_input_et=" + "春天来了，公园里的花都开了，人们纷纷走出家门，踏青赏花，感受大自然的美好。孩子们在草地上奔跑，老人们在树下下棋。");
        screen.step("click:m_ai_original_tv");
        streamed();
        assertTrue(screen.activity() instanceof ResultShowActivity);
        assertTrue(text("m_originality_tv").endsWith("%"));
        String result = text("m_result_tv");
        assertTrue(result, result.contains("孩子们在草地上奔跑") && !result.startsWith("春天来了"));
        assertTrue(result, result.endsWith("（工作总结，职场新人，轻松幽默）"));
    }

    /** The sensitive-word check names the word found. */
    @Test
    public void sensitiveWordsAreNamed() throws Exception {
        logIn();
        screen.step("item:recycler_view_hot:6");
        screen.step("text:m_input_et=这里有赌博的内容");
        screen.step("click:m_check_tv");
        screen.pump(1500);
        assertEquals("敏感词：赌博", toast());
        screen.step("text:m_input_et=今天天气很好");
        screen.step("click:m_check_tv");
        screen.pump(1500);
        assertEquals("无敏感词", toast());
    }

    /** Segmentation cuts the text into pieces of the given length; a row's copy button copies its piece. */
    @Test
    public void segmentationCutsText() throws Exception {
        screen.step("click:tools_ll");
        screen.step("clicktext:文章内容分段");
        screen.step("text:input_edit=一二三四五六七八九十");
        screen.step("text:length_edit=4");
        screen.step("click:submit_button");
        screen.pump(1000);
        RecyclerView rv = (RecyclerView) screen.find("recycler_view");
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    /** The hub's free creation opens the one-input writing screen, whose prompt is streamed. */
    @Test
    public void freeCreationStreamsPrompt() throws Exception {
        logIn();
        paid();
        screen.step("item:recycler_view_hot:4");
        screen.step("click:ll_free_create");
        assertEquals("自由创作", text("m_title_tv"));
        screen.step("text:m_input_et=写一段关于春天的短文");
        screen.step("click:m_create_tv");
        streamed();
        assertTrue(screen.activity() instanceof ResultShowActivity);
        assertTrue(text("m_result_tv"), text("m_result_tv").startsWith("《写一段关于春天的短文》"));
    }

    /** Market tweets list strategies; a strategy opens its video screen with styles and backgrounds. */
    @Test
    public void marketTweetOpensStrategy() throws Exception {
        logIn();
        screen.step("click:home_tools_03");
        screen.pump(1000);
        screen.step("item:recycler_view:0");
        screen.pump(1000);
        assertEquals("书单带货", text("m_title_tv"));
        screen.step("click:ll_draw");
        assertEquals("水彩画", ((TextView) screen.findText(screen.find("recycler_view"), "水彩画")).getText().toString());
        screen.step("item:recycler_view:1");
        screen.step("click:tv_ok");
        screen.step("click:m_right_tv2");
        assertEquals("请生成文案", toast());
        screen.step("click:ll_text");
        screen.step("text:script_input=新品上市，全场八折，欢迎到店选购");
        screen.step("click:confirm_button");
        assertEquals("文案应用成功！", toast());
        screen.step("click:m_right_tv2");
        screen.pump(2000);
        assertEquals("任务创建完成", toast());
        assertTrue(screen.activity() instanceof WorkDetailActivity);
        assertEquals("新品上市全场八折欢迎", text("tv_title"));
    }

    /** A short text asks first; "创作文案" opens free creation, whose example fills the prompt that is streamed. */
    @Test
    public void shortTextGoesToFreeCreation() throws Exception {
        logIn();
        paid();
        screen.step("item:recycler_view_hot:0");
        screen.step("text:m_input_et=春天的公园");
        screen.step("click:m_ai_original_tv");
        // the message also holds "创作文案": the dialog's right button is pressed
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screen.step("front:CreateActivity");
        screen.step("item:example_rv:1");
        String prompt = ((TextView) screen.find("m_input_et")).getText().toString();
        screen.step("click:m_create_tv");
        streamed();
        assertTrue(screen.activity() instanceof ResultShowActivity);
        assertTrue(text("m_result_tv"), text("m_result_tv").contains(prompt.substring(0, 8)));
    }

    /** A story genre opens the copy form on that genre; its theme is streamed as the genre's copy. */
    @Test
    public void storyGenreCopy() throws Exception {
        logIn();
        paid();
        screen.step("click:tools_ll");
        screen.step("clicktext:文案创作");
        screen.step("item:recycler_view:2");
        screen.step("text:m_input_et=一只勇敢的小狐狸");
        screen.step("click:m_create_tv");
        streamed();
        assertTrue(screen.activity() instanceof ResultShowActivity);
        assertTrue(text("m_result_tv"), text("m_result_tv").contains("· 一只勇敢的小狐狸"));
    }

    /** An AI script template asks two things and streams the script; 自由编写 (the screen's own button) asks one. */
    @Test
    public void aiScriptTemplateAndFreeWriting() throws Exception {
        logIn();
        paid();
        // the tools grid's case 1 opens this screen, but no tools entry carries id 1
        screen.step("open:com.mg.dspsc.aiui.activity.tools.AIScriptActivity");
        screen.step("item:rv:3");
        assertEquals("带货文案", text("m_title_tv"));
        screen.step("text:m_input_et1=便携充电宝");
        screen.step("text:m_input_et=超薄小巧");
        screen.step("click:m_create_tv");
        streamed();
        assertTrue(screen.activity() instanceof ResultShowActivity);
        assertTrue(text("m_result_tv"), text("m_result_tv").contains("便携充电宝") && text("m_result_tv").contains("超薄小巧"));
        screen.step("back");
        screen.step("back");
        screen.step("click:ll");
        assertEquals("自由编写", text("m_title_tv"));
        assertEquals(android.view.View.GONE, screen.find("ll_et1").getVisibility());
        screen.step("text:m_input_et=写一首关于大海的小诗");
        screen.pump(5000); // the user takes a while: a result screen opened within 5 s of the last closes at once
        screen.step("click:m_create_tv");
        streamed();
        assertTrue(screen.activity() instanceof ResultShowActivity);
        assertTrue(text("m_result_tv"), text("m_result_tv").startsWith("《写一首关于大海的小诗》"));
    }

    /** The scrolling tweet opens the text editor first; its confirmed text is shown on the tweet. */
    @Test
    public void editTextComesBackToTheTweet() throws Exception {
        screen.step("click:tools_ll");
        screen.step("item:tweet_tool_menu_rv:2");
        assertEquals("EditeTextActivity", screen.activity().getClass().getSimpleName());
        screen.step("click:confirm_tv");
        assertEquals("请输入文案", toast());
        screen.step("text:content_et=第一行字幕\n第二行字幕");
        assertTrue(text("char_count_tv"), text("char_count_tv").startsWith("11/"));
        screen.step("click:confirm_tv");
        assertEquals("ScrollingTweetsActivity", screen.activity().getClass().getSimpleName());
        assertEquals("第一行字幕\n第二行字幕", text("tv_content"));
    }

    /** A tweet strategy's copy form; its template is streamed on the video result screen and comes back into the copy. */
    @Test
    public void marketCopyFromTheVideoTemplate() throws Exception {
        logIn();
        paid();
        screen.step("click:home_tools_03");
        screen.pump(1000);
        screen.step("item:recycler_view:3");
        screen.pump(1000);
        assertEquals("知识科普", text("m_title_tv"));
        screen.step("click:ll_text");
        screen.step("click:create_button");
        assertEquals("CreaterForUniVideoActivity", screen.activity().getClass().getSimpleName());
        screen.step("text:m_input_et=《活着》");
        screen.step("click:m_create_tv");
        streamed();
        assertEquals("ResultShowForUniVideoActivity", screen.activity().getClass().getSimpleName());
        String result = text("m_result_tv");
        assertTrue(result, result.contains("· 《活着》"));
        screen.step("click:m_copy");
        assertEquals("CreateForMarketActivity", screen.activity().getClass().getSimpleName());
        assertEquals(result, text("script_input"));
        screen.step("click:confirm_button");
        assertEquals("文案应用成功！", toast());
        // the film of the copy is made at the ratio chosen in the video settings (1:1)
        CommonSetting.instance().setVideoRadioPosition(2);
        screen.step("front:MarketTweetDetailActivity");
        screen.step("click:m_right_tv2");
        screen.step("front:WorkDetailActivity");
        String works = "";
        for (int i = 0; i < 60 && !works.contains("\"status\":3"); i++) {
            screen.pump(500);
            works = WorksJobsTest.request(screen, "1031", new java.util.HashMap<String, Object>());
        }
        assertTrue(works, works.contains("\"videoWidth\":480,\"videoHeight\":480"));
    }
}
