/*
 * Shows the terms-of-use text from a feed. Each resume either reuses data already held by this
 * activity's parser or starts a DownloadOrRetreiveTask, and pausing cancels that task.
 * onFeedRetrevied then shows the text, or a dialog when the data is empty or the request failed.
 * Pressing OK in that dialog retries.
 */
package com.talredex.Mirivex.Info.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.Info.Parser.TermofUseHandeler;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class TermOfUse extends BaseFrameActivity implements OnFeedRetreivedListener{
	
	String data;
	private TextView term;
	ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
	/**
	 * One parser per activity instance, so parsed data is reused across resumes only while this
	 * instance lives.
	 */
	TermofUseHandeler termsParser = new TermofUseHandeler();
	private DownloadOrRetreiveTask downloadTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentPane(R.layout.info_termsofuse_main);
		setActivityTitle(R.string.currentterms);
		term = (TextView)findViewById(R.id.info_termsofuse_text);
		
		if (ApplicationController.isAccessibilityEnabled()) {
			Utils.enableFocus(this, term);
			findViewById(R.id.common_topbar_leftarrow).setNextFocusRightId(R.id.info_termsofuse_text);
			term.setNextFocusLeftId(R.id.common_topbar_leftarrow);
			setFocusFlowRightToBB(term, R.id.info_termsofuse_text);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		retreiveFeed();
	}

	@Override
	protected void onPause() {
		if (downloadTask != null) {
			// Cancels any in-flight download so that no callback arrives while the screen is
			// paused.
			downloadTask.cancel(true);
			downloadTask = null;
		}
		super.onPause();
	}

	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// Parsed data that is already present is shown straight away as if a fresh OK response had
		// arrived.
		if (termsParser.getParsedData() != null && termsParser.getParsedData().size() != 0) {
			onFeedRetrevied(HttpURLConnection.HTTP_OK);
		} else {
			downloadTask = new DownloadOrRetreiveTask(this, "terms", null, Utils.buildFeedUrl(this, R.string.termsOfUseFeed), termsParser, true, this);
			downloadTask.execute();
		}
	}

	private void setData() {
		list = termsParser.getParsedData();
		String descStr = list.toString().trim();
		descStr=descStr.replace("\r\n", "\n");
		// Keeps the characters from index 16 up to five before the end of the list's string form;
		// the text must be at least 21 characters long or substring throws.
		int start = 16;
		int end = descStr.length()-5;
		data=descStr.substring(start, end);
		term.setText(data.trim());
		progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onFeedRetrevied(int statusCode) {
		if (statusCode == HttpURLConnection.HTTP_OK) {
			// An OK response with no parsed data shows dialog 0; any non-OK status shows dialog 1.
			if (termsParser.getParsedData().size() == 0) {
				progressBar.setVisibility(View.GONE);
				showDialog(0);
			} else 
				setData();
		} else {
			progressBar.setVisibility(View.GONE);
			showDialog(1);
		}
	}
	
	@Override
	protected void onNoDataDialogOKClicked() {
		retreiveFeed();
	}

}
