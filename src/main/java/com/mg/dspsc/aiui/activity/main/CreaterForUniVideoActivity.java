/*
 * Builds a generation form from the CreaterInfo entries in the launching Intent and returns the
 * result screen's answer to its own caller. Type-1 entries become rows whose value is picked from
 * a bottom option dialog, and all other entries become free-text rows. Current values live in one
 * of two stores. If entries carry a key, they go in conditionsMap by key; otherwise they go in
 * values by promptIndex. The rows, the dialog, the example picker and OptionItemClickListener all
 * make the same key-or-index choice. Create checks the starred fields, runs the Utils usage check
 * and only then launches ResultShowForUniVideoActivity.
 */
package com.mg.dspsc.aiui.activity.main;

import android.annotation.SuppressLint;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.mg.baseutils.util.ToastHelper;
import com.mg.baseutils.widget.GridViewForScrollView;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseAILoadActivity;
import com.mg.dspsc.aiui.activity.HistoryRecordsActivity;
import com.mg.dspsc.aiui.activity.ResultShowForUniVideoActivity;
import com.mg.dspsc.aiui.activity.SelectDubbingActivity;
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

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreaterForUniVideoActivity extends BaseAILoadActivity {
    /**
     * Request code passed to startActivityForResult in startGeneration and matched again in
     * onActivityResult.
     */
    public static int requestCode = 10086;
    String title3;
    /**
     * Entries read from the Intent in initView. Several methods decide between map and list mode
     * from creaters.get(0).key, so the list must hold at least one entry.
     */
    List<CreaterInfo> creaters;
    List<ExampleBean> examples;
    /**
     * List-mode store: initView adds one "" slot per entry, and writers call set(promptIndex,
     * ...), so each promptIndex must lie between 0 and size minus 1.
     */
    List<String> values = new ArrayList<>();
    /**
     * Map-mode store: initView seeds each entry's key with "", and the writers replace it with the
     * row's current text.
     */
    HashMap<String, Object> conditionsMap = new HashMap<>();
    /**
     * promptIndexes of starred input rows in list mode. addInputRow fills it and doCreateAction
     * checks it; table rows are never added.
     */
    List<Integer> starredIndexes = new ArrayList<>();
    /**
     * Keys of starred input rows in map mode, filled by addInputRow alongside starredIndexes.
     */
    List<String> starredKeys = new ArrayList<>();
    /**
     * Scratch list that doCreateAction clears and refills on each tap, holding the current text of
     * every starred field.
     */
    List<String> collected = new ArrayList<>();
    ExampleAdapter exampleAdapter;
    /**
     * Stays -1 until an example is tapped, then holds position + 1, so the first example is 1 in
     * the analytics label.
     */
    int selectedExample = -1;
    /**
     * The single option dialog. showOptionDialog checks it before opening another, and
     * OptionItemClickListener dismisses it after a normal pick.
     */
    BottomDialog.Builder<BottomDialog.Builder<?>> bottomDialog;
    private View backView;
    private View historyView;
    private View createView;
    private View selectDubbingView;
    private TextView titleView;
    private TextView historyTextView;
    private RecyclerView exampleRecycler;
    private LinearLayout rootLayout;
    private LinearLayout inputContainer;
    String promptId;
    String pendingTitle;

    /**
     * Opened by a tap on a table row's value text; it passes the row's TextView so the dialog can
     * read and update it.
     */
    private void onValueClicked(final TextView valueView, final CreaterInfo info, View clickedView) {
        showOptionDialog(valueView, info);
    }

    /**
     * The header's right view, the history entry, goes through onViewClicked's id switch like the
     * other buttons.
     */
    private void onRightClicked(View view) {
        this.onViewClicked(view);

    }

    // Shows the option dialog for selecting a value from a list of options.
    private void showOptionDialog(final TextView valueView, final CreaterInfo info) {
        // A second tap while the dialog is still up would stack another dialog, so it returns
        // early instead.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new BottomDialog.Builder<>(this);
        bottomDialog.setContentView(R.layout.dialog_table);
        TextView nameTv = bottomDialog.findViewById(R.id.m_name_tv);
        GridView tableGrid = (GridViewForScrollView) bottomDialog.findViewById(R.id.m_table_gv);
        ConstraintLayout layout = bottomDialog.findViewById(R.id.custom_cl);
        ChineseNumberEditText text = bottomDialog.findViewById(R.id.m_input_et);
        TextView sizeTv = bottomDialog.findViewById(R.id.m_size_tv);
        
        bottomDialog.setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.close_iv, (dialog, v) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .setOnClickListener(R.id.ok_tv, (dialog, v) -> saveInputValue(info, text, valueView, dialog, v));

        nameTv.setText(info.title);

        // The stored value follows what the row shows, so opening and closing the dialog keeps the
        // earlier choice.
        if (info.key != null) {
            conditionsMap.put(info.key, valueView.getText().toString());
        } else {
            values.set(info.promptIndex, valueView.getText().toString());
        }

        TableAdapter adapter = new TableAdapter(this);
        adapter.setTabIndex(1);
        adapter.setItems(info.infos);
        // Preselects the option whose text equals the row's current value, so reopening the dialog
        // shows the earlier pick highlighted.
        adapter.selectByValue(valueView.getText().toString());
        tableGrid.setAdapter(adapter);

        // The listener keeps the activity, adapter and row view, so a pick can update the store,
        // the row text and the custom-input area together.
        tableGrid.setOnItemClickListener(new OptionItemClickListener(this, adapter, info, layout, text, sizeTv, valueView));
        bottomDialog.show();
    }


    /**
     * Writes the custom field's text into the store that matches the entry, then sets the row from
     * that stored value so the two match, and closes the dialog.
     */
    private void saveInputValue(CreaterInfo info, ChineseNumberEditText text, TextView valueView, BottomDialog dialog, View v) {
        if (info.key != null) {
            conditionsMap.put(info.key, text.getText().toString());
            valueView.setText(conditionsMap.get(info.key).toString());
        } else {
            values.set(info.promptIndex, text.getText().toString());
            valueView.setText(values.get(info.promptIndex));
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Each option row starts on infos[0], both on screen and in the store, so every table entry
     * needs at least one option.
     */
    private void addTableRow(int index, final CreaterInfo info) {
        View row = LayoutInflater.from(this).inflate(R.layout.layout_table3, null);
        TextView nameTv = row.findViewById(R.id.m_name_tv);
        TextView valueTv = row.findViewById(R.id.m_value_tv);
        valueTv.setText(info.infos[0]);
        nameTv.setText(info.title);
        if (info.key != null) {
            conditionsMap.put(info.key, info.infos[0]);
        } else {
            values.set(info.promptIndex, info.infos[0]);
        }
        valueTv.setOnClickListener(v -> onValueClicked(valueTv, info, v));
        // Tag is the promptIndex as a string (2 becomes "2"), which applyExample uses with
        // findViewWithTag to find this row.
        row.setTag(info.promptIndex + "");
        inputContainer.addView(row);
    }

    // Starts the generation process: builds parameters, logs analytics, and starts the result activity.
    private void startGeneration() {
        ParamsInfos infos = new ParamsInfos();
        infos.content = "";
        infos.promptId = promptId;

        // Wraps each list-mode value in double quotes; for example, abc is sent as "abc" with the
        // quotes included. Map mode sends conditionsMap unquoted.
        List<String> quotedValues = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            String value = values.get(i);
            quotedValues.add("\"" + value + "\"");
        }

        // Exactly one of conditions or conditionsMap is filled, chosen by the first entry's key.
        if (creaters.get(0).key != null) {
            infos.conditionsMap = conditionsMap;
        } else {
            infos.conditions = quotedValues;
        }

        // Label is the title plus the start text, plus the example number if one was picked. For
        // example, title A with example 2 gives A,开始生成,示例2.
        UmengUtil.useEvent("",
                title3 + ",开始生成" + (selectedExample == -1 ? "" : ",示例" + selectedExample));

        Intent intent = new Intent(this, ResultShowForUniVideoActivity.class);
        intent.putExtra("key", "1038");
        intent.putExtra("key_index", infos);
        intent.putExtra("from", title3);
        // The result comes back in onActivityResult, where an OK result is forwarded to this
        // screen's caller.
        this.startActivityForResult(intent, requestCode);
    }


    /**
     * Each bean's type must match its row's kind: type 1 expects a table row with m_value_tv, and
     * any other type expects an input row with m_input_et.
     */
    private void applyExample(List<ExampleBean> list) {
        for (ExampleBean bean : list) {
            View view = inputContainer.findViewWithTag(bean.promptIndex + "");
            if (bean.type == 1) {
                ((TextView) view.findViewById(R.id.m_value_tv)).setText(bean.content);
                storeExampleValue(bean.promptIndex, bean.content);
            } else {
                EditText editText = view.findViewById(R.id.m_input_et);
                editText.setText(bean.content);
                // Reads the text back from the EditText rather than using bean.content, so it
                // stores what the field holds after its length filter and number clamp.
                storeExampleValue(bean.promptIndex, editText.getText().toString());
            }
        }
    }

    /**
     * In list mode the value goes to values; in map mode to conditionsMap under the key of the
     * entry with this promptIndex.
     */
    private void storeExampleValue(int promptIndex, String content) {
        if (creaters.get(0).key == null) {
            values.set(promptIndex, content);
            return;
        }
        // Every entry sharing this promptIndex gets the content, not just the first match.
        for (CreaterInfo createrInfo : creaters) {
            if (createrInfo.promptIndex == promptIndex) {
                conditionsMap.put(createrInfo.key, content);
            }
        }
    }

    private void onDubbingClicked(View view) {
        onViewClicked(view);
    }

    private void onBackClicked(View view) {
        onViewClicked(view);
    }

    /**
     * Every header and footer click ends here and is dispatched by view id; an id not listed does
     * nothing.
     */
    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.m_right_tv) {
            Intent intent = new Intent(this, HistoryRecordsActivity.class);
            startActivity(intent);
        } else if (id == R.id.select_dubbing_ll) {
            Intent intent2 = new Intent(this, SelectDubbingActivity.class);
            startActivity(intent2);
        } else if (id == R.id.m_create_tv) {
            doCreateAction();
        }
    }

    /**
     * Gathers starred values from the store matching the first entry's mode and stops with a toast
     * if any is empty. For example, starred keys a and b with a = "x" and b = "" give ["x", ""],
     * which shows the toast and never reaches the usage check.
     */
    private void doCreateAction() {
        collected.clear();
        if (creaters.get(0).key != null) {
            for (int i = 0; i < starredKeys.size(); i++) {
                collected.add(conditionsMap.get(starredKeys.get(i)).toString());
            }
        } else {
            for (int i = 0; i < starredIndexes.size(); i++) {
                collected.add(values.get(starredIndexes.get(i)));
            }
        }
        for (int i = 0; i < collected.size(); i++) {
            if (StringUtil.isEmpty(collected.get(i))) {
                ToastHelper.show(this, "请输入你想输入的内容！");
                return;
            }
        }
        // Generation starts only from onSuccess of writeRequestHelp, which runs after the sheet's
        // onOpen.
        Utils.userTools(this,new SheetCallback(){
            @Override
            public void onOpen() {
                Utils.writeRequestHelp(1, new StateListener() {
                    @Override
                    public void onStateChanged(int current) {
                        // State 5 shows a toast and opens the VIP center, state 3 only shows a
                        // toast, and any other state does nothing here.
                        switch (current) {
                            case 5:
                                ToastHelper.showRes(CreaterForUniVideoActivity.this, R.string.trial_procedure);
                                Utils.goVipCenter(CreaterForUniVideoActivity.this, 0);
                                break;
                            case 3:
                                ToastHelper.showRes(CreaterForUniVideoActivity.this, R.string.today_trial_procedure);
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(int type) {
                        startGeneration();
                    }
                });
            }
        });
    }

    /**
     * Starred entries are registered here, so building the same row twice would register its key
     * or index twice in the starred lists.
     */
    private void addInputRow(int index, final CreaterInfo createrInfo) {
        View row = LayoutInflater.from(this).inflate(R.layout.layout_input2, null);
        
        TextView nameTv = row.findViewById(R.id.m_name_tv);
        ImageView starIv = row.findViewById(R.id.m_star_iv);
        EditText inputEt = row.findViewById(R.id.m_input_et);
        TextView limitTv = row.findViewById(R.id.m_size_tv);
        nameTv.setText(createrInfo.title);
        // Setup star icon
        if (createrInfo.isShowStar) {
            starIv.setVisibility(View.VISIBLE);
            if (createrInfo.key != null) {
                starredKeys.add(createrInfo.key);
            } else {
                starredIndexes.add(createrInfo.promptIndex);
            }
        } else {
            starIv.setVisibility(View.GONE);
        }

        limitTv.setText("0/" + createrInfo.limit);
        
        // Caps the text at limit characters; a limit of 0 lets nothing be typed.
        inputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(createrInfo.limit)});
        inputEt.setHint(createrInfo.hintStr);
        inputEt.setTypeface(null, Typeface.NORMAL);

        // Add TextWatcher for input updates and style changes
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Character counter tracks every change; for example, 12 characters with limit 50
                // shows 12/50.
                limitTv.setText(s.length() + "/" + createrInfo.limit);

                // Numeric entries with a positive limit are parsed as BigInteger, so long digit
                // strings cannot overflow. A value above the limit is replaced by the limit: 150
                // with limit 100 becomes 100. The inner setText re-enters this method with 100,
                // which is not above the limit, so the clamping stops there.
                if (createrInfo.isNumber && createrInfo.limit > 0) {
                    try {
                        BigInteger val = new BigInteger(s.toString());
                        if (val.compareTo(BigInteger.valueOf(createrInfo.limit)) > 0) {
                            inputEt.setText(createrInfo.limit + "");
                            inputEt.setSelection(inputEt.getText().length());
                        }
                        inputEt.setTypeface(null, Typeface.BOLD);
                    } catch (Exception e) {
                        // Empty or non-digit text throws while parsing, so the field falls back to
                        // the normal typeface.
                        inputEt.setTypeface(null, Typeface.NORMAL);
                        e.printStackTrace();
                    }
                } else if (StringUtil.isEmpty(s)) {
                    inputEt.setTypeface(null, Typeface.NORMAL);
                } else {
                    inputEt.setTypeface(null, Typeface.BOLD);
                }

                // Reads the EditText itself rather than s, so after a clamp the store gets the
                // clamped value.
                if (createrInfo.key != null) {
                    conditionsMap.put(createrInfo.key, inputEt.getText().toString());
                } else {
                    values.set(createrInfo.promptIndex, inputEt.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if (createrInfo.isNumber) {
            inputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Handle scroll conflicts
        inputEt.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the field can scroll its own text, the parent is kept from taking the
                // gesture until ACTION_UP. Returning false lets the EditText still handle the
                // touch for focus and the cursor.
                if (Utils.canVerticalScroll(inputEt)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        row.setTag(createrInfo.promptIndex + "");
        inputContainer.addView(row);
    }

    private void onCreateClicked(View view) {
        this.onViewClicked(view);
    }

    /**
     * historyTextView and historyView both look up m_right_tv, so they are the same view.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        historyTextView = view.findViewById(R.id.m_right_tv);
        inputContainer = view.findViewById(R.id.layout);
        exampleRecycler = view.findViewById(R.id.m_example_rv);
        backView = view.findViewById(R.id.m_back_iv);
        historyView = view.findViewById(R.id.m_right_tv);
        createView = view.findViewById(R.id.m_create_tv);
        selectDubbingView = view.findViewById(R.id.select_dubbing_ll);

        backView.setOnClickListener(v -> onBackClicked(v));
        historyView.setOnClickListener(v -> onRightClicked(v));
        createView.setOnClickListener(v -> onCreateClicked(v));
        selectDubbingView.setOnClickListener(v -> onDubbingClicked(v));
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        // Pads the title bar for the status bar and resizes the window for the soft keyboard, so
        // the input rows stay reachable while typing.
        ImmersionBar.with(this)
                .titleBar(rootLayout)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();

        title3 = getIntent().getStringExtra("title");
        promptId = getIntent().getStringExtra("promptId");

        // Both lists arrive as Serializable extras; creaters must be present and non-empty because
        // of the get(0) checks below.
        creaters = (List<CreaterInfo>) getIntent().getSerializableExtra("creaters");
        examples = (List<ExampleBean>) getIntent().getSerializableExtra("examples");
        titleView.setText(title3);
        historyTextView.setText("历史记录");

        // Seeding must come before the rows are built, because addTableRow and the watchers call
        // values.set, which needs the slots to exist.
        if (creaters.get(0).key != null) {
            for (final CreaterInfo info : creaters) {
                conditionsMap.put(info.key, "");
            }
        } else {
            for (int i = 0; i < creaters.size(); i++) {
                values.add("");
            }
        }

        // Rows are added in list order; type 1 gives an option row and any other type gives a
        // free-text row.
        for (int i = 0; i < creaters.size(); i++) {
            if (creaters.get(i).type == 1) {
                addTableRow(i, creaters.get(i));
            } else {
                addInputRow(i, creaters.get(i));
            }
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        exampleRecycler.setLayoutManager(linearLayoutManager);
        exampleAdapter = new ExampleAdapter(this);
        exampleAdapter.setData(examples);
        exampleAdapter.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        // Stores position + 1 for the analytics label, then fills the rows from
                        // the tapped example's beans.
                        selectedExample = position + 1;
                        applyExample(examples.get(position).examples);
                    }
                }
        );
        exampleRecycler.setAdapter(exampleAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode here means the static field because the parameter shadows the plain name. On
        // OK, the result's "key" string is passed to this screen's caller and the screen closes;
        // any other result leaves it open.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("key", data.getStringExtra("key"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_creater_for_uni_video;
    }
}
