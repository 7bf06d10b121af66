/*
 * Shows a bottom sheet with four choices for deleting events and reports the tapped one to a
 * listener as a number from 0 to 3. One instance and its listener live in static fields:
 * getInstance fills them, and onStop or onDestroy clears them so the next call builds a fresh
 * sheet. The dialog is forced to stay expanded. A drag snaps it back, and hiding it dismisses the
 * fragment. onClick closes the dialog before it reports the choice.
 */
package com.mirivex.groupchat.ui.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mirivex.groupchat.listeners.PopupSelectionListener;
import com.talredex.Mirivex.R;

public class DeleteEventFragment extends BottomSheetDialogFragment implements View.OnClickListener {

  //static variables
  private static DeleteEventFragment fragment;
  /**
   * Shared by all callers. It is written only when getInstance creates a new instance, and it is
   * cleared when the fragment is removed or destroyed.
   */
  private static PopupSelectionListener mPopupSelectionListener;

  //instance variables
  private BottomSheetDialog dialog;

  public DeleteEventFragment() {
    // Required empty public constructor
  }

  /**
   * When an instance already exists, the listener passed here is ignored and the earlier one stays
   * in use. A new listener only takes effect after onStop or onDestroy has reset the fragment
   * field to null.
   */
  public static DeleteEventFragment getInstance(PopupSelectionListener mPopupSelectionListener) {
    if (fragment == null) {
      synchronized (DeleteEventFragment.class) {
        if (fragment == null) {
          fragment = new DeleteEventFragment();
        }
        DeleteEventFragment.mPopupSelectionListener = mPopupSelectionListener;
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
    View rootView = inflater.inflate(R.layout.layout_delete_events, container, false);

    TextView tvPastEvents = rootView.findViewById(R.id.tv_past_events);
    TextView tvAllEvents = rootView.findViewById(R.id.tv_all_events);
    TextView tvCancel = rootView.findViewById(R.id.tv_cancel);
    TextView tvChooseEvents = rootView.findViewById(R.id.tv_choose_events);

    tvAllEvents.setOnClickListener(this);
    tvPastEvents.setOnClickListener(this);
    tvChooseEvents.setOnClickListener(this);
    tvCancel.setOnClickListener(this);

    return rootView;
  }

  @Override
  public void onStart() {
    super.onStart();

    //make the parent of the bottom sheet transparent
    View parent = (View) getView().getParent();
    // The ARGB value has zero alpha, so the container behind the sheet becomes fully transparent
    // and only the inflated layout's own backgrounds show.
    parent.setBackgroundColor(Color.parseColor("#00000000"));
  }

  @Override
  public void onStop() {
    super.onStop();
    // isRemoving is true when the fragment is being dismissed rather than merely stopped, for
    // example when the app goes to the background. Only in that case are the shared fields reset.
    if (isRemoving()) {
      mPopupSelectionListener = null;
      fragment = null;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops the shared instance and listener once this fragment is destroyed, so the listener's
    // screen is not kept after a configuration change.
    if (fragment == this) {
      mPopupSelectionListener = null;
      fragment = null;
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The dialog is kept in a field because onClick dismisses it directly, so onClick relies on
    // this method having run first.
    dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
    //prevent it from dragging
    dialog.setOnShowListener(dialogInterface -> {
      BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
      FrameLayout sheet = d.findViewById(R.id.design_bottom_sheet);

      BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);
      behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

      behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
          // Reacting to STATE_DRAGGING by re-expanding keeps the user from pulling the sheet down.
          // If the sheet still reaches STATE_HIDDEN, the fragment is dismissed so it does not
          // linger without a visible sheet.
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
    });

    return dialog;
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    dialog.dismiss();

    if (mPopupSelectionListener != null) {
      //return the selected value
      if (id == R.id.tv_all_events) {
        mPopupSelectionListener.onPopupSelected(0);
      } else if (id == R.id.tv_past_events) {
        mPopupSelectionListener.onPopupSelected(1);
      } else if (id == R.id.tv_choose_events) {
        mPopupSelectionListener.onPopupSelected(2);
      } else {
        //cancel
        mPopupSelectionListener.onPopupSelected(3);
      }
    }

  }
}
