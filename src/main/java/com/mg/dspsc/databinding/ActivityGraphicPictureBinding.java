/*
 * Holds typed references to the views of the graphic-picture screen, built either by inflating
 * R.layout.activity_graphic_picture or by binding a tree that is already inflated. Both inflate
 * overloads end in bind, which looks up each required id in a fixed order and wraps the included
 * title bar in the nested TitleBar holder. It builds the binding only when every view was found;
 * otherwise it throws, naming the first missing id. All fields are final and set once in the
 * private constructor, so a binding always reflects the tree it was made from.
 */
package com.mg.dspsc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.mg.dspsc.R;

/**
 * Binds activity_graphic_picture: title bar with the save button, the empty state, the page preview with thumbnails, the text-measuring view and the tool buttons.
 */
public final class ActivityGraphicPictureBinding implements ViewBinding {
  /**
   * The top view of the tree, cast from the argument to bind; getRoot hands back this object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final RecyclerView previewRecyclerView;

  @NonNull
  public final TextView measureTextView;

  @NonNull
  public final RecyclerView thumbnailRecyclerView;

  @NonNull
  public final TextView editButton;

  @NonNull
  public final TextView textButton;

  @NonNull
  public final TextView fontButton;

  @NonNull
  public final TextView backgroundButton;

  /**
   * A holder over the included title bar rather than a raw view, so its inner text views are
   * reached as titleBar.tvTitle and titleBar.tvRight.
   */
  @NonNull
  public final TitleBar titleBar;

  private ActivityGraphicPictureBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout emptyLayout, @NonNull LinearLayout contentLayout, @NonNull FrameLayout previewContainer, @NonNull RecyclerView previewRecyclerView, @NonNull TextView measureTextView, @NonNull RecyclerView thumbnailRecyclerView, @NonNull TextView editButton, @NonNull TextView textButton, @NonNull TextView fontButton, @NonNull TextView backgroundButton, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.contentLayout = contentLayout;
    this.previewContainer = previewContainer;
    this.previewRecyclerView = previewRecyclerView;
    this.measureTextView = measureTextView;
    this.thumbnailRecyclerView = thumbnailRecyclerView;
    this.editButton = editButton;
    this.textButton = textButton;
    this.fontButton = fontButton;
    this.backgroundButton = backgroundButton;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is attached
   * nowhere; the caller must place getRoot() itself.
   */
  @NonNull
  public static ActivityGraphicPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGraphicPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always giving false lets the inflater build layout params from parent
    // without attaching; attaching happens once, below, and only when asked. parent must be
    // non-null whenever attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_graphic_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGraphicPictureBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The label and the String local after the block share the name missingId, which Java allows
    // because labels have their own namespace. The return inside the block is the only way out
    // that skips the throw.
    missingId: {
      id = R.id.empty_layout;
      LinearLayout emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.preview_container;
      FrameLayout previewContainer = rootView.findViewById(id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.preview_rv;
      RecyclerView previewRecyclerView = rootView.findViewById(id);
      if (previewRecyclerView == null) {
        break missingId;
      }

      id = R.id.measure_tv;
      TextView measureTextView = rootView.findViewById(id);
      if (measureTextView == null) {
        break missingId;
      }

      id = R.id.thumbnail_rv;
      RecyclerView thumbnailRecyclerView = rootView.findViewById(id);
      if (thumbnailRecyclerView == null) {
        break missingId;
      }

      id = R.id.edit_tv;
      TextView editButton = rootView.findViewById(id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.text_tv;
      TextView textButton = rootView.findViewById(id);
      if (textButton == null) {
        break missingId;
      }

      id = R.id.font_tv;
      TextView fontButton = rootView.findViewById(id);
      if (fontButton == null) {
        break missingId;
      }

      id = R.id.background_tv;
      TextView backgroundButton = rootView.findViewById(id);
      if (backgroundButton == null) {
        break missingId;
      }

      // The title bar is looked up last here, so a layout missing both it and an earlier view
      // reports the earlier id.
      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // Unlike the other views, the title bar is not stored as found; it is wrapped by
      // TitleBar.bind, which resolves ids only within the included view.
      TitleBar binding_titleBar = TitleBar.bind(titleBar);

      // Casts the root to LinearLayout; binding a tree whose root is another ViewGroup fails here
      // with ClassCastException, even when all ids were found.
      return new ActivityGraphicPictureBinding((LinearLayout) rootView, emptyLayout, contentLayout, previewContainer, previewRecyclerView, measureTextView, thumbnailRecyclerView, editButton, textButton, fontButton, backgroundButton, binding_titleBar);
    }
    // Reached only through a break, with id holding the first failed lookup; getResourceName
    // renders it in package:type/entry form, so a missing empty_layout gives a message ending in
    // :id/empty_layout.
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
    public final TextView tvTitle;

    @NonNull
    public final TextView tvRight;

    private TitleBar(@NonNull LinearLayout statusBar, @NonNull TextView tvTitle, @NonNull TextView tvRight) {
      this.statusBar = statusBar;
      this.tvTitle = tvTitle;
      this.tvRight = tvRight;
    }

    @NonNull
    static TitleBar bind(@NonNull View titleBarView) {
      // The included view itself is the title bar's root and is cast to LinearLayout; searching
      // from titleBarView keeps the m_title_tv and m_right_tv lookups inside this include.
      LinearLayout statusBar = (LinearLayout) titleBarView;
      TextView tvTitle = titleBarView.findViewById(R.id.m_title_tv);
      TextView tvRight = titleBarView.findViewById(R.id.m_right_tv);
      return new TitleBar(statusBar, tvTitle, tvRight);
    }
  }
}
