/*
 * Builds a form screen from the CreaterInfo list passed in the intent: each entry becomes either
 * an option row that opens a bottom dialog or a text input row, stacked into container. Every row
 * writes its current value into one of two stores: valueMap, keyed by entry key, when the first
 * entry has a key, or otherwise promptValues, indexed by promptIndex. Example cards fill the rows
 * through fillExample, using the promptIndex tag on each row. The create button checks the
 * required values, goes through Utils.userTools and writeRequestHelp, and on success passes the
 * stored values to ResultShowActivity in a ParamsInfos. OptionClickListener and its helpers read
 * and write dialog, valueMap and promptValues directly, so these fields are shared package state.
 */
package com.mg.dspsc.aiui.activity.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.mg.baseutils.util.ToastHelper;
import com.mg.baseutils.widget.GridViewForScrollView;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseAILoadActivity;
import com.mg.dspsc.aiui.activity.HistoryRecordsActivity;
import com.mg.dspsc.aiui.activity.ResultShowActivity;
import com.mg.dspsc.aiui.adapter.ExampleAdapter;
import com.mg.dspsc.aiui.adapter.TableAdapter;
import com.mg.dspsc.aiui.dialog.BottomDialog;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.callback.StateListener;
import com.mg.dspsc.network.bean.CreaterInfo;
import com.mg.dspsc.network.bean.ExampleBean;
import com.mg.dspsc.network.bean.ParamsInfos;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.widget.ChineseNumberEditText;
import com.fenvero.common.json.JsonHelper;
import logger.util.log.Logger2;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class Creater2Activity extends BaseAILoadActivity {


    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView historyLabel;
    private LinearLayout container;
    private RecyclerView exampleRecycler;
    private View backView;
    private View rightView;
    private View createView;

    /**
     * Read from the launching intent in initView; title also serves as the "from" extra and the
     * analytics label.
     */
    String title;
    String promptId;
    List<CreaterInfo> creaters;
    List<ExampleBean> examples;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_creater3;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        ImmersionBar.with(this)
                .titleBar( rootLayout)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();

        // The "creaters" and "examples" extras must be present and creaters non-empty: the first
        // entry alone decides the storage mode for every entry, so the entries are expected to all
        // have keys or all lack them.
        title = getIntent().getStringExtra("title");
        promptId = getIntent().getStringExtra("promptId");
        creaters = (List<CreaterInfo>) getIntent().getSerializableExtra("creaters");
        examples = (List<ExampleBean>) getIntent().getSerializableExtra("examples");

        titleView.setText(title);
        historyLabel.setText("历史记录");


        if (creaters.get(0).key != null) {
            //有key说明是字典
            for (CreaterInfo createrInfo : creaters) {
                valueMap.put(createrInfo.key, "");
            }
        } else {
            // List mode fills promptValues with one empty string per entry so later
            // set(promptIndex, ...) calls have a slot; each promptIndex must therefore be below
            // creaters.size().
            for (int i = 0; i < creaters.size(); i++) {
                promptValues.add("");
            }
        }


        // Rows are added to container in list order; type 1 becomes an option row and any other
        // type a text input.
        for (int i = 0; i < creaters.size(); i++) {
            if (creaters.get(i).type == 1) {
                addTableItem(i, creaters.get(i));
            } else {
                addInputItem(i, creaters.get(i));
            }
        }

        // Example cards scroll horizontally; a tap records the 1-based card number for analytics
        // and copies that card's values into the rows, e.g. tapping the first card sets
        // exampleIndex to 1.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        exampleRecycler.setLayoutManager(layoutManager);
        exampleAdapter = new ExampleAdapter(this);
        exampleAdapter.setData(examples);
        exampleAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                exampleIndex = position + 1;
                fillExample(examples.get(position).examples);
            }
        });
        exampleRecycler.setAdapter(exampleAdapter);

    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        historyLabel = view.findViewById(R.id.m_right_tv);
        container = view.findViewById(R.id.layout);
        exampleRecycler = view.findViewById(R.id.m_example_rv);
        backView = view.findViewById(R.id.m_back_iv);
        rightView = view.findViewById(R.id.m_right_tv);
        createView = view.findViewById(R.id.m_create_tv);
        // historyLabel and rightView bind the same view, so the history tap is wired once here
        // through rightView; all three clicks dispatch by id in onViewClicked.
        backView.setOnClickListener(v -> onViewClicked(v));
        rightView.setOnClickListener(v -> onViewClicked(v));
        createView.setOnClickListener(v -> onViewClicked(v));
    }


    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.m_create_tv) {
            // results is rebuilt on each tap so repeated taps don't pile up values.
            results.clear();
            if (creaters.get(0).key != null) {
                // Map mode only checks required keys, those of starred inputs collected in
                // addInputItem; option rows are seeded from their first option.
                for (int i = 0; i < keys.size(); i++) {
                    results.add(valueMap.get(keys.get(i)).toString());
                }
            } else {
                // List mode first requires every slot to be filled, starred or not, then collects
                // only the starred slots listed in indexSlots.
                for (int i = 0; i < promptValues.size(); i++) {
                    if (StringUtil.isEmpty(promptValues.get(i))) {
                        ToastHelper.show(this, "请输入你想输入的内容！");
                        return;
                    }
                }
                for (int i = 0; i < indexSlots.size(); i++) {
                    results.add(promptValues.get(indexSlots.get(i)));
                }
            }


            // Any empty collected value shows a toast and returns, so the request below is never
            // made.
            for (int i = 0; i < results.size(); i++) {
                if (StringUtil.isEmpty(results.get(i))) {
                    ToastHelper.show(this, "请输入你想输入的内容！");
                    return;
                }
            }
            // Generation starts only from onSuccess of writeRequestHelp inside the sheet's onOpen;
            // state 5 shows a toast and opens the VIP center, state 3 only a toast, and other
            // states do nothing.
            Utils.userTools(this,new SheetCallback(){
                @Override
                public void onOpen() {
                    Utils.writeRequestHelp(1, new StateListener() {
                        @Override
                        public void onStateChanged(int state) {
                            switch (state) {
                                case 5:
                                    ToastHelper.showRes(Creater2Activity.this, R.string.trial_procedure);
                                    Utils.goVipCenter(Creater2Activity.this, 0);
                                    break;
                                case 3:
                                    ToastHelper.showRes(Creater2Activity.this, R.string.today_trial_procedure);
                                    break;
                            }
                        }

                        @Override
                        public void onSuccess(int time) {
                            startGeneration();
                        }
                    });
                }

            });
        } else if (id == R.id.m_right_tv) {
            startActivity(new Intent(this, HistoryRecordsActivity.class));
        }
    }

    private void startGeneration() {
        // Packs the stored values into ParamsInfos with empty content and the intent's promptId,
        // then opens ResultShowActivity with it.
        ParamsInfos infos = new ParamsInfos();
        infos.content = "";
        infos.promptId = promptId;
        // 提交的条件值带引号
        List<String> conditions = new ArrayList<>();
        // Each value is wrapped in double quotes, e.g. the value cat becomes "cat" with the quote
        // marks included.
        for (int i = 0; i < promptValues.size(); i++) {
            conditions.add("\"" + promptValues.get(i) + "\"");
        }
        // Map mode sends valueMap itself as conditionsMap; list mode sends the quoted list as
        // conditions.
        if (creaters.get(0).key != null) {
            infos.conditionsMap = valueMap;
        } else {
            infos.conditions = conditions;
        }
        // With title Poem and exampleIndex 2 the event label is "Poem,开始生成,示例2"; with -1, meaning
        // no example was tapped, it is just "Poem,开始生成".
        UmengUtil.useEvent("", title + ",开始生成" + (exampleIndex == -1 ? "" : ",示例" + exampleIndex));
        Intent intent = new Intent(this, ResultShowActivity.class);
        intent.putExtra("key", "1038");
        intent.putExtra("key_index", infos);
        intent.putExtra("from", title);
        startActivity(intent);
    }

    /**
     * Holds the option dialog last built; OptionClickListener dismisses it when a fixed option is
     * picked.
     */
    BottomDialog.Builder<BottomDialog.Builder<?>> dialog;

    private void showOptionDialog(TextView valueView, CreaterInfo createrBean) {
        // A second tap while the dialog is showing is ignored, so only one option dialog is open
        // at a time.
        if (dialog != null && dialog.isShowing()) return;
        dialog = new BottomDialog.Builder<>(this);
        dialog.setContentView(R.layout.dialog_table);
        TextView nameView = dialog.findViewById(R.id.m_name_tv);
        GridViewForScrollView table = dialog.findViewById(R.id.m_table_gv);
        ConstraintLayout customLayout = dialog.findViewById(R.id.custom_cl);
        ChineseNumberEditText input = dialog.findViewById(R.id.m_input_et);
        TextView countInput = dialog.findViewById(R.id.m_size_tv);

        dialog.setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.close_iv, (a, b) -> {
                    if (a != null) {
                        a.dismiss();
                    }
                })
                .setOnClickListener(R.id.ok_tv, (a, b) -> {
                    if (StringUtil.isEmpty(input.getText())) {
                        showToast("请输入自定义内容！");
                        return;
                    }

                    if (createrBean.key != null) {
                        valueMap.put(createrBean.key, input.getText().toString());
                        valueView.setText(valueMap.get(createrBean.key).toString());
                    } else {
                        promptValues.set(createrBean.promptIndex, input.getText().toString());
                        valueView.setText(promptValues.get(createrBean.promptIndex));
                    }

                    if (a != null) {
                        a.dismiss();
                    }
                });


        nameView.setText(createrBean.title);


        // The stored value follows what the row shows, so opening and closing the dialog keeps the
        // earlier choice.
        if (createrBean.key != null) {
            valueMap.put(createrBean.key, valueView.getText().toString());
        } else {
            promptValues.set(createrBean.promptIndex, valueView.getText().toString());
        }


        // The grid preselects the option whose text equals the row's current value.
        TableAdapter adapter = new TableAdapter(this);
        adapter.setTabIndex(1);
        adapter.setItems(createrBean.infos);
        adapter.selectByValue(valueView.getText().toString());

        table.setAdapter(adapter);
        OptionClickListener listener;
        table.setOnItemClickListener(listener = new OptionClickListener(this, adapter, createrBean, customLayout, input, countInput, valueView));

        // The custom area opens at once only when the selection is the last option and that option
        // is "自定义"; the input is then prefilled with the row's text and its counter set, e.g.
        // "abc" shows 3/20.
        if (adapter.selectedIndex == createrBean.infos.length - 1 && Objects.equals(createrBean.infos[createrBean.infos.length - 1], "自定义")) {
            customLayout.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(valueView.getText().toString())) {
                input.setText(valueView.getText().toString());
                countInput.setText(valueView.getText().toString().length() + "/20");
            }

            if (!StringUtil.isEmpty(valueView.getText().toString())) {
                input.setText(valueView.getText().toString());
            }
            // Storage keeps following the row's value text while typing. Both change only
            // when OK is pressed.
            input.setOnEditListener(new ChineseNumberEditText.NumberChangeListener() {
                @Override
                public void onNumberChanged(int length) {
                    Logger2.log("length111:" + length);
                    countInput.setText(length + "/20");

                    if (createrBean.key != null) {
                        valueMap.put(createrBean.key, valueView.getText().toString());
                    } else {
                        promptValues.set(createrBean.promptIndex, valueView.getText().toString());
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * List-mode values, indexed by promptIndex and sized in initView.
     */
    List<String> promptValues = new ArrayList<>();
    /**
     * Map-mode values keyed by entry key; also passed to ParamsInfos as conditionsMap.
     */
    HashMap<String, Object> valueMap = new HashMap<>();
    /**
     * promptIndex of each starred input in list mode, in row order; the create check collects
     * exactly these slots.
     */
    List<Integer> indexSlots = new ArrayList<>();
    /**
     * Keys of starred inputs in map mode, checked on create.
     */
    List<String> keys = new ArrayList<>();

    List<String> results = new ArrayList<>();
    ExampleAdapter exampleAdapter;

    /**
     * Builds one text input row: limit drives the length filter and counter, a star marks the
     * entry required and records it in keys or indexSlots, and each edit is stored by storage
     * mode.
     */
    private void addInputItem(int index, CreaterInfo createrBean) {
        Logger2.log("11zz11:" + JsonHelper.gson.toJson(createrBean));
        View view = LayoutInflater.from(this).inflate(R.layout.layout_input2, null);
        TextView nameView = view.findViewById(R.id.m_name_tv);
        ImageView starView = view.findViewById(R.id.m_star_iv);
        EditText editText = view.findViewById(R.id.m_input_et);
        TextView countInput = view.findViewById(R.id.m_size_tv);
        nameView.setText(createrBean.title);
        countInput.setText("0/" + createrBean.limit);
        // LengthFilter caps the field at limit characters; for number fields limit is also the
        // largest accepted value.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(createrBean.limit)});
        if (createrBean.isShowStar) {
            starView.setVisibility(View.VISIBLE);
            if (createrBean.key != null) {
                keys.add(createrBean.key);
            } else {
                indexSlots.add(createrBean.promptIndex);
            }
        }else{
            starView.setVisibility(View.GONE);
        }

        if (createrBean.isLimitNumber) {
            countInput.setVisibility(View.VISIBLE);
        } else {
            countInput.setVisibility(View.GONE);
        }

        editText.setHint(createrBean.hintStr);

        editText.setTypeface(null, Typeface.NORMAL);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                countInput.setText(editText.getText().length() + "/" + createrBean.limit);
                // Number fields clamp by value: with limit 50, typing 75 parses to 75, which
                // exceeds 50, so the text becomes "50" and the cursor moves to its end; BigInteger
                // lets any count of digits parse without overflow. That setText runs this watcher
                // again, and 50 no longer exceeds the limit.
                if (createrBean.isNumber && createrBean.limit > 0) {
                    try {
                        BigInteger itemCount = new BigInteger(s.toString());
                        if (itemCount.compareTo(BigInteger.valueOf(createrBean.limit)) > 0) {
                            editText.setText("" + createrBean.limit);
                            editText.setSelection(editText.getText().length());
                        }
                        editText.setTypeface(null, Typeface.BOLD);
                    } catch (Exception e) {
                        editText.setTypeface(null, Typeface.NORMAL);
                        e.printStackTrace();
                    }
                } else {
                    // Other fields are bold only while non-empty.
                    if (StringUtil.isEmpty(s)) {
                        editText.setTypeface(null, Typeface.NORMAL);
                    } else {
                        editText.setTypeface(null, Typeface.BOLD);
                    }

                }

                // Reads the field rather than s, so the stored value is the one left after any
                // clamp.
                if (createrBean.key != null) {
                    valueMap.put(createrBean.key, editText.getText().toString());
                } else {
                    promptValues.set(createrBean.promptIndex, editText.getText().toString());

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        if (createrBean.isNumber){
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // When the field can scroll vertically, the parent is asked not to intercept touches so
        // the field scrolls its own text, and the request is released on ACTION_UP; returning
        // false leaves normal touch handling to the EditText.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Utils.canVerticalScroll(editText)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        // The promptIndex tag lets fillExample find this row, so tags must be unique among rows.
        view.setTag("" + createrBean.promptIndex);
        container.addView(view);
    }

    /**
     * -1 until an example card is tapped, then that card's 1-based number.
     */
    int exampleIndex = -1;

    /**
     * Each example value goes to the row tagged with its promptIndex; type 1 examples target
     * option rows and others input rows, so example types must match the row types.
     */
    private void fillExample(List<ExampleBean> examples) {
        for (ExampleBean example : examples) {
            View view = container.findViewWithTag("" + example.promptIndex);
            if (example.type == 1) {
                TextView valueView = view.findViewById(R.id.m_value_tv);
                valueView.setText(example.content);

                storeExampleValue(example.promptIndex, example.content);
            } else {
                EditText editText = view.findViewById(R.id.m_input_et);
                editText.setText(example.content);

                // Reads back the field rather than example.content, so the stored value is the
                // text after the field's length filter and number clamp.
                storeExampleValue(example.promptIndex, editText.getText().toString());
            }

        }
    }


    /**
     * In list mode the value goes to promptValues; in map mode to valueMap under the key of the
     * entry with this promptIndex.
     */
    private void storeExampleValue(int promptIndex, String content) {
        if (creaters.get(0).key == null) {
            promptValues.set(promptIndex, content);
            return;
        }
        // Every entry sharing the promptIndex receives the value.
        for (CreaterInfo createrInfo : creaters) {
            if (createrInfo.promptIndex == promptIndex) {
                valueMap.put(createrInfo.key, content);
            }
        }
    }

    /**
     * Option rows start on their first option, which is stored at once, so infos must hold at
     * least one option; tapping the value opens the option dialog.
     */
    private void addTableItem(int index, CreaterInfo createrBean) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_table3, null);
        TextView nameView = view.findViewById(R.id.m_name_tv);
        TextView valueView = view.findViewById(R.id.m_value_tv);
        valueView.setText(createrBean.infos[0]);
        nameView.setText(createrBean.title);

        if (createrBean.key != null) {
            valueMap.put(createrBean.key, createrBean.infos[0]);
        } else {
            promptValues.set(createrBean.promptIndex, createrBean.infos[0]);
        }

        valueView.setOnClickListener(view12 -> {
            showOptionDialog(valueView, createrBean);
        });


        view.setTag("" + createrBean.promptIndex);
        container.addView(view);
    }

}
