/*
 * Shows video materials as thumbnails with one selected entry, plus add tiles identified by
 * ADD_ITEM_ID. A thumbnail comes from the cover URL, else from a frame of the local file, else
 * from a frame of the remote video. All rows share selectedPosition and mode. setSelectedPosition
 * and selectByBean move the selection and rebind the affected rows, while setMode changes how
 * convert draws titles and the selection; the new mode shows only on rows bound afterwards.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mg.baseutils.widget.RoundImageView;
import com.mg.dspsc.R;
import com.mg.dspsc.network.bean.VideoMaterialBean;
import com.mg.dspsc.utils.Utils;
import com.fenvero.common.util.PermissionChecker;

public class VideoMaterialAdapter extends BaseQuickAdapter<VideoMaterialBean, VideoMaterialAdapter.Holder> {

    /**
     * Sentinel id that marks an add tile instead of a video.
     */
    public static final int ADD_ITEM_ID = -99;
    private int selectedPosition = 0;
    private RequestOptions requestOptions;
    /**
     * Mode 0 is the plain look. Mode 1 draws a different selection stroke and shows the add label
     * on the selected row. Mode 2 titles every row 删除.
     */
    private int mode=0;

    public VideoMaterialAdapter() {
        super(R.layout.item_video_material);
        // Registers taps on the title, the add label and the selection frame, so the item child
        // click listener receives them.
        addChildClickViewIds(R.id.tv, R.id.add_tv,R.id.bg_select_iv);
    }

    public VideoMaterialAdapter(int layoutResId) {
        super(layoutResId);
        addChildClickViewIds(R.id.tv, R.id.add_tv, R.id.bg_select_iv);
    }

    @NonNull
    private RequestOptions getRequestOptions() {
        if (null == requestOptions) {
            // Built once and reused: it decodes the frame at 1,000,000 µs, which is 1 s into the
            // video, then center-crops it.
            requestOptions = new RequestOptions().frame(1000 * 1000).centerCrop();
        }
        return requestOptions;
    }

    public VideoMaterialBean getSelectedOrFirst() {
        // Falls back to the first item when the selection is out of range, for example after the
        // list shrank, and returns null for an empty list.
        if (selectedPosition >= 0 && selectedPosition<getItemCount()) {
            return getItem(selectedPosition);
        } else if (getItemCount() > 0) {
            return getItem(0);
        } else {
            return null;
        }
    }

    public int getMode() {
        return mode;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int selectByBean(VideoMaterialBean item) {
        int position = getItemPosition(item);
        // An item that is not in the list gives -1 and leaves the selection unchanged; the caller
        // gets that -1 back.
        if (-1 != position) {
            setSelectedPosition(position);
        }
        return position;
    }

    public void setSelectedPosition(int position) {
        if (position >= 0 && position <= getItemCount()) {
            int oldPosition = this.selectedPosition;
            this.selectedPosition = position;
            notifyItemChanged(position);
            if (oldPosition >= 0 && oldPosition < getItemCount()) {
                // The old row is refreshed only if it still exists in the list.
                notifyItemChanged(oldPosition);
            }
        }
    }

    @Override
    protected void convert(@NonNull Holder holder, VideoMaterialBean item) {
        int position = getItemPosition(item);

        holder.titleView.setText(item.getVideoName());
        // In mode 2 the video name is overwritten, so every row's title reads 删除.
        if (2 == mode) {
            holder.titleView.setText("删除");
        }
        if (item.getId() == VideoMaterialAdapter.ADD_ITEM_ID) {
            // Add tile: without a cover it shows a plain white shape, and with one it shows the
            // cover. Caching is off in both cases, so the image is fetched again on each bind.
            if (PermissionChecker.isEmpty(item.getCoverUrl())) {
                Glide.with(getContext())
                        .load(R.drawable.rect_white_7)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(holder.coverView);
            } else {
                Glide.with(getContext())
                        .load(item.getCoverUrl())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(holder.coverView);
            }
            holder.addView.setVisibility(View.VISIBLE);
            holder.addView.setText(item.getVideoName());
            holder.addView.setTextColor(getContext().getResources().getColor(R.color.title_color));
            // The add label gets an icon above its text. The title is hidden, so only this label
            // names the tile.
            Utils.setTopDrawable(getContext(), holder.addView, R.mipmap.ic_add_image2, -1, -1);
            holder.titleView.setVisibility(View.GONE);
            holder.selectView.setVisibility(View.INVISIBLE);
        } else {

            // 加载视频的缩略图
            if (PermissionChecker.isNotEmpty(item.getCoverUrl())){
                Glide.with(getContext())
                        .load(item.getCoverUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .error(R.drawable.default_image)
                        .into(holder.coverView);
            } else if (PermissionChecker.isNotEmpty(item.getLocalUrl())){
                // No cover: a frame is decoded from the local file using the shared 1 s frame
                // options.
                Glide.with(getContext())
                        .asBitmap()
                        .load(item.getLocalUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .apply(getRequestOptions())
                        .error(R.drawable.default_image)
                        .into(holder.coverView);
            } else {
                // Neither a cover nor a local file: the frame is decoded from the video URL.
                Glide.with(getContext())
                        .asBitmap()
                        .load(item.getVideoUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .apply(getRequestOptions())
                        .error(R.drawable.default_image)
                        .into(holder.coverView);
            }
            // Mode 1 uses a different stroke drawable for the selection frame.
            if (mode == 1) {
                holder.selectView.setBackgroundResource(R.drawable.stoke_ccc000000_c383dff_r7);
            } else {
                holder.selectView.setBackgroundResource(R.drawable.stoke_c383dff_r7);
            }
            holder.addView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.VISIBLE);
            // 选中状态
            if (position == selectedPosition) {
                // Only mode 1 shows the add label on the selected video row; other rows keep it
                // hidden.
                if(mode == 1) {
                    holder.addView.setVisibility(View.VISIBLE);
                } else {
                    holder.addView.setVisibility(View.GONE);
                }
                holder.selectView.setVisibility(View.VISIBLE);
            } else {
                holder.selectView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static class Holder extends BaseViewHolder {
        private final TextView titleView;
        private final TextView addView;
        private final RoundImageView coverView;
        private final RoundImageView selectView;


        public Holder(@NonNull View itemView) {
            super(itemView);
            titleView = findView(R.id.tv);
            addView = findView(R.id.add_tv);
            coverView = findView(R.id.iv);
            selectView = findView(R.id.bg_select_iv);
        }
    }

    /**
     * No refresh is triggered here, so rows show the new mode only after they bind again.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
