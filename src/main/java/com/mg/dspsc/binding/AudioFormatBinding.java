/*
 * Holds typed references to the audio format conversion screen, including the format list and the
 * title include. bind looks up each required view by id in a fixed order and throws naming the
 * first one missing. The include is wrapped by a nested TitleBar that keeps only its root.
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
 * Binds activity_audio_format: picked audio name, pick button, output formats and the convert button.
 */
public final class AudioFormatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView audioNameTv;

  @NonNull
  public final TextView audioPickButton;

  @NonNull
  public final TextView convertButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleBar;

  private AudioFormatBinding(@NonNull LinearLayout rootView, @NonNull TextView audioNameTv, @NonNull TextView audioPickButton, @NonNull TextView convertButton, @NonNull RecyclerView recyclerView, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.audioNameTv = audioNameTv;
    this.audioPickButton = audioPickButton;
    this.convertButton = convertButton;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioFormatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioFormatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root itself, which bind needs; adding it
    // to the parent is done separately when requested.
    View root = inflater.inflate(R.layout.activity_audio_format, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioFormatBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookup order decides which id the error reports: the first absent view wins, and later
      // ones are not searched.
      id = R.id.audio_name_tv;
      TextView audioNameTv = rootView.findViewById(id);
      if (audioNameTv == null) {
        break missingId;
      }

      id = R.id.audio_pick_button;
      TextView audioPickButton = rootView.findViewById(id);
      if (audioPickButton == null) {
        break missingId;
      }

      id = R.id.convert_button;
      TextView convertButton = rootView.findViewById(id);
      if (convertButton == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // The nested bind does no lookups of its own, so once title_bar is found this step cannot
      // report a missing id.
      TitleBar binding_titleBar = TitleBar.bind(titleBar);

      // The root cast requires the layout's top element to be a LinearLayout.
      return new AudioFormatBinding((LinearLayout) rootView, audioNameTv, audioPickButton, convertButton, recyclerView, binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar (title_bar).
   */
  public static final class TitleBar {
    @NonNull
    public final LinearLayout root;

    private TitleBar(@NonNull LinearLayout root) {
      this.root = root;
    }

    @NonNull
    static TitleBar bind(@NonNull View rootView) {
      // The include's root is cast straight to LinearLayout, and no child view of the bar is
      // bound, so screens reach the bar only through root.
      return new TitleBar((LinearLayout) rootView);
    }
  }
}
