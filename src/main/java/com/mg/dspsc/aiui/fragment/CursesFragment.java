/*
 * Gathers three inputs: a picked picture path, the text, and the style selected in the adapter. It
 * then runs two asynchronous steps. FileUploader uploads the picture under a random UUID name, and
 * its success callback hands the returned address to requestDrawing. The loading dialog spans both
 * steps and each callback path closes it. A successful reply is turned into an AiDrawInfo2 that is
 * passed to AIDrawInfoActivity under "key".
 */
package com.mg.dspsc.aiui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.AIDrawInfoActivity;
import com.mg.dspsc.aiui.adapter.rv.CartoonTweetStyleAdapter;
import com.mg.dspsc.api.ApiClient;
import com.mg.dspsc.api.UsageTracker;
import com.mg.dspsc.callback.ResponseListener;
import com.mg.dspsc.manager.DataManager;
import com.mg.dspsc.manager.FileUploader;
import com.mg.dspsc.network.bean.AICopyWritingStyleScaleExample;
import com.mg.dspsc.network.bean.AIDrawBean;
import com.mg.dspsc.network.bean.AiDrawInfo2;
import com.mg.dspsc.network.bean.PaintingStyleBean;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 图生图: a picture from the album, a description and a style. The picture is uploaded first, then
 * the drawing is requested like text to image ("13023") with the uploaded picture's address, and
 * the result opens the picture detail page.
 */
public class CursesFragment extends BaseFragment {
    /**
     * Matched in onActivityResult to recognise the picker's reply.
     */
    private static final int REQUEST_PICK_IMAGE = 66;
    /**
     * Used only in the counter text; it does not limit the input itself.
     */
    private final int maxTextLength = 200;
    private ImageView previewImage;
    private View addView;
    private EditText inputEditText;
    private TextView numberView;
    private RecyclerView styleRecyclerView;
    private CartoonTweetStyleAdapter styleAdapter;
    /**
     * Local path of the chosen picture, null until one is picked.
     */
    private String imagePath;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_curses, container, false);
        previewImage = view.findViewById(R.id.iv_preview);
        addView = view.findViewById(R.id.rl_add);
        inputEditText = view.findViewById(R.id.input_et);
        numberView = view.findViewById(R.id.number_tv);
        styleRecyclerView = view.findViewById(R.id.style_rv);
        addView.setOnClickListener(v -> pickImage());
        view.findViewById(R.id.submit_gv).setOnClickListener(v -> submitGeneration());
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates the counter after each edit, for example 37 characters show "37/200".
                numberView.setText(s.length() + "/" + maxTextLength);
            }
        });
        // The style list comes from DataManager when the view is created.
        setupStyles(DataManager.getInstance().getFullPaintingStyles());
        return view;
    }

    private void setupStyles(List<PaintingStyleBean> styles) {
        styleAdapter = new CartoonTweetStyleAdapter();
        styleAdapter.setList(styles);
        // A tap only records the selected position; submitGeneration reads the chosen style from
        // the adapter.
        styleAdapter.setOnItemClickListener((adapter, view, position) -> styleAdapter.setSelectedPosition(position));
        styleRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        styleRecyclerView.setAdapter(styleAdapter);
    }

    private void pickImage() {
        Intent intent = new Intent(requireActivity(), PickerActivity.class);
        intent.putExtra("select_mode", 100);
        // Only one picture can be picked.
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any reply with this request code and data is read, and only its first picture is used.
        if (requestCode == REQUEST_PICK_IMAGE && data != null) {
            ArrayList<Media> selected = data.getParcelableArrayListExtra("select_result");
            if (selected != null && selected.size() > 0) {
                // A new pick replaces the earlier path and preview.
                imagePath = selected.get(0).path;
                // Decodes the picked file at its stored size for the preview.
                previewImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            }
        }
    }

    private void submitGeneration() {
        String text = inputEditText.getText().toString();
        // The picture is checked before the text, so a missing picture is reported first. The text
        // must not be blank once trimmed, but it is sent untrimmed.
        if (StringUtil.isEmpty(imagePath)) {
            showToast("请先选择图片");
            return;
        }
        if (StringUtil.isEmpty(text.trim())) {
            showToast("描述不能为空白内容");
            return;
        }
        // The style and resolutions are read at submit time, so changes made during the upload do
        // not affect this request.
        PaintingStyleBean style = styleAdapter.getSelectedStyle();
        List<AICopyWritingStyleScaleExample.ResolutionsBean> resolutions = DataManager.getInstance().getDefaultResolutionList();
        showLoadingDialog("生成中");
        // Each submit uploads under a new random name, so two uploads of the same file never share
        // a name.
        FileUploader.getInstance(requireContext()).upload(requireContext(), imagePath, UUID.randomUUID().toString(), new ResponseListener() {
            @Override
            public void onFailed(String s) {
                dismissLoadingDialog();
                showToast(s);
            }

            @Override
            public void onSuccess(String imageUrl) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("prompt", text);
                params.put("image", imageUrl);
                params.put("styles", style.getStyleId());
                params.put("styleName", style.getStyleName());
                // Always takes the first entry of the default resolution list.
                params.put("resolution", resolutions.get(0).getPixel());
                requestDrawing(params, text);
            }
        });
    }

    private void requestDrawing(HashMap<String, Object> params, String text) {
        // The upload may finish after the fragment has left its activity; the request is then
        // dropped and only the dialog is closed.
        Activity host = getActivity();
        if (host == null) {
            dismissLoadingDialog();
            return;
        }
        ApiClient.request(host, "13023", params, new ResponseListener() {
            @Override
            public void onFailed(String eMsg) {
                dismissLoadingDialog();
                showToast(eMsg);
            }

            @Override
            public void onSuccess(String responseMsg) {
                // The dialog is closed before the activity check, so it closes even if the page
                // has gone.
                dismissLoadingDialog();
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                AIDrawBean aiDrawBean = GsonUtils.jsonToBean(responseMsg, AIDrawBean.class);
                // The code is compared as text, so a numeric 0 becomes "0" and counts as success.
                if (TextUtils.equals("0", aiDrawBean.getCode() + "")) {
                    new UsageTracker(activity).track(4);
                    AiDrawInfo2 drawInfo = new AiDrawInfo2();
                    // The detail page receives the results as the picture and the submitted text
                    // as its prompt.
                    drawInfo.setPic_url(aiDrawBean.getData().getResults());
                    drawInfo.setPrompt(text);
                    drawInfo.setId("-999");
                    Intent intent = new Intent(activity, AIDrawInfoActivity.class);
                    intent.putExtra("key", drawInfo);
                    startActivity(intent);
                } else {
                    showToast(aiDrawBean.getMessage());
                }
            }

            @Override
            public void onFailed(String result, List<String> illegalWords) {
                dismissLoadingDialog();
                if (illegalWords == null || illegalWords.isEmpty()) {
                    return;
                }
                // The toast names only the first word, while Utils.illegalMessageCode receives the
                // whole list, the input field and the submitted text.
                showToast("敏感词：" + illegalWords.get(0));
                Utils.illegalMessageCode(illegalWords, inputEditText, text);
            }
        });
    }
}
