/*
 * Builds a home screen fragment with five sections: a horizontal tool menu, a five-column hot-tool
 * grid, a remotely toggled promotion banner, a row of shortcut images and a tabbed example pager.
 * Each of these opens another activity when tapped. onCreateView first binds every view into
 * fields, then initViews fills the menus from DataManager, starts the example request and sets up
 * the banner. Those fields are shared by all later click and network callbacks. The example tabs
 * are filled only when the ApiClient call succeeds, so the pager stays empty until then. Shortcut
 * image clicks all funnel through onViewClick, which picks a target by view id.
 */
package com.mg.dspsc.aiui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import logger.util.log.Logger2;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.main.AIScriptDetailActivity;
import com.mg.dspsc.aiui.activity.main.CheckWordsActivity;
import com.mg.dspsc.aiui.activity.main.GalleryFilmActivity;
import com.mg.dspsc.aiui.activity.main.MarketTweetActivity;
import com.mg.dspsc.aiui.activity.main.OriginalActivity;
import com.mg.dspsc.aiui.activity.tools.AICopyWritingActivity;
import com.mg.dspsc.aiui.activity.tools.AudioFaceActivity;
import com.mg.dspsc.aiui.activity.tools.CartoonTweetActivity;
import com.mg.dspsc.aiui.activity.tools.ChatTweetVBActivity;
import com.mg.dspsc.aiui.activity.tools.GraphicPictureActivity;
import com.mg.dspsc.aiui.activity.tools.LuxuryCarListActivity;
import com.mg.dspsc.aiui.activity.tools.MontageTweetActivity;
import com.mg.dspsc.aiui.activity.tools.NovelFilmActivity;
import com.mg.dspsc.aiui.activity.tools.RemoveWatermarkFromLinkActivity;
import com.mg.dspsc.aiui.activity.tools.ScrollingTweetsActivity;
import com.mg.dspsc.aiui.activity.tools.VideoAudioExtractionActivity;
import com.mg.dspsc.aiui.activity.tools.VideoBackdropAddActivity;
import com.mg.dspsc.aiui.activity.tools.VideoCoverActivity;
import com.mg.dspsc.aiui.activity.tools.VideoFormatActivity;
import com.mg.dspsc.aiui.activity.tools.VideoInnovationActivity;
import com.mg.dspsc.aiui.activity.tools.VideoRemoveAudioActivity;
import com.mg.dspsc.aiui.activity.tools.VideoRemoveSubtitlesActivity;
import com.mg.dspsc.aiui.activity.tools.VideoSecondCreationActivity;
import com.mg.dspsc.aiui.activity.tools.VideoStitchingActivity;
import com.mg.dspsc.aiui.activity.tools.VideoTailorActivity;
import com.mg.dspsc.aiui.adapter.BannerHolder;
import com.mg.dspsc.aiui.adapter.TitleNavigatorAdapter;
import com.mg.dspsc.aiui.adapter.PagerAdapter;
import com.mg.dspsc.aiui.adapter.rv.AIScriptRVAdapter;
import com.mg.dspsc.aiui.adapter.rv.HomeListAdapter;
import com.mg.dspsc.aiui.dialog.ConfirmDialog;
import com.mg.dspsc.aiui.extract.ExtractCopyActivity;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.network.bean.HomeExampleBean;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.widget.MyCommonNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

/**
 * Extends BaseFragment, which supplies the initImmersionBar call applied to the toolbar.
 */
public class HomeFragment2 extends BaseFragment {
    private View titleView;
    private RecyclerView menuRecyclerView;
    private RecyclerView hotMenuRecyclerView;
    private ConvenientBanner banner;
    private MagicIndicator exampleIndicator;
    private HomeListAdapter rvAdapter;
    /**
     * These three are created in initExample and read again inside its request callback, so they
     * stay null until initExample runs and hold no pages until the response arrives.
     */
    private PagerAdapter pagerAdapter = null;
    private MyCommonNavigator commonNavigator = null;
    private ViewPager exampleViewPager;
    private TitleNavigatorAdapter navigatorAdapter = null;
    private Toolbar toolbar;
    /**
     * Both adapters are read back inside their own click listeners to look up the tapped item by
     * position.
     */
    private AIScriptRVAdapter menuAdapter;
    private AIScriptRVAdapter hotMenuAdapter;
    private View explosiveCopyView;
    private View makeMoneyStrategyView;
    private View mixUpTweetsView;
    private View declarationDialogView;
    private View homeTitleView;
    private View memeTweetView;
    private View photoTweetView;
    private View cartoonTweetView;

