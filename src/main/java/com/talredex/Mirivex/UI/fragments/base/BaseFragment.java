/*
 * Base for fragments built from a single layout resource that also need short user messages. The
 * constructor stores the layout id and onCreateView inflates it. The showSnackBar overloads all
 * lead to the three-argument version, which shows a Snackbar on the activity's content view or
 * falls back to a Toast.
 */
package com.talredex.Mirivex.UI.fragments.base;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

public abstract class BaseFragment extends Fragment {
    private int layoutId;

    protected BaseFragment(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container up to the fragment manager.
        return inflater.inflate(layoutId, container, false);
    }

    /**
     * Short Snackbar with no action button.
     */
    protected void showSnackBar(String message) {
        showSnackBar(message, false);
    }

    /**
     * A null action name makes any action button read Dismiss.
     */
    protected void showSnackBar(String message, boolean setActionButton) {
        showSnackBar(message, setActionButton, null);
    }

    @SuppressLint("WrongConstant")
    protected void showSnackBar(String message, boolean setActionButton, String actionName) {
        // A Toast is shown when there is no window or no content view to anchor a Snackbar.
        // Without an activity the Toast uses the application context.
        if (getActivity() == null || getActivity().getWindow() == null)
            Toast.makeText(getActivity() != null ? getActivity() : ApplicationController.getContext(), message, Toast.LENGTH_SHORT).show();
        else {
            // The Snackbar is anchored to the window's content view, found through the decor view.
            View rootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            if (rootView != null) {
                Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT);
                // With an action button the Snackbar stays until its action dismisses it; the
                // label is actionName, or Dismiss when that is null or empty.
                if (setActionButton) {
                    snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(TextUtils.isEmpty(actionName) ? "Dismiss" : actionName, v -> snackbar.dismiss());
                }
                snackbar.setActionTextColor(Color.WHITE);
                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                snackbar.show();
            } else
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

}
