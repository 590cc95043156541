/*
 * Collects a writing request in one or two text inputs and launches ResultShowActivity with the
 * prompt text built from them. The title passed to start() picks the labels and hints in initView,
 * and it decides whether the second input is shown. That visibility then decides how
 * startResultShow builds ParamsInfos.content. The create button runs a fixed chain: non-empty
 * input, login, the quota check in Utils.writeRequestHelp, then Utils.userTools, whose onOpen
 * callback finally calls startResultShow. The activity also forwards a picked media file to
 * CropActivity, and it restores text cached under "crop_txt" when an RxBus "refresh" event titled
 * "camera_sysc" arrives.
 */
package com.mg.dspsc.aiui.activity.main;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.callback.StateListener;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseAILoadActivity;
import com.mg.dspsc.aiui.activity.CropActivity;
import com.mg.dspsc.aiui.activity.HistoryRecordsActivity;
import com.mg.dspsc.aiui.activity.ResultShowActivity;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.ParamsInfos;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.widget.ChineseNumberEditText;

import java.util.ArrayList;

public class AIScriptDetailActivity extends BaseAILoadActivity{
    private LinearLayout rootLayout;
    private TextView titleText;
    private TextView rightText;
    private TextView sizeText;
    private ChineseNumberEditText inputEdit;
    private ChineseNumberEditText secondInputEdit;
    private TextView secondaryLabel;
    private TextView primaryLabel;
    private LinearLayout extraInputLayout;
    private View backButton;
    private View clearButton;
    private View createButton;
    private View rightIconView;
    ArrayList<Media> selectedMedia;  //选择多媒体文件
    String selectedImagePath; //要选择的多媒体资源路径 只在图片裁剪中用到
    String extraContent;
    /**
     * This field is only ever reset to -1 here, when the text is cleared. startResultShow reads it
     * to build the analytics label.
     */
    int exampleIndex = -1;  //示例索引，未使用示例时为-1

    /**
     * Captured at the moment of the create click, before the asynchronous checks run.
     * startResultShow uses it only in single-input mode.
     */
    String inputContent;    //创作内容

    private void onBackClicked(View view) {
        onViewClicked(view);
    }

    private void onCreateClicked(View view) {
        onViewClicked(view);
    }

    private void bindViews(View roots) {
        rootLayout = roots.findViewById(R.id.m_root_ll);           // 根布局
        titleText = roots.findViewById(R.id.m_title_tv);           // 标题
        rightText = roots.findViewById(R.id.m_right_tv);           // 右边文字
        sizeText = roots.findViewById(R.id.m_size_tv);             // 长度（最多 500）
        inputEdit = roots.findViewById(R.id.m_input_et);               // 输入框
        secondInputEdit = roots.findViewById(R.id.m_input_et1);    // 第二个输入框
        secondaryLabel = roots.findViewById(R.id.tv_title1);       // 辅助标签
        primaryLabel = roots.findViewById(R.id.tv_title);          // 主标签
        extraInputLayout = roots.findViewById(R.id.ll_et1);        // 二次输入布局
        backButton = roots.findViewById(R.id.m_back_iv);
        clearButton = roots.findViewById(R.id.m_delete_ll);
        createButton = roots.findViewById(R.id.m_create_tv);
        rightIconView = roots.findViewById(R.id.m_right_tv);
        // 点击事件绑定
        backButton.setOnClickListener((View v) -> { onBackClicked(v); });
        clearButton.setOnClickListener((View v) -> { onClearClicked(v); });
        createButton.setOnClickListener((View v) -> { onCreateClicked(v); });
        rightIconView.setOnClickListener((View v) -> { onRightClicked(v); });
    }

