package com.fendabex.pkard.sdk.tsspki;

import com.fendabex.pkard.sdk.PKCryptTransaction;
import com.fendabex.pkard.sdk.PKardSDK;
import com.fendabex.pkard.util.Log;

import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

/**
 * This class will fill in the missing blanks for a signature block.
 * 
 */
public class PKSignature implements Serializable {
	private static final long serialVersionUID = -979381913183460708L;
	private static final String TAG = "PKSignature";

	// public variables
	public byte[] mSig;
	public byte[] mDig;
	public String mAlias;   // the alias to the matching key id of the private key

	// private variables
	private transient PKardSDK pkard;
	private transient KeyStore mKeyStore = null;
	private transient PrivateKey keyPriv;

	public PKSignature() {
	}

	public PKSignature(PKCryptTransaction trans) throws PKSignatureException {
		// digest the clear text and sign it with the transaction's key
		try {
			MessageDigest digestCreator = MessageDigest.getInstance("SHA256", PKardSDK.getCurrentInstance().getProviderName());
			PKardSDK.finishedWithInstance();
			// If the digest engine is unavailable, this constructor returns with neither digest
			// nor signature set.
			mDig = digestCreator.digest(trans.clearText);

			mAlias = trans.keyAlias;

			// perform the signature operation
			doSignature();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}
	}

	public PKSignature(String inKeyId) throws PKSignatureException {
		// sign a random digest with the given key
		mAlias = inKeyId;
		doSignature();
	}

	public PKSignature(byte[] inDig, byte[] inSig, String inKeyId) {
		// rebuilds a signature block from existing values; nothing is created
		mSig = inSig;
		mDig = inDig;
		mAlias = inKeyId;
	}

	// sign the digest with the private key found for the alias and store the signature in the block
	private void doSignature() throws PKSignatureException {
		pkard = PKardSDK.getCurrentInstance();
		try {
			// A null or empty digest becomes 256 random bytes, so a block is never signed over
			// nothing.
			if (mDig == null || mDig.length < 1) {
				// no digest set, fill one with random data
				setDigestLength();
			}
			
			// With no current SDK instance at signing, nothing is signed and mSig stays null.
			if (pkard != null) {
				mKeyStore = KeyStore.getInstance("PKardClient", pkard.getProviderName());
				mKeyStore.load(null, null);
				if (findPrivateKey()) {
					keyPriv = (PrivateKey) mKeyStore.getKey(mAlias, null);
				} else {
					// it is required to replace the USRFILE w/ similar USRPKEY name
					mAlias = "USRPKEY_" + mAlias.substring(mAlias.indexOf("_") + 1);
					if (findPrivateKey())
						keyPriv = (PrivateKey) mKeyStore.getKey(mAlias, null);
				}
	
				// mDig is passed as data, so it is hashed again with SHA-256 before signing.
				Signature sig = Signature.getInstance("SHA256withRSA", "PKard");
				sig.initSign(keyPriv);
				sig.update(mDig);
				mSig = sig.sign();
			}
		} catch (KeyStoreException e) {
			throw new PKSignatureException(e.getMessage());
		} catch (NoSuchProviderException e) {
			throw new PKSignatureException(e.getMessage());
		} catch (UnrecoverableKeyException e) {
			throw new PKSignatureException(e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			throw new PKSignatureException(e.getMessage());
		} catch (InvalidKeyException e) {
			throw new PKSignatureException(e.getMessage());
		} catch (SignatureException e) {
			throw new PKSignatureException(e.getMessage());
		} catch (CertificateException e) {
			throw new PKSignatureException(e.getMessage());
		} catch (IOException e) {
			throw new PKSignatureException(e.getMessage());
		} finally {
			PKardSDK.finishedWithInstance();
		}
	}

	/**
	 * Overwrites any existing digest, including one computed from clear text.
	 */
	public void setDigestLength(int inLen) {
		// create the digest array of length inLen. Fill with random data.
		//  EVEN if it was already created.
		// If inLen is invalid, use 256 as default for inLen.
		if (inLen <= 0)
			inLen = 256;
		SecureRandom rand = null;
		try {
			rand = SecureRandom.getInstance("SHA1PRNG", "PKard");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}

		mDig = new byte[inLen];
		rand.nextBytes(mDig);
	}

	public void setDigestLength() {
		setDigestLength(256);		// 2048 bit digest by default
	}

	// Check if the alias is a private key entry in the keystore
	private boolean findPrivateKey() throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException {
		if (mKeyStore.isKeyEntry(mAlias)) {
			Log.i(TAG, "is a private key entry");

			// Loads keyPriv as a side effect of the check.
			keyPriv = (PrivateKey) mKeyStore.getKey(mAlias, null);
			return true;
		}
		return false;
	}
}
