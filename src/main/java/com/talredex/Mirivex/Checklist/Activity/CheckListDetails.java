/*
 * Shows one checklist's items, each with a tappable check box, and keeps every item's checked
 * state in the "ChecklistPrefs" shared preferences under a key joining the list guid and item
 * guid, so the state outlasts the screen. ChecklistAdapter binds rows from those prefs and flips
 * them on tap. After each change showAllSelectedText recounts checked items and enables or
 * disables submit, and for single-item categories it stores the count under the iservid key, which
 * ChecklistCategories reads to show how many items remain. Submitting reads the prefs again to
 * build a comma-separated id list for CheckListDataSubmitForm. Items with a link open it as a PDF
 * download, in a media player or in a web view.
 */
package com.talredex.Mirivex.Checklist.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.Checklist.Model.CheckList;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.WebView.Activity.URLWebView;

import java.util.List;

import timber.log.Timber;

public class CheckListDetails extends BaseFrameActivity {

    private String checklistid;
    private List<CheckList> items;
    /**
     * submiton and allitemsrequired are flags compared case-insensitively against "1" and "0".
     * listguid is the prefix of every preference key this screen reads or writes.
     */
    private String title,iservId,listguid,categoryId,submiton,allitemsrequired;
    private TextView tvSelectAll, tvCheckListSubmit;
    private ChecklistAdapter checkAdapter;
    private SharedPreferences mPrefs;
    /**
     * When true, showAllSelectedText writes the checked count to prefs under iservId.
     */
    private boolean singleItem;
    /**
     * Rebuilt on submit from prefs: the id of every checked item, in list order, each with a
     * trailing comma. Items 4 and 9 checked give "4,9,".
     */
    private StringBuilder itemId = new StringBuilder("");
    private int categoryItemCount;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same prefs file as ChecklistCategories, so counts written here are the ones
        // that screen displays.
        mPrefs = getSharedPreferences("ChecklistPrefs", MODE_PRIVATE);
        setContentPane(R.layout.checklist_checklist_main);

        RecyclerView recyclerView = findViewById(R.id.checklist_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);
        tvCheckListSubmit = (TextView)findViewById(R.id.tv_submit_checklist);

        //set the members
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // these calls would fail.
        listguid = extras.getString("checklistguid");
        checklistid = extras.getString("checklistid");
        categoryId = getIntent().getStringExtra("CategoryId");
        // The adapter holds this same list, so setList only needs notifyDataSetChanged to rebind
        // it.
        items = extras.getParcelableArrayList("items");

