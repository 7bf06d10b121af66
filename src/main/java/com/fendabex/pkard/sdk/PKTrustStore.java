/*
 * Keeps the app's certificate trust decisions in keyed buckets and answers chain-trust questions
 * from them. init fills the static buckets from three packaged PEM resources and then from the
 * deployment policy, and passes their native contexts to NativeCrypto. loadPermissiveTrustStores
 * fills the dynamic buckets from PEM files in a private app directory, and
 * storePermissiveTrustStores, addToBlackList and secureReset change those buckets. buildKeyStore
 * merges trusted CAs, trusted certs and dynamic trusted certs into a fresh KeyStore, while
 * checkTrust rejects chains whose last certificate is in an untrusted bucket or that contain no
 * trusted certificate. Every bucket is keyed by issuer DN plus decimal serial, so a later entry
 * with the same key replaces an earlier one, and buildKeyStore and secureReset need init to have
 * run first.
 */
package com.fendabex.pkard.sdk;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.fendabex.pkard.conscrypt.NativeCrypto;
import com.fendabex.pkard.conscrypt.OpenSSLX509Certificate;
import com.fendabex.pkard.conscrypt.PKTrustStoreException;
import com.fendabex.pkard.sdk.deployment.PKPolicy;
import com.fendabex.pkard.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the Trust Store the controls the
 * base-line trusted certificates in the App
 */
public class PKTrustStore
{

    /**
     * Set only by init, under the object lock; secureReset and buildKeyStore refuse to act until
     * it is true.
     */
    private boolean isInited = false;

    private static final String TAG = "PKTrustStore";
    /**
     * Absolute path of the private TrustAnchors directory, resolved once in the constructor; every
     * dynamic PEM file lives directly inside it.
     */
    private final String mContextDir;
    private Context mContext;

    /**
     * Written around each Base64 block by saveCertificatesToPemFile; the Base64 text ends in a
     * newline, so the footer starts on its own line.
     */
    private static final String PEM_HEADER = "-----BEGIN CERTIFICATE-----\n";
    private static final String PEM_FOOTER = "-----END CERTIFICATE-----\n";

    // The static buckets are loaded from the packaged resources and the deployment policy
    HashMap<String, X509Certificate> sBucket_TrustedCerts = new HashMap<>();
    /**
     * init replaces these initial maps with the loaded ones, or with a new empty map when a
     * resource yields nothing, so they are non-null after init.
     */
    HashMap<String, X509Certificate> sBucket_TrustedCAs = new HashMap<>();
    HashMap<String, X509Certificate> sBucket_UntrustedCAs = new HashMap<>();

    // The dynamic buckets are loaded from and saved to PEM files in the app's trust store dir
    HashMap<String, X509Certificate> dBucket_TrustedCerts = null;
    /**
     * Null until loadPermissiveTrustStores runs; storePermissiveTrustStores silently does nothing
     * while either one is null.
     */
    HashMap<String, X509Certificate> dBucket_UntrustedCAs = null;

    /**
     * Holds leaf certificates added by addToBlackList; it has its own file and saveDynamicBuckets
     * does not write it.
     */
    HashMap<String, X509Certificate> dynBlacklist = null;

    // TRUST_STORE_DIR/PTSF_TRUSTED_CERTS
    private static String TRUST_STORE_DIR = "TrustAnchors";
    private static String PTSF_TRUSTED_CERTS = "trustedCerts.pem";
    private static String PTSF_UNTRUSTED_CAS = "untrustedCAs.pem";
    private static String BLACKLIST_CERTS = "blacklistCerts.pem";
    private static String PIN = "CHANGE_ME";

    // Controlling Flag for flushing every change to disk
    private boolean saveDynamicOnAdd = true;

    // The most recently built KeyStore
    private KeyStore mKSMain;

    /**
     * Constructor for PKTrustStore
     *
     * @param context
     */
    public PKTrustStore(Context context)
    {
        // save applications context locally
        mContext = context;
        // getDir creates the directory when it is absent, so later file reads and writes can
        // assume it exists.
        mContextDir = mContext.getDir(TRUST_STORE_DIR, Context.MODE_PRIVATE).toString();
    }

