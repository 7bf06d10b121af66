/*
 * Loads and shows a list of sub-modules for a plain activity screen. onCreate resolves title,
 * param and moduleID from the intent. onResume downloads the feed into the private feedParser
 * unless it already holds sub-modules, and onFeedRetrevied passes the parsed data to the
 * subclass's setList. An empty list brings up a Retry dialog that rebuilds the same request, while
 * a non-200 response shows a No Network dialog that closes the screen. parseItemClick and
 * createErrorDialog turn a tapped SubModule into an intent or a fallback dialog.
 */
package com.talredex.Mirivex.SubModuleConfig.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseActivity;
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
public abstract class AbstractSubModule extends BaseActivity implements OnFeedRetreivedListener {

	private final static String TAG = "AbstractSubModule";

	protected String title;
	protected int moduleID;
	/**
	 * Nothing in this class assigns it. onResume shows it only when it is non-null.
	 */
	protected ProgressBar progressBar;
	/**
	 * Private, so subclasses see parsed data only through setList. It is kept across resumes so
	 * that existing data skips the download.
	 */
	private SubModuleParser feedParser = new SubModuleParser();
	protected String param;
	private boolean isDistrict;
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
	protected int[] accessibleResources = { R.drawable.submodule_accessible_row, R.drawable.submodule_accessible_row,
		R.drawable.submodule_accessible_row, R.color.black, R.color.black};
	/**
	 * Read once in onCreate and not refreshed on later resumes.
	 */
	protected boolean isAccessiblityEnabled = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isAccessiblityEnabled = ApplicationController.isAccessibilityEnabled();

		// A missing isDistrict extra, or no extras at all, defaults to false.
		this.isDistrict = getIntent().getBooleanExtra("isDistrict",false);
			this.title = getIntent().getStringExtra("Title");
			this.param = getIntent().getStringExtra("Param");
			
			//check if we have a title if not use the default
			if (title == null) {
				title = getDefaultTitle();
			}
			
			//Make Sure User Passed in param
			if (param == null || param.equals("")) {
				// No ModuleID extra is read, so an empty or missing Param goes straight to
				// getDefaultParam.
				param = getDefaultParam();
			} 
			
			//Check and make sure we have enough to initialize
			if (param == null || title == null) {
				throw new RuntimeException("Not Enough Parameters to initialize, Did you pass in ModuleID and Title?");
			}

