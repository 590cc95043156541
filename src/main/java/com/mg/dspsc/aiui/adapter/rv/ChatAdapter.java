package com.mg.dspsc.aiui.adapter.rv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.hwangjr.rxbus.RxBus;
import com.mg.dspsc.R;
import com.mg.dspsc.callback.DialogActionListener;
import com.mg.dspsc.event.SessionData;
import com.mg.dspsc.network.bean.StreamInfo;

import java.util.ArrayDeque;

/**
 * Rows of an AI chat: the user's questions, the assistant's replies (with delete, answer again and
 * export) and the waiting row (role "load"). Text handed to updateContent is typed into its row a
 * few characters at a time; while it types, the screen is asked to follow it ("SCROLL_BOTTOM").
 */
public class ChatAdapter extends BaseTextAdapter<StreamInfo> {
    private static final int TYPE_USER = 0;
    private static final int TYPE_ASSISTANT = 1;
    private static final int TYPE_LOAD = 2;
    private static final long TYPE_INTERVAL_MS = 30;
    private static final int CHARS_PER_STEP = 2;

    /**
     * Typing of a reply: onStart when it begins, onStop when all received text is shown or typing
     * is cancelled.
     */
    public interface TypingListener {
        void onStart();

        void onStop();
    }

    /**
     * One piece of received text and the row it belongs to.
     */
    private static final class Pending {
        final StreamInfo row;
        final StringBuilder text;

        Pending(StreamInfo row, String text) {
            this.row = row;
            this.text = new StringBuilder(text);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<Pending> pending = new ArrayDeque<>();
    private DialogActionListener dialogListener;
    private TypingListener typingListener;
    private volatile boolean typing;
    private boolean running;

    private final Runnable typeStep = new Runnable() {
        @Override
        public void run() {
            Pending next = pending.peekFirst();
            if (next == null) {
                finishTyping();
                return;
            }
            int count = Math.min(CHARS_PER_STEP, next.text.length());
            String part = next.text.substring(0, count);
            next.text.delete(0, count);
            if (next.text.length() == 0) {
                pending.pollFirst();
            }
            String content = next.row.getContent();
            next.row.setContent(content == null ? part : content + part);
            int position = getData().indexOf(next.row);
            if (position >= 0) {
                notifyItemChanged(position);
            }
            RxBus.get().post("refresh", new SessionData("SCROLL_BOTTOM"));
            handler.postDelayed(this, TYPE_INTERVAL_MS);
        }
    };

    public ChatAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Its onComplete is called each time all received text has been typed.
     */
    public void setDialogListener(DialogActionListener listener) {
        this.dialogListener = listener;
    }

    public void setTypingListener(TypingListener listener) {
        this.typingListener = listener;
    }

    public void setOnItemChildClickListener(@IdRes int id, OnItemClickListener2 listener) {
        setOnChildClickListener(id, listener);
    }

    /**
     * Types the text at the end of the row at this position.
     */
    public void updateContent(String text, int position) {
        if (text == null || text.isEmpty() || position < 0 || position >= getItemCount()) {
            return;
        }
        pending.addLast(new Pending(getItem(position), text));
        typing = true;
        if (!running) {
            running = true;
            if (typingListener != null) {
                typingListener.onStart();
            }
            handler.post(typeStep);
        }
    }

    /**
     * True while received text is still waiting to be typed.
     */
    public boolean isSending() {
        return !pending.isEmpty();
    }

    public boolean isTyping() {
        return typing;
    }

    public void setTyping(boolean typing) {
        this.typing = typing || running;
    }

    /**
     * Drops the received text that has not been typed yet.
     */
    public void clearMessages() {
        pending.clear();
    }

    /**
     * Stops typing at once; text not yet typed is dropped.
     */
    public void cancelStream() {
        pending.clear();
        handler.removeCallbacks(typeStep);
        if (running) {
            running = false;
            typing = false;
            if (typingListener != null) {
                typingListener.onStop();
            }
        }
        typing = false;
    }

    public void addItem(StreamInfo info) {
        getData().add(info);
        notifyItemInserted(getData().size() - 1);
    }

    public void removeItem(StreamInfo info) {
        int position = getData().indexOf(info);
        if (position >= 0) {
            getData().remove(position);
            notifyItemRemoved(position);
        }
    }

    private void finishTyping() {
        running = false;
        typing = false;
        if (typingListener != null) {
            typingListener.onStop();
        }
        if (dialogListener != null) {
            dialogListener.onComplete();
        }
    }

    @Override
    public int getItemViewType(int position) {
        StreamInfo info = getItem(position);
        if ("load".equals(info.getRole())) {
            return TYPE_LOAD;
        }
        return info.isAssistant() ? TYPE_ASSISTANT : TYPE_USER;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD) {
            return new MessageHolder(R.layout.item_chat_load);
        }
        return new MessageHolder(viewType == TYPE_ASSISTANT ? R.layout.item_chat_assistant : R.layout.item_chat_user);
    }

    private final class MessageHolder extends ItemHolder {
        private final TextView contentView = findViewById(R.id.content_tv);
        private final View actionsView = findViewById(R.id.chat_actions_ll);

        MessageHolder(int layoutId) {
            super(layoutId);
        }

        @Override
        public void onBindView(int position) {
            StreamInfo info = getItem(position);
            if (contentView == null) {
                return;
            }
            contentView.setText(info.getContent());
            contentView.setTextColor(info.isSensitiveWords() ? 0xFFFF6B6B : 0xFFFFFFFF);
            if (actionsView != null) {
                // The actions of the reply being typed appear once it is complete.
                boolean typingThisRow = running && position == getItemCount() - 1;
                actionsView.setVisibility(typingThisRow ? View.GONE : View.VISIBLE);
            }
        }
    }
}
