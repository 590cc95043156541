/*
 * Shows an assistant screen with four tabbed pages and a search box that, while it holds text,
 * swaps the paged content for a filtered list of assistants. onCreateView binds the views,
 * registers with RxBus, then setupPager builds the pages, the input filter and the text watcher.
 * Each text change calls updateSearchResult. On the first non-empty query it loads the assistant
 * list from a bundled JSON file, caches it in toolBeans and builds the adapter once; later queries
 * only re-filter that adapter. Tapping a result opens a chat screen, and tapping the box itself
 * opens the aggregate search screen.
 */
package com.mg.dspsc.aiui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.AggregateSearchActivity;
import com.mg.dspsc.aiui.activity.ChatActivity;
import com.mg.dspsc.aiui.adapter.PagerAdapter;
import com.mg.dspsc.aiui.adapter.rv.SearchResultAdapter;
import com.mg.dspsc.aiui.adapter.rv.BaseRecyclerAdapter;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.network.bean.ToolsBean;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PrivateAssistantFragment extends BaseFragment {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private EditText searchEditText;
    private RecyclerView sortRecycler;
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    /**
     * One page fragment per tab title, rebuilt from scratch each time setupPager runs.
     */
    private ArrayList<Fragment> pageFragments = new ArrayList<>();
    PagerAdapter pagerAdapter;
    /**
     * Tab order is also page order: index i of this array is passed to
     * AssistantPageFragment.newInstance(i), and its length fixes how many pages are created.
     */
    String[] tabTitles = {"全部", "工作助理", "娱乐助理", "学习助理"};
    private SearchResultAdapter searchAdapter;
    /**
     * Null until the first non-empty query; once filled it stays cached, so the JSON file is read
     * and the channel removal applied only once per fragment instance.
     */
    private List<ToolsBean> toolBeans = null;

    private void bindViews(View mainView) {
        rootLayout = mainView.findViewById(R.id.m_root_ll);
        tabLayout = mainView.findViewById(R.id.m_slide_tab);
        viewPager = mainView.findViewById(R.id.viewpager);
        searchEditText = mainView.findViewById(R.id.search_et);
        sortRecycler = mainView.findViewById(R.id.search_sort_rv);
        contentLayout = mainView.findViewById(R.id.content_ll);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_private_assistant, null);
        bindViews(mainView);
        RxBus.get().register(this);

        setupPager();

        return mainView;
    }

    private void setupPager() {
        Utils.setStatusBar(getActivity(), rootLayout);

        // Cleared first so that a later onCreateView on the same instance yields four pages again
        // rather than eight.
        pageFragments.clear();
        for (int i = 0; i < tabTitles.length; ++i) {
            pageFragments.add(AssistantPageFragment.newInstance(i));
        }
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // hosting activity.
        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(pageFragments);
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 4 keeps every page alive while swiping, so no page is torn
        // down and recreated.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
        // Called after the adapter is attached, because the tab layout builds its tabs from the
        // pager and labels them with tabTitles in the same order.
        tabLayout.setViewPager(viewPager, tabTitles);

        searchEditText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Checks each character of the inserted chunk. One bad character rejects the whole
                // chunk by returning "", while returning null keeps the input as typed. For
                // example, typing "ab_1" passes, but pasting "a b" inserts nothing because of the
                // space. isLetterOrDigit is also true for Chinese characters, so those pass.
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i))
                            && !Character.toString(source.charAt(i)).equals("_")
                            && !Character.toString(source.charAt(i)).equals("-")) {
                        return "";
                    }
                }
                return null;
            }
        }});

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, including deleting back to empty, which takes the else
                // branch and brings the tab content back.
                updateSearchResult();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEditText.setOnClickListener(this::openSearch);
    }

    private void updateSearchResult() {
        String txt = searchEditText.getText().toString();
        if (!StringUtil.isEmpty(txt)) {
            // This branch also runs while the cache is empty. If the file yields an empty list, it
            // repeats on every keystroke and a new adapter replaces the old one each time.
            if (toolBeans == null || toolBeans.isEmpty()) {
                toolBeans = GsonUtils.jsonToList(FileUtil.readJson(requireActivity(), "sort_assistant.data"), ToolsBean.class);

                // 该渠道下移除“医疗顾问”助手
                if ("jlad".equals(Utils.getAppChannel())) {
                    int size = toolBeans.size();
                    // Only the first match is removed. Breaking right after the remove also stops
                    // the loop from reading past the shortened list with the old size.
                    for (int i = 0; i < size; ++i) {
                        ToolsBean firstBean = toolBeans.get(i);
                        if (firstBean.title.equals("医疗顾问")) {
                            toolBeans.remove(i);
                            break;
                        }
                    }
                }

                searchAdapter = new SearchResultAdapter(requireActivity());
                searchAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, View view, int position) {
                        // The clicked item's title is sent as "TITLE" and the bean itself as the
                        // "TEXT" extra.
                        TextBean bean = searchAdapter.getItem(position);
                        Intent intent = new Intent(requireActivity(), ChatActivity.class);
                        intent.putExtra("TITLE", bean.title);
                        intent.putExtra("TEXT", bean);
                        startActivity(intent);
                    }
                });
                searchAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(RecyclerView recyclerView, View view, int position) {
                        // Returning false leaves the long press unconsumed, so long presses do
                        // nothing here.
                        return false;
                    }
                });
                searchAdapter.setData(toolBeans);
                sortRecycler.setAdapter(searchAdapter);
            }
            // Filtering runs on every non-empty query, both right after the adapter is first built
            // and on every later change.
            searchAdapter.filter(txt);
            sortRecycler.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            sortRecycler.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bound as the box's click listener; it opens the separate search screen whatever text the box
     * holds.
     */
    private void openSearch(View view) {
        Intent searchIntent = new Intent(requireActivity(), AggregateSearchActivity.class);
        startActivity(searchIntent);
    }
}
