/*
 * Runs one search box across three sections: AI creation entries, private-assistant tools, and AI
 * tools loaded from a server or cached JSON. Each text change, search-button tap or trending-item
 * tap calls refreshSearchState. That method runs all three section searches; each one filters its
 * own adapter, shows or hides its header and list, and reports whether it has matches. When none
 * match, the trending-search grid from resources is shown instead of the result layout. Adapters
 * are built lazily on the first non-empty query, and later queries only re-filter them.
 */
package com.mg.dspsc.aiui.activity;

import com.mg.dspsc.callback.ResponseListener;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.main.Creater2Activity;
import com.mg.dspsc.aiui.activity.tools.RemoveWatermarkActivity;
import com.mg.dspsc.aiui.adapter.rv.BaseRecyclerAdapter;
import com.mg.dspsc.aiui.adapter.rv.SearchResultAdapter;
import com.mg.dspsc.aiui.adapter.rv.SortInfoAdapter;
import com.mg.dspsc.aiui.adapter.rv.TextAdapter;
import com.mg.dspsc.aiui.adapter.rv.ToolsSearchAdapter;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.base.ChatLifecycleListener;
import com.mg.dspsc.manager.AiDataManager;
import com.mg.dspsc.manager.RemoteConfigManager;
import com.mg.dspsc.network.bean.SortInfo;
import com.mg.dspsc.network.bean.ToolsBean;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 聚合搜索
 */
public class AggregateSearchActivity extends BaseActivity implements ChatLifecycleListener {

    private NestedScrollView searchResultLayout;
    private RecyclerView trendingSearchRecycler;
    private RecyclerView aiCreationRecycler;
    private EditText searchEditText;
    private RecyclerView privateAssistantRecycler;
    private View searchButton;
    private RecyclerView toolsRecycler;
    /**
     * Created together with aiCreationItems on the first non-empty query; aiCreationItems being
     * non-null means this adapter exists.
     */
    SortInfoAdapter aiCreationAdapter;
    private SearchResultAdapter toolsAdapter;
    private TextAdapter trendingAdapter;
    private TextView trendingSearchTv;
    private TextView aiCreationTv;
    private TextView privateAssistantTv;
    private TextView aiToolsTv;
    /**
     * Copy of AiDataManager's trending tools, filled on the first non-empty query and minus the
     * channel-specific removal in searchPrivateAssistant.
     */
    private List<ToolsBean> cachedTools = null;

    /**
     * Backing list of toolsSearchAdapter, copied once from rightPageTools. While it stays empty,
     * the adapter is rebuilt on every query.
     */
    private final List<ToolsBean> toolsSearchResults = new ArrayList<>();
    /**
     * Flattened tool list from the "1018" response, refilled by parseToolsJson from cache or
     * network.
     */
    private final List<ToolsBean> rightPageTools = new ArrayList<>();
    private ToolsSearchAdapter toolsSearchAdapter;
    List<SortInfo> aiCreationItems;
    /**
     * Shared budget for fetchToolsData retries. It is never reset, so failures in earlier fetches
     * reduce the retries left for later ones.
     */
    private int retryCount = 3;

    @Override
    protected void onStop() {
        super.onStop();
        reportPageStop(this);
    }

    /**
     * 刷新搜索结果状态
     */
    private void refreshSearchState() {
        // The three searches are assigned to separate variables rather than combined with &&, so
        // all of them run and each section's visibility is updated even after one finds matches.
        boolean isAiCreationEmpty = !searchAiCreation();
        boolean isPrivateAssistantEmpty = !searchPrivateAssistant();
        boolean isToolsEmpty = !searchTools();

        // 三类结果都为空时显示热门搜索
        if (isAiCreationEmpty && isPrivateAssistantEmpty && isToolsEmpty) {
            showTrendingPanel(true);
            // An empty box means "no query", not "no results", so the toast only appears for a
            // typed query with zero matches in all three sections.
            if (!StringUtil.isEmpty(searchEditText.getText().toString())) {
                showToast("结果为空");
            }
        } else {
            showTrendingPanel(false);
        }
    }

    private void onTrendingItemClick(RecyclerView parent, View itemView, int position) {
        if (trendingAdapter.getData() != null) {
            // setText fires the TextWatcher, which refreshes once on its own before the explicit
            // refresh below. The cursor is then moved to the end of the inserted term.
            searchEditText.setText((CharSequence) trendingAdapter.getData().get(position));
            int length = searchEditText.getText().toString().length();
            searchEditText.setSelection(length);
            showTrendingPanel(false); // 隐藏热门搜索
            refreshSearchState();
        }
    }

