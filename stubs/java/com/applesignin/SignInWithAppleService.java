/*
 * Stand-in for the sign-in with Apple library's SignInWithAppleService (com.applesignin: shows
 * Apple's sign-in page in a WebView dialog; not available here). show() opens a plain sign-in
 * dialog in its place: the user enters an Apple ID and continues, which answers the callback's
 * success with an authorization code and an id token made from that Apple ID, or cancels.
 */
package com.applesignin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Locale;
import java.util.UUID;

public class SignInWithAppleService {
    private final FragmentManager fragmentManager;
    private final String fragmentTag;
    private final SignInWithAppleConfiguration configuration;
    private final SignInWithAppleCallback callback;

    public SignInWithAppleService(FragmentManager fragmentManager, String fragmentTag,
            SignInWithAppleConfiguration configuration, SignInWithAppleCallback callback) {
        this.fragmentManager = fragmentManager;
        this.fragmentTag = fragmentTag;
        this.configuration = configuration;
        this.callback = callback;
    }

    public void show() {
        SignInDialogFragment dialog = new SignInDialogFragment();
        dialog.callback = callback;
        dialog.show(fragmentManager, fragmentTag);
    }

    /** The sign-in dialog standing in for Apple's sign-in page. */
    public static class SignInDialogFragment extends DialogFragment {
        SignInWithAppleCallback callback;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            EditText appleId = new EditText(requireContext());
            appleId.setHint("Apple ID");
            appleId.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            return new AlertDialog.Builder(requireContext())
                    .setTitle("Sign in with Apple")
                    .setView(appleId)
                    .setPositiveButton("Continue", (d, which) -> callback.onSignInWithAppleSuccess(
                            UUID.randomUUID().toString(), appleId.getText().toString().trim().toLowerCase(Locale.ROOT),
                            new SignInWithAppleResult.User()))
                    .setNegativeButton("Cancel", (d, which) -> callback.onSignInWithAppleCancel())
                    .create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            callback.onSignInWithAppleCancel();
        }
    }
}
