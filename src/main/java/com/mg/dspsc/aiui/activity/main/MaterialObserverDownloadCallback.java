/*
 * Download handler for MaterialObserver. A success closes the dialog, records the file path on the
 * material, updates its database row and reruns submitTweet with the stored text. An error closes
 * the dialog and shows a 下载失败 toast.
 */
package com.mg.dspsc.aiui.activity.main;

import logger.util.log.Logger2;

import com.mg.dspsc.manager.FileUploadListener;
import com.mg.dspsc.db.DBManager;

class MaterialObserverDownloadCallback implements FileUploadListener.DownloadCallback {
    final MaterialObserver observer;

    MaterialObserverDownloadCallback(MaterialObserver materialObserver) {
        this.observer = materialObserver;
    }

    @Override
    public void onSuccess(String url, String filePath) {
        this.observer.activity.dismissDialog();
        Logger2.debug("下载成功::" + filePath);
        this.observer.material.setLocalPath(filePath);
        // 替换到数据库中
        DBManager.getMaterialDb().update(this.observer.material);

        this.observer.activity.submitTweet(this.observer.text);
    }

    @Override
    public void onError(String errorMessage) {
        this.observer.activity.dismissDialog();
        Logger2.debug("下载失败::" + errorMessage);
        this.observer.activity.showToast("下载失败");
    }
}
