/*
 * Shows one configured instance's modules as a four-column tile grid with a bottom bar, and sends
 * each tile tap either through that bar or to the hosting UIActivity. setUserVisibleHint stores
 * the instance name from the arguments, and onActivityCreated uses it to have InstanceLoader load
 * that instance's data, with setView as the completion callback. setView applies the instance
 * theme, adds a BottomBar, sorts the modules and hands them to the injected GridAdapter, which
 * reports taps back to onClick. items and bb are shared by setView and onClick, so taps rely on
 * setView having run first.
 */
package com.talredex.Mirivex.UI.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.ui.custom.GridSpacingItemDecoration;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Config.Model.Buttons;
import com.talredex.Mirivex.Config.Model.Module;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.UI.BottomBar;
import com.talredex.Mirivex.UI.UIActivity;
import com.talredex.Mirivex.UI.adapter.GridAdapter;
import com.talredex.Mirivex.UI.adapter.base.ClickableItemTarget;
import com.talredex.Mirivex.UI.adapter.base.ItemClickListener;
import com.talredex.Mirivex.UI.adapter.delegate.base.DelegatingAdapter;
import com.talredex.Mirivex.UI.fragments.base.BaseFragment;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.instance_units.InstanceData;
import com.talredex.Mirivex.instance_units.Utilities;
import com.talredex.Mirivex.instance_units.task.InstanceLoader;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class FragmentTileUI extends BaseFragment implements ItemClickListener<Module> {

    /**
     * Modules in display order; onClick looks tiles up here by adapter index, so this must be the
     * same list the adapter was given.
     */
    private List<Module> items = new ArrayList<>();
    /**
     * Created by setView and cleared in onDestroy; onClick needs it non-null for tiles that have a
     * bottom type.
     */
    private BottomBar bb = null;
    /**
     * Key into InstanceData.dataMap, used by the loader, the theme lookup and getModules.
     */
    private String instanceName;
    private ConstraintLayout rootLayout;
    private RecyclerView recyclerView;

    /**
     * Filled by AndroidSupportInjection in onAttach.
     */
    @Inject
    GridAdapter adapter;

    public FragmentTileUI() {
        super(R.layout.gridui);
    }

    @Override
    public void onAttach(Context context) {
        // Injection comes before super.onAttach so the adapter field is set before any later
        // callback reads it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean showLogoLine = getResources().getBoolean(R.bool.showgridLogoLine);
        recyclerView = view.findViewById(R.id.recycler_view);
        View lineView = view.findViewById(R.id.grid_ui_lineView);
        ImageView infoView = view.findViewById(R.id.grid_ui_infoView);

        // District builds swap the info button image for a settings icon.
        if (ApplicationController.isDistrictApp) {
            infoView.setBackground(Utils.getCustomDrawable(getActivity(), R.drawable.ic_district_settings));
        }
        infoView.setVisibility(View.VISIBLE);
        // The cast requires the fragment to be hosted by a UIActivity.
        infoView.setOnClickListener(v -> ((UIActivity) v.getContext()).switchToInfo());
        lineView.setVisibility(showLogoLine ? View.VISIBLE : View.GONE);
        lineView.setBackgroundColor(getResources().getColor(R.color.tilelinecolor));
        // The layout root must be a ConstraintLayout, because setView adds the bottom bar to it
        // and constrains it there.
        rootLayout = (ConstraintLayout) view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setView runs as the loader's completion callback, so the grid is built only after the
        // instance data is available.
        new InstanceLoader(getActivity(), () -> setView()).
                loadSingleInstanceData(instanceName);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Must be stored before onActivityCreated starts the load, which reads instanceName.
        instanceName = getArguments().getString(Utilities.KEY_INSTANCE_NAME);
        if (isVisibleToUser) {
            // Screen tracking is sent only when the page becomes visible.
            ApplicationController.sendTrackerAppScreen(getActivity(), "Main UI");
        }
    }

    @Override
    public void onClick(Module module, int index, View v) {

        // The tile is taken from items by index rather than from the module argument.
        Module selectedModule = items.get(index);
        // A positive bottom type makes the tile act like a bottom-bar button: a Buttons object
        // with the type, feed URL and base module id is placed in the view's tag for bb.onClick,
        // then the tag is cleared so the view keeps no stale button. A bottom type of 0 or less
        // hands the module to UIActivity instead.
        if (selectedModule.getBottomType() > 0) {
            Buttons btn = new Buttons();
            btn.setType(selectedModule.getBottomType());
            btn.setLink(selectedModule.getFeedURL());
            btn.setSubmoduleId(selectedModule.getBaseModuleId());
            v.setTag(btn);
            bb.onClick(v);
            v.setTag(null);
        } else
            ((UIActivity) v.getContext()).onItemClick(selectedModule);

    }

    public void setView() {

        // The loader callback can arrive after the activity is gone or finishing, so nothing is
        // built then.
        if (getActivity() == null || getActivity().isFinishing()) return;

        // The theme is set only when the map has entries, and the lookup then expects an entry
        // under instanceName.
        if (InstanceData.dataMap != null && !InstanceData.dataMap.isEmpty())
            ThemeManager.setTheme(InstanceData.dataMap.get(instanceName).getThemeManager());

        // Every call adds one more bar to rootLayout.
        bb = new BottomBar(getActivity(), instanceName);
        rootLayout.addView(bb);
        // Cloning the current constraints before connecting the bar's bottom to the parent's
        // bottom pins the bar to the bottom edge while keeping the other views' constraints.
        ConstraintSet cs = new ConstraintSet();
        cs.clone(rootLayout);
        cs.connect(bb.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        cs.applyTo(rootLayout);
        bb.findViewById(R.id.dummy_view).setVisibility(View.VISIBLE);

        // A failure while re-theming is printed and the grid is still built.
        try {
            ThemeManager.changeTheme(getActivity(), rootLayout);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // items is reassigned before the adapter gets the same list, keeping onClick indexes in
        // step with the tiles shown.
        items = getModules();
        setupRecyclerView();
        setupAdapter(recyclerView);
        adapter.replaceItems(items);

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            ApplicationController.clearCache = false;
            SharedPreferences bulletinsPreferences = getActivity().getSharedPreferences("BulletinsPrefs", Context. MODE_PRIVATE);
            final boolean bulletinsAllRead = bulletinsPreferences.getBoolean("bulletins_all_read", false);
            // The grid is redrawn only when BulletinsPrefs marks all bulletins read; any
            // exception, such as having no activity, is printed instead of thrown.
            if (bulletinsAllRead) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void setupRecyclerView() {
        if (recyclerView != null) {
            // Four columns, the same count given to the spacing decoration.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 4);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, 20, true));
        }
    }

    protected void setupAdapter(RecyclerView recyclerView) {
        // Runs only while this adapter is not yet attached, so repeated setView calls do not
        // re-register the click listener or repeat the DelegatingAdapter setup.
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
            if (adapter instanceof ClickableItemTarget) {
                ((ClickableItemTarget<Module>) adapter).setItemClickListener(this);
            }

            if (adapter instanceof DelegatingAdapter) {
                ((DelegatingAdapter) adapter).setup();
            }
        }
    }

    private List<Module> getModules() {
        Timber.d("Loading " + instanceName + " config ");
        // The returned list is sorted in place.
        ArrayList<Module> mods = InstanceData.dataMap.get(instanceName).getConfig().getModules();
        // Ascending by getListSort; Collections.sort is stable, so equal values keep their config
        // order, e.g. sort values 3, 1, 2 come out as 1, 2, 3.
        Collections.sort(mods, new Comparator<Module>() {
            @Override
            public int compare(Module lhs, Module rhs) {
                if (lhs.getListSort() == rhs.getListSort()) {
                    return 0;
                } else if (lhs.getListSort() > rhs.getListSort()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });

        return mods;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bb = null;
    }

}
