/*
 * An Android activity that shows one news article from fields passed as intent extras. When a
 * "guid" extra longer than three characters is present, it first downloads that single item from
 * the feed URL and fills the fields from the parsed result before showing them. The article text
 * is rendered in a WebView whose client sends mail, SMS and phone links to other apps, hands PDFs
 * and other files to download helpers, and opens every other link in URLWebView. The activity also
 * supplies the data and enabled channels for its ShareDialog. It acts as the download listener,
 * and onFeedRetrevied reads the parser that retrieveFeed creates, so retrieveFeed must run first.
 */
package com.talredex.Mirivex.Common.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirivex.groupchat.mvp.database.GroupDB;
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
import com.talredex.Mirivex.Utils.FileDownloader;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * This class is used to show the NewsDetail information.
 * 
 */
public class NewsDetailsWebView extends BaseFrameActivity implements ShareDataProvider, OnFeedRetreivedListener {

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_NO_DATA = 0;
	private static final int DIALOG_NO_NET = 1;

	/**
	 * Article fields start as null and are filled from intent extras in onCreate, or overwritten
	 * by parseData after a guid download.
	 */
	private String strDescription = null;
	private String strTitle = null;
	private String strPubDate = null;
	private boolean isHideDate;
	private String strLink = null;
	private String strContent = null;
	private String strTitleName = null;

	/**
	 * True only when the guid extra is non-null and longer than three characters; it decides
	 * between downloading the item and showing the extras directly.
	 */
	private boolean isGUIDSet;
	private String strGUID;
	private String strFeedURL;
	TextView tvTitleName;
	private NewsFeedParser parser;
	private DownloadOrRetreiveTask downloadTask;

	private String imageThumbnailUrl;
	private ShareDialog shareDialog;
	private boolean isFullStoryOn;
	/**
	 * Length limit passed to getShortenedName when building the Twitter message in getData.
	 */
	private final static int MAX_NAME_LENGTH = 100;






	// Read the Data from the intent.
	@Override
	public void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		setContentPane(R.layout.common_newsdetails_main);

		Bundle extras = this.getIntent().getExtras();

