/*
 * Shows a bottom sheet with edit, remove and cancel choices for a chat message and reports the
 * choice as a number to a PopupSelectionListener kept in a static field. getInstance hands out one
 * shared instance; onStop during removal, or onDestroy during a configuration change, clears both
 * static fields so the next getInstance builds a fresh sheet with the caller's listener. Arguments
 * are read in onStart, and the sheet is held fully expanded while shown.
 */
package com.mirivex.groupchat.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mirivex.groupchat.listeners.PopupSelectionListener;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.mvp.data.Messages;
import com.talredex.Mirivex.R;

public class PopupFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private String TAG = getClass().getSimpleName();
    /**
     * Static, so it outlives any single fragment; it is set only while no instance exists and
     * cleared again in onStop or onDestroy.
     */
    private static PopupSelectionListener mPopupSelectionListener;
    private TextView tvEdit, tvRemove, tvCancel;
    private View viewDivider;
    boolean isOwnMessage = true;
    private Messages message;
    private GroupMember groupMember;
    private static PopupFragment fragment;
    private BottomSheetDialog dialog;

    /**
     * Double-checked creation of the shared instance. The listener is stored only when no instance
     * exists yet, so a call while a sheet is still held returns that sheet with its earlier
     * listener unchanged.
     */
    public static PopupFragment getInstance(PopupSelectionListener popupSelectionListener) {
        if (fragment == null) {
            synchronized (PopupFragment.class) {
                if (fragment == null)
                    fragment = new PopupFragment();
                mPopupSelectionListener = popupSelectionListener;
            }
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_edit_remove, container, false);
        viewDivider = (View) view.findViewById(R.id.view_divider);
        tvEdit = (TextView) view.findViewById(R.id.tv_edit);
        tvRemove = (TextView) view.findViewById(R.id.tv_remove);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvEdit.setOnClickListener(this);
        tvRemove.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        View parent = (View) getView().getParent();
        parent.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.semi_transparent));
        // Read on every start. Edit appears only when "own_message" is true, while remove is shown
        // whenever arguments exist; without arguments the views keep their layout state.
        Bundle args = getArguments();
        if (args != null) {
            message = args.getParcelable("key_message");
            groupMember = args.getParcelable("key_group_members");
            isOwnMessage = args.getBoolean("own_message");
            if (isOwnMessage) {
                tvEdit.setVisibility(View.VISIBLE);
                tvEdit.setOnClickListener(this);
            } else
                tvEdit.setVisibility(View.GONE);
            tvRemove.setVisibility(View.VISIBLE);
            tvRemove.setOnClickListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // isRemoving is true only when the fragment is being dismissed or removed, not when merely
        // stopped, so a sheet stopped by backgrounding keeps its listener.
        if (isRemoving()) {
            mPopupSelectionListener = null;
            fragment = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A sheet destroyed with its recreated activity lets go of that activity's listener too.
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            mPopupSelectionListener = null;
            fragment = null;
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        dialog = ((BottomSheetDialog) super.onCreateDialog(savedInstanceState));
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
                final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                // Opens at full height on show instead of the peek height.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        // Forcing STATE_EXPANDED as soon as a drag starts keeps the user from
                        // sliding the sheet down; if it still reaches STATE_HIDDEN the fragment is
                        // dismissed.
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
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
    public void onClick(View v) {
        int id = v.getId();
        // The dialog closes before the listener runs. Edit reports 1, remove 2, and any other view
        // such as cancel reports 0; the null checks cover a listener already cleared by onStop or
        // onDestroy.
        dialog.dismiss();
        if (id == R.id.tv_edit) {
            if (mPopupSelectionListener != null)
                mPopupSelectionListener.onPopupSelected(1);
        } else if (id == R.id.tv_remove) {
            if (mPopupSelectionListener != null)
                mPopupSelectionListener.onPopupSelected(2);
        } else {
            if (mPopupSelectionListener != null)
                mPopupSelectionListener.onPopupSelected(0);
        }
    }
}
