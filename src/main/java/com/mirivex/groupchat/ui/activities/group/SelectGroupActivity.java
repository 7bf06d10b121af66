/*
 * Lets the user pick one group from the list passed in the "key_group" extra, filtering it by
 * typed text. A list of exactly one group is chosen at once without showing a choice. The activity
 * is its own IGroupSelectListener and hands itself to the adapter, so every pick comes back
 * through itemSelected. That method either opens NewMessageActivity or returns the pick as the
 * "selected_group" result.
 */
package com.mirivex.groupchat.ui.activities.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.mirivex.groupchat.listeners.IGroupSelectListener;
import com.mirivex.groupchat.mvp.data.GroupMember;
import com.mirivex.groupchat.ui.activities.message.NewMessageActivity;
import com.mirivex.groupchat.ui.adapters.SelectGroupsAdapter;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;

public class SelectGroupActivity extends BaseFrameActivity implements IGroupSelectListener {

    private SelectGroupsAdapter adapter;
    private ListView lvGroups;
    private EditText etSearch;
    private IGroupSelectListener iGroupSelectListener;
    private ArrayList<GroupMember> totalGroups = new ArrayList<>();
    private boolean isFromHome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.groupchat_select_group);

        iGroupSelectListener = this;
        Intent intent = getIntent();
        // The initial empty list is replaced by the extra, and this is null when the extra is
        // absent; initView checks for null.
        totalGroups = intent.getParcelableArrayListExtra("key_group");
        isFromHome = intent.getBooleanExtra("key_new_msg_from", false);
        String subTitle = intent.getStringExtra("title");
        // A missing or empty "title" extra falls back to "Select Group".
        if (subTitle == null || subTitle.isEmpty()) {
            titleTextView.setText("Select Group");
        } else
            titleTextView.setText(subTitle);
        initView();
    }

    public void initView() {
        etSearch = findViewById(R.id.et_to);
        lvGroups = findViewById(R.id.lv_groups);
        if (totalGroups != null && !totalGroups.isEmpty()) {
            // A single group needs no choice
            if (totalGroups.size() == 1) {
                // itemSelected finishes the activity, so returning here also skips the text
                // watcher setup.
                itemSelected(totalGroups.get(0));
                return;
            } else {
                adapter = new SelectGroupsAdapter(this, totalGroups, iGroupSelectListener);
                lvGroups.setAdapter(adapter);
            }
        }
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The adapter is null when the passed list was missing or empty, and then typing
                // filters nothing.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }
        });

    }

    @Override
    public void itemSelected(GroupMember groupMember) {
        // When key_new_msg_from is true, the pick, that flag and the whole group list are
        // forwarded to NewMessageActivity. Otherwise the pick goes back to the caller as an OK
        // result. Either way this screen finishes.
        if (isFromHome) {
            Intent intent = new Intent(this, NewMessageActivity.class);
            intent.putExtra("selected_group", groupMember);
            intent.putExtra("key_new_msg_from", isFromHome);
            intent.putParcelableArrayListExtra("key_group", totalGroups);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("selected_group", groupMember);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