    /**
     * 开始生成内容
     */
    private void startResultShow() {
        // The analytics label gets a suffix only when an example is in use. For example,
        // exampleIndex 2 gives "自由创作,创作,示例2", and -1 gives "自由创作,创作".
        UmengUtil.useEvent("", "自由创作,创作" + (exampleIndex==-1?"":(",示例" + exampleIndex)));
        // The field is read again here rather than taken from inputContent, so text edited while
        // the checks were running is the text that gets validated.
        String input = inputEdit.getText().toString();
        if (StringUtil.isEmpty(input)) {
            showToast("请输入" + primaryLabel.getText());
            return;
        }
        ParamsInfos paramsInfos = new ParamsInfos();
        // The two-input form is used only while the second input row is visible. For example, 充电宝
        // / 产品, 超薄 / 产品卖点 with the title 带货文案 gives "请以充电宝为产品;超薄为产品卖点写带货文案".
        if (extraInputLayout.getVisibility() == View.VISIBLE) {
            String input1 = secondInputEdit.getText().toString();
            if (StringUtil.isEmpty(input1)) {
                showToast("请输入" + secondaryLabel.getText());
                return;
            }

            paramsInfos.content = "请以" + input1 + "为" + secondaryLabel.getText() + ";" + input + "为" + primaryLabel.getText() + "写" + title;
        } else {
            // In single-input mode the text captured at click time is sent as it stands, with no
            // labels added.
            paramsInfos.content = inputContent;
        }
        Intent intent = new Intent(this, ResultShowActivity.class);
        intent.putExtra("key", "1012");
        intent.putExtra("key_index", paramsInfos);
        intent.putExtra("from", "自由创作");
        startActivity(intent);
    }

    /**
     * 清空输入框
     */
    private void onClearClicked(View view) {
        onViewClicked(view);
    }

