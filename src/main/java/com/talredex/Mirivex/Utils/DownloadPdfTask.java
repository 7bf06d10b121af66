/*
 * Downloads a file from an HTTPS URL to a local path on a background thread while a dialog shows
 * percentage progress, then hands the file to a viewer app. onPreExecute builds the dialog.
 * doInBackground runs downloadFile and deletes the target when the download fails or the user
 * cancelled, and onPostExecute opens whatever file is left at file_path through checkPDFApp. The
 * cancel button and doInBackground share the isCancelled flag, and the file's presence is the only
 * outcome onPostExecute sees. When no app can view the file, noPdfViewer offers a store search and
 * finishes the activity.
 */
package com.talredex.Mirivex.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirivex.groupchat.utilities.FileUtils;
import com.talredex.Mirivex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import timber.log.Timber;

public class DownloadPdfTask extends AsyncTask<Context, Integer, Boolean> {

    /**
     * Chunk size in bytes (32768) for each stream read in downloadFile and readPdfStream.
     */
    static final int buffersize = 32*1024;

    private RelativeLayout downloadDialogView;
    private Dialog mDialog;
    private TextView percentageText;
    private ProgressBar progress;
    private String TAG = DownloadPdfTask.class.getSimpleName();
    private String url_location = "";
    private String file_path = "";
    /**
     * The activity that hosts the dialog and starts the viewer; it is finished once a viewer opens
     * or the user leaves the no-viewer dialog.
     */
    private Activity context;
    /**
     * Set by the cancel button on the UI thread and by doInBackground on failure. doInBackground
     * then deletes the target, and readPdfStream's loop stops at the next chunk.
     */
    private boolean isCancelled = false;
    private LayoutInflater layoutInflater;

