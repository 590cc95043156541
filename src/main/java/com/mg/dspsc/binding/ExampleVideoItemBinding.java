/*
 * Binds one example-video list item and gives typed access to its cover image, title, and a nested
 * block made of a tag image and text. The inflate overloads create the view and hand it to bind.
 * bind resolves the five children in order and returns an immutable holder whose getRoot is the
 * item's ConstraintLayout. The first child it cannot find ends binding with a NullPointerException
 * naming that id.
 */
package com.mg.dspsc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mg.dspsc.R;

public final class ExampleVideoItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView videoTitle;

  /**
   * A nested ConstraintLayout inside the root that groups hotTagImage and hotText, so callers can
   * show or hide the pair as a unit.
   */
  @NonNull
  public final ConstraintLayout hotLayout;

  @NonNull
  public final ImageView hotTagImage;

  @NonNull
  public final TextView hotText;

  private ExampleVideoItemBinding(@NonNull ConstraintLayout root, @NonNull ImageView coverImage,
      @NonNull TextView videoTitle, @NonNull ConstraintLayout hotLayout,
      @NonNull ImageView hotTagImage, @NonNull TextView hotText) {
    this.root = root;
    this.coverImage = coverImage;
    this.videoTitle = videoTitle;
    this.hotLayout = hotLayout;
    this.hotTagImage = hotTagImage;
    this.hotText = hotText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ExampleVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExampleVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root the parent's layout params.
    // The caller's flag then decides whether addView runs, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_example_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExampleVideoItemBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id that was not found.
    int id;
    // Each lookup first records its id, then breaks out on null. The code after the block
    // therefore always knows which child was missing.
    missingId: {
      id = R.id.example_video_cover;
      ImageView coverImage = rootView.findViewById(R.id.example_video_cover);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.example_video_title;
      TextView videoTitle = rootView.findViewById(R.id.example_video_title);
      if (videoTitle == null) {
        break missingId;
      }

      id = R.id.video_hot_layout;
      // findViewById is generic, so a view with this id but another class fails with
      // ClassCastException rather than null.
      ConstraintLayout hotLayout = rootView.findViewById(R.id.video_hot_layout);
      if (hotLayout == null) {
        break missingId;
      }

      id = R.id.video_hot_tag;
      ImageView hotTagImage = rootView.findViewById(R.id.video_hot_tag);
      if (hotTagImage == null) {
        break missingId;
      }

      id = R.id.video_hot_text;
      TextView hotText = rootView.findViewById(R.id.video_hot_text);
      if (hotText == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout for this cast to succeed.
      return new ExampleVideoItemBinding((ConstraintLayout) rootView, coverImage, videoTitle,
          hotLayout, hotTagImage, hotText);
    }
    // Converts the recorded numeric id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
