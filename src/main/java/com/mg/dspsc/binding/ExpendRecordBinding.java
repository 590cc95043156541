/*
 * Wraps the activity_expend_record layout: a LinearLayout root holding the frame content_fl and
 * the title bar, which is kept in a one-field TitleBar holder. inflate builds the tree and defers
 * to bind. bind checks content_fl before title_bar, so when both are missing the exception names
 * content_fl.
 */
package com.mg.dspsc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.mg.dspsc.R;

/**
 * Binds activity_expend_record: title bar and the fragment container content_fl.
 */
public final class ExpendRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentFl;

  @NonNull
  public final TitleBar titleBar;

  private ExpendRecordBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout contentFl, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.contentFl = contentFl;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpendRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpendRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. A true attachToParent needs a non-null parent
    // for the addView below.
    View root = inflater.inflate(R.layout.activity_expend_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpendRecordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.content_fl;
      FrameLayout contentFl = rootView.findViewById(id);
      if (contentFl == null) {
        break missingId;
      }

      // id is reassigned before each lookup so that a break leaves it pointing at the view that
      // was not found. For example, with content_fl present and title_bar absent, the message ends
      // in id/title_bar.
      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      TitleBar binding_titleBar = TitleBar.bind(titleBar);

      return new ExpendRecordBinding((LinearLayout) rootView, contentFl, binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar (title_bar, layout a_title_bar).
   */
  public static final class TitleBar {
    @NonNull
    public final LinearLayout toolbar;

    private TitleBar(@NonNull LinearLayout toolbar) {
      this.toolbar = toolbar;
    }

    /**
     * Only casts the included view, with no lookups inside it. A title_bar root that is not a
     * LinearLayout throws ClassCastException here.
     */
    @NonNull
    static TitleBar bind(@NonNull View titleBarView) {
      LinearLayout toolbar = (LinearLayout) titleBarView;
      return new TitleBar(toolbar);
    }
  }
}
