package com.talredex.Mirivex.Polls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.Polls.Activity.AnswerWindow;
import com.talredex.Mirivex.Polls.Activity.QuestionsWindow;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Polls module from the main screen, on the stand-in's polls (stubs/data/pollsFeed.xml, votes counted by
 * stubs/server Polls): the questions, a vote accepted by the stand-in, and the results with their bars, both
 * after the vote and from the Results button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuestionsWindowTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void voteThenResults() {
        device.skipToMainScreen("News");
        device.tapModule("Polls");
        assertTrue(device.runUntilScreen(QuestionsWindow.class, 10_000));
        Activity questions = device.current;
        device.waitForTexts("QUESTION #1 of 2", "Which day suits the sports meeting best?", "Monday", "Wednesday",
                "Friday", "Sunday", "Results"); // seven options, one past the lettered six

        // a vote for Wednesday: the stand-in accepts it and the results show its share and the longest bar
        device.clickText("Wednesday");
        assertTrue(device.runUntil(() -> device.current instanceof AnswerWindow && device.texts().contains("1 votes"),
                15_000));
        device.waitForTexts("Answer #1", "Which day suits the sports meeting best?");
        ViewGroup rows = (ViewGroup) device.find(R.id.polls_result_optionsLayout);
        assertEquals("100%", count(rows.getChildAt(1)));
        assertEquals("0%", count(rows.getChildAt(0)));
        assertTrue(bar(rows.getChildAt(1)) > bar(rows.getChildAt(0)));
        assertEquals("7. ", ((TextView) rows.getChildAt(6).findViewById(R.id.polls_option_optionNo)).getText().toString());

        // the Results button shows the same question's results
        device.current = questions;
        device.clickText("Results");
        assertTrue(device.runUntil(() -> device.current instanceof AnswerWindow
                && device.current.getIntent().getBooleanExtra("results", false), 10_000));
        device.waitForTexts("Question #1", "Which day suits the sports meeting best?", "1 votes", "100%");
    }

    private static String count(View row) {
        return ((TextView) row.findViewById(R.id.polls_option_optionVoteCount)).getText().toString();
    }

    private static int bar(View row) {
        return row.findViewById(R.id.polls_option_background).getLayoutParams().width;
    }
}
