/*
 * Wraps activity_video_play, whose root is a ConstraintLayout rather than the LinearLayout used by
 * the sibling bindings. bind finds the title bar, player and detail button by id in that order and
 * builds the binding only if all three exist; otherwise it throws a NullPointerException naming
 * the first missing id. Both inflate methods end in bind, and the nested TitleBar wraps the
 * included root without lookups.
 */
package com.mg.dspsc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.mg.dspsc.R;
import com.mg.dspsc.video.SampleCoverVideo;

/**
 * Binds activity_video_play: title bar, the player and the detail button.
 */
public final class VideoPlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final SampleCoverVideo videoPlayer;

  @NonNull
  public final TextView detailButton;

  private VideoPlayBinding(@NonNull ConstraintLayout rootView, @NonNull TitleBar titleBar, @NonNull SampleCoverVideo videoPlayer, @NonNull TextView detailButton) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.videoPlayer = videoPlayer;
    this.detailButton = detailButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Typed as ConstraintLayout, so callers get the root's real class without casting.
    return rootView;
  }

  @NonNull
  public static VideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent and no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params at inflation; attaching is the explicit step below,
    // which needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.activity_video_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleBarView = rootView.findViewById(id);
      if (titleBarView == null) {
        break missingId;
      }
      // Only casts the found view, so the included title bar root must be a LinearLayout.
      TitleBar titleBar = TitleBar.bind(titleBarView);

      id = R.id.video_player;
      SampleCoverVideo videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.detail_button;
      TextView detailButton = rootView.findViewById(id);
      if (detailButton == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ConstraintLayout, or ClassCastException is thrown.
      return new VideoPlayBinding((ConstraintLayout) rootView, titleBar, videoPlayer, detailButton);
    }
    // Full resource name of the lookup that failed, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar.
   */
  public static final class TitleBar {
    @NonNull
    public final LinearLayout titleLayout;

    private TitleBar(@NonNull LinearLayout titleLayout) {
      this.titleLayout = titleLayout;
    }

    @NonNull
    static TitleBar bind(@NonNull View rootView) {
      return new TitleBar((LinearLayout) rootView);
    }
  }
}
