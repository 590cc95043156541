/*
 * Shows a VIP purchase screen made of a banner, a tabbed pager of product fragments, and a
 * coupon-then-pay flow that starts when the user tries to leave. On start it requests the VIP
 * product list. The success callback records the product whose name contains ".life" and posts
 * message 1000 to the handler, which builds the pager and then loads a cached or remote coupon. On
 * the first back or close, a logged-in non-VIP user on the first tab is offered the coupon.
 * Choosing it computes a discounted price, requires the agreement dialog once, and then opens the
 * channel picker. On the "xiaomi2" channel an order is created on the server and the handler
 * launches the Mi unified payment, whose callback shows a toast or schedules an order query; other
 * channels use the WeChat or Alipay order helpers, with the shared price fields, the paying flag
 * and the handler linking these asynchronous steps.
 */
package com.mg.dspsc.aiui.activity.mine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.manager.EventReporter;
import com.mg.dspsc.manager.PayManager;
import com.mg.dspsc.manager.PayOrders.AlipayOrder;
import com.mg.dspsc.manager.PayOrders.WxPayOrder;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.api.ApiPath;
import com.mg.dspsc.api.CouponApi;
import com.mg.dspsc.api.ProductApi;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.AppConfig;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseVBActivity;
import com.mg.dspsc.aiui.adapter.IndicatorTitleAdapter;
import com.mg.dspsc.aiui.adapter.PagerAdapter;
import com.mg.dspsc.aiui.adapter.TitleNavigatorAdapter;
import com.mg.dspsc.aiui.dialog.LoadingDialog;
import com.mg.dspsc.aiui.dialog.PayChannelDialog;
import com.mg.dspsc.aiui.dialog.UseCouponDialog;
import com.mg.dspsc.aiui.dialog.VipAgreementDialog;
import com.mg.dspsc.aiui.fragment.ProductPayFragment;
import com.mg.dspsc.aiui.fragment.VipMenuFragment;
import com.mg.dspsc.binding.VipCenterBinding;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.CouponInfos;
import com.mg.dspsc.network.bean.VipProductRsp;
import com.mg.dspsc.network.bean.VipProducts;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.widget.MyCommonNavigator;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnPayProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import org.json.JSONException;
import org.json.JSONObject;

import logger.util.log.Logger2;

/**
 * Implements OnPayProcessListener so that launchMiPay can pass this activity as the receiver of
 * the Mi payment result in finishPayProcess.
 */
public class VipCenterActivity2 extends BaseVBActivity<VipCenterBinding> implements OnPayProcessListener {

    // 顶部控件
    LinearLayout container;
    TextView titleText;

    // Banner
    ConvenientBanner banner;

    // ViewPager + Tabs
    ViewPager viewPager;
    MagicIndicator magicIndicator;

    // RecyclerView
    RecyclerView recyclerView;

    // 业务变量
    String apiVersion;
    /**
     * productId, productName, originalPrice and price are filled in onCouponSelected (price can
     * also come from setPrice) and then read by showPayChannels and submitOrder, so they must be
     * set before a pay dialog is confirmed.
     */
    String productId;
    String productName;
    String originalPrice;
    String price;
    /**
     * Becomes true once the agreement dialog's onOpen runs; from then on, later coupon selections
     * in this activity go straight to the pay channel dialog.
     */
    boolean dialogShown = false;
    /**
     * Order number from the most recent order response; queryOrder sends it to confirm the payment
     * status.
     */
    String outTradeNo;

    /**
     * Replaced as a whole by the product response; entry 0 is the product the coupon dialog and
     * onCouponSelected price against.
     */
    private List<VipProducts> products = new ArrayList<>();
    private List<VipProducts> chargeInfos = new ArrayList<>();
    private LoadingDialog loadingDialog;
    /**
     * Id of the product whose name contains ".life". On non-Mi channels the coupon id is sent only
     * when the chosen productId equals this value; otherwise "0" is sent.
     */
    private String lifeProductId;
    /**
     * Null until checkCachedCoupon or loadCoupon supplies one; showCouponDialog closes the screen
     * instead of offering a coupon while it is null.
     */
    CouponInfos coupon;
    /**
     * Set true by a valid cached coupon, by the "ShowCoupou" preference, or by the first back
     * press. Once it is true, handleBack simply finishes.
     */
    boolean couponReady = false;
    /**
     * Tab index read from the "key" intent extra (default 0); it is applied only when setupPager
     * runs after the products arrive.
     */
    int initialTab = 0;
    /**
     * alipayMsg, wxMsg and queryMsg are the handler's message codes; 1000 is the products-loaded
     * message, and all of them must stay distinct.
     */
    private final int alipayMsg = 2;
    private final int wxMsg = 3;
    private final int queryMsg = 4;
    boolean autoRenew = false;
    /**
     * True from the start of an order request until finishPayProcess runs or the order request
     * fails.
     */
    boolean paying = false;

