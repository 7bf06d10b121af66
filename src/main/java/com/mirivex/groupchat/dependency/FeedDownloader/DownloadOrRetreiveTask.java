/*
 * Fetches feeds over HTTP or HTTPS, or reads them back from files in the app cache directory, and
 * turns them into model objects using SAX for XML, Gson for JSON, or a BaseJSONReader. Each
 * constructor builds one or more DownloadTaskItem entries and chooses the feed type and the
 * listener to notify. execute starts a single worker thread that runs runTask over the items. For
 * each item, the connection type, the stored last-update time and the force flag decide whether to
 * use the cached copy or to download, parse and recache it, with up to maxRetries attempts. The
 * results go into shared fields (modelObject, modelArray, statusCode, taskitem), which
 * onPostExecute reads on the Handler's thread. For task lists the worker waits on isItemConsumed,
 * so the listener has handled one item before the next item overwrites those fields.
 */
package com.mirivex.groupchat.dependency.FeedDownloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.talredex.Mirivex.Common.Parser.BaseJSONReader;
import com.talredex.Mirivex.Common.Parser.BaseParser;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.security.FeedSecurity;
import com.mirivex.groupchat.utilities.Utils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Most fields are shared per-run state: the worker thread writes them and onPostExecute reads them
 * on the Handler's thread, so results and flags belong to whichever item runTask is handling at
 * that moment.
 */
public class DownloadOrRetreiveTask {

    /**
     * Chooses the retrieval branch in runTask and the cache reader in readParcelableFeed. XML is
     * saved to a file and parsed by SAX. GSON becomes one model through modelClass. JSON_READER is
     * filled by a BaseJSONReader. JSON_ARRAY becomes a list through modelType.
     */
    public enum FeedType {
        XML,
        GSON,
        JSON_READER,
        JSON_ARRAY
    }

    private static final String TAG = "DownloadOrRetreiveTask";
    /**
     * Appended to the module name to form the key for the last successful update time. Successful
     * fetches store the current millis and failed ones store 0. With 0, currentTime - 0 is larger
     * than either interval, so the next run treats the feed as stale.
     */
    private static final String TIME_STAMP = "_lastUpdatedTime";
    /**
     * Number of failed attempts allowed per item. counter grows only when an attempt sets
     * isNetworkDown, so a successful first attempt uses one pass.
     */
    private static final int DEFAULT_MAX_RETRIES = 2;

    private int counter = 0;
    private int maxRetries = DEFAULT_MAX_RETRIES;
    /**
     * Reset to 404 at the start of each item. doHttpConnection overwrites it with the response
     * code, and a cache read sets it to 200. Listeners receive it in place of the message code
     * when isStatusNeeded is set.
     */
    private int statusCode;
    /**
     * Counts parse failures of the current XML file. runTask sets it to 0 before each parse, and
     * parseXml calls itself again only while it is below 3.
     */
    private int parseCount;
    /**
     * True when the current item's cache counts as stale. It is recomputed for each item from the
     * clock check and the force flag, and it is also set when the model cache file is missing.
     */
    private boolean isToUpdate = false;
    private boolean isToBeCached = true;
    /**
     * When true, parseXml wraps the downloaded bytes in a GZIPInputStream before SAX reads them.
     * execute clears it on GINGERBREAD and later.
     */
    private boolean isStreamGzipped = false;
    /**
     * When true, the parsed model has its own cache file, named by the BaseParser or the item's
     * cache name. A fresh copy is read from that file instead of fetching the feed.
     */
    private boolean isParcelable = false;
    /**
     * Failure flag of the current attempt. It is cleared at the top of each retry pass and set by
     * any failing download, parse or exception.
     */
    private boolean isNetworkDown;
    private boolean sslCheckDisable = false;
    /**
     * The list constructor that takes an OnFeedRetreivedListener never assigns this field, so its
     * items run through the XML branch.
     */
    private FeedType feedType = FeedType.XML;
    private String strBoundary = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";
    private String endLine = "\r\n";
    /**
     * onPostExecute calls every listener field that is non-null, in the order listener,
     * gsonListener, gsonListListener, gsonArrayListener. Each constructor sets only the one it
     * needs.
     */
    private OnFeedRetreivedListener listener;
    private OnGsonRetreivedListener gsonListener;
    private OnGsonListRetreivedListener gsonListListener;
    private OnGsonListArrayListener gsonArrayListener;
    /**
     * Created in execute on the calling thread. runTask posts 200 through it for each list item,
     * and downloadTask posts the final 200 or 502.
     */
    private Handler postToUIThread;
    private File cacheDir;
    /**
     * Single-model result. readJsonParcelable, parseJson and retreiveJSONReader set it, and
     * runTask casts it to Parcelable when it writes the cache, so the model class has to implement
     * Parcelable.
     */
    private Object modelObject;
    /**
     * List result. The Gson parse replaces it with a new list, while cache reads refill the list
     * that the listener's getModelList returns.
     */
    private ArrayList<? extends Parcelable> modelArray;
    private Class<?> modelClass;
    private String modelCacheName = "";
    private boolean isStatusNeeded = false;
    /**
     * True only for the list constructors with a Gson or array listener and more than one item. It
     * switches runTask to posting once per item and stops the final 200 post in downloadTask.
     */
    private boolean isTaskList = false;
    /**
     * Handshake between the worker and the UI thread. It starts true so the first item does not
     * wait. The worker clears it when it takes an item, and onPostExecute sets it once the
     * listener has taken the result.
     */
    private boolean isItemConsumed = true;
    /**
     * Lock held by the worker while it reads a fresh cache and posts, and by onPostExecute while
     * it calls the array listener. The listener therefore never sees modelArray while a cache read
     * is refilling it.
     */
    private final Object consumeObject = new Object();
    private Type modelType;
    /**
     * The item whose result was last posted. onPostExecute reads its item id for the array
     * listener.
     */
    private DownloadTaskItem taskitem;
    /**
     * Single-item constructors add to this list, and the list constructors replace it with the
     * caller's list, which is used as given.
     */
    List<DownloadTaskItem> tasks = new ArrayList<>();
    private ExecutorService executorService;
    private BaseJSONReader reader;

