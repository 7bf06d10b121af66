/*
 * A list screen for a custom module built on AbstractFramedSubModule. onCreate sets up the list
 * pane. When setList receives SubModuleData, it keeps only the enabled sub-modules, shows their
 * titles, and on a tap turns the chosen one into an Intent through parseItemClick and starts it.
 * getDefaultParam and getDefaultTitle give the base class the module code "101" and the title
 * string.
 */
package com.talredex.Mirivex.CustomModule.Activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Mirivex.R;
import com.talredex.Mirivex.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData;
import com.talredex.Mirivex.SubModuleConfig.Model.SubModuleData.SubModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom module (101): lists the module's enabled sub-modules from the sub-module config feed and
 * opens each through the module router.
 */
public class CustomModule extends AbstractFramedSubModule {

    private ListView listView;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.common_listview_main);
        listView = (ListView) findViewById(R.id.common_listview_listView);
        // Hides the list layout's own spinner; the progressBar hidden in setList is a separate
        // field on the base class.
        findViewById(R.id.common_listview_progressBar).setVisibility(View.GONE);
    }

    @Override
    protected void setList(SubModuleData data) {
        // Only enabled sub-modules go into this list. The click listener reads the same list the
        // adapter shows, so a tapped position always matches the row it points at.
        final List<SubModule> rows = new ArrayList<>();
        for (SubModule module : data.getSubModules()) {
            if (module.isEnabled()) {
                rows.add(module);
            }
        }
        listView.setAdapter(new ArrayAdapter<SubModule>(this, R.layout.common_normal_row, rows) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // Reuses a recycled row when the list supplies one and inflates a new row only
                // otherwise.
                if (row == null) {
                    row = LayoutInflater.from(getContext()).inflate(R.layout.common_normal_row, parent, false);
                }
                ((TextView) row.findViewById(R.id.common_normalrow_Entry)).setText(getItem(position).getTitle());
                // Each filled row goes through getCustomRow before it is shown.
                return getCustomRow(CustomModule.this, row);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSubModule(rows.get(position));
            }
        });
        progressBar.setVisibility(View.GONE);
    }

    private void openSubModule(SubModule item) {
        Intent intent = parseItemClick(item);
        // A sub-module that parseItemClick cannot map gives null, and the tap does nothing.
        if (intent != null) {
            // Started for a result with request code 0.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected String getDefaultParam() {
        // "101" is the value the base class receives when it asks for a default param.
        return "101";
    }

    @Override
    protected String getDefaultTitle() {
        return getResources().getString(R.string.custommodule);
    }
}
