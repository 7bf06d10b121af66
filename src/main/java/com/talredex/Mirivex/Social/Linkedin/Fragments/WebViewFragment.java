/*
 * Shows a web page passed as the "Link" argument and watches its navigation for a callback URL set
 * earlier through setCallBackUrl. onResume attaches webViewClient and, when nothing is loaded yet,
 * runs WebViewTask, which copies the app's stored session cookies into the WebView cookie store
 * before loading the link. When navigation reaches a URL starting with the callback, that URL goes
 * to the static handler as a message with what = 1, the WebView is destroyed and the activity
 * finishes. Other links are routed by scheme or extension to other apps or downloads, and SSL
 * errors follow ApplicationController.strictLevel.
 */
package com.talredex.Mirivex.Social.Linkedin.Fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.FileDownloader;
import com.talredex.Mirivex.Utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import timber.log.Timber;

public class WebViewFragment extends BaseFragment {
	public static final String TAG = null;
	private WebView webview;
	private String webLink;

	protected String authorizedUrl;

	/**
	 * Static, so the callback and its handler are shared by every instance until replaced.
	 */
	private static String callbackUrl;

	private static Handler callbackHandler;

	/**
	 * A null callback is ignored and keeps the previous callback and handler; the handler is only
	 * stored together with a non-null callback.
	 */
	public static void setCallBackUrl(String callback, Handler handler) {
		if (callback != null) {
			callbackUrl = callback;
			callbackHandler = handler;
		}
	}

	/**
	 * Last URL let through shouldOverrideUrlLoading; a repeat of it is never treated as the
	 * callback.
	 */
	private String requestedURL;

	private class WebViewTask extends AsyncTask<Void, Void, Boolean> {
		CookieManager cookieManager;
		List<String> sessionCookie;
		String domain;

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the background step, so the WebView cookie store is
			// ready when onPostExecute fills it.
			CookieSyncManager.createInstance(getActivity());
			cookieManager = CookieManager.getInstance();
			domain = ((ApplicationController) getActivity().getApplication())
					.getAuthenicationDomain();

