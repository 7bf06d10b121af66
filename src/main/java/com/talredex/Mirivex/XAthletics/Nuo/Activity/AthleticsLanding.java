/*
 * Shows a landing screen of athletics sections as curved rows, plus an optional row of
 * social-media icons, for the module given by the "ModuleID" extra. onCreate picks the row
 * drawables and color names, fills the icon and activity maps, themes the header and then calls
 * retreiveFeed. retreiveFeed either hands a new parser to a download task for the current campus
 * or reuses categories already parsed. setList, an override of the framed base class, rebuilds the
 * scroll view from a SubModuleData and queues the social and list building on the new list layout.
 * Campus state (currentCampusId, previousCampus, startCampusIndex, index) is shared by
 * retreiveFeed, setList, the icon key lookups and the campus chooser result, which can switch to a
 * new campus.
 */
package com.talredex.Mirivex.XAthletics.Nuo.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.HtmlReferences.Activity.HtmlReferencesActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.UI.CurvedList.CurvedListAdapter;
import com.talredex.Mirivex.UI.CurvedList.CurvedListItem;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.XAthletics.Activity.AthleticsCampusChooser;
import com.talredex.Mirivex.XAthletics.Activity.Athletics;
import com.talredex.Mirivex.XAthletics.Activity.SportsHeadlines;
import com.talredex.Mirivex.XAthletics.Model.Campus;
import com.talredex.Mirivex.XAthletics.Parser.CategoryFeedParser;
import com.talredex.Mirivex.calculator.activity.PFT_Calculator;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

public class AthleticsLanding extends AbstractFramedSubModule {

