package com.fendabex.pkard.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.security.KeyChainException;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.fendabex.pkard.conscrypt.KeyManagerImpl;
import com.fendabex.pkard.conscrypt.NativeCrypto;
import com.fendabex.pkard.conscrypt.OpenSSLEngine;
import com.fendabex.pkard.conscrypt.OpenSSLProvider;
import com.fendabex.pkard.conscrypt.TrustedCertificateStore;
import com.fendabex.pkard.sdk.PKScreenLockActivity.PKScreenLockCallbacks;
import com.fendabex.pkard.sdk.tsspki.PKSignature;
import com.fendabex.pkard.sdk.tsspki.PKSignatureException;
import com.fendabex.pkard.sdk.tsspki.PKSignatureRecord;
import com.fendabex.pkard.service.IRemote;
import com.fendabex.pkard.util.Log;
import com.fendabex.pkard.util.MiscHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * PKardSDK This is the main SDK interface. All options are set here and other
 * classes are instantiated from here.
 * 
 * About the connection to the service: the constructor throws
 * PKardNotAvailableException when the service cannot be bound. A general
 * process to follow is:
 * 
 * 1. obtain the singleton through getInstance() or getBasicInstance(). Upon
 * failure, the client should not use this sdk anywhere else.
 * 
 * 2. register as a listener for key storage and service availability events.
 * The handlers for these should be client specific for how to react.
 * 
 * 3. call finishedWithInstance() once for each instance obtained; when no
 * references remain the service connection is released.
 * 
 */

public final class PKardSDK implements PKScreenLockActivity.PKScreenLockCallbacks, Application.ActivityLifecycleCallbacks {

	private final static String TAG = PKardSDK.class.getSimpleName();
	// interface level compared against the service's in checkServiceLevel()
	public final static String MY_SDK_INTERFACE_LEVEL = "4";

	public static final String ACTION_PKARD_READER_STATE = "com.fendabex.pkard.sdk.READER_STATE";
	public static final String ACTION_PKARD_TOKEN_STATE = "com.fendabex.pkard.sdk.TOKEN_STATE";

	public static final String EXTRA_READER_STATE = "ReaderState";
	public static final String EXTRA_TOKEN_STATE = "TokenState";
	public static final String EXTRA_USB_DEVICE = "UsbDevice";
	public static final String EXTRA_USB_SERIALNUMBER_NAME = "UsbSerialNumberName";
	public static final String EXTRA_USB_MANUFACTURER_NAME = "UsbManufacturerName";
	public static final String EXTRA_USB_PRODUCT_NAME = "UsbProductName";
	public static final String EXTRA_TOKEN_TYPE = "TokenType";
	public static final String EXTRA_TOKEN_NAME = "TokenName";

	/**
	 * Grace window in milliseconds (30 000) after an unlock, a reset or a state-4 change. Within
	 * it, a token in state 4 does not relock.
	 */
	private final static long SCREEN_LOCK_TIMEOUT_DEFAULT = 30 * 1000;

	public final static String OBJ_SOFT_KEY = "SOFT";
	public final static String OBJ_TOKEN_KEY = "TOKEN";
	public final static String OBJ_DERIVED_KEY = "DERIVED";

	public final static int FIPS_MODE_OFF = 0;
	public final static int FIPS_MODE_ON = 1;
	public final static int FIPS_MODE_SUITEB = 2;

	/**
	 * These maps serve as concurrent sets, with each key mapped to itself. They are static, so
	 * every instance shares them.
	 */
	private static Map<PKScreenLockCallbacks, PKScreenLockCallbacks> mLockScreenListeners = new ConcurrentHashMap<PKScreenLockCallbacks, PKScreenLockCallbacks>();
	private static Map<PKardSDKEvents, PKardSDKEvents> mListeners = new ConcurrentHashMap<PKardSDKEvents, PKardSDKEvents>();
	private static Map<PKardSDKPolicyCallback, PKardSDKPolicyCallback> mPolicyListeners = new ConcurrentHashMap<PKardSDKPolicyCallback, PKardSDKPolicyCallback>();
	/**
	 * Raised by each getInstance, getBasicInstance and non-null getCurrentInstance call, and
	 * lowered by finishedWithInstance.
	 */
	private static int refCount;
	private static PKardSDK sPKardSDK;
	private static String mLastErrorMessage;
	private static int mFipsMode;

	private static boolean isWindowSecureByDefault = false;
	/**
	 * Filled by remoteListener on the binder thread and drained only by _doCrypt under cryptLock.
	 */
	private static BlockingQueue<PKCryptTransaction> mCryptTransactionQ = new LinkedBlockingQueue<PKCryptTransaction>();

	private OpenSSLProvider mSSLProvider = null;
	private ServiceConnection mServiceConnection = null;
	private IRemote mService = null;
	private Activity mHostActivity = null;
	private Context mContext = null;
	private static boolean bPresentLockScreen;
	private boolean mLockScreenShouldLock = false;
	private boolean mLockScreenEnabled;
	private boolean mAutoScreenLockEnabled;
	private int mTokenState = -1;
	private int mLastErrorCode;
	private ComponentName serviceComponent = null;
	private boolean mEnableEntrust;
	private Object cryptLock = new Object();
	private int lsLogoRes = R.drawable.subrosa_512;
	private int lsBgRes = android.R.color.white;
	private int lsTextColor = android.R.color.white;
	private int lsButtonColor = R.color.fendabex_red;
	/**
	 * Stays empty until the service connects. Transactions sent before then carry an empty
	 * clientAuth.
	 */
	private static String mRemoteAuthorization = "";
	private ArrayList<PKardSDKFeatures> featureList;
	
	private PKRemoteListener.Stub remoteListener = new PKRemoteListener.Stub() {

		public void cryptTransactionCompleted(PKCryptTransaction transaction) {
			Log.d(TAG, "received transaction "+transaction.serialNo);

			// Results tagged with the service's own flattened component name are not queued. Only
			// results carrying another tag, such as this client's package name set in _doCrypt,
			// reach the queue that _doCrypt polls.
			if (!transaction.clientAuth.equals(serviceComponent.flattenToString())) {
				if (!mCryptTransactionQ.offer(transaction)) {
					Log.e(TAG, "received result tansaction, but failed to queue it");
				}
			}
			
			// Any completed crypt transaction arms the lock screen. presentLockScreen does nothing
			// until this flag is true.
			mLockScreenShouldLock = true;
			
			// save signature if auto screen lock is enabled
			if (mAutoScreenLockEnabled)
				saveScreenLockSignatureFromTransaction(transaction);
		}

		public void onCredentialAdded(String alias) {
			Log.d(TAG, "notify listeners: key storage added " + alias);
			synchronized (mListeners) {
				for (PKardSDKEvents l : mListeners.keySet()) {
					if (l != null && alias != null && alias != null) {
						l.onKeyStorageChanged(true, alias);
					}
				}
			}
		}

		public void onCredentialRemoved(String alias) {
			Log.d(TAG, "notify listeners: key storage removed " + alias);
			synchronized (mListeners) {
				for (PKardSDKEvents l : mListeners.keySet()) {
					if (l != null && alias != null && alias != null) {
						l.onKeyStorageChanged(false, alias);
					}
				}
			}
		}

		public void onTokenStateChanged(final int tokenState) {
			synchronized (PKardSDK.this) {
				Log.d(TAG, "TokenState ==> " + tokenState);
				
				// The callback's tokenState argument is only logged. The state used is re-read for
				// the alias of the recorded signature, so with no recorded signature a token
				// change never locks.
				if (PKSignatureRecord.getRecordedSignature() != null) {
					mTokenState = getTokenStateForRecordedSignature();
					
					// Only state 4 skips the lock. Every other value tries to present it,
					// including -1 from a failed lookup.
					if (mTokenState != 4) {
						presentLockScreen();
					} else {
						Log.d(TAG, "skipping lock screen, state doesn't require lock");
					}
				} else {
					Log.d(TAG, "skipping lock screen, no recorded signature");
				}
			}
		}

		public void onReaderStateChanged(int readerState) {
			Log.d(TAG, "ReaderState ==> " + readerState);
			// Reader state 0 resets the cached token state to -1, which onActivityStarted treats
			// as a reason to lock on the next start.
			if (readerState == 0) {
				mTokenState = -1;
			}
		}

		public void onPKardServiceAvailabilityChanged(boolean available) {
			Log.d(TAG, "service availability changed");
			synchronized (mListeners) {
				for (PKardSDKEvents l : mListeners.keySet()) {
					if (l != null) {
						if (available)
							l.onPKardConnected();
						else {
							l.onPKardDisconnected();
							// This runs once per registered listener. The first call sets the lock
							// state to 1, so later calls in the same loop skip. With no listeners
							// registered, no lock is attempted.
							presentLockScreen();
						}
					}
				}
			}
		}

		@Override
		public void onPolicyChanged(String policySerialNo) {
			Log.d(TAG, "received policy update");

			synchronized (mPolicyListeners) {
				for (PKardSDKPolicyCallback l : mPolicyListeners.keySet()) {
					if (l != null) {
						l.onPolicyChanged(policySerialNo);
					}
				}
			}
		}
	};
	private String foregroundActivity;
	private Object lockScreenLock = new Object();
	private static final int APP_STATE_DESTROYED = 0;
	private static final int APP_STATE_CREATED = 1;
	private static final int APP_STATE_STARTED = 2;
	private static final int APP_STATE_STOPPED = 3;
	private static int mAppState = 0;
	private static int mLockScreenState;
	// default 30 seconds timeout for switching from app to another app
	private static final long ACTIVITY_SWITCH_TIMEOUT = 30 * 1000;
	private static final String SAVED_SIG_FILE = "autolock.sig";
	/**
	 * Activities on this list never change mAppState or trigger the lock. This keeps the lock
	 * screen and its helper screens from counting as app activity.
	 */
	private static Set<String> lockExemptActivityList = new HashSet<>();
	private static Set<String> appPackageList = new HashSet<>();
	
