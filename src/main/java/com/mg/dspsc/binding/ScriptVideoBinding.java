/*
 * Binds fragment_script_video, a LinearLayout root with two RecyclerViews and four rows for
 * dubbing, music, video setting and ratio. Each row is bound as a LinearLayout alongside a
 * TextView. inflate builds the tree unattached and calls bind. bind resolves ten ids in a fixed
 * order and constructs the holder only if all are present. Otherwise it throws a
 * NullPointerException naming the first absent id.
 */
package com.mg.dspsc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.mg.dspsc.R;

/**
 * Binds fragment_script_video (ScriptVideoFragment): the source tabs, the material list and the
 * dubbing, music, subtitle and ratio rows.
 */
public final class ScriptVideoBinding implements ViewBinding {
  /**
   * Returned by getRoot. The cast in bind requires fragment_script_video's root to be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names differ from the ids: durationList comes from duration_rv and mainRecyclerView from
   * main_rv. Renaming either side must keep the R.id references in bind in step.
   */
  @NonNull
  public final RecyclerView durationList;

  @NonNull
  public final RecyclerView mainRecyclerView;

  @NonNull
  public final LinearLayout dubbingButton;

  @NonNull
  public final TextView anchorNameText;

  @NonNull
  public final LinearLayout bgmButton;

  @NonNull
  public final TextView bgmNameText;

  @NonNull
  public final LinearLayout videoSettingButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LinearLayout ratioButton;

  @NonNull
  public final TextView ratioText;

  private ScriptVideoBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView durationList, @NonNull RecyclerView mainRecyclerView, @NonNull LinearLayout dubbingButton, @NonNull TextView anchorNameText, @NonNull LinearLayout bgmButton, @NonNull TextView bgmNameText, @NonNull LinearLayout videoSettingButton, @NonNull TextView subtitleText, @NonNull LinearLayout ratioButton, @NonNull TextView ratioText) {
    this.rootView = rootView;
    this.durationList = durationList;
    this.mainRecyclerView = mainRecyclerView;
    this.dubbingButton = dubbingButton;
    this.anchorNameText = anchorNameText;
    this.bgmButton = bgmButton;
    this.bgmNameText = bgmNameText;
    this.videoSettingButton = videoSettingButton;
    this.subtitleText = subtitleText;
    this.ratioButton = ratioButton;
    this.ratioText = ratioText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScriptVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScriptVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Passing true with a null parent throws
    // NullPointerException in addView.
    View root = inflater.inflate(R.layout.fragment_script_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScriptVideoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, then breaks out of this labeled block on null. The
    // statements after the block run only after a break, because the successful path returns from
    // inside it.
    missingId: {
      id = R.id.duration_rv;
      RecyclerView durationList = rootView.findViewById(id);
      if (durationList == null) {
        break missingId;
      }

      id = R.id.main_rv;
      RecyclerView mainRecyclerView = rootView.findViewById(id);
      if (mainRecyclerView == null) {
        break missingId;
      }

      id = R.id.dubbing_ll;
      LinearLayout dubbingButton = rootView.findViewById(id);
      if (dubbingButton == null) {
        break missingId;
      }

      id = R.id.anchor_name_tv;
      TextView anchorNameText = rootView.findViewById(id);
      if (anchorNameText == null) {
        break missingId;
      }

      id = R.id.bgm_ll;
      LinearLayout bgmButton = rootView.findViewById(id);
      if (bgmButton == null) {
        break missingId;
      }

      id = R.id.bgm_name_tv;
      TextView bgmNameText = rootView.findViewById(id);
      if (bgmNameText == null) {
        break missingId;
      }

      id = R.id.video_setting_ll;
      // Looked up separately from subtitle_tv, so a present video_setting_ll row with a missing
      // subtitle_tv still fails binding.
      LinearLayout videoSettingButton = rootView.findViewById(id);
      if (videoSettingButton == null) {
        break missingId;
      }

      id = R.id.subtitle_tv;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.ratio_ll;
      LinearLayout ratioButton = rootView.findViewById(id);
      if (ratioButton == null) {
        break missingId;
      }

      id = R.id.ratio_tv;
      TextView ratioText = rootView.findViewById(id);
      if (ratioText == null) {
        break missingId;
      }

      // Reached after all ten lookups succeed. The root is cast here, so a missing view is
      // reported before a wrong root type.
      return new ScriptVideoBinding((LinearLayout) rootView, durationList, mainRecyclerView, dubbingButton, anchorNameText, bgmButton, bgmNameText, videoSettingButton, subtitleText, ratioButton, ratioText);
    }
    // Example: with every view present except ratio_tv, nine lookups pass and id is R.id.ratio_tv
    // at the break, so the message ends in id/ratio_tv. getResourceName itself throws
    // Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
