/*
 * Receives the result of the text sensitivity check. On failure it dismisses the loading dialog
 * and shows the first flagged word. On success it builds the work-creation request from the
 * current anchor, the formatted text and fixed audio and subtitle settings, then sends it with a
 * WorkCreateCallback. It keeps the fragment, buildType and text so that WorkCreateCallback can
 * reach them through this object.
 */
package com.mg.dspsc.aiui.fragment;

import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.anchor.AbstractTtsSynthesizer;
import com.mg.dspsc.anchor.AnchorManager;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.utils.UmengUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SensitiveCheckCallback implements ResponseListener {
    final BaseGenerateFragment fragment;
    final int buildType;
    final String text;

    SensitiveCheckCallback(BaseGenerateFragment fragment, int buildType, String text) {
        this.fragment = fragment;
        this.buildType = buildType;
        this.text = text;
    }

    @Override
    public void onFailed(String msg, List<String> failedWords) {
        fragment.dismissLoadingDialog();
        // Any exception from reading the first flagged word or from event logging is caught and
        // printed, so the failure path still ends normally.
        try {
            fragment.showToast("敏感词：" + failedWords.get(0));
            UmengUtil.useEventMapUserUse("-1", UserManager.userId, "敏感词" + (failedWords.get(0)), "爆款复刻-输入文案");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String response) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> advance = new HashMap<>();
        // The anchor id and speed come from the anchor currently selected in AnchorManager.
        map.put("anchor", AnchorManager.getInstance().getCurrentAnchor().getInfo().getAnchor().getId());
        map.put("buildType", buildType);
        map.put("isEmotion", "0");
        map.put("degree", "0");
        map.put("style", "0");
        map.put("text", AbstractTtsSynthesizer.formatText(text));
        map.put("speed", AnchorManager.getInstance().getAnchorSpeed()+"");
        map.put("isNewText", "1");
        map.put("anchorVolume", "50");
        map.put("isSrt", "1");

        advance.put("textInterval", "3");
        advance.put("musicStartTime", "0");
        advance.put("musicVolumeRatio", "1");
        advance.put("textVolumeRatio", "1");
        advance.put("musicEndTime", "-1");
        advance.put("afterTextTime", "0");
        advance.put("beforeTextTime", "2");
        advance.put("loopTime", "1");
        // The fixed timing and volume values are sent as a nested map under "advance".
        map.put("advance", advance);

        ApiClient.request(fragment.requireContext(), "1036", map, new WorkCreateCallback(this));
    }
}
