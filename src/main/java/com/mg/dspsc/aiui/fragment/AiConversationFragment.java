/*
 * Shows one AI chat screen. When its view is created, it parses a fixed JSON tool configuration
 * into a ToolsBean and places an AiChatFragment in the content_fl container through the child
 * fragment manager. The chat child is looked up by the tag "ChatFragment" first, so a child the
 * manager already holds is reused rather than duplicated.
 */
package com.mg.dspsc.aiui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.ToolsBean;
import com.mg.dspsc.utils.GsonUtils;

/**
 * 只是展示单一对话框的fragment
 */
public class AiConversationFragment extends Fragment {

    // 对话页默认使用的工具配置（标题、提示语和示例问题）
    private final String initialJson = "{\"desc\":\"你现在需要做些什么呢? 可以尝试这样问我\",\"hotType\":true,\"name\":\"AI智能对话\",\"orderNum\":0,\"questionList\":[{\"hotType\":false,\"orderNum\":0,\"content\":\"给5岁的小朋友解释打雷下雨现象\",\"id\":1,\"imgId\":0,\"imgId2\":0,\"selected\":false,\"type\":0},{\"hotType\":false,\"orderNum\":0,\"content\":\"写一篇《孤注一掷》电影的解说\",\"id\":2,\"imgId\":0,\"imgId2\":0,\"selected\":false,\"type\":0},{\"hotType\":false,\"orderNum\":0,\"content\":\"大学生写简历有哪些思路建议和注意事项\",\"id\":3,\"imgId\":0,\"imgId2\":0,\"selected\":false,\"type\":0},{\"hotType\":false,\"orderNum\":0,\"content\":\"写一篇关于秋天的文章\",\"id\":4,\"imgId\":0,\"imgId2\":0,\"selected\":false,\"type\":0},{\"hotType\":false,\"orderNum\":0,\"content\":\"请给我一份上海旅游攻略\",\"id\":5,\"imgId\":0,\"imgId2\":0,\"selected\":false,\"type\":0},{\"hotType\":false,\"orderNum\":0,\"content\":\"请帮我翻译[天行健，君子以自强不息]\",\"id\":6,\"imgId\":0,\"imgId2\":0,\"selected\":false,\"type\":0}],\"subName\":\"多角度提问，触发深度思考\",\"firstContent\":\"\",\"id\":0,\"imgId\":0,\"imgId2\":0,\"selected\":false,\"title\":\"你好\",\"type\":-1}";
    /**
     * Child fragment holding the chat UI; reassigned on every view creation to the found or new
     * instance.
     */
    private AiChatFragment chatFragment;
    ToolsBean toolsBean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means layout params on the layout's root are not applied
        // from a container.
        View view = inflater.inflate(R.layout.fragment_ai_conversation_tab, null);
        showChatFragment();
        return view;
    }



    private void showChatFragment() {
        // Parsed again on every view creation, but only used when no tagged child exists yet.
        toolsBean = GsonUtils.jsonToBean(initialJson, ToolsBean.class);
        FragmentManager fm = getChildFragmentManager();
        chatFragment = (AiChatFragment) fm.findFragmentByTag("ChatFragment");
        if (chatFragment == null) {
            // The bean is passed only here, so a reused child keeps whatever configuration it was
            // created with.
            chatFragment = AiChatFragment.newInstance("", "", toolsBean);
        }
        FragmentTransaction ft = fm.beginTransaction();
        // Adding an instance that is already added would throw, so the add is skipped when the
        // child is already attached.
        if (!chatFragment.isAdded())
            ft.add(R.id.content_fl, chatFragment, "ChatFragment");
        // Commits even when the transaction is empty, and the change is applied asynchronously
        // rather than immediately.
        ft.commit();
    }

}