    // Fragments & Adapter
    private String[] tabTitles = {"会员选择", "加油包"};
    ProductPayFragment productFragment;
    VipMenuFragment chargeFragment;
    PagerAdapter pagerAdapter;
    ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Binds one banner page: the Integer data is a drawable resource id, and FIT_XY stretches the
     * image to fill the item.
     */
    public class BannerViewHolder extends Holder<Integer> {
        private ImageView bannerImage;

        public BannerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            bannerImage = itemView.findViewById(R.id.iv_banner);
            bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        @Override
        public void updateUI(Integer data) {
            // Glide is scoped to the enclosing activity, so loads are tied to its lifecycle rather
            // than to the view holder's.
            Glide.with(VipCenterActivity2.this)
                    .load(data)
                    .into(bannerImage);
        }
    }

    @Override
    protected void initView() {
        // 1. 初始化控件引用
        container = getBinding().titleBar.container;
        titleText = getBinding().titleBar.titleText;
        banner = getBinding().banner;
        viewPager = getBinding().viewPager;
        magicIndicator = getBinding().magicIndicator;

        // 2. 初始化业务数据
        RxBus.get().register(this);
        initImmersionBarOnView(container, false, false);
        initialTab = getIntent().getIntExtra("key", 0);
        apiVersion = "0";
        // Asynchronous; the pager and the coupon check wait for its response, while the banner and
        // tabs below are built right away.
        loadVipProducts();
        EventReporter.getInstance(this).report("", null);

        // 3. 初始化 UI 组件
        initBanner();
        initTabs();
        bindListeners();
    }

    private void bindListeners() {
        // 关闭按钮事件
        getBinding().titleBar.backButton.setOnClickListener(v -> onCloseClick(v));
    }


    @Override
    protected void setupBackButton() {
        // 不使用基类的返回按钮设置
    }

    /** 关闭按钮点击 **/
    private void onCloseClick(View v) {
        handleBack();
    }

