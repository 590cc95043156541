/*
 * Runs the text-to-image screen: the user types a prompt of up to 200 characters, picks a painting
 * style and an image size, and submits a generation request whose result opens a detail screen.
 * The "from" argument decides where the style, size and sample lists come from: three sources use
 * fixed lists from DataManager, while "自由创作" or a missing value fetches them over the network.
 * Style selection lives in two adapters that are kept in step by position: an eight-cell grid and
 * a bottom dialog listing every style. The pending request handle is shared by the submit flow and
 * the dismiss, back and destroy paths, which cancel it.
 */
package com.mg.dspsc.aiui.fragment;

import netkit.core.request.handle.RequestHandle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logger.util.log.Logger2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.api.UsageTracker;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.ResultCallback;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.AIDrawCursesActivity;
import com.mg.dspsc.aiui.activity.AIDrawInfoActivity;
import com.mg.dspsc.aiui.adapter.rv.ResolutionAdapter;
import com.mg.dspsc.aiui.adapter.rv.CartoonTweetStyleAdapter;
import com.mg.dspsc.aiui.adapter.rv.TextSamplesRVAdapter;
import com.mg.dspsc.aiui.dialog.BottomDialog;
import com.mg.dspsc.aiui.dialog.ConfirmDialog;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.AICopyWritingStyleScaleExample;
import com.mg.dspsc.network.bean.AIDrawBean;
import com.mg.dspsc.network.bean.AiDrawInfo2;
import com.mg.dspsc.network.bean.PaintingStyleBean;
import com.mg.dspsc.utils.CommonConfig;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.PermissionUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.widget.ChineseNumberEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AiDrawTextToImageFragment extends BaseFragment {
    /**
     * Prefill data from the "key" argument; its style id and resolution preselect the grid and the
     * size list, so it must be read before those lists are set up.
     */
    private AiDrawInfo2 drawInfo;
    private String fromSource;
    private NestedScrollView scrollView;
    private RecyclerView exampleRecyclerView;
    private TextView numberView;
    private TextView styleNameView;
    private RecyclerView styleRecyclerView;
    private LinearLayoutManager scaleLayoutManager;
    private RecyclerView scaleRecyclerView;
    private ChineseNumberEditText inputEditText;
    private View submitView;
    private View clearView;
    /**
     * Built on the first call to showStyleDialog and reused afterwards.
     */
    BottomDialog.Builder<BottomDialog.Builder<?>>
            styleDialog;
    /**
     * Grid adapter over displayStyles; dialogStyleAdapter covers allStyles and stays null until
     * the dialog is first built.
     */
    private CartoonTweetStyleAdapter styleAdapter;
    private CartoonTweetStyleAdapter dialogStyleAdapter;
    private final int maxTextLength = 200;
    private ResolutionAdapter resolutionAdapter;
    TextSamplesRVAdapter textSampleAdapter;
    /**
     * Handle of the in-flight generation request, or null; cancelled and cleared in
     * dismissLoadingDialog, onBackClick and onDestroy.
     */
    private RequestHandle generateRequest;
    /**
     * displayStyles holds at most the first eight entries of allStyles, in the same order, so grid
     * positions 0 to 7 equal dialog positions 0 to 7.
     */
    ArrayList<PaintingStyleBean> displayStyles = new ArrayList<>();
    ArrayList<PaintingStyleBean> allStyles = new ArrayList<>();

    /**
     * Copies the list and shows its first eight entries, for example 12 styles give 8 cells and 5
     * styles give 5 cells. Except for the three fixed sources, the last cell becomes a placeholder
     * with id -999 that borrows the icon of the style it replaces; clicking that placeholder opens
     * the full list.
     */
    private void setupStyles(List<PaintingStyleBean> stylesList, String from) {
        styleAdapter = new CartoonTweetStyleAdapter();
        allStyles.clear();
        displayStyles.clear();
        allStyles.addAll(stylesList);
        if (allStyles.size() >= 8) {
            for (int i = 0; i < 8; i++) {
                displayStyles.add(allStyles.get(i));
            }
        } else {
            displayStyles.addAll(allStyles);
        }
        // fetchExamples passes an empty string here, so network-loaded styles always get the
        // placeholder cell.
        if (!from.equals("AI壁纸") && !from.equals("AI头像") && !from.equals("AI表情包")) {
            // 最后一格替换为“更多风格”入口，点击后弹出完整风格列表
            int index = displayStyles.size() - 1;
            PaintingStyleBean moreStyle = new PaintingStyleBean(-999, "更多风格");
            moreStyle.setIcon(displayStyles.get(index).getIcon());
            displayStyles.set(index, moreStyle);
        }
        styleAdapter.setList(displayStyles);
        styleAdapter.setOnItemClickListener((adapter, view, position) -> onStyleItemClick(adapter, view, position));
        styleRecyclerView.setAdapter(styleAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 4);
        styleRecyclerView.setLayoutManager(gridLayoutManager);
        // Preselects by style id rather than position, because the saved style may sit anywhere in
        // the list.
        if (drawInfo != null && StringUtil.isNotEmpty(drawInfo.getStyle_id())) {
            styleAdapter.selectByStyleId(drawInfo.getStyle_id());
        }
    }

    /**
     * Only records the choice; submitGeneration reads it back through getSelectedResolution.
     */
    private void onResolutionItemClick(RecyclerView adapter, View view, int position) {
        resolutionAdapter.setSelectedPosition(position);

    }

    /**
     * Returning false lets the EditText still handle the touch itself. While the field can scroll,
     * the parent is told not to intercept until ACTION_UP hands control back.
     */
    private boolean onInputTouch(View v, MotionEvent event) {
        if (Utils.canVerticalScroll(inputEditText)) {
            // 解决EditText与ScrollView滑动冲突
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * Fills the horizontal size list and, when drawInfo names a resolution, selects it and scrolls
     * it into view.
     */
    private void setupResolutions(List<AICopyWritingStyleScaleExample.ResolutionsBean> resolutionsList) {
        resolutionAdapter = new ResolutionAdapter(getContext());
        resolutionAdapter.setResolutions(resolutionsList);
        resolutionAdapter.setOnItemClickListener((adapter, view, position) -> onResolutionItemClick(adapter, view, position));
        scaleRecyclerView.setAdapter(resolutionAdapter);
        scaleLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        scaleRecyclerView.setLayoutManager(scaleLayoutManager);
        if (drawInfo != null && StringUtil.isNotEmpty(drawInfo.getResolution())) {
            int selectedIndex = resolutionAdapter.selectByResolution(drawInfo.getResolution());
            Logger2.debug("selectedPosition = " + selectedIndex);
            // Posted so the measurement runs after layout, once the children exist. Example: a
            // width of 1000 and an item width of 200 give (500 - 200) / 2 = 150. If no child is
            // laid out yet, the item width stays 0 and the offset becomes a quarter of the width.
            scaleRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int itemWidth = 0;
                    if (scaleRecyclerView.getChildCount() > 0) {
                        itemWidth = scaleRecyclerView.getChildAt(0).getWidth(); // 获取 item 宽度
                    }
                    int recyclerViewWidth = scaleRecyclerView.getMeasuredWidth();
                    int offset = (recyclerViewWidth / 2) - (itemWidth); // 计算偏移量
                    offset = offset / 2;
                    Logger2.debug("selectedPosition offset = " + offset);
                    scaleLayoutManager.scrollToPositionWithOffset(selectedIndex, offset); // 滚动到指定位置
                }
            });
        }
    }

    /**
     * Loads the style, size and sample lists from the network. On error it only logs, so the three
     * lists are never set up.
     */
    private void fetchExamples() {
        DataManager.getInstance().fetchCopyWritingStyle(new ResultCallback<AICopyWritingStyleScaleExample>() {
            @Override
            public void onSuccess(AICopyWritingStyleScaleExample data) {
                // The callback can arrive after the fragment has left the screen, and the steps
                // below touch its views.
                if (isDetachedOrDestroyed()) {
                    return;
                }
                // Without the permission, the user is sent to grant it and the response is not
                // saved to a file. The fetched lists are set up either way.
                if (!PermissionUtils.checkPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    ArrayList<String> subTitle = new ArrayList<>();
                    subTitle.add("存储权限用于导出文件，保存到SD卡!");

                    ArrayList<String> permissions = new ArrayList<>();   //权限列表
                    permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
                    Utils.goPermission(getActivity(), subTitle, permissions);
                } else {
                    String filePath = CommonConfig.getWorksPath() + "txImgStyle.txt";
                    FileUtil.saveFile(filePath, GsonUtils.beanToJson(data), false);
                }
                List<PaintingStyleBean> stylesList = data.getStyles();
                List<AICopyWritingStyleScaleExample.ResolutionsBean> resolutionsList = data.getResolutions();
                List<AICopyWritingStyleScaleExample.TextSamplesBean> shilisList = data.getTextSamples();
                // The empty source name makes setupStyles add the "more styles" placeholder cell.
                setupStyles(stylesList, "");
                setupResolutions(resolutionsList);
                setupTextSamples(shilisList);
            }

            @Override
            public void onError(String message) {
                Logger2.error("获取绘画风格失败：" + message);
            }
        });
    }

    /**
     * Both the submit and clear clicks go through onViewClick, which dispatches on the view id.
     */
    private void onSubmitClick(View view) {
        onViewClick(view);
    }

    private void onClearClick(View view) {
        onViewClick(view);
    }

    /**
     * The "key" and "from" bundle entries are the ones initFromArguments reads back.
     */
    public static AiDrawTextToImageFragment newInstance(AiDrawInfo2 drawInfo, String from) {
        Bundle args = new Bundle();
        args.putParcelable("key", drawInfo);
        args.putString("from", from);
        AiDrawTextToImageFragment fragment = new AiDrawTextToImageFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Must run before initFromArguments, which writes into these views.
     */
    private void bindViews(View view) {
        scrollView = view.findViewById(R.id.nested_scrollview);
        inputEditText = view.findViewById(R.id.input_et);
        exampleRecyclerView = view.findViewById(R.id.example_rv);
        styleRecyclerView = view.findViewById(R.id.style_rv);
        scaleRecyclerView = view.findViewById(R.id.picture_scale_rv);
        numberView = view.findViewById(R.id.number_tv);
        styleNameView = view.findViewById(R.id.style_tv2);
        submitView = view.findViewById(R.id.submit_gv);
        clearView = view.findViewById(R.id.clear_tv);
        submitView.setOnClickListener((v -> onSubmitClick(v)));
        clearView.setOnClickListener((v -> onClearClick(v)));

    }

    /**
     * A prompt of only whitespace is rejected, but the untrimmed text is what gets sent. The
     * request carries the prompt, the style id and name, and the pixel value of the chosen size. A
     * response code of "0" records usage and opens AIDrawInfoActivity with the result URL under
     * "key"; any other code shows the server message.
     */
    private void submitGeneration() {
        String text = inputEditText.getText().toString();
        if (StringUtil.isEmpty(text.trim())) {
            showToast("描述不能为空白内容");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("prompt", text);
        PaintingStyleBean style = null;
        // Once the dialog exists, its adapter holds the exact choice among all styles, including
        // those past the eighth, which the grid can only show as its last cell.
        if (dialogStyleAdapter != null) {
            style = dialogStyleAdapter.getSelectedStyle();
        } else {
            style = styleAdapter.getSelectedStyle();
        }
        params.put("styles", style.getStyleId());
        params.put("styleName", style.getStyleName());

        AICopyWritingStyleScaleExample.ResolutionsBean resolutionsBean = resolutionAdapter.getSelectedResolution();
        if (resolutionsBean != null) {
            params.put("resolution", resolutionsBean.getPixel());
        } else {
            showToast("请选择画图尺寸");
            return;
        }
        // dismissLoadingDialog, which every callback below calls, also cancels and clears
        // generateRequest.
        showLoadingDialog("生成中");
        generateRequest = ApiClient.request(requireContext(), "13023", params, new ResponseListener() {
            @Override
            public void onFailed(String eMsg) {
                dismissLoadingDialog();
                showToast(eMsg);
            }

            @Override
            public void onSuccess(String responseMsg) {
                dismissLoadingDialog();
                AIDrawBean aiDrawBean = GsonUtils.jsonToBean(responseMsg, AIDrawBean.class);
                // Concatenating with "" turns the code into a string, so it matches whether
                // getCode returns a number or text.
                if (TextUtils.equals("0", aiDrawBean.getCode() + "")) {
                    new UsageTracker(requireActivity()).track(4);
                    AiDrawInfo2 drawInfo = new AiDrawInfo2();
                    drawInfo.setPic_url(aiDrawBean.getData().getResults());
                    drawInfo.setPrompt(text);
                    // The id "-999" marks the result as freshly generated for the detail screen.
                    drawInfo.setId("-999");
                    Intent intent = new Intent(requireActivity(), AIDrawInfoActivity.class);
                    intent.putExtra("key", drawInfo);
                    startActivity(intent);
                } else {
                    showToast(aiDrawBean.getMessage());
                }
            }

            @Override
            public void onFailed(String result, List<String> illegalWords) {
                dismissLoadingDialog();
                if (illegalWords == null || illegalWords.isEmpty()) {return;}
                showToast("敏感词：" + illegalWords.get(0));
                Utils.illegalMessageCode(illegalWords, inputEditText, text);
            }
        });


    }

    /**
     * Keeps the counter label in step and cuts longer input. Example: pasting 250 characters
     * leaves the first 200, shows the warning dialog and displays "200/200".
     */
    private void updateCharCount() {
        if (inputEditText == null) {
            return;
        }
        String text = inputEditText.getText().toString();
        if (text.length() > maxTextLength) {
            // 超过最大字符数，截取前 maxLength 个字符
            text = text.substring(0, maxTextLength);
            // Once the TextWatcher is attached, this setText calls back into this method once
            // more, and with 200 characters that second pass skips the cut.
            inputEditText.setText(text);
            ConfirmDialog.show(requireActivity(), "您输入的字数超过最大支持字数" + maxTextLength + "字，已经为您截短！");
        }
        numberView.setText(text.length() + "/" + maxTextLength);
    }

    /**
     * Cell -999 opens the full dialog instead of selecting. Any other cell uses the same position
     * in the dialog adapter, which is valid because the grid mirrors the first entries of
     * allStyles.
     */
    private void onStyleItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        PaintingStyleBean style = styleAdapter.getItem(position);
        if (style.getId() != -999) {
            styleNameView.setText(style.getStyleName());
            styleAdapter.setSelectedPosition(position);
            if (dialogStyleAdapter != null) {
                dialogStyleAdapter.setSelectedPosition(position);
            }
        } else {
            showStyleDialog(requireActivity(), true);
        }
    }

    /**
     * In the clear prompt, only choice index 1 empties the field, and that change also updates the
     * counter through the watcher.
     */
    private void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.clear_tv) {
            Utils.showTip(requireActivity(), "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                @Override
                public void onItemsClick(int position) {
                    if (position == 1) {
                        inputEditText.setText("");
                    }
                }
            });
        } else if (id == R.id.submit_gv) {
            submitGeneration();
        }
    }

    /**
     * Dialog positions 0 to 7 map onto the same grid cell. Anything later highlights grid cell 7,
     * the placeholder; for example, position 11 selects grid cell 7. The label shows the real
     * style name, and the dialog closes.
     */
    private void onDialogStyleItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        PaintingStyleBean style = dialogStyleAdapter.getItem(position);
        Logger2.debug("position = " + position);
        if (position < 8) {
            styleAdapter.setSelectedPosition(position);
        } else {
            styleAdapter.setSelectedPosition(7);
        }
        dialogStyleAdapter.setSelectedPosition(position);
        styleNameView.setText(style.getStyleName());
        styleDialog.dismiss();
    }

    /**
     * Prefills the prompt and counter first, then loads the lists that match the source. An
     * unrecognised non-null source loads nothing. The watcher is added last, so the prefill is
     * counted through the direct updateCharCount call.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initFromArguments() {
        // 从 arguments 中获取传递的数据
        Bundle args = getArguments();
        if (args != null) {
            drawInfo = args.getParcelable("key");
            if (drawInfo != null) {
                inputEditText.setText(drawInfo.getPrompt());
                updateCharCount();
            }

            fromSource = args.getString("from");
            if (fromSource != null) {
                // The three fixed sources read their lists from DataManager and keep all grid
                // cells as real styles; "自由创作" loads from the network instead.
                switch (fromSource) {
                    case "AI壁纸":
                        setupStyles(DataManager.getInstance().getAnimePaintingStyles(), fromSource);
                        setupResolutions(DataManager.getInstance().getDefaultResolutionList());
                        setupTextSamples(DataManager.getInstance().getCreativePromptSamples());
                        break;
                    case "AI头像":
                        setupStyles(DataManager.getInstance().getFullPaintingStyles(), fromSource);
                        setupResolutions(DataManager.getInstance().getDefaultResolutionOptions());
                        setupTextSamples(DataManager.getInstance().getAvatarPromptSamples());
                        break;
                    case "AI表情包":
                        setupStyles(DataManager.getInstance().getPaintingStyleSubset(), fromSource);
                        setupResolutions(DataManager.getInstance().getDefaultResolutions());
                        setupTextSamples(DataManager.getInstance().getStickerPromptSamples());
                        break;
                    case "自由创作":
                        fetchExamples();
                        break;
                }
            } else {
                fetchExamples();
            }
        }

        inputEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 在文本变化之前调用
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 在文本变化时调用
                updateCharCount();
            }

            public void afterTextChanged(Editable s) {
                // 在文本变化之后调用
            }
        });
        // 解决EditText与ScrollView滑动冲突
        inputEditText.setOnTouchListener(((v, event) -> onInputTouch(v, event)));

    }

    /**
     * The first call builds the dialog and an adapter over allStyles, preselecting by id whatever
     * style the grid has selected. Later calls only refresh that adapter. Passing false builds or
     * refreshes the dialog without showing it.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showStyleDialog(Activity activity, boolean show) {
        if (styleDialog == null) {
            styleDialog = new BottomDialog.Builder<>(activity);
            styleDialog.setContentView(R.layout.dialog_select_ai_style);
            styleDialog.setGravity(Gravity.BOTTOM);
            styleDialog.setAnimStyle(R.style.BottomAnimStyle);
            styleDialog.setCancelable(true);
            styleDialog.setCanceledOnTouchOutside(true);
            RecyclerView recyclerView = (RecyclerView) styleDialog.findViewById(R.id.recycler_view);
            this.dialogStyleAdapter = new CartoonTweetStyleAdapter();
            dialogStyleAdapter.setList(allStyles);
            PaintingStyleBean gridStyle = styleAdapter.getSelectedStyle();
            if (gridStyle != null) {
                dialogStyleAdapter.selectByStyleId(gridStyle.getStyleId());
            }
            dialogStyleAdapter.setOnItemClickListener((adapter, view, position) -> onDialogStyleItemClick(adapter, view, position));
            recyclerView.setAdapter(dialogStyleAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            // With no item animator, the selection changes in the dialog list do not animate.
            recyclerView.setItemAnimator(null);
            styleDialog.setOnClickListener(R.id.iv_close, (dialog, view) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });

        } else if (dialogStyleAdapter != null) {
            dialogStyleAdapter.notifyDataSetChanged();
        }
        if (show) {
            styleDialog.show();
        }
    }

    /**
     * Each sample tap fills the prompt, selects the sample's style in both adapters and selects
     * and scrolls to its size. The grid is redrawn when it lacks that style id.
     */
    private void setupTextSamples(List<AICopyWritingStyleScaleExample.TextSamplesBean> samples) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        exampleRecyclerView.setLayoutManager(layoutManager);
        textSampleAdapter = new TextSamplesRVAdapter();
        textSampleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                textSampleAdapter.setSelectedPosition(position);
                AICopyWritingStyleScaleExample.TextSamplesBean stylePoetry = textSampleAdapter.getItem(position);
                String stylePoetryDesc = stylePoetry.getDesc();
                inputEditText.setText(stylePoetryDesc);
                if (styleAdapter != null) {
                    PaintingStyleBean styleBean = styleAdapter.selectByStyleId(stylePoetry.getStyleId());
                    if (styleBean == null) {
                        styleAdapter.notifyDataSetChanged();
                    }
                }
                // The dialog is built hidden so that the next line has an adapter to select in.
                // The style label changes only if the id is found in the full list.
                if (dialogStyleAdapter == null) {
                    showStyleDialog(requireActivity(), false);
                }
                PaintingStyleBean styleBean = dialogStyleAdapter.selectByStyleId(stylePoetry.getStyleId());
                if (styleBean != null) {
                    styleNameView.setText(styleBean.getStyleName());
                }
                if (resolutionAdapter != null) {
                    resolutionAdapter.selectByResolutionId(stylePoetry.getResolutionId());
                    int selectedPosition = resolutionAdapter.getSelectedPosition();
                    // Uses the same centering arithmetic as setupResolutions, posted so the
                    // position is read after the selection change.
                    scaleRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            int itemWidth = 0;
                            if (scaleRecyclerView.getChildCount() > 0) {
                                itemWidth = scaleRecyclerView.getChildAt(0).getWidth(); // 获取 item 宽度
                            }
                            int recyclerViewWidth = scaleRecyclerView.getMeasuredWidth();
                            int offset = (recyclerViewWidth / 2) - (itemWidth); // 计算偏移量
                            offset = offset / 2;
                            scaleLayoutManager.scrollToPositionWithOffset(selectedPosition, offset); // 滚动到指定位置
                        }
                    });
                }
            }
        });
        textSampleAdapter.setList(samples);
        exampleRecyclerView.setAdapter(textSampleAdapter);
    }

    /**
     * Closing the loading dialog also stops any generation request still running, and clears the
     * handle so it is cancelled at most once.
     */
    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
        if (generateRequest != null) {
            ApiClient.cancel(generateRequest);
            generateRequest = null;
        }
    }

    /**
     * Request code 1 is the one onRefresh uses to start AIDrawCursesActivity. A result code of 1
     * with a "TEXT" extra replaces the prompt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.debug("requestCode = " + requestCode + ";resultCode = " + resultCode);
        if (requestCode == 1 && resultCode == 1) {
            if (data != null) {
                String coursesInfo = data.getStringExtra("TEXT");
                inputEditText.setText(coursesInfo);
            }
        }
    }

    /**
     * Leaving the screen cancels a pending generation, so its callbacks do not act on a closed
     * page.
     */
    @Override
    public void onBackClick() {
        super.onBackClick();
        if (generateRequest != null) {
            ApiClient.cancel(generateRequest);
            generateRequest = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the views are bound before the bus registration and argument
        // handling that use them.
        View v = inflater.inflate(R.layout.fragment_ai_draw_text_to_image, null);
        bindViews(v);
        // This registers before the arguments are read, and unregistering happens in onDestroyView.
        RxBus.get().register(this);
        initFromArguments();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    /**
     * Also covers a request that was never dismissed, so no callback fires on a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
        if (generateRequest != null) {
            ApiClient.cancel(generateRequest);
            generateRequest = null;
        }
    }

    /**
     * Receives "refresh" bus events on the main thread. Only the "draw_desc_generator" title opens
     * the description picker, and its result comes back through onActivityResult.
     */
    @Subscribe(tags = {
            @Tag(value = "refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(SessionData path) {
        if (path.title.equals("draw_desc_generator")) {
            Intent intent = new Intent(requireActivity(), AIDrawCursesActivity.class);
            startActivityForResult(intent, 1);
        }
    }
}
