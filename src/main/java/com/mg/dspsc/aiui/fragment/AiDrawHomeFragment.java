/*
 * Builds the AI drawing home screen: a collapsing header, four entry buttons that open
 * AIDrawSoleActivity with a "from" label, and a tabbed ViewPager whose tabs come from a server
 * request. setupViews takes the views from the binding, creates the pager adapter, then starts
 * loadPaintTypes and wires the entry clicks. The pager and MagicIndicator are configured only
 * inside the request's success callback, so until the response arrives the pager has no adapter
 * and the indicator has no navigator. Each returned paint type becomes one tab title and one
 * AiDrawTypeFragment built from that type's id.
 */
package com.mg.dspsc.aiui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.mg.dspsc.aiui.activity.AIDrawSoleActivity;
import com.mg.dspsc.aiui.adapter.IndicatorTitleAdapter;
import com.mg.dspsc.aiui.adapter.PagerAdapter;
import com.mg.dspsc.aiui.adapter.TitleNavigatorAdapter;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.databinding.FragmentAiDrawHomeBinding;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.network.bean.SampleModelPaintTypeBean;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.widget.MyCommonNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class AiDrawHomeFragment extends BaseVBFragment<FragmentAiDrawHomeBinding> {

    AppBarLayout appBarLayout;
    ViewPager viewPager;
    Toolbar toolbar;
    ImageView headerImage;
    MagicIndicator magicIndicator;

    private PagerAdapter pagerAdapter;
    /**
     * titles and fragments are parallel lists, so index i of one matches index i of the other.
     * They are cleared and refilled together here.
     */
    private final List<String> titles = new ArrayList<>();
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Registered in loadPaintTypes' success callback, after the adapter has been attached to the
     * pager.
     */
    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            viewPager.setCurrentItem(position);
        }
    };

    @Override
    protected void initViews() {
        setupViews();
    }

    private void setupViews() {
        appBarLayout = ((FragmentAiDrawHomeBinding) getBinding()).appBar;
        toolbar = ((FragmentAiDrawHomeBinding) getBinding()).toolbar;
        magicIndicator = ((FragmentAiDrawHomeBinding) getBinding()).magicIndicator;
        headerImage = ((FragmentAiDrawHomeBinding) getBinding()).headerImage;
        viewPager = ((FragmentAiDrawHomeBinding) getBinding()).viewPager;
        initImmersionBar(toolbar);
        // The child fragment manager makes the tab fragments belong to this fragment; with
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible tab reaches RESUMED and the
        // others stop at STARTED.
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // Runs before bindClickListeners, but the request is asynchronous, so the entry buttons
        // work while the tabs are still loading.
        loadPaintTypes();
        bindClickListeners();
    }

    private void loadPaintTypes() {
        Map<String, String> params = new HashMap<>();
        params.put("appid", "aispe");
        params.put("content", "twAiimgType");
        // Posts the two fixed params as a JSON body under request code "1197"; a failure, a null
        // body and null data all end in the same toast.
        ApiClient.request(requireContext(), "1197", GsonUtils.beanToJson(params), new ResponseListener() {
            @Override
            public void onFailed(String e) {
                showToast("数据异常");
            }

            @Override
            public void onSuccess(String json) {
                // The TypeToken keeps the generic List element type for Gson; without it the items
                // would be parsed as maps rather than SampleModelPaintTypeBean.
                BaseNetBean<List<SampleModelPaintTypeBean>> baseNetBean = GsonUtils.buildGson().fromJson(json, new TypeToken<BaseNetBean<List<SampleModelPaintTypeBean>>>() {
                }.getType());
                if (baseNetBean != null && baseNetBean.getData() != null) {
                    // Clearing both lists first keeps them aligned if the callback runs again; an
                    // empty data list still passes the check and gives a pager with no pages.
                    titles.clear();
                    fragments.clear();
                    for (int i = 0; i < baseNetBean.getData().size(); i++) {
                        titles.add(baseNetBean.getData().get(i).getType_name());
                    }

                    // Loops over titles.size() but indexes the response list, which lines up only
                    // because titles was just filled one entry per item from that same list; for
                    // example, three types give titles 0..2 and fragments 0..2 with matching ids.
                    for (int i = 0; i < titles.size(); i++) {
                        AiDrawTypeFragment typeFragment = AiDrawTypeFragment.newInstance(baseNetBean.getData().get(i).getId());
                        fragments.add(typeFragment);
                    }
                    pagerAdapter.setFragments(fragments);
                    viewPager.setAdapter(pagerAdapter);
                    // Setting the offscreen limit to the page count keeps every tab fragment alive
                    // once it has been created, so swiping back does not rebuild a tab.
                    viewPager.setOffscreenPageLimit(fragments.size());
                    viewPager.addOnPageChangeListener(pageChangeListener);
                    MyCommonNavigator commonNavigator = new MyCommonNavigator(requireContext());
                    commonNavigator.setSkimOver(true);
                    IndicatorTitleAdapter magicIndicatorAdapter = new TitleNavigatorAdapter();
                    magicIndicatorAdapter.setViewPager(viewPager);
                    magicIndicatorAdapter.setTitles(titles);
                    commonNavigator.setAdapter(magicIndicatorAdapter);
                    magicIndicator.setNavigator(commonNavigator);
                    // ViewPagerHelper.bind forwards the pager's scroll and selection events to the
                    // indicator so the highlighted tab follows swipes.
                    ViewPagerHelper.bind(magicIndicator, viewPager);
                } else {
                    showToast("数据异常");
                }
            }
        });
    }

    private void bindClickListeners() {
        ((FragmentAiDrawHomeBinding) getBinding()).wallpaperEntry.setOnClickListener(this::openAiWallpaper);
        ((FragmentAiDrawHomeBinding) getBinding()).avatarEntry.setOnClickListener(this::openAvatarDraw);
        ((FragmentAiDrawHomeBinding) getBinding()).emoticonEntry.setOnClickListener(this::openAiEmoticon);
        ((FragmentAiDrawHomeBinding) getBinding()).freeCreateEntry.setOnClickListener(this::openFreeCreate);
    }

    /**
     * The first three entries all pass key 0 and differ only in the from label, which is also the
     * label of the event sent through UmengUtil.
     */
    private void openAiWallpaper(View v) {
        Intent intent = new Intent(requireActivity(), AIDrawSoleActivity.class);
        intent.putExtra("key", 0);
        intent.putExtra("from", "AI壁纸");
        startActivity(intent);
        UmengUtil.exportEvent("绘画", "AI壁纸");
    }

    private void openAvatarDraw(View v) {
        Intent intent = new Intent(requireActivity(), AIDrawSoleActivity.class);
        intent.putExtra("key", 0);
        intent.putExtra("from", "AI头像");
        startActivity(intent);
        UmengUtil.exportEvent("绘画", "AI头像");
    }

    private void openAiEmoticon(View v) {
        Intent intent = new Intent(requireActivity(), AIDrawSoleActivity.class);
        intent.putExtra("key", 0);
        intent.putExtra("from", "AI表情包");
        startActivity(intent);
        UmengUtil.exportEvent("绘画", "AI表情包");
    }

    /**
     * Unlike the other three entries, this one sets no key extra, so AIDrawSoleActivity receives
     * only the from label.
     */
    private void openFreeCreate(View v){
        Intent intent = new Intent(requireActivity(), AIDrawSoleActivity.class);
        intent.putExtra("from", "自由创作");
        startActivity(intent);
        UmengUtil.exportEvent("绘画", "自由创作");
    }
}
