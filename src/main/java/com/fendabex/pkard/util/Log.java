/*
 * Routes app logging through SLF4J with a Logback backend and lets the user share the resulting
 * log files. A static initialiser sets up logcat-only output. init stores a logger name, an
 * optional FileProvider authority and a Context, then configure replaces the Logback setup with
 * logcat plus a file appender that rolls by date and size under the cache directory. The static
 * level methods prefix the tag to the message and write through one shared logger. clear, getUri,
 * getAllUri and send dereference the stored Context, so init must run before them.
 */
package com.fendabex.pkard.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import com.fendabex.pkard.sdk.PKardSDK;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Log {
    private static Log instance = null;
    private static Logger logger;
    private static String name = "DefaultLogger";
    /**
     * Stored by init; when it is null, configure falls back to logcat-only output.
     */
    private static Context ctx;
    /**
     * When this is null, getUri uses the package name plus .logprovider instead.
     */
    private static String authority;

    static {
        configureDefault();
        // Until init runs, logging goes only to logcat, under the name DefaultLogger.
        logger = LoggerFactory.getLogger(name);
    }

    /**
     * Both init overloads rebuild the Logback configuration and replace the shared logger; this
     * overload leaves any earlier authority unchanged.
     */
    public static void init(String name, Context ctx) {
        if (instance == null) instance = new Log();
        Log.name = name;
        Log.ctx = ctx;
        Log.configure();
        logger = LoggerFactory.getLogger(Log.name);
    }

    public static void init(String name, String authority, Context ctx) {
        if (instance == null) instance = new Log();
        Log.authority = authority;
        Log.ctx = ctx;
        Log.name = name;
        Log.configure();
        logger = LoggerFactory.getLogger(Log.name);
    }

    /**
     * Resetting the context discards every existing appender, so calling this again replaces the
     * output rather than duplicating it.
     */
    private static void configure() {
        if (Log.ctx == null) {
            configureDefault();
            return;
        }
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        lc.reset();
        RollingFileAppender<ILoggingEvent> rollingFileAppender = new RollingFileAppender<>();
        rollingFileAppender.setAppend(true);
        rollingFileAppender.setContext(lc);

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(lc);
        encoder.setPattern("%d{HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n");
        encoder.start();
        rollingFileAppender.setEncoder(encoder);

        TimeBasedRollingPolicy<ILoggingEvent> rollingPolicy = new TimeBasedRollingPolicy<>();
        // Files go into cacheDir/logs and are named after the logger, a day stamp and a part
        // index. For example, logger app writes app.day.0.pkardlog, then app.day.1.pkardlog once
        // the first part passes 1MB. clear relies on the .pkardlog suffix.
        rollingPolicy.setFileNamePattern(ctx.getCacheDir().getAbsolutePath() + File.separator + "logs" + File.separator + name + ".%d{yyyy-MM-dd}.%i.pkardlog");
        rollingPolicy.setCleanHistoryOnStart(true);
        rollingPolicy.setParent(rollingFileAppender);
        rollingPolicy.setContext(lc);
        // With the daily pattern, three periods of history means three days; older files are
        // removed when the appender starts.
        rollingPolicy.setMaxHistory(3);
        rollingFileAppender.setRollingPolicy(rollingPolicy);

        SizeAndTimeBasedFNATP<ILoggingEvent> ct = new SizeAndTimeBasedFNATP<>();
        ct.setContext(lc);
        ct.setMaxFileSize("1MB");
        // The sub-policy supplies the size trigger and the %i index. It must be attached before
        // rollingPolicy.start, and the appender is started after its policy.
        rollingPolicy.setTimeBasedFileNamingAndTriggeringPolicy(ct);
        rollingPolicy.start();
        rollingFileAppender.start();

        PatternLayoutEncoder logcatEncoder = new PatternLayoutEncoder();
        logcatEncoder.setContext(lc);
        logcatEncoder.setPattern("[%thread] %msg%n");
        logcatEncoder.start();

        LogcatAppender logcatAppender = new LogcatAppender();
        logcatAppender.setContext(lc);
        logcatAppender.setEncoder(logcatEncoder);
        logcatAppender.start();

        // Appenders on the root logger apply to every logger in the context, including the named
        // logger used by the static methods.
        ch.qos.logback.classic.Logger root = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        root.addAppender(rollingFileAppender);
        root.addAppender(logcatAppender);
    }

    /**
     * Without a Context, no cache directory is known, so only logcat output is set up.
     */
    private static void configureDefault() {
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        lc.reset();
        PatternLayoutEncoder logcatEncoder = new PatternLayoutEncoder();
        logcatEncoder.setContext(lc);
        logcatEncoder.setPattern("[%thread] %msg%n");
        logcatEncoder.start();

        LogcatAppender logcatAppender = new LogcatAppender();
        logcatAppender.setContext(lc);
        logcatAppender.setEncoder(logcatEncoder);
        logcatAppender.start();

        ch.qos.logback.classic.Logger root = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        root.addAppender(logcatAppender);
    }

    /**
     * Stops the whole Logback context and its appenders; output resumes only after start or init
     * runs configure again.
     */
    public static void stop() {
        ((LoggerContext) LoggerFactory.getILoggerFactory()).stop();
    }

    public static void start() {
        configure();
    }

    public static void d(String TAG, String msg) {
        logger.debug(TAG + ": " + msg);
    }

    public static void d(String TAG, String msg, Throwable tr) {
        logger.debug(TAG + ": " + msg, tr);
    }

    public static void e(String TAG, String msg) {
        logger.error(TAG + ": " + msg);
    }

    public static void e(String TAG, String msg, Throwable tr) {
        logger.error(TAG + ": " + msg, tr);
    }

    public static void i(String TAG, String msg) {
        logger.info(TAG + ": " + msg);
    }

    public static void i(String TAG, String msg, Throwable tr) {
        logger.info(TAG + ": " + msg, tr);
    }

    public static void priv(String TAG, String msg) {
        // Intentionally logs nothing
    }

    public static void v(String TAG, String msg) {
        logger.trace(TAG + ": " + msg);
    }

    public static void v(String TAG, String msg, Throwable tr) {
        logger.trace(TAG + ": " + msg, tr);
    }

    public static void w(String TAG, String msg) {
        logger.warn(TAG + ": " + msg);
    }

    public static void w(String TAG, String msg, Throwable tr) {
        logger.warn(TAG + ": " + msg, tr);
    }

    public static void w(String TAG, Throwable tr) {
        logger.warn(TAG + ": ", tr);
    }

    /**
     * The wtf methods map to error level, because Logback has no level above error.
     */
    public static void wtf(String TAG, String msg) {
        logger.error(TAG + ": " + msg);
    }

    public static void wtf(String TAG, Throwable tr) {
        logger.error(TAG + ": ", tr);
    }

    public static void wtf(String TAG, String msg, Throwable tr) {
        logger.error(TAG + ": " + msg, tr);
    }

    /**
     * This and the next two methods delegate straight to android.util.Log and bypass Logback, so
     * their output reaches logcat but never the log files.
     */
    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }

    public static boolean isLoggable(String TAG, int level) {
        return android.util.Log.isLoggable(TAG, level);
    }

    public static int println(int priority, String TAG, String msg) {
        return android.util.Log.println(priority, TAG, msg);
    }

    /**
     * Deletes only .pkardlog files, then resets and reconfigures the context so that the file
     * appender opens a fresh file.
     */
    public static void clear() {
        Log.d("logger", "clear log " + Log.name);
        File logDir = new File(Log.ctx.getCacheDir().getAbsolutePath() + File.separator + "logs");
        File[] files = logDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".pkardlog")) file.delete();
            }
        }

        // re-configure logger
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        lc.reset();
        configure();
    }

    /**
     * A null name collects every file in the logs directory as a content URI. "pkard" returns the
     * SDK's own log URI, or null when no SDK is connected. Any other name returns null.
     */
    public static ArrayList<Uri> getUri(String name) {
        ArrayList<Uri> uriList = new ArrayList<>();
        File logDir = null;
        String authority = null;
        if (name == null) {
            logDir = new File(Log.ctx.getCacheDir().getAbsolutePath() + File.separator + "logs");
            authority = (Log.authority == null ? Log.ctx.getPackageName() + ".logprovider" : Log.authority);
        } else if (name.equals("pkard")) {
            PKardSDK sdk = PKardSDK.getCurrentInstance();
            if (sdk != null && sdk.isPKardConnected()) {
                Uri uri = sdk.getPKardLogUri();
                if (uri != null) uriList.add(uri);
            } else {
                return null;
            }
            return uriList;
        } else {
            return null;
        }

        File[] files = logDir.listFiles();
        android.util.Log.d(Log.ctx.toString(), authority + " " + (files != null ? files.length : ""));
        if (files != null) {
            for (File file : files) {
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // paths that the provider for this authority is set up to share.
                uriList.add(FileProvider.getUriForFile(Log.ctx, authority, file));
            }
        }
        return uriList;
    }

    public static ArrayList<Uri> getAllUri() {
        ArrayList<Uri> uriList = getUri(null);
        ArrayList<Uri> pkardUriList = null;
        // The SDK log is added only when the host package lies outside the SDK's own package
        // prefix, and an empty SDK result is ignored.
        if (Log.ctx != null && !Log.ctx.getPackageName().startsWith("com.fendabex.pkard")) pkardUriList = getUri("pkard");

        if (uriList != null && pkardUriList != null && !pkardUriList.isEmpty()) uriList.addAll(pkardUriList);
        else if (uriList == null && pkardUriList != null) return pkardUriList;
        return uriList;
    }

    public static void send(String destination, String cc, String subject) {
        Intent intent = null;
        Log.d("", "sending logs");
        if (destination == null) {
            destination = "support@vendor.example";
        }

        ArrayList<Uri> uriList = getAllUri();
        // The file list is taken before Logback is stopped; stopping closes the files before
        // another app reads them, and logging then stays off until start or init.
        stop();

        // One URI goes in EXTRA_STREAM with ACTION_SEND, several go as a list with
        // ACTION_SEND_MULTIPLE, and with none the message is sent without an attachment.
        boolean multi = (uriList != null && uriList.size() > 1);

        intent = new Intent(multi ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.setType("application/pkardlog");
        if (multi || uriList == null || uriList.size() <= 0) {
            if (uriList != null && uriList.size() > 0)
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
            else {
                android.util.Log.d("LOGGER", "no log files to attach");
            }
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, uriList.get(0));
        }
        // Grants the receiving app read access to the content URIs; setFlags replaces any earlier
        // flags.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{destination});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject == null ? "PKard Log for Android" : subject);
        if (cc != null && !cc.equals("")) intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        if (ctx != null) {
            // FLAG_ACTIVITY_NEW_TASK is needed because ctx may be an application context rather
            // than an activity. When no context is stored, nothing is shown.
            intent = Intent.createChooser(intent, "Send Diagnostics");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }
}
