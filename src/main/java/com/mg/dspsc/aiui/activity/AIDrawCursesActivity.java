/*
 * Lets the user build a drawing description by picking words, then returns them to the caller as
 * one comma-separated string. A left list shows categories and a right list shows their word
 * groups. initView binds views and adapters, wires the right list's scroll listener, then calls
 * loadData, whose network callback fills both lists and installs the left-click handler. The lists
 * stay in step both ways: a category click scrolls the words to its type, and a settled scroll
 * highlights the matching category. The save button either picks random words or returns the
 * selection, depending on its label.
 */
package com.mg.dspsc.aiui.activity;

import com.mg.dspsc.callback.ResponseListener;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mg.baseutils.widget.GradientView;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.adapter.rv.LeftCategoryAdapter;
import com.mg.dspsc.aiui.adapter.rv.ContentAdapter;
import com.mg.dspsc.base.BaseActivity2;
import com.mg.dspsc.network.bean.AiCursesBean;
import com.mg.dspsc.network.bean.AiCursesBean.ListDTOX;
import com.mg.dspsc.network.bean.AiCursesBean.ListDTOX.ListDTO;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.StringUtil;
import logger.util.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 描述生成器页面
 */
public class AIDrawCursesActivity extends BaseActivity implements BaseActivity2 {
    /**
     * Result code passed to setResult together with the "TEXT" extra when the user confirms;
     * callers compare against it.
     */
    public static final int RESULT_CODE_SELECTED = 1;
    private LinearLayout rootLayout;
    private TextView titleView;
    private GradientView saveView;
    private View backView;
    private RecyclerView leftList;
    private RecyclerView rightList;

    private LeftCategoryAdapter leftAdapter;
    private ContentAdapter contentAdapter;
    /**
     * Groups from every category flattened into one list in response order; filled by a successful
     * load and handed to contentAdapter as its data.
     */
    private List<ListDTOX> allItems = new ArrayList<>();

    private void onViewClicked(View v) {
        int viewId = v.getId();
        if (viewId == R.id.m_back_iv) {
            finish();
        } else if (viewId == R.id.save_tv) {
            // The button's label doubles as its mode: while it reads "随机" a click picks random
            // words and relabels it "确定", and any other label returns the selection with
            // RESULT_CODE_SELECTED.
            if ("随机".equals(saveView.getText())) {
                selectRandom();
            } else {
                Intent intent = new Intent();
                intent.putExtra("TEXT", getSelectedContent());
                setResult(RESULT_CODE_SELECTED, intent);
                finish();
            }
        }
    }

    /**
     * 选择随机数（5-9个）
     */
    private int selectRandom() {
        // 生成5到9之间的随机数
        Random random = new Random();
        // nextInt(5) yields 0 to 4, so a draw of 3 makes 8 picks.
        int count = random.nextInt(5) + 5; // 5-9之间的随机数

        // 添加调试日志
        Logger2.debug("随机选择的数目: " + count);

        // 随机生成count个随机数并选中对应item
        for (int i = 0; i < count; i++) {
            // Any word of the loaded list. Picks may repeat, so fewer than count distinct words
            // can be selected.
            int pos = random.nextInt(Math.max(1, contentAdapter.getWordCount()));
            Logger2.debug("随机数" + (i + 1) + ": " + pos);
            contentAdapter.selectItem(pos);
        }

        // Relabelled after the loop so the next click returns the selection instead of drawing
        // again.
        saveView.setText("确定");
        return count;
    }

    private void onBackClick(View v) {
        onViewClicked(v);
    }

    private void bindViews(View v) {
        rootLayout = v.findViewById(R.id.m_root_ll);
        leftList = v.findViewById(R.id.left_rv);
        rightList = v.findViewById(R.id.right_rv);
        titleView = v.findViewById(R.id.rv_title_tv);
        saveView = v.findViewById(R.id.save_tv);
        backView = v.findViewById(R.id.m_back_iv);
        backView.setOnClickListener(this::onBackClick);
        saveView.setOnClickListener(this::onSaveClick);
    }