			// For example, "42" gives moduleID 42. Any non-integer param throws
			// NumberFormatException here.
			moduleID = Integer.parseInt(param);
	}

	protected void onResume() {
		super.onResume();

		// Shown while loading; onFeedRetrevied hides it on both empty and non-empty success.
		if(progressBar!=null)
			progressBar.setVisibility(View.VISIBLE);

		//make sure the date inside the parser is good
		if((feedParser.getSubModuleData() == null) || (feedParser.getSubModuleData().getSubModules().size() == 0)){
			// Only m is sent: there are no smid or campus parameters.
			BasicNameValuePair pair = new BasicNameValuePair("m", param);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(pair);

		    final String feedUrl = Utils.buildFeedUrl(getApplicationContext(), R.string.subModuleConfigFeed, nameValuePairs);
			
			// Cancels any earlier task before the field is replaced, since onDestroy can only
			// cancel the task the field still references.
			if (downloadTask != null) {
				downloadTask.cancel(true);
			}
			// The cache file is submodule_<moduleID>, for example submodule_42, shared by every
			// launch with the same module.
			downloadTask = new DownloadOrRetreiveTask(
					AbstractSubModule.this, // Context
					"submodule_" + moduleID, // Cache file name
					null, // Custom URL to call, only applies if 3rd party
					feedUrl, // URL to use
					feedParser, // Parser
					false, // Disable Cache Checking - Use Cache Cache
					AbstractSubModule.this); // OnFeedbackListener

			// The result arrives in onFeedRetrevied, because this activity is the listener.
			downloadTask.execute();

		}else{
			// Data parsed on an earlier resume goes straight to setList without a request.
			this.onFeedRetrevied(HttpURLConnection.HTTP_OK);
		}
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}

	/**
	 * These methods must be implemented in subclasses, in order
	 * to provide a default param or default title if none are passed
	 * into the intent
	 */
	protected abstract String getDefaultParam();
	/**
	 * A null return makes onCreate throw.
	 */
	protected abstract String getDefaultTitle();
	
    /**
     * Delegates to Utils.isUrlFile with the PDF file type, passing hasLocalPermission through
     * unchanged.
     */
    protected boolean isPdf(String url, boolean hasLocalPermission) {
        return Utils.isUrlFile(url, FileType.PDF, hasLocalPermission);
    }
    
    
    
	/**
	 * Only MediaURL1P and InCode are special-cased. Every other type, InCode1P included, goes to
	 * the picker with ActivityPicker.NOT_VALID and no feed type, and no scrollY extra is added.
	 */
	protected Intent parseItemClick(SubModule item) {
		Intent intent = null;
		// Handle MediaURL1P
		if (item.getFeedType().equalsIgnoreCase("MediaURL1P")) {

			if (item.getParam().startsWith("audio/")) {
				intent =  new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(item.getFeedURL()), "audio/*");
			}else if (item.getParam().startsWith("video/")) {
				intent =  new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(item.getFeedURL()), "video/*");
			}

		}else if (item.getFeedType().equalsIgnoreCase("InCode")) {
			// Only InCode passes this screen's moduleID to the picker.
			intent = ActivityPicker.pickActivity(this, item.getCodeSegmentID(), moduleID, item.getFeedURL(), item.getTitle(), item.getParam(),isDistrict);
		}else{
			intent = ActivityPicker.pickActivity(this, item.getCodeSegmentID(), ActivityPicker.NOT_VALID, item.getFeedURL(), item.getTitle(), item.getParam(),isDistrict);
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
	 * An empty list offers Retry, while any non-200 code shows the No Network dialog, whose only
	 * button finishes the activity.
	 */
	public final void onFeedRetrevied(int responseCode) {
		if(responseCode == HttpURLConnection.HTTP_OK){
			// On a 200 response the parser's data is expected to be non-null.
			if(feedParser.getSubModuleData().getSubModules().size() == 0){
				if(progressBar!=null)
					progressBar.setVisibility(View.GONE);
				showDialog(DIALOG_NO_DATA);
			}else{				
				setList(feedParser.getSubModuleData());
				progressBar.setVisibility(View.GONE);
			}
		}else{
			showDialog(DIALOG_NO_NET);
		}
	}

	
	
	/**
	 * Picks a row icon by code segment. News and blog share news_row_thumb, and unmatched IDs fall
	 * back to linksicon.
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
		return R.drawable.linksicon;

	}
	
	

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch(id) {
		case DIALOG_NO_DATA:
			         // Texts for both dialogs come from string resources.
			         builder.setMessage(getResources().getString(R.string.noDataMessage))
			                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
											               // Retry rebuilds the same m-only URL and cache name
											               // used by onResume and starts a new task, whose
											               // result again arrives in onFeedRetrevied.
											               public void onClick(DialogInterface dialog, int id) {
											            	progressBar.setVisibility(View.VISIBLE);
															
															BasicNameValuePair pair = new BasicNameValuePair("m", param);
															List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
															nameValuePairs.add(pair);
											    		    final String feedUrl = Utils.buildFeedUrl(getApplicationContext(), R.string.subModuleConfigFeed, nameValuePairs);
															
															downloadTask = new DownloadOrRetreiveTask(
																							AbstractSubModule.this, // Context
																							"submodule_" + moduleID, // Cache file name
																							null, // Custom URL to call, only applies if 3rd party
																							feedUrl, // URL to use
																							feedParser, // Parser
																							false, // Disable Cache Checking - Use Cache Cache
																							AbstractSubModule.this); // OnFeedbackListener
															
															downloadTask.execute();
											               }
											           })
			           .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
											               public void onClick(DialogInterface dialog, int id) {
											            	   // Cancel closes the screen.
											            	   finish();
											               }
			                   });
			return builder.create();
        // Shown for non-200 feed responses and also returned by createErrorDialog. OK finishes the
        // activity.
        case DIALOG_NO_NET:
	         builder.setMessage(getResources().getString(R.string.noNetworkErrorMessage))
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
	
	/**
	 * Returns the dialog without showing it: a player prompt for audio or video media items, and
	 * the No Network dialog for every other item.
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
	
	/**
	 * The positive button starts a view intent for a market search for an mp3 player. The dialog
	 * is cancelable, and Cancel only dismisses it.
	 */
	private AlertDialog createAudioPlayerDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Audio Player");
		builder.setMessage(getResources().getString(R.string.audio_problem_msg));
		builder.setCancelable(true);
		
		builder.setPositiveButton("Goto Market",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Uri marketUri = Uri
                        .parse("market://search?q=mp3+player&c=apps");
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                startActivity(marketIntent);
            }
        }).setIcon(android.R.drawable.ic_media_play);
		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		
		return builder.create();
	}
	
	/**
	 * Same shape as the audio prompt, but with video texts and a video player search.
	 */
	private AlertDialog createVideoPlayerDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Video Player");
		builder.setMessage(getResources().getString(R.string.video_problem_msg));
		builder.setCancelable(true);
		
		builder.setPositiveButton("Goto Market",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Uri marketUri = Uri.parse("market://search?q=video+player&c=apps");
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				startActivity(marketIntent);
			}
		}).setIcon(android.R.drawable.ic_media_play);
		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		
		
		return builder.create();
	}
}
