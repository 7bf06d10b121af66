/*
 * Lets the user pick an event field label and returns it to the caller in the "choice" extra with
 * RESULT_OK, then finishes. The label is either one of six preset names shown in a list, or custom
 * text typed after tapping the add row. Tapping the add row hides that row and shows the text
 * entry, and a TextWatcher enables Done only while the entry holds text.
 */
package com.mirivex.groupchat.ui.activities.event;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirivex.groupchat.ui.adapters.RecyclerViewAdapter;
import com.mirivex.groupchat.ui.custom.RecycleViewItemClickListener;
import com.mirivex.groupchat.ui.custom.SimpleDividerItemDecoration;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.List;

public class FieldsActivity extends BaseFrameActivity implements View.OnClickListener {
    private RecyclerViewAdapter adapter;
    /**
     * Backs the adapter and is also read by position in the click listener, so both must use this
     * same list in the same order.
     */
    private List<String> values = new ArrayList<>();
    private LinearLayout layoutAddFields;
    private LinearLayout layoutNewField;
    private TextView tvDone;
    private EditText etFieldValue;
    private RecyclerView recyclerView;
    private ImageButton commonTopbarLeftarrow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_fields);

        setActivityTitle("Add Fields");
        commonTopbarLeftarrow = findViewById(R.id.common_topbar_leftarrow);
        commonTopbarLeftarrow.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, true));



        layoutAddFields = (LinearLayout)findViewById(R.id.layout_add_fields);
        layoutNewField = (LinearLayout)findViewById(R.id.layout_new_field);
        tvDone = (TextView)findViewById(R.id.tv_done);
        etFieldValue = (EditText)findViewById(R.id.et_new_field);

        layoutAddFields.setOnClickListener(this);
        tvDone.setOnClickListener(this);


        //default field choices
        values.add("Refreshments");
        values.add("Uniform Color");
        values.add("Lineup");
        values.add("Equipment");
        values.add("Volunteers");
        values.add("Notes");



        adapter = new RecyclerViewAdapter(values);
        recyclerView.setAdapter(adapter);


        etFieldValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Done is enabled and coloured as active only while the entry holds at least one
                // character. Clearing the text disables it again, so an empty custom label cannot
                // be returned this way.
                if(s.length() > 0){
                    tvDone.setTextColor(Color.parseColor("#004A79"));
                    tvDone.setEnabled(true);
                }else{
                    tvDone.setTextColor(Color.parseColor("#808080"));
                    tvDone.setEnabled(false);
                }
            }
        });

        recyclerView.addOnItemTouchListener(new RecycleViewItemClickListener(FieldsActivity.this, new RecycleViewItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes straight into values, because the adapter was built
                // from that list.
                String item = values.get(position).toString();

                Intent returnIntent = new Intent();
                returnIntent.putExtra("choice",item);
                setResult(RESULT_OK,returnIntent);
                finish();
            }

        }));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This swaps the add row for the text entry. tv_done swaps them back before returning the
        // typed text.
        if (id == R.id.layout_add_fields) {
            layoutAddFields.setVisibility(View.GONE);
            layoutNewField.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_done) {
            layoutAddFields.setVisibility(View.VISIBLE);
            layoutNewField.setVisibility(View.GONE);
            // Returned as typed, without trimming, so a label made only of spaces is passed on
            // unchanged.
            String item = etFieldValue.getText().toString();

            Intent returnIntent = new Intent();
            returnIntent.putExtra("choice",item);
            setResult(RESULT_OK,returnIntent);
            finish();
        }
    }
}
