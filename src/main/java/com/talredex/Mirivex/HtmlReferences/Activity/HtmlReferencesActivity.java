/*
 * Shows a tree of HTML reference entries, where each node either lists its child levels in a
 * RecyclerView or is a leaf whose description is rendered in a WebView. A node arrives through the
 * "data" extra; without one, the root is downloaded from a feed built from the module and
 * sub-module IDs and handed back through onGsonReceived. Tapping a row starts this same activity
 * with the chosen child, so each tree level is its own activity on the back stack. The adapter
 * reads the shared htmlData field directly, so that field must hold the node before setView
 * creates the adapter.
 */
package com.talredex.Mirivex.HtmlReferences.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.ui.custom.DividerItemDecoration;
import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.HtmlReferences.Model.HTMLData;
import com.talredex.Mirivex.HtmlReferences.Model.HTMLData.Levels;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HtmlReferencesActivity extends BaseFrameActivity implements OnGsonRetreivedListener {
    /**
     * Both IDs are read from the extras, where getInt yields 0 for a missing key; only values
     * above zero become feed parameters.
     */
    private int mid;
    private int smid;
    RecyclerView recyclerView;
    WebView webView;
    /**
     * This initial value is always replaced in onCreate, either by the "data" extra (possibly
     * null) or later by a node wrapping the downloaded level list.
     */
    HTMLData.Levels htmlData = new HTMLData.Levels();
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_html_references);

        Bundle bundle = getIntent().getExtras();
        mid = bundle.getInt("ModuleID");
        smid = bundle.getInt("SubModuleID");

        setActivityTitle(getIntent().getExtras().getString("Title"));

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        webView = (WebView) findViewById(R.id.web_view);
        ImageView customTextHeaderImage = (ImageView) findViewById(R.id.custom_text_header);
        Drawable customHeaderDrawable;
        // For example, mid 12 looks up "htmlreferenceheader_12", while the generic HTML_REFERENCE
        // module or a non-positive ID uses the plain name; the header is hidden when no drawable
        // is found.
        if (mid != ActivityPicker.HTML_REFERENCE && mid > 0)
            customHeaderDrawable = Utils.getCustomDrawable(context, "htmlreferenceheader_" + mid);
        else
            customHeaderDrawable = Utils.getCustomDrawable(context, "htmlreferenceheader");
        if (customHeaderDrawable != null) {
            customTextHeaderImage.setVisibility(View.VISIBLE);
            customTextHeaderImage.setBackgroundDrawable(customHeaderDrawable);
        } else {
            customTextHeaderImage.setVisibility(View.GONE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.line_divider_light));
        // A parent screen passes the node to show; the first screen has none and falls through to
        // the download.
        htmlData = (Levels) getIntent().getExtras().getSerializable("data");
        if (htmlData != null) {
            // A node without a non-empty child list is a leaf, so its description is rendered as
            // HTML instead.
            if (htmlData.getLevel() == null || htmlData.getLevel().isEmpty()) {
                if (htmlData.getDescription() != null) {
                    customTextHeaderImage.setVisibility(View.GONE);
                    webView.loadDataWithBaseURL(null, htmlData.getDescription(), "text/html", "UTF-8", null);
                    webView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
                }
            } else {
                customTextHeaderImage.setVisibility(View.GONE);
                setView();
            }
        } else {
            retrieveFeed();
        }
    }

    void retrieveFeed() {
        // The progress bar stays visible until onGsonReceived hides it, whatever the response.
        progressBar.setVisibility(View.VISIBLE);

        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        if (mid > 0) {
            NameValuePair p = new BasicNameValuePair("mid", "" + mid);
            paramsList.add(p);
        }
        if (smid > 0) {
            NameValuePair p = new BasicNameValuePair("smid", "" + smid);
            paramsList.add(p);
        }

        // With mid 5 and smid 0 the URL carries only mid=5. The task receives this activity as its
        // listener, so the parsed HTMLData comes back through onGsonReceived.
        String xml_url = (Utils.buildFeedUrl(context, R.string.customtext_feed, paramsList));
        new DownloadOrRetreiveTask(context, "html_references", null, "html_references", xml_url, new HTMLData(), HTMLData.class, true,
                this).execute();
    }

    private void setView() {

        // A single level is opened directly instead of showing a one-item list
        if (htmlData.getLevel().size()==1){
            Intent intent = new Intent(context, HtmlReferencesActivity.class);
            intent.putExtra("data", htmlData.getLevel().get(0));
            intent.putExtra("Title", htmlData.getLevel().get(0).getTitle());
            intent.putExtra("ModuleID", mid);
            startActivity(intent);
            finish();
        }else {
            ReferenceAdapter adapter = new ReferenceAdapter();
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
        }

    }


    @Override
    public void onGsonReceived(Object result, int responseCode) {

        // Only HTTP 200 is accepted. The root level list is wrapped in a fresh Levels so setView
        // and the adapter treat the feed root like any other node; a non-null but empty list gives
        // an empty list.
        if (responseCode == HttpStatus.SC_OK) {
            if (result != null && ((HTMLData) result).getLevel() != null) {
                HTMLData feedData = (HTMLData) result;
                htmlData = new Levels();
                htmlData.setLevel(feedData.getLevel());
                setView();
            } else {
                Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Unable to fetch data!", Toast.LENGTH_SHORT).show();
        }

        // Runs on every outcome, including the toast paths.
        progressBar.setVisibility(View.GONE);
    }

    class ReferenceAdapter extends RecyclerView.Adapter<ReferenceAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.links_links_row, null));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            holder.title.setText(htmlData.getLevel().get(position).getTitle());
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A child with neither description text nor child levels has nothing to show.
                    // Any other child opens in a new instance that gets no ModuleID, so there mid
                    // reads as 0, and this screen stays on the back stack.
                    if (TextUtils.isEmpty(htmlData.getLevel().get(position).getDescription()) && (htmlData.getLevel().get(position).getLevel() == null || htmlData.getLevel().get(position).getLevel().isEmpty())) {
                        Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(v.getContext(), HtmlReferencesActivity.class);
                        intent.putExtra("data", htmlData.getLevel().get(position));
                        intent.putExtra("Title", htmlData.getLevel().get(position).getTitle());

                        startActivity(intent);
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per child level; whenever setView creates this adapter, htmlData is already
            // non-null.
            return htmlData == null ? 0 : htmlData.getLevel().size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                // Only the title view gets the click listener in onBindViewHolder, so taps
                // elsewhere in the row do nothing.
                title = (TextView) itemView.findViewById(R.id.links_row_title);
            }
        }
    }
}
