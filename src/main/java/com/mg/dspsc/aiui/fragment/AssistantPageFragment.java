/*
 * Builds the page's list once in onCreateView from a JSON asset read by FileUtil and parsed by
 * GsonUtils, filtered by the index argument; the list is not reloaded afterwards. Rows open
 * ChatActivity with the tapped assistant.
 */
package com.mg.dspsc.aiui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.ChatActivity;
import com.mg.dspsc.aiui.adapter.rv.ToolsSearchAdapter;
import com.mg.dspsc.network.bean.ToolsBean;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the assistant tab: the assistants of the asset sort_assistant.data whose type is the
 * page index (page 0 shows them all). Tapping one opens its chat.
 */
public class AssistantPageFragment extends BaseFragment {
    private ToolsSearchAdapter adapter;

    /**
     * index: 0 全部, 1 工作助理, 2 娱乐助理, 3 学习助理.
     */
    public static AssistantPageFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        AssistantPageFragment fragment = new AssistantPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_assistant_page, container, false);
        adapter = new ToolsSearchAdapter(requireContext(), R.layout.item_tools_search);
        // The chat screen receives the title on its own under "TITLE" and the whole bean under
        // "TEXT".
        adapter.setOnItemClickListener((parent, view, position) -> {
            ToolsBean bean = adapter.getItem(position);
            Intent intent = new Intent(requireActivity(), ChatActivity.class);
            intent.putExtra("TITLE", bean.title);
            intent.putExtra("TEXT", bean);
            startActivity(intent);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        // The index argument is required, and the list is set before the view is returned.
        adapter.setData(loadAssistants(requireArguments().getInt("index")));
        return recyclerView;
    }

    private List<ToolsBean> loadAssistants(int index) {
        // A null result from parsing yields an empty page and not an error.
        List<ToolsBean> all = GsonUtils.jsonToList(FileUtil.readJson(requireActivity(), "sort_assistant.data"), ToolsBean.class);
        List<ToolsBean> result = new ArrayList<>();
        if (all == null) {
            return result;
        }
        // The same channel rule as the assistant search: this channel has no medical adviser.
        boolean withoutMedical = "jlad".equals(Utils.getAppChannel());
        for (ToolsBean bean : all) {
            // The skip matches the exact title and applies on every page, page 0 included.
            if (withoutMedical && "医疗顾问".equals(bean.title)) {
                continue;
            }
            // Page 0 keeps every remaining entry. Other pages compare the type as text: index 2
            // keeps only beans whose type is "2", and a bean with a null type appears only on page
            // 0.
            if (index == 0 || TextUtils.equals(bean.type, String.valueOf(index))) {
                result.add(bean);
            }
        }
        return result;
    }
}
