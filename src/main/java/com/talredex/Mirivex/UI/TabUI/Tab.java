package com.talredex.Mirivex.UI.TabUI;

/**
 * One tab of a TabActivity: its title, selection state, the content it shows and the measured width
 * of its title.
 */
public class Tab
{
	private String title;
	private int index;
	private boolean selected;
	private TabContentView tabContainer;
	private int tabTextWidth;

	public Tab(String title, int index, boolean active)
	{
		this.title = title;
		this.index = index;
		this.selected = active;
	}

	public String getTitle()
	{
		return title;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public TabContentView getTabContainer()
	{
		return tabContainer;
	}

	public void setTabContainer(TabContentView tabContainer)
	{
		this.tabContainer = tabContainer;
	}

	public int getTabTextWidth()
	{
		return tabTextWidth;
	}

	public void setTabTextWidth(int tabTextWidth)
	{
		this.tabTextWidth = tabTextWidth;
	}
}
