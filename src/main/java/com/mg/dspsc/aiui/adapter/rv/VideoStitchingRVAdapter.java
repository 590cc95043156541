/*
 * Lists the picked media for stitching; each row is an inline video player with move up, move down
 * and delete buttons. moveUp and moveDown swap neighbouring items in the data list and report the
 * move, so the rows animate. convert prepares each row's player with the item's path and its
 * current index.
 */
package com.mg.dspsc.aiui.adapter.rv;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dmcbig.mediapicker.entity.Media;
import com.mg.dspsc.R;
import com.mg.dspsc.video.SampleCoverVideo;

import java.util.List;

import logger.util.log.Logger2;

public class VideoStitchingRVAdapter extends BaseQuickAdapter<Media, VideoStitchingRVAdapter.ViewHolder> {

    private static final String TAG = "VideoStitchingRVAdapter";

    public VideoStitchingRVAdapter(@Nullable List<Media> data) {
        super(R.layout.item_video_stitching, data);
        // Taps on the three buttons are reported through the item child click listener and are not
        // handled here.
        addChildClickViewIds(R.id.move_up_tv, R.id.move_down_tv, R.id.delete_tv);
    }


    public void moveUp(int position) {
        // The first row cannot move up; for example, position 2 swaps with position 1.
        if (position >= 1) {
            Media media = getData().get(position);
            getData().set(position, getData().get(position - 1));
            getData().set(position - 1, media);
            // notifyItemMoved moves the row without binding it again.
            notifyItemMoved(position, position - 1);
        }
    }

    public void moveDown(int position) {
        // The last row cannot move down; otherwise the item swaps with position + 1.
        if (position < getData().size() - 1) {
            Media media = getData().get(position);
            getData().set(position, getData().get(position + 1));
            getData().set(position + 1, media);
            notifyItemMoved(position, position + 1);
        }
    }

    @Override
    protected void convert(@NonNull ViewHolder holder, Media item) {
        Logger2.log(item.path);
        int position = getItemPosition(item);

        // The cover is loaded from the media path with a gray placeholder, and setUpLazy is given
        // the same path and the media name.
        holder.player.loadCoverImage(item.path, android.R.color.darker_gray);
        holder.player.setUpLazy(item.path, true, null, null, item.name);
        holder.player.getTitleTextView().setVisibility(View.GONE);
        holder.player.getBackButton().setVisibility(View.GONE);

        //增加全屏事件
        holder.player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.player.startWindowFullscreen(getContext(), false, true);
            }
        });

        // The tag and the index identify this row's player; the index is the one the item had at
        // bind time.
        holder.player.setPlayTag("VideoStitchingRVAdapter");
        holder.player.setPlayPosition(position);
        holder.player.setAutoFullWithSize(false);
        holder.player.setReleaseWhenLossAudio(false);
        holder.player.setShowFullAnimation(false);
        holder.player.setIsTouchWiget(false);
        holder.player.setNeedOrientationUtils(false);
    }

    public static class ViewHolder extends BaseViewHolder {

        public SampleCoverVideo player;
        public final FrameLayout playerContainer;
        public final TextView moveUpView;
        public final TextView moveDownView;
        public final TextView deleteView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            player = findView(R.id.video_item_player);
            playerContainer = findView(R.id.player_container);
            moveUpView = findView(R.id.move_up_tv);
            moveDownView = findView(R.id.move_down_tv);
            deleteView = findView(R.id.delete_tv);

            // Lets code that holds only the row view get the holder back through its tag.
            itemView.setTag(this);
        }
    }
}
