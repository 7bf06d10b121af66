/*
 * Extends the LinkedIn API client with job bookmark calls, a company unfollow, a public helper
 * that calls a URL, and its own signed DELETE. callApiDeleteMethod builds the HttpsURLConnection
 * itself, applies the library's timeouts and request headers, and signs the request with the
 * client's access token. An unexpected status becomes a LinkedInApiClientException built from the
 * response's error body.
 */
package com.talredex.Mirivex.Social.Linkedin;

import com.google.code.linkedinapi.client.LinkedInApiClientException;
import com.google.code.linkedinapi.client.constant.ApplicationConstants;
import com.google.code.linkedinapi.client.enumeration.HttpMethod;
import com.google.code.linkedinapi.client.impl.LinkedInApiXppClient;
import com.google.code.linkedinapi.client.oauth.LinkedInApiConsumer;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class LinkedInClient extends LinkedInApiXppClient {
    private static final String GZIP_ENCODING = "gzip";

    /**
     * Simple Constructor.
     *
     * @param consumerKey    consumer key for your company.
     * @param consumerSecret consumer secret for your company.
     */
    public LinkedInClient(String consumerKey, String consumerSecret) {
        super(consumerKey, consumerSecret);
    }

    @Override
    public void bookmarkJob(String jobId) {
        String url = "http://api.linkedin.com/v1/people/~/job-bookmarks";
        String body = "<job-bookmark>" + "<job>" + "<id>" + jobId + "</id>" + "</job>" + "</job-bookmark>";
        // The job id goes inside a job-bookmark XML body; the call succeeds only on 201 Created.
        callApiMethod(url, body, ApplicationConstants.CONTENT_TYPE_XML, HttpMethod.POST, HttpURLConnection.HTTP_CREATED);
    }

    @Override
    public void unbookmarkJob(String jobId) {
        String url = "https://api.linkedin.com/v1/people/~/job-bookmarks/" + jobId;
        // Deletion expects 204 No Content; any other code raises an exception carrying the parsed
        // error.
        callApiDeleteMethod(url, HttpURLConnection.HTTP_NO_CONTENT);
    }

    public void unFollowCompanybyID(String companyID){
        // The company id goes into the path as "id=<companyID>", e.g. 1234 gives
        // ".../following/companies/id=1234".
        String url = "https://api.linkedin.com/v1/people/~/following/companies/id="+companyID;
        callApiDeleteMethod(url, HttpURLConnection.HTTP_NO_CONTENT);
    }

    public InputStream callApiByUrl(String url){
        // Makes the inherited one-argument callApiMethod public and returns its response stream.
        return callApiMethod(url);
    }
    /**
     * The URL must use https, since the connection is cast to HttpsURLConnection. A fresh OAuth
     * service is built from the consumer key and secret on each call.
     */
    protected InputStream callApiDeleteMethod(String url, int expectedStatus) {
        try {
            LinkedInApiConsumer consumer = getApiConsumer();
            LinkedInOAuthService oAuthService = LinkedInOAuthServiceFactory.getInstance()
                    .createLinkedInOAuthService(consumer.getConsumerKey(), consumer.getConsumerSecret());

            URL theUrl = new URL(url);

            HttpsURLConnection connection = (HttpsURLConnection) theUrl.openConnection();

            // A negative timeout constant leaves the connection's own default in place.
            if (ApplicationConstants.CONNECT_TIMEOUT > -1) {
                connection.setConnectTimeout(ApplicationConstants.CONNECT_TIMEOUT);
            }

            if (ApplicationConstants.READ_TIMEOUT > -1) {
                connection.setReadTimeout(ApplicationConstants.READ_TIMEOUT);
            }

            Map<String, String> headers = getRequestHeaders();
            for (String headerName : headers.keySet()) {
                connection.setRequestProperty(headerName, headers.get(headerName));
            }
            connection.setRequestMethod("DELETE");
            // Signing comes after the method and headers are set, because an OAuth signature
            // covers the HTTP method.
            oAuthService.signRequestWithToken(connection, getAccessToken());
            connection.connect();

            if (connection.getResponseCode() != expectedStatus) {
                // The error body is decoded first, gunzipped when Content-Encoding is gzip, then
                // mapped to an exception.
                throw createLinkedInApiClientException(readResponse(com.google.code.linkedinapi.schema.Error.class, getWrappedInputStream(connection.getErrorStream(), GZIP_ENCODING.equalsIgnoreCase(connection.getContentEncoding()))));
            }
            return getWrappedInputStream(connection.getInputStream(), GZIP_ENCODING.equalsIgnoreCase(connection.getContentEncoding()));
        } catch (IOException e) {
            // I/O failures are wrapped in the library's unchecked exception, so callers handle a
            // single type.
            throw new LinkedInApiClientException(e);
        }
    }

    @Override
    protected LinkedInApiClientException createLinkedInApiClientException(com.google.code.linkedinapi.schema.Error error) {
        String message = error.getMessage();
        String errorCode = error.getErrorCode();
        String requestId = error.getRequestId();
        // Missing fields get defaults: a null status becomes 0 and a null timestamp the current
        // time; otherwise the timestamp is read as epoch milliseconds.
        int status = error.getStatus() == null ? 0 : error.getStatus().intValue();
        Date timestamp = error.getTimestamp() == null ? new Date() : new Date(error.getTimestamp().longValue());
        return new LinkedInApiClientException(message, status, errorCode, timestamp, requestId);
    }
}
