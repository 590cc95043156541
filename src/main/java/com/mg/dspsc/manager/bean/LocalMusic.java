package com.mg.dspsc.manager.bean;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.mg.dspsc.network.bean.Mp3Info;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's music as the audio pickers list it, and the duration text they show.
 */
public class LocalMusic {

    private LocalMusic() {
    }

    /**
     * Every music file in MediaStore, newest first: title, path, duration (ms).
     */
    public static List<Mp3Info> getMp3Infos(Context context) {
        List<Mp3Info> list = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                Mp3Info info = new Mp3Info();
                info.setTitle(cursor.getString(0));
                info.setUrl(cursor.getString(1));
                info.setDuration(cursor.getLong(2));
                list.add(info);
            }
        } catch (RuntimeException e) {
            // No permission to read the media store: no music.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * ms as "mm:ss", or "h:mm:ss" from one hour on: 65000 gives "01:05".
     */
    public static String formatTime(long time) {
        long seconds = time / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.CHINA, "%02d:%02d", m, s);
    }
}