    /** 返回按键拦截 **/
    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * 统一处理返回键 / 关闭按钮
     */
    private void handleBack() {
        // Two-step exit. For example, a logged-in non-VIP on tab 0 presses back: couponReady goes
        // from false to true and the coupon dialog opens, and the next press finishes. VIPs,
        // logged-out users and other tabs finish on the first press.
        if (couponReady) {
            finish();
        } else {
            couponReady = true;
            // 非会员、已登录并且当前在第 0 个 Tab 时，弹优惠券；否则直接关闭
            if (!VipManager.getInstance().isVip()
                    && UserManager.getInstance().isLogin()
                    && viewPager.getCurrentItem() == 0) {
                // Also finishes immediately when no coupon has been loaded yet.
                showCouponDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * Both this method and setupPager branch on isVip, so the number of titles matches the number
     * of fragments (one for non-VIP, two for VIP) as long as the status does not change in
     * between.
     */
    private void initTabs() {
        if (VipManager.getInstance().isVip()) {
            tabTitles = new String[]{"会员选择", "加油包"};
        } else {
            tabTitles = new String[]{"会员选择"};
        }
        MyCommonNavigator MyCommonNavigator = new MyCommonNavigator(this);
        MyCommonNavigator.setSkimOver(true);
        IndicatorTitleAdapter titleAdapter = new TitleNavigatorAdapter();
        // The title adapter gets the pager so that tapping a title can switch pages.
        titleAdapter.setViewPager(viewPager);
        titleAdapter.setTitles(Arrays.asList(tabTitles));
        MyCommonNavigator.setAdapter(titleAdapter);
        magicIndicator.setNavigator(MyCommonNavigator);
        // Forwards the pager's scroll and selection callbacks to the indicator so the highlighted
        // tab follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * 1) 配置 ViewPager Banner
     */
    private void initBanner() {
        // 调整 Banner 指示器位置
        adjustBannerMargin();

        // 准备数据
        List<Integer> localImages = new ArrayList<>();
        // The only page is a local drawable id, which BannerViewHolder.updateUI loads through
        // Glide.
        localImages.add(R.mipmap.ic_vip_banner1);

        // The holder creator inflates item_banner for each page and wraps it in BannerViewHolder;
        // looping and the two-state dot indicator are set on the same chain.
        banner.setPages(new CBViewHolderCreator() {
                    @Override
                    public Holder createHolder(View view) {
                        return new BannerViewHolder(view);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_banner;
                    }
                }, localImages)
                .setPageIndicator(new int[]{R.drawable.shape_page_indicator, R.drawable.shape_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPointViewVisible(true)
                .setCanLoop(true);
    }

    /**
     * Searches the banner's direct children for the one with id loPageTurningPoint, which holds
     * the page dots. It centers that child horizontally and raises it 73dp from the bottom. The
     * cast assumes that child sits in a RelativeLayout.
     */
    private void adjustBannerMargin() {
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getId() == R.id.loPageTurningPoint) {
                View view = banner.getChildAt(i);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                layoutParams.setMargins(0, 0, 0, Utils.dip2px(this, 73f));
                view.setLayoutParams(layoutParams);
            }
        }
    }


    // ======================== 优惠券/支付弹窗逻辑 ========================

    /**
     * 优惠券使用弹窗
     */
    private void showCouponDialog() {
        if (coupon == null) {
            finish();
            return;
        }
        UseCouponDialog dialog = new UseCouponDialog(this);
        dialog.setCoupon(coupon);
        // Assumes products already holds at least one entry, since index 0 is read without a size
        // check.
        dialog.setVipProduct(products.get(0));
        dialog.setOnDismissListener(d -> {
        });
        // The selected index from the dialog is handed to onCouponSelected.
        dialog.setItemClickListener(index -> onCouponSelected(index));
        dialog.show();
    }

    /**
     * 优惠券点击后的处理并跳转到支付弹窗
     */
    private void onCouponSelected(int selectedPrice) {
        // Discounted price is realprice minus the coupon price, computed as floats and turned into
        // a string. For example, realprice "30" with a coupon of "5" gives 25.0, stored as "25.0".
        // Both strings must parse as numbers or this throws.
        originalPrice = products.get(0).getRealprice();
        price = (Float.parseFloat(products.get(0).getRealprice())
                - Float.parseFloat(coupon.price)) + "";
        productId = products.get(0).getProductid();
        productName = products.get(0).getProductname();
        // 发送优惠券支付刷新事件
        RxBus.get().post("refresh", new SessionData("coupon_pay"));

        if (!dialogShown) {
            VipAgreementDialog dialog = new VipAgreementDialog(this);
            dialog.setListener(new SheetCallback() {
                @Override
                public void onOpen() {
                    // The flag and the fragment's agreed state are set before the pay dialog so
                    // both stay consistent with the accepted agreement.
                    dialogShown = true;
                    productFragment.setAgreed(true);
                    showPayDialog();
                }
            });
            dialog.show();
        } else {
            showPayDialog();
        }
    }

    /**
     * 显示支付通道弹窗
     */
    private void showPayDialog() {
        PayChannelDialog dialog = new PayChannelDialog(this);
        // The channel type chosen in this dialog (1 WeChat, 2 Alipay) flows through
        // showPayChannels to the order call.
        dialog.setOnChannelSelected(channelType -> showPayChannels(channelType));
        dialog.show();
    }

    /**
     * 展示具体支付通道
     *
     * @param channelType 1: 微信，2: 支付宝
     */
    private void showPayChannels(int channelType) {
        // The "xiaomi2" channel pays through a server order plus the Mi SDK; every other channel
        // uses the WeChat or Alipay order helpers directly.
        if ("xiaomi2".equals(AppConfig.channel)) {
            Utils.showPayTip(this, channelType, new ItemClickListener() {
                @Override
                public void onItemsClick(int which) {
                    // Only choice 1 from the pay tip continues; any other choice closes the tip
                    // with no order.
                    if (which == 1) {
                        // paying is set when an order request starts and cleared in
                        // finishPayProcess or when the order request fails, so a second tap while
                        // a payment is in flight only shows a toast.
                        if (paying) {
                            showToast("正在发起支付中,请稍等!");
                            return;
                        }
                        // A missing Mi login blocks the order and shows a re-login toast, and
                        // paying stays false.
                        if (MiCommplatform.getInstance().getLoginInfo() != null) {
                            // channelType arrives in submitOrder as selectedPrice, where 1 picks
                            // the "WXWAP" launch and anything else picks "ALIPAY".
                            submitOrder(channelType, price, autoRenew, productName);
                        } else {
                            showToast("长时间未登录，请重新登录");
                        }
                    }
                }
            });
        } else {
            Utils.showPayTip(this, channelType, new ItemClickListener() {
                @Override
                public void onItemsClick(int which) {
                    if (which == 1) {
                        // Compares against lifeProductId, so productId must be non-null here;
                        // coupon is dereferenced only when the ids match.
                        String couponId = productId.equals(lifeProductId)
                                ? coupon.id
                                : "0";
                        // Channel 1 builds a WeChat order and anything else an Alipay order; the
                        // "1" and "2" arguments carry the same channel choice. Both price strings
                        // are parsed to double and must be numeric.
                        if (channelType == 1) {
                            WxPayOrder.with(VipCenterActivity2.this)
                                    .create(productName, "1",
                                            Double.parseDouble(price),
                                            Double.parseDouble(originalPrice),
                                            1, couponId,
                                            productId, VipCenterActivity2.this);
                        } else {
                            AlipayOrder.with(VipCenterActivity2.this)
                                    .create(productName, "2",
                                            Double.parseDouble(price),
                                            Double.parseDouble(originalPrice), 1, couponId,
                                            productId, VipCenterActivity2.this);
                        }
                    }
                }
            });
        }
    }

    // ======================== 支付相关数据处理 ========================

    private void submitOrder(int selectedPrice, String fee,
                             boolean isAutoRenew, String itemName) {
        // Set before the request so a second confirm while it is in flight hits the toast in
        // showPayChannels.
        paying = true;
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        // fee and originPrice are formatted with the "#.##" pattern by Utils.setFormat before
        // being serialised as JSON strings.
        map.put("fee", Utils.setFormat("#.##", "" + fee));
        map.put("originPrice", Utils.setFormat("#.##", "" + originalPrice));
        map.put("neednotifyadd", "1");
        map.put("productName", itemName);
        ApiClient.post(this, "1127",
                new Gson().toJson(map), new ResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            Logger2.debug("dddd=" + Thread.currentThread().getName());
                            JSONObject jsonObject = new JSONObject(response);
                            // Kept in the field because queryOrder later needs it to ask for the
                            // order status.
                            outTradeNo = jsonObject.getString("out_trade_no");
                            PayManager.getInstance()
                                    .startPay(VipCenterActivity2.this, fee, outTradeNo, itemName);
                            // The launch goes through the handler, so launchMiPay runs on the
                            // thread that created the handler rather than inside the network
                            // callback.
                            Message msg = new Message();
                            if (selectedPrice == 1) {
                                msg.what = wxMsg;
                            } else {
                                msg.what = alipayMsg;
                            }
                            MiBuyInfo miBuyInfo = new MiBuyInfo();
                            // The product code is the item name plus ".coupon", and the server
                            // order number is attached as the CP order id so the Mi payment refers
                            // to that order.
                            miBuyInfo.setProductCode(itemName + ".coupon");
                            miBuyInfo.setQuantity(1);
                            miBuyInfo.setCpOrderId(outTradeNo);
                            msg.obj = miBuyInfo;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            // A response without out_trade_no clears paying so the user can try
                            // again.
                            paying = false;
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        paying = false;
                    }
                });
    }

    private void startPayRequest(int selectedPrice, String fee,
                                 String productId, boolean isAutoRenew,
                                 String couponId, String itemName) {
        paying = true;
        HashMap map = new HashMap<>();
        map.put("paycode", "MI");
        map.put("payplatform", "MI");
        map.put("productid", productId);
        map.put("coupoid", couponId);
        new Thread(() -> requestPayOrder(couponId, map, fee, itemName, selectedPrice)).start();
    }

    private void requestPayOrder(String couponId, HashMap map,
                                 String fee, String itemName, int selectedPrice) {
        try {
            if (!TextUtils.isEmpty(couponId)) {
                map.put("coupoid", couponId);
            }
            ProductApi.request(this, ApiPath.BASE.getPath(),
                    "10404", map,
                    new ResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Logger2.debug("dddd=" + jsonObject);

                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                outTradeNo = dataObj.getString("outtradeno");
                                PayManager.getInstance()
                                        .startPay(VipCenterActivity2.this, fee, outTradeNo, itemName);
                                Message msg = new Message();
                                if (selectedPrice == 1) {
                                    msg.what = wxMsg;
                                } else {
                                    msg.what = alipayMsg;
                                }
                                MiBuyInfo miBuyInfo = new MiBuyInfo();
                                miBuyInfo.setProductCode(itemName + ".coupon");
                                miBuyInfo.setQuantity(1);
                                miBuyInfo.setCpOrderId(outTradeNo);
                                msg.obj = miBuyInfo;
                                handler.sendMessage(msg);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * payChannel is "ALIPAY" or "WXWAP" as chosen by the handler. Passing this as the listener
     * routes the outcome to finishPayProcess, and any exception from the SDK call is only printed.
     */
    private void launchMiPay(MiBuyInfo miBuyInfo, String payChannel) {
        try {
            MiCommplatform.getInstance()
                    .miUniPay(this, miBuyInfo, this, payChannel, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 小米支付回调
     */
    @Override
    public void finishPayProcess(int code, @androidx.annotation.Nullable String msg) {
        // Cleared first so every outcome, including codes not listed below, allows a new payment
        // attempt.
        paying = false;
        // Each listed code maps to the toast shown. -4006 instead shows a progress dialog and
        // schedules queryOrder after one second, and unlisted codes produce no message.
        switch (code) {
            case -4005:
                showToast("支付取消!");
                break;
            case -4000:
                showToast("支付失败!");
                break;
            case -4002:
                showToast("参数错误!");
                break;
            case -1001:
                showToast("点太快了,请休息一下!");
                break;
            case -4006:
                showDialog("查询支付结果中，请稍等");
                handler.sendEmptyMessageDelayed(queryMsg, 1000);
                break;
        }
    }

    // ======================== API 请求相关 ========================

    private void loadVipProducts() {
        // Requests product type "101" with api version "0"; the handler is notified only when the
        // parsed response and its data are both non-null, so otherwise the pager is never built.
        HashMap<String, Object> params = new HashMap<>();
        params.put("apiversion", "0");  // 接口版本
        params.put("producttype", "101"); // 会员
        ProductApi.request(this, ApiPath.PRODUCT.getPath(),
                "10201", params, new ResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        VipProductRsp rsp = GsonUtils.jsonToBean(response, VipProductRsp.class);
                        if (rsp != null && rsp.getData() != null) {
                            products = rsp.getData();
                            for (int i = 0; i < products.size(); i++) {
                                // If several names contain ".life", the last one in the list wins.
                                if (products.get(i).getProductname().contains(".life")) {
                                    lifeProductId = products.get(i).getProductid();
                                }
                            }
                            // Building the pager is left to the handler; its isFinishing check
                            // skips the work if the screen has already closed.
                            handler.sendEmptyMessage(1000);
                        }
                    }
                });
    }

    private void queryOrder() {
        // The stored "xiaomi_uid" (empty string if absent) is sent with outTradeNo, so outTradeNo
        // must have been set by an earlier order.
        String xiaomiuid = (String) SPUtils.get("xiaomi_uid", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("out_trade_no", outTradeNo);
        params.put("uid", xiaomiuid);
        ApiClient.post(this, "1128",
                new Gson().toJson(params), new ResponseListener() {
                    @Override
                    public void onFailed(String error) {
                        dismissDialog();
                        showToast("查询失败，请联系客服!");
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject result = jsonObject.getJSONObject("result");
                            String status = result.getString("orderStatus");
                            dismissDialog();
                            // Only "TRADE_SUCCESS" resets the consume count, broadcasts
                            // "pay_vip_success" and shows a toast. Any other status just closes
                            // the progress dialog with no retry.
                            if ("TRADE_SUCCESS".equals(status)) {
                                CommonSetting.instance().setConsumeNums(0);
                                RxBus.get()
                                        .post("refresh",
                                                new SessionData("pay_vip_success"));
                                EventReporter.getInstance(VipCenterActivity2.this)
                                        .report("payVip", null);
                                showToast("支付成功!");
                            }
                        } catch (JSONException e) {
                            // An unreadable response retries every second with the progress dialog
                            // still showing; onDestroy removing messages ends the loop.
                            handler.sendEmptyMessageDelayed(queryMsg, 1000);
                            e.printStackTrace();
                        }
                    }
                });
    }

    // ======================== Handler 处理消息 ========================
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after finish() are dropped, which prevents pager setup or
            // payment launches on a closing screen.
            if (isFinishing()) return;
            switch (msg.what) {
                case alipayMsg:
                    MiBuyInfo miBuyInfo = (MiBuyInfo) msg.obj;
                    launchMiPay(miBuyInfo, "ALIPAY");
                    break;
                case wxMsg:
                    miBuyInfo = (MiBuyInfo) msg.obj;
                    launchMiPay(miBuyInfo, "WXWAP");
                    break;
                case queryMsg:
                    queryOrder();
                    break;
                // Sent by loadVipProducts. setupPager must run before checkCachedCoupon because
                // updateCouponView needs productFragment to exist.
                case 1000:
                    // ViewPager + Indicator 初始化
                    setupPager();
                    checkCachedCoupon();
                    break;
            }
        }
    };

    /**
     * 初始化 ViewPager + Adapter 等
     */
    private void setupPager() {
        // 添加Fragment
        productFragment = ProductPayFragment.newInstance(products);
        fragments.add(productFragment);
        if (VipManager.getInstance().isVip()) {
            chargeFragment = VipMenuFragment.newInstance(chargeInfos);
            fragments.add(chargeFragment);
        }
        // 初始化适配器
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, so every tab stays alive and keeps its state
        // while the user swipes.
        viewPager.setOffscreenPageLimit(fragments.size());
        // ViewPager clamps the index to the page count, so a "key" of 1 for a non-VIP user lands
        // on page 0.
        viewPager.setCurrentItem(initialTab);
    }

    // ======================== 其他辅助方法 ========================

    private void updateCouponView() {
        // 调用 Fragment 中的方法来更新优惠券信息
        if (productFragment != null) {
            // Does nothing before setupPager has created the fragment; null is passed as the
            // second argument.
            productFragment.applyCoupon(coupon, null);
        }
    }

    private void checkCachedCoupon() {
        // The cached coupon is JSON under "vip_coupon". If it is missing, fails to parse, or has
        // expired, it is removed and a fresh one is fetched.
        String vip_coupon = (String) SPUtils.get("vip_coupon", "");
        if (StringUtil.isEmpty(vip_coupon)) {
            couponReady = false;
            loadCoupon();
        } else {
            coupon = new Gson().fromJson(vip_coupon, CouponInfos.class);
            if (coupon == null) {
                couponReady = false;
                SPUtils.remove("vip_coupon");
                loadCoupon();
                return;
            }
            // An empty end_time becomes "0", which always counts as expired in the check below.
            if (StringUtil.isEmpty(coupon.end_time)) {
                coupon.end_time = "0";
            }
            // end_time is in seconds and is compared with the current time in seconds. For
            // example, an end_time of "100" minus the current seconds is negative, so the cache is
            // dropped. A non-numeric end_time throws here.
            if (Long.parseLong(coupon.end_time)
                    - System.currentTimeMillis() / 1000 < 0) {
                couponReady = false;
                SPUtils.remove("vip_coupon");
                loadCoupon();
            } else {
                // A valid cache marks couponReady true, so the first back press finishes instead
                // of showing the coupon dialog.
                couponReady = true;
                updateCouponView();
            }
        }
    }

    private void loadCoupon() {
        // When "ShowCoupou" is true no coupon is fetched and couponReady becomes true, so leaving
        // never shows the coupon dialog.
        if ((boolean) SPUtils.get("ShowCoupou", false)) {
            couponReady = true;
            return;
        }
        new CouponApi(this).getCoupon(new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                CouponInfos rsp = new Gson().fromJson(response, CouponInfos.class);
                // Takes the first entry of the coupo list. couponReady stays false, so the first
                // back press can offer this coupon.
                if (rsp.coupo != null && rsp.coupo.size() > 0) {
                    coupon = rsp.coupo.get(0);
                }
            }

            @Override
            public void onFailed(String error) {
            }
        });
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(true);
        }
        // The dialog is created once and reused; tapping outside it dismisses it.
        loadingDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending message, including the one-second queryOrder retry, so no callback
        // touches a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    // ======================== RxBus 消息监听 ========================
    @Subscribe(tags = {@Tag("refresh")},
            thread = EventThread.MAIN_THREAD)
    public void onRefresh(SessionData sessionData) {
        // Runs on the main thread, as the annotation requests. Only "coupon_get" causes work (a
        // refresh of the fragment's coupon view), and other titles are ignored.
        switch (sessionData.title) {
            case "coupon_get":
                updateCouponView();
                break;
            case "pay_vip_success":
                break;
            case "userinfo":
                break;
        }
    }

    /**
     * Replaces the price that showPayChannels and submitOrder later read for the order amount.
     */
    public void setPrice(String price) {
        this.price = price;
    }
}
