/*
 * Holds the views of activity_video_second_creation: a link input with clear and paste controls,
 * link and media tabs with their panels, a selected-media label, a submit button, an indicator
 * above a ViewPager, and an included title bar. Both inflate methods end in bind. bind resolves
 * the twelve views in a fixed order and then builds the binding in one step. The nested TitleBar
 * runs two lookups of its own inside the included root. A null lookup at either level throws a
 * NullPointerException naming that id, so no binding is ever returned with an absent view.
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
import androidx.viewpager.widget.ViewPager;
import com.mg.dspsc.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds activity_video_second_creation (视频二创): link or local media input, submit, and the three tool pages under their tabs.
 */
public final class VideoSecondCreationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final EditText linkInput;

  @NonNull
  public final LinearLayout linkPanel;

  @NonNull
  public final TextView linkTab;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final LinearLayout mediaPanel;

  @NonNull
  public final TextView mediaTab;

  @NonNull
  public final TextView pasteButton;

  @NonNull
  public final TextView selectedMediaText;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final ViewPager viewPager;

  private VideoSecondCreationBinding(@NonNull LinearLayout rootView, @NonNull ImageView clearButton, @NonNull EditText linkInput, @NonNull LinearLayout linkPanel, @NonNull TextView linkTab, @NonNull MagicIndicator magicIndicator, @NonNull LinearLayout mediaPanel, @NonNull TextView mediaTab, @NonNull TextView pasteButton, @NonNull TextView selectedMediaText, @NonNull TextView submitButton, @NonNull TitleBar titleBar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.linkInput = linkInput;
    this.linkPanel = linkPanel;
    this.linkTab = linkTab;
    this.magicIndicator = magicIndicator;
    this.mediaPanel = mediaPanel;
    this.mediaTab = mediaTab;
    this.pasteButton = pasteButton;
    this.selectedMediaText = selectedMediaText;
    this.submitButton = submitButton;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoSecondCreationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoSecondCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the root layout params suited to that
    // parent; attaching, if asked for, is done just below.
    View root = inflater.inflate(R.layout.activity_video_second_creation, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException, so callers that
    // attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoSecondCreationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.clear_button;
      // The ten views before the title bar are checked first, so when several ids are absent the
      // message names the earliest one in this sequence.
      ImageView clearButton = rootView.findViewById(id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.link_input;
      EditText linkInput = rootView.findViewById(id);
      if (linkInput == null) {
        break missingId;
      }

      id = R.id.link_panel;
      LinearLayout linkPanel = rootView.findViewById(id);
      if (linkPanel == null) {
        break missingId;
      }

      id = R.id.link_tab;
      TextView linkTab = rootView.findViewById(id);
      if (linkTab == null) {
        break missingId;
      }

      id = R.id.magic_indicator;
      // The found view must be a MagicIndicator or a subclass; the generic result is cast on
      // assignment.
      MagicIndicator magicIndicator = rootView.findViewById(id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.media_panel;
      LinearLayout mediaPanel = rootView.findViewById(id);
      if (mediaPanel == null) {
        break missingId;
      }

      id = R.id.media_tab;
      TextView mediaTab = rootView.findViewById(id);
      if (mediaTab == null) {
        break missingId;
      }

      id = R.id.paste_button;
      TextView pasteButton = rootView.findViewById(id);
      if (pasteButton == null) {
        break missingId;
      }

      id = R.id.selected_media_text;
      TextView selectedMediaText = rootView.findViewById(id);
      if (selectedMediaText == null) {
        break missingId;
      }

      id = R.id.submit_button;
      TextView submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      // The title bar is checked late in the sequence, so its own inner lookups only run after the
      // ten views above have been found.
      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // Throws from inside TitleBar.bind if title_text or work_list_button is absent, which
      // bypasses the outer missing-id message below.
      TitleBar binding_titleBar = TitleBar.bind(titleBar);

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Every lookup succeeded; the layout root must be a LinearLayout for this cast.
      return new VideoSecondCreationBinding((LinearLayout) rootView, clearButton, linkInput, linkPanel, linkTab, magicIndicator, mediaPanel, mediaTab, pasteButton, selectedMediaText, submitButton, binding_titleBar, viewPager);
    }
    // Reached only through a break, with id set to the resource that was not found.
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
    public final TextView titleText;

    @NonNull
    public final TextView workListButton;

    private TitleBar(@NonNull LinearLayout root, @NonNull TextView titleText, @NonNull TextView workListButton) {
      this.root = root;
      this.titleText = titleText;
      this.workListButton = workListButton;
    }

    @NonNull
    static TitleBar bind(@NonNull View rootView) {
      // Same break-and-throw pattern as the outer bind, checking title_text before
      // work_list_button inside the included root.
      int id;
      missingId: {
        id = R.id.title_text;
        TextView titleText = rootView.findViewById(id);
        if (titleText == null) {
          break missingId;
        }

        id = R.id.work_list_button;
        TextView workListButton = rootView.findViewById(id);
        if (workListButton == null) {
          break missingId;
        }

        // The included root must be a LinearLayout, or this cast throws ClassCastException.
        return new TitleBar((LinearLayout) rootView, titleText, workListButton);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
}
