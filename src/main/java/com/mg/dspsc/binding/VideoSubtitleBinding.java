/*
 * Wraps activity_video_remove_subtitles_select, which holds a title bar, a player with a CutView,
 * a placeholder, a play button with seek bar and time text, an options area with a list and tip,
 * and three text buttons. Both inflate methods hand the root to bind. bind checks thirteen ids in
 * a fixed order and builds the binding only after every lookup succeeds. When a lookup fails, it
 * throws a NullPointerException naming the first absent id. The nested TitleLayout only casts the
 * included root.
 */
package com.mg.dspsc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.mg.dspsc.R;
import com.mg.dspsc.video.SampleCoverVideo;
import com.mg.dspsc.widget.CutView;

/**
 * Binds activity_video_remove_subtitles_select: title bar, the player with the subtitle box over it, the play bar, the route list and tip, and the download / pick / submit buttons.
 */
public final class VideoSubtitleBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which is typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleLayout titleLayout;

  @NonNull
  public final SampleCoverVideo videoPlayer;

  @NonNull
  public final CutView cutView;

  @NonNull
  public final LinearLayout placeholderLayout;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final SeekBar progressSeekBar;

  @NonNull
  public final TextView currentTimeText;

  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final RecyclerView routeList;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView downloadButton;

  @NonNull
  public final TextView pickButton;

  @NonNull
  public final TextView submitButton;

  private VideoSubtitleBinding(@NonNull LinearLayout rootView, @NonNull TitleLayout titleLayout, @NonNull SampleCoverVideo videoPlayer, @NonNull CutView cutView, @NonNull LinearLayout placeholderLayout, @NonNull ImageView playButton, @NonNull SeekBar progressSeekBar, @NonNull TextView currentTimeText, @NonNull LinearLayout optionsLayout, @NonNull RecyclerView routeList, @NonNull TextView tipText, @NonNull TextView downloadButton, @NonNull TextView pickButton, @NonNull TextView submitButton) {
    this.rootView = rootView;
    this.titleLayout = titleLayout;
    this.videoPlayer = videoPlayer;
    this.cutView = cutView;
    this.placeholderLayout = placeholderLayout;
    this.playButton = playButton;
    this.progressSeekBar = progressSeekBar;
    this.currentTimeText = currentTimeText;
    this.optionsLayout = optionsLayout;
    this.routeList = routeList;
    this.tipText = tipText;
    this.downloadButton = downloadButton;
    this.pickButton = pickButton;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent, so no container layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoSubtitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent shapes the root's layout params while attach stays false; the explicit addView
    // below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_video_remove_subtitles_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoSubtitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleLayoutView = rootView.findViewById(id);
      if (titleLayoutView == null) {
        break missingId;
      }
      // The title bar is cast before anything else is checked, so a non-LinearLayout included root
      // throws ClassCastException ahead of any missing-id error.
      TitleLayout titleLayout = TitleLayout.bind(titleLayoutView);

      id = R.id.video_player;
      SampleCoverVideo videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.cut_view;
      // The generic findViewById result is cast on assignment, so the view with this id must be a
      // CutView or a subclass.
      CutView cutView = rootView.findViewById(id);
      if (cutView == null) {
        break missingId;
      }

      id = R.id.placeholder_layout;
      LinearLayout placeholderLayout = rootView.findViewById(id);
      if (placeholderLayout == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.progress_seek_bar;
      // Must be a SeekBar or a subclass for the assignment cast to succeed.
      SeekBar progressSeekBar = rootView.findViewById(id);
      if (progressSeekBar == null) {
        break missingId;
      }

      id = R.id.current_time_text;
      TextView currentTimeText = rootView.findViewById(id);
      if (currentTimeText == null) {
        break missingId;
      }

      id = R.id.options_layout;
      LinearLayout optionsLayout = rootView.findViewById(id);
      if (optionsLayout == null) {
        break missingId;
      }

      id = R.id.route_list;
      RecyclerView routeList = rootView.findViewById(id);
      if (routeList == null) {
        break missingId;
      }

      id = R.id.tip_text;
      TextView tipText = rootView.findViewById(id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.download_button;
      // The three buttons are checked last, so a missing button is reported only when every view
      // above was found.
      TextView downloadButton = rootView.findViewById(id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.pick_button;
      TextView pickButton = rootView.findViewById(id);
      if (pickButton == null) {
        break missingId;
      }

      id = R.id.submit_button;
      TextView submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the layout root must be a LinearLayout
      // for this cast.
      return new VideoSubtitleBinding((LinearLayout) rootView, titleLayout, videoPlayer, cutView, placeholderLayout, playButton, progressSeekBar, currentTimeText, optionsLayout, routeList, tipText, downloadButton, pickButton, submitButton);
    }
    // id still holds the resource whose lookup returned null, turned into its full name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar.
   */
  public static final class TitleLayout {
    @NonNull
    public final LinearLayout titleBar;

    private TitleLayout(@NonNull LinearLayout titleBar) {
      this.titleBar = titleBar;
    }

    @NonNull
    static TitleLayout bind(@NonNull View rootView) {
      // No lookups; the field named titleBar holds the whole included root.
      return new TitleLayout((LinearLayout) rootView);
    }
  }
}
