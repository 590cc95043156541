/*
 * Gives typed access to the only list of the example-video grid fragment, inflated from
 * R.layout.fragment_example_list or bound to an existing tree; bind throws a NullPointerException
 * naming recycler_view when the list cannot be found.
 */
package com.mg.dspsc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.mg.dspsc.R;

/**
 * Binds fragment_example_list: the grid of example videos of one type.
 */
public final class FragmentExampleListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentExampleListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExampleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExampleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_example_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExampleListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The search includes the root, so if the root RecyclerView itself has this id, both fields
      // reference the same view.
      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast to RecyclerView; a layout with another root type throws
      // ClassCastException here, even when recycler_view exists below it.
      return new FragmentExampleListBinding((RecyclerView) rootView, recyclerView);
    }
    // Reached only when recycler_view is absent from the whole tree; the message then ends in
    // :id/recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
