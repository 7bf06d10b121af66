/*
 * Shows the contacts of a downloaded directory feed, with a search box that narrows the list as
 * the user types and a Filter button that picks a category. onCreate reads the intent extras, adds
 * the search header, shows the forward button and calls retreiveFeed. retreiveFeed starts a gzip
 * download that fills the shared parser and reports back through onFeedRetrevied. On a 200 reply,
 * setList wraps a copy of the parser's contacts in a filtering adapter. A category chosen on the
 * filter screen comes back through onActivityResult, replaces tagname and downloads the feed
 * again.
 */
package com.talredex.Mirivex.Directory.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.Directory.Model.Contact;
import com.talredex.Mirivex.Directory.Parser.DirectoryFeedParser;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The directory of the signed-in user (extras username, password, tagname, ModuleID, Title):
 * the contacts of the directory feed, filtered by the search box; a contact opens its details.
 * The "Filter" button picks the categories (tag names) shown.
 */
public class Directory extends BaseRetrieveListActivity {

    /**
     * Request code that onActivityResult checks to recognise the reply from
     * DirectoryFilterActivity.
     */
    private static final int REQUEST_FILTER = 1;

    /**
     * One parser serves every download of this activity; setList reads its data only after a
     * successful reply.
     */
    private final DirectoryFeedParser parser = new DirectoryFeedParser();
    /**
     * Stays null until the first successful download, so the text watcher must check it; any text
     * typed before then is applied in setList.
     */
    private ArrayAdapter<Contact> adapter;
    private EditText searchText;
    private String username, password, tagname, title;
    private int moduleID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
        tagname = getIntent().getStringExtra("tagname");
        // Falls back to ActivityPicker.DIRECTORY when the caller sends no ModuleID. The id becomes
        // the "mid" request parameter and part of the download's key.
        moduleID = getIntent().getIntExtra("ModuleID", ActivityPicker.DIRECTORY);
        title = getIntent().getStringExtra("Title");
        setActivityTitle(title != null ? title : getString(R.string.directoryheading));

        // Inflated against listView without attaching, so it gets list layout params;
        // addHeaderView below puts it in the list.
        View header = getLayoutInflater().inflate(R.layout.directory_search_header, listView, false);
        searchText = (EditText) header.findViewById(R.id.directory_search_text);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null)
                    adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The header is not selectable, but it still takes position 0, which onListItemClick has
        // to subtract.
        listView.addHeaderView(header, null, false);

        forwardTextView.setText(R.string.filter);
        forwardTextView.setVisibility(View.VISIBLE);
        forwardButton.setVisibility(View.VISIBLE);

        retreiveFeed();
    }

    @Override
    protected void retreiveFeed() {
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // "mid" is always sent, username only when set and tagname only when non-empty. For
        // example, module 5, user "ann" and an empty tagname send mid=5 and username=ann.
        params.add(new BasicNameValuePair("mid", "" + moduleID));
        if (username != null)
            params.add(new BasicNameValuePair("username", username));
        if (!TextUtils.isEmpty(tagname))
            params.add(new BasicNameValuePair("tagname", tagname));
        downloadTask = new DownloadOrRetreiveTask(this, "Directory_" + moduleID, null,
                Utils.buildFeedUrl(this, R.string.directoryFeed, params), parser, false, this);
        // Gzip mode is switched on before execute.
        downloadTask.setGzipMode(true);
        downloadTask.execute();
    }

    @Override
    public void onFeedRetrevied(int status) {
        progressBar.setVisibility(View.GONE);
        // Any status other than 200 shows the no-network dialog and leaves the current list as it
        // is.
        if (status != HttpURLConnection.HTTP_OK) {
            showDialog(DIALOG_NO_NET);
        } else {
            setList();
        }
    }

    @Override
    protected void setList() {
        // The adapter gets its own copy of the parser's list. ArrayAdapter's filter matches the
        // typed prefix against each Contact's toString, which is the full name.
        adapter = new ArrayAdapter<Contact>(this, R.layout.moda_list_row, R.id.moda_row_title,
                new ArrayList<Contact>(parser.getData())) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // super.getView recycles the row and fills the title; the title is then set
                // explicitly, and the subtitle falls back to the department when the job title is
                // empty. Job title "" with department "Science" shows "Science".
                View row = super.getView(position, convertView, parent);
                Contact contact = getItem(position);
                ((TextView) row.findViewById(R.id.moda_row_title)).setText(contact.getFullName());
                ((TextView) row.findViewById(R.id.moda_row_subtitle)).setText(
                        contact.getJobTitle().isEmpty() ? contact.getDepartment() : contact.getJobTitle());
                return row;
            }
        };
        listView.setAdapter(adapter);
        // Search text typed before a reload, such as a refetch after filtering, is re-applied to
        // the new adapter.
        if (searchText.getText().length() > 0)
            adapter.getFilter().filter(searchText.getText());
        TextView empty = (TextView) findViewById(R.id.empty);
        empty.setText(R.string.noresults);
        // The "no results" view appears when the filter leaves nothing.
        listView.setEmptyView(empty);
        listView.setVisibility(View.VISIBLE);
        setListPositon();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Positions count the header row, so with one header, position 1 maps to adapter item 0.
        // getItem reads the filtered list, so the tapped row is the contact that opens.
        Contact contact = adapter.getItem(position - listView.getHeaderViewsCount());
        Intent intent = new Intent(this, ContactDetails.class);
        intent.putExtra("contact", contact);
        intent.putExtra("Title", getActivityTitle().toString());
        // The number formatting flag comes from a boolean resource and is passed to the details
        // screen.
        intent.putExtra("intNatFormatting", getResources().getBoolean(R.bool.isnumberformatUK));
        startActivity(intent);
    }

    @Override
    protected void onForwardButtonPressed(View v) {
        Intent intent = new Intent(this, DirectoryFilterActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("Title", getString(R.string.categories));
        intent.putExtra("ModuleID", moduleID);
        startActivityForResult(intent, REQUEST_FILTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user cancels or no data comes back, the current category stays. If the reply
        // carries no tagname, tagname becomes null and retreiveFeed leaves the parameter out.
        if (requestCode == REQUEST_FILTER && resultCode == RESULT_OK && data != null) {
            tagname = data.getStringExtra("tagname");
            retreiveFeed();
        }
    }
}