    /**
     * Spaces in the URL's last segment are encoded here, before any connection is made, so a URL
     * with no '/' makes getProperPdfName throw from the constructor.
     */
    public DownloadPdfTask(Activity context, String url, String path){
        url_location = getProperPdfName(url);
        file_path = path;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected void onPreExecute() {
        // AsyncTask runs onPreExecute on the UI thread before doInBackground, so the views are
        // built here; onProgressUpdate and readPdfStream rely on progress and percentageText being
        // set by this point.
        downloadDialogView = (RelativeLayout) layoutInflater.inflate(R.layout.download_dialog_main, null);
        progress = (ProgressBar) downloadDialogView.findViewById(R.id.download_progress);
        percentageText = (TextView) downloadDialogView.findViewById(R.id.download_percentage);
        ImageView cancel = (ImageView) downloadDialogView.findViewById(R.id.download_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel(true) interrupts the worker thread and makes AsyncTask call onCancelled
                // instead of onPostExecute, so a cancelled download is never opened.
                DownloadPdfTask.this.cancel(true);
                isCancelled = true;
                mDialog.cancel();
            }
        });
        mDialog = new Dialog(context);
        mDialog.setContentView(downloadDialogView);
        mDialog.setTitle("Downloading....");
        mDialog.show();
    }

    /**
     * @param
     * sURL - URL of the file to download
     * targetFileName - target location file on local filesystem
     * dbuffersize - buffer size using which the file to download in chunks
     * @return
     * true if file download is successful. false otherwise.
     */
    private boolean downloadFile(String sURL, String targetFileName, int dbuffersize)
    {
        HttpsURLConnection httpUrlConnection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // A null or empty URL fails at once without opening a connection.
            if (TextUtils.isEmpty(sURL)) {
                return false;
            }
            URL url = new URL(sURL);

            // start connection
            httpUrlConnection = (HttpsURLConnection) url.openConnection();
            // make sure redirections are turned on
            httpUrlConnection.setInstanceFollowRedirects(true);
            // get the response code of the URL connection
            int responseCode = httpUrlConnection.getResponseCode();
            // follow a single redirection manually
            if (responseCode == HttpsURLConnection.HTTP_MOVED_TEMP || responseCode == HttpsURLConnection.HTTP_MOVED_PERM
                    || responseCode == HttpsURLConnection.HTTP_SEE_OTHER) {
                // Only one redirect is followed: a second redirect leaves responseCode other than
                // 200, so the method returns false. A missing Location header makes the URL
                // constructor throw, and a redirect to a non-HTTPS address fails the cast; the
                // catch turns both into false.
                String location = httpUrlConnection.getHeaderField("Location");
                httpUrlConnection = (HttpsURLConnection) new URL(location).openConnection();
                httpUrlConnection.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
                httpUrlConnection.addRequestProperty("User-Agent", "Mozilla");
                httpUrlConnection.addRequestProperty("Referer", "google.com");
                responseCode = httpUrlConnection.getResponseCode();
                Log.i(TAG, "Redirect to URL : " + location);
            }
            // received 200 response, continue
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                String disposition = httpUrlConnection.getHeaderField("Content-Disposition");
                String contentType = httpUrlConnection.getContentType();
                // getContentLength returns -1 when the server sends no length, and then no
                // progress is published.
                int contentLength = httpUrlConnection.getContentLength();
                Log.i(TAG, "Content-Type = " + contentType);
                Log.i(TAG, "Content-Disposition = " + disposition);
                Log.i(TAG, "Content-Length = " + contentLength);
                inputStream = httpUrlConnection.getInputStream();
                // Replaces any existing file at targetFileName, creating missing parent folders.
                new File(targetFileName).getParentFile().mkdirs();
                outputStream = new FileOutputStream(targetFileName);
                byte[] buffer = new byte[dbuffersize];
                int bytesRead = -1;
                int bytesDownloaded = 0;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                    bytesDownloaded += bytesRead;
                    if (contentLength > 0) {
                        // Multiplying by 100L keeps the product in long so large files do not
                        // overflow int. For example, 49152 of 98304 bytes gives 4915200 / 98304 =
                        // 50 percent.
                        publishProgress((int) ((bytesDownloaded * 100L) / contentLength));
                    }
                }
                outputStream.close();
                inputStream.close();
                Log.i(TAG, "File downloaded");

            } else {
                Log.i(TAG, "No file to download. Server replied HTTP code: " + responseCode);
            }
            httpUrlConnection.disconnect();
            // Also reached for non-200 replies, which report false like a failed download.
            return responseCode == HttpsURLConnection.HTTP_OK;
        } catch (Exception e) {
            // All failures end here as false, including a target path with no parent folder, where
            // getParentFile returns null.
            Timber.d("Unable to download file:"+ targetFileName);
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
    }

    /**
     * Runs on the worker thread and ignores its params. It always returns true, so onPostExecute
     * learns the outcome only from whether the file still exists.
     */
    @Override
    protected Boolean doInBackground(Context... params) {
        try {
            // downloadFile reports failure by returning false rather than throwing, so a partial
            // file is deleted when that happens or when the user cancelled.
            if (!downloadFile(url_location, file_path, buffersize)) {
                isCancelled = true;
            }
        } catch (Exception e) {
            Timber.d(TAG + ", Download failed : "+url_location);
            e.printStackTrace();
            isCancelled = true;
        }
        if(isCancelled) {
            File file = new File(file_path);
            if(file.exists()) {
                file.delete();
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        // Dismisses the dialog and returns when the Activity is gone or closing.
        if (context == null || context.isFinishing()) {
            if (mDialog != null) {
                // dismiss can throw IllegalArgumentException when the dialog's window is already
                // detached from a closing activity, so that exception is caught.
                try {
                    mDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        File file = new File(file_path);
        // Any file at file_path counts; a failed or cancelled download has already deleted it.
        if(file.exists()) {
            checkPDFApp(file);
        }
        if(mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Runs on the UI thread for each publishProgress call; values[0] is a percentage from
     * downloadFile, or 0 from readPdfStream.
     */
    @Override
    protected void onProgressUpdate(final Integer... values) {
        percentageText.setText(values[0]+ " %");
        progress.setProgress(values[0]);
        Timber.d("downloaded :" + values[0] + "%");
    }

    /**
     * Sends ACTION_VIEW with the URI from FileUtils.getFileUri, no MIME type and read permission
     * granted. The activity finishes only if a viewer starts; otherwise noPdfViewer takes over.
     */
    public void checkPDFApp(File file) {
        Uri path = FileUtils.getFileUri(context,file);
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        pdfIntent.setData(path);
        try {
            context.startActivity(pdfIntent);
            context.finish();
        } catch (ActivityNotFoundException e) {
            noPdfViewer(context);
        }
    }

    /**
     * Copies url_location straight to file_path with no response-code checks. It uses progress and
     * percentageText, so onPreExecute must have run first. The text is hidden and the bar set
     * indeterminate because no total length is read.
     */
    public void readPdfStream() {
        if (url_location != null) {
            percentageText.setVisibility(View.INVISIBLE);
            try {
                URL pdfUrl = new URL(url_location);

                InputStream inputStream = pdfUrl.openStream();

                File pdffile = new File(file_path);
                // Creates missing parent folders, as downloadFile does.
                pdffile.getParentFile().mkdirs();
                FileOutputStream outputStream = new FileOutputStream(file_path);
                byte[] buffer = new byte[buffersize];
                int dataRead = 0;
                int totalRead = 0;
                progress.setIndeterminate(true);
                // isCancelled is checked before each read, so a cancel stops the copy at the next
                // chunk boundary; this method deletes no file.
                while (!isCancelled && ((dataRead = inputStream.read(buffer)) != -1)) {
                    outputStream.write(buffer, 0, dataRead);
                    totalRead += dataRead;
                    progress.setProgress(totalRead);
                    publishProgress(0);
                }

                outputStream.close();
                inputStream.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // On a connect or read failure, the URL is handed to any app that views it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_location));
                context.startActivity(browserIntent);
            }
        }
    }

    /**
     * Offers a store search only when Utils.isUriIntentAvailable reports a handler for the market
     * URI. setCancelable(false) forces a button press, and both buttons finish the activity.
     */
    public void noPdfViewer(Activity context) {
        final Uri market = Uri.parse("market://search?q=pdf");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (Utils.isUriIntentAvailable(context, Intent.ACTION_VIEW, market)) {
            builder.setMessage(R.string.noPdfViewer)
                    .setPositiveButton("Get it", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent i = new Intent(Intent.ACTION_VIEW, market);
                            context.startActivity(i);
                            context.finish();
                        }
                    });
        } else {
            builder.setMessage(R.string.noPdfNoMarket);
        }
        builder.setCancelable(false)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        context.finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public String getProperPdfName(String file) {
        String pdfName = file.substring(file.lastIndexOf('/') + 1);
        String pdfRoute = file.substring(0, file.lastIndexOf('/'));
        return pdfRoute + "/" + pdfName.replace(" ", "%20");
    }
}