    private void onItemSelected(ListDTO selectedItem) {
        // 更新左侧适配器的状态
        leftAdapter.setSelectedItem(selectedItem);
        // A manual pick also switches the button to confirm mode, so the next click returns the
        // selection.
        saveView.setText("确定");
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        initStatusBar(rootLayout, false, false);
        setTitleText("描述生成器");
        leftAdapter = new LeftCategoryAdapter(this);
        contentAdapter = new ContentAdapter(this);

        // 设置右侧适配器的选项选中监听器
        contentAdapter.setOnItemSelectedListener(this::onItemSelected);


        // 添加滚动监听器，实现双向联动
        rightList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs only when the scroll state changes, not on every frame, and takes the top
                // visible child as the group now in view.
                final View view = recyclerView.getChildAt(0);
                int position = recyclerView.getChildLayoutPosition(view);
                //查找对应二级标题的类型
                ListDTOX item = (ListDTOX) contentAdapter.getItem(position);
                String sencondName = item.getSencondName();
                if (!StringUtil.isEmpty(sencondName)) {
                    titleView.setText(sencondName);
                }
                List<ListDTO> list = item.getList();
                if (list != null) {
                    // The first word's typeId stands for the whole group when choosing which
                    // category to highlight.
                    int typeId = list.get(0).getTypeId();
                    leftAdapter.highlightType(typeId);
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Both lists get no layout manager or adapter until this request succeeds.
        loadData();
    }

    private void loadData() {
        //获取二级标题和类型
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", "testuser");
        // The response is parsed as a list of AiCursesBean categories, each carrying its groups of
        // words.
        ApiClient.request(this, "1018", GsonUtils.beanToJson(params), 0, new ResponseListener() {

            @Override
            public void onSuccess(String response) {
                if (!StringUtil.isEmpty(response)) {
                    final List<AiCursesBean> list = GsonUtils.jsonToList(response, AiCursesBean.class);
                    //给左侧列表赋值
                    leftAdapter.setData(list);
                    // Installed after setData, so a left click marks that row and scrolls the
                    // right list to the clicked category's typeId.
                    leftAdapter.setOnItemClickListener((parent, view, position) -> {
                        leftAdapter.setSelectedPosition(position);
                        AiCursesBean item = (AiCursesBean) leftAdapter.getItem(position);
                        contentAdapter.scrollToType(item.getTypeId());
                    });
                    // Layout managers are attached only here, once data has arrived.
                    leftList.setLayoutManager(new LinearLayoutManager(AIDrawCursesActivity.this));
                    leftList.setAdapter(leftAdapter);
                    //给右侧列表赋值
                    for (AiCursesBean bean : list) {
                        allItems.addAll(bean.getList());
                    }
                    contentAdapter.setData(allItems);
                    rightList.setLayoutManager(new LinearLayoutManager(AIDrawCursesActivity.this));
                    rightList.setAdapter(contentAdapter);
                } else {
                    // An empty body is handled like a failure: a toast, then the screen closes
                    // instead of showing empty lists.
                    showToast("数据异常");
                    finish();
                }
            }

            @Override
            public void onFailed(String info) {
                showToast("数据异常");
                finish();
            }
        });

    }

    private String getSelectedContent() {
        StringBuilder sb = new StringBuilder();
        // Each row is a group whose words carry their own selected flag, so this scan visits every
        // word in every group.
        for (int i = 0; i < contentAdapter.getItemCount(); i++) {
            ListDTOX item = (ListDTOX) contentAdapter.getItem(i);
            List<ListDTO> selectedItems = item.getList();
            // A group with a null list is skipped. The result looks like "a,b,c" with
            // no leading comma, or "" when nothing is selected.
            for (int j = 0; selectedItems != null && j < selectedItems.size(); j++) {
                ListDTO selectedItem = selectedItems.get(j);
                if (selectedItem.selected) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(selectedItem.getContent());
                }
            }
        }
        return sb.toString();
    }

    private void onSaveClick(View v) {
        onViewClicked(v);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_draw_curses;
    }

}
