/*
 * Builds the campus access menu from submodule data that the framed submodule base class passes to
 * setList. Each enabled submodule becomes a rounded row: CurvedListAdapter inflates it, and the
 * row is then restyled with theme gradient colours, per-position corner radii and padding. The
 * rows are added straight into a vertical LinearLayout. onCreate has to run first because it finds
 * the container and logo and computes the dip paddings. A tap maps the row's index tag back to its
 * submodule, then either starts the intent from parseItemClick or downloads the PDF at the feed
 * URL.
 */
package com.talredex.Mirivex.CampusAccess.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.UI.CurvedList.CurvedListAdapter;
import com.talredex.Mirivex.UI.CurvedList.CurvedListItem;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CampusAccessLanding extends AbstractFramedSubModule {

    /**
     * Recomputed from display metrics in every onCreate; at density 2.0, 10dp gives 20px and 20dp
     * gives 40px.
     */
    private static int DIP_10;
    private static int DIP_20;

    private LinearLayout menuLayoutContainer;
    private ImageView headerLogo;

    private LinearLayout listLayout;
    private ArrayList<CurvedListItem> listItems;

    /**
     * Passed unchanged to CurvedListAdapter as the row drawables and text colours.
     */
    protected int[] resources = {R.drawable.ca_top_row, R.drawable.ca_middle_row,
            R.drawable.ca_bottom_row, R.color.ca_row_text_color, R.color.ca_row_text_color};

    /**
     * Keyed by submodule code identifier; "ca_default" is the fallback for identifiers that have
     * no entry.
     */
    protected Map<String, Drawable> icons = new HashMap<String, Drawable>();

    /**
     * Lets the click handler get from a row's CurvedListItem back to the submodule it came from.
     */
    private Map<CurvedListItem, SubModuleData.SubModule> listMap = new HashMap<CurvedListItem, SubModuleData.SubModule>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.campusaccess_landing_main);

        menuLayoutContainer = (LinearLayout) findViewById(R.id.campusaccess_landing_mainlayout);

        headerLogo = (ImageView) findViewById(R.id.campusaccess_landing_logo);
        // Only XX-high-resolution devices swap in a resized custom logo; on other devices the
        // layout's image stays.
        if (ApplicationController.isXXHighResolution) {
            Drawable header = Utils.getCustomDrawable(context, R.drawable.campusaccesslogo);
            headerLogo.setImageDrawable(Utils.resizeToXXhdpi(context, header));
        }

        DIP_10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, getResources().getDisplayMetrics());

        DIP_20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20, getResources().getDisplayMetrics());

        // Protected so that a subclass can register other code identifiers.
        setListIcons();
    }

    protected void setListIcons() {
        icons.put("learn_power", Utils.getDrawable(context, null, R.drawable.ca_powerschool));
        icons.put("learn_moodle", Utils.getDrawable(context, null, R.drawable.ca_moodle));
        icons.put("ca_default", Utils.getDrawable(context, null, R.drawable.linksicon));
    }

    @Override
    protected String getDefaultTitle() {
        return getResources().getString(R.string.campusaccessheading);
    }

    @Override
    protected void setList(SubModuleData subModules) {
        // Clearing first makes a repeated setList replace the rows instead of adding a second set.
        menuLayoutContainer.removeAllViews(); // Clean UP
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listLayout.setPadding(DIP_10, DIP_20, DIP_10, 0);

        // The header is only ever made visible here, never hidden, so its starting state comes
        // from the layout.
        if (!subModules.isRemoveHeader()) {
            headerLogo.setVisibility(View.VISIBLE);
        }

        setupListElements(subModules);
        menuLayoutContainer.addView(listLayout);
        progressBar.setVisibility(View.GONE);
    }

    private void setupListElements(SubModuleData subModules) {

        listItems = new ArrayList<CurvedListItem>();
        // Disabled submodules are skipped, so row positions count only enabled entries; listItems
        // and the row tags follow the same order.
        for (SubModuleData.SubModule subModule : subModules.getSubModules()) {
            if (subModule.isEnabled()) {
                CurvedListItem item = new CurvedListItem();
                item.setTitle(subModule.getTitle());
                if (icons.containsKey(subModule.getCodeIdentifier())) {
                    item.setIcon(icons.get(subModule.getCodeIdentifier()));
                } else {
                    item.setIcon(icons.get("ca_default"));
                }
                // A custom drawable found under the submodule's image name wins over the icon from
                // the map.
                Drawable customDrawable = Utils.getCustomDrawable(context, subModule.getImageName());
                if (customDrawable != null) {
                    item.setIcon(customDrawable);
                }
                listItems.add(item);
                listMap.put(item, subModule);
            }
        }

        // The adapter serves only as a view factory: each getView(i, null, null) inflates a fresh
        // row that is then added by hand.
        CurvedListAdapter adapter = new CurvedListAdapter(this, listItems, resources);
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, null);
            // The index tag is what the click handler uses to find the item in listItems.
            v.setTag(i);
            RelativeLayout wrapperLayout = (RelativeLayout) v
                    .findViewById(R.id.ui_curvedlist_wrapper);
            // The row background must be a LayerDrawable with outer_shape and inner_shape layers,
            // or the casts below fail.
            LayerDrawable layerDrawable = (LayerDrawable) wrapperLayout.getBackground();
            int[] colors = {
                    ThemeManager.getCustomColor("ca_row_color"),
                    ThemeManager.getCustomGradient("ca_row_color")};
            GradientDrawable outerShape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            // setCornerRadii takes x/y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so indices 0–3 are the top corners and 4–7 the bottom ones.
            // With three rows, row 0 gets rounded top corners, row 1 stays square and row 2 gets
            // rounded bottom corners; a single row is rounded all round.
            float[] radii = new float[8];
            if (adapter.getCount() == 1) {
                radii[7] = 8.0f;
                radii[6] = 8.0f;
                radii[5] = 8.0f;
                radii[4] = 8.0f;
                radii[3] = 8.0f;
                radii[2] = 8.0f;
                radii[1] = 8.0f;
                radii[0] = 8.0f;
            } else if (i == 0) {
                radii[3] = 8.0f;
                radii[2] = 8.0f;
                radii[1] = 8.0f;
                radii[0] = 8.0f;
            } else if (i == adapter.getCount() - 1) {
                radii[7] = 8.0f;
                radii[6] = 8.0f;
                radii[5] = 8.0f;
                radii[4] = 8.0f;
            }
            outerShape.setCornerRadii(radii);
            layerDrawable.setDrawableByLayerId(R.id.outer_shape, outerShape);

            GradientDrawable innerShape = (GradientDrawable) layerDrawable
                    .findDrawableByLayerId(R.id.inner_shape);
            // The 2dp inner border is converted with dipConverter and coloured from the theme key
            // "ca_inner_rectangle".
            innerShape.setStroke(Utils.dipConverter(context, 2.0f),
                    ThemeManager.getCustomColor("ca_inner_rectangle"));
            layerDrawable.setDrawableByLayerId(R.id.inner_shape, innerShape);

            TextView title = (TextView) v.findViewById(R.id.ui_curvedlist_title);
            // The size from getTextSize goes through dipConverter before it is set.
            title.setTextSize(Utils.dipConverter(context, getTextSize()));
            title.setTypeface(Typeface.create(title.getTypeface(), Typeface.BOLD));
            ImageView icon = (ImageView) v.findViewById(R.id.ui_curvedlist_icon);
            icon.setPadding(DIP_10, DIP_20, 0, DIP_20);
            ImageView arrowView = (ImageView) v.findViewById(R.id.ui_curvedlist_arrowimage);
            arrowView.setVisibility(View.VISIBLE);
            arrowView.setPadding(0, 0, DIP_10, 0);

            // Without themes, the title and arrow keep the colours the adapter gave them.
            if (ApplicationController.isThemesEnabled) {
                title.setTextColor(ThemeManager.getCustomColor("ca_row_text_color"));
                arrowView.setColorFilter(ThemeManager.getCustomColor("ca_arrow_color"));
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the tag to a CurvedListItem in listItems, then through listMap to its
                    // submodule.
                    SubModuleData.SubModule subModule = listMap.get(listItems.get((Integer) v.getTag()));
                    Intent intent = parseItemClick(subModule);
                    // The feed URL decides the route: a PDF is downloaded through Utils, and
                    // anything else is launched for a result.
                    if (!isPdf(subModule.getFeedURL(), false)) {
                        startActivityForResult(intent, 0);
                    } else {
                        Utils.downloadPdf(context, subModule.getFeedURL());
                    }
                }
            });
            listLayout.addView(v);
        }
    }

    /**
     * Tablet flags are checked first, so a tablet that is also flagged XX-high-resolution gets 30,
     * not 8. Devices with no matching flag get 16.
     */
    public float getTextSize() {
        if (ApplicationController.is10Tablet || ApplicationController.is7Tablet) {
            return 30;
        } else if (ApplicationController.isXXHighResolution) {
            return 8;
        } else if (ApplicationController.isXHighResolution) {
            return 12;
        }
        return 16;
    }

    @Override
    protected String getDefaultParam() {
        return "59";
    }
}
