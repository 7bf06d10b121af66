/*
 * Base class for a tab's page, driven by TabActivity. onCreate runs the first time the tab is
 * shown, or again after onDestroy has cleared isInitialized. onResume runs on each showing and
 * onPause when another tab is selected. Subclasses supply the page through setContentView.
 */
package com.talredex.Mirivex.UI.TabUI;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Utils.Utils;

public class TabContentView
{

	private View view;
	private Context context;
	protected boolean isInitialized = false;
	protected int bottomBarType;

	protected void onCreate(Context context, Bundle savedInstanceState)
	{
		this.context = context;
		isInitialized = true;
		// The bottom bar type depends on the user's UI choice, read through the stored context.
		bottomBarType = ApplicationController.getBottomBarLayout(Utils
				.getUIChoice(context));
	}

	protected void onResume()
	{
	}

	protected void onStop()
	{
	}

	protected void onPause()
	{
	}

	protected void onDestroy()
	{
		isInitialized = false;
	}

	protected final View getContentView()
	{
		return view;
	}

	protected final void setContentView(View view)
	{
		this.view = view;
	}

	protected final Context getContext()
	{
		return context;
	}

	/**
	 * Subclasses that call this must override onCreateDialog to return a dialog for the given id.
	 */
	protected final void showDialog(int id)
	{
		onCreateDialog(id).show();
	}

	protected Dialog onCreateDialog(int i)
	{
		return null;
	}
}
