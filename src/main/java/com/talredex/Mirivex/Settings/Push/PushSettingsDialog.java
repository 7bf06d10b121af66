/*
 * Shows a titled list of push segments and reports the ids the user picks through
 * PushSettingsListener. A boolean resource chooses the mode. With multi-select, checked ids
 * collect in selectedSegments and are delivered when Done is pressed. Otherwise the first tap
 * delivers a one-id list and closes the dialog. setData must run before setSelected and
 * showDialog, since both read the segment list, and setSelected must run before showDialog for its
 * preselection to appear.
 */
package com.talredex.Mirivex.Settings.Push;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talredex.Mirivex.Config.Model.Segment;
import com.talredex.Mirivex.R;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class PushSettingsDialog {
    private Activity context;
    private PushSettingsListener listener;
    private ArrayList<Segment> settings;
    private AlertDialog dialog;
    /**
     * Preselected flags for multi mode, one per segment in setData order, built by setSelected;
     * null means nothing is checked.
     */
    private boolean[] selectedTypes;
    /**
     * Ids handed to the listener; in single mode a tap leaves exactly one id here.
     */
    protected ArrayList<String> selectedSegments = new ArrayList<String>();
    /**
     * Zero-based index checked in single mode; the default -1 leaves no item checked.
     */
    private int selectedItem = -1;


    public PushSettingsDialog(Activity context) {
        this.context = context;
    }

    public void setDialogListener(PushSettingsListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<Segment> data) {
        this.settings = data;
    }

    public void showDialog() {
        dialog = null;
        // A new dialog is built on every call, so changes made through setData or setSelected
        // since the last call are picked up.
        dialog = getSettingsDialog();
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private AlertDialog getSettingsDialog() {

        if (!settings.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(this.context.getResources().getString(R.string.pushsettings));
            CharSequence[] items = new CharSequence[settings.size()];

            for (int i = 0; i < settings.size(); i++) {
                // Titles keep the order of settings, so the click index which maps straight back
                // to settings.get(which).
                items[i] = settings.get(i).getTitle();
            }

            if (context.getResources().getBoolean(R.bool.useMultiPushSegments)) {
                // Rebuilds the list from the preselected flags as the ids of the flagged segments;
                // e.g. flags {false, true, true} give the ids of the second and third segments.
                selectedSegments.clear();
                if (selectedTypes != null) {
                    for (int j = 0; j < selectedTypes.length; ++j) {
                        if (selectedTypes[j]) {
                            selectedSegments.add(settings.get(j).getId());
                        }
                    }
                }
                builder.setMultiChoiceItems(items, selectedTypes,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                if (isChecked) {
                                    // Add type to list
                                    selectedSegments.add(settings.get
                                            (which).getId());
                                } else if (!isChecked) {
                                    // remove(Object) drops the first entry equal to this id, which
                                    // is the one added when the item was checked.
                                    selectedSegments.remove(settings.get
                                            (which).getId());
                                }
                            }
                        });

                builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // The listener gets the field itself, not a copy, so later taps in
                            // this dialog change the list it was given.
                            listener.onItemClicked(dialog, selectedSegments);
                        }
                        dialog.dismiss();
                    }
                });
            } else {

                builder.setSingleChoiceItems(items, selectedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedSegments.clear();
                        selectedSegments.add(settings.get(which).getId());
                        if (listener != null) {
                            listener.onItemClicked(dialog, selectedSegments);
                        }
                        // The click parameter named dialog hides the field, so the outer instance
                        // is named to dismiss the AlertDialog built here.
                        PushSettingsDialog.this.dialog.dismiss();
                    }
                });
            }

            dialog = builder.create();
            return dialog;
        }
        else {
            return null;
        }
    }

    /**
     * Parses 1-based segment positions. In multi mode the text is comma-separated: "1,3" with
     * three segments gives flags {true, false, true}. In single mode "2" gives selectedItem 1. A
     * position outside 1..size throws, and so does non-numeric text.
     */
    public void setSelected(String selected) {
        if (!settings.isEmpty()) {
            if (context.getResources().getBoolean(R.bool.useMultiPushSegments)) {
                // A fresh array on each call, so earlier selections are replaced rather than
                // merged.
                selectedTypes = new boolean[settings.size()];
                StringTokenizer tokenizer = new StringTokenizer(selected, ",");
                while (tokenizer.hasMoreTokens()) {
                    int index = Integer.parseInt(tokenizer.nextToken()) - 1;
                    selectedTypes[index] = true;
                }
            } else {
                selectedItem = (Integer.parseInt(selected) - 1);
            }
        }
    }

    public interface PushSettingsListener {

        /**
         * Fires with the chosen ids: on Done in multi mode, on the first tap in single mode.
         */
        public void onItemClicked(DialogInterface dialogInterface, ArrayList<String> selectedValues);

    }

}
