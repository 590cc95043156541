/*
 * Holds typed references to the views of the video-cut screen, built by inflating
 * R.layout.activity_video_cut or by binding an existing tree. bind wraps the title bar first, then
 * looks up the player, the crop view, the ratio list and the two buttons, throwing for the first
 * id not found. The nested TitleBar keeps only the include's root, so anything inside the title
 * bar must be found through toolbar.
 */
package com.mg.dspsc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.mg.dspsc.R;
import com.mg.dspsc.video.SampleCoverVideo;
import com.mg.dspsc.widget.CutView;

/**
 * Binds activity_video_cut: title bar, the player with the crop box over it, the ratio list and the pick / cut buttons.
 */
public final class ActivityVideoCutBinding implements ViewBinding {
  /**
   * A ConstraintLayout rather than a LinearLayout, so bind casts to this type and getRoot returns
   * it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final SampleCoverVideo videoPlayer;

  /**
   * The CutView and the player live in the same tree; this binding only hands both out and keeps
   * no link between them.
   */
  @NonNull
  public final CutView cropView;

  @NonNull
  public final RecyclerView rvRatio;

  @NonNull
  public final TextView btnChoose;

  @NonNull
  public final TextView btnCut;

  private ActivityVideoCutBinding(@NonNull ConstraintLayout rootView, @NonNull TitleBar titleBar, @NonNull SampleCoverVideo videoPlayer, @NonNull CutView cropView, @NonNull RecyclerView rvRatio, @NonNull TextView btnChoose, @NonNull TextView btnCut) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.videoPlayer = videoPlayer;
    this.cropView = cropView;
    this.rvRatio = rvRatio;
    this.btnChoose = btnChoose;
    this.btnCut = btnCut;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoCutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoCutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Uses parent for layout params but never attaches here; attachToParent set to true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_video_cut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoCutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleBarView = rootView.findViewById(id);
      if (titleBarView == null) {
        break missingId;
      }
      // TitleBar.bind does no id lookups and only casts, so a missing title_bar is the only
      // title-bar failure this method reports by id.
      TitleBar titleBar = TitleBar.bind(titleBarView);

      id = R.id.video_player;
      SampleCoverVideo videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.cut_view;
      CutView cropView = rootView.findViewById(id);
      if (cropView == null) {
        break missingId;
      }

      id = R.id.rv_ratio;
      RecyclerView rvRatio = rootView.findViewById(id);
      if (rvRatio == null) {
        break missingId;
      }

      id = R.id.btn_choose;
      TextView btnChoose = rootView.findViewById(id);
      if (btnChoose == null) {
        break missingId;
      }

      id = R.id.btn_cut;
      TextView btnCut = rootView.findViewById(id);
      if (btnCut == null) {
        break missingId;
      }

      // All six lookups succeeded; the cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new ActivityVideoCutBinding((ConstraintLayout) rootView, titleBar, videoPlayer, cropView, rvRatio, btnChoose, btnCut);
    }
    // id names the first failed lookup; for example, a missing cut_view yields a message ending in
    // :id/cut_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar.
   */
  public static final class TitleBar {
    @NonNull
    public final LinearLayout toolbar;

    private TitleBar(@NonNull LinearLayout toolbar) {
      this.toolbar = toolbar;
    }

    @NonNull
    static TitleBar bind(@NonNull View rootView) {
      // Does no child lookups; the include must have a LinearLayout root, or the cast throws
      // ClassCastException.
      return new TitleBar((LinearLayout) rootView);
    }
  }
}
