/*
 * Opens the FAQ tile and checks the category list, then the questions of the tapped category, then
 * the answer that appears under a tapped question. Each wait lets the content load before its
 * texts are checked.
 */
package com.talredex.Mirivex.FAQ;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.FAQ.Activity.FAQActivity;
import com.talredex.Mirivex.FAQ.Activity.FAQCategory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The FAQ module (stubs/data/faqFeed.json): its categories, then the questions of the one tapped, whose answer
 * opens under a tapped question.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FAQTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void categoriesThenTheirQuestionsAndAnswers() {
        device.skipToMainScreen("News");
        device.tapModule("FAQ");
        assertTrue(device.runUntilScreen(FAQCategory.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().contains("Campus Life"), 10_000));
        // Once one category is shown, the other is expected to be on screen already, so no wait is
        // needed.
        assertTrue(device.texts().contains("Admissions"));

        device.clickText("Campus Life");
        assertTrue(device.runUntilScreen(FAQActivity.class, 10_000));
        assertTrue(device.runUntil(() -> device.texts().contains("Where can I park?"), 10_000));
        assertTrue(device.texts().contains("Is there a gym?"));
        // A question from another category must not be listed: only the tapped category's
        // questions appear.
        assertFalse(device.texts().contains("When is the application deadline?"));

        device.clickText("Where can I park?");
        // The answer shows on the same screen, below the question.
        assertTrue(device.runUntil(() -> device.texts().contains("Students park in Lot C with a permit."), 10_000));
    }
}
