/*
 * Shows a dialog that asks the user to insert a smart card while another thread waits on
 * KeyManagerImpl.waitObj for key aliases. onCreate registers this activity with KeyManagerImpl and
 * subscribes to SDK events. A key-storage change, the dismiss button or cancelling the dialog each
 * notify one waiter on waitObj and finish the activity. onDestroy removes the listener that
 * onCreate added.
 */
package com.fendabex.pkard.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.fendabex.pkard.conscrypt.KeyManagerImpl;
import com.fendabex.pkard.util.Log;

/**
 * Asks the user to insert a smart card while client authentication
 * waits for key aliases.
 *
 * @see KeyManagerImpl
 */
public class PKWaitForKeyAliasesActivity extends Activity implements
        DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener
{
    AlertDialog alertDialog = null;
    PKardSDK currentInstance = null;
    PKardSDK.PKardSDKEvents keyStorageListener = null;

    static final String TAG = "PKCertDecisionActivity";

    public void killActivity()
    {
        if (alertDialog != null)
        {
            alertDialog.dismiss();
        }
        finish();
    }

    public void killWait()
    {
        // notify must be called while holding waitObj's monitor, or it throws
        // IllegalMonitorStateException; it wakes at most one waiting thread.
        synchronized (KeyManagerImpl.waitObj)
        {
            KeyManagerImpl.waitObj.notify();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // currentInstance is used without a null check here and in onDestroy, so an SDK instance
        // must exist before this activity starts.
        currentInstance = PKardSDK.getCurrentInstance();
        KeyManagerImpl.waitForKeyAliasesActivity = this;

        keyStorageListener = new PKardSDK.PKardSDKEvents()
        {
            final PKWaitForKeyAliasesActivity activity = PKWaitForKeyAliasesActivity.this;

            @Override
            public void onPKardConnected()
            {

            }

            @Override
            public void onPKardDisconnected()
            {

            }

            /**
             * Releases the waiting thread and closes the activity when the key storage changes
             */
            @Override
            public void onKeyStorageChanged(boolean updated, String info)
            {
                activity.killWait();
                activity.killActivity();
            }
        };
        currentInstance.addEventListener(keyStorageListener);
    }

    @Override
    public void onDestroy()
    {
        currentInstance.removeEventListener(keyStorageListener);
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The host comes from the launching intent's host extra; without it the dialog shows
        // Unknown.
        String host = getIntent().getStringExtra("host");
        if (host == null)
        {
            host = "Unknown";
        }

        // onResume runs on every return to the foreground, so the previous dialog is dismissed
        // before a new one is built to avoid stacking dialogs.
        if (alertDialog != null)
        {
            alertDialog.dismiss();
        }
        alertDialog = new AlertDialog.Builder(this)
                .setTitle("Insert SmartCard to access: " + host)
                .setMessage("There doesn't appear to be any available certificates\nIn " +
                        "the Acme Keystore. Please insert a reader and/or a\nSmartCard, " +
                        "to access this site:\n\t" + host)
                .setNegativeButton(R.string.dismiss, this)
                .setOnCancelListener(this)
                .create();
        alertDialog.show();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        killWait();
        dialogInterface.dismiss();
        finish();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface)
    {
        killWait();
        dialogInterface.dismiss();
        finish();
    }
}
