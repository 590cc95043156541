/*
 * Shows a two-column grid of example items for one category and opens VideoPlayActivity for a
 * tapped item. The category id arrives through newInstance's arguments. The fetch starts from
 * lazyLoad, not from initViews. The adapter and layout manager are attached only once DataManager
 * returns a matching result.
 */
package com.mg.dspsc.aiui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import logger.util.log.Logger2;

import com.mg.dspsc.aiui.activity.tools.VideoPlayActivity;
import com.mg.dspsc.aiui.adapter.rv.HomeExampleAdapter;
import com.mg.dspsc.callback.ResultCallback;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.databinding.FragmentExampleListBinding;
import com.mg.dspsc.network.bean.HomeExampleBean;
import com.mg.dspsc.network.bean.HomeExampleResult;
import com.mg.dspsc.utils.GsonUtils;

import java.util.List;

public class ExampleListFragment extends BaseVBFragment<FragmentExampleListBinding> {

    private HomeExampleAdapter adapter;
    /**
     * Read again from the arguments on each load; it stays null when the fragment has no
     * arguments.
     */
    private String catId;
    private HomeExampleResult exampleResult;

    @Override
    public void onResume() {
        // The base class marks the page as resumed and asks for the lazy load. lazyLoad is where
        // the request starts.
        super.onResume();
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        loadExamples();
    }


    /**
     * Stores the id under "key", the same key that loadExamples reads back.
     */
    public static ExampleListFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("key", id);
        ExampleListFragment fragment = new ExampleListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadExamples() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            catId = bundle.getString("key");
            Logger2.log(GsonUtils.beanToJson(catId));
        }

        // Each lazyLoad reads the id again and sends a new fetch, and it replaces the adapter
        // whenever a match arrives.
        DataManager.getInstance().fetchHomeExamples(catId, new ResultCallback<List<HomeExampleResult>>() {
            @Override
            public void onSuccess(List<HomeExampleResult> data) {
                // Only the first result whose cat_id equals catId is shown; if none matches, the
                // grid is left as it was.
                for (HomeExampleResult datum : data) {
                    if(datum.getCat_id().equals(catId)){
                        exampleResult = datum;
                        adapter = new HomeExampleAdapter();
                        adapter.setList(exampleResult.getList());
                        adapter.setOnItemClickListener((adapter1, view, position) -> {
                            HomeExampleBean homeExampleBean = adapter.getItem(position);
                            // The tapped item is given its category's cat_id before it is passed
                            // to the player.
                            homeExampleBean.setCat_id(exampleResult.getCat_id());
                            Logger2.log(GsonUtils.beanToJson(homeExampleBean));
                            VideoPlayActivity.start(getContext(),homeExampleBean);
                        });
                        ((FragmentExampleListBinding) getBinding()).recyclerView.setAdapter(adapter);
                        ((FragmentExampleListBinding) getBinding()).recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                        break;
                    }
                }

            }
        });

    }
}
