/*
 * Binds the copy-writing screen. bind looks up content_root, recycler_view and title_layout in
 * that order under the given root, then wraps title_layout in a nested binder that requires a
 * title_bar child. Any missing view ends the lookups with a NullPointerException carrying its
 * resource name; the nested binder throws on its own with title_bar in the message.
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
 * Binds activity_ai_copy_writing: the title bar and the grid of story genres.
 */
public final class CopyWritingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout inside the screen, a different view from the root returned by getRoot.
   */
  @NonNull
  public final LinearLayout contentRoot;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Nested binding for the view found under title_layout.
   */
  @NonNull
  public final TitleBar titleLayout;

  private CopyWritingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentRoot, @NonNull RecyclerView recyclerView, @NonNull TitleBar titleLayout) {
    this.rootView = rootView;
    this.contentRoot = contentRoot;
    this.recyclerView = recyclerView;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CopyWritingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CopyWritingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView lets parent shape the layout
    // params without attaching during inflation; attachToParent set to true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_ai_copy_writing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CopyWritingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.content_root;
      LinearLayout contentRoot = rootView.findViewById(id);
      if (contentRoot == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_layout;
      View titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }
      // The nested binder throws itself if title_bar is absent, so this call needs no null check.
      TitleBar binding_titleLayout = TitleBar.bind(titleLayout);

      // The cast assumes rootView is the layout's root LinearLayout.
      return new CopyWritingBinding((LinearLayout) rootView, contentRoot, recyclerView, binding_titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar (title_layout).
   */
  public static final class TitleBar {
    /**
     * The included root, that is the view found under title_layout, cast to LinearLayout.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final LinearLayout titleBar;

    private TitleBar(@NonNull LinearLayout root, @NonNull LinearLayout titleBar) {
      this.root = root;
      this.titleBar = titleBar;
    }

    /**
     * Checks that title_bar exists under this view and is a LinearLayout, then builds the pair.
     */
    @NonNull
    static TitleBar bind(@NonNull View rootView) {
      int id;
      missingId: {
        id = R.id.title_bar;
        LinearLayout titleBar = rootView.findViewById(id);
        if (titleBar == null) {
          break missingId;
        }

        return new TitleBar((LinearLayout) rootView, titleBar);
      }
      // Only title_bar can be named here, since it is the single lookup in this block.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
}
