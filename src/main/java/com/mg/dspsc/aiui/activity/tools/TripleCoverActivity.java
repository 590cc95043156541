/*
 * Lets the user pick one image as a cover, then lay an index strip and an editable text label over
 * it. Every click listener goes through onViewClicked, which branches on the view id. Picking or
 * replacing the image starts pickMedia, and onActivityResult then decodes the first non-empty
 * result and reveals the editing controls. The indexVisible flag is shared between the switch
 * toggle and the result handler, so a toggle made before an image is loaded still applies once it
 * loads. Text entry goes through InputTextDialog, which writes its text and color back into
 * textView.
 */
package com.mg.dspsc.aiui.activity.tools;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.TakePhotoActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.BaseActivity;
import com.mg.dspsc.aiui.dialog.InputTextDialog;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 停用
 */
@Deprecated
public class TripleCoverActivity extends BaseActivity {
    private View changeView;
    private View saveView;
    private View addTextView;
    private View uploadView;
    private View switchView;
    private View closeView;
    private View textInputView;


    public static void start(Context context) {
        Intent starter = new Intent(context, TripleCoverActivity.class);
        context.startActivity(starter);
    }

    private LinearLayout rootLayout;
    private TextView titleView,uploadText,addTextButton;
    private ImageView coverImage,switchIcon;
    private LinearLayout menuLayout;
    private RelativeLayout switchLayout;
    private RelativeLayout textPanel;
    private TextView textView;
    private LinearLayout indexLayout;