    /**
     * XML feed parsed by a BaseParser whose model is cached
     */
    public DownloadOrRetreiveTask(Context context, String strModuleName, String http_method
            , String strFeedUrl, BaseParser parser, boolean forceUpdate
            , OnFeedRetreivedListener listener) {
        // isParcelable is set, so runTask casts the item's parser to BaseParser to get the model
        // cache file name. The parser passed here therefore has to be a BaseParser.
        DownloadTaskItem taskItem = new DownloadTaskItem(context, strModuleName, http_method
                , strFeedUrl, parser, forceUpdate);
        this.listener = listener;
        this.isParcelable = true;
        feedType = FeedType.XML;
        tasks.add(taskItem);
    }

    /**
     * JSON feed read with a BaseJSONReader
     */
    public DownloadOrRetreiveTask(Context context, String strModuleName, String http_method
            , String cacheName, String strFeedUrl
            , Object model, Class<?> modelClass, BaseJSONReader<?> reader, boolean forceUpdate
            , OnGsonRetreivedListener listener) {
        // The feed URL is passed before the cache name here, while the overloads that take request
        // parameters pass the cache name first.
        DownloadTaskItem taskItem = new DownloadTaskItem(context, strModuleName, http_method
                , strFeedUrl, cacheName, forceUpdate);
        this.modelCacheName = cacheName;
        this.modelClass = modelClass;
        this.modelObject = model;
        this.reader = reader;
        this.gsonListener = listener;
        // Only gsonListener is notified. onPostExecute sets isItemConsumed from that call.
        this.listener = null;
        feedType = FeedType.JSON_READER;
        isParcelable = true;
        tasks.add(taskItem);
    }

    /**
     * JSON feed read with a BaseJSONReader, with request parameters and post data
     */
    public DownloadOrRetreiveTask(Context context, String strModuleName, String http_method
            , String strcachetName, String feedUrl, Object model, Class<?> modelClass
            , ArrayList<NameValuePair> nameValuePairs, String postData, BaseJSONReader<?> reader
            , boolean forceUpdate, OnGsonRetreivedListener listener) {
        DownloadTaskItem taskItem = new DownloadTaskItem(context, strModuleName, http_method
                , strcachetName, feedUrl, forceUpdate, nameValuePairs, postData);
        this.modelCacheName = strcachetName;
        this.modelClass = modelClass;
        this.reader = reader;
        this.modelObject = model;
        this.gsonListener = listener;
        this.listener = null;
        feedType = FeedType.JSON_READER;
        isParcelable = true;
        tasks.add(taskItem);
    }

    /**
     * JSON feed parsed with Gson, with request parameters and post data
     */
    public DownloadOrRetreiveTask(Context context, String strModuleName, String http_method
            , String strCacheName, String strFeedUrl, Object model, Class<?> modelClass
            , ArrayList<NameValuePair> nameValuePair, String postData, boolean forceUpdate
            , OnGsonRetreivedListener listener) {
        DownloadTaskItem taskItem = new DownloadTaskItem(context, strModuleName, http_method
                , strCacheName, strFeedUrl, forceUpdate, nameValuePair, postData);
        this.modelCacheName = strCacheName;
        this.modelClass = modelClass;
        this.modelObject = model;
        this.gsonListener = listener;
        this.listener = null;
        feedType = FeedType.GSON;
        isParcelable = true;
        tasks.add(taskItem);
    }

    /**
     * JSON feed parsed with Gson
     */
    public DownloadOrRetreiveTask(Context context, String strModuleName, String http_method
            , String strCacheName, String strFeedUrl, Object model, Class<?> modelClass
            , boolean forceUpdate, OnGsonRetreivedListener listener) {
        DownloadTaskItem taskItem = new DownloadTaskItem(context, strModuleName, http_method
                , strFeedUrl, strCacheName, forceUpdate);
        this.modelCacheName = strCacheName;
        this.modelClass = modelClass;
        this.modelObject = model;
        this.gsonListener = listener;
        this.listener = null;
        feedType = FeedType.GSON;
        isParcelable = true;
        tasks.add(taskItem);
    }

    /**
     * JSON array feed parsed with Gson
     */
    public DownloadOrRetreiveTask(Context context, String strModuleName, String http_method
            , String strCacheName, String strFeedUrl, Type modelType
            , boolean forceUpdate, OnGsonListRetreivedListener listener) {
        DownloadTaskItem taskItem = new DownloadTaskItem(context, strModuleName, http_method
                , strFeedUrl, strCacheName, forceUpdate);
        this.modelCacheName = strCacheName;
        // Takes the listener's own list, so a cache read through Utils.readFromCache fills the
        // list the listener already holds.
        this.modelArray = listener.getModelList();
        this.modelType = modelType;
        this.gsonListener = null;
        this.listener = null;
        this.gsonListListener = listener;
        feedType = FeedType.JSON_ARRAY;
        isParcelable = true;
        tasks.add(taskItem);
    }

    /**
     * XML feed parsed by a SAX handler, with request parameters and post data
     */
    public DownloadOrRetreiveTask(Context context, String strModule, String method
            , String uriString, ArrayList<NameValuePair> nameValuePair, String postdata
            , DefaultHandler parser, boolean forceUpdate, OnFeedRetreivedListener listener) {
        // isParcelable stays false, so no model cache is kept. The SAX handler only has to be a
        // DefaultHandler, and each run either reuses or downloads the XML file itself.
        DownloadTaskItem taskItem = new DownloadTaskItem(context, strModule, method
                , uriString, parser, forceUpdate, nameValuePair, postdata);
        this.listener = listener;
        feedType = FeedType.XML;
        tasks.add(taskItem);
    }