	static {
		lockExemptActivityList.add(PKScreenLockActivity.class.getName());
		lockExemptActivityList.add(PKCertDecisionActivity.class.getName());
		lockExemptActivityList.add(PKTrustActivity.class.getName());
		lockExemptActivityList.add(PKWaitForKeyAliasesActivity.class.getName());
		lockExemptActivityList.add("com.fendabex.pkard.service.PKUnlockerActivity");
	}
	
	/**
	 * Starts at construction time, so the grace window has already expired when the first lock
	 * check runs.
	 */
	private long screenLockedTimeoutMillis = System.currentTimeMillis();
	/**
	 * Starts 30 s ahead, so activity starts in the first 30 s after construction count as in-app
	 * switches.
	 */
	private long taskSwicthTimeoutMillis = System.currentTimeMillis()+ACTIVITY_SWITCH_TIMEOUT;
	
	private void configureSavedPreferences() {
        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        mLockScreenEnabled = appPrefs.getBoolean("enableScreenLock", mLockScreenEnabled);
        mAutoScreenLockEnabled = appPrefs.getBoolean("autoScreenLockEnabled", mAutoScreenLockEnabled);
	}

	/**
	 * @return componentName returns the componentName of the PKard service
	 */
	public ComponentName getPKardComponentName() {
		return serviceComponent;
	}

	/**
	 * Private constructor
	 * 
	 * @throws PKardNotAvailableException
	 *             raises exception when service is not available
	 */
	private PKardSDK(final Activity mHostActivity, ArrayList<PKardSDKFeatures> features) throws PKardNotAvailableException {
		
		// Features are applied in list order. enableEntrust only reaches the service once mService
		// is set, and that happens later in onServiceConnected.
		this.featureList = features;
		this.mHostActivity = mHostActivity;
		// Lifecycle callbacks only act on activities whose package is in appPackageList.
		appPackageList.add(this.mHostActivity.getPackageName());
		// keep this flag so that we can disable screen lock without clearing secure flag for window
		if ((this.mHostActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == WindowManager.LayoutParams.FLAG_SECURE)
			isWindowSecureByDefault = true;
		
		// Must be set before the feature loop, because initServiceConnection and
		// configureSavedPreferences read mContext through getApplicationContext().
		mContext = mHostActivity.getApplicationContext();
		mAutoScreenLockEnabled = false;
		if (this.featureList != null) {
			for (PKardSDKFeatures feature : this.featureList) {
				if (feature == PKardSDKFeatures.PKARD_HTTPS) {
					mSSLProvider = new OpenSSLProvider();

					// check whether the provider is already registered
					int found = 0;
					// Any "SRP" provider is removed. The PK provider is inserted at position 1
					// (highest priority) only if no provider with its name is already installed.
					Provider[] providers = Security.getProviders();

					for (Provider provider : providers) {
						if (provider.getName().equals("SRP")) {
							// remove the SRP provider
							Security.removeProvider("SRP");
							Log.d(TAG, "JSSE List: found and removed " + provider.getName());
						} else {
							if (provider.getName().equals(mSSLProvider.getName())) {
								found = 1;
							}
							Log.d(TAG, "JSSE List: " + provider.getName());
						}
					}
					if (found == 0) {
						Log.d(TAG, "inserting PK security provider");
						Security.insertProviderAt(mSSLProvider, 1);
					}
				} else if (feature == PKardSDKFeatures.PKARD_FIPS) {
					// The return value of FIPS_mode_set is stored as the mode, and isFipsMode
					// treats any positive value as on.
					mFipsMode = NativeCrypto.FIPS_mode_set(FIPS_MODE_ON);
				} else if (feature == PKardSDKFeatures.PKARD_SCARD) {
					// Throwing here leaves sPKardSDK null, so getInstance can be retried.
					// Providers inserted earlier in the loop stay installed.
					if (!initServiceConnection()) {
						throw new PKardNotAvailableException("service not bound");
					}
				} else if (feature == PKardSDKFeatures.PKARD_SCREENLOCK) {
					// setScreenLockEnabled requires mHostActivity, which is assigned above.
					mLockScreenEnabled = true;
					setScreenLockEnabled(mLockScreenEnabled);
				} else if (feature == PKardSDKFeatures.PKARD_ENTRUST_IDENTITYGUARD) {
					mEnableEntrust = true;
					enableEntrust(true);
				} 
			}
		}
		// Runs after the features, so stored preferences override the fields they read, with the
		// current field values as defaults.
		configureSavedPreferences();
		// Must follow configureSavedPreferences, because it only restores when
		// mAutoScreenLockEnabled is true.
		restoreAutoScreenLockSignature();
	}

	/**
	 * private constructor without activity
	 * 
	 * @param context
	 * @throws PKardNotAvailableException
	 */
	private PKardSDK(Context context) throws PKardNotAvailableException {
		// Unlike the activity constructor, this one always inserts the provider and restores no
		// saved signature. Without an Activity context, bindActivity must be called before
		// enabling the screen lock.
		mAutoScreenLockEnabled = false;
		mContext = context;
		if (context instanceof Activity)
			mHostActivity = (Activity) context;

		mSSLProvider = new OpenSSLProvider();
		// Inserted at position 1 with no presence check. If a provider with the same name already
		// exists, Security.insertProviderAt returns -1 and changes nothing.
		Security.insertProviderAt(mSSLProvider, 1);

		Provider[] providers = Security.getProviders();

		for (Provider provider : providers) {
			if (provider.getName().equals("SRP")) {
				// remove the SRP provider
				Security.removeProvider("SRP");
				Log.d(TAG, "JSSE List: found and removed " + provider.getName());
			}
		}
		// The service binding is mandatory here. Failure throws and leaves the singleton unset.
		if (!initServiceConnection()) {
			throw new PKardNotAvailableException("service not bound");
		}
		configureSavedPreferences();
	
	}

	/**
	 * Initializes the connection to the service
	 * 
	 * @return true for success
	 */

	private boolean initServiceConnection() {
		// service might go away, so it needs to be reestablished on each
		// request
		if (null == mServiceConnection) {
			// One connection object is reused across binds. onServiceDisconnected nulls it so the
			// next call builds a fresh one.
			mServiceConnection = new ServiceConnection() {
				public void onServiceConnected(ComponentName name,
						IBinder service) {
					Log.d(TAG, "A service has been connected: " + name.flattenToString());
					serviceComponent = name;
					mService = IRemote.Stub.asInterface(service);
					// The package name is both the listener key at the service and the clientAuth
					// tag _doCrypt puts on each transaction.
					mRemoteAuthorization = mContext.getPackageName();

					try {
						mService.addListener(mRemoteAuthorization, remoteListener);
						mService.initialize();
						
						// notify listeners that service available
						synchronized (mListeners) {
							for (PKardSDKEvents l : mListeners.keySet()) {
								// Listeners hear onPKardConnected only while the service context
								// is not locked.
								if (l != null && !mService.isContextLocked()) {
									l.onPKardConnected();
								}
							}
						}
						if (mEnableEntrust) {
							mService.enableEntrust(true);
						}
					} catch (NullPointerException | RemoteException | IllegalStateException | IllegalArgumentException e) {
						Log.e(TAG, "exception: getting service stub", e);
					}
				}

				public void onServiceDisconnected(ComponentName name) {
					// Clearing mService and mServiceConnection lets initServiceConnection below,
					// and onActivityResumed later, bind again.
					try {
						mContext.unbindService(this);
					} catch (IllegalArgumentException e) {
						Log.d(TAG, "tried unbind: " + e.getMessage());
					}
					mService = null;
					mServiceConnection = null;
					serviceComponent = null;
					synchronized (mListeners) {
						for (PKardSDKEvents l : mListeners.keySet()) {
							if (l != null) {
								l.onPKardDisconnected();
							}
						}
					}
					Log.e(TAG, "Service has unexpectedly disconnected");
					initServiceConnection();
				}
			};
		}

		if (null == mService) {
			// Binding is skipped while mService is set. If the app is itself one of the three
			// service packages it binds to itself. Otherwise the first installed candidate wins,
			// in the order checked below. With none installed, false is returned.
			Intent intent = new Intent();

			// use app package name, we have to be generic for this SDK.
			String pkg = this.getApplicationContext().getPackageName();
			// IS THIS THE SERVICE APP?

			if (pkg.equals("com.fendabex.pkard.service") || pkg.equals("com.fendabex.pkard.subrosa") || pkg.equals("com.fendabex.pkard.r2s") ) {
				Log.d(TAG, "Try binding with " + pkg);
			} else if (isPKardInstalled(this.getApplicationContext())) {
				pkg = "com.fendabex.pkard.service";
				Log.d(TAG, "Try binding with Sub Rosa (standard)");
			}
			// IS SUBROSA INSTALLED ALREADY
			else if (isSubRosaInstalled(this.getApplicationContext())) {
				pkg = "com.fendabex.pkard.subrosa";
				Log.d(TAG, "Try binding with Sub Rosa (standard)");
			}
			// IS SR.BASIC INSTALLED ALREADY
			else if (isSubRosaBasicInstalled(this.getApplicationContext())) {
				pkg = "com.fendabex.pkard.subrosa.basic";
				Log.d(TAG, "Try binding with Sub Rosa (standard)");
			
			// IS PKARD GOOD INSTALLED ALREADY
			} else if (isPKardGoodInstalled(this.getApplicationContext())) {
				pkg = "com.fendabex.pkard.good";
				Log.d(TAG, "Try binding with PKard Good");
			// IS PKARD KNOX INSTALLED ALREADY
			} else if (isPKardKnoxInstalled(this.getApplicationContext())) {
				pkg = "com.fendabex.pkard.knox";
				Log.d(TAG, "Try binding with PKard Knox");
			} else {
				// no service app installed on device

				return false;
			}

			// The service class name is the same in every candidate package.
			intent.setClassName(pkg, "com.fendabex.pkard.service.PKardTokenService");

			// A true result only means the bind request was accepted. mService is assigned later
			// in onServiceConnected.
			if (this.getApplicationContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
				Log.d(TAG, "bound to service");
			} else {
				Log.d(TAG, "Service is NOT running.");
				return false;
			}
		}
		return true;
	}

	/**
	 * Check if SubRosa|PKard is installed
	 * 
	 * @return true if the package is installed
	 * 
	 */
	public static boolean isPKardInstalled(Context context) {
		boolean present = false;
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo("com.fendabex.pkard.service", PackageManager.GET_SERVICES);
			present = true;
		} catch (NameNotFoundException e) {
			present = false;
		}
		return present;
	}


