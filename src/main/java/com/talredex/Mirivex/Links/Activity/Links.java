/*
 * Loads a module's links feed and opens the link the user picks. Each onResume runs retreiveFeed,
 * which builds the feed URL from the module id, an optional submodule id and, in district builds,
 * a school parameter; the download reports back through onFeedRetrevied, which either fills the
 * list through setList or shows an empty text or a dialog. onListClicked picks the handler from
 * the link's file extension: a cached or downloaded PDF, an external media player, or one of two
 * in-app web views. A single-item feed can skip the list and open its one link directly, unless a
 * resource flag says to always show the list.
 */
package com.talredex.Mirivex.Links.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.talredex.Mirivex.District.Activity.SchoolCategoryListActivity;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.NewsFeedParser.Model.NewsItem;
import com.talredex.Mirivex.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DownloadPdfTask;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;
import com.talredex.Mirivex.pkard.PkardWebViewActivity;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

/*
 * Loads the links feed as a List in the UI
 */
public class Links extends BaseRetrieveListActivity
{

	private int moduleID;
	public NewsFeedParser feedParser = new NewsFeedParser();

	protected int submoduleID;
	private String title;
	private String param;
	/**
	 * Set once a link has been opened; while true, retrievals leave out the school parameter. Only
	 * the forward button resets it.
	 */
	private boolean fromDetails = false;
	private boolean showSingleItem = false;
	private boolean isDistrict;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		moduleID = getIntent().getIntExtra("ModuleID", ActivityPicker.LINKS);
		isDistrict = (getIntent().getExtras()).getBoolean("isDistrict",false);
		// 16 is the default; only other values add an "smid" parameter to the feed request.
		submoduleID = getIntent().getIntExtra("SubModuleID", 16);
		title = getIntent().getStringExtra("Title");
		param = getIntent().getStringExtra("Param");
		String heading = title != null ? title : getResources().getString(R.string.linksheading);
		setText(heading);

		// The forward button to the school list is offered only in a district build, for a
		// district module, once schools have been saved.
		if (ApplicationController.isDistrictApp && isDistrict && ApplicationController.isSchoolsSaved)
		{

			forwardButton.setVisibility(View.VISIBLE);
			forwardTextView.setText(getResources().getString(R.string.schools));
			forwardTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The feed is retrieved again every time the screen resumes, including on return from an
		// opened link.
		retreiveFeed();
	}

	/**
	 * Retrieves the links feed for the specified module
	 */
	@Override
	protected void retreiveFeed()
	{

		progressBar.setVisibility(View.VISIBLE);
		NameValuePair moduleParam = new BasicNameValuePair("mid", moduleID + "");
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(moduleParam);
		if (submoduleID != 16)
		{
			NameValuePair subModuleParam = new BasicNameValuePair("smid", submoduleID + "");
			params.add(subModuleParam);
		}

		feedParser = new NewsFeedParser();
		if (ApplicationController.isDistrictApp && isDistrict && !fromDetails)
		{

			// When no school parameter exists for this module, no download runs: the list is
			// emptied and the empty view reads the empty text followed by the screen title.
			NameValuePair schoolParam = SchoolDataReader.getSchoolFeedParms(context, String.valueOf(moduleID));
			if (schoolParam == null)
			{
				progressBar.setVisibility(View.GONE);
				TextView emptyView = (TextView) findViewById(R.id.empty);
				emptyView.setText(getResources().getString(R.string.empty_text) + " " + (title != null ? title : getResources().getString(R.string.linksheading)));
				listView.setEmptyView(emptyView);
				listView.setAdapter(null);
				return;
			}
			params.add(schoolParam);
		}

		if (feedParser.getNews().size() == 0)
		{
			String feedURL = Utils.buildFeedUrl(context, R.string.linkFeed, params);
			downloadTask = new DownloadOrRetreiveTask(this, "Links_" + moduleID, null, feedURL, feedParser, false, this);
			downloadTask.execute();
		}
		else
		{
			onFeedRetrevied(HttpStatus.SC_OK);
		}

	}