    /**
     * Group names compared with SubModule.getGroup() to sort submodules into top navigation, the
     * social icon row and the curved list.
     */
    private static final String TOPNAV_GROUP_ID = "topnav";
    private static final String SOCIAL_GROUP_ID = "social";
    private static final String LIST_GROUP_ID = "list";
    /**
     * Request code for the campus chooser; onActivityResult compares it against the result code it
     * receives.
     */
    private static final int REQUEST_ATHLETICS_CHOOSER = 0x03E9;
    /**
     * Slots 0 to 2 hold the top, middle and bottom row drawables, and slots 3 and 4 hold the title
     * and subtitle colors. onCreate and loadLogoResources overwrite them, and a slot set by
     * loadLogoResources can be 0 when no drawable matches.
     */
    protected int[] resources = new int[]{
            R.drawable.toprow,
            R.drawable.middlerow,
            R.drawable.bottomrow,
            R.color.curvedlist_row_title_color,
            R.color.black
    };
    /**
     * Color resource names handed to CurvedListAdapter; onCreate replaces every "black" entry with
     * an athletics color name, prefixed with the module ID unless that ID is 2.
     */
    protected String[] colorresources = new String[]{
            "black",
            "black",
            "black",
            "black",
            "black"
    };
    /**
     * Row icons keyed by code identifier, possibly with a campus index suffix; setupListElements
     * falls back to the "athletics_default" entry when a key is missing.
     */
    protected HashMap<String, Drawable> icons = new HashMap<>();
    /**
     * Social icons keyed the same way; a missing key in the social row falls back to the
     * "athletics_youtube" entry.
     */
    protected HashMap<String, Drawable> socialIcons = new HashMap<>();
    /**
     * Maps code identifiers to the activity class a list row opens; a row whose identifier is here
     * bypasses the generic parseItemClick route.
     */
    protected HashMap<String, Class> activites = new HashMap<>();
    private CategoryFeedParser categoryFeedParser;
    private DownloadOrRetreiveTask categoryTask;
    /**
     * The rows, and the listMap built alongside them, are rebuilt on each setupListElements call;
     * a row view's tag is its position in this list, which listMap turns back into its SubModule.
     */
    private ArrayList<CurvedListItem> listItems;
    /**
     * Must be an ArrayList because it is passed to child activities through
     * putParcelableArrayListExtra.
     */
    private ArrayList<SubModule> topNav = new ArrayList<>();
    private List<SubModule> socialItems = new ArrayList<>();
    private Map<CurvedListItem, SubModule> listMap = new HashMap<>();
    private ScrollView scrollView;
    private LinearLayout listLayout;
    private LinearLayout socialLayout;
    /**
     * Campus ID as a string; empty or "none" means the feed URL carries no CampusId parameter.
     * previousCampus holds the campus whose categories were last kept, so a change forces a new
     * download.
     */
    private String currentCampusId = "";
    private String previousCampus = "";
    /**
     * Smallest numeric campus ID seen in setList, used as the base for index; 0 means not yet set.
     */
    private int startCampusIndex = 0;
    private int curCampusId = 0;
    private String selectedCampusID;
    private boolean useMultiGraphics;
    /**
     * Number of campuses; a campus suffix is added to icon keys only when this is above 1 and
     * index is above 0.
     */
    private int catCount;
    /**
     * Once set to true it is not reset anywhere in this class, so social submodules stay merged
     * into the curved list on later setList calls.
     */
    private boolean useListElement;
    private int mID;
    /**
     * Campus position relative to startCampusIndex, e.g. campus ID 4 with a smallest ID of 2 gives
     * 2; it selects row drawables and icon key suffixes.
     */
    private int index;
    /**
     * Expects the clicked view's tag to be a SubModule; the cast throws otherwise.
     */
    private View.OnClickListener socialElementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SubModule sm = (SubModule) v.getTag();
            Intent intent = parseItemClick(sm);
            intent.putExtra("SubModuleID", sm.getSubModuleID());
            startActivityForResult(intent, 0);
            ApplicationController.sendTrackerEvent("Athletics", "Selected Social Media", sm.getTitle(), 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentPane(R.layout.xathletics_nuo_athleticslanding_main);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getExtras() must not be null here; getInt gives 0 when "ModuleID" is absent, and 0 is
        // then handled like any module other than 2.
        mID = extras.getInt("ModuleID");

        scrollView = findViewById(R.id.xathletics_landing_scrollView);
        // Kept invisible until setList has filled it and made it visible.
        scrollView.setVisibility(View.INVISIBLE);

        socialLayout = findViewById(R.id.xathletics_landing_sociallayout);

        // Row drawables change only when default rows are off. Admissions rows or library rows are
        // used when exactly one flag is "true"; when neither or both are set, athletics rows are
        // used, since both flags together cancel out.
        if (getResources().getString(R.string.useDefaultRows_Athletics).equals("false")) {
            boolean useAdmissionsRows = getResources().getString(R.string.useAdmissionsRows_Athletics).equals("true");
            boolean useLibraryRows = getResources().getString(R.string.useLibraryRows_Athletics).equals("true");
            if (useAdmissionsRows && useLibraryRows) {
                useAdmissionsRows = false;
                useLibraryRows = false;
            }
            resources[0] = useAdmissionsRows ? R.drawable.admistoprow : useLibraryRows ? R.drawable.librarytoprow : R.drawable.athleticstoprow;
            resources[1] = useAdmissionsRows ? R.drawable.admismiddlerow : useLibraryRows ? R.drawable.librarymiddlerow : R.drawable.athleticsmiddlerow;
            resources[2] = useAdmissionsRows ? R.drawable.admisbottomrow : useLibraryRows ? R.drawable.librarybottomrow : R.drawable.athleticsbottomrow;
        }
        // Title and subtitle colors are set whatever row style was chosen above.
        resources[3] = R.color.athleticslist_title_color;
        resources[4] = R.color.athleticslist_subtitle_color;

        colorresources[0] = "athleticslist_title_color";
        colorresources[1] = "athleticslist_subtitle_color";
        colorresources[2] = "athleticslist_row_color";
        colorresources[3] = "athleticslist_arrow_color";
        colorresources[4] = "athleticslist_outline_color";

        // For any module other than 2 the color names get the ID as a prefix, e.g. mID 5 gives
        // "5athleticslist_title_color".
        if (mID != 2) {
            colorresources[0] = mID + "athleticslist_title_color";
            colorresources[1] = mID + "athleticslist_subtitle_color";
            colorresources[2] = mID + "athleticslist_row_color";
            colorresources[3] = mID + "athleticslist_arrow_color";
            colorresources[4] = mID + "athleticslist_outline_color";
        }

        categoryFeedParser = new CategoryFeedParser();

        // When false, loadLogoResources ignores the campus index and always uses the base row
        // drawables.
        useMultiGraphics = getResources().getBoolean(R.bool.useMultiCampusGraphics);

        setActivityTitle(title);

        // The maps must be filled before the feed is fetched, since row and social building read
        // them.
        setListIcons();
        setSocialIcons();
        setActivities();

        ImageView mainBackground = findViewById(R.id.xathletics_landing_mainlayout_bg);
        ImageView headerLogo = findViewById(R.id.xathletics_landing_header_logo);

        // Module 2 uses the unsuffixed image names; any other ID is appended, e.g.
        // "xathletics_landing_logo_5".
        if (mID != 2) {
            ThemeManager.changeImageView(mainBackground, "xathletics_landing_mainlayout_" + mID);
            ThemeManager.changeImageView(headerLogo, "xathletics_landing_logo_" + mID);
        } else {
            ThemeManager.changeImageView(mainBackground, "xathletics_landing_mainlayout");
            ThemeManager.changeImageView(headerLogo, "xathletics_landing_logo");
        }

        retreiveFeed();
    }

