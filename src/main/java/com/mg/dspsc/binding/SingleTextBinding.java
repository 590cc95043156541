/*
 * Binds a layout with a LinearLayout root and a single required TextView named text. Both inflate
 * overloads end in bind, which returns an immutable holder or throws when the text view is absent.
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

public final class SingleTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView text;

  private SingleTextBinding(@NonNull LinearLayout root, @NonNull TextView text) {
    this.root = root;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SingleTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but not attaching gives the root the parent's layout params. A
    // true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.aispe_com_shututek_aispe_beocwfb31_activity_betryc2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleTextBinding bind(@NonNull View rootView) {
    // Only one view is required, so the check and the exception naming tv_text_opugcb are written
    // inline.
    TextView text = rootView.findViewById(R.id.tv_text_opugcb);
      if (text == null) {
        String missingId = rootView.getResources().getResourceName(R.id.tv_text_opugcb);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }

      // A root of any type other than LinearLayout makes this cast throw ClassCastException.
      return new SingleTextBinding((LinearLayout) rootView, text);

  }
}
