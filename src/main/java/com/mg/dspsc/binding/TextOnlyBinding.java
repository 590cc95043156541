/*
 * Binds a layout holding a single TextView. Inflate builds the view, bind requires the TextView
 * under R.id.tv_text_kzxsdb, and the private constructor stores it beside the LinearLayout root.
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

public final class TextOnlyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTextKzxsdb;

  private TextOnlyBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTextKzxsdb) {
    this.rootView = rootView;
    this.tvTextKzxsdb = tvTextKzxsdb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextOnlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against the parent for layout params but is not attached. addView
    // below attaches it only when asked, and it needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.aispe_com_shututek_aispe_rgyzwbc53_activity_dkbblc2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextOnlyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_text_kzxsdb;
      // A null here means the id is absent from this tree; the break leaves id set so the message
      // can name it.
      TextView tvText = rootView.findViewById(id);
      if (tvText == null) {
        break missingId;
      }

      // The root is cast after the lookup, so a root of another type fails with
      // ClassCastException.
      return new TextOnlyBinding((LinearLayout) rootView, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
