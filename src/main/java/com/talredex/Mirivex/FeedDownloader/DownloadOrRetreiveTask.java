/*
 * Downloads one or more feed URLs through NetworkAdapter's RxJava API and turns each body into an
 * XML parse, a Gson object, BaseJSONReader data or a Gson list, then reports a result code to the
 * listener the constructor set. Each constructor fixes feedType, the listener and the item list.
 * execute calls runTask, which subscribes every item on the io scheduler and handles responses on
 * the main thread. taskIndex counts parsed responses and is set to -1 by any error, and a
 * completion callback reports 200 only when it equals the item count. sendResult clears three of
 * the four listeners after calling them, so those hear only the first result.
 */
package com.talredex.Mirivex.FeedDownloader;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Common.Parser.BaseJSONReader;
import com.talredex.Mirivex.Common.Parser.BaseParser;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import timber.log.Timber;

public class DownloadOrRetreiveTask {

    private static final String TAG = "DownloadOrRetreiveTask";
    /**
     * Lock held while gsonArrayListener is called.
     */
    private final Object consumeObject = new Object();
    List<DownloadTaskItem> tasks = new ArrayList<>();
    private OnFeedRetreivedListener listener;
    private OnGsonRetreivedListener gsonListener;
    private OnGsonListRetreivedListener gsonListListener;
    private OnGsonListArrayListener gsonArrayListener;
    private Class<?> modelClass;
    private Type modelType;
    private BaseJSONReader<?> reader;
    private Object modelObject;
    private ArrayList<? extends Parcelable> modelArray;
    private boolean isStreamGzipped = false;
    private boolean isParcelable = false;
    private FeedType feedType = FeedType.XML;
    private String modelCacheName = "";
    private boolean isStatusNeeded = false;
    /**
     * Reset to 404 at the start of each item in runTask and set to 200 when a non-empty response
     * arrives; the gson and array listeners see it only when isStatusNeeded is true.
     */
    private int statusCode;
    private boolean isTaskList = false;
    private DownloadTaskItem currentTaskItem;
    /**
     * Counts failed XML parses for the whole task, not per item or per call.
     */
    private int parseCount = 0;
    /**
     * Number of responses parsed so far, or -1 once an error has been reported; execute does not
     * reset it.
     */
    int taskIndex = 0;

    public DownloadOrRetreiveTask(Context context) {
        if (Build.VERSION.SDK_INT >= 9 && isStreamGzipped) {
            isStreamGzipped = false;
        }

    }

    public DownloadOrRetreiveTask(Context context, String strFeedURL,
            String strRelCachePathURL, String cacheFileName, BaseParser parser,
            boolean cachedataNeeded, OnFeedRetreivedListener listener) {
        DownloadTaskItem taskItem = new DownloadTaskItem(context, strFeedURL, strRelCachePathURL,
                cacheFileName, parser, cachedataNeeded);
        this.listener = listener;
        this.feedType = FeedType.XML;
        this.isParcelable = true;
        tasks.add(taskItem);
    }

    public DownloadOrRetreiveTask(Context context, String strFeedURL,
            String strRelCachePathURL, String modelName,
            String cacheFileName, Object model, Class<?> classobject, ArrayList<NameValuePair> paramsList, String requestMethod, BaseJSONReader<?> reader,
            boolean cachedataNeeded, OnGsonRetreivedListener listener) {

        DownloadTaskItem taskItem = new DownloadTaskItem(context, strFeedURL, strRelCachePathURL, modelName,
                cacheFileName, cachedataNeeded, paramsList, requestMethod);

        modelCacheName = modelName;
        modelClass = classobject;
        modelObject = model;
        this.reader = reader;
        this.gsonListener = listener;
        this.listener = null;
        this.feedType = FeedType.JSON_READER;
        this.isParcelable = true;
        tasks.add(taskItem);
    }

    public DownloadOrRetreiveTask(Context context, String strFeedURL,
            String strRelCachePathURL, String modelName,
            String cacheFileName, Object model, Class<?> classobject, ArrayList<NameValuePair> paramsList, String requestMethod,
            boolean cachedataNeeded, OnGsonRetreivedListener listener) {

        DownloadTaskItem taskItem = new DownloadTaskItem(context, strFeedURL, strRelCachePathURL, modelName,
                cacheFileName, cachedataNeeded, paramsList, requestMethod);

        modelCacheName = modelName;
        modelClass = classobject;
        modelObject = model;
        gsonListener = listener;
        this.listener = null;
        this.feedType = FeedType.GSON;
        this.isParcelable = true;
        tasks.add(taskItem);
    }

