/*
 * Validates X.509 chains for TLS, first with the platform trust manager, which is consulted only
 * for chains whose certificates carry one of a fixed set of organization names, and then with a
 * PKard trust manager built from the shared PKTrustStore key store. When a chain fails only for
 * lack of a trust anchor, or for an expired certificate, and neither strict mode nor policy
 * forbids it, the checking thread blocks while PKTrustActivity (or a notification) asks the user.
 * The answer arrives through interactResult, keyed by a decision id. Always-trusted chains go into
 * the permissive store and the trust manager reloads; rejected chains are blacklisted. Accepted
 * chains may then pass OCSP and CRL revocation checks driven by the X.509 policy record.
 */
package com.fendabex.pkard.sdk;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.SparseArray;

import com.fendabex.pkard.conscrypt.PKTrustManagerImpl;
import com.fendabex.pkard.conscrypt.TrustManagerFactoryImpl;
import com.fendabex.pkard.sdk.deployment.PKPolicy;
import com.fendabex.pkard.sdk.deployment.TssX509PolicyRecord;
import com.fendabex.pkard.util.CRLHelper;
import com.fendabex.pkard.util.Log;
import com.fendabex.pkard.util.OCSPHelper;
import com.fendabex.pkard.util.OCSPHelperException;
import com.fendabex.pkard.util.PKProgressDialog;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.spongycastle.asn1.x500.RDN;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.asn1.x500.style.IETFUtils;
import org.spongycastle.cert.jcajce.JcaX509CertificateHolder;
import org.spongycastle.cert.ocsp.OCSPException;

public class PKTrustManager implements X509TrustManager
{
	private final static String TAG = "PKTrustManager";
	/**
	 * Static, so each new instance overwrites it; onPolicyChanged's background thread reads it.
	 */
	static Context mContext;
	private static X509TrustManager defaultTrustManager;
	
	/**
	 * Shared by all instances and replaced by each constructor call; reload calls refresh it in
	 * place when it is a PKTrustManagerImpl.
	 */
	private static X509TrustManager pkTrustManager;  
	private boolean mStrictMode;
	/**
	 * Created and initialized by the first constructor call only; later instances reuse it.
	 */
	private static PKTrustStore mPKTrustStore;

	/**
	 * How long interact blocks waiting for a user choice before treating the result as no
	 * decision.
	 */
	private long interactTimeoutMillis;
	/**
	 * Pending user decisions by id, guarded by its own monitor; interactResult removes entries.
	 */
	private static SparseArray<PKTrustDecision> openDecisions = new SparseArray<PKTrustDecision>();

	/**
	 * Next decision id, shared across instances and only incremented while holding the
	 * openDecisions lock.
	 */
	private static int decisionId;
	Activity foregroundAct;  // UI activity will be preferred for user interaction
	NotificationManager notificationManager;
	private static final int NOTIFICATION_ID = 100509;

	/**
	 * Bound to the main looper so interact can launch UI from whatever thread runs the check.
	 */
	Handler mHandler;
	
	private int maxCertPathLength;
	private TssX509PolicyRecord x509PolicyRecord;
	private boolean revocationCheck;

	/**
	 * Prefix from which the intent extra keys below are formed, e.g. DECISION_INTENT +
	 * ".decisionId".
	 */
	final static String DECISION_INTENT = "com.fendabex.pkard.sdk.TRUST";
	final static String DECISION_INTENT_CHOICE = DECISION_INTENT + ".decisionChoice";
	final static String DECISION_INTENT_ID = DECISION_INTENT + ".decisionId";
	final static String DECISION_INTENT_CERT = DECISION_INTENT + ".cert";
	final static String DECISION_INTENT_TITLE = DECISION_INTENT + ".title";

