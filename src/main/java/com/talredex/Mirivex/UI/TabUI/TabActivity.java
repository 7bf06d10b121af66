/*
 * Hosts a bar of tab headers above a content area, for subclasses that add tabs through
 * addTabToLayout after super.onCreate, because the adapter those calls need is created there. Each
 * Tab in the list holds a title, a selected flag, a measured width and an optional TabContentView.
 * Selecting a tab pauses the outgoing content, records the new active index, rebuilds the bar with
 * paintTabs and swaps the new content into the container. The container creates a content view the
 * first time it is shown and resumes it on later showings.
 */
package com.talredex.Mirivex.UI.TabUI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

import timber.log.Timber;

public abstract class TabActivity extends BaseActivity
{
	protected LinearLayout tabBar;
	private ArrayList<Tab> tabs = new ArrayList<Tab>();
	protected View contentView;
	private RelativeLayout tabLayout, container;
	protected TextView titleTextView;
	private int currentActiveTab;
	/**
	 * Kept so that tab contents created later receive the same state on their first onCreate.
	 */
	private Bundle savedInstanceState;
	private TabAdapter tabsAdapter;
	private boolean isAutoFitEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;

		contentView = LayoutInflater.from(this).inflate(
				R.layout.ui_tabactivity_main, null);
		tabLayout = (RelativeLayout) contentView
				.findViewById(R.id.ui_tabactivity_tabLayout);
		tabBar = (LinearLayout) contentView
				.findViewById(R.id.ui_tabactivity_tabBar);
		container = (RelativeLayout) contentView
				.findViewById(R.id.ui_tabactivity_container);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		setContentView(contentView);
		tabsAdapter = new TabAdapter(this,
				R.layout.common_basetabactivity_tab, tabs);

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		try
		{
			// An empty tab list throws here, and the error is logged instead of failing the pause.
			tabs.get(getActiveTabIndex()).getTabContainer().onPause();
		} catch (Exception e)
		{
			Log.e("TabActivity", e.getMessage());
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		for (Tab t : tabs)
			if (t.getTabContainer() != null)
				t.getTabContainer().onDestroy();
	}

	public RelativeLayout getTabLayout()
	{
		return tabLayout;
	}

	public void setTabLayout(RelativeLayout tabLayout)
	{
		this.tabLayout = tabLayout;
	}

	public String getTitleText()
	{
		return (String) titleTextView.getText();
	}

	public void setTitleText(String titleText)
	{
		this.titleTextView.setText(titleText);
	}

	protected void setTabsAutoFit(boolean flag)
	{
		this.isAutoFitEnabled = flag;
		paintTabs(tabsAdapter, tabBar);
	}

	protected boolean isTabsAutoFitEnabled()
	{
		return isAutoFitEnabled;
	}

	/**
	 * The pause reaches the old active tab because it runs before the index changes. Indexes
	 * outside the list are ignored.
	 */
	protected void setTabSelected(int selIndex)
	{
		if (selIndex < 0 || selIndex >= tabs.size())
			return;
		for (Tab t : tabs)
			t.setSelected(false);
		if (tabs.get(getActiveTabIndex()).getTabContainer() != null)
			tabs.get(getActiveTabIndex()).getTabContainer().onPause();
		setActiveTabIndex(selIndex);

		tabs.get(selIndex).setSelected(true);

		tabsAdapter.notifyDataSetChanged();
		paintTabs(tabsAdapter, tabBar);

		setContainerView(selIndex);
	}

	private void setContainerView(int selIndex)
	{
		if (selIndex < 0 || selIndex >= tabs.size())
			return;
		// Only the selected tab's content is ever attached to the container.
		container.removeAllViews();
		TabContentView tabContainer = tabs.get(selIndex).getTabContainer();
		if (tabContainer != null)
		{
			// onCreate runs again after TabContentView.onDestroy has cleared isInitialized.
			if (!tabContainer.isInitialized)
			{
				tabContainer.onCreate(TabActivity.this, savedInstanceState);
				tabContainer.onResume();
			} else
				tabContainer.onResume();
			RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			container.addView(tabContainer.getContentView(), relParams);
		}
	}

	protected void addTabToLayout(String title, TabContentView content,
			int index, boolean active)
	{
		// When the tab is active, the call above has already shown an empty container, because the
		// content was not yet attached.
		addTabToLayout(title, index, active);
		// An index out of range, including -1, means the tab was appended at the end
		index = index < 0 || index >= tabs.size() ? tabs.size() - 1 : index;
		tabs.get(index).setTabContainer(content);
		// The content is shown again here so that the new container appears.
		if (active)
			setContainerView(index);
	}

	/**
	 * With three tabs, an index of 5 or -1 appends the new tab at position 3. The Tab itself keeps
	 * the raw index it was given.
	 */
	protected void addTabToLayout(String title, int index, boolean active)
	{

		Tab tabData = new Tab(title, index, active);
		if (index >= 0 && index < tabs.size())
			tabs.add(index, tabData);
		else
			tabs.add(tabData);

		if (active)
		{
			for (Tab t : tabs)
				t.setSelected(false);
			tabData.setSelected(true);
			// An index out of range is mapped to the appended position, and setTabSelected pauses
			// the tab being left before the active index moves.
			setTabSelected(index < 0 || index >= tabs.size() ? tabs.size() - 1 : index);
			setActiveTabIndex(index < 0 || index >= tabs.size() ? tabs.size() - 1 : index);
		}

		// The bar is rebuilt even when no selection happened, so that the new header appears.
		tabsAdapter.notifyDataSetChanged();
		paintTabs(tabsAdapter, tabBar);
	}

