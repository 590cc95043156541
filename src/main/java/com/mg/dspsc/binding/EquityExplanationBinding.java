/*
 * Wraps the views of the activity_equity_explanation layout in typed fields. Callers either call
 * inflate, which creates the tree and passes it to bind, or call bind on a tree they already have.
 * bind finds title_bar, wraps it in the nested TitleBar holder, and throws if title_bar is absent.
 * The root is kept private and exposed through getRoot.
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
import com.mg.dspsc.R;

/**
 * Binds activity_equity_explanation: title bar and the text of the member-rights changes.
 */
public final class EquityExplanationBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts the view it receives, so a layout with any other root
   * type throws ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  private EquityExplanationBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EquityExplanationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EquityExplanationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout params. Attaching happens
    // separately below, so passing true with a null parent throws NullPointerException in addView.
    View root = inflater.inflate(R.layout.activity_equity_explanation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EquityExplanationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      TitleBar binding_titleBar = TitleBar.bind(titleBar);

      return new EquityExplanationBinding((LinearLayout) rootView, binding_titleBar);
    }
    // Reached only through the break, when title_bar was not found. getResourceName turns the int
    // id into its package:type/entry name for the message, so the text ends in id/title_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar (title_bar, layout a_title_bar).
   */
  public static final class TitleBar {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView backView;

    @NonNull
    public final TextView titleText;

    private TitleBar(@NonNull LinearLayout rootView, @NonNull ImageView backView, @NonNull TextView titleText) {
      this.rootView = rootView;
      this.backView = backView;
      this.titleText = titleText;
    }

    /**
     * Casts the included view and looks up m_back_iv and m_title_tv only below it, so matching ids
     * elsewhere in the activity are not picked up.
     */
    @NonNull
    static TitleBar bind(@NonNull View titleBarView) {
      LinearLayout rootView = (LinearLayout) titleBarView;
      ImageView backView = titleBarView.findViewById(R.id.m_back_iv);
      TextView titleText = titleBarView.findViewById(R.id.m_title_tv);
      return new TitleBar(rootView, backView, titleText);
    }
  }
}
