/*
 * Binds the home screen layout to typed references. Inflate builds the view tree from
 * R.layout.fragment_home, bind looks up each required child by id, and the private constructor
 * stores the results in public final fields. Both inflate overloads end in bind, and the
 * constructor is private, so an instance exists only when all twelve children were found and the
 * root could be cast to FrameLayout. Otherwise bind throws and no object is returned. The fields
 * are set once and are never reassigned afterwards.
 */
package com.mg.dspsc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mg.dspsc.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bgIv;

  @NonNull
  public final ImageView declarationDialogIv;

  @NonNull
  public final ConstraintLayout homeMenuLl;

  @NonNull
  public final TextView homeTitleIv;

  @NonNull
  public final LinearLayout homeTools00;

  @NonNull
  public final LinearLayout homeTools01;

  @NonNull
  public final LinearLayout homeTools02;

  @NonNull
  public final LinearLayout homeTools03;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final RecyclerView recyclerViewCase;

  @NonNull
  public final RecyclerView recyclerViewHot;

  /**
   * Typed only as View, so callers get no widget-specific methods on it without a cast.
   */
  @NonNull
  public final View titleView;

  /**
   * Private so that bind is the only way to create a binding; it only copies references and
   * performs no checks of its own.
   */
  private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull ImageView bgIv,
      @NonNull ImageView declarationDialogIv, @NonNull ConstraintLayout homeMenuLl,
      @NonNull TextView homeTitleIv, @NonNull LinearLayout homeTools00,
      @NonNull LinearLayout homeTools01, @NonNull LinearLayout homeTools02,
      @NonNull LinearLayout homeTools03, @NonNull ImageView ivVip,
      @NonNull RecyclerView recyclerViewCase, @NonNull RecyclerView recyclerViewHot,
      @NonNull View titleView) {
    this.rootView = rootView;
    this.bgIv = bgIv;
    this.declarationDialogIv = declarationDialogIv;
    this.homeMenuLl = homeMenuLl;
    this.homeTitleIv = homeTitleIv;
    this.homeTools00 = homeTools00;
    this.homeTools01 = homeTools01;
    this.homeTools02 = homeTools02;
    this.homeTools03 = homeTools03;
    this.ivVip = ivVip;
    this.recyclerViewCase = recyclerViewCase;
    this.recyclerViewHot = recyclerViewHot;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout params declared on the root in XML are not resolved against any
    // container until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so layout params can be built for it, but attach is always false here,
    // because with attach true LayoutInflater would return the parent rather than the inflated
    // root that bind needs.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // Passing attachToParent true with a null parent fails with a NullPointerException on addView,
    // so the flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in field order, so when several views are absent the message names the earliest
    // one; for example, with both bg_iv and title_view missing, id still holds R.id.bg_iv when the
    // block is left.
    missingId: {
      id = R.id.bg_iv;
      ImageView bgIv = rootView.findViewById(id);
      if (bgIv == null) {
        break missingId;
      }

      id = R.id.declaration_dialog_iv;
      ImageView declarationDialogIv = rootView.findViewById(id);
      if (declarationDialogIv == null) {
        break missingId;
      }

      id = R.id.home_menu_ll;
      ConstraintLayout homeMenuLl = rootView.findViewById(id);
      if (homeMenuLl == null) {
        break missingId;
      }

      id = R.id.home_title_iv;
      TextView homeTitleIv = rootView.findViewById(id);
      if (homeTitleIv == null) {
        break missingId;
      }

      id = R.id.home_tools_00;
      LinearLayout homeTools00 = rootView.findViewById(id);
      if (homeTools00 == null) {
        break missingId;
      }

      id = R.id.home_tools_01;
      LinearLayout homeTools01 = rootView.findViewById(id);
      if (homeTools01 == null) {
        break missingId;
      }

      id = R.id.home_tools_02;
      LinearLayout homeTools02 = rootView.findViewById(id);
      if (homeTools02 == null) {
        break missingId;
      }

      id = R.id.home_tools_03;
      LinearLayout homeTools03 = rootView.findViewById(id);
      if (homeTools03 == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = rootView.findViewById(id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.recycler_view_case;
      RecyclerView recyclerViewCase = rootView.findViewById(id);
      if (recyclerViewCase == null) {
        break missingId;
      }

      id = R.id.recycler_view_hot;
      RecyclerView recyclerViewHot = rootView.findViewById(id);
      if (recyclerViewHot == null) {
        break missingId;
      }

      id = R.id.title_view;
      View titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // The cast happens only after every lookup succeeds, so a root that is not a FrameLayout
      // fails with ClassCastException rather than with the missing-view message.
      return new FragmentHomeBinding((FrameLayout) rootView, bgIv, declarationDialogIv,
          homeMenuLl, homeTitleIv, homeTools00, homeTools01, homeTools02, homeTools03, ivVip,
          recyclerViewCase, recyclerViewHot, titleView);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message shows
    // a readable name such as one ending in id/bg_iv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
