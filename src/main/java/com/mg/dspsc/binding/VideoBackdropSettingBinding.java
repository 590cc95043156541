/*
 * Holds the views of activity_video_backdrop_setting, found by id under the root that inflate
 * produces or that a caller passes to bind. bind checks the title bar, player, cover image, list
 * and save text in that order. The nested TitleBar does the same for the two views inside the
 * included title bar, so the outer bind also fails if either inner lookup fails. A missing view
 * ends in a NullPointerException naming its id, and a partial binding is never returned.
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
import com.mg.dspsc.video.SampleCoverVideo;

/**
 * Binds activity_video_backdrop_setting (VideoBackdropSettingActivity): title bar, preview player
 * with the backdrop image, the backdrop list and the save button.
 */
public final class VideoBackdropSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final SampleCoverVideo player;

  @NonNull
  public final ImageView coverView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView saveButton;

  private VideoBackdropSettingBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull SampleCoverVideo player, @NonNull ImageView coverView, @NonNull RecyclerView recyclerView, @NonNull TextView saveButton) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.player = player;
    this.coverView = coverView;
    this.recyclerView = recyclerView;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoBackdropSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given container-specific layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoBackdropSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used here to shape layout params; attaching happens in the next step, and
    // a true flag with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_video_backdrop_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoBackdropSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // Binding the nested title bar at this point means its inner lookups run before video_player
      // is checked, so a missing status_bar_view is reported ahead of a missing player.
      TitleBar binding_titleBar = TitleBar.bind(titleBar);

      id = R.id.video_player;
      SampleCoverVideo player = rootView.findViewById(id);
      if (player == null) {
        break missingId;
      }

      id = R.id.cover_iv;
      ImageView coverView = rootView.findViewById(id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      // Built only after all five lookups succeed; the root must be a LinearLayout for this cast
      // to pass.
      return new VideoBackdropSettingBinding((LinearLayout) rootView, binding_titleBar, player, coverView, recyclerView, saveButton);
    }
    // id names the lookup that broke out of the block above; a failure inside TitleBar.bind throws
    // from there instead and never reaches this line.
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
    public final View statusBar;

    @NonNull
    public final TextView titleText;

    private TitleBar(@NonNull LinearLayout root, @NonNull View statusBar, @NonNull TextView titleText) {
      this.root = root;
      this.statusBar = statusBar;
      this.titleText = titleText;
    }

    @NonNull
    public static TitleBar bind(@NonNull View rootView) {
      // Looks up status_bar_view and then m_title_tv under the included root, using the same
      // break-and-throw pattern as the outer bind.
      int id;
      missingId: {
        id = R.id.status_bar_view;
        View statusBar = rootView.findViewById(id);
        if (statusBar == null) {
          break missingId;
        }

        id = R.id.m_title_tv;
        TextView titleText = rootView.findViewById(id);
        if (titleText == null) {
          break missingId;
        }

        // The included layout's root must be a LinearLayout, or this cast throws
        // ClassCastException.
        return new TitleBar((LinearLayout) rootView, statusBar, titleText);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }

}
