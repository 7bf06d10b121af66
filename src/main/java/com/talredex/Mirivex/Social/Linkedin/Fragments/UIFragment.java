/*
 * Builds a horizontal strip of expandable UITab views, one per entry in tabNames, with one tab
 * expanded at a time and the rest collapsed. onCreateView sizes the strip, fills tabNames with
 * JOIN, an optional JOBS and CLASSMATES, and calls initTabs, which creates each tab through setTab
 * and then expands the default one. Every tab shares tabSelectionListener: a click runs the action
 * matching the clicked view's tag, then setSelection collapses the current tab and expands the
 * matching one. onResume replays a click on the selected tab, so its action runs again on every
 * resume.
 */
package com.talredex.Mirivex.Social.Linkedin.Fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Social.Linkedin.Activity.UITab;
import com.talredex.Mirivex.Social.Linkedin.SocialRequests;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

import timber.log.Timber;

public class UIFragment extends BaseFragment
{
	// collapsed tabs width

	private int										minWidth;
	// height for current resolution
	private int										layoutHeight;
	// width available to the expanded tab
	private int										maxWidth;
	
	// activity context
	private Context									context;
	/**
	 * Keys are tab positions appended as 0..n-1 in order, so a key always equals its array index,
	 * which setSelection's callers rely on.
	 */
	private SparseArray<String>						tabNames	= new SparseArray<String>();
	/**
	 * Filled by setTab in the same order as tabNames and as the child views of linearLayout.
	 */
	private ArrayList<UITab>						tabs		= new ArrayList<UITab>();
	// screen width
	private int										screenWidth;
	private int defaultSelection = 0;
	// tab content view layout
	private LinearLayout							linearLayout;
	/**
	 * Must be set before setSelection runs, because setSelection reads its title first.
	 */
	private UITab									selectedTab;

	
	// tab selection listener
	private OnTabItemSelectionListener				tabSelectionListener		= new OnTabItemSelectionListener()
																				{

																					@Override
																					public void onTabItemClicked(View view)
																					{
																						// Tags are compared case-insensitively, so "Join"
																						// matches a tab titled "JOIN"; a tag matching none
																						// of the three only changes the selection.
																						if (view.getTag().toString().equalsIgnoreCase("Join"))
																						{
																							joinClick();
																						}
																						else if (view.getTag().toString().equalsIgnoreCase("Jobs"))
																						{
																							jobsClick();
																						}
																						else if (view.getTag().toString().equalsIgnoreCase("Classmates"))
																						{
																							classmatesClick();
																						}
																						// indexOfValue returns an array index, which here
																						// equals the key passed to tabNames.get, e.g.
																						// CLASSMATES is 2 with JOBS present and 1 without
																						// it.
																						setSelection(tabNames.indexOfValue(view.getTag().toString()));

																					}
																				};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View rootLayout = inflater.inflate(R.layout.linkedin_main_ui, container, false);
		context = getActivity();