	/**
	 * Reads the policy record once. In non-strict mode it loads permissive stores before building
	 * the key store, so previously approved chains are included. GeneralSecurityException is
	 * rethrown as IllegalStateException with the original cause.
	 */
	public PKTrustManager(Context context, boolean mode) throws IllegalStateException
	{
		maxCertPathLength = -1;
		interactTimeoutMillis = 1000 * 10; // 10 seconds

		x509PolicyRecord = PKPolicy.getX509PolicyRecord();
		revocationCheck = true;

		mContext = context;
							
		mStrictMode = mode;
		mHandler = new Handler(mContext.getMainLooper());
		notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if ( mPKTrustStore == null )
		{
			mPKTrustStore = new PKTrustStore(mContext);
			mPKTrustStore.init();
		}
		if ( mode == false )
			loadPermissiveTrustStores();
		else
			Log.e(TAG, "could not load permissive trust store...we are in strict mode");
		
		try {
			// A non-null key store yields a PKTrustManagerImpl unless its type is
			// "AndroidCAStore", in which case findX509TrustManager returns null and this
			// constructor throws.
			pkTrustManager = findX509TrustManager(mPKTrustStore.buildKeyStore());
			if (pkTrustManager == null) {
				throw new IllegalStateException("Couldn't find PKard X509TrustManager");
			}
			if (pkTrustManager instanceof PKTrustManagerImpl)
				((PKTrustManagerImpl)pkTrustManager).mMainPKTrustStore = mPKTrustStore;
			
			// When system certs are not trusted, defaultTrustManager is left as it was; being
			// static, it keeps any value set by an earlier instance.
			if (x509PolicyRecord.trust_system_certs == true)
			{
				defaultTrustManager = findX509TrustManager(null);  // this is the default TrustManager
				if (defaultTrustManager == null) {
					throw new IllegalStateException("Couldn't find default X509TrustManager");
				}
				Log.d(TAG, "default TM: " + defaultTrustManager.getClass().getName());
				Log.d(TAG, "initialized default trust manager with "+defaultTrustManager.getAcceptedIssuers().length+" accepted issuers");
			}
		} catch (GeneralSecurityException gse) {
			Log.e(TAG, "unable to get a trust manager", gse);
			IllegalStateException ise = new IllegalStateException("unable to get a trust manager");
			ise.initCause(gse);
			throw ise;
		}		
	}

	/**
	 * Re-initializes the shared store on a new thread so the caller does not block. It re-points
	 * the impl at the store but does not rebuild the trust manager's key store.
	 */
	public void onPolicyChanged()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				if ( mContext == null )
					return;

				if ( mPKTrustStore == null )
					mPKTrustStore = new PKTrustStore(mContext);
				
				// Same monitor that loadPermissiveTrustStores uses, so init and loading don't
				// interleave.
				synchronized (mPKTrustStore)
				{
					mPKTrustStore.init();
				}

				if ( mStrictMode == false )
					loadPermissiveTrustStores();
				else
				{
					Log.e(TAG, "could not load permissive trust store...we are in strict mode");
				}
				
				if (pkTrustManager == null) {
					throw new IllegalStateException("Couldn't find X509TrustManager");
				}
				
