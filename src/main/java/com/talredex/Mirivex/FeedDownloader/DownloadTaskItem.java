/*
 * Holds the settings for one feed download: where to fetch it (URL, HTTP method, form pairs or
 * post data), how to handle the result (a cache name or a SAX DefaultHandler parser), and whether
 * to force an update. Constructors fill the fields through the package-private setters. Those that
 * take a cache name leave the parser null, and those that take a parser leave the cache name null.
 * The stored context is always ApplicationController's context, whatever context is passed in.
 * Outside the package, only the URL, the force flag and the item id can be changed after
 * construction.
 */
package com.talredex.Mirivex.FeedDownloader;

import android.content.Context;

import com.talredex.Mirivex.ApplicationController.ApplicationController;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.xml.sax.helpers.DefaultHandler;

public class DownloadTaskItem {
    private boolean isForceUpdate;
    private Context context;
    private String moduleName;
    private String feedName;

    private String strFeedURL;
    private String cacheName;
    private DefaultHandler parser;

    private ArrayList<NameValuePair> nameValuePairs;
    /**
     * Default for constructors that take no method argument; constructors that do take one
     * overwrite it, even with null.
     */
    private String httpMethod = "GET";
    private String postData;

    private Object itemId;

    public DownloadTaskItem( Context context, String moduleName, String feedName, String strFeedURL, String cacheName, boolean isForceUpdate )
    {
        setContext( context );
        setModuleName( moduleName );
        setCacheName( cacheName );
        setStrFeedURL( strFeedURL );
        setParser( this.parser );
        setFeedName( feedName );
        setForceUpdate( isForceUpdate );
    }

    /**
     * Runs the six-argument cache constructor, then adds a body and a method, for example "POST"
     * with postData; nameValuePairs stays null.
     */
    public DownloadTaskItem(Context context, String moduleName, String feedName, String feedUrl, String cacheName,
                            boolean forceUpdate, String httpMethod, String postData) {
        this(context, moduleName, feedName, feedUrl, cacheName, forceUpdate);
        setPostData(postData);
        setHttpMethod(httpMethod);
    }

    /**
     * Parameter order differs from the other cache constructors: cacheName comes before the feed
     * URL, so passing them in the usual order stores the URL as the cache name.
     */
    public DownloadTaskItem(Context context, String moduleName, String feedName,String cacheName,  String strFeedURL, boolean isForceUpdate,  ArrayList<NameValuePair> nameValuePairs, String httpMethod)
    {
        setContext( context );
        setModuleName( moduleName );
        setStrFeedURL( strFeedURL );
        setFeedName( feedName );
        setCacheName(cacheName);
        setForceUpdate(isForceUpdate);
        setNameValuePairs(nameValuePairs);
        setHttpMethod(httpMethod);
    }

    public DownloadTaskItem( Context context, String moduleName, String feedName, String strFeedURL, DefaultHandler parser, boolean isForceUpdate )
    {
        setContext( context );
        setModuleName( moduleName );
        setStrFeedURL( strFeedURL );
        setParser( parser );
        setFeedName( feedName );
        setForceUpdate( isForceUpdate );
    }

    // For XMLStuff with DefaultHandler parser
    public DownloadTaskItem( Context context, String moduleName, String feedName, String strFeedUrl, DefaultHandler parser, boolean isForceUpdate , ArrayList<NameValuePair> nameValuePairs, String httpMethod)
    {
        setContext( context );
        setModuleName( moduleName );
        setStrFeedURL( strFeedUrl );
        setParser( parser );
        setFeedName( feedName );
        setForceUpdate( isForceUpdate );
        setNameValuePairs(nameValuePairs);
        setHttpMethod(httpMethod);
    }

    /**
     * Delegates to the cache constructor, then keeps the id as the Object given, whatever its
     * type.
     */
    public DownloadTaskItem( Context context, String moduleName, String feedName, String strFeedUrl, String  cacheName, boolean isForceUpdate, Object feedId  )
    {
        this( context, moduleName, feedName, strFeedUrl, cacheName, isForceUpdate );
        this.itemId = feedId;
    }


    /**
     * @return the cacheName
     */
    public String getCacheName() {
        return cacheName;
    }

    /**
     * @param cacheName the cacheName to set
     */
    void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    /**
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * @param context the context to set
     */
    void setContext(Context context) {

        // Now we will save the main application context
        this.context = ApplicationController.getContext();
    }

    /**
     * @return the moduleName
     */
    public String getModuleName() {
        return moduleName;
    }

    /**
     * @param moduleName the moduleName to set
     */
    void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * @return the feedName
     */
    public String getFeedName() {
        return feedName;
    }

    /**
     * @param feedName the feedName to set
     */
    void setFeedName(String feedName) {
        this.feedName = feedName;
    }

    /**
     * @return the strFeedURL
     */
    public String getStrFeedURL() {
        return strFeedURL;
    }

    /**
     * @param strFeedURL the strFeedURL to set
     */
    public void setStrFeedURL(String strFeedURL) {
        this.strFeedURL = strFeedURL;
    }

    /**
     * @param parser the parser to set
     */
    void setParser(DefaultHandler parser) {
        this.parser = parser;
    }

    /**
     * @return the parser
     */
    public DefaultHandler getParser() {
        return parser;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.isForceUpdate = forceUpdate;
    }

    public ArrayList<NameValuePair> getNameValuePairs() {
        return nameValuePairs;
    }

    /**
     * The list reference is stored as passed, so later changes by the caller show through
     * getNameValuePairs.
     */
    void setNameValuePairs(ArrayList<NameValuePair> nameValuePairs) {
        this.nameValuePairs = nameValuePairs;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public Object getItemId() {
        return itemId;
    }

    /**
     * Boxes the int into an Integer, so after this call getItemId returns an Integer even if a
     * constructor stored another type.
     */
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getPostData() {
        return postData;
    }

    void setPostData(String postData) {
        this.postData = postData;
    }
}
