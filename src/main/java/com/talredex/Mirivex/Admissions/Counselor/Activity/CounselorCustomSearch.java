/*
 * Shows one tappable row per distinct value in the SearchData list received through the
 * "searchdatas" intent extra, and opens the counselors behind a tapped value. onCreate reads the
 * extra and finds the container, onResume builds the rows once through setList, and each row's
 * click handler matches entries by value, then looks up counselors by id in the list held by
 * CounselorListHolder. The number of matches picks the next screen: a list screen for two or more,
 * a details screen for one, or a toast for none.
 */
package com.talredex.Mirivex.Admissions.Counselor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.Admissions.Counselor.CounselorListHolder;
import com.talredex.Mirivex.Admissions.Counselor.Model.Counselor;
import com.talredex.Mirivex.Admissions.Counselor.Model.SearchData;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.CurvedList.CurvedListAdapter;
import com.talredex.Mirivex.UI.CurvedList.CurvedListItem;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CounselorCustomSearch extends BaseFrameActivity {


    private LinearLayout listLayout;
    
    /**
     * Row models in the order their values first appear; index i here is also the adapter position
     * i used when building rows.
     */
    private ArrayList<CurvedListItem> items = new ArrayList<CurvedListItem>();
    private CurvedListAdapter listAdapter;
    
    private ArrayList<SearchData> searchDatas;
    private ArrayList<Counselor> counselors;

    /**
     * Drawables and colours passed to CurvedListAdapter to style the rows.
     */
    private int[] resources = {R.drawable.toprow, R.drawable.middlerow,
            R.drawable.bottomrow,R.color.admissionslist, R.color.black};

    /**
     * Set once rows are added, so returning to this screen through onResume does not add the rows
     * a second time.
     */
    private boolean isListSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.admissions_counselor_customsearch_list);

        searchDatas = getIntent().getParcelableArrayListExtra("searchdatas");
        listLayout = (LinearLayout) findViewById(R.id.admissions_counselorsearch_list_listLayout);

        setActivityTitle("Custom Search");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isListSet) {
            // The progress bar is hidden again at the end of setList, whether or not any rows were
            // made.
            progressBar.setVisibility(View.VISIBLE);
            setList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setList() {
        if (!searchDatas.isEmpty()) {

            // The set keeps only the first entry for each value, so entries valued "Math", "Math",
            // "Art" give two rows, "Math" then "Art". This check is case-sensitive, while the
            // click handler compares case-insensitively.
            Set<String> values = new HashSet<String>();
            for(SearchData entry: searchDatas){
                if (values.add(entry.getValue())){
                    CurvedListItem item = new CurvedListItem();
                    item.setTitle(entry.getValue());
                    items.add(item);
                }
            }

            listAdapter = new CurvedListAdapter(CounselorCustomSearch.this, items, resources);

            View row = null;

            for (int i = 0; i < listAdapter.getCount(); i++) {

                // Rows are built straight from the adapter with no recycled view and no parent,
                // then added to the LinearLayout, so every value gets its own view.
                row = listAdapter.getView(i, null, null);

                // The tag carries the row's value to the click handler, which uses it to match
                // entries and as the next screen's title.
                row.setTag(items.get(i).getTitle());

                TextView textview = (TextView) row.findViewById(R.id.ui_curvedlist_title);
                textview.setPadding(Utils.dipConverter(context, 10), 0, 0, 0);

                row.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ArrayList<Counselor> selectedCounselors = new ArrayList<>();
                        
                        // Read at click time, so the lookup uses whatever list the holder has
                        // then.
                        counselors = CounselorListHolder.getInstance().getCounselors();

                        for(SearchData data: searchDatas){
                            if (data.getValue().equalsIgnoreCase(view.getTag().toString())){
                                for(Counselor counselor: counselors){
                                    // The SearchData id is turned into a string to compare with
                                    // the counselor id.
                                    if (counselor.getId().equals("" + data.getId())) {
                                        // A counselor matched by several entries with the same
                                        // value is added only once.
                                        if (!selectedCounselors.contains(counselor)) {
                                            selectedCounselors.add(counselor);
                                        }
                                    }
                                }
                            }
                        }

                        // Two or more matches open the list screen with the full selection;
                        // exactly one opens the details screen by its GUID.
                        if (selectedCounselors.size() > 1) {
                            Intent intent = new Intent(CounselorCustomSearch.this, CounselorSearchList.class);
                            intent.putExtra("counselors", selectedCounselors);
                            intent.putExtra("fromCustomSearch", true);
                            intent.putExtra("Title", view.getTag().toString());
                            startActivityForResult(intent, 0);
                        } else {
                            if (selectedCounselors.size() == 0){
                                // The toast wording follows the counselorheading string resource.
                                if (getResources().getString(R.string.counselorheading).equals("Counselor")) {
                                    Toast.makeText(CounselorCustomSearch.this, "No counselors found", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(CounselorCustomSearch.this, "No results found", Toast.LENGTH_LONG).show();
                                }
                                return;
                            }
                            Intent intent = new Intent(CounselorCustomSearch.this, CounselorDetails.class);
                            String counselorGUID = selectedCounselors.get(0).getIServGUID();
                            intent.putExtra("Title", view.getTag().toString());
                            intent.putExtra("counselorGuid", counselorGUID);
                            intent.putExtra("fromGrid", false);
                            startActivityForResult(intent, 0);
                        }
                    }
                });

                listLayout.addView(row);

                isListSet = true;
            }
        }

        progressBar.setVisibility(View.GONE);

    }

    @Override
    protected void onBackButtonPressed(View view) {
        finish();
        isListSet = false;
    }
}
