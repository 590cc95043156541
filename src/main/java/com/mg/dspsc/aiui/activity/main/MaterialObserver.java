/*
 * Observer that submitTweet attaches to a material's database query when the material has no
 * usable local file. A record whose path exists lends that path to the material and resumes
 * submitTweet with the captured text. A null record, empty path or missing file instead opens a
 * wait dialog and downloads the material's sample URL into the material folder under its id,
 * handing the result to MaterialObserverDownloadCallback.
 */
package com.mg.dspsc.aiui.activity.main;

import androidx.lifecycle.Observer;

import logger.util.log.Logger2;

import com.mg.dspsc.manager.DownloadHelper;
import com.mg.dspsc.network.bean.DBMaterialBean;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.StringUtil;

class MaterialObserver implements Observer<DBMaterialBean> {
    final GalleryFilmActivity activity;
    final DBMaterialBean material;
    final String text;

    MaterialObserver(GalleryFilmActivity activity, DBMaterialBean materialBean, String text) {
        this.activity = activity;
        this.material = materialBean;
        this.text = text;
    }

    @Override
    public void onChanged(DBMaterialBean recordResult) {
        Logger2.debug("recordResult::" + GsonUtils.beanToJson(recordResult));
        // 检查文件是否存在
        if(recordResult == null || StringUtil.isEmpty(recordResult.getLocalPath()) || !FileUtil.isExist(recordResult.getLocalPath())){
            activity.showDialog("请稍候");
            DownloadHelper.getInstance().download(material.getSampleurl(), CommonConfig.getMaterialPath(), "" + material.getId(), new MaterialObserverDownloadCallback(this));
        }else {

            material.setLocalPath(recordResult.getLocalPath());

            activity.submitTweet(text);
        }
    }
}
