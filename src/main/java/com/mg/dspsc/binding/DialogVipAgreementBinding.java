/*
 * Wraps an inflated dialog layout so callers get typed references to its cancel image, confirm
 * button and agreement text without repeated lookups. Both inflate overloads end in bind, which
 * looks up each child once in a fixed order. It then either builds the immutable holder or throws
 * with the name of the first id it could not find.
 */
package com.mg.dspsc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mg.baseutils.widget.GradientView;
import com.mg.dspsc.R;

public final class DialogVipAgreementBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView cancelImage;

  @NonNull
  public final GradientView sureButton;

  @NonNull
  public final TextView agreementText;

  private DialogVipAgreementBinding(@NonNull RelativeLayout root, @NonNull ImageView cancelImage,
      @NonNull GradientView sureButton, @NonNull TextView agreementText) {
    this.root = root;
    this.cancelImage = cancelImage;
    this.sureButton = sureButton;
    this.agreementText = agreementText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogVipAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVipAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from the
    // parent without adding the view. When attachToParent is true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_vip_xieyi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVipAgreementBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id that was not found.
    int id;
    // A failed lookup breaks out of this block with id still holding the view just sought, so only
    // the first missing child is reported.
    missingId: {
      id = R.id.m_cancle_iv;
      ImageView cancelImage = rootView.findViewById(R.id.m_cancle_iv);
      if (cancelImage == null) {
        break missingId;
      }

      id = R.id.m_sure_tv;
      GradientView sureButton = rootView.findViewById(R.id.m_sure_tv);
      if (sureButton == null) {
        break missingId;
      }

      id = R.id.m_xieyi_tv;
      TextView agreementText = rootView.findViewById(R.id.m_xieyi_tv);
      if (agreementText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new DialogVipAgreementBinding((RelativeLayout) rootView, cancelImage, sureButton,
          agreementText);
    }
    // getResourceName turns the numeric id into its package:type/entry form so the message names
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
