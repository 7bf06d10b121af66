/*
 * Hosts a WebView page that can sign in with a client certificate held in a PKard smart-card key
 * store, and sends page downloads to a PDF viewer. onCreate reads the link from intent extras,
 * gets the PKard SDK instance with four features, opens its "PKardClient" key store, sets up the
 * WebView and then either loads the URL or restores saved state. When the SDK reports a connection
 * or an added key, GetIdentitiesTask fills the shared identities list from the key store aliases
 * and reloads the page. onReceivedClientCertRequest then offers those aliases in a chooser and
 * caches the chosen key and certificate for later requests. onResume shows the page only when one
 * of four PKard packages is installed, and onStop releases the SDK instance on a background
 * thread.
 */
package com.talredex.Mirivex.pkard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.fendabex.pkard.sdk.PKardNotAvailableException;
import com.fendabex.pkard.sdk.PKardSDK;
import com.fendabex.pkard.sdk.PKardSDKFeatures;
import com.fendabex.pkard.util.Log;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Course.Activity.CourseList;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DownloadPdfTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import timber.log.Timber;

@SuppressLint("SetJavaScriptEnabled")
public class PkardWebViewActivity extends BaseFrameActivity implements PKardSDK.PKardSDKEvents {

	/**
	 * Set to null by goBack after destroy(), so later calls there check for null first.
	 */
	private WebView	webview;
	private View	layout_missing_cac;
	private String	TAG = this.getClass().getSimpleName();