    /**
     * Initializes the TrustStore.
     *
     * @return true if the TrustStore was inited
     */
    public boolean init()
    {
        // Resources load before the policy, so a policy certificate with the same
        // issuer-and-serial key replaces the packaged one.
        sBucket_TrustedCAs = loadPemResource(R.raw.trusted_cas);
        // loadPemResource(int) returns null both for a failed read and for an empty resource;
        // substituting an empty map keeps the size() calls and lookups below from failing.
        if (sBucket_TrustedCAs == null)
        {
            Log.d(TAG, "unable to load trusted_cas");
            sBucket_TrustedCAs = new HashMap<>();
        }

        sBucket_TrustedCerts = loadPemResource(R.raw.trusted_certs);
        if (sBucket_TrustedCerts == null)
        {
            Log.d(TAG, "unable to load trusted_certs");
            sBucket_TrustedCerts = new HashMap<>();
        }

        sBucket_UntrustedCAs = loadPemResource(R.raw.untrusted_cas);
        if (sBucket_UntrustedCAs == null)
        {
            Log.d(TAG, "unable to load untrusted_cas");
            sBucket_UntrustedCAs = new HashMap<>();
        }

        loadFromPKPolicy();

        // The native arrays are sized after the policy merge, so they also cover the policy
        // certificates.
        OpenSSLX509Certificate[] trustedCAs = new OpenSSLX509Certificate[sBucket_TrustedCAs.size()];
        long[] trustedCAsCtx = new long[sBucket_TrustedCAs.size()];
        OpenSSLX509Certificate[] trustedCerts = new OpenSSLX509Certificate[sBucket_TrustedCerts.size()];
        long[] trustedCertsCtx = new long[sBucket_TrustedCerts.size()];
        OpenSSLX509Certificate[] untrustedCAs = new OpenSSLX509Certificate[sBucket_UntrustedCAs.size()];
        long[] untrustedCAsCtx = new long[sBucket_UntrustedCAs.size()];

        // i advances only after a successful conversion, so a skipped certificate leaves the last
        // slot of both arrays at null and 0; the same holds for the two loops below.
        int i = 0;
        for (X509Certificate cert : sBucket_TrustedCAs.values())
        {
            try
            {
                trustedCAs[i] = OpenSSLX509Certificate.fromCertificate(cert);
                trustedCAsCtx[i] = trustedCAs[i].getContext();
                i++;
            }
            catch (CertificateEncodingException e)
            {
                // skip cert
            }
        }
        i = 0;
        for (X509Certificate cert : sBucket_TrustedCerts.values())
        {
            try
            {
                trustedCerts[i] = OpenSSLX509Certificate.fromCertificate(cert);
                trustedCertsCtx[i] = trustedCerts[i].getContext();
                i++;
            }
            catch (CertificateEncodingException e)
            {
                // skip cert
            }
        }
        i = 0;
        for (X509Certificate cert : sBucket_UntrustedCAs.values())
        {
            try
            {
                untrustedCAs[i] = OpenSSLX509Certificate.fromCertificate(cert);
                untrustedCAsCtx[i] = untrustedCAs[i].getContext();
                i++;
            }
            catch (CertificateEncodingException e)
            {
                // skip cert
            }
        }

        // Only the context handles go to native code; the Java buckets are still what checkTrust
        // and buildKeyStore read.
        NativeCrypto.ConfigureCertificateChains(trustedCAsCtx, trustedCertsCtx, untrustedCAsCtx);
        // The flag is written under the same lock that secureReset and buildKeyStore hold, so
        // those methods see it once it is set.
        synchronized (this)
        {
            this.isInited = true;
        }

        return this.isInited;
    }

