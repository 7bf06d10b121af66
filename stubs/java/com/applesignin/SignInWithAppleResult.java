/*
 * Stand-in for the sign-in with Apple library's SignInWithAppleResult (com.applesignin, not
 * available here); only its User type is used.
 */
package com.applesignin;

public class SignInWithAppleResult {

    /** The user Apple returns on the first sign-in. */
    public static class User {
    }
}
