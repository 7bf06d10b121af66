/*
 * Supplies client and server certificates for TLS from a KeyStore whose private-key entries are
 * copied into an alias map, which is rebuilt whenever the SDK reports a key storage change. A
 * client alias request is settled by trying, in turn, an optional choice callback, a per-host
 * cache that is saved to a file, a short-lived map of pending choices, and finally a prompt
 * activity started on the main thread while the TLS thread blocks waiting for it. A completed
 * handshake moves the pending choice for its host into the saved cache. Server requests instead
 * filter entries by key algorithm, signature algorithm and issuer. JSON site assets map hosts to
 * assertion numbers, which can narrow the list that is offered. A host context, set through
 * bindActivity, bindContext, resetCache or findAssertionsForHost, is needed before the cache file
 * can be read or any prompt shown.
 */
package com.fendabex.pkard.conscrypt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.fendabex.pkard.sdk.CertChoiceValue;
import com.fendabex.pkard.sdk.PKCertChoice;
import com.fendabex.pkard.sdk.PKCertDecision;
import com.fendabex.pkard.sdk.PKCertDecisionActivity;
import com.fendabex.pkard.sdk.PKWaitForKeyAliasesActivity;
import com.fendabex.pkard.sdk.PKardSDK;
import com.fendabex.pkard.util.CRLCache;
import com.fendabex.pkard.util.Log;
import com.fendabex.pkard.util.MiscHelper;
import com.fendabex.pkard.util.OCSPCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for completed handshakes so that pending choices can become cached ones, and acts as the
 * decision activity's result callback so that a user's pick reaches staticInteract.
 */
public class KeyManagerImpl extends X509ExtendedKeyManager implements HandshakeCompletedListener, PKCertDecisionActivity.ResultCallback {
    private static final String TAG = "KeyManagerImpl";

    /**
     * Maps each alias to its private key entry. prepareKeySet fills it, and every reader
     * synchronizes on the map itself.
     */
    private final Hashtable<String, KeyStore.PrivateKeyEntry> hash = new Hashtable<>();
    private KeyStore mKeyStore = null;
    /**
     * Used to build the PasswordProtection for every entry read in prepareKeySet.
     */
    private char[] password = null;
    private PKCertChoice choiceCallback = null;
    /**
     * Static, so every instance uses the last context bound. It starts the activities and locates
     * the cache file.
     */
    private static Context mHostContext;
    /**
     * Bound to the main looper so that prompt and wait activities are started from the UI thread.
     */
    private Handler mHandler;
    /**
     * Pending choices, mapping host to alias. They are not yet confirmed by a handshake and are
     * dropped CHOICE_TIMEOUT_MILLIS after being saved.
     */
    private static ConcurrentHashMap<String, String> mChoiceMap = new ConcurrentHashMap<>();
	/**
	 * Confirmed choices, mapping host or IP to alias. initCache replaces the whole map when it
	 * reads the file, and writeCacheToFile serializes it.
	 */
	private static ConcurrentHashMap<String, String> mCachedChoiceMap = new ConcurrentHashMap<>();
    private static final String CACHE_FILE = "PKCertChoiceMapCache";
    /**
     * cacheFileLock keeps background cache writers from writing the file at the same time.
     * promptLock lets only one getChoice run at a time across all instances.
     */
    private static final Object cacheFileLock = new Object();
    private static final Object promptLock = new Object();
	/**
	 * Set once initCache has loaded or created the file. needsCacheReset makes the next initCache
	 * wipe the cache and load it again.
	 */
	private static boolean cacheReady = false;
	public static boolean needsCacheReset = false;

	/**
	 * The extra keys built from this prefix carry the decision id, host and candidate aliases to
	 * the decision activity.
	 */
	public static final String DECISION_INTENT = "com.fendabex.pkard.sdk.CERTDECISION";
	public static final String DECISION_INTENT_ID = DECISION_INTENT + ".decisionId";
	public static final String DECISION_INTENT_HOST = DECISION_INTENT + ".host";
	public static final String DECISION_INTENT_CERT = DECISION_INTENT + ".cert";
	public static final String DECISION_INTENT_CHOICE = DECISION_INTENT + ".decisionChoice";

	/**
	 * Ids start at 0 and only increase, under the openDecisions lock. openDecisions maps each id
	 * to the decision still waiting for a result.
	 */
	private static int decisionId = 0;
	private static SparseArray<PKCertDecision> openDecisions = new SparseArray<>();

    /**
     * A single thread runs the key reloads triggered by storage events, so two reloads never run
     * at once.
     */
    private Executor queue = Executors.newSingleThreadExecutor();
    private static KeyManagerImpl sInstance = null;

    /**
     * The activities register themselves here so the waiting thread can close them. waitObj is
     * what waitForKeyAliases waits on, and choice is the one shared decision object that every
     * prompt reuses.
     */
    public static PKWaitForKeyAliasesActivity waitForKeyAliasesActivity = null;
    public static PKCertDecisionActivity certDecisionActivity = null;
    public static Object waitObj = new Object();
    public static PKCertDecision choice = new PKCertDecision();
	/**
	 * Loaded lazily by getSitesDatabase and kept for the life of the process once the assets have
	 * been read.
	 */
	public static ArrayList<AssertionItem> sitesDataBase = null;
	private static final String preferredOrder[] = {"Identity", "Email Signing", "PIV Authentication", "ET-PIV Authentication", "ET-PIV Digital Signature"};

