/*
 * Lists faith-service contacts in a RecyclerView. onCreate sets a vertical LinearLayoutManager,
 * reads the title and feed URL from the intent, and starts a DownloadOrRetreiveTask that parses a
 * FaithContactData list. When exactly one contact comes back, onGsonListReceived opens
 * FaithScheduleDetails directly and finishes this screen. Otherwise it installs a
 * FaithScheduleAdapter that shows each name and opens the same details screen on tap. Both paths
 * put the same six extras, so any change to those keys must be made in both places.
 */
package com.talredex.Mirivex.FaithService.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FaithService.Model.FaithContactData;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnGsonListRetreivedListener;
import com.talredex.Mirivex.Library.Parser.ContactParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.WebView.Parser.StaticPageParser;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class FaithContactList extends BaseFrameActivity  implements
        OnGsonListRetreivedListener {

    private ContactParser parser;
    private String contactfeedUrl;


    private DownloadOrRetreiveTask downloadTask;
    private StaticPageParser feedParser;
    private RecyclerView recyclerView;


    /**
     * Replaced wholesale by each successful result; the adapter holds this same list object.
     */
    private List<FaithContactData> faithContactsList = new ArrayList<FaithContactData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_faith_contact_list);

        recyclerView = (RecyclerView) findViewById(R.id.rvFaithContactList);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(lm);
        String title = getIntent().getStringExtra("Title");
        if (title == null) {
            // If the "Title" extra is missing, the campus ministers heading string is used.
            setActivityTitle(R.string.contactcampusMinisters_heading);
        } else {
            setActivityTitle(title);
        }

        // getExtras() is not null-checked, so the launching intent must carry extras.
        contactfeedUrl = getIntent().getExtras().getString("Url");
        parser = new ContactParser();
        feedParser = new StaticPageParser();
        retrieveFaithContactData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a download that is still running when the screen is destroyed.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    @Override
    public void onGsonListReceived(ArrayList<?> results, int status) {
        // Hidden first, so the bar stops on success and failure alike.
        progressBar.setVisibility(View.GONE);
        if (status == HttpURLConnection.HTTP_OK && results != null) {
            faithContactsList = (List<FaithContactData>) results;
            // With exactly one contact, the list is skipped: the details screen opens and finish()
            // closes this activity, so Back does not return to it. An empty list falls through to
            // the else branch and shows an empty RecyclerView.
            if (!faithContactsList.isEmpty() && faithContactsList.size()==1){
                FaithContactData item= faithContactsList.get(0);
                Intent i = new Intent(FaithContactList.this,
                        FaithScheduleDetails.class);
                i.putExtra("Title", item.getTitle());
                i.putExtra("name", item.getName());
                i.putExtra("email", item.getEmail());
                i.putExtra("phone", item.getPhone());
                i.putExtra("dialnumber", item.getDialPhone());
                i.putExtra("imageurl", item.getImage());
                startActivity(i);
                finish();
            }else {
                // Zero contacts, or two or more, get an adapter over the received list.
                recyclerView.setAdapter(new FaithScheduleAdapter(faithContactsList));
                progressBar.setVisibility(View.GONE);
            }
        } else {
            // A non-OK status or null results only shows a toast, and the list stays blank.
            Toast.makeText(context, "Unable to fetch data from server", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public ArrayList<? extends Parcelable> getModelList() {
        return new ArrayList<FaithContactData>();
    }

    @Override
    public Parcelable.Creator getModelCreator() {
        return FaithContactData.CREATOR;
    }

    private void retrieveFaithContactData() {
        progressBar.setVisibility(View.VISIBLE);
        // The anonymous TypeToken subclass keeps the generic element type at run time, so Gson
        // builds FaithContactData objects.
        Type type = new TypeToken<ArrayList<FaithContactData>>() {
        }.getType();
        downloadTask = new DownloadOrRetreiveTask(this, "FaithContact", "FaithContactData", "FaithContactData",
                contactfeedUrl, type, true, this);
        downloadTask.execute();
    }

    /**
     * Each row shows only the contact's name. The other fields travel to FaithScheduleDetails as
     * extras when the row is tapped.
     */
    public class FaithScheduleAdapter extends RecyclerView.Adapter<FaithScheduleAdapter.ItemView> {

        protected List<FaithContactData> items;

        private FaithScheduleAdapter(List<FaithContactData> items) {
            this.items = items;
        }

        public int getCount() {
            return (null == items) ? 0 : items.size();
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows instead of throwing.
            return (null == items) ? 0 : items.size();
        }

        /*Recylerview Methods*/
        @NonNull
        @Override
        public FaithScheduleAdapter.ItemView onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflating with the parent but with attachToRoot false gives the row the parent's
            // layout params while leaving it to the RecyclerView to attach the row.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_normal_row, viewGroup, false);
            return new FaithScheduleAdapter.ItemView(v);
        }

        @Override
        public void onBindViewHolder(@NonNull FaithScheduleAdapter.ItemView viewHolder, int i) {
            FaithContactData contact = items.get(i);
            viewHolder.label.setText(contact.getName());
        }

        private class ItemView extends RecyclerView.ViewHolder {
            TextView label;
            ImageView common_normalrow_arrow;

            private ItemView(View v) {
                super(v);
                label = v.findViewById(R.id.common_normalrow_Entry);
                common_normalrow_arrow = v.findViewById(R.id.common_normalrow_arrow);
                // Every row gets the forward arrow drawable.
                common_normalrow_arrow.setImageResource(R.drawable.arrow_forward_blue);
                // The listener is set once per holder and looks up the item at click time through
                // getAdapterPosition, so a recycled holder opens the contact currently bound to
                // it.
                v.setOnClickListener((View view) -> {
                    FaithContactData item = items.get(getAdapterPosition());
                    Intent i = new Intent(FaithContactList.this,
                            FaithScheduleDetails.class);
                    i.putExtra("Title", item.getTitle());
                    i.putExtra("name", item.getName());
                    i.putExtra("email", item.getEmail());
                    i.putExtra("phone", item.getPhone());
                    i.putExtra("dialnumber", item.getDialPhone());
                    i.putExtra("imageurl", item.getImage());
                    startActivityForResult(i, 0);
                });
            }
        }
    }

}
