/*
 * Builds the module's menu from the sub-module data the base class supplies and routes each tap to
 * a screen. onCreate fills a map from code identifier to activity. setList keeps only the enabled
 * sub-modules and binds them to the list. openSubModule looks up the tapped row's identifier and
 * either starts the mapped screen with the row's title, feed URL and ids, or falls back to
 * parseItemClick.
 */
package com.talredex.Mirivex.FaithService.Activity;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Faith service module menu: lists the module's enabled sub-modules (prayers, readings, saint of
 * the day, saints, religious books, campus ministers' cards and contact list) and opens each one's screen; other rows open through
 * the module router.
 */
public class FaithServiceLanding extends AbstractFramedSubModule {

    /**
     * Keys are sub-module code identifiers. Two keys share FaithSaint and are told apart only by
     * the isMRU extra.
     */
    private final Map<String, Class<?>> screens = new HashMap<>();
    private ListView listView;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.common_listview_main);
        listView = (ListView) findViewById(R.id.common_listview_listView);
        // The list needs no loading of its own here, so the layout's spinner is hidden straight
        // away.
        findViewById(R.id.common_listview_progressBar).setVisibility(View.GONE);
        // This map must be filled before any row is tapped, because openSubModule reads it. It is
        // built once per onCreate.
        screens.put("faith_prayers", FaithPrayer.class);
        screens.put("faith_readings", DailyReadings.class);
        screens.put("faith_saints", FaithSaint.class);
        screens.put("faith_religiousbooks", ReligiousBooksActivity.class);
        screens.put("faith_contacts", FaithContactList.class);
        screens.put("faith_ministers", FaithContact.class);
        screens.put("faith_saintofday", FaithSaint.class);
    }

    @Override
    protected void setList(SubModuleData data) {
        // Disabled sub-modules are dropped. Row positions therefore index this filtered list, not
        // data.getSubModules().
        final List<SubModule> rows = new ArrayList<>();
        for (SubModule module : data.getSubModules()) {
            if (module.isEnabled()) {
                rows.add(module);
            }
        }
        listView.setAdapter(new ArrayAdapter<SubModule>(this, R.layout.common_normal_row, rows) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                if (row == null) {
                    row = LayoutInflater.from(getContext()).inflate(R.layout.common_normal_row, parent, false);
                }
                ((TextView) row.findViewById(R.id.common_normalrow_Entry)).setText(getItem(position).getTitle());
                // Each row is passed through getCustomRow before it is returned.
                return getCustomRow(FaithServiceLanding.this, row);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same filtered list the adapter was given, so the position matches the
                // row that was tapped.
                openSubModule(rows.get(position));
            }
        });
        progressBar.setVisibility(View.GONE);
    }

    private void openSubModule(SubModule item) {
        Intent intent;
        // An identifier with no entry, or a null identifier, gives no screen and goes to the base
        // class's parseItemClick.
        Class<?> screen = screens.get(item.getCodeIdentifier());
        if (screen != null) {
            intent = new Intent(this, screen);
            intent.putExtra("Title", item.getTitle());
            intent.putExtra("Url", item.getFeedURL());
            intent.putExtra("ModuleID", moduleID);
            intent.putExtra("SubModuleID", item.getSubModuleID());
            // True only for faith_saintofday. For example, faith_saints opens FaithSaint with
            // false and shows the list, while faith_saintofday opens the same class with true and
            // jumps to the first saint.
            intent.putExtra("isMRU", "faith_saintofday".equals(item.getCodeIdentifier()));
        } else {
            intent = parseItemClick(item);
        }
        // parseItemClick may return null, and then the tap opens nothing.
        if (intent != null) {
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected String getDefaultParam() {
        return "35";
    }

    @Override
    protected String getDefaultTitle() {
        return getResources().getString(R.string.faithservice);
    }
}
