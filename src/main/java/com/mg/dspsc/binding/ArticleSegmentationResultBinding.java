/*
 * Holds typed references to the segmentation result screen: a RecyclerView for the segments and
 * the title include. bind checks both in order and throws naming the first missing id. The
 * include's nested TitleBar.bind returns null when its inner title_bar is absent, and that null is
 * reported as title_layout through the same error path.
 */
package com.mg.dspsc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.mg.dspsc.R;

/**
 * Binds activity_article_segmentation_result: the title bar and the list of segments.
 */
public final class ArticleSegmentationResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleLayout;

  private ArticleSegmentationResultBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView,
      @NonNull TitleBar titleLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleSegmentationResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleSegmentationResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so bind receives the layout root; attaching, when asked for, happens
    // after.
    View root = inflater.inflate(R.layout.activity_article_segmentation_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleSegmentationResultBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.recycler_view;
      // Looked up before the title include, so when both are missing the error names
      // recycler_view.
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_layout;
      View titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }
      TitleBar binding_titleLayout = TitleBar.bind(titleLayout);
      if (binding_titleLayout == null) {
        break missingId;
      }

      // Casting to LinearLayout requires the layout's top element to be one.
      return new ArticleSegmentationResultBinding((LinearLayout) rootView, recyclerView, binding_titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar (title_layout).
   */
  public static final class TitleBar {
    @NonNull
    public final View root;

    /**
     * Non-null by construction, because bind returns null instead of building a TitleBar without
     * it.
     */
    @NonNull
    public final View titleBar;

    private TitleBar(@NonNull View root, @NonNull View titleBar) {
      this.root = root;
      this.titleBar = titleBar;
    }

    /**
     * Null when a view of the title bar is missing.
     */
    @Nullable
    static TitleBar bind(@NonNull View root) {
      // The search covers the include root and its descendants only.
      View titleBar = root.findViewById(R.id.title_bar);
      if (titleBar == null) {
        return null;
      }
      return new TitleBar(root, titleBar);
    }
  }
}
