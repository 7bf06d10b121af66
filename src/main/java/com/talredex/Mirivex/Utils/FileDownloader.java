/*
 * Downloads a file from an HTTPS URL into a per-package folder under
 * ApplicationController.ImageCacheDir while a dialog shows percentage progress, then opens it in
 * an app chosen by file suffix. The constructor fixes the local path, so checkFile can open an
 * earlier copy before the task runs. doInBackground returns 1 or 0 and deletes the file on failure
 * or cancel; onPostExecute then opens it or shows a toast. setActivityFinish decides whether the
 * starting activity closes once the viewer is launched.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirivex.groupchat.utilities.FileUtils;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class FileDownloader extends AsyncTask<Context, Integer, Integer> {
	private Dialog mDialog;
	private ProgressBar progress;
	private TextView percentageText;
	private LayoutInflater layoutInflater;
	
	private String urlLocation = "";
	private String filePath = "";
	private boolean isCancelled = false;
	/**
	 * When true, checkApp finishes the context, which must then be an Activity or the cast throws
	 * ClassCastException.
	 */
	private boolean isNeedToFinish;
	
	private static final int buffersize = 32*1024;
	
	public FileDownloader(Context context,String url) {
		urlLocation = getProperFileName(url);
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String fileExtension = Utils.getFileExtension(url);
		// A fallback name such as pdffile.pdf when Utils.getFileExtension returns pdf, kept only
		// if the URL cannot be parsed. Otherwise the last segment of the unencoded URL path is
		// used, so spaces stay in the local name.
		String fileName = fileExtension+"file."+fileExtension;
		try {
			fileName = new File(new URL(url).getPath()).getName();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		filePath = ApplicationController.ImageCacheDir+File.separator+context.getPackageName()+File.separator+fileName;
	}

	@Override
	protected void onPreExecute() {
		RelativeLayout downloadDialogView = (RelativeLayout)layoutInflater.inflate(R.layout.download_dialog_main, null);
		progress = (ProgressBar)downloadDialogView.findViewById(R.id.download_progress);
		percentageText = (TextView)downloadDialogView.findViewById(R.id.download_percentage);
		ImageView cancel = (ImageView)downloadDialogView.findViewById(R.id.download_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileDownloader.this.cancel(true);
				isCancelled = true;
				mDialog.cancel();
			}
		});
		mDialog = new Dialog(downloadDialogView.getContext());
		mDialog.setContentView(downloadDialogView);
		mDialog.setTitle("Downloading....");
		mDialog.show();
		// Progress values are percentages, so the maximum is 100.
		progress.setMax(100);
	}

	@Override
	protected Integer doInBackground(Context... params) {
		int result = 1;
		try {
			// For HTTP error codes getInputStream throws, and a non-HTTPS URL fails the cast; both
			// land in the catch as result 0.
			HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(urlLocation)
                    .openConnection();

			InputStream ins = urlConnection.getInputStream();
			File file = new File(filePath);
			file.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(filePath);
				long total = urlConnection.getContentLength();
				byte[] buffer = new byte[buffersize];
				int bytesRead;
				int totalSize=0;
				// The flag is checked before each read, so a cancel stops the copy at the next 32
				// KB chunk.
				while (!isCancelled && ((bytesRead = ins.read(buffer)) != -1)) {
					fos.write(buffer, 0, bytesRead);
					totalSize += bytesRead;
					// 100L keeps the product in long; for example, 16384 of 65536 bytes gives 25.
					Integer percentage = (int) (totalSize * 100L / total);
					publishProgress(percentage);
				}
				fos.close();
				ins.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		}
		// A user cancel or a failed download deletes the partial file, so checkFile never opens it.
		if(isCancelled || result == 0) {
			File file = new File(filePath);
            if(file.exists()) {
            	file.delete();
            }
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Runs only when not cancelled. A failed download is told and nothing is opened.
		mDialog.dismiss();
		File file = new File(filePath);
		// The inflater's context is the activity that started the download; the view fields are
		// cleared afterwards so the task holds no views.
		if(result == 1) {
			checkApp(layoutInflater.getContext(), file);
		} else {
			Toast.makeText(layoutInflater.getContext(), "Download failed!", Toast.LENGTH_SHORT).show();
		}
		mDialog = null;
		percentageText = null;
		progress = null;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		percentageText.setText(values[0]+"%");
	}
	
	public void setActivityFinish(boolean isNeedToFinish) {
		this.isNeedToFinish = isNeedToFinish;
	}
	
	/**
	 * Opens an existing non-empty file at filePath and returns true; otherwise it returns false so
	 * the caller can run the download. An empty file does not count.
	 */
	public boolean checkFile(Context context) {
		File file = new File(filePath);
		if(file.exists()&&(file.length()>0)) {
			checkApp(context,new File(filePath));
			return true;
		}
		return false;
	}
	
	private void checkApp(Context context, File file) {
		Uri path = FileUtils.getFileUri(context, file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Suffixes are matched case-sensitively. Any other suffix leaves the intent with neither
		// data nor type.
		if(file.getAbsolutePath().endsWith(".wav")) {
			intent.setDataAndType(path, "audio/x-wav");
		}else if(file.getAbsolutePath().endsWith(".png")||file.getAbsolutePath().endsWith(".jpg")) {
			intent.setDataAndType(path, "image/bmp");
		}else if(file.getAbsolutePath().endsWith(".mp4")) {
			intent.setDataAndType(path, "video/mpeg");
		}else if(file.getAbsolutePath().endsWith(".mp3")) {
			intent.setDataAndType(path, "audio/mpeg");
		}else if(file.getAbsolutePath().endsWith(".pdf")) {
			intent.setDataAndType(path, "application/pdf");
		}else if(file.getAbsolutePath().endsWith(".xls")) {
			intent.setDataAndType(path, "application/vnd.ms-excel");
		}
		// setFlags replaces all flags, so this intent carries only FLAG_ACTIVITY_CLEAR_TOP.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			noPdfViewer(context);
		}
		// Runs whether or not a viewer started.
		if(isNeedToFinish) {
			((Activity)context).finish();
		}
	}
	
	/**
	 * Neither button finishes the activity here. Get it is offered only when
	 * Utils.isUriIntentAvailable reports a handler for the market search URI.
	 */
	public void noPdfViewer(Context context){
	    final Uri market = Uri.parse("market://search?q=pdf");
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    
	    if(Utils.isUriIntentAvailable(context, Intent.ACTION_VIEW, market)){
			builder.setMessage(R.string.noPdfViewer)
				.setPositiveButton("Get it", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {					
						Intent i = new Intent(Intent.ACTION_VIEW, market);
						context.startActivity(i);
					}
				});
		}else{
			builder.setMessage(R.string.noPdfNoMarket);
		}
	    builder.setCancelable(false)
		   .setNegativeButton("OK", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
				    dialog.cancel();
			   }
		   });
	    AlertDialog alert = builder.create();
	    alert.show();
	}

    /**
     * Encodes spaces only in the last segment, so a/b c.pdf becomes a/b%20c.pdf. A string without
     * '/' makes substring throw from the constructor.
     */
    public String getProperFileName(String file) {
        String fileName = file.substring(file.lastIndexOf('/') + 1);
        String fileRoute = file.substring(0, file.lastIndexOf('/'));
        return fileRoute + "/" +fileName.replace(" ", "%20");
    }
}
