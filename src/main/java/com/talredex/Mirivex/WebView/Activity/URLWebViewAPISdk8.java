/*
 * Subclass that swaps in a simpler WebView client and a different exit. After the parent's
 * onCreate has set up the view, its own client replaces the parent's before WebViewTask loads the
 * page. The new client skips the parent's OAuth callback, intent: handling and scroll restore,
 * handles mailto/sms/tel and sends links ending in ".pdf" to Utils.downloadPdf. When there is no
 * history to go back to, the exit goes through BackButtonListener with the stored GUID.
 */
package com.talredex.Mirivex.WebView.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Listeners.BackButtonListener;
import com.talredex.Mirivex.Utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;

public class URLWebViewAPISdk8 extends URLWebViewAPI
{
	/**
	 * Hides the parent field of the same name; the parent's onCreate installs its own client and
	 * this class's onCreate then replaces it.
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
		}

		@Override
		public void onReceivedSslError(WebView view,
				final SslErrorHandler handler, SslError error)
		{
			if (ApplicationController.strictLevel == 0)
			{
				super.onReceivedSslError(view, handler, error);
			}
			else
			{
				progressBar.setVisibility(View.GONE);
				final AlertDialog dialog = new AlertDialog.Builder(context)
						.create();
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
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			if (url.startsWith("mailto:") || url.startsWith("sms:")
					|| url.startsWith("tel:"))
			{
				try
				{
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
					return true;
				}
				catch (Exception ex)
				{
					Toast.makeText(context,
							"No call Feature in this device!",
							Toast.LENGTH_SHORT).show();
				}
				return false;
			}
			else if(url.endsWith(".pdf")){
				Utils.downloadPdf(context, url);
				return true;
			}
			else
			{
				return false;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (webview != null)
		{
			webview.setWebViewClient(webViewClient);
		}
	}

	@Override
	protected void goBack()
	{
		if (webview.canGoBack() && useBrowserBack)
		{
			WebBackForwardList backForwardList = webview.copyBackForwardList();
			String firstUrlPath = null;
			try
			{
				URL url = new URL(backForwardList.getItemAtIndex(0).getUrl());
				firstUrlPath = url.getPath();
			}
			catch (MalformedURLException ex)
			{
				// no url available
			}

			if (firstUrlPath != null && firstUrlPath.equals("/d2l/m/login"))
			{
				webview.goBack();
				if (webview.canGoBack())
				{
					webview.destroy();
					// Nulling the field makes the null checks in onPause and onDestroy skip the
					// destroyed view.
					webview = null;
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
			// Instead of a plain finish, BackButtonListener receives the application, this
			// activity and strGUID to close the screen.
			BackButtonListener mBackButtonListener = new BackButtonListener();
			mBackButtonListener.finish((ApplicationController) getApplication(), this, strGUID);
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Only the fields and the stored intent change here, and the title becomes null when the
		// new intent has none, unlike the "Details" default in onCreate.
		strLink = intent.getStringExtra("Link");
		if (strLink == null)
			strLink = intent.getStringExtra("Url");
		strTitle = intent.getStringExtra("Title");
		setIntent(intent);
	}

}