    /**
     * Merges policy certificates into the static buckets; trusted_roots, untrusted_roots and
     * trusted_certificates are each read as an array of Base64-encoded certificate strings. A
     * missing or malformed key skips only that section, and a bad entry is logged and skipped
     * without stopping the rest.
     */
    private void loadFromPKPolicy() {
        JSONObject policy = PKPolicy.PKPolicyManagementLoad(mContext, null, false);
        if (policy == null) {
            return;
        }

        CertificateFactory cf;
        try
        {
            cf = CertificateFactory.getInstance("X.509");
        }
        catch (CertificateException e)
        {
            Log.d(TAG, e.getLocalizedMessage());
            return;
        }

        InputStream in;
        X509Certificate x509Cert;
        try
        {
            // Trusted roots
            JSONArray roots = policy.getJSONArray("trusted_roots");
            for (int i = 0; i < roots.length(); ++i)
            {
                try
                {
                    String certString = roots.getString(i);
                    // certString.length() serves as the byte count, which matches getBytes()
                    // because Base64 text is ASCII.
                    byte[] certData = Base64.decode(certString.getBytes(), 0, certString.length(), Base64.DEFAULT);
                    in = new ByteArrayInputStream(certData);
                    x509Cert = (X509Certificate) cf.generateCertificate(in);
                    in.close();

                    sBucket_TrustedCAs.put(getCertificateAlias(x509Cert), x509Cert);
                }
                catch (JSONException | CertificateException | IOException e)
                {
                    Log.d(TAG, e.getLocalizedMessage());
                }
            }
        }
        catch (JSONException e)
        {
            Log.d(TAG, e.getLocalizedMessage());
        }

        try
        {
            // Untrusted roots
            JSONArray roots = policy.getJSONArray("untrusted_roots");
            for (int i = 0; i < roots.length(); ++i)
            {
                try
                {
                    String certString = roots.getString(i);
                    byte[] certData = Base64.decode(certString.getBytes(), 0, certString.length(), Base64.DEFAULT);
                    in = new ByteArrayInputStream(certData);
                    x509Cert = (X509Certificate) cf.generateCertificate(in);
                    in.close();

                    sBucket_UntrustedCAs.put(getCertificateAlias(x509Cert), x509Cert);
                }
                catch (JSONException | CertificateException | IOException e)
                {
                    Log.d(TAG, e.getLocalizedMessage());
                }
            }
        }
        catch (JSONException e)
        {
            Log.d(TAG, e.getLocalizedMessage());
        }

        try
        {
            // Trusted Certificates
            JSONArray roots = policy.getJSONArray("trusted_certificates");
            for (int i = 0; i < roots.length(); ++i)
            {
                try
                {
                    String certString = roots.getString(i);
                    byte[] certData = Base64.decode(certString.getBytes(), 0, certString.length(), Base64.DEFAULT);
                    in = new ByteArrayInputStream(certData);
                    x509Cert = (X509Certificate) cf.generateCertificate(in);
                    in.close();

                    if (sBucket_TrustedCerts == null) {
                        sBucket_TrustedCerts = new HashMap<>();
                    }
                    sBucket_TrustedCerts.put(getCertificateAlias(x509Cert), x509Cert);
                }
                catch (JSONException | CertificateException | IOException e)
                {
                    Log.d(TAG, e.getLocalizedMessage());
                }
            }
        }
        catch (JSONException e)
        {
            Log.d(TAG, e.getLocalizedMessage());
        }
    }

    @NonNull
    private String getCertificateAlias(X509Certificate x509Cert) {
        // Key for every bucket: issuer DN, two colons, then the decimal serial. For issuer
        // CN=Example CA and serial 0x1F the key is CN=Example CA::31, so two certificates sharing
        // issuer and serial collapse into one entry.
        return x509Cert.getIssuerDN().getName() + "::" + x509Cert.getSerialNumber().toString();
    }

