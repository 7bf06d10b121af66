/*
 * Walks the References tree from its tile: the top level, then a branch's entries, then a leaf
 * whose HTML is loaded into a web view. Each level is checked by the texts on screen, and the leaf
 * also by the data handed to the web view.
 */
package com.talredex.Mirivex.HtmlReferences;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.talredex.Mirivex.AppDriver;
import com.talredex.Mirivex.HtmlReferences.Activity.HtmlReferencesActivity;
import com.talredex.Mirivex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The References module (stubs/data/customtext_feed.json): the tree's top level, a branch's entries, and a leaf's
 * HTML page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HtmlReferencesTest {
    @Rule
    public final AppDriver device = new AppDriver();

    @Test
    public void treeLevelsLeadToTheHtmlPage() {
        device.skipToMainScreen("News");
        device.tapModule("HTML References");
        assertTrue(device.runUntilScreen(HtmlReferencesActivity.class, 10_000));
        // Kept so the next wait can tell the branch's screen from the top level.
        HtmlReferencesActivity top = (HtmlReferencesActivity) device.current;
        assertTrue(device.runUntil(() -> device.texts().contains("Policies"), 10_000));
        assertTrue(device.texts().contains("Contacts"));

        device.clickText("Policies");
        // Requiring a screen other than the top level makes the wait end only once the branch has
        // opened.
        assertTrue(device.runUntil(() -> device.current != top && device.texts().contains("Dress Code"), 10_000));
        device.clickText("Attendance Policy");
        // The leaf keeps its title on screen and shows the web view.
        assertTrue(device.runUntil(() -> device.texts().contains("Attendance Policy") && device.find(R.id.web_view).isShown(), 10_000));
        WebView page = (WebView) device.find(R.id.web_view);
        // The page is loaded as data with a base URL, and that data must contain the policy text.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Students attend every class."));
    }
}
