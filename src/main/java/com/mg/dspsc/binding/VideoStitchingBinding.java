/*
 * Wraps activity_video_stitching and exposes the title bar wrapper, a list and two text buttons.
 * inflate passes the inflated root to bind. bind checks title_bar, recycler_view, add_button and
 * stitch_button in that order, and returns a binding only if all four are found. Otherwise it
 * throws a NullPointerException naming the first missing id. The nested TitleLayout just casts the
 * included root.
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

/**
 * Binds activity_video_stitching: title bar, the list of videos to join, and the add / stitch buttons.
 */
public final class VideoStitchingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleLayout titleLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView addButton;

  @NonNull
  public final TextView stitchButton;

  private VideoStitchingBinding(@NonNull LinearLayout rootView, @NonNull TitleLayout titleLayout, @NonNull RecyclerView recyclerView, @NonNull TextView addButton, @NonNull TextView stitchButton) {
    this.rootView = rootView;
    this.titleLayout = titleLayout;
    this.recyclerView = recyclerView;
    this.addButton = addButton;
    this.stitchButton = stitchButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoStitchingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoStitchingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only for layout params here; the explicit addView below attaches the root
    // and needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.activity_video_stitching, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoStitchingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleLayoutView = rootView.findViewById(id);
      if (titleLayoutView == null) {
        break missingId;
      }
      // Only a cast, so the included title bar root must be a LinearLayout, or ClassCastException
      // is thrown before the list is checked.
      TitleLayout titleLayout = TitleLayout.bind(titleLayoutView);

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.add_button;
      TextView addButton = rootView.findViewById(id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.stitch_button;
      TextView stitchButton = rootView.findViewById(id);
      if (stitchButton == null) {
        break missingId;
      }

      // Built after all four lookups pass; the cast needs a LinearLayout root.
      return new VideoStitchingBinding((LinearLayout) rootView, titleLayout, recyclerView, addButton, stitchButton);
    }
    // Turns the id of the failed lookup into its full resource name for the message.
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

    /**
     * No lookups: the field named statusBar receives the whole included root.
     */
    @NonNull
    static TitleLayout bind(@NonNull View rootView) {
      return new TitleLayout((LinearLayout) rootView);
    }
  }
}