    /**
     * Resets Dynamic Trust Certificates
     *
     * @return true if successful
     */
    public synchronized boolean secureReset()
    {
        // Deletes the three dynamic PEM files in turn and returns false at the first file that
        // exists but cannot be deleted, which also skips the later files and the reload. After all
        // deletions, loadPermissiveTrustStores recreates empty files and buckets, and the trust
        // manager reloads.
        Log.d(TAG, "secure resetting");

        if (this.isInited)
        {
            boolean ret = true;
            File file;
            // Delete the Trusted Certs file
            file = new File(mContextDir + File.separator + PTSF_TRUSTED_CERTS);
            String fname = file.getName();
            if (file.exists())
            {
                ret = file.delete();
                Log.d(TAG, (ret) ? "deleted" : "did not delete" + fname);
                // Did we delete?
                if (!ret) return ret;
            }

            // Delete the Untrusted Certs file
            file = new File(mContextDir + File.separator + PTSF_UNTRUSTED_CAS);
            fname = file.getName();
            if (file.exists())
            {
                ret = file.delete();
                Log.d(TAG, (ret) ? "deleted" : "did not delete" + fname);
                // Did we delete?
                if (!ret) return ret;
            }

            // Delete the Blacklist Certs file
            file = new File(mContextDir + File.separator + BLACKLIST_CERTS);
            fname = file.getName();
            if (file.exists())
            {
                ret = file.delete();
                Log.d(TAG, (ret) ? "deleted" : "did not delete" + fname);
                // Did we delete?
                if (!ret) return ret;
            }
            this.loadPermissiveTrustStores();
            PKTrustManager.reloadTrustStore();

            return ret;
        }
        else
        {
            // Before init nothing is deleted.
            return false;
        }
    }

    /**
     * Expects a non-empty array ordered from leaf to root. Only a root found in the static trusted
     * CAs turns revocation checking on, so policy roots count here but dynamic entries do not.
     */
    public boolean shouldDoRevocationChecking(X509Certificate[] certs) {
        X509Certificate root = certs[certs.length - 1];
        return sBucket_TrustedCAs != null && sBucket_TrustedCAs.containsValue(root);
    }

    /**
     * Expects a non-empty chain whose last element is the root. The untrusted-root test runs
     * first, so an untrusted root is rejected even when a leaf or intermediate is explicitly
     * trusted. The chain passes only when one of its certificates is in a static or dynamic
     * trusted-cert bucket; trusted CAs are not consulted here.
     */
    public void checkTrust(List<X509Certificate> certChain) throws PKTrustStoreException
    {
        if (rootIsUntrusted(certChain)) {
            throw new PKTrustStoreException("Root Certificate is Untrusted!");
        }

        if (!certsAreTrusted(certChain)) {
            throw new PKTrustStoreException("Leaf or Intermediate Certificate is Untrusted!");
        }
    }

    /**
     * Rebuilds all three dynamic buckets from their files. The old maps are cleared first, so any
     * holder of an old map sees it empty. loadPemResource(String) returns an empty map instead of
     * null and tries to create a missing file, so all three buckets are non-null afterwards.
     */
    public void loadPermissiveTrustStores()
    {
        // Load Permissive Trusted Cert Bucket
        if(dBucket_TrustedCerts != null)
        {
            dBucket_TrustedCerts.clear();
            dBucket_TrustedCerts = null;
        }
        dBucket_TrustedCerts = loadPemResource(mContextDir + File.separator + PTSF_TRUSTED_CERTS);

        // Load Permissive Untrusted Cert Bucket
        if(dBucket_UntrustedCAs != null)
        {
            dBucket_UntrustedCAs.clear();
            dBucket_UntrustedCAs = null;
        }
        dBucket_UntrustedCAs = loadPemResource(mContextDir + File.separator + PTSF_UNTRUSTED_CAS);

        // Load Permissive Blacklist Cert Bucket
        if(dynBlacklist != null)
        {
            dynBlacklist.clear();
            dynBlacklist = null;
        }
        dynBlacklist = loadPemResource(mContextDir + File.separator + BLACKLIST_CERTS);
    }

