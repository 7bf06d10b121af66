/*
 * Shows the alumni landing screen, turning the sub-module configuration handed to setList into a
 * social icon strip plus either an icon grid or a stacked curved list. onCreate reads the module
 * id, applies per-module header and background images and prepares the grid. setList then decides
 * the layout, builds the items through setupSocialElements and setupListElements, and wires
 * accessibility focus. Each tapped item is mapped back to its SubModule and launched through
 * parseItemClick, a direct-call or HTML-references screen, or a PDF download, and the tap is
 * reported to the tracker.
 */
package com.talredex.Mirivex.Alumni.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Call.ActivityDirectCall;
import com.talredex.Mirivex.HtmlReferences.Activity.HtmlReferencesActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Mirivex.UI.CurvedList.CurvedListAdapter;
import com.talredex.Mirivex.UI.CurvedList.CurvedListItem;
import com.talredex.Mirivex.UI.GridViewAdapter;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlumniLanding extends AbstractFramedSubModule{	
	private int mID;
	private LinearLayout socialLayout;
	private LinearLayout listLayout;
	private LinearLayout menuLayoutContainer;
	private ScrollView scrollView;
	private static final String LIST_GROUP_ID = "list";
	private static final String SOCIAL_GROUP_ID = "social";
    private boolean useGridElement;
	private boolean showList;
	private GridView gridView;

	private ArrayList<CurvedListItem> curvedListItems;
	/**
	 * Color resource names handed to CurvedListAdapter; onCreate replaces the first five, so the
	 * sixth stays "black".
	 */
	protected String [] colorresources = new String[]{"black","black","black","black","black","black"};	
	/**
	 * Links each built list item to its SubModule so click handlers can go from a position in
	 * curvedListItems back to the configuration.
	 */
	private Map<CurvedListItem, SubModule> listMap = new HashMap<CurvedListItem, SubModule>();
	/**
	 * Filled once; setupSocialElements does nothing when this already has entries, so a second
	 * setList call does not add duplicate icons.
	 */
	private List<SubModule> socialItems = new ArrayList<SubModule>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

		setContentPane(R.layout.alumni_alumnilanding_main);

		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws; a missing ModuleID key reads as 0.
		mID = getIntent().getExtras().getInt("ModuleID");

		socialLayout=(LinearLayout)findViewById(R.id.alumni_landing_main_socialLayout);
		menuLayoutContainer = (LinearLayout) findViewById(R.id.alumni_landing_listlayout);
		scrollView = (ScrollView) findViewById(R.id.alumni_landing_scrollView);

		// A boolean resource picks the layout: true builds a vertical list inside the scroll view,
		// false fills the GridView.
		showList = context.getResources().getBoolean(R.bool.showAlumniList);
		
		// For any other id, say 7, drawables named "alumniheader_7" and "alumnibackground_7" are
		// looked up and applied only if found; module 20 keeps the layout's own images.
		if (mID != 20)
		{

			ImageView headerImageView = (ImageView) findViewById(R.id.alumni_landing_main_headerimage);
			Drawable headerDrawable = Utils.getCustomDrawable(context,"alumniheader_"+mID);
			if (headerDrawable != null)
				headerImageView.setImageDrawable(Utils.resizeToXXhdpi(context, headerDrawable));
			Drawable backgroundDrawable = Utils.getCustomDrawable(context,"alumnibackground_"+mID);
			if (backgroundDrawable != null)
				findViewById(R.id.alumni_landing_main_mainlayout).setBackgroundDrawable(Utils.resizeToXXhdpi(context, backgroundDrawable));
		}

		gridView = (GridView) findViewById(R.id.alumni_landing_main_iconsGrid);
		gridView.setSelector(R.drawable.focus_selector);
		setFocusFlowToBB(gridView, R.id.alumni_landing_main_iconsGrid);
		Utils.enableFocus(this, gridView);

		// Keys into colorresources; they must be set before setList builds the CurvedListAdapter.
		colorresources[0] = "alumnilist_title_color";
		colorresources[1] = "alumnilist_subtitle_color";
		colorresources[2] = "alumnilist_row_color";
		colorresources[3] = "alumnilist_arrow_color";
		colorresources[4] = "alumnilist_outline_color";
		
	}

	/**
	 * Maps a sub-module code identifier, ignoring case, to a bundled grid icon; used only when no
	 * custom drawable matches the item's image name. Some identifiers share an icon, and any
	 * unknown identifier gets the generic links icon.
	 */
	protected Drawable getGridIcons(String navigationItem) {

		if (navigationItem.equalsIgnoreCase("alumni_news")) {
			return Utils.getDrawable(context, null, R.drawable.alumnews);
		} else if (navigationItem.equalsIgnoreCase("alumni_events")) {
			return Utils.getDrawable(context, null, R.drawable.alumevents);
		} else if (navigationItem.equalsIgnoreCase("alumni_calendar")) {
			return Utils.getDrawable(context, null, R.drawable.alumevents);
		} else if (navigationItem.equalsIgnoreCase("subfeature_reunion")) {
			return Utils.getDrawable(context, null, R.drawable.alumreunion);
		} else if (navigationItem.equalsIgnoreCase("alumni_involved")) {
			return Utils.getDrawable(context, null, R.drawable.alumgetinvolved);
		} else if (navigationItem.equalsIgnoreCase("alumni_members")) {
			return Utils.getDrawable(context, null, R.drawable.alummembers);
		} else if (navigationItem.equalsIgnoreCase("alumni_connect")) {
			return Utils.getDrawable(context, null, R.drawable.alumconnect);
		} else if (navigationItem.equalsIgnoreCase("alumni_contact")) {
			return Utils.getDrawable(context, null, R.drawable.alumcontact_icon);
		}else if (navigationItem.equalsIgnoreCase("alumni_contactform")) {
			return Utils.getDrawable(context, null, R.drawable.alumcontact_icon);
		} else if (navigationItem.equalsIgnoreCase("alumni_main_facebook")) {
			return Utils.getDrawable(context, null, R.drawable.alumfacebook);
		} else if (navigationItem.equalsIgnoreCase("alumni_main_linkedin")) {
			return Utils.getDrawable(context, null, R.drawable.alumlinkedin);
		}else if (navigationItem.equalsIgnoreCase("alumni_main_linked")) {
			return Utils.getDrawable(context, null, R.drawable.alumlinkedin);
		} else if (navigationItem.equalsIgnoreCase("alumni_main_twitter")) {
			return Utils.getDrawable(context, null, R.drawable.alumtwitter);
		} else if (navigationItem.equalsIgnoreCase("alumni_main_flickr")) {
			return Utils.getDrawable(context, null, R.drawable.alumflickr);
		} else if (navigationItem.equalsIgnoreCase("alumni_main_youtube")) {
			return Utils.getDrawable(context, null, R.drawable.alumyoutube);
		}else if (navigationItem.equalsIgnoreCase("alumni_main_pinterest")) {
			return Utils.getDrawable(context, null, R.drawable.alumpinterest);
		} else {
			return Utils.getDrawable(context, null, R.drawable.alumlinks);
		}
	}
	
	/**
	 * Same pattern for the social strip, using the social icon set and the same fallback;
	 * identifiers are matched exactly as spelled here, so any other spelling falls through to the
	 * links icon.
	 */
	protected Drawable getSocialIcons(String navigationItem) {

		if (navigationItem.equalsIgnoreCase("alumni_main_facebook")) {
			return Utils.getDrawable(context, null, R.drawable.facebook);
		} else if (navigationItem.equalsIgnoreCase("alumni_main_linkedin")) {
			return Utils.getDrawable(context, null, R.drawable.linkedin);
		}else if (navigationItem.equalsIgnoreCase("alumni_linkedin")) {
			return Utils.getDrawable(context, null, R.drawable.linkedin);
		}else if (navigationItem.equalsIgnoreCase("alumni_main_linked")) {
			return Utils.getDrawable(context, null, R.drawable.linkedin);
		} else if (navigationItem.equalsIgnoreCase("alumni_main_twitter")) {
			return Utils.getDrawable(context, null, R.drawable.twitter);
		} else if (navigationItem.equalsIgnoreCase("alumni_main_flickr")) {
			return Utils.getDrawable(context, null, R.drawable.flickr);
		} else if (navigationItem.equalsIgnoreCase("alumni_main_youtube")) {
			return Utils.getDrawable(context, null, R.drawable.youtube);
		}else if (navigationItem.equalsIgnoreCase("alumni_youtube")) {
			return Utils.getDrawable(context, null, R.drawable.youtube);
		}
		else if (navigationItem.equalsIgnoreCase("alumni_main_pinterest")) {
			return Utils.getDrawable(context, null, R.drawable.pinterest);
		}else if(navigationItem.equalsIgnoreCase("alumini_instagram"))
		{
			return Utils.getDrawable(context, null, R.drawable.aluminiinstagram);
		}		else {
			return Utils.getDrawable(context, null, R.drawable.alumlinks);
		}
	}

	
	@Override
	protected void setList(SubModuleData subModulesData) {

		// Example: with 4 social and 2 list modules the strip is hidden and useGridElement becomes
		// true, so setupListElements puts every enabled module, social ones included, into the
		// grid or list.
		if(subModulesData.getSocialModuleSize() >=3 && subModulesData.getListModuleSize() >=3 ){
			socialLayout.setVisibility(View.VISIBLE);
			setupSocialElements(subModulesData);
		}
		else{
			useGridElement = true;
			socialLayout.setVisibility(View.GONE);
		}


		if(showList){
			menuLayoutContainer.removeAllViews();
			// Converts 10 dp and 20 dp to pixels for the current density; at density 2.0 these
			// become 20 and 40 pixels.
			int paddingformobile = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
			int toppadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
			listLayout = new LinearLayout(context);
			listLayout.setOrientation(LinearLayout.VERTICAL);
			listLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			listLayout.setPadding(paddingformobile, toppadding, paddingformobile, 0);
		}

		// Must run after listLayout is created above, because list mode adds each row straight
		// into it, and before that layout is attached below.
		setupListElements(subModulesData, useGridElement);

		if(showList){
			scrollView.setVisibility(View.VISIBLE);
			menuLayoutContainer.addView(listLayout);
		}

		// Chains focus from the last social child to the grid; setupSocialElements set each
		// child's id to its index, so the last id equals childCount - 1.
		if (ApplicationController.isAccessibilityEnabled() && !socialItems.isEmpty()) {
			if(!useGridElement){
				Utils.enableFocusToLayoutItems(socialLayout);
				int id=0;
				if (!socialItems.isEmpty()) id = socialLayout.getChildAt(socialLayout.getChildCount() - 1).getId();
				else id = R.id.common_topbar_leftarrow;
				getFocusFlowToContent(new int[]{id,R.id.alumni_landing_main_iconsGrid});
			}
		}
		
		// The progress bar belongs to the base screen and is hidden only once both parts are
		// built.
		progressBar.setVisibility(View.GONE);	

	}

	private void setupListElements(SubModuleData subModulesData, boolean useGridElement) {

		// Rebuilt on each call, and its index order is the position used by both click handlers.
		curvedListItems = new ArrayList<CurvedListItem>();

		for (SubModule sub : subModulesData.getSubModules()) {
			// Only enabled modules are kept; in grid mode the group check is bypassed.
			if (sub.getGroup().equals(LIST_GROUP_ID) || useGridElement) {

				if (sub.isEnabled()) {
					CurvedListItem listItem = new CurvedListItem();
					listItem.setTitle(sub.getTitle());
					listItem.setImageURL(sub.getImageName());

					// A drawable named after the module's image name takes precedence over the
					// built-in icon picked by code identifier.
					Drawable customDrawable = Utils.getCustomDrawable(context, sub.getImageName());
					if (customDrawable != null)
						listItem.setIcon(customDrawable);
					else
						listItem.setIcon(getGridIcons(sub.getCodeIdentifier()));

					curvedListItems.add(listItem);
					listMap.put(listItem, sub);
				}

			}
		}

		if(!showList){
			GridViewAdapter gridViewAdapter = new GridViewAdapter(AlumniLanding.this, R.layout.ui_gridview_item, context.getResources().getColor(R.color.alumniGridTextColor), curvedListItems);
			gridView.setAdapter(gridViewAdapter);
			// Column width is the first icon's intrinsic width plus 10 dp, so icons are assumed to
			// be similar in size; the empty check keeps get(0) from throwing.
			if (!curvedListItems.isEmpty())
				gridView.setColumnWidth(curvedListItems.get(0).getIcon().getIntrinsicWidth() + Utils.dipConverter(AlumniLanding.this, 10));
			gridView.setOnItemClickListener(gridClickListener);
		}else {
			CurvedListAdapter  listAdapter = new CurvedListAdapter (AlumniLanding.this, curvedListItems, colorresources, true);

			// Rows are inflated one by one into a plain LinearLayout rather than a list view, so
			// they scroll with the rest of the ScrollView content.
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View view = listAdapter.getView(i, null, null);
				// The tag stores the row's position, which onClick uses to look up curvedListItems
				// and then listMap.
				view.setTag(i);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final int position = (Integer) v.getTag();
						SubModule sub = listMap.get(curvedListItems.get(position));
						Intent intent;
						// The identifier is matched as a substring, not exactly.
						if(sub.getCodeIdentifier().contains("directcall")){
							intent = new Intent(context, ActivityDirectCall.class);
							intent.putExtra("Title", sub.getTitle());
							intent.putExtra("ModuleID", mID);
							intent.putExtra("SubModuleID", sub.getSubModuleID());
							intent.putExtra("Url", sub.getFeedURL());
							startActivityForResult(intent, 0);
						}
						else if(isPdf(sub.getFeedURL(), false)){
							Utils.downloadPdf(context, sub.getFeedURL());
						} else {
							intent = parseItemClick(sub);
							// contact modules expect the module id as a string
							if (sub.getCodeIdentifier().equals("alumni_contact") || sub.getCodeIdentifier().equals("alumni_contactform") || sub.getCodeIdentifier().equals("alumni_contact_form")) {	
								intent.putExtra("ModuleID", "" + mID);
							} else
								intent.putExtra("ModuleID", mID);
							// SubModuleID is only added when positive, so screens get no such
							// extra for ids of 0 or below.
							if (sub.getSubModuleID() > 0) {
								intent.putExtra("SubModuleID", sub.getSubModuleID());
							}
							if (intent != null)
								startActivityForResult(intent, 0);
						}
						// Sent for every tap, after whichever branch ran.
						ApplicationController.sendTrackerEvent("Alumni", "Selected " + sub.getTitle(), sub.getTitle(), 0);
					}
				});
				listLayout.addView(view);
				// Row ids follow their index, matching the position stored in each row's tag.
				listLayout.getChildAt(i).setId(i);
			}	
		}

	}

	/**
	 * Handles grid taps in a fixed order: PDF URLs are downloaded, identifiers containing
	 * HtmlReferences or directcall open their own screens with title, module ids and URL, and
	 * anything else uses the intent from parseItemClick. The list-row handler has no
	 * HtmlReferences branch.
	 */
	private AdapterView.OnItemClickListener gridClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SubModule sub = listMap.get(curvedListItems.get(position));
			if (!isPdf(sub.getFeedURL(), false))
			{			
				// The intent is built before the identifier checks and replaced when either of the
				// two special screens is chosen.
				Intent intent = parseItemClick(sub);
				if(sub.getCodeIdentifier().contains("HtmlReferences"))
				{
					intent = new Intent(context, HtmlReferencesActivity.class);
					intent.putExtra("Title", sub.getTitle());
					intent.putExtra("ModuleID", mID);
					intent.putExtra("SubModuleID", sub.getSubModuleID());
					intent.putExtra("Url", sub.getFeedURL());
					startActivityForResult(intent, 0);			
				}
				else if(sub.getCodeIdentifier().contains("directcall")){
					intent = new Intent(context, ActivityDirectCall.class);
					intent.putExtra("Title", sub.getTitle());
					intent.putExtra("ModuleID", mID);
					intent.putExtra("SubModuleID", sub.getSubModuleID());
					intent.putExtra("Url", sub.getFeedURL());
					startActivityForResult(intent, 0);
				}
				else{
					// contact modules expect the module id as a string
					if (sub.getCodeIdentifier().equals("alumni_contact") || sub.getCodeIdentifier().equals("alumni_contactform") || sub.getCodeIdentifier().equals("alumni_contact_form")) {	
						intent.putExtra("ModuleID", "" + mID);
					} else
						intent.putExtra("ModuleID", mID);
					if (sub.getSubModuleID() > 0) {
						intent.putExtra("SubModuleID", sub.getSubModuleID());
					}				
					if (intent != null)
						startActivityForResult(intent, 0);		
				}
		 }	 else Utils.downloadPdf(context, sub.getFeedURL());
		// Logged with the fixed action "Selected Module", unlike list rows, which log "Selected "
		// plus the title.
		ApplicationController.sendTrackerEvent("Alumni", "Selected Module", sub.getTitle(), 0);
	   }
	};	

	/**
	 * Collects enabled modules in the social group and lays each out as an equally weighted icon,
	 * with a separator view between neighbours. For 3 icons the strip holds five children, icon,
	 * line, icon, line, icon, with ids 0 to 4, which the focus code in setList relies on.
	 */
	private void setupSocialElements(SubModuleData subModulesData) {

		if(socialItems.isEmpty()){
			
			for (SubModule sub : subModulesData.getSubModules()) {

				if (sub.getGroup().equals(SOCIAL_GROUP_ID)) {

					if (sub.isEnabled()) {
						socialItems.add(sub);
					}
				}
			}
			
			for(int i = 0; i<socialItems.size(); i++){
				ImageView iconImage = new ImageView(this);
				iconImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.focus_selector));
				iconImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				iconImage.setPadding(Utils.dipConverter(this, 15), Utils.dipConverter(this, 7),Utils.dipConverter(this, 15), Utils.dipConverter(this, 5));
				iconImage.setImageDrawable(getSocialIcons(socialItems.get(i).getCodeIdentifier()));
				// The SubModule itself is kept as the tag, so the click listener needs no position
				// lookup.
				iconImage.setTag(socialItems.get(i));
				iconImage.setContentDescription(socialItems.get(i).getTitle());
				iconImage.setOnClickListener(socialElementClickListener);
				socialLayout.addView(iconImage);
				socialLayout.getChildAt(socialLayout.getChildCount() - 1).setId(socialLayout.getChildCount() - 1);
				if(i != socialItems.size()-1){
					View child = LayoutInflater.from(this).inflate(R.layout.alumni_alumnilanding_verticallines, null);
					socialLayout.addView(child);
					socialLayout.getChildAt(socialLayout.getChildCount() - 1).setId(socialLayout.getChildCount() - 1);
				}
			}

			// Reached when the group has no enabled social modules; the strip is then made
			// transparent.
			if(socialItems.size() == 0){
				socialLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			}

		}

	}
	
	
	/**
	 * Social icons always pass module id 20 whatever mID is: as the string from getDefaultParam
	 * for contact identifiers, as an int otherwise. SubModuleID is always added here, even when 0.
	 */
	private android.view.View.OnClickListener socialElementClickListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SubModule sub = (SubModule) v.getTag();
			Intent intent = parseItemClick(sub);
			if (sub.getCodeIdentifier().equals("alumni_contact") || sub.getCodeIdentifier().equals("alumni_contactform")) {
				intent.putExtra("ModuleID", getDefaultParam());
			} else
				intent.putExtra("ModuleID", 20);
			intent.putExtra("SubModuleID", sub.getSubModuleID());
			if (intent != null)
				startActivityForResult(intent, 0);
			ApplicationController.sendTrackerEvent("Alumni", "Selected Social Media", sub.getTitle(), 0);
		}
	};

  @Override
  protected Intent parseItemClick(SubModule sub) {
     // Returns null for a null module; otherwise the base class builds the intent.
     if (sub != null) {
      return super.parseItemClick(sub);
     }
        
    return null;   
  }
  
  @Override
  protected String getDefaultParam() {
  
    // The same 20 is sent as ModuleID by the social icons and makes onCreate skip the per-module
    // header and background images.
    return "20";
  }
  
  @Override
  protected String getDefaultTitle() {
  
    return "Alumni";
  }

	
}
