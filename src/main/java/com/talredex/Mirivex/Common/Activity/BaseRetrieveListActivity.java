/*
 * Base for list screens. onCreate installs the common list layout and routes taps and long presses
 * to onListItemClick and onLongItemClick, capturing the list's scroll state first. That state
 * lives in listState; it is refreshed on pause and restored from the saved bundle, and subclasses
 * call setListPositon after filling the list to put the position back. Subclasses supply
 * retreiveFeed and setList, retreiveFeed also runs again when the no-data dialog's OK is pressed,
 * and any downloadTask is cancelled on destroy.
 */
package com.talredex.Mirivex.Common.Activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

public abstract class BaseRetrieveListActivity extends BaseFrameActivity implements
		OnFeedRetreivedListener {
	protected ListView listView;
	protected DownloadOrRetreiveTask downloadTask;
	private Bundle savedInstanceState;
	/**
	 * Stays null until the first tap, pause or restore; while it is null, setListPositon does
	 * nothing.
	 */
	private Parcelable listState;

	/**
	 * Called when the activity is first created.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.common_baseretreivelistactivity_main);
		listView = (ListView) findViewById(R.id.common_baseretreivelistactivity_list);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, final long id) {
				// Captured before delegating, so a later setListPositon returns the list to where
				// it was at the tap.
				listState = listView.onSaveInstanceState();
				onListItemClick(listView, view, position, id);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				listState = listView.onSaveInstanceState();
				return BaseRetrieveListActivity.this.onLongItemClick(listView, view, position, id);
			}

		});
		
		Utils.enableFocusToList(this, listView);
	}

	abstract protected void onListItemClick(final ListView l, final View v,
			final int position, final long id);

	/**
	 * Default returns false, which leaves the long press unconsumed.
	 */
	protected boolean onLongItemClick(final ListView l, final View v,
			final int position, final long id) {
		
		return false;
		
	}
	
	public void setText(final int strid) {
		setActivityTitle(strid);
	}

	public void setText(final String str) {
		setActivityTitle(str);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) also interrupts the task's thread if it is running.
		if (downloadTask != null)
			downloadTask.cancel(true);
	}

	abstract protected void retreiveFeed() ;

	abstract protected void setList() ;

	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackButtonPressed(v);
		}

	};

	private View.OnClickListener forwardClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onForwardButtonPressed(v);
		}

	};

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (listView != null)
			outState.putParcelable("listViewState",
					listView.onSaveInstanceState());
	}

	protected void onPause() {
		super.onPause();
		if (listView != null) {
			listState = listView.onSaveInstanceState();
		}
	}

	protected void setListPositon() {
		if (listView != null) {
			if (listState != null) {
				listView.onRestoreInstanceState(listState);
			}
		}
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Replaces listState with the bundled value, which is null if listView was null when the
		// state was saved.
		listState = savedInstanceState.getParcelable("listViewState");
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {

	}
	
	@Override
	protected void onNoDataDialogOKClicked() {
		retreiveFeed();
	}
	
	

}
