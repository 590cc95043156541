/*
 * Checks that the app launches into MainActivity with its ViewPager on page 0. It then clicks each
 * of four bottom tabs in turn and checks that the pager moves and the highlight colour moves with
 * it. It ends by returning to home.
 */
package com.mg.dspsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.server.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts from the manifest through the splash to MainActivity, and its tabs switch pages. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsOnHomeAndTabsSwitch() throws Exception {
        // The server is started before the launch so that it is already running when the app comes
        // up.
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        assertTrue(screen.activity() instanceof MainActivity);
        ViewPager pager = (ViewPager) screen.find("viewpager");
        assertEquals(0, pager.getCurrentItem());
        int blue = screen.activity().getResources().getColor(R.color.txt_blue);
        // The two arrays are parallel: tab i is clicked through tabs[i] + "_ll" and its label is
        // texts[i]. Tab i maps to pager page i + 1 because page 0 is home, so "works_ll" should
        // land on page 2 with "m_work_tv" turned blue.
        String[] tabs = {"ai_painting", "works", "m_mine", "tools"};
        String[] texts = {"ai_painting_tv", "m_work_tv", "m_mine_tv", "tools_tv"};
        for (int i = 0; i < tabs.length; i++) {
            screen.step("click:" + tabs[i] + "_ll");
            assertEquals(tabs[i], i + 1, pager.getCurrentItem());
            assertEquals(tabs[i], blue, ((TextView) screen.find(texts[i])).getCurrentTextColor());
            // Once any other tab is chosen, the home label must lose the blue highlight.
            assertNotEquals(tabs[i], blue, ((TextView) screen.find("m_home_tv")).getCurrentTextColor());
        }
        screen.step("click:m_home_ll");
        assertEquals(0, pager.getCurrentItem());
    }
}
