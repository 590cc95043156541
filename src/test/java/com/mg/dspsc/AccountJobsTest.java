package com.mg.dspsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.aiui.fragment.MineFragment;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The account jobs run from the app's start: login, the Mine tab, settings, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private AppLauncher.Screen screen;

    @Before
    public void start() throws Exception {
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
        screen.pump(500);
        String code = TestServer.smsCode(phone);
        assertNotNull("code sent", code);
        screen.step("text:login_code_et=" + code);
        screen.step("click:m_choice_iv");
        screen.step("click:login_submit_tv");
        screen.pump(1500);
    }

    private String text(String id) {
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
        assertEquals("请登录", text("m_name_tv"));
        login(screen, "13800000001");
        assertTrue(screen.activity() instanceof MainActivity);
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("ID：" + UserManager.getInstance().userId, text("m_userinfo_tv"));
        assertEquals("开通会员尊享高级特权", text("m_viptime_tv"));
        screen.step("clicktext:账号设置");
        assertEquals("SetActivity", screen.activity().getClass().getSimpleName());
        screen.step("click:m_out_login_tv");
        screen.pump(1500);
        assertTrue(screen.activity() instanceof MainActivity);
        assertEquals("请登录", text("m_name_tv"));
    }

    @Test
    public void settingsClearCacheAndOpenAccountDeletion() throws Exception {
        login(screen, "13800000004");
        screen.step("clicktext:账号设置");
        File cached = new File(CommonConfig.getConfPath(), "cached.txt");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        screen.step("click:m_clear_ll");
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
        assertTrue(text("refresh_vip_tv"), text("refresh_vip_tv").startsWith("已刷新("));
        screen.step("clicktext:订单记录");
        assertEquals("BillsActivity", screen.activity().getClass().getSimpleName());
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
        screen.step("text:login_code_et=000000x");
        screen.step("click:m_choice_iv");
        screen.step("click:login_submit_tv");
        screen.pump(1000);
        assertEquals("LoginActivity", screen.activity().getClass().getSimpleName());
        assertTrue(!UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void feedbackIsSentAndAnswered() throws Exception {
        login(screen, "13800000003");
        screen.step("clicktext:我要投诉");
        screen.step("item:recycler_view:1");
        assertEquals("FeedBackDetailActivity", screen.activity().getClass().getSimpleName());
        screen.step("text:m_feedback_et=付款后会员没有到账");
        screen.step("text:m_mobile_et=13800000003");
        screen.step("click:m_commit_tv");
        screen.pump(1500);
        assertEquals("FeedBackResActivity", screen.activity().getClass().getSimpleName());
    }

    @Test
    public void aboutShowsVersionAndOpensContact() throws Exception {
        screen.step("clicktext:关于我们");
        assertEquals("AboutActivity", screen.activity().getClass().getSimpleName());
        assertTrue(((TextView) screen.find("m_version_num_tv")).getText().toString().startsWith("版本号："));
        screen.step("click:m_contact_ll");
        assertEquals("ContactActivity", screen.activity().getClass().getSimpleName());
        screen.step("back");
        screen.step("click:m_personal_ll");
        assertEquals("PersonalActivity", screen.activity().getClass().getSimpleName());
    }
}