	/**
	 * Keeps hue and saturation and scales brightness to 40%, so a value of 1.0 becomes 0.4.
	 */
	public int createHiliteColor(int c)
	{
		float hsv[] = new float[3];
		Color.colorToHSV(c, hsv);
		hsv[2] = hsv[2] * 0.4f;
		return Color.HSVToColor(hsv);
	}

	protected int getActiveTabIndex()
	{
		return currentActiveTab;
	}

	protected void setActiveTabIndex(int pos)
	{
		this.currentActiveTab = pos;
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// The tag is the position that TabAdapter.getView stored on the header view.
			int pos = Integer.parseInt(v.getTag().toString());
			setTabSelected(pos);
		}
	};

	/**
	 * Every call inflates new header views, because getView receives null for convertView. With
	 * only one tab nothing is added, so the bar stays empty.
	 */
	private void paintTabs(TabAdapter adapter, LinearLayout lLayout)
	{
		if (adapter == null)
			return;
		lLayout.removeAllViews();
		int tabsWidth = 0;
		for (int i = 0; i < adapter.getCount(); i++)
		{
			View v = adapter.getView(i, null, null);
			Utils.enableFocusToLayoutItems((ViewGroup) v);
			v.setOnClickListener(tabClickListener);
			if (isAutoFitEnabled)
			{
				// This first pass only measures: getView stores each title's width on its Tab. The
				// headers are built again in the loop below.
				tabsWidth = tabsWidth + tabs.get(i).getTabTextWidth();
			}
			else
			{
				if (adapter.getCount() > 1)
					lLayout.addView(v);
			}
		}

		if (isAutoFitEnabled)
		{
			// Calculate tab width & add
			int width = getWindow().getWindowManager().getDefaultDisplay()
					.getWidth();
			Timber.d("tabsWidth " + tabsWidth);
			int tabWidth = 0;
			// When the measured widths fit the display, each tab gets an equal share; for example,
			// a 1080 px display with three tabs totalling 600 px gives 360 px each. Otherwise
			// tabWidth stays 0 and each tab keeps its measured width.
			if (tabsWidth < width && adapter.getCount() > 0)
			{
				tabWidth = width / adapter.getCount();
			}
			for (int i = 0; i < adapter.getCount(); i++)
			{
				View v = adapter.getView(i, null, null);
				Utils.enableFocusToLayoutItems((ViewGroup) v);
				v.setOnClickListener(tabClickListener);
				if (tabWidth != 0)
					v.getLayoutParams().width = tabWidth;
				if (adapter.getCount() > 1)
					lLayout.addView(v);
			}
		}
	}

	/**
	 * Returns a newly built header view, not the one currently in the bar.
	 */
	protected View getTab(int index)
	{
		if (tabs.isEmpty() || index >= tabs.size())
			return null;
		if (tabsAdapter != null)
			return tabsAdapter.getView(index, null, null);
		else
			return null;
	}

	protected void setContainerToTab(int index, TabContentView container)
	{
		if (index < 0 || index >= tabs.size())
			return;
		// Content for an inactive tab is only stored; it is shown when that tab is selected.
		tabs.get(index).setTabContainer(container);
		if (index == getActiveTabIndex())
			setContainerView(index);
	}

	private class TabAdapter extends ArrayAdapter<Tab>
	{
		private int resourceID;
		private int tabsWidth = 0;
		private Drawable selected;
		private Context context;
		private Paint paint;

		public TabAdapter(Context context, int textViewResourceId,
				ArrayList<Tab> tabs)
		{
			super(context, textViewResourceId, tabs);
			resourceID = textViewResourceId;
			paint = new Paint();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// All setup happens here only for freshly inflated views, which is every call from
			// this class.
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) TabActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(resourceID, null);
				Tab item = getItem(position);
				final TextView titleView = (TextView) convertView
						.findViewById(R.id.common_basetabactivity_tab_tabTitle);
				titleView.setText(item.getTitle());
				RelativeLayout itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.common_basetabactivity_tab_itemlayout);

				if (item.isSelected())
				{
					itemLayout
							.setBackgroundDrawable(TabActivity.this
									.getResources().getDrawable(R.color.hilite_blue));
				} else
				{
					itemLayout
							.setBackgroundDrawable(TabActivity.this
									.getResources().getDrawable(R.color.mirivex_blue));
				}
				
				// The title turns red while its header has focus and white otherwise.
				Utils.enableFocus(context, itemLayout);
				itemLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus)
							titleView.setTextColor(TabActivity.this.getResources().getColor(R.color.solid_red));
						else
							titleView.setTextColor(TabActivity.this.getResources().getColor(R.color.white));
					}
				});
				Utils.setTopBarStyle(convertView, R.id.common_basetabactivity_tab_tabHalfTone, R.id.common_basetabactivity_tab_tabShine);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
				// Measure the title text to size the tab
				Rect bounds = new Rect();
				paint = titleView.getPaint();
				paint.getTextBounds(item.getTitle(), 0, item.getTitle().length(), bounds);
				
				// The header width is the title's text width plus 10 px plus the title's side
				// margins. This width is also what auto-fit adds up.
				int width = bounds.width() + 10 + (lp.leftMargin + lp.rightMargin);
				item.setTabTextWidth(width);
				int height = TabActivity.this
						.getResources().getDrawable(R.drawable.tabdots)
						.getIntrinsicHeight();
				// On extra-high-resolution screens the tabdots height gets 40 px added.
				if (ApplicationController.isXXHighResolution) {
					height = height + 40;
				}
				convertView.setLayoutParams(new RelativeLayout.LayoutParams(width,height));
				convertView.setTag(position);
			}
			return convertView;
		}
	}
}
