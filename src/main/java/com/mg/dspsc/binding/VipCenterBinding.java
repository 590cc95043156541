/*
 * Gives the VIP center screen typed references to its banner, tab indicator, page pager and
 * included title bar. bind looks up the four required views by id in that order and stops at the
 * first one that is absent, naming it in a NullPointerException. The title bar is then wrapped by
 * TitleBar, which reaches into the included layout for its title text and back icon.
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
import androidx.viewpager.widget.ViewPager;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.mg.dspsc.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds activity_vip_center: title bar, banner, tab indicator and the product pages.
 */
public final class VipCenterBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the layout's top view to LinearLayout before storing it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConvenientBanner banner;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final TitleBar titleBar;

  private VipCenterBinding(@NonNull LinearLayout rootView, @NonNull ConvenientBanner banner, @NonNull MagicIndicator magicIndicator, @NonNull ViewPager viewPager, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.banner = banner;
    this.magicIndicator = magicIndicator;
    this.viewPager = viewPager;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // No container is given, so the root carries no parent layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached in every case, with parent used only for layout params; when
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_vip_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipCenterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.vip_banner;
      ConvenientBanner banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.vip_magic_indicator;
      MagicIndicator magicIndicator = rootView.findViewById(id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.vip_view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The title bar is checked last, so a layout missing both the pager and the title bar
      // reports the pager's id.
      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // Wrapping runs only after the included root was found, so TitleBar.bind never receives
      // null.
      TitleBar binding_titleBar = TitleBar.bind(titleBar);

      // Reached only when all four lookups succeeded.
      return new VipCenterBinding((LinearLayout) rootView, banner, magicIndicator, viewPager, binding_titleBar);
    }
    // Only a break from the block above leads here, with id still set to the view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar (title_bar, layout a_title_bar).
   */
  public static final class TitleBar {
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView backButton;

    private TitleBar(@NonNull LinearLayout container, @NonNull TextView titleText, @NonNull ImageView backButton) {
      this.container = container;
      this.titleText = titleText;
      this.backButton = backButton;
    }

    @NonNull
    static TitleBar bind(@NonNull View titleBarView) {
      // Casts the included root, so the included layout's top element must be a LinearLayout.
      LinearLayout container = (LinearLayout) titleBarView;
      // Searches only inside the included bar, so a view with the same id elsewhere on the screen
      // is not matched.
      TextView titleText = titleBarView.findViewById(R.id.m_title_tv);
      ImageView backButton = titleBarView.findViewById(R.id.m_back_iv);
      return new TitleBar(container, titleText, backButton);
    }
  }
}
