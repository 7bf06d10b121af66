/*
 * Lists the selected instances from GroupDB, marking the instance passed in as selected_instance,
 * and returns a choice to the caller. Tapping a row returns that row's item as selected_instance
 * with RESULT_OK and finishes. Pressing back returns the item that was passed in, also with
 * RESULT_OK. A swipe refresh rereads the list, replaces the adapter and stops the refresh spinner
 * through hideProgress.
 */
package com.talredex.Mirivex.instance_units;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.ui.custom.RecycleViewItemClickListener;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.instance_units.adapters.InstanceSelectionAdapter;
import com.talredex.Mirivex.instance_units.models.Instances;

import java.util.List;

public class GroupInstancePickerActivity extends BaseFrameActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private InstanceSelectionAdapter adapter;
    private List<Instances.InstanceItem> instances;
    private LinearLayoutManager linearLayoutManager;
    private Instances.InstanceItem selectedInstance;

    /**
     * 0 selects the centre progress bar and 1 the swipe-refresh spinner; hideProgress sets 1 back
     * to 0 after stopping the spinner.
     */
    private int progressType = 0;
    private boolean isEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // set main View
        setContentPane(R.layout.activity_member_selection);

        // get intent values
        Intent intent = getIntent();

        // set activity title
        setActivityTitle("Select Groups");

        // Defaults to false when the caller gives no edit_mode extra.
        isEdit = intent.getBooleanExtra("edit_mode", false);
        // Null when the caller passes none; the value goes to the adapter and is sent back
        // unchanged on back press.
        this.selectedInstance = intent.getParcelableExtra("selected_instance");

        //get instances list
        instances = GroupDB.getInstance().getSelectedInstances();
        initView();
    }

    public void initView() {

        // hide forward button
        forwardTextView.setVisibility(View.GONE);


        recyclerView = findViewById(R.id.rv_members);
        linearLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // progressBar is not declared in this class; it is inherited from BaseFrameActivity and
        // hidden until needed.
        progressBar = findViewById(R.id.common_baseframe_Progress);
        progressBar.setVisibility(View.GONE);

        mSwipeRefreshLayout = findViewById(R.id.layout_swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        adapter = new InstanceSelectionAdapter(instances, selectedInstance);
        recyclerView.setAdapter(adapter);

        // The listener reads the instances field on each tap, so after onRefresh a position is
        // looked up in the reloaded list.
        recyclerView.addOnItemTouchListener(new RecycleViewItemClickListener(this, new RecycleViewItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("selected_instance", instances.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        }));

    }

    @Override
    public void onBackPressed() {
        // Back still reports RESULT_OK, carrying the original selection, so the caller gets the
        // same extra whether or not a row was tapped.
        Intent intent = new Intent();
        intent.putExtra("selected_instance", selectedInstance);
        setResult(RESULT_OK, intent);

        // the result has to be set before the activity finishes
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.common_topbar_righttext) {
        }

    }

    @Override
    public void onRefresh() {
        // Setting 1 makes hideProgress below stop the swipe spinner instead of touching the centre
        // bar.
        progressType = 1;
        instances = GroupDB.getInstance().getSelectedInstances();
        // A new adapter is built rather than updating the old one, with the same selectedInstance
        // as at launch.
        adapter = new InstanceSelectionAdapter(instances, selectedInstance);
        recyclerView.setAdapter(adapter);
        hideProgress();
    }

    private void showProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    private void hideProgress() {
        if (progressType == 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressType = 0;
            mSwipeRefreshLayout.setRefreshing(false);

        }
    }

}
