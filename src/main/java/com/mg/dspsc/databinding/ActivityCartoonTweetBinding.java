/*
 * Gives the screen built from activity_cartoon_tweet typed access to its sixteen required views,
 * from the copy editor and its clear icon to the next button, plus a nested title bar holder. Both
 * inflate overloads end in bind, which finds the views in alphabetical id order, builds TitleBar
 * from the included title bar, and throws a NullPointerException naming the first id it cannot
 * find. TitleBar.bind runs the same check on the bar's own status bar and title text, so a missing
 * child there is reported by its id as well.
 */
package com.mg.dspsc.databinding;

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
 * Binds activity_cartoon_tweet (小说漫画): copy input with counter and samples, painting styles, the dubbing/music/background/video settings rows and the next button.
 */
public final class ActivityCartoonTweetBinding implements ViewBinding {
  /**
   * Returned by getRoot; taken from the view given to bind after a cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the custom editor class, so the element under et_content must be that class or a
   * subclass; otherwise bind fails with ClassCastException at the assignment.
   */
  @NonNull
  public final ChineseNumberEditText etContent;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final LinearLayout layoutBackground;

  @NonNull
  public final LinearLayout layoutBgm;

  @NonNull
  public final LinearLayout layoutDubbing;

  @NonNull
  public final LinearLayout layoutVideoSetting;

  @NonNull
  public final RecyclerView rvCopySample;

  @NonNull
  public final RecyclerView rvStyle;

  /**
   * Holds the nested TitleBar rather than the raw view, so callers reach the bar's parts through
   * titleBar.root, statusBar and tvTitle.
   */
  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvAiCopy;

  @NonNull
  public final TextView tvAnchorName;

  @NonNull
  public final TextView tvBgmName;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvVideoRatio;

  @NonNull
  public final TextView tvWordCount;

  /**
   * Private, so the only way to get an instance is bind, after every view has been checked.
   */
  private ActivityCartoonTweetBinding(@NonNull LinearLayout rootView, @NonNull ChineseNumberEditText etContent, @NonNull ImageView ivClear, @NonNull LinearLayout layoutBackground, @NonNull LinearLayout layoutBgm, @NonNull LinearLayout layoutDubbing, @NonNull LinearLayout layoutVideoSetting, @NonNull RecyclerView rvCopySample, @NonNull RecyclerView rvStyle, @NonNull TitleBar titleBar, @NonNull TextView tvAiCopy, @NonNull TextView tvAnchorName, @NonNull TextView tvBgmName, @NonNull TextView tvNext, @NonNull TextView tvSubtitle, @NonNull TextView tvVideoRatio, @NonNull TextView tvWordCount) {
    this.rootView = rootView;
    this.etContent = etContent;
    this.ivClear = ivClear;
    this.layoutBackground = layoutBackground;
    this.layoutBgm = layoutBgm;
    this.layoutDubbing = layoutDubbing;
    this.layoutVideoSetting = layoutVideoSetting;
    this.rvCopySample = rvCopySample;
    this.rvStyle = rvStyle;
    this.titleBar = titleBar;
    this.tvAiCopy = tvAiCopy;
    this.tvAnchorName = tvAnchorName;
    this.tvBgmName = tvBgmName;
    this.tvNext = tvNext;
    this.tvSubtitle = tvSubtitle;
    this.tvVideoRatio = tvVideoRatio;
    this.tvWordCount = tvWordCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCartoonTweetBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCartoonTweetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached in every case; parent only provides layout params, and attaching is done
    // by the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_cartoon_tweet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate path ends in bind, so a layout missing a view always fails here.
    return bind(root);
  }

  @NonNull
  public static ActivityCartoonTweetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.et_content;
      ChineseNumberEditText etContent = rootView.findViewById(id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = rootView.findViewById(id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.layout_background;
      LinearLayout layoutBackground = rootView.findViewById(id);
      if (layoutBackground == null) {
        break missingId;
      }

      id = R.id.layout_bgm;
      LinearLayout layoutBgm = rootView.findViewById(id);
      if (layoutBgm == null) {
        break missingId;
      }

      id = R.id.layout_dubbing;
      LinearLayout layoutDubbing = rootView.findViewById(id);
      if (layoutDubbing == null) {
        break missingId;
      }

      id = R.id.layout_video_setting;
      LinearLayout layoutVideoSetting = rootView.findViewById(id);
      if (layoutVideoSetting == null) {
        break missingId;
      }

      id = R.id.rv_copy_sample;
      RecyclerView rvCopySample = rootView.findViewById(id);
      if (rvCopySample == null) {
        break missingId;
      }

      id = R.id.rv_style;
      RecyclerView rvStyle = rootView.findViewById(id);
      if (rvStyle == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // Binding the included bar here means a missing status_bar or tv_title inside it throws from
      // TitleBar.bind before the remaining ids are checked; for example, a layout lacking both
      // tv_title and tv_next reports tv_title.
      TitleBar binding_titleBar = TitleBar.bind(titleBar);

      id = R.id.tv_ai_copy;
      TextView tvAiCopy = rootView.findViewById(id);
      if (tvAiCopy == null) {
        break missingId;
      }

      id = R.id.tv_anchor_name;
      TextView tvAnchorName = rootView.findViewById(id);
      if (tvAnchorName == null) {
        break missingId;
      }

      id = R.id.tv_bgm_name;
      TextView tvBgmName = rootView.findViewById(id);
      if (tvBgmName == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = rootView.findViewById(id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = rootView.findViewById(id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_video_ratio;
      TextView tvVideoRatio = rootView.findViewById(id);
      if (tvVideoRatio == null) {
        break missingId;
      }

      id = R.id.tv_word_count;
      TextView tvWordCount = rootView.findViewById(id);
      if (tvWordCount == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups and the title bar binding succeeded.
      return new ActivityCartoonTweetBinding((LinearLayout) rootView, etContent, ivClear, layoutBackground, layoutBgm, layoutDubbing, layoutVideoSetting, rvCopySample, rvStyle, binding_titleBar, tvAiCopy, tvAnchorName, tvBgmName, tvNext, tvSubtitle, tvVideoRatio, tvWordCount);
    }
    // Only a break leads here; id still holds the first required view that was not found, turned
    // into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar (title_bar).
   */
  public static final class TitleBar {
    /**
     * The included bar's top view, cast from the view found under title_bar.
     */
    @NonNull
    public final LinearLayout root;

    /**
     * Typed as a plain View, so any view class under status_bar is accepted.
     */
    @NonNull
    public final View statusBar;

    @NonNull
    public final TextView tvTitle;

    private TitleBar(@NonNull LinearLayout root, @NonNull View statusBar, @NonNull TextView tvTitle) {
      this.root = root;
      this.statusBar = statusBar;
      this.tvTitle = tvTitle;
    }

    @NonNull
    static TitleBar bind(@NonNull View rootView) {
      // Uses the same labeled-block check as the outer bind, limited to the included bar's
      // subtree.
      int id;
      missingId: {
        id = R.id.status_bar;
        View statusBar = rootView.findViewById(id);
        if (statusBar == null) {
          break missingId;
        }

        id = R.id.tv_title;
        TextView tvTitle = rootView.findViewById(id);
        if (tvTitle == null) {
          break missingId;
        }

        // The bar's root is cast only after both of its children were found.
        return new TitleBar((LinearLayout) rootView, statusBar, tvTitle);
      }
      // Reports a missing child of the bar by its own id, not by title_bar.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
}
