/*
 * Lets the user write a free-form writing request of up to a 200 count, or fill it from one of six
 * horizontal example chips, then sends it to the result screen. The create button checks that the
 * text is non-empty and that the user is logged in, then goes through Utils.writeRequestHelp and
 * Utils.userTools before startCreate opens ResultShowActivity with the captured prompt. A second
 * path fills the input from an image: the activity receives picked media for request code 66 and
 * passes the first path to CropActivity. Later, an RxBus "refresh" event titled "camera_sysc"
 * loads the saved "crop_txt" text into the input. The exampleIndex and inputContent fields carry
 * state from the click handlers to startCreate.
 */
package com.mg.dspsc.aiui.activity.main;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.baseutils.util.ToastHelper;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseAILoadActivity;
import com.mg.dspsc.aiui.activity.CropActivity;
import com.mg.dspsc.aiui.activity.HistoryRecordsActivity;
import com.mg.dspsc.aiui.activity.ResultShowActivity;
import com.mg.dspsc.aiui.adapter.ExampleAdapter;
import com.mg.dspsc.aiui.dialog.ConfirmDialog;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.callback.SheetCallback;
import com.mg.dspsc.callback.StateListener;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.ExampleBean;
import com.mg.dspsc.network.bean.ParamsInfos;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.UmengUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.widget.ChineseNumberEditText;

import java.util.ArrayList;
import java.util.List;

public class CreateActivity extends BaseAILoadActivity {

    private LinearLayout rootLayout;// 根布局
    private TextView titleView;// 顶部标题
    private TextView rightTextView;//顶部右侧文本
    private TextView sizeView;// 字数
    private ChineseNumberEditText inputEditText;//主功能输入内容
    private View backView;// 返回
    private View deleteView;// 删除
    private View photoFetchView;// 截图取字按钮
    private View createView;// 自由创作
    private View historyButton;// 历史记录
    private RecyclerView exampleList;

    private boolean isCreating = false;

    ExampleAdapter exampleAdapter;

    String savedText;
    String inputContent;
    /**
     * -1 means no example was chosen; otherwise it is the 1-based position of the last tapped
     * example. It stays set until the clear dialog resets it, even if the text is edited
     * afterwards.
     */
    int exampleIndex = -1;
    List<ExampleBean> examples = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_create;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        // Registered here and unregistered in onDestroy, so onRefresh receives "refresh" events
        // only while the activity is alive.
        RxBus.get().register(this);
        initStatusBar(rootLayout, false, false);
        titleView.setText("自由创作");
        rightTextView.setText("历史记录");
        inputEditText.setHint("请输入您的文章需求，例如：请写一篇关于春天的文章，800字左右。\n\n");
        inputEditText.setOnEditListener(new ChineseNumberEditText.NumberChangeListener() {
            @Override
            public void onNumberChanged(int count) {
                // The counter shows the count reported by the widget against a fixed limit of 200.
                sizeView.setText(count + "/" + 200);
            }
        });
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the main input is handled; the parent is told not to intercept touches
                // while the field can scroll vertically, so the field scrolls instead of its
                // container.
                if (v.getId() == R.id.m_input_et) {
                    if (Utils.canVerticalScroll(inputEditText)) {//输入框可纵向滚动时，让父容器不拦截事件
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {//手指抬起时，恢复父容器拦截事件
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false lets the EditText still process the touch itself for cursor
                // placement and scrolling.
                return false;
            }
        });

