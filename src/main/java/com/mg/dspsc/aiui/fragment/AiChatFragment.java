/*
 * Runs one AI chat screen. Typed text, example questions or a tool's preset opening become rows in
 * displayList. sendMessage appends a user row plus a shared loading row, then requestAnswer builds
 * a trimmed context in historyList and hands it to ChatClient. Replies return through
 * StreamResponseCallback and StreamResponseHandler, which swap the loading row for the assistant
 * row and feed text into ChatAdapter after short delays. The requesting flag and the adapter's
 * typing state block new sends and resets while a reply is pending. historyList is saved to
 * preferences under the session key and restored by loadArguments, which needs the views and
 * adapters set up first, so onCreateView runs bindViews and then initChatViews.
 */
package com.mg.dspsc.aiui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logger.util.log.Logger2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.toast.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mg.dspsc.BaseApplication;
import com.mg.dspsc.manager.ClipboardHelper;
import com.mg.dspsc.manager.QuotaManager;
import com.mg.dspsc.manager.VipManager;
import com.mg.dspsc.manager.UserManager;
import com.mg.dspsc.chat.ChatClient;
import com.mg.dspsc.R;
import com.mg.dspsc.aiui.activity.FavoriteRecordsActivity;
import com.mg.dspsc.aiui.adapter.rv.ExampleAdapter;
import com.mg.dspsc.aiui.adapter.rv.SendBottomAdapter;
import com.mg.dspsc.aiui.adapter.rv.BaseRecyclerAdapter;
import com.mg.dspsc.aiui.adapter.rv.ChatAdapter;
import com.mg.dspsc.aiui.dialog.ConfirmDialog;
import com.mg.dspsc.callback.DialogActionListener;
import com.mg.dspsc.callback.ItemClickListener;
import com.mg.dspsc.base.ChatEventListener;
import com.mg.dspsc.base.ChatLifecycleListener;
import com.mg.dspsc.db.DBManager;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.DBFavoriteRecords;
import com.mg.dspsc.network.bean.SendBottomBean;
import com.mg.dspsc.network.bean.StreamInfo;
import com.mg.dspsc.network.bean.TextBean;
import com.mg.dspsc.network.bean.ToolsBean;
import com.mg.dspsc.popup.base.PopupDialog;
import com.mg.dspsc.popup.base.MessagePopup;
import com.mg.dspsc.utils.FileUtil;
import com.mg.dspsc.utils.GsonUtils;
import com.mg.dspsc.utils.SPUtils;
import com.mg.dspsc.utils.StringUtil;
import com.mg.dspsc.utils.Utils;
import com.mg.dspsc.widget.SlideRecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AI对话页面，负责用户输入、消息发送、流式回复展示以及辅助工具区的联动交互。
 */
public class AiChatFragment extends BaseLazyFragment implements ChatEventListener, ChatLifecycleListener {
    private NestedScrollView scrollView;
    private SlideRecyclerView chatRecycler;
    private EditText inputEt;
    private View sendView;
    private View photoFetchView;
    private RecyclerView sendBottomRecycler;
    /**
     * Rows shown by chatAdapter, in display order; while a reply is awaited it also holds the
     * shared loading row.
     */
    List<StreamInfo> displayList = new ArrayList<>();
    /**
     * Context sent with each request: seeded from the last rows of the chat when empty, pruned in
     * place by trimHistoryJson, and saved to preferences as the session's history.
     */
    List<StreamInfo> historyList = new ArrayList<>();
    private SendBottomAdapter sendBottomAdapter;
    ChatAdapter chatAdapter;
    /**
     * True from the moment requestAnswer sends until a response callback reports back; it is
     * volatile because the callback writes it as well as the UI code.
     */
    volatile boolean requesting = false;
    /**
     * Kept by onScrollChanged; true while the scroll view is within 100 px of its end, so incoming
     * text auto-scrolls only when the user has not scrolled up.
     */
    private boolean atBottom = true;
    private ImageView sendIv;
    private TextView resetTv;
    private ToolsBean toolsBean;
    /**
     * At most this many trailing rows seed historyList when it is empty.
     */
    private final int recentCount = 20;
    /**
     * Above this many rows, requestAnswer offers a reset instead of sending.
     */
    private final int maxRecordCount = 500;
    private LinearLayout expLayout;
    private TextView expTitleTv, expSubNameTv;
    private RecyclerView expRecycler;
    /**
     * Set when the user stops or resets a running reply; StreamResponseCallback.onComplete reads
     * it to drop the adapter's pending messages.
     */
    boolean userStopped;
    /**
     * One "load" row reused for every request, so remove(loadingInfo) can take it out of any list
     * that holds it.
     */
    StreamInfo loadingInfo;
    private ChatClient chatClient;
    /**
     * Preferences key for this chat's saved history; it becomes "chat" when no key is given.
     */
    private String sessionKey;
    private TextView freeTimesTv;
    private View stopButton;
    TextView stopTv;
    private Unregistrar keyboardUnregistrar;