	public static boolean isSubRosaInstalled(Context context) {
		boolean present = false;
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo("com.fendabex.pkard.subrosa", PackageManager.GET_SERVICES);
			present = true;
		} catch (NameNotFoundException e) {
			present = false;
		}
		return present;
	}

	public static boolean isSubRosaBasicInstalled(Context context) {
		boolean present = false;
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo("com.fendabex.pkard.subrosa.basic", PackageManager.GET_SERVICES);
			present = true;
		} catch (NameNotFoundException e) {
			present = false;
		}
		return present;
	}
	/**
	 * Check if PKard LEGACY is installed
	 * 
	 * @return true if the package is installed
	 * 
	 */
	public static boolean isPKardLegacyInstalled(Context context) {
		boolean present = false;
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo("com.fendabex.pkard.service.legacy", PackageManager.GET_SERVICES);
			present = true;
		} catch (NameNotFoundException e) {
			present = false;
		}
		return present;
	}

	/**
	 * Check if PKard R2S is installed
	 * 
	 * @return true if the package is installed
	 * 
	 */
	public static boolean isPKardR2SInstalled(Context context) {
		boolean present = false;
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo("com.fendabex.pkard.r2s", PackageManager.GET_SERVICES);
			present = true;
		} catch (NameNotFoundException e) {
			present = false;
		}
		return present;
	}

	/**
	 * Check if PKard is connected
	 * 
	 * @return true if connected
	 * 
	 */
	public boolean isPKardConnected() {
		boolean ret = false;
		try {
			if (mService != null) {
				// The round trip only proves the binder answers. The returned state is ignored.
				mService.tokenStatus("any");
				ret = true;
			}
		} catch (RemoteException | IllegalStateException | IllegalArgumentException | NullPointerException e) {
			Log.i(TAG, "PKard not connected");
		}
		return ret;
	}

	/**
	 * Check if PKard Good is installed
	 * 
	 * @return true if the package is installed
	 * 
	 */
	public static boolean isPKardGoodInstalled(Context context) {
		boolean present = false;
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo("com.fendabex.pkard.good", PackageManager.GET_SERVICES);
			present = true;
		} catch (NameNotFoundException e) {
			present = false;
		}
		return present;
	}

	/**
	 * Check if PKard Knox is installed
	 * 
	 * @return true if the package is installed
	 * 
	 */
	public static boolean isPKardKnoxInstalled(Context context) {
		boolean present = false;
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo("com.fendabex.pkard.knox", PackageManager.GET_SERVICES);
			present = true;
		} catch (NameNotFoundException e) {
			present = false;
		}
		return present;
	}

	/**
	 * Asks the service to make the named token available.
	 * @return the service's result, false if the service is unavailable
	 */
	public boolean makeTokenAvailable(String tokenName) {
		try {
			if (mService != null) {
				return mService.makeTokenAvailable(tokenName);
			}
		} catch(RemoteException | IllegalStateException | IllegalArgumentException | NullPointerException e) {
			Log.i(TAG, "Unable to 'makeTokenAvailable' : "+e.getLocalizedMessage());
		}
		return false;
	}
	
	/**
	 * Singleton call. This single class should be instantiated by the client
	 * and reference maintained as a singleton.
	 * 
	 * @param mHostActivity
	 *            (Host activity)
	 * @param features
	 *            features to enable
	 * @throws PKardNotAvailableException
	 * @return PKardSDK instance
	 * 
	 */
	public synchronized static PKardSDK getInstance(Activity mHostActivity,
			ArrayList<PKardSDKFeatures> features)
			throws PKardNotAvailableException {

		// Features apply only on first construction. Later calls ignore both arguments and only
		// raise the reference count.
		if (sPKardSDK == null) {
			sPKardSDK = new PKardSDK(mHostActivity, features);
		}
		bumpRefCount();
		return sPKardSDK;
	}

	public synchronized static boolean isSingletonReady() {
		return sPKardSDK != null;
	}
	
	public synchronized static PKardSDK getBasicInstance(@NonNull Context context) throws PKardNotAvailableException {
		if (sPKardSDK == null) {
			sPKardSDK = new PKardSDK(context);
		}
		bumpRefCount();
		return sPKardSDK;
	}
	
	public void bindActivity(@NonNull Activity activity) {
		synchronized(this) {
			mHostActivity = activity;
			appPackageList.add(mHostActivity.getPackageName());
			if ((mHostActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == WindowManager.LayoutParams.FLAG_SECURE)
				isWindowSecureByDefault = true;
		}
		
		setScreenLockEnabled(mLockScreenEnabled);
	}

	/**
	 * Return an instance of PKardSDK
	 * 
	 * @return PKardSDK reference
	 * 
	 */
	public static PKardSDK getCurrentInstance() {
		// Never creates the singleton and returns null before the first getInstance. A non-null
		// result still raises the count, so it needs its own finishedWithInstance call.
		if (sPKardSDK != null) {
			synchronized (PKardSDK.class) {
				bumpRefCount();
			}
		}
		return sPKardSDK;
	}

	/**
	 * Alternate way to get a reference to the singleton and register your
	 * SDKEvents listener at the same time.
	 * 
	 * @return PKardSDK reference
	 */
	public static PKardSDK getCurrentInstance(PKardSDKEvents listener) {
		if (sPKardSDK != null) {
			synchronized (PKardSDK.class) {
				bumpRefCount();
			}
			sPKardSDK.addEventListener(listener);
		}
		return sPKardSDK;
	}

	/**
	 * A negative count, left by more finishes than obtains, restarts at 1.
	 */
	private static void bumpRefCount() {
		if (refCount < 0) {
			refCount = 1;
		} else {
			refCount++;
		}
	}

	/**
	 * Returns a uri for a PKard service log
	 * 
	 * @return Uri
	 */
	public Uri getPKardLogUri() {
		String logUri;

		if (mService == null || mContext == null) {
			return null;
		}

		try {
			logUri = mService.getLogUri(mContext.getPackageName());
			if (logUri != null && !logUri.equals("")) {
				return Uri.parse(logUri);
			}
		} catch (RemoteException | IllegalArgumentException | IllegalStateException | NullPointerException e) {

		}

		return null;
	}

	/**
	 * @param listener
	 *            adds an event listener
	 */

	public void addEventListener(PKardSDKEvents listener) {
		if (listener != null && listener instanceof PKardSDKEvents) {
			synchronized (mListeners) {
				if (!mListeners.containsKey(listener)) {
					mListeners.put(listener, listener);
					// if for some reason, this listener comes after the
					// SDK called the other listeners,
					// notify it right away.
					try {
						if (mService != null && !mService.isContextLocked())
							listener.onPKardConnected();
					} catch (RemoteException | IllegalStateException | IllegalArgumentException | NullPointerException e) {
						Log.d(TAG, "unable to detect service availability for new subscriber");
					}
				}
			}
		} else
			Log.d(TAG, "cant add null event listener");
	}

	/**
	 * @param listener
	 *            adds an event listener for policy changes
	 */

	public void addPolicyListener(PKardSDKPolicyCallback listener) {
		if (listener != null && listener instanceof PKardSDKPolicyCallback) {
			synchronized (mPolicyListeners) {
				if (!mPolicyListeners.containsKey(listener)) {
					mPolicyListeners.put(listener, listener);
				}
			}
		} else
			Log.d(TAG, "cant add null policy listener");
	}
	
	/**
	 * @param listener
	 *            removes an event listener
	 */
	public boolean removeEventListener(PKardSDKEvents listener) {
		synchronized (mListeners) {
			PKardSDKEvents l = null;

			l = mListeners.get(listener);
			if (l == null) {
				return false;
			}
			return (mListeners.remove(l) != null);
		}
	}

	/**
	 * @param listener
	 *            removes an event listener for policy changes
	 */
	public boolean removePolicyListener(PKardSDKPolicyCallback listener) {
		synchronized (mPolicyListeners) {
			PKardSDKPolicyCallback l = null;

			l = mPolicyListeners.get(listener);
			if (l == null) {
				return false;
			}
			return (mPolicyListeners.remove(l) != null);
		}
	}
	/**
	 * @param listener
	 *            adds a lock screen event listener
	 */
	public void addLockScreenListener(PKScreenLockCallbacks listener) {
		synchronized (mLockScreenListeners) {
			if (!mLockScreenListeners.containsKey(listener)) {
				mLockScreenListeners.put(listener, listener);
			}
		}

	}

	public boolean removeLockScreenListener(PKScreenLockCallbacks listener) {
		synchronized (mLockScreenListeners) {
			PKScreenLockCallbacks l = null;

			l = mLockScreenListeners.get(listener);
			if (l == null) {
				return false;
			}
			return (mLockScreenListeners.remove(l) != null);
		}

	}
	/**
	 * 
	 * Call finished for each instance constructed
	 */
	public synchronized static void finishedWithInstance() {
		// Does nothing while no singleton exists.
		if(sPKardSDK != null) {
			refCount--;
		}
		// At zero the service is released. sPKardSDK is not cleared, so a later getInstance
		// returns this same object without rerunning the constructor.
		if (refCount == 0 && sPKardSDK != null) {
			Log.d(TAG, "no more references to sdk singleton, calling finished");
			sPKardSDK.finished();
		}
	}

	/**
	 * Clean up, release resources
	 */
	private void finished() {
		try {
			mService.removeListener(mRemoteAuthorization);
		} catch (RemoteException | IllegalArgumentException | IllegalStateException 
				| NullPointerException e) {
			Log.e(TAG, "failed to remove listener for "+mRemoteAuthorization);
		}
		
		if (mServiceConnection != null) {
			try {
				this.getApplicationContext().unbindService(mServiceConnection);
			} catch (IllegalStateException ee) {
				Log.d(TAG, "tried unbind: " + ee.getMessage());
			}
			// then release object to free resource
			mServiceConnection = null;
			mService = null;
		}

		if (mLockScreenEnabled) {
			// Disabling unregisters the lifecycle callbacks and may clear FLAG_SECURE. This throws
			// IllegalStateException if no activity is bound.
			setScreenLockEnabled(false);
		}
	}

	/**
	 * @return true if connected and can perform functions.
	 */
	public boolean cardServicesRunning() {
		// must check for status of the service.
		try {
			if (mService != null) {
				return !mService.isContextLocked();
			}
		} catch (RemoteException | IllegalStateException
				| IllegalArgumentException | NullPointerException e) {
			/* can be ignored as false will be returned */
		}

		return false;
	}

	/**
	 * retrieves information about the Service
	 * 
	 * @return the interface level of the service, or null
	 */

	public String getPKardInterfaceLevel() {
		String level = null;

		try {
			level = mService.getInterfaceLevel();
		} catch (RemoteException | IllegalStateException | IllegalArgumentException | NullPointerException e) {
			Log.e(TAG, "remote exception: getInterfaceLevel", e);
		}

		return level;
	}

	/**
	 * retrieves information about the Service
	 * 
	 * @return the version number of the service, or null
	 */

	public String getVersionNumber() {
		String version = null;

		try {
			version = mService.getVersionNumber();
		} catch (RemoteException | IllegalStateException | IllegalArgumentException | NullPointerException e) {
			Log.e(TAG, "remote exception: getVersionNumber", e);
		}

		return version;
	}

	/**
	 * Checks service level against this sdk's
	 * 
	 * @return 0 is equal level, 1 greater, -1 less than, 2 if the service
	 *         level is unknown
	 */

	public int checkServiceLevel() {
		String remoteLevel = getPKardInterfaceLevel();

		if (remoteLevel == null) {
			return 2;
		}

		// A non-numeric level throws NumberFormatException to the caller. Example: service "5"
		// against SDK "4" returns -1.
		int rLevel = Integer.parseInt(remoteLevel);
		int myLevel = Integer.parseInt(MY_SDK_INTERFACE_LEVEL);
		if (myLevel < rLevel) {
			return -1;
		}
		if (myLevel > rLevel) {
			return 1;
		}
		return 0;
	}

	/**
	 * Activate the service. 
	 * 
	 */

	public void activateWithCode(String activationCode) {
		try {
			if (mService != null) {
				mService.activateWithCode(activationCode);
			}
		} catch (RemoteException | IllegalStateException | IllegalArgumentException | NullPointerException e) {
			Log.e(TAG, "remote exception: activateWithCode", e);
		}
	}

	/**
	 * retrieves license serial number
	 * 
	 * @return the ascii string of the TSS serial number
	 */

	public String getTssLicenseSerial() {
		String serial = null;

		try {
			if (mService != null) {
				serial = mService.getTssLicenseSerial();
			}
		} catch (RemoteException | IllegalStateException | IllegalArgumentException | NullPointerException e) {
			Log.e(TAG, "remote exception: getLicenseSerial", e);
		}
		return serial;
	}

	/**
	 * Clears the tokens lock state so it can be used
	 * 
	 * @param tokenName
	 *            the token name
	 * @param lockState
	 *            the currently known lock state
	 */

	public void clearLockState(String tokenName, int lockState) {
		try {
			mService.clearLockState(tokenName, lockState);
		} catch (RemoteException | IllegalStateException
				| IllegalArgumentException | NullPointerException e) {
			Log.d(TAG, "failed to clear lock state");
		}
	}

	/**
	 * Attempts to reset the PIN
	 * 
	 * @param oldUserPin
	 *            old pin
	 * @param newUserPin
	 *            new pin
	 * @return true when new pin is set
	 */

	public boolean resetPIN(String oldUserPin, String newUserPin) {
		// must check for status of the token.
		if (!cardServicesRunning()) {
			// Unlike verifyPIN, this refuses while the service context is locked.
			return false;
		}

		try {
			return mService.resetPIN(oldUserPin, newUserPin);
		} catch (RemoteException | IllegalStateException
				| IllegalArgumentException | NullPointerException e) {
			Log.e(TAG, "remote exception: resetPIN", e);
		}
		return false;

	}

	/**
	 * Attempts to verify PIN against the PKard object repository.
	 * 
	 * @param userPin
	 *            user pin
	 * @return true for good pin, false for bad pin
	 */

	public boolean verifyPIN(String userPin) {
		try {
			return mService.verifyPIN(userPin);
		} catch (RemoteException | IllegalStateException
				| IllegalArgumentException | NullPointerException e) {
			Log.e(TAG, "remote exception: verifyPIN", e);
		}
		return false;
	}

	/**
	 * Obtains a token object from the service
	 * 
	 * @param objectName
	 * @return byte array of the request object, null otherwise.
	 */

	public byte[] getTokenObject(String objectName) {
		byte[] obj = null;

		if (mService == null) {
			return obj;
		}

		try {
			obj = mService.getTokenObject(objectName);

		} catch (RemoteException | IllegalStateException
				| IllegalArgumentException | NullPointerException e) {
			// ignore
		}

		return obj;
	}

	/**
	 * Returns a list of aliases in String form of all the (PKCS12 and token)
	 * keys in the keystore depending on the alias filter type.
	 * 
	 * @param aliasType alias filter type
	 * @return aliases
	 */
	public String[] getObjectAliases(int aliasType) {
		if (mService != null) {

			try {
				return mService.getAliases(aliasType);
			} catch(RemoteException | IllegalStateException 
					| IllegalArgumentException | NullPointerException e) {
				// swallow
			}
		}
		// Failure and an unbound service both yield an empty array, never null.
		return new String[0];
	}

	/**
	 * Returns a list of aliases in String form with matching identity (assertion level).
	 * 
	 * @param id
	 * @return aliases
	 */
	public String[] getIdentities(int id) {
		if (mService != null) {

			try {
				return mService.getIdentities(id);
			} catch(RemoteException | IllegalStateException 
					| IllegalArgumentException | NullPointerException e) {
				// swallow
			}
		}
		return new String[0];
	}
	
	/**
	 * Returns a list of aliases in String form with matches for identity (assertion level) 
	 * and optional identity type AND required assertion level. 
	 * 
	 * @param id, requiredAssertion
	 * @return aliases
	 */
	public String[] getIdentitiesWithAssertion(int id, int requiredAssertion) {
		if (mService != null) {

			try {
				return mService.getIdentitiesWithAssertion(id, requiredAssertion);
			} catch(RemoteException | IllegalStateException 
					| IllegalArgumentException | NullPointerException e) {
				Log.d(TAG, "identities for assertion failed", e);
			}
		}
		return new String[0];
	}
	
	public String getIdentityLongName(String alias) {
		// All "ET-" substrings are removed, not only a prefix. Example: alias "ET-abc" with reader
		// "R1" gives "R1 abc". With no reader name, the alias returns unchanged, prefix included.
		String newName = alias.replace("ET-", "");
		String readerName = getReaderNameForIdentity(alias);
		if (readerName != null && !readerName.equals("")) {
			return readerName+" "+newName;
		}
		return alias;
	}

	/**
	 * Returns the soft, token or derived identities for the given object
	 * type; the filter argument is not used.
	 * 
	 * @param aliasFilter
	 * @return aliases
	 */
	public String[] getObjectAliases(int aliasFilter, String objType) {

		if (mService == null) {
			return new String[0];
		}

		try {
			// A null objType throws NullPointerException, which is caught, so it returns an empty
			// array like an unknown type does.
			if (objType.equals(OBJ_SOFT_KEY)) {
				return mService.getSoftIdentities(-1);
			}
			if (objType.equals(OBJ_TOKEN_KEY)) {
				return mService.getTokenIdentities(-1);
			}
			if (objType.equals(OBJ_DERIVED_KEY)) {
				return mService.getDerivedIdentities(-1);
			}
		} catch (RemoteException | IllegalStateException | IllegalArgumentException | NullPointerException e) {
			// swallow
		}
		return new String[0];
	}

	/**
	 * @param alias identity alias
	 * @return true if the alias is hardware backed (token) based or software
	 */
	public boolean isHardwareIdentity(String alias) {
		try {
			return mService.isHardwareBacked(alias);
		} catch (RemoteException | IllegalStateException
				| IllegalArgumentException | NullPointerException e) {
			// swallow
		}
		
		return false;
	}
	/**
	 * Obtains an object from the the keystore
	 * 
	 * @param alias
	 *            alias of the object
	 * @return byte array of the request object, null otherwise.
	 */

	public byte[] getObject(String alias) {
		byte[] obj = null;

		try {
			obj = mService.getObjectBytes(alias);
		} catch (RemoteException | IllegalStateException | IllegalArgumentException | NullPointerException e) {
			Log.d(TAG, "service error", e);
			// swallow exception and return whatever obj is set to
		}
		return obj;
	}

	/**
	 * Obtains a certificate from the the keystore
	 * 
	 * @param alias
	 *            alias of the certificate
	 * @return byte array of the request object, null otherwise.
	 */

	public byte[] getCertificate(String alias) {
		byte[] obj = null;

		try {
			obj = mService.getCertificate(alias);
		} catch (RemoteException | IllegalStateException
				| IllegalArgumentException | NullPointerException e) {
			// swallow exception and return whatever obj is set to
			Log.d(TAG, "service error", e);
		}
		return obj;
	}

	/**
	 * Obtains an identity matching the certificate
	 * 
	 * @param encodedCertificate certificate to find
	 * @return String certificate alias or null
	 */

	public String getIdentityForCertificate(byte[] encodedCertificate) {
		String alias = null;

		try {
			alias = mService.getIdentityForCertificate(encodedCertificate, -1);
		} catch (RemoteException | IllegalStateException
				| IllegalArgumentException | NullPointerException e) {
			// swallow exception and return whatever alias is set to
			Log.d(TAG, "service error", e);
		}
		return alias;
	}

	/**
	 * Indicates if an object is available to retrieve.
	 * 
	 * @param keyAlias
	 * @return true if the service reports the alias exists.
	 */

	public boolean exist(String keyAlias) {
		boolean exist = false;
		try {
			exist = mService.exist(keyAlias);
		} catch (RemoteException | IllegalStateException
				| IllegalArgumentException | NullPointerException e) {
			// swallow exception
			Log.d(TAG, "service error", e);
		}
		return exist;
	}

	/**
	 * For use with KeyChain framework
	 * Returns a private key assosciated with alias
	 * 
	 * @param alias
	 * @return PrivateKey matching alias
	 */
	public static PrivateKey getPrivateKey(Context context, String alias) throws KeyChainException, InterruptedException {
		
	    // InvalidKeyException from the engine is rethrown wrapped in KeyChainException. The
	    // context argument is not read.
	    if (alias == null) {
	        throw new NullPointerException("alias == null");
	    }

	    PrivateKey privKey = null;
	    try {
	    	OpenSSLEngine engine = OpenSSLEngine.getInstance("pkard");
	    	
	    	privKey = engine.getPrivateKeyById(alias);
	    } catch (InvalidKeyException e) {
	        throw new KeyChainException(e);
	    }
	
	    return privKey;
	}
	
	/**
	 * For use with KeyChain framework
	 * Returns a certificate chain assosciated with alias
	 * 
	 * @param alias
	 * @return certificate chain, or null if no certificate exists
	 */
	public X509Certificate[] getCertificateChain(Context context, String alias) throws KeyChainException, InterruptedException {
		if (alias == null) {
            throw new NullPointerException("alias == null");
        }
        try {
            // A missing certificate returns null rather than throwing.
            byte[] encodedCertificate = mService.getCertificate(alias);
            if (encodedCertificate == null) {
                return null;
            }
            // The chain is built from the leaf certificate. Bytes that cannot be parsed raise
            // AssertionError from toCertificate, which is not among the caught exceptions.
            List<X509Certificate> chain = new TrustedCertificateStore().getCertificateChain(toCertificate(encodedCertificate));
            return chain.toArray(new X509Certificate[chain.size()]);
        } catch (CertificateException e) {
            throw new KeyChainException(e);
        } catch (RemoteException e) {
        	throw new KeyChainException(e);
        } catch (IllegalArgumentException e) {
        	throw new KeyChainException(e);
        } catch (IllegalStateException e) {
        	throw new KeyChainException(e);
        } catch (NullPointerException e) {
        	throw new KeyChainException(e);
        }
	}
	
	public String getProviderName() {
		if (mSSLProvider != null) {
			return mSSLProvider.getName();
		}
		return null;
	}

    /**
     * Requests a crypt operation be sent to the token and waits up to
     * 20 seconds for the matching result.  The transaction should contain
     * an entire block of data needed to be encrypted or decrypted.
     * 
     * All transactions may result in a failure of the completed transaction
     * found in the 'error...' flagged members.
     *
     * @param transaction
	 * @return PKCryptTransaction
     *
     */
    public PKCryptTransaction doCrypt(PKCryptTransaction transaction) {
    	// Serializes callers so only one thread polls the shared result queue at a time.
    	synchronized(cryptLock) {
    		return _doCrypt(transaction);
    	}
    }
    
    private PKCryptTransaction _doCrypt(PKCryptTransaction transaction) {
    	
    	PKCryptTransaction retValue = new PKCryptTransaction();
    	
    	// The clientAuth tag set below is what lets remoteListener queue the result for this
    	// client.
    	Log.d(TAG, "doCrypt");
    	
    	// tag the transaction with this client's authorization
    	transaction.clientAuth = mRemoteAuthorization;

    	// The 20 000 ms deadline starts before the service call, so time spent inside crypt()
    	// counts against it.
    	long maxTime = System.currentTimeMillis() + 20000;
    	
    	// block until a queue item with matching serial number is received

		// checks for decrypt operations
        if (transaction.mode == PKCryptTransaction.MODE_DEC) {
            // Mode 1 is decrypt and mode 0 is encrypt. Any other mode sends nothing and returns an
            // empty transaction.
            Log.d(TAG, "doCrypt: MODE_DEC");
            // Nothing is sent unless the buffer is non-empty, the length field matches the array
            // (e.g. 256 bytes needs cipherTextLength 256) and an alias is given.
            if (transaction.cipherText == null || transaction.cipherText.length <= 0 || transaction.cipherTextLength != transaction.cipherText.length || transaction.keyAlias == null) {
            	// invalid input, nothing is sent
            } else {

                int serialNo;
                
        	    // Transation can take some amount of time to complete so it's advised to do this in a worker thread
                try {
                	// The returned serial number is the only key used to match the queued result.
                	serialNo = mService.crypt(transaction);
                } catch (RemoteException|IllegalStateException|IllegalArgumentException|NullPointerException e) {
                	// copy the error message to return and exit
                	retValue.errorMessage = e.getMessage();
                	mLastErrorMessage = retValue.errorMessage;
                	// Only the message is set on this path, so the recorded code is the new
                	// transaction's default.
                	mLastErrorCode = retValue.errorCode;
                	return retValue;
                }
                	
		            try {
		            	// send request and wait on a queue for the result
		            	Log.d(TAG, "waiting on transaction "+serialNo);
		            	long timeT = System.currentTimeMillis();
		            	boolean timeout = false;
		            	while (!timeout) {
		            		if (System.currentTimeMillis() > maxTime) {
		            			timeout = true;
		            			break;
		            		}
		            		// The queue is drained every 100 ms, giving about 200 polls before
		            		// the deadline. Entries that do not match this serial are discarded.
		            		retValue = takeCryptResult(serialNo);
		            		if (retValue != null) {
		            			String format = "DoCrypt(): Transaction completed - SerialNo == %d";
		            			Log.d(TAG, String.format(format, retValue.serialNo));
		            			break;
		            		}
		            		Thread.sleep(100);
		            	}
		            	Log.d(TAG, "waited for transaction "+serialNo+": "+(System.currentTimeMillis()-timeT)+"ms");
		            	
		            } catch (InterruptedException e) {
		            	Log.e(TAG,  "interrupted waiting for transaction result for serial: "+serialNo);
		            }
            }

        // checks for encrypt operations
        } else if (transaction.mode == PKCryptTransaction.MODE_ENC) {
                Log.d(TAG, "doCrypt: MODE_ENC");

                if (transaction.clearText == null || transaction.clearText.length <= 0 || transaction.clearTextLength != transaction.clearText.length || transaction.keyAlias == null) {
                        Log.d(TAG, "invalid input param for request");
                } else {
                        Log.d(TAG, "input OK");
                        int serialNo;
    	                try {
    	                	Log.d(TAG, "request processing...");
    	                	serialNo = mService.crypt(transaction);
    	                } catch (RemoteException|IllegalStateException|IllegalArgumentException|NullPointerException e) {
    	                	retValue.errorMessage = e.getMessage();
    	                	mLastErrorMessage = retValue.errorMessage;
    	                	mLastErrorCode = retValue.errorCode;
    	                	return retValue;
    	                }
    	                
			                try {
			                	// send request and wait on a queue for the result
			                	Log.d(TAG, "waiting on transaction "+serialNo);
			                	long timeT = System.currentTimeMillis();
			                	boolean timeout = false;
			                	while (!timeout) {
			                		if (System.currentTimeMillis() > maxTime) {
				            			timeout = true;
				            			break;
				            		}
			                		retValue = takeCryptResult(serialNo);
			                		if (retValue != null) {
			                			String format = "DoCrypt(): MODE_ENC Transaction completed - SerialNo == %d";
			                			Log.d(TAG, String.format(format, retValue.serialNo));
			                			break;
			                		}
			                		Thread.sleep(100);
			                	}
			                	Log.d(TAG, "waited for transaction "+serialNo+": "+(System.currentTimeMillis()-timeT)+"ms");
			                	
			                } catch (InterruptedException e) {
			                	Log.e(TAG,  "interrupted waiting for transaction result for serial: "+serialNo);
			                }
                }			
                
        }
        // An empty queue at timeout leaves retValue null, and a fresh transaction replaces it.
        if (retValue == null) {
        	retValue = new PKCryptTransaction();
        }

        // A keyAlias of "DNE" is reported as a timeout.
        if (retValue.keyAlias.equals("DNE")) {
			retValue.errorMessage = "timed out waiting for crypt result";
		}
        
    	// Each call overwrites the last error read by peekLastError and peekLastErrorCode.
    	mLastErrorMessage = retValue.errorMessage;
    	mLastErrorCode = retValue.errorCode;
        return retValue;

    }
    
    private static PKCryptTransaction takeCryptResult(int serialNo) {
    	PKCryptTransaction t;
    	while ((t = mCryptTransactionQ.poll()) != null) {
    		if (t.serialNo == serialNo) {
    			return t;
    		}
    		Log.d(TAG, "discarding unmatched transaction "+t.serialNo);
    	}
    	return null;
    }
    
    /**
     * Null throws IllegalArgumentException, and unparsable bytes throw AssertionError rather than
     * a checked exception.
     */
    public static X509Certificate toCertificate(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException("bytes == null");
        }
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(bytes));
        } catch (CertificateException e) {
            throw new AssertionError(e);
        }
    }
	
    /**
     * Throws on the first indicator found, checked in this order: the Superuser APK, "test-keys"
     * in Build.TAGS, then an su file. Returns normally otherwise.
     */
    public static void isDeviceRooted() throws PKardDeviceRootedException {
        if (new File("/system/app/Superuser.apk").exists()) {
        	throw new PKardDeviceRootedException("SuperUser app is installed");
        }
        
        String buildTags = Build.TAGS;
        
        if ((buildTags != null) && buildTags.contains("test-keys")) {
        	throw new PKardDeviceRootedException("Build is signed with test-keys");
        }
        
        if (findBinary("su")) {
        	throw new PKardDeviceRootedException("su executable located");
        }
    }
    
    private static boolean findBinary(String binaryName) {
        boolean found = false;
        String[] places = { "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", 
                "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/", "/system/", 
                "/system/bin/.ext/"};
        for (String where : places) {
            // Only existence is checked, not whether the file is executable. A file that cannot be
            // read counts as absent.
            if (new File(where + binaryName).exists()) {
                found = true;
                break;
            }
        }
        return found;
    }
    
    /**
     * @return returns 'state' of the token named by the 'tokenName' argument
     */
    public int getTokenState(final String tokenName) {
    	try {
    		 return mService.tokenStatus(tokenName);
    	} catch(RemoteException|IllegalStateException|IllegalArgumentException|NullPointerException e) {
	    	if (e instanceof NullPointerException) {
        		// service not bound yet
        		Log.e(TAG, "SDK not yet initialized: "+e.getLocalizedMessage());
        	} else {
        		Log.e(TAG, "failed to get token state", e);
        	}
    	}
    	
    	// -1 covers every failure, including an unbound service.
    	return -1;   
    }
    
    /**
     * @return returns 'type' of the token/workspace as a 'tokenName' argument
     */
    public String getTokenType(final String tokenName) {
    	try {
    		return mService.tokenType(tokenName);
    	} catch(RemoteException|IllegalStateException|IllegalArgumentException|NullPointerException e) {
	    	Log.e(TAG, "failed to get token type", e);
    	}
    	
    	return null;
    }
    
    /**
     * @return returns number of tokens reported by the service
     */
    public int getTokenCount() {
    	try {
    		return mService.getTokenCount();
    	} catch(RemoteException|IllegalStateException|IllegalArgumentException|NullPointerException e) {
	    	Log.d(TAG, "failed getting token count", e);
    	}
    	return 0;
    }
    
    /**
     * @return returns name of the smart card token which holds the keystore identity argument
     */
    public String getTokenNameForIdentity(String identity) {
    	try {
    		return mService.getTokenName(identity, -1);
    	} catch(RemoteException|IllegalStateException|IllegalArgumentException|NullPointerException e) {
    		if (e instanceof NullPointerException) {
        		// service not bound yet
        		Log.e(TAG, "SDK not yet initialized: "+e.getLocalizedMessage());
        	} else {
        		Log.d(TAG, "failed getting token name", e);
        	}
    	}
    	// Failure returns "", not null.
    	return "";
    }
    
    /**
     * @return returns name of the reader which holds the keystore identity argument
     */
    public String getReaderNameForIdentity(String identity) {
    	try {
    		return mService.getReaderName(identity, -1);
    	} catch(RemoteException|IllegalStateException|IllegalArgumentException|NullPointerException e) {
    		Log.d(TAG, "failed getting reader name", e);
    	}
    	return "";
    }
    
    /**
     * Clears the key manager cache, the saved signature, the trust manager
     * and asks the service to perform a secure reset.
     * 
     * @return true if both the trust manager and the service were reset
     */
    public boolean secureReset() {
    	
    	// clear the cache (if any) of keymgr
    	KeyManagerImpl.resetCache(mContext);

    	// clear autolock file
		File autoLockFile = new File(mContext.getFilesDir(), SAVED_SIG_FILE);
		// Local state is cleared first and regardless of the service outcome. The result is true
		// only if both the trust manager and the service report success, and false when unbound.
		if (autoLockFile.exists())
			autoLockFile.delete();
		
    	// reset saved sig
    	PKSignatureRecord.resetSignature();
    	
    	// clear trustmanager
		boolean result = PKTrustManager.secureReset();
		
    	// ask service to secure reset
    	try {
	    	if (mService != null)
	    		result &= mService.secureReset();
	    	else
	    		result = false;
    	} catch(RemoteException|IllegalStateException|IllegalArgumentException|NullPointerException e) {
    		Log.d(TAG, "service unable to perform reset");
    		result = false;
    	}

    	return result;
    }
    
    /**
     * Returns and clears the last error message generated by the SDK's
     * commands to the service.
     * 
     * @return String of error message, null if none
     */
    public String peekLastError(int oLevel) {
    	// Reading clears the message. An empty message is cleared and reported as null. oLevel is
    	// ignored.
    	if (mLastErrorMessage == null) return null;
    	String value = new String(mLastErrorMessage);
    	mLastErrorMessage = null;
    	return (value.length() > 0)?value:null; 
    }
    
    /**
     * Same functionality as peekLastError(x).
     * 
     * @return String
     */
    public String peekLastErrorMessage(int oLevel) {
    	return peekLastError(oLevel);
    }
    
    /**
     * @return int pkard ErrorCode
     */
    public int peekLastErrorCode(int oLevel) {
    	// Reading resets the code to 0.
    	int value = mLastErrorCode;
    	mLastErrorCode = 0;
    	return value; 
    }
    
    /**
     * sets the FIPS mode as set by NativeCrypto implementation 
     * 
     * @param mode
     * @return true if the requested mode is in effect
     */
    public boolean setFipsMode(int mode) {
    	synchronized(this) {
    		// Native code is called only when the mode changes. A zero return leaves mFipsMode
    		// unchanged, so the method returns false.
    		if (mode != mFipsMode) {
	    		if (NativeCrypto.FIPS_mode_set(mode) != 0) {
	    			mFipsMode = mode;
	    		};
    		}
    	}
    	return (mFipsMode == mode);
    }
    
    /**
     * call to query to see if mFipsMode is enabled. 
     * 
     * @return boolean
     */
    public boolean isFipsMode() {
    	// FIPS_MODE_SUITEB also counts as on.
    	return (mFipsMode > 0);
    }
    
    /**
     * returns if the lock screen is enabled or not.
     * 
     * @return boolean
     */
    public boolean isLockScreenEnabled() {
    	return mLockScreenEnabled;
    }
    
    /**
     * enable locked screen
     * 
     * @return the requested setting
     */
    public boolean setScreenLockEnabled(boolean enable) {
    	// A basic instance built from a non-Activity context must call bindActivity first.
    	if (mHostActivity == null) {
    		throw new IllegalStateException("no activity bound for screen lock");
    	} else {
	    	synchronized(this) {
	    		mLockScreenEnabled = enable;
		    	if (enable) {
		    		// register lock screen for app
		    		mHostActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
		    		// Paired with the unregister above, this ensures repeated enabling never
		    		// registers the callbacks twice.
		    		mHostActivity.getApplication().registerActivityLifecycleCallbacks(this);
		    		
		    		// if the com.fendabex.test preference is set, clear the secure flag
		    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mHostActivity);
					// When the test preference is set, enabling the lock also removes FLAG_SECURE.
					if (prefs.getBoolean("com.fendabex.test", false)) {
						mHostActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
					}
		    	} else {
		    		// attempt to stop screen lock activity
		    		mHostActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
		    		
		    		// isWindowSecureByDefault is only ever set to true. Once any bound activity
		    		// had FLAG_SECURE, disabling never clears it.
		    		if (!isWindowSecureByDefault)
		    			mHostActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		    	}
		    	
		    	// save in default shared preferences
		    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mHostActivity);
	    		// commit writes synchronously under the instance lock.
	    		prefs.edit().putBoolean("enableScreenLock", mLockScreenEnabled).commit();

	    	}
    	}
    	
    	return enable;
    }
    
    /**
     * locked screen logo resource setting
     */
    public void setLockScreenLogoRes(int res) {
    	lsLogoRes = res;
    }

    /**
     * locked screen background resource setting
     */
    public void setLockScreenBackgroundRes(int res) {
    	lsBgRes = res;
    }
    
    /**
     * locked screen text color setting
     */
    public void setLockScreenTextColor(int res) {
    	lsTextColor = res;
    }
    
    /**
     * locked screen button color setting
     */
    public void setLockScreenButtonColor(int res) {
    	lsButtonColor = res;
    }
    
    public void addLockExemptActivity(@NonNull Activity act) {
    	String activityName = act.getClass().getName();
    	if (lockExemptActivityList != null && lockExemptActivityList.contains(activityName)) {
    		// already contains on list
    	}
    	lockExemptActivityList.add(activityName);
    }
    
    public int getLockScreenLogoRes() {
    	return lsLogoRes;
    }

    public int getLockScreenBackgroundRes() {
    	return lsBgRes;
    }
    
    public int getLockScreenTextColor() {
    	return lsTextColor;
    }
    
    public int getLockScreenButtonColor() {
    	return lsButtonColor;
    }
    
    /**
     * automatic screen lock setting
     */
    public boolean setAutoScreenLock(boolean enable) {
    	synchronized(this) {
    		mAutoScreenLockEnabled = enable;
    		// Disabling deletes the saved file. The in-memory recorded signature stays.
    		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("autoScreenLockEnabled", mAutoScreenLockEnabled).commit();
    		if (!enable) {
    			clearAutoScreenLockSignature();
    		}
    	}
    	
    	return mAutoScreenLockEnabled;
    }
    
    /**
     * erase saved signature
     */
    private void clearAutoScreenLockSignature() {
    	// remove the autosave file
		File file = new File(mContext.getFilesDir(), SAVED_SIG_FILE);
		if (file.exists())
			file.delete();
    }
    
    /**
     * restores saved signature
     */
    private void restoreAutoScreenLockSignature() {
    	Log.d(TAG, "try restoring saved signature");
    	if (mAutoScreenLockEnabled)
    		Log.d(TAG, "auto screen lock is enabled");
    	PKSignature savedSig = null;
    	if (mAutoScreenLockEnabled) {
    	    try (FileInputStream is = mContext.openFileInput(SAVED_SIG_FILE);
    	         ObjectInputStream iis = new ObjectInputStream(is)) {
    			// Any IO or class error is treated as "not saved", and no signature is restored.
    	        savedSig = (PKSignature)iis.readObject();
    	    } catch (IOException|ClassNotFoundException e) {
    	    	Log.d(TAG, "signature not previously saved to file");
    	    }
    	
	    	if (savedSig != null) {
	    		Log.d(TAG, "restored signature from file");
	    		PKSignatureRecord.setSignature(savedSig);
	    	} else {
	    		Log.d(TAG, "unable to restore signature from file");
	    	}
    	}
    }
    
    /**
     * save recorded signature
     */
    private void saveAutoScreenLockSignature() {
    	Log.d(TAG, "try to auto save signature");
    	if (PKSignatureRecord.signatureRecorded() && mAutoScreenLockEnabled) {
    		Log.d(TAG, "recorded signature saved and auto lock on");
    		
    		PKSignature sig = PKSignatureRecord.getRecordedSignature();
    		// write the record to a file
        	try (FileOutputStream fos = mContext.openFileOutput(SAVED_SIG_FILE, Context.MODE_PRIVATE);
        	     ObjectOutputStream os = new ObjectOutputStream(fos)) {
        		// MODE_PRIVATE replaces any previous file. Writing happens only when a signature
        		// is recorded and auto lock is on.
    	        os.writeObject(sig);
    	        os.close();
    			if (fos != null) fos.close();

    			Log.d(TAG, "wrote saved sig to file");
        		
    	    } catch (IOException e) {
				Log.e(TAG, "try to auto save signature", e);
			}
    		
        }
    }
    
    /**
     * @return true if Entrust support is enabled, false for disabled.
     */
    public boolean isEntrustEnabled() {
    	return mEnableEntrust;
    }
    
    /**
     * enables or disables Entrust support in the service
     * @param enable
     */
    public synchronized void enableEntrust(boolean enable) {
    	try {
	    	if (mService != null) {
	    		mService.enableEntrust(enable);
	    		mEnableEntrust = enable;
	    	}
    	} catch(RemoteException|IllegalArgumentException|IllegalStateException|NullPointerException e) {
    		Log.e(TAG, "failed to enable entrust", e);
    	}
    }
    
	// expect class to register and unregister sslcontext to their
	// own default list
	public void registerHTTPS() {
		if (null == mSSLProvider) {
			mSSLProvider = new OpenSSLProvider();
		}
		// If this provider is already installed, Security.insertProviderAt returns -1 and the
		// order is unchanged.
		Security.insertProviderAt(mSSLProvider, 1);
	}

	public void unregisterHTTPS() {
		// Removal is by name. The next registerHTTPS creates a new provider.
		Security.removeProvider(mSSLProvider.getName());
		mSSLProvider = null;
	}
	
	public Context getApplicationContext() {
		return mContext;
	}
	
    private int getTokenStateForRecordedSignature() {
    	PKSignature sig = PKSignatureRecord.getRecordedSignature();
    	String backedAlias = sig!=null?sig.mAlias:null;
    	String decodedAlias = MiscHelper.getDecodedAliasFromAlias(backedAlias);
    	int status = -1;
		if (backedAlias != null) {
			// need to distinguish between no token name found and no
			// token info (fail) returned from service
			String tokenName = getTokenNameForIdentity(backedAlias);
			// The token name is only logged. The state is looked up by the decoded alias.
			if (tokenName == null) {
				tokenName = "(removed)";
			}
			
			status = getTokenState(decodedAlias);
			Log.d(TAG, "state "+" for "+tokenName+" = "+status);
		}
		
		return status;
    }
    
    public PKRemoteListener.Stub getRemoteListener() {
    	return remoteListener;
    }
    
    public void onLockScreenUnlocked() {
    	// Opens the 30 s grace window. Example: unlocked at T with the token in state 4, a lock
    	// check at T+10 s is skipped, and at T+31 s the lock is shown.
    	screenLockedTimeoutMillis = System.currentTimeMillis() + SCREEN_LOCK_TIMEOUT_DEFAULT; 
    	Log.d(TAG, "lockScreen unlocked");
    	synchronized(lockScreenLock) {
    		mLockScreenState = 0;
    	}
    	// fire off callbacks
    	synchronized(mLockScreenListeners) {
			for (PKScreenLockCallbacks l : mLockScreenListeners.keySet()) {
				if (l != null) {
					l.onLockScreenUnlocked();
				}
			}
		}
    }
    
    protected void saveScreenLockSignatureFromTransaction(final PKCryptTransaction transaction) {
    	// A signature is captured only from a transaction with no error message, and only while
    	// none is recorded. The first successful transaction wins.
    	if ((transaction.errorMessage == null || transaction.errorMessage.equals("")) &&
				!PKSignatureRecord.signatureRecorded()) {
			Log.d(TAG, "saving signature from transaction for auto lock");
			// create and start thread to save signature
			Thread thread = new Thread() {
				
				public void run() {
					// Runs off the binder thread. Any failure leaves the recorded signature null,
					// so a later transaction can try again.
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
					try {
						Log.d(TAG, "<<<SAVING CARD SIGNATURE>>>");
						// wipe the existing signature
						PKSignatureRecord.setSignature(new PKSignature());
						// set new signature
						PKSignatureRecord.setSignature(new PKSignature(transaction));
						// save the signature if auto lock is enabled
						saveAutoScreenLockSignature();
					} catch(NullPointerException e) {
						Log.d(TAG, "failed to set auto-signature for screen lock ", e);
						PKSignatureRecord.setSignature(null);
					} catch(PKSignatureException e) {
						Log.d(TAG, "failed to create the PKSignature");
						PKSignatureRecord.setSignature(null);
					} 
				}
			};
			thread.setName("autoLocker");
			thread.start();
		}
    }
    
    public void onLockScreenDidReset() {
    	screenLockedTimeoutMillis = System.currentTimeMillis() + SCREEN_LOCK_TIMEOUT_DEFAULT;
    	Log.d(TAG, "lockScreen reset");
    	synchronized(mLockScreenListeners) {
			for (PKScreenLockCallbacks l : mLockScreenListeners.keySet()) {
				if (l != null) {
					l.onLockScreenDidReset();
				}
			}
    	}
	}

	public synchronized void onLockScreenStateChanged(int state) {
		
    	synchronized(lockScreenLock) {
    		mLockScreenState = state;
    	}
    	
    	// State 4 restarts the grace window and bypasses the in-progress checks in
    	// presentLockScreen.
    	if (mLockScreenState == 4) {
    		screenLockedTimeoutMillis = System.currentTimeMillis() + SCREEN_LOCK_TIMEOUT_DEFAULT;
    		presentLockScreen();
    	}
    	
    	Log.d(TAG, "lockScreen state changed => "+mLockScreenState);
    	
    	synchronized(mLockScreenListeners) {
			for (PKScreenLockCallbacks l : mLockScreenListeners.keySet()) {
				if (l != null) {
					l.onLockScreenStateChanged(state);
				}
			}
    	} 
	}

	/**
	 * All four gates must hold: armed by a crypt transaction, enabled, signature recorded, and
	 * bPresentLockScreen false. onActivityStarted clears that flag just before calling here.
	 */
	private void presentLockScreen() {
		
		synchronized(lockScreenLock) {
			long now = System.currentTimeMillis();
			if (mLockScreenShouldLock && mLockScreenEnabled && PKSignatureRecord.signatureRecorded() && !bPresentLockScreen) {
	
				// The lock state is set to 1 before the activity starts, so overlapping calls see
				// 1 and skip.
				Log.d(TAG, "check if lock screen is needed, lock state ==> "+mLockScreenState);
				// present when resuming, or when no lock screen is already shown or processing
				// and the token is not present within the unlock grace period
				if (mHostActivity != null && (mLockScreenState == 4 ||
						(mLockScreenState != 1 &&
						mLockScreenState != 2 &&
						mLockScreenState != 3 &&
						(mTokenState != 4 || now > screenLockedTimeoutMillis)))) {
					mLockScreenState = 1;
					
					Log.d(TAG, "Present Lock Screen!!");
					// Built with the application context but started from the bound activity.
					Intent i = new Intent(mContext, PKScreenLockActivity.class);
					mHostActivity.startActivity(i);
					
				} else {
					Log.d(TAG, "skipping lock");
				}
			} else {
				Log.d(TAG, "skipping screen lock: enabled? "+mLockScreenEnabled);
				Log.d(TAG, "skipping screen lock: should lock? "+mLockScreenShouldLock);
				Log.d(TAG, "skipping screen lock: sig recorded? "+PKSignatureRecord.signatureRecorded());
				Log.d(TAG, "skipping screen lock: foreground? "+!bPresentLockScreen);
			}
		}
	}
	
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		String currentPackage = activity.getPackageName();
		
		String activityName = activity.getClass().getName();
		// Creating an exempt activity, such as the lock screen itself, does not mark the app as
		// created.
		if (!lockExemptActivityList.contains(activityName)) {
			appPackageList.add(currentPackage);
			mAppState = APP_STATE_CREATED;
		}
	}

	public void onActivityDestroyed(Activity activity) {
		String currentPackage = activity.getPackageName();
		
		String activityName = activity.getClass().getName();
		if (!lockExemptActivityList.contains(activityName) &&
				appPackageList.contains(currentPackage)) {
			// activityName was destroyed
			mAppState = APP_STATE_DESTROYED;
			Log.d(TAG, activityName+" was destroyed");
		}
	}

	public void onActivityPaused(Activity activity) {
		
	}

	public void onActivityResumed(Activity activity) {
		// make sure service connection is active
		if (mServiceConnection == null || mService == null) {
			// Each resume rebinds if the connection was lost.
			initServiceConnection();
		}
	}

	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		
	}

	/**
	 * Later checks override earlier ones, so order matters. The deadline is refreshed on every
	 * start, including exempt activities and other packages.
	 */
	public void onActivityStarted(Activity activity) {
		String currentPackage = activity.getPackageName();
		
		String activityName = activity.getClass().getName();
		Log.d(TAG, activityName+" is starting");
		long now = System.currentTimeMillis();
		if (!lockExemptActivityList.contains(activityName) &&
				appPackageList.contains(currentPackage)) {
			Log.d(TAG, "starting with lock state ==> "+mLockScreenState);
			
			// check if new activity resume is within task switch time allowance 
			if (now < taskSwicthTimeoutMillis) {
				// A start within 30 s of the previous start or stop counts as in-app navigation.
				Log.d(TAG, "skipping resume from background due to task-switch time allowance");
				bPresentLockScreen = false;
			}
			
			// Token state -1 or 0 requests a lock. A recorded-signature token in state 4 then
			// cancels that request.
			if (mTokenState == -1 || mTokenState == 0) {
				bPresentLockScreen = true;
			}
				
			if (getTokenStateForRecordedSignature() == 4) {
				bPresentLockScreen = false;
			}
			
			SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
			
			// Persisted state 5 forces a lock and is removed once read, so it applies once. The
			// switch-window check below can still cancel it.
			if (defaultPrefs.getInt("screenLockState", 0) == 5) {
				// since last screen lock state now PERSISTENT, we want to LOCK it no matter what
				Log.d(TAG, "forcefully setting bPresentLockScreen due to persistent lock");
				bPresentLockScreen = true;
				mLockScreenState = 0;
				defaultPrefs.edit().remove("screenLockState").commit();
			}
			
			// a new activity was started before the current visible activity has stopped
			// if onActivityStopped callback will be made within timeout check the callback to see if timeout has expired
			if ((!activityName.equals(foregroundActivity) || mAppState == APP_STATE_STARTED) && (now < taskSwicthTimeoutMillis)) {
				// Starting a different activity, or restarting while already started, within the
				// window cancels any lock request.
				Log.d(TAG, "resuming an activity before current visible activity is stopped");
				bPresentLockScreen = false;
			}
			
			if (!activityName.equals(foregroundActivity) || mAppState == APP_STATE_STARTED) {
				foregroundActivity = activityName;
			} 
			
			mAppState = APP_STATE_STARTED;
			
			if (bPresentLockScreen) {
				bPresentLockScreen = false;
				
				Log.d(TAG, "resuming app from background, present lock screen");
				presentLockScreen();
			}
		}
		
		// create some leeway here
		taskSwicthTimeoutMillis = now + ACTIVITY_SWITCH_TIMEOUT;
	}
	
	public void onActivityStopped(Activity activity) {
		String currentPackage = activity.getPackageName();
		
		String activityName = activity.getClass().getName();
		Log.d(TAG, activity.getLocalClassName()+" is stopping");
		long now = System.currentTimeMillis();
		// A stop counts only for the tracked foreground activity of an app package that is not
		// exempt.
		if (!lockExemptActivityList.contains(activityName) &&
				appPackageList.contains(currentPackage) &&
				activity.getLocalClassName().equals(foregroundActivity)) {
			
			mAppState = APP_STATE_STOPPED;
			
			// if timeout has expired, current timestamp will be later than timeout with leeway
			if (now < taskSwicthTimeoutMillis && Math.abs(now - taskSwicthTimeoutMillis) < 2000) {
				// Reached only when the stop falls less than 2 s before the deadline. Example:
				// deadline T+30 000, so a stop at T+29 000 stays foreground, while a stop at T+5
				// 000 or after the deadline marks background.
				Log.d(TAG, "task switch timeout not expired, not in background");
				bPresentLockScreen = false;
			} else {
				bPresentLockScreen = true;
				Log.d(TAG, activity.getLocalClassName()+" in background");
			}
		}
		taskSwicthTimeoutMillis = now + ACTIVITY_SWITCH_TIMEOUT;
	}

    /**
     * Callback interface for applications that require connectivity
     * to the PKard service.
     */
    public interface PKardSDKEvents {

        /**
         * @param added
         * @param alias
         * 
         *            This callback indicates a key storage change.  The implementing
         *            client will have to react accordingly with what action to take if
         *            any.
         */
        void onKeyStorageChanged(boolean added, String alias);
        
        /**
         * This callback indicates that a functional SubRosa | PKard service is available.
         * 
         */
        void onPKardConnected();
        
        /**
         * Called when the binding drops and when the service reports it is unavailable.
         */
        void onPKardDisconnected();

    }
    
    public interface PKardSDKPolicyCallback {
    	/**
         * @param serialNo
         * 
         * This callback indicates that a device policy update has been transmitted.
         * 
         */
        void onPolicyChanged(String serialNo);
    }
	

}