	/**
	 * compare returns 1 when only o1 starts with PIV or ET, 0 for equal strings, and -1 in every
	 * other case, including when only o2 has the prefix.
	 */
	private class AliasNameComparator implements Comparator<String> {

		@Override
		public int compare(String o1, String o2) {
			if (o1.startsWith("PIV") || o1.startsWith("ET")) {
				if (!o2.startsWith("PIV") && !o2.startsWith("ET")) return 1;
			}
			if (o1.equals(o2)) return 0;
			return -1;
		}
	}
    /**
     * Loads the keys at once. It also registers for storage events so keys can be reloaded later,
     * and records this object as the instance getCurrent returns.
     */
    public KeyManagerImpl(KeyStore keyStore, char[] password) {
        super();
        this.mKeyStore = keyStore;
        this.password = password;
        prepareKeySet();
		PKardSDK sdk = PKardSDK.getCurrentInstance();
		if(sdk != null) {
			sdk.addEventListener(new PKardSDK.PKardSDKEvents() {

				@Override
				public void onPKardConnected() {
				}

				@Override
				public void onPKardDisconnected() {
				}

				@Override
				public void onKeyStorageChanged(boolean added, String tokenName) {
                    Log.d(TAG, "key set changed, preparing"); 
                    // The reload goes onto the queue so the SDK callback thread does not wait on
                    // the KeyStore.
                    queue.execute(new Runnable() {

                        @Override
                        public void run() {
                            prepareKeySet();
                        }
                        
                    });
				}
				
			});	
		}
        else {
            Log.d(TAG, "sdk is null: can't reload keys");
        }
        mHandler = new Handler(Looper.getMainLooper());
        sInstance = this;
    }

    /**
     * Returns the most recently constructed instance, or null if none has been built.
     */
    static KeyManagerImpl getCurrent() {
        return sInstance;
    }

    /**
     * Clears and refills the map while holding its lock, so readers wait for the full rebuild.
     * Only PrivateKeyEntry entries are kept, and an alias that throws is skipped. If aliases()
     * itself fails, the map is left empty.
     */
    private void prepareKeySet() {
        Log.d(TAG, "prepare key set");

		KeyStore.PasswordProtection pp;
		synchronized (hash) {
            hash.clear();
            Log.d(TAG, "reset key set");
			Enumeration<String> e;
			try {
				e = mKeyStore.aliases();
			} catch (KeyStoreException e1) {
				return;
			}
			while(e.hasMoreElements()) {
				String alias;
				alias = e.nextElement();
				try {
					KeyStore.PrivateKeyEntry pk;
					if(mKeyStore.entryInstanceOf(alias, KeyStore.PrivateKeyEntry.class)) {
						pp = new KeyStore.PasswordProtection(this.password);
						pk = (KeyStore.PrivateKeyEntry) mKeyStore.getEntry(alias, pp);
						hash.put(alias, pk);
                        Log.d(TAG, "added key: " + alias);
					}
				} catch (KeyStoreException ex) {
					if (("KeyStoreException at prepareKeySet: " + alias) == null) alias = "null";
					Log.d(TAG, alias);
				} catch (UnrecoverableEntryException ex) {
					if (("UnrecoverableEntryException at prepareKeySet: " + alias) == null) alias = "null";
					Log.d(TAG, alias);
				} catch (NoSuchAlgorithmException ex) {
					if (("NoSuchAlgorithmException at prepareKeySet: " + alias) == null) alias = "null";
					Log.d(TAG, alias);
				} catch (NullPointerException npe) {
					if (("NPE at prepareKeySet: " + alias) == null) alias = "null";
					Log.d(TAG, alias);
				} catch (UnsupportedOperationException ex) {
					if (("unsupported operation at prepareKeySet: " + alias) == null) alias = "null";
					Log.d(TAG, alias);
				}
			}
		}
	}

	/**
	 * Derives a token name from the alias and asks the SDK to make that token available. When it
	 * agrees, this waits up to 5 s on this instance's monitor and returns true, and callers then
	 * return an empty alias in place of the chosen one. An alias that is null or empty returns
	 * false.
	 */
	private boolean switchToEntrustTokenIfNecessary(String alias) {
		if((alias == null) || (alias.length() == 0)) return false;
		String tokenName = MiscHelper.getTokenNameFromAlias(alias);
		if(tokenName != null) {
			PKardSDK sdk = PKardSDK.getCurrentInstance();
			if(sdk != null) {
				if(sdk.makeTokenAvailable(tokenName)) {
					synchronized(this) {
						try {
							this.wait(5000);
                            Log.d(TAG, "done waiting...");
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					return true;
				}
			}
		}
		return false;
	}

    /**
     * Checks the confirmed cache first and returns a non-empty entry from it. Otherwise it returns
     * the pending entry, which may be null or empty.
     */
    public static String aliasFromHost(String host) {
        String finalAlias = null;
        if (mCachedChoiceMap != null) {
            finalAlias = mCachedChoiceMap.get(host);
            if ((finalAlias != null) && (finalAlias.length() > 0)) {
                Log.d(TAG, "aliasFromHost from cache: " + finalAlias);
                return finalAlias;
            }
        }
        if (mChoiceMap != null) {
            finalAlias = mChoiceMap.get(host);
            if ((finalAlias != null) && (finalAlias.length() > 0)) {
                Log.d(TAG, "aliasFromHost from pending selection: " + finalAlias);
            }
        }
        return finalAlias;
    }

    /**
     * Expects an OpenSSLSocketImpl, whose hostname is the key for the per-host cache and pending
     * lookups.
     */
    @Override
    public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
        String hostname = ((OpenSSLSocketImpl)socket).getHostname();
        String alias = pkardChooseClientAlias(keyTypes, issuers, hostname);
        Log.d(TAG, "Returning " + ((alias == null) ? "null" : alias) + " from chooseClientAlias");
        return alias;
    }

    /**
     * Takes the first match found by chooseAlias; the order follows the Hashtable's key
     * enumeration.
     */
    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        String[] aliases = chooseAlias(new String[] { keyType }, issuers);
        return (aliases == null) ? null : aliases[0];
    }

