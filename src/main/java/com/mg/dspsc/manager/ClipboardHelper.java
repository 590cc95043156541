/*
 * Copies text to the system clipboard behind a consent sheet and records each copy in a history
 * list. Two SPUtils flags drive the flow. first_request_clipboard is cleared the first time a copy
 * is attempted. refuse_clipboard decides whether later attempts must show the sheet again. Every
 * copy goes through copyToClipboard, which also appends to the PersonalInfoStore clipboard list.
 */
package com.mg.dspsc.manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.mg.baseutils.util.TimeFormatter;
import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.aiui.activity.personal.PersonalInfoStore;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.network.bean.PersonalInfo;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.Utils;

import java.util.List;

public class ClipboardHelper{
    private static ClipboardHelper instance = null;
    private ClipboardHelper() {}
    public static ClipboardHelper getInstance() {
        if (instance == null) {
            synchronized (ClipboardHelper.class) {
                if (instance == null) {
                    instance = new ClipboardHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Fetched from the application context when the singleton is built, so it does not depend on
     * any Activity passed to the copy methods.
     */
    ClipboardManager clipboardManager = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);



    public interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * Reports through callback, which may be null: true after the text is copied, false when the
     * sheet is cancelled.
     */
    public void copyWithPermission(Context context, String text, ResultCallback callback) {
        boolean isFirstRequest = (boolean) SPUtils.get("first_request_clipboard", true);
        if (isFirstRequest) {
            // Cleared before the sheet appears, so this branch runs only once, whatever the user
            // picks.
            SPUtils.put("first_request_clipboard", false);
            Utils.showRequestPermission(context, "剪切板权限用于在剪切板中读取或写入数据,以便用户操作!拒绝权限我们将不会读写剪切板。", "refuse_clipboard", new SheetCallback() {
                @Override
                public void onOpen() {
                    // Accepting clears the refusal flag so later calls copy without asking.
                    SPUtils.put("refuse_clipboard", false);
                    copyToClipboard(context, text);
                    if (callback != null) callback.onResult(true);
                }

                @Override
                public void cancel() {
                    if (callback != null) callback.onResult(false);
                }
            });
            return;
        }

        boolean refuse = (boolean) SPUtils.get("refuse_clipboard", false);
        if (refuse) {
            Utils.showRequestPermission(context, "剪切板权限用于在剪切板中读取或写入数据,以便用户操作!拒绝权限我们将不会读写剪切板。", "refuse_clipboard", new SheetCallback() {
                @Override
                public void onOpen() {
                    SPUtils.put("refuse_clipboard", false);
                    copyToClipboard(context, text);
                    if (callback != null) callback.onResult(true);
                }

                @Override
                public void cancel() {
                    if (callback != null) callback.onResult(false);
                }
            });
        } else {
            // Neither a first request nor refused, so it copies immediately and reports success
            // synchronously.
            copyToClipboard(context, text);
            if (callback != null) callback.onResult(true);
        }
    }
    /**
     * Returns true only when the text was copied before returning. Whenever the sheet is shown it
     * returns false, even though accepting later copies the text.
     */
    public boolean tryCopy(Context context, String text) {
        boolean isFirstRequest = (boolean) SPUtils.get("first_request_clipboard", true);

        if (isFirstRequest) {
            SPUtils.put("first_request_clipboard", false);
            Utils.showRequestPermission(context, "剪切板权限用于在剪切板中读取或写入数据,以便用户操作!拒绝权限我们将不会读写剪切板。", "refuse_clipboard", new SheetCallback() {
                @Override
                public void onOpen() {
                    SPUtils.put("refuse_clipboard", false);
                    copyToClipboard(context, text);
                }
            });
            return false;
        }

        
        boolean refuse = (boolean) SPUtils.get("refuse_clipboard", false);

        if (refuse) {
            Utils.showRequestPermission(context, "剪切板权限用于在剪切板中读取或写入数据,以便用户操作!拒绝权限我们将不会读写剪切板。", "refuse_clipboard", new SheetCallback() {
                @Override
                public void onOpen() {
                    SPUtils.put("refuse_clipboard", false);
                    copyToClipboard(context, text);
                }
            });
            return false;
        }

        
        // 权限已允许
        copyToClipboard(context, text);
        return true;
    }
    /**
     * Copies with a null label, shows a toast, then appends a history entry and saves the whole
     * list back.
     */
    private void copyToClipboard(Context context, String text) {
        ClipData clipData = ClipData.newPlainText(null, text);
        clipboardManager.setPrimaryClip(clipData);
        ToastHelper.show(context, "复制成功");
        // The stored list is loaded, added to and written back under the same key.
        List<PersonalInfo> list = PersonalInfoStore.getInstance().getInfoList(PersonalInfoStore.clipboardKey);
        PersonalInfo personalInfo = new PersonalInfo() ;
        // time is formatted from whole seconds, while timestamp keeps milliseconds: at 5000 ms the
        // formatter gets "5" and timestamp is "5000".
        personalInfo.time = TimeFormatter.format(System.currentTimeMillis() / 1000 + "","yyyy年MM月dd日  HH:mm:ss");
        personalInfo.content = text;
        personalInfo.timestamp = System.currentTimeMillis() + "";
        list.add(personalInfo) ;
        PersonalInfoStore.getInstance().saveInfoList(PersonalInfoStore.clipboardKey, list);
    }
    /**
     * Returns null when the clipboard has no clip or its first item has no text; only item 0 is
     * read.
     */
    public String getClipboardText() {
        if (!clipboardManager.hasPrimaryClip()) {
            return null;
        }
        ClipData clipData = clipboardManager.getPrimaryClip();
        ClipData.Item item = clipData.getItemAt(0);
        CharSequence text = item.getText();
        return text != null ? text.toString() : null;
    }

}
