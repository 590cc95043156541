/*
 * Binds the video crop screen. bind looks up, in this order, the title bar, the content constraint
 * layout, a backdrop image, the TransparentSampleCoverVideo player, the CutView crop box, the
 * ratio list, and the select and cut buttons. Each failed lookup stops the search and throws a
 * NullPointerException naming its id. The title bar binding only wraps the found view as a
 * LinearLayout and looks up nothing inside it.
 */
package com.mg.dspsc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.mg.dspsc.R;
import com.mg.dspsc.video.TransparentSampleCoverVideo;
import com.mg.dspsc.widget.CutView;

/**
 * Binds activity_video_cut_next: title bar, the 9:16 backdrop frame with the player and crop box on it, the ratio list and the pick / cut buttons.
 */
public final class CutActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Wraps the view found under title_bar; it holds no child views.
   */
  @NonNull
  public final TitleLayout titleLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView bgIv2;

  /**
   * bind requires the view under video_player to be this player class; any other class fails with
   * ClassCastException at the lookup.
   */
  @NonNull
  public final TransparentSampleCoverVideo videoPlayer;

  /**
   * Likewise, the view under cut_view must be a CutView.
   */
  @NonNull
  public final CutView cropView;

  @NonNull
  public final RecyclerView ratioRv;

  @NonNull
  public final TextView selectVideoBtn;

  @NonNull
  public final TextView cutBtn;

  private CutActivityBinding(@NonNull LinearLayout rootView, @NonNull TitleLayout titleLayout, @NonNull ConstraintLayout contentLayout, @NonNull ImageView bgIv2, @NonNull TransparentSampleCoverVideo videoPlayer, @NonNull CutView cropView, @NonNull RecyclerView ratioRv, @NonNull TextView selectVideoBtn, @NonNull TextView cutBtn) {
    this.rootView = rootView;
    this.titleLayout = titleLayout;
    this.contentLayout = contentLayout;
    this.bgIv2 = bgIv2;
    this.videoPlayer = videoPlayer;
    this.cropView = cropView;
    this.ratioRv = ratioRv;
    this.selectVideoBtn = selectVideoBtn;
    this.cutBtn = cutBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CutActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CutActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView keeps parent-derived layout
    // params while attaching separately; attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_video_cut_next, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CutActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleLayoutView = rootView.findViewById(id);
      if (titleLayoutView == null) {
        break missingId;
      }
      // No null check follows, since the nested binder only casts and never returns null.
      TitleLayout titleLayout = TitleLayout.bind(titleLayoutView);

      id = R.id.content_layout;
      ConstraintLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.bg_iv2;
      ImageView bgIv2 = rootView.findViewById(id);
      if (bgIv2 == null) {
        break missingId;
      }

      id = R.id.video_player;
      TransparentSampleCoverVideo videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.cut_view;
      CutView cropView = rootView.findViewById(id);
      if (cropView == null) {
        break missingId;
      }

      id = R.id.ratio_rv;
      RecyclerView ratioRv = rootView.findViewById(id);
      if (ratioRv == null) {
        break missingId;
      }

      id = R.id.select_video_btn;
      TextView selectVideoBtn = rootView.findViewById(id);
      if (selectVideoBtn == null) {
        break missingId;
      }

      id = R.id.cut_btn;
      TextView cutBtn = rootView.findViewById(id);
      if (cutBtn == null) {
        break missingId;
      }

      // The cast assumes rootView is the layout's root LinearLayout.
      return new CutActivityBinding((LinearLayout) rootView, titleLayout, contentLayout, bgIv2, videoPlayer, cropView, ratioRv, selectVideoBtn, cutBtn);
    }
    // If cut_view were absent, the search would stop there without looking up ratio_rv or the
    // buttons, and the message would name cut_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar.
   */
  public static final class TitleLayout {
    /**
     * The view found under title_bar, cast to LinearLayout.
     */
    @NonNull
    public final LinearLayout statusBarView;

    private TitleLayout(@NonNull LinearLayout statusBarView) {
      this.statusBarView = statusBarView;
    }

    /**
     * Does no lookups, so its only failure is a ClassCastException when the title bar is not a
     * LinearLayout.
     */
    @NonNull
    static TitleLayout bind(@NonNull View rootView) {
      return new TitleLayout((LinearLayout) rootView);
    }
  }
}