				if (pkTrustManager instanceof PKTrustManagerImpl)
					((PKTrustManagerImpl)pkTrustManager).mMainPKTrustStore = mPKTrustStore;

			}
		}).start();
	}

	private static void loadPermissiveTrustStores()
	{
		if ( mPKTrustStore == null )
			return;
		
		synchronized (mPKTrustStore)
		{
			mPKTrustStore.loadPermissiveTrustStores();
		}
	}

	/**
	 * Instance-synchronized. It persists the chain, then reloads the impl from a fresh key store
	 * so later checks accept the chain without a new instance.
	 */
	private synchronized void storePermissiveTrustStores(X509Certificate[] chain)
	{
		if ( mPKTrustStore == null )
			return;
		
		mPKTrustStore.storePermissiveTrustStores(chain);
		
		if (pkTrustManager instanceof PKTrustManagerImpl)
			((PKTrustManagerImpl)pkTrustManager).reload(mPKTrustStore.buildKeyStore());
	}

	/**
	 * Static synchronized, so it locks the class rather than an instance. It reaches mPKTrustStore
	 * only when pkTrustManager is an impl, which the constructor only sets after the store exists.
	 */
	public static synchronized void reloadTrustStore()
	{
		if (pkTrustManager instanceof PKTrustManagerImpl)
			((PKTrustManagerImpl)pkTrustManager).reload(mPKTrustStore.buildKeyStore());
	}

	public static void flushPermissiveStore()
	{
		if ( mPKTrustStore == null )
			return;
		
		mPKTrustStore.flushPermissiveStore();
	}
	
	/**
	 * Switching strict mode on calls the store's storePermissiveTrustStores with null and does not
	 * reload the trust manager. Switching it off reloads the permissive stores. Setting the same
	 * value only reassigns the flag.
	 */
	public void setStictMode(boolean mode)
	{		
		if (mode == true && mStrictMode == false)
		{
			if ( mPKTrustStore != null )
				mPKTrustStore.storePermissiveTrustStores(null);
		}
		else if (mode == false && mStrictMode == true)
			loadPermissiveTrustStores();
	
		mStrictMode = mode;
	}
		
	/**
	 * In strict mode an "always trust" answer is not persisted, so it acts like trust-once.
	 */
	void storeCert(X509Certificate[] chain)
	{
		if ( mStrictMode == false )
			storePermissiveTrustStores(chain);
	}

	void dontTrust(X509Certificate[] chain)
	{
		if ( mStrictMode == false )
		{
			if ( mPKTrustStore != null )
				mPKTrustStore.addToBlackList(chain);
		}
	}
	
	/**
	 * Keeps the text between the first '=' and the first ',' of each RFC 2253 name, e.g.
	 * "CN=host.example,O=Org" gives "host.example". With no comma indexOf returns -1 and substring
	 * throws, so the fallback keeps everything after '=', e.g. "CN=Root" gives "Root". Only
	 * chain[0] is read; an empty chain throws.
	 */
	private String certChainMessage(X509Certificate[] chain)
	{	
		StringBuffer result = new StringBuffer();
		String subject = chain[0].getSubjectX500Principal().getName();
		String issuer = chain[0].getIssuerX500Principal().getName();
		try
		{
			subject = subject.substring(subject.indexOf("=") + 1,subject.indexOf(","));
		} catch (StringIndexOutOfBoundsException e)
		{
			subject = subject.substring(subject.indexOf("=") + 1);
		}
		
		try
		{
			issuer = issuer.substring(issuer.indexOf("=") + 1,issuer.indexOf(","));
		} catch (StringIndexOutOfBoundsException e)
		{
			issuer = issuer.substring(issuer.indexOf("=") + 1);
		}
		
		result.append("Subject: " + subject);
		result.append("\nIssued by: " + issuer);
		return result.toString();
	}
	
	public void bindActivity(Activity act) 
	{
		foregroundAct = act;
	}

	/**
	 * Clears only when the same activity is passed, so a late unbind from an old activity does not
	 * drop a newer binding.
	 */
	public void unbindActivity(Activity act)
	{
		if (foregroundAct == act) {
			foregroundAct = null;
		}
	}

	public void setDecisionTimeoutMillis(long millis) {
		interactTimeoutMillis = millis;
	}

	/**
	 * The fixed NOTIFICATION_ID makes each new notification replace the previous one; auto-cancel
	 * removes it once tapped.
	 */
	void startActivityNotification(Intent intent, String title) {

		PendingIntent notificationIntent = PendingIntent.getActivity(
				mContext, 0, intent, 0);

		Notification notification = new Notification.Builder(mContext)
		.setContentTitle(mContext.getString(R.string.trust_notification))
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentText(title)
		.setContentIntent(notificationIntent)
		.setPriority(Notification.PRIORITY_MAX)
		.setAutoCancel(true)
		.build();

		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	Context getUI() {
		return (foregroundAct == null) ? mContext : foregroundAct;
	}

	/**
	 * Registers the decision before the UI is posted, so a result arriving for this id can find
	 * it.
	 */
	private int createDecisionId(PKTrustDecision d) {
		synchronized (openDecisions) {
			final int id = decisionId;
			openDecisions.put(id, d);
			decisionId += 1;
			return id;
		}
	}

	/**
	 * Synchronized, so one prompt per manager at a time; checkTrust already holds the lock when
	 * calling it. Blacklisted chains rethrow cause without prompting. Otherwise it posts the UI
	 * launch to the main thread and waits on the decision for up to interactTimeoutMillis. On
	 * timeout or interrupt the state keeps whatever PKTrustDecision starts with.
	 */
	private synchronized void interact(final X509Certificate[] chain, String authType, final CertificateException cause) throws CertificateException
	{	
		if (mPKTrustStore != null && mPKTrustStore.isBlacklisted(chain)) {
			Log.e(TAG, "blacklisted cert found");
			throw cause;
		}

		PKTrustDecision decision = new PKTrustDecision();
		final int myId = createDecisionId(decision);
		final String certMessage = certChainMessage(chain);

		Log.d(TAG, "Handler's looper attached to thread " + mHandler.getLooper().getThread().getName());
		boolean posted = mHandler.post(new Runnable() {
			public void run() {
				Intent intent = new Intent(getUI(), PKTrustActivity.class);
				// A data URI unique to each id keeps intents for different decisions distinct, so
				// one pending intent cannot stand in for another.
				intent.setData(Uri.parse(PKTrustManager.class.getName() + "/" + myId));
				intent.putExtra(DECISION_INTENT_ID, myId);
				intent.putExtra(DECISION_INTENT_CERT, certMessage);

				// The search starts below the top-level exception. checkTrust's expired path wraps
				// the CertificateExpiredException as a cause, so it is found one level down and
				// the expired-specific title is added.
				Throwable c = cause;
				while (c.getCause() != null) {
					c = c.getCause();
					if (c instanceof CertificateExpiredException) {					
						intent.putExtra(DECISION_INTENT_TITLE, getUI().getResources().getString(R.string.trust_accept_expired));
					}
				}
				
				// first attempt direct activity start;
				// if fails, issue notification
				try {
					// Any exception from starting the activity falls back to a notification
					// carrying the same intent.
					getUI().startActivity(intent);
				} catch (Exception e) {
					Log.e(TAG, "startActivity: " + e);
					startActivityNotification(intent, certMessage);
				}
			}
		});

		Log.d(TAG, "posting decision for interaction: " + (posted ? "OK" : "failed"));
		Log.d(TAG, "waiting on " + myId);
		try {
			synchronized (decision) {
				decision.wait(interactTimeoutMillis);
			}
		} catch (InterruptedException e) {
			Log.e(TAG, "interrupted waiting for user trust choice", e);
		}
		Log.d(TAG, "finished wait on " + myId + ", chose to " +
				(decision.state == 3 ? "trust always" : "not trust"));
		// 2: trust once, 3: trust always, 4: don't trust, anything else: no decision
		switch (decision.state) {
		// Case 3 falls through to case 2's break, so trust-always stores the chain and returns
		// normally. Case 4 falls into default, so the chain is blacklisted and the cause still
		// rethrown.
		case 3:
			storeCert(chain);
		case 2:
			break;
		case 4:
			dontTrust(chain);	// blacklist this cert chain
		default:
			throw cause;
		}
	}

	/**
	 * Removing the entry means a second result for the same id is logged as stale and ignored. The
	 * notify wakes the thread waiting in interact.
	 */
	protected static void interactResult(int id, int state) {
		PKTrustDecision d;
		
		synchronized (openDecisions) {
			d = openDecisions.get(id);
			openDecisions.remove(id);
		}

		if (d == null) {
			Log.e(TAG, "interactResult: aborting due to stale decision reference!");
			return;
		}
		synchronized (d) {
			d.state = state;
			d.notify();
		}
	}
	
	/**
	 * Returns false if any certificate is expired or not yet valid at the current time; an empty
	 * array returns true.
	 */
	private static boolean isChainValidNow(X509Certificate[] certs) {
		Date now = new Date();
		boolean result = true;
		for (X509Certificate cert: certs) {
			if ((now.after(cert.getNotAfter()) || now.before(cert.getNotBefore()))) {
				result=false;
				break;
			}
		}
		return result;
	}
	
	/**
	 * A success from the platform manager, from the PK manager, or from a user's
	 * trust-once/trust-always answer all reach the revocation step at the end; every failure
	 * surfaces as a CertificateException.
	 */
	public synchronized void checkTrust(X509Certificate[] chain, String authType, boolean checkServerTrusted) throws CertificateException {
		Log.d(TAG, "checkTrust(chain of " + chain.length + ")" + chain + ", " + 
									authType + ", " +
									checkServerTrusted + ")");

		try {
			Log.d(TAG, "checkCertTrusted: trying default trust manager");
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Log.d(TAG, "on API23+: using network security trust config if available");
			}

			// the platform trust manager is only consulted for chains from these organizations
			boolean isGoodSubject = false;
			// Reads the first O attribute of each subject. A certificate without one throws an
			// index exception, which is swallowed so the loop moves on; any single match is
			// enough.
			for (int i = 0; i < chain.length; i++) {
				try
				{
					JcaX509CertificateHolder xcert = new JcaX509CertificateHolder(chain[i]);
					RDN n = xcert.getSubject().getRDNs(BCStyle.O)[0];
					String osub = IETFUtils.valueToString(n.getFirst().getValue());
					Log.d(TAG, "+++ Checking SubjectName: " + osub);
					if (osub.equals("Google Inc") || 
								osub.equals("Microsoft Corporation") ||
								osub.equals("Fendabex Software Systems") ||
								osub.equals("DigiCert Inc") ||
								osub.equals("Let's Encrypt")) {
						isGoodSubject = true;
						break;
					}
				}
				catch (Exception e)
				{}
				
			}
			
			// Both a missing platform manager and a non-matching subject throw here, so the catch
			// below routes the chain to the PK trust manager.
			if (defaultTrustManager == null)
				throw new IllegalStateException("no platform trust manager prepared, skipping");
				
			if (isGoodSubject)
			{
				if (checkServerTrusted)
					defaultTrustManager.checkServerTrusted(chain, authType);
				else
					defaultTrustManager.checkClientTrusted(chain, authType); 
			}
			else
				throw new IllegalStateException("no platform trust manager prepared, skipping");
			
		} catch (Exception platformException) {
			

			Log.d(TAG, "not trusted by platform: checking PK trust manager");
			
			// An expired certificate found in the cause chain skips the PK trust manager entirely.
			// The user is asked directly, revocation may run, and the method returns.
			Throwable c = platformException;
			while (c.getCause() != null) {
				c = c.getCause();
				if (c instanceof CertificateExpiredException) {
					Log.d(TAG, "FOUND IT!!!");
					CertificateException expired = new CertificateException(c);
					if (mStrictMode == true ||
						    x509PolicyRecord.userMayApproveUnverifiedCerts == false) {
						throw expired;
					}
					interact(chain, authType, expired);
					// Revocation here begins with isChainValidNow, which rejects any chain holding
					// an expired certificate even after the user accepted it.
					if (mPKTrustStore.shouldDoRevocationChecking(chain))
						doRevocationChecking(chain);
					return;				
				}
			}
			
			try {
				Log.d(TAG, "checkCertTrusted: trying appTrustManager");
				if (checkServerTrusted) {
					pkTrustManager.checkServerTrusted(chain, authType);
				} else {
					pkTrustManager.checkClientTrusted(chain, authType);
				}
			} catch (CertificateException ce) {
					
				// True only when the PK exception has no cause, which this code treats as "no
				// trusted CA" rather than a validation failure.
				boolean failIsNotTrustedCA = true;
				if (ce.getCause() != null) {
			       	failIsNotTrustedCA = false;
			    }

				if (ce.getCause() instanceof CertPathValidatorException) {
					ce.getCause().getLocalizedMessage();
					// A validator message starting with "Trust anchor" marks a chain missing only
					// its anchor, which the user may approve; other validator failures are
					// rethrown.
					if (ce.getCause().getLocalizedMessage().startsWith("Trust anchor")) {
						if (mStrictMode == true ||
							    x509PolicyRecord.userMayApproveUnverifiedCerts == false) {
							throw ce;
						}
						
						Log.d(TAG, "Chain OK, no trust anchor found, ask user");
						interact(chain, authType, ce);
					} else {
						throw ce;
					}
				} else if (ce.getCause() instanceof CertPathValidatorException) {
					throw ce;
				} else if (failIsNotTrustedCA) {
					if (mStrictMode == true ||
						    x509PolicyRecord.userMayApproveUnverifiedCerts == false) {
						throw ce;
					}
					Log.d(TAG, "Chain OK, not trusted by buckets, ask user");
					interact(chain, authType, ce);
				} else {
					throw ce;
				}
			}
		}
		// Reached after any accepted path except the expired-certificate branch, which runs its
		// own revocation step.
		if (mPKTrustStore.shouldDoRevocationChecking(chain))
			doRevocationChecking(chain);
	}

	/**
	 * Runs OCSP first, then CRL when policy calls for it, and rejects the chain on a revoked
	 * result. The progress dialogs are shown only when a live foreground activity is bound.
	 */
	private void doRevocationChecking(X509Certificate[] certs) throws CertificateException {
		
		Log.d(TAG, "Doing Revocating checking...");

		if ( !isChainValidNow(certs) )	
			throw new CertificateException("Certificate chain contains expired certificates");

		OCSPHelper.CertificateStatus ocspStatus = OCSPHelper.CertificateStatus.Unknown;
		int crlStatus = CRLHelper.CRLV_NO_CRLDPS;

		// ocsp_mode 0: OCSP disabled, 2: use the configured alternate responder
		if ( x509PolicyRecord.ocsp_mode != 0 )
		{
			String alt_responder = null;
			
			if ( x509PolicyRecord.ocsp_mode == 2 )
				alt_responder = x509PolicyRecord.ocsp_responder;
			
			Exception OCSPException = null;
			PKProgressDialog OCSPDialog = null;
			try {				
				// Single-element array so the dialog message describes only the leaf.
				X509Certificate p[] = new X509Certificate[1];
				p[0] = certs[0];
				
				if (foregroundAct != null && (foregroundAct.isFinishing() == false && foregroundAct.isDestroyed() == false))
				{
					OCSPDialog = new PKProgressDialog(foregroundAct);
					OCSPDialog.show("Verifying Certificate using OCSP", certChainMessage(p));
				}
				
				// The issuer is certs[1], or the leaf itself for a one-certificate chain.
				int j = 1;
				if (certs.length == 1)
					j = 0;
				
				ocspStatus = OCSPHelper.OCSPVerify(certs[0], certs[j], alt_responder);
				
				if ( OCSPDialog != null )
					OCSPDialog.dismiss();
				
			} catch (OCSPException  ex) {
				OCSPException = ex;
			} catch (IOException ex) {
				OCSPException = ex;
			} catch (OCSPHelperException ex) {
				OCSPException = ex;
			}
			
			if (OCSPException != null) {
				OCSPException.printStackTrace();
				if ( OCSPDialog != null )
					OCSPDialog.dismiss();
			}
		}
		
		if ( ocspStatus == OCSPHelper.CertificateStatus.Revoked ) {

			Log.d(TAG, "Failed OCSP check.");

			throw new CertificateException("OCSP check : certificate REVOKED.");
		} else if ( ocspStatus == OCSPHelper.CertificateStatus.Good) {
			Log.d(TAG, "OCSP check : certificate GOOD.");
		} else if (ocspStatus == OCSPHelper.CertificateStatus.Unknown) {
			Log.d(TAG, "OCSP check : certificate UNKNOWN...will try CRL....");
		}
		
		// Non-short-circuit OR gives the same result here. CRL runs when either flag is set and
		// OCSP was Unknown or the always flag is set, e.g. checks=true, always=false and OCSP Good
		// skips CRL.
		if ( (x509PolicyRecord.perform_revocation_crl_checks | x509PolicyRecord.perform_revocation_crl_checks_always ) &&
				(ocspStatus == OCSPHelper.CertificateStatus.Unknown || x509PolicyRecord.perform_revocation_crl_checks_always)	)
		{	
			PKProgressDialog CRLDialog = null;
			X509Certificate p[] = new X509Certificate[1];
			p[0] = certs[0];
			
			if (foregroundAct != null && (foregroundAct.isDestroyed() == false && foregroundAct.isFinishing() == false))
			{
				CRLDialog = new PKProgressDialog(foregroundAct);
				CRLDialog.show("Verifying Certificate using CRL",  certChainMessage(p));
			}
			
			crlStatus = CRLHelper.crlValidate(certs[0], certs[certs.length == 1 ? 0 : 1]);
			
			if ( CRLDialog != null )
				CRLDialog.dismiss();
			
		}
		
		// crlStatus starts at CRLV_NO_CRLDPS, so with OCSP Unknown and CRL skipped the chain is
		// accepted. A CRL failure outranks an OCSP Good; other combinations are rejected.
		if ( crlStatus == CRLHelper.CRLV_FAILED )
		{
			Log.d(TAG, "Failed CRL check.");

			throw new CertificateException("Failed CRL check, certificate revoked.");			
		}
		else if ( ocspStatus == OCSPHelper.CertificateStatus.Good )
		{
			Log.d(TAG, "OCSP Validated successfully!");
		}
		else if ( crlStatus == CRLHelper.CRLV_OK )
		{
			Log.d(TAG, "CRL Validated successfully!");
		}
		else if ( ocspStatus == OCSPHelper.CertificateStatus.Unknown && crlStatus == CRLHelper.CRLV_NO_CRLDPS )
		{
			Log.d(TAG, "No Validation performed and that's ok!");
		}
		else
		{
			throw new CertificateException("We have determined that the Certificate has been revoked");
		}
		
	}
	
	public void checkClientTrusted(X509Certificate[] chain,
			String authType) throws CertificateException {
		checkTrust(chain, authType, false);
	}

	public void checkServerTrusted(X509Certificate[] chain,
			String authType) throws CertificateException {
		checkTrust(chain, authType, true);
	}

	/**
	 * Returns only the PK trust manager's issuers, not the platform's.
	 */
	public X509Certificate[] getAcceptedIssuers() {
		return pkTrustManager.getAcceptedIssuers();
	}

	// Without a key store, returns the last X509TrustManager of the default factory.
	// With a key store, returns a PKard trust manager for it (null for "AndroidCAStore").
	static X509TrustManager findX509TrustManager(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
		X509TrustManager result = null;

		if (keyStore == null) {
			TrustManagerFactory tmfs = TrustManagerFactory.getInstance(
			        TrustManagerFactory.getDefaultAlgorithm());
			Log.d(TAG, "default TMF: " + tmfs.getProvider().getName());
			// A null key store makes the factory use the platform's default CA set.
			tmfs.init((KeyStore) null);
			TrustManager[] tms = tmfs.getTrustManagers();
			if (tms != null) {
				for (TrustManager tm : tms) {
					if (tm instanceof X509TrustManager) {
						result = (X509TrustManager)tm;
					}
				}
			}
			if (result != null) {
				return result;
			} else {
				return null;
			}
		} else {
			if ("AndroidCAStore".equals(keyStore.getType())) {
				TrustManagerFactoryImpl trustManagerFactory = new TrustManagerFactoryImpl();
				trustManagerFactory.engineInit(keyStore);
				trustManagerFactory.engineGetTrustManagers();
			} else {
				return new PKTrustManagerImpl(keyStore);
			}
		}

		return null;
	}


	/**
	 * Returns false when no instance has ever created the store; otherwise it returns the store's
	 * own result.
	 */
	public static boolean secureReset()
	{
		if ( mPKTrustStore == null )
			return false;
		
		return mPKTrustStore.secureReset();
	}

}
