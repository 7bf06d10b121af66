/*
 * Shows the user's selected instances from GroupDB as a reorderable list inside a bottom sheet
 * that opens fully expanded. One instance is shared through getInstance and cleared in onStop once
 * the fragment is being removed. Each onStart reloads the list, rebuilds the adapter and
 * re-attaches an ItemTouchHelper driven by SwipeAndDragHelper. The text of the Edit/Done button is
 * the only record of edit mode, and both buttons read it to switch the adapter. Dismissing the
 * sheet starts the main screen unless activityLaunchedFromAdapter is set.
 */
package com.talredex.Mirivex.instance_units;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.custom.SimpleDividerItemDecoration;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Listeners.SwipeAndDragHelper;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.instance_units.adapters.FavoritesAdapter;
import com.talredex.Mirivex.instance_units.models.Instances;

import java.util.List;

public class FavouritesFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private List<Instances.InstanceItem> instanceItemList;
    private FavoritesAdapter adapter;
    private ItemTouchHelper touchHelper;

    /**
     * Built lazily by getInstance and set back to null in onStop when the fragment is removed, so
     * the next getInstance call creates a new fragment.
     */
    private static FavouritesFragment fragment = null;
    private BottomSheetDialog dialog;

    private RecyclerView recyclerView;
    /**
     * When true, the next removal skips starting the main screen; onStop then resets it to false,
     * so it covers only one dismissal.
     */
    public static boolean activityLaunchedFromAdapter = false;
    private TextView tvBack;
    private TextView tvEdit;
    private View tvAddUnits;
    private ProgressBar progressBar;

    public FavouritesFragment() {
    }

    /**
     * Double-checked creation under the class lock; every call returns the same object until
     * onStop clears the field.
     */
    public static FavouritesFragment getInstance() {
        if (fragment == null) {
            synchronized (FavouritesFragment.class) {
                if (fragment == null) {
                    fragment = new FavouritesFragment();
                }
            }
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadSelectedUnits in onStart replaces this list with the selected instances before
        // anything is shown.
        instanceItemList = GroupDB.getInstance().getActiveInstances();
        ApplicationController.sendTrackerAppScreen(getActivity(), "Favorites Organizations");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favourites, container, false);

        recyclerView = v.findViewById(R.id.recycler_view);
        progressBar = v.findViewById(R.id.progressBar1);
        tvAddUnits = v.findViewById(R.id.tv_add_units);
        tvBack = v.findViewById(R.id.tv_back);
        tvEdit = v.findViewById(R.id.tv_next);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), R.drawable.line_divider_white));
        recyclerView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.favorites_list_bg));

        tvAddUnits.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvEdit.setOnClickListener(this);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on every start means a return from InstancePickerActivity, opened by
        // tv_add_units, shows the current selection.
        loadSelectedUnits();
    }

    @Override
    public void onStop() {
        super.onStop();

        // isRemoving is true only while the fragment is being removed, so a plain stop such as the
        // screen turning off keeps the singleton and starts nothing.
        if (isRemoving()) {
            if (!activityLaunchedFromAdapter) {
                Intent intent = Utils.switchMainScreen(ApplicationController.getInstance(), getActivity(), ApplicationController.isInPrimaryUI());
                getActivity().startActivity(intent);
            }

            // Both resets run on every removal, whether or not an activity was started above.
            activityLaunchedFromAdapter = false;
            fragment = null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in a field so the back button in onClick can dismiss the sheet.
        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // A bottom sheet opens at its collapsed peek height by default; forcing
                // STATE_EXPANDED once it is shown makes the whole list visible.
                BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
                // get the bottom sheet view
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                // Expand bottom sheet
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        return dialog;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tv_add_units) {
            Intent intent = new Intent(getActivity(),
                    InstancePickerActivity.class);
            intent.putExtra("back_button",
                    true);
            startActivity(intent);
        } else if (id == R.id.tv_back) {
            // In edit mode the label reads "Done", and back only leaves edit mode; otherwise back
            // dismisses the dialog, which leads to the removal branch in onStop.
            if (tvEdit.getText().toString().equalsIgnoreCase("Done")) {
                tvEdit.setText("Edit");
                adapter.setEditMode(false);
            } else
                dialog.dismiss();
        } else if (id == R.id.tv_next) {
            // The match ignores case, so "Edit" toggles into edit mode and any other label, such
            // as "Done", toggles out of it.
            if (tvEdit.getText().toString().equalsIgnoreCase("edit")) {
                tvEdit.setText("Done");
                adapter.setEditMode(true);
            } else {
                tvEdit.setText("Edit");
                adapter.setEditMode(false);
            }
        }

    }

    /**
     * Reads the selected instances from GroupDB and rebuilds the adapter and touch helper, since
     * it runs again on every start.
     */
    private void loadSelectedUnits() {

        progressBar.setVisibility(View.VISIBLE);
        instanceItemList = GroupDB.getInstance().getSelectedInstances();

        // The previous helper is detached first; otherwise each start would add another helper
        // reacting to gestures on the same RecyclerView.
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
            touchHelper = null;
        }

        // With a null or empty list no adapter is created, the list is cleared and the edit
        // button is hidden.
        if (instanceItemList != null && !instanceItemList.isEmpty()) {
            adapter = new FavoritesAdapter(instanceItemList);

            SwipeAndDragHelper swipeAndDragHelper = new SwipeAndDragHelper(adapter);
            touchHelper = new ItemTouchHelper(swipeAndDragHelper);
            // The adapter is handed the same helper that is attached below, so both refer to one
            // object.
            adapter.setTouchHelper(touchHelper);

            recyclerView.setAdapter(adapter);
            touchHelper.attachToRecyclerView(recyclerView);

            //enable edit button if more than 1 units subscribed
            if (instanceItemList.size() > 1) {
                tvEdit.setVisibility(View.VISIBLE);
                tvEdit.setBackground(null);
                tvEdit.setText("Edit");
                tvEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            } else {
                tvEdit.setText("Edit");
                tvEdit.setVisibility(View.INVISIBLE);
            }
        } else {
            // Clearing the adapter removes rows left over from an earlier load when the selection
            // is now empty.
            recyclerView.setAdapter(null);
            tvEdit.setText("Edit");
            tvEdit.setVisibility(View.INVISIBLE);
        }

        progressBar.setVisibility(View.GONE);
    }
}