    /**
     * Returns true only when the query is non-empty and the filtered tool list has at least one
     * item. The cached JSON is used only if its stored version equals RemoteConfigManager's
     * current version. Otherwise a network fetch starts and returns later, so this call filters
     * whatever rightPageTools holds at that moment, possibly nothing.
     */
    private boolean searchTools() {
        if (rightPageTools == null || rightPageTools.isEmpty()) {
            int lastVersion = (int) SPUtils.get("TOOLS_RIGHT_PAGE_DATA_VERSION3", -1);
            int newVersion = RemoteConfigManager.getInstance().getToolsDataVersion();
            String json = (String) SPUtils.get("TOOLS_RIGHT_PAGE_DATA_KEY", "");

            if (lastVersion == newVersion && !StringUtil.isEmpty(json)) {
                parseToolsJson(json);
            } else {
                fetchToolsData(retryCount);
            }
        }

        String s = searchEditText.getText().toString();
        if (!StringUtil.isEmpty(s)) {
            // On the first query with tools available, the adapter is built over a copy of
            // rightPageTools. If rightPageTools was still empty, this block runs again on the next
            // query.
            if (toolsSearchResults.isEmpty()) {
                toolsSearchResults.addAll(rightPageTools);

                toolsSearchAdapter = new ToolsSearchAdapter(this, R.layout.item_tools_search);
                toolsSearchAdapter.setOnItemClickListener((parent, itemView, position) -> {
                    onToolsItemClick(parent, itemView, position);
                });
                toolsSearchAdapter.setOnItemLongClickListener((parent, itemView, position) -> false);
                toolsSearchAdapter.setData(toolsSearchResults);
                toolsRecycler.setAdapter(toolsSearchAdapter);
            }
            // filter(s) is expected to narrow the adapter's data, so getData is read afterwards to
            // decide visibility.
            toolsSearchAdapter.filter(s);

            if (toolsSearchAdapter.getData() != null && toolsSearchAdapter.getData().size() > 0) {
                toolsRecycler.setVisibility(View.VISIBLE);
                aiToolsTv.setVisibility(View.VISIBLE);
                // 数据不为空
                return true;
            } else {
                toolsRecycler.setVisibility(View.GONE);
                aiToolsTv.setVisibility(View.GONE);
            }
        } else {
            toolsRecycler.setVisibility(View.GONE);
            aiToolsTv.setVisibility(View.GONE);
        }
        return false;
    }

    private void onToolsItemClick(RecyclerView parent, View itemView, int position) {
        // secondContent is set on the adapter's own item before it is passed to ChatActivity as
        // the "TEXT" extra.
        ToolsBean data = toolsSearchAdapter.getItem(position);
        data.secondContent = "好的请开始你的提问";
        Intent intent = new Intent(AggregateSearchActivity.this, ChatActivity.class);
        intent.putExtra("TITLE", data.getName());
        intent.putExtra("TEXT", data);
        startActivity(intent);

        UmengUtil.exportEvent("AI工具", data.title);
    }

    /**
     * Same pattern as searchTools, but over AiDataManager's creation list. Emptiness is checked
     * with getItemCount instead of getData.
     */
    private boolean searchAiCreation() {
        String s = searchEditText.getText().toString();
        if (!StringUtil.isEmpty(s)) {

            if (aiCreationItems == null) {
                aiCreationItems = new ArrayList<>();
                aiCreationItems.addAll(AiDataManager.getInstance().getAiCreationList());

                aiCreationAdapter = new SortInfoAdapter(AggregateSearchActivity.this);
                aiCreationAdapter.setData(aiCreationItems);
                // The collect icon toggles the tapped item in the JSON list stored under
                // "COLLECT_DATA". Membership uses SortInfo.equals through contains and remove. The
                // updated list is written back, and a "refresh" RxBus event carrying COLLECT_DATA
                // is posted so other screens can reload their collections.
                aiCreationAdapter.setOnChildClickListener(R.id.collect_iv, new BaseRecyclerAdapter.OnItemClickListener2() {
                    @Override
                    public void onItemClick(RecyclerView recycleView, View itemView, int position) {
                        SortInfo item = aiCreationAdapter.getItem(position);
                        String json = (String) SPUtils.get("COLLECT_DATA", "[]");
                        List<SortInfo> collectList = GsonUtils.jsonToList(json, SortInfo.class);
                        if (collectList.contains(item)) {
                            collectList.remove(item);
                        } else {
                            collectList.add(item);
                            UmengUtil.exportEvent("收藏", item.title);
                        }
                        // Redraws the rows after the collection list changes.
                        aiCreationAdapter.notifyDataSetChanged();
                        SPUtils.put("COLLECT_DATA", GsonUtils.beanToJson(collectList));
                        RxBus.get().post("refresh", new SessionData("COLLECT_DATA"));
                    }
                });
                aiCreationAdapter.setOnItemClickListener((parent, itemView, position) -> {
                    onAssistantItemClick(parent, itemView, position);
                });

                aiCreationRecycler.setAdapter(aiCreationAdapter);
                aiCreationRecycler.setLayoutManager(new LinearLayoutManager(this)); // 线性布局
            }

            aiCreationAdapter.filter(s);

            if (aiCreationAdapter.getItemCount() > 0) {
                aiCreationRecycler.setVisibility(View.VISIBLE);
                aiCreationTv.setVisibility(View.VISIBLE);
                // 数据不为空
                return true;
            } else {
                aiCreationRecycler.setVisibility(View.GONE);
                aiCreationTv.setVisibility(View.GONE);
            }
        } else {
            aiCreationRecycler.setVisibility(View.GONE);
            aiCreationTv.setVisibility(View.GONE);
        }
        return false;
    }

