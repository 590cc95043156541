/*
 * Binds the video extraction screen layout to typed fields. Inflate builds
 * R.layout.activity_video_audio_extration, bind looks up six required children by id, and the
 * private constructor stores them with the RelativeLayout root. One child is exposed as a nested
 * TitleBarBinding rather than as a raw view. Both inflate overloads end in bind, so an instance
 * exists only after every lookup passes.
 */
package com.mg.dspsc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mg.dspsc.R;
import com.mg.dspsc.video.SampleCoverVideo;

public final class VideoExtractionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bgIv;

  /**
   * Holds a nested binding rather than a view, so callers reach the title bar through its own
   * binding object.
   */
  @NonNull
  public final TitleBarBinding includeTitle;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final TextView switchTv;

  @NonNull
  public final SampleCoverVideo videoPlayer;

  @NonNull
  public final TextView videoTv;

  private VideoExtractionBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bgIv,
      @NonNull TitleBarBinding includeTitle, @NonNull FrameLayout playerContainer,
      @NonNull TextView switchTv, @NonNull SampleCoverVideo videoPlayer,
      @NonNull TextView videoTv) {
    this.rootView = rootView;
    this.bgIv = bgIv;
    this.includeTitle = includeTitle;
    this.playerContainer = playerContainer;
    this.switchTv = switchTv;
    this.videoPlayer = videoPlayer;
    this.videoTv = videoTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoExtractionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoExtractionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The same attach rule holds as in the other bindings: the inflater never attaches, addView
    // does when asked, and a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_video_audio_extration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoExtractionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.bg_iv;
      ImageView bgIv = rootView.findViewById(id);
      if (bgIv == null) {
        break missingId;
      }

      id = R.id.include_title;
      // This is read as a plain View; its contents are bound by TitleBarBinding.bind below rather
      // than looked up here.
      View includeTitle = rootView.findViewById(id);
      if (includeTitle == null) {
        break missingId;
      }
      // This call runs before the remaining lookups, so any exception it throws surfaces ahead of
      // a missing player_container, switch_tv, video_player or video_tv.
      TitleBarBinding binding_includeTitle = TitleBarBinding.bind(includeTitle);

      id = R.id.player_container;
      FrameLayout playerContainer = rootView.findViewById(id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.switch_tv;
      TextView switchTv = rootView.findViewById(id);
      if (switchTv == null) {
        break missingId;
      }

      id = R.id.video_player;
      SampleCoverVideo videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.video_tv;
      TextView videoTv = rootView.findViewById(id);
      if (videoTv == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a RelativeLayout fails with
      // ClassCastException rather than with the missing-view message.
      return new VideoExtractionBinding((RelativeLayout) rootView, bgIv, binding_includeTitle,
          playerContainer, switchTv, videoPlayer, videoTv);
    }
    // This names the first missing id by its package:type/entry resource name; for example, with
    // only video_tv absent, the message ends with id/video_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
