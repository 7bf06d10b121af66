/*
 * Shows a list of emergency contacts and opens the phone dialer for the one tapped. onCreate reads
 * the Title, ModuleID and stype extras and attaches an adapter with no data. It then calls
 * pullFeedData. That either reuses contacts the parser already holds or downloads the directory
 * feed into the parser. Both paths end in onFeedRetrevied, which hands the parser's list to the
 * adapter or shows a dialog. The parser is the single place contacts are kept; the adapter points
 * at its list.
 */
package com.talredex.Mirivex.Emergency.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.ActivityPicker;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Directory.Model.Contact;
import com.talredex.Mirivex.Directory.Parser.DirectoryFeedParser;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.instance_units.InstanceData;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EmergencyDirectory extends BaseFrameActivity implements OnFeedRetreivedListener {

    /**
     * Kept so onDestroy can cancel a download still in progress.
     */
    private DownloadOrRetreiveTask downloadTask = null;
    private DirectoryFeedParser feedParser;
    private RecyclerView rv_list;
    private DirectoryAdapter listAdapter;
    private int moduleId;
    private int stype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.activity_emergency);

        setActivityTitle(R.string.emergencyheading);

        String inputTitle = getIntent().getStringExtra("Title");
        // A missing or empty Title falls back to a fixed label. Otherwise the title is shown
        // upper-cased, so "Hospitals" becomes "HOSPITALS".
        if (TextUtils.isEmpty(inputTitle)) {
            ((TextView) findViewById(R.id.tv_emergency_resources_label)).setText("IMPORTANT NUMBERS");
        } else {
            ((TextView) findViewById(R.id.tv_emergency_resources_label)).setText(inputTitle.toUpperCase());
        }

        feedParser = new DirectoryFeedParser();
        setActivityTitle(R.string.emergencyheading);

        // Without a ModuleID extra, ActivityPicker.EMERGENCY is used as the mid query value.
        moduleId = getIntent().getIntExtra("ModuleID", ActivityPicker.EMERGENCY);

        stype = getIntent().getIntExtra("stype", 0);

        // This layout also has a header list, which this screen does not use.
        findViewById(R.id.rv_emergency_header).setVisibility(View.GONE);

        rv_list = findViewById(R.id.rv_emergency_list);
        // Starts with a null list, which getItemCount reports as zero rows until the feed arrives.
        listAdapter = new DirectoryAdapter(null);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setAdapter(listAdapter);
        rv_list.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        pullFeedData();
    }

    private void pullFeedData() {
        progressBar.setVisibility(View.VISIBLE);

        // If the parser already holds contacts, the download is skipped and the same callback runs
        // as if it had succeeded.
        if (feedParser.getData() != null && !feedParser.getData().isEmpty()) {
            onFeedRetrevied(HttpURLConnection.HTTP_OK);
        } else {
            List<NameValuePair> params = new ArrayList<>();
            // The ints are turned into strings by concatenation, so stype 0 is sent as "0".
            params.add(new BasicNameValuePair("mid", "" + moduleId));
            params.add(new BasicNameValuePair("stype", "" + stype));

            String url = Utils.buildFeedUrl(this, R.string.directoryFeed, params);

            // The activity is passed as the listener, and the download reports its status to
            // onFeedRetrevied.
            downloadTask = new DownloadOrRetreiveTask(this, "EmergencyDirectory", null, url, feedParser, false, this);
            downloadTask.setGzipMode(true);
            downloadTask.execute();
        }
    }

    @Override
    public void onFeedRetrevied(int statusCode) {
        if (statusCode == HttpURLConnection.HTTP_OK) {
            if (feedParser.getData().isEmpty()) {
                progressBar.setVisibility(View.GONE);
                showDialog(0);
            } else {
                // setItems only stores the reference, so the adapter shows the parser's own list.
                // notifyDataSetChanged is needed to redraw.
                listAdapter.setItems(feedParser.getData());
                listAdapter.notifyDataSetChanged();

                progressBar.setVisibility(View.GONE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            showDialog(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the feed download when the screen is destroyed.
        if (downloadTask != null)
            downloadTask.cancel(true);
    }

    protected String getDefaultParam() {
        return "26";
    }

    protected String getDefaultTitle() {
        return "Emergency";
    }


    /**
     * Binds contacts to rows. Each row shows the name and a label built from the contact's first
     * phone.
     */
    private class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.ItemView> {

        private List<Contact> contactList;

        DirectoryAdapter(List<Contact> contactList) {
            this.contactList = contactList;
        }

        @NonNull
        @Override
        public ItemView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemView(
                    LayoutInflater.from(context).inflate(R.layout.emergency_emergencydirectory_row, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(@NonNull ItemView holder, int position) {

            final Contact contact = contactList.get(position);

            holder.tv_title.setText(contact.getFullName());

            // Every contact must have at least one phone, or get(0) throws. With job title "Fire"
            // and number "555-0100" the label is "Fire - 555-0100". With no job title and
            // extension "12" it is "555-0100 12". With neither, it is just the number.
            final String phoneNumber;
            if (contact.getJobTitle() != null && contact.getJobTitle().length() > 0)
                phoneNumber = contact.getJobTitle() + " - " + contact.getPhones().get(0).getNumber();
            else if (contact.getPhones().get(0).getExt() != null && contact.getPhones().get(0).getExt().length() > 0)
                phoneNumber = contact.getPhones().get(0).getNumber() + " " + contact.getPhones().get(0).getExt();
            else
                phoneNumber = contact.getPhones().get(0).getNumber();

            holder.tv_dial_number.setText(phoneNumber);

            holder.itemView.setOnClickListener(v -> {
                try {

                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    // Prefers the dedicated call number and falls back to the displayed number
                    // when that is empty.
                    String phone_number = contact.getPhones().get(0).getCallNumber();
                    if (TextUtils.isEmpty(phone_number)) {
                        phone_number = contact.getPhones().get(0).getNumber();
                    }

                    // The country code comes from the configuration of the running instance.
                    String strIsd = InstanceData.dataMap.get(ApplicationController.getInstanceName()).getConfig().getIsd();

                    // Strip formatting and prefix the country code to short numbers
                    if (!TextUtils.isEmpty(strIsd)) {
                        // With ISD "+1", "(555) 010-0100" becomes "5550100100". That is 10
                        // characters, under 11, so it is dialled as "+15550100100". Longer numbers
                        // are left unprefixed.
                        phone_number = phone_number.replace("-", "").replace(" ", "").replace("(", "").replace(")", "");
                        if (phone_number.length() < 11) {
                            phone_number = strIsd + phone_number;
                        }
                    }

                    // Adds the tel: scheme only when the number does not already carry it.
                    callIntent.setData(Uri.parse(!phone_number.contains("tel:") ? "tel:" + phone_number : phone_number));
                    // ACTION_DIAL opens the dialer with the number filled in; the user still has
                    // to place the call.
                    startActivityForResult(callIntent, 0);
                    ApplicationController.sendTrackerEvent("Emergency", "Selected Emergency Number", contact.getFullName(), 0);
                } catch (Exception e) {
                    Toast.makeText(context, "No call Feature in this device!", Toast.LENGTH_SHORT).show();
                }
            });

        }

        @Override
        public int getItemCount() {
            return contactList == null ? 0 : contactList.size();
        }

        /**
         * Only swaps the reference; the caller must notify the adapter.
         */
        public void setItems(List<Contact> contactList) {
            this.contactList = contactList;
        }

        private class ItemView extends RecyclerView.ViewHolder {
            private TextView tv_dial_number, tv_title;

            private ItemView(View itemView) {
                super(itemView);
                tv_dial_number = itemView.findViewById(R.id.emergency_directory_row_tvNumber);
                tv_title = itemView.findViewById(R.id.emergency_directory_row_tvTitle);
            }
        }

    }
}