    /**
     * XML feed parsed by a SAX handler
     */
    public DownloadOrRetreiveTask(Context context, String strModule, String method
            , String uriString, DefaultHandler parser, boolean forceUpdate
            , OnFeedRetreivedListener listener) {
        DownloadTaskItem taskItem = new DownloadTaskItem(context, strModule, method
                , uriString, parser, forceUpdate);
        this.listener = listener;
        // No model cache is kept. A fresh XML file in the cache directory is parsed again on each
        // run.
        this.isParcelable = false;
        feedType = FeedType.XML;
        tasks.add(taskItem);
    }

    /**
     * Use for handling a task LIST reported through an OnFeedRetreivedListener
     */
    public DownloadOrRetreiveTask(List<DownloadTaskItem> list, OnFeedRetreivedListener listener) {
        // feedType stays XML and isTaskList stays false, so the whole list reports one final code
        // to the listener. The empty check runs after the assignment, and a null list fails at
        // isEmpty.
        tasks = list;
        gsonListListener = null;
        gsonListener = null;
        gsonArrayListener = null;
        this.listener = listener;
        if (list.isEmpty()) {
            throw new ArrayIndexOutOfBoundsException("Tasks can't be empty");
        }
    }

    /**
     * Use for handling task LIST & GSON responses
     */
    public DownloadOrRetreiveTask(List<DownloadTaskItem> list, Object model, Class<?> modelClass
            , OnGsonRetreivedListener listener) {
        tasks = list;
        this.modelClass = modelClass;
        this.modelObject = model;
        this.gsonListener = listener;
        this.listener = null;
        feedType = FeedType.GSON;
        isParcelable = true;
        // A one-item list behaves like the single-item constructors: no per-item posts, and one
        // final 200 or 502.
        isTaskList = list.size() > 1;
        if (list.isEmpty()) {
            throw new ArrayIndexOutOfBoundsException("Tasks can't be empty");
        }
    }

    /**
     * Use for handling task LIST & JSON array responses, handed to the listener item by item
     */
    public DownloadOrRetreiveTask(List<DownloadTaskItem> list, Type modelType, boolean forceUpdate
            , OnGsonListArrayListener listener) {
        tasks = list;
        // getModelList is called before the empty check, so the listener is used even when the
        // constructor then throws.
        this.modelArray = listener.getModelList();
        this.modelType = modelType;
        this.gsonListListener = null;
        this.gsonListener = null;
        this.gsonArrayListener = listener;
        this.listener = null;
        feedType = FeedType.JSON_ARRAY;
        isParcelable = true;
        isTaskList = list.size() > 1;
        if (list.isEmpty()) {
            throw new ArrayIndexOutOfBoundsException("Tasks can't be empty");
        }
    }

