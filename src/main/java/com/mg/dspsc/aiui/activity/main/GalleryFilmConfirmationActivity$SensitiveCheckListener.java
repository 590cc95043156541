package com.mg.dspsc.aiui.activity.main;

import com.mg.dspsc.anchor.AbstractTtsSynthesizer;
import com.mg.dspsc.anchor.AnchorManager;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 敏感检测结果
 */
class GalleryFilmConfirmationActivity$SensitiveCheckListener implements ResponseListener {
    /**
     * buildType and text are fixed when the check starts, so later edits to inputView do not
     * change what is submitted.
     */
    final int buildType;
    final String text;

    GalleryFilmConfirmationActivity activity;
    public GalleryFilmConfirmationActivity$SensitiveCheckListener(GalleryFilmConfirmationActivity activity, int buildType, String text) {
        this.activity = activity;
        this.buildType = buildType;
        this.text = text;
    }

    @Override
    public void onFailed(String code, List<String> containedWords) {
        activity.dismissDialog();
        try {
            activity.showToast("敏感词："+containedWords.get(0));
            // Marks the flagged words in inputView against the text that was checked.
            Utils.illegalMessageCode(containedWords, activity.inputView, text);
            UmengUtil.useEventMapUserUse("-1", UserManager.USER_ID, "敏感词"+containedWords.get(0), GalleryFilmConfirmationActivity.TYPE_IMAGE_TO_VIDEO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String s) {
        // 敏感检测通过后再真正调用创建任务
        Map<String, Object> params1307 = new HashMap<>();
        Map<String, Object> advance = new HashMap<>();

        // Builds the task request only after the check passes. The anchor and speed come from the
        // current AnchorManager state.
        params1307.put("anchor", AnchorManager.getInstance().getCurrentAnchor().getAnchorDetail().getAnchor().getId());       // 主播id
        params1307.put("buildType", buildType);
        params1307.put("isEmotion", "0");
        params1307.put("degree", "0");
        params1307.put("style", "0");
        // The text is sent through AbstractTtsSynthesizer.normalizeText rather than raw.
        params1307.put("text", AbstractTtsSynthesizer.normalizeText(text));            // 需要被合成的文本内容
        params1307.put("speed", AnchorManager.getInstance().getAnchorSpeed()+"");               // 播报速度
        params1307.put("isNewText", "1");
        params1307.put("anchorVolume", "50");                   // 主播音量
        params1307.put("isSrt", "1");
        // 高级参数
        advance.put("textInterval", "3");
        advance.put("musicStartTime", "0");
        advance.put("musicVolumeRatio", "1");
        advance.put("textVolumeRatio", "1");
        advance.put("musicEndTime", "-1");
        advance.put("afterTextTime", "0");
        advance.put("beforeTextTime", "2");
        advance.put("loopTime", "1");
        params1307.put("advance", advance);

        // Request "1036" creates the task, and CreateTaskListener reads buildType and text back
        // from this listener.
        ApiClient.request(activity, "1036", params1307, new GalleryFilmConfirmationActivity$SensitiveCheckListener$CreateTaskListener(this));

    }

}
