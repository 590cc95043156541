/*
 * Holds typed references to the views of the scrolling-tweets screen, built by inflating
 * R.layout.activity_scrolling_tweets or by binding an existing tree. Each path ends in bind, which
 * first hands the title bar to the nested TitleBar.bind. It then checks the remaining ids in order
 * and throws for the first one it cannot find. TitleBar repeats the same lookup-or-throw pattern
 * for its three inner views, so a missing view inside the title bar is reported before any view of
 * the screen itself is checked.
 */
package com.mg.dspsc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.mg.dspsc.R;

/**
 * Binds activity_scrolling_tweets (ScrollingTweetsActivity): title bar with the generate button,
 * the 9:16 preview (background, text) and the edit, backdrop, font and music buttons.
 */
public final class ActivityScrollingTweetsBinding implements ViewBinding {
  /**
   * The root of the tree, cast to LinearLayout in bind and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final FrameLayout previewLayout;

  @NonNull
  public final FrameLayout videoLayout;

  @NonNull
  public final ImageView backgroundView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView editButton;

  @NonNull
  public final TextView backdropButton;

  @NonNull
  public final TextView fontButton;

  @NonNull
  public final TextView musicButton;

  private ActivityScrollingTweetsBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull FrameLayout previewLayout, @NonNull FrameLayout videoLayout, @NonNull ImageView backgroundView, @NonNull FrameLayout contentLayout, @NonNull LinearLayout emptyLayout, @NonNull TextView tvContent, @NonNull TextView editButton, @NonNull TextView backdropButton, @NonNull TextView fontButton, @NonNull TextView musicButton) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.previewLayout = previewLayout;
    this.videoLayout = videoLayout;
    this.backgroundView = backgroundView;
    this.contentLayout = contentLayout;
    this.emptyLayout = emptyLayout;
    this.tvContent = tvContent;
    this.editButton = editButton;
    this.backdropButton = backdropButton;
    this.fontButton = fontButton;
    this.musicButton = musicButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScrollingTweetsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must add getRoot() to the window or a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScrollingTweetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only borrows parent for layout params and never attaches; when attachToParent
    // is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_scrolling_tweets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScrollingTweetsBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so that after a break it still names the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // Because the title bar is bound straight after it is found, TitleBar.bind may throw for
      // status_bar_view, m_title_tv or tv_right before preview_layout or any later id is checked.
      TitleBar binding_titleBar = TitleBar.bind(titleBar);

      id = R.id.preview_layout;
      FrameLayout previewLayout = rootView.findViewById(id);
      if (previewLayout == null) {
        break missingId;
      }

      id = R.id.video_layout;
      FrameLayout videoLayout = rootView.findViewById(id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.background_iv;
      ImageView backgroundView = rootView.findViewById(id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.content_layout;
      FrameLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      LinearLayout emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.edit_tv;
      TextView editButton = rootView.findViewById(id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.backdrop_tv;
      TextView backdropButton = rootView.findViewById(id);
      if (backdropButton == null) {
        break missingId;
      }

      id = R.id.font_tv;
      TextView fontButton = rootView.findViewById(id);
      if (fontButton == null) {
        break missingId;
      }

      id = R.id.music_tv;
      TextView musicButton = rootView.findViewById(id);
      if (musicButton == null) {
        break missingId;
      }

      // Every local is non-null at this point; the root must be a LinearLayout, or the cast throws
      // ClassCastException.
      return new ActivityScrollingTweetsBinding((LinearLayout) rootView, binding_titleBar, previewLayout, videoLayout, backgroundView, contentLayout, emptyLayout, tvContent, editButton, backdropButton, fontButton, musicButton);
    }
    // Resolves the name through rootView's resources. For an id missing inside the title bar, the
    // throw comes from TitleBar.bind instead, with the same message format.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar (id title_bar).
   */
  public static final class TitleBar {
    /**
     * The included view itself, cast to LinearLayout in bind.
     */
    @NonNull
    public final LinearLayout root;

    /**
     * Typed as plain View, so any widget type carrying status_bar_view satisfies the lookup.
     */
    @NonNull
    public final View statusBarView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvRight;

    private TitleBar(@NonNull LinearLayout root, @NonNull View statusBarView, @NonNull TextView tvTitle, @NonNull TextView tvRight) {
      this.root = root;
      this.statusBarView = statusBarView;
      this.tvTitle = tvTitle;
      this.tvRight = tvRight;
    }

    /**
     * Public, unlike the title bar holders in the other bindings, so it can bind any tree that
     * holds these three ids. Searching from rootView limits lookups to that subtree, and
     * findViewById also matches rootView itself if it carries one of the ids.
     */
    @NonNull
    public static TitleBar bind(@NonNull View rootView) {
      int id;
      missingId: {
        id = R.id.status_bar_view;
        View statusBarView = rootView.findViewById(id);
        if (statusBarView == null) {
          break missingId;
        }

        id = R.id.m_title_tv;
        TextView tvTitle = rootView.findViewById(id);
        if (tvTitle == null) {
          break missingId;
        }

        // The right-hand text is looked up as tv_right, not m_right_tv, so a title layout that
        // only provides m_right_tv fails here.
        id = R.id.tv_right;
        TextView tvRight = rootView.findViewById(id);
        if (tvRight == null) {
          break missingId;
        }

        // Reached only when all three lookups succeeded; the include's root must be a
        // LinearLayout, or the cast throws ClassCastException.
        return new TitleBar((LinearLayout) rootView, statusBarView, tvTitle, tvRight);
      }
      // id still holds the inner id that failed, so the message names it; for example, a missing
      // tv_right gives a message ending in :id/tv_right.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }

}
