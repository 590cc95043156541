/*
 * Shows material categories as swipeable tabs. It fetches the category list from AppService, makes
 * one DubbingListFragment page per category keyed by its id, and binds the pager to a sliding tab
 * bar titled with the category names. The three lists are kept parallel, so index i in each one
 * refers to the same category, and all three are rebuilt together on every successful load.
 */
package com.mg.dspsc.aiui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import logger.util.log.Logger2;

import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.manager.AppService;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.adapter.PagerAdapter;
import com.mg.dspsc.callback.ResultCallback;
import com.mg.dspsc.network.bean.MaterialTypeBean;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabFragment extends BaseFragment {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final List<MaterialTypeBean> materialTypes = new ArrayList();
    private final List<String> titles = new ArrayList<>();
    private PagerAdapter pagerAdapter;

    /**
     * Stores the given index in the fragment arguments under the key "index".
     */
    public static MaterialTabFragment newInstance(int index) {

        MaterialTabFragment fragment = new MaterialTabFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material, null);
        initViews(view);
        RxBus.get().register(this);
        loadMaterialTypes();
        return view;
    }

    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.m_slide_tab);
        viewPager = view.findViewById(R.id.viewpager);
    }

    private void loadMaterialTypes() {
        AppService.getInstance().fetchMaterialTypes(requireContext(), new ResultCallback<List<MaterialTypeBean>>() {
            @Override
            public void onSuccess(List<MaterialTypeBean> data) {
                // A null or empty result only logs and keeps any tabs that are already shown.
                if (data == null || data.isEmpty()) {
                    Logger2.log("data is null or isEmpty");
                    return;
                }
                // All three lists are cleared together so a repeat load neither appends duplicates
                // nor lets titles and pages drift apart.
                materialTypes.clear();
                titles.clear();
                fragments.clear();
                materialTypes.addAll(data);
                for (int i = 0; i < materialTypes.size(); i++) {
                    titles.add(materialTypes.get(i).getName());
                }
                for (int i = 0; i < materialTypes.size(); i++) {
                    fragments.add(DubbingListFragment.newInstance(materialTypes.get(i).getId()));
                }

                // Uses the child fragment manager because the pages are nested inside this
                // fragment.
                pagerAdapter = new PagerAdapter(getChildFragmentManager());
                pagerAdapter.setFragments(fragments);
                viewPager.setAdapter(pagerAdapter);
                // Keeps up to four pages on each side of the current one alive instead of
                // recreating them when swiped back.
                viewPager.setOffscreenPageLimit(4);
                viewPager.setCurrentItem(0);
                // The tab bar needs one title per page. That holds because titles and fragments
                // are both built from materialTypes in the same order.
                tabLayout.setViewPager(viewPager, titles.toArray(new String[0]));
            }

            @Override
            public void onError(String message) {
                // On a failed fetch the server message is shown as a toast and the pager is left
                // as it was.
                showToast(message);
            }
        });
    }



}