    /**
     * Keys match submodule code identifiers; the events and combined schedule keys share the same
     * event icon.
     */
    void setListIcons() {
        icons.put("athletics_headlines", Utils.getDrawable(context, null, R.drawable.news_row_thumb));
        icons.put("athletics_sports", Utils.getDrawable(context, null, R.drawable.sports));
        icons.put("athletics_events", Utils.getDrawable(context, null, R.drawable.eventicon));
        icons.put("subfeature_fanzone", Utils.getDrawable(context, null, R.drawable.fanzone));
        icons.put("subfeature_tickets", Utils.getDrawable(context, null, R.drawable.tickets));
        icons.put("athletics_combinedsched", Utils.getDrawable(context, null, R.drawable.eventicon));
        icons.put("athletics_blog", Utils.getDrawable(context, null, R.drawable.athletics_blog));
        icons.put("athletics_default", Utils.getDrawable(context, null, R.drawable.linksicon));
    }

    /**
     * Keys carry no campus suffix, so a suffixed lookup in the social row matches none of these
     * entries and falls back to the youtube icon.
     */
    void setSocialIcons() {
        socialIcons.put("athletics_facebook", Utils.getDrawable(context, null, R.drawable.facebookicon));
        socialIcons.put("athletics_twitter", Utils.getDrawable(context, null, R.drawable.twittericon));
        socialIcons.put("athletics_flickr", Utils.getDrawable(context, null, R.drawable.flickricon));
        socialIcons.put("athletics_youtube", Utils.getDrawable(context, null, R.drawable.youtubeicon));
        socialIcons.put("athletics_pinterest", Utils.getDrawable(context, null, R.drawable.pinteresticon));
        socialIcons.put("athletics_instagram", Utils.getDrawable(context, null, R.drawable.instagram_icon));
    }

