/*
 * Holds typed references to the views of the usage-history screen, built by inflating
 * R.layout.activity_use_history or by binding an existing tree. bind looks up the VIP entry, the
 * three point texts, the power-up entry, the indicator and the pager in order. It then wraps the
 * included title bar in the nested TitleBar holder, and throws naming the first id not found. The
 * MagicIndicator and ViewPager are exposed side by side, but this binding does not connect them;
 * the caller must.
 */
package com.mg.dspsc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.mg.dspsc.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds activity_use_history: title bar with the VIP entry, point totals, the power-up entry and the earned/spent record pages.
 */
public final class ActivityUseHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView vipEntry;

  @NonNull
  public final TextView tvTotalPoints;

  @NonNull
  public final TextView tvQuantityPoints;

  @NonNull
  public final TextView tvOilPoints;

  @NonNull
  public final LinearLayout powerUpEntry;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final TitleBar titleBar;

  private ActivityUseHistoryBinding(@NonNull LinearLayout rootView, @NonNull TextView vipEntry, @NonNull TextView tvTotalPoints, @NonNull TextView tvQuantityPoints, @NonNull TextView tvOilPoints, @NonNull LinearLayout powerUpEntry, @NonNull MagicIndicator magicIndicator, @NonNull ViewPager viewPager, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.vipEntry = vipEntry;
    this.tvTotalPoints = tvTotalPoints;
    this.tvQuantityPoints = tvQuantityPoints;
    this.tvOilPoints = tvOilPoints;
    this.powerUpEntry = powerUpEntry;
    this.magicIndicator = magicIndicator;
    this.viewPager = viewPager;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; the caller must place getRoot() itself.
   */
  @NonNull
  public static ActivityUseHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUseHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; attachToParent needs a non-null parent, since addView is
    // called on it.
    View root = inflater.inflate(R.layout.activity_use_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUseHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.vip_entry_tv;
      TextView vipEntry = rootView.findViewById(id);
      if (vipEntry == null) {
        break missingId;
      }

      id = R.id.total_points_tv;
      TextView tvTotalPoints = rootView.findViewById(id);
      if (tvTotalPoints == null) {
        break missingId;
      }

      id = R.id.quantity_points_tv;
      TextView tvQuantityPoints = rootView.findViewById(id);
      if (tvQuantityPoints == null) {
        break missingId;
      }

      id = R.id.oil_points_tv;
      TextView tvOilPoints = rootView.findViewById(id);
      if (tvOilPoints == null) {
        break missingId;
      }

      id = R.id.power_up_entry_ll;
      LinearLayout powerUpEntry = rootView.findViewById(id);
      if (powerUpEntry == null) {
        break missingId;
      }

      id = R.id.use_history_indicator;
      MagicIndicator magicIndicator = rootView.findViewById(id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.use_history_vp;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Checked last, so when the title bar and an earlier view are both absent, the earlier id is
      // reported.
      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // TitleBar.bind looks up only m_title_tv inside the include; the rest of the title bar is
      // reached through titleLayout.
      TitleBar binding_titleBar = TitleBar.bind(titleBar);

      // The root is cast to LinearLayout; any other root type throws ClassCastException here.
      return new ActivityUseHistoryBinding((LinearLayout) rootView, vipEntry, tvTotalPoints, tvQuantityPoints, tvOilPoints, powerUpEntry, magicIndicator, viewPager, binding_titleBar);
    }
    // Reached only by a break, with id on the failed lookup; for example, a missing use_history_vp
    // gives a message ending in :id/use_history_vp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar (title_bar, layout a_title_bar).
   */
  public static final class TitleBar {
    @NonNull
    public final LinearLayout titleLayout;

    @NonNull
    public final TextView tvTitle;

    private TitleBar(@NonNull LinearLayout titleLayout, @NonNull TextView tvTitle) {
      this.titleLayout = titleLayout;
      this.tvTitle = tvTitle;
    }

    @NonNull
    static TitleBar bind(@NonNull View titleBarView) {
      // The include's root doubles as titleLayout, and the m_title_tv lookup starts from it, so
      // ids elsewhere on the screen are not matched.
      LinearLayout titleLayout = (LinearLayout) titleBarView;
      TextView tvTitle = titleBarView.findViewById(R.id.m_title_tv);
      return new TitleBar(titleLayout, tvTitle);
    }
  }
}
