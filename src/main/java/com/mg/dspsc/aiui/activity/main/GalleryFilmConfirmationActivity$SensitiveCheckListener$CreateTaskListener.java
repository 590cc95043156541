package com.mg.dspsc.aiui.activity.main;

import android.content.Intent;

import com.mg.dspsc.aiui.activity.MainActivity;
import com.mg.dspsc.anchor.AnchorManager;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.db.DBManager;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.SubtitleConfig;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.network.bean.DBWorkInfo;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.LogUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Handles the response to the "1036" task request. On code 200 it saves a draft built from the
 * response plus the current anchor, music, resolution and subtitle settings, then opens
 * MainActivity with index 2.
 */
class GalleryFilmConfirmationActivity$SensitiveCheckListener$CreateTaskListener implements ResponseListener{

    private GalleryFilmConfirmationActivity$SensitiveCheckListener sensitiveCheckListener;

    public GalleryFilmConfirmationActivity$SensitiveCheckListener$CreateTaskListener(GalleryFilmConfirmationActivity$SensitiveCheckListener sensitiveCheckListener) {
        this.sensitiveCheckListener = sensitiveCheckListener;
    }

    @Override
    public void onFailed(String s, List<String> containedWords) {
        sensitiveCheckListener.activity.dismissDialog();
        // Only the first contained word is shown and logged.
        sensitiveCheckListener.activity.showToast("注意敏感词："+containedWords.get(0));
        UmengUtil.useEventMapUserUse("-1", UserManager.USER_ID, "敏感词"+containedWords.get(0), GalleryFilmConfirmationActivity.TYPE_IMAGE_TO_VIDEO);
    }

    @Override
    public void onFailed(String s) {
        sensitiveCheckListener.activity.dismissDialog();
        sensitiveCheckListener.activity.showToast(s);
        UmengUtil.useEventMapUserUse("-1", UserManager.USER_ID, s, GalleryFilmConfirmationActivity.TYPE_IMAGE_TO_VIDEO);
    }

    @Override
    public void onSuccess(String s) {
        LogUtils.saveLogFile2("写作 1306:: " + s);
        UmengUtil.useEventMapUserUse(UserManager.USER_ID, "成功", GalleryFilmConfirmationActivity.TYPE_IMAGE_TO_VIDEO);
        Type workInfoType = new GalleryFilmConfirmationActivity$SensitiveCheckListener$CreateTaskListener$WorkInfoType().getType();
        BaseNetBean<DBWorkInfo> workInfoBaseNetBean = GsonUtils.buildGson().fromJson(s, workInfoType);
        // Only code 200 saves a draft. Any other code shows its message, and only when that
        // message is non-empty.
        if(workInfoBaseNetBean.getCode()==200){
            sensitiveCheckListener.activity.dismissDialog();
            sensitiveCheckListener.activity.showToast("任务创建完成");
            //保存草稿
            DBWorkInfo dbWorkInfo = workInfoBaseNetBean.getData();
            // Stores the text that passed the sensitivity check, not whatever inputView holds now.
            dbWorkInfo.txt = sensitiveCheckListener.text;
            dbWorkInfo.userId = UserManager.USER_ID;
            dbWorkInfo.anchorId = AnchorManager.getInstance().getCurrentAnchor().getAnchorDetail().getAnchor().getId();
            dbWorkInfo.anchorName = AnchorManager.getInstance().getCurrentAnchor().getAnchorDetail().getAnchor().getName();
            dbWorkInfo.anchorSpeed = AnchorManager.getInstance().getAnchorSpeed()+"";
            //背景音乐
            if(CommonSetting.instance().getIsBackgroundMusic()){
                String bgm = CommonSetting.instance().getBackgroundMusicPath();
                // The music setting is ";"-separated, and the part after the first ";" is the file
                // path. For example, "name;/sdcard/a.mp3" gives "/sdcard/a.mp3". It is used only
                // if that part is there and that file exists.
                String[] arr = bgm.split(";");
                if(null != arr && arr.length > 1){
                    String s1 = arr[1];
                    if(FileUtil.isExist(s1)){
                        dbWorkInfo.bgmPath = s1;
                        dbWorkInfo.bgmVolume = CommonSetting.instance().getBackgroundMusicVolume()+"";
                    }
                }
            }
            //视频分辨率比例
            TextBean textBean = DataManager.getInstance().getCachedRatioOptions().get(CommonSetting.instance().getVideoRadioPosition());
            dbWorkInfo.videoRatio = textBean.radio;
            dbWorkInfo.resolution = textBean.resolution;
            if(CommonSetting.instance().getIsSrt()){
                dbWorkInfo.videoSubtitle = SubtitleConfig.getInstance().getSubtitleContent();
                dbWorkInfo.videoSubtitlePosition = "";
                dbWorkInfo.videoSubtitleColor = CommonSetting.instance().getSrtColor()+"";
                dbWorkInfo.videoSubtitleSize = CommonSetting.instance().getSrtSize()+"";
            }
            // buildType 0 means media was picked, and images win over video. buildType 1 saves no
            // media path.
            if(sensitiveCheckListener.buildType == 0){
                //视频图片
                if(null!= sensitiveCheckListener.activity.selectedImagePaths && sensitiveCheckListener.activity.selectedImagePaths.length() > 0){
                    dbWorkInfo.imagesUrl = sensitiveCheckListener.activity.selectedImagePaths.toString();
                }else{
                    //视频路径
                    dbWorkInfo.videoLocal = sensitiveCheckListener.activity.selectedVideoPath;
                }

            }
            LogUtils.saveLogFile2("1306 dbWorkInfo:: " + GsonUtils.beanToJson(dbWorkInfo));
            // Set after the log line, so the logged JSON does not show this type.
            dbWorkInfo.type = 1;
            //视频保存草稿
            DBManager.getInstance().saveWork(dbWorkInfo);
            Intent intent = new Intent(sensitiveCheckListener.activity, MainActivity.class);
            intent.putExtra("index", 2);
            sensitiveCheckListener.activity.startActivity(intent);
        }else if(StringUtil.isNotEmpty(workInfoBaseNetBean.getMessage())){
            sensitiveCheckListener.activity.showToast(workInfoBaseNetBean.getMessage());
            // For non-VIP users, a message containing "不足" also opens the VIP center.
            if(workInfoBaseNetBean.getMessage().contains("不足") && !VipManager.getInstance().isVip()){
                Utils.goVipCenter(sensitiveCheckListener.activity, 0);
            }
        }

    }
}