    /**
     * Only identifiers put here open a dedicated activity from the list; setupListElements checks
     * this map before any other route.
     */
    void setActivities() {
        //grabs the custom subactivity file if it exists in subclass
        ApplicationController mApplication = (ApplicationController) getApplication();

        activites.put("athletics_sports", mApplication.getCustomClasses("athletics_sports", Athletics.class));
        activites.put("athletics_headlines", mApplication.getCustomClasses("athletics_headlines", SportsHeadlines.class));
        activites.put("athletics_directions", mApplication.getCustomClasses("athletics_directions", AthleticsDirections.class));
        activites.put("athletics_combinedsched", mApplication.getCustomClasses("athletics_combinedsched", SportsSchedule.class));
        activites.put("submodule_pftcalculator", mApplication.getCustomClasses("submodule_pftcalculator", PFT_Calculator.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void retreiveFeed() {
        // Stays visible until setList hides it after building the rows.
        progressBar.setVisibility(View.VISIBLE);

        // A campus change resets previousCampus and empties the parsed categories, so the size
        // check below starts a new download for the new campus.
        if (!previousCampus.equals(currentCampusId)) {
            previousCampus = currentCampusId;
            categoryFeedParser.getCategories().clear();
        }

        String feedURL;

        // Only a non-null, non-empty ID other than "none" adds the CampusId query parameter;
        // otherwise the plain category feed URL is built.
        if ((currentCampusId != null) && (currentCampusId.length() > 0) && (!currentCampusId.equals("none"))) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("CampusId", currentCampusId));

            feedURL = Utils.buildFeedUrl(this, R.string.athleticsCategoryFeed, params);

            if (!ApplicationController.isThemesEnabled) {
                // Row drawables follow the campus index unless themes are enabled.
                loadLogoResources(index);
            }
        } else {
            feedURL = Utils.buildFeedUrl(this, R.string.athleticsCategoryFeed);
        }

        // Categories already parsed for this campus are reused by calling onFeedRetrevied(200)
        // directly. Otherwise a fresh parser is downloaded into, and the task's own listener logs
        // the result and sets a list already shown again, after that list has built its rows.
        if (categoryFeedParser.getCategories().size() == 0) {
            // A new parser is handed to the task, whose key includes the campus ID, e.g.
            // "Athletics_3".
            categoryFeedParser = new CategoryFeedParser();
            categoryTask = new DownloadOrRetreiveTask(this, "Athletics_" + currentCampusId, null, feedURL, categoryFeedParser, false, new OnFeedRetreivedListener() {
                @Override
                public void onFeedRetrevied(int result) {
                    Timber.d("CategoryFeedParser::onFeedRetrevied(): " + result);
                    if (result == HttpURLConnection.HTTP_OK && listLayout != null) {
                        listLayout.post(() -> AthleticsLanding.this.onFeedRetrevied(200));
                    }
                }
            });
            categoryTask.execute();
        } else {
            onFeedRetrevied(200);
        }
    }

    /**
     * Builds drawable names from the campus index. An index of 0 or less, or multi-campus graphics
     * being off, gives the base names; campusIndex = 2 gives "athleticstoprow2". getIdentifier returns 0
     * when no such drawable exists, and that 0 is stored in the slot.
     */
    private void loadLogoResources(int campusIndex) {

        if (!useMultiGraphics) {
            campusIndex = 0;
        }

        // Each slot is replaced, overriding any admissions or library rows chosen in onCreate.
        int topID = getResources().getIdentifier("athleticstoprow" + (campusIndex > 0 ? campusIndex : ""), "drawable", getApplicationContext().getPackageName());
        resources[0] = topID;
        int middleID = getResources().getIdentifier("athleticsmiddlerow" + (campusIndex > 0 ? campusIndex : ""), "drawable", getApplicationContext().getPackageName());
        resources[1] = middleID;
        int bottomID = getResources().getIdentifier("athleticsbottomrow" + (campusIndex > 0 ? campusIndex : ""), "drawable", getApplicationContext().getPackageName());
        resources[2] = bottomID;
    }

    @Override
    protected String getDefaultTitle() {
        return getResources().getString(R.string.athletics);
    }

    @Override
    protected void setList(SubModuleData subModuleData) {
        // Clears the previous content so that repeated calls do not stack layouts.
        scrollView.removeAllViews();
        // Padding and spacer sizes are converted from dp to pixels for the current screen density.
        int dp10Px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        int dp20Px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        int dp40Px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

        if (subModuleData.hasCampuses()) {
            catCount = subModuleData.getCampusList().size();
            // Finds the smallest campus ID. The first campus seeds startCampusIndex while it is 0,
            // and any smaller ID replaces it; e.g. IDs "3", "1", "2" give 1. A non-numeric ID
            // makes parseInt throw.
            for (Campus campus : subModuleData.getCampusList()) {
                if (startCampusIndex == 0) {
                    startCampusIndex = Integer.parseInt(campus.getCampusID());
                }
                if (Integer.parseInt(campus.getCampusID()) < startCampusIndex) {
                    startCampusIndex = Integer.parseInt(campus.getCampusID());
                }
            }

            // The current campus from the data becomes currentCampusId, and index becomes its
            // offset; e.g. current 2 with smallest 1 gives index 1.
            curCampusId = subModuleData.getCurCampus();
            currentCampusId = curCampusId + "";
            index = curCampusId - startCampusIndex;
        }
        // Runs even without a campus list; startCampusIndex may then still be 0, so index equals
        // the current campus itself.
        if (subModuleData.getCurCampus() != 0) {
            index = subModuleData.getCurCampus() - startCampusIndex;
            if (!ApplicationController.isThemesEnabled) {
                loadLogoResources(index);
            }
        }
        // The social and top navigation collections are emptied so that the setup methods below,
        // which only fill them when empty, rebuild them from this data.
        socialItems.clear();
        socialLayout.removeAllViews();
        topNav.clear();

        // A fresh list layout is created on each call; retreiveFeed's download listener posts to
        // whichever layout the field holds at that time.
        listLayout = new LinearLayout(this);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout spacerLayout = new LinearLayout(this);
        spacerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp40Px));

