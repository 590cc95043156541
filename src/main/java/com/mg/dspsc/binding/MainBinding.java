/*
 * Binds activity_market_tweet into a LinearLayout root holding recycler_view and an included
 * title_layout. bind checks recycler_view first, then finds title_layout and asks the nested
 * TitleBar to resolve status_bar_view and m_title_tv inside it. TitleBar reports failure by
 * returning null rather than throwing, and bind turns that null into the same exception path it
 * uses for any missing view.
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
 * Binds activity_market_tweet: the title bar and the grid of market tweet strategies.
 */
public final class MainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleLayout;

  private MainBinding(@NonNull LinearLayout rootView,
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
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent's layout params still apply. Asking to attach with a null
    // parent throws in addView.
    View root = inflater.inflate(R.layout.activity_market_tweet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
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
      TitleBar binding_titleLayout = TitleBar.bind(titleLayout);
      // id still equals R.id.title_layout here, so a missing status_bar_view or m_title_tv is
      // reported under title_layout's name, not under the inner view's name.
      if (binding_titleLayout == null) {
        break missingId;
      }

      return new MainBinding((LinearLayout) rootView, recyclerView, binding_titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar (title_layout).
   */
  public static final class TitleBar {
    /**
     * Typed View with no cast, so title_layout may be any view type, unlike the outer root, which
     * must be a LinearLayout.
     */
    @NonNull
    public final View root;

    @NonNull
    public final View statusBarView;

    @NonNull
    public final TextView titleText;

    private TitleBar(@NonNull View root, @NonNull View statusBarView, @NonNull TextView titleText) {
      this.root = root;
      this.statusBarView = statusBarView;
      this.titleText = titleText;
    }

    /**
     * Null when a view of the title bar is missing.
     */
    @Nullable
    static TitleBar bind(@NonNull View root) {
      // Searches only inside the included title bar and returns at the first missing view, so
      // status_bar_view is checked before m_title_tv. For example, if both are missing, only one
      // lookup runs.
      View statusBarView = root.findViewById(R.id.status_bar_view);
      if (statusBarView == null) {
        return null;
      }
      TextView titleText = root.findViewById(R.id.m_title_tv);
      if (titleText == null) {
        return null;
      }
      return new TitleBar(root, statusBarView, titleText);
    }
  }
}
