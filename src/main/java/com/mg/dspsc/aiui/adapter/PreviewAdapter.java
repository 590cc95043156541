/*
 * Shows a grid of images, one per path, in the order given. setData copies the paths into the
 * adapter's own list. getView loads each path with Glide into a square, centre-cropped ImageView.
 */
package com.mg.dspsc.aiui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mg.dspsc.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of cover pieces on the preview screen: one square picture per file path, in order.
 */
public class PreviewAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> paths = new ArrayList<>();

    public PreviewAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> data) {
        paths.clear();
        if (data != null) {
            paths.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public String getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A recycled view is reused only if it is an ImageView, which every cell made here is.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The side is a third of the parent's width less Utils.dip2px(context, 4). For
            // example, a 1080px-wide grid gives 360px less that margin. Before layout the parent's
            // width is 0, so the 110dp fallback is used instead. The size is fixed only when a
            // cell is first made, and recycled cells keep it.
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 - Utils.dip2px(context, 4) : Utils.dip2px(context, 110);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        Glide.with(context).load(paths.get(position)).into(imageView);
        return imageView;
    }
}
