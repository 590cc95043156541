/*
 * Holds typed references to every view of the video trim layout, so screen code reads fields
 * instead of calling findViewById. Either inflate overload creates the layout and hands its root
 * to bind. bind looks up each required view by id in a fixed order, wraps the included title bar
 * in TitleLayout, and builds the binding only when all twelve views are found. The first missing
 * id ends the lookup and is reported by resource name in a NullPointerException, so a layout edit
 * that drops or renames a view fails at bind time rather than later.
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
import com.mg.dspsc.widget.WaveCutView2;

/**
 * Binds activity_video_tailor: title bar, the player, the thumbnail strip under the range bar, the start / end times with their -/+ buttons, and the trim button.
 */
public final class VideoTailorBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the passed view to LinearLayout, so the layout's top
   * element must be one or a ClassCastException follows.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleLayout titleLayout;

  @NonNull
  public final SampleCoverVideo videoPlayer;

  @NonNull
  public final RecyclerView thumbRecycler;

  @NonNull
  public final WaveCutView2 waveView;

  @NonNull
  public final TextView startTimeText;

  @NonNull
  public final TextView endTimeText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView startMinusBtn;

  @NonNull
  public final TextView startPlusBtn;

  @NonNull
  public final TextView endMinusBtn;

  @NonNull
  public final TextView endPlusBtn;

  @NonNull
  public final TextView tailorButton;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private VideoTailorBinding(@NonNull LinearLayout rootView, @NonNull TitleLayout titleLayout, @NonNull SampleCoverVideo videoPlayer, @NonNull RecyclerView thumbRecycler, @NonNull WaveCutView2 waveView, @NonNull TextView startTimeText, @NonNull TextView endTimeText, @NonNull TextView durationText, @NonNull TextView startMinusBtn, @NonNull TextView startPlusBtn, @NonNull TextView endMinusBtn, @NonNull TextView endPlusBtn, @NonNull TextView tailorButton) {
    this.rootView = rootView;
    this.titleLayout = titleLayout;
    this.videoPlayer = videoPlayer;
    this.thumbRecycler = thumbRecycler;
    this.waveView = waveView;
    this.startTimeText = startTimeText;
    this.endTimeText = endTimeText;
    this.durationText = durationText;
    this.startMinusBtn = startMinusBtn;
    this.startPlusBtn = startPlusBtn;
    this.endMinusBtn = endMinusBtn;
    this.endPlusBtn = endPlusBtn;
    this.tailorButton = tailorButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoTailorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoTailorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates detached and passes parent only so the root gets matching layout params;
    // attaching is done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_video_tailor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so the missing-view check applies however the layout was
    // created.
    return bind(root);
  }

  @NonNull
  public static VideoTailorBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after an early break out of the labeled block it
    // still names the view that was not found.
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleLayoutView = rootView.findViewById(id);
      if (titleLayoutView == null) {
        break missingId;
      }
      // The included title bar is wrapped whole rather than searched for children, so only its top
      // element has to be a LinearLayout.
      TitleLayout titleLayout = TitleLayout.bind(titleLayoutView);

      id = R.id.video_player;
      SampleCoverVideo videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.thumb_recycler;
      RecyclerView thumbRecycler = rootView.findViewById(id);
      if (thumbRecycler == null) {
        break missingId;
      }

      id = R.id.wave_view;
      WaveCutView2 waveView = rootView.findViewById(id);
      if (waveView == null) {
        break missingId;
      }

      id = R.id.start_time_text;
      TextView startTimeText = rootView.findViewById(id);
      if (startTimeText == null) {
        break missingId;
      }

      id = R.id.end_time_text;
      TextView endTimeText = rootView.findViewById(id);
      if (endTimeText == null) {
        break missingId;
      }

      id = R.id.duration_text;
      TextView durationText = rootView.findViewById(id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.start_minus_btn;
      TextView startMinusBtn = rootView.findViewById(id);
      if (startMinusBtn == null) {
        break missingId;
      }

      id = R.id.start_plus_btn;
      TextView startPlusBtn = rootView.findViewById(id);
      if (startPlusBtn == null) {
        break missingId;
      }

      id = R.id.end_minus_btn;
      TextView endMinusBtn = rootView.findViewById(id);
      if (endMinusBtn == null) {
        break missingId;
      }

      id = R.id.end_plus_btn;
      TextView endPlusBtn = rootView.findViewById(id);
      if (endPlusBtn == null) {
        break missingId;
      }

      id = R.id.tailor_button;
      TextView tailorButton = rootView.findViewById(id);
      if (tailorButton == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view.
      return new VideoTailorBinding((LinearLayout) rootView, titleLayout, videoPlayer, thumbRecycler, waveView, startTimeText, endTimeText, durationText, startMinusBtn, startPlusBtn, endMinusBtn, endPlusBtn, tailorButton);
    }
    // Converts the numeric id into its full package:type/name resource name for the message; only
    // the break statements above lead here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar.
   */
  public static final class TitleLayout {
    @NonNull
    public final LinearLayout statusBar;

    private TitleLayout(@NonNull LinearLayout statusBar) {
      this.statusBar = statusBar;
    }

    @NonNull
    static TitleLayout bind(@NonNull View rootView) {
      // Wraps the included bar's root as it is; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new TitleLayout((LinearLayout) rootView);
    }
  }
}
