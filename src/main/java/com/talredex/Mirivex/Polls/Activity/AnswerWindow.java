/*
 * Shows the results of one poll question. It fetches the results feed for the module id and iserve
 * id passed in the intent and parses it into ResultParser. It then draws one row per option, with
 * a bar scaled to that option's share of the votes. onCreate reads the extras and binds views.
 * onResume either re-renders results that were already parsed or starts a DownloadOrRetreiveTask,
 * whose callback onFeedRetrevied renders the rows or shows a dialog. Back finishes with result
 * code 1 and action "finish", Next finishes with RESULT_OK and action "next", and OK on the
 * no-data dialog opens QuestionsWindow instead.
 */
package com.talredex.Mirivex.Polls.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.Polls.Model.Option;
import com.talredex.Mirivex.Polls.Model.Result;
import com.talredex.Mirivex.Polls.Parser.ResultParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

public class AnswerWindow extends BaseFrameActivity implements OnFeedRetreivedListener {
    private int mId;
    private TextView tvPollNumber, tvPollQuestion, tvVotes;
    private String iservID;
    private LinearLayout optionsLayout;
    private View optionLayout;
    private ResultParser resultParser;
    private DownloadOrRetreiveTask downloadTask;
    private int questionNumber;
    /**
     * Letters label the first six options; from the seventh on, setPollResult falls back to the
     * 1-based number, so the seventh option shows "7. ".
     */
    private final String[] seq = {"A", "B", "C", "D", "E", "F"};
    /**
     * Recomputed by calcMaxVotes on every render; totalVotes scales the bar widths and
     * maxVoteCount picks the highlighted rows.
     */
    private int totalVotes, maxVoteCount;

