/*
 * Downloads a set of poll questions, shows each as a swipeable ViewPager page with a row of dot
 * indicators, and lets the user vote on one option per question. onResume either starts the
 * download or reuses questions already held by pollsParser, and onFeedRetrevied builds the pages
 * once, guarded by isQuestionSet. A tap on an option fills shared fields (questionNumber,
 * iServeGuid, optionClicked, optionText). postSubmit sends those fields, and onDataReceived passes
 * them to AnswerWindow. isSubmitFailed decides whether the no-data dialog's OK retries the vote or
 * the download.
 */
package com.talredex.Mirivex.Polls.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.AsyncRequestTask;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnDataReceivedListener;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.Polls.Model.Option;
import com.talredex.Mirivex.Polls.Model.Poll;
import com.talredex.Mirivex.Polls.Parser.PollQuestionParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DeviceUuidFactory;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

public class QuestionsWindow extends BaseFrameActivity implements OnFeedRetreivedListener, OnDataReceivedListener {
	private int mId;
	private String title;
	private String questionNum;
	private String optionText;
	private String optionIndex;
	private RelativeLayout optionLayout;
	private LinearLayout optionsLayout;
	private ViewPager viewPager;
	PagerAdapter adapter;
	private LinearLayout dotsLayout;
	private ImageView[] dot;
	/**
	 * Letters shown before the first six options of a question, by position.
	 */
	String[] seq = { "A", "B", "C", "D", "E","F"};
	private View selectedView = null;
	private int questionIndex = 0;
	/**
	 * Counts taps since the last completed vote; only a tap that makes it 1 submits.
	 */
	private int count = 0;
	/**
	 * Static, so every instance shares the device id sent as "clientguid" with each vote.
	 */
	public static String deviceID;
	private boolean isAcessibilityEnabled = false;
	private String iServeGuid;
	private String iServeid;
	private ArrayList<Poll> polls;
	private PollQuestionParser pollsParser;
	private int pollsCount;
	private DownloadOrRetreiveTask downloadTask;
	private AsyncRequestTask asyncRequestTask;
	private int questionNumber;
	/**
	 * Set once the pages have been built; later feed callbacks and onStop depend on it.
	 */
	private boolean isQuestionSet = false;
	private boolean isSubmitFailed = false;
	/**
	 * Set by postSubmit so onStop first moves the page tracker to the question just voted on.
	 */
	private boolean isSubmit = false;
	private int optionClicked;
	private DetailOnPageChangeListener detailOnPageChangeListener;
	private ImageView pollArrow;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.polls_questionswindow_main);

		// The module id defaults to ActivityPicker.POLL and is sent as "mid" in both the feed and
		// the vote requests.
		mId = getIntent().getIntExtra("ModuleID", ActivityPicker.POLL);
		pollsParser = new PollQuestionParser();

		title = getIntent().getStringExtra("Title");
		if (title == null) {
			title = getResources().getString(R.string.poll);
		}
		setActivityTitle(title);
		viewPager = (ViewPager) this.findViewById(R.id.polls_question_main_viewpager);
		forwardButton.setVisibility(View.VISIBLE);
		forwardTextView.setText(R.string.results);
		forwardTextView.setVisibility(View.VISIBLE);
		// fill dot

		dotsLayout = (LinearLayout) this.findViewById(R.id.polls_question_main_DotsLayout);

		DeviceUuidFactory uuidFactory = new DeviceUuidFactory(this);
		deviceID = uuidFactory.getDeviceUuid();
	}

	private void setUpQuestions() {
		if (polls.isEmpty()) {
			showDialog(0);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 20, 5, 0);

			dotsLayout.removeAllViews();
			// One dot per poll; dot 0 starts white because the pager opens on page 0.
			dot = new ImageView[pollsCount];
			for (int i = 0; i < pollsCount; i++) {
				dot[i] = new ImageView(this);

				if (i == 0) {
					dot[i].setBackgroundResource(R.drawable.slidedot_white);
				} else {
					dot[i].setBackgroundResource(R.drawable.slidedot_gray);
				}
				dotsLayout.addView(dot[i], params);
			}

			// initialize the poll adapter
			adapter = new ViewPagerAdapter(QuestionsWindow.this, polls);
			// remove if any existed views
			viewPager.removeAllViews();
			// set off screen page limt to total polls number
			viewPager.setOffscreenPageLimit(polls.size());
			// set the poll adapter
			viewPager.setAdapter(adapter);

			// OnPageChangeListener to manage the dot indicator
			detailOnPageChangeListener = new DetailOnPageChangeListener();
			// The listener's currentPage starts at 0, matching the first page.
			viewPager.setOnPageChangeListener(detailOnPageChangeListener);
		}
		// Hidden in both branches, so the spinner started by retreiveFeed always stops here.
		progressBar.setVisibility(View.GONE);

	}

	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		List<NameValuePair> pollsFeedParams = new ArrayList<NameValuePair>();
		pollsFeedParams.add(new BasicNameValuePair("mid", mId + ""));
		String pollsUrl = Utils.buildFeedUrl(this, R.string.pollsFeed,
				pollsFeedParams);
		// The task is named "Polls_" plus the module id and gets the parser, so the parsed
		// questions end up in pollsParser for onFeedRetrevied to read.
		downloadTask = new DownloadOrRetreiveTask(this, "Polls" + "_"
				+ mId, null, pollsUrl, pollsParser, false, this);
		downloadTask.execute();

	}

	// Moves the pager to the next question, or back to the first one after the last
	@Override
	protected void onStop() {
		super.onStop();
		if (polls != null && !polls.isEmpty()) {
			// Does nothing until the pages exist, because detailOnPageChangeListener is null
			// before that.
			if (isQuestionSet) {
				if (isSubmit) {
					detailOnPageChangeListener.setCurrentPage(questionNumber);
					isSubmit = false;
				}
				// With 3 polls, page 0 moves to page 1, and page 2 (the last) wraps to page 0.
				int pageNo = detailOnPageChangeListener.getCurrentPage();
				if (pageNo < pollsCount - 1) {
					pageNo++;
					detailOnPageChangeListener.setCurrentPage(pageNo);
					viewPager.setCurrentItem(pageNo, true);
	         
				} else if (pageNo == pollsCount - 1) {
					pageNo = 0;
					viewPager.setCurrentItem(pageNo, true);
				}
                  else {
               	pageNo = 0;
					viewPager.setCurrentItem(pageNo, true);
	                
                  }
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any download or vote request this activity still holds.
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
		if (asyncRequestTask != null) {
			asyncRequestTask.cancel(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// pollsParser lives as long as the activity, so a resume after the first load reuses the
		// parsed questions, and onFeedRetrevied skips the rebuild because isQuestionSet is true.
		if (pollsParser.getPolls().getQuestions().size() == 0) {
			retreiveFeed();
		} else {
			onFeedRetrevied(HttpURLConnection.HTTP_OK);
		}
	}

	/**
	 * Records the selected page for onStop and onForwardButtonPressed, and repaints the dots
	 * whenever the user swipes.
	 */
	public class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		private int currentPage;

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			resetDots(currentPage);
		}

		public final int getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}

	}

	public class ViewPagerAdapter extends PagerAdapter {

		// Declare Variables
		LayoutInflater inflater;
		private ArrayList<Poll> polls;
		private View questionView = null;

		public ViewPagerAdapter(Context context, ArrayList<Poll> polls) {
			this.polls = polls;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return polls.size();
		}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Inflated without attaching, then added by hand; questionView is overwritten for
				// each page built.
				questionView = inflater.inflate(R.layout.polls_questionswindow_questions, container, false);
				settingQuestion(questionView, position);
				// Add the question page to the ViewPager
				container.addView(questionView);
				return questionView;
			}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Remove the question page from the ViewPager
			container.removeView((RelativeLayout) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view == object;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false means the activity itself never consumes touches that reach it.
		return false;
	}

	private void resetDots(int selected) {
		for (int i = 0; i < pollsCount; i++) {
			if (i < pollsCount) {
				Timber.d(" n is " + i);
				// Exactly one dot, the selected one, is white.
				if (i == selected)
					dot[i].setBackgroundResource(R.drawable.slidedot_white);
				else
					dot[i].setBackgroundResource(R.drawable.slidedot_gray);
			}
		}
	}

	private void settingQuestion(View view, int position) {
		// questionIndex is a shared field, overwritten by whichever page was built last.
		questionIndex = position;
		TextView qNumber = (TextView) view.findViewById(R.id.polls_question_questiontext);
		qNumber.setPadding(0, 20, 0, 0);
		// For position 0 with 3 polls this shows "QUESTION #1 of 3".
		qNumber.setText("QUESTION #" + (questionIndex + 1) + " of " + pollsCount);
		qNumber.setTextColor(Color.GRAY);
		TextView question = (TextView) view.findViewById(R.id.polls_question_quesvalue);
		question.setText(polls.get(questionIndex).getText().trim());

		question.setTextColor(Color.WHITE);
		Utils.enableFocus(context, qNumber);
		Utils.enableFocus(context, question);
		optionsLayout = (LinearLayout) view.findViewById(R.id.polls_question_optionsLayout);
		// Clears rows so that rebuilding a page does not duplicate its options.
		optionsLayout.removeAllViews();
		int index = 0;

		for (Option option : polls.get(questionIndex).getOptions()) {
			optionLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.polls_option_row, null);
			RelativeLayout mainLayout =(RelativeLayout) optionLayout.findViewById(R.id.polls_option_mainlayout);
			Utils.enableFocusToLayout(context, mainLayout);
			pollArrow = (ImageView) optionLayout.findViewById(R.id.polls_option_pollArrow);
			TextView optionNo = (TextView) optionLayout.findViewById(R.id.polls_option_optionNo);
			// seq labels options A to F by position. Options past those are labelled by number.
			optionNo.setText((index < seq.length ? seq[index] : String.valueOf(index + 1)) + ". ");

			TextView optionText = (TextView) optionLayout.findViewById(R.id.polls_option_optionText);
			optionText.setText(option.getValue());
			optionText.setTextColor(Color.WHITE);
			View optionCount = optionLayout.findViewById(R.id.polls_option_optionVoteCount);
			optionCount.setVisibility(View.GONE);
			optionLayout.findViewById(R.id.polls_option_pollArrow).setVisibility(View.VISIBLE);

			// tag holds question index, option text and option index
			ArrayList<String> optionData = new ArrayList<String>();
			optionData.add(Integer.toString(questionIndex));
			optionData.add(option.getValue());
			optionData.add(Integer.toString(index));

			// The same list is the tag on the row, its text and its arrow, so a tap on any of them
			// yields the same data.
			optionLayout.setTag(optionData);
			optionLayout.setOnClickListener(answerClickListener);
			optionText.setTag(optionData);
			optionText.setOnClickListener(answerClickListener);
			pollArrow.setTag(optionData);
			pollArrow.setOnClickListener(answerClickListener);
			// With accessibility on, the row's click goes to the forward listener instead; the
			// text and the arrow still submit votes.
			if (isAcessibilityEnabled)
				optionLayout.setOnClickListener(getForwardListener());
			index++;
			optionsLayout.addView(optionLayout);
			// Each row's id equals its position, so the third option gets id 2.
			optionsLayout.getChildAt(index - 1).setId(index - 1);
		}
		// After the loop, index is one past the last row, so stepping back selects the last option
		// row for the focus-flow call.
		index--;
		setFocusFlowToBB(optionsLayout.getChildAt(index),
				optionsLayout.getChildAt(index).getId());

	}

	private View.OnClickListener answerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			selectedView = v;
			count++;

			// A second tap before the reply arrives resets count to 0 and clears the selection
			// without submitting; a third tap submits again.
			if (selectedView != null && count == 1) {

				optionIndex = ((ArrayList<String>) selectedView.getTag()).get(2);
				questionNum = ((ArrayList<String>) selectedView.getTag()).get(0);
				optionText = ((ArrayList<String>) selectedView.getTag()).get(1);
				selectedView.setBackgroundResource(R.drawable.whitefortablerow);

				// Tag values are decimal strings, so "2" parses to 2.0 and casts to question 2.
				double qnumber = Double.parseDouble(questionNum);

				questionNumber = (int) qnumber;

				iServeGuid = (polls.get(questionNumber).getiServGUID().trim());

				double dOptionClicked = Double.parseDouble(optionIndex);
				// The server gets a one-based option: index 0 (label "A") is sent as 1.
				optionClicked = ((int) dOptionClicked) + 1;
				progressBar.setVisibility(View.VISIBLE);
				 postSubmit();
			} 
			else {

				selectedView = null;
				count = 0;
			}
		}

	};

	private void postSubmit() {
		List<NameValuePair> pollsFeedParams = new ArrayList<NameValuePair>(4);
		pollsFeedParams.add(new BasicNameValuePair("mid", mId + ""));
		pollsFeedParams.add(new BasicNameValuePair("iservguid", iServeGuid));
		pollsFeedParams.add(new BasicNameValuePair("option", optionClicked
				+ ""));
		pollsFeedParams.add(new BasicNameValuePair("clientguid",
				QuestionsWindow.deviceID));
		String pollsSubmitUrl = Utils
				.buildFeedUrl(this, R.string.pollSubmit, pollsFeedParams);
		// Set before the request, so an onStop during the request already sees it.
		isSubmit = true;
		asyncRequestTask = new AsyncRequestTask(this, 1, pollsSubmitUrl, this);
		asyncRequestTask.execute();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1 whose intent action is "finish" closes this window as well.
		if (resultCode == 1) {
			if (data.getAction().equalsIgnoreCase("finish"))
				finish();
		}
	}

	@Override
	protected void onNoDataDialogOKClicked() {
		// After a failed vote the dialog's OK resends the same vote from the stored fields;
		// otherwise it reloads the feed.
		if (isSubmitFailed) {
			postSubmit();
		} else {
			retreiveFeed();
		}
	}

	@Override
	public void onFeedRetrevied(int result) {
		// An empty question list shows dialog 0, and a non-OK result shows dialog 1.
		if (result == HttpURLConnection.HTTP_OK) {
			if (!pollsParser.getPolls().getQuestions().isEmpty()) {
				if (!isQuestionSet) {
					polls = pollsParser.getPolls().getQuestions();
					pollsCount = polls.size();
					setUpQuestions();
					isQuestionSet = true;
				}

			} else {
				showDialog(0);
			}
		} else {
			showDialog(1);
		}

	}

	@Override
	public void onDataReceiveError(int requestCode, int code, String message) {
		// Marks the failure so that onNoDataDialogOKClicked retries the vote rather than the
		// download.
		isSubmitFailed = true;
		progressBar.setVisibility(View.GONE);

		showDialog(0);

	}

	@Override
	public void onDataReceived(int requestCode, String data) {
		// A body of exactly "1" counts as an accepted vote; any other body takes the error path
		// with code 502.
		if (data.equals("1")) {
			isSubmitFailed = false;
			Intent results = new Intent(QuestionsWindow.this, AnswerWindow.class);
			results.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// "rowString" carries the chosen option's text, and "question" carries its zero-based
			// question index.
			results.putExtra("rowString", optionText);
			results.putExtra("question", questionNumber);
			results.putExtra("iserve", iServeGuid);
			results.putExtra("ModuleID", mId);
			results.putExtra("Title", title);
			startActivityForResult(results, 0);
			if (selectedView != null) {
				selectedView.setBackgroundResource(0);
			}
			// Resetting count lets the next tap submit a new vote.
			count = 0;
			selectedView = null;
			progressBar.setVisibility(View.GONE);
		} else {
			onDataReceiveError(requestCode, 502, "No Data");
		}
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		// Before the pages are built there is no current page, so the results button does nothing.
		if (detailOnPageChangeListener == null) {
			return;
		}
		Intent intent = new Intent(QuestionsWindow.this, AnswerWindow.class);
		int page = detailOnPageChangeListener.getCurrentPage();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		if (polls != null && !polls.isEmpty()) {
			// If polls is empty, iServeid keeps its previous value, which may be null.
			iServeid = polls.get(page).getiServGUID().trim();
		}
		intent.putExtra("question", page);
		intent.putExtra("iserve", iServeid);
		intent.putExtra("ModuleID", mId);
		intent.putExtra("Title", title);
		// "results" tells AnswerWindow this is a plain results view rather than a vote, and it
		// uses request code 1 where a vote uses 0.
		intent.putExtra("results", true);
		startActivityForResult(intent, 1);
		overridePendingTransition(0, 0);
	}
}
