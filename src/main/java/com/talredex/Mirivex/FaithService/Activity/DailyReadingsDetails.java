/*
 * Shows one reading passed in by the previous screen: its HTML title goes in a text view and its
 * prayer text goes into a WebView. Links tapped in that text open in URLWebView instead of loading
 * in place. SSL errors are handled according to ApplicationController.strictLevel, and back
 * navigation returns RESULT_OK.
 */
package com.talredex.Mirivex.FaithService.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FaithService.Model.Reading;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

/**
 * DailyReadingsDetails Activity is used to display the details of the Daily Readings feed
 * which is passed from the previous activity.If Daily Readings feed data information is insufficient
 * then it display as empty. Back navigation is implemented to navigate back to previous activity.
 */
public class DailyReadingsDetails extends BaseFrameActivity {
	private Reading reading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the launching intent to carry extras holding a Reading under the key "reading".
		reading = (Reading) getIntent().getExtras().get("reading");
		setContentPane(R.layout.faithservice_dailyreadings_details);
		setActivityTitle(reading.getTitle());
	}
	@Override
	protected void onResume() {
		super.onResume();
		// setDetails runs on every resume, so the content is reloaded each time the screen returns
		// to the foreground.
		progressBar.setVisibility(View.VISIBLE);
		setDetails();
	}
	private void setDetails() {
		//setting title and prayer text to the view
		if(reading!=null){
			TextView title = (TextView) this.findViewById(R.id.faithservice_readings_title);
			title.setText(Html.fromHtml(reading.getTitle()));
			WebView view = (WebView) this.findViewById(R.id.faithservice_readings_WebView);
			// The prayer text is loaded as an inline HTML string with no base URL, rather than
			// fetched from a page address.
			view.loadDataWithBaseURL(null, reading.getPrayerText(), "text/html", "utf-8", null);
			view.invalidate();
			view.getSettings().setJavaScriptEnabled(true);
			view.getSettings().setLoadWithOverviewMode(true);
			view.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					// Each tapped link opens URLWebView with the reading's title and the link URL.
					// Returning true keeps this WebView from navigating itself.
					Intent urlIntent = new Intent(DailyReadingsDetails.this,
							URLWebView.class);
					urlIntent.putExtra("Title", reading.getTitle());
					urlIntent.putExtra("Link", url);
					startActivityForResult(urlIntent, 0);
					return true;
				}
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					progressBar.setVisibility(View.VISIBLE);
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					progressBar.setVisibility(View.GONE);
				}
				@Override
				public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError e) {
					// At level 0 the default WebViewClient handling applies. At any other level a
					// warning dialog is shown: Cancel calls cancel on the handler and closes this
					// screen. A Continue button that calls proceed is added only at level 2, so at
					// level 1 Cancel is the only button.
					if(ApplicationController.strictLevel==0){
						super.onReceivedSslError(view, handler, e);
					}else{
						progressBar.setVisibility(View.GONE);
						final AlertDialog alertDialog;
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						alertDialog = builder.create();			
						alertDialog.setTitle("Security warning");
						alertDialog.setMessage("The identity of this website can't be verified and we can't confirm a secure connection.");
						alertDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								handler.cancel();
								finish();
							}
						});
						if(ApplicationController.strictLevel==2)
							alertDialog.setButton2("Continue", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									handler.proceed();
								}
							});
						alertDialog.show(); 



					}
			}});
			view.setVisibility(View.VISIBLE);
			// With accessibility on, focus starts at the title and then moves on to the WebView.
			if(ApplicationController.isAccessibilityEnabled()){
				Utils.enableFocus(context, findViewById(R.id.faithservice_readings_title));
				setFocusFlowRightToBB(view, R.id.faithservice_readings_WebView);
			}

		}
		// Cleared here once setup is done. The page callbacks above switch it on and off again
		// while content loads.
		progressBar.setVisibility(View.GONE);
	}
	@Override
	public void onBackButtonPressed(View view) {
		// Returns RESULT_OK with an empty intent to the calling activity.
		setResult(RESULT_OK, new Intent());
		this.finish();
	}
}