    /**
     * Tracks whether the index layout should be visible. It starts true, so the strip appears when
     * the first image loads unless the switch was flipped before then.
     */
    private boolean indexVisible = true;


    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        initStatusBar(rootLayout,false,false);
        titleView.setText("三联封面");
    }

    private void bindViews(View decorView) {
        rootLayout = decorView.findViewById(R.id.m_root_ll);
        titleView = decorView.findViewById(R.id.m_title_tv);
        coverImage = decorView.findViewById(R.id.iv);
        indexLayout = decorView.findViewById(R.id.ll_index);
        uploadText = decorView.findViewById(R.id.tv_upload);
        switchLayout = decorView.findViewById(R.id.m_switch_rl);
        switchIcon = decorView.findViewById(R.id.m_switch_iv);
        addTextButton = decorView.findViewById(R.id.tv_add_txt);
        menuLayout = decorView.findViewById(R.id.menu_ll);
        textPanel = decorView.findViewById(R.id.rl_txt);
        textView = decorView.findViewById(R.id.tv_txt);
        // Several of these look up the same ids as fields above: addTextView is addTextButton,
        // uploadView is uploadText, switchView is switchIcon, and textInputView is textView, each
        // under a second name.
        changeView = decorView.findViewById(R.id.tv_change);
        saveView = decorView.findViewById(R.id.tv_save);
        addTextView = decorView.findViewById(R.id.tv_add_txt);
        uploadView = decorView.findViewById(R.id.tv_upload);
        switchView = decorView.findViewById(R.id.m_switch_iv);
        closeView = decorView.findViewById(R.id.iv_close);
        textInputView = decorView.findViewById(R.id.tv_txt);

        changeView.setOnClickListener(this::onChangeClick);
        saveView.setOnClickListener(this::onSaveClick);
        addTextView.setOnClickListener(this::onAddTextClick);
        uploadView.setOnClickListener(this::onUploadClick);
        switchView.setOnClickListener(this::onSwitchClick);
        closeView.setOnClickListener(this::onCloseClick);
        textInputView.setOnClickListener(this::onTextInputClick);
    }

    private void onChangeClick(View view) {
        onViewClicked(view);
    }

    private void onTextInputClick(View view) {
        onViewClicked(view);
    }

    private void onCloseClick(View view) {
        onViewClicked(view);
    }

    private void onSwitchClick(View view) {
        onViewClicked(view);
    }

    private void onUploadClick(View view) {
        onViewClicked(view);
    }

    private void onAddTextClick(View view) {
        onViewClicked(view);
    }

    private void onSaveClick(View view) {
        onViewClicked(view);
    }

    /**
     * Branches on the view id rather than on which wrapper called it, so any view with one of
     * these ids behaves the same.
     */
    private void onViewClicked(View view) {
        int id = view.getId();
        // Replacing the image and the first upload take the same path, so both end in
        // onActivityResult with REQUEST_CODE_PICK.
        if (id == R.id.tv_change || id == R.id.tv_upload) {
            pickMedia();
        }else if (id == R.id.m_switch_iv) {
            // Both lines read the flag before it is flipped. Starting from true, a tap hides the
            // index layout, sets the switch_on icon and leaves the flag false. The next tap shows
            // the layout, sets switch_off and sets the flag back to true.
            indexLayout.setVisibility(indexVisible ? View.GONE : View.VISIBLE);
            switchIcon.setImageResource(indexVisible ? R.mipmap.switch_on : R.mipmap.switch_off);
            indexVisible = !indexVisible;
        }else if (id == R.id.tv_add_txt) {
            // Adding text and closing the panel swap the same two views, so at any moment only one
            // of the add button and the text panel is visible.
            addTextButton.setVisibility(View.GONE);
            textPanel.setVisibility(View.VISIBLE);
        }else if (id == R.id.iv_close) {
            addTextButton.setVisibility(View.VISIBLE);
            textPanel.setVisibility(View.GONE);
        }else if (id == R.id.tv_txt) {
            showTextDialog();
        }
    }

    /**
     * Builds a new dialog on each tap. Confirm writes the text back, and a color change recolors
     * the label at once.
     */
    private void showTextDialog() {
        InputTextDialog inputTextDialog = new InputTextDialog(this);
        inputTextDialog.setOnConfirmListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int pos) {
                // If the user confirms empty text, the label goes back to the "输入文字" placeholder
                // instead of staying blank.
                String text = inputTextDialog.getText();
                textView.setText(StringUtil.isEmpty(text)?"输入文字":text);
            }
        });

        inputTextDialog.setOnCancelListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int pos) {

            }
        });

        inputTextDialog.setOnColorChangeListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int pos) {
                // getColor must return a string that Color.parseColor accepts, such as "#RRGGBB",
                // or parseColor throws IllegalArgumentException.
                textView.setTextColor(Color.parseColor(inputTextDialog.getColor()));
            }
        });

        inputTextDialog.show();

        // The dialog is pre-filled after show() with the label's current text, but only when that
        // text is real. The placeholder "输入文字" is left out, so the user starts from an empty
        // field.
        String text = textView.getText().toString();
        if (!StringUtil.isEmpty(text) && !StringUtil.equals(text,"输入文字")) {
            inputTextDialog.setText(text);
        }
    }

    //申请相机权限的Requestcode
    private static final int REQUEST_CODE = 100;
    //设置requestcode判断是否是获取单图
    private static final int REQUEST_CODE_PICK = 200;
    /**
     * 拍照
     */
    private void requestCamera() {
        // The camera result is requested with REQUEST_CODE_PICK, so onActivityResult handles it
        // exactly like a picker result. REQUEST_CODE is used only for the permission request.
        int granted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (granted == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(TripleCoverActivity.this, TakePhotoActivity.class);
            startActivityForResult(intent, REQUEST_CODE_PICK);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
        }
    }

    /**
     * Reused across results: it is cleared before each new selection is copied in.
     */
    private ArrayList<Media> mediaList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for REQUEST_CODE_PICK that also carry the result code 19901026 are handled.
        // Any other request or result code leaves the screen unchanged.
        if (requestCode == REQUEST_CODE_PICK && resultCode == 19901026) {
            mediaList.clear();
            mediaList.addAll(data.getParcelableArrayListExtra("select_result"));
            Iterator<Media> iterator = mediaList.iterator();
            while (iterator.hasNext()) {
                // Entries whose size is 0 are dropped before the first entry is taken.
                if (iterator.next().size == 0) {
                    iterator.remove();
                }
            }
            if (mediaList.size() > 0) {
                // Only the first entry that survives the size filter is used. If every entry had
                // size 0, the list is empty and nothing changes.
                String imagePath = mediaList.get(0).path;
                if (imagePath != null) {
                    // Decodes the whole file at full resolution. decodeFile returns null if the
                    // file cannot be decoded, and the view is then cleared.
                    Bitmap wavebitmap = BitmapFactory.decodeFile(imagePath);
                    coverImage.setImageBitmap(wavebitmap);
                    uploadText.setVisibility(View.GONE);
                    switchLayout.setVisibility(View.VISIBLE);
                    menuLayout.setVisibility(View.VISIBLE);
                    addTextButton.setVisibility(View.VISIBLE);
                    // Uses the current flag rather than forcing the strip visible, so an earlier
                    // switch toggle carries over to the newly loaded image.
                    indexLayout.setVisibility(indexVisible ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    private void pickMedia() {
        // Checked only on API 23 and above. If either storage permission is missing there, this
        // only requests both and returns without opening the picker, so the user has to tap again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }else {
            Intent intent = new Intent(TripleCoverActivity.this, PickerActivity.class);
            // Limits the picker to one item, which matches onActivityResult reading only the first
            // entry.
            intent.putExtra("max_select_count", 1);
            intent.putExtra("select_mode", 100);
            startActivityForResult(intent, REQUEST_CODE_PICK);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_triple_cover;
    }
}
