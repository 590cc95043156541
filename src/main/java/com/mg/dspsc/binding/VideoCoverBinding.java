/*
 * Holds the views of activity_video_cover: a title bar wrapper, the player container and player,
 * and two text buttons. inflate produces the root and passes it to bind. bind checks each id in
 * order and throws a NullPointerException naming the first one absent. The nested TitleBar only
 * wraps the included title bar root and does no lookups of its own.
 */
package com.mg.dspsc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.mg.dspsc.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Binds activity_video_cover: title bar, the player in its frame, and the cover / save buttons.
 */
public final class VideoCoverBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final StandardGSYVideoPlayer videoPlayer;

  @NonNull
  public final TextView coverButton;

  @NonNull
  public final TextView saveButton;

  private VideoCoverBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull FrameLayout container, @NonNull StandardGSYVideoPlayer videoPlayer, @NonNull TextView coverButton, @NonNull TextView saveButton) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.container = container;
    this.videoPlayer = videoPlayer;
    this.coverButton = coverButton;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoCoverBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoCoverBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only shapes layout params here; attaching is done explicitly below, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_video_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoCoverBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleBarView = rootView.findViewById(id);
      if (titleBarView == null) {
        break missingId;
      }
      // TitleBar.bind does no id lookups, so the null test above is the only check on the title
      // bar; a root there that is not a LinearLayout throws ClassCastException.
      TitleBar titleBar = TitleBar.bind(titleBarView);

      id = R.id.player_container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.video_player;
      // The generic findViewById result is cast on assignment, so the view under video_player must
      // be a StandardGSYVideoPlayer or a subclass.
      StandardGSYVideoPlayer videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.cover_button;
      TextView coverButton = rootView.findViewById(id);
      if (coverButton == null) {
        break missingId;
      }

      id = R.id.save_button;
      TextView saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      return new VideoCoverBinding((LinearLayout) rootView, titleBar, container, videoPlayer, coverButton, saveButton);
    }
    // Converts the id of the failed lookup into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar.
   */
  public static final class TitleBar {
    @NonNull
    public final LinearLayout statusBar;

    private TitleBar(@NonNull LinearLayout statusBar) {
      this.statusBar = statusBar;
    }

    /**
     * Package-private, so only code in this package creates it; the field named statusBar holds
     * the whole included root, not a child of it.
     */
    @NonNull
    static TitleBar bind(@NonNull View rootView) {
      return new TitleBar((LinearLayout) rootView);
    }
  }
}
