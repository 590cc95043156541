/*
 * Wraps the view tree of activity_video_backdrop_add and exposes its required child views as final
 * fields. Both inflate methods end in bind, and a caller can also call bind directly on a view it
 * already holds. bind looks up each view by id in a fixed order and builds the object only when
 * every lookup succeeds; otherwise it throws, naming the first id it could not find.
 */
package com.mg.dspsc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.mg.dspsc.R;
import com.mg.dspsc.video.SampleCoverVideo;

/**
 * Binds activity_video_backdrop_add: title bar, the 9:16 frame (backdrop picture with the video on it), the backdrop list and the save button.
 */
public final class VideoBackdropAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBarBinding titleBar;

  @NonNull
  public final FrameLayout frameArea;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView bgIv;

  @NonNull
  public final SampleCoverVideo videoPlayer;

  @NonNull
  public final RecyclerView backdropRv;

  @NonNull
  public final TextView saveTv;

  private VideoBackdropAddBinding(@NonNull LinearLayout rootView, @NonNull TitleBarBinding titleBar, @NonNull FrameLayout frameArea, @NonNull FrameLayout frameLayout, @NonNull ImageView bgIv, @NonNull SampleCoverVideo videoPlayer, @NonNull RecyclerView backdropRv, @NonNull TextView saveTv) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.frameArea = frameArea;
    this.frameLayout = frameLayout;
    this.bgIv = bgIv;
    this.videoPlayer = videoPlayer;
    this.backdropRv = backdropRv;
    this.saveTv = saveTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoBackdropAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoBackdropAddBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed with attach set to false so that the inflater can build layout params
    // suited to that parent while leaving the attaching to the explicit step below.
    View root = inflater.inflate(R.layout.activity_video_backdrop_add, parent, false);
    // A true flag requires a non-null parent; with a null parent the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoBackdropAddBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleBarView = rootView.findViewById(id);
      if (titleBarView == null) {
        break missingId;
      }
      // The included title bar is handed to its own binding, with the found view as its root,
      // before the remaining six lookups run.
      TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);

      id = R.id.frame_area;
      FrameLayout frameArea = rootView.findViewById(id);
      if (frameArea == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.bg_iv;
      ImageView bgIv = rootView.findViewById(id);
      if (bgIv == null) {
        break missingId;
      }

      id = R.id.video_player;
      SampleCoverVideo videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.backdrop_rv;
      RecyclerView backdropRv = rootView.findViewById(id);
      if (backdropRv == null) {
        break missingId;
      }

      id = R.id.save_tv;
      TextView saveTv = rootView.findViewById(id);
      if (saveTv == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast requires the layout's root to be a
      // LinearLayout, otherwise ClassCastException is thrown.
      return new VideoBackdropAddBinding((LinearLayout) rootView, titleBar, frameArea, frameLayout, bgIv, videoPlayer, backdropRv, saveTv);
    }
    // id still holds the resource of the lookup that broke out of the block, turned into its full
    // package, type and entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
