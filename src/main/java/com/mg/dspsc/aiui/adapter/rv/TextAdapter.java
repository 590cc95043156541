/*
 * Shows plain strings in items built from the layout id given to the constructor, and TextHolder
 * puts each string into that layout's tv view.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.dspsc.R;

/**
 * Plain strings in the layout the caller gives; the layout must hold a TextView tv.
 */
public class TextAdapter extends BaseTextAdapter<String> {

    private final int layoutId;

    public TextAdapter(@NonNull Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextHolder();
    }

    private final class TextHolder extends ItemHolder {
        /**
         * Field initializers run after the super(layoutId) call returns, so this lookup follows
         * the holder's construction with the caller's layout.
         */
        private final TextView textView = findViewById(R.id.tv);

        TextHolder() {
            super(layoutId);
        }

        @Override
        public void onBindView(int position) {
            textView.setText(getItem(position));
        }
    }
}
