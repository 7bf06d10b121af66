/*
 * Obtains one device location for an Activity, first from the provider that best matches
 * fine-accuracy criteria and, after a timeout or lost provider, optionally from a coarse network
 * provider, reporting the outcome to a LocationDialogListener. getLocation picks the path, a
 * request method registers this object for updates and posts a 30-second timer task on the
 * Handler, and either onLocationChanged or that task ends the attempt. The last fix and its
 * provider are static, so all instances share the cached location and the choice of which request
 * to start with. Progress dialogs appear unless setSilent(true) was called.
 */
package com.talredex.Mirivex.LocationAcquirer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.talredex.Mirivex.R;

import timber.log.Timber;

public class LocationAcquirer implements LocationListener
{

	private static final String TAG = LocationAcquirer.class.getSimpleName();
	private LocationManager locationManager;
	/**
	 * Provider of the most recent fix, shared across instances; getLocation starts with the fine
	 * request when it is null or GPS and with the coarse request otherwise.
	 */
	private static String lastKnownProvider;
	private Activity context;
	/**
	 * Cached last fix, shared across instances and handed straight to the listener by getLocation
	 * unless a refresh is forced.
	 */
	private static android.location.Location location;
	private ProgressDialog progressDialog;
	private String provider;
	private FineTimerTask fineTimerTask;
	private CoarseTimerTask coarseTimerTask;
	private LocationDialogListener listener = null;
	private static final int REQUEST_LOCATION_NONE = 0;
	private static final int REQUEST_LOCATION_FINE = 1;
	private static final int REQUEST_LOCATION_COARSE = 2;
	/**
	 * Which request is in flight; onLocationChanged and onProviderDisabled use it to pick the
	 * matching timer task, and it keeps its last value after the request ends.
	 */
	private int locationRequest = REQUEST_LOCATION_NONE;
	/**
	 * Set by onLocationChanged; the timer tasks read it to tell a finished request from a
	 * timed-out one.
	 */
	private boolean isRequestSucessful;
	private Handler handler;
	/**
	 * When true, a fine request that times out falls back to a coarse one instead of reporting an
	 * error.
	 */
	private boolean isSwitchToWireless = true;
	private boolean isSilent = false;

	public LocationAcquirer(Activity activity, LocationDialogListener listener)
	{
		context = activity;
		this.listener = listener;
	}

	public void isSwitchToWirelessRequired(boolean required)
	{
		isSwitchToWireless = required;
	}

	public void setSilent(boolean silent)
	{
		isSilent = silent;
	}

	/**
	 * Resets the success flag and creates the Handler that carries the timer tasks, so it must run
	 * on a thread with a Looper, normally the UI thread. With a cached fix and no forced refresh,
	 * the listener is answered at once and the LocationManager is not touched.
	 */
	public void getLocation(boolean forceRefresh)
	{
		isRequestSucessful = false;
		handler = new Handler();
		if (location == null || forceRefresh == true)
		{
			if (lastKnownProvider == null)
			{
				requestFineLocation();
			}
			else if (lastKnownProvider.equals(LocationManager.GPS_PROVIDER))
			{
				requestFineLocation();
			}
			else
			{
				requestCoarseLocation();
			}
		}
		else
		{
			if (listener != null)
			{
				listener.onSuccess(location);
			}
		}
	}