	private void onListClicked(int position, View view)
	{

		fromDetails = true;

		if (feedParser.getNews() == null || feedParser.getNews().isEmpty())
		{
			return;
		}

		String link = feedParser.getNews().get(position).getLink();
		String fileExtn = Utils.getFileExtension(link);

		if (fileExtn.equalsIgnoreCase("pdf"))
		{
			// The PDF goes into the image cache directory under the package name, using the file
			// name from the URL path; a malformed URL keeps the fallback name "pdfFile.pdf".
			String pdfFile = ApplicationController.ImageCacheDir + File.separator + getPackageName() + File.separator;
			String fileName = "pdfFile.pdf";
			try
			{
				File file = new File(new URL(link).getPath());
				fileName = file.getName();
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			pdfFile += fileName;
			DownloadPdfTask download = new DownloadPdfTask(Links.this, link, pdfFile);

			// Without an installed app that can view PDFs, nothing is downloaded and the user is
			// told instead.
			if (Utils.isIntentAvailable(this, Intent.ACTION_VIEW, "application/pdf"))
			{

				File f = new File(pdfFile);
				// Download the file if it is not cached yet, otherwise open it
				if (!f.exists() && link.length() > 10)
				{
					try
					{
						download.execute(getApplication());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if (f.exists())
				{
					download.checkPDFApp(f);
				}

			}
			else
			{
				download.noPdfViewer(this);
			}

		}
		else if (fileExtn.equalsIgnoreCase("mp4") || fileExtn.equalsIgnoreCase("mp3") || fileExtn.equalsIgnoreCase("m4a"))
		{
			// Audio and video links are handed to whichever installed app handles the URI.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(link));
			startActivity(intent);
		}
		else
		{
			Intent nextScreenIntent;

			if (feedParser.getNews().get(position).isPkardSecurity())
			{
				nextScreenIntent = new Intent(this, PkardWebViewActivity.class);
			}
			else
			{
				nextScreenIntent = new Intent(this, URLWebView.class);
			}
			nextScreenIntent.putExtra("Link", link);
			nextScreenIntent.putExtra("Callingfrom", "Links");
			// The scroll offset is scaled by screen density class: an autoscroll value of 100
			// becomes 300 on extra-extra-high resolution screens and 200 elsewhere.
			if(ApplicationController.isXXHighResolution){
				nextScreenIntent.putExtra("scrollY", feedParser.getNews().get(position).getAutoscroll()  * 3);
			}else
			{
				nextScreenIntent.putExtra("scrollY", feedParser.getNews().get(position).getAutoscroll()  * 2);
			}
			nextScreenIntent.putExtra("Title", feedParser.getNews().get(position).getTitle());
			nextScreenIntent.putExtra("useBrowser", feedParser.getNews().get(position).isExternal());
			startActivityForResult(nextScreenIntent, 0);
		}
		ApplicationController.sendTrackerEvent("Links", "Selected Link",
		feedParser.getNews().get(position).getTitle(), 0);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{

		onListClicked(position, v);
	}

	/**
	 * Sets the feed retreived from {@link Links#retreiveFeed()} method as List
	 * in the UI
	 */
	@Override
	protected void setList()
	{
		showSingleItem = getResources().getBoolean(R.bool.showSingleCourse);
		listView.setAdapter(new CustomAdapter(this, feedParser.getNews(), R.layout.links_links_row));
		// With one link and the flag off, the screen is skipped: the activity finishes without a
		// transition animation and that link opens at once, so the user never sees a one-row list.
		if (showSingleItem || listView.getCount() >= 2)
		{
			listView.setVisibility(View.VISIBLE);
			listView.requestFocus();
			setListPositon();
		}
		else
		{
			// A row view is built for position 0 only so onListClicked has a view to receive.
			View view = listView.getAdapter().getView(0, null, null);
			finish();
			overridePendingTransition(0, 0);
			onListClicked(0, view);
			
		}
		progressBar.setVisibility(View.GONE);
	}

	/*
	 * Feed retrieval callback
	 */
	@Override
	public void onFeedRetrevied(int httpStatus)
	{
		try
		{

			if (httpStatus == HttpStatus.SC_OK)
			{
				if (feedParser.getNews().size() == 0)
				{
					if (progressBar != null)

					{
						progressBar.setVisibility(View.GONE);
					}

					// District modules show "no results" in the list's empty view; other modules
					// show dialog 0 instead.
					if (ApplicationController.isDistrictApp && isDistrict)
					{
						TextView emptyView = (TextView) findViewById(R.id.empty);
						emptyView.setText(getResources().getString(R.string.noresults));
						listView.setEmptyView(emptyView);
					}
					else
					{
						showDialog(0);
					}

				}
				else
				{
					setList();
				}
			}
			else
			{
				if (progressBar != null)
				{
					progressBar.setVisibility(View.GONE);
				}

				// Any non-OK status shows dialog 1.
				showDialog(1);
			}
		}
		catch (Exception e)
		{
			// Exceptions raised while handling the result are only logged at debug level.
			Timber.d(e.getMessage());
		}

	}

	@Override
	protected void onForwardButtonPressed(View view)
	{

		super.onForwardButtonPressed(view);
		if (ApplicationController.isDistrictApp && isDistrict)
		{

			// Clearing the flag makes the next retrieval include the school parameter again.
			fromDetails = false;
			Intent intent = new Intent(this, SchoolCategoryListActivity.class);
			intent.putExtra("ModuleID", moduleID);
			intent.putExtra("Param", param);

			startActivityForResult(intent, 0);

		}

	}

	class CustomAdapter extends ArrayAdapter<NewsItem>
	{
		int resourceID;

		CustomAdapter(Context context, ArrayList<NewsItem> list, int resourceID)
		{
			super(context, resourceID, list);
			this.resourceID = resourceID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			if (v == null)
			{
				LayoutInflater inflater = (LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(resourceID, null);
			}

			TextView title = (TextView) v.findViewById(R.id.links_row_title);
			title.setText(getItem(position).getTitle());
			// Each row shows only the link title and is wrapped by getCustomRow before it is
			// returned.
			return context.getCustomRow(context, v);
		}
	}
}
