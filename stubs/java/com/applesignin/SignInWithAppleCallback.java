/*
 * Stand-in for the sign-in with Apple library's SignInWithAppleCallback (com.applesignin, not
 * available here).
 */
package com.applesignin;

public interface SignInWithAppleCallback {

    void onSignInWithAppleSuccess(String authorizationCode, String idToken, SignInWithAppleResult.User user);

    void onSignInWithAppleFailure(Throwable throwable);

    void onSignInWithAppleCancel();
}
