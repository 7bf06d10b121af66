/*
 * Shows the daily readings screen by downloading two feeds one after the other. onCreate starts
 * the readings download, its callback adds a readings tab, and that callback then always starts
 * the podcasts download, whose listener adds a podcasts tab. The tab bar stays hidden from
 * onCreate until the podcasts listener finds both feeds loaded.
 */
package com.talredex.Mirivex.FaithService.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.talredex.Mirivex.Common.Activity.BaseTabActivity;
import com.talredex.Mirivex.FaithService.Model.Podcasts;
import com.talredex.Mirivex.FaithService.Model.Readings;
import com.talredex.Mirivex.FaithService.View.DailyPodcastsTab;
import com.talredex.Mirivex.FaithService.View.DailyReadingsTab;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;

/**
 * DailyReadings Activity is used to get Daily Readings tab feeds from the server and display the tab on the view
 */
public class DailyReadings extends BaseTabActivity  implements
OnGsonRetreivedListener {
	/**
	 * Shared by both downloads: the podcasts download replaces the readings task once the readings
	 * callback has run.
	 */
	private DownloadOrRetreiveTask task;
	private  DailyReadingsTab readingsView;
	private DailyPodcastsTab podcastsView;
	private Context context;
	private Readings readings;
	private Podcasts podcasts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			readingsView  = new DailyReadingsTab(this);
			podcastsView = new DailyPodcastsTab(this);
		context = this;
		// A "Title" intent extra, when given, replaces the default heading.
		String title=getIntent().getStringExtra("Title");
		if(title==null)
		setTitleText(getResources().getString(R.string.dailyreadings_heading));
		else setTitleText(title);
		retreiveFeed();
		tabBar.setVisibility(View.GONE);

	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	private void retreiveFeed(){
		progressBar.setVisibility(View.VISIBLE);
		// A non-empty readings list already held skips the network and feeds the stored data
		// straight into the callback as an HTTP 200 result.
		if(readings!=null && !readings.getReadings().isEmpty()){
			onGsonReceived(readings,200);
		} else{
			task = new DownloadOrRetreiveTask(context,"readings",null,"readings",Utils
					.buildFeedUrl(context,
							R.string.faithreadings),
							readings,Readings.class,false,this);
			task.execute();
		}
	}
	private void retreivePodcastFeed(){
		// Same reuse rule as the readings feed, but it reports to podCastListener instead of this
		// activity.
		if(podcasts!=null && !podcasts.getReadings().isEmpty()){
			podCastListener.onGsonReceived(podcasts,200);
		} else{
			task = new DownloadOrRetreiveTask(context,"podcasts",null,"podcasts",Utils
					.buildFeedUrl(context,
							R.string.faithpodcasts),
							podcasts,Podcasts.class,false,podCastListener);
			task.execute();
		}
	}
	/**
	 * Receives the podcasts feed, the last step of the chain, so it clears the progress bar for
	 * good.
	 */
	OnGsonRetreivedListener podCastListener = new OnGsonRetreivedListener() {
		
		@Override
		public void onGsonReceived(Object results, int statusCode) {
			progressBar.setVisibility(View.GONE);
			if (statusCode == HttpURLConnection.HTTP_OK) {
				podcasts = (Podcasts) results;
				// With readings present the podcasts tab goes in at position -1 and the tab bar is
				// shown. Without readings it goes in at position 0 and the bar stays hidden.
				if(readings!=null && podcasts!=null && !podcasts.getReadings().isEmpty()){
					addTabToLayout(getResources().getString(R.string.podcasts), podcastsView, -1, true);
					tabBar.setVisibility(View.VISIBLE);
				}else if(podcasts!=null && !podcasts.getReadings().isEmpty()){
					addTabToLayout(getResources().getString(R.string.podcasts), podcastsView, 0, true);
				}
			}
			
		}
	};
	@Override
	public void onGsonReceived(Object results, int statusCode) {
		progressBar.setVisibility(View.GONE);
		if (statusCode == HttpURLConnection.HTTP_OK) {
			// A 200 response with a null result shows the "No Data Found" toast instead of a tab.
			if(results!=null){
				readings=(Readings) results;
			if(readings!=null && !readings.getReadings().isEmpty())
				addTabToLayout(getResources().getString(R.string.readings), readingsView, 0, true);
			}else Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();
		}
		// Runs whatever the status code, so podcasts are still fetched after a failed readings
		// download.
		retreivePodcastFeed();
	}
}
