/*
 * Lets the user change the copy of an existing work and submit it to be made again. launch packs
 * both beans into the intent. initView reads them back and fills the title, the text box and a
 * horizontal picture strip. remake checks the text, builds the request and, on success, posts a
 * refresh event and closes. Only the text can be edited: style, ratio, pictures and audio are sent
 * back as they came in editBean.
 */
package com.mg.dspsc.aiui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.R;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.VideoEditBean;
import com.mg.dspsc.network.bean.WorkTaskBean3;
import com.mg.dspsc.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Edits a server work (extras "key" the WorkTaskBean3, "key2" its VideoEditBean from 1073): the
 * copy can be changed, the pictures are shown; "重新生成" asks the backend to make the work again
 * from the edited copy ("1074" {taskId, text, style, ratio, images, audioUrl}) and refreshes the
 * works list.
 */
public class VideoWorkEditorActivity2 extends BaseActivity {

    private WorkTaskBean3 workTask;
    private VideoEditBean editBean;
    private EditText textInput;

    public static void launch(Context context, WorkTaskBean3 workTask, VideoEditBean editBean) {
        Intent intent = new Intent(context, VideoWorkEditorActivity2.class);
        intent.putExtra("key", workTask);
        intent.putExtra("key2", editBean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_work_editor2;
    }

    @Override
    protected void initView() {
        initStatusBar(findViewById(R.id.m_root_ll), false, false);
        workTask = (WorkTaskBean3) getIntent().getSerializableExtra("key");
        editBean = (VideoEditBean) getIntent().getSerializableExtra("key2");
        // Without either bean there is nothing to edit, so the screen closes before any view or
        // click listener is set up, and remake can never run.
        if (workTask == null || editBean == null) {
            showToast("数据异常");
            finish();
            return;
        }
        TextView titleView = findViewById(R.id.m_title_tv);
        titleView.setText(workTask.getTaskName());
        textInput = findViewById(R.id.input_et);
        textInput.setText(editBean.getText());
        RecyclerView imageList = findViewById(R.id.img_rv);
        imageList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // A null picture list becomes an empty strip. The adapter gets its own copy of the list,
        // so changes to its data do not touch editBean's list.
        List<String> images = editBean.getImages() == null ? new ArrayList<>() : editBean.getImages();
        imageList.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_work_image, new ArrayList<>(images)) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, String url) {
                ImageView imageView = holder.getView(R.id.iv_image);
                Glide.with(VideoWorkEditorActivity2.this).load(url).placeholder(R.drawable.default_image).into(imageView);
            }
        });
        // tv_video is the only trigger for remake.
        findViewById(R.id.tv_video).setOnClickListener(v -> remake());
    }

    private void remake() {
        // The text is trimmed before the empty check, so input made only of spaces is refused.
        String text = textInput.getText().toString().trim();
        if (StringUtil.isEmpty(text)) {
            showToast("请输入文案");
            return;
        }
        showDialog("正在提交...");
        HashMap<String, Object> params = new HashMap<>();
        // editBean's taskId takes precedence; the work's own id is used only when editBean has
        // none.
        params.put("taskId", editBean.getTaskId() == null ? workTask.getId() : editBean.getTaskId());
        params.put("text", text);
        params.put("style", editBean.getStyle());
        params.put("ratio", editBean.getRatio());
        params.put("images", editBean.getImages());
        params.put("audioUrl", editBean.getAudioUrl());
        ApiClient.request(this, "1074", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                // The dialog is dismissed first in both callbacks, so it does not outlive the
                // request.
                dismissDialog();
                showToast("任务创建完成");
                RxBus.get().post("refresh", new SessionData("REFRESH_WORK_LIST"));
                finish();
            }

            @Override
            public void onFailed(String error) {
                dismissDialog();
                // An empty error message falls back to a generic failure text.
                showToast(StringUtil.isEmpty(error) ? "提交失败" : error);
            }
        });
    }
}
