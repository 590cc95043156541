/*
 * Wraps activity_video_format and exposes the title bar wrapper, player, format list and two text
 * buttons. Either inflate method inflates the layout and passes its root to bind, which resolves
 * every view by id in a fixed order. bind returns a binding only when every lookup succeeds, and
 * otherwise throws a NullPointerException carrying the name of the first missing id. The nested
 * TitleBar just casts the included root without searching inside it.
 */
package com.mg.dspsc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.mg.dspsc.R;
import com.mg.dspsc.video.SampleCoverVideo;

/**
 * Binds activity_video_format: title bar, the player, the format grid and the pick / convert buttons.
 */
public final class VideoFormatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final SampleCoverVideo videoPlayer;

  @NonNull
  public final RecyclerView formatList;

  @NonNull
  public final TextView pickButton;

  @NonNull
  public final TextView convertButton;

  private VideoFormatBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull SampleCoverVideo videoPlayer, @NonNull RecyclerView formatList, @NonNull TextView pickButton, @NonNull TextView convertButton) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.videoPlayer = videoPlayer;
    this.formatList = formatList;
    this.pickButton = pickButton;
    this.convertButton = convertButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoFormatBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent, so the root neither gets container layout params nor gets
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoFormatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false still lets the parent supply layout params; the adding is
    // done below, and that step requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_video_format, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoFormatBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleBarView = rootView.findViewById(id);
      if (titleBarView == null) {
        break missingId;
      }
      // Title bar binding only casts the found view, so an included root that is not a
      // LinearLayout throws ClassCastException here, before the player is checked.
      TitleBar titleBar = TitleBar.bind(titleBarView);

      id = R.id.video_player;
      SampleCoverVideo videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.format_list;
      RecyclerView formatList = rootView.findViewById(id);
      if (formatList == null) {
        break missingId;
      }

      id = R.id.pick_button;
      TextView pickButton = rootView.findViewById(id);
      if (pickButton == null) {
        break missingId;
      }

      id = R.id.convert_button;
      TextView convertButton = rootView.findViewById(id);
      if (convertButton == null) {
        break missingId;
      }

      // All five lookups passed; the layout root must be a LinearLayout for this cast.
      return new VideoFormatBinding((LinearLayout) rootView, titleBar, videoPlayer, formatList, pickButton, convertButton);
    }
    // id is left at the resource whose lookup returned null, and its full name goes into the
    // message.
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

    /**
     * Performs no lookups; the whole included root becomes titleLayout.
     */
    @NonNull
    static TitleBar bind(@NonNull View rootView) {
      return new TitleBar((LinearLayout) rootView);
    }
  }
}
