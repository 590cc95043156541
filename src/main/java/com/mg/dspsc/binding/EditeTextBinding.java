/*
 * Binds the text-editing screen. bind first binds the included title bar, then checks the content
 * input, its character counter, and the clear, confirm and two extract buttons in that order. The
 * title bar's nested binder checks its back image and title text and throws on its own. In both
 * binders the first missing id ends the search and is named in a NullPointerException.
 */
package com.mg.dspsc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.mg.dspsc.R;

/**
 * Binds activity_edite_text (EditeTextActivity): the title bar, the text input with its counter
 * and the clear, confirm and extract buttons.
 */
public final class EditeTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the include under title_bar.
   */
  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final EditText contentInput;

  @NonNull
  public final TextView charCountText;

  @NonNull
  public final TextView clearButton;

  @NonNull
  public final TextView confirmButton;

  /**
   * Bound from extract_text_tv, a separate view from extractButton below; both are required.
   */
  @NonNull
  public final TextView extractTextButton;

  /**
   * Bound from extract_tv.
   */
  @NonNull
  public final TextView extractButton;

  private EditeTextBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull EditText contentInput, @NonNull TextView charCountText, @NonNull TextView clearButton, @NonNull TextView confirmButton, @NonNull TextView extractTextButton, @NonNull TextView extractButton) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.contentInput = contentInput;
    this.charCountText = charCountText;
    this.clearButton = clearButton;
    this.confirmButton = confirmButton;
    this.extractTextButton = extractTextButton;
    this.extractButton = extractButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditeTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container turns the root's layout_ attributes into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditeTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout params during inflation; attaching happens afterwards with
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_edite_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be the layout's LinearLayout root; the title bar is bound before any
   * other view, so a broken title bar is reported even when later views are also missing.
   */
  @NonNull
  public static EditeTextBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id set to the view it looked for, so the code after the
    // block can name it.
    missingId: {
      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // Needs no null check, because the nested binder throws instead of returning null.
      TitleBar binding_titleBar = TitleBar.bind(titleBar);

      id = R.id.content_et;
      EditText contentInput = rootView.findViewById(id);
      if (contentInput == null) {
        break missingId;
      }

      id = R.id.char_count_tv;
      TextView charCountText = rootView.findViewById(id);
      if (charCountText == null) {
        break missingId;
      }

      id = R.id.clear_tv;
      TextView clearButton = rootView.findViewById(id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.confirm_tv;
      TextView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.extract_text_tv;
      TextView extractTextButton = rootView.findViewById(id);
      if (extractTextButton == null) {
        break missingId;
      }

      id = R.id.extract_tv;
      TextView extractButton = rootView.findViewById(id);
      if (extractButton == null) {
        break missingId;
      }

      return new EditeTextBinding((LinearLayout) rootView, binding_titleBar, contentInput, charCountText, clearButton, confirmButton, extractTextButton, extractButton);
    }
    // If extract_tv alone were missing, all the earlier lookups succeed and the message names
    // extract_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar (id title_bar).
   */
  public static final class TitleBar {
    @NonNull
    public final LinearLayout root;

    /**
     * Typed as ImageView, so the view under m_back_iv must be an image view or the lookup throws
     * ClassCastException.
     */
    @NonNull
    public final ImageView backView;

    @NonNull
    public final TextView titleText;

    private TitleBar(@NonNull LinearLayout root, @NonNull ImageView backView, @NonNull TextView titleText) {
      this.root = root;
      this.backView = backView;
      this.titleText = titleText;
    }

    /**
     * Public, so it can also bind a title bar on its own; it searches only within rootView and
     * casts rootView to LinearLayout.
     */
    @NonNull
    public static TitleBar bind(@NonNull View rootView) {
      int id;
      missingId: {
        id = R.id.m_back_iv;
        ImageView backView = rootView.findViewById(id);
        if (backView == null) {
          break missingId;
        }

        id = R.id.m_title_tv;
        TextView titleText = rootView.findViewById(id);
        if (titleText == null) {
          break missingId;
        }

        return new TitleBar((LinearLayout) rootView, backView, titleText);
      }
      // Names m_back_iv or m_title_tv, whichever was missing first.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }

}
