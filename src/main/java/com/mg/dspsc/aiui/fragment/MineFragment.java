/*
 * Drives the account tab. It shows login state, display name, ID, ban tag, membership text, coupon
 * icon and remaining video time, and sends taps on header views and on a seven-row menu to other
 * screens. refreshUserInfo is the central redraw: it runs on every onResume and again when RxBus
 * "refresh" events arrive, which onRefresh turns into handler messages delivered one second later.
 * onCreateView must run bindViews before setupContent and before any redraw, because every view
 * field is null until then. Server calls for the ban status and the remaining video time answer
 * through ResponseListener callbacks that write back into the same fields and views.
 */
package com.mg.dspsc.aiui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logger.util.log.Logger2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.baseutils.image.ImageLoader;
import com.mg.baseutils.util.TimeFormatter;
import com.mg.baseutils.widget.CircleImageView;
import com.mg.dspsc.AppConfig;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.R;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.api.BanApi;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.core.BanManager;
import com.mg.dspsc.core.AccountManager;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.aiui.activity.UseHistoryActivity;
import com.mg.dspsc.aiui.activity.WorkDetailActivity;
import com.mg.dspsc.aiui.activity.main.ExpendRecordActivity;
import com.mg.dspsc.aiui.activity.main.MarketTweetActivity;
import com.mg.dspsc.aiui.activity.mine.AboutActivity;
import com.mg.dspsc.aiui.activity.mine.BillsActivity;
import com.mg.dspsc.aiui.activity.mine.ContactCustomerServiceActivity;
import com.mg.dspsc.aiui.activity.mine.FeedBackDetailActivity;
import com.mg.dspsc.aiui.activity.mine.FeedBackNewActivity;
import com.mg.dspsc.aiui.activity.mine.SetActivity;
import com.mg.dspsc.aiui.activity.mine.UserInfoActivity;
import com.mg.dspsc.aiui.activity.mine.VipCenterActivity2;
import com.mg.dspsc.aiui.adapter.rv.VipMenuAdapter;
import com.mg.dspsc.aiui.dialog.LoadingDialog;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.manager.bean.BanInfo;
import com.mg.dspsc.network.bean.BanBean;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.network.bean.CouponInfos;
import com.mg.dspsc.network.bean.MovieTextSampleResult;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.network.bean.UserPolicyInfo;
import com.mg.dspsc.utils.CommonSetting;
import com.mg.dspsc.utils.CountdownTimerWrapper;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;
import com.fenvero.common.ConfigManager;
import com.snowplowanalytics.snowplow.Snowplow;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnLoginProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiAccountInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MineFragment extends BaseFragment implements OnLoginProcessListener {
 
    /**
     * Message codes for messageHandler's what field. Only their distinctness matters, and each is
     * sent only from onRefresh.
     */
    private static final int MSG_USER_INFO=2;
    private static final int MSG_LOGINING=4;
    private static final int MSG_LOGIN_COMPLETE=5;
    private static final int MSG_HIDE_LOGIN=6;

    /**
     * Filled by addMenuItems before setupMenu gives it to the adapter, so rows must be added first
     * or the menu shows nothing.
     */
    List<TextBean> menuItems=new ArrayList<>();
    private VipMenuAdapter menuAdapter;
    /**
     * Static, so the value last loaded by loadRemainVideoDuration is readable from other classes
     * and outlives this fragment instance. It starts at 0 and keeps its old value when a request
     * fails.
     */
    public static int remainVideoSeconds;
    TextBean pendingTextBean;
    TextBean unusedTextBean;
    private TextView banTag;
    private ImageView couponImage;
    private TextView vipTimeText;

    /**
     * Last status read from CommonSetting in refreshUserInfo. An empty value is treated as
     * non-member, "1" as member, and any other value also shows the join prompt.
     */
    String vipStatus;
    private ConstraintLayout timeLayout;
    private RecyclerView menuRecycler;
    private View bannerView;
    private TextView nameText,userIdText;
    private View vipCenterView;
    private View chargeView;
    private CircleImageView headImage;
    private View userInfoLayout;
    private TextView refreshVipText;
    private View photoTweetView;
    private View pictureProductionView;
    private View novelWritingView;
    private View memeTweetView;
    private View workEntryView,vipCenterLayout;
    private TextView remainVideoText;
    /**
     * Set true when MSG_LOGINING shows the dialog. It is set false only when a completion or hide
     * message finds the dialog still showing.
     */
    private boolean isLoggingIn=false;
    private View workView;
    /**
     * Created lazily by MSG_LOGINING and reused while non-null. It is set back to null when a
     * completion or hide message dismisses it while showing, so the next login builds a new
     * dialog.
     */
    LoadingDialog loadingDialog;


    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MSG_USER_INFO:
                {
                    Utils.createDirectory();
                    refreshUserInfo();
                }
                break;
                case MSG_LOGINING:
                {
                    // Shows the login dialog and schedules a dismissal 3000 ms later on a separate
                    // handler, so the dialog closes even when no completion message arrives. That
                    // timed dismissal leaves isLoggingIn and loadingDialog unchanged, and
                    // onDestroy does not cancel it because it is not queued on messageHandler.
                    isLoggingIn=true;
                    if (loadingDialog==null){
                        loadingDialog=new LoadingDialog(requireContext(),"登录中...");
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    loadingDialog.showDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog!=null)
                                loadingDialog.dismiss();
                        }
                    }, 3000);
                }
                break;
                case MSG_LOGIN_COMPLETE:
                {
                    // The flag and field are reset only when the dialog is still showing. If the 3
                    // s timeout already closed it, they keep their values, and the profile is
                    // redrawn either way.
                    if (loadingDialog!=null&&loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        isLoggingIn=false;
                        loadingDialog=null;
                    }
                    refreshUserInfo();
                }
                break;
                case MSG_HIDE_LOGIN:
                {
                    if (loadingDialog!=null&&loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        isLoggingIn=false;
                        loadingDialog=null;
                    }
                }
                break;
            }
        }
    };
    /**
     * Redraws the header from UserManager, CommonSetting and BanManager, which are read fresh on
     * each call. The coupon icon is settled first, then the tracking config, then either the
     * logged-in branch or the logged-out reset. The logged-in branch also starts a new
     * remaining-time request on every call.
     */
    @SuppressLint("SetTextI18n")
    private void refreshUserInfo() {
        //更新优惠券显示状态
        updateCouponVisibility();

        try {
            // Copies the user id and sid into the shared base config. The whole config, serialized
            // as JSON, then becomes the appTracker's app id. Any exception in this block is only
            // logged, so the visible update below still runs.
            ConfigManager.getInstance().getBaseConfig().setUserid(UserManager.getInstance().userId);
            ConfigManager.getInstance().getBaseConfig().setSid(UserManager.getInstance().sid);
            if (Snowplow.getTracker("appTracker") != null) {
                Snowplow.getTracker("appTracker").setAppId(GsonUtils.beanToJson(ConfigManager.getInstance().getBaseConfig()));
            } else {
                Logger2.warn("Snowplow.getTracker(AppConfig.APP_TRACKER) is null");
            }

        } catch (Exception exception) {
            Logger2.info(exception.getMessage());
        }
        if (UserManager.getInstance().isLoggedIn()) {
            refreshVipText.setVisibility(View.VISIBLE);
            // The distinct id falls back to the device id when the account has none.
            if (StringUtil.isEmpty(UserManager.getInstance().distinctId)) {
                BaseApplication.setDistinctId(Utils.getDeviceId(getActivity()));
            } else {
                BaseApplication.setDistinctId(UserManager.getInstance().distinctId);

            }
            // On one build channel only, a MiCommplatform login starts when it reports no login
            // info. Its result comes back through finishLoginProcess, and exceptions are printed
            // and ignored.
            if ("xiaomi2".equals(AppConfig.channel) && MiCommplatform.getInstance().getLoginInfo() == null) {
                try {
                    MiCommplatform.getInstance().miLogin(getActivity(), this, 0, "app", UserManager.getInstance().userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Name precedence is nickName unless it is the literal text "null", then userName,
            // then loginName. For example, nickName "null" with userName "a" shows "a". If all
            // three are empty, the previous text stays.
            if (StringUtil.isNotEmpty(UserManager.getInstance().nickName)&&!UserManager.getInstance().nickName.equals("null")) {
                nameText.setText(UserManager.getInstance().nickName);
            } else if (StringUtil.isNotEmpty(UserManager.getInstance().userName)){
                nameText.setText(UserManager.getInstance().userName);
            } else if (StringUtil.isNotEmpty(UserManager.getInstance().loginName)){
                nameText.setText(UserManager.getInstance().loginName);
            }
            userIdText.setVisibility(View.VISIBLE);
            userIdText.setText(String.format("ID：%s", UserManager.getInstance().userId));
            // The ban tag and the global AppConfig.banned flag change only while ban checking is
            // enabled; otherwise both keep what they held. State "1" marks the user banned, and
            // any other state or a missing record clears the flag.
            if (BanManager.getInstance().isEnabled()) {

                BanInfo banInfo = BanManager.getInstance().getBanInfo(UserManager.getInstance().userId);
                if (banInfo != null) {
                    if (banInfo.state.equals("1")) {
                        AppConfig.banned=true;
                        banTag.setVisibility(View.VISIBLE);
                    } else {
                        AppConfig.banned=false;
                        banTag.setVisibility(View.GONE);
                    }
                } else {
                    AppConfig.banned=false;
                    banTag.setVisibility(View.GONE);

                }
            }




            vipTimeText.setVisibility(View.VISIBLE);
            String url=UserManager.getInstance().avatarUrl;
            // A null, empty or "null" avatar URL skips loading and leaves the current image in
            // place.
            if (url!=null&&!url.isEmpty()&&!url.equals("null")) {
                ImageLoader.with(getActivity()).request().load(url).into(headImage);
            }
            vipStatus = CommonSetting.instance().getVipStatus();
            // With an empty status the join prompt is shown. Status "1" shows the end time, and
            // any other status shows the join prompt.
            if (StringUtil.isEmpty(vipStatus)) {//非vip
                vipTimeText.setText("开通会员尊享高级特权");
            } else {
                if (vipStatus.equals("1")) {//vip
                    String vipEndTime = CommonSetting.instance().getVipEndTime();
                    if (!StringUtil.isEmpty(vipEndTime)) {
                        // The end time needs at least 10 characters, and its first 4 are parsed as
                        // a year. If that year is more than 30 years after the current year, the
                        // label reads lifetime member; otherwise it shows the first 10 characters
                        // as the expiry. For example, a year 45 ahead gives lifetime and a year 1
                        // ahead gives the date part. A shorter or empty end time leaves the label
                        // unchanged.
                        if (vipEndTime.length() > 9) {
                            int startYear = Integer.parseInt(vipEndTime.substring(0, 4));
                            long timeStamp = System.currentTimeMillis() / 1000;
                            int currentyear = Integer.parseInt(TimeFormatter.format(timeStamp + "", "yyyy"));
                            if ((startYear - currentyear) > 30) {//终身会员
                                vipTimeText.setText("终身会员");
                            } else {
                                vipTimeText.setText("会员到期时间:" + vipEndTime.substring(0, 10));
                            }
                        }
                    }
                } else {
                    vipTimeText.setText("开通会员尊享高级特权");
                }
            }
            loadRemainVideoDuration();


        } else {
            // The logged-out reset shows a placeholder name and hides the ID, member text, ban tag
            // and refresh button. It also uses the device id as distinct id and sets the gray
            // default avatar. AppConfig.banned is not touched here.
            nameText.setText("请登录");
            userIdText.setVisibility(View.GONE);

            vipTimeText.setVisibility(View.GONE);
            banTag.setVisibility(View.GONE);
            refreshVipText.setVisibility(View.GONE);
            BaseApplication.setDistinctId(Utils.getDeviceId(getActivity()));
            headImage.setImageResource(R.mipmap.icon_head_gray);
        }
    }



    /**
     * The coupon icon shows for logged-in non-VIPs. It is hidden for VIPs, for logged-out users,
     * and once the stored coupon's end_time (seconds) is not after now. An empty end_time is
     * treated as 0, so the icon is hidden.
     */
    private void updateCouponVisibility() {
        // 免费用户，且登录状态显示优惠券
        if(!VipManager.getInstance().isVip()&& UserManager.getInstance().isLoggedIn()) {
            couponImage.setVisibility(View.VISIBLE);
            // Read from preferences on each call. With no stored coupon, or a JSON value that
            // parses to null, the icon stays visible. For example, end_time "1000" with the clock
            // at 999 s gives 1 and the icon stays; at 1000 s it gives 0 and the icon hides. A
            // non-numeric end_time makes Long.parseLong throw, which this method does not catch.
            String vip_coupon = (String) SPUtils.get("vip_coupon", "");
            if(StringUtil.isNotEmpty(vip_coupon)){
                Gson gson = new Gson();
                CouponInfos bean = gson.fromJson(vip_coupon, CouponInfos.class);
                if (bean==null)
                    return;
                if (StringUtil.isEmpty(bean.end_time))
                    bean.end_time="0";
                long end= Long.parseLong(bean.end_time);
                //大于0：未过期 小于0 过期
                // 优惠券倒计时结束则隐藏优惠券图标
                if (end-System.currentTimeMillis()/1000<=0){
                    couponImage.setVisibility(View.GONE);
                }
            }
        } else {
            couponImage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置功能菜单
     */
    private void setupMenu() {
        menuAdapter=new VipMenuAdapter();
        menuAdapter.setList(menuItems);
        // Clicks switch on the clicked row's id. The usage record (1), and customer service when
        // online service is off (2), send logged-out users to login instead. Rows 0 and 3 to 6
        // open their screens with no login check.
        menuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int i) {
                Intent intent = new Intent();
                switch (menuAdapter.getItem(i).id){
                    case 1:
                        if (UserManager.getInstance().isLoggedIn()) {
                            intent.setClass(requireActivity(), ExpendRecordActivity.class);
                            startActivity(intent);
                        } else {
                            Utils.goLogin(requireActivity());
                        }
                        break;
                    case 0:
                        intent.setClass(requireActivity(), BillsActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        // A VipManager flag picks which of the two feedback screens opens.
                        if (VipManager.getInstance().isNewFeedbackEnabled()){
                            intent.setClass(requireContext(), FeedBackNewActivity.class);

                        }else{
                            intent.setClass(requireContext(), FeedBackDetailActivity.class);

                        }
                        startActivity(intent);
                        break;
                    case 4:
                        intent.setClass(requireActivity(), AboutActivity.class);
                        startActivity(intent);
                        break;
                    case 5:
                        intent.setClass(requireActivity(), SetActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        // With online service enabled, Utils.goService opens it with no login
                        // check. Otherwise the contact screen requires login.
                        if (RemoteConfigManager.getInstance().isOnlineServiceEnabled()) {
                            Utils.goService(0,requireActivity());
                        } else {
                            if (UserManager.getInstance().isLoggedIn()) {
                                startActivity(new Intent(requireActivity(), ContactCustomerServiceActivity.class));
                            } else {
                                Utils.goLogin(requireActivity());
                            }
                        }
                        break;
                    case 6:
                    {
                        intent.setClass(requireActivity(), WorkDetailActivity.class);
                        startActivity(intent);
                    }
                        break;
                }
            }
        });
        menuRecycler.setAdapter(menuAdapter);
        // Vertical and not reversed, so rows appear in the order addMenuItems added them.
        menuRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL,false));
    }
    /**
     * Seven rows in display order. Each row gets a distinct integer from 0 to 6 as its third
     * argument, the same set of values the click switch in setupMenu handles.
     */
    private void addMenuItems() {
        menuItems.add(new TextBean("我的作品", null, 6, R.mipmap.icon_mine_service0));
        menuItems.add(new TextBean("订单记录", null, 0, R.mipmap.icon_mine_service1));
        menuItems.add(new TextBean("消耗明细", null, 1, R.mipmap.icon_mine_service2));
        menuItems.add(new TextBean("联系客服", null, 2, R.mipmap.icon_mine_service3));
        menuItems.add(new TextBean("我要投诉", null, 3, R.mipmap.icon_mine_service4));
        menuItems.add(new TextBean("关于我们", null, 4, R.mipmap.icon_mine_service5));
        menuItems.add(new TextBean("账号设置", null, 5, R.mipmap.icon_mine_service6));
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root is not attached here and the fragment host
        // attaches the returned view.
        View view= inflater.inflate(R.layout.fragment_mine_new, null);
        bindViews(view);
        // Registered before setupContent and before returning, so onRefresh may fire as soon as
        // the views are bound. onDestroy unregisters it.
        RxBus.get().register(this);
        setupContent();
        return view;
    }



    /**
     * Runs only when ban checking is enabled. On success it reads the first returned user; status
     * "0" removes the local ban record for the current user id, so the next refreshUserInfo hides
     * the tag. Other statuses change nothing, and only onSuccess is handled here.
     */
    private void checkUserBan() {
        if (BanManager.getInstance().isEnabled()) {
            new BanApi().query(new ResponseListener() {
                @Override
                public void onSuccess(String json) {
                    BanBean robotBean = GsonUtils.jsonToBean(json, BanBean.class);
                    if ("0".equals(robotBean.getUsers().get(0).getStatus())) {
                        BanManager.getInstance().removeBan(UserManager.userId);
                    }

                }

            });
        }
    }

    /**
     * Resolves every view once per view creation and wires each clickable one to a handler.
     * workView and workEntryView resolve to the same gotoWork view, and vipCenterView and
     * vipCenterLayout to the same gotoVipCenter view. Listeners are attached to workEntryView and
     * vipCenterLayout.
     */
    private void bindViews(View view) {
        headImage = (CircleImageView) view.findViewById(R.id.m_head_iv);
        nameText = (TextView) view.findViewById(R.id.m_name_tv);
        userIdText = (TextView) view.findViewById(R.id.m_userinfo_tv);
        vipTimeText = (TextView) view.findViewById(R.id.m_viptime_tv);
        banTag = (TextView) view.findViewById(R.id.m_ban_iv);
        vipCenterView = (View) view.findViewById(R.id.gotoVipCenter);
        chargeView = (View) view.findViewById(R.id.m_charge_iv);
        userInfoLayout = (View) view.findViewById(R.id.m_userinfo_ll);
        refreshVipText = (TextView) view.findViewById(R.id.refresh_vip_tv);
        menuRecycler = (RecyclerView) view.findViewById(R.id.rv);
        couponImage = (ImageView) view.findViewById(R.id.iv_coupon);
        pictureProductionView = (View) view.findViewById(R.id.picture_production_iv);
        novelWritingView = (View) view.findViewById(R.id.novel_writing_iv);
        bannerView = (View) view.findViewById(R.id.iv_banner);
        photoTweetView = (View) view.findViewById(R.id.photo_tweet_iv);
        memeTweetView = (View) view.findViewById(R.id.meme_tweet_iv);
        workView = (View) view.findViewById(R.id.gotoWork);
        workEntryView= (View) view.findViewById(R.id.gotoWork);
        vipCenterLayout= (View) view.findViewById(R.id.gotoVipCenter);
        timeLayout= (ConstraintLayout) view.findViewById(R.id.rlTime);
        remainVideoText = (TextView) view.findViewById(R.id.m_remain_time_tv);

        chargeView.setOnClickListener((view1) ->onChargeClick(view1));
        userInfoLayout.setOnClickListener((view1) ->onUserInfoClick(view1));
        pictureProductionView.setOnClickListener(view1 -> onPictureProductionClick(view1));
        novelWritingView.setOnClickListener(view1 -> onNovelWritingClick(view1));
        photoTweetView.setOnClickListener(view1 -> onPhotoTweetClick(view1));
        memeTweetView.setOnClickListener(view1 -> onMemeTweetClick(view1));
        refreshVipText.setOnClickListener(view1 -> onRefreshVipClick(view1));
        couponImage.setOnClickListener(view1 -> onCouponClick(view1));
        bannerView.setOnClickListener(view1 -> onBannerClick(view1));
        workEntryView.setOnClickListener(view1 -> onWorkClick(view1));
        vipCenterLayout.setOnClickListener(view1 -> onVipCenterClick(view1));
        timeLayout.setOnClickListener(view1 -> onTimeClick(view1));
    }

    /**
     * Each per-view handler forwards to onViewClicked, which chooses the action from the view id.
     * The novel-writing, photo-tweet and meme-tweet views reach its default branch, so tapping
     * them does nothing there.
     */
    private void onTimeClick(View view) {
        onViewClicked(view);
    }

    private void onBannerClick(View view) {
        onViewClicked(view);
    }

    private void onCouponClick(View view) {
        onViewClicked(view);
    }

    private void onRefreshVipClick(View view) {
        onViewClicked(view);
    }

    private void onMemeTweetClick(View view) {
        onViewClicked(view);
    }

    private void onPhotoTweetClick(View view) {
        onViewClicked(view);
    }

    private void onNovelWritingClick(View view) {
        onViewClicked(view);
    }

    private void onPictureProductionClick(View view) {
        onViewClicked(view);
    }

    private void onUserInfoClick(View view) {
        onViewClicked(view);
    }

    private void onChargeClick(View view) {
        onViewClicked(view);

    }

    private void onWorkClick(View view) {
        onViewClicked(view);
    }

    private void onVipCenterClick(View view) {
        onViewClicked(view);
    }

    private void requestMovieSample() {
        HashMap<String, String> paramBody = new HashMap<>();
        paramBody.put("title", "英");
        paramBody.put("page", "1");
        ApiClient.request(requireActivity(), "1132", GsonUtils.beanToJson(paramBody), new ResponseListener() {
            @Override
            public void onSuccess(String json) {
                MovieTextSampleResult bean = GsonUtils.jsonToBean(json, MovieTextSampleResult.class);

            }
        });
    }


    /**
     * Sends request "1180" with an empty JSON object as its body. On success it parses a
     * BaseNetBean of UserPolicyInfo, stores the remaining seconds in the static field and shows
     * the server's formatted string. The null check skips a callback that arrives before
     * bindViews. A non-integer duration makes parseInt throw before the text is set, and a failure
     * leaves the label and the static value as they were.
     */
    private void loadRemainVideoDuration(){
        HashMap<String, String> paramBody = new HashMap<>();
        ApiClient.request(requireActivity(), "1180", GsonUtils.beanToJson(paramBody), new ResponseListener() {
            @Override
            public void onSuccess(String json) {
                if (remainVideoText!=null){
                    Gson gson= GsonUtils.buildGson();
                    Type type=new TypeToken<BaseNetBean<UserPolicyInfo>>(){}.getType();
                    BaseNetBean<UserPolicyInfo> bean = gson.fromJson(json,type);
                    remainVideoSeconds=Integer.parseInt(bean.getData().getAble_remain_video_duration());
                    Logger2.info("VIDEO_TIME==="+remainVideoSeconds);
                    remainVideoText.setText(bean.getData().getRemainVideoDurationStr());
                }
            }

            @Override
            public void onFailed(String errorString) {
            }
        });
    }

    /**
     * Rows are added before setupMenu builds the adapter. The ban check then runs once each time
     * the view is created.
     */
    private void setupContent(){
        addMenuItems();
        setupMenu();
        checkUserBan();

    }


    /**
     * 点击事件
     * @param view
     */
    private void onViewClicked(View view) {
        Intent intent = new Intent();
        // Dispatches on the tapped view's id. The charge, coupon and VIP-center views all call
        // goVipCenter with 0. The user-info and work entries require login, while picture
        // production, banner and the time row open their screens directly.
        switch (view.getId()) {
            case R.id.m_charge_iv:
                Utils.goVipCenter(getActivity(),0);
                break;
            case R.id.m_userinfo_ll:
                if (UserManager.getInstance().isLoggedIn()) {
                    intent.setClass(getActivity(), UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    Utils.goLogin(getActivity());
                }
                break;
            case R.id.picture_production_iv:
                startActivity(new Intent(getActivity(), VipCenterActivity2.class));
                break;
            case R.id.refresh_vip_tv:
                // Disables the refresh button for a 10 s countdown with 1 s ticks, showing
                // remaining whole seconds (9500 ms shows 9s through integer division). It
                // re-enables the button when the countdown ends, which blocks repeated taps in
                // between. The timer is created once and reused on later taps. The step then
                // rechecks the ban, calls AccountManager.setToken with an empty token and logs the
                // current coin count.
                refreshVipText.setClickable(false);
                if (refreshTimer == null) {
                    refreshTimer = new CountdownTimerWrapper(10000, 1000);
                }
                refreshTimer.startTimer(new CountdownTimerWrapper.CountdownListener() {
                    @Override
                    public void onProgress(long millisUntilFinished) {
                        refreshVipText.setText("已刷新(" + (millisUntilFinished / 1000) + "s)");
                    }

                    @Override
                    public void onCountdownEnd() {
                        refreshVipText.setText("刷新会员");
                        refreshVipText.setClickable(true);
                    }
                },"refresh_vip");

                checkUserBan();
                //刷新订单金币
                AccountManager.getInstance(requireActivity()).setToken("",null);
                Logger2.info("coins = "+UserManager.getInstance().getCoins());
                break;
            case R.id.iv_coupon:
            case R.id.gotoVipCenter:
                Utils.goVipCenter(getActivity(),0);
                break;
            case R.id.gotoWork:
                if (UserManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(requireActivity(), WorkDetailActivity.class));
                } else {
                    Utils.goLogin(getActivity());
                }
                break;
            case  R.id.iv_banner:
                startActivity(new Intent(requireActivity(), MarketTweetActivity.class));
                break;
            case R.id.rlTime:
                startActivity(new Intent(requireContext(), UseHistoryActivity.class));
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Unregisters from RxBus and drops every pending message and callback on messageHandler,
        // so delayed refresh messages never run after destruction.
        super.onDestroy();
        RxBus.get().unregister(this);
        messageHandler.removeCallbacksAndMessages(null);
    }
    @Override
    public void onResume() {
        // Redraws on every resume, so changes made on other screens (login, profile, membership)
        // show when the user returns.
        super.onResume();
        refreshUserInfo();
    }

    /**
     * 消息监听
     * @param sessionData
     */
    @Subscribe(tags = {
            @Tag("refresh")
    }
            , thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(SessionData sessionData) {
        // Receives "refresh" events on the main thread and delays each action by 1000 ms.
        // "userinfo" queues completion and then user info with equal delays, so they run in that
        // order and refreshUserInfo runs twice. "logining" shows the dialog, "login_complete"
        // closes it and redraws, and "hide_logining" only closes it. Other titles are ignored.
        String title = sessionData.title;
        if (title.equals("userinfo")) {
            messageHandler.sendEmptyMessageDelayed(MSG_LOGIN_COMPLETE, 1000);
            messageHandler.sendEmptyMessageDelayed(MSG_USER_INFO, 1000);
        }else if (title.equals("logining")){
            messageHandler.sendEmptyMessageDelayed(MSG_LOGINING, 1000);
        }else if (title.equals("login_complete")){
            messageHandler.sendEmptyMessageDelayed(MSG_LOGIN_COMPLETE, 1000);
        }
        else if (title.equals("hide_logining")){
            messageHandler.sendEmptyMessageDelayed(MSG_HIDE_LOGIN, 1000);
        }

    }

    /**
     * Created lazily on the first refresh tap in onViewClicked and reused for later countdowns.
     */
    CountdownTimerWrapper refreshTimer;

    @Override
    public void finishLoginProcess(int resultCode, @Nullable MiAccountInfo info) {
        switch (resultCode) {
            case -3007:
                if (!getActivity().isFinishing()) {
                    SPUtils.put("xiaomi_uid",info.getUid());
                }

                break;
            case -4002:
                Logger2.info("参数错误");
                break;
            default:
                Logger2.info("返回码:" + resultCode);
                break;
        }
    }
}
