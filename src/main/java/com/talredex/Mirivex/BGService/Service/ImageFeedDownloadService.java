/*
 * Downloads a zip archive over HTTPS on the IntentService worker thread, unzips it with Decompress
 * into the place it names, then deletes the archive. Each intent carries the URL, the target path
 * and an optional read-buffer size. When the URL contains the configured feed-zip string, a local
 * "FEED_RETRIEVED" broadcast tells in-process listeners that new content is ready. Download and
 * extraction share one try block, so any exception is logged and the broadcast is skipped.
 */
package com.talredex.Mirivex.BGService.Service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Decompress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import timber.log.Timber;

public class ImageFeedDownloadService extends IntentService
{
    private static final String TAG = "ImageDownloadService";

    public ImageFeedDownloadService()
    {
        // IntentService needs a name for its worker thread, and the class name is passed for it.
        super(ImageFeedDownloadService.class.getName());

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            final String strURL = intent.getStringExtra("strURL");
            final String downloadPath = intent.getStringExtra("downloadPath");
            Timber.d("downloading appimages: " + strURL);
            // Falls back to 15360 bytes (1024 * 15) when the caller sends no "bufferSize" extra.
            final int bufferSize = intent.getIntExtra("bufferSize", 1024 * 15);
            // A missing or empty URL skips all work, and the service only logs that it is
            // stopping.
            if (!TextUtils.isEmpty(strURL))
            {
                try
                {
                    // downloadZipFile also returns true for a non-200 reply, and in that case this
                    // call writes nothing to downloadPath before Decompress runs.
                    if (downloadZipFile(strURL, downloadPath, bufferSize))
                    {
                        Timber.i("download Path: " + downloadPath);
                        Decompress decompress = new Decompress(downloadPath);
                        decompress.unzip();
                        // The archive is removed after extraction so only its contents remain; the
                        // result of delete is not checked.
                        File zipFile = new File(downloadPath);
                        if (zipFile.exists())
                        {
                            zipFile.delete();
                            Timber.i("extracted zip file deleted");
                        }
                        // Only URLs that contain the config_zip_feed string trigger the broadcast;
                        // other archives are extracted without notice.
                        if (strURL.contains(this.getString(R.string.config_zip_feed)))
                        {
                            Intent publish = new Intent();
                            publish.setAction("FEED_RETRIEVED");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(publish);
                        }
                    }
                }
                catch (Exception e)
                {
                    // String.valueOf turns a null exception message into the text "null".
                    Log.e(getClass().getName(), String.valueOf(e.getMessage()), e);
                }
            }
        }
        Timber.d("Service Stopping!");
    }

    /**
     * This method downloads a file from the download url and saves it to the local path
     * specified
     * 
     * @param strURL
     *            URL from where the file has to be downloaded
     * @param saveFilePath
     *            Local file path where the downloaded file needs to be saved.
     * @param allowedBufferSize
     *            size of the read buffer
     * @return false if the URL is empty or the download failed with an exception, else true
     */
    private boolean downloadZipFile(String strURL, String saveFilePath, int allowedBufferSize)
    {
        // Declared outside the try so the finally block can disconnect the current connection,
        // which may be the one opened after a redirect.
        HttpsURLConnection conn = null;
        try
        {
            if (TextUtils.isEmpty(strURL))
            {
                return false;
            }
            URL url = new URL(strURL);
            // The cast expects an https URL. A plain http URL gives a non-HTTPS connection, the
            // cast throws, and the catch returns false.
            conn = (HttpsURLConnection) url.openConnection();
            // The hostname argument is ignored. The session passes if the default verifier matches
            // it against any one of hostServer, imageHost or groupHost.
            conn.setHostnameVerifier(

            (String hostname, SSLSession session) ->
            {
                HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                return hv.verify(ApplicationController.hostServer, session) || hv.verify(ApplicationController.imageHost, session) || hv.verify(ApplicationController.groupHost, session);
            });
            conn.setInstanceFollowRedirects(true);
            // getResponseCode sends the request, so the handshake and the verifier above run here.
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER)
            {// redirect?
                // Only one redirect hop is followed. The replacement connection gets the extra
                // headers below but not the custom verifier, and a missing Location header makes
                // new URL throw, which leads to a false return.
                String location = conn.getHeaderField("Location");
                // open the new connnection again
                conn = (HttpsURLConnection) new URL(location).openConnection();
                conn.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
                conn.addRequestProperty("User-Agent", "Mozilla");
                conn.addRequestProperty("Referer", "google.com");
                responseCode = conn.getResponseCode();
                Log.i(TAG, "Redirect to URL : " + location);
            }

            // always check HTTP response code first
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                String disposition = conn.getHeaderField("Content-Disposition");
                String contentType = conn.getContentType();
                // getContentLength gives -1 when the length is unknown. These values are only
                // logged and do not size the buffer.
                int contentLength = conn.getContentLength();
                Log.i(TAG, "Content-Type = " + contentType);
                Log.i(TAG, "Content-Disposition = " + disposition);
                Log.i(TAG, "Content-Length = " + contentLength);

                // opens input stream from the HTTP connection
                // opens an output stream to save into file
                try (InputStream inputStream = conn.getInputStream();
                     FileOutputStream outputStream = new FileOutputStream(saveFilePath))
                {
                    int bytesRead = -1;
                    byte[] buffer = new byte[allowedBufferSize];
                    // read returns -1 at end of stream. Each write copies exactly bytesRead bytes,
                    // so a short final read never copies stale buffer bytes.
                    while ((bytesRead = inputStream.read(buffer)) != -1)
                    {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                }
                Log.i(TAG, "File downloaded");
            }
            else
            {
                // Any other status still falls through to return true.
                Log.i(TAG, "No file to download. Server replied HTTP code: " + responseCode);
            }
            conn.disconnect();
            return true;
        }
        catch (Exception e)
        {
            Timber.d("Unable to download zip file");
            e.printStackTrace();
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        return false;
    }
}