        checkAdapter = new ChecklistAdapter(R.layout.checklist_checklist_row, items);
        recyclerView.setAdapter(checkAdapter);
        // This visibility is provisional: setList, run from onResume, shows or hides the button
        // again from submiton.
        tvCheckListSubmit.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.GONE);

        // Get the title passed in and set it or get it from resources
        Intent myIntent = getIntent();
        title = myIntent.getExtras().getString("Title");
        if (title == null) {
            title = getResources().getString(R.string.checklistheading);
        }
        setActivityTitle(title);

        iservId = getIntent().getStringExtra("iservid");
        singleItem = getIntent().getBooleanExtra("single_item", false);
        categoryItemCount = getIntent().getExtras().getInt("category_count", 0);
        submiton = getIntent().getStringExtra("submit_on");
        allitemsrequired = getIntent().getStringExtra("all_items_required");

    }

    /**
     * Rebinds every time the screen comes back, for example from the web view, so the check marks
     * and the submit state match the prefs. items must be non-null here because its size is
     * logged.
     */
    @Override
    public void onResume() {
        super.onResume();

        Timber.d("Records found: " + items.size());
        setList();
    }

    public class ChecklistAdapter extends RecyclerView.Adapter<ChecklistAdapter.ItemViewHolder> implements View.OnClickListener{

        private final int layout_resourceId;
        private final List<CheckList> items;

        ChecklistAdapter(int layout_resourceId, List<CheckList> items) {
            this.layout_resourceId = layout_resourceId;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null list shows as empty instead of failing.
            return items == null ? 0 : items.size();
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layout_resourceId, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int i) {
            TextView tvDescription = itemViewHolder.tvDescription;
            TextView tvTitle = itemViewHolder.tvTitle;
            ImageView imgRadioEmpty = itemViewHolder.imgRadioEmpty;
            final ImageView imgCheckListLink = itemViewHolder.imgCheckListLink;

            String desc = items.get(i).getCheckListDesc();
            String name = items.get(i).getCheckListName();
            String listGuid = items.get(i).getCheckListGuid();
            String itemlink = items.get(i).getItemLink();

            //Create a unique ID for the current check list item
            final String settingID = buildSettingId(listguid, listGuid);

            // Read the SharedPreference to see if this item is selected yet
            String settingVal = mPrefs.getString(settingID, "0");

            // Holders are recycled, so both branches set the listeners and arrow visibility
            // explicitly. The link travels in the view tag, which onClick reads back.
            if (!TextUtils.isEmpty(itemlink)) {
                imgCheckListLink.setVisibility(View.VISIBLE);
                tvTitle.setTag(itemlink);
                tvDescription.setTag(itemlink);
                tvTitle.setOnClickListener(this);
                tvDescription.setOnClickListener(this);
            } else {
                imgCheckListLink.setVisibility(View.GONE);
                tvTitle.setOnClickListener(null);
                tvDescription.setOnClickListener(null);
            }

            // Both stored states set the image explicitly so a recycled row never keeps the
            // previous item's check mark.
            if (settingVal.equalsIgnoreCase("0")) {
                imgRadioEmpty.setImageDrawable(null);
            } else if (settingVal.equalsIgnoreCase("1")) {
                imgRadioEmpty.setImageResource(R.drawable.checklist_checkbox_on);
            }


            // Reads the pref again at tap time instead of using settingVal from binding, so
            // repeated taps alternate correctly. The id appended here is not used for submission,
            // since submit rebuilds itemId from prefs.
            imgRadioEmpty.setOnClickListener(view -> {
                String currVal = mPrefs.getString(settingID, "0");

                if (currVal.equals("0")) {
                    imgRadioEmpty.setImageResource(R.drawable.checklist_checkbox_on);
                    mPrefs.edit().putString(settingID, "1").apply();
                    itemId.append(items.get(i).getItemId()).append(",");
                } else {
                    mPrefs.edit().putString(settingID, "0").apply();
                    imgRadioEmpty.setImageDrawable(null);
                }
                // Recounts after every toggle so the submit button follows the new selection at
                // once.
                showAllSelectedText();
            });

            // The name and description must be non-null because their lengths are read; empty text
            // hides the view.
            if (name.length() == 0)
                tvTitle.setVisibility(View.GONE);
            else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(name);
            }
            if (desc.length() == 0)
                tvDescription.setVisibility(View.GONE);
            else {
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(desc);
            }

            // Tapping anywhere on the row opens the link when there is one, matching title and
            // description taps.
            itemViewHolder.itemView.setOnClickListener(view -> {
                String url = items.get(i).getItemLink();
                if(url !=null && url.length() >0)
                    processUrlClick(url);
            });
        }

        /**
         * Reacts only to the title and description views, whose tag was set to the item link
         * during binding.
         */
        @Override
        public void onClick(View view) {
            int id = view.getId();

            if (id == R.id.checklist_row_title || id == R.id.checklist_row_desc) {
                String url = (String) view.getTag();
                processUrlClick(url);
            }
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvDescription, tvTitle;
            private final ImageView imgRadioEmpty, imgCheckListLink;

            ItemViewHolder(View view) {
                super(view);

                tvDescription = (TextView) view.findViewById(R.id.checklist_row_desc);
                tvTitle =  (TextView) view.findViewById(R.id.checklist_row_title);
                imgRadioEmpty = (ImageView) view.findViewById(R.id.checklist_row_radioTop);
                imgCheckListLink = (ImageView) view.findViewById(R.id.checklist_row_arrow);

            }
        }

    }

    /**
     * Rebinds all rows, then computes the submit state and shows the button only when submiton is
     * "1".
     */
    public void setList() {
        checkAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(submiton) && submiton.equalsIgnoreCase("1")) {
            showAllSelectedText();
            tvCheckListSubmit.setVisibility(View.VISIBLE);
        } else {
            tvCheckListSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * The checks run in order: a PDF URL is downloaded first, then an mp4, mp3 or m4a extension,
     * matched case-insensitively so "clip.MP4" counts, is handed to another app through
     * ACTION_VIEW, and anything else opens URLWebView with the link and a fixed title.
     */
    private void processUrlClick(String url) {
        String fileExtension = Utils.getFileExtension(url);
        // Not open web view if it's a PDF, video or audio
        if (Utils.isUrlFile(url, Utils.FileType.PDF, true)) {
            Utils.downloadPdf(context, url);
        } else if (fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("mp3") ||
                fileExtension.equalsIgnoreCase("m4a")) {
            Intent videoIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            startActivity(videoIntent);
        } else {
            Intent myIntent = new Intent(CheckListDetails.this, URLWebView.class);
            myIntent.putExtra("Link", url);
            myIntent.putExtra("Callingfrom", "Checklist");
            myIntent.putExtra("Title", "Details");
            startActivityForResult(myIntent, 0);
        }
    }




    private String buildSettingId(String listGuid, String itemGuid) {
        return listGuid + "|" + itemGuid;
    }

    /**
     * Attached to the submit button only when showAllSelectedText enables it. It walks the
     * activity's full list in order, qualified because a local String named items shadows the
     * field. Checked ids 4 and 9 give "4,9," and the trailing comma is cut to "4,9"; nothing
     * checked gives "".
     */
    View.OnClickListener submitlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CheckListDetails.this,CheckListDataSubmitForm.class);
            intent.putExtra("Title",title);
            intent.putExtra("checklistid",checklistid);
            // Cleared first so ids appended by earlier taps or submits are not repeated.
            itemId.setLength(0);
            for (CheckList checkList : CheckListDetails.this.items) {
                String settingVal = mPrefs.getString(buildSettingId(listguid, checkList.getCheckListGuid()), "0");
                if (!settingVal.equals("0")) {
                    itemId.append(checkList.getItemId()).append(",");
                }
            }
            String items = itemId.toString();
            if(items.length() > 0){
                items = items.substring(0,items.length() - 1);
            }
            intent.putExtra("selected_items",items);
            startActivity(intent);
        }
    };

    /**
     * Counts checked items from prefs and picks one of three button states. With 5 items all
     * checked and allitemsrequired "1", the select-all text shows and submit is enabled. With 2 of
     * 5 checked and "0", submit is enabled without the text. With 2 of 5 and "1", nothing checked,
     * or an empty flag, submit is greyed and loses its listener.
     */
    private void showAllSelectedText() {
        int selectedItemCount = 0;
        for (CheckList checkList : items) {
            String settingID = buildSettingId(listguid, checkList.getCheckListGuid());
            String settingVal = mPrefs.getString(settingID, "0");

            if (!settingVal.equals("0")) {
                selectedItemCount++;
            }
        }

        // ChecklistCategories subtracts this stored count from the category total to show how many
        // items remain.
        if(singleItem){
            mPrefs.edit().putInt(iservId,selectedItemCount).apply();
        }

        // An empty list with the flag "1" also takes this branch, since 0 equals 0, and enables
        // submit.
        if (selectedItemCount == items.size() && !TextUtils.isEmpty(allitemsrequired) && allitemsrequired.equalsIgnoreCase("1")) {
            tvSelectAll.setVisibility(View.VISIBLE);
            tvCheckListSubmit.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvCheckListSubmit.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
            tvCheckListSubmit.setOnClickListener(submitlistener);
        } else {
            if(selectedItemCount >= 1 && !TextUtils.isEmpty(allitemsrequired) && allitemsrequired.equalsIgnoreCase("0")){
                tvSelectAll.setVisibility(View.GONE);
                tvCheckListSubmit.setTextColor(ContextCompat.getColor(context, R.color.white));
                tvCheckListSubmit.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_blue));
                tvCheckListSubmit.setOnClickListener(submitlistener);
            } else {
                tvSelectAll.setVisibility(View.GONE);
                tvCheckListSubmit.setTextColor(ContextCompat.getColor(context, R.color.gray_variant));
                tvCheckListSubmit.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_border_black));
                tvCheckListSubmit.setOnClickListener(null);
            }
        }
    }

}
