/*
 * Builds a menu screen that lists an instance's modules ordered by list sort, inside a
 * RelativeLayout created in code, with a BottomBar along its bottom edge. onCreateView inflates
 * the menu2 layout, wires the header buttons, applies the accessibility and resource flags, and
 * writes the weekday. setUserVisibleHint stores instanceName from the arguments, and
 * onActivityCreated needs it when it calls setView. setView applies the instance theme, adds the
 * BottomBar and attaches the adapter. As on the arc screen, a row tap goes to the BottomBar for
 * modules with a bottom type and otherwise to the host UIActivity; onResume rewrites the clock
 * text each time the fragment returns.
 */
package com.talredex.Mirivex.UI.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mirivex.groupchat.utilities.ImageUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Config.Model.Buttons;
import com.talredex.Mirivex.Config.Model.Module;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.UI.BottomBar;
import com.talredex.Mirivex.UI.UIActivity;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;
import com.talredex.Mirivex.UI.activity.MenuIconProvider;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.instance_units.InstanceData;
import com.talredex.Mirivex.instance_units.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class FragmentListUI extends Fragment {
    private Context context;
    private RelativeLayout rootLayout;
    private List<Module> items;
    private BottomBar bb = null;
    private ListView listView;
    /**
     * Maps menu keys to drawable ids for the list UI type; getMenuIconDrawable reads it.
     */
    private SparseArray<Integer> iconMap = MenuIconProvider.getIconMap(MenuIconProvider.UI_TYPE_LIST);
    private TextView time;
    /**
     * Starting values that setView replaces with theme colors; getView tints every row with them.
     */
    private int rowColor = Color.BLUE, arrowColor = Color.WHITE;
    private String instanceName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        context = getActivity();

        rootLayout = new RelativeLayout(context);
        rootLayout.setId(R.id.list2_relative_layout);

        boolean isAccessibilityEnabled = ApplicationController.isAccessibilityEnabled();

        View rowView = LayoutInflater.from(context).inflate(R.layout.menu2, null);
        Utils.enableFocus(context, rowView);
        ListView optionView = (ListView) rowView.findViewById(R.id.ui_list);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The list stops 40 dp above the bottom, scaled by ApplicationController.density, so 80 px
        // at density 2.0; setView later aligns the BottomBar to that bottom edge.
        layoutParams.bottomMargin = (int) (ApplicationController.density * 40);
        rootLayout.addView(rowView, layoutParams);

        // Looked up through rootLayout after rowView was added, so it finds the ui_list inside
        // rowView.
        listView = (ListView) rootLayout.findViewById(R.id.ui_list);


        ImageView infoButton = (ImageView) rowView.findViewById(R.id.list2_menu_infowheel);
        ImageView toggleButton = (ImageView) rootLayout.findViewById(R.id.list2_menu_toggleui);

        // With accessibility on, the toggle is hidden and the info button is forced visible.
        if (isAccessibilityEnabled) {
            toggleButton.setVisibility(View.GONE);
            infoButton.setVisibility(View.VISIBLE);
        }

        // The isListtwo flag hides the toggle whatever the accessibility setting.
        if (getResources().getBoolean(R.bool.isListtwo))
        {
            toggleButton.setVisibility(View.GONE);
        }


        infoButton.setOnClickListener(ButtonListener);

        toggleButton.setOnClickListener(ButtonListener);

        TextView dayWheel = (TextView) rootLayout.findViewById(R.id.list2_menu_daywheel);

        // Full weekday name in the default locale, such as "Monday"; it is set once when the view
        // is created, while the clock is refreshed in onResume.
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
        String dayName = dayFormat.format(new Date());
        dayWheel.setText(dayName);

        View topWheel = rootLayout.findViewById(R.id.list2_menu_top_wheel);

        // The top wheel and first image are hidden in favour of the vertical_curve header, whose
        // toggle and info buttons share ButtonListener.
        topWheel.setVisibility(View.GONE);
        rootLayout.findViewById(R.id.list2_menu_image1).setVisibility(View.GONE);
        rootLayout.findViewById(R.id.vertical_curve_topHeader).setVisibility(View.VISIBLE);
        rootLayout.findViewById(R.id.vertical_toggle_Button).setOnClickListener(ButtonListener);
        rootLayout.findViewById(R.id.vertical_curve_infoButton).setOnClickListener(ButtonListener);
        if (context.getResources().getBoolean(R.bool.hideTitleShine))
            rowView.findViewById(R.id.list2_menu_barimage).setVisibility(View.INVISIBLE);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Must be stored before onActivityCreated runs setView, which looks up the instance's
        // theme and config by this name.
        instanceName = getArguments().getString(Utilities.KEY_INSTANCE_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        Date dt = new Date(System.currentTimeMillis());
        // Produces text such as "3:07 PM"; it is set on every resume so the clock is current when
        // the user returns.
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        time = (TextView) rootLayout.findViewById(R.id.list2_menu_timewheel);
        if (time != null)
            time.setText(sdf.format(dt));
    }

    @SuppressLint("NewApi")
    public void setView() {

        // The theme is set first so that getCustomColor reads this instance's colors.
        ThemeManager.setTheme(InstanceData.dataMap.get(instanceName).getThemeManager());
        rowColor = ThemeManager.getCustomColor(getActivity(), R.color.list2_menu_row_color);
        arrowColor = ThemeManager.getCustomColor(getActivity(), R.color.list_row_arrowcolor);

        bb = new BottomBar(getActivity(),instanceName);

        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Pinned to the bottom of rootLayout, the same edge the list keeps its 40 dp margin from.
        rootLayout.addView(bb, relParams);
        bb.findViewById(R.id.dummy_view).setVisibility(View.VISIBLE);

        try {
            // A failure here is only logged; the logo, background and list are still set up.
            ThemeManager.changeTheme(getActivity(), rootLayout);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ((ImageView) rootLayout.findViewById(R.id.list2_menu_logo)).setBackground(Utils.getCustomDrawable(context, R.drawable.listlogo));
        ((ImageView) rootLayout.findViewById(R.id.list2_background)).setBackground(Utils.getCustomDrawable(context, R.drawable.listviewbg));

        // items must be assigned before setAdapter because the adapter's getCount reads
        // items.size().
        items = getModules();
        CustomAdapter adapter = new CustomAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setPadding(0, 0, 0, Utils.dipConverter(context, 20));


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The click position indexes items directly, the same way getView does.
                Module module = items.get(position);
                // Same hand-off as the arc screen: the bottom type travels to BottomBar.onClick in
                // the view's tag, which is cleared right after.
                if (module.getBottomType() > 0) {
                    Buttons buttons = new Buttons();
                    buttons.setType(module.getBottomType());
                    buttons.setLink(module.getFeedURL());
                    buttons.setSubmoduleId(module.getBaseModuleId());
                    view.setTag(buttons);
                    bb.onClick(view);
                    view.setTag(null);
                } else {
                    ((UIActivity) context).onItemClick(items.get(position));
                }
            }
        });
    }

    private List<Module> getModules() {
        Timber.d("Loading " + instanceName + " config ");
        ArrayList<Module> modules = InstanceData.getData(instanceName).getConfig().getModules();
        // Sorts ascending by list sort, and Collections.sort is stable, so list sorts 2, 1, 2
        // become 1, 2, 2 with the two 2s in config order.
        Collections.sort(modules, new Comparator<Module>() {
            @Override
            public int compare(Module f1, Module f2) {
                int result;
                if (f1.getListSort() == f2.getListSort())
                    result = 0;
                else if (f1.getListSort() > f2.getListSort())
                    result = 1;
                else
                    result = -1;

                return result;
            }
        });
        return modules;
    }

    private int getMenuIconDrawable(int key) {
        int drawable = -1;

        try {
            // SparseArray.get returns null for a missing key, and unboxing that null to int throws
            // NullPointerException; the catch then falls back to the entry for key 16.
            drawable = iconMap.get(key);

        } catch (Exception e) {
            drawable = iconMap.get(16);
        }
        return drawable;
    }

    private View.OnClickListener ButtonListener = new View.OnClickListener() {
        public void onClick(View v) {

            // The list2 buttons and the vertical_curve buttons lead to the same two actions; the
            // casts need the host to be a UIActivity for info and an ArcGridUIActivity for toggle.
            if (v.getId() == R.id.list2_menu_infowheel
                    || v.getId() == R.id.vertical_curve_infoButton)
                ((UIActivity) context).switchToInfo();
            else if (v.getId() == R.id.list2_menu_toggleui || v.getId() == R.id.vertical_toggle_Button) {
                ArcGridUIActivity uiActivity = ((ArcGridUIActivity) context);
                uiActivity.toggleFragment(FragmentListUI.this);
            }
        }
    };


    /**
     * getCount and getView read the fragment's items, so the rows follow that list and not the
     * ArrayAdapter's own entries.
     */
    private class CustomAdapter extends ArrayAdapter<String> {

        CustomAdapter(Activity context) {
            super(context, R.layout.menurow2);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        @SuppressLint("NewApi")
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is offered, so everything below is set again on each
            // call.
            if (convertView == null)
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.menurow2, parent, false);

            Module row = items.get(position);
            TextView label = (TextView) convertView.findViewById(R.id.list2_menu_row_label);
            ImageView iv = (ImageView) convertView.findViewById(R.id.list2_menu_row_icon);
            ImageView viewArrow = (ImageView) convertView.findViewById(R.id.list2_menu_row_arrow);

            ImageView blackbar = (ImageView) convertView.findViewById(R.id.list2_menu_row_blackbar);
            Drawable back = blackbar.getBackground();
            // SRC_IN keeps the shape of the bar's background and replaces its color with rowColor;
            // the arrow is tinted with arrowColor.
            back.setColorFilter(rowColor, PorterDuff.Mode.SRC_IN);
            viewArrow.setColorFilter(arrowColor);
            if (context.getResources().getBoolean(R.bool.hideListViewShine))
            {
                // Only ever hidden, never shown again, which holds because the flag is one
                // resource value shared by every row.
                convertView.findViewById(R.id.list2_menu_row_hilite).setVisibility(View.INVISIBLE);
            }

            // The display name is trimmed of surrounding spaces, and the icon is loaded through
            // ImageUtils with links_vertical passed as the default drawable.
            label.setText(row.getDisplayName().trim());
            label.setTextColor(context.getResources().getColor(R.color.list2_text_color));
            ImageUtils.displayImage(iv, row.getPrimaryicon(), 0, 0, R.drawable.links_vertical);
            return convertView;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the BottomBar reference when the fragment is destroyed.
        bb = null;
    }
}
