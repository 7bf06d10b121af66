/*
 * Shows directory categories as a checkable list and returns the chosen tag names to the activity
 * that started it. On create it reads the user, title and module id from the intent and downloads
 * the category feed. onFeedRetrevied then shows an empty message, builds the adapter, or shows
 * dialog 1 on a non-OK status. Row clicks toggle entries in checkList, which the adapter reads to
 * draw checkmarks. The Done button joins the checked tags into one result string, and Clear
 * empties the selection.
 */
package com.talredex.Mirivex.Directory.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.Directory.Model.Category;
import com.talredex.Mirivex.Directory.Parser.DirectoryCategoryParser;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DirectoryFilterActivity extends BaseRetrieveListActivity {
	protected String userid;

	protected DirectoryCategoryParser categoryParser = new DirectoryCategoryParser();

	
	/**
	 * Maps list position to tag name for each checked row. A TreeMap keeps positions in ascending
	 * order, so the joined result follows list order rather than click order.
	 */
	private TreeMap<Integer, String> checkList = new TreeMap<Integer, String>();
	
	FilterAdapter adapter;
	int moduleId; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		userid = getIntent().getExtras().getString("username", "");
		setActivityTitle(getIntent().getExtras().getString("Title",getResources().getString(R.string.categories) ));
		moduleId = getIntent().getIntExtra("ModuleID",-1);
		retreiveFeed();

		forwardTextView.setVisibility(View.VISIBLE);
		forwardTextView.setText("Clear");
		
		backwardTextView.setText("Done");
		backwardTextView.setVisibility(View.VISIBLE);
	}//end oncreate
	
	@Override
	protected void onBackButtonPressed(View v) { 
		Intent resultIntent = new Intent();
		// A result is set only when at least one row is checked; otherwise the activity finishes
		// without calling setResult. A non-empty map is also the precondition gettags needs.
		if (!checkList.isEmpty()) {
			Bundle bundle = new Bundle();
			bundle.putString("tagname", gettags());
			bundle.putString("username", userid);
			bundle.putInt("ModuleID", moduleId);
			resultIntent.putExtras(bundle);
			setResult(Activity.RESULT_OK, resultIntent);
			
		} 
		finish();
	}


	@Override
	protected void onForwardButtonPressed(View v) {
		checkList.clear();
		adapter.notifyDataSetChanged();
		
	}

	@Override
	protected void retreiveFeed() {

		// Downloads only while the parser holds no categories, so a repeat call after a successful
		// load does nothing.
		if (categoryParser.getData() == null || categoryParser.getData().isEmpty()) {
			progressBar.setVisibility(View.VISIBLE);
			downloadTask = new DownloadOrRetreiveTask(this,
					"DirectoryCategory", null, getFilterURL(),
					categoryParser, false, this);
			downloadTask.setGzipMode(true);
			downloadTask.execute();
		}
	}
	
	private  String getFilterURL( ) {
		 
		  	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			NameValuePair usernamePair = new BasicNameValuePair("username",userid);
			params.add(usernamePair);
			// -1 is the default when no ModuleID extra was passed, and in that case the mid
			// parameter is left out.
			if (moduleId != -1) {
				params.add(new BasicNameValuePair("mid", moduleId+""));
			} 
			
			return Utils.buildFeedUrl(this, R.string.directoryCategoryFeed,
					params);
	}
	
	@Override
	protected void setList() {
		adapter = new FilterAdapter(this,
				(ArrayList<Category>) categoryParser.getData(),
				R.layout.links_links_row);
		listView.setAdapter(adapter);

	}

	class FilterAdapter extends ArrayAdapter <Category> {
		
		

		int resourceID = 0;

		FilterAdapter(Context ctx, ArrayList<Category> categories, int resource) {
			super(ctx, resource, categories);
			this.resourceID = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {

				LayoutInflater inflater = (LayoutInflater) getContext()
						.getApplicationContext().getSystemService(
								Activity.LAYOUT_INFLATER_SERVICE);

				row = inflater.inflate(resourceID, null);
			}

			TextView tagName = (TextView) row.findViewById(R.id.links_row_title);
			tagName.setText(getItem(position).getTagname());
			
			ImageView arrow = (ImageView) row.findViewById(R.id.links_row_arrow);
			// Unchecked rows have their image cleared because a recycled row may still show the
			// checkmark of the position it displayed before.
			if (checkList.containsKey(position)) {
				arrow.setImageResource(R.drawable.checkmark);
				
			} else {
				arrow.setImageDrawable(null);
			}

			row = getCustomRow(context, row);

			return (row);
		}
	}//end of FilterAdapter class
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) { 

		
		if (checkList.containsKey(position)) {
			checkList.remove(position);
			
		} else {
			checkList.put(position, adapter.getItem(position).getTagname());
		}  
		
	
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Joins checked tag names with "||" and then drops the final separator; for example, position
	 * 3 mapped to "Art" and position 1 mapped to "Music" give "Music||Art". Needs a non-empty map,
	 * since with no entries the end index would be -2.
	 */
	private String gettags() { 
		StringBuilder fullTag = new StringBuilder();
		for (Map.Entry<Integer, String> entry : checkList.entrySet()) {
			fullTag.append(entry.getValue());
			fullTag.append("||"); 
		}
		
		return fullTag.toString().substring(0,fullTag.length()-2);
		
	}
	
	@Override
	public void onFeedRetrevied(int statusCode) {
		progressBar.setVisibility(View.GONE);
		if (statusCode == HttpURLConnection.HTTP_OK) {
			if (categoryParser.getData().isEmpty()) {

				progressBar.setVisibility(View.GONE);
				TextView empty = (TextView) findViewById(R.id.empty);
				empty.setText("No Result Found!");
				listView.setEmptyView(empty);

			} else {
				setList();
			}
		} else {

			showDialog(1);
		}
	
	}

}//end of DirectoryFilterAcivity class
