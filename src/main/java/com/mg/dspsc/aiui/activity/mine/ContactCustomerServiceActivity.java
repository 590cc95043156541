/*
 * Shows a customer-service QR code and lets the user save it to the gallery or share it to WeChat.
 * The code's JSON is cached in SPUtils under a key built from "CreateQyQrCode" and the user id,
 * and it is reused until its expire time passes the current millisecond clock. Otherwise it is
 * fetched again through request "1191". Save and share both check a storage permission and then
 * check the cache. After that they render the QR card view into a bitmap on the disk-IO executor,
 * and any UI work is posted back from there.
 */
package com.mg.dspsc.aiui.activity.mine;

import com.mg.dspsc.callback.ResponseListener;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import logger.util.log.Logger2;
import com.mg.dspsc.AppConfig;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.manager.AppExecutors;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.aiui.activity.BaseVBActivity;
import com.mg.dspsc.binding.ContactCustomerServiceBinding;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.network.bean.WxQrCodeBean;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactCustomerServiceActivity extends BaseVBActivity<ContactCustomerServiceBinding> {

    private void onServiceClicked(View view) {
        Utils.goService(0, this);
    }

    /**
     * Without the storage permission this opens the permission flow and returns. The click must
     * then be repeated once the permission is granted.
     */
    private void loadQrCode(View view, boolean shareTo) {
        if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("存储权限用于保存图片!");
            ArrayList<String> list2 = new ArrayList<>();
            list2.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(this, list, list2);
            return;
        }
        UserManager.getUserSession();
        String qrCodeInfoJson = (String) SPUtils.get("CreateQyQrCode" + UserManager.userId, "");
        WxQrCodeBean qrCodeBean = GsonUtils.jsonToBean(qrCodeInfoJson, WxQrCodeBean.class);
        // An expired or unreadable cache starts a fresh fetch instead of saving an image of the
        // old code. The user is told the code expired and has to tap again once the new one is
        // shown.
        if (qrCodeBean == null || qrCodeBean.getExpire_time() <= System.currentTimeMillis()) {
            requestQrCode();
            showToast("二维码已失效");
        } else {
            showDialog("请稍后...");
            // The bitmap capture and file write run off the UI thread. saveOrShare is responsible
            // for dismissing the dialog shown just before it.
            AppExecutors.getDiskIO().execute(() -> saveOrShare(view, shareTo));
        }
    }

    @androidx.annotation.NonNull
    private Bitmap captureView(View view) {
        Logger2.log("width2=" + view.getWidth() + ",height2=" + view.getHeight());
        // Uses the measured size of the view. If either dimension is 0, Bitmap.createBitmap throws
        // IllegalArgumentException, and saveOrShare catches that and shows the save-failed toast.
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        Logger2.log("width2=" + width + ",height2=" + height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private void loadCachedQrCode() {
        UserManager.getUserSession();
        String qrCodeInfoJson = (String) SPUtils.get("CreateQyQrCode" + UserManager.userId, "");
        // An empty cache, unparsable JSON, or an expire time at or before now all lead to
        // requestQrCode. Only a still-valid cached code is drawn without a network call.
        if (StringUtil.isEmpty(qrCodeInfoJson)) {
            requestQrCode();
        } else {
            WxQrCodeBean qrCodeBean = GsonUtils.jsonToBean(qrCodeInfoJson, WxQrCodeBean.class);
            if (qrCodeBean == null || qrCodeBean.getExpire_time() <= System.currentTimeMillis()) {
                requestQrCode();
            } else {
                showQrCode(qrCodeBean);
            }
        }
    }

    private void showQrCode(WxQrCodeBean wxQrCodeBean) {
        Logger2.log(GsonUtils.beanToJson(wxQrCodeBean));
        Glide.with(this).load(wxQrCodeBean.getQr_code()).into(getBinding().qrImageView);
    }

    private void onCustomerServiceClicked(View view) {
        Utils.goService(0, this);
    }

    private void onSaveClicked(View view) {
        loadQrCode(getBinding().qrCardView, false);
    }

    private void saveOrShare(View view, boolean share) {
        try {
            Bitmap bitmap = captureView(view);
            if (bitmap != null) {
                if (share) {
                    // The share action is posted rather than run here, because this method runs on
                    // the disk-IO executor. Each of the result, error and cancel callbacks
                    // dismisses the dialog.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            UMImage umImage = new UMImage(ContactCustomerServiceActivity.this, bitmap);
                            new ShareAction(ContactCustomerServiceActivity.this).
                                    setPlatform(SHARE_MEDIA.WEIXIN).withMedia(umImage).setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {

                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            dismissDialog();
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            Logger2.log("分享微信" + throwable.getMessage());
                                            dismissDialog();
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            dismissDialog();
                                        }
                                    }).share();
                        }
                    });
                } else {
                    FileUtil.saveImageToGallery2(this, bitmap);
                    showToast("成功保存到相册");
                }
            }
            // Runs for both branches. In the share case it is queued after the share runnable, so
            // the dismissal is requested before the share reports back.
            post(this::dismissDialog);
        } catch (Exception e) {
            post(this::dismissDialog);
            showToast("保存失败");
        }
    }

    private void requestQrCode() {
        showDialog("请稍后...");
        HashMap map = new HashMap();
        // The remark is "aispe_安卓_" followed by the user id, so a user id of 42 gives
        // "aispe_安卓_42".
        String remarkState = String.format("%s_%s_", "aispe", "安卓");
        UserManager.getUserSession();
        map.put("remarkState", remarkState + UserManager.userId);
        ApiClient.request(BaseApplication.getInstance(), "1191", GsonUtils.beanToJson(map), new ResponseListener() {
            @Override
            public void onFailed(String msg) {
                // On failure the page shows the service entry, opens the service page through
                // Utils.goService and closes itself.
                dismissDialog();
                getBinding().serviceView.setVisibility(View.VISIBLE);
                Utils.goService(0, ContactCustomerServiceActivity.this);
                finish();
            }

            @Override
            public void onSuccess(String data) {
                dismissDialog();
                BaseNetBean<WxQrCodeBean> wxQrCodeBean = GsonUtils.buildGson().fromJson(data,
                        new TypeToken<BaseNetBean<WxQrCodeBean>>() {
                        }.getType());
                // A null body or null data shows the service entry instead. Only valid data has
                // its expire time set, is cached under the per-user key and is displayed.
                if (wxQrCodeBean != null && wxQrCodeBean.getData() != null) {
                    wxQrCodeBean.getData().initExpireTime();
                    UserManager.getUserSession();
                    SPUtils.put("CreateQyQrCode" + UserManager.userId, GsonUtils.beanToJson(wxQrCodeBean.getData()));
                    showQrCode(wxQrCodeBean.getData());
                } else {
                    getBinding().serviceView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setClickListeners() {
        getBinding().shareButton.setOnClickListener(v -> onShareClicked(v));
        getBinding().saveButton.setOnClickListener(v -> onSaveClicked(v));
        getBinding().serviceView.setOnClickListener(v -> onServiceClicked(v));
    }

    private void onShareClicked(View view) {
        loadQrCode(getBinding().qrCardView, true);
    }

    @Override
    protected void initView() {
        initStatusBar(getBinding().titleBar.rootView);
        setTitleText("联系我们");
        // Loads the QR code before the click listeners are set. A cache miss shows the wait dialog
        // straight away.
        loadCachedQrCode();
        setClickListeners();
        getBinding().titleBar.rightText.setText("在线客服");
        getBinding().titleBar.rightText.setOnClickListener(v -> onCustomerServiceClicked(v));

        List<String> list = RemoteConfigManager.getInstance().getCustomerServiceNumbers();
        // The service entry is shown only when the remote number list contains
        // AppConfig.CUSTOMER_SERVICE_TAG. A null list hides it, though a failed QR request can
        // still make it visible later.
        if (list != null && list.contains(AppConfig.CUSTOMER_SERVICE_TAG)) {
            getBinding().serviceView.setVisibility(View.VISIBLE);
        } else {
            getBinding().serviceView.setVisibility(View.GONE);
        }
    }
}
