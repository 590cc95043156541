/*
 * Holds typed references to the eleven views of fragment_vip under a NestedScrollView root.
 * inflate creates the tree without attaching it, adds it to the parent only when asked, then calls
 * bind. bind looks up each id in a fixed order and builds the holder only when every view is
 * present. Otherwise it throws a NullPointerException naming the first missing id, and the lookups
 * after it never run.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import cn.iwgang.countdownview.CountdownView;
import com.mg.baseutils.widget.GradientView;
import com.mg.baseutils.widget.GridViewForScrollView;
import com.mg.dspsc.R;

/**
 * Binds fragment_vip: product grid, coupon row with countdown, member benefits, agreement and the pay button.
 */
public final class FragmentVipBinding implements ViewBinding {
  /**
   * Returned by getRoot. Because bind casts the view it is given, fragment_vip's root must be a
   * NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final GridViewForScrollView productGrid;

  @NonNull
  public final TextView renewTip;

  @NonNull
  public final LinearLayout couponLayout;

  @NonNull
  public final TextView couponPriceText;

  @NonNull
  public final CountdownView countdownView;

  /**
   * Declared as plain View, so member_dialog_view may be any widget type without failing the
   * lookup.
   */
  @NonNull
  public final View memberDialogView;

  @NonNull
  public final RecyclerView menuRecyclerView;

  /**
   * agree_check_iv must resolve to an ImageView. The generic findViewById result is checked at the
   * assignment, so a different widget class throws ClassCastException rather than reaching the
   * null check.
   */
  @NonNull
  public final ImageView agreeCheckBox;

  @NonNull
  public final TextView memberAgreementText;

  @NonNull
  public final GradientView confirmButton;

  @NonNull
  public final TextView agreementText;

  private FragmentVipBinding(@NonNull NestedScrollView rootView, @NonNull GridViewForScrollView productGrid, @NonNull TextView renewTip, @NonNull LinearLayout couponLayout, @NonNull TextView couponPriceText, @NonNull CountdownView countdownView, @NonNull View memberDialogView, @NonNull RecyclerView menuRecyclerView, @NonNull ImageView agreeCheckBox, @NonNull TextView memberAgreementText, @NonNull GradientView confirmButton, @NonNull TextView agreementText) {
    this.rootView = rootView;
    this.productGrid = productGrid;
    this.renewTip = renewTip;
    this.couponLayout = couponLayout;
    this.couponPriceText = couponPriceText;
    this.countdownView = countdownView;
    this.memberDialogView = memberDialogView;
    this.menuRecyclerView = menuRecyclerView;
    this.agreeCheckBox = agreeCheckBox;
    this.memberAgreementText = memberAgreementText;
    this.confirmButton = confirmButton;
    this.agreementText = agreementText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. With attachToParent true and a null parent, addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.product_grid;
      // findViewById searches the root and its descendants and returns the first match, so an id
      // used twice in the layout binds the first one in traversal order.
      GridViewForScrollView productGrid = rootView.findViewById(id);
      if (productGrid == null) {
        break missingId;
      }

      id = R.id.renew_tip_tv;
      TextView renewTip = rootView.findViewById(id);
      if (renewTip == null) {
        break missingId;
      }

      id = R.id.coupon_layout;
      LinearLayout couponLayout = rootView.findViewById(id);
      if (couponLayout == null) {
        break missingId;
      }

      id = R.id.coupon_price_tv;
      TextView couponPriceText = rootView.findViewById(id);
      if (couponPriceText == null) {
        break missingId;
      }

      id = R.id.countdown_view;
      CountdownView countdownView = rootView.findViewById(id);
      if (countdownView == null) {
        break missingId;
      }

      id = R.id.member_dialog_view;
      View memberDialogView = rootView.findViewById(id);
      if (memberDialogView == null) {
        break missingId;
      }

      id = R.id.menu_recycler_view;
      RecyclerView menuRecyclerView = rootView.findViewById(id);
      if (menuRecyclerView == null) {
        break missingId;
      }

      id = R.id.agree_check_iv;
      ImageView agreeCheckBox = rootView.findViewById(id);
      if (agreeCheckBox == null) {
        break missingId;
      }

      id = R.id.member_agreement_tv;
      TextView memberAgreementText = rootView.findViewById(id);
      if (memberAgreementText == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      GradientView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.agreement_tv;
      TextView agreementText = rootView.findViewById(id);
      if (agreementText == null) {
        break missingId;
      }

      // Reached only after all eleven lookups pass. The root is cast last, so a missing view is
      // reported before a wrong root type.
      return new FragmentVipBinding((NestedScrollView) rootView, productGrid, renewTip, couponLayout, couponPriceText, countdownView, memberDialogView, menuRecyclerView, agreeCheckBox, memberAgreementText, confirmButton, agreementText);
    }
    // Trace: if coupon_price_tv is absent, id was last set to R.id.coupon_price_tv and the break
    // skips the constructor. The message then ends with id/coupon_price_tv, and countdown_view and
    // the later views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
