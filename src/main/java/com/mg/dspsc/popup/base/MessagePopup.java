/*
 * Builds the message menu: the builder's setters record a style, a gravity and view-id actions,
 * and showAt() creates a MessagePopup from popup_message, applies them and shows it at the anchor.
 */
package com.mg.dspsc.popup.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.mg.dspsc.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Long-press menu of a chat message: delete, copy, clear all and favourite (popup_message).
 */
public class MessagePopup extends PopupDialog {

    public MessagePopup(Context context) {
        super(context, R.layout.popup_message);
    }

    public static class PopupBuilder {
        private final Context context;
        private int styleId;
        /**
         * By default the menu shows below the anchor; PopupDialog.showAt puts it above for any
         * other value.
         */
        private int gravity = Gravity.BOTTOM;
        /**
         * Keeps insertion order; adding the same view id twice keeps only the last listener.
         */
        private final Map<Integer, OnActionListener> actions = new LinkedHashMap<>();

        public PopupBuilder(Context context) {
            this.context = context;
        }

        public PopupBuilder setStyle(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public PopupBuilder addAction(int viewId, OnActionListener listener) {
            actions.put(viewId, listener);
            return this;
        }

        public PopupBuilder setPosition(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public MessagePopup showAt(View anchor) {
            MessagePopup popup = new MessagePopup(context);
            // 0 means no style was set, so the window keeps its default animation.
            if (styleId != 0) {
                popup.setAnimationStyle(styleId);
            }
            for (Map.Entry<Integer, OnActionListener> action : actions.entrySet()) {
                // View ids missing from the layout are skipped silently by PopupDialog.
                popup.setOnActionListener(action.getKey(), action.getValue());
            }
            popup.showAt(anchor, gravity);
            return popup;
        }
    }
}
