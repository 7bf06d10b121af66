/*
 * Stand-in for the sign-in with Apple library's SignInWithAppleConfiguration (com.applesignin, not
 * available here).
 */
package com.applesignin;

/**
 * Holds a client ID, redirect URI, response type and scope set through the builder; build() checks
 * nothing, so an unset ID or URI stays null.
 */
public class SignInWithAppleConfiguration {

    public enum ResponseType {
        CODE, ID_TOKEN, ALL
    }

    public enum Scope {
        NAME, EMAIL, ALL
    }

    private final String clientId;
    private final String redirectUri;
    private final ResponseType responseType;
    private final Scope scope;

    private SignInWithAppleConfiguration(Builder b) {
        clientId = b.clientId;
        redirectUri = b.redirectUri;
        responseType = b.responseType;
        scope = b.scope;
    }

    public static class Builder {
        private String clientId;
        private String redirectUri;
        private ResponseType responseType = ResponseType.ALL;
        private Scope scope = Scope.ALL;

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder redirectUri(String redirectUri) {
            this.redirectUri = redirectUri;
            return this;
        }

        public Builder responseType(ResponseType responseType) {
            this.responseType = responseType;
            return this;
        }

        public Builder scope(Scope scope) {
            this.scope = scope;
            return this;
        }

        public SignInWithAppleConfiguration build() {
            return new SignInWithAppleConfiguration(this);
        }
    }
}
