/*
 * Wraps a layout with a LinearLayout root and one required TextView named text. inflate creates
 * the view, optionally adds it to a parent, and passes it to bind. bind returns the holder or
 * throws when that text view cannot be found.
 */
package com.mg.dspsc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mg.dspsc.R;

public final class SingleTextSecondBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView text;

  private SingleTextSecondBinding(@NonNull LinearLayout root, @NonNull TextView text) {
    this.root = root;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SingleTextSecondBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleTextSecondBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params without attaching. When attachToParent is true, parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.aispe_com_shututek_aispe_psssmcc54_activity_blsoqb1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleTextSecondBinding bind(@NonNull View rootView) {
    // A single lookup means no ordering is needed. A null result throws at once, with the resource
    // name of tv_text_zowupb in the message.
    TextView text = rootView.findViewById(R.id.tv_text_zowupb);
      if (text == null) {
        String missingId = rootView.getResources().getResourceName(R.id.tv_text_zowupb);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new SingleTextSecondBinding((LinearLayout) rootView, text);

  }
}
