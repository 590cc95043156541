/*
 * Holds typed references to the article segmentation screen's views. bind looks up each required
 * view in a fixed order and throws naming the first id it cannot find. The title include gets a
 * nested TitleBar whose bind returns null, rather than throwing, when its inner title_bar view is
 * absent. The outer bind turns that null into the same missing-id error.
 */
package com.mg.dspsc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.mg.dspsc.R;
import com.mg.dspsc.widget.ChineseNumberEditText;

/**
 * Binds activity_article_segmentation: the article input with its counter, the segment length and the submit button.
 */
public final class ArticleSegmentationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countText;

  @NonNull
  public final ChineseNumberEditText inputEdit;

  @NonNull
  public final EditText lengthEdit;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final TitleBar titleLayout;

  private ArticleSegmentationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView countText,
      @NonNull ChineseNumberEditText inputEdit,
      @NonNull EditText lengthEdit,
      @NonNull TextView submitButton,
      @NonNull TitleBar titleLayout) {
    this.rootView = rootView;
    this.countText = countText;
    this.inputEdit = inputEdit;
    this.lengthEdit = lengthEdit;
    this.submitButton = submitButton;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleSegmentationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleSegmentationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root to bind; with attachToParent
    // set, the view is added afterwards.
    View root = inflater.inflate(R.layout.activity_article_segmentation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleSegmentationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.count_text;
      TextView countText = rootView.findViewById(id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.input_edit;
      // findViewById has a generic return type, so if a different widget sat at this id, the
      // assignment to ChineseNumberEditText would fail with ClassCastException here.
      ChineseNumberEditText inputEdit = rootView.findViewById(id);
      if (inputEdit == null) {
        break missingId;
      }

      id = R.id.length_edit;
      EditText lengthEdit = rootView.findViewById(id);
      if (lengthEdit == null) {
        break missingId;
      }

      id = R.id.submit_button;
      TextView submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.title_layout;
      View titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }
      TitleBar binding_titleLayout = TitleBar.bind(titleLayout);
      // id still holds title_layout at this point, so when the inner view is missing the error
      // names the include rather than the title_bar inside it.
      if (binding_titleLayout == null) {
        break missingId;
      }

      return new ArticleSegmentationBinding((LinearLayout) rootView, countText, inputEdit, lengthEdit, submitButton, binding_titleLayout);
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
     * Never null once built, because bind checks it before calling the constructor.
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
      // The lookup covers only the include root and its descendants, so a title_bar elsewhere on
      // the screen is not found.
      View titleBar = root.findViewById(R.id.title_bar);
      if (titleBar == null) {
        return null;
      }
      return new TitleBar(root, titleBar);
    }
  }
}
