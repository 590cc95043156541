/*
 * Compares AppConstants.versionCode with two numbers: a floor from RemoteConfigManager and the
 * newest code the server returns. checkUpdate sends the installed code and channel, reads the
 * answer's data object through data(), and only when the server's code is higher sets the static
 * offered flag and calls showUpdate. The flag is static, so it is shared by every instance: once
 * any of them offers an update, later type-1 checks skip the request, while other types still ask.
 */
package com.mg.dspsc.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mg.dspsc.AppConfig;
import com.mg.dspsc.AppConstants;
import com.mg.dspsc.aiui.dialog.ConfirmDialog;
import com.mg.dspsc.aiui.dialog.ConfirmDialog2;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The app version against the backend: whether this version may still run (remote config
 * "minVersionCode"), and the newest version ("1205", answer data {versionCode, versionName, url,
 * content}) offered in a dialog that opens its download link.
 */
public class VersionChecker {

    private static final String CODE_VERSION = "1205";

    /**
     * The update is offered once per process, not on every resume.
     */
    private static boolean offered;

    private final Context context;

    public VersionChecker(Context context) {
        this.context = context;
    }

    /**
     * True when the installed code is at or above the floor: installed 30 with minimum 28 gives
     * true, with minimum 31 gives false.
     */
    public boolean isVersionValid() {
        return AppConstants.versionCode >= RemoteConfigManager.getInstance().getMinVersionCode();
    }

    /**
     * type 1: the check on resume, quiet when there is no newer version.
     */
    public void checkUpdate(final int type) {
        // Only the resume check is cut short; any other type sends the request every time.
        if (type == 1 && offered) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("versionCode", AppConstants.versionCode);
        map.put("channel", AppConfig.channel);
        // The body is the map as JSON, e.g. {"versionCode":30,"channel":...}.
        ApiClient.request(context, CODE_VERSION, GsonUtils.beanToJson(map), new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                JsonObject data = data(response);
                // Unparseable text, a missing data object or a missing versionCode ends here
                // without the toast, even for a manual check.
                if (data == null || !data.has("versionCode")) {
                    return;
                }
                // getAsInt also accepts a numeric string such as "31".
                int latest = data.get("versionCode").getAsInt();
                // An equal code counts as current: server 30 and installed 30 shows no dialog, and
                // only non-1 types get the toast.
                if (latest <= AppConstants.versionCode) {
                    if (type != 1) {
                        Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // Set before showUpdate, so if the dialog is then skipped because the context is
                // not a live Activity, later resume checks still stay quiet.
                offered = true;
                showUpdate(text(data, "versionName"), text(data, "content"), text(data, "url"));
            }
        });
    }

    private void showUpdate(String versionName, String content, final String url) {
        // The dialog needs a running Activity; an application context or a finishing Activity
        // drops the offer silently.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // The content is added on its own line only when it is non-empty.
        String message = "发现新版本" + versionName + (StringUtil.isEmpty(content) ? "" : "\n" + content);
        ConfirmDialog.show(context, "版本更新", message, "立即更新", "以后再说", new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onDialogConfirm() {
                // With an empty url, confirming opens nothing.
                if (StringUtil.isNotEmpty(url)) {
                    // The link goes to whichever app handles ACTION_VIEW for it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onDialogCancel() {
            }
        });
    }

    /**
     * Returns the "data" member only when both the root and that member are JSON objects, so
     * {"code":0,"data":[]} gives null; malformed text throws a RuntimeException inside Gson, which
     * is caught and also gives null.
     */
    private static JsonObject data(String response) {
        try {
            JsonElement root = JsonParser.parseString(response);
            if (root.isJsonObject()) {
                JsonElement data = root.getAsJsonObject().get("data");
                return data != null && data.isJsonObject() ? data.getAsJsonObject() : null;
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    /**
     * A missing or JSON-null member gives ""; a number such as 2 comes back as "2".
     */
    private static String text(JsonObject object, String name) {
        JsonElement e = object.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