        if (!ApplicationController.isThemesEnabled) {
            loadLogoResources(index);
        }
        // Top navigation is filled before any rows exist, since row clicks pass topNav to child
        // activities.
        setupTopNavElements(subModuleData);
        // Posted to the layout's queue, so social and list rows are built later, not during this
        // call. Social icons get their own row only when there are at least 3 social and 3 list
        // submodules; otherwise every non-top-nav submodule goes into the curved list.
        listLayout.post(new Runnable() {
            @Override
            public void run() {
                if (subModuleData.getSocialModuleSize() >= 3 && subModuleData.getListModuleSize() >= 3) {
                    setupSocialElements(subModuleData);
                } else {
                    useListElement = true;
                }
                setupListElements(subModuleData, useListElement);
            }
        });

        LinearLayout verticalLayout = new LinearLayout(this);
        verticalLayout.setOrientation(LinearLayout.VERTICAL);
        verticalLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        verticalLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listLayout.setPadding(dp20Px, dp10Px, dp20Px, 0);

        socialLayout.setVisibility(View.VISIBLE);

        verticalLayout.addView(listLayout);
        verticalLayout.addView(spacerLayout);

        // A "Campuses" forward button appears only when the parser holds more than one campus.
        if (categoryFeedParser.getCampuses() != null && categoryFeedParser.getCampuses().size() > 1) {
            forwardTextView.setText("Campuses");
            forwardTextView.setVisibility(View.VISIBLE);
            forwardButton.setVisibility(View.VISIBLE);
        }

