/*
 * Gives typed access to the views of the chat-tweet layout so callers don't need their own
 * lookups. inflate builds the view tree and hands it to bind. bind looks up each required id in a
 * fixed order, binds the included title bar through its own nested binder, and builds the object
 * only when every view was found. The first id that finds nothing ends the search and is named in
 * a NullPointerException, so a layout change shows up at bind time rather than when a field is
 * first used.
 */
package com.mg.dspsc.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.mg.dspsc.R;

/**
 * Binds activity_chat_tweet (ChatTweetVBActivity): title bar with the generate button, the 16:9
 * preview with its background and message list, the input row and the bottom tool row.
 */
public final class ChatTweetBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; bind casts the view it is given to LinearLayout, so
   * any other root type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the included title bar, holding its own root, title bar view and generate
   * button.
   */
  @NonNull
  public final TitleBarLayout titleBarLayout;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final NestedScrollView inputLayout;

  @NonNull
  public final RecyclerView messageList;

  @NonNull
  public final EditText inputEdit;

  @NonNull
  public final TextView sendBtn;

  @NonNull
  public final CheckBox assistantCheck;

  @NonNull
  public final EditText titleEdit;

  @NonNull
  public final TextView backgroundBtn;

  @NonNull
  public final TextView interfaceBtn;

  @NonNull
  public final TextView bgmBtn;

  @NonNull
  public final LinearLayout loadingView;

  /**
   * Called only from bind after every lookup succeeded, so each field really is non-null as
   * annotated.
   */
  private ChatTweetBinding(@NonNull LinearLayout rootView, @NonNull TitleBarLayout titleBarLayout, @NonNull FrameLayout previewContainer, @NonNull ImageView bgImage, @NonNull TextView hintText, @NonNull NestedScrollView inputLayout, @NonNull RecyclerView messageList, @NonNull EditText inputEdit, @NonNull TextView sendBtn, @NonNull CheckBox assistantCheck, @NonNull EditText titleEdit, @NonNull TextView backgroundBtn, @NonNull TextView interfaceBtn, @NonNull TextView bgmBtn, @NonNull LinearLayout loadingView) {
    this.rootView = rootView;
    this.titleBarLayout = titleBarLayout;
    this.previewContainer = previewContainer;
    this.bgImage = bgImage;
    this.hintText = hintText;
    this.inputLayout = inputLayout;
    this.messageList = messageList;
    this.inputEdit = inputEdit;
    this.sendBtn = sendBtn;
    this.assistantCheck = assistantCheck;
    this.titleEdit = titleEdit;
    this.backgroundBtn = backgroundBtn;
    this.interfaceBtn = interfaceBtn;
    this.bgmBtn = bgmBtn;
    this.loadingView = loadingView;
  }

  /**
   * Returns the same view that was passed to bind, for use as the activity's content view or as a
   * child of a parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have no container to turn them into
   * layout params; use the three-argument form when a ViewGroup is known.
   */
  @NonNull
  public static ChatTweetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent, since the root is added to it directly.
   */
  @NonNull
  public static ChatTweetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below still lets parent build layout params from the
    // root's layout_ attributes, while attaching stays a separate step.
    View root = inflater.inflate(R.layout.activity_chat_tweet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every required view under rootView in declaration order and throws on the first one
   * that is absent; rootView must itself be a LinearLayout.
   */
  @NonNull
  public static ChatTweetBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to the view it was looking for, so the code
    // after the block can name it; reaching the return means every lookup succeeded.
    missingId: {
      id = R.id.title_bar_layout;
      View titleBarLayout = rootView.findViewById(id);
      if (titleBarLayout == null) {
        break missingId;
      }
      // The included root is bound again by the nested binder, which checks its own children and
      // throws with their ids, not with title_bar_layout.
      TitleBarLayout binding_titleBarLayout = TitleBarLayout.bind(titleBarLayout);

      id = R.id.preview_container;
      FrameLayout previewContainer = rootView.findViewById(id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.bg_iv;
      ImageView bgImage = rootView.findViewById(id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.hint_tv;
      TextView hintText = rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.input_layout;
      NestedScrollView inputLayout = rootView.findViewById(id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.message_rv;
      RecyclerView messageList = rootView.findViewById(id);
      if (messageList == null) {
        break missingId;
      }

      id = R.id.input_et;
      EditText inputEdit = rootView.findViewById(id);
      if (inputEdit == null) {
        break missingId;
      }

      id = R.id.send_tv;
      TextView sendBtn = rootView.findViewById(id);
      if (sendBtn == null) {
        break missingId;
      }

      id = R.id.assistant_cb;
      CheckBox assistantCheck = rootView.findViewById(id);
      if (assistantCheck == null) {
        break missingId;
      }

      id = R.id.title_et;
      EditText titleEdit = rootView.findViewById(id);
      if (titleEdit == null) {
        break missingId;
      }

      id = R.id.background_tv;
      TextView backgroundBtn = rootView.findViewById(id);
      if (backgroundBtn == null) {
        break missingId;
      }

      id = R.id.interface_tv;
      TextView interfaceBtn = rootView.findViewById(id);
      if (interfaceBtn == null) {
        break missingId;
      }

      id = R.id.bgm_tv;
      TextView bgmBtn = rootView.findViewById(id);
      if (bgmBtn == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LinearLayout loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      // The cast holds only when bind was given the layout's root LinearLayout.
      return new ChatTweetBinding((LinearLayout) rootView, binding_titleBarLayout, previewContainer, bgImage, hintText, inputLayout, messageList, inputEdit, sendBtn, assistantCheck, titleEdit, backgroundBtn, interfaceBtn, bgmBtn, loadingView);
    }
    // For example, if bg_iv were absent, title_bar_layout and preview_container are found first,
    // the search stops at bg_iv, and the message ends with its full resource name in the form
    // package:id/bg_iv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The included title bar (id title_bar_layout).
   */
  public static final class TitleBarLayout {
    /**
     * The included layout's root, which is the view found under title_bar_layout, cast to
     * LinearLayout.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final View titleBar;

    @NonNull
    public final TextView generateBtn;

    private TitleBarLayout(@NonNull LinearLayout root, @NonNull View titleBar, @NonNull TextView generateBtn) {
      this.root = root;
      this.titleBar = titleBar;
      this.generateBtn = generateBtn;
    }

    /**
     * Searches only inside the included view, so a title_bar or generate_btn elsewhere on the
     * screen is not picked up.
     */
    @NonNull
    public static TitleBarLayout bind(@NonNull View rootView) {
      int id;
      missingId: {
        id = R.id.title_bar;
        View titleBar = rootView.findViewById(id);
        if (titleBar == null) {
          break missingId;
        }

        id = R.id.generate_btn;
        TextView generateBtn = rootView.findViewById(id);
        if (generateBtn == null) {
          break missingId;
        }

        return new TitleBarLayout((LinearLayout) rootView, titleBar, generateBtn);
      }
      // Same failure path as the outer bind, naming title_bar or generate_btn, whichever was
      // missing first.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }

}