    /**
     * Constructor for JSONReader
     */
    public DownloadOrRetreiveTask(Context context, String strFeedURL,
            String strRelCachePathURL, String modelName,
            String cacheFileName, Object model, Class<?> classobject, BaseJSONReader<?> reader,
            boolean cachedataNeeded, OnGsonRetreivedListener listener) {

        DownloadTaskItem taskItem = new DownloadTaskItem(context, strFeedURL, strRelCachePathURL, cacheFileName, modelName,
                cachedataNeeded);

        modelCacheName = modelName;
        modelClass = classobject;
        this.reader = reader;
        modelObject = model;
        this.gsonListener = listener;
        this.listener = null;
        this.feedType = FeedType.JSON_READER;
        this.isParcelable = true;
        tasks.add(taskItem);
    }

    public DownloadOrRetreiveTask(Context context, String strFeedURL,
            String strRelCachePathURL, String modelName,
            String cacheFileName, Object model, Class<?> classobject,
            boolean cachedataNeeded, OnGsonRetreivedListener listener) {

        DownloadTaskItem taskItem = new DownloadTaskItem(context, strFeedURL, strRelCachePathURL, cacheFileName, modelName,
                cachedataNeeded);

        modelCacheName = modelName;
        modelClass = classobject;
        modelObject = model;
        gsonListener = listener;
        this.listener = null;
        this.feedType = FeedType.GSON;
        this.isParcelable = true;
        tasks.add(taskItem);
    }

    public DownloadOrRetreiveTask(Context context, String strFeedURL,
            String strRelCachePathURL, String modelName,
            String cacheFileName, Type modelType, boolean cachedataNeeded,
            OnGsonListRetreivedListener listener) {

        DownloadTaskItem taskItem = new DownloadTaskItem(context, strFeedURL, strRelCachePathURL, cacheFileName, modelName,
                cachedataNeeded);

        this.modelCacheName = modelName;
        // The listener's own list is the first modelArray, and it is what gets reported if a
        // result is sent before any response is parsed.
        this.modelArray = listener.getModelList();
        this.modelType = modelType;
        this.gsonListListener = listener;
        this.gsonListener = null;
        this.listener = null;
        this.feedType = FeedType.JSON_ARRAY;
        this.isParcelable = true;
        tasks.add(taskItem);
    }

    public DownloadOrRetreiveTask(Context context, String strFeedURL,
            String strRelCachePathURL, String cacheFileName, ArrayList<NameValuePair> paramsList, String requestMethod,
            DefaultHandler parser, boolean cachedataNeeded,
            OnFeedRetreivedListener listener) {

        DownloadTaskItem taskItem = new DownloadTaskItem(context, strFeedURL, strRelCachePathURL, cacheFileName, parser, cachedataNeeded, paramsList, requestMethod);
        this.listener = listener;
        this.feedType = FeedType.XML;
        tasks.add(taskItem);
    }

    public DownloadOrRetreiveTask(Context context, String strFeedURL,
            String strRelCachePathURL, String cacheFileName, DefaultHandler parser, boolean cachedataNeeded, OnFeedRetreivedListener listener) {

        DownloadTaskItem taskItem = new DownloadTaskItem(context, strFeedURL, strRelCachePathURL, cacheFileName, parser, cachedataNeeded);
        this.listener = listener;
        this.isParcelable = false;
        this.feedType = FeedType.XML;
        tasks.add(taskItem);
    }

    /**
     * Constructor with task list
     */
    public DownloadOrRetreiveTask(List<DownloadTaskItem> tasks, OnFeedRetreivedListener listener) {
        // feedType stays XML, so each item's own SAX handler parses its response, and isTaskList
        // stays false, so no pause happens between items. An empty list throws only after these
        // fields are set.
        this.tasks = tasks;
        this.gsonListListener = null;
        this.gsonListener = null;
        this.gsonArrayListener = null;

        this.listener = listener;

        if (tasks.isEmpty()) {
            throw new ArrayIndexOutOfBoundsException("Tasks can't be empty");
        }
    }