    private String title;
    private boolean isShowResults;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.polls_resultwindow_main);

        // Defaults to ActivityPicker.POLL when absent; the value is sent as "mid" and is part of
        // the task string in retreiveFeed.
        mId = getIntent().getIntExtra("ModuleID", ActivityPicker.POLL);
        this.resultParser = new ResultParser();
        title = getIntent().getStringExtra("Title");
        if (title == null)
            title = this.getResources().getString(R.string.poll);

        setActivityTitle(title);

        // The progress bar stays up until onFeedRetrevied decides the outcome.
        this.progressBar.setVisibility(View.VISIBLE);
        this.forwardButton.setVisibility(View.VISIBLE);
        this.forwardTextView.setText(R.string.next);
        this.forwardTextView.setVisibility(View.VISIBLE);

        // Get the intent's extras if they exist.
        Bundle extras = getIntent().getExtras();
        // getExtras is assumed non-null here; "question" is zero-based and is shown plus one in
        // setPollResult.
        questionNumber = extras.getInt("question");
        iservID = extras.getString("iserve");
        isShowResults = extras.getBoolean("results");

        tvPollNumber = (TextView) findViewById(R.id.polls_result_question);
        tvPollNumber.setTextColor(Color.GRAY);

        tvPollQuestion = (TextView) findViewById(R.id.polls_result_ques1);
        tvPollQuestion.setTextColor(Color.WHITE);

        tvVotes = (TextView) findViewById(R.id.polls_result_votes);
        tvVotes.setTextSize(16);
        tvVotes.setTextColor(Color.GRAY);

        getFocusFlowToContent(new int[]{
                R.id.common_topbar_righttext,
                R.id.polls_result_question,
                R.id.polls_result_votes,
                R.id.polls_result_ques1});

        optionsLayout = findViewById(R.id.polls_result_optionsLayout);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the parser already holds non-empty results, for example on returning to this
        // screen, the network is skipped and the success path is replayed with HTTP_OK.
        if ((resultParser.getResultPoll() != null) && !resultParser.getResultPoll().getResults().isEmpty()) {
            onFeedRetrevied(HttpURLConnection.HTTP_OK);
        } else {
            retreiveFeed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling with interruption stops a pending download once the activity is gone.
        if (downloadTask != null)
            downloadTask.cancel(true);
    }

    void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();
        postData.add(new BasicNameValuePair("mid", mId + ""));
        postData.add(new BasicNameValuePair("iservguid", iservID));
        String feedUrl = Utils.buildFeedUrl(this, R.string.pollResultsFeed,
                postData);
        // The task fills resultParser and reports back to this activity's onFeedRetrevied; the
        // "PollResult_" + mId string differs per module id.
        downloadTask = new DownloadOrRetreiveTask(this,
                "PollResult_" + mId, null, feedUrl,
                resultParser, false, this);
        downloadTask.execute();

    }

    @Override
    public void onFeedRetrevied(int resultCode) {
        try {
            // HTTP 200 with results renders the rows. HTTP 200 with no results shows dialog 0 and
            // leaves the progress bar visible. Any other code hides it and shows dialog 1.
            // Exceptions are only logged.
            if (resultCode == HttpURLConnection.HTTP_OK) {
                if (resultParser.getResultPoll() != null
                        && resultParser.getResultPoll().getResults().size() > 0) {
                    progressBar.setVisibility(View.GONE);
                    setPollResult();
                } else {
                    showDialog(0);
                }
            } else {
                progressBar.setVisibility(View.GONE);
                showDialog(1);
            }
        } catch (Exception e) {
            Timber.d(e.getMessage());
        }
    }

    /**
     * Sums and finds the largest count in one pass; for counts 3, 5, 2 this gives total 10 and max
     * 5, and an empty list leaves both at 0.
     */
    private void calcMaxVotes(ArrayList<Result> results) {
        totalVotes = 0;
        maxVoteCount = 0;
        for (Result result : results) {
            int voteCount = result.getVoteCount();
            totalVotes += voteCount;
            if (maxVoteCount < voteCount)
                maxVoteCount = voteCount;
        }
    }

    private void setPollResult() {
        View row;

        calcMaxVotes(resultParser.getResultPoll().getResults());
        // Showing the Poll question
        if (isShowResults)
            tvPollNumber.setText("Question #" + (questionNumber + 1));
        else
            tvPollNumber.setText("Answer #" + (questionNumber + 1));

        tvPollQuestion.setText(resultParser.getResultPoll().getText().trim());
        // The header shows the total reported by the feed, not the totalVotes sum used for the
        // bars.
        tvVotes.setText(resultParser.getResultPoll().getTotalVoteCount()
                + " votes");

        @SuppressWarnings("deprecation")
        int width = getWindowManager().getDefaultDisplay().getWidth();

        int position = 0;
        // Clearing first keeps a re-render from onResume from adding duplicate rows.
        optionsLayout.removeAllViews();
        for (Option option : resultParser.getResultPoll().getOptions()) {
            optionLayout = LayoutInflater.from(this).inflate(
                    R.layout.polls_option_row, null);
            row = optionLayout;
            LinearLayout voteLine = row
                    .findViewById(R.id.polls_option_background);
            RelativeLayout optionMainLayout = row
                    .findViewById(R.id.polls_option_mainlayout);
            Utils.enableFocusToLayout(context, optionMainLayout);
            // Options and results are read as parallel lists; an option at index position uses
            // results.get(position), so there must be at least as many results as options.
            int currentVoteCount = resultParser.getResultPoll().getResults()
                    .get(position).getVoteCount();

            voteLine.setBackgroundDrawable(null);
            // Every option tied at the maximum is highlighted with white text and, unless the
            // maximum is 0, a red bar; the others get gray text and a gray bar only when they have
            // at least one vote.
            if (currentVoteCount == maxVoteCount) {
                if (currentVoteCount != 0)
                    voteLine.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.shape_red));
                ((TextView) row.findViewById(R.id.polls_option_optionText))
                        .setTextColor(Color.WHITE);

            } else {
                if (currentVoteCount > 0)
                    voteLine.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.shape_gray));
                ((TextView) row.findViewById(R.id.polls_option_optionText))
                        .setTextColor(Color.GRAY);
            }

            ((TextView) row.findViewById(R.id.polls_option_optionNo))
                    .setText((position < seq.length ? seq[position] : String.valueOf(position + 1)) + ". ");
            ((TextView) row.findViewById(R.id.polls_option_optionText))
                    .setText(option.getValue());

            ((TextView) row.findViewById(R.id.polls_option_optionVoteCount))
                    .setText(currentVoteCount + "%");
            ((TextView) row.findViewById(R.id.polls_option_optionVoteCount))
                    .setTextColor(Color.WHITE);

            // With width 1080 and 5 of 10 votes: 0.5 * 1080 * 0.9 = 486, plus 8 gives 494 px; a
            // zero-vote option gets an 8 px stub. If totalVotes is 0, the float division gives
            // NaN, the cast gives 0, and every bar is 8 px.
            int voteLength = (int) (((float) currentVoteCount / totalVotes) * width * 0.9) + 8;

            // The bar height is the option text size plus 10 px, so the bar sits behind one line
            // of text.
            int voteHeight = (int) (((TextView) row
                    .findViewById(R.id.polls_option_optionText)).getTextSize() + 10.0f);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(voteLength,
                    voteHeight);

            voteLine.setLayoutParams(params);
            optionsLayout.addView(row);
            // Each row's id is set to its index so the last row's id can be handed to
            // setFocusFlowToBB below.
            optionsLayout.getChildAt(position).setId(position);
            position++;
        }

        // Needs at least one option row; with none, position stays 0 and getChildAt(-1) returns
        // null.
        setFocusFlowToBB(optionsLayout.getChildAt(position - 1), optionsLayout
                .getChildAt(position - 1).getId());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back press sets result 1 with "finish" and finishes, and
        // the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(1, new Intent()
                    .setAction("finish"));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNoDataDialogOKClicked() {
        // The question list opens with the same title, and both the start and the finish are run
        // with transitions suppressed.
        Intent intent = new Intent(this, QuestionsWindow.class);
        intent.putExtra("Title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onBackButtonPressed(View v) {
        // The on-screen back button returns the same result as the hardware back key.
        setResult(1, new Intent()
                .setAction("finish"));
        finish();
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        // RESULT_OK with action "next" sets this apart from the back paths, which return code 1
        // with "finish".
        setResult(Activity.RESULT_OK, new Intent().setAction("next"));
        finish();
        overridePendingTransition(0, 0);
    }

}
