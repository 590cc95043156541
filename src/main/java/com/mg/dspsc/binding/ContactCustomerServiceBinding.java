/*
 * Gives typed access to the contact screen's views. inflate builds the tree, and bind checks the
 * QR card, its image, the save and share buttons and the service entry in that order. The included
 * title bar is bound last through a nested binder. A missing required view stops the checks and
 * raises a NullPointerException that names its resource id.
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
import androidx.viewbinding.ViewBinding;
import com.mg.dspsc.R;

/**
 * Binds activity_contact_customer_service: title bar with the online-service text, the WeCom QR card with save and share buttons, and the service entry.
 */
public final class ContactCustomerServiceBinding implements ViewBinding {
  /**
   * Root of the screen; bind casts the view it is given to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout qrCardView;

  @NonNull
  public final ImageView qrImageView;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final TextView shareButton;

  @NonNull
  public final TextView serviceView;

  @NonNull
  public final TitleBar titleBar;

  private ContactCustomerServiceBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout qrCardView, @NonNull ImageView qrImageView, @NonNull TextView saveButton, @NonNull TextView shareButton, @NonNull TextView serviceView, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.qrCardView = qrCardView;
    this.qrImageView = qrImageView;
    this.saveButton = saveButton;
    this.shareButton = shareButton;
    this.serviceView = serviceView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no container turns the root's layout_ attributes into layout
   * params.
   */
  @NonNull
  public static ContactCustomerServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, supplies layout params during inflation; attaching is done afterwards with
   * addView, which needs parent to be non-null.
   */
  @NonNull
  public static ContactCustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_contact_customer_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactCustomerServiceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.qr_card_view;
      LinearLayout qrCardView = rootView.findViewById(id);
      if (qrCardView == null) {
        break missingId;
      }

      id = R.id.qr_image_iv;
      ImageView qrImageView = rootView.findViewById(id);
      if (qrImageView == null) {
        break missingId;
      }

      id = R.id.qr_save_tv;
      TextView saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.qr_share_tv;
      TextView shareButton = rootView.findViewById(id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.service_tv;
      TextView serviceView = rootView.findViewById(id);
      if (serviceView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }
      // The view with id title_bar goes to the nested binder, which casts it to LinearLayout.
      TitleBar binding_titleBar = TitleBar.bind(titleBar);

      return new ContactCustomerServiceBinding((LinearLayout) rootView, qrCardView, qrImageView, saveButton, shareButton, serviceView, binding_titleBar);
    }
    // id holds the first missing view; for example, if qr_save_tv is absent after qr_card_view and
    // qr_image_iv were found, the message names qr_save_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar (title_bar, layout a_title_bar).
   */
  public static final class TitleBar {
    /**
     * The included bar's root, the same view that was found under title_bar.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView rightText;

    private TitleBar(@NonNull LinearLayout rootView, @NonNull TextView rightText) {
      this.rootView = rootView;
      this.rightText = rightText;
    }

    /**
     * Package-private and called only from the outer bind; rightText is whatever findViewById
     * returns for m_right_tv inside this bar, which is null when the bar has no such view.
     */
    @NonNull
    static TitleBar bind(@NonNull View titleBarView) {
      LinearLayout rootView = (LinearLayout) titleBarView;
      TextView rightText = titleBarView.findViewById(R.id.m_right_tv);
      return new TitleBar(rootView, rightText);
    }
  }
}
