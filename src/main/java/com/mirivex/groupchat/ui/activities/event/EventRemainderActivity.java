/*
 * Shows a list of options and returns the user's choice as a "choice" result extra. With type 0
 * (the default) it loads the reminder array and allows several picks. The picks are kept in the
 * adapter's set and sent as one comma-joined string when Done is tapped. Any other type leaves the
 * list empty. Earlier choices arrive as the comma-separated "selected_reoccuring" extra and start
 * out checked. In single-choice mode, tapping a row returns that row's text at once.
 */
package com.mirivex.groupchat.ui.activities.event;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class EventRemainderActivity extends BaseFrameActivity {

    private RecurringAdapter adapter;
    /**
     * Set only for type 0 and handed to the adapter once; it decides which click handling the rows
     * get.
     */
    private boolean AllowMultipleSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentPane(R.layout.layout_recycler_view);

        Intent intent = getIntent();
        String title  = intent.getStringExtra("title");
        int type = intent.getIntExtra("type", 0);
        List<String> values = new ArrayList<>();
        if (type == 0){
            values = Arrays.asList(getResources().getStringArray(R.array.event_reminder));
            AllowMultipleSelection = true;
        }

        String selected_reoccuring = intent.getStringExtra("selected_reoccuring");

        // A null or empty title falls back to the recurrence string resource.
        if (title == null || title.isEmpty()){
            title = getResources().getString(R.string.group_chat_event_reoccurring);
        }

        if (!TextUtils.isEmpty(title)){
            setActivityTitle(title);
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new RecurringAdapter(values, selected_reoccuring, AllowMultipleSelection);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.tv_done).setOnClickListener(v -> {
            sendResult();
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    void sendResult() {
        // The adapter drops "None" before joining, so a selection of only "None" returns an empty
        // string.
        String value = adapter.getSelectedItems();
        Intent data = new Intent();
        data.putExtra("choice", value);
        setResult(RESULT_OK, data);
        this.finish();
    }

    public class RecurringAdapter extends RecyclerView.Adapter<RecurringAdapter.ViewHolder> {
        private List<String> values;
        /**
         * Holds the currently chosen labels. Rows are matched by exact string equality, so
         * preselected values must match the array text precisely.
         */
        private HashSet<String> selectedItem;
        private boolean AllowMultiSelect;

        RecurringAdapter(List<String> values, String selected_reoccuring, boolean AllowMultiSelect) {
            this.values = values;
            selectedItem = new HashSet<>();
            if (!TextUtils.isEmpty(selected_reoccuring)) {
                // For example, "A,B" becomes the set {"A", "B"}. A value " B" with a leading space
                // would match no row.
                selectedItem.addAll(Arrays.asList(selected_reoccuring.split(",")));
            }
            this.AllowMultiSelect = AllowMultiSelect;
        }

        @Override
        public int getItemCount() {
            return values.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final String item = values.get(position);
            holder.tvValue.setText(item);
            // Each bind sets the row's check state from the set, and any bound selected row makes
            // Done visible. The tint calls need API 21 or later and are skipped below that.
            if (selectedItem.contains(item)) {
                findViewById(R.id.tv_done).setVisibility(View.VISIBLE);
                holder.ivSelection.setChecked(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    holder.ivSelection.setButtonTintList(ContextCompat.getColorStateList(holder.ivSelection.getContext(),
                            R.color.blue_btn));
            } else {
                holder.ivSelection.setChecked(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    holder.ivSelection.setButtonTintList(ContextCompat.getColorStateList(holder.ivSelection.getContext(),
                            R.color.line_gray));
            }
            if (AllowMultiSelect) {
                // Only recolours the box as it toggles; the selection set itself changes in the
                // click listener below.
                holder.ivSelection.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        findViewById(R.id.tv_done).setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            holder.ivSelection.setButtonTintList(ContextCompat.getColorStateList(holder.ivSelection.getContext(),
                                    R.color.blue_btn));
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            holder.ivSelection.setButtonTintList(ContextCompat.getColorStateList(holder.ivSelection.getContext(),
                                    R.color.line_gray));

                    }
                });

                holder.ivSelection.setOnClickListener(view -> {
                    // A CheckBox toggles before its click listener runs, so isChecked already
                    // shows the new state. Unchecking any box hides Done until a later check or
                    // rebind shows it again.
                    if (!holder.ivSelection.isChecked())
                        findViewById(R.id.tv_done).setVisibility(View.GONE);
                    // Tapping a chosen item removes it and rebinds all rows. Otherwise the item is
                    // added whenever the set does not hold exactly six entries. The method then
                    // returns early, leaving the box's own toggled state on screen. At six entries
                    // the item is refused and a toast is shown, and the rebind unchecks the box.
                    if (selectedItem.contains(item)) {
                        selectedItem.remove(item);
                    } else {
                        if (selectedItem.size() != 6) {
                            selectedItem.add(item);
                            return;
                        }
                        Toast.makeText(view.getContext(), "At max 5 reminders are allowed", Toast.LENGTH_SHORT).show();
                    }
                    notifyDataSetChanged();
                });
            } else {
                // In single-choice mode the tapped row's text is returned immediately, so Done is
                // not needed.
                holder.itemView.setOnClickListener(view -> {
                    String value = values.get(position);
                    Intent data = new Intent();
                    data.putExtra("choice", value);
                    setResult(RESULT_OK, data);
                    finish();
                });
            }

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_reminder_list_item, parent, false);
            return new ViewHolder(v);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvValue;
            private CheckBox ivSelection;

            ViewHolder(View v) {
                super(v);
                tvValue = v.findViewById(R.id.tv_value);
                ivSelection = v.findViewById(R.id.iv_selection);
            }
        }

        String getSelectedItems() {
            selectedItem.remove("None");
            // The joined order follows HashSet iteration, not the order of the list, so callers
            // must not rely on it.
            return TextUtils.join(",", selectedItem.toArray());
        }

    }

}
