/*
 * Shows and hides an indeterminate, cancellable spinner dialog over the given activity, doing all
 * dialog work on its UI thread through runOnUiThread. show builds a new dialog on each call and
 * stores it in the shared field. dismiss closes whatever dialog that field holds, so only the most
 * recent dialog can be dismissed through this object.
 */
package com.fendabex.pkard.util;

import android.app.Activity;
import android.app.ProgressDialog;

public class PKProgressDialog {

    private ProgressDialog progressDialog;
    private final Activity refActivity;

    public PKProgressDialog(final Activity refActivity) {
        this.refActivity = refActivity;
    }

    public void show(final String title, final String message) {
        if (refActivity != null) {
            refActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(refActivity);
                    if (progressDialog != null) {
                        progressDialog.setIndeterminate(true);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setTitle(title);
                        progressDialog.setMessage(message);
                        progressDialog.setCancelable(true);
                        // A dialog is not shown for an activity that is finishing or destroyed,
                        // because its window is going away; in that case the dialog is built but
                        // stays hidden.
                        if (refActivity != null
                                && !refActivity.isDestroyed()
                                && !refActivity.isFinishing()) {
                            progressDialog.show();
                        }
                    }
                }
            });
        }
    }

    public void dismiss() {
        if (refActivity != null) {
            refActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            // Any exception here is swallowed, so a dialog whose window is already
                            // gone does not crash the caller.
                            progressDialog.dismiss();
                        } catch (Exception exception) {
                            // nothing to do
                        }
                    }
                }
            });
        }
    }
}
