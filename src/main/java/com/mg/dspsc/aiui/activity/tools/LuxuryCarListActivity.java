/*
 * Shows luxury-car categories as swipeable tabs. initView binds views, then loadClassifies creates
 * the adapters and requests the first page of 15 categories with API code "1058". On a 200
 * response it builds one LuxuryCarFragment per category, keyed by its type code. It then binds a
 * MagicIndicator title bar, which uses the category names, to the ViewPager.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.aiui.adapter.IndicatorNavigatorAdapter;
import com.mg.dspsc.aiui.adapter.PagerAdapter;
import com.mg.dspsc.aiui.fragment.LuxuryCarFragment;
import com.mg.dspsc.network.bean.BaseNetBean;
import com.mg.dspsc.network.bean.LuxuryCarClassify;
import com.mg.dspsc.network.bean.LuxuryCarClassifyList;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.widget.MyCommonNavigator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

//豪车配音类目列表活动
public class LuxuryCarListActivity extends BaseActivity {

    private ViewGroup rootLayout;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter = null;
    private MyCommonNavigator commonNavigator = null;
    private IndicatorNavigatorAdapter navigatorAdapter = null;
    private View backButton;

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        magicIndicator = view.findViewById(R.id.luxury_car_classify);
        viewPager = view.findViewById(R.id.luxury_car_pager);
        backButton = view.findViewById(R.id.m_back_iv);
        backButton.setOnClickListener(view1 -> onBackClick9(view1));
    }

    private void loadClassifies() {
        navigatorAdapter = new IndicatorNavigatorAdapter();
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible category page in the
        // resumed state.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        commonNavigator = new MyCommonNavigator(LuxuryCarListActivity.this);
        //请求豪车类目列表
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNo", 1);
        map.put("pageSize", 15);
        // Only page 1 with 15 entries is requested, so at most 15 tabs are built.
        ApiClient.request(this, "1058", GsonUtils.beanToJson(map), new ResponseListener() {
            @Override
            public void onSuccess(String data) {
                Gson gson = GsonUtils.buildGson();
                Type type = new TypeToken<BaseNetBean<LuxuryCarClassifyList>>() {
                }.getType();
                BaseNetBean<LuxuryCarClassifyList> msg = gson.fromJson(data, type);
                // Code 200 fills the pager and indicator; any other code shows the server's
                // message as a toast.
                if (msg.getCode() == 200) {
                    List<String> titles = new ArrayList<>();
                    ArrayList<Fragment> fragmentList = new ArrayList<>();
                    List<LuxuryCarClassify> records = msg.getData().getRecord();
                    int size = records.size();
                    for (int i = 0; i < size; i++) {
                        LuxuryCarClassify record = records.get(i);
                        LuxuryCarFragment home = LuxuryCarFragment.newInstance(record.getTypeCode());
                        fragmentList.add(home);
                        titles.add(record.getTypeName());
                    }
                    pagerAdapter.setFragments(fragmentList);
                    viewPager.setAdapter(pagerAdapter);
                    // The limit equals the page count, so every category fragment stays loaded
                    // once created.
                    viewPager.setOffscreenPageLimit(fragmentList.size());
                    viewPager.setCurrentItem(0);
                    navigatorAdapter.setViewPager(viewPager);
                    navigatorAdapter.setTitles(titles);
                    // The navigator gets its adapter before being attached to the indicator. The
                    // indicator is then selected at 0 to match the pager, and ViewPagerHelper
                    // keeps both in step afterwards.
                    commonNavigator.setAdapter(navigatorAdapter);
                    magicIndicator.setNavigator(commonNavigator);
                    magicIndicator.onPageSelected(0);
                    commonNavigator.setSkimOver(true);
                    ViewPagerHelper.bind(magicIndicator, viewPager);

                } else {
                    showToast(msg.getMessage());
                }
            }

            @Override
            public void onFailed(String errorCode, String msg) {

            }
        });
    }

    private void onBackClick9(View view) {
        onViewClicked(view);
    }

    /**
     * The back button is the only view handled here.
     */
    private void onViewClicked(View view) {
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }

    @Override
    protected void initView() {
        View rootView = getWindow().getDecorView();
        bindViews(rootView);
        initStatusBar(rootLayout, false, false);
        loadClassifies();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_luxury_car_list;
    }
}
