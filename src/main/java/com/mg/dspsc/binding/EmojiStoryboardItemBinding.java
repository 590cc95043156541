/*
 * Holds typed references to one storyboard list row: a delete icon, a thumbnail, a second image, a
 * frame for local images, an editable text and an index label. Either inflate overload ends in
 * bind, which resolves each child once in a fixed order. The result is an immutable holder, which
 * suits reuse by a list adapter that keeps the binding per row. A missing child stops binding and
 * throws an exception naming that id.
 */
package com.mg.dspsc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mg.dspsc.R;

public final class EmojiStoryboardItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView deleteImage;

  @NonNull
  public final ImageView imageThumb;

  /**
   * Holds the same view object as root, because bind assigns the row itself rather than a
   * looked-up child.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final FrameLayout localImageContainer;

  @NonNull
  public final EditText contentEdit;

  @NonNull
  public final TextView indexText;

  private EmojiStoryboardItemBinding(@NonNull LinearLayout root, @NonNull ImageView deleteImage,
      @NonNull ImageView imageThumb, @NonNull LinearLayout container, @NonNull ImageView imageView,
      @NonNull FrameLayout localImageContainer, @NonNull EditText contentEdit,
      @NonNull TextView indexText) {
    this.root = root;
    this.deleteImage = deleteImage;
    this.imageThumb = imageThumb;
    this.container = container;
    this.imageView = imageView;
    this.localImageContainer = localImageContainer;
    this.contentEdit = contentEdit;
    this.indexText = indexText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static EmojiStoryboardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmojiStoryboardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done separately below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_emoji_storyboard_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmojiStoryboardItemBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id that was not found.
    int id;
    // Lookups run in the order del_iv, image_iv, iv, local_image_fl, tv_content, tv_index. If both
    // del_iv and tv_index were absent, only del_iv would be reported, because the first failure
    // breaks out at once.
    missingId: {
      id = R.id.del_iv;
      ImageView deleteImage = rootView.findViewById(R.id.del_iv);
      if (deleteImage == null) {
        break missingId;
      }

      id = R.id.image_iv;
      ImageView imageThumb = rootView.findViewById(R.id.image_iv);
      if (imageThumb == null) {
        break missingId;
      }

      // This step does no lookup and sets no id, because the container is the root itself. It
      // cannot fail here, but a root that is not a LinearLayout throws ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.iv;
      ImageView imageView = rootView.findViewById(R.id.iv);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.local_image_fl;
      FrameLayout localImageContainer = rootView.findViewById(R.id.local_image_fl);
      if (localImageContainer == null) {
        break missingId;
      }

      id = R.id.tv_content;
      EditText contentEdit = rootView.findViewById(R.id.tv_content);
      if (contentEdit == null) {
        break missingId;
      }

      id = R.id.tv_index;
      TextView indexText = rootView.findViewById(R.id.tv_index);
      if (indexText == null) {
        break missingId;
      }

      return new EmojiStoryboardItemBinding((LinearLayout) rootView, deleteImage, imageThumb,
          container, imageView, localImageContainer, contentEdit, indexText);
    }
    // Reached only through a break, with id naming the child whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
