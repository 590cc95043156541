/*
 * Gives typed access to an indicator layout made of a background image, an indicator image and a
 * text label. The inflate overloads create the view from its layout, optionally add it to a
 * parent, and pass it to bind. bind checks the three children in order and returns an immutable
 * holder rooted at a LinearLayout. It throws on the first child that cannot be found.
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

public final class IndicatorVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final ImageView indicatorImage;

  @NonNull
  public final TextView indicatorText;

  private IndicatorVideoBinding(@NonNull LinearLayout root, @NonNull ImageView bgImage,
      @NonNull ImageView indicatorImage, @NonNull TextView indicatorText) {
    this.root = root;
    this.bgImage = bgImage;
    this.indicatorImage = indicatorImage;
    this.indicatorText = indicatorText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static IndicatorVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndicatorVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, and adding to it happens below. With
    // attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_video_second_creation_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndicatorVideoBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id that was not found.
    int id;
    // bg_iv, indicator_ima and indicator_text are checked in that order. The id variable always
    // holds the current one, so a break reports exactly that view.
    missingId: {
      id = R.id.bg_iv;
      ImageView bgImage = rootView.findViewById(R.id.bg_iv);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.indicator_ima;
      ImageView indicatorImage = rootView.findViewById(R.id.indicator_ima);
      if (indicatorImage == null) {
        break missingId;
      }

      id = R.id.indicator_text;
      TextView indicatorText = rootView.findViewById(R.id.indicator_text);
      if (indicatorText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all children were
      // found.
      return new IndicatorVideoBinding((LinearLayout) rootView, bgImage, indicatorImage,
          indicatorText);
    }
    // Reached only when a lookup returned null. The numeric id is turned into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