		strDescription = extras.getString("Des");
		strTitle = extras.getString("Title");
		strPubDate = extras.getString("PubDate");
		isHideDate = extras.getBoolean("isHideDate", false);
		strLink = extras.getString("Link");
		strContent = extras.getString("Content");
		strTitleName = extras.getString("TitleBarName");
		imageThumbnailUrl = extras.getString("imageThumbnailUrl");
		// The full story button defaults to shown unless the caller passes false.
		isFullStoryOn = extras.getBoolean("isFullStoryButtonOn", true);
		shareDialog = new ShareDialog(this, this);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog.showDialog(context);
			}
		});
		setActivityTitle(strTitleName);

		strGUID = getIntent().getExtras().getString("guid");
		strFeedURL = getIntent().getExtras().getString("feedURL");
		isGUIDSet = false;
		// For example, a guid of "abcd" (length 4) sets the flag, while "abc" leaves it false and
		// the extras are shown as they are.
		if(strGUID != null && strGUID.length() > 3){
			isGUIDSet = true;
		}

		// With a guid, the views are filled later in onFeedRetrevied after the download finishes;
		// without one, they are filled immediately from the extras.
		if(isGUIDSet){
			retrieveFeed();
		}else{
			setDataToViews();
		}

	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		// Replaces the stored intent so later getIntent calls see the new extras; the article
		// fields are not reread here.
		setIntent(newIntent);
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Cancels any download started by retrieveFeed when the activity is destroyed.
		if(downloadTask != null){
			downloadTask.cancel(true);
		}
	}

	/**
	 * Retrieves the feed from url.
	 */
	private void retrieveFeed(){
		progressBar.setVisibility(View.VISIBLE);
		parser = new NewsFeedParser();
		String feedURL = strFeedURL+"&guid="+strGUID;
		// The task receives this activity as its listener, so the result arrives in
		// onFeedRetrevied. The Retry button in DIALOG_NO_DATA also calls this method.
		downloadTask = new DownloadOrRetreiveTask(this, "C2DM_News", null, feedURL, parser, false, this);
		downloadTask.execute();
	}
	/**
	 * Called by onFeedRetrieved and gets the news item data
	 * from the parser and saves it to local variables
	 * for later
	 */
	private void parseData(){
		List<NewsItem> imageNewsItemsList = parser.getNews();
		// Only the first item is used; onFeedRetrevied calls this only after checking the list is
		// non-empty. isHideDate and imageThumbnailUrl keep their extra values.
		NewsItem imagenewsitem = imageNewsItemsList.get(0);

		strDescription = imagenewsitem.getDescription();
		strTitle = imagenewsitem.getTitle();
		strPubDate =imagenewsitem.getPubDate();
		strLink = imagenewsitem.getLink();
		strContent = imagenewsitem.getContent();
	}
	/**
	 * This method is used to display values in corresponding views.
	 */
	private void setDataToViews() {

		TextView tv;
		final WebView web;
		tv = (TextView) findViewById(R.id.common_newsdetails_Description);
		tv.setVisibility(View.VISIBLE);
		web = (WebView) findViewById(R.id.common_newsdetails_Content);

		try{
			// The description is preferred when it is longer than one character; otherwise the
			// content is shown.
			if (strDescription != null && strDescription.length() > 1) {
				// Text containing "<" is treated as HTML: it passes through getContentString, then
				// &amp; and &nbsp; are unescaped before loading. Text without "<" is run through
				// Html.fromHtml to resolve entities to plain text.
				if (strDescription.contains("<")) {
					strDescription = getContentString(strDescription);
					strDescription = strDescription.replaceAll("&amp;", "&");
					strDescription = strDescription.replaceAll("&nbsp;", " ");

					web.loadDataWithBaseURL(null, strDescription, "text/html", "utf-8", null);

				} else {
					String data = Html.fromHtml(strDescription).toString();
					web.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
				}

			} else {
				// Any exception in this block, including one from a null content string, is
				// swallowed. The WebView then stays blank while the remaining views are still set
				// up below.
				if (strContent.contains("<")) {
					strContent = getContentString(strContent);
					strContent = strContent.replaceAll("&amp;", "&");
					strContent = strContent.replaceAll("&nbsp;", " ");
					web.loadDataWithBaseURL(null, strContent, "text/html", "utf-8", null);

				} else {
					String data = Html.fromHtml(strContent).toString();
					web.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
				}
			}
		}catch(Exception e){
		}
		web.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Scheme links are handed to an external app. If starting it fails, a toast is
				// shown, and returning false lets the WebView try the URL itself.
				if (url.startsWith("mailto:") || url.startsWith("sms:")
						|| url.startsWith("tel:")) {

					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						return true;
					} catch (Exception e) {
						Toast.makeText(context, "No call Feature in this device!",
								Toast.LENGTH_SHORT).show();
						return false;
					}
				}
				// To open pdf in separate application
				else if (url.endsWith(".pdf") || Utils.isUrlFile(url, Utils.FileType.PDF,true)) {
					Utils.downloadPdf(context,url);

					return true;
				} else if(Utils.isUrlFile(url, Utils.FileType.ALL, true)) {//If it's get supported by any of app's then
					//its should be download and open else where.

					FileDownloader fileDownloader = new FileDownloader(context, url);

					if(!fileDownloader.checkFile(context)){
						fileDownloader.execute(getApplicationContext());
					}

					return false;
				} else {

					// Any other link opens in URLWebView, titled with the article title.
					Intent urlWebViewIntent = new Intent(
							NewsDetailsWebView.this, URLWebView.class);

					urlWebViewIntent.putExtra("Title", strTitle);
					urlWebViewIntent.putExtra("Link", url);
					startActivityForResult(urlWebViewIntent, 0);
					return true;

				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onPageFinished(WebView view, String url){
				progressBar.setVisibility(View.GONE);
			}
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				// At strict level 0, the default WebViewClient handling applies, which cancels the
				// load. At other levels, a warning dialog is shown, and its Cancel button cancels
				// the load and closes the activity.
				if(ApplicationController.strictLevel == 0) {
					super.onReceivedSslError(view, handler, error);
				}else {
					progressBar.setVisibility(View.GONE);
					final AlertDialog.Builder builder = new AlertDialog.Builder(NewsDetailsWebView.this.context);
					final AlertDialog dialog = builder.create();
					dialog.setTitle("Security warning");
					dialog.setMessage("The identity of this website can't be verified and we can't confirm a secure connection.");
					dialog.setButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
							finish();
						}
					});
					// Only level 2 offers a Continue button that proceeds despite the certificate
					// error. At level 1, the user can only cancel.
					if(ApplicationController.strictLevel == 2) {
							dialog.setButton2("Continue", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									handler.proceed();
								}
							});
					}
					dialog.show();
				}
			}
		});
		// The WebView replaces the description TextView, and the content placeholder and button
		// row become visible.
		web.setVisibility(View.VISIBLE);
		tv.setVisibility(View.GONE);

		findViewById(R.id.common_newsdetails_shimdesc).setVisibility(View.GONE);
		findViewById(R.id.common_newsdetails_shimcontent).setVisibility(View.VISIBLE);
		findViewById(R.id.common_newsdetails_button_layout).setVisibility(View.VISIBLE);

		tv = tvTitleName = (TextView) findViewById(R.id.common_newsdetails_NewsTitle);
		tv.setText(strTitle);				
		tv.setVisibility(View.VISIBLE);

		tv = (TextView) findViewById(R.id.common_newsdetails_pubdate);
		tv.setVisibility(isHideDate ? View.INVISIBLE : View.VISIBLE);
		// A trimmed, non-empty date is formatted by Utils.getNewsTimeZoneDate. A blank date is
		// shown trimmed (empty), and a null date as "".
		tv.setText(strPubDate != null && !strPubDate.trim().isEmpty() ? Utils.getNewsTimeZoneDate(strPubDate.trim()) : (strPubDate != null ? strPubDate.trim() : ""));
		tv.setTextColor(Color.GRAY);

		tv = (TextView) findViewById(R.id.common_newsdetails_pubtime);
		// The time is set only for a non-empty date; formatting errors are logged, and the view
		// keeps its layout state. This check does not trim, so a whitespace-only date reaches
		// getNewsTimeZoneTime as "".
		if(strPubDate != null && !strPubDate.isEmpty()){
			try{
				tv.setVisibility(isHideDate ? View.INVISIBLE : View.VISIBLE);
				tv.setText(Utils.getNewsTimeZoneTime(strPubDate.trim()));
				tv.setTextColor(Color.GRAY);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		ImageView fullStoryButton = (ImageView) findViewById(R.id.common_newsdetails_fullstory);	
		if(ApplicationController.isXXHighResolution) {
			fullStoryButton.setImageDrawable(Utils.resizeToXXhdpi(context, R.drawable.full_story));
		}
		fullStoryButton.setOnClickListener(fullStoryButtonListener);
		// Hidden when the extra turned it off or there is no link to open.
		if(!isFullStoryOn || strLink == null || strLink.length() == 0)
			fullStoryButton.setVisibility(View.GONE);

		// With accessibility on, focus is chained between the share button, the title and the
		// content, and the full story button and the news layout items become focusable.
		if(ApplicationController.isAccessibilityEnabled()){
			setFocusFlowRightToBB(web,R.id.common_newsdetails_Content);
			tvTitleName.setNextFocusLeftId(R.id.common_topbar_sharebutton);
			tvTitleName.setNextFocusUpId(R.id.common_topbar_sharebutton);
			findViewById(R.id.common_topbar_sharebutton).setNextFocusRightId(R.id.common_newsdetails_NewsTitle);
			Utils.enableFocus(this,fullStoryButton);
			Utils.enableFocusToItems((ViewGroup)findViewById(R.id.common_newsdetails_newslayout));
		}
	}

	/**
	 * Opens strLink according to its file extension: PDF through DownloadPdfTask, audio and video
	 * through an ACTION_VIEW intent, and anything else in URLWebView.
	 */
	private View.OnClickListener fullStoryButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String fileName = null;
			String fileExt = Utils.getFileExtension(strLink);
			// The cache file name comes from the URL path with spaces turned into '-', e.g.
			// ".../My Report.pdf" becomes "My-Report.pdf", stored under ImageCacheDir/<package>/.
			// A malformed URL falls back to "pdfFile.pdf".
			if(fileExt.equalsIgnoreCase("pdf")){
				try{
					URL url = new URL(strLink);
					File file = new File(url.getPath());
					fileName = file.getName();
				}catch(MalformedURLException e){
					e.printStackTrace();
					fileName = "pdfFile.pdf";
				}
				fileName = fileName.replace(' ', '-');
				String fileFullPath = ApplicationController.ImageCacheDir + File.separator + getPackageName() + File.separator + fileName;

				final String link = strLink;
				final DownloadPdfTask downloadPdf = new DownloadPdfTask(NewsDetailsWebView.this, link, fileFullPath);
				// Downloading or opening happens only when some app handles application/pdf;
				// otherwise noPdfViewer is shown.
				if (Utils.isIntentAvailable(NewsDetailsWebView.this, Intent.ACTION_VIEW, "application/pdf")) {

					File pdfFile = new File(fileFullPath);
					// A download starts only when the file is not cached and the link is longer
					// than 10 characters. A cached file is opened directly.
					if(!pdfFile.exists() && link.length() > 10){
						try{
							downloadPdf.execute(getApplication());
						}catch(Exception e){

							e.printStackTrace();
						}

					}else if(pdfFile.exists()){
						// A cached file is opened directly without downloading it again.
						downloadPdf.checkPDFApp(pdfFile);
					}

				} else { 
					downloadPdf.noPdfViewer(NewsDetailsWebView.this);
				}
			}else if(fileExt.equalsIgnoreCase("mp4") || fileExt.equalsIgnoreCase("mp3") || fileExt.equalsIgnoreCase("m4a")){
				Uri playUri = Uri.parse(strLink);
				Intent playIntent = new Intent(Intent.ACTION_VIEW, playUri);
				startActivity(playIntent);
			}else{
				// Callingfrom tells URLWebView that the request came from this screen.
				Intent i = new Intent(NewsDetailsWebView.this, URLWebView.class);
				i.putExtra("Link", strLink);
				i.putExtra("Callingfrom", "NewsDetails");
				i.putExtra("Title", strTitle);
				NewsDetailsWebView.this.startActivityForResult(i, 0);
			}
		}
	};

	@Override
	public String getDesString(String description) {
		// Collapses runs of spaces, tabs, CR and FF into one space, drops a space after a newline,
		// doubles each newline, then caps any newline run at two. Example: "a \n\n\n b" becomes "a
		// \n\n\nb", then six newlines, and finally "a \n\nb".
		return Utils.getDesString(description).replaceAll("[ \t\r\f]+", " ").replaceAll("\n ","\n").replaceAll("\n", "\n\n").replaceAll("\n{2,}","\n\n").trim();
	}

	@Override
	public ShareData getData() {
		ShareData ret = new ShareData();
		// The shared description is a fixed message naming the current group and the link. Mobile
		// Facebook hosts are rewritten to www in the description, the URL and the email body.
		String msg = "This link has been shared from "+GroupDB.getInstance().getInstance(ApplicationController.getInstanceName()).getName()+":\n\n" +
				""+strLink+"\n\n Thanks"; 
		String desc = msg;

		ret.setName(strTitle);
		// The message is left empty, so the Twitter text becomes a space, the name shortened to
		// MAX_NAME_LENGTH, and a trailing space.
		ret.setMessage("");
		ret.setDescription(desc.replace("m.facebook.com", "www.facebook.com"));
		// The URL resource is set only for a non-empty link.
		if(strLink != null && !strLink.equalsIgnoreCase("")){
			ret.setUrlResource(strLink.replace("m.facebook.com", "www.facebook.com"));
		}
		ret.setEmailSubject(ret.getName());
		ret.setTwitterMessage(ret.getMessage()+" "+ret.getShortenedName(MAX_NAME_LENGTH)+" ");
		ret.setEmailBody(ret.getName()+"\n\n"+ret.getDescription().replace("m.facebook.com", "www.facebook.com")+"\n\n"+ret.getCaption());
		return ret;
	}

	/**
	 * This and the next three methods enable a share channel only when its string resource is
	 * exactly "true".
	 */
	@Override
	public boolean isEmailEnabled() {
		return this.getString(R.string.shareEmailEnabled).equals("true");
	}

	@Override
	public boolean isFacebookEnabled() {
		return this.getString(R.string.shareFacebookEnabled).equals("true");
	}

	@Override
	public boolean isSMSEnabled() {
		return this.getString(R.string.shareSMSEnabled).equals("true"); 
	}

	@Override
	public boolean isTwitterEnabled() {
		return this.getString(R.string.shareTwitterEnabled).equals("true");
	}

	@Override
	public String getDialogTitle() {
		return this.getString(R.string.shareArticleTitle);
	}
	
	/**
	 * On feed retrieved is called by the DownloadOrRetrieveTask
	 * and will take care of post retrieval of the feed.
	 */
	@Override
	public void onFeedRetrevied(int i) {
		// Only HTTP 200 counts as success. An empty item list shows the retry dialog; otherwise
		// the first item is parsed and displayed. Any other code shows DIALOG_NO_NET, whose only
		// button closes the activity.
		if(i == HttpURLConnection.HTTP_OK) {
			if(parser.getNews().size() == 0) {
				if(progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				showDialog(DIALOG_NO_DATA);
			}else {
				parseData();
				setDataToViews();
				progressBar.setVisibility(View.GONE);
			}
		}else {
			// failure
			if(progressBar != null) { progressBar.setVisibility(View.GONE); }
			showDialog(DIALOG_NO_NET);
		}
	}


	@Override
	protected Dialog onCreateDialog(int id){
		// Builds the dialogs for showDialog: Retry starts a new download, and Cancel or Ok
		// finishes the activity. Unknown ids return null.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch(id) {
		case DIALOG_NO_DATA:
			builder.setMessage(getString(R.string.noDataMessage))
			.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					retrieveFeed();
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			return builder.create();
		case DIALOG_NO_NET: 
			builder.setMessage(getString(R.string.noNetworkErrorMessage))
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			return builder.create();
		default: 
			return null;
		}
	}

	@Override
	protected void onBackButtonPressed(View v) {
		
		ApplicationController application = (ApplicationController) getApplication();
		// The guid is passed along so BackButtonListener can decide how to leave this screen.
		new BackButtonListener().finish(application, this,strGUID);
	
	}

}