    private void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.m_back_iv) {        // 返回

            finish();

        } else if (viewId == R.id.m_delete_ll) {   // 清空

            // Only position 1 clears the text. Clearing both inputs and resetting exampleIndex
            // keeps the analytics label consistent with empty text.
            Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                @Override
                public void onItemsClick(int position) {
                    if (position == 1) {
                        exampleIndex = -1;
                        secondInputEdit.setText("");
                        inputEdit.setText("");
                    }
                }
            });

        } else if (viewId == R.id.m_create_tv) {   // 创作（立即生成）

            inputContent = inputEdit.getText().toString();
            // Empty input is rejected before the login and quota checks, so those checks only run
            // for a real request.
            if (StringUtil.isEmpty(inputContent)) {
                ToastHelper.show(this, "请输入您的文章需求!");
                return;
            }

            if (!UserManager.getInstance().isLoggedIn()) {
                Utils.goLogin(AIScriptDetailActivity.this);
                return;
            }
            //判断用户是否有创作次数
            Utils.writeRequestHelp(1, new StateListener() {
                @Override
                public void onSuccess(int i) {
                    Utils.userTools(AIScriptDetailActivity.this, new SheetCallback() {
                        @Override
                        public void onOpen() {
                            startResultShow();

                        }
                    });
                }

                @Override
                public void onStateChanged(int state) {
                    // State 3 only shows a toast. State 5 shows a toast and opens the VIP center.
                    // Any other state is ignored without feedback.
                    if (state == 3) {
                        showToast(R.string.today_trial_procedure);
                    } else {
                        if (state == 5) {
                            showToast(R.string.trial_procedure);
                            Utils.goVipCenter(AIScriptDetailActivity.this, 0);
                        }
                    }
                }
            });

        } else if (viewId == R.id.m_right_tv) {    //历史记录

            Intent intent = new Intent(this, HistoryRecordsActivity.class);
            startActivity(intent);

        }
    }

    private void onRightClicked(View view) {
        onViewClicked(view);
    }

    /**
     * 恢复裁剪后保存的文本
     */
    private void restoreCachedText() {
        // Cached text replaces the input only when it is non-empty. The cursor is moved to the end
        // of the text either way.
        String cachedTitle = (String) SPUtils.get("crop_txt", "");
        if (StringUtil.isNotEmpty(cachedTitle)) {
            inputEdit.setText(cachedTitle);
        }

        int cursorPosition = inputEdit.getText().toString().length();
        if (cursorPosition < 0) {
            cursorPosition = 0;
        }
        inputEdit.setSelection(cursorPosition);
    }

    /**
     * The title extra set here drives the switch in initView and is used again in the composed
     * prompt.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, AIScriptDetailActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        RxBus.get().register(this);    //RxBus订阅

        // 根据创作类型填充输入框提示语等UI内容
        initStatusBar(this.rootLayout, false, false);
        // The title is stored in the inherited title field that startResultShow reads. A switch on
        // a null String throws, so callers must always pass a title.
        title = getIntent().getStringExtra("title");
        titleText.setText(title);
        // A title not listed below keeps the layout's default labels and hints, with both inputs
        // visible.
        switch (title) {
            case "自由编写":
            case "自由创作":
                // Hiding extraInputLayout is what puts startResultShow into single-input mode.
                // Hiding primaryLabel alone would not change that.
                extraInputLayout.setVisibility(View.GONE);
                primaryLabel.setVisibility(View.GONE);
                inputEdit.setHint("请输入您的创作需求，例如：请写一篇关于春天的文章，800字左右。");
                break;
            case "带货文案":
                secondaryLabel.setText("产品");
                secondInputEdit.setHint("请输入产品名称，如：便携充电宝");
                primaryLabel.setText("产品卖点");
                inputEdit.setHint("请输入产品卖点，如：超薄小巧，大容量");
                break;
            case "恋爱指导":
                secondaryLabel.setText("主题");
                secondInputEdit.setHint("请输入主题，如：爱情");
                primaryLabel.setText("关键词");
                inputEdit.setHint("输入关键词，如：经营技巧");
                break;
            case "情感语录":
                extraInputLayout.setVisibility(View.GONE);
                primaryLabel.setVisibility(View.GONE);
                inputEdit.setHint("请输入你想要生成的情感主题，如：学会在孤独中寻找力量");
                break;
            case "讲解文案":
                extraInputLayout.setVisibility(View.GONE);
                primaryLabel.setVisibility(View.GONE);
                inputEdit.setHint("请输入你想要讲解的内容，如：人工智能和普通人的关系");
                break;
            case "影视解说":
                extraInputLayout.setVisibility(View.GONE);
                primaryLabel.setVisibility(View.GONE);
                inputEdit.setHint("请输入你想要解说的内容，如：肖申克的救赎");
                break;
            case "励志鸡汤":
                secondaryLabel.setText("主题");
                secondInputEdit.setHint("输入主题，如：梦想");
                primaryLabel.setText("关键词");
                inputEdit.setHint("输入关键词，如：梦想与努力的关系");
                break;
        }

        inputEdit.setOnEditListener(new ChineseNumberEditText.NumberChangeListener() {
            @Override
            public void onNumberChanged(int number) {
                // The number shown comes from ChineseNumberEditText's own counting. The "/500"
                // limit shown is a fixed string.
                sizeText.setText(number + "/500");
            }
        });

        //解决ScrollView嵌套EditText问题
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (v.getId() == R.id.m_input_et) {
                    // The parent is blocked from intercepting only when the input can actually
                    // scroll. That lets a long text scroll inside the input instead of moving the
                    // outer scroll container.
                    if (Utils.canVerticalScroll(inputEdit)) {
                        //输入框可滚动时不让父布局拦截触摸事件
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {//当手指抬起时即ACTION_UP最终停止的状态
                            // Interception is allowed again on ACTION_UP, so the next gesture
                            // starts with the parent able to scroll.
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false lets the EditText still handle the event itself, so cursor
                // placement and selection keep working.
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent loadActivity) {
        super.onActivityResult(requestCode, resultCode, loadActivity);
        if (requestCode == 66) {  //选择媒体文件后进入裁剪
            if (loadActivity != null) {
                // Only the first selected item is used, and only its path is passed on to
                // CropActivity.
                selectedMedia = loadActivity.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) {
                    selectedImagePath = selectedMedia.get(0).path;
                    Intent intent = new Intent();
                    intent.setClass(AIScriptDetailActivity.this, CropActivity.class);
                    intent.putExtra("imagePath", selectedImagePath);
                    // The crop screen is started without a request code, so no result comes back
                    // to this method. Text from the crop step reaches this screen only through
                    // onRefresh.
                    startActivity(intent);
                }
            } else {
                // This message is shown only when the picker returns no data at all.
                showToast("视频文件出错，请重新选择文件！");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * The event is delivered on the main thread because the handler writes to inputEdit.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(SessionData message) {
        String text = message.title;
        // Other events posted under the "refresh" tag reach this handler too, but only the
        // "camera_sysc" title has any effect.
        if (text.equals("camera_sysc")) {
            restoreCachedText();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_script_detail;
    }
}
