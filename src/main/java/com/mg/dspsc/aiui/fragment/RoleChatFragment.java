/*
 * Lists chat tools grouped by type and opens a chat screen for the tool that is tapped. The data
 * comes in as JSON through the public loadTools, which parses it into a map from type key to
 * tools, creates the list adapter and shows the group stored under "-1". loadTools must run after
 * onCreateView, because it uses recyclerView and requireContext. Tapping a tool sends that tool
 * object to ChatActivity.
 */
package com.mg.dspsc.aiui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logger.util.log.Logger2;

import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.ChatActivity;
import com.mg.dspsc.aiui.adapter.rv.ToolTypeAdapter;
import com.mg.dspsc.aiui.adapter.rv.ToolsSearchAdapter;
import com.mg.dspsc.network.bean.ToolsBean;
import com.mg.dspsc.network.bean.ToolsTypeBean;
import com.mg.dspsc.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoleChatFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private View addRoleView;
    private ToolTypeAdapter typeAdapter;
    private ToolsSearchAdapter toolAdapter;

    /**
     * The list handed to the adapter; showTools refills this same list in place instead of passing
     * a new one.
     */
    private final List<ToolsBean> filteredTools = new ArrayList<>();
    List<ToolsTypeBean> toolTypes;
    List<ToolsTypeBean> typeList = new ArrayList<>();
    /**
     * Keys are strings, and showTools builds the key by string concatenation, so type -1 looks up
     * "-1".
     */
    HashMap<String, List<ToolsBean>> toolsByType;
    /**
     * Set once to the first tool of the "-1" group and not replaced on later calls.
     */
    private ToolsBean selectedTool = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_role_chat, null);
        initViews(view);
        RxBus.get().register(this);
        resetState();
        return view;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.right_rv);
        addRoleView = view.findViewById(R.id.add_role_iv);
        addRoleView.setOnClickListener(clicked -> onAddRoleClick(clicked));
    }

    private void resetState() {

    }


    private void onItemClick(RecyclerView recycler, View view, int i) {
        ToolsBean item = toolAdapter.getItem(i);
        // Changes the adapter's item object itself before sending it, so that row's secondContent
        // stays changed afterwards.
        item.secondContent = "好的请开始你的提问";
        Intent intent = new Intent(requireActivity(), ChatActivity.class);
        intent.putExtra("TITLE", item.getName());
        intent.putExtra("TEXT", item);
        startActivity(intent);

    }

    @SuppressLint("NotifyDataSetChanged")
    private void showTools(int type1) {
        // Does nothing until loadTools has created the adapter.
        if (toolAdapter == null)
            return;
        filteredTools.clear();

        // A missing key or an empty group leaves filteredTools empty.
        List<ToolsBean> toolsBeans = toolsByType.get("" + type1);

        if (toolsBeans != null && !toolsBeans.isEmpty()) {
            filteredTools.addAll(toolsBeans);
        }

        // filteredTools is handed to the adapter only while the adapter holds no data; after that,
        // calls change the list and then notify.
        if (toolAdapter.getData()==null || toolAdapter.getData().isEmpty()){
            toolAdapter.setData(filteredTools);
        }

        // Only the first load for group -1 picks a default tool; once selectedTool is set, later
        // calls keep that choice.
        if (type1 == -1 && selectedTool==null) {
            selectedTool = filteredTools.get(0);
            Logger2.log(GsonUtils.beanToJson(selectedTool));
        }

        toolAdapter.notifyDataSetChanged();
    }


    private void onAddRoleClick(View view) {
        handleClick(view);
    }


    private void handleClick(View view) {
        // Only the add-role button is handled, and it just shows a toast.
        if (view.getId() == R.id.add_role_iv) {
            showToast("新增");
        }
    }

    public void loadTools(String s) {
        // The TypeToken keeps the generic map type at runtime so Gson builds lists of ToolsBean
        // instead of plain maps.
        toolsByType = GsonUtils.buildGson().fromJson(s, new TypeToken<HashMap<String, List<ToolsBean>>>() {
        }.getType());
        // A new adapter is created on every call, so calling loadTools again resets the list and
        // its click listener.
        toolAdapter = new ToolsSearchAdapter(requireContext(), R.layout.item_tools_search);
        toolAdapter.setOnItemClickListener((recycler, v1, pos) -> onItemClick(recycler, v1, pos));

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(toolAdapter);
        showTools(-1);
    }
}
