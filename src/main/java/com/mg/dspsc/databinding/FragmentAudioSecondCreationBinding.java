/*
 * Gives typed access to the two lists of the audio second-creation fragment, inflated from
 * R.layout.fragment_audio_second_creation or bound to an existing tree. bind looks up rv_duration,
 * then rv_material, and throws naming the first one it cannot find, so a tree missing both reports
 * rv_duration.
 */
package com.mg.dspsc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.mg.dspsc.R;

/**
 * Binds fragment_audio_second_creation: the source tabs and the material grid under them.
 */
public final class FragmentAudioSecondCreationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvDuration;

  @NonNull
  public final RecyclerView rvMaterial;

  private FragmentAudioSecondCreationBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvDuration, @NonNull RecyclerView rvMaterial) {
    this.rootView = rootView;
    this.rvDuration = rvDuration;
    this.rvMaterial = rvMaterial;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAudioSecondCreationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAudioSecondCreationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches; addView runs only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_audio_second_creation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAudioSecondCreationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it on the failed one.
      id = R.id.rv_duration;
      RecyclerView rvDuration = rootView.findViewById(id);
      if (rvDuration == null) {
        break missingId;
      }

      id = R.id.rv_material;
      RecyclerView rvMaterial = rootView.findViewById(id);
      if (rvMaterial == null) {
        break missingId;
      }

      // Both lists were found; the root must be a LinearLayout, or the cast throws
      // ClassCastException.
      return new FragmentAudioSecondCreationBinding((LinearLayout) rootView, rvDuration, rvMaterial);
    }
    // getResourceName renders id in package:type/entry form, so a missing rv_material ends the
    // message in :id/rv_material.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