    public DownloadOrRetreiveTask(List<DownloadTaskItem> tasks,
            Object model, Class<?> classobject, OnGsonRetreivedListener listener) {
        this.tasks = tasks;
        this.modelClass = classobject;
        this.modelObject = model;
        this.gsonListener = listener;
        this.listener = null;
        this.feedType = FeedType.GSON;
        this.isParcelable = true;
        // True only for more than one item; it turns on the pause and the currentTaskItem update
        // in the response callback.
        this.isTaskList = tasks.size() > 1;
        if (tasks.isEmpty()) {
            throw new ArrayIndexOutOfBoundsException("Tasks can't be empty");
        }
    }

    public DownloadOrRetreiveTask(List<DownloadTaskItem> tasks, Type listType, boolean cachedataNeeded,
            OnGsonListArrayListener listener) {
        this.tasks = tasks;
        this.modelArray = listener.getModelList();
        this.modelType = listType;
        this.gsonListListener = null;
        this.gsonListener = null;
        this.gsonArrayListener = listener;
        this.listener = null;
        this.feedType = FeedType.JSON_ARRAY;
        this.isParcelable = true;
        this.isTaskList = tasks.size() > 1;
        if (tasks.isEmpty()) {
            throw new ArrayIndexOutOfBoundsException("Tasks can't be empty");
        }
    }

    /**
     * Selects the parse branch in runTask's response callback.
     */
    public enum FeedType {
        XML, GSON, JSON_READER, JSON_ARRAY
    }

    /**
     * When true, the gson and array listeners get statusCode instead of the result code: 200 once
     * a response arrives, else the 404 that runTask sets per item.
     */
    public void setStatusRequired(boolean isStatusRequired) {
        isStatusNeeded = isStatusRequired;
    }

    public void setGzipMode(boolean gzipMode) {

        this.isStreamGzipped = gzipMode;
    }

    public void execute() {

        // On API 9 and above gzip mode is switched off here, so setGzipMode(true) takes effect
        // only on older versions, where parseXml unzips the body before parsing.
        if (Build.VERSION.SDK_INT >= 9 && isStreamGzipped) {
            this.isStreamGzipped = false;
        }

        runTask(tasks);

    }

