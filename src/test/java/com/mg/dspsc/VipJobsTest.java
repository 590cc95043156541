/*
 * Drives the VIP centre on a launched app screen against the test server, which is started before
 * each test. The tests check three things: purchase flows end unpaid, server codes route a user to
 * login or to a VIP tab, and the daily free-use gate counts tool uses. Each test begins on the
 * Mine tab as a guest, signs in a fresh phone number through AccountJobsTest.login where needed,
 * and steps the UI by resource-id strings. Orders the server recorded are matched by the signed-in
 * user id and the fee. Some tests make the user paid by writing a VIP status and a far end time
 * into CommonSetting.
 */
package com.mg.dspsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mg.dspsc.aiui.activity.mine.VipCenterActivity2;
import com.mg.dspsc.aiui.fragment.ProductPayFragment;
import com.mg.dspsc.api.ApiCodeHandler;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.server.TestServer;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The VIP centre, paying (the stand-ins answer unpaid) and the VIP and free-use gates. */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {
    /**
     * Set anew by start() before every test; front(), confirm() and payFragment() all read it.
     */
    private AppLauncher.Screen screen;

    @Before
    public void start() throws Exception {
        TestServer.start();
        // Clearing the user before launch makes every test begin as a guest. The guest-to-login
        // test relies on that, and it lets each other test sign in with its own phone number.
        UserManager.getInstance().clear();
        screen = AppLauncher.Screen.launch();
        // Every test starts from the Mine tab, where gotoVipCenter and the other entries clicked
        // below live.
        screen.step("click:m_mine_ll");
    }

    private String front() {
        // Simple class name of the foreground activity, compared against names such as
        // PreLoginActivity.
        return screen.activity().getClass().getSimpleName();
    }

    /** Answers the confirm dialog the app shows, checking its button. */
    private void confirm(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only a dialog holding confirm_ok_tv works here; for any other dialog ok is null and
        // reading its text throws.
        TextView ok = dialog.findViewById(R.id.confirm_ok_tv);
        assertEquals(button, ok.getText().toString());
        ok.performClick();
        // The pause lets the click's navigation finish before the caller checks which activity is
        // in front.
        screen.pump(300);
    }

    @Test
    public void centreShowsProductsAndSendsAGuestToLogin() throws Exception {
        screen.step("click:gotoVipCenter");
        screen.pump(500);
        assertEquals("VipCenterActivity2", front());
        // A guest can pick the product labelled 永久会员, but confirming it opens PreLoginActivity
        // instead of any pay screen.
        screen.step("clicktext:永久会员");
        screen.step("click:confirm_button");
        assertEquals("PreLoginActivity", front());
    }

    @Test
    public void payingLeavesTheUserUnpaidAndNotVip() throws Exception {
        AccountJobsTest.login(screen, "13900000001");
        screen.step("click:gotoVipCenter");
        screen.pump(500);
        // The agreement box is ticked before confirm_button, and a pay method is chosen before
        // 确认支付, following the screen's own order.
        screen.step("item:product_grid:1");
        screen.step("click:agree_check_iv");
        screen.step("click:confirm_button");
        screen.step("click:pay_wechat_ll");
        screen.step("clicktext:确认支付");
        // 1.5 s covers the order request and its status check; afterwards the toast reads 支付未完成
        // and isVip stays false.
        screen.pump(1500);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(VipManager.getInstance().isVip());
    }

    @Test
    public void serverCodesSendUsersToLoginOrTheRightVipTab() throws Exception {
        // handleCode is called directly with 200300, and even for a guest it opens
        // PreLoginActivity.
        ApiCodeHandler.getInstance().handleCode(screen.activity(), "200300", "");
        screen.pump(300);
        assertEquals("PreLoginActivity", front());
        // Back returns to the launched screen so the login can run from it.
        screen.step("back");
        AccountJobsTest.login(screen, "13900000002");
        // For a signed-in user who is not VIP, 200306 shows a confirm dialog with 开通会员 and opens
        // VipCenterActivity2 with the int extra key set to 0.
        ApiCodeHandler.getInstance().handleCode(screen.activity(), "200306", "");
        screen.pump(300);
        confirm("开通会员");
        assertEquals("VipCenterActivity2", front());
        assertEquals(0, screen.activity().getIntent().getIntExtra("key", -1));
        screen.step("back");
        // A paid user (set here, by the test) is offered fuel packs instead.
        CommonSetting.instance().setVipStatus("1");
        CommonSetting.instance().setVipEndTime("2099-01-01 00:00:00");
        assertTrue(VipManager.getInstance().isVip());
        // Once isVip is true, the same code shows 购买加油包 instead, and the centre opens with key set
        // to 1.
        ApiCodeHandler.getInstance().handleCode(screen.activity(), "200306", "");
        screen.pump(300);
        confirm("购买加油包");
        assertTrue(screen.activity() instanceof VipCenterActivity2);
        assertEquals(1, screen.activity().getIntent().getIntExtra("key", -1));
    }

    @Test
    public void freeToolUsesRunOutForNonVipButNotForVip() throws Exception {
        AccountJobsTest.login(screen, "13900000003");
        AtomicInteger opened = new AtomicInteger();
        // Runs DAILY_FREE_TIMES + 1 calls. Each granted call bumps the counter and reports success
        // through toolUsedSuccessfully, so the last call finds the allowance spent and skips the
        // callback. For example, a constant of 3 gives four calls and three opens.
        for (int i = 0; i < Utils.DAILY_FREE_TIMES + 1; i++) {
            Utils.userTools(screen.activity(), () -> {
                opened.incrementAndGet();
                Utils.toolUsedSuccessfully();
            });
        }
        assertEquals(Utils.DAILY_FREE_TIMES, opened.get());
        // Once the allowance is spent, toolUsedLimit returns 2. After the user turns VIP it
        // returns 0, and the gated callback runs again.
        assertEquals(2, Utils.toolUsedLimit(screen.activity()));
        CommonSetting.instance().setVipStatus("1");
        CommonSetting.instance().setVipEndTime("2099-01-01 00:00:00");
        Utils.userTools(screen.activity(), opened::incrementAndGet);
        assertEquals(Utils.DAILY_FREE_TIMES + 1, opened.get());
        assertEquals(0, Utils.toolUsedLimit(screen.activity()));
    }

    private String shown(View root, int id) {
        // Text of the TextView with that id under root, for example inside a dialog's decor view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The orders the server took from this user (by fee, as the app formats it). */
    private JsonObject order(String fee) {
        List<JsonObject> orders = TestServer.orders();
        for (JsonObject o : orders) {
            // Filtering by userid as well as by fee skips orders from other users held by the
            // server, and the first match is returned.
            if (o.get("userid").getAsString().equals(UserManager.getInstance().userId) && o.get("fee").getAsString().equals(fee)) {
                return o;
            }
        }
        // The failure message lists every order, to show which fees were actually recorded.
        throw new AssertionError("no order of " + fee + " in " + orders);
    }

    private ProductPayFragment payFragment() {
        // The cast fails if another activity is in front; when no ProductPayFragment is attached,
        // the method throws instead of returning null.
        for (androidx.fragment.app.Fragment f : ((VipCenterActivity2) screen.activity()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductPayFragment) {
                return (ProductPayFragment) f;
            }
        }
        throw new IllegalStateException("no pay fragment");
    }

    @Test
    public void leavingTheCentreOffersTheCouponAndItsAlipayOrderKeepsTheRealPrice() throws Exception {
        AccountJobsTest.login(screen, "13900000011");
        screen.step("click:gotoVipCenter");
        screen.pump(500);
        screen.step("back"); // no coupon for one who never ordered
        assertFalse(screen.activity() instanceof VipCenterActivity2);
        screen.step("click:gotoVipCenter");
        screen.pump(500);
        screen.step("item:product_grid:1");
        screen.step("click:agree_check_iv");
        screen.step("click:confirm_button");
        screen.step("click:pay_wechat_ll");
        screen.step("clicktext:确认支付");
        screen.pump(1000);
        // Leaving after an unpaid order; the next visit is what brings the offer.
        screen.step("back");
        // an order left unpaid brings a coupon off the lifetime product, offered on leaving
        screen.step("click:gotoVipCenter");
        screen.pump(1000);
        screen.step("back");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // The offer shows 398 crossed out and 358 to pay, so the coupon takes 40 off.
        assertEquals("原价：398", shown(offer.getWindow().getDecorView(), R.id.m_old_price_tv));
        assertEquals("358", shown(offer.getWindow().getDecorView(), R.id.m_discount_price_tv));
        String left = shown(offer.getWindow().getDecorView(), R.id.m_coupon_time_tv);
        // The remaining time is read again after 1.5 s; different text proves the countdown ticks
        // while the dialog is open.
        screen.pump(1500);
        assertFalse(left.equals(shown(offer.getWindow().getDecorView(), R.id.m_coupon_time_tv)));
        offer.findViewById(R.id.m_buy_tv).performClick();
        screen.pump(300);
        // Buying from the offer opens a second dialog, and its m_sure_tv leads on to the
        // pay-method choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv).performClick();
        screen.pump(300);
        screen.step("click:pay_alipay_ll");
        screen.step("clicktext:确认支付");
        screen.pump(1500);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        // The Alipay order is stored with fee 358. Its originprice is still 398, and coupoid is
        // not 0, which ties the order to the coupon.
        JsonObject order = order("358");
        assertEquals("ALI", order.get("paycode").getAsString());
        assertEquals("398", order.get("originprice").getAsString());
        assertFalse("0".equals(order.get("coupoid").getAsString()));
        assertFalse(VipManager.getInstance().isVip());
    }

    @Test
    public void aSubscriptionPaysByAlipayAfterItsTipAndStaysUnpaid() throws Exception {
        AccountJobsTest.login(screen, "13900000012");
        screen.step("click:gotoVipCenter");
        screen.pump(500);
        // The product at index 2 shows an AlertDialog tip after confirming. Its positive button
        // goes straight to Alipay, with no pay-method pick.
        screen.step("item:product_grid:2");
        screen.step("click:agree_check_iv");
        screen.step("click:confirm_button");
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        screen.pump(1500);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        // The order is stored with fee 30, paycode ALI and type 2.
        JsonObject order = order("30");
        assertEquals("ALI", order.get("paycode").getAsString());
        assertEquals("2", order.get("type").getAsString());
        assertFalse(VipManager.getInstance().isVip());
    }

    @Test
    public void theXiaomiChannelNeedsAMiLoginAndItsPaymentCheckCloses() throws Exception {
        // The channel is a static field, so it is saved here and restored in finally; without
        // that, later tests would run as xiaomi2.
        String channel = AppConfig.channel;
        AppConfig.channel = "xiaomi2";
        try {
            AccountJobsTest.login(screen, "13900000013");
            screen.step("click:gotoVipCenter");
            screen.pump(500);
            int orders = TestServer.orders().size();
            screen.step("item:product_grid:1");
            screen.step("click:agree_check_iv");
            screen.step("click:confirm_button");
            screen.step("click:pay_wechat_ll");
            screen.step("clicktext:确认支付");
            // Without a Mi login, the pay attempt stops at this toast before any order is sent, so
            // the server's order count is unchanged.
            assertEquals("长时间未登录，请重新登录", ShadowToast.getTextOfLatestToast());
            assertEquals(orders, TestServer.orders().size());
            // the Mi SDK reports a payment (-4006): the app asks 1128, which knows no paid order
            payFragment().finishPayProcess(-4006, "");
            // The status check shows a waiting dialog, which closes within 1.5 s when no paid
            // order is found.
            Dialog check = ShadowDialog.getLatestDialog();
            assertTrue(check.isShowing());
            screen.pump(1500);
            assertFalse(check.isShowing());
            ((VipCenterActivity2) screen.activity()).finishPayProcess(-4006, "");
            check = ShadowDialog.getLatestDialog();
            screen.pump(2000);
            assertFalse(check.isShowing());
            assertFalse(VipManager.getInstance().isVip());
        } finally {
            AppConfig.channel = channel;
        }
    }
}
