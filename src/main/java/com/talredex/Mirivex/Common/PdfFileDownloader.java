/*
 * Receives WebView download requests, saves the file through the system DownloadManager into the
 * public Downloads folder, and opens the finished file in a PDF viewer. onDownloadStart stores the
 * url, content disposition and mime type, then either asks for storage permission or calls start;
 * start falls back to Utils.downloadPdf when DownloadManager or the permission is unavailable. The
 * object also acts as its own completion receiver, registered on the first pending download and
 * unregistered when the count drops back to zero. The file name is recomputed from the stored
 * fields both when enqueuing and when opening.
 */
package com.talredex.Mirivex.Common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mirivex.groupchat.utilities.FileUtils;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.io.File;
import java.lang.ref.WeakReference;

public class PdfFileDownloader extends BroadcastReceiver implements DownloadListener {

  /**
   * Weak, so a pending download does not keep a finished activity alive; each use must get it
   * again.
   */
  private WeakReference<Activity> _activity;
  private static final int REQUEST_PERMISSION_STORAGE = 0x000001ff;
  private String url;
  private String contentDisposition;
  private String mimeType;
  /**
   * Downloads enqueued but not yet reported complete; decides when the receiver is registered and
   * unregistered.
   */
  private int pendingDownloads;

  public PdfFileDownloader(final Activity activity) {
    _activity = new WeakReference<>(activity);
  }

  /**
   * Lets start run without onDownloadStart, in which case the disposition and mime type keep their
   * earlier values or stay null.
   */
  public void setUrl(String url) {
    this.url = url;
  }

  private String getFileName() {
    String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
    if (TextUtils.isEmpty(filename)) {
      // The substring keeps the leading slash, so ".../files/report" becomes "/report" and then
      // "/report.pdf" below.
      filename = this.url.substring(url.lastIndexOf("/"));
    }

    if (!filename.contains(".")) {
      // Names without any dot are treated as PDFs, e.g. "report" becomes "report.pdf".
      filename += ".pdf";
    }

    return filename;
  }

  public void start() {
    final Activity activity = _activity.get();
    if (activity == null) {
      return;
    }

    DownloadManager downloadManager =
        (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    if (downloadManager == null) {
      Utils.downloadPdf(activity, this.url);
      return;
    }
    if (ContextCompat.checkSelfPermission(activity,
        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      Utils.downloadPdf(activity, this.url);
      return;
    }
    // Copies the WebView's cookies for this url so the download carries the same session.
    final String cookies = CookieManager.getInstance().getCookie(url);

    final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
    request.addRequestHeader("Cookie", cookies);
    request.allowScanningByMediaScanner();
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    String filename = getFileName();

    if (!TextUtils.isEmpty(mimeType)) {
      request.setMimeType(mimeType);
    }

    if (!TextUtils.isEmpty(this.contentDisposition)) {
      request.setDescription(this.contentDisposition);
    }

    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

    // Registers for completion broadcasts only when the first download is started, avoiding double
    // registration.
    if (pendingDownloads == 0) {
      activity.registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
    pendingDownloads++;
    downloadManager.enqueue(request);
  }

  private void openDownloadedAttachment() {
    // Path must match the destination set in start, which holds only while the url, disposition
    // and mime type are unchanged.
    File file = new File(Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + getFileName());

    Context context = _activity.get();
    if (context == null) {
      return;
    }

    if (file.exists()) {
      Uri uri = FileUtils.getFileUri(_activity.get(), file);

      Intent viewIntent = new Intent(Intent.ACTION_VIEW);
      // Grants the viewer read access to the Uri from FileUtils; the type is always
      // application/pdf, whatever the server sent.
      viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
      viewIntent.setDataAndType(uri, "application/pdf");
      try {
        context.startActivity(viewIntent);
        ((Activity) context).finish();
      } catch (ActivityNotFoundException e1) {
        Toast.makeText(context, context.getString(R.string.noPdfNoMarket),
            Toast.LENGTH_SHORT).show();
        noPdfViewer(uri, this.mimeType);
      }
    }
  }

  private void noPdfViewer(Uri uri, String mime) {
    final Uri market = Uri.parse("market://search?q=pdf");

    AlertDialog.Builder builder = new AlertDialog.Builder(_activity.get());
    // "Get it" is only offered when some app can open the market search Uri.
    if (Utils.isUriIntentAvailable(_activity.get(), Intent.ACTION_VIEW, market)) {
      builder
          .setMessage(R.string.noPdfViewer)
          .setPositiveButton("Get it",
              (dialog, id) -> {
                try {
                  Intent i = new Intent(Intent.ACTION_VIEW, market);
                  _activity.get().startActivity(i);
                  _activity.get().finish();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
          );
    } else {
      builder
          .setMessage(R.string.noPdfNoMarket);
    }

    builder
        .setCancelable(false)
        .setNegativeButton("OK",
            (dialog, id) -> {
              dialog.cancel();
              // Closing the dialog also closes the activity.
              _activity.get().finish();
            });

    AlertDialog alert = builder.create();
    alert.show();
  }

  @Override
  public void onDownloadStart(
      String url,
      String userAgent,
      String contentDisposition,
      String mimeType,
      long contentLength) {
    this.url = url;
    this.contentDisposition = contentDisposition;
    this.mimeType = mimeType;

    final Activity activity = _activity.get();
    if (activity == null) {
      return;
    }

    try {
      if (ContextCompat.checkSelfPermission(activity,
          Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(activity,
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
            REQUEST_PERMISSION_STORAGE);
      } else {
        start();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // The count check keeps extra broadcasts from driving it below zero; the receiver is removed
    // once the last pending download reports.
    if (pendingDownloads > 0 && --pendingDownloads == 0) {
      context.unregisterReceiver(this);
    }
    // Runs for every completion broadcast received, and does nothing when the file is not on disk.
    openDownloadedAttachment();
  }
}
