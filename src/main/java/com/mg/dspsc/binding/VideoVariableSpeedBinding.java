/*
 * Gives the variable-speed screen typed access to its six required views: the included title bar,
 * the player, the seek bar, its value text and two buttons. Inflation always ends in bind. bind
 * finds each view by id in a fixed order and constructs the binding only when all of them are
 * present; the first missing view is named in a NullPointerException.
 */
package com.mg.dspsc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.mg.dspsc.R;
import com.mg.dspsc.video.SampleCoverVideo;

/**
 * Binds activity_video_variable_speed: title bar, the player, the speed bar with its value, and the pick / process buttons.
 */
public final class VideoVariableSpeedBinding implements ViewBinding {
  /**
   * Returned by getRoot; taken from the view given to bind after a cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderLayout headerLayout;

  @NonNull
  public final SampleCoverVideo playerView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView pickButton;

  @NonNull
  public final TextView processButton;

  private VideoVariableSpeedBinding(@NonNull LinearLayout rootView, @NonNull HeaderLayout headerLayout, @NonNull SampleCoverVideo playerView, @NonNull SeekBar seekBar, @NonNull TextView progressText, @NonNull TextView pickButton, @NonNull TextView processButton) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.playerView = playerView;
    this.seekBar = seekBar;
    this.progressText = progressText;
    this.pickButton = pickButton;
    this.processButton = processButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoVariableSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is created without container layout params and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoVariableSpeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached even when attachToParent is true, so parent only supplies layout params;
    // the manual addView below then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_video_variable_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoVariableSpeedBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup; on an early break it identifies the missing view for
    // the error message.
    int id;
    missingId: {
      id = R.id.title_bar;
      View headerLayoutView = rootView.findViewById(id);
      if (headerLayoutView == null) {
        break missingId;
      }
      // The header is found under R.id.title_bar and wrapped whole; no children inside it are
      // looked up.
      HeaderLayout headerLayout = HeaderLayout.bind(headerLayoutView);

      id = R.id.video_player;
      SampleCoverVideo playerView = rootView.findViewById(id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = rootView.findViewById(id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.pick_button;
      TextView pickButton = rootView.findViewById(id);
      if (pickButton == null) {
        break missingId;
      }

      id = R.id.process_button;
      TextView processButton = rootView.findViewById(id);
      if (processButton == null) {
        break missingId;
      }

      // All six lookups succeeded; the root cast requires the layout's top element to be a
      // LinearLayout.
      return new VideoVariableSpeedBinding((LinearLayout) rootView, headerLayout, playerView, seekBar, progressText, pickButton, processButton);
    }
    // Reached only through a break; getResourceName turns the id that was not found into a
    // readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar.
   */
  public static final class HeaderLayout {
    @NonNull
    public final LinearLayout headerView;

    private HeaderLayout(@NonNull LinearLayout headerView) {
      this.headerView = headerView;
    }

    @NonNull
    static HeaderLayout bind(@NonNull View rootView) {
      // A header root of any other view type throws ClassCastException here.
      return new HeaderLayout((LinearLayout) rootView);
    }
  }
}
