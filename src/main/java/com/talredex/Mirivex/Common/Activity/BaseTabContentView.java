/*
 * Builds the two alert dialogs that tabbed module screens show by id through onCreateDialog; any
 * other id gives null. Subclasses override onNoDataDialogOKClicked to react when the user presses
 * Retry on the no-data dialog.
 */
package com.talredex.Mirivex.Common.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.talredex.Mirivex.R;
import com.talredex.Mirivex.UI.TabUI.TabContentView;

/**
 * A tab of a tabbed module screen with the dialogs of the other module screens: 0 when the feed
 * holds no data (Retry calls onNoDataDialogOKClicked), 1 when there is no network.
 */
public class BaseTabContentView extends TabContentView {

    /**
     * Dialog ids matched by the switch in onCreateDialog; subclasses pass them when asking for a
     * dialog.
     */
    protected static final int DIALOG_NO_DATA = 0;
    protected static final int DIALOG_NO_NET = 1;

    /**
     * Only forwards to TabContentView; there is no setup of its own.
     */
    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        super.onCreate(context, savedInstanceState);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        switch (id) {
            case DIALOG_NO_DATA:
                // The no-data dialog can't be dismissed by back or an outside touch, so the user
                // must choose Retry or Cancel.
                builder.setCancelable(false);
                builder.setMessage(getContext().getResources().getString(R.string.noDataMessage))
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onNoDataDialogOKClicked();
                            }
                        })
                        .setNegativeButton("Cancel", null);
                break;
            case DIALOG_NO_NET:
                builder.setMessage(getContext().getResources().getString(R.string.noNetworkErrorMessage))
                        .setPositiveButton("Ok", null);
                break;
            default:
                // Unknown ids produce no dialog at all.
                return null;
        }
        return builder.create();
    }

    /**
     * Does nothing by default, so Retry has no effect unless a subclass overrides this.
     */
    protected void onNoDataDialogOKClicked() {
    }
}
