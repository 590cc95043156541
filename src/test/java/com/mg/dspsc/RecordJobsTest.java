package com.mg.dspsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.File;

import androidx.recyclerview.widget.RecyclerView;

import com.mg.dspsc.aiui.activity.tools.LuxuryCarDubActivity;
import com.mg.dspsc.server.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Luxury-car dubbing: categories and templates, recording a dub into an mp3, mixing it into the template. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {
    @Test
    public void recordsDubAndMixesIntoTemplate() throws Exception {
        TestServer.start();
        AppLauncher.Screen screen = AppLauncher.Screen.launch();
        screen.step("login:13800000140");
        // The app has no entry to the category list (only the never-created HomeFragment2 starts it).
        screen.step("open:com.mg.dspsc.aiui.activity.tools.LuxuryCarListActivity");
        screen.pump(1000);
        RecyclerView list = (RecyclerView) screen.find("luxury_car_list");
        assertTrue(list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.luxury_car_create).performClick();
        screen.step("front:LuxuryCarDubActivity");
        screen.step("click:recording_btn");
        for (int i = 0; i < 20; i++) { // 1.5 s of sound while the 15 s countdown moves on by 2 s only
            screen.pump(0);
            Thread.sleep(75);
        }
        screen.step("click:recording_progress"); // tapping the ring stops early: the pcm becomes an mp3, then it is mixed
        File mixDir = new File(screen.activity().getFilesDir(), "audio_mix");
        for (int i = 0; i < 60 && !new File(mixDir, "t1/audio_mix.mp4").exists(); i++) {
            screen.pump(250);
        }
        screen.pump(300);
        File[] records = new File(screen.activity().getFilesDir(), "record").listFiles();
        assertEquals(1, records.length);
        assertTrue(records[0].getName().endsWith(".mp3") && records[0].length() > 0);
        File[] mixed = new File(mixDir, "t1").listFiles((d, n) -> n.startsWith("audio_mix"));
        assertTrue(mixed.length == 1 && mixed[0].length() > 0);
        screen.step("click:luxury_car_dub_preview");
        screen.step("click:preview_save_tv"); // a new user is no VIP and has no quota: the gate stops the save
        android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("使用此功能需要开通VIP会员!", ((android.widget.TextView) tip.findViewById(android.R.id.message)).getText().toString());
        tip.dismiss();
        // a recording that can't be read: moving the mix slider mixes again, which fails and says so
        java.nio.file.Files.write(records[0].toPath(), "no sound".getBytes());
        android.widget.SeekBar slider = (android.widget.SeekBar) screen.find("mixing_ratio_seek_bar");
        slider.setProgress(40);
        org.robolectric.Shadows.shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        android.app.Dialog waiting = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        for (int i = 0; i < 60 && waiting.isShowing(); i++) {
            screen.pump(250);
        }
        assertTrue(!waiting.isShowing());
        assertEquals("混音失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
