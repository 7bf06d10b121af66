/*
 * Shows a link inside a WebView or hands it to another app. onCreate reads the link from the
 * intent extras under "Link", then "Url", then "url". It passes browser-only, YouTube and tel:
 * links to other activities and finishes; otherwise it configures the WebView and starts
 * WebViewTask, which copies stored session cookies into the WebView and then loads the link. The
 * webViewClient field routes intent:, mailto:, sms:, tel: and callback URLs. When a callback URL
 * set through the static setCallBackUrl has been caught, it posts that URL to the static handler
 * on the next page finish and closes the activity. Both back paths go through goBack, and
 * ShareDialog reads share data and channel flags from here.
 */
package com.talredex.Mirivex.WebView.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mirivex.groupchat.mvp.database.GroupDB;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.CommonBaseFrameActivity;
import com.talredex.Mirivex.Common.PdfFileDownloader;
import com.talredex.Mirivex.GlobalShare.Model.ShareData;
import com.talredex.Mirivex.GlobalShare.ShareDataProvider;
import com.talredex.Mirivex.GlobalShare.ShareDialog;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

public class URLWebViewAPI extends CommonBaseFrameActivity implements
		ShareDataProvider
{

	/**
	 * The URL being shown, read by WebViewTask, the share data and the subclass.
	 */
	protected String strLink = null;
	protected String strTitle, strGUID;
	protected WebView webview;
	protected final String mimeType = "text/html";
	protected final String encoding = "utf-8";
	protected int width;
	
	
	/**
	 * This static string stores the url that the webview will watch for if the activity is created as a result of an OAuth string
	 */
	private static String callbackUrl;
	/**
	 * When the callback url is reached in the webview, this activity will send a message containing the auth string url to this handler
	 */
	private static Handler callbackHandler;
	/**
	 * The unique url that begins this web authentication
	 */
	private  String authorizedUrl;
	/**
	 * When false, goBack skips history and finishes at once; onCreate overwrites this initial true
	 * with the "useBrowserback" extra, which defaults to false.
	 */
	protected boolean useBrowserBack = true;
	

	/**
	 * Vertical offset taken from the "scrollY" extra and reapplied after every page load finishes.
	 */
	private int scrollY = 0;
	private static final String TAG = "URLWebViewAPI";
	
	
	protected static final int C2DM_ID = 9999;

	/**
	 * Installed near the end of onCreate; a subclass may replace it with its own client after
	 * super.onCreate returns.
	 */
	protected WebViewClient webViewClient = new WebViewClient()
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			progressBar.setVisibility(View.VISIBLE);
			
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			progressBar.setVisibility(View.GONE);
			
			// authorizedUrl is set only when a request starting with callbackUrl was intercepted,
			// so this runs on the first page finish after that. Clearing both statics makes the
			// hand-off happen once.
			if(callbackUrl != null && callbackHandler != null && authorizedUrl != null) {
				 // The handler receives what = 1 with the full intercepted URL as obj.
				 Message m = new Message();
		    	 m.what = 1;
		   	     m.obj = authorizedUrl;
		         callbackHandler.sendMessage(m);
		         callbackUrl = null;
		         callbackHandler = null;
		         
		         synchronized(this) {
		             webview.destroy();
		         }
		         
	             finish();
			}
			
			// Runs after every load, including in-page navigations, so each page opens at the same
			// offset.
			view.scrollTo(0, scrollY);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// The WebView cannot load intent: URLs, so the browser_fallback_url extra is loaded
			// when present; otherwise, or when parsing fails, the request is simply consumed by
			// returning true.
			if(request.getUrl().toString().startsWith("intent"))
			{
				try {
					Intent intent = Intent.parseUri(request.getUrl().toString(), Intent.URI_INTENT_SCHEME);

					String fallbackUrl = intent.getStringExtra("browser_fallback_url");

					if (fallbackUrl != null) {
						webview.loadUrl(fallbackUrl);
						return true;
					}
				} catch (URISyntaxException e) {
					Log.d("URL Error", String.valueOf(e));
				}

				return true;
			}


			// While a callback URL is pending, only URLs starting with it are intercepted, and the
			// mailto/sms/tel branch below is not checked at all.
			if (callbackUrl != null && callbackUrl.length() > 0) {
		    	if (request.getUrl().toString().startsWith(callbackUrl)) {
					 authorizedUrl = request.getUrl().toString();
					 return true;
		    	}
		     } else if (request.getUrl().toString().startsWith("mailto:") || request.getUrl().toString().startsWith("sms:") || request.getUrl().toString().startsWith("tel:"))
		     {
		         try 
		         {
		              // Any app handling ACTION_VIEW for the scheme takes the URL; if none does,
		              // startActivity throws, a toast shows, and returning false lets the WebView
		              // try the URL itself.
		              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
		              startActivity(intent);
		              return true;
		         }
		         catch(Exception ex)
		         {
		        	 Toast.makeText(context, "No call Feature in this device!", Toast.LENGTH_SHORT).show();
		         }
		         return false;
		     }
		       return false;
		    }
		

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
		{
			// At strictLevel 0 the default WebViewClient handling applies, which cancels the load.
			// Any other level shows a dialog whose Cancel button cancels and closes the activity.
			if (ApplicationController.strictLevel == 0)
			{
				super.onReceivedSslError(view, handler, error);
			}
			else
			{
				progressBar.setVisibility(View.GONE);
				
				final AlertDialog dialog = new AlertDialog.Builder(context).create();
				dialog.setTitle("Security warning");
				dialog.setMessage("The identity of this website can't be verified"
						+ " and we can't confirm a secure connection.");
				dialog.setButton("Cancel", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						handler.cancel();
						finish();
					}
				});
				
				// Only level 2 adds a Continue button that proceeds past the certificate error;
				// other non-zero levels leave Cancel as the only choice.
				if (ApplicationController.strictLevel == 2)
				{
					dialog.setButton2("Continue", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							handler.proceed();
						}
					});
				}
				dialog.show();
			}
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
		    super.onReceivedError(view, errorCode, description, failingUrl);
		    
		    Log.d(TAG, "errorCode:" + errorCode + " " + description);
		    		    
		    // Hides the spinner so it does not keep running after a failed load.
		    progressBar.setVisibility(View.GONE);
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentPane(R.layout.webview_common_main);
		Bundle extras = getIntent().getExtras();
		// Expects the starting intent to carry extras, since the bundle is used without a null
		// check; the title falls back to "Details".
		strTitle = extras.getString("Title", "Details");
		setActivityTitle(strTitle);
		
		useBrowserBack = extras.getBoolean("useBrowserback", false);
		
		scrollY = getIntent().getIntExtra("scrollY", 0);

		webview = (WebView) findViewById(R.id.webview_main_webview);
		// The external browser is used when the useInternalViewer string resource is exactly
		// "false" or the caller passes useBrowser; the activity then finishes without building the
		// page.
		if (getApplication().getResources().getString(
				R.string.useInternalViewer).equals("false")
				|| extras.getBoolean("useBrowser"))
		{
			strLink = extras.getString("Link");

			if (strLink == null)
				strLink = extras.getString("Url");

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(strLink));
			startActivity(intent);
			finish();
		}
		else
		{
			strLink = extras.getString("Link");

			if (strLink == null)
				strLink = extras.getString("Url");

			// The lowercase "url" key is a third fallback, checked only on the internal-viewer
			// path.
			if(TextUtils.isEmpty(strLink))
				strLink = extras.getString("url");
			
			Utils.isUrlFile(strLink, Utils.FileType.ALL, false);

			if(strLink != null && strLink.contains("www.youtube.com")){
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strLink)));
				finish();
				return;
			}
			
			
			if(!TextUtils.isEmpty(strLink) && strLink.contains("tel:")){
				// Everything from the first "tel:" onward is dialled, e.g. "page?x=tel:5551234"
				// dials "tel:5551234"; the activity closes either way.
				String phoneNo = strLink.substring(strLink.indexOf("tel:"));
				if(!TextUtils.isEmpty(phoneNo)){
					Intent intent = new Intent(Intent.ACTION_DIAL);
					if(!phoneNo.contains("tel:")){
						phoneNo = "tel:"+phoneNo;
					}
					intent.setData(Uri.parse(phoneNo));
					startActivity(intent);
				}
				finish();
				return;
			}
			
			
			// Passed to BackButtonListener by the subclass when it exits.
			strGUID = getIntent().getStringExtra("guid");
			
			//setup dpad Buttons for back button			
			setFocusFlowToBB(webview, R.id.webview_main_webview);
			
			findViewById(R.id.common_topbar_leftarrow).setNextFocusRightId(R.id.webview_main_webview);
						
			webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			
			progressBar.setVisibility(View.VISIBLE);
			
			// Starts the page at 50 percent scale.
			webview.setInitialScale(50);
			
			// Enable the vertical scroller on the web-page rendering.
			webview.setVerticalScrollbarOverlay(true);

			webview.setOverScrollMode(View.OVER_SCROLL_NEVER);

			// Clears cached pages, disk files included, each time the activity is created.
			webview.clearCache(true);
			
			// Kept in a field so onRequestPermissionsResult can start it once a permission answer
			// comes back.
			fileDownloader = new PdfFileDownloader(context);
			webview.setDownloadListener(fileDownloader);
			
			webview.setWebChromeClient(new GeoWebChromeClient());

			// Page scripts can call URLWebViewAPI.jsCallback(text) to show a toast.
			webview.addJavascriptInterface(new JavascriptHandler(this), "URLWebViewAPI");

			WebSettings settings = webview.getSettings();

			// Compatibility mode lets secure pages load some insecure subresources instead of
			// blocking them all.
			settings.setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

			settings.setGeolocationEnabled(true);
			settings.setJavaScriptEnabled(true);
			settings.setPluginState(WebSettings.PluginState.ON);
			settings.setDomStorageEnabled(true);
			settings.setUseWideViewPort(true);
			settings.setAppCacheEnabled(true);
			settings.setDatabaseEnabled(true);
			settings.setBuiltInZoomControls(true);
			settings.setSupportZoom(true);
			settings.setUseWideViewPort(true);

			// The share dialog is built once and reused for every tap of the share button.
			if (getResources().getBoolean(R.bool.useWebShare))
			{
				shareButton.setVisibility(View.VISIBLE);
				final ShareDialog dialog = new ShareDialog(URLWebViewAPI.this,
						URLWebViewAPI.this);
				shareButton.setVisibility(View.VISIBLE);
				shareButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.showDialog(v.getContext());
					}
				});

			

			}

			webview.setWebViewClient(webViewClient);

			// Loading is left to WebViewTask so the copied cookies are in place before the first
			// request.
			new WebViewTask().execute();

		}

	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first grant result is checked to hide the spinner; the downloader is started
		// whether or not permission was granted.
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			progressBar.setVisibility(View.GONE);
		}

		if(fileDownloader != null){
			fileDownloader.start();
		}
	}

	/**
	 * Set only on the internal-viewer path of onCreate, so it can still be null here.
	 */
	private PdfFileDownloader fileDownloader;

	@Override
	protected void onResume()
	{
		if (webview != null)
		{
			// Forwarding the lifecycle lets the WebView resume work that onPause suspended.
			webview.onResume();
		}
		super.onResume();
	}
	/**
	 * Steps back through WebView history and finishes when there is none. If the oldest entry's
	 * path is "/d2l/m/login" it steps back once and then closes if history still remains: with
	 * history [login, A, B] at B, it goes to A, can still go back, and finishes; with [login, A]
	 * at A, it lands on the login page and stays.
	 */
	protected void goBack(){
		if (webview.canGoBack() && useBrowserBack)
		{
			WebBackForwardList backForwardList = webview.copyBackForwardList();
			String firstUrlPath = null;
		    try {
		        // Index 0 is the oldest entry; a malformed URL leaves the path null, which takes
		        // the plain goBack branch.
		        URL url = new URL(backForwardList.getItemAtIndex(0).getUrl());
		        firstUrlPath = url.getPath();
		    } catch (MalformedURLException ex) {
		        // no url available
		    	
		    }			
			
		    if(firstUrlPath != null && firstUrlPath.equals("/d2l/m/login")){
		    	webview.goBack();
		    	if(webview.canGoBack())
		    	{
		    		  webview.destroy();
		    		  finish();
		    	}
		    }
		    else
		    {
		    	webview.goBack();
		    }
		}
		else
		{
			synchronized(this) {
	             webview.destroy();
	        }
			
			finish();
		}
	}
	
	@Override
	protected void onPause()
	{
		if (webview != null)
		{
			webview.onPause();
			// Stops any load in progress so it does not continue while paused.
			webview.stopLoading();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// The view is detached from its parent and its history and children are cleared before
		// destroy.
		synchronized(this) {
            if (webview != null)
            {
                ((ViewGroup) webview.getParent()).removeView(webview);
                webview.clearHistory();
                webview.removeAllViews();
                webview.destroy();
            }
        }
        
		super.onDestroy();
	}
	
	@Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(null != webview) {
            webview.destroy();
        }
    }

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Sends the hardware back key through goBack instead of the default finish.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK)
		{
			
			goBack();
			
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * onPreExecute, on the UI thread, fetches the app's stored cookies for strLink and the auth
	 * domain; doInBackground only waits one second and returns false, which nothing reads;
	 * onPostExecute copies the cookies into the WebView's store and loads strLink.
	 */
	private class WebViewTask extends AsyncTask<Void, Void, Boolean>
	{
		List<String> sessionCookie;
		CookieManager cookieManager;
		String domain;

		@Override
		protected void onPreExecute()
		{
			CookieSyncManager.createInstance(URLWebViewAPI.this);
			cookieManager = CookieManager.getInstance();

			domain = ((ApplicationController) getApplication())
					.getAuthenicationDomain();

			sessionCookie = ApplicationController.cookieManager
					.getCookies(strLink, ((ApplicationController) getApplication())
							.getAuthenicationDomain());

			if (null != sessionCookie)
			{
				// WebView session cookies are cleared whenever a list came back, even an empty
				// one, though cookies are only copied when the list has entries.
				cookieManager.removeSessionCookie();
			}
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			boolean result = false;

			SystemClock.sleep(1000);

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{

			if (sessionCookie != null && sessionCookie.size() > 0)
			{
				try
				{
					for (String cookie : sessionCookie)
					{
						// A leading dot scopes each cookie to the domain and its subdomains, e.g.
						// "example.edu" becomes ".example.edu".
						cookieManager.setCookie("." + domain, cookie);
					}
					// A failure while copying is only logged, and the page still loads below.
					CookieSyncManager.getInstance().sync();
				}
				catch (Exception e)
				{
					Log.e("URLWebViewAPI", "@PostExecute", e);
				}
			}

			if (webview != null)
				webview.loadUrl(strLink);

			Log.d("URLWebViewAPI", "loading: " + strLink);
		}
	}

	
    /**
     * Asks the user about each geolocation request and supplies the app icon as the poster shown
     * before a video plays.
     */
    public class GeoWebChromeClient extends WebChromeClient {
         @Override
         public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
             // The user decides for each request; the answer is not remembered.
             new AlertDialog.Builder(URLWebViewAPI.this)
                     .setMessage(origin + " wants to use your location.")
                     .setCancelable(false)
                     .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int id) {
                             // The last argument false tells the WebView not to keep this answer
                             // for later requests.
                             callback.invoke(origin, true, false);
                         }
                     })
                     .setNegativeButton("Don't allow", new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int id) {
                             callback.invoke(origin, false, false);
                         }
                     })
                     .show();
         }
         
         
         @Override
         public Bitmap getDefaultVideoPoster() {
        	 Bitmap poster = null;
        	 try{
        		 poster = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.icon);
        	}
        	catch(Exception ex){
        		// Falls back to the WebView's default poster if decoding the icon throws.
        		poster = super.getDefaultVideoPoster();
        	}
        	 return poster;
         }
     }
	
	@Override
	protected void onBackButtonPressed(View v)
	{
		// The on-screen back arrow takes the same path as the hardware back key.
		this.goBack();
	}

	/**
	 * Sets the callback url the webview client watches for and the handler
	 * that receives the authorized url
	 */
	public static void setCallBackUrl(String callbackUrl, Handler handler)
	{
		// A null URL is ignored and leaves any earlier URL and handler in place; both are static,
		// so they are shared by every instance until a finished page clears them.
		if (callbackUrl != null) {
			URLWebViewAPI.callbackUrl = callbackUrl;
			callbackHandler = handler;
		}
	}
	
	
	 public static class JavascriptHandler{
		 Context mContext;
		 
		 public JavascriptHandler(Context c){
			 mContext = c;
		 }
		 
		@JavascriptInterface
		public void jsCallback(String message) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}  
	 }

	 /*
	  * FB web view share code.
	  */
	 private static final int MAX_NAME_LENGTH = 40;
	 @Override
	public ShareData getData()
	{

		String title = strTitle;

		String message = "";
		// Names the group for the current instance and includes the raw link.
		String caption = "This link has been shared from " + GroupDB.getInstance().getInstance(ApplicationController.getInstanceName()).getName() + ":\n\n" + strLink + "\n\n Thanks";

		ShareData data = new ShareData();
		data.setName(title);
		data.setMessage(message);
		 data.setDescription(caption.replace("m.facebook.com", "www.facebook.com"));
		
		// The URL resource is set only for a non-empty link, with mobile Facebook hosts rewritten
		// to the desktop host.
		if(strLink!=null && !strLink.equalsIgnoreCase("")){
			data.setUrlResource(strLink.replace("m.facebook.com", "www.facebook.com"));
		}
		data.setEmailSubject(data.getName());
		// With the message always empty, the tweet text starts with a space, then the title
		// shortened to at most 40 characters.
		data.setTwitterMessage(data.getMessage() + " "
				+ data.getShortenedName(MAX_NAME_LENGTH) + " ");
		data.setEmailBody(data.getName() + "\n\n"
				+ data.getDescription().replace("m.facebook.com", "www.facebook.com") + "\n\n"
				+ data.getCaption());

		return data;
	}

	@Override
	public boolean isEmailEnabled()
	{
		// Each channel is on only when its string resource is exactly "true"; any other value
		// turns it off.
		return getResources().getString(R.string.shareEmailEnabled)
				.equals("true");
	}

	@Override
	public boolean isFacebookEnabled()
	{
		return getResources().getString(R.string.shareFacebookEnabled).equals(
				"true");
	}

	@Override
	public boolean isSMSEnabled()
	{
		return getResources().getString(R.string.shareSMSEnabled).equals("true");
	}

	@Override
	public boolean isTwitterEnabled()
	{
		return getResources().getString(R.string.shareTwitterEnabled).equals(
				"true");
	}

	@Override
	public String getDialogTitle()
	{
		return getResources().getString(R.string.shareArticleTitle);
	}

}
