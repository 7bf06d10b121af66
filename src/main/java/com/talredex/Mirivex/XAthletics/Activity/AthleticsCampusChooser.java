/*
 * Shows the campuses handed over in the "campuses" extra and records the one the user taps. It
 * never downloads: retreiveFeed and onFeedRetrevied do nothing, and setList binds the list on each
 * resume. A tap stores the campus ID under athleticsCampusID in the u360prefs preferences, returns
 * result code 1001 and closes; back returns RESULT_CANCELED.
 */
package com.talredex.Mirivex.XAthletics.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.XAthletics.Model.Campus;

import java.util.ArrayList;
import java.util.List;

public class AthleticsCampusChooser extends BaseRetrieveListActivity {

    private ArrayList<Campus> campuses;
    /**
     * Returned as the result code on a pick, and it must equal the value Athletics checks for both
     * the request code and the result code.
     */
    private static final int REQUEST_ATHLETICS_CHOOSER = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.campuses = getIntent().getParcelableArrayListExtra("campuses");
        titleTextView.setText("Campuses");
        this.setTitle("Campuses");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds straight from the Intent data, which is already in memory.
        this.setList();
    }

    @Override
    protected void onBackButtonPressed(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void retreiveFeed() {
    }

    @Override
    protected void setList() {
        listView.setAdapter(new CustomAdapter(this, R.layout.common_normal_row, campuses));
        listView.setVisibility(View.VISIBLE);
        // Hides the progress bar at once, since there is no load to wait for.
        progressBar.setVisibility(View.GONE);
        setListPositon();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("u360prefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("athleticsCampusID", campuses.get(position).getCampusID());
        // commit writes synchronously, so the value is stored before Athletics reads it in
        // onActivityResult.
        editor.commit();
        setResult(REQUEST_ATHLETICS_CHOOSER);
        finish();
        // The tracker event runs after finish(), which only schedules the close, so the campus
        // list is still readable.
        ApplicationController.sendTrackerEvent("Athletics", "Selected Campus", campuses.get(position)
                .getCampusName(), 0);
    }

    @Override
    public void onFeedRetrevied(int httpStatus) {
    }

    /**
     * Shows each Campus by name, reusing recycled rows and passing every row through getCustomRow.
     */
    class CustomAdapter extends ArrayAdapter<Campus> {
        int resourceID;

        public CustomAdapter(Context context, int textViewResourceId, List<Campus> objects) {
            super(context, textViewResourceId, objects);
            this.resourceID = textViewResourceId;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(resourceID, null);
            }

            TextView text = (TextView) (row.findViewById(R.id.common_normalrow_Entry));
            Campus entry = getItem(position);
            text.setText(entry.getCampusName());

            return AthleticsCampusChooser.this.context.getCustomRow(AthleticsCampusChooser.this.context, row);
        }
    }
}
