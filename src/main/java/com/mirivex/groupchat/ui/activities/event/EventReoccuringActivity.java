/*
 * Presents the recurrence options as a single-choice list, returns the tapped option under the
 * "choice" result extra, and closes. The list layout is inflated into a vertical container that
 * becomes the content pane. Type 1 loads the recurrence array, and the "selected_reoccuring" extra
 * is handed to the adapter along with the values.
 */
package com.mirivex.groupchat.ui.activities.event;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.ui.adapters.RecyclerViewAdapter;
import com.mirivex.groupchat.ui.custom.RecycleViewItemClickListener;
import com.mirivex.groupchat.ui.custom.SimpleDividerItemDecoration;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.Arrays;
import java.util.List;

public class EventReoccuringActivity extends BaseFrameActivity {

    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter adapter;
    private String title;
    private String reoccuring;
    private List<String> values;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent, so the root's own layout parameters are not applied; the
        // LinearLayout gives it its default ones when it is added.
        View recyclerView = inflater.inflate(R.layout.layout_recycler_view, null);
        linearLayout.addView(recyclerView);

        setContentPane(linearLayout);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        int type = intent.getIntExtra("type", 0);

        // Only type 1 loads values; any other type leaves the list unset.
        if (type == 1) {
            values = Arrays.asList(getResources().getStringArray(R.array.event_occurring));
        }

        reoccuring = intent.getStringExtra("selected_reoccuring");

        // A missing or empty title falls back to the recurrence string resource.
        if (title == null || title.isEmpty())
            title = getResources().getString(R.string.group_chat_event_reoccurring);

        if (!TextUtils.isEmpty(title)) {
            setActivityTitle(title);
        }

        // use a linear layout manager
        mRecyclerView = findViewById(R.id.recycler_view);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // add a divider after each item for more clarity
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, true));

        adapter = new RecyclerViewAdapter(values, reoccuring, true);
        mRecyclerView.setAdapter(adapter);

        // Taps are caught by one touch listener on the whole list instead of per-row listeners.
        // The position it reports indexes straight into values.
        mRecyclerView.addOnItemTouchListener(new RecycleViewItemClickListener(this,
                new RecycleViewItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, final int position) {
                        // The text is returned exactly as listed; no other selection state is kept
                        // or sent back.
                        String value = values.get(position).toString();
                        Intent data = new Intent();
                        data.putExtra("choice", value);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }));
    }
}
