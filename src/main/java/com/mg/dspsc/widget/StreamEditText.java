package com.mg.dspsc.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Editable text that shows a streamed AI answer with a typing effect: each setTypingText chunk is
 * queued and appended a few characters at a time. setSend(true) marks a request in flight; once it
 * is cleared and the queue is typed out, the stream listener hears onStreamEnd (once).
 */
public class StreamEditText extends AppCompatEditText {

    public interface OnStreamListener {
        void onStreamEnd();
    }

    private static final long TYPE_INTERVAL_MILLIS = 30;
    private static final int CHARS_PER_STEP = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StringBuilder pending = new StringBuilder();
    private boolean sending;
    private boolean typing;
    private OnStreamListener streamListener;

    private final Runnable typeStep = new Runnable() {
        @Override
        public void run() {
            if (pending.length() == 0) {
                typing = false;
                notifyEndIfDone();
                return;
            }
            int count = Math.min(CHARS_PER_STEP, pending.length());
            append(pending.substring(0, count));
            pending.delete(0, count);
            handler.postDelayed(this, TYPE_INTERVAL_MILLIS);
        }
    };

    public StreamEditText(Context context) {
        this(context, null);
    }

    public StreamEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * Queues a chunk of the answer to be typed after what is still pending.
     */
    public void setTypingText(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        pending.append(text);
        if (!typing) {
            typing = true;
            handler.post(typeStep);
        }
    }

    public void setSend(boolean sending) {
        this.sending = sending;
        if (!sending) {
            notifyEndIfDone();
        }
    }

    /**
     * True while a request is in flight.
     */
    public boolean isSending() {
        return sending;
    }

    /**
     * True while queued text is still being typed.
     */
    public boolean isTyping() {
        return typing;
    }

    /**
     * Stops typing and clears the text and the queue.
     */
    public void reset() {
        handler.removeCallbacks(typeStep);
        pending.setLength(0);
        typing = false;
        sending = false;
        streamListener = null;
        setText("");
    }

    /**
     * The listener hears onStreamEnd once, when nothing is in flight and everything is typed;
     * immediately if that is already the case.
     */
    public void setOnStreamListener(OnStreamListener listener) {
        this.streamListener = listener;
        notifyEndIfDone();
    }

    private void notifyEndIfDone() {
        if (!sending && !typing && streamListener != null) {
            OnStreamListener listener = streamListener;
            streamListener = null;
            listener.onStreamEnd();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (typing) {
            handler.removeCallbacks(typeStep);
            handler.post(typeStep);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(typeStep);
    }
}
