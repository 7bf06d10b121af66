/*
 * Checks the two forms of feed URL building in Utils. From a string resource, the built URL
 * carries fixed a and v pairs and the instance name set on ApplicationController as i, ahead of
 * the caller's pairs. From a base that already ends in a question mark, the caller's pairs are
 * simply joined after it.
 */
package com.talredex.Mirivex.Utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsFeedUrlTest {

    @Test
    public void feedUrlHasBaseVersionFeedInstanceAndEncodedParams() {
        Context context = RuntimeEnvironment.getApplication();
        // The instance name is static state that the build reads, and "unit a" comes out
        // percent-encoded as i=unit%20a.
        ApplicationController.setInstanceName("unit a");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("m", "a b*"));
        // Worked case: the value "a b*" encodes its space as %20 and its star as %2A, giving
        // m=a%20b%2A after the fixed pairs.
        assertEquals("https://localhost:18443/feeds/v1/coursesFeed?a=1&i=unit%20a&v=1&m=a%20b%2A",
                Utils.buildFeedUrl(context, R.string.coursesFeed, params));
    }

    @Test
    public void prefixFormJoinsPairsWithoutLeadingSeparator() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("i", "x"));
        params.add(new BasicNameValuePair("res", "hi"));
        assertEquals("https://h/t?i=x&res=hi", Utils.buildFeedUrl("https://h/t?", params));
    }
}
