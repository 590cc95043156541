/*
 * Binds a screen layout with a background image, an included title bar, a player frame, a switch
 * label, a SampleCoverVideo player and a video label. The inflate overloads create the view and
 * defer to bind, which resolves children in order. The included title bar is wrapped in its own
 * TitleBarBinding before the remaining lookups run. A complete set yields an immutable holder
 * rooted at a RelativeLayout. The first child that cannot be found throws with its resource name.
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

public final class RemoveAudioActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView bgImage;

  /**
   * A nested binding, not a view. Callers reach the title bar's own children through it, and its
   * root is the view found under include_title.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final TextView switchText;

  /**
   * Typed as the app's SampleCoverVideo, so the view with id video_player must be that class or a
   * subclass, or the lookup's implicit cast fails.
   */
  @NonNull
  public final SampleCoverVideo videoPlayer;

  @NonNull
  public final TextView videoText;

  private RemoveAudioActivityBinding(@NonNull RelativeLayout root, @NonNull ImageView bgImage,
      @NonNull TitleBarBinding titleBar, @NonNull FrameLayout playerContainer,
      @NonNull TextView switchText, @NonNull SampleCoverVideo videoPlayer,
      @NonNull TextView videoText) {
    this.root = root;
    this.bgImage = bgImage;
    this.titleBar = titleBar;
    this.playerContainer = playerContainer;
    this.switchText = switchText;
    this.videoPlayer = videoPlayer;
    this.videoText = videoText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static RemoveAudioActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RemoveAudioActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. Attaching, when requested, happens
    // next and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_video_remove_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemoveAudioActivityBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id that was not found.
    int id;
    missingId: {
      id = R.id.bg_iv;
      ImageView bgImage = rootView.findViewById(R.id.bg_iv);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.include_title;
      // The include's id is looked up as a plain View because the included layout's root type is
      // left to TitleBarBinding to handle.
      View titleBar = rootView.findViewById(R.id.include_title);
      if (titleBar == null) {
        break missingId;
      }
      // Runs before the later lookups, so anything TitleBarBinding.bind throws surfaces before a
      // missing player_container or later view would be reported.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      id = R.id.player_container;
      FrameLayout playerContainer = rootView.findViewById(R.id.player_container);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.switch_tv;
      TextView switchText = rootView.findViewById(R.id.switch_tv);
      if (switchText == null) {
        break missingId;
      }

      id = R.id.video_player;
      SampleCoverVideo videoPlayer = rootView.findViewById(R.id.video_player);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.video_tv;
      TextView videoText = rootView.findViewById(R.id.video_tv);
      if (videoText == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout, and any other root type throws
      // ClassCastException.
      return new RemoveAudioActivityBinding((RelativeLayout) rootView, bgImage, binding_titleBar,
          playerContainer, switchText, videoPlayer, videoText);
    }
    // id still names the last child looked up, which is the one that was null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