    /**
     * This will save the certificates to the dynamic buckets and, if enabled,
     * persist them to disk.
     *
     * This is an Atomic operation
     *
     * @param certs
     */
    public synchronized void storePermissiveTrustStores(X509Certificate[] certs)
    {
        // Without a prior loadPermissiveTrustStores the dynamic buckets are null and the call is
        // ignored.
        if (certs == null || certs.length < 1 ||
                dBucket_TrustedCerts == null || dBucket_UntrustedCAs == null)
        {
            return;
        }

        // Always check to sort cert chain by issued and all that good stuff
        X509Certificate[] chainCerts = sortChain(certs, true);

        // sortChain reorders certs in place and returns a copy, so certs[i] and chainCerts[i]
        // refer to the same certificate here.
        try
        {
            // We assume a chain here
            for (int i = 0; i < chainCerts.length; i++)
            {
                X509Certificate certificate = chainCerts[i];
                String alias = getCertificateAlias(certs[i]);

                // For a chain of three, indices 0 and 1 go to trusted certs, and index 2 is
                // treated as a root and goes to untrusted CAs; a single certificate goes to
                // trusted certs.
                if(i < chainCerts.length - 1 || chainCerts.length == 1) {
                    // Store into Trusts bucket
                    if(dBucket_TrustedCerts.put(alias, certificate) != null) {
                        Log.d(TAG, "storePermissiveTrustStore() - Replaced Trusted Cert -> " + alias);
                    }
                }
                else {
                    // assume cert is a root and store in untrusted
                    if(dBucket_UntrustedCAs.put(alias, certificate) != null) {
                        Log.d(TAG, "storePermissiveTrustStore() - Replaced Untrusted Cert ->" + alias);
                    }
                }
            }

            // saveDynamicOnAdd starts true and nothing here changes it, so each store rewrites
            // both dynamic files.
            if(this.saveDynamicOnAdd) {
                this.saveDynamicBuckets();
            }
        }
        catch (NullPointerException e)
        {
            Log.e(TAG, "storeCert(" + certs + ")", e);
        }
    }

    /**
     * Writes only the trusted and untrusted dynamic buckets; the blacklist is not included.
     */
    public void flushPermissiveStore() {
        this.saveDynamicBuckets();
    }

    /**
     * Provides the most recently built KeyStore.
     *
     * @return
     */
    public KeyStore getCurrentKeyStore()
    {
        // Returns whatever the last buildKeyStore left, which is null before any build and after a
        // failed one.
        return mKSMain;
    }

    /**
     * This method will create a new KeyStore with the current certificates.
     *
     * This is an Atomic (Sync) operation.
     *
     * @return
     */
    public synchronized KeyStore buildKeyStore()
    {
        // Check to see if this store is inited or not
        if (!this.isInited)
        {
            Log.e(TAG, "no key store, this trust store has not been initialized yet");
            return null;
        }

        // Cleared first so that a failed build leaves no earlier KeyStore visible through
        // getCurrentKeyStore.
        mKSMain = null;
        try
        {
            mKSMain = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initializes an empty in-memory store; entries cannot be added until it
            // has run.
            mKSMain.load(null);

            // Add Basic Certs First
            addCertsToKeyStore(mKSMain, sBucket_TrustedCAs);
            // Maps are added in order and setCertificateEntry overwrites a matching alias, so a
            // trusted cert replaces a trusted CA with the same key, and a dynamic entry replaces
            // both. Untrusted buckets are never added.
            addCertsToKeyStore(mKSMain, sBucket_TrustedCerts);

            // Add Permissive Certs Second
            if(dBucket_TrustedCerts != null)
                addCertsToKeyStore(mKSMain, dBucket_TrustedCerts);
        }
        catch (KeyStoreException | CertificateException
                | NoSuchAlgorithmException | IOException e)
        {
            Log.e(TAG, "failed to add certs to trust store", e);
            mKSMain = null;
        }

        // return back the produced KeyStore
        return mKSMain;
    }

