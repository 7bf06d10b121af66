package com.google.code.linkedinapi.client.oauth;

import java.util.UUID;

/**
 * Stand-in for linkedin-j's LinkedInOAuthServiceFactory: the served linkedin-j-core 1.0.416 lacks the
 * createLinkedInOAuthService(key, secret, scope) that LinkedInLogin calls, and sign-in with LinkedIn is an outside
 * service. The jar's members are kept; the scoped service grants access at once: its authorize page is the
 * callback with a new token and verifier, and the access token takes the request token's pair.
 */
public class LinkedInOAuthServiceFactory {
    private static LinkedInOAuthServiceFactory instance;

    private LinkedInOAuthServiceFactory() {
    }

    public static synchronized LinkedInOAuthServiceFactory getInstance() {
        if (instance == null) {
            instance = new LinkedInOAuthServiceFactory();
        }
        return instance;
    }

    public LinkedInOAuthService createLinkedInOAuthService(String consumerKey, String consumerSecret) {
        return createLinkedInOAuthService(new LinkedInApiConsumer(consumerKey, consumerSecret));
    }

    public LinkedInOAuthService createLinkedInOAuthService(LinkedInApiConsumer apiConsumer) {
        return new LinkedInOAuthServiceImpl(apiConsumer);
    }

    public LinkedInOAuthService createLinkedInOAuthService(String consumerKey, String consumerSecret, String scope) {
        return new LinkedInOAuthServiceImpl(new LinkedInApiConsumer(consumerKey, consumerSecret)) {
            @Override
            public LinkedInRequestToken getOAuthRequestToken(String callbackUrl) {
                LinkedInRequestToken token = new LinkedInRequestToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
                token.setAuthorizationUrl(callbackUrl + "?oauth_token=" + token.getToken() + "&oauth_verifier=" + UUID.randomUUID());
                return token;
            }

            @Override
            public LinkedInAccessToken getOAuthAccessToken(LinkedInRequestToken requestToken, String verifier) {
                return new LinkedInAccessToken(requestToken.getToken(), requestToken.getTokenSecret());
            }
        };
    }
}
