/*
 * Base class for fragments that hold an injected presenter and show messages through a Snackbar on
 * the activity's content view. The three showSnackBar overloads all end in the three-argument
 * form, which uses a Toast whenever there is no activity, window or content view to attach to.
 */
package com.mirivex.groupchat.ui.fragments.base;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.mirivex.groupchat.mvp.presenter.base.IPresenter;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import javax.inject.Inject;

public abstract class BaseFragment<P extends IPresenter> extends Fragment {
    /**
     * Filled in by the injection framework after construction; the shown code never assigns it, so
     * it stays null until injection runs.
     */
    @Inject
    protected P presenter;
    private String title;
    private int layoutId;
    protected boolean isActivityResult = false;

    /**
     * Uses the runtime class, so a subclass named ChatFragment gets the tag "ChatFragment" rather
     * than "BaseFragment".
     */
    protected final String TAG = getClass().getSimpleName();


    public BaseFragment() {
    }

    protected void showSnackBar(String message) {
        this.showSnackBar(message, false, null);
    }

    protected void showSnackBar(String message, boolean isStackable) {
        this.showSnackBar(message, isStackable, null);
    }

    @SuppressLint("WrongConstant")
    protected void showSnackBar(final String message, boolean isStackable, String actionTitle) {
        // Without an activity the fallback Toast uses the application context. Without a window
        // there is no content view to anchor a Snackbar, so the message falls back to a Toast.
        if(getActivity() == null) {
            Toast.makeText(ApplicationController.getContext(), message, Toast.LENGTH_SHORT).show();
            return;
        }
        // The activity is known to be non-null here, so the Toast can use it instead of the
        // application context.
        if(getActivity().getWindow() == null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            return;
        }
        View rootLayout = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        if (rootLayout == null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            return;
        }
        final Snackbar snackbar = Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG);
        // A stackable message stays until the user taps its action. A null or empty actionTitle
        // gives the label "Dismiss", and the listener closes the same Snackbar it belongs to.
        if (isStackable) {
            snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(TextUtils.isEmpty(actionTitle) ? "Dismiss" : actionTitle, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
        }
        snackbar.setActionTextColor(Color.WHITE);
        // Looks up the Material library's text view by its snackbar_text id so the message text
        // can be white like the action text.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
