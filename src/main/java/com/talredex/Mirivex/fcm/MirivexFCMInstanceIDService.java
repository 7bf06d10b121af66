/*
 * Registers the device's Firebase messaging token with two backend feeds through HTTPS GET
 * requests. doPushRegistration runs submitToken on an RxJava io thread. submitToken collects
 * device, instance, version, location, school and campus ids into name-value pairs and calls the
 * main feed when the PushEnabled preference (default true) allows it. When a group uid is stored,
 * submitToken then hands the same pairs to the private registerGCMForGroups, in the same thread,
 * for the groups feed. The public registerGCMForGroups builds a smaller set of pairs and runs only
 * the groups request in the background, and each request accepts a certificate that verifies
 * against ApplicationController.hostServer or groupHost.
 */
package com.talredex.Mirivex.fcm;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.mirivex.groupchat.utilities.Constants;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.District.Activity.SchoolDataReader;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.DeviceUuidFactory;
import com.talredex.Mirivex.Utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

/**
 * This class is used to get Firebase Instance Token
 * This extends {@link FirebaseInstanceIdService}
 */
public class MirivexFCMInstanceIDService extends FirebaseInstanceIdService {

    /**
     * This method will be triggered when Token is refreshed
     */
    @Override
    public void onTokenRefresh() {
        //Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The refreshed token is only logged and nothing here sends it to a server, so
        // registration happens only when doPushRegistration or registerGCMForGroups is called.
        Timber.d("Refreshed token: " + refreshedToken);
    }

