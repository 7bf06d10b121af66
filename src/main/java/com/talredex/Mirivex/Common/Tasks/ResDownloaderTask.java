/*
 * Starts background zip downloads for the config feed and theme images, and extracts the image
 * archive bundled with the app into the image cache. downloadFeedZip and downloadInstanceImages
 * each build a request URL from string resources, ApplicationController.resolution and instance
 * names. They hand it, with a target zip path in the app files directory, to
 * ImageFeedDownloadService and do not wait for the result. downloadImages runs three steps in
 * order: a versionCode check that wipes the cached image directory after an app update, the
 * bundled extraction when needed, then the image download. DataManager keys "version" and
 * "decompressed" carry this state between runs.
 */
package com.talredex.Mirivex.Common.Tasks;

import android.content.Context;
import android.content.Intent;

import com.mirivex.groupchat.mvp.DataManager;
import com.mirivex.groupchat.mvp.database.GroupDB;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.BGService.Service.ImageFeedDownloadService;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Decompress;
import com.talredex.Mirivex.Utils.Utils;
import com.talredex.Mirivex.instance_units.models.Instances;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

public class ResDownloaderTask {

	public void downloadFeedZip()
	{
		final Context context = ApplicationController.getContext();
		StringBuffer buffer = new StringBuffer();
		buffer.append(context.getString(R.string.baseFeedUrl)).append(context.getString(R.string.feed_Version)).append("/").append(context.getString(R.string.config_zip_feed));

		buffer.append("&a=");
		buffer.append("1");

		buffer.append("&res=").append(ApplicationController.resolution);
		buffer.append("&i=");

		GroupDB db = GroupDB.getInstance();
		List<Instances.InstanceItem> selectedInstances = db.getSelectedInstances();

		// With no selected instances the instanceName resource is sent; otherwise each name is
		// followed by a comma, so instances A and B give "&i=A,B,".
		if(selectedInstances == null || selectedInstances.isEmpty())
		{
			buffer.append(context.getString(R.string.instanceName));
		}
		else
		{
			for (Instances.InstanceItem selectedInstance : selectedInstances) {
				buffer.append(selectedInstance.getInstanceName()).append(",");
			}
		}

		Intent svcStartIntent = new Intent(context, ImageFeedDownloadService.class);
		svcStartIntent.putExtra("strURL", buffer.toString());
		svcStartIntent.putExtra("downloadPath", context.getFilesDir().getAbsolutePath() + File.separator + "feed_res.zip");
		context.startService(svcStartIntent);
	}

