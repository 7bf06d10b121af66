/*
 * Loads and shows a list of sub-modules for a framed screen. onCreate resolves title, param and
 * moduleID from the launching intent. onResume then either starts a DownloadOrRetreiveTask that
 * fills the shared feedParser, or replays a success when the parser already holds sub-modules. The
 * task reports back through onFeedRetrevied, which hands the parsed data to the subclass's setList
 * or shows a Retry dialog that calls downloadSubModules again. parseItemClick turns a tapped
 * SubModule into a view intent or an ActivityPicker intent, createErrorDialog supplies a fallback
 * dialog for the same item, and onDestroy cancels the last task started.
 */
package com.talredex.Mirivex.SubModuleConfig.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Mirivex.SubModuleConfig.Parser.SubModuleParser;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.Utils.Utils.FileType;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class encapsulates the functionality common to sub-module that
 * currently show a List of data.
 */
public abstract class AbstractFramedSubModule extends BaseFrameActivity implements
		OnFeedRetreivedListener {

	private final static String TAG = "AbstractFramedSubModule";

	protected String title;
	protected int moduleID;
	protected DownloadOrRetreiveTask.FeedType feedType = DownloadOrRetreiveTask.FeedType.XML;
	/**
	 * Created eagerly and given to every download task, so its parsed data outlives pause and
	 * resume and lets onResume skip the network when sub-modules are already present.
	 */
	protected SubModuleParser feedParser = new SubModuleParser();

	/**
	 * Value sent as the m query parameter. After onCreate it is non-null and parsed into moduleID,
	 * so it must be an integer string.
	 */
	protected String param;
	private boolean isDistrict;

	/**
	 * ModuleID extra, used as the param fallback when no Param extra is given. A missing key reads
	 * as 0.
	 */
	private int mID;
	
	private DownloadOrRetreiveTask downloadTask;

	/**
	 * Ids passed to showDialog and resolved in onCreateDialog.
	 */
	private final static int DIALOG_NO_NET = 0;
	private final static int DIALOG_NO_DATA = 1;

	/**
	 * Five resource IDs exposed to subclasses: the same row drawable three times, then black
	 * twice.
	 */
	protected int[] accessibleResources = { R.drawable.submodule_accessible_row,
											R.drawable.submodule_accessible_row,
											R.drawable.submodule_accessible_row,
											R.color.black,
											R.color.black};

	/**
	 * Read once in onCreate from ApplicationController and not refreshed on later resumes.
	 */
	protected boolean isAccessiblityEnabled = false;
	
	/**
	 * Loaded from a boolean resource in onCreate. Only when it is true is the campus sent in the
	 * feed query.
	 */
	private boolean useMultiCampusFeed;
	/**
	 * From the smid extra. Values above zero add an smid query parameter, and the default 0 leaves
	 * it out.
	 */
	private int smid = 0;
	private String cacheName;
	/**
	 * Set from the athleticsCampusID extra or setCampusId. Null or "none" keeps the campus out of
	 * both the query and the cache file name.
	 */
	private String campusId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getExtras() is called directly, so the launching intent must carry extras.
		mID = getIntent().getExtras().getInt("ModuleID");
		isDistrict = getIntent().getExtras().getBoolean("isDistrict",false);
		isAccessiblityEnabled = ApplicationController.isAccessibilityEnabled();
		
		this.title = getIntent().getStringExtra("Title");
		this.param = getIntent().getStringExtra("Param");
		this.campusId = getIntent().getStringExtra("athleticsCampusID");
		this.smid = getIntent().getIntExtra("smid", 0);
		
		//check if we have a title if not use the default
		if (title == null) {
			title = getDefaultTitle();
		}
		
		//Make Sure User Passed in param
		if (param == null || param.equals("")) {
			// For example, ModuleID 42 with no Param gives "42". A missing ModuleID gives "0",
			// which the next check replaces.
			param = mID + "";
		} 
		
		//if param is still null use the default or throw excpetion
		if (param == null || param.equals("") ||  param.equals("0")) {
			// A null return from getDefaultParam reaches the exception below.
			param = getDefaultParam();
		}
		
		//Check and make sure we have enough to initialize
		if (param == null || title == null) {
			throw new RuntimeException("Not Enough Parameters to initialize, Did you pass in ModuleID and Title?");
		}
		
		useMultiCampusFeed = getResources().getBoolean(R.bool.useMultiCampusFeed);
		// Throws NumberFormatException when param is not an integer string.
		moduleID = Integer.parseInt(param);
		
		setActivityTitle(title);

	}
	
	public void setCacheName( String cacheName ) {
		this.cacheName = cacheName ;
	}

	/**
	 * Affects the query and cache name of the next downloadSubModules call, so it must be set
	 * before onResume, or before a Retry, to take effect.
	 */
	protected void setCampusId( String id ) {
		campusId = id ;
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();

		// Shown while loading; onFeedRetrevied hides it again.
		if(progressBar!=null)
			progressBar.setVisibility(View.VISIBLE);

		// The field is protected and may have been set to null, so a fresh parser is created
		// before its data is read below.
		if(feedParser == null){
			this.feedParser = new SubModuleParser();
		}

		//make sure the date inside the parser is good
		if((feedParser.getSubModuleData() == null) || (feedParser.getSubModuleData().getSubModules().size() == 0)){

			downloadSubModules();
		}else{
			// Data parsed on an earlier resume goes straight to setList without a new request.
			this.onFeedRetrevied(HttpURLConnection.HTTP_OK);
		}
	}

	/**
	 * Requests the sub-module feed for param, with smid and the campus when they apply, under
	 * the campus's cache name.
	 */
	private void downloadSubModules() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("m", param));

		if (smid > 0) {
			nameValuePairs.add(new BasicNameValuePair("smid", String.valueOf(smid)));
		}
		
		// The query gets the campus only when the resource flag allows multi-campus feeds, but the
		// cache name below includes it whenever a campus is set.
		if (campusId != null
			  && !campusId.equals("none")
			  && useMultiCampusFeed) {
			nameValuePairs.add(new BasicNameValuePair("c", campusId));
		}
		
	    final String feedUrl = Utils.buildFeedUrl(context, R.string.subModuleConfigFeed, nameValuePairs);		    
	    
		// Cache name example: moduleID 42 with campus "7" gives submodule_42_7, and with no campus
		// it gives submodule_42, so each campus keeps its own cached copy.
		downloadTask = new DownloadOrRetreiveTask(
				this, // Context
				"submodule_" + moduleID + ((campusId != null && !campusId.equals("none")) ? "_"+campusId:""), // Cache file name
				null, // Custom URL to call, only applies if 3rd party
				feedUrl, // URL to use
				feedParser, // Parser
				false, // Disable Cache Checking - Use Cache Cache
				this); // OnFeedbackListener

		// The result comes back through onFeedRetrevied, because this activity is passed as the
		// listener.
		downloadTask.execute();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		if (downloadTask != null) {
			// Only the task most recently stored in downloadTask is cancelled.
			downloadTask.cancel(true);
		}
		
	}

    /**
     * Delegates to Utils.isUrlFile with the PDF file type, passing hasLocalPermission through
     * unchanged.
     */
    protected boolean isPdf(String url, boolean hasLocalPermission) {
        return Utils.isUrlFile(url, FileType.PDF, hasLocalPermission);
    }
    
    
	/**
	 * May return null, so callers must check the result before starting it.
	 */
	protected Intent parseItemClick(SubModule item) {
		Intent intent = null;
		
		// Handle MediaURL1P: Audio Case
		if (item.getFeedType().equalsIgnoreCase("MediaURL1P")) {

			if (item.getParam().startsWith("audio/")) {
				intent =  new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(item.getFeedURL()), "audio/*");
			}else if (item.getParam().startsWith("video/")) {
				intent =  new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(item.getFeedURL()), "video/*");
			}
			
		}else if (item.getFeedType().equalsIgnoreCase("InCode")) {
			// InCode and InCode1P both pass this screen's moduleID and district flag to the
			// picker.
			intent = ActivityPicker.pickActivity(this, item.getCodeSegmentID(), moduleID, item.getFeedURL(), item.getTitle(), item.getParam(),isDistrict);
		}else if (item.getFeedType().equalsIgnoreCase("InCode1P")) {
			intent = ActivityPicker.pickActivity(this, item.getCodeSegmentID(), moduleID, item.getFeedURL(), item.getTitle(), item.getParam(),isDistrict);
		}else{
			// Feed types other than MediaURL1P, InCode and InCode1P pass ActivityPicker.NOT_VALID in place of
			// moduleID, plus the item's feed type.
			intent = ActivityPicker.pickActivity(this, item.getCodeSegmentID(), ActivityPicker.NOT_VALID, item.getFeedURL(), item.getTitle(), item.getParam(),item.getFeedType(), isDistrict);
		}

		// MediaURL1P items of any other type have no intent
		if (intent != null) {
			// scrollY is the item's autoscroll tripled on extra-high-resolution screens and
			// doubled otherwise, so an autoscroll of 100 gives 300 or 200.
			if (ApplicationController.isXXHighResolution) {
				intent.putExtra("scrollY", item.getAutoscroll() * 3);
			} else {
				intent.putExtra("scrollY", item.getAutoscroll() * 2);
			}
		}
		

		return intent;
	}

	/**
	 * This method handles what to do with the data that has been retrieved.
	 * Subclasses need to retrieve the data from the parser and use it to
	 * populate whatever view/ListAdapter is being used.
	 */
	protected abstract void setList(SubModuleData data);
	/**
	 * Used only when neither a Param nor a nonzero ModuleID extra is present. It must return an
	 * integer string, or null to make onCreate throw.
	 */
	protected abstract String getDefaultParam();
	/**
	 * Used when the intent has no Title; a null return makes onCreate throw.
	 */
	protected abstract String getDefaultTitle();

	/**
	 * A 200 assumes the parser holds data. An empty list or any other code brings up the no-data
	 * dialog with Retry.
	 */
	public final void onFeedRetrevied(int responseCode) {
		if(responseCode == HttpURLConnection.HTTP_OK){
			if(feedParser.getSubModuleData().getSubModules().size() == 0){
				if(progressBar!=null)
					progressBar.setVisibility(View.GONE);
				// showDialog builds the dialog once through onCreateDialog and reuses it on later
				// calls with the same id.
				showDialog(DIALOG_NO_DATA);
			}else{				
				setList(feedParser.getSubModuleData());
				progressBar.setVisibility(View.GONE);
			}
		}else{
			if(progressBar!=null)
				progressBar.setVisibility(View.GONE);
			showDialog(DIALOG_NO_DATA);
		}
	}

	
	/**
	 * Picks a row icon by code segment. News, blog and any unmatched ID all get news_row_thumb.
	 */
	protected int getDefaultIcon(int codeSegmentID){

		if(codeSegmentID == ActivityPicker.CAMPUS_NEWS){
			return R.drawable.news_row_thumb;
		}else if(codeSegmentID == ActivityPicker.CALENDAR){
			return R.drawable.eventicon;
		}else if(codeSegmentID == ActivityPicker.TWITTER){
			return R.drawable.twitter_logo_icon;
		}else if(codeSegmentID == ActivityPicker.LINKS){
			return R.drawable.linkicon;
		}else if(codeSegmentID == ActivityPicker.BLOG){
			return R.drawable.news_row_thumb;
		}
		
		return R.drawable.news_row_thumb;

	}
	
	/**
	 * Follows parseItemClick's media branches and returns the dialog without showing it. Audio and
	 * video items get a player prompt, and every other item gets the No Network dialog.
	 */
	protected Dialog createErrorDialog(SubModule item) {

        // Handle MediaURL1P
		if (item.getFeedType().equalsIgnoreCase("MediaURL1P")) {

			if (item.getParam().startsWith("audio/")) {
				
				return this.createAudioPlayerDialog();
				
			}else if (item.getParam().startsWith("video/")) {
				
				return this.createVideoPlayerDialog();
				
			}else{
				
				return onCreateDialog(DIALOG_NO_NET);
			}
			
		}else {
			return onCreateDialog(DIALOG_NO_NET);
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch(id) {
		case DIALOG_NO_DATA:
			         // Retry shows the progress bar and calls downloadSubModules with the current
			         // param and campus, so results again arrive in onFeedRetrevied. Cancel closes
			         // the screen.
			         builder.setMessage("Network signal strength is weak! Please try again  ")
			                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
											               public void onClick(DialogInterface dialog, int id) {
											            	progressBar.setVisibility(View.VISIBLE);
											            	downloadSubModules();
											               }
											           })
			           .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
											               public void onClick(DialogInterface dialog, int id) {
											            	   finish();
											               }
			                   });
			return builder.create();
        // In this class it is reached only through createErrorDialog, and its single button
        // finishes the activity.
        case DIALOG_NO_NET:
	         builder.setMessage("No Network Connection ")
	                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									               public void onClick(DialogInterface dialog, int id) {
									            	   finish();
									               }
									           });
	         
	         return builder.create();
        
        default:
            return null;
        }
    }
	
	// Audio Player Dialog - offers a market search for an audio player
	private AlertDialog createAudioPlayerDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Audio Player");
		builder.setMessage(getResources().getString(R.string.audio_problem_msg));
		builder.setCancelable(true);
		
		// Starts a view intent for a market search for a player app; the dialog can also be
		// cancelled or dismissed.
		builder.setPositiveButton("Goto Market", (dialog, which) -> {

            Uri marketUri = Uri
                    .parse("market://search?q=mp3+player&c=apps");
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(marketIntent);

        }).setIcon(android.R.drawable.ic_media_play);
		
		builder.setNegativeButton("Cancel",  (dialog, which) -> {
            dialog.dismiss();
        });
		
		return builder.create();
	}
	
	// Video Player Dialog - offers a market search for a video player
	private AlertDialog createVideoPlayerDialog() {
		
		// Same shape as the audio prompt, but with video texts and a video player search.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Video Player");
		builder.setMessage(getResources().getString(R.string.video_problem_msg));
		builder.setCancelable(true);
		
		builder.setPositiveButton("Goto Market", (dialog, which) -> {

            Uri marketUri = Uri.parse("market://search?q=video+player&c=apps");
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(marketIntent);

        }).setIcon(android.R.drawable.ic_media_play);
		
		builder.setNegativeButton("Cancel",  (dialog, which) -> {
            dialog.dismiss();
        });
		
		
		return builder.create();
	}
}
