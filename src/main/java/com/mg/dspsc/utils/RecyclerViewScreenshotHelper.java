package com.mg.dspsc.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws every item of a RecyclerView, visible or not, one under the other into one bitmap. Each
 * item is bound into a fresh view holder, so the list on screen is not touched.
 */
public class RecyclerViewScreenshotHelper {

    private RecyclerViewScreenshotHelper() {
    }

    /**
     * @return the whole list as one bitmap (width of the list, transparent background), or null
     * when the list has no adapter, no width or no items
     */
    @SuppressWarnings("unchecked")
    public static Bitmap createLongScreenshot(RecyclerView recyclerView) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter =
                (RecyclerView.Adapter<RecyclerView.ViewHolder>) recyclerView.getAdapter();
        int width = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
        if (adapter == null || width <= 0 || adapter.getItemCount() == 0) {
            return null;
        }
        List<Bitmap> pieces = new ArrayList<>();
        int totalHeight = recyclerView.getPaddingTop() + recyclerView.getPaddingBottom();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View itemView = holder.itemView;
            itemView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemView.layout(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
            if (itemView.getMeasuredHeight() <= 0) {
                continue;
            }
            Bitmap piece = Bitmap.createBitmap(itemView.getMeasuredWidth(), itemView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            itemView.draw(new Canvas(piece));
            pieces.add(piece);
            totalHeight += piece.getHeight();
        }
        if (pieces.isEmpty()) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(recyclerView.getWidth(), totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.TRANSPARENT);
        int top = recyclerView.getPaddingTop();
        for (Bitmap piece : pieces) {
            canvas.drawBitmap(piece, recyclerView.getPaddingLeft(), top, null);
            top += piece.getHeight();
            piece.recycle();
        }
        return result;
    }
}
