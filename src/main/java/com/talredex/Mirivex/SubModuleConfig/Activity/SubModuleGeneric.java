/*
 * Shows a module's sub-modules as a list of titles and opens the one the user taps. setList keeps
 * the given SubModuleData in subModuleData and binds its list through SubModuleListAdapter. The
 * click listener set up in onCreate looks up the tapped item by position in that same list, so the
 * adapter rows and subModuleData must stay in step. PDF feeds open in URLWebViewAPI with the URL
 * under the "Link" extra, and other items go through parseItemClick, with an error dialog if that
 * fails. A one-row list can be opened automatically, and this screen is then finished.
 */
package com.talredex.Mirivex.SubModuleConfig.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebViewAPI;

import java.util.ArrayList;

/**
 * Class for generic List type modules
 */
public class SubModuleGeneric extends AbstractFramedSubModule {

	private ListView listView;

	protected Parcelable listState;

	private SubModuleData subModuleData;
	
	private boolean showSingleItem = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Use the submodulegeneric_main layout as the content pane
		setContentPane(R.layout.submoduleconfig_submodulegeneric_main);

		// Populate List view

		listView = (ListView) findViewById(R.id.submodulegeneric_main_list);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Saves the list's scroll position before leaving, so that setList can restore it
				// with onRestoreInstanceState when the list is bound again.
				listState = listView.onSaveInstanceState();
				SubModuleData.SubModule subModule = subModuleData.getSubModules().get(pos);

				if (isPdf(subModule.getFeedURL(), false)) {
					Intent intent = new Intent(context, URLWebViewAPI.class);
					intent.putExtra("Link", subModule.getFeedURL());
					startActivity(intent);
					// With a single sub-module, this screen is closed once the viewer has started,
					// so going back does not return to a one-row list.
					if (subModuleData.getSubModules().size() == 1) {
						finish();
					}
				} else {
					// Any exception from building or starting the intent, such as no activity
					// matching it, leads to the error dialog instead. createErrorDialog may return
					// null, and then nothing is shown.
					try {
						Intent intent = parseItemClick(subModule);
						startActivity(intent);
					} catch (Exception e) {
						Dialog dialog = createErrorDialog(subModule);
						if (dialog != null) {
							dialog.show();
						}
					}
				}
			}
		});

		Utils.enableFocusToList(this, listView);

		listView.setNextFocusRightId(R.id.submodulegeneric_main_list);
		setFocusFlowToBB(listView, R.id.submodulegeneric_main_list);

        setActivityTitle(title);
		
		// When this resource is false, setList opens a one-row list directly instead of showing
		// it.
		showSingleItem = getResources().getBoolean(R.bool.showSingleCourse);
		
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
			permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	};
	
	@Override
	protected void setList(SubModuleData data) {
		
		subModuleData = data;

		SubModuleListAdapter adapter = new SubModuleListAdapter(
				getApplicationContext(), R.layout.submoduleconfig_submodulegeneric_row, data.getSubModules());

		// Module 6 opens its only sub module directly instead of listing it
		if (moduleID == 6) {
			if (data.getSubModules().size() != 1) {
				listView.setAdapter(adapter);
				listView.setVisibility(View.VISIBLE);
			} else {
				try {
					Intent intent = parseItemClick(data.getSubModules().get(0));
					startActivity(intent);
				} catch (Exception e) {
					Dialog dialog = createErrorDialog(data.getSubModules().get(0));
					if (dialog != null) {
						dialog.show();
					}
				}
			}
		} else {
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
		}

		// listState is only set by a tap, so on the first bind the list keeps its default
		// position.
		if(listState != null) {
			listView.onRestoreInstanceState(listState);
		}
		
		// If there is only one course no need just to show that one course finish screen and go directly to course
		if(!showSingleItem && listView.getCount() == 1 )
		{
			// The list is hidden so the single row is not seen while it is launched.
			listView.setVisibility(View.INVISIBLE);
			// getView is called with no recycled view and no parent only to get a View to pass.
			// performItemClick then runs the listener above with position 0, which saves listState
			// and may call finish again.
			View firstRow = listView.getAdapter().getView(0, null, null);
			finish();
			listView.performItemClick(firstRow, 0, firstRow.getId());
		}
	}

	private class SubModuleListAdapter extends ArrayAdapter<SubModuleData.SubModule>{

		private int resourceID;

		public SubModuleListAdapter(Context context, int textViewResourceId,
				ArrayList<SubModuleData.SubModule> objects) {
			super(context, textViewResourceId, objects);
			resourceID = textViewResourceId;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when one is given, and otherwise inflates the row layout
			// with no parent.
			View row = convertView;
			if ( row == null ) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceID, null);
			}
			
			// Unless the bottom bar is the wheel, the last item needs bottom padding
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				// Padding is set in both branches because rows are recycled. The last row gets 40
				// scaled by density, for example 80 px at density 2.0, and a reused row must lose
				// that padding when it is moved higher up.
				if (position == getCount() - 1)
					row.setPadding(0, 0, 0, (int) (ApplicationController.density * 40));
				else
					row.setPadding(0, 0, 0, 0);
			}

			SubModuleData.SubModule subModule = getItem(position);

			TextView title = (TextView) row.findViewById(R.id.submodulegeneric_row_Entry); 

			title.setText(subModule.getTitle());

			return row;
		}
	}

    @Override
    protected String getDefaultParam() {
        return "20";
    }

    @Override
    protected String getDefaultTitle() {
        return "Alumni";
    }
}