    /**
     * Stores sessionKey under "TITLE" and title under "KEY"; loadArguments reads "KEY" back as a
     * message that is sent automatically on load.
     */
    public static AiChatFragment newInstance(String sessionKey, String title, ToolsBean toolsBean) {
        Bundle args = new Bundle();
        AiChatFragment ret = new AiChatFragment();
        args.putString("TITLE", sessionKey);
        args.putString("KEY", title);
        args.putParcelable("TEXT", toolsBean);
        ret.setArguments(args);
        return ret;
    }

    /**
     * Non-VIP users see their remaining free count from QuotaManager; for VIP users the label is
     * hidden.
     */
    private void updateFreeTimes() {
        if (!VipManager.getInstance().isVip()) {
            freeTimesTv.setText("免费次数" + QuotaManager.getInstance().getCount());
            freeTimesTv.setVisibility(View.VISIBLE);
        } else {
            freeTimesTv.setVisibility(View.GONE);
        }
    }

    /**
     * 如果现在处于底部，重新滚动到底部
     */
    public void scrollIfAtBottom() {
        if (atBottom) {
            postScrollToLatest();
        }
    }

    /**
     * Looks up every view. sendView and sendIv are the same send button, and stopButton and stopTv
     * are the same stop button. This must run before initChatViews, which uses all of them.
     */
    private void bindViews(View view) {
        scrollView = view.findViewById(R.id.nested_scrollview);
        chatRecycler = view.findViewById(R.id.recycler_view);
        inputEt = view.findViewById(R.id.m_input_et);
        sendBottomRecycler = view.findViewById(R.id.send_bottom_recycler);
        sendIv = view.findViewById(R.id.m_send_iv);
        resetTv = view.findViewById(R.id.reset_tv);
        freeTimesTv = view.findViewById(R.id.free_times_tv);
        expLayout = view.findViewById(R.id.chat_exp_ll);
        expTitleTv = view.findViewById(R.id.exp_title_tv);
        expSubNameTv = view.findViewById(R.id.exp_subName_tv);
        expRecycler = view.findViewById(R.id.chat_exp_rv);
        stopTv = view.findViewById(R.id.m_stop_tv);
        sendView = view.findViewById(R.id.m_send_iv);
        photoFetchView = view.findViewById(R.id.photo_fetch_iv);
        stopButton = view.findViewById(R.id.m_stop_tv);
        setupViewClicks();
    }

    private void onSendClick(View v) {
        handleSendButton(v);
    }

    /**
     * All four buttons route into handleSendButton, which switches on the view id.
     */
    private void setupViewClicks() {
        sendView.setOnClickListener(this::onSendClick);
        photoFetchView.setOnClickListener(this::onPhotoClickBinding);
        resetTv.setOnClickListener(this::onResetClick);
        stopButton.setOnClickListener(this::onStopClick);
    }