	/**
	 * Returns false only when extraction or starting the download throws; version-check exceptions
	 * are just printed, and the outcome of the download the service performs later is not
	 * reflected in the result.
	 */
	public boolean downloadImages() {
		int version = DataManager.getInstance().getInt("version", 0);

		String appmobDir = ApplicationController.ImageCacheDir + File.separator + ApplicationController.imageresolution;
		boolean isExtracted = DataManager.getInstance().getBoolean("decompressed", false);

		try {
			Context context = ApplicationController.getContext();
			android.content.pm.PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			int currentVersion = pInfo.versionCode;
			// A new app version discards the previously extracted images
			if (version != currentVersion) {
				File file = new File(appmobDir);
				if(file.exists()) {
					ArrayList<String> output = new ArrayList<String>();
					// Only the local flag is reset here; the stored "decompressed" value stays
					// true, and it is the now missing directory that makes the check below extract
					// again.
					output = deleteDirectory(file, output);
					isExtracted = false;
				}
				DataManager.getInstance().setInt("version", currentVersion);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// mkdirs also creates ImageCacheDir when it is absent, which unzipRawResource needs
			// because it writes its zip copy there.
			if (!isExtracted || !new File(appmobDir).exists()) {
				File file = new File(appmobDir);
				file.mkdirs();
				unzipRawResource(ApplicationController.getContext());
			}
			downloadInstanceImages();

		}
		catch (Exception e) {
			Timber.d("Exception while downloading Resources");
			return false;
		}
		return true;
	}

	/**
	 * Only connection statuses 1 and 2 start a download, with a 50 KB (51200 bytes) or 15 KB
	 * (15360 bytes) buffer passed to the service; any other status returns early, so the 4096
	 * default is never sent.
	 */
	private void downloadInstanceImages()
	{
		final Context context = ApplicationController.getContext();
		int connectionStatus = Utils.getConnectionStatus(context);
		int buffer = 4096;
		boolean canDownload = false;

		switch (connectionStatus)
		{
		case 1:
			buffer = 50 * 1024;
			canDownload = true;
			break;
		case 2:
			buffer = 15 * 1024;
			canDownload = true;
			break;
		}

		if(!canDownload)
			return;

		// This request always sends the instanceName resource, not the selected instances that
		// downloadFeedZip sends.
		String shortURL = context.getResources().getString(R.string.themeHost) + context.getString(R.string.feed_Version) + "/" + context.getResources().getString(R.string.themeResFeed) + "?";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("i", context.getResources().getString(R.string.instanceName)));
		params.add(new BasicNameValuePair("platform", "android"));
		params.add(new BasicNameValuePair("res", ApplicationController.resolution));
		params.add(new BasicNameValuePair("mod", Utils.readModTime()));

		String strURL = Utils.buildFeedUrl(shortURL, params);
		Intent svcStartIntent = new Intent(context, ImageFeedDownloadService.class);
		svcStartIntent.putExtra("strURL", strURL);
		svcStartIntent.putExtra("downloadPath", context.getFilesDir().getAbsolutePath() + File.separator + "image_res.zip");
		svcStartIntent.putExtra("bufferSize", buffer);
		context.startService(svcStartIntent);
	}

	/**
	 * Copies the raw images resource to ImageCacheDir/<instanceName>.zip in 1 KB chunks, then
	 * unzips it. A copy failure is only logged and unzip is still attempted; "decompressed" is set
	 * true only when unzip returns true, otherwise the stored flag keeps its old value.
	 */
	private void unzipRawResource(Context context){
		String zipPath = ApplicationController.ImageCacheDir + File.separator + context.getResources().getString(R.string.instanceName) + ".zip";

		try  {
			File zipFile = new File(zipPath);

			InputStream is = context.getResources().openRawResource(R.raw.images);
			FileOutputStream fos = new FileOutputStream(zipFile);
			int read = 0;
			byte[] buffer = new byte[1024];
			while ((read = is.read(buffer)) > 0) {
				fos.write(buffer, 0, read);
			}
			is.close();
			fos.close();
		}catch(Exception e){
			Timber.d("Error:" + e.getMessage());
		}finally {
			Timber.d("DONE");
		}

		Decompress decompress = new Decompress(zipPath);
		if(decompress.unzip()) DataManager.getInstance().setBoolean("decompressed", true);
		File file = new File(zipPath);
		if (file.exists()) {
			file.delete();
			Timber.d("extracted zip file deleted");
		}
	}

	/**
	 * Deletes depth first, children before their directory, because File.delete removes only empty
	 * directories. Every file path goes into the one list passed down the recursion, whether or
	 * not its delete succeeded. A missing path returns the list unchanged; when listFiles gives
	 * null, only path itself is deleted.
	 */
	private ArrayList<String> deleteDirectory(File path,ArrayList<String> deletedFilesName) {
		if( path.exists() ) {
			File[] files = path.listFiles();
			if (files != null) {
				for(int i=0; i<files.length; i++) {
					if(files[i].isDirectory()) {
						deleteDirectory(files[i],deletedFilesName);
					}
					else {
						String str = files[i].getAbsolutePath();
						files[i].delete();
						deletedFilesName.add(str);
					}
				}
			}
			path.delete();
		}
		return deletedFilesName;

	}

}
