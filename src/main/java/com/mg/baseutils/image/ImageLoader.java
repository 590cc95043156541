/*
 * Collects a placeholder and a model, then into builds and starts the Glide request in one step;
 * nothing reaches Glide before into. Each with call makes a new loader, so settings never carry
 * over between loads.
 */
package com.mg.baseutils.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * A small chain over Glide: ImageLoader.with(ctx).placeholder(res).load(model).into(view).
 * builder(), request() and asDrawable() return the same chain.
 */
public final class ImageLoader {

    private final Context context;
    private int placeholderId;
    /**
     * Handed to Glide as is; it stays null if load was never called.
     */
    private Object model;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader builder() {
        return this;
    }

    public ImageLoader request() {
        return this;
    }

    public ImageLoader asDrawable() {
        return this;
    }

    public ImageLoader placeholder(int resId) {
        this.placeholderId = resId;
        return this;
    }

    public ImageLoader load(Object model) {
        this.model = model;
        return this;
    }

    public void into(ImageView view) {
        RequestBuilder<Drawable> request = Glide.with(context).load(model);
        // 0 means no placeholder was set; otherwise the same resource also shows when loading
        // fails.
        if (placeholderId != 0) {
            request = request.placeholder(placeholderId).error(placeholderId);
        }
        request.into(view);
    }
}
