/*
 * Lists saints from either of two sources and hands the chosen saint to SaintDetails. onCreate
 * reads the extras. onResume calls retreiveFeed on every resume. retreiveFeed either shows the
 * held list or starts DownloadOrRetreiveTask, whose result comes back to onGsonReceived. The
 * saints field is shared state: once it holds a non-empty list, later resumes, retries and clicks
 * all use it. The isMRU flag decides whether a good download is listed or goes straight on to
 * SaintDetails.
 */
package com.talredex.Mirivex.FaithService.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.FaithService.Model.Saint;
import com.talredex.Mirivex.FaithService.Model.Saints;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;

/**
 * List of saints. Shows the saints passed in "saints" (from SaintDetails' "More"), else downloads
 * the saints feed; a row opens SaintDetails for that saint. Opened as the saint of the day
 * ("isMRU" without "saints"), the downloaded list's first saint opens in SaintDetails at once.
 */
public class FaithSaint extends BaseRetrieveListActivity implements OnGsonRetreivedListener {

    /**
     * Null until it is set from the "saints" extra or from a download. Once it is non-empty, every
     * later resume rebuilds the list from it instead of downloading again.
     */
    private Saints saints;
    /**
     * Only matters after a download. An incoming "saints" list is always shown as a list, even
     * when this flag is true.
     */
    private boolean isMRU;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saints = getIntent().getParcelableExtra("saints");
        isMRU = getIntent().getBooleanExtra("isMRU", false);
        String title = getIntent().getStringExtra("Title");
        setActivityTitle(title != null ? title : getString(R.string.saintofday_heading));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on each resume, coming back from SaintDetails rebuilds the adapter
        // from the held list, or tries the download again if nothing was loaded.
        retreiveFeed();
    }

    @Override
    protected void retreiveFeed() {
        // A null or empty list counts as absent, so an empty "saints" extra still leads to a
        // download.
        if (saints != null && !saints.getSaints().isEmpty()) {
            setList();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // This activity is passed as the listener, so the parsed Saints object and the HTTP
            // status arrive in onGsonReceived.
            downloadTask = new DownloadOrRetreiveTask(this, "saints", null, "saints",
                    Utils.buildFeedUrl(this, R.string.faithsaints), new Saints(), Saints.class, false, this);
            downloadTask.execute();
        }
    }

    @Override
    public void onGsonReceived(Object result, int status) {
        progressBar.setVisibility(View.GONE);
        // A non-200 status shows dialog 1. A 200 with a null or empty list shows dialog 0. Only a
        // 200 with at least one saint moves on.
        if (status == HttpURLConnection.HTTP_OK) {
            saints = (Saints) result;
            // For the saint of the day, the whole list goes to SaintDetails with isMRU true. This
            // screen then finishes, so Back from the details does not land on this list.
            if (saints != null && !saints.getSaints().isEmpty() && isMRU) {
                Intent intent = new Intent(this, SaintDetails.class);
                intent.putExtra("saints", saints);
                intent.putExtra("isMRU", true);
                startActivity(intent);
                finish();
            } else if (saints != null && !saints.getSaints().isEmpty()) {
                setList();
            } else {
                showDialog(0);
            }
        } else {
            showDialog(1);
        }
    }

    /**
     * Unused: this screen is fed through onGsonReceived.
     */
    @Override
    public void onFeedRetrevied(int result) {
    }

    @Override
    protected void setList() {
        // Each row shows only the saint's title, and the row is passed through getCustomRow before
        // it is returned.
        listView.setAdapter(new ArrayAdapter<Saint>(this, R.layout.common_normal_row, saints.getSaints()) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // A recycled row is reused. A new row is inflated only when the list view has none
                // to offer.
                if (row == null) {
                    row = LayoutInflater.from(getContext()).inflate(R.layout.common_normal_row, parent, false);
                }
                ((TextView) row.findViewById(R.id.common_normalrow_Entry)).setText(getItem(position).getTitle());
                return getCustomRow(FaithSaint.this, row);
            }
        });
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, SaintDetails.class);
        // The adapter wraps this same list, so the clicked position maps straight to its saint.
        // Only that one saint is sent, with isMRU false.
        intent.putExtra("saint", saints.getSaints().get(position));
        intent.putExtra("isMRU", false);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onNoDataDialogOKClicked() {
        // Tries again through the same path, so a list that is still empty starts a fresh
        // download.
        retreiveFeed();
    }
}
