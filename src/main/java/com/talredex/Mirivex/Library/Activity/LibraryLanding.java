/*
 * Builds the library landing menu: a search bar plus a vertical list of rows, one for each enabled
 * submodule in the "list" group, where each row routes a tap to another screen. onCreate reads
 * ModuleID, themes images for modules other than ActivityPicker.LIBRARY, chooses row drawables and
 * the color resource names handed to CurvedListAdapter, wires the search field and icon, and
 * registers custom activity classes. setList takes SubModuleData, reads the search and lookup
 * flags first, then rebuilds the rows. curvedListItems, listMap and each row's index tag together
 * map a tapped row back to its SubModule. isLookUpEnabled is forwarded to search results, and
 * isSearchEnabled decides whether the search bar is shown.
 */
package com.talredex.Mirivex.Library.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.UI.CurvedList.CurvedListAdapter;
import com.talredex.Mirivex.UI.CurvedList.CurvedListItem;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LibraryLanding extends AbstractFramedSubModule {

	/**
	 * Rebuilt by each setupListElements call; an item's position in this list equals its row's tag
	 * and view id.
	 */
	protected ArrayList<CurvedListItem> curvedListItems;
	protected LinearLayout listLayout;
	/**
	 * Links each list item to the SubModule it came from; cleared on every rebuild.
	 */
	protected Map<CurvedListItem,SubModule> listMap= new HashMap<CurvedListItem,SubModule>();

	/**
	 * Maps a code identifier to the activity class opened for it; a row tap checks this map before
	 * any other routing.
	 */
	protected HashMap<String,Class> activities = new HashMap<String,Class>();
	/**
	 * Indices 0 to 2 hold the top, middle and bottom row drawables, and 3 and 4 the title and
	 * subtitle colors; onCreate overwrites them.
	 */
	protected int[] resources = new int[]{R.drawable.toprow,R.drawable.middlerow,R.drawable.bottomrow,R.color.curvedlist_row_title_color,R.color.black}; 
	/**
	 * Resource names passed to CurvedListAdapter; onCreate replaces all five entries.
	 */
	protected String[] colorresources = new String[]{"black","black","black","black","black"}; 
	private LinearLayout menuLayoutContainer;
	private RelativeLayout searchBarLayout;
	private EditText searchtext;
	/**
	 * Both flags start false, and setupFeatureElements only ever sets them to true.
	 */
	private boolean isLookUpEnabled = false;
	private boolean isSearchEnabled = false;

	private int mID;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.library_librarylanding_main);
		
		// Requires the intent to carry extras; a missing ModuleID key reads as 0.
		mID = getIntent().getExtras().getInt("ModuleID");

		menuLayoutContainer = (LinearLayout) findViewById(R.id.library_landing_top_layout_container);
		// Made visible only by setList, when a search submodule is enabled.
		searchBarLayout = (RelativeLayout) inflatedView.findViewById(R.id.library_landing_searchbar);
		
		ImageView mainLayout = (ImageView)findViewById(R.id.library_landing_mainlayout);
		ImageView libraryLandingLogo = (ImageView)findViewById(R.id.library_landing_libraryLogo);

		if(mID != ActivityPicker.LIBRARY) {
			ThemeManager.changeImageView(mainLayout, "library_landing_mainlayout_" + mID);
			ThemeManager.changeImageView(libraryLandingLogo, "library_landing_libraryLogo_" + mID);
		}

		if(getResources().getString(R.string.useDefaultRows_Library).equals("false")){
			//if you don't want to use the default set of rows then specify if you want to use athletics rows or admissions
			boolean athleticsRows = getResources().getString(R.string.useAthleticsRows_Library).equals("true");
			boolean admisRows = getResources().getString(R.string.useAdmissionsRows_Library).equals("true");

			// When both options are set they cancel each other and the library rows are used; for
			// example, true/true gives librarytoprow, librarymiddlerow and librarybottomrow.
			if(athleticsRows && admisRows){
				athleticsRows = false;
				admisRows = false;
			}

			resources[0] = athleticsRows ? R.drawable.athleticstoprow : admisRows ? R.drawable.admistoprow : R.drawable.librarytoprow;
			resources[1] = athleticsRows ? R.drawable.athleticsmiddlerow : admisRows ? R.drawable.admismiddlerow : R.drawable.librarymiddlerow;
			resources[2] = athleticsRows ? R.drawable.athleticsbottomrow : admisRows ? R.drawable.admisbottomrow : R.drawable.librarybottomrow;
		}
		// The title and subtitle colors are set whichever row set was chosen.
		resources[3] = R.color.librarylist_title_color;
		resources[4] = R.color.librarylist_subtitle_color;


		colorresources[0] = "librarylist_title_color";
		colorresources[1] = "librarylist_subtitle_color";
		colorresources[2] = "librarylist_row_color";
		colorresources[3] = "librarylist_arrow_color";
		colorresources[4] = "librarylist_outline_color";
		setActivityTitle(title);

		searchtext = (EditText) findViewById(R.id.library_landing_searchtext);
		ImageView searchicon = (ImageView) findViewById(R.id.library_landing_searchicon);
		searchtext.setCursorVisible(true);
		searchtext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchtext.setInputType(InputType.TYPE_CLASS_TEXT);
		// The keyboard search action runs the same search as the icon; returning true consumes it,
		// and other actions fall through.
		searchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
					return true;
				}
				return false;
			}
		});

		searchicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				performSearch();
				// Only icon taps send a tracker event; keyboard searches do not.
				ApplicationController.sendTrackerEvent("Library", "Library searched", "Search", 0);
			}
		});

		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setActivities();
		Utils.enableFocus(context, searchicon);
	}

	/**
	 * Matches ignore case, and an unknown identifier falls back to linksicon; library_hours and
	 * library_link_hours share the hours icon, as library_home and library_link_home share the
	 * home icon.
	 */
	protected Drawable getListIcons(String codeIdentifier){
		if(codeIdentifier.equalsIgnoreCase("library_hours")){
			return Utils.getDrawable(context, null, R.drawable.hoursicon);
		}
		else if(codeIdentifier.equalsIgnoreCase("library_news")){
			return Utils.getDrawable(context, null, R.drawable.news_row_thumb);
		}
		else if(codeIdentifier.equalsIgnoreCase("library_events")){
			return Utils.getDrawable(context, null, R.drawable.eventicon);
		}
		else if(codeIdentifier.equalsIgnoreCase("library_information")){
			return Utils.getDrawable(context, null, R.drawable.aboutlibrary);
		}
		else if(codeIdentifier.equalsIgnoreCase("library_staticpage_asklibrarian")){
			return Utils.getDrawable(context, null, R.drawable.asklibrary);
		}else if(codeIdentifier.equalsIgnoreCase("library_link_hours")){
			return Utils.getDrawable(context, null, R.drawable.hoursicon);
		}else if(codeIdentifier.equalsIgnoreCase("library_link_home")){
			return Utils.getDrawable(context, null, R.drawable.library_home);
		}else if(codeIdentifier.equalsIgnoreCase("library_link_research")){
			return Utils.getDrawable(context, null, R.drawable.linksicon);
		}else if(codeIdentifier.equalsIgnoreCase("library_facebook")){
			return Utils.getDrawable(context, null, R.drawable.fbicon);
		}else if(codeIdentifier.equalsIgnoreCase("library_twitter")){
			return Utils.getDrawable(context, null, R.drawable.librarytwitter);
		} else if(codeIdentifier.equalsIgnoreCase("library_directory")){
			return Utils.getDrawable(context, null, R.drawable.directoryicon);
		} else if(codeIdentifier.equalsIgnoreCase("library_home")) {
			return Utils.getDrawable(context, null, R.drawable.library_home);
		} else if(codeIdentifier.equalsIgnoreCase("library_search_link")) {
			return Utils.getDrawable(context, null, R.drawable.findicon);
		} else if(codeIdentifier.equalsIgnoreCase("library_blog")) {
			return Utils.getDrawable(context, null, R.drawable.athletics_blog);
		}

		return Utils.getDrawable(context, null, R.drawable.linksicon);
	}

	/**
	 * Registers only library_information, with LibraryContact passed as the default class to the
	 * inner getCustomClasses call.
	 */
	protected void setActivities(){
		ApplicationController application = (ApplicationController )getApplication();
		activities.put("library_information", application.getCustomClasses("library_information",((ApplicationController) getApplication()).getCustomClasses("library_information",LibraryContact.class)));
	}

	protected void performSearch() {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard before validating, so it closes even when the query is rejected.
		imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
		// Length is checked after trimming, and the trimmed text is sent. For example, "  a"
		// counts as 1 character and is not searched.
		if (searchtext.getText().toString().trim().length() >= 3) {
			Intent intent = new Intent(LibraryLanding.this, LibrarySearchResults.class);
			intent.putExtra("query", searchtext.getText().toString().trim());
			// Carries the lookup flag found by setupFeatureElements.
			intent.putExtra("isLookupEnabled", isLookUpEnabled);
			startActivity(intent);
		} else {
			Toast toast = Toast.makeText(LibraryLanding.this, "Please enter 3 or more characters to search", Toast.LENGTH_LONG);
			toast.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the field on each resume, so returning from the results screen shows an empty
		// search.
		searchtext.setText("");
	}

	@Override
	protected String getDefaultParam() {
		return "23";
	}

	@Override
	protected String getDefaultTitle() {
		return getResources().getString(R.string.libraryheading);
	}

	@Override
	protected void setList(final SubModuleData object) {
		// Removing old views first lets setList run again without stacking a second list.
		menuLayoutContainer.removeAllViews();

		// Converts 10 and 20 dp to pixels; on a display with density 2.0 these become 20 and 40.
		int padding10px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		int padding20px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

		listLayout = new LinearLayout(this);
		listLayout.setId(R.id.library_list);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		listLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		listLayout.setPadding(padding10px, padding20px, padding10px, 0);

		// Feature flags are read before the rows are built and before isSearchEnabled is tested
		// below.
		setupFeatureElements(object);
		setupListElements(object);

		menuLayoutContainer.addView(listLayout);

		// Without the search bar, the top padding doubles to fill its space, for example 40 dp
		// instead of 20.
		if(isSearchEnabled)
			searchBarLayout.setVisibility(View.VISIBLE);
		else
			listLayout.setPadding(padding10px, padding20px*2, padding10px, 0);

		progressBar.setVisibility(View.GONE);
	}

	private void setupFeatureElements(final SubModuleData object){
		// Scans every submodule, whether in the list group or not, for the search and lookup
		// features.
		for (final SubModule module : object.getSubModules()) {
			if(module.getCodeIdentifier().equalsIgnoreCase("library_search")) {
				if(module.isEnabled())
					isSearchEnabled = true;
			} else if(module.getCodeIdentifier().equalsIgnoreCase("library_lookup")) {
				if(module.isEnabled())
					isLookUpEnabled = true;
			} 
		}
	}
	private void setupListElements(final SubModuleData object) {
		curvedListItems = new ArrayList<CurvedListItem>();
		listMap.clear();
		for (final SubModule module : object.getSubModules()) {
			// Skips null and disabled submodules and anything outside the "list" group, compared
			// without case.
			if (module != null && module.isEnabled()) {
				if (module.getGroup().equalsIgnoreCase("list")) {
					final CurvedListItem listItem = new CurvedListItem();
					listItem.setTitle(module.getTitle());
					listItem.setImageURL(module.getImageName());
					// A custom drawable named by the module's image is used first; otherwise the
					// icon comes from getListIcons by code identifier.
					Drawable drawable = Utils.getCustomDrawable(context, module.getImageName());
					if(drawable!=null)
						listItem.setIcon(drawable);
					else
						listItem.setIcon(getListIcons(module.getCodeIdentifier()));
					curvedListItems.add(listItem);
					listMap.put(listItem, module);
				}
			}
		}
		final CurvedListAdapter adapter = new CurvedListAdapter(LibraryLanding.this, curvedListItems, colorresources,true);
		for (int index = 0; index < adapter.getCount(); index++) {
			final View row = adapter.getView(index, null, null);
			// The index tag lets the click handler find the item in curvedListItems, then its
			// module in listMap.
			row.setTag(index);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					final SubModule module = listMap.get(curvedListItems.get((Integer) v.getTag()));
					// Routing order: a registered activity class first, then library_hours with
					// code segment 2001 opening LibraryHours, then a PDF download, then whatever
					// intent parseItemClick returns.
					if(activities.containsKey(module.getCodeIdentifier())){
						Class activityToOpen = activities.get(module.getCodeIdentifier());
						final Intent intent = new Intent(LibraryLanding.this, activityToOpen);
						intent.putExtra("Url", module.getFeedURL());
						intent.putExtra("Title", module.getTitle());
						intent.putExtra("SubModuleID", module.getSubModuleID());
						startActivityForResult(intent, 0);
					}
					else if(module.getCodeIdentifier().equalsIgnoreCase("library_hours") && module.getCodeSegmentID()==2001){
						final Intent intent = new Intent(LibraryLanding.this, LibraryHours.class);
						intent.putExtra("Url", module.getFeedURL());
						intent.putExtra("Title", module.getTitle());
						intent.putExtra("SubModuleID", module.getSubModuleID());
						startActivityForResult(intent, 0);
					}
					else if (isPdf(module.getFeedURL(), false)) {
						Utils.downloadPdf(context, module.getFeedURL());
					} 
					else{
						final Intent intent = parseItemClick(module);
						intent.putExtra("SubModuleID", module.getSubModuleID());
						intent.putExtra("ModuleID", mID);
						// Event screens get SearchEvents only when the feed type is exactly
						// InCode.
						if(module.getCodeIdentifier().equalsIgnoreCase("library_events") || module.getCodeSegmentID()==ActivityPicker.CALENDAR ){
							if(module.getFeedType().equals("InCode"))
								intent.putExtra("SearchEvents", true);
						}	
						startActivityForResult(intent, 0);
					}
					// Sent for every tap, whichever branch ran.
					ApplicationController.sendTrackerEvent("Library", "Selected " + module.getTitle(), module.getTitle(), 0);
				}
			});

			listLayout.addView(row);
			// Each row's view id equals its index, and setFocusFlowRightToBB below receives the
			// last row's id.
			listLayout.getChildAt(index).setId(index);	
		}
		Utils.enableFocusToLayoutItems(listLayout);
		// Guards the empty case, where getChildAt(-1) would return null.
		if (!adapter.isEmpty()) {
			setFocusFlowRightToBB(listLayout.getChildAt(adapter.getCount() -1), listLayout.getChildAt(adapter.getCount() -1).getId());
		}
	}

	/**
	 * Returns ActivityPicker.LIBRARY, the module ID for which onCreate skips module-specific
	 * theming.
	 */
	protected int getDefaultModuleID() {
		return ActivityPicker.LIBRARY;
	}

}
