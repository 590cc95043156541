/*
 * Drives the chat screens through string steps on AppLauncher.Screen (click, text, item, back,
 * rotate, login, pump) and asserts on the resulting activities, views and ChatAdapter rows. Each
 * test gets a freshly launched app from start(). The helpers chain the common paths: openAssistant
 * goes from search to a ChatActivity, logIn goes through SMS login, logInPaid sets the VIP fields,
 * and ask sends a question and then waits for the stop button to hide. The tests cover the
 * scripted opening, rotation, login and VIP gating, row actions, picture and camera recognition,
 * streaming, stop and reset.
 */
package com.mg.dspsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.mg.dspsc.aiui.activity.ChatActivity;
import com.mg.dspsc.aiui.adapter.rv.ChatAdapter;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The AI chat jobs as a user runs them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private AppLauncher.Screen screen;

    @Before
    public void start() throws Exception {
        TestServer.start();
        // a finger's taps: touch mode, as on a phone
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The launch comes after touch mode is set, so the launched views start out in touch mode.
        screen = AppLauncher.Screen.launch();
    }

    /** From the search page (the bottom bar's 助手 page, its search box) to the chat with one assistant. */
    private void openAssistant(String query, int row) throws Exception {
        screen.step("click:assistant_ll");
        screen.step("click:search_et");
        screen.step("text:search_et=" + query);
        // Opens the row-th search result. With "医疗" and row 0 the title assertions show this is
        // the 医疗顾问 assistant.
        screen.step("item:private_assistant_rv:" + row);
        assertTrue(screen.activity() instanceof ChatActivity);
    }

    private ChatAdapter rows() {
        // The list is looked up again on every call, so after a rotation it reads the recreated
        // activity's adapter, not the old one.
        return (ChatAdapter) ((RecyclerView) screen.find("recycler_view")).getAdapter();
    }

    /** Logs in through the login screen the app opened: phone, the SMS code sent, agreement, submit. */
    private void logIn() throws Exception {
        String phone = "13800001234";
        String[] code = new String[1];
        // Requests the code directly through SmsCodeApi. On success it reads the code recorded for
        // this phone; on failure it stores "" so the wait loop below ends.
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
        // Polls for at most 50 × 100 ms = 5 s. If neither callback has run by then, code[0] stays
        // null and the string concatenation types "null" as the code.
        for (int i = 0; i < 50 && code[0] == null; i++) {
            screen.pump(100);
        }
        screen.step("click:sign_other_btn");
        screen.step("text:login_phone_et=" + phone);
        screen.step("text:login_code_et=" + code[0]);
        // Ticks the agreement box; the submit click follows it.
        screen.step("click:m_choice_iv");
        screen.step("click:login_submit_tv");
        // Gives the login response time to arrive before isLoggedIn is checked.
        screen.pump(1500);
        assertTrue(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void assistantOpensWithItsExamplesAndScriptedOpening() throws Exception {
        openAssistant("医疗", 0);
        // Lets the assistant's title, hint, examples and scripted rows load before they are read.
        screen.pump(1000);
        assertEquals("医疗顾问", ((TextView) screen.find("m_title_tv")).getText().toString());
        assertEquals("向AI提问", ((EditText) screen.find("m_input_et")).getHint().toString());
        assertEquals("常见健康问题咨询", ((TextView) screen.find("exp_subName_tv")).getText().toString());
        assertEquals(3, ((RecyclerView) screen.find("chat_exp_rv")).getAdapter().getItemCount());
        // the scripted opening: firstContent as the user's row, then secondContent as the reply
        assertEquals(2, rows().getItemCount());
        assertEquals("你好，你能帮我做些什么？", rows().getItem(0).getContent());
        assertTrue(rows().getItem(1).isAssistant());
        assertTrue(rows().getItem(1).getContent().startsWith("你好，我是你的医疗顾问"));
    }

    /** The bottom bar's pages: an assistant's chat, a role's chat (from the 1018 tools), the AI chat's question gated for a new user. */
    /** Turning the phone on a chat recreates the screen: it comes back with its chat page and rows. */
    @Test
    public void turningThePhoneKeepsTheChat() throws Exception {
        openAssistant("医疗", 0);
        // The row count is taken before the rotation, so it can be compared against the recreated
        // screen.
        int count = rows().getItemCount();
        screen.step("rotate");
        assertTrue(screen.activity() instanceof ChatActivity);
        assertEquals(count, rows().getItemCount());
        screen.step("back");
        screen.step("back"); // out of the search too
        screen.step("click:ai_chat_ll");
        screen.step("rotate"); // the main screen too, with its AI chat tab
        // The class is compared by simple name rather than with instanceof.
        assertEquals("MainActivity", screen.activity().getClass().getSimpleName());
        assertEquals("向AI提问", ((EditText) screen.find("m_input_et")).getHint().toString());
    }

    @Test
    public void bottomBarPagesOpenAssistantRoleAndAiChat() throws Exception {
        screen.step("click:assistant_ll");
        // Clicks the view that shows this text, not a view found by id.
        screen.step("clicktext:周报助手");
        assertTrue(screen.activity() instanceof ChatActivity);
        assertEquals("周报助手", ((TextView) screen.find("m_title_tv")).getText().toString());
        screen.step("back");
        screen.step("click:role_ll");
        // Opens the second row of the role list.
        screen.step("item:right_rv:1");
        assertTrue(screen.activity() instanceof ChatActivity);
        assertEquals("面试官", ((TextView) screen.find("m_title_tv")).getText().toString());
        screen.step("back");
        screen.step("click:ai_chat_ll");
        screen.step("text:m_input_et=写一篇关于秋天的文章");
        screen.step("click:m_send_iv");
        // A send without a login diverts to PreLoginActivity instead of asking the question.
        assertEquals("PreLoginActivity", screen.activity().getClass().getSimpleName());
        screen.step("back");
        // Logs in directly through the step, without using the login form.
        screen.step("login:13800001237");
        screen.pump(2100); // past the send button's double-tap window
        screen.step("click:m_send_iv");
        // A new user has no free uses, so the send shows this toast and opens the VIP centre.
        assertEquals("免费试用次数已用完，开通会员可无限使用", ShadowToast.getTextOfLatestToast());
        assertEquals("VipCenterActivity2", screen.activity().getClass().getSimpleName());
    }

    @Test
    public void questionAsksForLoginThenStopsAtTheVipGateWithoutFreeUses() throws Exception {
        openAssistant("医疗", 0);
        screen.step("text:m_input_et=感冒了应该多喝水还是多睡觉");
        // The send is made while logged out; logIn then completes the login screen this click
        // opened.
        screen.step("click:m_send_iv");
        logIn();
        assertTrue(screen.activity() instanceof ChatActivity);
        assertEquals("免费次数0", ((TextView) screen.find("free_times_tv")).getText().toString());
        // Waits past the send button's double-tap window before the second send.
        screen.pump(2000);
        screen.step("click:m_send_iv");
        assertEquals("免费试用次数已用完，开通会员可无限使用", ShadowToast.getTextOfLatestToast());
        assertEquals("VipCenterActivity2", screen.activity().getClass().getSimpleName());
        screen.step("back");
        // The blocked question was not added: only the two scripted rows remain.
        assertEquals(2, rows().getItemCount());
    }

    /** A reply's export, then long-press on rows: favourite (listed under the tool grid's 收藏记录), copy, delete. */
    @Test
    public void rowActionsAndFavourites() throws Exception {
        openAssistant("医疗", 0);
        screen.pump(1000);
        String reply = rows().getItem(1).getContent();
        // row(1) lays the list out first so that the reply's view holder exists before its export
        // button is clicked.
        row(1).findViewById(R.id.chat_export_tv).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("已导出到:"));
        // The toast's "已导出到:" prefix is 5 characters long, so substring(5) is the file path, and
        // the file's UTF-8 content must equal the reply.
        assertEquals(reply, new String(java.nio.file.Files.readAllBytes(new java.io.File(toast.substring(5)).toPath()), "UTF-8"));
        screen.step("longclick:" + reply);
        screen.step("click:collect_tv");
        screen.step("longclick:你好，你能帮我做些什么？");
        screen.step("click:copy_tv");
        // The copy first raises a consent dialog; the clipboard is only checked after 同意 is
        // clicked.
        screen.step("clicktext:同意");
        android.content.ClipboardManager clip = screen.activity().getSystemService(android.content.ClipboardManager.class);
        assertEquals("你好，你能帮我做些什么？", clip.getPrimaryClip().getItemAt(0).getText().toString());
        screen.step("longclick:你好，你能帮我做些什么？");
        screen.step("click:del_tv");
        // Deleting the user's row leaves only the reply, so the count drops from 2 to 1.
        assertEquals(1, rows().getItemCount());
        screen.step("click:m_send_iv");
        // Item 1 of the bottom grid that the send click opens leads to the favourites list, where
        // the collected reply must appear.
        screen.step("item:send_bottom_recycler:1");
        assertEquals("FavoriteRecordsActivity", screen.activity().getClass().getSimpleName());
        assertTrue(screen.findText(screen.find("rv"), reply) != null);
    }

    private View row(int n) {
        RecyclerView rv = (RecyclerView) screen.find("recycler_view");
        // RecyclerView creates view holders only after it is measured and laid out: 320 px exactly
        // wide and up to 4000 px tall. A row beyond the laid-out height yields a null holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 320, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(n).itemView;
    }

    /** 图片识别 from the album: the photo button's source choice, the picker's picture, the crop screen's recognition into the input. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureFromTheAlbumIsCroppedAndRecognized() throws Exception {
        java.io.File picture = java.io.File.createTempFile("page", ".jpg");
        // Renders a 480×240 white JPEG with "PRINTED WORDS" centred. This needs ffmpeg on the PATH
        // and an exit code of 0.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=white:size=480x240",
                "-vf", "drawtext=font=Sans:text=PRINTED WORDS:fontsize=40:x=(w-tw)/2:y=(h-th)/2", "-frames:v", "1", picture.getPath())
                .inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        openAssistant("医疗", 0);
        Activity chat = screen.activity();
        screen.step("click:photo_fetch_iv");
        screen.step("clicktext:从相册选择");
        Activity picker = screen.activity();
        assertEquals("PickerActivity", picker.getClass().getSimpleName());
        // Wraps the temporary file as the media entry that the picker hands back.
        Media media = new Media(picture.getPath(), picture.getName(), 0, 1, picture.length(), 0, "");
        ArrayList<Media> chosen = new ArrayList<>();
        chosen.add(media);
        // The picker's intent is kept before leaving, because receiveResult needs that original
        // request to route the result to chat.
        Intent request = picker.getIntent();
        screen.step("back");
        // Delivers the picker's result to chat by hand, with PickerActivity.RESULT_CODE and the
        // chosen list.
        shadowOf(chat).receiveResult(request, PickerActivity.RESULT_CODE, new Intent().putExtra(PickerActivity.EXTRA_RESULT, chosen));
        screen.step("front:CropActivity");
        screen.step("click:ok_tv");
        // Waits for at most 300 × 100 ms = 30 s for the crop screen to return to chat.
        for (int i = 0; i < 300 && screen.activity() != chat; i++) {
            screen.pump(100);
        }
        assertEquals("PRINTED WORDS", ((EditText) screen.find("m_input_et")).getText().toString());
    }

    /** 拍照识别: the camera screen's preview and torch; leaving it for the album and coming back reopens one preview. */
    @Test
    public void cameraPreviewSurvivesAVisitToTheAlbum() throws Exception {
        openAssistant("医疗", 0);
        screen.step("click:photo_fetch_iv");
        screen.step("clicktext:拍照识别");
        assertEquals("CameraActivity2", screen.activity().getClass().getSimpleName());
        android.view.ViewGroup preview = (android.view.ViewGroup) screen.find("camera_preview_layout");
        // The preview layout holds two children; the later check ensures returning adds no second
        // preview.
        assertEquals(2, preview.getChildCount());
        screen.step("click:light_button");
        screen.step("click:album_button");
        assertEquals("PickerActivity", screen.activity().getClass().getSimpleName());
        screen.step("back");
        assertEquals("CameraActivity2", screen.activity().getClass().getSimpleName());
        assertEquals(2, preview.getChildCount());
        // the shutter: the camera's JPEG is reviewed, then confirmed for the crop screen
        java.io.File picture = java.io.File.createTempFile("shot", ".png");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=size=320x240", "-frames:v", "1", picture.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        // Supplies this file as the picture the camera will return when the shutter is pressed.
        screen.step("camera:" + picture);
        screen.step("click:take_photo_button");
        assertEquals(View.VISIBLE, screen.find("m_sure_iv").getVisibility());
        screen.step("click:m_sure_iv");
        assertEquals("CropActivity", screen.activity().getClass().getSimpleName());
    }

    /** A user made paid here, by the test, passes the VIP gate. */
    private void logInPaid(String phone) throws Exception {
        screen.step("login:" + phone);
        // The VIP fields are written after the login, and isVip confirms they took effect.
        CommonSetting.instance().setVipStatus("1");
        CommonSetting.instance().setVipEndTime("2099-01-01 00:00:00");
        assertTrue(VipManager.getInstance().isVip());
    }

    /** Sends a question and waits (up to ms) until its reply is typed out. */
    private void ask(String question, long ms) throws Exception {
        // Waits past the send button's double-tap window, so back-to-back asks are not swallowed.
        screen.pump(2100);
        screen.step("text:m_input_et=" + question);
        screen.step("click:m_send_iv");
        View stop = screen.find("m_stop_tv");
        // Waits in 100 ms steps for at most ms while the stop button is visible. With ms 0 it
        // returns right after the send.
        for (long t = 0; t < ms && stop.getVisibility() == View.VISIBLE; t += 100) {
            screen.pump(100);
        }
    }

    /** A paid user's question: the reply is streamed into the last row, and is shown again when the chat is reopened. */
    @Test
    public void paidQuestionIsStreamedIntoTheLastRowAndKept() throws Exception {
        logInPaid("13800001235");
        openAssistant("医疗", 0);
        ask("感冒了应该多喝水还是多睡觉", 8000);
        assertEquals(View.GONE, screen.find("m_stop_tv").getVisibility());
        // Four rows: the two scripted ones, then the question at index 2 and the reply at index 3.
        assertEquals(4, rows().getItemCount());
        assertEquals("感冒了应该多喝水还是多睡觉", rows().getItem(2).getContent());
        String reply = rows().getItem(3).getContent();
        assertTrue(reply, reply.startsWith("你问的是「感冒了应该多喝水还是多睡觉」") && reply.contains("的身份回答）"));
        assertEquals(View.VISIBLE, screen.find("reset_tv").getVisibility());
        screen.step("back");
        screen.step("back");
        openAssistant("医疗", 0);
        screen.pump(500);
        // After the chat is reopened, the last row must hold the same reply text.
        assertEquals(reply, rows().getItem(rows().getItemCount() - 1).getContent());
    }

    /** Stop ends a reply mid-way, nothing more is typed; reset (after its question) brings back the scripted opening. */
    @Test
    public void stopAStreamingReplyThenReset() throws Exception {
        // Each paid test uses its own phone number.
        logInPaid("13800001236");
        openAssistant("医疗", 0);
        ask("请详细说说冬天怎样预防感冒和发烧，饮食运动睡眠分别要注意什么", 0);
        // Waits up to 5 s for the last row's content to become non-null, meaning the streaming has
        // begun.
        for (int i = 0; i < 50 && rows().getItem(rows().getItemCount() - 1).getContent() == null; i++) {
            screen.pump(100);
        }
        assertEquals(View.VISIBLE, screen.find("m_stop_tv").getVisibility());
        screen.step("click:m_stop_tv");
        assertEquals(View.GONE, screen.find("m_stop_tv").getVisibility());
        String part = rows().getItem(rows().getItemCount() - 1).getContent();
        // Three seconds after the stop, the last row must be unchanged, meaning nothing more was
        // typed.
        screen.pump(3000);
        assertEquals(part, rows().getItem(rows().getItemCount() - 1).getContent());
        assertTrue(part, !part.isEmpty() && !part.contains("的身份回答）"));
        screen.pump(2100);
        screen.step("click:reset_tv");
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        screen.pump(500);
        // The reset leaves the two scripted rows and hides reset_tv again.
        assertEquals(2, rows().getItemCount());
        assertEquals("你好，你能帮我做些什么？", rows().getItem(0).getContent());
        assertEquals(View.GONE, screen.find("reset_tv").getVisibility());
    }
}