    /**
     * Each small on...Click wrapper only forwards to onViewClick, which picks the target from the
     * view id. Adding a shortcut means adding a listener in bindViews and a case there.
     */
    private void onMixUpTweetsClick(View view) {
        onViewClick(view);
    }

    private void onMemeTweetClick(View view) {
        onViewClick(view);
    }

    private void onCartoonTweetClick(View view) {
        onViewClick(view);
    }

    /**
     * Builds the horizontal top menu; it must run after bindViews because it sets the adapter on
     * menuRecyclerView.
     */
    private void initMenu(){
        menuAdapter = new AIScriptRVAdapter(R.layout.item_image_text2);
        // Items come from DataManager's home menu list. The switch below keys on each item's id,
        // not its position, so reordering the list does not change where a tap leads.
        menuAdapter.setList(DataManager.getInstance().getHomeMenus());
        menuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Logger2.log(menuAdapter.getItem(position).title);
                // Ids with no case here, anything outside 1 to 13, fall through, and the tap is
                // only logged.
                switch (menuAdapter.getItem(position).id){
                    case 1:
                        startActivity( new Intent(requireContext(), ChatTweetVBActivity.class));
                        break;
                    case 2:
                        startActivity( new Intent(requireContext(), ScrollingTweetsActivity.class));
                        break;
                    case 3://二创原创
                        startActivity( new Intent(requireContext(), OriginalActivity.class));
                        break;
                    case 4:
                        startActivity( new Intent(requireContext(), ExtractCopyActivity.class));
                        break;
                    case 5://视频创新
                        startActivity( new Intent(requireContext(), VideoInnovationActivity.class));
                        break;
                    case 6://图文仿写，一键图文
                        startActivity( new Intent(requireContext(), GraphicPictureActivity.class));
                        break;
                    case 7://豪车之家
                        startActivity( new Intent(requireContext(), LuxuryCarListActivity.class));
                        break;
                    case 8://小说推文
                        // Passes the extra key=1 to NovelFilmActivity, the same launch as the
                        // meme_tweet_iv shortcut in onViewClick.
                        Intent intent = new Intent(getActivity(), NovelFilmActivity.class);
                        intent.putExtra("key", 1);
                        startActivity(intent);

                        break;

                    case 9://创意拼接
                    {
                        startActivity( new Intent(requireActivity(), MontageTweetActivity.class));
                    }
                    break;
                    case 10://赚钱攻略
                    {
                        startActivity( new Intent(requireActivity(), MarketTweetActivity.class));
                    }
                    break;
                    case 11://图集推文
                    {
                        startActivity( new Intent(getActivity(), GalleryFilmActivity.class));
                    }
                    break;
                    case 12: // 视频添加配乐
                    {
                        startActivity( new Intent(requireContext(), VideoBackdropAddActivity.class));
                    }break;
                    case 13:
                    {
                        startActivity( new Intent(requireContext(), VideoSecondCreationActivity.class));
                    }break;
                }
            }
        });

        menuRecyclerView.setAdapter(menuAdapter);
        // Horizontal and not reversed, so items scroll left to right in list order.
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * The hot grid shows getHomeHotItems() (ids 0 to 7, as on HomeFragment), while the switch in
     * initHotMenu uses its own ids. Index = hot item id, value = the matching case; -1 has no case.
     */
    private static final int[] HOT_ITEM_CASES = {10, 12, 15, -1, 16, -1, 4, -1};

    /**
     * Fills the hot-tool grid from DataManager. Its ids are mapped through HOT_ITEM_CASES onto the
     * cases below.
     */
    private void initHotMenu(){
        hotMenuAdapter = new AIScriptRVAdapter(R.layout.item_home_hot_menu);
        hotMenuAdapter.setList(DataManager.getInstance().getHomeHotItems());
        hotMenuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The tapped bean's id, not its position, drives the lookup.
                TextBean item = hotMenuAdapter.getItem(position);
                Logger2.log(item.title);
                // The id indexes HOT_ITEM_CASES, so it must lie in 0 to 7 or the lookup throws
                // ArrayIndexOutOfBoundsException. Through the table, id 0 opens OriginalActivity
                // (case 10), 1 ExtractCopyActivity (12), 2 RemoveWatermarkFromLinkActivity (15), 4
                // AICopyWritingActivity (16) and 6 CheckWordsActivity (4). Ids 3, 5 and 7 map to
                // -1, match no case and only log the title.
                switch (HOT_ITEM_CASES[item.id]){
                    case 1:
                        startActivity( new Intent(requireContext(), AudioFaceActivity.class));
                        break;
                    case 2://视频拼接
                        startActivity( new Intent(requireContext(), VideoStitchingActivity.class));
                        break;
                    case 3://视频格式转换
                        startActivity( new Intent(requireContext(), VideoFormatActivity.class));
                        break;
                    case 4://敏感词检测
                        startActivity( new Intent(requireContext(), CheckWordsActivity.class));
                        break;
                    case 7://视频封面
                        startActivity( new Intent(requireContext(), VideoCoverActivity.class));
                        break;
                    case 8://视频音频提取
                        startActivity( new Intent(requireContext(), VideoAudioExtractionActivity.class));
                        break;
                    case 9://自由编写
                        AIScriptDetailActivity.start(requireActivity(), "自由编写");
                        break;

                    case 10://二创原创
                        startActivity( new Intent(requireContext(), OriginalActivity.class));
                        break;
                    case 11://视频裁剪
                        startActivity( new Intent(requireContext(), VideoTailorActivity.class));
                        break;
                    case 12: // 提取仿写
                        startActivity( new Intent(requireContext(), ExtractCopyActivity.class));
                        break;
                    case 13: // 视频去除声音
                        startActivity( new Intent(requireContext(), VideoRemoveAudioActivity.class));
                        break;
                    case 14://豪车之家
                        startActivity( new Intent(requireContext(), LuxuryCarListActivity.class));
                        break;
                    case 15://去视频水印
                        startActivity( new Intent(requireContext(), RemoveWatermarkFromLinkActivity.class));
                        break;
                    case 16://ai成文
                        startActivity( new Intent(requireContext(), AICopyWritingActivity.class));
                        break;
                    case 17://去视频字幕
                        startActivity( new Intent(requireContext(), VideoRemoveSubtitlesActivity.class));
                        break;


                }
            }
        });

        hotMenuRecyclerView.setAdapter(hotMenuAdapter);
        // Five columns, so eight hot items lay out as one row of five and one row of three.
        hotMenuRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 5));
    }

    private void onDeclarationDialogClick(View view) {
        onViewClick(view);
    }

    /**
     * Every lookup here must find its view, because the listener lines below call
     * setOnClickListener on the results directly. A layout lacking one of these ids throws
     * NullPointerException here.
     */
    private void bindViews(View view) {
        titleView = view.findViewById(R.id.title_view);
        menuRecyclerView = view.findViewById(R.id.menu_rv);
        hotMenuRecyclerView = view.findViewById(R.id.hot_menu_rv);
        banner = view.findViewById(R.id.banner_view);;
        exampleIndicator = view.findViewById(R.id.example_mi);
        exampleViewPager = view.findViewById(R.id.example_vp);
        toolbar = view.findViewById(R.id.home_tool_bar);
        explosiveCopyView = view.findViewById(R.id.explosive_copy_iv);
        makeMoneyStrategyView = view.findViewById(R.id.make_money_strategy_iv);
        mixUpTweetsView = view.findViewById(R.id.mix_up_tweets_iv);
        declarationDialogView = view.findViewById(R.id.declaration_dialog_iv);
        homeTitleView = view.findViewById(R.id.home_title_iv);
        memeTweetView = view.findViewById(R.id.meme_tweet_iv);
        photoTweetView = view.findViewById(R.id.photo_tweet_iv);
        cartoonTweetView = view.findViewById(R.id.cartoon_tweet_iv);

        // Each shortcut image goes through its own wrapper into onViewClick; declaration_dialog_iv
        // and home_title_iv both end in ConfirmDialog.
        explosiveCopyView.setOnClickListener(view1 -> onExplosiveCopyClick(view1));
        makeMoneyStrategyView.setOnClickListener(view1 -> onMakeMoneyStrategyClick(view1));
        mixUpTweetsView.setOnClickListener(view1 -> onMixUpTweetsClick(view1));
        declarationDialogView.setOnClickListener(view1 -> onDeclarationDialogClick(view1));
        homeTitleView.setOnClickListener(view1 -> onHomeTitleClick(view1));
        memeTweetView.setOnClickListener(view1 -> onMemeTweetClick(view1));
        photoTweetView.setOnClickListener(view1 -> onPhotoTweetClick(view1));
        cartoonTweetView.setOnClickListener(view1 -> onCartoonTweetClick(view1));
    }

    private void onHomeTitleClick(View view) {
        onViewClick(view);
    }

    private void initBanner() {
        // The promotion flag is read once, when the view is created. When it is off, the banner is
        // hidden and never given pages, so a later change to the flag has no effect until the view
        // is rebuilt.
        if (RemoteConfigManager.getInstance().isShowPromotion()) {
            // Pages are drawable resource ids, two of them, each shown by one BannerHolder.
            List<Integer> imagePaths = new ArrayList<>();
            imagePaths.add(R.mipmap.ic_home_banner1);
            imagePaths.add(R.mipmap.ic_home_banner2);

            //每一页由BannerHolder显示
            banner.setPages(new CBViewHolderCreator() {
                        @Override
                        public Holder createHolder(View itemView) {
                            return new BannerHolder(itemView);
                        }

                        @Override
                        public int getLayoutId() {
                            // Layout that each BannerHolder page is inflated from.
                            return R.layout.item_banner;
                        }
                    }, imagePaths)
                    //设置分页切换的点
                    .setPageIndicator(new int[]{R.drawable.shape_page_indicator, R.drawable.shape_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setPointViewVisible(true)
                    .setCanLoop(true)
                    .startTurning(6000)
                    //设置banner的点击事件
                    .setOnItemClickListener(position -> onBannerClick(position));
            // The banner is shown only after setup; the chain above loops the two pages,
            // auto-advances every 6000 ms and routes every tap to onBannerClick.
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        // Every call here reads fields set by bindViews. initExample returns at once and fills its
        // tabs later from the network callback, while the other steps finish synchronously.
        initImmersionBar(toolbar);
        initMenu();
        initHotMenu();
        initExample();
        initBanner();
    }

    private void onExplosiveCopyClick(View view) {
        onViewClick(view);
    }

    private void onViewClick(View v) {
        // Dispatches on the clicked view's id; an id without a case does nothing.
        switch (v.getId()) {
            case R.id.meme_tweet_iv:
                // Same launch as menu case 8: NovelFilmActivity with the extra key=1.
                Intent intent = new Intent(getActivity(), NovelFilmActivity.class);
                intent.putExtra("key", 1);
                startActivity(intent);

                break;
            case R.id.mix_up_tweets_iv:

                startActivity(new Intent(requireActivity(), MontageTweetActivity.class));
                break;
            case R.id.explosive_copy_iv:

                startActivity(new Intent(requireActivity(), VideoInnovationActivity.class));
                break;
            case R.id.make_money_strategy_iv:

                startActivity(new Intent(requireActivity(), MarketTweetActivity.class));
                break;
            // Two ids share one case, so tapping either the declaration icon or the home title
            // shows the same ConfirmDialog.
            case R.id.declaration_dialog_iv:
            case R.id.home_title_iv:
                ConfirmDialog.show(requireActivity());
                break;
            case R.id.photo_tweet_iv:
                startActivity(new Intent(getActivity(), GraphicPictureActivity.class));
                break;

            case R.id.cartoon_tweet_iv:
                startActivity(new Intent(requireActivity(), CartoonTweetActivity.class));
                break;

        }
    }

    private void onMakeMoneyStrategyClick(View view) {
        onViewClick(view);
    }

    private void onPhotoTweetClick(View view) {
    onViewClick(view);
    }

    /**
     * The position is ignored; every banner page opens the make-money strategies
     * (MarketTweetActivity).
     */
    private void onBannerClick(int position) {
        startActivity(new Intent(requireActivity(), MarketTweetActivity.class));
    }

    /**
     * Creates the tab adapter, pager adapter and navigator up front, then asks ApiClient for the
     * example categories. Everything that depends on the response happens in onSuccess.
     */
    private void initExample(){
        Logger2.log("initExample");
        navigatorAdapter = new TitleNavigatorAdapter();
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), 1);
        commonNavigator = new MyCommonNavigator(requireContext());
        // The map is empty, so the request carries no parameters besides its ApiClient code.
        HashMap<String , Object> map= new HashMap<>();

        ApiClient.request(BaseApplication.getInstance(), "1198",GsonUtils.beanToJson(map), new ResponseListener() {
            @Override
            public void onFailed(String msg) {
                // On failure the message is only logged, which leaves the pager, indicator and
                // tabs empty.
                Logger2.log(msg);
            }

            @Override
            public void onSuccess(String result) {
                Logger2.log("result.length()::" + result.length());
                // The TypeToken keeps the generic type BaseNetBean<List<HomeExampleBean>> at
                // runtime, which a plain class literal would lose to erasure.
                BaseNetBean<List<HomeExampleBean>> baseNetBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<List<HomeExampleBean>>>() {
                }.getType());

                // Titles and fragments are built in the same loop, so tab i and page i always
                // describe the same example category. An empty data list leaves both empty.
                List<String> titles = new ArrayList<>();
                ArrayList<Fragment> fragments = new ArrayList<>();
                for (HomeExampleBean bean : baseNetBean.getData()) {
                    titles.add(bean.getName());
                    fragments.add(ExampleListFragment.newInstance(bean.getId()));
                }
                pagerAdapter.setFragments(fragments);
                exampleViewPager.setAdapter(pagerAdapter);
                // The offscreen limit equals the page count. With four categories, for example,
                // all four page fragments stay created instead of being rebuilt when swiped out of
                // view.
                exampleViewPager.setOffscreenPageLimit(fragments.size());
                exampleViewPager.setCurrentItem(0);

                // The navigator adapter is given the pager and the titles before it is set on
                // commonNavigator, so it has both when the navigator reads it.
                navigatorAdapter.setViewPager(exampleViewPager);
                navigatorAdapter.setTitles(titles);

                commonNavigator.setAdapter(navigatorAdapter);
                exampleIndicator.setNavigator(commonNavigator);
                // Marks tab 0 as selected to match setCurrentItem(0) above, because the pager is
                // bound to the indicator only afterwards. ViewPagerHelper.bind then forwards later
                // scroll and selection events from the pager to the indicator.
                exampleIndicator.onPageSelected(0);
                commonNavigator.setSkimOver(true);
                ViewPagerHelper.bind(exampleIndicator, exampleViewPager);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the inflater does not apply the root view's XML layout_*
        // attributes.
        View view = inflater.inflate(R.layout.fragment_home_jane, null);
        // bindViews must run before initViews, which reads the bound fields. The RxBus
        // registration in between registers this instance on the shared event bus.
        bindViews(view);
        RxBus.get().register(this);
        initViews();
        return view;
    }
}
