/*
 * Reads and writes the app's user settings in one private SharedPreferences file, one key per
 * setting. Each getter supplies its own default when nothing has been saved. Each setter goes
 * through a small put helper that commits with apply. The one instance is built lazily from the
 * application context. getVoicePersonName is derived live from AnchorManager's anchor list rather
 * than stored.
 */
package com.mg.dspsc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.anchor.AnchorDetailWrapper;
import com.mg.dspsc.anchor.AnchorManager;

/**
 * The user's saved settings (subtitles, background music, video ratio and backdrop, dubbing
 * anchor, painting mode, VIP state as last reported, daily markers), kept in SharedPreferences.
 * Colours are stored without '#'.
 */
public class CommonSetting {

    /**
     * Renaming this file would leave every saved setting behind in the old file.
     */
    private static final String FILE_NAME = "common_setting";

    /**
     * volatile is what makes the double-checked locking in instance() publish a fully constructed
     * object to other threads.
     */
    private static volatile CommonSetting instance;

    private final SharedPreferences sp;

    private CommonSetting(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * BaseApplication.appContext must be set before the first call; the first caller to get the
     * lock builds the instance, and later calls skip the lock entirely.
     */
    public static CommonSetting instance() {
        if (instance == null) {
            synchronized (CommonSetting.class) {
                if (instance == null) {
                    instance = new CommonSetting(BaseApplication.appContext);
                }
            }
        }
        return instance;
    }

    /**
     * apply updates the in-memory map at once and writes to disk in the background, so a getter
     * called right after sees the new value. Each call opens its own editor, so every setter is a
     * separate write.
     */
    private void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    private void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    // 字幕
    public boolean getIsSrt() {
        // Subtitles are on until the user turns them off.
        return sp.getBoolean("is_srt", true);
    }

    public void setIsSrt(boolean isSrt) {
        putBoolean("is_srt", isSrt);
    }

    public int getSrtSize() {
        return sp.getInt("srt_size", 20);
    }

    public void setSrtSize(int size) {
        putInt("srt_size", size);
    }

    /**
     * The subtitle colour as stored, without '#': "FFFFFF".
     */
    public String getSrtColor() {
        return sp.getString("srt_color", "FFFFFF");
    }

    /**
     * The subtitle colour with its '#': "#FFFFFF".
     */
    public String getSrtColor2() {
        return "#" + getSrtColor();
    }

    /**
     * Pass the colour without '#': getSrtColor2 prepends one, so "#FFFFFF" stored here would come
     * back as "##FFFFFF".
     */
    public void setSrtColor(String color) {
        putString("srt_color", color);
    }

    public String getStrokeColor() {
        // Black, in the same no-'#' form as the subtitle colour.
        return sp.getString("stroke_color", "000000");
    }

    public void setStrokeColor(String color) {
        putString("stroke_color", color);
    }

    public int getStrokePosition() {
        return sp.getInt("stroke_position", 0);
    }

    public void setStrokePosition(int position) {
        putInt("stroke_position", position);
    }

    /**
     * Position of the chosen subtitle font in the font list.
     */
    public int getSrtPosition() {
        return sp.getInt("srt_position", 0);
    }

    public void setSrtPosition(int position) {
        putInt("srt_position", position);
    }

    // 视频比例与背景
    public int getVideoRadioPosition() {
        // Defaults to the first ratio in the list.
        return sp.getInt("video_radio_position", 0);
    }

    public void setVideoRadioPosition(int position) {
        putInt("video_radio_position", position);
    }

    public boolean isVideoBg() {
        return sp.getBoolean("is_video_bg", false);
    }

    public void setVideoBg(boolean videoBg) {
        putBoolean("is_video_bg", videoBg);
    }

    /**
     * Position in the backdrop list, where 0 is the user's uploaded picture; 1 (the first server
     * backdrop) until one is chosen.
     */
    public int getVideoBgPosition() {
        return sp.getInt("video_bg_position", 1);
    }

    public void setVideoBgPosition(int position) {
        putInt("video_bg_position", position);
    }

    public String getVideoBgUniqueNo() {
        return sp.getString("video_bg_unique_no", "");
    }

    public void setVideoBgUniqueNo(String uniqueNo) {
        putString("video_bg_unique_no", uniqueNo);
    }

    public String getVideoBgUrl() {
        return sp.getString("video_bg_url", "");
    }

    public void setVideoBgUrl(String url) {
        putString("video_bg_url", url);
    }

    /**
     * The uploaded backdrop picture for one video ratio.
     */
    public String getLocalBgUrl(String ratioTitle) {
        // The key embeds the ratio title, so each ratio keeps its own picture: a title "9:16"
        // reads "local_bg_url_9:16".
        return sp.getString("local_bg_url_" + ratioTitle, "");
    }

    public void setLocalBgUrl(String ratioTitle, String url) {
        putString("local_bg_url_" + ratioTitle, url);
    }

    /**
     * The chosen backdrop bean as JSON.
     */
    public String getVideoBackDrop() {
        return sp.getString("video_back_drop", "");
    }

    public void setVideoBackDrop(Object backdrop) {
        // Stored as GsonUtils' JSON of the object; the getter hands the raw string back, empty
        // until first saved, for the caller to parse.
        putString("video_back_drop", GsonUtils.beanToJson(backdrop));
    }

    // 背景音乐
    public boolean getIsBackgroundMusic() {
        // Background music is off until chosen.
        return sp.getBoolean("is_background_music", false);
    }

    public void setIsBackgroundMusic(boolean isBackgroundMusic) {
        putBoolean("is_background_music", isBackgroundMusic);
    }

    public String getBackgroundMusicName() {
        return sp.getString("background_music_name", "");
    }

    public void setBackgroundMusicName(String name) {
        putString("background_music_name", name);
    }

    /**
     * "name;path" of the chosen music.
     */
    public String getBackgroundMusicPath() {
        return sp.getString("background_music_path", "");
    }

    public void setBackgroundMusicPath(String path) {
        putString("background_music_path", path);
    }

    /**
     * The chosen music's URL, as sent to the backend.
     */
    public String getBackgroundMusicPath2() {
        return sp.getString("background_music_path2", "");
    }

    public void setBackgroundMusicPath2(String url) {
        putString("background_music_path2", url);
    }

    /**
     * Volume 0..100.
     */
    public int getBackgroundMusicVolume() {
        // Halfway until the user moves the slider.
        return sp.getInt("background_music_volume", 50);
    }

    public void setBackgroundMusicVolume(int volume) {
        // Stored as given with no range check, so the backend ratio follows whatever value is
        // saved.
        putInt("background_music_volume", volume);
    }

    /**
     * The volume as the backend's ratio 0..1: 50 gives 0.5.
     */
    public float getBackgroundMusicVolumeBackstage() {
        return getBackgroundMusicVolume() / 100f;
    }

    // 配音
    public String getAnchorType() {
        return sp.getString("anchor_type", "");
    }

    public void setAnchorType(String type) {
        putString("anchor_type", type);
    }

    public String getVoicePersonId() {
        return sp.getString("voice_person_id", "");
    }

    public void setVoicePersonId(String id) {
        putString("voice_person_id", id);
    }

    /**
     * The name of the anchor saved by setVoicePersonId; empty when it is not in the anchor list.
     */
    public String getVoicePersonName() {
        // Looked up on every call by the saved id, so the result depends on the anchor list
        // AnchorManager currently holds.
        AnchorDetailWrapper anchor = AnchorManager.getInstance().findAnchorById(getVoicePersonId());
        // Each level of the nested detail may be missing; any gap gives an empty name rather than
        // an exception.
        if (anchor == null || anchor.getAnchorDetail() == null || anchor.getAnchorDetail().getAnchor() == null) {
            return "";
        }
        return anchor.getAnchorDetail().getAnchor().getName();
    }

    public int getAnchorDetailVersion() {
        // 0 means no version has been recorded yet.
        return sp.getInt("anchor_detail_version", 0);
    }

    public void setAnchorDetailVersion(int version) {
        putInt("anchor_detail_version", version);
    }

    public int getAnchorTypeDetailVersion() {
        return sp.getInt("anchor_type_detail_version", 0);
    }

    public void setAnchorTypeDetailVersion(int version) {
        putInt("anchor_type_detail_version", version);
    }

    // 绘画设置
    public boolean getIsPaintingSettingsLocal() {
        // False until set.
        return sp.getBoolean("is_painting_settings_local", false);
    }

    public void setIsPaintingSettingsLocal(boolean local) {
        putBoolean("is_painting_settings_local", local);
    }

    // 会员与次数
    /**
     * "1" for a member, as last reported by the backend.
     */
    public String getVipStatus() {
        return sp.getString("vip_status", "");
    }

    public void setVipStatus(String status) {
        putString("vip_status", status);
    }

    public boolean isVip() {
        // Only the exact string "1" counts. The empty default and any other value mean not a
        // member, and the answer reflects the last saved report, not a live check.
        return "1".equals(getVipStatus());
    }

    public String getVipEndTime() {
        return sp.getString("vip_end_time", "");
    }

    public void setVipEndTime(String endTime) {
        putString("vip_end_time", endTime);
    }

    public void setConsumeNums(int nums) {
        putInt("consume_nums", nums);
    }

    public int getCameraFreeNums() {
        return sp.getInt("camera_free_nums", 0);
    }

    public void setCameraFreeNums(int nums) {
        putInt("camera_free_nums", nums);
    }

    // 日期标记 (yyyy-MM-dd)
    public String getIsTodayFirst() {
        // Empty until first written, so it never matches a real date on the first comparison.
        return sp.getString("is_today_first", "");
    }

    public void setIsTodayFirst(String day) {
        putString("is_today_first", day);
    }

    public String getIsRetainFirst() {
        return sp.getString("is_retain_first", "");
    }

    public void setIsRetainFirst(String day) {
        putString("is_retain_first", day);
    }

    /**
     * The URL of the last feedback picture uploaded (FileUploader.uploadImage stores it).
     */
    public String getFeedBackUrl() {
        // Empty until an upload stores a URL.
        return sp.getString("feed_back_url", "");
    }

    public void setFeedBackUrl(String url) {
        putString("feed_back_url", url);
    }
}
