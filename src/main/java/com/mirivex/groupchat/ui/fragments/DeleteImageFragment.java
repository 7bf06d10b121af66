/*
 * Shows a bottom sheet of delete options for an image and hands the raw id of the tapped view to a
 * listener. The fragment's arguments control the sheet: "delete_msg" shows or hides the
 * remove-message option, and "delete_btn_text" overrides the label of the remove-photo option. As
 * with the shared-instance pattern, one instance and its listener live in static fields filled by
 * getInstance. A tap clears the instance, and onStop or onDestroy clears both. The sheet is held
 * expanded when its container view is found.
 */
package com.mirivex.groupchat.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mirivex.groupchat.listeners.PopupSelectionListener;
import com.talredex.Mirivex.R;

public class DeleteImageFragment extends BottomSheetDialogFragment implements View.OnClickListener {

  //static variables
  private static DeleteImageFragment fragment;
  /**
   * Written only when getInstance creates a new instance, so a listener passed while an instance
   * exists is not stored.
   */
  private static PopupSelectionListener mPopupSelectionListener;

  //instance variables
  private BottomSheetDialog dialog;

  public DeleteImageFragment() {
    // Required empty public constructor
  }

  /**
   * Returns the existing instance unchanged if there is one. Because onClick resets the fragment
   * field to null, the call after a tap builds a new fragment and stores the new listener.
   */
  public static DeleteImageFragment getInstance(PopupSelectionListener mPopupSelectionListener) {
    if (fragment == null) {
      synchronized (DeleteImageFragment.class) {
        if (fragment == null) {
          fragment = new DeleteImageFragment();
        }
        DeleteImageFragment.mPopupSelectionListener = mPopupSelectionListener;
      }
    }

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View rootView = inflater.inflate(R.layout.delete_options_popup, container, false);

    TextView tvAllMsgs = rootView.findViewById(R.id.tv_remove_photo);
    // Typed as View because only its visibility and click handling are used.
    View tvPastMsgs = rootView.findViewById(R.id.tv_remove_message);
    View tvCancel = rootView.findViewById(R.id.tv_cancel);

    tvPastMsgs.setOnClickListener(this);
    tvAllMsgs.setOnClickListener(this);
    tvCancel.setOnClickListener(this);

    // getArguments() returns null when no Bundle was set, so callers must attach arguments before
    // the view is created. A missing "delete_msg" hides the remove-message option. A missing
    // "delete_btn_text" keeps the layout's own label.
    boolean removeBtn = getArguments().getBoolean("delete_msg", false);
    String text = getArguments().getString("delete_btn_text", null);
    //set the text of the button if one is given
    if (text != null) {
      tvAllMsgs.setText(text);
    }

    if (removeBtn) {
      tvPastMsgs.setVisibility(View.VISIBLE);
    } else {
      tvPastMsgs.setVisibility(View.GONE);
    }

    return rootView;
  }

  @Override
  public void onStart() {
    super.onStart();

    //set the background color of the parent of the bottom sheet
    View parent = (View) getView().getParent();
    // The semi_transparent color resource dims the area behind the sheet. getActivity() must be
    // non-null here, which holds while the fragment is started.
    int colorCode = ContextCompat.getColor(getActivity(), R.color.semi_transparent);
    parent.setBackgroundColor(colorCode);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Only a real removal resets the shared fields, so a sheet that is merely stopped keeps its
    // listener.
    if (isRemoving()) {
      mPopupSelectionListener = null;
      fragment = null;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops the shared instance and listener once this fragment is destroyed, so the listener's
    // screen is not kept after a configuration change. A tap has already cleared the instance.
    if (fragment == this || fragment == null) {
      mPopupSelectionListener = null;
      fragment = null;
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
    //prevent it from dragging
    dialog.setOnShowListener(dialogInterface -> {
      BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
      FrameLayout sheet = d.findViewById(R.id.design_bottom_sheet);

      // If the standard sheet container is not found, the sheet shows without being forced
      // expanded or locked against dragging.
      if (sheet != null) {
        BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
          @Override
          public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
              BottomSheetBehavior.from(bottomSheet)
                  .setState(BottomSheetBehavior.STATE_EXPANDED);
            } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
              dismiss();
            }
          }

          @Override
          public void onSlide(@NonNull View bottomSheet, float slideOffset) {

          }
        });

      }
    });

    return dialog;
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    dialog.dismiss();

    if (mPopupSelectionListener != null) {
      //return the selected value
      mPopupSelectionListener.onPopupSelected(id);
    }
    // Only the instance is cleared here. The listener stays set until onStop or onDestroy resets
    // it.
    fragment = null;
  }
}
