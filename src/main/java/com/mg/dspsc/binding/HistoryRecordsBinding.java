/*
 * Wraps the history records layout. Inflate builds it from R.layout.activity_history_records, and
 * bind checks for its one required child, a SlideRecyclerView. The private constructor then stores
 * that child together with the LinearLayout root.
 */
package com.mg.dspsc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mg.dspsc.R;
import com.mg.dspsc.widget.SlideRecyclerView;

public final class HistoryRecordsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SlideRecyclerView recordsList;

  private HistoryRecordsBinding(@NonNull LinearLayout rootView,
      @NonNull SlideRecyclerView recordsList) {
    this.rootView = rootView;
    this.recordsList = recordsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryRecordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below rather than by the inflater, so the returned root is the
    // inflated view and not the parent; a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_history_records, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryRecordsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field name differs from the id it is read from, so renaming this id in the layout
      // means changing this line, not the field.
      id = R.id.advanced_original_records_list;
      SlideRecyclerView recordsList = rootView.findViewById(id);
      if (recordsList == null) {
        break missingId;
      }

      // The cast comes after the lookup, so a root that is not a LinearLayout fails with
      // ClassCastException.
      return new HistoryRecordsBinding((LinearLayout) rootView, recordsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
