package com.mirivex.groupchat.dependency.FeedDownloader;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.xml.sax.helpers.DefaultHandler;

/**
 * One feed request of a DownloadOrRetreiveTask. A null HTTP method means GET.
 */
public class DownloadTaskItem {
    private final Context context;
    private final String moduleName;
    private final String httpMethod;
    private String strFeedURL;
    private String cacheName;
    private DefaultHandler parser;
    private final boolean isForceUpdate;
    private ArrayList<NameValuePair> nameValuePairs;
    private String postData;
    private Object itemId;

    /**
     * An XML feed read by the given SAX handler (a BaseParser when its model is cached).
     */
    public DownloadTaskItem(Context context, String moduleName, String httpMethod, String feedUrl,
                            DefaultHandler parser, boolean isForceUpdate) {
        this.context = context;
        this.moduleName = moduleName;
        this.httpMethod = httpMethod;
        this.strFeedURL = feedUrl;
        this.parser = parser;
        this.isForceUpdate = isForceUpdate;
    }

    /**
     * A JSON feed whose model is cached under cacheName.
     */
    public DownloadTaskItem(Context context, String moduleName, String httpMethod, String feedUrl,
                            String cacheName, boolean isForceUpdate) {
        this.context = context;
        this.moduleName = moduleName;
        this.httpMethod = httpMethod;
        this.strFeedURL = feedUrl;
        this.cacheName = cacheName;
        this.isForceUpdate = isForceUpdate;
    }

    /**
     * A JSON feed with request parameters and post data; cacheName comes before the URL here.
     */
    public DownloadTaskItem(Context context, String moduleName, String httpMethod, String cacheName,
                            String feedUrl, boolean isForceUpdate, ArrayList<NameValuePair> nameValuePairs,
                            String postData) {
        this(context, moduleName, httpMethod, feedUrl, cacheName, isForceUpdate);
        this.nameValuePairs = nameValuePairs;
        this.postData = postData;
    }

    /**
     * An XML feed with request parameters and post data.
     */
    public DownloadTaskItem(Context context, String moduleName, String httpMethod, String feedUrl,
                            DefaultHandler parser, boolean isForceUpdate,
                            ArrayList<NameValuePair> nameValuePairs, String postData) {
        this(context, moduleName, httpMethod, feedUrl, parser, isForceUpdate);
        this.nameValuePairs = nameValuePairs;
        this.postData = postData;
    }

    public Context getContext() {
        return context;
    }

    public String getModuleName() {
        return moduleName;
    }

    /**
     * The request method; GET when none was given.
     */
    public String getHttpMethod() {
        return httpMethod == null ? "GET" : httpMethod;
    }

    public String getStrFeedURL() {
        return strFeedURL;
    }

    public void setStrFeedURL(String strFeedURL) {
        this.strFeedURL = strFeedURL;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    /**
     * The name the feed is cached under.
     */
    public String getFeedName() {
        return cacheName;
    }

    public String getCacheName() {
        return cacheName;
    }

    public DefaultHandler getParser() {
        return parser;
    }

    public ArrayList<NameValuePair> getNameValuePairs() {
        return nameValuePairs;
    }

    public String getPostData() {
        return postData;
    }

    public Object getItemId() {
        return itemId;
    }
}
