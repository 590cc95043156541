/*
 * Lets a logged-in user type, paste, pick a sample or bring in cropped photo text, then sends it
 * for rewriting by opening ResultShowActivity with the request packed into a ParamsInfos. initView
 * binds the views, fills the three-item function row and the sample row, and starts three "1018"
 * requests whose lists are later handed to AdvancedSetupActivity. That screen's result refills
 * conditionList and may change the selected function. Both rewrite buttons run the same length
 * check, then requestRewrite sends a type (3 or 2) through TrialCheckCallback and ProceedCallback,
 * which call back into startExtraResult or startAiResult. selectedIndex, conditionList,
 * exampleIndex and the seek bar value are shared state that is read only at that last step.
 */
package com.mg.dspsc.aiui.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseAILoadActivity;
import com.mg.dspsc.aiui.activity.CropActivity;
import com.mg.dspsc.aiui.activity.HistoryRecordsActivity;
import com.mg.dspsc.aiui.activity.ResultShowActivity;
import com.mg.dspsc.aiui.adapter.ExampleAdapter;
import com.mg.dspsc.aiui.adapter.rv.ExtraFunctionAdapter;
import com.mg.dspsc.aiui.adapter.rv.TextAdapter;
import com.mg.dspsc.aiui.dialog.ConfirmDialog;
import com.mg.dspsc.aiui.extract.ExtractCopyActivity;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.callback.TextCheckCallback;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.ArticleTypeBean;
import com.mg.dspsc.network.bean.ExampleBean;
import com.mg.dspsc.network.bean.OriginalExtraInfo;
import com.mg.dspsc.network.bean.ParamsInfos;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.SensitivityCheckUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.widget.ChineseNumberEditText;
import logger.util.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OriginalActivity extends BaseAILoadActivity {

    /**
     * Position of the function item currently flagged as selected. selectExtraFunction uses it to
     * clear the old flag, so it must stay in step with the adapter's items.
     */
    private int lastSelectedIndex = 1;
    /**
     * Function row position read by both start methods and sent to AdvancedSetupActivity. It
     * starts at 1, the only item built with the extra true argument.
     */
    private int selectedIndex = 1;
    private static final int DEFAULT_INDEX = 1;
    /**
     * Inputs shorter than this many characters get a confirm tip before any request. For example,
     * 30 characters shows the tip, while 50 goes straight on.
     */
    private static final int MIN_COPY_LENGTH = 50;
    /**
     * Request code for AdvancedSetupActivity, matched in onActivityResult.
     */
    private static final int REQUEST_ADVANCED_SETUP = 99;

    int exampleIndex = -1;//-1:未选示例 1~3:示例1~3
    /**
     * These three lists are filled by the "1018" requests. They stay empty until those requests
     * answer, and are passed to AdvancedSetupActivity as they are at that moment.
     */
    private ArrayList<String> readerList = new ArrayList<>();
    private ArrayList<String> styleTags = new ArrayList<>();
    private ArrayList<ArticleTypeBean> articleTypes = new ArrayList<>();
    /**
     * Intent extra keys for the lists. ARTICLE_TYPE_KEY and READER_KEY are also used as the
     * request content.
     */
    public final static String ARTICLE_TYPE_KEY = "articleType";
   public final static String READER_KEY = "reader";
    public final static String STYLE_KEY = "styLe";
    /**
     * The three built-in samples from loadExamples. exampleAdapter shows them, and a tap reads one
     * back by position.
     */
    List<ExampleBean> examples = new ArrayList<>();
    /**
     * Conditions returned by the advanced setup screen. The same list object backs selectedAdapter
     * and is put into ParamsInfos, so it is only cleared and refilled in place, never reassigned.
     */
    ArrayList<String> conditionList = new ArrayList<>();
    ExampleAdapter exampleAdapter;

    ExtraFunctionAdapter functionAdapter;

    TextAdapter selectedAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_original;
    }

    private RecyclerView functionRecycler;
    private RecyclerView secondaryFunctionRecycler;
    private ImageView extraDeleteButton;
    private AppCompatSeekBar intensitySeekBar;

    private TextView intensityText;
    private TextView sizeText;

    private ChineseNumberEditText inputEdit;

    private View historyView;
    private View clearButton;
    private View aiRewriteButton;
    private View highlightLayout;
    private View photoFetchLayout;
    private View copyExtractionButton;
    private View advancedSetupButton;

    private RecyclerView exampleRecycler;

    private FrameLayout highlightContainer;
    String cachedText;
    /**
     * Set from the editor on each rewrite click, then read by startExtraResult and startAiResult.
     */
    String inputText;
    /**
     * Path of the first media item returned for request 66, forwarded to CropActivity.
     */
    String selectedImagePath;
    ArrayList<Media> selectedMedia;

    private TextView titleText,rightText;
    private LinearLayout rootLayout;
    private View backButton;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        // Must run first, because every line below uses the fields it sets.
        bindViews(getWindow().getDecorView());
        initStatusBar(rootLayout, false, false);
        titleText.setText("文案AI改写");
        rightText.setText("历史记录");
        inputEdit.setHint("点击输入或长按粘贴需要改写的文案\n\n\n\n\n\n\n\n\n\n\n\n");
        // Keeps the counter as the current length over 5000. For example, 120 characters shows
        // "120/5000".
        inputEdit.setOnEditListener(new ChineseNumberEditText.NumberChangeListener() {
            @Override
            public void onNumberChanged(int length) {
                sizeText.setText(length + "/5000");
            }
        });

        // Lets the editor scroll its own text inside the scrolling page. Returning false leaves
        // normal editing and selection to the editor.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //判断是不是重输入的edittext
                if (v.getId() == R.id.m_input_et) {
                    if (Utils.canVerticalScroll(inputEdit)) {
                        //禁用上层滚动
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            //释放上层滚动
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });

        // Registers onRefresh for RxBus events. onDestroy pairs this with unregister.
        RxBus.get().register(this);

        functionRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Adds a 14dp gap to the right of each function item.
        functionRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, Utils.dip2px(OriginalActivity.this, 14f), 0);
            }
        });
        // The order fixes positions 0, 1 and 2, which selectedIndex, selectExtraFunction and the
        // sample tap all rely on.
        List<OriginalExtraInfo> list = new ArrayList<>();
        list.add(
                new OriginalExtraInfo("润色", R.mipmap.ic_original_extra_1, 1));
        list.add(
                new OriginalExtraInfo("改写", R.mipmap.ic_original_extra_2, 2, true));
        list.add(
                new OriginalExtraInfo("创意", R.mipmap.ic_original_extra_3, 3));
        functionAdapter = new ExtraFunctionAdapter();
        functionAdapter.setOnItemClickListener(extraItemListener);
        functionAdapter.setList(list);
        functionRecycler.setAdapter(functionAdapter);

        intensitySeekBar.setOnSeekBarChangeListener(intensityListener);
        // Shows the starting progress, because the listener only fires on later changes.
        intensityText.setText(String.valueOf(intensitySeekBar.getProgress()));

        // Fills examples before the adapter below receives the list.
        loadExamples();
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        exampleRecycler.setLayoutManager(manager);
        exampleAdapter = new ExampleAdapter(this);
        exampleAdapter.setData(examples);
        exampleAdapter.setOnItemClickListener(
                new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        // Tapping a sample fills the editor, selects function 0 and records the
                        // sample number. For example, position 0 becomes exampleIndex 1. Setting
                        // intensity 2 also updates intensityText through the listener.
                        inputEdit.setText(examples.get(position).content);
                        selectExtraFunction(0);
                        exampleIndex = position+1;
                        intensitySeekBar.setProgress(2);
                    }
                }
        );
        exampleRecycler.setAdapter(exampleAdapter);

        // These requests answer asynchronously, so the lists may still be empty if advanced setup
        // is opened right away.
        loadArticleTypes();
        loadReaders();
        loadStyles();
    }

    // 绑定控件并设置点击事件
    private void bindViews(View view) {
        rootLayout = (LinearLayout) view.findViewById(R.id.m_root_ll);
        titleText = (TextView) view.findViewById(R.id.m_title_tv);
        rightText = (TextView) view.findViewById(R.id.m_right_tv);
        functionRecycler = (RecyclerView) view.findViewById(R.id.original_extra_function);
        secondaryFunctionRecycler = (RecyclerView) view.findViewById(R.id.original_extra_function2);
        extraDeleteButton = (ImageView) view.findViewById(R.id.original_extra_del);
        intensitySeekBar = (AppCompatSeekBar) view.findViewById(R.id.rewrite_intensity_seek_bar);
        intensityText = (TextView) view.findViewById(R.id.show_rewrite_intensity);
        sizeText = (TextView) view.findViewById(R.id.m_size_tv);
        inputEdit = (ChineseNumberEditText) view.findViewById(R.id.m_input_et);
        highlightContainer = (FrameLayout) view.findViewById(R.id.m_hign_original_ll);
        exampleRecycler = (RecyclerView) view.findViewById(R.id.m_example_rv);
        backButton = view.findViewById(R.id.m_back_iv);
        historyView = view.findViewById(R.id.m_right_tv);
        clearButton = view.findViewById(R.id.m_delete_ll);
        aiRewriteButton = view.findViewById(R.id.m_ai_original_tv);
        highlightLayout = view.findViewById(R.id.m_hign_original_ll);
        photoFetchLayout = view.findViewById(R.id.photo_fetch_ll);
        advancedSetupButton = view.findViewById(R.id.advanced_setup_tv);
        copyExtractionButton = view.findViewById(R.id.copy_extraction_ll);
        backButton.setOnClickListener(v -> onBackClicked(v));
        historyView.setOnClickListener(v -> onHistoryClicked(v));
        clearButton.setOnClickListener(v -> onClearClicked(v));
        aiRewriteButton.setOnClickListener(v -> onRewriteClicked(v));
        highlightLayout.setOnClickListener(v -> onHighRewriteClicked(v));
        photoFetchLayout.setOnClickListener(v -> onPhotoFetchClicked(v));
        advancedSetupButton.setOnClickListener(v -> onAdvancedSetupClicked(v));
        extraDeleteButton.setOnClickListener(v -> onExtraDelClicked(v));
        copyExtractionButton.setOnClickListener(v -> onCopyExtractionClicked(v));
    }

    /**
     * Sends a "1018" request with content "style". On success, styleTags is replaced with the
     * returned string list; on failure it keeps its old contents.
     */
    private void loadStyles() {
        Map<String, Object> map = new HashMap<>();
        map.put("content", "style");
        ApiClient.request(this, "1018", GsonUtils.beanToJson(map), 0, new ResponseListener() {
            @Override
            public void onSuccess(String body) {
                styleTags.clear();
                styleTags.addAll(GsonUtils.jsonToList(body, String.class));
            }
        });
    }

    //------------------------------  初次加载数据  ----------------------------------------------//
    private void loadReaders() {
        Map<String, Object> map = new HashMap<>();
        map.put("content", READER_KEY);
        ApiClient.request(this, "1018", GsonUtils.beanToJson(map), 0, new ResponseListener() {
            @Override
            public void onSuccess(String body) {
                readerList.clear();
                readerList.addAll(GsonUtils.jsonToList(body, String.class));
            }
        });
    }

    /**
     * Same request pattern with ARTICLE_TYPE_KEY, parsing the body as ArticleTypeBean items.
     */
    private void loadArticleTypes() {
        Map<String, Object> map = new HashMap<>();
        map.put("content", ARTICLE_TYPE_KEY);
        ApiClient.request(this, "1018", GsonUtils.beanToJson(map), 0, new ResponseListener() {
            @Override
            public void onSuccess(String body) {
                articleTypes.clear();
                articleTypes.addAll(GsonUtils.jsonToList(body, ArticleTypeBean.class));
            }
        });
    }

    /**
     * Builds the samples locally without a request. Their order gives sample numbers 1 to 3 in the
     * usage event.
     */
    private void loadExamples() {
        ExampleBean bean1 = new ExampleBean();
        bean1.title = "种草文案";
        bean1.subtitle = "春日樱花季，甜美穿搭指南来啦";
        bean1.content = "春天，是樱花盛开的季节，也是展现甜美风格的绝佳时机。今天，就来给大家分享一下春日樱花季的甜美穿搭指南，让你轻松成为春日里的甜美小公主！\n" +
                "        首先，要选择一款轻盈飘逸的长裙。粉色、白色或浅紫色的长裙都是不错的选择，它们与樱花的颜色相得益彰，让你仿佛置身于花海之中。\n" +
                "        鞋子方面，推荐选择一双粉色或白色的平底鞋或小皮鞋，既舒适又百搭。如果想要增加一些时尚感，也可以选择一双带有樱花元素的鞋子，让你的穿搭更加出彩。\n" +
                "        配饰也是不能忽视的一环。可以选择一款可爱的樱花发饰，或者搭配一条精致的项链和手链，让你的甜美气质更加凸显。\n" +
                "        最后，别忘了画一个甜美的妆容。淡粉色的腮红和唇彩是春日樱花季的最佳选择，它们能让你的肌肤看起来更加粉嫩可人。\n" +
                "        姐妹们，快来试试这些甜美穿搭吧！在春日樱花季里，展现你最甜美的一面，成为那个最耀眼的公主！。";
        bean1.degree = "2";

        ExampleBean bean2 = new ExampleBean();
        bean2.title = "新闻摘要";
        bean2.subtitle = "经济与社会指标积极，体育设施增长显著";
        bean2.content = "我国经济与社会发展取得积极进展。央行推动首套房贷利率下降，每年可为购房者节省利息1700亿。贷款利率降至历史低位，银行净息差也创20年新低。\n" +"        体育场地设施增长迅速，人均体育场地面积达2.89平方米，健身步道增长107%。\n        新能源领域，中国汽车动力电池产业表现积极，尽管2月产量有所下降，但整体前景依然乐观。\n        春耕季节化肥市场活跃，销量逐步上升，支持农业生产。\n        综上，我国在金融、体育、新能源和农业等领域取得积极进展，为未来发展奠定坚实基础。\n        " +
                "发布时间：XXXX年XX月XX日";
        bean2.degree = "2";

        ExampleBean bean3 = new ExampleBean();
        bean3.title = "小说故事";
        bean3.subtitle = "月光";
        bean3.content = "一个温暖的夜晚，月光照耀下，风平浪静。整个海滨只有一个人坐在一块岩石上。他是一个渔夫，正眺望着海。\n" +"        这个渔夫是米歇尔，一个刚劲有力的人，他的身体似乎和岩石一样固定在那儿。他的眼睛里反映出月亮的光辉，他那深深的眼睛仿佛在幻想中探索着什么。\n" +"        他身后，离他不远的地方，有一所小房子，是他的家。他的妻子和孩子正在那里。他很爱他们，但他此刻并不想他们，他被吸引到这儿来了。\n" +"        这地方是他常来的，每次他都要停下来，坐下来凝视着海。有时他的心绪很难平静下来，他需要到这里来听海的呼吸声。\n" +"        此时此刻，海面上万道月光闪动，天空中无边无际的星辰熠熠发光。面对这样的景色，米歇尔仿佛感到一种不可言喻的恐惧。\n"
                + "        这是他的夜晚，这是他的月光。他从未想过要和别人分享这种景致，甚至包括他深爱的妻子。他继续坐在那里，一动不动，仿佛他自己也变成了一尊雕像。\n" +"        这就是米歇尔的月光时刻，这就是他的沉思，他的梦幻，他的陶醉。";
        bean3.degree = "2";

        examples.add(bean1);
        examples.add(bean2);
        examples.add(bean3);

    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 66, only the first selected media's path is used, and it is sent to
        // CropActivity as "imagePath". Null data shows the error toast instead.
        if (requestCode == 66) {
            if (null != data) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) {
                    selectedImagePath = selectedMedia.get(0).path;
                    Intent intent = new Intent();
                    intent.setClass(this, CropActivity.class);
                    intent.putExtra("imagePath", selectedImagePath);
                    startActivity(intent);
                }
            } else {
                showToast("视频文件出错，请重新选择文件！");
            }
        } else if (requestCode == REQUEST_ADVANCED_SETUP && resultCode == Activity.RESULT_OK && data != null) {
            // Refilled in place so selectedAdapter, which holds this same list, sees the new items
            // after a notify.
            conditionList.clear();
            conditionList.addAll(data.getStringArrayListExtra("key"));
            // Falls back to the current selection when the result carries no index.
            // selectExtraFunction does nothing if the index is unchanged.
            int index = data.getIntExtra("key_index", selectedIndex);
            selectExtraFunction(index);
            // An empty result hides the secondary row.
            if (conditionList != null && !conditionList.isEmpty()) {
                secondaryFunctionRecycler.setVisibility(View.VISIBLE);
                extraDeleteButton.setVisibility(View.VISIBLE);
                // The adapter is created on the first non-empty result. After that it only needs a
                // notify, because it shares conditionList.
                if (selectedAdapter == null) {
                    selectedAdapter = new TextAdapter(this, R.layout.item_text2);
                    selectedAdapter.setData(conditionList);
                    secondaryFunctionRecycler.setAdapter(selectedAdapter);
                    secondaryFunctionRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                } else {
                    selectedAdapter.notifyDataSetChanged();
                }
            } else {
                secondaryFunctionRecycler.setVisibility(View.GONE);
                extraDeleteButton.setVisibility(View.GONE);
                if (selectedAdapter != null) {
                    selectedAdapter.notifyDataSetChanged();
                }
            }
            Logger2.json(GsonUtils.beanToJson(conditionList));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending handler messages so none run after the activity is gone, then undoes the
        // registration made in initView.
        messageHandler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    /**
     * Gets "refresh" events on the main thread. Only the title "camera_sysc" has an effect.
     */
    @Subscribe(tags = @Tag("refresh"), thread = EventThread.MAIN_THREAD)
    public void onRefresh(SessionData message) {
        if (message.title.equals("camera_sysc")) {
            restoreCropText();
        }
    }

    /**
     * Puts the text stored under "crop_txt" into the editor when it is non-empty. Either way it
     * moves the cursor to the end. It returns early if the views are not bound yet.
     */
    private void restoreCropText() {
        if (inputEdit == null) {
            return;
        }
        String text = (String) SPUtils.get("crop_txt", "");
        if (StringUtil.isNotEmpty(text)) {
            inputEdit.setText(text);
        }
        int len = inputEdit.getText().toString().length();
        if (len < 0) {
            len = 0;
        }
        inputEdit.setSelection(len);
    }

    /**
     * Reached from ProceedCallback for any request type other than 2, always with false. It packs
     * the input, conditions, the selected item's change type and the intensity, sends key "1019"
     * and then closes the dialog. Intensity is parsed from intensityText, which the seek bar
     * listener keeps numeric. For example, with no conditions and sample 2 chosen, the event text
     * ends with the item text then ",示例2".
     */
    final void startExtraResult(boolean b) {
        OriginalExtraInfo info = functionAdapter.getItem(selectedIndex);
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.content = inputText;
        paramsInfos.conditions = conditionList;
        paramsInfos.changeType = String.valueOf(info.getChangeType());
        paramsInfos.isSecProduce = b;
        paramsInfos.intensity = Integer.parseInt(intensityText.getText().toString());

        // An empty conditionList leaves the advanced-setup part out of the event text. Otherwise
        // the list's toString is appended.
        if (conditionList.isEmpty()) {
            UmengUtil.useEvent("", "伪原创,高级伪原创," + info.getExtraText() + (exampleIndex == -1 ? "" : ",示例" + exampleIndex));
        } else {
            UmengUtil.useEvent("", "伪原创,高级伪原创," + info.getExtraText() + ",高级设置" + conditionList.toString() + (exampleIndex == -1 ? "" : ",示例" + exampleIndex));
        }
        Intent intent = new Intent(this, ResultShowActivity.class);
        intent.putExtra("key", "1019");
        intent.putExtra("key_index", paramsInfos);
        intent.putExtra("from", "伪原创");
        startActivity(intent);
        dismissDialog();
    }

    /**
     * Reached for request type 2. It builds the same ParamsInfos with isSecProduce false, but
     * sends key "1020" and its own event prefix.
     */
    final void startAiResult() {
        OriginalExtraInfo info = functionAdapter.getItem(selectedIndex);
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.content = inputText;
        paramsInfos.conditions = conditionList;
        paramsInfos.changeType = String.valueOf(info.getChangeType());
        paramsInfos.isSecProduce = false;
        paramsInfos.intensity = Integer.parseInt(intensityText.getText().toString());

        if (conditionList.isEmpty()) {
            UmengUtil.useEvent("", "伪原创,AI伪原创," + info.getExtraText() + (exampleIndex == -1 ? "" : ",示例" + exampleIndex));
        } else {
            UmengUtil.useEvent("", "伪原创,AI伪原创," + info.getExtraText() + ",高级设置" + conditionList.toString() + (exampleIndex == -1 ? "" : ",示例" + exampleIndex));
        }
        Intent intent = new Intent(this, ResultShowActivity.class);
        intent.putExtra("key", "1020");
        intent.putExtra("key_index", paramsInfos);
        intent.putExtra("from", "伪原创");
        startActivity(intent);
        dismissDialog();
    }

    /**
     * This and the other on*Clicked methods below only forward to onViewClicked.
     */
    private void onBackClicked(View view) {
        onViewClicked(view);
    }

    private void onHistoryClicked(View view) {
        onViewClicked(view);
    }

    private void onClearClicked(View view) {
        onViewClicked(view);
    }

    private void onRewriteClicked(View view) {
        onViewClicked(view);
    }

    private void onHighRewriteClicked(View view) {
        onViewClicked(view);
    }

    /**
     * Empty input shows a toast and stops. Input under MIN_COPY_LENGTH asks first: choice 1 opens
     * CreateActivity and finishes this screen, and any other choice continues. Longer input goes
     * straight to requestRewrite(3).
     */
    private void submitRewrite(boolean b) {
        inputText = inputEdit.getText().toString();
        if (StringUtil.isEmpty(inputText)) {
            ToastHelper.show(this, "请输入文案!");
            return;
        }
        if (inputText.length() < MIN_COPY_LENGTH) {
            Utils.showTip(this, "文案过少,改写效果可能不佳,请确认是改写还是创作文案!", "改写文案", "创作文案", new ItemClickListener() {
                @Override
                public void onItemsClick(int position) {
                    if (position == 1) {
                        startActivity(new Intent(OriginalActivity.this, CreateActivity.class));
                        finish();
                    } else {
                        requestRewrite(3);
                    }
                }
            });
        } else {
            requestRewrite(3);
        }

    }

    /**
     * A user who is not logged in is sent to login and nothing else happens. Otherwise the change
     * type rides in TrialCheckCallback, and on success it decides which start method runs.
     */
    private void requestRewrite(int changeType) {
        if (!UserManager.getInstance().isLogin()) {
            Utils.goLogin(this);
        } else {
            Utils.writeRequestHelp(changeType, new TrialCheckCallback(this, changeType));
        }
    }

    private void onExtraDelClicked(View view) {
        onViewClicked(view);
    }

    private void onAdvancedSetupClicked(View view) {
        onViewClicked(view);
    }

    private void onPhotoFetchClicked(View view) {
        onViewClicked(view);
    }

    private void onCopyExtractionClicked(View view) {
        onViewClicked(view);
    }

    /**
     * Dispatches every bound click by view id.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_right_tv:
                startActivity(new Intent(this, HistoryRecordsActivity.class));
                break;
            case R.id.m_hign_original_ll:
                submitRewrite(false);
                break;
            // Runs the same checks as submitRewrite, but requests type 2, which ends in
            // startAiResult.
            case R.id.m_ai_original_tv:
                inputText = inputEdit.getText().toString();
                if (StringUtil.isEmpty(inputText)) {
                    ToastHelper.show(this, "请输入文案!");
                    return;
                }
                if (inputText.length() < MIN_COPY_LENGTH) {
                    Utils.showTip(this, "文案过少,改写效果可能不佳,请确认是改写还是创作文案!", "改写文案", "创作文案", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            if (position == 1) {
                                startActivity(new Intent(OriginalActivity.this, CreateActivity.class));
                                finish();
                            } else {
                                requestRewrite( 2);
                            }
                        }
                    });
                } else {
                    requestRewrite( 2);
                }
                break;
            // Hides the condition row and clears the list, so later requests carry no conditions.
            case R.id.original_extra_del:
                secondaryFunctionRecycler.setVisibility(View.GONE);
                extraDeleteButton.setVisibility(View.GONE);
                conditionList.clear();
                break;
            // Only choice 1 clears the text. It also resets exampleIndex, so later events carry no
            // sample tag.
            case R.id.m_delete_ll:
                Utils.showTip( this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        if(position==1){
                            inputEdit.setText("");
                            inputEdit.setHint("点击输入或长按粘贴需要改写的文案\n\n\n\n\n\n\n\n\n\n\n\n");
                            exampleIndex = -1;
                        }

                    }
                });
                break;
            case R.id.photo_fetch_ll:
                ConfirmDialog.show(this);
                break;
            case R.id.copy_extraction_ll:
                startActivity(new Intent(this, ExtractCopyActivity.class));
                break;
            // Passes the three loaded lists and the current selection. The reply is handled under
            // REQUEST_ADVANCED_SETUP.
            case R.id.advanced_setup_tv:
                Intent intent = new Intent(this, AdvancedSetupActivity.class);
                intent.putParcelableArrayListExtra(ARTICLE_TYPE_KEY, articleTypes);
                intent.putStringArrayListExtra(READER_KEY, readerList);
                intent.putStringArrayListExtra(STYLE_KEY, styleTags);
                intent.putExtra("key_index", selectedIndex);
                startActivityForResult(intent, REQUEST_ADVANCED_SETUP);
                break;
            default:
                break;
        }
    }

    /**
     * Moves the selection flag from lastSelectedIndex to index and refreshes both rows. For
     * example, going from 1 to 0 sets item 0, clears item 1 and then records 0. The same index is
     * a no-op.
     */
    private void selectExtraFunction(int index) {
        if (index != lastSelectedIndex) {
            selectedIndex = index;
            OriginalExtraInfo temp1 = functionAdapter.getItem(index);
            OriginalExtraInfo temp2 = functionAdapter.getItem(lastSelectedIndex);
            temp1.setSelect(true);
            temp2.setSelect(false);
            functionAdapter.notifyItemChanged(index);
            functionAdapter.notifyItemChanged(lastSelectedIndex);
            lastSelectedIndex = index;
        }
    }

    /**
     * Mirrors progress into intensityText. The start methods parse that text back as the
     * intensity.
     */
    SeekBar.OnSeekBarChangeListener intensityListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            intensityText.setText(String.valueOf(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity. The
     * isFinishing check skips dialogs once the screen is closing.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case 2000:
                    dismissDialog();
                    Utils.showTip( OriginalActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了",null);
                    break;
                case 2500:
                    String obj = (String) msg.obj;
                    Utils.showTip( OriginalActivity.this, obj, "取消", "知道了",null);
                    dismissDialog();
                    break;
                case 3000:
                    String ngWord = (String) msg.obj;
                    // Long words are shortened to their ends. For example, a 20-character word
                    // shows characters 1–6, "...", then characters 15–20.
                    if (ngWord.length() > 15) {
                        Utils.showTip( OriginalActivity.this, "'" + ngWord.substring(0, 6) +
                                "..." + ngWord.substring(ngWord.length() - 6, ngWord.length()) +
                                "'以上内容含有违规，请修改后重试!", "取消", "知道了",null);
                    } else {
                        Utils.showTip( OriginalActivity.this, "'" + ngWord + "'以上内容含有违规，请修改后重试!", "取消", "知道了",null);
                    }
                    break;
                case 4000:
                    String text = (String) msg.obj;
                    int arg1 = msg.arg1;
                    // Runs the check asynchronously. State 1 or 2 blanks the text, and the result
                    // is posted back as message 1000 with the original arg1.
                    SensitivityCheckUtils.sensitivityCheck( OriginalActivity.this, text, new TextCheckCallback() {
                        @Override
                        public void checkText(int state, List<String> array, String error) {
                            String textNew = text;
                            if (state == 1 || state == 2) {
                                textNew = "";
                            }
                            Message message = new Message();
                            message.what = 1000;
                            message.obj = textNew;
                            message.arg1 = arg1;
                            messageHandler.sendMessage(message);
                        }
                    });
                    break;
                case 5000:
                    ToastHelper.show(OriginalActivity.this, "检测失败,请重试或者联系客服");
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Taps on the function row change the selection through selectExtraFunction.
     */
    OnItemClickListener extraItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
            selectExtraFunction(position);
        }
    };


}
