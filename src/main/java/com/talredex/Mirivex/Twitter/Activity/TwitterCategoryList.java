/*
 * Shows the Twitter accounts of one module as a list and opens the feed of the account the user
 * picks. retreiveFeed builds two feed URLs, each carrying the module id as the mid parameter, and
 * hands both to one DownloadOrRetreiveTask: one download fills accountFeedParser with accounts and
 * the other fills tweetParser with tweets. onFeedRetrevied takes a status code and either builds
 * the list from the account feed or shows a dialog. onResume calls it directly with HTTP_OK when
 * both parsers already hold data, and onDestroy cancels a task that was started.
 */
package com.talredex.Mirivex.Twitter.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.DownloadTaskItem;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Twitter.Model.TwitterAccount;
import com.talredex.Mirivex.Twitter.Parser.TweetParser;
import com.talredex.Mirivex.Twitter.Parser.TwitterAccountFeedParser;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * TwitterCategoryList is the class responsible for displaying the list of Twitter accounts of a module.
 */
public class TwitterCategoryList extends BaseRetrieveListActivity {

	/**
	 * ID of the module this list was opened from.
	 */
	private int callingFromModule;

	/**
	 * Instance of the TweetParser class.
	 */
	private TweetParser tweetParser = new TweetParser();

	
	/**
	 * Its getFeed list backs both the adapter and the click handler, so a row position indexes
	 * this list directly.
	 */
	private TwitterAccountFeedParser accountFeedParser = new TwitterAccountFeedParser();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setText(getResources().getString(R.string.twitteraccountheading));
		// Falls back to ActivityPicker.TWITTER when the intent carries no ModuleID. The value
		// decides which module's feeds are requested.
		callingFromModule = getIntent().getIntExtra("ModuleID", ActivityPicker.TWITTER);
	}

	/**
	 * Reuses the already parsed feeds if present, otherwise downloads them.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Both parsers must hold non-null, non-empty data. If either is null or empty the feeds
		// are downloaded again; otherwise the list is rebuilt without touching the network.
		if (accountFeedParser.getFeed() != null && tweetParser.getParsedData() != null
				&& tweetParser.getParsedData().size() != 0 && accountFeedParser.getFeed().size() != 0) {
			onFeedRetrevied(HttpURLConnection.HTTP_OK);
		} else {
			retreiveFeed();
		}
	}


	@Override
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// For module 5 the parameter is mid=5, and the two task keys below become twitter_5 and
		// twittermerge_5, keeping each module's two downloads apart.
		BasicNameValuePair moduleParam = new BasicNameValuePair("mid", ""+callingFromModule);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(moduleParam);
		String twitterFeed = Utils.buildFeedUrl(this, R.string.twitterFeed, params);
		String twitterMergeFeed = Utils.buildFeedUrl(this, R.string.twitterMergeFeed, params);
		// The account feed is paired with accountFeedParser and the merge feed with tweetParser.
		// This pairing decides which parser each URL fills.
		DownloadTaskItem twitterFeedTask = new DownloadTaskItem(this, "twitter_" + callingFromModule, null,
				twitterFeed, accountFeedParser, true);
		DownloadTaskItem twitterMergeFeedTask = new DownloadTaskItem(this, "twittermerge_" + callingFromModule, null,
				twitterMergeFeed, tweetParser, true);
		ArrayList<DownloadTaskItem> downloadTasks = new ArrayList<DownloadTaskItem>();
		downloadTasks.add(twitterFeedTask);
		downloadTasks.add(twitterMergeFeedTask);
		downloadTask = new DownloadOrRetreiveTask(downloadTasks,
				this);
		
		downloadTask.execute();
	}


	/**
	 * Method is called when Activity is destroyed
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		 // The null check covers the case where no task was created. cancel(true) stops a download
		 // still running when the activity goes away.
		 if(downloadTask != null){
			 downloadTask.cancel(true);
		 }
	}

	/**
	 * Sets a ListView which is populated from the parsed Twitter accounts.
	 */
	protected void setList() {
	// The adapter wraps the account feed list itself, which is the same list onListItemClick
	// indexes by position.
	CategoryAdpater adapter = new CategoryAdpater(this,
				R.layout.common_normal_row, accountFeedParser.getFeed());
		listView.setAdapter(adapter);
		progressBar.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.VISIBLE);
		listView.requestFocus();
		setListPositon();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// Opens the feed of the selected account.
		Intent feedIntent = new Intent(this, TwitterFeedList.class);
		// position indexes the same list the adapter displays, so the account read here is the one
		// on the clicked row.
		feedIntent.putExtra("URL", accountFeedParser.getFeed().get(position).getFeedURL());
		feedIntent.putExtra("account", accountFeedParser.getFeed().get(position).getAccount());
		startActivity(feedIntent);

		// Sends a tracker event whose label is the selected account.
		ApplicationController.sendTrackerEvent("Twitter",
				"Twitter Account selected", accountFeedParser.getFeed().get(position).getAccount(), 0);

	}

	private class CategoryAdpater extends ArrayAdapter<TwitterAccount> {
		private int textViewResourceId;

		public CategoryAdpater(Context context, int textViewResourceId, List<TwitterAccount> accounts) {
			super(context, textViewResourceId, accounts);
			this.textViewResourceId = textViewResourceId;
		}

		/**
		 * Reuses convertView when the list hands back a recycled row, and inflates the layout only
		 * when none is given. The account text is set every time, because a recycled row still
		 * shows its previous account. The row then goes through getCustomRow on context, and the
		 * view that call returns is what the list shows.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(textViewResourceId, null);
			}
			TextView text = (TextView) view.findViewById(R.id.common_normalrow_Entry);
			text.setText(getItem(position).getAccount());
			return context.getCustomRow(context, view);
		}
	}

	@Override
	public void onFeedRetrevied(int statusCode) {
		// Emptiness is judged by tweetParser, not by the account feed. With status 200 and no
		// parsed tweets, dialog 0 is shown, and any other status shows dialog 1. The progress bar
		// is hidden on both of these paths, while setList hides it on success.
		if (statusCode == HttpURLConnection.HTTP_OK){
			if(tweetParser.getParsedData().size() == 0) {
				progressBar.setVisibility(View.GONE);
				showDialog(0);
			}else{
				setList();
			}
		} else {
			progressBar.setVisibility(View.GONE);
			showDialog(1);
		}
		
	}
}