    private void onSearchClicked(View v) {
        onViewClicked(v);
    }

    /**
     * The response is a map from category key to tool list, and every list is appended into one
     * flat list. Items under key "-1" are also tagged with type "-1". The order follows HashMap
     * iteration, not the JSON order. The list is cleared first, so a later parse replaces earlier
     * results instead of duplicating them.
     */
    private void parseToolsJson(String json) {
        rightPageTools.clear();
        Gson gson = GsonUtils.buildGson();
        Type type = new TypeToken<HashMap<String, List<ToolsBean>>>() {
        }.getType();
        HashMap<String, List<ToolsBean>> map = gson.fromJson(json, type);
        Set<String> keys = map.keySet();
        for (String key : keys) {
            if ("-1".equals(key)) {
                List<ToolsBean> guess = map.get(key);
                for (int i = 0; i < guess.size(); i++) {
                    ToolsBean bean = guess.get(i);
                    bean.type = "-1"; // 大家正在搜啥板块
                    rightPageTools.add(bean);
                }
            } else {
                rightPageTools.addAll(map.get(key));
            }
        }
    }

    /**
     * Requests API "1018" with content "secondCategoryXzy". On failure it decrements retryCount
     * and calls itself with the new value, stopping when the passed count is 0. Starting from 3,
     * that means calls with 3, 2, 1 and 0: at most four requests.
     */
    private void fetchToolsData(int maxRetry) {
        HashMap<String, String> map = new HashMap<>();
        map.put("content", "secondCategoryXzy"); // 右侧数据
        ApiClient.request(AggregateSearchActivity.this, "1018", GsonUtils.beanToJson(map), 0, new ResponseListener() {
            @Override
            public void onFailed(String status, String msg) {
                if (maxRetry <= 0) {
                    return;
                }
                retryCount--;
                fetchToolsData(retryCount);
            }

            @Override
            public void onSuccess(String json) {
                // Storing the current remote version next to the JSON lets the next searchTools
                // call use the cache until that version changes.
                int version = RemoteConfigManager.getInstance().getToolsDataVersion();
                SPUtils.put("TOOLS_RIGHT_PAGE_DATA_VERSION3", version);// 记录当前版本号
                SPUtils.put("TOOLS_RIGHT_PAGE_DATA_KEY", json);
                parseToolsJson(json);
            }
        });
    }