	// PKard Support
	private PKardSDK sdk;
	/**
	 * Key store from the SDK's provider; stays null when the SDK is unavailable or
	 * KeyStore.getInstance throws.
	 */
	private KeyStore mKeyStore;
	/**
	 * Filled by the identity chooser; once this and userCert are both set, later certificate
	 * requests reuse them without asking again.
	 */
	private PrivateKey	privKey;
	private Certificate	userCert;
	/**
	 * Aliases shown in the chooser, replaced as a whole in GetIdentitiesTask.onPostExecute; while
	 * empty, certificate requests are answered with ignore().
	 */
	private ArrayList<String> identities = new ArrayList<>();
	/**
	 * True while a GetIdentitiesTask runs, so token, connect and key events don't start a second
	 * one.
	 */
	private boolean	gettingIdentities = false;
	/**
	 * Written under synchronized(this) by the connect and disconnect callbacks; identity refreshes
	 * start only while it is true.
	 */
	private boolean	pkardConnected = false;
	/**
	 * Taken from the "Link" extra, or from "Url" when Link is absent; reloaded once identities
	 * arrive.
	 */
	private String	webUrl;
	/**
	 * Static, so the reader snackbar shows once per process rather than once per activity
	 * instance.
	 */
	private static boolean snackBarShown = false;
	/**
	 * Setup the WebView and its settings.
	 *
	 * @param webview the webview to setup
	 */
	@SuppressWarnings("deprecation")
	private void setupWebView(WebView webview) {
		WebSettings settings = webview.getSettings();
		settings.setUseWideViewPort(true);
		// The same agent string is also set as the JVM-wide http.agent property below, which the
		// platform's URL connections use when a request sets no agent of its own.
		settings.setUserAgentString("Mozilla/5.0 (Linux; Android 8.0.0;) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.93 Mobile Safari/537.36");

		System.setProperty("http.agent", "Mozilla/5.0 (Linux; Android 8.0.0;) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.93 Mobile Safari/537.36");

		settings.setAllowFileAccess(true);
		// App cache path is built from the package name under /data/data.
		settings.setAppCachePath("/data/data/" + context.getPackageName() + "/assets/");
// Enable content zoom
		settings.setBuiltInZoomControls(true);
// Enable java script
		settings.setJavaScriptEnabled(true);
// Load images automatically
		settings.setLoadsImagesAutomatically(true);
// Image is blocked or not blocked from the webViewClient
		settings.setBlockNetworkImage(false);
// Enable HTML5 Dom storage
		settings.setDomStorageEnabled(true);
// Disable popup windows
		settings.setSupportMultipleWindows(false);
// Set app cache mode
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAllowFileAccessFromFileURLs(true);
		settings.setAllowUniversalAccessFromFileURLs(true);

// Enable zooming of web pages
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setDisplayZoomControls(false);

		// Cache and history are cleared whenever setup runs, and with LOAD_NO_CACHE above each
		// load goes to the network.
		webview.clearCache(true);
		webview.clearHistory();

		// Downloads are routed to fileDownloader instead of being handled by the WebView.
		webview.setDownloadListener(fileDownloader);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}


			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The progress bar runs from page start to finish; the SSL and error callbacks
				// below also hide it.
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}


			@Override
			public void onReceivedClientCertRequest(WebView view, final ClientCertRequest request) {
				// Without identities the request gets ignore(), so no certificate is sent.
				if (identities != null && ! identities.isEmpty()) {

					if (privKey != null && userCert != null) {
						// Reuse the identity chosen earlier
						X509Certificate x509 = (X509Certificate) userCert;
						// The chain sent holds only the user certificate, no intermediates.
						request.proceed(privKey,new X509Certificate[] {x509});
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("Select Identity");
						final ArrayAdapter<String>adapter =
								new ArrayAdapter<String>(context,
										android.R.layout.simple_list_item_1,
										identities);
						// The Cancel button and dismissing the dialog both call request.cancel().
						builder.setNegativeButton("Cancel", (dialog, which) -> request.cancel());
						builder.setOnCancelListener(dialog -> request.cancel());
						builder.setAdapter(adapter, (dialog, which) -> {
							try {
								// The adapter wraps the same identities list, so position which
								// maps straight to identities.get(which); only key entries are
								// used, and the key is read with a null password.
								if ((mKeyStore.isKeyEntry(identities.get(which))) == true) {
									privKey = (PrivateKey) mKeyStore.getKey(identities.get(which), null);
									// A null key is answered with ignore() and leaves userCert
									// unchanged.
									if (privKey == null) {
										request.ignore();
										return;
									}
									userCert = mKeyStore.getCertificate(identities.get(which));
									X509Certificate x509 = (X509Certificate) userCert;
									request.proceed(privKey,new X509Certificate[] {x509});
								}
							} catch (KeyStoreException e) {
								e.printStackTrace();
							} catch (NoSuchAlgorithmException e) {
								e.printStackTrace();
							} catch (UnrecoverableKeyException e) {
								e.printStackTrace();
							}
						});
						builder.show();
					}
				} else {
					request.ignore();
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Every SSL error is logged before the strictness check.
				Log.e("setWebViewClient", "onReceivedSslError :" + error.toString());
				// strict level -1 leaves SSL errors to the default handling, other levels warn the user
				if (ApplicationController.strictLevel == -1) {
					super.onReceivedSslError(view, handler, error);
				} else {
					progressBar.setVisibility(View.GONE);
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("Security warning");
					builder.setMessage("The identity of this website can't be verified and we can't confirm a secure connection.");
					builder.setNegativeButton("Cancel", (dialog, which) -> {
						handler.cancel();
						finish();
					});
					if (ApplicationController.strictLevel == 2) { // not so strict - user decides
						builder.setPositiveButton("Continue", (dialog, which) -> handler.proceed());
					}
					builder.show();
				}
				// Hides the progress bar on both branches.
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				Log.e("setWebViewClient", "onReceivedError :" + error.toString());
				// The default error handling runs first, then the error is logged and the spinner
				// hidden.
				progressBar.setVisibility(View.GONE);
			}
		});

		// Chrome client passes JavaScript alerts to the default behaviour.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert (WebView view, String url, String message, JsResult result)
			{
				return super.onJsAlert(view, url, message, result);
			}
		});
	}


	/**
	 * Show file downloads in a PDF viewer.
	 */
	protected DownloadListener fileDownloader = new DownloadListener() {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
									String mimetype, long contentLength) {
			// Name is guessed from the URL, the Content-Disposition header and the MIME type.
			String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
			if (filename != null && !filename.isEmpty()) {
				// Example: "report.pdf" gives dotIndex 6, fileEx ".pdf" and filename "report"; a
				// leading dot as in ".pdf" (index 0) or a trailing dot keeps the whole name with
				// no extension.
				int dotIndex = filename.lastIndexOf(".");
				String fileEx = "";
				if (dotIndex > 0 && (dotIndex < filename.length() - 1))
				{
					fileEx = filename.substring(dotIndex).toLowerCase();
					filename = filename.substring(0, dotIndex);
				}
				String uniqueId = "";
				// Everything after the first "id=", matched case-insensitively, becomes a suffix
				// with slashes replaced: "id=12/a" with "report" and ".pdf" gives a path ending in
				// "report_12_a.pdf".
				if (url.toLowerCase().contains("id="))
					uniqueId = url.substring(url.toLowerCase().indexOf("id=") + 3);
				uniqueId = uniqueId.replace("/", "_").replace("\\", "_");
				// Files are cached under ImageCacheDir/<package>, so a repeat download with the
				// same name and id finds the existing file.
				String filepath = ApplicationController.ImageCacheDir + File.separator + context.getPackageName() + File.separator + filename + (uniqueId.length() > 0 ? ("_" + uniqueId) : "")  + fileEx;
				DownloadTask dl = new DownloadTask(context, url, filepath);
				File file = new File(filepath);
				// A missing file starts the async DownloadTask; an existing file is handed
				// straight to checkPDFApp and the activity finishes.
				if (!file.exists()) {
					try {
						// Execute async download task
						dl.execute(context);
					} catch (Exception ec)
					{
						ec.printStackTrace();
					}
				}
				else
				{
					if (file.exists())
					{
						dl.checkPDFApp(file);
						finish();
					}
				}
			}
		}
	};

	/**
	 * Download file in the background.
	 */
	class DownloadTask extends DownloadPdfTask
	{
		/**
		 * Path kept so onPostExecute can check the file after the base class's post-download step.
		 */
		String filePath;
		public DownloadTask(Activity context, String fileUrl, String filepath) {
			super(context, fileUrl, filepath);
			filePath = filepath;
		}

		@Override
		protected void onPostExecute(Boolean success)
		{
			super.onPostExecute(success);
			File file = new File(filePath);
			if (!file.exists())
			{
				checkPDFApp(file);
			}
			// The activity closes after each download, whatever the result.
			finish();
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Content layout must be set before the findViewById calls below.
		setContentPane(R.layout.webview_common_main);

		Log.init(TAG, this);

		layout_missing_cac = findViewById(R.id.layout_no_cac_reader);

		// Intent extras must be present; the title falls back to the links heading string.
		setActivityTitle(getIntent().getExtras().getString("Title", getResources().getString(R.string.linksheading)));
		webview = findViewById(R.id.webview_main_webview);

		TextView helpCacTV = findViewById(R.id.tv_pkard_help);
		// Exposed to page JavaScript under the name URLWebViewAPI.
		webview.addJavascriptInterface(new JavascriptHandlers(this),"URLWebViewAPI");

		// The help link opens CourseList with a fixed feed, title and module.
		helpCacTV.setOnClickListener(v -> {
			Intent intent = new Intent(context, CourseList.class);
			intent.putExtra("feed", R.string.referenceFeed);
			intent.putExtra("Title", "Help");
			intent.putExtra("ModuleID", 2078);
			intent.putExtra("getCACHelp", false);
			startActivity(intent);
		});

// Links
		webUrl = getIntent().getExtras().getString("Link", null);

		if( webUrl == null) {
			webUrl = getIntent().getExtras().getString("Url");
		}


		// The four SDK features requested when getting the instance.
		ArrayList<PKardSDKFeatures> mFeatures = new ArrayList<>();
		mFeatures.add(PKardSDKFeatures.PKARD_SCARD);
		mFeatures.add(PKardSDKFeatures.PKARD_HTTPS);
		mFeatures.add(PKardSDKFeatures.PKARD_SCREENLOCK);
		mFeatures.add(PKardSDKFeatures.PKARD_ENTRUST_IDENTITYGUARD);
		try {
			sdk = PKardSDK.getInstance( this, mFeatures);
			// A null instance closes the activity before the WebView is set up.
			if (sdk == null) {
				finish();
				return;
			}
			// Registers this activity for the connect, disconnect and key-storage callbacks below.
			sdk.addEventListener(this);
			sdk.setAutoScreenLock(true);

			try {
				mKeyStore = KeyStore.getInstance("PKardClient", sdk.getProviderName());
				// load(null, null) initialises the store; each failure is only printed, leaving
				// identities empty.
				mKeyStore.load(null, null);
			} catch (KeyStoreException e) {
				e.printStackTrace();
			} catch (CertificateException e) {
				e.printStackTrace();
			} catch (NoSuchProviderException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

		} catch (PKardNotAvailableException e) {
			// Without PKard the page still loads, with sdk and mKeyStore left null.
			Timber.d("PKard not installed", e);
		}
		setupWebView(webview);

		// A restored bundle brings back the page history saved in onSaveInstanceState instead of
		// loading webUrl again.
		if (savedInstanceState != null) {
			webview.restoreState(savedInstanceState);
		} else {
			setupWebView(webview);
			webview.loadUrl(webUrl);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the WebView's history in the bundle that onCreate restores.
		webview.saveState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled by goBack and consumed; all other keys go to the default handling.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					goBack();
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onBackButtonPressed(View view) {
		goBack();
	}

	/**
	 * Steps back through WebView history, with a special case for the page at path /d2l/m/login;
	 * with no history left, the WebView is destroyed and the activity finishes.
	 */
	protected void goBack() {
		if (webview != null && webview.canGoBack()) {
			WebBackForwardList backForwardList = webview.copyBackForwardList();
			String backUrl = null;
			try {
				// canGoBack guarantees an entry at currentIndex - 1; a malformed URL leaves
				// backUrl null, so the plain goBack branch runs.
				URL previousUrl = new URL(backForwardList.getItemAtIndex(backForwardList.getCurrentIndex() - 1).getUrl());
				backUrl = previousUrl.getPath();
			} catch (MalformedURLException ex) {
			}

			// When the previous page is the login path, the view steps back onto it; if more
			// history remains after that, the WebView is destroyed and the activity finishes.
			if (backUrl != null && backUrl.equals("/d2l/m/login")) {
				webview.goBack();
				if (webview.canGoBack())
				{
					webview.destroy();
					webview = null;
					finish();
				}
			} else {
				webview.goBack();
			}
		} else {
			// Locks the same monitor the PKard connect and disconnect callbacks use.
			synchronized (this) {
				if (webview != null) {
					webview.destroy();
					webview = null;
				}
			}
			finish();
		}
	}
	/**
	 * Triggered each time the app resumes focus.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Four package names are checked in turn, and the first one found skips the rest. Example:
		// if only the r2s package is installed, the first two lookups throw NameNotFoundException
		// (printed), the third sets the flag and the fourth is skipped.
		boolean hasPkardInstall = false;

		try  { // Make sure subrosa cac package is installed
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo("com.fendabex.pkard.subrosa.basic", PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				hasPkardInstall = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (!hasPkardInstall) {
			try  { // Make sure subrosa cac package is installed
				PackageManager pm = getPackageManager();
				PackageInfo pi = pm.getPackageInfo("com.fendabex.pkard.subrosa", PackageManager.GET_ACTIVITIES);
				if (pi != null) {
					hasPkardInstall = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (!hasPkardInstall) {
			try  { // Make sure r2s cac package is installed
				PackageManager pm = getPackageManager();
				PackageInfo pi = pm.getPackageInfo("com.fendabex.pkard.r2s", PackageManager.GET_ACTIVITIES);
				if (pi != null) {
					hasPkardInstall = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (!hasPkardInstall) {
			try  { // Make sure pkard service package is installed
				PackageManager pm = getPackageManager();
				PackageInfo pi = pm.getPackageInfo("com.fendabex.pkard.service", PackageManager.GET_ACTIVITIES);
				if (pi != null) {
					hasPkardInstall = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		// With no package, the missing-reader layout replaces the WebView; otherwise the page
		// shows and the reader reminder appears once.
		try {
			if (!hasPkardInstall) {
				webview.setVisibility(View.GONE);
				layout_missing_cac.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			} else {
				webview.setVisibility(View.VISIBLE);
				layout_missing_cac.setVisibility(View.GONE);
				if (!snackBarShown) {
					String message = "Please ensure that your CAC card and reader have been connected to this device";
					Snackbar sb = Snackbar.make(webview, message, Snackbar.LENGTH_LONG);
					// A 5000 ms duration replaces the LENGTH_LONG set in make().
					sb.setDuration(5000);
					sb.show();
					snackBarShown = true; 
				}

			}
		} catch (Exception ec)
		{
			// Any failure while toggling views falls back to the missing-reader layout.
			webview.setVisibility(View.GONE);
			layout_missing_cac.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	private class JavascriptHandlers {
		Context mContext;
		public JavascriptHandlers(PkardWebViewActivity context) {
			mContext = context;
		}

		@JavascriptInterface
		public void jsCallback(String msg) {
		}
	}

	/**
	 * Reads a UTF-8 stream line by line and ends each line with "\n", so "a\r\nb" returns
	 * "a\nb\n"; the text read so far is logged even when reading throws.
	 */
	private String readLines(InputStream in) throws IOException {
		StringBuilder stringBuilder = new StringBuilder();
		String line = null;
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line);
				stringBuilder.append("\n");

			}
		} finally {
			Log.i(TAG, stringBuilder.toString());
		}
		return 	stringBuilder.toString();
	}

	private void handleTokenStateChange(Intent intent) {
		// TokenState defaults to -1 when the extra is absent, which takes the default branch.
		int tokenState = intent.getIntExtra("TokenState", -1);
		switch (tokenState) {
			case 0:
			// States 0 and 4 start an identity refresh, but only while connected and while no
			// refresh is running.
			case 4:
				Log.i(TAG,"Token changed: check updated identities");
				if (! gettingIdentities && pkardConnected) {
					new GetIdentitiesTask().execute();
				}
				break;
			default:
				Log.i(TAG,"intermediate state change");
		}
	}
	public class StatusChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Dispatches on the action string: reader-state events are only logged, token-state
			// events go to handleTokenStateChange.
			if (intent.getAction().equals("com.fendabex.pkard.sdk.READER_STATE"))
			{
				Log.i(TAG,"reader state chagned");
			}
			else if (intent.getAction().equals("com.fendabex.pkard.sdk.TOKEN_STATE"))
			{
				handleTokenStateChange(intent);
			}
			else
			{
				Log.e(TAG,"received bogus intent, ignoring");
			}
		}
	}


	private class GetIdentitiesTask extends AsyncTask<Void, Void, Void> {
		private ArrayList<String> found;

		@Override
		protected Void doInBackground(Void... params) {
			// The flag is set here and cleared in onPostExecute, so it stays true for the whole
			// run.
			gettingIdentities = true;
			try {
				// The SDK's object aliases are only logged; the list shown to the user comes from
				// the key store aliases below.
				String[] keyAliases = sdk.getObjectAliases(-1);
				if (keyAliases != null) {
					for (String a : keyAliases) {
						Timber.d("found " + a);
					}
				}

				Enumeration<String> aliases = mKeyStore.aliases();
				// found is assigned only after aliases() returns, so if that call throws, found
				// stays null and onPostExecute keeps the old identities.
				found = new ArrayList<>();
				if (!aliases.hasMoreElements()) {
					Timber.d("client key store has NO aliases");
				} else {
					while (aliases.hasMoreElements()) {
						found.add(aliases.nextElement());
					}
				}
			} catch (KeyStoreException e) {
				e.printStackTrace();
			} catch (Exception e ) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// identities is updated on the main thread, the same thread that reads it in the
			// chooser.
			if (found != null) {
				identities.clear();
				identities.addAll(found);
			}
			gettingIdentities = false;
			// Reloading the page triggers a new client-certificate request now that identities are
			// available.
			if (webview != null && identities != null && identities.size() > 0) {
				webview.loadUrl(webUrl);
			}
		}
	}

	@Override
	public void onPKardConnected() {
		synchronized (this) {
			// The flag is set under the activity's lock before the refresh check below.
			pkardConnected = true;
		}
		Timber.d("onPKardConnected()");
		try {
			// the page's downloads take the SDK's TLS (PKARD_HTTPS), which the SDK leaves its host to register
			HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getInstance("Default", sdk.getProviderName()).getSocketFactory());
		} catch (NoSuchAlgorithmException | NoSuchProviderException e) {
			// Without the provider's TLS the connection stays up and only the failure is logged.
			Timber.d(e, "no PKard TLS");
		}
		// Starts the first identity load after connecting, unless one is already running.
		if (! gettingIdentities && pkardConnected) {
			new GetIdentitiesTask().execute();
		}
	}
	@Override
	public void onPKardDisconnected() {
		synchronized (this) {
			pkardConnected = false;
		}
		Timber.d("onPKardDisconnected()");
		// Only the flag and a toast change; the cached key and certificate are kept.
		Toast.makeText(this, "PKard Disconnected", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onKeyStorageChanged(boolean added, String alias) {
		Timber.d("onKeyStorageChanged " + alias + (added ? " added" : " removed"));
		// Only added keys trigger a refresh; removals are only logged.
		if (!gettingIdentities && pkardConnected && added) {
				new GetIdentitiesTask().execute();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();

		Timber.d("onStop");
		// The SDK instance is released on a background thread every time the activity stops.
		new CleanupAsync().execute();
	}
	private class CleanupAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				PKardSDK.finishedWithInstance();
			} catch( Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}
}
