/*
 * Collects typed references to the views of activity_montage_tweet. These include text fields for
 * anchor, speed, music and video title, LinearLayout rows for dubbing, music and video settings,
 * three RecyclerViews, the ChineseNumberEditText input with text_count, buttons, and the included
 * title bar. inflate creates the tree unattached and hands it to bind. bind resolves ids in
 * alphabetical order and delegates the title bar's inner views to the nested TitleBar.bind, which
 * throws on its own with the inner id. In every case, the first missing view ends binding with a
 * NullPointerException naming it.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.mg.dspsc.R;
import com.mg.dspsc.widget.ChineseNumberEditText;

/**
 * Binds activity_montage_tweet (混剪推文): copy input with counter and samples, material tabs and row, dubbing/music/video settings and the generate button.
 */
public final class MontageTweetBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it receives, so activity_montage_tweet must have a
   * LinearLayout root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView anchorNameText;

  @NonNull
  public final TextView anchorSpeedText;

  /**
   * bgm_button, dubbing_button and video_setting_button are bound as LinearLayout, so their layout
   * elements must be LinearLayouts or the typed assignment throws ClassCastException.
   */
  @NonNull
  public final LinearLayout bgmButton;

  @NonNull
  public final TextView bgmNameText;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final TextView copyGenerationButton;

  @NonNull
  public final LinearLayout dubbingButton;

  @NonNull
  public final TextView generateButton;

  /**
   * input_text must be a ChineseNumberEditText in the layout. A plain EditText there fails the
   * typed assignment with ClassCastException.
   */
  @NonNull
  public final ChineseNumberEditText inputText;

  @NonNull
  public final RecyclerView materialRecyclerView;

  @NonNull
  public final RecyclerView sampleRecyclerView;

  @NonNull
  public final RecyclerView tabRecyclerView;

  @NonNull
  public final TextView textCount;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final LinearLayout videoSettingButton;

  @NonNull
  public final TextView videoTitleText;

  private MontageTweetBinding(@NonNull LinearLayout rootView, @NonNull TextView anchorNameText, @NonNull TextView anchorSpeedText, @NonNull LinearLayout bgmButton, @NonNull TextView bgmNameText, @NonNull ImageView clearButton, @NonNull TextView copyGenerationButton, @NonNull LinearLayout dubbingButton, @NonNull TextView generateButton, @NonNull ChineseNumberEditText inputText, @NonNull RecyclerView materialRecyclerView, @NonNull RecyclerView sampleRecyclerView, @NonNull RecyclerView tabRecyclerView, @NonNull TextView textCount, @NonNull TitleBar titleBar, @NonNull LinearLayout videoSettingButton, @NonNull TextView videoTitleText) {
    this.rootView = rootView;
    this.anchorNameText = anchorNameText;
    this.anchorSpeedText = anchorSpeedText;
    this.bgmButton = bgmButton;
    this.bgmNameText = bgmNameText;
    this.clearButton = clearButton;
    this.copyGenerationButton = copyGenerationButton;
    this.dubbingButton = dubbingButton;
    this.generateButton = generateButton;
    this.inputText = inputText;
    this.materialRecyclerView = materialRecyclerView;
    this.sampleRecyclerView = sampleRecyclerView;
    this.tabRecyclerView = tabRecyclerView;
    this.textCount = textCount;
    this.titleBar = titleBar;
    this.videoSettingButton = videoSettingButton;
    this.videoTitleText = videoTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MontageTweetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MontageTweetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. With attachToParent true, the parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.activity_montage_tweet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MontageTweetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.anchor_name_text;
      TextView anchorNameText = rootView.findViewById(id);
      if (anchorNameText == null) {
        break missingId;
      }

      id = R.id.anchor_speed_text;
      TextView anchorSpeedText = rootView.findViewById(id);
      if (anchorSpeedText == null) {
        break missingId;
      }

      id = R.id.bgm_button;
      LinearLayout bgmButton = rootView.findViewById(id);
      if (bgmButton == null) {
        break missingId;
      }

      id = R.id.bgm_name_text;
      TextView bgmNameText = rootView.findViewById(id);
      if (bgmNameText == null) {
        break missingId;
      }

      id = R.id.clear_button;
      ImageView clearButton = rootView.findViewById(id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.copy_generation_button;
      TextView copyGenerationButton = rootView.findViewById(id);
      if (copyGenerationButton == null) {
        break missingId;
      }

      id = R.id.dubbing_button;
      LinearLayout dubbingButton = rootView.findViewById(id);
      if (dubbingButton == null) {
        break missingId;
      }

      id = R.id.generate_button;
      TextView generateButton = rootView.findViewById(id);
      if (generateButton == null) {
        break missingId;
      }

      id = R.id.input_text;
      ChineseNumberEditText inputText = rootView.findViewById(id);
      if (inputText == null) {
        break missingId;
      }

      id = R.id.material_recycler_view;
      RecyclerView materialRecyclerView = rootView.findViewById(id);
      if (materialRecyclerView == null) {
        break missingId;
      }

      id = R.id.sample_recycler_view;
      RecyclerView sampleRecyclerView = rootView.findViewById(id);
      if (sampleRecyclerView == null) {
        break missingId;
      }

      id = R.id.tab_recycler_view;
      RecyclerView tabRecyclerView = rootView.findViewById(id);
      if (tabRecyclerView == null) {
        break missingId;
      }

      id = R.id.text_count;
      TextView textCount = rootView.findViewById(id);
      if (textCount == null) {
        break missingId;
      }

      // title_bar is first found as a plain View, so a missing include is reported under title_bar
      // before any inner id is tried.
      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // Can throw by itself: if status_bar_view or title_text is missing inside the title bar, the
      // exception names that inner id. The remaining outer lookups, video_setting_button and
      // video_title_text, then never run.
      TitleBar binding_titleBar = TitleBar.bind(titleBar);

      id = R.id.video_setting_button;
      LinearLayout videoSettingButton = rootView.findViewById(id);
      if (videoSettingButton == null) {
        break missingId;
      }

      id = R.id.video_title_text;
      TextView videoTitleText = rootView.findViewById(id);
      if (videoTitleText == null) {
        break missingId;
      }

      // Reached only when all fifteen outer lookups succeed and TitleBar.bind has returned. The
      // root cast comes last.
      return new MontageTweetBinding((LinearLayout) rootView, anchorNameText, anchorSpeedText, bgmButton, bgmNameText, clearButton, copyGenerationButton, dubbingButton, generateButton, inputText, materialRecyclerView, sampleRecyclerView, tabRecyclerView, textCount, binding_titleBar, videoSettingButton, videoTitleText);
    }
    // Example: if clear_button is absent, id holds R.id.clear_button at the break. The message
    // ends in id/clear_button even if generate_button is also missing, because lookups stop at the
    // first gap.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar (title_bar).
   */
  public static final class TitleBar {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final View statusBarView;

    @NonNull
    public final TextView titleText;

    private TitleBar(@NonNull LinearLayout root, @NonNull View statusBarView, @NonNull TextView titleText) {
      this.root = root;
      this.statusBarView = statusBarView;
      this.titleText = titleText;
    }

    /**
     * Mirrors the outer bind but is scoped to the included view. Ids are searched only below it,
     * so an id that exists elsewhere in the activity does not satisfy the check.
     */
    @NonNull
    static TitleBar bind(@NonNull View rootView) {
      int id;
      missingId: {
        id = R.id.status_bar_view;
        View statusBarView = rootView.findViewById(id);
        if (statusBarView == null) {
          break missingId;
        }

        id = R.id.title_text;
        TextView titleText = rootView.findViewById(id);
        if (titleText == null) {
          break missingId;
        }

        // The cast runs after both lookups, so the included root must be a LinearLayout. Any other
        // type throws ClassCastException, not the missing-view exception.
        return new TitleBar((LinearLayout) rootView, statusBarView, titleText);
      }
      // Uses the same message format as the outer bind, so only the id name in the text shows
      // whether an inner or an outer view was missing.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
}
