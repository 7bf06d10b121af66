/*
 * Base activity for news lists. Subclasses supply setList and item-click handling, while this
 * class reads the launch extras, picks a feed URL and runs downloads through
 * DownloadOrRetreiveTask, which reports back to onFeedRetrevied. In a district app opened with
 * isDistrict, retrieval may take two rounds: first a category feed for the saved schools, whose
 * categories are cached through SchoolDataReader, then a news request for those categories.
 * loadAccounts records whether the category round is still pending. fromDetail, set in
 * onActivityResult, stops onResume from reloading after a return from the detail screen.
 */
package com.talredex.Mirivex.XCampusNews.Activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.NewsFeedParser.Model.NewsCategory;
import com.talredex.Mirivex.NewsFeedParser.Parser.NewsCategoryFeedParser;
import com.talredex.Mirivex.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseNews extends BaseRetrieveListActivity
{
    private final static String TAG    = "BaseNews";
    /**
     * Request code that onActivityResult checks to recognise a return from the detail screen.
     */
    final int NEWS_DETAIL    = 414;    
    /**
     * Defaults to 1 when the ModuleID extra is missing, and is sent as mid with the news and
     * category requests built in retreiveFeed.
     */
    protected int callingFromModule = -1;
    protected boolean isDistrict;
    /**
     * True while the category round has not been handled yet; onFeedRetrevied uses it to tell a
     * category response from a news response.
     */
    protected boolean loadAccounts=true;
	private String title;
	private String strURL;
	/**
	 * Kept across onResume calls, so on the non-district path its parsed items are reused. The
	 * district path clears or replaces it before downloading.
	 */
	NewsFeedParser feedParser = new NewsFeedParser();
    boolean fromDetail;
    String guid="";    
    
    @Override
    protected abstract void setList();
    @Override
    protected abstract void onListItemClick(ListView l, View v, int position,
            long id);
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		callingFromModule = getIntent().getIntExtra("ModuleID", 1);
		isDistrict = getIntent().getBooleanExtra("isDistrict", false);
		title = getIntent().getStringExtra("Title");
		strURL = getIntent().getStringExtra("Url");
        guid = getIntent().getStringExtra("itemguid");
        // A missing Title extra falls back to News, which also appears in the empty-list message.
        if (title == null)
			title = "News";

        setText(title);
		int submoduleID= getIntent().getIntExtra("SubModuleID", -1);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

	    params.add(new BasicNameValuePair("mid", callingFromModule+""));
		// smid is added only for a positive SubModuleID; the default of -1 leaves it out.
		if (submoduleID>0)
		    params.add(new BasicNameValuePair("smid", submoduleID+""));
		
		// A non-empty Url extra is used as given; otherwise the news feed URL is built from mid
		// and, if present, smid.
		if (strURL == null || strURL.length() == 0)
			strURL = (Utils.buildFeedUrl(this, R.string.newsFeed, params));
		
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels notification id 1 when the list opens.
		mNotificationManager.cancel(1);
		
		// The categories forward button is shown only for district apps that have saved schools.
		if (ApplicationController.isDistrictApp && isDistrict && ApplicationController.isSchoolsSaved)
		{
		    forwardButton.setVisibility(View.VISIBLE);
		    forwardTextView.setText(getResources().getString(R.string.categories));
		    forwardTextView.setVisibility(View.VISIBLE);
		}
	}
    @Override
    protected void onResume() 
    {
        super.onResume();
        // On return, onActivityResult runs before onResume, so fromDetail is already set when this
        // check runs.
        if (!fromDetail)
        {
            retreiveFeed();
        }
    }
    /**
	 * retreiveFeed method to  load the asyn task to get the feed
	 */
	@Override
	protected void retreiveFeed()
	{
	    progressBar.setVisibility(View.VISIBLE);
	    if (ApplicationController.isDistrictApp && isDistrict )
	    {
	        // District news is fetched fresh each time, so the old items are removed before the
	        // new parse appends.
	        feedParser.getNews().clear();
	        SchoolDataReader schooldataReader = new SchoolDataReader( context );
	        final ArrayList<NameValuePair> params  = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("mid", callingFromModule+""));
            List<String> schools = schooldataReader.getSchoolIds();
	        if (schools != null && !schools.isEmpty())
	        {
	            // Category ids cached for this module by an earlier category round; if it is
	            // empty, that round has not run yet.
	            String categories = SchoolDataReader.getAllCategorisId( context, callingFromModule+"");
	            if (!TextUtils.isEmpty(categories))
	            {
	                String active = SchoolDataReader.getActiveCategorisId( context, callingFromModule+"");
	                // If categories exist but none is active, the list is shown empty with the
	                // title in the message and no request is sent.
	                if (!TextUtils.isEmpty(active))
	                {
	                    params.add(new BasicNameValuePair("categoryId",  active));
	                
	                    strURL = (Utils.buildFeedUrl(this, R.string.newsFeed, params));
	                    downloadTask = new DownloadOrRetreiveTask(this, "News_" +  callingFromModule, null, strURL, feedParser, false, this);
	                    downloadTask.execute();
	                }
	                else
	                {
	                    progressBar.setVisibility(View.GONE);
	                    TextView textView = (TextView)findViewById(R.id.empty);
	                    textView.setText(getResources().getString(R.string.empty_text)+ " " + title);
	                    listView.setEmptyView(textView);
	                    listView.setAdapter(null);
	                }
	            }
	            else
	            {
	                // School ids are sent comma-joined. The response is parsed by
	                // newscategoryParser and handled by the category branch of onFeedRetrevied.
	                params.add(new BasicNameValuePair("schools",  TextUtils.join(",", schools)));
	                String url = (Utils.buildFeedUrl(this, R.string.newsCategoryFeed, params));
	                newscategoryParser = new NewsCategoryFeedParser();
	                downloadTask = new DownloadOrRetreiveTask(this, "News_Category_" +  callingFromModule , null, url, newscategoryParser , false, this);
	                downloadTask.execute();	                
	            }
	        }
	        else
	        {
	            // With no saved schools there is no category round, so loadAccounts is cleared and
	            // news is requested with schools set to 0.
	            loadAccounts=false;
                params.add(new BasicNameValuePair("schools",  "0"));
                
                strURL = (Utils.buildFeedUrl(this, R.string.newsFeed, params));
                downloadTask = new DownloadOrRetreiveTask(this, "News_" +  callingFromModule, null, strURL, feedParser, false, this);
                downloadTask.execute();
        
	        }
	    }
        else
        {
            // Items already parsed are shown again without a download by passing 200 straight to
            // onFeedRetrevied.
            if (feedParser.getNews().size() == 0)
            {
                downloadTask = new DownloadOrRetreiveTask(this, "News_" +  callingFromModule, null, strURL, feedParser, false, this);
                downloadTask.execute();
            }
            else
                onFeedRetrevied(200);
        }
	}
	
	@Override
	public void onFeedRetrevied(int responseCode)
	{
		// Any other response code only hides the progress bar and leaves the list as it was.
		if (responseCode == HttpURLConnection.HTTP_OK)
		{
		    if (ApplicationController.isDistrictApp && isDistrict && loadAccounts)
		    {
		        // A non-empty category result means this response is from the category round.
		        // loadAccounts is cleared first so that the news response that follows goes to the
		        // display branch below.
		        if (newscategoryParser != null && newscategoryParser.getFeed() != null && newscategoryParser.getFeed().size() != 0)
		        {
		            loadAccounts=false;
		            for (NewsCategory newsCategory : newscategoryParser.getFeed())
		            {
		                SchoolDataReader.cacheCategoryList(context, callingFromModule+"", newsCategory.getSchoolid(), newsCategory.getId(), newsCategory.getName());
		            }
		            ArrayList<NameValuePair> params  = new ArrayList<NameValuePair>();
		            // Reads back the cached category ids for this module, passing null and 0, and
		            // sends them comma-joined as categoryId.
		            List<String> categories = SchoolDataReader.readCategoryfromCache( context, callingFromModule+"", null, "0" );
		            if (categories != null && !categories.isEmpty())
		            {
		                params.add(new BasicNameValuePair("categoryId", TextUtils.join(",", categories)));
		                // A new parser is used so the news response does not add to earlier items.
		                feedParser = new NewsFeedParser();
		                String url = (Utils.buildFeedUrl(this, R.string.newsFeed, params));
		                downloadTask = new DownloadOrRetreiveTask(this, "News_" +  callingFromModule, null, url, feedParser, false, this);
		                downloadTask.execute();
		            }
		            else
		            {
	                    progressBar.setVisibility(View.GONE);
	                    TextView textView = (TextView)findViewById(R.id.empty);
	                    textView.setText(getResources().getString(R.string.empty_text)+ " " + title);
	                    listView.setEmptyView(textView);
	                    listView.setAdapter(null);
		            }
		        }
		        else
		        {
		            // Reached when the category parser holds no categories, as happens for a plain
		            // news response.
		            if (feedParser.getNews().size() == 0)
	                {
	                    if (progressBar != null)
	                    {
	                        progressBar.setVisibility(View.GONE);
	                    }
	                    if (ApplicationController.isDistrictApp && isDistrict )
	                    {
	                        TextView textView = (TextView)findViewById(R.id.empty);
	                        // The noresults text is set only for district apps; other apps just
	                        // hide the progress bar.
	                        textView.setText(getResources().getString(R.string.noresults));
	                    }
	                }
	                else
	                {
	                    setList();
	                    Utils.enableFocusToList(this, listView);
	                    listView.requestFocus();
	                }
		        }
		    }
		    else
		    {
    		    if (feedParser.getNews().size() == 0)
    			{
    				if (progressBar != null)
    				{
    					progressBar.setVisibility(View.GONE);
    				}
    				if (ApplicationController.isDistrictApp && isDistrict )
    				{
    				    TextView textView = (TextView)findViewById(R.id.empty);
    				    textView.setText(getResources().getString(R.string.noresults));
    				}
    			}
    			else
    			{
    				// Only a non-empty news list reaches the subclass's setList, after which focus
    				// moves to the list.
    				setList();
    				Utils.enableFocusToList(this, listView);
    				listView.requestFocus();
    			}
		    }
		}
		else
		{
			if (progressBar != null)
			{
				progressBar.setVisibility(View.GONE);
			}
		}
	}
	
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) 
{	    
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == NEWS_DETAIL)
    {
        // Any other request code clears the flag, so the next onResume reloads the feed.
        fromDetail = true;
    }
    else
        fromDetail = false;
 }
    /**
     * Not null from construction on. retreiveFeed replaces it before each category request, and an
     * empty feed here sends a response to the display branch of onFeedRetrevied.
     */
    private NewsCategoryFeedParser newscategoryParser = new NewsCategoryFeedParser();
}