    /**
     * Sets only cacheDir and adds no task item. execute replaces cacheDir with the application's
     * cache directory.
     */
    public DownloadOrRetreiveTask(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            if (isStreamGzipped)
                isStreamGzipped = false;
        }
        cacheDir = context.getCacheDir();
    }

    /**
     * When true, listeners receive statusCode (the HTTP response code, or 200 after a cache read)
     * instead of the handler's message code (200 or 502).
     */
    public void setStatusRequired(boolean isStatus) {
        this.isStatusNeeded = isStatus;
    }

    /**
     * A value of 0 or less skips the retry loop entirely. For task lists, counter 0 >= maxRetries
     * then posts 200 for every item without any request.
     */
    public void setMaxRetries(int retries) {
        maxRetries = retries;
    }

    /**
     * Only parseXml reads this flag, and execute clears it on GINGERBREAD and later.
     */
    public void setGzipMode(boolean isAllow) {
        isStreamGzipped = isAllow;
    }

    /**
     * When false, parseXml deletes the downloaded XML file after a successful parse, so every run
     * downloads again.
     */
    public void setCacheMode(boolean cachable) {
        isToBeCached = cachable;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, normally the main thread. Every result is delivered on that thread.
     */
    public void execute() {
        // On GINGERBREAD and later the gzip flag is forced off before the worker starts, so
        // setGzipMode(true) only takes effect on earlier versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            if (isStreamGzipped)
                isStreamGzipped = false;
        }
        postToUIThread = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.what carries the code the worker sent: 200 for a delivered item or a
                // finished run, 502 when the last attempt failed.
                onPostExecute(msg.what);
            }
        };
        cacheDir = ApplicationController.getContext().getCacheDir();
        // Each call creates its own single-thread executor, and cancel acts on the executor from
        // the latest call.
        executorService = Executors.newSingleThreadExecutor();
        executorService.execute(downloadTask);
    }

    /**
     * Relies on execute having created the executor. Either form stops the final post in
     * downloadTask, which checks isShutdown, but the per-item posts in runTask are not checked.
     * shutdownNow also interrupts the worker, and the wait loop in runTask catches that and keeps
     * polling.
     */
    public void cancel(boolean hard) {
        if (hard) {
            executorService.shutdownNow();
        } else {
            executorService.shutdown();
        }
    }

    Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            runTask(tasks);
            // After cancel, nothing is posted at the end of the run.
            if (!executorService.isShutdown()) {
                // isNetworkDown is one field for the whole run. It is cleared at the start of each
                // attempt, so it reflects the last attempt made.
                if (isNetworkDown) {
                    postToUIThread.sendEmptyMessage(HttpURLConnection.HTTP_BAD_GATEWAY);
                    Log.d(TAG, "downloadTask: SC_BAD_GATEWAY, post to ui thread");
                } else if (!isTaskList) {
                    postToUIThread.sendEmptyMessage(HttpURLConnection.HTTP_OK);
                    Log.d(TAG, "task finished post to ui thread");
                }
            }
            // Shuts down the single-thread executor that runs this task.
            executorService.shutdown();
        }
    };

    /**
     * Run the Task
     */
    public void runTask(List<DownloadTaskItem> tasks) {
        // Items run strictly in order on the worker thread. Each item finishes its attempts, and
        // for lists posts its result, before the next item starts.
        for (DownloadTaskItem currentTaskItem : tasks) {
            // Read once per item, before the clock check. It selects the refresh interval, and any
            // value that is not radio, Wi-Fi or none leaves the cache in use.
            int connectionStatus = Utils.getConnectionStatus(currentTaskItem.getContext());
            String strFeedUrl = currentTaskItem.getStrFeedURL();
            //Append token for security
            if (!currentTaskItem.getHttpMethod().equals("POST"))
                strFeedUrl += "&token=" + FeedSecurity.getToken();
            // Non-POST requests carry the token in the URL joined with '&'. The item keeps this
            // extended URL for all attempts and for the cache file name. POST items with
            // parameters get the token in the body from postHttpConnection.
            currentTaskItem.setStrFeedURL(strFeedUrl);
            // Task lists hand one item at a time to the UI thread. This worker polls every 10 ms
            // until onPostExecute sets isItemConsumed, which the Gson listener path does after each
            // call and the array listener path does when it returns something other than -1. An
            // array listener that keeps returning -1 keeps this thread polling.
            while (isTaskList && !isItemConsumed) {
                try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }
            }
            // Takes the item by clearing the flag before any result fields change. onPostExecute
            // sets it back once the listener has handled the posted item.
            isItemConsumed = false;
            taskitem = currentTaskItem;
            statusCode = HttpURLConnection.HTTP_NOT_FOUND;
            // Returns 0 when the module was never fetched, and an age measured from 0 exceeds both
            // intervals. For example, on Wi-Fi with the last update 300000 ms ago, 300000 is below
            // the 10-minute interval, so the cache is kept unless forced.
            long lastUpdatedTime = DataManager.getInstance().getLong(currentTaskItem.getModuleName() + TIME_STAMP, 0);
            Long currentTime = System.currentTimeMillis();
            isToUpdate = false;
            Log.d(TAG, "Fetching " + currentTaskItem.getModuleName());
            switch (connectionStatus) {
                case Utils.CONNECTION_RADIO: // mobile data: refresh after two hours
                    // RADIO_ELAPSED_TIME is 2 h. The second test also treats a stored time more than 2 h
                    // in the future as stale, which happens when the clock moved back.
                    if (currentTime - lastUpdatedTime > Utils.RADIO_ELAPSED_TIME) {
                        isToUpdate = true;
                    } else if (lastUpdatedTime - currentTime > Utils.RADIO_ELAPSED_TIME) {
                        isToUpdate = true;
                        Log.d(TAG, "Erroneous System Clock, (CONNECTION_RADIO) Force update");
                    }
                    break;
                case Utils.CONNECTION_WIFI:
                case Utils.CONNECTION_NONE: // Wi-Fi interval: refresh after ten minutes
                    // WIFI_ELAPSED_TIME is 10 min. The same future-clock rule as above applies.
                    if (currentTime - lastUpdatedTime > Utils.WIFI_ELAPSED_TIME) {
                        isToUpdate = true;
                    } else if (lastUpdatedTime - currentTime > Utils.WIFI_ELAPSED_TIME) {
                        isToUpdate = true;
                        Log.d(TAG, "Erroneous System Clock, (CONNECTION_WIFI) Force update");
                    }
                    break;
                // Other connection states leave isToUpdate false, so an existing cache is used
                // unless the item forces an update.
                default:
                    break;
            }
            // A forced item skips every freshness test. Its model cache, or for plain XML its
            // file, is deleted and downloaded again.
            if (currentTaskItem.isForceUpdate()) {
                isToUpdate = true;
            }
            counter = 0;

            // Each pass is one attempt. The cache and success paths leave by break, and a pass
            // that sets isNetworkDown uses up one of the maxRetries attempts.
            while (counter < maxRetries) {
                isNetworkDown = false;
                try {
                    taskitem = currentTaskItem;
                    URL url = new URL(currentTaskItem.getStrFeedURL());
                    // The XML file name comes from the feed name when set, otherwise from the URL
                    // with its token, so the same item keeps the same file across runs.
                    String strFileName = String.valueOf(getFileNameFromUrl(currentTaskItem.getStrFeedURL()
                            , currentTaskItem.getFeedName()));
                    String cacheName = "";
                    File parcelablefile = null;
                    File xmlfile = new File(cacheDir, strFileName);
                    // A missing model cache forces a download even if the clock check found the
                    // feed fresh.
                    if (isParcelable) {
                        if (currentTaskItem.getParser() != null) {
                            cacheName = ((BaseParser) currentTaskItem.getParser()).getCacheFileName();
                        } else {
                            cacheName = currentTaskItem.getCacheName();
                        }
                        parcelablefile = new File(cacheDir, cacheName);
                        if (parcelablefile.exists() == false) {
                            isToUpdate = true;
                        }
                    }
                    // A fresh model cache is served without any network request and without
                    // updating the stored timestamp.
                    if (isParcelable && parcelablefile.exists()) {
                        if (!isToUpdate) {
                            synchronized (consumeObject) {
                                readParcelableFeed(feedType, currentTaskItem, parcelablefile);
                                if (!parcelablefile.exists()) {
                                    // The unreadable cache was deleted; download it on the next pass.
                                    continue;
                                }
                                if (isTaskList) {
                                    taskitem = currentTaskItem;
                                    postToUIThread.sendEmptyMessage(HttpURLConnection.HTTP_OK);
                                }
                            }
                            // Leaves the retry loop after a good cache read, with counter still 0.
                            // For single-item tasks the result is posted by downloadTask.
                            break;
                        } else {
                            //Stale model cache, remove it before downloading again
                            parcelablefile.delete();
                            // The deleted file is rebuilt under the same name so the download can
                            // write the new model there.
                            parcelablefile = new File(cacheDir, cacheName);
                        }
                    }
                    // Success writes the model to the item's cache name. The stored timestamp is
                    // set inside parseJson, so both cache and timestamp refer to this download.
                    if (feedType == FeedType.GSON) {
                        if (retreiveJSon(url, currentTaskItem, modelClass)) {
                            writeJsonToCache((Parcelable) modelObject, cacheDir.getAbsolutePath()
                                    , currentTaskItem.getCacheName());
                            if (isTaskList) {
                                taskitem = currentTaskItem;
                                postToUIThread.sendEmptyMessage(HttpURLConnection.HTTP_OK);
                            }
                            break;
                        } else {
                            isNetworkDown = true;
                        }
                    } else if (feedType == FeedType.JSON_ARRAY) {
                        // Same flow as the single-model case, but Gson builds a new list from
                        // modelType, and that list is what gets cached and delivered.
                        if (retreiveJSon(url, currentTaskItem, modelArray, modelType)) {
                            writeJsonArrayToCache(modelArray, cacheDir.getAbsolutePath()
                                    , currentTaskItem.getCacheName());
                            if (isTaskList) {
                                taskitem = currentTaskItem;
                                postToUIThread.sendEmptyMessage(HttpURLConnection.HTTP_OK);
                            }
                            break;
                        } else {
                            isNetworkDown = true;
                        }
                    } else if (feedType == FeedType.JSON_READER) {
                        // The reader fills itself from the stream, and its getData result becomes
                        // modelObject before caching.
                        if (retreiveJSONReader(url, currentTaskItem, reader)) {
                            writeJsonToCache((Parcelable) modelObject
                                    , cacheDir.getAbsolutePath(), currentTaskItem.getCacheName());
                            if (isTaskList) {
                                taskitem = currentTaskItem;
                                postToUIThread.sendEmptyMessage(HttpURLConnection.HTTP_OK);
                            }
                            break;
                        } else {
                            isNetworkDown = true;
                        }
                    } else if (feedType == FeedType.XML) {
                        // A stale XML file is removed so that the existence check below triggers a
                        // download.
                        if (isToUpdate) {
                            //Delete the existing file to download it fresh.
                            if (xmlfile.delete()) {
                                xmlfile = new File(cacheDir, strFileName);
                            }
                        }
                        // retrieveXml returns true on failure. It opens the output file before
                        // connecting, so a failed request leaves an empty file, which the length
                        // test below counts as a failed attempt and the next pass downloads again.
                        if (!xmlfile.exists() || xmlfile.length() == 0) {
                            //File downloading.
                            isNetworkDown = retrieveXml(url, xmlfile, currentTaskItem);
                        }
                        // A non-empty file is parsed even if it came from an earlier run. After
                        // parseXml the loop ends whatever the outcome, because parseXml handles
                        // its own errors and retries.
                        if (xmlfile.length() != 0) {
                            parseCount = 0;
                            parseXml(xmlfile, currentTaskItem);
                            // With a BaseParser that asks for caching, the parsed model is saved
                            // and the raw XML deleted. The next fresh run reads the model cache
                            // and does not parse.
                            if (isParcelable) {
                                BaseParser parser = (BaseParser) currentTaskItem.getParser();
                                if (parser.isToCache()) {
                                    writeModelToCache(parser);
                                    xmlfile.delete();
                                }
                            }
                            break;
                        } else {
                            Log.d(TAG, "Downloaded XML file length is zero");
                            isNetworkDown = true;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "OnDoInBack DownloadTask", e);
                    isNetworkDown = true;
                }
                if (isNetworkDown) {
                    counter++;
                }
            }
            // This is posted only when the attempts ran out; successful attempts post from their own
            // branch. A list item whose attempts all failed still reaches the listener with 200 and
            // the current modelArray.
            if (isTaskList && counter >= maxRetries) {
                taskitem = currentTaskItem;
                postToUIThread.sendEmptyMessage(HttpURLConnection.HTTP_OK);
            }
        }
    }

    /**
     * Writes the list with Utils.writeToCache to cacheName in the given directory, which runTask
     * supplies as the cache path.
     */
    private void writeJsonArrayToCache(List<? extends Parcelable> list, String cacheDirpath
            , String cacheName) {
        Utils.writeToCache(cacheDirpath, list, cacheName);
    }

    /**
     * Writes the single Parcelable model with Utils.writeToCache to cacheName in the given
     * directory.
     */
    private void writeJsonToCache(Parcelable model, String cacheDirpath, String cacheName) {
        Utils.writeToCache(cacheDirpath, model, cacheName);
    }

    /**
     * Used on failure paths, where a close error would hide the original exception. A null stream,
     * such as one never opened, is skipped.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Fills the model fields from the cache file for the current feed type. statusCode becomes 200
     * after a JSON read without checking what the read returned. Only the XML path detects a bad
     * cache, by deleting the file, which runTask then sees through exists().
     */
    private void readParcelableFeed(FeedType feedType, DownloadTaskItem taskItem, File parcelablefile) {
        if (feedType == FeedType.GSON || feedType == FeedType.JSON_READER) {
            readJsonParcelable(taskItem.getCacheName());
            statusCode = HttpURLConnection.HTTP_OK;
        } else if (feedType == FeedType.JSON_ARRAY) {
            // The array listener is used when set, otherwise the list listener. Both the target
            // list and the Parcelable creator come from that listener.
            modelArray = (gsonArrayListener != null ? gsonArrayListener.getModelList() : gsonListListener.getModelList());
            Utils.readFromCache(cacheDir.getAbsolutePath()
                    , taskItem.getCacheName(), modelArray
                    , (gsonArrayListener != null ? gsonArrayListener.getModelCreator()
                            : gsonListListener.getModelCreator()));
            statusCode = HttpURLConnection.HTTP_OK;
        } else if (feedType == FeedType.XML) {
            BaseParser parser = (BaseParser) taskItem.getParser();
            try {
                loadModelFromCache(parser, taskItem);
                statusCode = HttpURLConnection.HTTP_OK;
            } catch (Exception e) {
                // An unreadable model cache is deleted and statusCode keeps its value, so runTask
                // downloads it again.
                if (parcelablefile.delete()) {
                    // Rebinding the parameter does not reach runTask, which checks its own File
                    // object and finds the file gone.
                    parcelablefile = new File(cacheDir, parser.getCacheFileName());
                }
            }
        }
    }

    /**
     * Only the two Parcelable parcel types are written. For any other type no model cache is
     * created, and the next run downloads again because the cache file is missing.
     */
    private void writeModelToCache(BaseParser parser) {
        if (parser.getParcelType() == BaseParser.ParcelType.TYPE_PARCELABLE)
            Utils.writeToCache(cacheDir.getAbsolutePath(), parser.getModelData(), parser.getCacheFileName());
        else if (parser.getParcelType() == BaseParser.ParcelType.TYPE_PARCELABLE_LIST)
            Utils.writeToCache(cacheDir.getAbsolutePath(), parser.getModelList(), parser.getCacheFileName());
    }

    /**
     * A single model is read back with the parser's class as the type argument. A list is read
     * into the parser's existing list, and a null list leaves the parser unchanged.
     */
    private void loadModelFromCache(BaseParser parser, DownloadTaskItem model) {
        if (parser.getParcelType() == BaseParser.ParcelType.TYPE_PARCELABLE) {
            parser.setModelData(Utils.readFromCache(cacheDir.getAbsolutePath(), parser.getCacheFileName()
                    , model.getParser().getClass()));
        } else if (parser.getModelList() != null
                && parser.getParcelType() == BaseParser.ParcelType.TYPE_PARCELABLE_LIST) {
            Utils.readFromCache(cacheDir.getAbsolutePath(), parser.getCacheFileName()
                    , parser.getModelList(), parser.getModelCreator());
        }
    }

    /**
     * Returns a network-down flag: false when the whole body reached the file, true on any error.
     * The body is copied in 16 KB chunks. The stored timestamp is set to now on success and to 0
     * on failure, which makes the next run download again.
     */
    private boolean retrieveXml(URL url, File file, DownloadTaskItem taskItem) {
        InputStream inputStream = null;
        FileOutputStream fileOutput = null;
        boolean isNwDown = false;
        try {
            fileOutput = new FileOutputStream(file);
            inputStream = doHttpConnection(taskItem, url);
            byte[] buffer = new byte[16 * 1024];
            int bufferLength = 0;
            while ((bufferLength = inputStream.read(buffer)) != -1) {
                fileOutput.write(buffer, 0, bufferLength);
            }
            fileOutput.close();
            inputStream.close();
            isNwDown = false;
            SharedPreferences.Editor editor = taskItem.getContext().getApplicationContext()
                    .getSharedPreferences("u360prefs", Context.MODE_PRIVATE).edit();
            editor.putLong(taskItem.getModuleName() + TIME_STAMP, System.currentTimeMillis());
            editor.apply();
            return isNwDown;
        } catch (Exception e) {
            Log.e("RetrieveXml", "ERROR:" + e.getMessage());
            closeQuietly(fileOutput);
            closeQuietly(inputStream);
            isNwDown = true;
            SharedPreferences.Editor editor = taskItem.getContext().getApplicationContext()
                    .getSharedPreferences("u360prefs", Context.MODE_PRIVATE).edit();
            editor.putLong(taskItem.getModuleName() + TIME_STAMP, 0);
            editor.apply();
            return isNwDown;
        }
    }

    /**
     * Opens the request for the item's method and returns the response body stream. statusCode
     * holds the response code when one is read. For error codes, getInputStream throws, which the
     * callers count as a failed attempt.
     */
    private InputStream doHttpConnection(DownloadTaskItem taskItem, URL url) throws Exception {
        HttpURLConnection conn = null;
        // GETHEADER sends the item's name-value pairs as request headers on a plain GET rather
        // than in the query string.
        if (taskItem.getHttpMethod().equals("GETHEADER")) {
            URL requestUrl = new URL(taskItem.getStrFeedURL());
            if (URLUtil.isHttpsUrl(String.valueOf(requestUrl))) {
                conn = (HttpsURLConnection) requestUrl.openConnection();
            } else {
                conn = (HttpURLConnection) requestUrl.openConnection();
            }
            if (taskItem.getNameValuePairs() != null && !taskItem.getNameValuePairs().isEmpty()) {
                for (NameValuePair currentNameValuePair : taskItem.getNameValuePairs()) {
                    conn.setRequestProperty(currentNameValuePair.getName(), currentNameValuePair.getValue());
                }
            }
            conn.setRequestMethod("GET");
            conn.connect();
            statusCode = conn.getResponseCode();
        } else if (taskItem.getHttpMethod().equals("GET")) {
            String strGetUrl = taskItem.getStrFeedURL();
            if (taskItem.getNameValuePairs() != null && !taskItem.getNameValuePairs().isEmpty()) {
                // The built URL is used for this request only; the item keeps its base URL.
                strGetUrl = Utils.buildFeedUrl(strGetUrl
                        , taskItem.getNameValuePairs());
            }
            URL requestUrl = new URL(strGetUrl);
            if (URLUtil.isHttpsUrl(String.valueOf(requestUrl))) {//https url
                conn = (HttpsURLConnection) requestUrl.openConnection();
            } else {//http url
                conn = (HttpURLConnection) requestUrl.openConnection();
            }
            conn.setRequestMethod(taskItem.getHttpMethod());
            conn.connect();
            statusCode = conn.getResponseCode();
        } else if (taskItem.getHttpMethod().equals("POST")) {
            // In this branch the pair list is null or empty, so the body is either the encoded
            // empty list, when the list is empty but not null, or the item's postData, when the
            // list is null.
            if (taskItem.getNameValuePairs() == null || taskItem.getNameValuePairs().isEmpty()) {
                URL requestUrl = new URL(taskItem.getStrFeedURL());
                if (URLUtil.isHttpsUrl(String.valueOf(requestUrl))) {
                    conn = (HttpsURLConnection) requestUrl.openConnection();
                } else {
                    conn = (HttpURLConnection) requestUrl.openConnection();
                }
                conn.setRequestMethod(taskItem.getHttpMethod());
                conn.setDoOutput(true);
                conn.setDoInput(true);
                if (taskItem.getClass() != null) {
                    conn.setRequestProperty("Content-Type", "application/json");
                } else {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                }
                conn.connect();
                BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
                if (taskItem.getNameValuePairs() != null) { //Used for Get & Post Paramaters
                    Log.d(TAG, "On Post " + Arrays.toString(Utils.encodePostBody(taskItem.getNameValuePairs())
                            .getBytes("UTF-8")));
                    out.write(Utils.encodePostBody(taskItem.getNameValuePairs())
                            .getBytes("UTF-8"));
                } else if (taskItem.getPostData() != null) {
                    out.write(taskItem.getPostData().getBytes("UTF-8"));
                    Log.d(TAG, "On Post " + (taskItem.getPostData().getBytes("UTF-8")));
                }
                out.flush();
                out.close();
                statusCode = conn.getResponseCode();
            } else {
                URL requestUrl = new URL(taskItem.getStrFeedURL());
                InputStream stream = postHttpConnection(taskItem, requestUrl);
                if (stream != null) {
                    statusCode = HttpURLConnection.HTTP_OK;
                    return stream;
                }
            }
        } else {
            URL requestUrl = new URL(taskItem.getStrFeedURL());
            if (URLUtil.isHttpsUrl(String.valueOf(requestUrl))) {//https url
                conn = (HttpsURLConnection) requestUrl.openConnection();
            } else {//http url
                conn = (HttpURLConnection) requestUrl.openConnection();
            }
            conn.setRequestMethod(taskItem.getHttpMethod());
            conn.setDoOutput(true);
            conn.setDoInput(true);
            if (taskItem.getClass() != null) {
                conn.setRequestProperty("Content-Type", "application/json");
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            conn.connect();
            BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
            if (taskItem.getNameValuePairs() != null) { //Used for Get & Post Paramaters
                Log.d(TAG, "On Post " + Arrays.toString(Utils.encodePostBody(taskItem.getNameValuePairs())
                        .getBytes("UTF-8")));
                out.write(Utils.encodePostBody(taskItem.getNameValuePairs())
                        .getBytes("UTF-8"));
            } else if (taskItem.getPostData() != null) {
                out.write(taskItem.getPostData().getBytes("UTF-8"));
                Log.d(TAG, "On Post " + (taskItem.getPostData().getBytes("UTF-8")));
            }
            out.flush();
            out.close();
            statusCode = conn.getResponseCode();
        }
        return conn.getInputStream();
    }

    /**
     * Web request for JSON, parsed into the model object
     */
    private boolean retreiveJSon(URL url, DownloadTaskItem taskItem, Class<?> modelClass) {
        boolean isSuccess = false;
        try {
            InputStream is = doHttpConnection(taskItem, url);
            isSuccess = parseJson(is, taskItem, modelClass);
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * List form: the response is parsed into a new list of modelType, and that list becomes
     * modelArray.
     */
    private boolean retreiveJSon(URL url, DownloadTaskItem taskItem, List<?> modelList, Type modelType) {
        boolean isSuccess = false;
        try {
            InputStream is = doHttpConnection(taskItem, url);
            isSuccess = parseJson(is, taskItem, modelList, modelType);
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Web request for JSON, read into the model object by the reader
     */
    private boolean retreiveJSONReader(URL url, DownloadTaskItem taskItem, BaseJSONReader<?> reader) {
        boolean isSuccess = false;
        InputStream is = null;
        try {
            is = doHttpConnection(taskItem, url);
            reader.readJsonStream(is);
            is.close();
            modelObject = reader.getData();
            isSuccess = true;
            SharedPreferences.Editor editor = taskItem.getContext().getApplicationContext()
                    .getSharedPreferences("u360prefs", Context.MODE_PRIVATE).edit();
            editor.putLong(taskItem.getModuleName() + TIME_STAMP, System.currentTimeMillis());
            editor.apply();
            return isSuccess;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            closeQuietly(is);
            isSuccess = false;
            SharedPreferences.Editor editor = taskItem.getContext().getApplicationContext().
                    getSharedPreferences("u360prefs", Context.MODE_PRIVATE).edit();
            editor.putLong(taskItem.getModuleName() + TIME_STAMP, 0);
            editor.apply();
            return isSuccess;
        }
    }

    /**
     * Connect & POST url
     */
    private InputStream postHttpConnection(DownloadTaskItem taskItem, URL url) {
        HttpURLConnection urlConnection;
        OutputStream out = null;
        // The fields a, v, i and token are appended to a copy of the item's list, used for this
        // request only.
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>(taskItem.getNameValuePairs());
        nameValuePairs.add(new BasicNameValuePair("a", "1"));
        nameValuePairs.add(new BasicNameValuePair("v"
                , taskItem.getContext().getResources().getString(R.string.coreVersion)));
        nameValuePairs.add(new BasicNameValuePair("i"
                , taskItem.getContext().getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("token", FeedSecurity.getToken()));
        String postBody = Utils.encodePostBody(nameValuePairs);
        byte[] data = postBody.getBytes();
        try {
            if (URLUtil.isHttpsUrl(String.valueOf(url))) {
                urlConnection = (HttpsURLConnection) url.openConnection();
            } else {
                urlConnection = (HttpURLConnection) url.openConnection();
            }
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.connect();
            out = new BufferedOutputStream(urlConnection.getOutputStream());
            out.write(data);
            out.flush();
            out.close();
            return urlConnection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Read the cached model object
     */
    private void readJsonParcelable(String cacheName) {
        modelObject = Utils.readFromCache(cacheDir.getAbsolutePath(), cacheName, modelClass);
    }

    /**
     * Reads the whole body into memory before Gson parses it. ByteArrayOutputStream.toString uses
     * the platform default charset. Any read or parse exception returns false and resets the
     * stored timestamp to 0.
     */
    private boolean parseJson(InputStream inputStream, DownloadTaskItem taskitem, Class<?> modelClass) {
        try {
            byte[] buffer = new byte[16 * 1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int bytesRead = 0;
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                baos.write(buffer, 0, bytesRead);
            }
            inputStream.close();
            modelObject = new Gson().fromJson(baos.toString(), modelClass);
            SharedPreferences.Editor editor = taskitem.getContext().getApplicationContext()
                    .getSharedPreferences("u360prefs", Context.MODE_PRIVATE).edit();
            editor.putLong(taskitem.getModuleName() + TIME_STAMP, System.currentTimeMillis());
            editor.apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(inputStream);
            SharedPreferences.Editor editor = taskitem.getContext().getApplicationContext()
                    .getSharedPreferences("u360prefs", Context.MODE_PRIVATE).edit();

            editor.putLong(taskitem.getModuleName() + TIME_STAMP, 0);
            editor.apply();
            return false;
        }
    }

    private boolean parseJson(InputStream inputStream, DownloadTaskItem taskItem, List<?> modelList, Type modelType) {
        try {
            byte[] buffer = new byte[16 * 1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int bytesRead = 0;
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                baos.write(buffer, 0, bytesRead);
            }
            inputStream.close();
            // The new list from Gson replaces modelArray. The list the listener holds is not
            // filled here.
            modelArray = new Gson().fromJson(baos.toString(), modelType);
            SharedPreferences.Editor editor = taskItem.getContext().getApplicationContext().
                    getSharedPreferences("u360prefs", Context.MODE_PRIVATE).edit();
            editor.putLong(taskItem.getModuleName() + TIME_STAMP, System.currentTimeMillis());
            editor.apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(inputStream);
            SharedPreferences.Editor editor = taskItem.getContext().getApplicationContext().
                    getSharedPreferences("u360prefs", Context.MODE_PRIVATE).edit();
            editor.putLong(taskItem.getModuleName() + TIME_STAMP, 0);
            editor.apply();
            return false;
        }
    }

    /**
     * Reads the whole file into memory in 32 KB chunks, then runs SAX over the bytes, optionally
     * through gzip. The item's handler receives the parse events and keeps the parsed data.
     */
    private void parseXml(File inputFile, DownloadTaskItem taskItem) {
        InputStream inputStream = null;
        ByteArrayOutputStream content;
        XMLReader xr;
        try {
            inputStream = new FileInputStream(inputFile);
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            xr = sp.getXMLReader();
            // Downloaded feeds must not pull in external entities
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xr.setContentHandler(taskItem.getParser());
            byte[] buffer = new byte[32 * 1024];
            int bytesRead = 0;
            content = new ByteArrayOutputStream();
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                content.write(buffer, 0, bytesRead);
            }
            if (isStreamGzipped) {
                xr.parse(new InputSource(new GZIPInputStream(new ByteArrayInputStream(content.toByteArray()))));
            } else {
                Log.d(TAG, "Size of Stream:" + content.size());
                xr.parse(new InputSource(new ByteArrayInputStream(content.toByteArray())));
            }
            inputStream.close();
            content.close();
            xr = null;
            // Marks the attempt as good after a full parse. On an exception the flag is left as it
            // was.
            isNetworkDown = false;
            if (!isToBeCached) {
                inputFile.delete();
            }
        } catch (FileNotFoundException e) {
            Log.d(TAG, "Exception at Parse XML" + e);
            // A missing file is deleted again and not retried. parseCount is not raised on this
            // path.
            inputFile.delete();
        } catch (Exception e) {
            Log.d(TAG, "Exception at Parse XML" + e);
            closeQuietly(inputStream);
            // On a parse error the file is deleted and parseCount counts the failure. The method
            // calls itself while parseCount is below 3.
            inputFile.delete();
            parseCount++;
            if (parseCount < 3) {
                parseXml(inputFile, taskItem);
            }
        }
    }

    public String getFileNameFromUrl(String url, String strFeedName) {
        if (strFeedName != null) {
            return String.valueOf(strFeedName + ".xml");
        }
        url = url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
        return String.valueOf(url + ".xml");
    }

    /**
     * Runs on the Handler's thread for each posted code. resultcode is 200 or 502.
     */
    protected void onPostExecute(Integer resultcode) {
        if (listener != null)
            listener.onFeedRetrevied(resultcode);
        if (gsonListener != null) {
            if (isStatusNeeded) {
                gsonListener.onGsonReceived(modelObject, statusCode);
            } else {
                gsonListener.onGsonReceived(modelObject, resultcode);
            }
            // Releases the worker after the Gson listener has returned, whatever the listener did
            // with the model.
            isItemConsumed = true;
        }
        if (gsonListListener != null) {
            gsonListListener.onGsonListReceived(modelArray, resultcode);
        }
        if (gsonArrayListener != null) {
            Log.d(TAG, "Task Item " + taskitem);
            // Holding the lock keeps the worker from refilling modelArray from cache while the
            // listener reads it.
            synchronized (consumeObject) {
                if(isStatusNeeded) {
                    // A return of -1 leaves the item unconsumed, so the worker keeps waiting and
                    // the next list item does not start.
                    if(gsonArrayListener.onGsonListItemReceived(modelArray, statusCode,taskitem.getItemId()) != -1){
                        isItemConsumed = true;
                    }
                } else {
                    if(gsonArrayListener.onGsonListItemReceived(modelArray, resultcode,taskitem.getItemId()) != -1){
                        isItemConsumed = true;
                    }
                }
            }
        }
    }
}