    /**
     * true shows the trending header and grid and hides the result layout; false does the
     * opposite.
     */
    private void showTrendingPanel(boolean isShow) {
        if (isShow) { // 刷新布局
            trendingSearchTv.setVisibility(View.VISIBLE);
            trendingSearchRecycler.setVisibility(View.VISIBLE);
            searchResultLayout.setVisibility(View.GONE);
        } else {
            trendingSearchTv.setVisibility(View.GONE);
            trendingSearchRecycler.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews(View rootView) {
        trendingSearchTv = rootView.findViewById(R.id.trending_search_tv);
        trendingSearchRecycler = rootView.findViewById(R.id.trending_search_rv);
        searchEditText = rootView.findViewById(R.id.search_et);
        searchResultLayout = rootView.findViewById(R.id.search_result_ll);
        aiCreationTv = rootView.findViewById(R.id.ai_creation_tv);
        aiCreationRecycler = rootView.findViewById(R.id.ai_creation_rv);
        privateAssistantTv = rootView.findViewById(R.id.private_assistant_tv);
        privateAssistantRecycler = rootView.findViewById(R.id.private_assistant_rv);
        aiToolsTv = rootView.findViewById(R.id.ai_tools_tv);
        toolsRecycler = rootView.findViewById(R.id.ai_tools_rv);
        searchButton = rootView.findViewById(R.id.search_tv);
        searchButton.setOnClickListener((v -> onSearchClicked(v)));
    }

    private void onViewClicked(View view) {
        if (view.getId() == R.id.search_tv)
            refreshSearchState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aggregate_search;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView()); // 绑定控件

        initStatusBar(findViewById(R.id.m_root_ll), false, false);
        setTitleText("搜索功能");
        setupBackButton();

        // Trending terms come from a string array resource, shown in a two-column grid. Tapping
        // one fills the search box.
        String[] array = getResources().getStringArray(R.array.trending_search); // 设置热搜
        trendingAdapter = new TextAdapter(AggregateSearchActivity.this, R.layout.item_text3);
        trendingAdapter.setData(Arrays.asList(array));
        trendingAdapter.setOnItemClickListener((parent, itemView, position) -> {
            onTrendingItemClick(parent, itemView, position);
        });
        trendingSearchRecycler.setAdapter(trendingAdapter);
        trendingSearchRecycler.setLayoutManager(new GridLayoutManager(AggregateSearchActivity.this, 2));

        // 添加文本变化监听器
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box shows the trending panel. refreshSearchState then keeps it
                // shown, because every section search returns false for empty text.
                if (s.length() < 1) {
                    showTrendingPanel(true);
                }
                refreshSearchState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The assistant list is copied from AiDataManager once. When the app channel is "jlad", the
     * first tool titled "医疗顾问" is removed from this copy only, and the loop stops after that
     * single removal. Tapping a result opens ChatActivity with the tool's title and bean.
     */
    private boolean searchPrivateAssistant() {
        String s = searchEditText.getText().toString();
        if (!StringUtil.isEmpty(s)) {

            if (cachedTools == null || cachedTools.isEmpty()) {
                cachedTools = new ArrayList<>();
                cachedTools.addAll(AiDataManager.getInstance().getTrendingTools());

                if ("jlad".equals(Utils.getAppChannel())) {
                    int size = cachedTools.size();
                    for (int i = 0; i < size; i++) {
                        if (cachedTools.get(i).title.equals("医疗顾问")) {
                            cachedTools.remove(i);
                            break;
                        }
                    }
                }

                toolsAdapter = new SearchResultAdapter(AggregateSearchActivity.this);
                toolsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recycleView, View itemView, int position) {
                        ToolsBean textBean = (ToolsBean) toolsAdapter.getItem(position);
                        Intent intent = new Intent(AggregateSearchActivity.this, ChatActivity.class);
                        intent.putExtra("TITLE", textBean.title);
                        intent.putExtra("TEXT", textBean);
                        startActivity(intent);
                    }
                });
                toolsAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(RecyclerView recycleView, View itemView, int position) {
                        return false;
                    }
                });
                toolsAdapter.setData(cachedTools);

                privateAssistantRecycler.setAdapter(toolsAdapter);
            }

            toolsAdapter.filter(s);

            if (toolsAdapter.getData() != null && toolsAdapter.getData().size() > 0) {
                privateAssistantRecycler.setVisibility(View.VISIBLE);
                privateAssistantTv.setVisibility(View.VISIBLE);
                // 数据不为空
                return true;
            } else {
                privateAssistantRecycler.setVisibility(View.GONE);
                privateAssistantTv.setVisibility(View.GONE);
            }
        } else {
            privateAssistantRecycler.setVisibility(View.GONE);
            privateAssistantTv.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Handles taps on the AI-creation list, routing by promptId. "-1" opens AIDrawActivity and
     * "-2" opens RemoveWatermarkActivity. Any other id opens Creater2Activity with the title,
     * promptId and creaters, plus examples only when they are non-null.
     */
    private void onAssistantItemClick(RecyclerView parent, View itemView, int position) {
        Intent intent = new Intent();
        SortInfo data = aiCreationAdapter.getItem(position);
        if ("-1".equals(data.promptId)) { // 这弄一个ai绘画
            intent.setClass(AggregateSearchActivity.this, AIDrawActivity.class);
            UmengUtil.exportEvent("聚合搜索", "AI绘画");
        } else if ("-2".equals(data.promptId)) {
            intent.setClass(AggregateSearchActivity.this, RemoveWatermarkActivity.class);
            UmengUtil.exportEvent("聚合搜索", "视频去水印");
        } else {
            intent.setClass(AggregateSearchActivity.this, Creater2Activity.class);
            intent.putExtra("title", data.title);
            intent.putExtra("promptId", data.promptId);
            intent.putExtra("creaters", (Serializable) data.creaters);
            if (data.example != null) {
                intent.putExtra("examples", (Serializable) data.example);
            }
            UmengUtil.exportEvent("聚合搜索", data.title);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
