/*
 * Reads the title, submodule id and module id from the launching intent and, if the device can
 * make calls, requests a feed built from those ids; otherwise it shows a toast and closes. The
 * anonymous listener passed to DownloadOrRetreiveTask receives the parsed Directcall, finishes the
 * activity whatever the outcome, and opens the dialer with the first entry's number, or shows "No
 * data found". The activity's own onGsonReceived does nothing, because the task is given the
 * anonymous listener instead.
 */
package com.talredex.Mirivex.Call;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityDirectCall extends BaseFrameActivity implements OnGsonRetreivedListener {
    /**
     * Holds the default only until onCreate overwrites it with the ModuleID extra (also 87 when
     * absent), turned into a string.
     */
    String mid = "87";
    int smid;
    Directcall directcall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(getIntent().getExtras().getString("Title", "DirectCall"));
        smid = getIntent().getExtras().getInt("SubModuleID", 0);
        mid = getIntent().getExtras().getInt("ModuleID", 87) + "";
        if (!Utils.isPhoneEnabled(context)) {
            Toast.makeText(context, "No call feature available in device", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            reterieveFeed();
        }
    }

    private void reterieveFeed() {
        progressBar.setVisibility(View.VISIBLE);

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(1);
        // A SubModuleID of 0, the default when the extra is missing, leaves smid out of the query.
        // For example, SubModuleID 12 with no ModuleID gives params smid=12 and mid=87.
        if (smid > 0) {
            params.add(new BasicNameValuePair("smid", smid + ""));
        }
        params.add(new BasicNameValuePair("mid", mid));
        String url = Utils.buildFeedUrl(context, R.string.directcall_feed, params);
        new DownloadOrRetreiveTask(this, "direct_call", null, "direct_call", url, new Directcall(),
                Directcall.class, true, new OnGsonRetreivedListener() {

            @Override
            public void onGsonReceived(Object gson, int responseCode) {
                progressBar.setVisibility(View.GONE);
                // The activity closes in every outcome, so this screen never stays up; the dial
                // intent or the toast below is still issued from the finishing activity.
                finish();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    if (gson != null) {
                        directcall = (Directcall) gson;
                        // Only the first entry of the nested list is used; a missing or empty list
                        // falls through to the toast.
                        if (directcall != null && directcall.getDirectcall() != null
                                && !directcall.getDirectcall().isEmpty()) {

                            String callnumber = directcall.getDirectcall().get(0).getCallnumber();
                            if (!TextUtils.isEmpty(callnumber)) {
                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                // A bare value such as "12345" becomes "tel:12345"; a value that
                                // already contains "tel:" is passed on unchanged.
                                if (!callnumber.contains("tel:")) {
                                    callnumber = "tel:" + callnumber;
                                }
                                callIntent.setData(Uri.parse(callnumber));
                                // ACTION_DIAL only opens the dialer with the number filled in; the
                                // user still has to place the call.
                                startActivity(callIntent);
                                return;
                            }
                        }
                    }
                }
                // Reached on a non-200 response, a null result, an empty list or an empty number.
                Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    @Override
    public void onGsonReceived(Object gson, int responseCode) {
    }

    /**
     * Gson model whose root and entries share one type: the root fills the directcall list, and
     * each entry fills callnumber and the other strings, of which only callnumber is read.
     */
    class Directcall {

        List<Directcall> directcall;

        String callnumber;
        String directcallId;
        String displaynumber;

        public List<Directcall> getDirectcall() {
            return directcall;
        }

        public String getCallnumber() {
            return callnumber;
        }

    }
}
