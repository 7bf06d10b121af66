/*
 * Dialog preference that records how its dialog closed by storing true under its key for a
 * positive result and false otherwise.
 */
package com.fendabex.pkard.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.fendabex.pkard.util.Log;

public class PKardActionDialogPreference extends DialogPreference {
    public PKardActionDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PKardActionDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        SharedPreferences.Editor editor = getEditor();
        Log.d("PKardActionDialogPreference", getKey() + " completed action");
        editor.putBoolean(getKey(), positiveResult);
        // commit writes synchronously, so the value is stored before onDialogClosed returns.
        editor.commit();
    }
}