		// The strip height comes from the intrinsic height of the JOIN background, so all tabs are
		// as tall as that image.
		layoutHeight = getResources().getDrawable(R.drawable.joinbg).getIntrinsicHeight();
		screenWidth = (int) ApplicationController.screenWidth;
		// 40 dp in pixels, e.g. 120 px at density 3.
		minWidth = (int) (40*ApplicationController.density);
		linearLayout = (LinearLayout) rootLayout.findViewById(R.id.linkedin_main_ui);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight));
		linearLayout.removeAllViews();
		tabs.clear();
		tabNames.append(0, "JOIN");
		int next = 1;
		// the jobs tab is only shown when a company id is configured
		if (SocialRequests.linkedindata.getLinkedInCmpId() != null) {
			// next++ moves CLASSMATES to key 2 when JOBS is added and leaves it at key 1
			// otherwise.
			tabNames.append(next++, "JOBS");
		}
		tabNames.append(next, "CLASSMATES");
		
		// Collapsed tabs get minWidth each and the expanded one gets the rest, e.g. 1080 px wide,
		// density 3, three tabs: 1080 - 120*2 = 840.
		maxWidth = screenWidth - (minWidth * (tabNames.size() - 1));

		Timber.d("width "+minWidth+" maxWidth "+maxWidth);
		Timber.d("Layout height "+layoutHeight);
		initTabs(tabNames);
		
		return rootLayout;
	}

	private void initTabs(SparseArray<String> tabNames)
	{
		int tabItemSize = tabNames.size();
		boolean margin = false;
		for (int itr = 0; itr < tabItemSize; itr++)
		{
			margin = true;
			// Only inner tabs get the one-pixel side margins; with two tabs none do, with three
			// only the middle one.
			if (itr == 0 || itr == tabItemSize - 1)
				margin = false;
			// Tabs in the first half align left: with 3 tabs, 3 >> 1 = 1, so only index 0 does.
			setTab(context, tabNames.get(itr), minWidth, maxWidth, itr < tabItemSize >> 1 ? true : false, margin);
		}
		// setSelection returns early here because the title already matches, so the default tab is
		// expanded directly on the next line.
		selectedTab = tabs.get(defaultSelection);
		setSelection(defaultSelection);
		selectedTab.setExpanded(true);
	}

	private void setSelection(int index)
	{
		String selectedTabName = tabNames.get(index);
		if (selectedTab.getTitle().equalsIgnoreCase(selectedTabName))
		{
			return;
		}
		for (UITab tab : tabs)
		{
			if (tab.getTitle().equalsIgnoreCase(selectedTabName))
			{
				// The old tab is collapsed before the reference moves, keeping exactly one tab
				// expanded; if no title matches, nothing changes.
				selectedTab.setCollapsed(true);
				tab.setExpanded(true);
				selectedTab = tab;
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onResume()
	{
		super.onResume();
		tabSelectionListener.onTabItemClicked(selectedTab.getView());
	}

	public void setTab(Context context, String text, int width, int maxWidth, boolean alignLeft, boolean margin)
	{
		UITab tab = new UITab(context, text, width, maxWidth);
		tab.setAligmentLeft(alignLeft);
		tab.setHeight(layoutHeight);
		// Height is fixed to layoutHeight while width wraps, so the tab's own collapsed or
		// expanded width decides its size.
		tab.getView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, layoutHeight));
		if (text.equals("JOIN")) {
			// A custom image, if getCustomDrawable finds one, replaces the packaged background;
			// the same drawable is passed for both states.
			Drawable defaultBgImage = Utils.getCustomDrawable(context, "join.jpg");
			if (defaultBgImage == null) {
				defaultBgImage = getResources().getDrawable(R.drawable.joinbg);
			}
			if(ApplicationController.isXXHighResolution){
				defaultBgImage = Utils.resizeToXXhdpi(context, defaultBgImage);
			}
			tab.setBgImage(defaultBgImage, defaultBgImage);
		} else if (text.equals("JOBS")) {
			Drawable defaultBgImage = Utils.getCustomDrawable(context, "jobs.jpg");
			if (defaultBgImage == null) {
				defaultBgImage = getResources().getDrawable(R.drawable.jobsbg);
			}
			if(ApplicationController.isXXHighResolution){
				defaultBgImage = Utils.resizeToXXhdpi(context, defaultBgImage);
			}
			tab.setBgImage(defaultBgImage, defaultBgImage);
		} else if (text.equals("CLASSMATES")) {
			Drawable defaultBgImage = Utils.getCustomDrawable(context, "classmates.jpg");
			if (defaultBgImage == null) {
				defaultBgImage = getResources().getDrawable(R.drawable.classmatesbg);
			}
			
			if(ApplicationController.isXXHighResolution){
				defaultBgImage = Utils.resizeToXXhdpi(context, defaultBgImage);
			}
			tab.setBgImage(defaultBgImage, defaultBgImage);
		}
			
		tab.setOnTabItemListener(tabSelectionListener);

		// Adding the view first lets LinearLayout swap the plain ViewGroup.LayoutParams for its
		// own type, which the casts below need.
		linearLayout.addView(tab.getView());

		if (margin)
		{
			((LinearLayout.LayoutParams) tab.getView().getLayoutParams()).leftMargin = 1;
			((LinearLayout.LayoutParams) tab.getView().getLayoutParams()).rightMargin = 1;
		}
		// Every tab starts collapsed; initTabs expands the default one afterwards.
		tab.setCollapsed(true);
		tabs.add(tab);
	}

	public static interface OnTabItemSelectionListener
	{
		public void onTabItemClicked(View view);
	}
}
