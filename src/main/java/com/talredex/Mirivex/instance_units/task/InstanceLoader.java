/*
 * Loads configuration and theme data for each selected instance in turn, through a chain of
 * callbacks. loadInstanceData picks the first selected instance whose config has no modules and
 * calls retrieveData for its config, which reads a cached XML file or downloads the feed, then
 * requests the theme the same way from a cached JSON file or the server. Applying a theme raises
 * the shared instanceCounter and restarts loadInstanceData until the counter reaches the list
 * size, when the CompleteListener is called. A failed request shows a retry dialog tied to the
 * weakly held activity, or completes at once if that activity is gone or finishing.
 */
package com.talredex.Mirivex.instance_units.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Config.Parser.ConfigFeedParser;
import com.talredex.Mirivex.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Mirivex.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Mirivex.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.ThemeManager.ThemeManager;
import com.talredex.Mirivex.ThemeManager.Themes;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.instance_units.InstanceData;
import com.talredex.Mirivex.instance_units.models.Instances;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import timber.log.Timber;

public class InstanceLoader {

    /**
     * Request codes choose the branch in retrieveData and are handed to the retry dialog so Retry
     * repeats the same feed.
     */
    private static final int REQUEST_THEME = 0;
    private static final int REQUEST_CONFIG = 1;
    private static final int REQUEST_APP_IMAGES = 2;
    /**
     * Static, so it is shared by every loader object and reset by each constructor; it counts
     * instances whose theme was applied in the current chain and is compared with instanceList's
     * size to decide whether to continue.
     */
    private static int instanceCounter = 0;
    private final String TAG = this.getClass().getSimpleName();

    /**
     * The initial empty list is replaced in the constructor by the selected instances from
     * GroupDB.
     */
    private List<Instances.InstanceItem> instanceList = new ArrayList<>();
    /**
     * Held weakly so a pending download does not keep the activity alive; the retry dialog checks
     * it before showing.
     */
    private WeakReference<Activity> mActivity;
    /**
     * Names the instance being processed; download callbacks read this field when they run, and
     * cache file names, URLs and dataMap lookups are all built from it.
     */
    private String instanceName;
    private CompleteListener listener;

    /**
     * Creating a loader resets the shared counter, so starting a second loader restarts counting
     * for both.
     */
    public InstanceLoader(Activity activity, CompleteListener listener) {
        this.instanceList = GroupDB.getInstance().getSelectedInstances();
        this.mActivity = new WeakReference<>(activity);
        this.listener = listener;
        instanceCounter = 0;
    }