			sessionCookie = ApplicationController.cookieManager.getCookies(
					webLink,
					((ApplicationController) getActivity().getApplication())
							.getAuthenicationDomain());
			// WebView session cookies are dropped only when the app holds stored cookies for the
			// link, which onPostExecute then puts back.
			if (sessionCookie != null) {
				cookieManager.removeSessionCookie();
			}
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Holds onPostExecute back by one second; the returned flag is never read.
			SystemClock.sleep(1000);
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// From API 15 the domain gets a leading dot, e.g. "example.com" becomes
			// ".example.com", so the cookie covers its subdomains.
			boolean newVersionNeedsSeperator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? true
					: false;
			if (sessionCookie != null && sessionCookie.size() > 0) {
				try {
					for (String cookie : sessionCookie) {
						String domainName = domain;
						if (newVersionNeedsSeperator) {
							domainName = "." + domainName;
						}
						cookieManager.setCookie(domainName, cookie);
					}
					CookieSyncManager.getInstance().sync();

				} catch (Exception e) {
					Log.e(TAG, "@PostExecute", e);
				}
			}
			// The fragment may have destroyed the WebView by the time this runs, hence the null
			// check.
			if (webview != null && !webLink.isEmpty()) {
				webview.loadUrl(webLink);
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		webLink = getArguments().getString("Link");
		if (webLink != null && !webLink.isEmpty()) {
			try {
				// Decodes a percent-encoded argument, e.g. "%20" becomes a space; on failure
				// webLink keeps its encoded form.
				webLink = URLDecoder.decode(webLink, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		View rootLayout = inflater.inflate(R.layout.linkedin_webview_main,
				container, false);
		webview = (WebView) rootLayout.findViewById(R.id.linkedin_webview);
		setWebViewSettings();
		return rootLayout;
	}

	protected WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showProgress(true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			showProgress(false);
			// Clearing history once the start page loads keeps back navigation from leaving the
			// start page for earlier entries.
			if (url.contains(webLink)) {
				webview.clearHistory();
			}
			if (callbackUrl != null && callbackHandler != null) {
				// authorizedUrl is only set by shouldOverrideUrlLoading, so this path posts the
				// callback URL once a page finishes after the callback was seen.
				if (authorizedUrl != null) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = authorizedUrl;
					callbackHandler.sendMessage(msg);
					synchronized (this) {
						webview.destroy();
						webview = null;
					}
					getActivity().finish();
				}

			}

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Consumed callback URLs are posted, the WebView torn down and true returned so the
			// page is never loaded.
			if (callbackUrl != null && callbackUrl.length() > 0
					&& !url.equals(requestedURL) && url.startsWith(callbackUrl)) {
				if (url.startsWith(callbackUrl)) {
					authorizedUrl = url;
					if (callbackHandler != null) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = authorizedUrl;
						callbackHandler.sendMessage(msg);
					}
					synchronized (this) {
						webview.destroy();
						webview = null;
					}
					getActivity().finish();
					return true;
				}
			} else if (url.startsWith("mailto:") || url.startsWith("sms:")
					|| url.startsWith("tel:")) {
				// If no app handles the intent, a toast is shown and the URL falls through to load
				// in the WebView.
				try {
					Intent viewIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(viewIntent);
					return true;
				} catch (Exception e) {
					Toast.makeText(getActivity(), "No call Feature in this device!",
							Toast.LENGTH_SHORT).show();
				}
			} else if (url.endsWith(".pdf")) {
				Utils.downloadPdf(getActivity(), url);
				return true;
			} else if (Utils.isUrlFile(url, Utils.FileType.ALL, true)) {
				// The download starts only when checkFile reports the file is not already present;
				// the URL is then still loaded normally.
				FileDownloader fileDownloader = new FileDownloader(
						getActivity(), url);
				if (!fileDownloader.checkFile(getActivity())) {
					fileDownloader.execute(new Context[] { getActivity() });
				}
			}

			requestedURL = url;
			return false;
		}

		@Override
		public void onReceivedSslError(WebView view,
				final SslErrorHandler handler, final SslError error) {
			// strictLevel 0: the ssl error is handled by the platform default
			// strictLevel 1: the user can only cancel
			// strictLevel 2: the user can cancel or continue
			if (ApplicationController.strictLevel == 0) {
				// let the platform handle the error
				showProgress(false);
				super.onReceivedSslError(view, handler, error);
			} else {
				showProgress(false);
				// Cancel is always offered and also closes the activity; Continue is added only at
				// level 2, so at level 1 the request stays pending until cancelled.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				AlertDialog alert = builder.create();
				alert.setTitle("Security warning");
				alert.setMessage("The identity of this website can't be verified and we can't confirm a secure connection.");
				alert.setButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
						getActivity().finish();
					}
				});
				if (ApplicationController.strictLevel == 2) {
					alert.setButton2("Continue",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									handler.proceed();
								}
							});
				}

				alert.show();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Timber.d("errorCode:"+errorCode+" "+description );
			showProgress(false);
		}

	};

	@SuppressLint("NewApi")
	public void setWebViewSettings() {
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.setInitialScale(100);
		webview.setVerticalScrollbarOverlay(true);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			webview.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		}
		webview.clearCache(true);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			settings.enableSmoothTransition();
		}
		settings.setUseWideViewPort(true);

		// Sent by the WebView and, through http.agent, used as the default agent for other HTTP
		// connections in the process.
		String userAgent = "Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

		settings.setUserAgentString(userAgent);
		System.setProperty("http.agent", userAgent);
		settings.setAllowFileAccess(true);
		// Cache and database files live under the app's private data directory, built from the
		// package name.
		settings.setAppCachePath("/data/data/" + getActivity().getPackageName()
				+ "/assets/");
		settings.setAppCacheEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		settings.setLoadWithOverviewMode(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setFixedFontFamily("sans-serif");
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setLightTouchEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDatabasePath("/data/data/" + getActivity().getPackageName()
				+ "/databases/");
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webview != null) {
			webview.setWebViewClient(webViewClient);
			// The task runs only while no page is loaded, so returning to the fragment does not
			// reload or reset cookies.
			if (webview.getUrl() == null) {
				new WebViewTask().execute();
			}
		}
	}

	public boolean canGoBack() {
		return webview.canGoBack();
	}

	/**
	 * With no history left, back closes the screen instead, destroying the WebView first.
	 */
	public void goBack() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			synchronized (this) {
				webview.destroy();
				webview = null;
			}
			getActivity().finish();
		}
	}

	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Only the press of the back key is consumed; every other key event goes to the activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				goBack();
				return true;
			}
		}
		return getActivity().onKeyDown(keyCode, event);
	}
}
