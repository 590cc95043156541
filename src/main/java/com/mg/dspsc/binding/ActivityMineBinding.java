/*
 * Holds typed references to the avatar upload screen's views. bind checks the avatar image, the
 * save button and the title bar include in that order, and throws with the first missing id. The
 * include is then wrapped by a nested TitleBar that casts its root and looks up the title text
 * with no check of its own.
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
import androidx.viewbinding.ViewBinding;
import com.mg.dspsc.R;

/**
 * Binds activity_upload_head: title bar, the avatar to pick and the save button.
 */
public final class ActivityMineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarView;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final TitleBar titleBar;

  private ActivityMineBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarView, @NonNull TextView saveButton, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.saveButton = saveButton;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout root that bind expects; when
    // asked, it is added to the parent afterwards.
    View root = inflater.inflate(R.layout.activity_upload_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.avatar_iv;
      ImageView avatarView = rootView.findViewById(id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.save_tv;
      TextView saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      TitleBar binding_titleBar = TitleBar.bind(titleBar);

      // The root is cast to LinearLayout, so the layout's top element must be one; the same holds
      // for the include root in TitleBar.bind.
      return new ActivityMineBinding((LinearLayout) rootView, avatarView, saveButton, binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar (title_bar, layout a_title_bar).
   */
  public static final class TitleBar {
    @NonNull
    public final LinearLayout statusBar;

    @NonNull
    public final TextView titleText;

    private TitleBar(@NonNull LinearLayout statusBar, @NonNull TextView titleText) {
      this.statusBar = statusBar;
      this.titleText = titleText;
    }

    /**
     * Called from the outer bind once title_bar is found; it takes the include's root as the
     * status bar and looks up m_title_tv beneath it.
     */
    @NonNull
    static TitleBar bind(@NonNull View titleBarView) {
      LinearLayout statusBar = (LinearLayout) titleBarView;
      TextView titleText = titleBarView.findViewById(R.id.m_title_tv);
      return new TitleBar(statusBar, titleText);
    }
  }
}
