/*
 * Blocking HTTP helper. getNetworkResponse builds the URL, sends either a GET with the query
 * appended or a POST with the query as the body, and returns the whole response as one string, or
 * null on any error. getEntity builds the form-style query string and adds the FeedSecurity token
 * when the caller did not supply one.
 */
package com.mirivex.groupchat.utilities;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.mirivex.groupchat.security.FeedSecurity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import timber.log.Timber;

public class NetworkUtils {

    /**
     * getMethod maps GET to "GET" and every other value, not only POST, to "POST".
     */
    public static final int POST = 2;
    public static final int GET = 1;
    /**
     * 120000 ms, two minutes, for each of connect and read.
     */
    private static final int CONNECT_TIMEOUT = 120000;
    private static final int READ_TIMEOUT = 120000;
    private static final String TAG = "NetworkUtils";

    /**
     * With one argument the request is a POST with no body.
     */
    public static String getNetworkResponse(String mUrl) {
        return getNetworkResponse(mUrl, POST, null);
    }

    public static String getNetworkResponse(String mUrl, int method) {
        return getNetworkResponse(mUrl, method, null);
    }

    public static String getNetworkResponse(String mUrl, String query) {
        return getNetworkResponse(mUrl, POST, query);
    }

    public static String getNetworkResponse(String mUrl, int method, String query) {
        // The query may carry the auth token, so only the URL is logged
        Timber.d("requestUrl: " + mUrl);
        HttpURLConnection httpURLConnection = null;
        String response = null;
        try {
            URL url = new URL(method == GET && !TextUtils.isEmpty(query)
                    ? mUrl + (mUrl.contains("?") ? "&" : "?") + query : mUrl);
            if (URLUtil.isHttpsUrl(String.valueOf(url))) {
                httpURLConnection = (HttpsURLConnection) url.openConnection();
            } else {
                httpURLConnection = (HttpURLConnection) url.openConnection();
            }
            httpURLConnection.setReadTimeout(READ_TIMEOUT);
            httpURLConnection.setConnectTimeout(CONNECT_TIMEOUT);
            httpURLConnection.setRequestMethod(getMethod(method));
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(method != GET);
            // A body is written only for a non-empty query on POST; for GET the query is appended
            // to the URL. The query is sent exactly as given.
            if (method != GET && !TextUtils.isEmpty(query)) {
                OutputStream outputStream = new BufferedOutputStream(httpURLConnection.getOutputStream());
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                outputStream.write(query.getBytes());
                outputStream.flush();
                outputStream.close();
            }
            // HttpURLConnection throws here for error statuses such as 404 or 500, so those
            // responses end in the catch and the method returns null, not the error body.
            InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
            response = NetworkUtils.getStringFromInputStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                // Runs on both success and failure, releasing the connection once the response has
                // been read.
                httpURLConnection.disconnect();
            }
        }

        return response;
    }

    /**
     * Line breaks are dropped, so a body of "a\nb" becomes "ab". If a read fails partway, the text
     * read so far is returned.
     */
    private static String getStringFromInputStream(InputStream iStream) {
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(iStream, "UTF-8"));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    /**
     * Joins entries as key=value&, with no URL encoding, in the map's iteration order, then
     * removes the trailing '&'. For example, {a=1} gives "a=1&token=" followed by the token. A map
     * that already has a "token" key is sent as is. A null map throws inside the try and the
     * method returns "".
     */
    public static String getEntity(Map<String, String> parameters) {
        try {
            StringBuilder entityBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                entityBuilder.append(entry.getKey());
                entityBuilder.append("=");
                entityBuilder.append(entry.getValue());
                entityBuilder.append("&");
            }
            if(!parameters.containsKey("token")) {
                entityBuilder.append("token=");
                entityBuilder.append(FeedSecurity.getToken());
                entityBuilder.append("&");
            }
            return entityBuilder.toString().substring(0, entityBuilder.toString().length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    private static String getMethod(int method) {
        switch (method) {
            case GET:
                return "GET";
            case POST:
            default:
                return "POST";
        }
    }

}