	@SuppressLint("MissingPermission")
	protected void requestFineLocation()
	{
		Timber.d("Requesting Fine Location");

		locationRequest = REQUEST_LOCATION_FINE;
		fineTimerTask = new FineTimerTask();
		// If no fix arrives within 30 seconds, FineTimerTask ends the request and may switch to
		// coarse.
		handler.postDelayed(fineTimerTask, 30000);
		if (!isSilent)
		{
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Please wait, Acquiring Location via GPS");
			progressDialog.setCancelable(true);
			progressDialog
				.setOnCancelListener(new android.content.DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						Timber.d("Location Acquirer Cancelled");
						handler.removeCallbacks(fineTimerTask);
						if (listener != null)
						{
							listener.onCancel();
						}
						locationManager.removeUpdates(LocationAcquirer.this);
					}
				});
			progressDialog.show();
		}
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(
			Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setSpeedRequired(true);
		// enabledOnly is false, so the chosen provider may be disabled; an empty or null answer
		// falls back to the network provider.
		provider = locationManager.getBestProvider(criteria, false);
		Timber.d("Contacting Provider " + provider);
		if (TextUtils.isEmpty(provider))
		{
			provider = LocationManager.NETWORK_PROVIDER;
		}
      // Updates are registered only when the checkPermissions resource flag is true; otherwise
      // only the timer task ends the request. Time and distance of 0 ask for every update.
      if (context.getResources().getBoolean(R.bool.checkPermissions))
      {
         locationManager.requestLocationUpdates(provider, 0, 0, this);
      }
   }

	@SuppressLint("MissingPermission")
	protected void requestCoarseLocation()
	{
		Timber.d("Requesting Coarse Location");

		locationRequest = REQUEST_LOCATION_COARSE;
		coarseTimerTask = new CoarseTimerTask();
		handler.postDelayed(coarseTimerTask, 30000);
		if (!isSilent)
		{
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Please wait, Acquiring Location via Network");
			progressDialog.setCancelable(true);
			progressDialog.show();
			progressDialog
				.setOnCancelListener(new android.content.DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						Timber.d("Location Acquirer Cancelled");
						handler.removeCallbacks(coarseTimerTask);
						if (listener != null)
						{
							listener.onCancel();
						}
                  if (context.getResources().getBoolean(R.bool.checkPermissions))
                  {
                     locationManager.removeUpdates(LocationAcquirer.this);
                  }
               }
				});
		}
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(
			Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setSpeedRequired(true);
		provider = locationManager.getBestProvider(criteria, false);
		// The coarse request never uses GPS; if the criteria still pick it, the network provider
		// is used instead.
		if (provider.equals(LocationManager.GPS_PROVIDER))
		{
			provider = LocationManager.NETWORK_PROVIDER;
		}
		Timber.d("Contacting Provider " + provider);
      if (context.getResources().getBoolean(R.bool.checkPermissions))
      {
         locationManager.requestLocationUpdates(provider, 0, 0, this);
      }
   }

	@Override
	public void onLocationChanged(Location location)
	{
		// Remembering the provider makes the next non-cached getLocation start with fine or coarse
		// to match.
		lastKnownProvider = provider;
		isRequestSucessful = true;
		if (locationRequest == REQUEST_LOCATION_FINE)
		{
			handler.removeCallbacks(fineTimerTask);
			// After cancelling the pending timer, the task is run at once on the UI thread to
			// dismiss the dialog and remove updates; since the success flag is already set, it
			// neither falls back nor reports an error.
			context.runOnUiThread(fineTimerTask);
			LocationAcquirer.location = location;
			Timber.d("Location Update " + provider + " " + location.getLatitude() + " "
				+ location.getLongitude());
			locationManager.removeUpdates(this);
			if (listener != null)
			{
				listener.onSuccess(location);
			}
		}
		else if (locationRequest == REQUEST_LOCATION_COARSE)
		{
			handler.removeCallbacks(coarseTimerTask);
			context.runOnUiThread(coarseTimerTask);
			LocationAcquirer.location = location;
			Timber.d("Location Update " + provider + " " + location.getLatitude() + " "
				+ location.getLongitude());
			locationManager.removeUpdates(this);
			if (listener != null)
			{
				listener.onSuccess(location);
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider)
	{
		// A provider that goes off before any fix ends the wait early by running the timer task
		// now, which for a fine request can fall back to coarse and otherwise reports an error.
		if (!isRequestSucessful)
		{
			if (locationRequest == REQUEST_LOCATION_FINE)
			{
				Timber.d("Fine Location Provider is dead");
				handler.removeCallbacks(fineTimerTask);
				context.runOnUiThread(fineTimerTask);
			}
			else if (locationRequest == REQUEST_LOCATION_COARSE)
			{
				Timber.d("Coarse Location Provider is dead");
				handler.removeCallbacks(coarseTimerTask);
				context.runOnUiThread(coarseTimerTask);
			}
		}
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	private class FineTimerTask implements Runnable
	{
		@Override
		public void run()
		{
			// In silent mode no dialog was created, so dismissing is skipped.
			if (!isSilent)
			{
				progressDialog.dismiss();
			}
			locationManager.removeUpdates(LocationAcquirer.this);
			if (!isRequestSucessful && isSwitchToWireless)
			{
				requestCoarseLocation();
			}
			else
			{
				if (!isRequestSucessful && listener != null)
				{
					listener.onError();
				}
			}
		}
	}

	private class CoarseTimerTask implements Runnable
	{
		@Override
		public void run()
		{
			if (!isSilent)
			{
				progressDialog.dismiss();
			}
			locationManager.removeUpdates(LocationAcquirer.this);
			// Coarse is the last stage: without a fix the listener gets onError and nothing
			// further is tried.
			if (!isRequestSucessful)
			{
				if (listener != null)
				{
					listener.onError();
				}
			}
		}
	}
}
