/*
 * Lists every time zone id the platform reports, checks and scrolls to the id passed in as
 * "selected", and on a tap returns the tapped id as "choice" with RESULT_OK, then closes.
 */
package com.mirivex.groupchat.ui.activities.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mirivex.groupchat.ui.adapters.CommonListAdapter;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * Time zone picker: all zone ids, the current one ("selected") checked; the tapped id is
 * returned as "choice".
 */
public class TimezonesActivity extends BaseFrameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.common_listview_main);
        setActivityTitle("Time Zone");
        String selected = getIntent().getStringExtra("selected");
        List<String> zones = Arrays.asList(TimeZone.getAvailableIDs());
        ListView listView = findViewById(R.id.common_listview_listView);
        listView.setAdapter(new CommonListAdapter(zones, this, selected));
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // indexOf gives -1 when no "selected" extra was passed or the id is not among the platform
        // ids, and then the list stays at the top.
        int index = zones.indexOf(selected);
        if (index >= 0) listView.setSelection(index);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            // The position indexes zones directly, because the adapter was built on this same
            // list.
            data.putExtra("choice", zones.get(position));
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
