/*
 * Checks how ApiCodeHandler answers business codes: a direct call with 200302 returns false and
 * shows the limit toast, while 400 returns true. A real bindPhone request to the local test
 * server, made with no signed-in user, ends in the sign-in toast and never reaches the response
 * lambda. Before each test, setUp starts the server, clears the current user and initialises the
 * toast library, so every toast can be read back through Robolectric's toast shadow.
 */
package com.mg.dspsc.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.hjq.toast.Toaster;
import com.mg.dspsc.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The business codes 2003xx are handled with a message; the rest are left to the caller. */
@RunWith(RobolectricTestRunner.class)
public class ApiCodeHandlerTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        com.mg.dspsc.manager.UserManager.getInstance().clear();
        Toaster.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void limitCodesAreHandledOthersAreNot() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(ApiCodeHandler.getInstance().handleCode(app, "200302", "limit"));
        // The toast is posted to the main looper, so pending tasks must run before the latest
        // toast text can be read.
        ShadowLooper.idleMainLooper();
        assertEquals("超出当日最大任务数量!", ShadowToast.getTextOfLatestToast());

        assertTrue(ApiCodeHandler.getInstance().handleCode(app, "400", "bad request"));
    }

    @Test
    public void signInCodeFromTheServerIsHandledForTheScreen() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        String[] heard = new String[1];
        // binding a phone needs a signed-in user; this device has none
        ApiClient.request(screen, "bindPhone", "{\"phone\":\"13800000000\"}", response -> heard[0] = response);
        Waiting.until(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("您尚未登录，请先登录!", ShadowToast.getTextOfLatestToast());
        // The test expects the listener never to be called once the code has been handled for the
        // screen.
        assertNull(heard[0]);
    }
}
