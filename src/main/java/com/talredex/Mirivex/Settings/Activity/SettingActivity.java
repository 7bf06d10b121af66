/*
 * onCreate loads the current unit's segments from its InstanceData config and the saved selection,
 * and shows the selected segment titles. Tapping the row opens PushSettingsDialog with the
 * segments and the saved selection. onItemClicked turns the dialog's chosen values into positions,
 * saves them, and refreshes the summary. The same preference key is used for reading and writing,
 * so each unit keeps its own choice.
 */
package com.talredex.Mirivex.Settings.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity;
import com.talredex.Mirivex.Config.Model.Segment;
import com.talredex.Mirivex.instance_units.InstanceData;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Settings.Push.PushSettingsDialog;

import java.util.ArrayList;

/**
 * Settings module (18): the push notification segments of the current unit, chosen in the push
 * settings dialog and kept in u360prefs as "pushSegments_<unit>" (1-based positions, comma
 * separated, the form PushSettingsDialog.setSelected reads).
 */
public class SettingActivity extends BaseFrameActivity implements PushSettingsDialog.PushSettingsListener {

    private PushSettingsDialog pushDialog;
    private ArrayList<Segment> segments;
    private SharedPreferences prefs;
    private String prefKey;
    private TextView selectedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.settings_main);
        progressBar.setVisibility(View.GONE);
        String title = getIntent().getStringExtra("Title");
        // The "Title" extra is optional; without it the screen uses the settings string.
        setActivityTitle(title != null ? title : getString(R.string.settings));

        prefs = getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
        prefKey = "pushSegments_" + ApplicationController.getInstanceName();
        segments = InstanceData.getData(ApplicationController.getInstanceName()).getConfig().getSegments();
        selectedView = (TextView) findViewById(R.id.settings_push_selected);
        showSelection();

        pushDialog = new PushSettingsDialog(this);
        pushDialog.setDialogListener(this);
        findViewById(R.id.settings_push_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no segments the dialog is not opened, and a toast is shown instead.
                if (segments == null || segments.isEmpty()) {
                    Toast.makeText(SettingActivity.this, R.string.nopushsegments, Toast.LENGTH_SHORT).show();
                    return;
                }
                pushDialog.setData(segments);
                String selected = prefs.getString(prefKey, "");
                // An empty stored value skips setSelected, so the dialog opens with its own
                // default selection.
                if (!TextUtils.isEmpty(selected)) {
                    pushDialog.setSelected(selected);
                }
                pushDialog.showDialog();
            }
        });
    }

    @Override
    public void onItemClicked(DialogInterface dialogInterface, ArrayList<String> selectedValues) {
        // Each value is matched either as a segment id or as a 1-based position, and the first
        // matching segment wins. For ids a, b, c and values [c, 1, a], c gives "3", 1 gives "1",
        // and a repeats "1" and is skipped, so "3,1" is saved. Values matching nothing are
        // dropped.
        ArrayList<String> positions = new ArrayList<>();
        for (String value : selectedValues) {
            for (int i = 0; i < segments.size(); i++) {
                if (value.equals(segments.get(i).getId()) || value.equals(String.valueOf(i + 1))) {
                    if (!positions.contains(String.valueOf(i + 1))) {
                        positions.add(String.valueOf(i + 1));
                    }
                    break;
                }
            }
        }
        // The saved order follows the dialog's values, not the segment order; an empty choice
        // saves "". apply updates the in-memory preferences at once, so showSelection reads the
        // new value.
        prefs.edit().putString(prefKey, TextUtils.join(",", positions)).apply();
        showSelection();
    }

    private void showSelection() {
        String selected = prefs.getString(prefKey, "");
        ArrayList<String> titles = new ArrayList<>();
        if (segments != null && !TextUtils.isEmpty(selected)) {
            for (String position : selected.split(",")) {
                // Each stored piece is parsed as a number. A position outside the current list,
                // such as 5 when only 3 segments remain, is skipped.
                int index = Integer.parseInt(position) - 1;
                if (index >= 0 && index < segments.size()) {
                    titles.add(segments.get(index).getTitle());
                }
            }
        }
        // With nothing selected, or no segments, the summary shows the "none" string.
        selectedView.setText(titles.isEmpty() ? getString(R.string.none) : TextUtils.join(", ", titles));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog in case it is still open when the screen is destroyed.
        pushDialog.dismissDialog();
    }
}