        // Examples are filled before the adapter is created, so setData receives the full six-item
        // list.
        loadExamples();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        exampleList.setLayoutManager(layoutManager);
        exampleAdapter = new ExampleAdapter(this);
        exampleAdapter.setData(examples);
        exampleAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                // Positions are 0-based, so tapping the third example (position 2) stores 3, which
                // is later logged as ",示例3".
                exampleIndex = position + 1;
                inputEditText.setText(examples.get(position).subtitle);
            }
        });
        exampleList.setAdapter(exampleAdapter);
    }

    private void loadExamples() {
        ExampleBean bean = new ExampleBean();
        bean.title = "民间故事";
        bean.subtitle = "写一篇民间故事，话题是妖怪";
        ExampleBean bean1 = new ExampleBean();
        bean1.title = "带货文案";
        bean1.subtitle = "写一篇电动牙刷的短视频带货推广文案";
        ExampleBean bean2 = new ExampleBean();
        bean2.title = "小说创作";
        bean2.subtitle = "写一个短片武侠小说，主人公叫小帅";
        ExampleBean bean3 = new ExampleBean();
        bean3.title = "公文写作";
        bean3.subtitle = "写一篇防溺水安全教育报告";
        ExampleBean bean4 = new ExampleBean();
        bean4.title = "活动方案";
        bean4.subtitle = "写一个社区活动方案";
        ExampleBean bean5 = new ExampleBean();
        bean5.title = "营销方案";
        bean5.subtitle = "给我一份烤串店铺营销方案";
        examples.add(bean);
        examples.add(bean1);
        examples.add(bean2);
        examples.add(bean3);
        examples.add(bean4);
        examples.add(bean5);
    }

    private void bindViews(View view) {
        rootLayout = (LinearLayout) view.findViewById(R.id.m_root_ll);
        titleView = (TextView) view.findViewById(R.id.m_title_tv);
        rightTextView = (TextView) view.findViewById(R.id.m_right_tv);
        sizeView = (TextView) view.findViewById(R.id.m_size_tv);
        inputEditText = (ChineseNumberEditText) view.findViewById(R.id.m_input_et);
        exampleList = (RecyclerView) view.findViewById(R.id.example_rv);
        backView = view.findViewById(R.id.m_back_iv);
        deleteView = view.findViewById(R.id.m_delete_ll);
        photoFetchView = view.findViewById(R.id.photo_fetch_ll);
        createView = view.findViewById(R.id.m_create_tv);
        historyButton = view.findViewById(R.id.m_right_tv);
        backView.setOnClickListener(view1 -> onBackClicked(view1));
        deleteView.setOnClickListener(view1 -> onDeleteClicked(view1));
        photoFetchView.setOnClickListener(view1 -> onPhotoFetchClicked(view1));
        createView.setOnClickListener(view1 -> onCreateClicked(view1));
        historyButton.setOnClickListener(view1 -> onHistoryClicked(view1));
    }

    private void onHistoryClicked(View view) {
        onViewClicked(view);
    }

    private void onPhotoFetchClicked(View view) {
        onViewClicked(view);
    }

    private void onBackClicked(View view) {
        onViewClicked(view);
    }

    private void onCreateClicked(View view) {
        onViewClicked(view);
    }

    private void onDeleteClicked(View view) {
        onViewClicked(view);
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv: {
                finish();
                break;
            }
            case R.id.m_right_tv: {
                Intent intent = new Intent(this, HistoryRecordsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.photo_fetch_ll: {
                ConfirmDialog.show(this);
                break;
            }
            case R.id.m_create_tv: {
                // This snapshot is what startCreate sends, so edits made while the checks run do
                // not change the request.
                inputContent = inputEditText.getText().toString();
                if (StringUtil.isEmpty(inputContent)) {
                    ToastHelper.show(this, "请输入您的文章需求!");
                    return;
                }
                // Login is checked only after the empty-text check; a user who is not logged in is
                // sent to login and nothing else happens.
                if (!UserManager.getInstance().isLogin()) {
                    Utils.goLogin(this);
                    return;
                }
                // State code 3 only shows a toast, and code 5 shows a toast and opens the VIP
                // center at index 0; other codes do nothing. onSuccess continues to the userTools
                // gate, whose onOpen starts creation.
                Utils.writeRequestHelp(1, new StateListener() {
                    @Override
                    public void onStateChanged(int code) {
                        if (code == 3) {
                            CreateActivity.this.showToast(R.string.today_trial_procedure);
                        } else if (code == 5) {
                            CreateActivity.this.showToast(R.string.trial_procedure);
                            Utils.goVipCenter(CreateActivity.this, 0);
                        }
                    }

                    @Override
                    public void onSuccess(int code) {
                        Utils.userTools(CreateActivity.this, new SheetCallback() {
                            @Override
                            public void onOpen() {
                                CreateActivity.this.startCreate();
                            }
                        });
                    }
                });
                break;
            }
            case R.id.m_delete_ll: {
                Utils.showTip(CreateActivity.this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int code) {
                        // Only choice 1 clears the text. The example index is reset so the next
                        // creation is not logged as an example.
                        if (code == 1) {
                            exampleIndex = -1;
                            inputEditText.setHint("请输入您的文章需求，例如：请写一篇关于春天的文章，800字左右。\n\n");
                            inputEditText.setText("");
                        }
                    }
                });
                break;
            }
            default: {
                break;
            }
        }
    }

    private void startCreate() {
        // With no example chosen, the event reads "自由创作,创作"; after the second example is picked,
        // it reads "自由创作,创作,示例2".
        UmengUtil.useEvent("", "自由创作," + "创作" + (exampleIndex == -1 ? "" : ",示例" + exampleIndex));

        ParamsInfos info = new ParamsInfos();
        info.content = inputContent;
        Intent intent = new Intent(this, ResultShowActivity.class);
        // The result screen receives the fixed key "1012", the prompt wrapped in ParamsInfos under
        // "key_index", and the source label under "from".
        intent.putExtra("key", "1012");
        intent.putExtra("key_index", info);
        intent.putExtra("from", "自由创作");
        startActivity(intent);
    }

    ArrayList<Media> selectedMedia;
    String imagePath;

    @Override
    public void onActivityResult(int RequestCode, int ResultCode, Intent data) {
        super.onActivityResult(RequestCode, ResultCode, data);
        // Only request code 66 is handled. A null intent shows an error toast, while an empty
        // selection is ignored.
        if (RequestCode == 66) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) {
                    // Only the path of the first picked item is forwarded to CropActivity.
                    imagePath = selectedMedia.get(0).path;
                    Intent intent = new Intent();
                    intent.setClass(this, CropActivity.class);
                    intent.putExtra("imagePath", imagePath);
                    startActivity(intent);
                }
            } else {
                showToast("视频文件出错，请重新选择文件！");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(SessionData sessionEvent) {
        // Other titles on the same tag are ignored.
        if (sessionEvent.title.equals("camera_sysc")) {
            restoreCropText();
        }
    }

    private void restoreCropText() {
        // Reads the text stored under "crop_txt"; an empty value leaves the current input as it
        // is.
        String cropTextStr = (String) SPUtils.get("crop_txt", "");
        if (StringUtil.isNotEmpty(cropTextStr)) {
            inputEditText.setText(cropTextStr);
        }
        int position = inputEditText.getText().toString().length();
        if (position < 0) {
            position = 0;
        }
        // Places the cursor after the last character of whatever the input now holds.
        inputEditText.setSelection(position);
    }
}
