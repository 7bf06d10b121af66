/*
 * Exposes identities managed by the PKardSDK as a read-only Java KeyStore backend. Alias,
 * certificate, chain and containment lookups are forwarded to the current SDK instance, and
 * private keys come from the OpenSSLEngine named "pkard". Every set, delete and store operation
 * throws. The constructor requires an initialized SDK and registers this object as its event
 * listener. Connect and disconnect events toggle mReady, and a disconnect also unregisters the
 * listener.
 */
package com.fendabex.pkard.sdk;

import com.fendabex.pkard.conscrypt.OpenSSLEngine;
import com.fendabex.pkard.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

public class PKClientKeyStore extends KeyStoreSpi implements
		PKardSDK.PKardSDKEvents {
	public static final String NAME = "PKardClient";
	private static final String TAG = PKClientKeyStore.class.getSimpleName();
	/**
	 * Starts false and becomes true only when onPKardConnected fires.
	 */
	private boolean mReady;
	private PKardSDK mPKard;

	public PKClientKeyStore() throws IOException {
		mPKard = PKardSDK.getCurrentInstance();
		if (mPKard == null)
			throw new IOException("PKard SDK is not initialized");

		mPKard.addEventListener(this);
	}

	@Override
	public Key engineGetKey(String alias, char[] password)
			throws NoSuchAlgorithmException, UnrecoverableKeyException {
		// Key entries are whatever aliases the SDK reports as existing, so unknown aliases return
		// null rather than throwing. The password is not used.
		if (!isKeyEntry(alias)) {
			return null;
		}
		OpenSSLEngine engine;
		engine = OpenSSLEngine.getInstance("pkard");
		try {
			return engine.getPrivateKeyById(alias);
		} catch (Exception e) {
			// Any engine failure is wrapped in the checked exception that KeyStore declares,
			// keeping the original as its cause.
			UnrecoverableKeyException res = new UnrecoverableKeyException(
					"Can't get key");
			res.initCause(e);
			throw res;
		}
	}

	@Override
	public Certificate[] engineGetCertificateChain(String alias) {
		if (alias == null) {
			throw new NullPointerException("alias == null");
		}
		X509Certificate cert = (X509Certificate) engineGetCertificate(alias);
		if (cert == null) {
			return null;
		}

		// The SDK's bytes for an alias may hold several certificates. All of them are parsed, the
		// leaf is removed by equals, and the rest follow it in the chain. For example, bytes
		// holding leaf L and CA C give [L, C]; if parsing fails, toCertificates returns an empty
		// list and the chain is just [L].
		byte[] chainBytes = mPKard.getCertificate(alias);
		Certificate[] chain;
		if (chainBytes != null) {
			Collection<X509Certificate> certs = new ArrayList<X509Certificate>(
					toCertificates(chainBytes));
			certs.remove(cert);
			// The array is one longer than the remaining certificates because index 0 is kept for
			// the leaf, which is set below.
			chain = new Certificate[certs.size() + 1];
			int i = 1;
			for (X509Certificate chainCert : certs) {
				chain[i++] = chainCert;
			}
		} else {
			chain = new Certificate[1];
		}
		chain[0] = cert;
		return chain;
	}

	@Override
	public Certificate engineGetCertificate(String alias) {
		if (alias == null) {
			throw new NullPointerException("alias == null");
		}

		Log.v(TAG, "Getting certificate for "+alias);
		byte[] encoded = mPKard.getCertificate(alias);
		if (encoded != null) {
			return toCertificate(encoded);
		} else {
			return null;
		}
	}

	/**
	 * Returns null instead of throwing on unparseable bytes, and callers treat that like an absent
	 * certificate.
	 */
	private static X509Certificate toCertificate(byte[] bytes) {
		try {
			return (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(bytes));
		} catch (CertificateException e) {
			Log.w("PKardClient", "Couldn't parse certificate in keystore", e);
			return null;
		}
	}

	/**
	 * A parse failure yields an empty list, so chain building falls back to the leaf alone.
	 */
	private static Collection<X509Certificate> toCertificates(byte[] bytes) {
		try {
			return (Collection<X509Certificate>) CertificateFactory.getInstance(
					"X.509").generateCertificates(new ByteArrayInputStream(bytes));
		} catch (CertificateException e) {
			Log.w("PKardClient", "Couldn't parse certificates in keystore", e);
			return new ArrayList<X509Certificate>();
		}
	}

	@Override
	public Date engineGetCreationDate(String alias) {
		if (alias == null) {
			throw new NullPointerException("alias == null");
		}
		// getModificationDate always returns null, so every step falls through and any non-null
		// alias gets a null date.
		Date d = getModificationDate(alias);
		if (d != null) {
			return d;
		}
		d = getModificationDate(alias);
		if (d != null) {
			return d;
		}
		return getModificationDate(alias);
	}
	private Date getModificationDate(String alias) {
		return null;
	}
	@Override
	public void engineSetKeyEntry(String alias, Key key, char[] password,
			Certificate[] chain) throws KeyStoreException {
		throw new KeyStoreException(
				"Only hw backed private keys are supported");

	}

	private void setPrivateKeyEntry(String alias, PrivateKey key,
			Certificate[] chain, PKardKeyStoreParameter param) throws KeyStoreException {
		throw new KeyStoreException("Operation not supported, only hw backed private keys supported");

	}
	@Override
	public void engineSetKeyEntry(String alias, byte[] key,
			Certificate[] chain) throws KeyStoreException {
		
		throw new KeyStoreException(
				"Operation not supported because key encoding is unknown");

	}

	@Override
	public void engineSetCertificateEntry(String alias,
			Certificate cert) throws KeyStoreException {
		throw new KeyStoreException(
				"Operation not supported, can not write to hardware token");
	}

	@Override
	public void engineDeleteEntry(String alias) throws KeyStoreException {
		throw new KeyStoreException("Con not delete " + alias
				+ " from hw token");
	}

	private Set<String> getUniqueAliases() {
		String[] aliases = null;

		if (mPKard != null) {
			aliases = mPKard.getObjectAliases(-1);
			if (aliases != null) {
				Log.d(TAG,"getUniqueAliases: got " + aliases.length + " references from service");
			}
		} else {
			Log.e(TAG, "service binder is NULL");
		}

		// Copy all the aliases into a set to avoid duplication and return it

		if (mPKard != null && aliases != null) {
			// The set drops duplicates and null entries, so engineSize counts distinct aliases. A
			// missing SDK or a null array gives an empty set.
			Set<String> keys = new HashSet<String>(aliases.length);
			for (String alias : aliases) {
				Log.i(TAG, "returning alias = " + alias);
				if (alias != null) {
					keys.add(alias);
				}
			}
			return keys;
		}
		Log.e(TAG, "No aliases received from service");
		return new HashSet<String>();
	}

	@Override
	public Enumeration<String> engineAliases() {
		return Collections.enumeration(getUniqueAliases());
	}

	@Override
	public boolean engineContainsAlias(String alias) {
		if (alias == null) {
			throw new NullPointerException("alias == null");
		}
		// Containment and the key-entry check both reduce to mPKard.exist, so every existing alias
		// counts as a key entry.
		return mPKard.exist(alias);
	}

	@Override
	public int engineSize() {
		return getUniqueAliases().size();
	}

	@Override
	public boolean engineIsKeyEntry(String alias) {
		return isKeyEntry(alias);
	}

	private boolean isKeyEntry(String alias) {

		if (alias == null) {
			throw new NullPointerException("alias == null");
		}
		return mPKard.exist(alias);
	}

	@Override
	public boolean engineIsCertificateEntry(String alias) {
		// isCertificateEntry always returns false, so no alias is ever reported as a
		// certificate-only entry.
		return isCertificateEntry(alias) && !isKeyEntry(alias);
	}
	private boolean isCertificateEntry(String alias) {
		return false;
	}

	@Override
	public String engineGetCertificateAlias(Certificate cert) {
		// TODO: Handle the effects of same certificate content from multiple
		// backends. Keystore API seems to imply that the purpose of this method
		// is to find the first alias which hold the desired certificate.

		if (cert == null) {
			return null;
		}
		Set<String> aliases = new HashSet<String>();

		String[] oids = mPKard.getObjectAliases(-1);
		if (oids != null) {

			// Scans every alias, fetching and parsing its certificate, and returns the first one
			// equal to the argument; the cost grows with the number of identities. Entries that
			// fail to parse become null and never match.
			for (String currentAlias : oids) {
				byte[] encoded = mPKard.getCertificate(currentAlias);
				if (encoded != null) {
					X509Certificate currentCert = toCertificate(encoded);

					aliases.add(currentAlias);
					if (cert.equals(currentCert)) {
						return currentAlias;
					}
				}
			}
		}

		return null;
	}

	@Override
	public void engineStore(OutputStream stream, char[] password)
			throws IOException, NoSuchAlgorithmException, CertificateException {
		throw new UnsupportedOperationException(
				"Can not serialize PKard hw to OutputStream");
	}

	@Override
	public void engineLoad(InputStream stream, char[] password)
			throws IOException, NoSuchAlgorithmException, CertificateException {
		// Only the no-argument form, KeyStore.load(null, null), is accepted; any stream or
		// password is rejected with IllegalArgumentException.
		if (stream != null) {
			throw new IllegalArgumentException("InputStream not supported");
		}
		if (password != null) {
			throw new IllegalArgumentException("password not supported");
		}
	}

	@Override
	public void engineSetEntry(String alias, KeyStore.Entry entry,
			KeyStore.ProtectionParameter param)
			throws KeyStoreException {
		throw new KeyStoreException("SetEntry not supported, only pkard backed keys supported");
		
	}

	
	public boolean isReady() {
		return mReady;
	}

	@Override
	public void onPKardConnected() {
		mReady = true;
	}

	@Override
	public void onPKardDisconnected() {
		mReady = false;
		// Once removed, this object receives no further SDK events unless the listener is added
		// again, so mReady stays false.
		mPKard.removeEventListener(this);
	}

	@Override
	public void onKeyStorageChanged(boolean added, String objectAlias) {
	}
}