        scrollView.addView(verticalLayout);
        scrollView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void setupSocialElements(SubModuleData subModuleData) {
        // Skips building when items are already present; setList clears them first.
        if (socialItems.isEmpty()) {
            for (SubModule sm : subModuleData.getSubModules()) {
                if (sm.getGroup().equals(SOCIAL_GROUP_ID)) {
                    socialItems.add(sm);
                }
            }

            int leftMarginIncrement = 10;
            leftMarginIncrement = Utils.dipConverter(context, leftMarginIncrement);
            // Padding is half the converted margin, so each icon sits inside its tinted
            // background.
            int inset = leftMarginIncrement >> 1;

            for (int i = 0; i < socialItems.size(); i++) {
                ImageView socialItem = new ImageView(AthleticsLanding.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(leftMarginIncrement, 0, 0, 0);
                socialItem.setLayoutParams(params);

                // A campus suffix is added only for multi-campus data past the first campus; e.g.
                // index 2 gives "athletics_facebook2".
                String key = socialItems.get(i).getCodeIdentifier() + ((catCount > 1) && (index > 0) ? index : "");
                socialItem.setBackground(getResources().getDrawable(R.drawable.athleticsiconbg));
                socialItem.setPadding(inset, inset, inset, inset);
                Drawable icon = socialIcons.containsKey(key) ? socialIcons.get(key) : socialIcons.get("athletics_youtube");
                // A custom drawable named by the submodule's image name takes precedence over the
                // mapped icon.
                Drawable customDrawable = Utils.getCustomDrawable(context, socialItems.get(i).getImageName());
                if (customDrawable != null) {
                    icon = customDrawable;
                }
                socialItem.setImageDrawable(icon);
                int toColor = ThemeManager.getCustomColor("athletics_social_bg_color");

                // SRC_ATOP tints only the opaque pixels of the background shape with the theme
                // color.
                socialItem.getBackground().setColorFilter(toColor, PorterDuff.Mode.SRC_ATOP);
                final int position = i;
                // Reads socialItems by position at click time, so the list must still match the
                // views when an icon is clicked.
                socialItem.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SubModule sm = socialItems.get(position);
                        Intent intent = parseItemClick(sm);
                        intent.putExtra("SubModuleID", sm.getSubModuleID());
                        intent.putExtra("Url", sm.getFeedURL());
                        startActivityForResult(intent, 0);
                        ApplicationController.sendTrackerEvent("Athletics", "Selected Social Media", sm.getTitle(), 0);
                    }
                });
                socialItem.setContentDescription(socialItems.get(i).getTitle());
                final ImageView finalSocialItem = socialItem;
                final int inset1 = inset;
                // Loads the image name as a bitmap at its original size; when it arrives it
                // replaces the icon and resets the background and padding.
                Glide.with(socialItem.getContext())
                        .asBitmap()
                        .load(socialItems.get(i).getImageName())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                finalSocialItem.setBackground(ContextCompat.getDrawable(context, R.drawable.athleticsiconbg));
                                finalSocialItem.setPadding(inset1, inset1, inset1, inset1);
                                Drawable dr = new BitmapDrawable(finalSocialItem.getResources(), resource);
                                finalSocialItem.setImageDrawable(dr);
                            }
                        });

                socialLayout.addView(socialItem);
                // Social icon IDs start at 100, e.g. the third icon gets 102, while list rows use
                // their plain position.
                socialLayout.getChildAt(i).setId(100 + i);
            }
        }
    }

    private void setupListElements(SubModuleData subModuleData, boolean useListElement) {
        listItems = new ArrayList<>();
        listMap.clear();

        // An exception stops the loop; rows added before it are kept and the rest are dropped
        // without notice.
        try {
            for (SubModule sm : subModuleData.getSubModules()) {
                // With useListElement, every group except top navigation becomes a row, including
                // social submodules.
                if (sm.getGroup().equals(LIST_GROUP_ID) || useListElement) {
                    if (!sm.getGroup().equals(TOPNAV_GROUP_ID)) {

                        CurvedListItem item = new CurvedListItem();
                        item.setIcon(getResources().getDrawable(getDefaultIcon(sm.getCodeSegmentID())));
                        item.setTitle(sm.getTitle());
                        item.setImageURL(sm.getImageName());

                        String codeIdentifier = sm.getCodeIdentifier();

                        // Same suffix rule as the social row: keys get the campus index only when
                        // catCount is above 1 and index is above 0.
                        String key = codeIdentifier + ((catCount > 1) && (index > 0) ? index : "");

                        // Icon order: the list icon map, then the social map when social items
                        // were merged in, else the default link icon; a custom drawable below
                        // overrides all three.
                        if (icons.containsKey(key)) {
                            item.setIcon(icons.get(key));
                        } else if (useListElement && socialIcons.containsKey(key)) {
                            item.setIcon(socialIcons.get(key));
                        } else {
                            item.setIcon(icons.get("athletics_default"));
                        }

                        Drawable customDrawable = Utils.getCustomDrawable(context, sm.getImageName());
                        if (customDrawable != null) {
                            item.setIcon(customDrawable);
                        }

                        listItems.add(item);

                        listMap.put(item, sm);
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // colorresources supplies the color names chosen in onCreate.
        CurvedListAdapter curvedListAdapter = new CurvedListAdapter(AthleticsLanding.this, listItems, colorresources, true);

        // Each row view is created once with no recycled view and added directly to the linear
        // layout, so the scroll view holds every row at the same time.
        for (int i = 0; i < curvedListAdapter.getCount(); i++) {
            View convertView = curvedListAdapter.getView(i, null, null);
            convertView.setTag(i);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the row position, which leads through listItems and listMap back
                    // to the submodule.
                    SubModule sm = listMap.get(listItems.get((Integer) v.getTag()));

                    //start the subclass if it exists
                    if (activites.containsKey(sm.getCodeIdentifier())) {
                        // Dedicated activities receive the trimmed title as both "GameName" and
                        // "Title".
                        Intent intent = new Intent(AthleticsLanding.this, activites.get(sm.getCodeIdentifier()));
                        intent.putExtra("athleticslanding", true);
                        intent.putExtra("GameName", sm.getTitle().trim());
                        intent.putExtra("Title", sm.getTitle().trim());

                        // The combined schedule gets an empty "SportID", directions get the module
                        // and submodule IDs, and any other dedicated activity gets the top
                        // navigation submodules.
                        if (sm.getCodeIdentifier().equalsIgnoreCase("athletics_combinedsched")) {
                            intent.putExtra("SportID", "");
                        } else if (sm.getCodeIdentifier().equalsIgnoreCase("athletics_directions")) {
                            intent.putExtra("ModuleID", mID);
                            intent.putExtra("SubModuleID", sm.getSubModuleID());
                        } else {
                            intent.putParcelableArrayListExtra("topNavModules", topNav);
                        }

                        // The campus extra is sent for any campus ID except "none", including an
                        // empty one.
                        if ((currentCampusId != null) && (!currentCampusId.equals("none"))) {
                            intent.putExtra("athleticsCampusID", currentCampusId);
                        }
                        startActivityForResult(intent, 0);
                        //send to the right section
                    } else if (sm.getCodeIdentifier().toLowerCase().contains("htmlreferences")) {
                        // Any identifier containing "htmlreferences", in any letter case, opens
                        // the HTML references screen with the feed URL.
                        Intent intent = new Intent(context, HtmlReferencesActivity.class);
                        intent.putExtra("Title", sm.getTitle());
                        intent.putExtra("ModuleID", mID);
                        intent.putExtra("SubModuleID", sm.getSubModuleID());
                        intent.putExtra("Url", sm.getFeedURL());
                        startActivityForResult(intent, 0);
                        //load and view the pdf
                    } else if (isPdf(sm.getFeedURL(), false)) {
                        //open the pdf
                        Utils.downloadPdf(context, sm.getFeedURL());
                        //start a subsection
                    } else {
                        // Remaining rows use the base class's parseItemClick intent, with the
                        // submodule and module IDs added.
                        Intent intent = parseItemClick(sm);
                        intent.putExtra("SubModuleID", sm.getSubModuleID());
                        intent.putExtra("ModuleID", mID);

                        if ((currentCampusId != null) && (!currentCampusId.equals("none"))) {
                            intent.putExtra("athleticsCampusID", currentCampusId);
                        }

                        startActivityForResult(intent, 0);
                    }

                    // A tracker event is sent for every route, including the PDF download.
                    ApplicationController.sendTrackerEvent("Athletics", "Selected " + sm.getTitle(), sm.getTitle(), 0);
                }
            });
            listLayout.addView(convertView);
            listLayout.getChildAt(i).setId(i);

            // With a single row and no social items, the row is clicked automatically and the
            // landing screen finishes, so the user lands straight in that section.
            if ((socialIcons == null || socialItems.size() == 0) && (curvedListAdapter.getCount() == 1)) {
                convertView.performClick();
                finish();
                findViewById(R.id.athletics_layout).setVisibility(View.GONE);
            }
        }
    }

    private void setupTopNavElements(SubModuleData subModuleData) {
        // Keeps only enabled submodules of the top navigation group, and fills the list only when
        // it is empty; setList empties it before each call.
        if (topNav.isEmpty()) {
            for (SubModule sm : subModuleData.getSubModules()) {
                if (sm.getGroup().equals(TOPNAV_GROUP_ID) && sm.isEnabled()) {
                    topNav.add(sm);
                }
            }
        }
    }

    @Override
    protected String getDefaultParam() {
        return "2";
    }

    @Override
    protected void onForwardButtonPressed(View view) {
        Intent i;

        // The chooser receives the parser's campus list; its outcome comes back through
        // onActivityResult.
        i = new Intent(this, AthleticsCampusChooser.class);
        i.putParcelableArrayListExtra("campuses", categoryFeedParser.getCampuses());
        startActivityForResult(i, REQUEST_ATHLETICS_CHOOSER);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Branches on the result code, matching it against the chooser's request code value.
        switch (resultCode) {
            case REQUEST_ATHLETICS_CHOOSER:
                Timber.d("in result chooser ");
                SharedPreferences prefs =  context.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
                // The chosen campus is read from the "u360prefs" preferences, with "none" when it
                // is unset.
                selectedCampusID = prefs.getString("athleticsCampusID", "none");
                // Only a set campus that differs from the one last loaded changes state; e.g.
                // choosing "4" with a smallest ID of 2 sets index 2. A non-numeric ID makes
                // parseInt throw.
                if (( !selectedCampusID.equals("none")) &&  (!previousCampus.equals(selectedCampusID)) ) {
                    currentCampusId = selectedCampusID;
                    index = Integer.parseInt(currentCampusId) - startCampusIndex;
                    setCampusId(currentCampusId);
                    // feedParser, a field of the base class, is cleared after setCampusId receives
                    // the new ID.
                    feedParser = null;
                }
                break;
        }
    }

}
