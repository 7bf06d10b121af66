/*
 * Builds the admissions menu screen. onCreate reads the module ID from the intent and picks the
 * row drawables, the themed background and logo, and the color-resource names, which carry the ID
 * unless it is 22. It also fills the map from code identifier to activity class. setList rebuilds
 * the menu from the enabled sub-modules, giving each row an icon and an index tag. A tap on a row
 * goes through performClick, which picks the target screen from the sub-module's code identifier
 * or feed URL, or downloads a PDF. When there is only one row and single items are hidden, that
 * row opens at once and this screen finishes.
 */
package com.talredex.Mirivex.Admissions.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talredex.Mirivex.Admissions.Counselor.Activity.FindCounselor;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Bulletins.Activity.Bulletins;
import com.talredex.Mirivex.Calendar.Activity.Calendar;
import com.talredex.Mirivex.Call.ActivityDirectCall;
import com.talredex.Mirivex.Checklist.Activity.CheckListActivity;
import com.talredex.Mirivex.Contact.Activity.ContactFormActivity;
import com.talredex.Mirivex.Course.Activity.CourseList;
import com.talredex.Mirivex.FAQ.Activity.FAQCategory;
import com.talredex.Mirivex.HtmlReferences.Activity.HtmlReferencesActivity;
import com.talredex.Mirivex.Library.Activity.LibraryHours;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.UI.CurvedList.CurvedListAdapter;
import com.talredex.Mirivex.UI.CurvedList.CurvedListItem;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XCampusMap.Activity.CampusMap;
import com.talredex.Mirivex.XMultimedia.Activity.VideoList;
import com.talredex.Mirivex.news.NewsLanding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdmissionsLanding extends AbstractFramedSubModule {

    /**
     * Container in the layout that setList empties and refills with listLayout.
     */
    private LinearLayout menuLayoutContainer;
    /**
     * Module ID from the launching intent. The value 22 selects the theme and color names without
     * an ID, and this ID is passed on as ModuleID when a sub-module has no Param.
     */
    private int mID;
    private LinearLayout listLayout;
    /**
     * Slots 0–2 hold the top, middle and bottom row drawables, and slots 3–4 hold color resources.
     * onCreate may replace the row drawables and always replaces the two colors.
     */
    protected int[] resources = new int[]{R.drawable.toprow, R.drawable.middlerow, R.drawable.bottomrow, R.color.admissionslist, R.color.black};
    /**
     * Color resource names handed to CurvedListAdapter. onCreate overwrites the first five, so the
     * sixth stays "black".
     */
    protected String[] colorresources = new String[]{"black", "black", "black", "black", "black", "black"};

    /**
     * Maps a sub-module code identifier to the activity it opens. setActivities fills it, and
     * performClick matches keys with exact case.
     */
    protected Map<String, Class> activities = new HashMap<String, Class>();

    /**
     * Number of rows built by the last setList. A count of 1 with showSingleItem false triggers
     * the auto-open.
     */
    int listItemCount = 0;
    private ArrayList<CurvedListItem> curvedListItems;
    /**
     * Links each displayed row back to its sub-module. It is cleared and refilled in
     * setupListElements, so taps resolve against the current data.
     */
    private Map<CurvedListItem, SubModule> listMap = new HashMap<CurvedListItem, SubModule>();
    private boolean showSingleItem = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.admission_admissionslanding_main);
        // Bundle.getInt returns 0 when ModuleID is absent, so a missing ID themes with suffix 0.
        // The intent must still carry an extras bundle.
        mID = getIntent().getExtras().getInt("ModuleID");
        menuLayoutContainer = (LinearLayout) findViewById(R.id.admisssions_landing_listlayout);

        showSingleItem = getResources().getBoolean(R.bool.showSingleAdmissionItem);

        // The athletics or library row sets apply only when default rows are turned off. If both
        // flags are "true" they cancel out and the admissions rows are used: athletics=true and
        // library=true give admistoprow, admismiddlerow and admisbottomrow.
        if (getResources().getString(R.string.useDefaultRows_Admissions).equals("false")) {
            boolean useAthletics = getResources().getString(R.string.useAthleticsRows_Admissions).equals("true") ? true : false;
            boolean useLibrary = getResources().getString(R.string.useLibraryRows_Admissions).equals("true") ? true : false;
            if (useAthletics && useLibrary) {
                useAthletics = useLibrary = false;
            }
            resources[0] = useAthletics ? R.drawable.athleticstoprow : useLibrary ? R.drawable.librarytoprow : R.drawable.admistoprow;
            resources[1] = useAthletics ? R.drawable.athleticsmiddlerow : useLibrary ? R.drawable.librarymiddlerow : R.drawable.admismiddlerow;
            resources[2] = useAthletics ? R.drawable.athleticsbottomrow : useLibrary ? R.drawable.librarybottomrow : R.drawable.admisbottomrow;
        }

        ImageView background = (ImageView) findViewById(R.id.admissions_landing_layout_bg);
        ImageView header = (ImageView) findViewById(R.id.admissions_landing_header_logo);

        // Any module other than 22 gets per-module theme images. For example, mID 5 loads
        // "admissions_landing_layout_5" and "admissions_landing_logo_5".
        if (mID != 22) {
            ThemeManager.changeImageView(background, new StringBuilder("admissions_landing_layout_").append(mID).toString());
            ThemeManager.changeImageView(header, new StringBuilder("admissions_landing_logo_").append(mID).toString());
        } else {
            ThemeManager.changeImageView(background, "admissions_landing_layout");
            ThemeManager.changeImageView(header, "admissions_landing_logo");
        }

        findViewById(R.id.admissions_layout).setBackgroundColor(Color.BLACK);

        resources[3] = R.color.admissionslist_title_color;
        resources[4] = R.color.admissionslist_subtitle_color;

        colorresources[0] = "admissionslist_title_color";
        colorresources[1] = "admissionslist_subtitle_color";
        colorresources[2] = "admissionslist_row_color";
        colorresources[3] = "admissionslist_arrow_color";
        colorresources[4] = "admissionslist_outline_color";

        // Per-module color names put the ID in front, not at the end: mID 5 gives
        // "5admissionslist_title_color".
        if (mID != 22) {
            colorresources[0] = String.valueOf(mID) + "admissionslist_title_color";
            colorresources[1] = String.valueOf(mID) + "admissionslist_subtitle_color";
            colorresources[2] = String.valueOf(mID) + "admissionslist_row_color";
            colorresources[3] = String.valueOf(mID) + "admissionslist_arrow_color";
            colorresources[4] = String.valueOf(mID) + "admissionslist_outline_color";
        }

        // Must run before any tap, since performClick looks up activities.
        setActivities();
    }

    /**
     * Maps a code identifier, ignoring case, to a bundled row icon. Any identifier not listed
     * falls back to linksicon, and both contact identifiers share contacticon. Called only when
     * the sub-module has no custom drawable.
     */
    protected Drawable getListIcons(String _codeString) {
        Drawable drawable = null;
        if (_codeString.equalsIgnoreCase("admissions_find")) {
            drawable = Utils.getDrawable(context, null, R.drawable.findicon);
        } else if (_codeString.equalsIgnoreCase("admissions_apply")) {
            drawable = Utils.getDrawable(context, null, R.drawable.admis_apply);
        } else if (_codeString.equalsIgnoreCase("admissions_visit")) {
            drawable = Utils.getDrawable(context, null, R.drawable.admis_visit);
        } else if (_codeString.equalsIgnoreCase("admissions_events")) {
            drawable = Utils.getDrawable(context, null, R.drawable.eventicon);
        } else if (_codeString.equalsIgnoreCase("admissions_blog")) {
            drawable = Utils.getDrawable(context, null, R.drawable.athletics_blog);
        } else if (_codeString.equalsIgnoreCase("admissions_news")) {
            drawable = Utils.getDrawable(context, null, R.drawable.news_row_thumb);
        } else if (_codeString.equalsIgnoreCase("admissions_contact")) {
            drawable = Utils.getDrawable(context, null, R.drawable.contacticon);
        } else if (_codeString.equalsIgnoreCase("admissions_contact_form")) {
            drawable = Utils.getDrawable(context, null, R.drawable.contacticon);
        } else if (_codeString.equalsIgnoreCase("admissions_list")) {
            drawable = Utils.getDrawable(context, null, R.drawable.linksicon);
        } else if (_codeString.equalsIgnoreCase("admissions_facebook")) {
            drawable = Utils.getDrawable(context, null, R.drawable.fbicon);
        } else if (_codeString.equalsIgnoreCase("admissions_twitter")) {
            drawable = Utils.getDrawable(context, null, R.drawable.librarytwitter);
        } else {
            drawable = Utils.getDrawable(context, null, R.drawable.linksicon);
        }
        return drawable;
    }


    /*
     * Set the configured activities
     */
    protected void setActivities() {
        // getCustomClasses takes a code identifier and a default class. The class it returns is
        // what performClick launches for that map key.
        ApplicationController appController = (ApplicationController) getApplication();

        activities.put("admissions_contact",
                appController.getCustomClasses("admissions_contact", ContactFormActivity.class)
        );
        activities.put("admissions_contact_form",
                appController.getCustomClasses("admissions_contact", ContactFormActivity.class)
        );
        activities.put("library_hours",
                appController.getCustomClasses("library_hours", LibraryHours.class)
        );
        activities.put("transit_maps",
                appController.getCustomClasses("transit_maps", CampusMap.class)
        );
        activities.put("htmlreferences",
                appController.getCustomClasses("htmlreferences", HtmlReferencesActivity.class)
        );
        activities.put("admissions_find",
                appController.getCustomClasses("admissions_find", FindCounselor.class)
        );
        activities.put("directcall",
                appController.getCustomClasses("directcall", ActivityDirectCall.class)
        );
        activities.put("admissions_faq",
                appController.getCustomClasses("admissions_faq", FAQCategory.class)
        );
        activities.put("admissions_bulletins",
                appController.getCustomClasses("admissions_bulletins", Bulletins.class)
        );
        activities.put("admission_course",
                appController.getCustomClasses("admission_course", CourseList.class)
        );
        activities.put("admissions_youtube",
                appController.getCustomClasses("admissions_youtube", VideoList.class)
        );
        activities.put("admissions_news",
                appController.getCustomClasses("admissions_news", NewsLanding.class)
        );
        activities.put("admissions_checklist",
                appController.getCustomClasses("admissions_checklist", CheckListActivity.class)
        );
    }

    @Override
    protected String getDefaultTitle() {
        return getResources().getString(R.string.admissionsheading);
    }

    @Override
    protected void setList(SubModuleData data) {
        menuLayoutContainer.removeAllViews();
        // Converts 10 dp for the sides and 20 dp for the top into pixels; at density 2.0 that
        // gives 20 px and 40 px.
        int sidePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        int topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listLayout.setPadding(sidePadding, topPadding, sidePadding, 0);

        // Rows are added to listLayout before it is attached to the container, and only then is
        // the base screen's progress bar hidden.
        setupListElements(data);

        menuLayoutContainer.addView(listLayout);
        progressBar.setVisibility(View.GONE);
    }

    private void setupListElements(SubModuleData data) {
        curvedListItems = new ArrayList<CurvedListItem>();
        listMap.clear();

        // Disabled sub-modules get no row, so row indices count only enabled ones and can differ
        // from positions in data.
        for (SubModule module : data.getSubModules()) {
            if (module.isEnabled()) {
                CurvedListItem item = new CurvedListItem();
                item.setTitle(module.getTitle());
                item.setImageURL(module.getImageName());
                // A custom image named by the sub-module takes priority over the built-in icon
                // chosen by code identifier.
                Drawable customDrawable = Utils.getCustomDrawable(context, module.getImageName());
                if (customDrawable != null) {
                    item.setIcon(customDrawable);
                } else {
                    item.setIcon(getListIcons(module.getCodeIdentifier()));
                }
                curvedListItems.add(item);
                listMap.put(item, module);
            }
        }
        CurvedListAdapter adapter = new CurvedListAdapter(this, curvedListItems, colorresources, true);

        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, null);
            // The tag is the row's index into curvedListItems, which performClick casts back to
            // int. The adapter was built from that same list, so positions line up.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClick(v, v.getTag());
                }
            });
            listLayout.addView(view);
            // Child views get IDs 0..n-1, matching their index.
            listLayout.getChildAt(i).setId(i);
        }
        listItemCount = adapter.getCount();

        // With one row and single items hidden, a fresh view tagged 0 is built only so
        // performClick can be reused. This screen then finishes, so the user lands directly on
        // that row's target.
        if (showSingleItem == false && listItemCount == 1) {
            View view = adapter.getView(0, null, null);
            view.setTag(0);
            performClick(view, view.getTag());
            finish();
        }
    }

    private void performClick(View view, Object tagValue) {
        // Dispatch order matters. First comes a "custom_event" substring in any case, then an
        // exact-case key in activities, then the hours case, then non-PDF URLs, and PDFs last.
        SubModule selectedModule = listMap.get(curvedListItems.get((int) tagValue));
        if (selectedModule.getCodeIdentifier().toLowerCase().contains("custom_event")) {
            // Event rows open the calendar with a fixed module ID, the sub-module ID and
            // redirect_detail set to true.
            Intent intent = new Intent(context, Calendar.class);
            intent.putExtra("Title", selectedModule.getTitle());
            intent.putExtra("ModuleID", 1591);
            intent.putExtra("SubModuleID", selectedModule.getSubModuleID());
            intent.putExtra("redirect_detail", true);
            startActivityForResult(intent, 0);
        } else if (activities.containsKey(selectedModule.getCodeIdentifier())) {
            Intent intent = new Intent(context, activities.get(selectedModule.getCodeIdentifier()));

            intent.putExtra("Title", selectedModule.getTitle());
            intent.putExtra("Param", selectedModule.getParam());
            // A non-empty Param is read as the target module ID and must be a decimal integer,
            // otherwise parseInt throws. An empty Param passes this screen's mID instead.
            if (!TextUtils.isEmpty(selectedModule.getParam())) {
                intent.putExtra("ModuleID", Integer.parseInt(selectedModule.getParam()));
            } else {
                intent.putExtra("ModuleID", mID);
            }
            intent.putExtra("SubModuleID", selectedModule.getSubModuleID());
            intent.putExtra("Url", selectedModule.getFeedURL());
            startActivityForResult(intent, 0);
        } else if (selectedModule.getCodeIdentifier().equalsIgnoreCase("admissions_Hours") &&
                selectedModule.getCodeSegmentID() == 2001) {
            // Reached only when the identifier equals "admissions_Hours" ignoring case and the
            // segment ID is 2001. This activity is started without a result request.
            Intent intent = new Intent(context, LibraryHours.class);
            intent.putExtra("Title", selectedModule.getTitle());
            intent.putExtra("ModuleID", mID);
            intent.putExtra("SubModuleID", selectedModule.getSubModuleID());
            startActivity(intent);
        } else if (!isPdf(selectedModule.getFeedURL(), false)) {
            // Any other non-PDF URL goes through the inherited parseItemClick, and useBrowser
            // carries the sub-module's external flag.
            Intent intent = parseItemClick(selectedModule);
            intent.putExtra("ModuleID", mID);
            intent.putExtra("SubModuleID", selectedModule.getSubModuleID());
            intent.putExtra("useBrowser", selectedModule.isExternal());
            startActivityForResult(intent, 0);
        } else {
            // PDF feed URLs are handed to Utils.downloadPdf instead of opening an activity.
            Utils.downloadPdf(context, selectedModule.getFeedURL());
        }
        // Sent after every branch, including the auto-open of a single row.
        ApplicationController.sendTrackerEvent("Admissions", "Selected " + selectedModule.getTitle(), selectedModule.getTitle(), 0);
    }

    @Override
    protected String getDefaultParam() {
        // Matches the mID value that onCreate treats as the default admissions module.
        return "22";
    }
}
