/*
 * Handles the response to the work-creation request. The JSON is parsed into
 * BaseNetBean<DBWorkInfo> through WorkInfoResponseType. On code 200 it fills the returned record
 * with the text, user, ratio, anchor, background music, subtitle settings and picked material,
 * saves it to the local database and opens MainActivity. Any other code, and any failure,
 * dismisses the loading dialog and shows the message.
 */
package com.mg.dspsc.aiui.fragment;

import android.content.Intent;
import android.util.Log;

import com.mg.dspsc.manager.SubtitleConfig;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.anchor.AnchorManager;
import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.db.DBManager;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.network.bean.DBWorkInfo;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.UmengUtil;

import java.lang.reflect.Type;
import java.util.List;

class WorkCreateCallback implements ResponseListener {
    final SensitiveCheckCallback callback;

    WorkCreateCallback(SensitiveCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailed(String msg, List<String> failedWords) {
        callback.fragment.dismissLoadingDialog();
        callback.fragment.showToast("注意敏感词：" + failedWords.get(0));
        UmengUtil.useEventMapUserUse("-1", UserManager.userId, "敏感词" + (failedWords.get(0)), "爆款复刻-输入文案");
    }

    @Override
    public void onSuccess(String response) {
        // The success event is logged before parsing, so it is recorded even when the response
        // code is not 200.
        UmengUtil.useEventMapUserUse(UserManager.userId, "成功", "爆款复刻-输入文案");
        // A TypeToken subclass keeps the generic type arguments so Gson can build the nested bean.
        Type type = new WorkInfoResponseType().getType();
        BaseNetBean<DBWorkInfo> netBean = GsonUtils.buildGson().fromJson(response, type);

        if (netBean.getCode() == 200) {
            callback.fragment.dismissLoadingDialog();
            callback.fragment.showToast("任务创建完成");


            DBWorkInfo info = netBean.getData();
            //补充文案保存
            info.txt = callback.text;
            info.userId = UserManager.userId;
            // selectedTextBean is null if the mode dialog was never shown, and then the resolution
            // and ratio keep whatever the server returned.
            if (callback.fragment.selectedTextBean != null) {
                //存储数据
                Log.e("ddd","currentVideoRatio.resolution= "+callback.fragment.selectedTextBean.resolution);
                info.resolution = callback.fragment.selectedTextBean.resolution;
                info.videoRatio = callback.fragment.selectedTextBean.radio;
            }

            info.anchorId = AnchorManager.getInstance().getCurrentAnchor().getInfo().getAnchor().getId();
            info.anchorName = AnchorManager.getInstance().getCurrentAnchor().getInfo().getAnchor().getName();
            info.anchorSpeed = AnchorManager.getInstance().getAnchorSpeed()+"";


            if (CommonSetting.instance().getIsBackgroundMusic()){
                String path =CommonSetting.instance().getBackgroundMusicPath();
                String []arr=path.split(";");
                // the stored value holds the file path after the ';'
                if(arr.length>1) {
                    String bgmPath = arr[1];
                    // Background music is attached only if a path follows the ';' and that file
                    // exists on disk; otherwise the record has no bgm.
                    if (FileUtil.isExist(bgmPath)) {
                        info.bgmPath = bgmPath;
                        info.bgmVolume = CommonSetting.instance().getBackgroundMusicVolume()+"";
                    }
                }
            }

            if (CommonSetting.instance().getIsSrt()){
                info.videoSubtitle = SubtitleConfig.getInstance().getSubtitle();

                // The position is left blank, and the color and size are stored as strings.
                info.videoSubtitlePosition = "";
                info.videoSubtitleColor = CommonSetting.instance().getSrtColor() + "";
                info.videoSubtitleSize = CommonSetting.instance().getSrtSize() + "";
            }

            // Material is attached only for buildType 0. Images take priority, and the video path
            // is used only when no images were picked.
            if (callback.buildType == 0) {
                if(callback.fragment.imagePaths.length()>0) {
                    info.imagesUrl = callback.fragment.imagePaths.toString();
                }else{
                    info.videoLocal = callback.fragment.videoLocalPath;
                }
            }

            //保存到本地数据库
            DBManager.getInstance().saveWorkInfo(info);

            Intent intent = new Intent(callback.fragment.requireContext(), MainActivity.class);
            intent.putExtra("index", 2);
            callback.fragment.startActivity(intent);
        } else {
            callback.fragment.dismissLoadingDialog();
            callback.fragment.showToast(netBean.getMessage());
        }
    }

    @Override
    public void onFailed(String msg) {
        callback.fragment.dismissLoadingDialog();
        callback.fragment.showToast(msg);
        UmengUtil.useEventMapUserUse("-1", UserManager.userId, msg, "爆款复刻-输入文案");
    }
}
