/*
 * Shows the checklists for one module and category. onCreate reads the ids from the intent and
 * starts a download whose parser fills the list the adapter already holds. onFeedRetrevied then
 * shows an error dialog, opens a single checklist directly, or refreshes the list. A checklist
 * counts as done when it has no items, or when every item has a string other than "0" in the
 * "ChecklistPrefs" preferences under parentGuid|itemGuid. Rows show that state and are rebound
 * when a detail screen returns, and onPause saves the number of done checklists under the iservid
 * key.
 */
package com.talredex.Mirivex.Checklist.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Checklist.Model.CheckList;
import com.talredex.Mirivex.Checklist.Parser.CheckListFeedParser;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

public class CheckListActivity extends BaseFrameActivity
        implements OnFeedRetreivedListener
{

    private static final String TAG = "CheckListActivity";

    /**
     * Module id as text; it is used in the cache file name and sent as the mid request parameter.
     */
    private String callingFromModule;
    private int smid;
    private String CategoryId;
    private String iservId;
    private int categoryItemCount;

    private DownloadOrRetreiveTask downloadTask;
    private final CheckListFeedParser checklistParser = new CheckListFeedParser();
    private ChecklistAdapter checkAdapter;
    private SharedPreferences mPrefs;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Holds both the per-item visit marks read by allItemVisited and the per-iservid done
        // counts written in onPause.
        mPrefs = this.getSharedPreferences("ChecklistPrefs", Context.MODE_PRIVATE);

        setContentPane(R.layout.checklist_checklist_main);

        // The adapter keeps the list that getData() returns now; setList later only notifies it,
        // so no other list is ever handed to the adapter.
        checkAdapter = new ChecklistAdapter(R.layout.checklist_checklist_row,
                checklistParser.getData());
        RecyclerView listview = findViewById(R.id.checklist_recycler_view);
        listview.setLayoutManager(new LinearLayoutManager(context));
        listview.setHasFixedSize(true);
        listview.setAdapter(checkAdapter);

        //Retrive the info from intents;
        String moduleId = getIntent().getExtras().getString("ModuleID", null);
        // Bundle.getString returns the default when the extra is not a String, so an integer
        // ModuleID ends up here and is read with getIntExtra. For example, an int extra 12 gives
        // "12", and no extra at all gives "6".
        if (TextUtils.isEmpty(moduleId)) {
            //Category Calling value not found,Use module id for getting the value which will be integer
            callingFromModule = getIntent().getIntExtra("ModuleID", 6) + "";
        } else {
            callingFromModule = moduleId;
        }
        smid = getIntent().getExtras().getInt("SubModuleID", 0);
        CategoryId = getIntent().getExtras().getString("CategoryId", "");
        iservId = getIntent().getExtras().getString("iservid", "");
        categoryItemCount = getIntent().getExtras().getInt("category_count", 0);
        String title = getIntent().getStringExtra("Title");
        if (title == null) {
            title = getResources().getString(R.string.checklistheading);
        }
        setActivityTitle(title);

        retriveFeedData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    /**
     * Get data from DownloadOrRetreiveTask object
     */
    public void retriveFeedData() {
        // Fetches only when nothing has been parsed yet, so a retry after the data has arrived
        // does nothing.
        if (checklistParser.getData().size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
            // For example, module "12" gives the cache name "CheckList_12".
            String filename = "CheckList_" + callingFromModule;
            ArrayList<NameValuePair> results = new ArrayList<>();
            results.add(new BasicNameValuePair("mid", callingFromModule + ""));
            // The same category id is sent under both cid and categoryid; smid is added only when
            // it is positive, because 0 is the default for a missing SubModuleID.
            results.add(new BasicNameValuePair("cid", CategoryId));
            results.add(new BasicNameValuePair("categoryid", CategoryId));
            if (smid > 0) {
                results.add(new BasicNameValuePair("smid", String.valueOf(smid)));
            }
            downloadTask = new DownloadOrRetreiveTask(
                    this, filename, null,
                    Utils.buildFeedUrl(this, R.string.checklistFeed, results),
                    checklistParser, false, this);
            downloadTask.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebinding rereads the visit marks, so checkmarks update after a detail screen started
        // with startActivityForResult returns.
        if (checkAdapter != null) {
            checkAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The checked count is stored under the iservid key only when there are two or more
        // entries. Each entry's state is computed from the stored visit values, whether or not
        // its row has been bound.
        if (checklistParser != null && checklistParser.getData().size() > 1) {
            // For example, with three entries where one has no items, one has all items visited
            // and one has 2 of 3 visited, the value 2 is stored.
            int checkedItems = 0;
            for (int i = 0; i < checklistParser.getData().size(); i++) {
                CheckList entry = checklistParser.getData().get(i);
                if (!entry.hasItems() || checkAdapter.allItemVisited(i)) checkedItems++;
            }
            mPrefs.edit().putInt(iservId, checkedItems).apply();
        }
    }

    @Override
    public void onFeedRetrevied(int result) {
        progressBar.setVisibility(View.GONE);
        try {
            if (result == HttpURLConnection.HTTP_OK) {
                if (checklistParser.getData().size() == 0) {
                    showDialog(0);
                } else {
                    // With exactly one entry the list is skipped: its detail screen is opened and
                    // this activity finishes. If that entry has no items, nothing opens and the
                    // activity still finishes.
                    if (checklistParser.getData().size() == 1) {
                        onListItemClick(0);
                        finish();
                    } else {
                        setList();
                    }
                }
            } else {
                // Any result other than HTTP 200 shows dialog 1 instead of the list.
                showDialog(1);
            }
        } catch (Exception e) {
            Timber.d(e.getMessage());
        }
    }

    private void onListItemClick(int position) {
        try {
            // Entries without items open nothing; the row position is used as the request code.
            if (checklistParser.getData().get(position).hasItems()) {
                Intent intent = new Intent(context, CheckListDetails.class);
                intent.putExtra("checklistguid", checklistParser.getData().get(position).getCheckListGuid());
                intent.putExtra("checklistid", checklistParser.getData().get(position).getCheckListId());
                intent.putExtra("CategoryId", CategoryId);
                intent.putExtra("iservid", iservId);
                intent.putExtra("single_item", checklistParser.getData().size() == 1);
                intent.putExtra("category_count", categoryItemCount);
                intent.putExtra("submit_on", checklistParser.getData().get(position).getSubmitOn());
                intent.putExtra("all_items_required", checklistParser.getData().get(position).getAllItemsRequired());

                intent.putExtra("Title", checklistParser.getData().get(position).getCheckListName());
                // The entry's items are themselves CheckList objects and must be an ArrayList;
                // otherwise the cast throws, and the exception is only printed.
                intent.putParcelableArrayListExtra(
                        "items",
                        (ArrayList<CheckList>) checklistParser.getData().get(position).getCheckListItems());

                Log.i(TAG, "onItemClicked() - view=" + position);
                startActivityForResult(intent, position);
                // The tracking event is sent only after the detail screen has been started.
                ApplicationController.sendTrackerEvent(
                        "Checklist",
                        "Checklist Item Selected",
                        checklistParser.getData().get(position).getCheckListName(),
                        0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the list of checklist topics to display .
     */
    public void setList() {
        checkAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onNoDataDialogOKClicked() {
        // Retry after the no-data dialog; it fetches again only while the list is still empty.
        retriveFeedData();
    }

    public class ChecklistAdapter extends RecyclerView.Adapter<ChecklistAdapter.ItemViewHolder>
            implements View.OnClickListener
    {
        private final int layout_resourceId;
        /**
         * The same list object the parser fills; a null list gives zero rows.
         */
        private final List<CheckList> checkLists;

        ChecklistAdapter(int layout_resourceId, List<CheckList> checklists) {
            super();
            this.layout_resourceId = layout_resourceId;
            this.checkLists = checklists;
        }

        @Override
        public int getItemCount() {
            return checkLists == null ? 0 : checkLists.size();
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(layout_resourceId, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder viewHolder, int position) {
            CheckList chkEntry = checkLists.get(position);
            TextView checkDesc = viewHolder.tvDescription;
            TextView checkName = viewHolder.tvTitle;
            ImageView radio = viewHolder.imgRadioEmpty;
            ImageView arrow = viewHolder.imgCheckListLink;

            String checklistTopicDesc = chkEntry.getCheckListDesc();
            String checklistTopicName = chkEntry.getCheckListName();
            arrow.setVisibility(View.GONE);
            // Binding also writes the checked state back to the entry. Entries without items are
            // always marked done and their arrow is INVISIBLE; other entries keep the arrow GONE
            // and are done only when allItemVisited agrees.
            if (!chkEntry.hasItems()) {
                arrow.setVisibility(View.INVISIBLE);
                radio.setImageResource(R.drawable.checkmark_blue);
                radio.setBackground(null);
                chkEntry.setChecked(true);
            } else {
                if (allItemVisited(position)) {
                    radio.setImageResource(R.drawable.checkmark_blue);
                    radio.setBackground(null);
                    chkEntry.setChecked(true);
                } else {
                    radio.setImageDrawable(null);
                    radio.setBackground(ContextCompat.getDrawable(context, R.drawable.checklist_checkbox_off));
                    chkEntry.setChecked(false);
                }
            }
            // An empty name or description hides its view instead of leaving a blank line.
            if (checklistTopicName.length() == 0) {
                checkName.setVisibility(View.GONE);
            } else {
                checkName.setVisibility(View.VISIBLE);
                checkName.setText(checklistTopicName);
            }
            if (checklistTopicDesc.length() == 0) {
                checkDesc.setVisibility(View.GONE);
            } else {
                checkDesc.setVisibility(View.VISIBLE);
                checkDesc.setText(checklistTopicDesc);
            }
            // The listener captures the position at bind time, so it stays correct only because
            // list changes go through notifyDataSetChanged and rebind every row.
            viewHolder.itemView.setOnClickListener(v -> onListItemClick(position));
        }

        private boolean allItemVisited(int position) {
            CheckList chkEntry = checkLists.get(position);
            String parentGuid = chkEntry.getCheckListGuid();
            String settingId;
            int visitedItems = 0;
            // An item counts as visited when its stored string is not "0"; missing keys default to
            // "0". For example, 3 items with 2 marked returns false, and an entry with no items
            // returns true because 0 == 0.
            for (CheckList chkItem : chkEntry.getCheckListItems()) {
                settingId = buildSettingId(parentGuid, chkItem.getCheckListGuid());
                if(!mPrefs.getString(settingId,"0").equals("0")) visitedItems ++;
            }
            return visitedItems == chkEntry.getCheckListItems().size(); //all items visited? true : false
        }

        @Override
        public void onClick(View view) {
            // Only the title and description views are handled, and their tag must hold the link
            // text.
            if (view.getId() == R.id.checklist_row_title || view.getId() == R.id.checklist_row_desc) {
                final String text = (String) view.getTag();
                processUrlClick(view.getContext(), text);
            }
        }

        private String buildSettingId(String parentGuid, String contentGuid) {
            // For example, parent "A" and item "B" give the key "A|B".
            return parentGuid + "|" + contentGuid;
        }

        private void processUrlClick(Context cxt, String text) {
            final String extension = Utils.getFileExtension(text);
            // PDF links are downloaded, mp4/mp3/m4a links go to whatever app handles ACTION_VIEW
            // for the URI, and everything else opens in URLWebView. The cast requires an Activity
            // context.
            if (Utils.isUrlFile(text, Utils.FileType.PDF, true)) {
                Utils.downloadPdf((Activity) cxt, text);
            } else if (extension.equalsIgnoreCase("mp4") ||
                    extension.equalsIgnoreCase("mp3") ||
                    extension.equalsIgnoreCase("m4a")) {
                final Intent loContent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
                startActivity(loContent);
            } else {
                final Intent loContent = new Intent(cxt, URLWebView.class);
                loContent.putExtra("Link", text);
                loContent.putExtra("Callingfrom", "Checklist");
                loContent.putExtra("Title", "Details");
                startActivity(loContent);
            }
        }

        /**
         * Caches the row's views, which are looked up once when the holder is created, so binding
         * only fills them.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder
        {
            private final TextView tvDescription;
            private final TextView tvTitle;
            private final ImageView imgRadioEmpty;
            private final ImageView imgCheckListLink;

            ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                tvDescription = itemView.findViewById(R.id.checklist_row_desc);
                tvTitle = itemView.findViewById(R.id.checklist_row_title);
                imgRadioEmpty = itemView.findViewById(R.id.checklist_row_radioTop);
                imgCheckListLink = itemView.findViewById(R.id.checklist_row_arrow);
            }
        }
    }
}