    /**
     * Posted so it runs after pending list changes. The reset link shows only with more than two
     * rows: it stays hidden after one question and one reply, and appears once a third row is
     * added.
     */
    final void updateResetVisibility() {
        post(new Runnable() {
            @Override
            public void run() {
                if (displayList.size() > 2) {
                    resetTv.setVisibility(View.VISIBLE);
                } else {
                    resetTv.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Restores the session from the arguments and saved history. It shows the tool's example
     * questions or the plain hint, plays the tool's preset opening when nothing is saved, reloads
     * saved rows, fills the bottom panel and finally sends the "KEY" text if there is any.
     * initChatViews calls it first, and resetChat calls it again after clearing.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void loadArguments() {
        String system = null;
        String json = null;
        Bundle args = getArguments();
        if (args != null) {
            sessionKey = args.getString("TITLE");
            toolsBean = args.getParcelable("TEXT");
            system = args.getString("KEY");
            // Saved history lives in the "chat_data" preferences under the session key, or under
            // "chat" when there is none; "[]" means nothing is saved.
            json = (String) SPUtils.get("chat_data", StringUtil.isEmpty(sessionKey) ? "chat" : sessionKey, "[]");
            if (toolsBean.getQuestionList() != null) {
                expLayout.setVisibility(View.VISIBLE);
                ExampleAdapter adapter = new ExampleAdapter();
                adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onExampleClick(adapter, baseQuickAdapter, view, position));
                Logger2.debug(GsonUtils.beanToJson(toolsBean.getQuestionList()));
                adapter.setNewData(toolsBean.getQuestionList());
                expRecycler.setAdapter(adapter);
                expRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
                inputEt.setHint("向AI提问");
                expSubNameTv.setText(toolsBean.getDesc());
            } else {
                expLayout.setVisibility(View.GONE);
                inputEt.setHint("想和我聊点什么？");
            }
            // Preset opening for a fresh session only: firstContent is shown as the user's row,
            // the loading row follows, and 650 ms later secondContent replaces it as the reply. No
            // request is made.
            if (!StringUtil.isEmpty(toolsBean.firstContent) && "[]".equals(json)) {
                if (!StringUtil.isEmpty(toolsBean.firstContent)) {
                    StreamInfo question = new StreamInfo("user");
                    question.setContent(toolsBean.firstContent);
                    displayList.add(question);
                }

                if (loadingInfo == null) {
                    loadingInfo = new StreamInfo("load");
                }
                displayList.add(loadingInfo);
                chatAdapter.notifyDataSetChanged();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StreamInfo reply = new StreamInfo("assistant");
                        reply.setContent(toolsBean.secondContent);
                        replaceLoadingWith(reply);
                    }
                }, 650);
            }
        }

        if (StringUtil.isEmpty(sessionKey)) {
            sessionKey = "chat";
        }
        // Saved history with no user message is discarded and the stored value is reset.
        if (!"[]".equals(json)) {
            if (!json.contains("\"role\":\"user\"")) {
                SPUtils.put("chat_data", sessionKey, "[]");
            } else {
                displayList.addAll(GsonUtils.jsonToList(json, StreamInfo.class));
                chatAdapter.notifyDataSetChanged();
                // The scroll waits 200 ms so the list has laid out the restored rows.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postScrollToLatest();
                    }
                }, 200);
            }
        }
        sendBottomAdapter.setList(buildSendBottomItems());
        // When present, the "KEY" argument is sent as the first question of the session.
        if (!StringUtil.isEmpty(system)) {
            sendMessage(system);
        }
    }


    private void onPhotoClickBinding(View v) {
        handleSendButton(v);
    }

    /**
     * Shows an error reply as typed text. It stops any running typing, puts the first character of
     * "message" into the last row, and 50 ms later appendAnswer passes the rest to the adapter.
     * StreamResponseHandler calls it for code "406".
     */
    final void typeAnswer(JSONObject object, StreamInfo assistantInfo) throws JSONException {
        chatAdapter.cancelStream();
        String content = object.getString("message");
        assistantInfo.setContent(content.substring(0, 1));
        chatAdapter.getData().set(chatAdapter.getItemCount() - 1, assistantInfo);
        postDelayed(() -> appendAnswer(content), 50);
    }

    private void onResetClick(View v) {
        handleSendButton(v);
    }

    /**
     * When the keyboard opens, the icon switches to send, the bottom panel hides, the list scrolls
     * to the end and focus returns to the input after 200 ms. When it closes with empty input, the
     * icon and tag return to the add state that handleSendButton checks.
     */
    private void onKeyboardVisibility(boolean visible) {
        if (visible) {
            sendIv.setImageResource(R.mipmap.icon_send);
            sendBottomRecycler.setVisibility(View.GONE);
            postScrollToLatest();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputEt.requestFocus();
                }
            }, 200);
        } else if (inputEt.getText().length() <= 0) {
            sendIv.setImageResource(R.mipmap.icon_add);
            sendIv.setTag(R.mipmap.icon_add);
        }
    }

    /**
     * Wires both adapters, the list listeners, the text watcher and the keyboard listener, then
     * loads the session; bindViews must have run first.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initChatViews() {
        sendBottomAdapter = new SendBottomAdapter();
        sendBottomAdapter.setOnItemClickListener(clickListener);
        // The bottom panel is a four-column grid; taps go to clickListener by position.
        GridLayoutManager manager = new GridLayoutManager(requireContext(), 4);
        sendBottomRecycler.setLayoutManager(manager);
        sendBottomRecycler.setAdapter(sendBottomAdapter);
        chatAdapter = new ChatAdapter(requireContext());
        chatAdapter.setDialogListener(new DialogActionListener() {
            @Override
            public void onComplete() {
                Logger2.debug("ccc isSend = " + chatAdapter.isSending() + ";isTyping = " + chatAdapter.isTyping() + ";mChatRVAdapter.getItemCount() = " + chatAdapter.getItemCount());
                // Only when no request is pending is historyList saved as this session's history
                // and the last row refreshed.
                if (!requesting) {
                    SPUtils.put("chat_data", sessionKey, GsonUtils.beanToJson(historyList));
                    chatAdapter.notifyItemChanged(chatAdapter.getItemCount() - 1);
                }
            }
        });
        chatAdapter.setData(displayList);
        chatAdapter.setOnItemChildClickListener(R.id.del_tv, new BaseRecyclerAdapter.OnItemClickListener2() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position) {
                // Removes the row from the context by equality and from the shown list by
                // position, then saves the shortened context.
                historyList.remove(displayList.get(position));
                chatAdapter.getData().remove(position);
                chatAdapter.notifyDataSetChanged();
                SPUtils.put("chat_data", sessionKey, GsonUtils.beanToJson(historyList));
            }
        });
        // The stop button follows typing: it is shown on start, and on stop it hides only if the
        // adapter reports no typing left.
        chatAdapter.setTypingListener(new ChatAdapter.TypingListener() {

            @Override
            public void onStart() {
                stopTv.setVisibility(View.VISIBLE);
                userStopped = false;
            }

            @Override
            public void onStop() {
                if (!chatAdapter.isTyping()) {
                    stopTv.setVisibility(View.GONE);
                }
            }
        });
        chatAdapter.setOnItemChildClickListener(R.id.chat_reanswer_tv, new BaseRecyclerAdapter.OnItemClickListener2() {

            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position) {
                Logger2.debug("aaa isSend = " + chatAdapter.isSending() + ";isTyping = " + chatAdapter.isTyping());
                // Walks back from the tapped row past assistant rows to the nearest earlier
                // question and resends it; tapping a reply at row 3 after a question at row 2
                // resends row 2. At row 0 the walk stops whatever the role.
                if (!chatAdapter.isSending() && !chatAdapter.isTyping()) {
                    StreamInfo info = chatAdapter.getItem(position);
                    while (info.isAssistant() && position > 0) {
                        position--;
                        info = chatAdapter.getItem(position);
                    }
                    sendMessage(info.getContent());
                } else {
                    showToast("思考中，请稍后尝试");
                }

            }
        });
        chatAdapter.setOnItemChildClickListener(R.id.chat_export_tv, new BaseRecyclerAdapter.OnItemClickListener2() {

            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position) {
                Logger2.debug("bbb isSend = " + chatAdapter.isSending() + ";isTyping = " + chatAdapter.isTyping());
                // Exports the row's text as a txt file, but not while a reply is being sent or
                // typed.
                if (!chatAdapter.isSending() && !chatAdapter.isTyping()) {
                    FileUtil.exportTxt(chatAdapter.getItem(position).getContent(), requireActivity());
                } else {
                    showToast("思考中，请稍后尝试");
                }
            }
        });

        chatAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View view, int position) {
                // A popup anchored to the row's head image offers delete, copy, clear all and
                // collect.
                new MessagePopup.PopupBuilder(requireContext())
                        .setStyle(com.mg.dspsc.R.style.IOSAnimStyle)

                        .addAction(com.mg.dspsc.R.id.del_tv, (dialog, v) -> deleteMessage(position, dialog, v))
                        .addAction(com.mg.dspsc.R.id.copy_tv, (dialog, v) -> copyMessage(position, dialog, v))
                        .addAction(com.mg.dspsc.R.id.del_all_tv, (dialog, v) -> clearAllMessages(dialog, v))
                        .addAction(R.id.collect_tv, (dialog, v) -> collectRecord(view, dialog, v))
                        .setPosition(Gravity.BOTTOM)
                        .showAt(view.findViewById(com.mg.dspsc.R.id.head_iv));
                return false;
            }

            private void deleteMessage(int position, PopupDialog dialog, View view) {
                historyList.remove(displayList.get(position));
                chatAdapter.getData().remove(position);
                chatAdapter.notifyDataSetChanged();
                SPUtils.put("chat_data", sessionKey, GsonUtils.beanToJson(historyList));
                dialog.dismiss();
                showToast("删除成功");
            }

            private void copyMessage(int position, PopupDialog dialog, View view) {
                StreamInfo item = chatAdapter.getItem(position);
                ClipboardHelper.getInstance().tryCopy(requireContext(), item.getContent());
                dialog.dismiss();
                showToast("复制成功");
            }

            private void collectRecord(View itemView, PopupDialog dialog, View view) {
                // Collects the text as displayed in the row's content view, not the StreamInfo
                // content, and stores it as a favorite record.
                TextView contentTv = itemView.findViewById(R.id.content_tv);
                String s = contentTv.getText().toString();
                DBFavoriteRecords record = new DBFavoriteRecords();
                record.record = s;
                DBManager.getInstance().insert(record);
                dialog.dismiss();
                showToast("收藏成功");
            }

            private void clearAllMessages(PopupDialog dialog, View view) {
                clearChat();
                dialog.dismiss();
                showToast("清空成功");
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        // Rows fill from the bottom, so a short chat sits against the input area.
        layoutManager.setStackFromEnd(true);
        chatRecycler.setLayoutManager(layoutManager);
        chatRecycler.setAdapter(chatAdapter);

        scrollView.setOnScrollChangeListener(this::onScrollChanged);
        sendIv.setImageResource(R.mipmap.icon_add);
        sendIv.setTag(R.mipmap.icon_add);
        inputEt.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any text turns the icon to send without changing the tag. Clearing the text
                // restores the add icon and tag, so across this class the tag holds only add or
                // cancel.
                if (editable.length() > 0) {
                    sendIv.setImageResource(R.mipmap.icon_send);
                } else {
                    sendIv.setImageResource(R.mipmap.icon_add);
                    sendIv.setTag(R.mipmap.icon_add);
                }

            }
        });
        // The unregistrar is kept so onDestroyView can drop this activity-level listener.
        keyboardUnregistrar = KeyboardVisibilityEvent.INSTANCE.registerEventListener(requireActivity(), visible -> {
            onKeyboardVisibility(visible);
        });
        // The session loads only after adapter setup, because loadArguments notifies chatAdapter
        // and fills sendBottomAdapter.
        loadArguments();
        updateFreeTimes();
        updateResetVisibility();
    }

    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Maximum scroll is child height minus viewport height. A 2400 px child in a 1600 px view
        // gives 800, and at scrollY 720 the gap is 80, which is within 100, so atBottom is true.
        int bottom = v.getChildAt(0).getHeight() - v.getHeight();
        atBottom = (bottom - scrollY) <= 100;
    }


    private void onExampleClick(ExampleAdapter adapter, BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        // Example questions are sent unchanged, through the same guards as typed text.
        sendMessage(((TextBean) adapter.getItem(position)).content);
    }

    private void sendMessage(String question) {
        // Guards run in order. A tap within 2000 ms of the last, a pending request or running
        // typing shows the busy toast. Logged-out users go to login. Without VIP or free quota,
        // the user goes to the VIP center.
        if (Utils.isFastDoubleClick(2000) || requesting || chatAdapter.isTyping()) {
            showToast("思考中，请稍后尝试");
            return;
        }
        if (!UserManager.getInstance().isLoggedIn()) {
            Utils.goLogin(requireActivity());
            return;
        }
        if (VipManager.getInstance().isVip() || QuotaManager.getInstance().getCount() > 0) {
            StreamInfo info = new StreamInfo("user");
            info.setContent(question);
            displayList.add(info);
            chatAdapter.notifyItemInserted(displayList.size() - 1);

            if (loadingInfo == null) {
                loadingInfo = new StreamInfo("load");
            }
            displayList.add(loadingInfo);

            chatAdapter.notifyItemInserted(displayList.size() - 1);

            postScrollToLatest();
            String json = GsonUtils.beanToJson(info);
            // Measured on the serialized user row, so JSON syntax and escapes count toward the
            // 2000 limit.
            if (json.length() > 2000) {
                showToast("请精简提问内容后重试");
                // Nothing is sent, so the waiting row added above is taken away again.
                displayList.remove(loadingInfo);
                // After removal, the size equals the loading row's old index: with rows 0 to 5,
                // removing row 5 leaves size 5 and position 5 is notified. The user row stays
                // visible.
                chatAdapter.notifyItemRemoved(displayList.size());
                return;
            }
            showStopButton();
            requestAnswer(info);
        } else {
            showToast(R.string.trial_procedure);
            Utils.goVipCenter(requireActivity(), 0);
        }

    }

    private void showStopButton() {
        stopTv.setVisibility(View.VISIBLE);
        userStopped = false;
    }

    /**
     * Prepares historyList for sending and returns it as JSON. It shrinks historyList in place and
     * calls itself again after each removal.
     */
    private String trimHistoryJson() {
        // 剔除相邻同角色消息
        int i = 0;
        // Each run of same-role messages keeps only its last member. For user, user, user,
        // assistant: at i = 1 the run counted from i has length 2, rows 0 and 1 are cleared, and
        // user, assistant remain.
        while (i < historyList.size()) {
            if (i > 0 && historyList.get(i).getRole().equals(historyList.get(i - 1).getRole())) {
                int sameCount = 1;
                while (i + sameCount < historyList.size() && historyList.get(i + sameCount).getRole().equals(historyList.get(i).getRole())) {
                    ++sameCount;
                }
                historyList.subList(i - 1, i + sameCount - 1).clear();
                if (i + sameCount < historyList.size()) {
                    i += 1;
                    continue;
                }
            }
            ++i;
        }

        String json = GsonUtils.beanToJson(historyList);

        // 如果上下文过大，递归减小上下文
        if (historyList.size() > 0 && json.length() >= 2000) {
            // Drops the oldest message; the recursive call reruns the merge and both limits on the
            // shorter list.
            historyList.remove(0);
            json = trimHistoryJson();
        }
        // 保持消息条数为奇数
        if (historyList.size() > 0 && historyList.size() % 2 == 0) {
            // With two alternating roles and the new question last, an odd count means the context
            // also starts with a user message; four messages lose the first and leave three.
            historyList.remove(0);
            json = trimHistoryJson();
        }
        Logger2.debug("mChatInfosRequest.size() = " + historyList.size());
        return json;
    }

    /**
     * Builds the context and starts the ChatClient stream for the user row that sendMessage
     * already shows.
     */
    private void requestAnswer(StreamInfo info) {
        // Over 500 rows nothing is sent. Confirming the tip (index 1) resets the chat, and either
        // choice removes the waiting row.
        if (chatAdapter.getData() != null && chatAdapter.getData().size() > maxRecordCount) {
            Utils.showTip(requireActivity(), "聊天记录过多，建议清空重置？", "取消", "确定",
                    new ItemClickListener() {
                        @Override
                        public void onItemsClick(int itemPosition) {
                            if (itemPosition == 1) {//清空items
                                resetChat();
                            }
                            chatAdapter.getData().remove(loadingInfo);
                            chatAdapter.notifyDataSetChanged();
                        }
                    });
            return;
        }
        // Seeds from the last min(20, size) rows in order and skips rows flagged as sensitive: 30
        // rows give rows 10 to 29, and 7 rows give rows 0 to 6. The loading row is among them and
        // is removed next.
        if (chatAdapter.getData() != null && historyList.isEmpty()) {
            int size = chatAdapter.getData().size();
            int recent = Math.min(recentCount, size);
            for (int i = recent; i > 0; i--) {
                StreamInfo item = chatAdapter.getItem(size - i);
                if (!item.isSensitiveWords()) {
                    historyList.add(item);
                }
            }
        }
        historyList.remove(loadingInfo);
        // The new question is appended unless it already ends the context, as it does right after
        // seeding.
        if (!info.equals(historyList.get(historyList.size() - 1))) {
            historyList.add(info);
            updateResetVisibility();
        }
        String json = trimHistoryJson();
        // Drops the adapter's pending messages before the new reply starts, then empties the input
        // and hides the keyboard.
        chatAdapter.clearMessages();
        inputEt.setText("");
        hideKeyboard(inputEt);
        requesting = true;
        // 发送请求
        StreamInfo assistantInfo = new StreamInfo("assistant");
        chatClient = ChatClient.getInstance();
        // The tool's system text goes with the context; the callback keeps both rows for handling
        // each chunk.
        chatClient.request(json, toolsBean.getSystem(), new StreamResponseCallback(this, assistantInfo, info));
    }

    private void onStopClick(View v) {
        handleSendButton(v);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound and the fragment joins RxBus for "refresh" events before the lists are
        // set up.
        View view = inflater.inflate(R.layout.fragment_chat, null);
        bindViews(view);
        RxBus.get().register(this);
        initChatViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (keyboardUnregistrar != null) {
            keyboardUnregistrar.unregister();
            keyboardUnregistrar = null;
        }
        RxBus.get().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the adapter's typing and any open request; onDestroyView unregisters from the bus.
        chatAdapter.cancelStream();
        if (chatClient != null) {
            chatClient.cancel();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void replaceLoadingWith(StreamInfo info) {
        if (chatAdapter != null) {
            if (loadingInfo != null) {
                chatAdapter.removeItem(loadingInfo);
            }
            chatAdapter.addItem(info);
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties both the shown rows and the context, then saves the empty context as this session's
     * history.
     */
    private void clearChat() {
        chatAdapter.getData().clear();
        historyList.clear();
        chatAdapter.notifyDataSetChanged();
        SPUtils.put("chat_data", sessionKey, GsonUtils.beanToJson(historyList));
    }

    /**
     * After clearing, loadArguments runs again, so example questions, any preset opening and the
     * "KEY" message return as on first load.
     */
    public void resetChat() {
        clearChat();
        loadArguments();
        updateResetVisibility();
    }

    /**
     * Runs 50 ms after typeAnswer puts the first character in place; it refreshes the last row and
     * hands the rest of the text to the adapter.
     */
    private void appendAnswer(String content) {
        chatAdapter.notifyItemChanged(chatAdapter.getItemCount() - 1);
        chatAdapter.updateContent(content.substring(1), chatAdapter.getItemCount() - 1);
    }

    /**
     * 滚动到底部
     */
    private void postScrollToLatest() {
        if (chatRecycler == null) return;
        chatRecycler.post(new Runnable() {
            @Override
            public void run() {
                scrollToLatest();
            }
        });
    }

    /**
     * 在布局更新后，把聊天列表和ScrollView滚到底部。
     */
    private void scrollToLatest() {
        // Jumps the list to its last row only if that row is not already visible, then posts the
        // scroll view's own jump so it runs after the list has laid out.
        LinearLayoutManager layoutManager = (LinearLayoutManager) chatRecycler.getLayoutManager();
        int position = layoutManager.findLastVisibleItemPosition();
        int last = chatAdapter.getItemCount() - 1;
        if (position != last) {
            chatRecycler.scrollToPosition(last);
        }

        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        });
    }

    private void scrollToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Positions follow buildSendBottomItems. Position 0, image recognition, opens the same
     * ConfirmDialog as the photo button, and position 1 opens the favorites screen.
     */
    OnItemClickListener clickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            switch (position) {
                case 0:
                    ConfirmDialog.show(requireActivity());
                    break;
                case 1:
                    startActivity(new Intent(requireContext(), FavoriteRecordsActivity.class));
                    break;
                default:
                    break;
            }
        }
    };


    public List<SendBottomBean> buildSendBottomItems() {
        List<SendBottomBean> items = new ArrayList<>();
        // Two entries, with image and label paired by index.
        int[] images = new int[]{R.mipmap.icon_identify, R.mipmap.icon_collect};
        String[] names = new String[]{"图片识别", "收藏记录"};

        for (int i = 0; i < 2; i++) {
            SendBottomBean item = new SendBottomBean();
            item.setSendBottomPic(images[i]);
            item.setSendBottomTitle(names[i]);
            items.add(item);
        }

        return items;
    }

    private void restoreCropText() {
        // Puts text saved under "crop_txt" into the input when it is non-empty, and places the
        // cursor at the end.
        String s = (String) SPUtils.get("crop_txt", "");
        if (StringUtil.isNotEmpty(s)) {
            inputEt.setText(s);
        }
        int n = inputEt.getText().toString().length();
        if (n < 0) {
            n = 0;
        }
        inputEt.setSelection(n);
    }

    private void handleSendButton(View v) {
        switch (v.getId()) {
            case R.id.m_send_iv: {
                // With empty input, the send button toggles the bottom panel by its tag. Cancel
                // closes the panel and goes back to add. Add hides the keyboard, then the panel
                // opens and the tag becomes cancel.
                String trim = inputEt.getText().toString().trim();
                if (StringUtil.isEmpty(trim)) {
                    if ((int) sendIv.getTag() == R.mipmap.icon_cancel) {
                        sendBottomRecycler.setVisibility(View.GONE);
                        sendIv.setImageResource(R.mipmap.icon_add);
                        sendIv.setTag(R.mipmap.icon_add);
                        break;
                    }
                    if ((int) sendIv.getTag() == R.mipmap.icon_add) {
                        hideKeyboard(inputEt);
                    }
                    sendBottomRecycler.setVisibility(View.VISIBLE);
                    sendIv.setImageResource(R.mipmap.icon_cancel);
                    sendIv.setTag(R.mipmap.icon_cancel);
                } else {
                    // Typed text is sent only with a network connection, and the panel is closed
                    // first.
                    if (!Utils.isHasNet(BaseApplication.getInstance())) {
                        ToastUtils.show("请检查网络");
                        return;
                    }
                    sendBottomRecycler.setVisibility(View.GONE);
                    sendMessage(trim);
                }
                break;
            }
            case R.id.photo_fetch_iv:
                ConfirmDialog.show(requireActivity());
                break;
            case R.id.reset_tv: {
                // Reset is refused while a request is pending or text is typing; in the
                // confirmation, index 1 is the reset choice.
                if (requesting || chatAdapter.isTyping()) {
                    showToast("思考中，请稍后尝试");
                    break;
                }
                Utils.showTip(getActivity(), "是否要重置对话？", "取消", "重置", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int itemPosition) {
                        if (itemPosition == 1) {
                            // A reply that still shows as running is stopped the same way as with
                            // the stop button before the chat is reset.
                            if (stopTv.getVisibility() == View.VISIBLE) {
                                userStopped = true;
                                stopTv.setVisibility(View.GONE);
                                cancelStream();
                                chatAdapter.cancelStream();
                                ChatClient.getInstance().cancel();
                                chatAdapter.clearMessages();
                            }
                            resetChat();
                        }
                    }
                });
            }
            break;
            case R.id.m_stop_tv:
                // Stops the reply: flags userStopped for onComplete, hides the button, cancels the
                // fragment's stream, the adapter's stream and the client request, and drops the
                // adapter's pending messages.
                userStopped = true;
                stopTv.setVisibility(View.GONE);
                cancelStream();
                chatAdapter.cancelStream();
                ChatClient.getInstance().cancel();
                chatAdapter.clearMessages();
                break;
            default:
                break;
        }
    }

    /**
     * Handles RxBus "refresh" events on the main thread by the event's title: scroll if at the
     * bottom, restore the cropped text, or refresh the free count.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(SessionData sessionData) {
        String tag = sessionData.title;
        if ("SCROLL_BOTTOM".equals(tag)) {
            scrollIfAtBottom();
        } else if ("camera_sysc".equals(tag)) {
            restoreCropText();
        } else if (tag.equals("userinfo")) {
            updateFreeTimes();
        }
    }
}