    /**
     * Starts the config-then-theme chain for one named instance unless its config already has
     * modules, in which case it completes at once; any exception raised while checking or starting
     * is only printed and the listener is not called.
     */
    public void loadSingleInstanceData(String instanceName){
        this.instanceName = instanceName;
        try {
            if (InstanceData.getData(this.instanceName).getConfig().getModules().isEmpty()) {
                retrieveData(REQUEST_CONFIG);
            }else {
                if(listener != null)
                    listener.onCompleted();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void loadInstanceData() {
        // count reaches the list size only when the loop ends without starting a request, i.e.
        // every selected instance already has modules; an empty list completes at once.
        int count=0;
        for (Instances.InstanceItem item : instanceList) {
            //An instance without any module has not had its data loaded yet
            if (InstanceData.getData(item.getInstanceName()).getConfig().getModules().isEmpty()) {
                // The chosen name is stored before retrieveData, which reads it through the field;
                // returning here leaves the rest of the list to the next call made after this
                // theme is applied.
                instanceName = item.getInstanceName();
                retrieveData(REQUEST_CONFIG);
                return;
            }
            count++;
        }

        if( count == instanceList.size() && listener != null)
            listener.onCompleted();
    }

    private String getFeedFromCache(String fileName) {
        // Cached feeds are looked up by file name inside ApplicationController.ImageCacheDir; a
        // missing file returns null so the caller falls back to the server.
        File retrevedFile = new File(ApplicationController.ImageCacheDir + File.separator + fileName);

        if (!retrevedFile.exists())
            return null;

        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            InputStream is = new FileInputStream(retrevedFile);
            // Decodes as UTF-8 in 1024-char chunks; any read failure is printed and null is
            // returned.
            Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            is.close();
            return writer.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The handler collects the parsed data itself; this method only reports success, returning
     * false on any exception, including a null xml.
     */
    public boolean parseXml(String xml, DefaultHandler handler) {
        InputStream is;
        // getBytes uses the platform default charset; the bytes are copied through a 32 KB buffer
        // into a byte stream before the SAX parse.
        try {
            is = new ByteArrayInputStream(xml.getBytes());
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            reader.setContentHandler(handler);
            int ch;
            byte[] buffer = new byte[32768];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((ch = is.read(buffer)) > 0) {
                baos.write(buffer, 0, ch);
            }
            reader.parse(new InputSource(new ByteArrayInputStream(baos.toByteArray())));
            is.close();
            baos.close();
            return true;
        }catch (Exception ex){
            Timber.d("Exception at Parse XML"+ ex);
            return false;
        }
    }

    private void retrieveData(int requestedFeed) {

        final Context context = ApplicationController.getContext();
        switch (requestedFeed) {
            case REQUEST_THEME:
                // Theme step: e.g. instance demo reads demo_theme.txt from the cache; a file that
                // is empty or fails JSON parsing is treated as a miss.
                final String instanceTheme = instanceName + "_theme.txt";

                String themeFile = getFeedFromCache(instanceTheme);
                Themes cachedThemes = TextUtils.isEmpty(themeFile) ? null : parseCachedThemes(themeFile);
                if (cachedThemes != null) {

                    setThemeMap(cachedThemes.getThemes());
                    // A cache hit advances the chain synchronously, so a run of fully cached
                    // instances recurses through loadInstanceData on one call stack.
                    instanceCounter++;

                    if(instanceCounter < instanceList.size()) {
                        loadInstanceData();
                    }
                    else {
                        if(listener != null)
                            listener.onCompleted();
                    }
                    return;
                }

                // With instance demo the query ends in ?platform=android&i=demo&v= followed by the
                // coreVersion resource, after themeHost, feed_Version, a slash and
                // themeConfigFeed.
                String themeUrl = new StringBuffer()
                        .append(context.getResources().getString(R.string.themeHost))
                        .append(context.getResources().getString(R.string.feed_Version))
                        .append("/")
                        .append(context.getString(R.string.themeConfigFeed))
                        .append("?platform=android&i=")
                        .append(instanceName)
                        .append("&v=")
                        .append(context.getResources().getString(R.string.coreVersion))
                        .toString();

                new DownloadOrRetreiveTask(context, instanceName+"Theme", instanceName + "Theme",
                        instanceName+"Theme",
                        themeUrl,
                        new Themes(),
                        Themes.class,
                        false,
                        new OnGsonRetreivedListener() {
                            @Override
                            public void onGsonReceived(Object obj, int returnCode) {

                                // Only a 200 result moves the chain forward; any other code offers
                                // a retry.
                                if (returnCode == HttpURLConnection.HTTP_OK) {

                                    Timber.d("Theme feed downloaded for :"+instanceName);

                                    try {
                                        // A cast or theme-application failure is logged and
                                        // handled like a failed download, offering a retry of the
                                        // theme request.
                                        Themes themes = (Themes) obj;
                                        setThemeMap(themes.getThemes());
                                        instanceCounter++;

                                        if(instanceCounter < instanceList.size()) {
                                            loadInstanceData();
                                        }
                                        else {
                                            if(listener != null)
                                                listener.onCompleted();
                                        }

                                    } catch (Exception e) {
                                        Log.e(TAG, "Theme could not be applied for :" + instanceName, e);
                                        showRetryOrComplete(REQUEST_THEME);
                                    }
                                } else {
                                    showRetryOrComplete(REQUEST_THEME);
                                }
                            }
                }).execute();
                break;
            case REQUEST_CONFIG:
                // Config step runs first for each instance; a cached demo_config.txt that parses
                // through ConfigFeedParser stores the config in dataMap and moves straight to the
                // theme step.
                final String instanceConfig = instanceName + "_config.txt";

                ConfigFeedParser configParser = new ConfigFeedParser();

                String configFile = getFeedFromCache(instanceConfig);
                if (!TextUtils.isEmpty(configFile) && parseXml(configFile, configParser)) {
                    InstanceData.dataMap.get(instanceName).setConfig(configParser.getParsedData());
                    retrieveData(REQUEST_THEME);
                    return;
                }

                //if cache is empty or could not be parsed, retrieve from server
                String configUrl = new StringBuffer()
                        .append(context.getResources().getString(R.string.baseFeedUrl))
                        .append(context.getResources().getString(R.string.feed_Version))
                        .append("/")
                        .append(context.getString(R.string.configFeed))
                        .append("?a=1&i=")
                        .append(instanceName)
                        .append("&v=")
                        .append(context.getResources().getString(R.string.coreVersion))
                        .append("&ltime=")
                        .append(Utils.getLastModifiedTime("Config"))
                        .toString();

                // The URL also carries ltime from Utils.getLastModifiedTime("Config"); the same
                // parser instance is passed in so the callback can read what the task parsed.
                DownloadOrRetreiveTask downloadOrRetreiveTask = new DownloadOrRetreiveTask(context,
                        instanceName+"Config",
                        instanceName+"Config",
                        configUrl,
                        configParser, true,
                        new OnFeedRetreivedListener() {
                            @Override
                            public void onFeedRetrevied(int returnCode) {

                                if (returnCode == HttpURLConnection.HTTP_OK){

                                    // A 200 with no parsed data keeps the existing config but
                                    // still goes on to the theme step.
                                    if (configParser.getParsedData() != null) {

                                        Timber.d("instance feed downloaded :"+instanceName+" updating to :"+configParser.getParsedData().getAppName());

                                        InstanceData.dataMap.get(instanceName).setConfig(configParser.getParsedData());
                                    }

                                    //download the theme file
                                    retrieveData(REQUEST_THEME);
                                } else {
                                    showRetryOrComplete(REQUEST_CONFIG);
                                }
                            }
                        });

                // ...then execute it.
                downloadOrRetreiveTask.execute();
                break;
        }
    }

    /**
     * Applies a downloaded or cached theme: colors are resolved first, then colors, strings, text
     * styles and gradients are pushed into ThemeManager through its static setters, and finally
     * the ThemeManager.getInstance() result is stored on the current instance's dataMap entry.
     */
    private void setThemeMap(Themes.CustomTheme theme) {

        ThemeManager themeManager = ThemeManager.getInstance();

        // Two passes resolve a reference to a reference regardless of list order: with A=#fff,
        // B=A, C=B listed C first, pass one gives C the value A and B #fff, and pass two gives C
        // #fff.
        for (int i = 0; i < 2; i++) {
            updateColorReferences(theme);
        }

        Timber.d("theme colors bucket size "+theme.getCustomColors().size()+" strings "+theme.getCustomStrings().size());

        for (Themes.CustomTheme.CustomColor c : theme.getCustomColors()) {
            ThemeManager.setCustomColor(c.getColorName(), c.getColorValue());
        }

        for (Themes.CustomTheme.CustomString s : theme.getCustomStrings()) {
            ThemeManager.setCustomString(s.getStringName(), s.getStringValue());
        }

        for (Themes.CustomTheme.ViewStyle style : theme.getViewStyles()) {
            ThemeManager.setCustomTextStyle(style);
        }

        for (Themes.CustomTheme.CustomGradient gradient : theme.getCustomGradient()) {
            ThemeManager.setCustomGradient(gradient.getStringName(), gradient.getStringValue());
        }

        InstanceData.dataMap.get(instanceName).setThemeManager(themeManager);
    }

    /**
     * Replaces each color value that does not start with # by the value of the color it names; a
     * name with no match leaves the value unchanged.
     */
    private void updateColorReferences(Themes.CustomTheme theme) {
        for (Themes.CustomTheme.CustomColor c : theme.getCustomColors()) {
            if (!c.getColorValue().startsWith("#")) {
                for (Themes.CustomTheme.CustomColor c2 : theme.getCustomColors()) {
                    if (c2.getColorName().equals(c.getColorValue())) {
                        c.setColorValue(c2.getColorValue());
                    }
                }
            }
        }
    }
    /**
     * Returns null instead of throwing when the cached JSON is malformed, so the caller downloads
     * the theme.
     */
    private Themes parseCachedThemes(String json) {
        try {
            return new Gson().fromJson(json, Themes.class);
        } catch (Exception e) {
            Timber.d("Cached theme could not be parsed for :" + instanceName + " " + e);
            return null;
        }
    }

    /**
     * With no usable activity the chain ends by reporting completion, even though the request
     * failed.
     */
    private void showRetryOrComplete(int requestedFeed) {
        AlertDialog dialog = getRetryAlertDialog(requestedFeed);
        if (dialog != null) {
            dialog.show();
        } else if (listener != null) {
            listener.onCompleted();
        }
    }

    /**
     * Returns null once the activity has been released or is finishing; Retry reruns the same
     * feed request.
     */
    private AlertDialog getRetryAlertDialog(final int requestedFeed) {
        Activity activity = mActivity.get();
        if (activity == null || activity.isFinishing())
            return null;

        return new AlertDialog.Builder(activity)
                .setMessage("Unable to retrieve data from server! Please try again")
                .setCancelable(false)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        retrieveData(requestedFeed);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only dismisses, so the chain stops without calling the listener.
                        dialog.dismiss();
                    }
                }).create();
    }
    /**
     * Called when the chain has no more instances to load, or when a failed request cannot show
     * its retry dialog.
     */
    public interface CompleteListener {
        void onCompleted();
    }
}
