/*
 * Binds the content screen. bind finds the frame content_fl, then the view root_layout, and wraps
 * that view in a nested title bar binding that needs a title_bar child. The lookups stop at the
 * first failure and throw a NullPointerException with the resource name of the id last tried.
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
 * Binds activity_content: the title bar and the frame (content_fl) that hosts a fragment.
 */
public final class ContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentFl;

  /**
   * Nested binding for the view with id root_layout, not for the screen root.
   */
  @NonNull
  public final TitleBar rootLayout;

  private ContentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentFl,
      @NonNull TitleBar rootLayout) {
    this.rootView = rootView;
    this.contentFl = contentFl;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding afterwards lets parent shape the layout params;
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.content_fl;
      FrameLayout contentFl = rootView.findViewById(id);
      if (contentFl == null) {
        break missingId;
      }

      id = R.id.root_layout;
      View rootLayout = rootView.findViewById(id);
      if (rootLayout == null) {
        break missingId;
      }
      // A null result means title_bar is absent inside root_layout; id still holds root_layout at
      // that point, so the exception below names root_layout rather than title_bar.
      TitleBar binding_rootLayout = TitleBar.bind(rootLayout);
      if (binding_rootLayout == null) {
        break missingId;
      }

      // Only the screen root is cast; the nested root stays a plain View.
      return new ContentBinding((LinearLayout) rootView, contentFl, binding_rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar (root_layout).
   */
  public static final class TitleBar {
    @NonNull
    public final View root;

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
      // Searches only within root, so a title_bar elsewhere on the screen does not count.
      View titleBar = root.findViewById(R.id.title_bar);
      if (titleBar == null) {
        return null;
      }
      return new TitleBar(root, titleBar);
    }
  }
}
