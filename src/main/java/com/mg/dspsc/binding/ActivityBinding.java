/*
 * Holds typed references to the views of the gallery film confirmation layout, so a screen can
 * reach them without repeated lookups. inflate builds the layout and hands its root to bind. bind
 * looks up each required view by id in a fixed order, then either returns a filled instance or
 * throws naming the first id it could not find. The title bar is an included layout with its own
 * nested binding, built before the remaining views are looked up.
 */
package com.mg.dspsc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.mg.dspsc.R;
import com.mg.dspsc.widget.StreamEditText;

/**
 * Binds activity_gallery_film_confirmation (GalleryFilmConfirmationActivity): title bar, loading
 * animation, the streamed copy editor in its scroll view, the counter and the confirm and generate
 * buttons.
 */
public final class ActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final StreamEditText inputView;

  @NonNull
  public final TextView counterText;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final TextView generateButton;

  private ActivityBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull LottieAnimationView loadingView, @NonNull NestedScrollView scrollView, @NonNull StreamEditText inputView, @NonNull TextView counterText, @NonNull TextView confirmButton, @NonNull TextView generateButton) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.loadingView = loadingView;
    this.scrollView = scrollView;
    this.inputView = inputView;
    this.counterText = counterText;
    this.confirmButton = confirmButton;
    this.generateButton = generateButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root comes back detached and gets no layout parameters from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than the parent, which
    // is what bind needs; when attaching is asked for, the view is added by hand afterwards.
    View root = inflater.inflate(R.layout.activity_gallery_film_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBinding bind(@NonNull View rootView) {
    // id always holds the lookup in progress, so on any break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // The nested binding is built as soon as the include is found, and its own check on
      // title_layout may throw before the later views are looked up.
      TitleBar binding_titleBar = TitleBar.bind(titleBar);

      id = R.id.loading_view;
      LottieAnimationView loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.input_view;
      StreamEditText inputView = rootView.findViewById(id);
      if (inputView == null) {
        break missingId;
      }

      id = R.id.counter_tv;
      TextView counterText = rootView.findViewById(id);
      if (counterText == null) {
        break missingId;
      }

      id = R.id.confirm_tv;
      TextView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.generate_tv;
      TextView generateButton = rootView.findViewById(id);
      if (generateButton == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout; any other root type fails
      // here with ClassCastException rather than with the missing-id message.
      return new ActivityBinding((LinearLayout) rootView, binding_titleBar, loadingView, scrollView, inputView, counterText, confirmButton, generateButton);
    }
    // getResourceName returns the full package:type/name form, so the message points at the exact
    // resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar (id title_bar).
   */
  public static final class TitleBar {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final RelativeLayout titleLayout;

    private TitleBar(@NonNull LinearLayout root, @NonNull RelativeLayout titleLayout) {
      this.root = root;
      this.titleLayout = titleLayout;
    }

    @NonNull
    public static TitleBar bind(@NonNull View rootView) {
      int id;
      missingId: {
        // Only title_layout is required inside the include; the include's root itself is taken as
        // the bar's LinearLayout.
        id = R.id.title_layout;
        RelativeLayout titleLayout = rootView.findViewById(id);
        if (titleLayout == null) {
          break missingId;
        }

        return new TitleBar((LinearLayout) rootView, titleLayout);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }

}
