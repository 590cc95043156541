package com.mg.dspsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.server.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Text to film: the home tool takes the text, creates the task and the work shows in the works tab. */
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
        screen.pump(3000);
        assertTrue(screen.activity() instanceof MainActivity);
        assertEquals(2, ((ViewPager) screen.find("viewpager")).getCurrentItem());
        assertEquals("生成中", ((TextView) screen.find("tv_status")).getText().toString());
        assertTrue(((TextView) screen.find("tv_title")).getText().toString().startsWith("今天天气很好"));
    }
}
