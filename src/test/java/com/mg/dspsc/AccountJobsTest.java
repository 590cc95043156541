/*
 * Robolectric tests that drive the app through AppLauncher.Screen steps against a local
 * TestServer, then check screens, toasts, the stored user and files. Before each test the server
 * starts, UserManager is cleared and the app launches on its Mine tab, so every test begins signed
 * out. The login helper signs in on the phone-code screen with the code the server recorded. The
 * text, shown and front helpers read the screen.
 */
package com.mg.dspsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.aiui.fragment.MineFragment;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The account jobs run from the app's start: login, the Mine tab, settings, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private AppLauncher.Screen screen;

    @Before
    public void start() throws Exception {
        // Clearing the user before launch keeps a sign-in from an earlier test out of this one;
        // opening the Mine tab attaches the MineFragment that text() reads.
        TestServer.start();
        UserManager.getInstance().clear();
        screen = AppLauncher.Screen.launch();
        screen.step("click:m_mine_ll");
    }

    /** Signs in from the Mine tab with a phone number and the SMS code the server sent to it. */
    static void login(AppLauncher.Screen screen, String phone) throws Exception {
        screen.step("click:m_userinfo_ll");
        screen.step("click:sign_other_btn");
        screen.step("text:login_phone_et=" + phone);
        screen.step("click:login_code_tv");
        // The pump lets the code request reach the server before smsCode reads it; a null result
        // fails the login as "code sent".
        screen.pump(500);
        String code = TestServer.smsCode(phone);
        assertNotNull("code sent", code);
        screen.step("text:login_code_et=" + code);
        screen.step("click:m_choice_iv");
        screen.step("click:login_submit_tv");
        // 1500 ms of pumping lets the login request finish and the app return to the main screen
        // before callers check state.
        screen.pump(1500);
    }

    private String text(String id) {
        // Resolves the id by name and searches only MineFragment's own view; it throws when no
        // MineFragment is attached.
        int res = screen.activity().getResources().getIdentifier(id, "id", screen.activity().getPackageName());
        for (Fragment f : ((FragmentActivity) screen.activity()).getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return ((TextView) f.requireView().findViewById(res)).getText().toString();
            }
        }
        throw new IllegalStateException("no Mine tab");
    }

    @Test
    public void phoneLoginFillsMineAndLogoutEmptiesIt() throws Exception {
        // Signed out, the Mine tab's name field shows the login prompt; after login it shows the
        // ID line and the non-member text.
        assertEquals("请登录", text("m_name_tv"));
        login(screen, "13800000001");
        assertTrue(screen.activity() instanceof MainActivity);
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("ID：" + UserManager.getInstance().userId, text("m_userinfo_tv"));
        assertEquals("开通会员尊享高级特权", text("m_viptime_tv"));
        screen.step("clicktext:账号设置");
        assertEquals("SetActivity", screen.activity().getClass().getSimpleName());
        // Logging out from settings brings MainActivity back to the front, and the Mine tab shows
        // the prompt again.
        screen.step("click:m_out_login_tv");
        screen.step("front:MainActivity");
        assertEquals("请登录", text("m_name_tv"));
    }

    @Test
    public void settingsClearCacheAndOpenAccountDeletion() throws Exception {
        login(screen, "13800000004");
        screen.step("clicktext:账号设置");
        // A file planted in the config folder must be gone afterwards, so the test checks that the
        // clear really deletes files, not just that it shows a toast.
        File cached = new File(CommonConfig.getConfPath(), "cached.txt");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        screen.step("click:m_clear_ll");
        // The confirm dialog is not an AlertDialog, so its button is found by id on Robolectric's
        // latest dialog.
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok_tv);
        assertEquals("清除", ok.getText().toString());
        ok.performClick();
        screen.pump(300);
        assertEquals("清除缓存成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        screen.step("click:m_unregister_ll");
        assertEquals("UnregisterActivity", screen.activity().getClass().getSimpleName());
    }

    @Test
    public void mineMenuOpensRecordsAndRefreshCoolsDown() throws Exception {
        login(screen, "13800000005");
        screen.step("click:refresh_vip_tv");
        // After a refresh the button shows a cooldown label that starts with the refreshed text
        // and an opening parenthesis.
        assertTrue(text("refresh_vip_tv"), text("refresh_vip_tv").startsWith("已刷新("));
        screen.step("clicktext:订单记录");
        assertEquals("BillsActivity", screen.activity().getClass().getSimpleName());
        // Going back to the Mine tab lets the second menu item be clicked.
        screen.step("back");
        screen.step("clicktext:消耗明细");
        assertEquals("ExpendRecordActivity", screen.activity().getClass().getSimpleName());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        screen.step("click:m_userinfo_ll");
        screen.step("click:sign_other_btn");
        screen.step("text:login_phone_et=13800000002");
        screen.step("click:login_code_tv");
        // A code that was never sent is refused: LoginActivity stays in front and nobody is signed
        // in.
        screen.step("text:login_code_et=000000x");
        screen.step("click:m_choice_iv");
        screen.step("click:login_submit_tv");
        screen.step("front:LoginActivity");
        assertTrue(!UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void feedbackIsSentAndAnswered() throws Exception {
        login(screen, "13800000003");
        screen.step("clicktext:我要投诉");
        // Row 1 of the complaint list opens the detail form; a commit that succeeds shows the
        // result screen.
        screen.step("item:recycler_view:1");
        assertEquals("FeedBackDetailActivity", screen.activity().getClass().getSimpleName());
        screen.step("text:m_feedback_et=付款后会员没有到账");
        screen.step("text:m_mobile_et=13800000003");
        screen.step("click:m_commit_tv");
        screen.step("front:FeedBackResActivity");
    }

    @Test
    public void aboutShowsVersionAndOpensContact() throws Exception {
        screen.step("clicktext:关于我们");
        assertEquals("AboutActivity", screen.activity().getClass().getSimpleName());
        // This test never signs in, so the About page and its version line are checked while
        // signed out.
        assertTrue(((TextView) screen.find("m_version_num_tv")).getText().toString().startsWith("版本号："));
        screen.step("click:m_contact_ll");
        assertEquals("ContactActivity", screen.activity().getClass().getSimpleName());
        screen.step("back");
        screen.step("click:m_personal_ll");
        assertEquals("PersonalActivity", screen.activity().getClass().getSimpleName());
    }

    private String front() {
        return screen.activity().getClass().getSimpleName();
    }

    private String shown(String id) {
        return ((TextView) screen.find(id)).getText().toString();
    }

    /** Taps a button of the alert dialog in front. */
    private void answer(int button) {
        // The pump lets the work started by the button click run before the test checks its
        // effects.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        screen.pump(300);
    }

    @Test
    public void bindPhoneSendsACodeCountsDownAndBindsTheNumber() throws Exception {
        login(screen, "13800000011");
        screen.step("click:m_userinfo_ll");
        assertEquals("UserInfoActivity", front());
        screen.step("click:user_phone_ll");
        assertEquals("BindMobileActivity", front());
        screen.step("text:m_phone_et=13800000099");
        screen.step("click:m_code_tv");
        screen.pump(1500);
        // After 1500 ms the code button shows a countdown between 50 and 59 seconds and is not
        // clickable.
        assertTrue(shown("m_code_tv"), shown("m_code_tv").matches("获取验证码\\(5\\ds\\)"));
        assertFalse(screen.find("m_code_tv").isClickable());
        // the code goes to the phone only: the app's answer doesn't hold it, the server checks it
        String answer = WorksJobsTest.request(screen, "smsCode", java.util.Collections.singletonMap("phone", "13800000098"));
        assertFalse(answer, answer.contains(TestServer.smsCode("13800000098")));
        // A wrong code first gives the error toast and leaves the number unbound; then the real
        // code binds it and returns to UserInfoActivity, which shows the new number.
        screen.step("text:m_code_et=000000x");
        screen.step("click:m_bind_tv");
        screen.pump(1000);
        assertEquals("验证码不正确!", ShadowToast.getTextOfLatestToast());
        screen.step("text:m_code_et=" + TestServer.smsCode("13800000099"));
        screen.step("click:m_bind_tv");
        screen.pump(1000);
        assertEquals("UserInfoActivity", front());
        assertEquals("13800000099", shown("user_phone_tv"));
    }

    @Test
    public void avatarIsPickedUploadedAndStored() throws Exception {
        File picture = new File(Files.createTempDirectory("avatar").toFile(), "head.png");
        // Runs ffmpeg to write a real 96x96 PNG from its test pattern; exit code 0 shows the file
        // was made.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=96x96",
                "-frames:v", "1", picture.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        // media steps offer files to the picker. The test expects pick:0 to be the big file and
        // pick:1 the small picture, the reverse of the order they are added here.
        screen.step("media:" + picture.getPath());
        File big = new File(picture.getParentFile(), "big.png"); // larger than the remote limit (50 MB)
        try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(big, "rw")) {
            // 60L << 20 is 62,914,560 bytes, set as the file length without writing any content.
            f.setLength(60L << 20);
        }
        screen.step("media:" + big.getPath());
        login(screen, "13800000012");
        screen.step("click:m_userinfo_ll");
        screen.step("click:user_avatar_ll");
        assertEquals("UploadHeadActivity", front());
        screen.step("click:save_tv");
        // Saving before picking anything only asks for a picture; picking the big file is refused
        // with the size toast.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        screen.step("click:avatar_iv");
        screen.step("pick:0");
        screen.step("click:save_tv");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("文件不能超过"));
        screen.step("click:avatar_iv");
        screen.step("pick:1");
        screen.step("click:save_tv");
        screen.pump(1500);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("UserInfoActivity", front());
        String url = UserManager.getInstance().avatarUrl;
        // The uploaded avatar's URL must be an http .png address and must also be stored in
        // SPUtils under KEY_USER_IMAGE.
        assertTrue(url, url.startsWith("http") && url.endsWith(".png"));
        assertEquals(url, SPUtils.get("KEY_USER_IMAGE", ""));
    }

    @Test
    public void resetAppClearsTheDataAndRestarts() throws Exception {
        login(screen, "13800000013");
        // A file under the root path checks that the reset deletes app data; the 2000 ms pump lets
        // the restart back to MainActivity finish signed out.
        File kept = new File(CommonConfig.getRootPath(), "kept.txt");
        kept.getParentFile().mkdirs();
        assertTrue(kept.createNewFile());
        screen.step("clicktext:账号设置");
        screen.step("click:m_reset_ll");
        answer(android.content.DialogInterface.BUTTON_POSITIVE);
        screen.pump(2000);
        assertFalse(kept.exists());
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals("MainActivity", front());
    }

    @Test
    public void revokingConsentOpensLoginAndSignsOut() throws Exception {
        login(screen, "13800000014");
        screen.step("clicktext:账号设置");
        screen.step("click:m_cancel_ll");
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok_tv);
        // The revoke dialog's confirm button has its own label; after confirming, LoginActivity
        // opens with the boolean extra "key" set to true.
        assertEquals("确认撤回", ok.getText().toString());
        ok.performClick();
        screen.pump(1000);
        assertEquals("LoginActivity", front());
        assertTrue(screen.activity().getIntent().getBooleanExtra("key", false));
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void deletingTheAccountAsksThenSignsOut() throws Exception {
        login(screen, "13800000015");
        String oldId = UserManager.getInstance().userId;
        screen.step("clicktext:账号设置");
        screen.step("click:m_unregister_ll");
        screen.step("click:confirm");
        // The negative answer leaves the account alone, so the user is still signed in; only the
        // positive answer deletes it.
        answer(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertTrue(UserManager.getInstance().isLoggedIn());
        screen.step("click:confirm");
        answer(android.content.DialogInterface.BUTTON_POSITIVE);
        screen.pump(1500);
        assertEquals("注销成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals("SetActivity", front());
        // Once no one is signed in, settings hides the logout entry.
        assertEquals(View.GONE, screen.find("m_out_login_tv").getVisibility());
        screen.step("back");
        // the server forgot the account: the same phone signs up anew
        login(screen, "13800000015");
        // A different user id after signing in with the same phone shows the server made a new
        // account.
        assertFalse(oldId.equals(UserManager.getInstance().userId));
    }

    @Test
    public void preLoginNeedsTheAgreementAndWechatSignInEndsCancelled() throws Exception {
        screen.step("click:m_userinfo_ll");
        assertEquals("PreLoginActivity", front());
        screen.step("click:user_statement");
        // The agreement link opens HelpActivity.
        assertEquals("HelpActivity", front());
        screen.step("back");
        screen.step("click:sign_weixin_btn");
        // Without the agreement ticked, this sign-in button stays on PreLoginActivity and shows an
        // agreement dialog whose ok button carries on.
        assertEquals("PreLoginActivity", front());
        ShadowDialog.getLatestDialog().findViewById(R.id.agreement_ok_tv).performClick();
        screen.pump(500);
        // the share SDK's stand-in answers "cancelled": the screen closes, nobody is signed in
        assertEquals("MainActivity", front());
        assertFalse(UserManager.getInstance().isLoggedIn());
        screen.step("click:m_userinfo_ll");
        // The second route ticks m_choice_iv first, so the button goes straight on; it also ends
        // on MainActivity, signed out.
        screen.step("click:m_choice_iv");
        screen.step("click:sign_weixin_btn");
        screen.pump(500);
        assertEquals("MainActivity", front());
        assertEquals("请登录", text("m_name_tv"));
    }

    @Test
    public void customerServiceShowsTheQrCodeSavesAndShares() throws Exception {
        login(screen, "13800000016");
        screen.step("clicktext:联系客服");
        screen.pump(1000);
        assertEquals("ContactCustomerServiceActivity", front());
        assertNotNull(((android.widget.ImageView) screen.find("qr_image_iv")).getDrawable());
        // The QR data is kept in SPUtils under a key that ends with the user id, and the stored
        // text contains qr_code.
        assertTrue(((String) SPUtils.get("CreateQyQrCode" + UserManager.userId, "")).contains("qr_code"));
        File works = new File(CommonConfig.getWorksPath());
        // Saving must add exactly one file to the works folder; the folder may not exist before
        // the first save.
        int before = works.exists() ? works.list().length : 0;
        screen.step("click:qr_save_tv");
        screen.pump(1000);
        assertEquals("成功保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, works.list().length);
        screen.step("click:qr_share_tv");
        screen.pump(1000);
        // Sharing keeps this screen in front, and the right-hand title button reports that online
        // service is unavailable.
        assertEquals("ContactCustomerServiceActivity", front());
        screen.step("click:m_right_tv");
        assertEquals("在线客服暂不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensItsPagesAndPersonalInformation() throws Exception {
        screen.step("clicktext:关于我们");
        screen.step("click:m_privacy_ll");
        assertEquals("HelpActivity", front());
        screen.step("back");
        File log = new File(com.mg.dspsc.utils.LogUtils.sFilePath);
        log.getParentFile().mkdirs();
        // Writes a log file at LogUtils.sFilePath so the log page has something to share and
        // clear.
        Files.write(log.toPath(), "eeee 出错".getBytes());
        screen.step("click:m_log_ll");
        assertEquals("LogActivity", front());
        screen.step("click:m_log_ll"); // log.txt goes to WeChat's share screen
        // screen.outside() is the intent sent out of the app; it must target that package and
        // carry the log file as EXTRA_STREAM.
        assertEquals("com.tencent.mm", screen.outside().getComponent().getPackageName());
        assertNotNull(screen.outside().getParcelableExtra(android.content.Intent.EXTRA_STREAM));
        screen.step("click:m_clear_ll");
        assertEquals("日志已清除!", ShadowToast.getTextOfLatestToast());
        // Clearing the log deletes the file itself.
        assertFalse(log.exists());
        screen.step("back");
        screen.step("click:m_publicity_ll");
        assertEquals("PublicityActivity", front());
        screen.step("back");
        screen.step("click:m_personal_ll");
        screen.step("click:personal_content_ll");
        assertEquals("Personal2Activity", front());
        assertEquals("设备内容读取", shown("m_name_tv"));
        android.widget.ListView list = (android.widget.ListView) screen.find("m_personal_lv");
        // Builds row 0 straight from the adapter, checks its collection text and clicks its look
        // button, which opens HistoryActivity.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.personal_collect_tv)).getText().toString().startsWith("收集情况："));
        row.findViewById(R.id.personal_look_tv).performClick();
        screen.pump(300);
        assertEquals("HistoryActivity", front());
    }

    @Test
    public void usageHistoryShowsThePoints() throws Exception {
        login(screen, "13800000017");
        screen.step("click:rlTime");
        screen.pump(1000);
        assertEquals("UseHistoryActivity", front());
        // A newly signed-up account shows a points total of 0.0.
        assertEquals("0.0积分", shown("total_points_tv"));
    }
}
