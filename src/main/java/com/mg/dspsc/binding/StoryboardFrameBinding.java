/*
 * Binds the storyboard frame layout to typed fields. Inflate builds
 * R.layout.activity_storyboard_frame, bind resolves seven required children by id, and the private
 * constructor keeps them with the LinearLayout root. An instance exists only when every lookup
 * succeeds, because both inflate overloads finish in bind and bind throws on the first absent
 * view. The EditTexts, RecyclerViews, RoundImageView, GradientView and TextView are handed out as
 * public final references with no further setup.
 */
package com.mg.dspsc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mg.baseutils.widget.GradientView;
import com.mg.baseutils.widget.RoundImageView;
import com.mg.dspsc.R;

public final class StoryboardFrameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final EditText etPrompt;

  @NonNull
  public final RoundImageView frameRiv;

  @NonNull
  public final RecyclerView leftRv;

  @NonNull
  public final RecyclerView roleRv;

  @NonNull
  public final GradientView saveTv;

  @NonNull
  public final TextView tvRoleSetting;

  /**
   * Private, so bind is the only creator; the references arrive here already checked against null.
   */
  private StoryboardFrameBinding(@NonNull LinearLayout rootView, @NonNull EditText etContent,
      @NonNull EditText etPrompt, @NonNull RoundImageView frameRiv, @NonNull RecyclerView leftRv,
      @NonNull RecyclerView roleRv, @NonNull GradientView saveTv,
      @NonNull TextView tvRoleSetting) {
    this.rootView = rootView;
    this.etContent = etContent;
    this.etPrompt = etPrompt;
    this.frameRiv = frameRiv;
    this.leftRv = leftRv;
    this.roleRv = roleRv;
    this.saveTv = saveTv;
    this.tvRoleSetting = tvRoleSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryboardFrameBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout params declared on the root in XML are not applied until the view
    // is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoryboardFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, which keeps the return value the inflated
    // root; with the flag true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_storyboard_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoryboardFrameBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order of these checks decides which id is reported: if et_content and save_tv are both
      // missing, the exception names et_content.
      id = R.id.et_content;
      EditText etContent = rootView.findViewById(id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.et_prompt;
      EditText etPrompt = rootView.findViewById(id);
      if (etPrompt == null) {
        break missingId;
      }

      id = R.id.frame_riv;
      RoundImageView frameRiv = rootView.findViewById(id);
      if (frameRiv == null) {
        break missingId;
      }

      id = R.id.left_rv;
      RecyclerView leftRv = rootView.findViewById(id);
      if (leftRv == null) {
        break missingId;
      }

      id = R.id.role_rv;
      RecyclerView roleRv = rootView.findViewById(id);
      if (roleRv == null) {
        break missingId;
      }

      id = R.id.save_tv;
      GradientView saveTv = rootView.findViewById(id);
      if (saveTv == null) {
        break missingId;
      }

      id = R.id.tv_role_setting;
      TextView tvRoleSetting = rootView.findViewById(id);
      if (tvRoleSetting == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a root of another type gives ClassCastException
      // instead of the missing-view message.
      return new StoryboardFrameBinding((LinearLayout) rootView, etContent, etPrompt, frameRiv,
          leftRv, roleRv, saveTv, tvRoleSetting);
    }
    // Converts the numeric id to its package:type/entry resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