    /**
     * Fire-and-forget entry point: the caller gets nothing back, and submitToken's status string
     * (SUCCESS, FAILED or Token is null) is only logged on the main thread.
     */
    public static void doPushRegistration() {
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                // Runs on the io scheduler because submitToken does blocking network I/O.
                return submitToken();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String status) {
                        Timber.d("Push registration status: " + status);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        // Reached only for errors that escape submitToken, which itself catches
                        // Exception and returns FAILED.
                        Timber.d("Push registration error: " + error.getMessage());
                    }
                });
    }

    /**
     * Returns Token is null before any request if Firebase has no token yet, FAILED if anything in
     * the try block throws, and otherwise SUCCESS; a SUCCESS also means
     * ApplicationController.isPushCheckDone was set.
     */
    private static String submitToken() {

        String deviceTypeUUID = new DeviceUuidFactory(ApplicationController.getContext()).getDeviceUuid();

        Context context = ApplicationController.getContext();

        String token = FirebaseInstanceId.getInstance().getToken();

        if (TextUtils.isEmpty(token)) {
            return "Token is null";
        }

        ArrayList<NameValuePair> nameValuePairs = null;
        try {
            nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("device", deviceTypeUUID));
            nameValuePairs.add(new BasicNameValuePair("a", "1"));
            nameValuePairs.add(new BasicNameValuePair("i", context.getResources().getString(R.string.instanceName)));
            nameValuePairs.add(new BasicNameValuePair("v", context.getResources().getString(R.string.coreVersion)));
            nameValuePairs.add(new BasicNameValuePair("fcm", "1"));
            nameValuePairs.add(new BasicNameValuePair("gcm", "1"));
            // Location falls back to the string 0 when no coordinates have been stored.
            nameValuePairs.add(new BasicNameValuePair("latitude",DataManager.getInstance().getString("key_latitude","0")));
            nameValuePairs.add(new BasicNameValuePair("longitude",DataManager.getInstance().getString("key_longitude","0")));
            // The new SchoolDataReader is not kept; only its construction comes before the static
            // loadSavedSchoolIds call.
            new SchoolDataReader(context);
            List<String> schoolids = SchoolDataReader.loadSavedSchoolIds();
            // Optional pairs are added only when they have content: ids [3, 8] become schools=3,8,
            // and an empty or null list adds no schools pair.
            if (schoolids != null && !schoolids.isEmpty()) {
                nameValuePairs.add(new BasicNameValuePair("schools", TextUtils.join(",", schoolids)));
            }
            String uid = DataManager.getInstance().getString("key_uid", null);
            // This check excludes only null, unlike the public registerGCMForGroups, which also
            // rejects an empty uid, so an empty stored uid is still sent and still triggers the
            // groups call below.
            if (uid != null) {
                nameValuePairs.add(new BasicNameValuePair("uid", uid));
            }
            List<String> instanceIds = GroupDB.getInstance().getInstancesIds();
            if (instanceIds != null && !instanceIds.isEmpty()) {
                nameValuePairs.add(new BasicNameValuePair("campusid", TextUtils.join(",", instanceIds)));
            }

            // With push disabled the main feed request is skipped, but the groups registration
            // below still runs when a uid exists.
            if (DataManager.getInstance().getBoolean("PushEnabled",true)) {
                // The token goes into a query prefix ending in &, and Utils.buildFeedUrl receives
                // that prefix together with the collected pairs.
                String url = context.getString(R.string.baseFeedUrl) + Utils.buildFeedUrl(context.getString(R.string.c2dmRegisterFeed) + "?token=" + token + "&", nameValuePairs);
                Timber.d("Push registration endpoint: " + url);
                URL requestUrl = new URL(url);
                HttpsURLConnection con = (HttpsURLConnection) requestUrl.openConnection();

                // Accept the certificate if it is valid for either of the app's known hosts
                HostnameVerifier hostnameVerifier = (hostname, session) -> {
                    HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                    // The requested hostname argument is ignored; the session passes if the
                    // default verifier accepts its certificate for hostServer or for groupHost.
                    return (defaultVerifier.verify(ApplicationController.hostServer, session) || defaultVerifier.verify(ApplicationController.groupHost, session));
                };
                con.setHostnameVerifier(hostnameVerifier);

                // optional default is GET
                con.setRequestMethod("GET");

                InputStream is = null;
                try {
                    // An HTTP error status makes getInputStream throw, and the outer catch turns
                    // that into FAILED.
                    con.connect();
                    is = con.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    // Reads in 1024-byte chunks until read returns -1, so a 2500-byte body takes
                    // reads of 1024, 1024 and 452 bytes.
                    while ((len = is.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }

                    // The body is decoded with the platform default charset and only logged; its
                    // content does not affect the returned status.
                    Timber.d("Push registration status: " + new String(bos.toByteArray()));
                    bos.close();
                } finally {
                    // is stays null if connect or getInputStream failed, and then only disconnect
                    // runs.
                    if (is != null) {
                        is.close();
                    }
                    con.disconnect();
                }

            } else {
                Timber.d("Push is not enabled");
            }
            if (uid != null) {
                // Runs synchronously on this same io thread with the full pair list, so a groups
                // failure skips isPushCheckDone and yields FAILED.
                registerGCMForGroups(context, nameValuePairs, token);
            }

            // Set only when every request that ran finished without an exception.
            ApplicationController.isPushCheckDone = true;

        } catch (Exception e) {
            Timber.d(e.getMessage());
            return "FAILED";
        }

        return "SUCCESS";
    }

    /**
     * Always returns at once: an empty string when no uid is stored or after scheduling the
     * background request, and Token is null when Firebase has no token; the outcome of the request
     * is only logged.
     */
    public static String registerGCMForGroups() {
        String uid = DataManager.getInstance().getString("key_uid", null);
        if (TextUtils.isEmpty(uid)) {
            Timber.d("Groups module is not logged in");
            return "";
        }
        String deviceTypeUUID = new DeviceUuidFactory(ApplicationController.getContext()).getDeviceUuid();
        Context context = ApplicationController.getContext();

        String token = FirebaseInstanceId.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return "Token is null";
        }

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("device", deviceTypeUUID));
        nameValuePairs.add(new BasicNameValuePair("a", "1"));
        nameValuePairs.add(new BasicNameValuePair("i", context.getResources().getString(R.string.instanceName)));
        nameValuePairs.add(new BasicNameValuePair("v", context.getResources().getString(R.string.coreVersion)));
        nameValuePairs.add(new BasicNameValuePair("fcm", "1"));
        nameValuePairs.add(new BasicNameValuePair("gcm", "1"));
        nameValuePairs.add(new BasicNameValuePair("latitude",DataManager.getInstance().getString("key_latitude","0")));
        nameValuePairs.add(new BasicNameValuePair("longitude",DataManager.getInstance().getString("key_longitude","0")));
        // Here uid is always included and campusid is never added, unlike the pairs in
        // submitToken.
        nameValuePairs.add(new BasicNameValuePair("uid", uid));
        new SchoolDataReader(context);
        List<String> schoolids = SchoolDataReader.loadSavedSchoolIds();
        if (schoolids != null && !schoolids.isEmpty()) {
            nameValuePairs.add(new BasicNameValuePair("schools", TextUtils.join(",", schoolids)));
        }

        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                String msg = "";
                try {
                    // Exceptions are caught here and reported as an empty status, so network
                    // failures are printed rather than reaching the error consumer below.
                    msg = registerGCMForGroups(context, nameValuePairs, token);
                } catch (Exception e) {
                    msg = "";
                    e.printStackTrace();
                }
                return msg;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> Timber.d("Groups Push registration status: " + s), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        Timber.d("Groups Push registration error: " + error.getMessage());
                    }
                });

        return "";
    }

    /**
     * Builds the URL from baseGroupsFeedUrl with Constants.buildFeedUrl rather than
     * Utils.buildFeedUrl and propagates any connection or read exception to its caller; it returns
     * SUCCESS only after the body has been read in full.
     */
    private static String registerGCMForGroups(Context context, ArrayList<NameValuePair> nameValuePairs, String token) throws Exception {
        String url = context.getString(R.string.baseGroupsFeedUrl) + Constants.buildFeedUrl(ApplicationController.getContext().getString(R.string.baseGroupsPushRegistrationUrl) + "?token=" + token + "&", nameValuePairs);
        Timber.d("Groups push registration endpoint: " + url);
        URL requestUrl = new URL(url);
        HttpsURLConnection con = (HttpsURLConnection) requestUrl.openConnection();

        // Accept the certificate if it is valid for either of the app's known hosts
        HostnameVerifier hostnameVerifier = (hostname, session) -> {
            HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            return (defaultVerifier.verify(ApplicationController.hostServer, session) || defaultVerifier.verify(ApplicationController.groupHost, session));
        };
        con.setHostnameVerifier(hostnameVerifier);

        // optional default is GET
        con.setRequestMethod("GET");

        InputStream is = null;
        try {
            con.connect();
            is = con.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }

            // As in submitToken, the response body is logged but not checked.
            Timber.d("Groups push registration status: " + new String(bos.toByteArray()));
            bos.close();
        } finally {
            if (is != null) {
                is.close();
            }
            // Disconnect runs even when reading throws, before the exception reaches the caller.
            con.disconnect();
        }
        return "SUCCESS";

    }
}