    public void runTask(List<DownloadTaskItem> tasks) {
        // Subscriptions are started one after another without waiting, so responses may be handled
        // in any order; each callback captures its own taskItem.
        for (DownloadTaskItem taskItem : tasks) {
            currentTaskItem = taskItem;
            // statusCode is shared by all items, so this reset and the 200 set in a callback
            // overwrite each other across items.
            statusCode = 404;
            // No connection reports 502 and stops subscribing further items. Items already
            // subscribed still run.
            if (Utils.getConnectionStatus(taskItem.getContext()) == Utils.CONNECTION_NONE) {
                sendResult(502);
                break;
            }

            // The value passed to getNetworkApi is 300 unless the URL contains either of the two
            // resource strings, in which case it is 0.
            int invalidateCacheTime = 300;
            if (taskItem.getStrFeedURL().contains(ApplicationController.getContext().getString(R.string.baseGroupsFeedUrl)) ||
                    taskItem.getStrFeedURL().contains(ApplicationController.getContext().getString(R.string.instancesFeed))) {
                invalidateCacheTime = 0;
            }

            Timber.d("invalidateCacheTime: " + invalidateCacheTime);

            NetworkAdapter.getNetworkApi(invalidateCacheTime)
                    .pullData(taskItem.getStrFeedURL())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String response) throws Exception {
                            // Once an error has set taskIndex to -1, later responses are dropped
                            // and nothing more is parsed or counted.
                            if (taskIndex == -1) {
                                return;
                            }
                            // An empty body reports 502 and is not counted, so the completion
                            // check can no longer reach the item count.
                            if (TextUtils.isEmpty(response)) {
                                sendResult(502);
                                return;
                            }
                            statusCode = 200;
                            // Parsing writes into the shared modelObject or modelArray, so with
                            // several items the last parsed one wins. An exception thrown here
                            // reaches the error consumer below, as RxJava routes a failing onNext
                            // to onError.
                            if (feedType == FeedType.JSON_READER) {
                                reader.readJsonStream(new ByteArrayInputStream(response.getBytes()));
                                modelObject = reader.getData();
                            } else if (feedType == FeedType.GSON) {
                                Gson gson = new Gson();
                                modelObject = gson.fromJson(response, modelClass);
                            } else if (feedType == FeedType.JSON_ARRAY) {
                                Gson gson = new Gson();
                                modelArray = gson.fromJson(response, modelType);
                            } else if (feedType == FeedType.XML) {
                                parseXml(response, taskItem);
                            }
                            // currentTaskItem is set to the item just parsed, so gsonArrayListener gets
                            // that item's id. modelArray holds only the latest parsed list.
                            if(isTaskList) {
                                currentTaskItem = taskItem;
                                try {
                                    // The pause runs on the main thread, because responses are
                                    // observed there.
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Counted only after a successful parse; the completion callback
                            // compares this with the item count.
                            taskIndex++;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e(TAG, String.valueOf(throwable.getMessage()));
                            // Any network or parse error reports 502 and sets taskIndex to -1,
                            // which blocks both later parsing and the 200 report.
                            sendResult(502);
                            taskIndex= -1;
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            // Each item's stream completes separately, and only a completion that
                            // finds every item parsed reports 200; with three items, the report
                            // comes once taskIndex has reached 3.
                            if (tasks.size()==taskIndex) {
                                sendResult(200);
                                 }
                            
                        }
                    });
        }

    }

    /**
     * Feeds the body to the item's SAX handler with external general and parameter entities turned
     * off. The bytes are copied through a 32 KB buffer into a second array before parsing, and are
     * unzipped first when gzip mode is on.
     */
    private void parseXml(String response, DownloadTaskItem taskItem) {
        try {
            byte[] byteBuffer = new byte[32768];
            // getBytes uses the platform default charset.
            ByteArrayInputStream stream = new ByteArrayInputStream(response.getBytes());
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            xmlReader.setContentHandler(taskItem.getParser());
            int numRead;
            ByteArrayOutputStream writer = new ByteArrayOutputStream();
            while ((numRead = stream.read(byteBuffer)) > 0) {
                writer.write(byteBuffer, 0, numRead);
            }

            if (isStreamGzipped) {
                xmlReader.parse(new InputSource(new GZIPInputStream(new ByteArrayInputStream(writer.toByteArray()))));
            } else {
                Timber.d("Size of Stream:" + writer.size());
                ByteArrayInputStream in = new ByteArrayInputStream(writer.toByteArray());
                xmlReader.parse(new InputSource(in));
            }

            stream.close();
            writer.close();
        } catch (FileNotFoundException e) {
            Timber.d("Exception at Parse XML" + e);

        } catch (Exception e) {
            Timber.d("Exception at Parse XML" + e);
            // parseCount is only ever increased, so the task allows three parse attempts in total.
            // Failures one and two retry the same response, and the third throws a
            // RuntimeException, which reaches the error consumer and reports 502.
            parseCount++;
            if (parseCount < 3) {
                parseXml(response, taskItem);
            } else {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Calls every listener that is still set. listener gets only the code, gsonListener gets
     * modelObject, gsonListListener gets modelArray with the raw code, and gsonArrayListener gets
     * modelArray plus the id of currentTaskItem.
     */
    private void sendResult(int postExecuteResult) {
        if (listener != null) {
            listener.onFeedRetrevied(postExecuteResult);
        }

        if (gsonListener != null) {
            gsonListener.onGsonReceived(modelObject, isStatusNeeded ? statusCode : postExecuteResult);
        }

        if (gsonListListener != null) {
            gsonListListener.onGsonListReceived(modelArray, postExecuteResult);
        }

        if (gsonArrayListener != null) {
            Timber.d("Task Item " + currentTaskItem);
            synchronized(consumeObject) {
                gsonArrayListener.onGsonListItemReceived(modelArray, isStatusNeeded ? statusCode : postExecuteResult, currentTaskItem.getItemId());
            }

        }

        // Clearing these means later sendResult calls reach none of them; gsonListListener stays
        // set, so it can be called again.
        gsonListener = null;
        listener = null;
        gsonArrayListener = null;
    }

    /**
     * Drops every listener, so a response that arrives later reaches none of them.
     */
    public void cancel(boolean mayInterruptIfRunning) {
        listener = null;
        gsonListener = null;
        gsonListListener = null;
        gsonArrayListener = null;
    }
}
