/*
 * Hosts an AiChatFragment built from the launching intent's TITLE, KEY and TEXT extras, and sends
 * an image chosen in the picker (request code 66) on to CropActivity. The activity stays open
 * after starting the crop, so the user comes back to the chat.
 */
package com.mg.dspsc.aiui.activity;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dmcbig.mediapicker.entity.Media;
import com.gyf.immersionbar.ImmersionBar;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.fragment.AiChatFragment;
import com.mg.dspsc.network.bean.ToolsBean;

import java.util.ArrayList;

public class ChatActivity extends BaseActivity {
    private AiChatFragment chatFragment;
    private LinearLayout rootLayout;
    ArrayList<Media> selectedMedia;
    String imagePath;

    private void bindViews(View rootView) {
        rootLayout = (LinearLayout) rootView.findViewById(R.id.m_root_ll);
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        // Pads rootLayout below the status bar with light status icons, and resizes the window for
        // the keyboard so the chat input stays visible.
        ImmersionBar.with(this)
                .titleBar(rootLayout)
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();

        //获取数据
        Intent intent = getIntent();
        String title = intent.getStringExtra("TITLE");
        String key = intent.getStringExtra("KEY");
        ToolsBean TEXT = intent.getParcelableExtra("TEXT");

        this.setupBackButton();
        this.setTitleText(title);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking the fragment up by tag first reuses the one the system restores after
        // recreation, and the isAdded check keeps it from being added twice.
        chatFragment = (AiChatFragment) fragmentManager.findFragmentByTag("ChatFragment");
        if (null == chatFragment)
            chatFragment = AiChatFragment.newInstance(title, key, TEXT);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!chatFragment.isAdded())
            transaction.add(R.id.content_fl, chatFragment, "ChatFragment");
        transaction.commit();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 66) {
            if(intent != null){
                selectedMedia = intent.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) {
                    imagePath = selectedMedia.get(0).path;
                    Intent intent2 = new Intent();
                    intent2.setClass(ChatActivity.this, CropActivity.class);
                    intent2.putExtra("imagePath", imagePath);
                    ChatActivity.this.startActivity(intent2);
                }
            }
            else {
                showToast("视频文件出错，请重新选择文件！");
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }
}
