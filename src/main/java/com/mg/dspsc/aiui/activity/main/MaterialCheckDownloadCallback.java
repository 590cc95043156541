/*
 * Download result handler for MaterialCheckObserver. On success it closes the wait dialog, stores
 * the downloaded path on the observer's material and writes that material back to the material
 * database. It then resumes the activity's submitTweet with the saved text. On error it closes the
 * dialog and shows a toast.
 */
package com.mg.dspsc.aiui.activity.main;

import logger.util.log.Logger2;

import com.mg.dspsc.manager.FileUploadListener;
import com.mg.dspsc.db.DBManager;

class MaterialCheckDownloadCallback implements FileUploadListener.DownloadCallback {
    final MaterialCheckObserver observer;

    MaterialCheckDownloadCallback(MaterialCheckObserver materialCheckObserver) {
        this.observer = materialCheckObserver;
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