    /**
     * Commits all data to disk
     *
     * @param pemFile the filename
     */
    private static void saveCertificatesToPemFile(HashMap<String, X509Certificate> hashMap, String pemFile)
    {
        // A null or empty map returns without opening the file, so an existing file keeps its
        // earlier contents.
        if (hashMap == null || hashMap.size() == 0 || pemFile == null || pemFile.length() == 0)
        {
            Log.d(TAG, String.format(
                    "Inavid Parameters: hashMap = %s, hashMap.size() = %d, pemFile = %s, pemFile.length() = %d",
                    (hashMap == null)? 0: hashMap.toString(),
                    (hashMap == null)? 0: hashMap.size(),
                    (pemFile == null)? "": pemFile,
                    (pemFile != null)? pemFile.length(): 0));
            return;
        }

        try
        {
            File file = new File(pemFile);
            // FileOutputStream truncates any existing file, so the file ends up holding only this
            // map's certificates in iteration order; an exception partway through leaves it partly
            // written.
            FileOutputStream fos = new FileOutputStream(file);

            for (X509Certificate x509Certificate : hashMap.values())
            {
                byte[] certBytes = x509Certificate.getEncoded();
                if (certBytes == null)
                {
                    continue;
                }

                // Flag 0 is Base64.DEFAULT, which wraps lines and ends with a newline, giving the
                // layout PEM readers expect.
                String certString = Base64.encodeToString(certBytes, 0);
                if (certString != null)
                {
                    fos.write(PEM_HEADER.getBytes());
                    fos.write(certString.getBytes());
                    fos.write(PEM_FOOTER.getBytes());
                }
                else
                {
                    Log.d(TAG, "saveCertificatesToPemFile() - Failed to encode to Base64!");
                }
            }

            // Successful! Now close the file
            fos.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (CertificateEncodingException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds all the certificates to the specified KeyStore
     * @param hashMap
     */
    private static void addCertsToKeyStore(KeyStore aKeyStore, HashMap<String, X509Certificate> hashMap)
    {
        if (null == aKeyStore || null == hashMap)
        { return; }
        Log.i(TAG, "XXXCK: adding " + hashMap.size() + " certificates");
        for (Map.Entry<String, X509Certificate> entry : hashMap.entrySet())
        {
            try
            {
                // A duplicate alias is only logged, and setCertificateEntry then replaces the
                // existing entry.
                if (aKeyStore.containsAlias(entry.getKey()))
                {
                    Log.w(TAG, "collision adding " + entry.getKey());
                }
                aKeyStore.setCertificateEntry(entry.getKey(), entry.getValue());
            }
            catch (KeyStoreException e)
            {
                Log.e(TAG, "failed to add cert to trust store", e);
            }
        }

        try
        {
            Log.i(TAG, "XXXCK: trusting " + aKeyStore.size() + " certificates");
        }
        catch (KeyStoreException e1)
        {
        }
    }

    /**
     * Sorts an array of certificates so that each is followed by its issuer.
     * The input array is reordered in place.
     *
     * @param chainCerts
     * @return An Array ordered by subject to issuer, or reversed if isForward is false
     */
    private static X509Certificate[] sortChain(X509Certificate[] chainCerts, boolean isForward)
    {
        boolean inOrder;

        // Each pass searches after position i for the issuer of chainCerts[i] and swaps it into i
        // + 1, and the scan stops at the first certificate whose issuer is not found later. The
        // first element is never moved, so the leaf must already be first. Example: leaf, root,
        // inter becomes leaf, inter, root after the swap at i = 0, and at i = 2 nothing is found
        // and the loop stops.
        for (int i = 0; i < chainCerts.length; i++)
        {
            inOrder = false;
            for (int j = i + 1; j < chainCerts.length; j++)
            {
                if (chainCerts[i].getIssuerDN().equals(
                        chainCerts[j].getSubjectDN()))
                {
                    inOrder = true;
                    // Check to see if Ordered Properly
                    if (j != i + 1)
                    {
                        // If not Reorder
                        X509Certificate swap = chainCerts[j];
                        chainCerts[j] = chainCerts[i + 1];
                        chainCerts[i + 1] = swap;
                    }
                    break;
                }
            }

            if (!inOrder) break;
        }

        // Check to see if we need to Reverse the process
        int i = 0;
        // The returned array is always a new copy; when isForward is false it is reversed so that
        // the root comes first.
        X509Certificate[] orderedChain = new X509Certificate[chainCerts.length];
        if (isForward)
        {
            System.arraycopy(chainCerts, 0, orderedChain, 0, chainCerts.length);
        }
        else
        {
            // Reverse Chain
            i = chainCerts.length - 1;
            for (int j = 0; j < chainCerts.length; j++)
            {
                orderedChain[j] = chainCerts[i--];
            }
        }

        return orderedChain;
    }

    /**
     * Returns true if the root cert is marked untrusted
     *
     * @param chainCerts
     * @return
     */
    private boolean rootIsUntrusted(List<X509Certificate> chainCerts)
    {
        // Expects a non-empty list. containsValue scans each bucket linearly and compares with
        // Certificate.equals, which compares encoded forms.
        X509Certificate endCert = chainCerts.get(chainCerts.size() - 1);
        // Check the static untrusted bucket
        if (this.sBucket_UntrustedCAs != null &&
                this.sBucket_UntrustedCAs.containsValue(endCert))
        {
            return true;
        }
        // Check the permissive untrusted bucket
        if (this.dBucket_UntrustedCAs != null &&
                this.dBucket_UntrustedCAs.containsValue(endCert))
        {
            return true;
        }

        return false;
    }

    /**
     * Returns true if it the root is Trusted.
     *
     * @param chainCerts
     * @return
     */
    private boolean rootIsTrusted(List<X509Certificate> chainCerts)
    {
        // Only the static trusted CA bucket is checked; dynamic buckets do not count.
        X509Certificate endCert = chainCerts.get(chainCerts.size() - 1);
        boolean ret = false;

        // Check the static trusted bucket
        if (this.sBucket_TrustedCAs != null &&
                this.sBucket_TrustedCAs.containsValue(endCert))
        {
            ret = true;
        }

        return ret;
    }

    /**
     * Returns true if any cert in the chain is Trusted.
     *
     * @param chainCerts
     * @return
     */
    private boolean certsAreTrusted(List<X509Certificate> chainCerts)
    {
        int chainCerts_len = chainCerts.size();

        boolean ret = false;
        // Stops at the first certificate found in either trusted-cert bucket; an empty list gives
        // false.
        for (int i = 0; i < chainCerts_len; i++)
        {
            if (sBucket_TrustedCerts.containsValue(chainCerts.get(i)) ||
                    (this.dBucket_TrustedCerts != null &&
                            this.dBucket_TrustedCerts.containsValue(chainCerts.get(i))))
            {
                ret = true;
            }

            if (ret)
            {
                break;
            }
        }

        return ret;
    }

    /**
     * Loads from file resource all certs into HashMap where
     * <p/>
     * key   : Issuer DN followed by the serial number
     * value : X509Certificate
     */
    private HashMap<String, X509Certificate> loadPemResource(int id)
    {
        // Returns null both when the resource cannot be read and when it holds no certificates,
        // and init relies on that null to substitute an empty map.
        X509Certificate[] certArray = getCertificatesFromPemResource(id);

        if (certArray != null && certArray.length != 0)
        {
            // Create a HashMap from array
            HashMap<String, X509Certificate> hashMap = new HashMap<>();
            for (X509Certificate x509Certificate : certArray)
            {
                hashMap.put(getCertificateAlias(x509Certificate), x509Certificate);
            }

            return hashMap;
        }

        return null;
    }

    /**
     * Loads from file all certs into HashMap where
     * <p/>
     * key   : Issuer DN followed by the serial number
     * value : X509Certificate
     */
    private HashMap<String, X509Certificate> loadPemResource(String filename)
    {
        // Unlike the resource variant, returns an empty map for a missing, empty or unreadable
        // file, so dynamic buckets are never null after loading.
        X509Certificate[] certArray = getCertificatesFromPemFile(filename);

        if (certArray != null && certArray.length != 0)
        {
            // Create a HashMap from array
            HashMap<String, X509Certificate> hashMap = new HashMap<>();
            for (X509Certificate x509Certificate : certArray)
            {
                hashMap.put(getCertificateAlias(x509Certificate), x509Certificate);
            }

            return hashMap;
        }

        return new HashMap<>();
    }

    private void saveDynamicBuckets()
    {
        Log.d(TAG, "SAVING BUCKETS...");
        String filename = mContextDir + File.separator + PTSF_TRUSTED_CERTS;
        // An empty bucket leaves its file untouched, because saveCertificatesToPemFile returns
        // early.
        PKTrustStore.saveCertificatesToPemFile(this.dBucket_TrustedCerts, filename);

        // Save Untrusted Cert Bundle
        filename = mContextDir + File.separator + PTSF_UNTRUSTED_CAS;
        PKTrustStore.saveCertificatesToPemFile(this.dBucket_UntrustedCAs, filename);
    }

    private X509Certificate[] getCertificatesFromPemResource(int id)
    {
        // try-with-resources closes the raw stream on every path; any parse or read error leads to
        // a null result.
        try (InputStream is = mContext.getResources().openRawResource(id))
        {

            CertificateFactory cf = CertificateFactory.getInstance("X509");
            Collection<? extends Certificate>  certificates = cf.generateCertificates(is);
            Log.d(TAG, "found " + certificates.size() + " certificates in raw file");
            return certificates.toArray(new X509Certificate[certificates.size()]);
        }
        catch (CertificateException e)
        {
            Log.e(TAG, "Certificate Exception reading resource");
            e.printStackTrace();
        }
        catch (IOException e)
        {
            Log.e(TAG, "I/O Exception reading resource");
            e.printStackTrace();
        }

        return null;
    }

    private X509Certificate[] getCertificatesFromPemFile(String filename)
    {

        try
        {
            File file = new File(filename);
            // A missing file is created empty so that later loads and saves find it; if creation
            // fails the method returns null.
            if (!file.exists())
            {
                if(!file.createNewFile())
                    return null;
            }
            try (FileInputStream is = new FileInputStream(file))
            {
                CertificateFactory cf = CertificateFactory.getInstance("X509");
                Collection<? extends Certificate>  certificates = cf.generateCertificates(is);
                return certificates.toArray(new X509Certificate[0]);
            }
        }
        catch (CertificateException e)
        {
            Log.e(TAG, "Certificate Exception reading resource : " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        catch (FileNotFoundException e)
        {
            Log.e(TAG, "File Exception reading File : " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        catch (IOException e)
        {
            Log.e(TAG, "I/O Exception : " + e.getLocalizedMessage());
            e.printStackTrace();
        }

        return null;
    }

    public void addToBlackList(X509Certificate[] certs)
    {
        // Ignored until loadPermissiveTrustStores has created the blacklist bucket.
        if (certs == null || certs.length < 1 || this.dynBlacklist == null)
        {
            return;
        }

        // Always check to sort cert chain by issued and all that good stuff
        X509Certificate[] chainCerts = sortChain(certs, true);

        try
        {
            // Only the first certificate after sorting, the leaf, is blacklisted, and an entry
            // with the same key is replaced; the rest of the chain is not stored.
            String alias = getCertificateAlias(chainCerts[0]);
            this.dynBlacklist.put(alias, chainCerts[0]);

            // This writes the trusted and untrusted files but not the blacklist, which is written
            // separately below.
            if(this.saveDynamicOnAdd) {
                this.saveDynamicBuckets();
            }
        }
        catch (NullPointerException e)
        {
            Log.e(TAG, "storeCert(" + certs + ")", e);
            return;
        }

        String filename = mContextDir + File.separator + BLACKLIST_CERTS;
        PKTrustStore.saveCertificatesToPemFile(this.dynBlacklist, filename);
    }

    public boolean isBlacklisted(X509Certificate[] certs)
    {
        // Sorting reorders the caller's array in place; only its first certificate is compared
        // with the blacklist.
        X509Certificate[] certChain = sortChain(certs, true);
        return this.dynBlacklist.containsValue(certChain[0]);
    }
}
