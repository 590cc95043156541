/*
 * Builds the home screen: a four-column grid of hot-menu tools, a vertical list of example videos,
 * and a set of tool tiles and icons that each open a screen or dialog. onCreateView finds the
 * views and wires their clicks first, then fills both lists, because loadData needs the recyclers
 * and the title view. The example list fills asynchronously: it fetches the example categories,
 * then fetches each category's examples separately, and merges them in category order as responses
 * arrive. Tile and icon clicks all go through onToolItemClick, which picks a target by view id,
 * while hot-menu clicks pick one by the item's numeric id.
 */
package com.mg.dspsc.aiui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logger.util.log.Logger2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.manager.AiDataManager;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.PictureGridCutActivity;
import com.mg.dspsc.aiui.activity.main.AICopyWritingNewActivity;
import com.mg.dspsc.aiui.activity.main.CheckWordsActivity;
import com.mg.dspsc.aiui.activity.main.Creater2Activity;
import com.mg.dspsc.aiui.activity.main.GalleryFilmActivity2;
import com.mg.dspsc.aiui.activity.main.MarketTweetActivity;
import com.mg.dspsc.aiui.activity.main.ModifyMd5Activity;
import com.mg.dspsc.aiui.activity.main.OriginalActivity;
import com.mg.dspsc.aiui.activity.mine.VipCenterActivity2;
import com.mg.dspsc.aiui.activity.tools.CartoonTweetActivity;
import com.mg.dspsc.aiui.activity.tools.RemoveWatermarkFromLinkActivity;
import com.mg.dspsc.aiui.activity.tools.VideoSecondCreationActivity;
import com.mg.dspsc.aiui.adapter.rv.AIScriptRVAdapter;
import com.mg.dspsc.aiui.adapter.rv.HotVideoAdapter;
import com.mg.dspsc.aiui.dialog.ConfirmDialog;
import com.mg.dspsc.aiui.extract.ExtractCopyActivity;
import com.mg.dspsc.callback.ResultCallback;
import com.mg.dspsc.network.bean.ExampleBean;
import com.mg.dspsc.network.bean.HomeExampleResult;
import com.mg.dspsc.network.bean.HomeExampleType;
import com.mg.dspsc.network.bean.SortInfo;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.utils.UmengUtil;
import com.fenvero.common.json.JsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeFragment extends BaseFragment {

    private RecyclerView hotRecycler;
    private RecyclerView caseRecycler;
    private View toolCartoon;
    private View toolVideo;
    private View toolMarket;
    private View titleView;
    private View vipIcon;
    private View toolGallery;
    private View declarationIcon;
    private View homeTitleIcon;
    /**
     * Created in setupHotMenu and read by onHotMenuClick, so the grid click handler works only
     * after the menu has been set up.
     */
    private AIScriptRVAdapter hotAdapter;
    /**
     * Created in loadExamples and shared with the fetch callbacks, which replace its whole list
     * each time a category's examples arrive.
     */
    private HotVideoAdapter caseAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the inflater ignores the layout_* attributes on the root of the
        // layout, and the container is not used.
        View view = inflater.inflate(R.layout.fragment_home, null);
        initViews(view);
        // Registers with the shared RxBus so any subscriber methods on this fragment receive
        // posted events.
        RxBus.get().register(this);
        loadData();
        return view;
    }

    private void initViews(View view) {
        hotRecycler = view.findViewById(R.id.recycler_view_hot);
        caseRecycler = view.findViewById(R.id.recycler_view_case);
        titleView = view.findViewById(R.id.title_view);
        toolCartoon = view.findViewById(R.id.home_tools_00);
        toolVideo = view.findViewById(R.id.home_tools_01);
        toolGallery = view.findViewById(R.id.home_tools_02);
        toolMarket = view.findViewById(R.id.home_tools_03);
        vipIcon = view.findViewById(R.id.iv_vip);
        declarationIcon = view.findViewById(R.id.declaration_dialog_iv);
        homeTitleIcon = view.findViewById(R.id.home_title_iv);
        // Each listener calls a small per-view method that forwards to onToolItemClick, which then
        // branches on the clicked view's id.
        toolCartoon.setOnClickListener(view1 -> onCartoonClick(view1));
        toolVideo.setOnClickListener(view1 -> onVideoClick(view1));
        toolGallery.setOnClickListener(view1 -> onGalleryClick(view1));
        toolMarket.setOnClickListener(view1 -> onMarketClick(view1));
        vipIcon.setOnClickListener(view1 -> onVipClick(view1));
        declarationIcon.setOnClickListener(view1 -> onDeclarationClick(view1));
        homeTitleIcon.setOnClickListener(view1 -> onHomeTitleClick(view1));
    }

    private void loadData() {
        setViewVisible(titleView, false);
        loadExamples();

        setupHotMenu();
    }

    private void onMarketClick(View view) {
        onToolItemClick(view);
    }

    /**
     * Branches on the item's own id field rather than on its position, so reordering the hot items
     * does not change where each one leads; ids other than 0 to 7 do nothing.
     */
    private void onHotMenuClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        TextBean item = hotAdapter.getItem(position);
        Logger2.log(item.title);
        switch (item.id) {
            case 0:
                Intent intent = new Intent(requireContext(), OriginalActivity.class);
                startActivity(intent);
                break;
            case 1://文案提取
                Intent intent1 = new Intent(requireContext(), ExtractCopyActivity.class);
                startActivity(intent1);
                break;

            case 2://视频去水印
                Intent intent2 = new Intent(requireContext(), RemoveWatermarkFromLinkActivity.class);
                startActivity(intent2);
                break;
            case 3:
                // Opens the generic creator screen with the sort info stored under key "66" and
                // the plate hidden.
                openCreater("66", false);
                break;
            case 4://AI文案
                startActivity(new Intent(requireContext(), AICopyWritingNewActivity.class));
                break;
            case 5://九宫格切图
                startActivity(new Intent(requireContext(), PictureGridCutActivity.class));
                break;
            case 6://检测违规词
                startActivity(new Intent(requireContext(), CheckWordsActivity.class));
                break;
            case 7://一键MD5修改
                startActivity(new Intent(requireContext(), ModifyMd5Activity.class));
                break;
        }

    }

    private void onVideoClick(View view) {
        onToolItemClick(view);
    }

    /**
     * Both the declaration icon and the title icon show the same confirm dialog. An id that
     * matches no branch is ignored.
     */
    private void onToolItemClick(View view) {
        int id = view.getId();
        if (id == R.id.declaration_dialog_iv || id == R.id.home_title_iv) {
            ConfirmDialog.show(requireActivity());
        } else if (id == R.id.iv_vip) {
            startActivity(new Intent(requireActivity(), VipCenterActivity2.class));
        } else if (id == R.id.home_tools_00) {
            Intent intent = new Intent(requireActivity(), CartoonTweetActivity.class);
            startActivity(intent);
        } else if (id == R.id.home_tools_01) {
            Intent intent = new Intent(requireContext(), VideoSecondCreationActivity.class);
            startActivity(intent);
        } else if (id == R.id.home_tools_02) {
            Intent intent = new Intent(getActivity(), GalleryFilmActivity2.class);
            startActivity(intent);
        } else if (id == R.id.home_tools_03) {
            Intent intent = new Intent(getActivity(), MarketTweetActivity.class);
            startActivity(intent);
        }
    }


    private void onVipClick(View view) {
        onToolItemClick(view);
    }

    private void loadExamples() {
        // The adapter is attached before any fetch, so the list shows empty until the first
        // category's examples arrive.
        caseAdapter = new HotVideoAdapter();
        caseRecycler.setAdapter(caseAdapter);
        caseRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        DataManager.getInstance().fetchHomeExampleTypes(new ResultCallback<List<HomeExampleType>>() {
            @Override
            public void onSuccess(List<HomeExampleType> data) {
                // Sorts the categories in place by sort number, so index i is the display slot for
                // category i; results starts with one null slot per category.
                data.sort(Comparator.comparing(HomeExampleType::getSortNO));
                // Example: with three sorted categories, results is [null, null, null]. If the
                // second category answers first it becomes [null, B, null] and only B is shown.
                // When the first answers it becomes [A, B, null] and the list shows A then B,
                // whatever the order of the responses.
                List<List<HomeExampleResult>> results = new ArrayList<>(Collections.nCopies(data.size(), null));
                for (int i = 0; i < data.size(); i++) {
                    HomeExampleType homeExampleType = data.get(i);
                    // A final copy of the loop index, so each callback fills its own slot.
                    final int index = i;
                    String id = homeExampleType.getId();
                    DataManager.getInstance().fetchHomeExamples(id, new ResultCallback<List<HomeExampleResult>>() {
                        @Override
                        public void onSuccess(List<HomeExampleResult> data) {
                            // Overwrites the slot, so a repeated answer for the same category
                            // replaces its earlier rows instead of adding duplicates.
                            results.set(index, data);
                            // Rebuilt from every filled slot on each arrival, so the adapter
                            // always gets the full merged list in sort order.
                            List<HomeExampleResult> ordered = new ArrayList<>();
                            for (List<HomeExampleResult> part : results) {
                                if (part != null) {
                                    ordered.addAll(part);
                                }
                            }
                            caseAdapter.setList(ordered);
                            Logger2.log("data11222:" + JsonHelper.INSTANCE.toJson(data));
                        }
                    });
                    Logger2.log("data112233:" + JsonHelper.INSTANCE.toJson(data));
                }
            }
        });

        caseAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Only the create button inside a row reacts. It opens the cartoon screen with
                // that row's cat_id under "key" and an empty "key2".
                if (view.getId() == R.id.example_video_create){
                    Intent intent = new Intent(getActivity(), CartoonTweetActivity.class);
                    intent.putExtra("key",caseAdapter.getItem(position).getCat_id());
                    intent.putExtra("key2","");
                    startActivity(intent);
                }
            }
        });
    }

    private void onCartoonClick(View view) {
        onToolItemClick(view);
    }

    private void setupHotMenu() {

        // Filled from DataManager's fixed home hot items; their id fields drive the switch in
        // onHotMenuClick.
        hotAdapter = new AIScriptRVAdapter(R.layout.item_home_hot_menu);
        hotAdapter.setList(DataManager.getInstance().getHomeHotItems());
        hotAdapter.setOnItemClickListener((adapter, view, position) -> onHotMenuClick(adapter, view, position));
        hotRecycler.setAdapter(hotAdapter);
        hotRecycler.setLayoutManager(new GridLayoutManager(requireContext(), 4));
    }

    private void onHomeTitleClick(View view) {
        onToolItemClick(view);
    }


    private void onGalleryClick(View view) {
        onToolItemClick(view);
    }

    private void onDeclarationClick(View view) {
        onToolItemClick(view);
    }

    /**
     * Looks up the SortInfo for the key and passes its title, prompt id, creators and the plate
     * flag to the creator screen. "examples" is added only when the example list is non-null, so
     * the receiver may find that extra missing.
     */
    private void openCreater(String key, boolean isShowPlate) {
        Intent intent = new Intent();
        SortInfo sortInfo = AiDataManager.getInstance().getSortInfo(key);
        intent.setClass(getActivity(), Creater2Activity.class);
        intent.putExtra("title", sortInfo.title);
        intent.putExtra("promptId", sortInfo.promptId);
        intent.putExtra("isShowPlate", isShowPlate);
        // The cast succeeds only if the runtime list object is Serializable; otherwise it throws
        // ClassCastException here.
        intent.putExtra("creaters", (Serializable) sortInfo.creaters);
        List<ExampleBean> example = sortInfo.example;
        if (example != null) {
            intent.putExtra("examples", (Serializable) example);
        }
        // Sends an analytics entry event labelled with the tool page and the sort title before the
        // screen starts.
        UmengUtil.enterEvent("工具页", sortInfo.title);
        startActivity(intent);
    }

}
