/*
 * Stand-in for the sign-in with Apple library's SignInWithAppleService (com.applesignin: shows
 * Apple's sign-in page in a WebView dialog; not available here). Apple's sign-in can't be reached
 * from this build, so show() reports a failure to the callback.
 */
package com.applesignin;

import androidx.fragment.app.FragmentManager;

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
        callback.onSignInWithAppleFailure(new UnsupportedOperationException("Sign in with Apple is not available"));
    }
}
