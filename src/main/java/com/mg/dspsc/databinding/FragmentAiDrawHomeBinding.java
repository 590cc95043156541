/*
 * Holds typed references to the views of the AI-drawing home fragment, built by inflating
 * R.layout.fragment_ai_draw_home or by binding an existing tree. bind looks up nine views in order
 * and builds the binding only when all are present; otherwise it throws, naming the first missing
 * id. No nested holder is used: the toolbar, entries and tab views are plain fields. The
 * MagicIndicator and ViewPager are only exposed, not connected.
 */
package com.mg.dspsc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import net.lucode.hackware.magicindicator.MagicIndicator;
import com.google.android.material.appbar.AppBarLayout;
import com.mg.dspsc.R;

/**
 * Binds fragment_ai_draw_home: the app bar with toolbar, header picture and the four drawing entries, the type tabs and their pager.
 */
public final class FragmentAiDrawHomeBinding implements ViewBinding {
  /**
   * A CoordinatorLayout root, so bind casts to this type and getRoot returns it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView avatarEntry;

  @NonNull
  public final TextView emoticonEntry;

  @NonNull
  public final TextView freeCreateEntry;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final TextView wallpaperEntry;

  private FragmentAiDrawHomeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar,
      @NonNull TextView avatarEntry,
      @NonNull TextView emoticonEntry,
      @NonNull TextView freeCreateEntry,
      @NonNull ImageView headerImage,
      @NonNull MagicIndicator magicIndicator,
      @NonNull Toolbar toolbar,
      @NonNull ViewPager viewPager,
      @NonNull TextView wallpaperEntry) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.avatarEntry = avatarEntry;
    this.emoticonEntry = emoticonEntry;
    this.freeCreateEntry = freeCreateEntry;
    this.headerImage = headerImage;
    this.magicIndicator = magicIndicator;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
    this.wallpaperEntry = wallpaperEntry;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAiDrawHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller decides where getRoot() goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAiDrawHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true, parent must be non-null for the
    // addView call.
    View root = inflater.inflate(R.layout.fragment_ai_draw_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAiDrawHomeBinding bind(@NonNull View rootView) {
    // id tracks the current lookup, and a break leaves it at the id that failed; only the return
    // inside the block avoids the throw.
    int id;
    missingId: {
      // Lookups run alphabetically by id, so with several views missing, the error names the
      // alphabetically first one; for example, with header_image and toolbar both absent, it
      // reports header_image.
      id = R.id.app_bar;
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.avatar_entry;
      TextView avatarEntry = rootView.findViewById(id);
      if (avatarEntry == null) {
        break missingId;
      }

      id = R.id.emoticon_entry;
      TextView emoticonEntry = rootView.findViewById(id);
      if (emoticonEntry == null) {
        break missingId;
      }

      id = R.id.free_create_entry;
      TextView freeCreateEntry = rootView.findViewById(id);
      if (freeCreateEntry == null) {
        break missingId;
      }

      id = R.id.header_image;
      ImageView headerImage = rootView.findViewById(id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = rootView.findViewById(id);
      if (magicIndicator == null) {
        break missingId;
      }

      // The view must be the androidx Toolbar; a view of another class with this id makes the
      // assignment throw ClassCastException.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.wallpaper_entry;
      TextView wallpaperEntry = rootView.findViewById(id);
      if (wallpaperEntry == null) {
        break missingId;
      }

      // All nine views were found; the root must be a CoordinatorLayout, or this cast throws
      // ClassCastException.
      return new FragmentAiDrawHomeBinding((CoordinatorLayout) rootView, appBar, avatarEntry, emoticonEntry, freeCreateEntry, headerImage, magicIndicator, toolbar, viewPager, wallpaperEntry);
    }
    // For example, a missing wallpaper_entry yields a message ending in :id/wallpaper_entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
