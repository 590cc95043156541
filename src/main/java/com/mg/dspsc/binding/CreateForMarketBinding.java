/*
 * Binds the marketing-copy screen, including a ChineseNumberEditText for the script. bind checks
 * its twelve views in alphabetical order of field name. The title bar is looked up under the id
 * title_layout and passed to a nested binder that needs a back view and a title text inside it.
 * The first missing view stops the checks with a NullPointerException that names its id; if the
 * nested binder returns null, the message names title_layout.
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
import com.mg.dspsc.widget.ChineseNumberEditText;

/**
 * Binds activity_create_for_market: the copy input, the dubbing, music and subtitle settings and the actions.
 */
public final class CreateForMarketBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView anchorNameText;

  /**
   * Typed as View, like the other buttons here, so bind accepts any view class the layout uses for
   * them.
   */
  @NonNull
  public final View bgmButton;

  @NonNull
  public final TextView charCountText;

  @NonNull
  public final View clearButton;

  @NonNull
  public final View confirmButton;

  @NonNull
  public final View createButton;

  @NonNull
  public final View dubbingButton;

  @NonNull
  public final TextView musicNameText;

  /**
   * App widget subclass of EditText; if the view under script_input is a different class, the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ChineseNumberEditText scriptInput;

  @NonNull
  public final TextView srtStatusText;

  /**
   * Nested binding for the view under title_layout, with its back view and title text.
   */
  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final View videoSettingButton;

  /**
   * Reached only from bind after every lookup succeeded.
   */
  private CreateForMarketBinding(@NonNull LinearLayout rootView,
      @NonNull TextView anchorNameText,
      @NonNull View bgmButton,
      @NonNull TextView charCountText,
      @NonNull View clearButton,
      @NonNull View confirmButton,
      @NonNull View createButton,
      @NonNull View dubbingButton,
      @NonNull TextView musicNameText,
      @NonNull ChineseNumberEditText scriptInput,
      @NonNull TextView srtStatusText,
      @NonNull TitleBar titleBar,
      @NonNull View videoSettingButton) {
    this.rootView = rootView;
    this.anchorNameText = anchorNameText;
    this.bgmButton = bgmButton;
    this.charCountText = charCountText;
    this.clearButton = clearButton;
    this.confirmButton = confirmButton;
    this.createButton = createButton;
    this.dubbingButton = dubbingButton;
    this.musicNameText = musicNameText;
    this.scriptInput = scriptInput;
    this.srtStatusText = srtStatusText;
    this.titleBar = titleBar;
    this.videoSettingButton = videoSettingButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateForMarketBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container turns the root's layout_ attributes into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateForMarketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout params here; attaching happens afterwards with addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_create_for_market, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateForMarketBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.anchor_name_text;
      TextView anchorNameText = rootView.findViewById(id);
      if (anchorNameText == null) {
        break missingId;
      }

      id = R.id.bgm_button;
      View bgmButton = rootView.findViewById(id);
      if (bgmButton == null) {
        break missingId;
      }

      id = R.id.char_count_text;
      TextView charCountText = rootView.findViewById(id);
      if (charCountText == null) {
        break missingId;
      }

      id = R.id.clear_button;
      View clearButton = rootView.findViewById(id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      View confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.create_button;
      View createButton = rootView.findViewById(id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.dubbing_button;
      View dubbingButton = rootView.findViewById(id);
      if (dubbingButton == null) {
        break missingId;
      }

      id = R.id.music_name_text;
      TextView musicNameText = rootView.findViewById(id);
      if (musicNameText == null) {
        break missingId;
      }

      id = R.id.script_input;
      ChineseNumberEditText scriptInput = rootView.findViewById(id);
      if (scriptInput == null) {
        break missingId;
      }

      id = R.id.srt_status_text;
      TextView srtStatusText = rootView.findViewById(id);
      if (srtStatusText == null) {
        break missingId;
      }

      id = R.id.title_layout;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // Unlike the other lookups, this one can fail inside the nested binder; a null result leaves
      // id at title_layout, so a missing m_back_iv or m_title_tv is reported under that name.
      TitleBar binding_titleBar = TitleBar.bind(titleBar);
      if (binding_titleBar == null) {
        break missingId;
      }

      // Checked after the title bar, so when both are missing the exception names title_layout.
      id = R.id.video_setting_button;
      View videoSettingButton = rootView.findViewById(id);
      if (videoSettingButton == null) {
        break missingId;
      }

      return new CreateForMarketBinding((LinearLayout) rootView, anchorNameText, bgmButton, charCountText, clearButton, confirmButton, createButton, dubbingButton, musicNameText, scriptInput, srtStatusText, binding_titleBar, videoSettingButton);
    }
    // If srt_status_text and video_setting_button were both absent, the search stops at
    // srt_status_text and only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar (title_layout).
   */
  public static final class TitleBar {
    @NonNull
    public final View root;

    /**
     * Typed as View, so m_back_iv may be any view class.
     */
    @NonNull
    public final View backView;

    @NonNull
    public final TextView titleText;

    private TitleBar(@NonNull View root, @NonNull View backView, @NonNull TextView titleText) {
      this.root = root;
      this.backView = backView;
      this.titleText = titleText;
    }

    /**
     * Null when a view of the title bar is missing.
     */
    @Nullable
    static TitleBar bind(@NonNull View root) {
      // m_back_iv is checked before m_title_tv; either one missing gives the same null result, so
      // the caller cannot tell which was absent.
      View backView = root.findViewById(R.id.m_back_iv);
      if (backView == null) {
        return null;
      }
      TextView titleText = root.findViewById(R.id.m_title_tv);
      if (titleText == null) {
        return null;
      }
      // root is kept as a plain View, with no cast.
      return new TitleBar(root, backView, titleText);
    }
  }
}
