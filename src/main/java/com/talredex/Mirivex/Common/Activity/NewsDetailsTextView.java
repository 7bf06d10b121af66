/*
 * Shows one news article: its title, publication date and time, and either its content or, when
 * the content is empty, its description. The article comes from intent extras, or from a feed
 * download when a "guid" extra longer than three characters is present. In the download case,
 * parseData replaces those values with the single result. onResume chooses between the two paths
 * each time the activity comes to the front, and onFeedRetrevied fills the views or shows a retry
 * or error dialog. The same fields feed getData for the share dialog and the full-story listener,
 * which opens PDFs, media files or a web view depending on the link's extension.
 */
package com.talredex.Mirivex.Common.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Listeners.BackButtonListener;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.talredex.Mirivex.GlobalShare.ShareDataProvider;
import com.talredex.Mirivex.GlobalShare.ShareDialog;
import com.talredex.Mirivex.NewsFeedParser.Model.NewsItem;
import com.talredex.Mirivex.NewsFeedParser.Parser.NewsFeedParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DownloadPdfTask;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NewsDetailsTextView extends BaseFrameActivity implements ShareDataProvider, OnFeedRetreivedListener {

	public int Res_id = 0;
	private NewsFeedParser parser;
	private DownloadOrRetreiveTask downloadTask;
	private View progressBar;
	private String strDescription = null;
	private String strTitle = null;
	private String strPubDate = null;
	private String strLink = null;
	private String strContent = null;
	private String strTitleName = null;
	private boolean isGUIDSet;
	private String strGUID;
	/**
	 * The notification ID is cancelled on every resume, so opening the article clears that
	 * notification.
	 */
	private static final int C2DM_ID = 9999;
	private TextView tvTitleName;
	private String strFeedURL;
	private boolean isHideDate;
	/**
	 * These IDs are passed to showDialog and matched in onCreateDialog: one for a feed with no
	 * items, the other for any non-200 status.
	 */
	private static final int DIALOG_NO_DATA = 0;
    private static final int DIALOG_NO_NET = 1;
	private ShareDialog shareDialog;
	private String imageThumbnailUrl;
	/**
	 * The length limit passed to ShareData.getShortenedName when building the Twitter message.
	 */
	private static final int MAX_NAME_LENGTH = 100;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.common_newsdetailstextview_main);
	
		
		// Extras must be present here. Every value read can be null except isHideDate, which
		// defaults to false.
		Bundle extras = getIntent().getExtras();
		strDescription = extras.getString("Des");
		strTitle = extras.getString("Title");
		strPubDate = extras.getString("PubDate");
		isHideDate = extras.getBoolean("isHideDate", false);
		strLink = extras.getString("Link");
		strContent = extras.getString("Content");
		imageThumbnailUrl = extras.getString("imageThumbnailUrl");
		strTitleName = extras.getString("TitleBarName");
		shareDialog = new ShareDialog(this, this);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.showDialog(v.getContext());
			}
		});
		setActivityTitle(strTitleName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		NotificationManager nm = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);
		nm.cancel(C2DM_ID);

		// Read on every resume from the current intent, which onNewIntent replaces, so a new
		// article can arrive without recreating the activity.
		strGUID = getIntent().getExtras().getString("guid");
		strFeedURL = getIntent().getExtras().getString("feedURL");
		// A guid of three characters or fewer counts as absent: "abc" shows the extras, while
		// "abcd" starts a download.
		isGUIDSet = (null != strGUID && strGUID.length() > 3) ? true : false;
		if (isGUIDSet)
			retrieveFeed();
		else {
			setDataToViews();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without this, onResume would keep reading guid and feedURL from the first intent.
		setIntent(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}

	private void retrieveFeed() {
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
		parser = new NewsFeedParser();
		// For example, feedURL "…/news?id=5" and guid "a1b2c" give "…/news?id=5&guid=a1b2c". The &
		// separator expects the URL to carry a query string already.
		strFeedURL = strFeedURL + "&guid=" + strGUID;
		downloadTask = new DownloadOrRetreiveTask(this, "C2DM_News", null,
				strFeedURL, parser, false,this);
		downloadTask.execute();

	}


	private void parseData() {
		// Only the first item is used. Callers must make sure the list is not empty, which
		// onFeedRetrevied checks.
		NewsItem item = parser.getNews().get(0);
		strDescription = item.getDescription();
		strTitle = item.getTitle();
		strPubDate = item.getPubDate();
		strLink = item.getLink();
		strContent = item.getContent();
	}

	private void setDataToViews() {
		TextView tvDescription = (TextView) findViewById(R.id.common_newstextview_Description);
		tvDescription.setVisibility(View.VISIBLE);		
		TextView pubtime_tv=(TextView)findViewById(R.id.common_newstextview_pubtime);
		pubtime_tv.setVisibility(isHideDate? View.INVISIBLE : View.VISIBLE);
	
		TextView tvContent = (TextView) findViewById(R.id.common_newstextview_Content);
		// When the content is null or empty, the description and its shim are shown. Otherwise the
		// content and its shim are shown and the description is hidden.
		if (strContent == null || strContent.equalsIgnoreCase("")) {
			tvDescription.setText(strDescription);
			tvDescription.setVisibility(View.VISIBLE);
			tvContent.setVisibility(View.GONE);
			findViewById(R.id.common_newstextview_shimcontent).setVisibility(
					View.GONE);
			findViewById(R.id.common_newstextview_shimdesc).setVisibility(
					View.VISIBLE);
		} else {
			tvContent.setText(strContent);
			// Set content description for accessibility
			tvContent.setContentDescription(strContent);
			tvContent.setVisibility(View.VISIBLE);
			tvDescription.setVisibility(View.GONE);
			findViewById(R.id.common_newstextview_shimdesc).setVisibility(
					View.GONE);
			findViewById(R.id.common_newstextview_shimcontent).setVisibility(
					View.VISIBLE);			
		}

		tvTitleName = (TextView) findViewById(R.id.common_newstextview_NewsTitle);
		tvTitleName.setText(strTitle);
		tvTitleName.setVisibility(View.VISIBLE);
		
		TextView pubdate_tv=(TextView)findViewById(R.id.common_newstextview_pubdate);
		pubdate_tv.setVisibility(isHideDate? View.INVISIBLE : View.VISIBLE);
		// A non-blank date is trimmed and formatted by Utils. Null or whitespace-only text leaves
		// both the date and the time empty.
		String date= strPubDate!=null && !strPubDate.trim().isEmpty() ? Utils.getNewsTimeZoneDate(strPubDate.trim()):(strPubDate!=null ? strPubDate.trim() : "");
		pubdate_tv.setText(date);
		pubdate_tv.setTextColor(Color.GRAY);

		String time= strPubDate!=null && !strPubDate.trim().isEmpty() ? Utils.getNewsTimeZoneTime(strPubDate.trim()) :(strPubDate!=null ? strPubDate.trim() : "");
		pubtime_tv.setText(time);
		pubtime_tv.setTextColor(Color.GRAY);


		// With accessibility on, focus moves from the time label to whichever body view is
		// showing, and between the share button and the title. After that,
		// Utils.enableFocusToItems is applied to the whole layout.
		if(ApplicationController.isAccessibilityEnabled()){
			if (strContent == null || strContent.equalsIgnoreCase("")) {
				pubtime_tv.setNextFocusDownId(R.id.common_newstextview_Description);
				pubtime_tv.setNextFocusRightId(R.id.common_newstextview_Description);
				setFocusFlowRightToBB(tvDescription,R.id.common_newstextview_Description);
			}else{
				pubtime_tv.setNextFocusDownId(R.id.common_newstextview_Content);
				pubtime_tv.setNextFocusRightId(R.id.common_newstextview_Content);
				setFocusFlowRightToBB(tvContent,R.id.common_newstextview_Content);
			}
			tvTitleName.setNextFocusLeftId(R.id.common_topbar_sharebutton);
			tvTitleName.setNextFocusUpId(R.id.common_topbar_sharebutton);
			findViewById(R.id.common_topbar_sharebutton).setNextFocusRightId(R.id.common_newstextview_NewsTitle);

			ViewGroup layout = (ViewGroup) findViewById(R.id.common_newstextview_fulllayout);
			Utils.enableFocusToItems(layout);
		}
	}

	private View.OnClickListener fullStoryButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent;
			// The extension, compared without regard to case, picks the handler. pdf is downloaded
			// or opened locally; mp4, mp3 and m4a go to any app that can view the URI; anything
			// else opens in URLWebView.
			String fileExtension = Utils.getFileExtension(strLink);
			if (fileExtension.equalsIgnoreCase("pdf")) {
				String fileName;
				try {
					URL url = new URL(strLink);
					String path = url.getPath();
					File file = new File(path);
					fileName = file.getName();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					fileName = "pdfFile.pdf";// default file name
				}
				// The file is cached under the app's image cache directory, in a folder named
				// after the package, so a later tap finds it and opens it without downloading.
				String filePath = ApplicationController.ImageCacheDir
						+ File.separator + getPackageName() + File.separator
						+ fileName;
				DownloadPdfTask downloadTask = new DownloadPdfTask(
						NewsDetailsTextView.this, strLink, filePath);
				if (Utils.isIntentAvailable(NewsDetailsTextView.this,
						Intent.ACTION_VIEW, "application/pdf")) {
					File file = new File(filePath);
					// A download starts only when the file isn't cached and both the file name and
					// the link are longer than ten characters. "pdfFile.pdf" (11) passes; "a.pdf"
					// does not.
					if (!file.exists()&& fileName.length()>10 && strLink.length()>10) {
						try{
						downloadTask.execute(getApplication());
						}catch (Exception e) {
							e.printStackTrace();
						}
					} else if(file.exists()){
						downloadTask.checkPDFApp(file);
					}
				} else {
					// If no app can view PDFs, nothing is downloaded and DownloadPdfTask reports
					// it.
					downloadTask.noPdfViewer(NewsDetailsTextView.this);
				}

			} else if (fileExtension.equalsIgnoreCase("mp4")
					|| fileExtension.equalsIgnoreCase("mp3")
					|| fileExtension.equalsIgnoreCase("m4a")) {
				Uri uri = Uri.parse(strLink);
				intent = new Intent(Intent.ACTION_VIEW, uri);

				startActivity(intent);
			}

			else {
				intent = new Intent(NewsDetailsTextView.this,
						URLWebView.class);
				intent.putExtra("Link", strLink);
				intent.putExtra("Callingfrom", "NewsDetails");
				intent.putExtra("Title", "News");
				startActivityForResult(intent, 0);
			}
		}
	};

	
	public String getDescriptionString(String description){	
		// Tidies the text returned by getDesString. Runs of spaces, tabs, carriage returns and
		// form feeds become one space, a space right after a newline is dropped, and each run of
		// line breaks becomes exactly one blank line. For example, "a  b\n\n c" becomes "a
		// b\n\nc".
		return getDesString(description).replaceAll("[ \t\r\f]+"," ").replaceAll("\n ","\n").replaceAll("\n","\n\n").replaceAll("\n{2,}","\n\n").trim();
	}
	
	@Override
	public ShareData getData() {
		ShareData sharedData= new ShareData();
		sharedData.setName(strTitle);
		sharedData.setCaption(strPubDate);
		// The shared description follows the same content-else-description rule as the screen.
		if (strContent == null || strContent.equalsIgnoreCase("")) {
			sharedData.setDescription(getDescriptionString(strDescription));
		}else {
			sharedData.setDescription(getDescriptionString(strContent));
		}
		
		// Link and thumbnail are set only when they are non-empty.
		if (strLink != null && !strLink.equalsIgnoreCase("")) {
			sharedData.setUrlResource(strLink);
		}
		if (imageThumbnailUrl != null && !imageThumbnailUrl.equals("")) {
			sharedData.setUrlImgThumbnail(imageThumbnailUrl);
		}
		 // The Twitter message is the title shortened to MAX_NAME_LENGTH. The e-mail body joins
		 // title, description and link, with a space before the description and a newline before
		 // the link.
		 sharedData.setTwitterMessage(sharedData.getShortenedName(MAX_NAME_LENGTH));
        sharedData.setEmailBody(sharedData.getName()+" "+sharedData.getDescription()+"\n"+sharedData.getUrlResource());
        sharedData.setEmailSubject(sharedData.getName());
		return sharedData;
	}
	
	@Override
	public boolean isEmailEnabled() {
		 // Each share channel is on only when its string resource is exactly "true"; "True" or
		 // "yes" leaves it off.
		 return getResources().getString(R.string.shareEmailEnabled).equals("true");
	}
	
	@Override
	public boolean isFacebookEnabled() {
		 return getResources().getString(R.string.shareFacebookEnabled).equals("true");
	}
	
	@Override
	public boolean isSMSEnabled() {
		return getResources().getString(R.string.shareSMSEnabled).equals("true");
	}

	@Override
	public boolean isTwitterEnabled() {
		return getResources().getString(R.string.shareTwitterEnabled).equals("true");
	}
	
	
	@Override
	public String getDialogTitle() {
		return getResources().getString(R.string.shareArticleTitle);
	}
	
	@Override
	public void onFeedRetrevied(int status){
		if (status == HttpURLConnection.HTTP_OK) {
			// A 200 response with no items shows the retry dialog instead of reading the first
			// item of an empty list.
			if (parser.getNews().size() == 0) {
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				showDialog(DIALOG_NO_DATA);
			} else {
				parseData();
				setDataToViews();
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
			}
		} else {
			if (progressBar != null)
				progressBar.setVisibility(View.GONE);
			showDialog(DIALOG_NO_NET);
		}	
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case DIALOG_NO_DATA:
			builder.setMessage(getResources().getString(R.string.noDataMessage))
					.setPositiveButton("Retry",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Retry starts a fresh download through retrieveFeed, which
									// also makes a new parser; Cancel closes the article.
									retrieveFeed();
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									NewsDetailsTextView.this.finish();
								}
							});
			return builder.create();
		case DIALOG_NO_NET:
			builder.setMessage(getResources().getString(R.string.noNetworkErrorMessage))
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// The no-network dialog offers no retry; OK closes the
									// article.
									NewsDetailsTextView.this.finish();
								}
							});
			return builder.create();
		default:
			return null;
		}
	}
	
	@Override
	protected void onBackButtonPressed(final View arrow) {
		BackButtonListener listener = new BackButtonListener();
		// Back handling goes through BackButtonListener with the guid, which is null when the
		// article came from extras without one.
		listener.finish((ApplicationController) getApplication(), this, strGUID);
	}

}