    /**
     * A new X509Certificate array is returned only when the first element of the chain is an
     * X509Certificate. An unknown alias gives null.
     */
    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        if (alias == null) {
            return null;
        }
        synchronized(hash) {
            if (hash.containsKey(alias)) {
                KeyStore.PrivateKeyEntry pk = hash.get(alias);
                Certificate[] chain = pk.getCertificateChain();
                if(chain[0] instanceof X509Certificate) {
                    X509Certificate[] copy = new X509Certificate[chain.length];
                    for (int i = 0; i < chain.length; i++) {
                        copy[i] = (X509Certificate)chain[i];
                    }
                    return copy;
                }
            }
        }
        return null;
    }

    /**
     * With no hostname, the cache and pending lookups find nothing, so this goes on to the prompt.
     * The one-element array may hold null.
     */
    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        String hostname = null;
        String alias = pkardChooseClientAlias(new String[] { keyType } , issuers, hostname);
        Log.d(TAG, "Returning " + (alias == null ? "null" : alias) + " from chooseClientAliases");
        return new String[] { alias };
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return chooseAlias(new String[] { keyType }, issuers);
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        if (alias == null) {
            return null;
        }
        synchronized(hash) {
            if(hash.containsKey(alias)) {
                return hash.get(alias).getPrivateKey();
            }
        }
        return null;
    }

    /**
     * SSLEngine gives no hostname here, so this behaves like getClientAliases.
     */
    @Override
    public String chooseEngineClientAlias(String[] keyType, Principal[] issuers, SSLEngine engine) {
        String hostname = null;
        String alias = pkardChooseClientAlias(keyType, issuers, hostname);
        Log.d(TAG, "Returning " + (alias == null ? "null" : alias) + " from chooseEngineClientAlias");
        return alias;
    }

    @Override
    public String chooseEngineServerAlias(String keyType, Principal[] issuers, SSLEngine engine) {
        String[] aliases = chooseAlias(new String[] { keyType }, issuers);
        return (aliases == null) ? null : aliases[0];
    }

    /**
     * Returns every alias whose leaf public key algorithm matches one of the requested types, or
     * null if none match. With issuers given, an alias is added once for each certificate in its
     * chain whose issuer appears in the list, so it can appear more than once.
     */
    private String[] chooseAlias(String[] keyTypes, Principal[] issuers) {
        if (keyTypes == null || keyTypes.length == 0) {
            return null;
        }
        List<Principal> issuersList = (issuers == null) ? null : Arrays.asList(issuers);
        ArrayList<String> aliases = new ArrayList<String>();
        synchronized(hash) {
            Enumeration enumeration = hash.keys();
            while (enumeration.hasMoreElements()) {
                String alias = (String) enumeration.nextElement();
                KeyStore.PrivateKeyEntry pk = hash.get(alias);
                Certificate[] chain = pk.getCertificateChain();
                Certificate mainCert = chain[0];
                String algorithm = mainCert.getPublicKey().getAlgorithm();
                String sigAlgorithm = (mainCert instanceof X509Certificate) ? ((X509Certificate) mainCert).getSigAlgName().toUpperCase(Locale.US) : null;
                for (String keyType : keyTypes) {
                    if (keyType == null) {
                        continue;
                    }
                    String keyTypeSigAlgName = null;
                    // A type such as "EC_RSA" splits into the key algorithm "EC" and the signature
                    // name "RSA". That matches an EC key whose certificate signature name,
                    // upper-cased, contains "RSA", for example "SHA256WITHRSA".
                    int idx = keyType.indexOf('_');
                    if (idx != -1) {
                        keyTypeSigAlgName = keyType.substring(idx + 1);
                        keyType = keyType.substring(0, idx);
                    }
                    if (algorithm.equals(keyType) &&
                            (keyTypeSigAlgName == null ||
                            sigAlgorithm == null ||
                            sigAlgorithm.contains(keyTypeSigAlgName))) {
                        if (issuersList == null || issuersList.size() == 0) {
                            aliases.add(alias);
                        } else {
                            for (Certificate cert : chain) {
                                if(cert instanceof X509Certificate &&
                                        (issuersList.contains(((X509Certificate)cert).getIssuerX500Principal()))) {
                                    aliases.add(alias);
                                }
                            }
                        }
                    }
                }
            }
        }
        return (aliases.isEmpty()) ? null : aliases.toArray(new String[aliases.size()]);
    }

    /**
     * Any call to this or bindContext replaces the shared context, and initCache loads the cache
     * only the first time.
     */
    public void bindActivity(Activity activity) {
        mHostContext =  activity;
		initCache();
    }

    public void bindContext(Context context) {
        mHostContext =  context;
		initCache();
    }	

    public void setCertChoiceCallback(PKCertChoice certChoiceCallback) {
        this.choiceCallback = certChoiceCallback;
    }
   
	/**
	 * Registers the decision under the current counter value and advances it, so the first
	 * decision gets 0, the next 1, and so on.
	 */
	private int createDecisionId(PKCertDecision decision) {
		synchronized(openDecisions) {

			int result = decisionId;
			openDecisions.put(result, decision);
			decisionId++;
			return result;
		}
	}

	@Override
	public void interactResult(int requestCode, int choice) {
		KeyManagerImpl.staticInteract(requestCode, choice);
	}

	/**
	 * Removes the id before acting, so a result for an id that is unknown or already dropped
	 * (getChoice drops its id after its wait ends) is logged and ignored. Otherwise it stores the
	 * index and wakes the thread waiting on that decision.
	 */
	public static void staticInteract(int id, int choice) {
		PKCertDecision decision;

		synchronized(openDecisions) {

			decision = openDecisions.get(id);
			openDecisions.remove(id);
		}
		if(decision == null) {
            Log.e(TAG, "interactResult: aborting due to stale decision reference!");
			return;
		}
		synchronized(decision) {

			decision.chosenIndex = choice;
			decision.notify();
		}
	}

    /**
     * Posts the start of the wait activity to the main thread, then blocks the calling thread for
     * up to 10 s on waitObj. With no context it posts a notify in place of the activity. The
     * activity is closed after the wait if it registered itself.
     */
    private void waitForKeyAliases(final String host) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mHostContext != null) {

                    Intent certIntent = new Intent(mHostContext, PKWaitForKeyAliasesActivity.class);
                    certIntent.putExtra("host", host);

                    try {
                        mHostContext.startActivity(certIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.e(TAG, "failed to start wait-for-key-aliases activity");
                    }
                } else {
                    synchronized(waitObj){
                        waitObj.notify();
                    }

                }
            }
        });
        try {
            synchronized(waitObj) {
                waitObj.wait(10000);
                if(waitForKeyAliasesActivity != null)waitForKeyAliasesActivity.killActivity();
            }
        } catch (InterruptedException e) {
            Log.d("KeyManagerImpl", "interrupted waiting for Smart Card Insertion");
        }
        return;
    }

		/**
		 * Reads every asset ending in "json" under SiteFiles. Each file needs a TreeArray of
		 * objects, each holding a title and a URLs array, and each URL entry needs certAssertions,
		 * name and URL, with userAgent optional. A parse error skips the rest of that file but
		 * keeps the items already added. Only a failure to list the assets returns null, and that
		 * result is not cached.
		 */
		public static ArrayList<AssertionItem> getSitesDatabase(Context context) {
			if (sitesDataBase != null) return sitesDataBase;
			ArrayList<AssertionItem> returnValue = new ArrayList<>();
			String [] siteFiles;
			AssetManager assetManager = context.getAssets();
			try {
				siteFiles = assetManager.list("SiteFiles");
			} catch (IOException ioe) {
				Log.d(TAG, "Failed to get Sites Database!");
				ioe.printStackTrace();
				return null;
			}
			for (String aFile : siteFiles) {
				Log.d(TAG, "SiteFile: " + aFile);
			    if (!aFile.endsWith("json")) continue;
			    try {
			        InputStream is = assetManager.open("SiteFiles/" + aFile);
			        JSONObject json = MiscHelper.getJSONOBjectFromInputStream(is);
			        is.close();
			        if (json == null) {
			            Log.d(TAG, "Failed to parse JSON file: " + aFile);
			            continue;
			        }
			        JSONArray jsonarray;
			        try {
					 jsonarray = json
							.getJSONArray("TreeArray");
			        } catch (JSONException jse) {
			        	Log.d("BookMarkDBHelper", String.format("JSON File, %s is in the wrong format...", aFile));
			        	continue;
			        }
			        for (int i = 0; i < jsonarray.length(); i++) {
			            JSONObject jsonobject = jsonarray.getJSONObject(i);
			            String title = jsonobject.getString("title");
			            JSONArray urls = jsonobject
			                    .getJSONArray("URLs");
			
			            for (int j = 0; j < urls.length(); j++) {
			                JSONObject thisURL = urls.getJSONObject(j);
			                if(thisURL == null){
			                    continue;
			                }
			                String assert_values = thisURL
			                        .getString("certAssertions");
			                String assert_name = thisURL.getString("name");
			                String assert_url = thisURL.getString("URL");
							String userAgent = null;
                            try {
                                userAgent = thisURL.getString("userAgent");
                            }
                            catch(JSONException e) {
                                // userAgent is optional
                            }
			
			                if (assert_values != null &&
			                        assert_name != null &&
			                        assert_url != null) {
			                    AssertionItem assert_item = new AssertionItem(assert_name,
			                            assert_url,
			                            assert_values,
			                            userAgent);
			                    // AssertionItem marks itself invalid for empty fields, a bad URL
			                    // or a non-integer assertion value; such items are dropped here.
			                    if(assert_item.isValid) returnValue.add(assert_item);
			                }
			            } //end for each json entry
			
			        }
			    } catch (IOException e) {
			        Log.d(TAG, "Failed to add Assertion Item: " + aFile);
			        e.printStackTrace();
			    } catch(JSONException je) {
			        Log.d(TAG, "Failed to add Assertion Item: " + aFile);
			        je.printStackTrace();
			    } catch(SQLiteException sle) {
			        Log.d(TAG, "Failed to add Assertion Item: " + aFile);
			        sle.printStackTrace();
			    }
			}	
			sitesDataBase = returnValue;		
			return sitesDataBase;
	}

	/**
	 * Also sets the shared context, so later calls without a context can load the database.
	 */
	public static int findAssertionsForHost(String website, Context context) {
		mHostContext = context;
		return findAssertionsForHost(website);
	}

	/**
	 * Matches hosts exactly, ignoring case, and returns the first match's number, or -1 if there
	 * is none. With no context, only an already loaded database is searched.
	 */
	public static int findAssertionsForHost(String website) {
		ArrayList<AssertionItem> siteDB = (mHostContext == null) ? sitesDataBase : getSitesDatabase(mHostContext);
		if(siteDB == null) return -1;
		for(AssertionItem item : siteDB) {
			if(item.host.equalsIgnoreCase(website)) {
				return item.assertValues;
			}			
		}
		return -1;
	}

    /**
     * Asks the SDK for identities that carry the host's assertion number. assertList becomes true
     * only when that list is non-empty, and null tells the caller to offer all keys.
     */
    private ArrayList<String> getAutoChoice(ArrayList<String> keys, String host) {
        	assertList = false;
			PKardSDK sdk = PKardSDK.getCurrentInstance();

			int assertNo = findAssertionsForHost(host);	
			if(assertNo < 0) return null;//allow user to make selection		
			if(sdk == null) return null;
			String [] results =sdk.getIdentitiesWithAssertion(
												assertNo, 0);
			if(results.length == 0) return null;
			assertList = true;
			return new ArrayList<String>(Arrays.asList(results));
    }

    private ArrayList<String> getListForUserSelection(ArrayList<String> keys, String host) {
        ArrayList<String> list = getAutoChoice(keys, host);
		if(list == null) return keys;
		else return list;
    }
    
    /**
     * Set by getAutoChoice and read by getChoice in the same request, so it is only meaningful
     * between those two calls.
     */
    boolean assertList = false;
    /**
     * A single candidate from the assertion list is taken at once. Otherwise the shared decision
     * is reset to -1, registered, and the prompt is posted while this thread waits up to 20 s. The
     * id is then dropped so a late answer is ignored. The result is -1 on timeout, on interrupt or
     * when no context is bound.
     */
    private int getChoice(String[] certs, final String host) {
        if((assertList) && (certs.length == 1)) {
            return 0; //cert list full of assert certs, just take the first
        }
        PKCertDecision localChoice = choice;
		localChoice.chosenIndex = -1;
		final int myId = createDecisionId(localChoice);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mHostContext != null) {
                    Intent certIntent = new Intent(mHostContext, PKCertDecisionActivity.class);

					// Giving each decision its own data URI keeps one prompt's intent distinct
					// from another's.
					certIntent.setData(Uri.parse(KeyManagerImpl.class.getName() + "/" + myId));
                    certIntent.putExtra(DECISION_INTENT_ID, myId);
                    certIntent.putExtra(DECISION_INTENT_HOST, host);
                    certIntent.putExtra(DECISION_INTENT_CERT, certs);                   

                    try {
						// The callback is set before the activity starts so that its result can
						// reach staticInteract.
						PKCertDecisionActivity.setResultCallback(KeyManagerImpl.this);
                        mHostContext.startActivity(certIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.e(TAG, "failed to start cert-selection activity");
                    }
                } else {
                    synchronized(choice){
                        choice.notify();
                    }

                }
            }
        });
        try {
            synchronized(choice) {
                choice.wait(20000);
				// Removing the id here, still inside choice's monitor, keeps a late result from
				// changing chosenIndex after it has been read.
				synchronized(openDecisions) {
					openDecisions.remove(myId);
				}
                if(certDecisionActivity != null)certDecisionActivity.killActivity();
            }
        } catch (InterruptedException e) {
            Log.d(TAG, "interrupted waiting for user selection");
            choice.chosenIndex = -1;
        }
        Log.d(TAG, "returning chosen index: " + choice.chosenIndex);
        return choice.chosenIndex;
    }

    /**
     * Loads the saved map once. If the file holds something other than a ConcurrentHashMap, it is
     * deleted and an empty file is created. On an IO failure cacheReady stays false, so the next
     * call tries again. The reset branch wipes everything, and the second call finds cacheReady
     * already set.
     */
    private static synchronized void initCache() {
		if(!cacheReady) {
			try {
				File cacheFile = new File(mHostContext.getFilesDir().getPath() + File.separator + CACHE_FILE);
				if (cacheFile.exists() && cacheFile.length() != 0) {
					try (FileInputStream fis = new FileInputStream(cacheFile);
						 ObjectInputStream ois = new ObjectInputStream(fis)) {
						try {
							mCachedChoiceMap = (ConcurrentHashMap<String, String>) ois.readObject();
						} catch (ClassCastException e) {
							cacheFile.delete();//corrupted/bad entry
						}
					}
				}

				if (!cacheFile.exists()) {
					cacheFile.createNewFile();
				}

				if (mCachedChoiceMap == null) {
					mCachedChoiceMap = new ConcurrentHashMap<String, String>();
				}
				cacheReady = true;
			} catch (IOException | ClassNotFoundException e) {
				Log.e(TAG, "failed preparing cache", e);
			}
		}
		if(needsCacheReset) {
			resetCache(mHostContext);
			needsCacheReset = false;
			initCache();
		}
    }

    /**
     * Saves the choice only in memory and schedules its removal 20 s later on the main looper. The
     * removal deletes whatever value the host holds at that time.
     */
    private static synchronized void savePendingChoice(final String host, final String certAlias) {
        if((mChoiceMap == null) || (host == null)) {
            return;
        }
        mChoiceMap.put(host, certAlias);

        Runnable removeChoiceRunner = new Runnable() {

            @Override
            public void run() {
                if((mChoiceMap == null) || (host == null))
                    return;
                mChoiceMap.remove(host);
                Log.d(TAG, "removed pending selection for " + host);
            }

        };

        Handler removeChoiceHandler = new Handler(Looper.getMainLooper());
        removeChoiceHandler.postDelayed(removeChoiceRunner, CHOICE_TIMEOUT_MILLIS);
    }

    /**
     * Moves the entry from pending to confirmed, then starts a background write of the whole map.
     */
    private static synchronized void cacheChoice(String hostname, String certAlias) {
        if((hostname == null) || (mCachedChoiceMap == null)) {
            return;
        }
		mCachedChoiceMap.put(hostname, certAlias);
		if(mChoiceMap != null) {
			mChoiceMap.remove(hostname);
		}
        Log.d(TAG, "wrote cache");
		writeCacheToFile();
    }

	/**
	 * Drops the host from both maps. The file is rewritten only when the confirmed map exists.
	 */
	private static synchronized void clearChoice(String hostname) {
		if(hostname == null) return;
		if(mCachedChoiceMap != null) {
			mCachedChoiceMap.remove(hostname);
			Log.d(TAG, "removed cache entry for " + hostname);
			writeCacheToFile();
		}
		if(mChoiceMap != null) {
			mChoiceMap.remove(hostname);
		}
	}

	/**
	 * initCache runs first so that the map exists and holds the saved entries before the new one
	 * is added and written.
	 */
	public void setCertificateChoiceForHost(String hostname, String certChoice) {
		initCache();//want to be sure cache is ready for writing
		cacheChoice(hostname, certChoice);
		writeCacheToFile();
	}

    /**
     * Does nothing until the cache has been loaded.
     */
    public void removeCertificateChoiceForHost(String hostName){
		if(cacheReady) {
        	clearChoice(hostName);
		}
    }

    // keep track of selection made for OWA
    String owaChoice = null;
    /**
     * Caches the alias last returned by pkardChooseClientAlias under both the URL's host and its
     * resolved IP address. The DNS lookup runs on the calling thread, and a failed lookup still
     * caches the host name.
     */
    public void forceCertChoiceForOwa(String owaUrlString) {
        if((mChoiceMap == null) || (owaUrlString == null)) {
            return;
        }
        String choice = owaChoice;
        if(choice == null) {
            return;
        }
        URL owaUrl;
        try {
            owaUrl = new URL(owaUrlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }
        String hostname = owaUrl.getHost();
        try {
            InetAddress ia = InetAddress.getByName(hostname);
            if(ia != null) {
                String ip = ia.getHostAddress();
                cacheChoice(ip, choice);
            }
        } catch (UnknownHostException e) {
            Log.e(TAG, "unable to set cert choice for OWA");
        }
        cacheChoice(hostname, choice);
        writeCacheToFile();
    }

    /**
     * Each call starts a new thread that serializes the live confirmed map. The lock keeps two
     * writers from writing the file at once.
     */
    private static synchronized void writeCacheToFile() {
        //Run this in new thread
        Thread writeThread = new Thread(){
            @Override
            public void run() {
                synchronized (cacheFileLock) {
                    try {
                        File cacheFile = new File(mHostContext.getFilesDir().getPath() + File.separator + CACHE_FILE);
                        try (FileOutputStream fos = new FileOutputStream(cacheFile);
                             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                            oos.writeObject(mCachedChoiceMap);
                        }
                        Log.d(TAG, "serialized cache");
                    } catch (IOException | IllegalArgumentException ie) {
                        Log.e(TAG, "serialization failed");
                        ie.printStackTrace();
                    }
                }
            }
        };
        writeThread.setName("KeyManagerWriteCacheFile");
        writeThread.start();
    }

    /**
     * Loads the cache with the given context if needed, then deletes the file, clears both maps
     * and the CRL and OCSP caches. Nothing is cleared if the cache still could not be loaded.
     */
    public static synchronized void resetCache(Context context) {
		if(!cacheReady || mHostContext == null) {
			mHostContext = context;
			initCache();
		}
        if(cacheReady && mHostContext != null) {
            File cacheFile = new File(mHostContext.getFilesDir().getPath() + File.separator + CACHE_FILE);
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            if(mCachedChoiceMap != null) {
                mCachedChoiceMap.clear();
            }
            if(mChoiceMap != null) {
                mChoiceMap.clear();
            }
            CRLCache.getInstance().clear();
			OCSPCache.getInstance().clear();
        }
    }

    /**
     * Looks for the pending choice under the host name first, then under the IP address, and
     * caches it under both when they differ. An invalid session or a closed socket discards the
     * pending entry for the host name only. The NullPointerException catch covers a missing
     * socket, address or entry.
     */
    @Override
    public void handshakeCompleted(HandshakeCompletedEvent event) {
        try {
			InetAddress remoteInetAddr = event.getSocket().getInetAddress();
			String host = remoteInetAddr.getHostName();
			String hostAlt = remoteInetAddr.getHostAddress();
				
			Log.d(TAG, "handshake completed for " + host);

			if(event.getSession().isValid() && event.getSocket().isConnected()) {
				String alias = mChoiceMap.get(host);
				if(alias == null) {
					alias = mChoiceMap.get(hostAlt);
				}
				if (alias != null) {
					cacheChoice(host, alias);
					if(!hostAlt.equals(host)) {
						cacheChoice(hostAlt, alias);
					}
					Log.d(TAG, "cached choice for " + host + "/" + hostAlt + " :: " + alias);
				}
			} else {
				mChoiceMap.remove(host);
			}
        } catch (NullPointerException e) {
            Log.d(TAG, "handshake complete event: no pending choice, ignore");
        }
    }

	/**
	 * isValid becomes false for any null or empty field, a URL that cannot be parsed, or an
	 * assertion value that is not an integer; "12", for example, gives 12. host holds just the
	 * host part of the URL.
	 */
	public static class AssertionItem {
		boolean isValid = true;
		public String title;
		public String host;		
		public int  assertValues;
        public String userAgent;
				
		public AssertionItem(String t, String url, String values, String userAgent) {
			if(t == null || url == null || values == null) {
				isValid = false;
				return;
			}
			if(t.length() == 0 || url.length() == 0 || values.length() == 0) {
				isValid = false;
				return;
			}
			title = t;
			try {
				host = new java.net.URL(url).getHost();
			} catch (java.net.MalformedURLException e) {
				e.printStackTrace();
				isValid = false;
				return;
			}
			try {
				assertValues = Integer.parseInt(values);			
			} catch (NumberFormatException e) {
				e.printStackTrace();
				isValid = false;
			}
            this.userAgent = userAgent;
		}	
	}

    /**
     * Looks the host up in the confirmed cache, and failing that resolves its IP on a helper
     * thread and looks the IP up too. The helper holds lockWait during the lookup, so the caller
     * blocks with no timeout until resolution ends. A null host returns null.
     */
    public static String getCertSelectionFromHost(final String host) {
		String result = (host == null) ? null : mCachedChoiceMap.get(host);
		if(result == null && host != null) {
			final Object lockWait = new Object();
			final String[] hostAddress = new String[1];
			hostAddress[0] = null;
			final boolean[] lookupDone = new boolean[1];
			try {
				Thread hostFinder = new Thread(new Runnable() {

					@Override
					public void run() {
						synchronized (lockWait) {
							try {
								InetAddress ia = InetAddress.getByName(host);
								hostAddress[0] = ia.getHostAddress();
							} catch (UnknownHostException e) {
								e.printStackTrace();
							} catch (NullPointerException e) {
								e.printStackTrace();
							}
							lookupDone[0] = true;
							lockWait.notify();
						}
					}
					
				});
				hostFinder.start();
				synchronized (lockWait) {
					// the lookup may finish before we start waiting
					while (!lookupDone[0]) {
						lockWait.wait();
					}
				}				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(hostAddress[0] != null) {
				result = mCachedChoiceMap.get(hostAddress[0]);
			}
		} 
		return result;
    }

    /**
     * Tries, in order: the callback, the confirmed cache, the pending map, and finally a prompt,
     * loading keys first if none are present. Any alias that needs a token switch makes this
     * return an empty string. Whatever is chosen is saved as pending for the host and kept as
     * owaChoice.
     */
    public String pkardChooseClientAlias(String[] keyTypes, Principal[] issuers, String hostname) {
        Log.d(TAG, "chooseClientAlias: getting choice for: " + ((hostname == null) ? "null" : "Not/Known"));
        String certChoice = null;
        int index = -1;
		if(choiceCallback != null) {
			CertChoiceValue choiceVal = new CertChoiceValue();
			int result = choiceCallback.clientCertificateRequestedForHost(hostname, choiceVal);
			switch (result) {
				case 0:
					// callback picked a certificate
					certChoice = choiceVal.getChoice();
                    // A callback value may list several aliases separated by "|". The first one
                    // present in the map wins, so "x|y" with only y loaded gives y. If none is
                    // present, the whole string is kept and fails the lookup below.
                    if(certChoice.contains("|")) {
                        String[] candidateAliases = certChoice.split("\\|");
                        for(String candidateAlias : candidateAliases) {
                            synchronized(hash) {
                                if(hash.containsKey(candidateAlias)) {
                                    certChoice = candidateAlias;
                                    break;
                                }
                            }
                        }
                    }
                    if(switchToEntrustTokenIfNecessary(certChoice)) {
                        //token switched
                        return "";
                    }
					synchronized (hash) {
						if (hash.containsKey(certChoice)) {
							return certChoice;
						}
                    }
                    break;
                case 1:
                    // callback made no decision
                    break;
                default:
                    Log.d(TAG, "authorization from choice callback - unexpected value: " + result);
            }
        }

		// only one prompt at a time.  let's make sure we don't have
		// a request pending before we display a prompt...
		while(true) {
			synchronized(openDecisions) {
				if(openDecisions.size() == 0) break;
			}
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				Log.d(TAG, "Interrupted waiting for open cert decision", e);
			}
		}
        certChoice = null;
        // Cleared so that forceCertChoiceForOwa cannot reuse an earlier request's alias if this
        // one fails.
        owaChoice = null;
        try {
            if(mCachedChoiceMap != null) {
                certChoice = getCertSelectionFromHost(hostname);
                if ((certChoice != null) && (certChoice.length() > 0)) {
                    Log.d(TAG, "choice from cache: " + certChoice);
                    if(switchToEntrustTokenIfNecessary(certChoice)) {
                        //token switched
                        return "";
                    }
					synchronized (hash) {

						if (hash.containsKey(certChoice)) {
							return certChoice;
						}
                }
            }
            }
            if (mChoiceMap != null && hostname != null) {
                certChoice = mChoiceMap.get(hostname);
                if ((certChoice != null) && (certChoice.length() > 0)) {
                    Log.d(TAG, "choice from pending selection: " + certChoice);
                                if (switchToEntrustTokenIfNecessary(certChoice)) {
                                    //token switched
                                    return "";
                                }
					synchronized (hash) {

						if (hash.containsKey(certChoice)) {
							return certChoice;
						}
                }
            }
                        
            }
            
			if (hash.isEmpty()) {
				// no card: ask for one, for up to 10 s, and take the keys it brings
				waitForKeyAliases(hostname);
				prepareKeySet();
			}
			String[] aliases = null;
			ArrayList<String> keys = null;
			// Offers either the assertion-matched identities or all loaded aliases, ordered by
			// prepareListForUserSelection. The prompt's index refers to this same list.
			synchronized (this.hash) {
				Set<String> keySet = this.hash.keySet();
				if(keySet != null && !keySet.isEmpty()) {
					keys = Collections.list(Collections.enumeration(keySet));
                    keys = getListForUserSelection(keys, hostname);
					keys = prepareListForUserSelection(keys);
					aliases = keys.toArray(new String[0]);
				} else {
					Log.w(TAG, "key hash has no entries!!");
				}
			}
            
            if((aliases != null) && (aliases.length > 0)) {
                Log.d(TAG, "getting choice from " + aliases.length + " available options");
                // The static lock keeps prompts from several instances or threads from overlapping
                // on the shared choice object.
                synchronized (promptLock) {
                    index = getChoice(aliases, hostname);
                }
                if(index >= 0) {
                    certChoice = keys.get(index);
                    Log.d(TAG, "chose: " + certChoice);
		} else {
                    Log.d(TAG, "no choice made");
                }
            } else {
                Log.e(TAG, "no keys to choose from");
            }
        } catch(Exception e) {
            Log.e(TAG, "unable to get cert choice", e);
        }
        // Applies to the final pick as well, so an alias on a token that is not present yields an
        // empty string, which the next request can resolve once the token is in.
        if(switchToEntrustTokenIfNecessary(certChoice)) {
            //token switched
            certChoice = "";
        }
        // Saved as pending so that a successful handshake for this host can cache it. An empty
        // string is saved as well.
        if((certChoice != null) && (hostname != null)) {
            savePendingChoice(hostname, certChoice);
        }
        Log.d(TAG, "returning certificate choice " + certChoice + ", from index " + index);
        owaChoice = certChoice;
        return certChoice;
    }
    /**
     * Lifetime of a pending choice; it also matches the 20 s getChoice waits for an answer.
     */
    private static final long CHOICE_TIMEOUT_MILLIS = 20000L;

	/**
	 * Puts the names in preferredOrder first, in that order. An "ET-" name is matched by taking
	 * the first raw alias that starts with it. The remaining aliases follow in their original
	 * order, skipping any that are already listed, either as themselves or in decoded form. For
	 * example, with keys Other, PIV Authentication and Identity, the list starts with Identity
	 * then PIV Authentication, and Other comes after unless its decoded form is already there.
	 */
	private ArrayList<String> prepareListForUserSelection(ArrayList<String> keys) {
		if(keys == null || keys.size() == 0) {
			return keys;
		}

		ArrayList<String> orderedList = new ArrayList<>();
		for(String aliasString : preferredOrder) {
			if(keys.contains(aliasString)) {
				orderedList.add(aliasString);
			} else {
				// for "ET-" names, match against the decoded aliases and add the first raw alias with that prefix
				if(aliasString.startsWith("ET-") && MiscHelper.getDecodedAliasFromAliasArray(keys).contains(aliasString)) {
					for(String rawAlias : keys) {
						if(rawAlias.startsWith(aliasString)) {
							orderedList.add(rawAlias);
							break;
						}
					} 
				}
			}
		}
		for(String aliasString : keys) {
			// append the remaining aliases unless they or their decoded form are already listed
			if(!orderedList.contains(aliasString) && !orderedList.contains(MiscHelper.getDecodedAliasFromAlias(aliasString))) {
				orderedList.add(aliasString);
			}
		}

		return orderedList;
	}
}
