/*
 * Holds one recorded signature in a static slot guarded by a single shared lock, and verifies it
 * by signing its stored digest again with the private key named by its stored alias through the
 * "PKard" provider. It then compares the new bytes with the stored signature byte for byte. Every
 * static method waits at most five seconds for the lock. When the lock can't be had, reads report
 * that nothing is recorded and writes are silently dropped. Verification holds the lock for the
 * whole check, so the recorded signature can't be replaced partway through.
 */
package com.fendabex.pkard.sdk.tsspki;

import com.fendabex.pkard.sdk.PKardSDK;
import com.fendabex.pkard.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Utilize TSSPKI middleware to validate
 * a previously collected signature, identifying
 * if it's a valid signature provided
 * by the owner of the key used
 */
public class PKSignatureRecord {

	// Log identifier, one per class for easier output filtering:
	private static final String TAG = PKSignatureRecord.class.getSimpleName();

	private static final ReentrantLock signatureLock = new ReentrantLock();

	private static PKSignature sLastSignature;
	private String authorization;
	private String alias;
	private static boolean sVerifying = false;

	/**
	 * Result codes from verifyRecordedSignature: negative values are failures, zero asks the
	 * caller to retry, and positive values report success, a user cancellation or an incomplete
	 * record.
	 */
	public static final int kTSSPKISignatureVerifyIdentityNotFound = -3;
	public static final int kTSSPKISignatureVerifyCompareFailure = -2;
	public static final int kTSSPKISignatureVerifySignFailure = -1;
	public static final int kTSSPKISignatureVerifyTryAgain = 0;
	public static final int kTSSPKISignatureVerifySuccess = 1;
	public static final int kTSSPKISignatureVerifyUserCancelled = 2;
	public static final int kTSSPKISignatureVerifySignatureNotSaved = 3;

	public static boolean signatureRecorded() {
		boolean lockStatus = false;
		try {
			// On a lock timeout or an interrupted wait the method falls through to return false,
			// even if a signature is stored.
			lockStatus = signatureLock.tryLock(5, TimeUnit.SECONDS);
			if (lockStatus) {
				return (sLastSignature != null);
			}
		} catch(InterruptedException | NullPointerException e) {
			e.printStackTrace();
		}
		finally {
			if (lockStatus) {
				signatureLock.unlock();
			}
		}
		return false;
	}

	public static void setSignature(PKSignature sig) {
		boolean lockStatus = false;
		try {
			// A timeout here keeps the previous signature and reports no error.
			lockStatus = signatureLock.tryLock(5, TimeUnit.SECONDS);
			if (lockStatus) {
				sLastSignature = sig;
			}
		} catch(InterruptedException | NullPointerException e) {
			e.printStackTrace();
		}
		finally {
			if (lockStatus) {
				signatureLock.unlock();
			}
		}
	}

	public static PKSignature getRecordedSignature() {
		boolean lockStatus = false;
		try {
			lockStatus = signatureLock.tryLock(5, TimeUnit.SECONDS);
			if (lockStatus) {
				return sLastSignature;
			}
		} catch(InterruptedException | NullPointerException e) {
			e.printStackTrace();
		}
		finally {
			if (lockStatus) {
				signatureLock.unlock();
			}
		}
		// Also reached on a lock timeout or an interruption, so null doesn't always mean that
		// nothing was recorded.
		return null;
	}

	public static void resetSignature() {
		boolean lockStatus = false;
		try {
			lockStatus = signatureLock.tryLock(5, TimeUnit.SECONDS);
			if (lockStatus) {
				sLastSignature = null;
			}
		} catch(InterruptedException | NullPointerException e) {
			e.printStackTrace();
		}
		finally {
			if (lockStatus) {
				signatureLock.unlock();
			}
		}
	}

	/**
	 * When no signature is recorded or the lock isn't obtained, the result stays at try-again (0).
	 */
	public static int verifyRecordedSignature() {
		sVerifying = true;
		int retVal = kTSSPKISignatureVerifyTryAgain;
		boolean lockStatus = false;
		try {
			lockStatus = signatureLock.tryLock(5, TimeUnit.SECONDS);
			if (lockStatus) {
				if (sLastSignature != null) {
					// A record missing either its digest or its signature bytes can't be compared,
					// so it reports not-saved without opening the key store.
					if (sLastSignature.mDig == null
							|| sLastSignature.mSig == null) {
						retVal = kTSSPKISignatureVerifySignatureNotSaved;
					} else {
						// Failures while loading the store, the key or the algorithm return
						// identity-not-found. These early returns still release the lock in the
						// outer finally but skip the closing log line.
						retVal = kTSSPKISignatureVerifyIdentityNotFound;
						KeyStore keyStore;
						keyStore = null;
						try {
							// Prepare the keyStore

							keyStore = KeyStore.getInstance("PKardClient", "PKard");
							keyStore.load(null, null);
						} catch (KeyStoreException | IOException | CertificateException |
								NoSuchAlgorithmException | NoSuchProviderException e) {
							Log.e(TAG, "failed to prepare key store", e);
							return retVal;
						}
						PrivateKey key;
						key = null;
						try {
							// The key is looked up by the alias saved with the signature, with no
							// password.
							key = (PrivateKey) keyStore.getKey(sLastSignature.mAlias, null);
						} catch (KeyStoreException | UnrecoverableKeyException |
								NoSuchAlgorithmException e) {
							Log.e(TAG, "can't get key", e);
							return retVal;
						}
						// Prepare the signature instance.
						Signature dsa = null;
						try {
							dsa = Signature.getInstance("SHA256withRSA", "PKard");
						} catch (NoSuchAlgorithmException | NoSuchProviderException e) {
							Log.e(TAG, "failed to prepare Signature", e);
							return retVal;
						}

						// From here on, failures count as sign failures
						retVal = kTSSPKISignatureVerifySignFailure;

						try {
							dsa.initSign(key);
						} catch (InvalidKeyException e) {
							e.printStackTrace();
							return retVal;
						}
						byte[] signedBytes = new byte[sLastSignature.mSig.length];
						try {
							dsa.update(sLastSignature.mDig);
						} catch (SignatureException e) {
							e.printStackTrace();
							return retVal;
						}
						// The SDK instance taken here is released in the finally below, whether
						// signing succeeds, mismatches or throws.
						PKardSDK instance = PKardSDK.getCurrentInstance();
						try {
							instance.clearLockState(sLastSignature.mAlias, 0);
							signedBytes = dsa.sign();
							// SHA256withRSA with PKCS#1 padding is deterministic, so signing the
							// same digest with the same key reproduces the stored bytes exactly. A
							// match therefore ties the stored signature to this key.
							if (Arrays.equals(signedBytes, sLastSignature.mSig)) {
								retVal = kTSSPKISignatureVerifySuccess;
							} else {
								retVal = kTSSPKISignatureVerifyCompareFailure;
								// The error code refines only a mismatch. For example, error 7
								// turns compare-failure (-2) into identity-not-found (-3), while
								// an unlisted code keeps -2.
								int error = instance.peekLastErrorCode(-1);
								// Map the SDK's last error code to a verify result
								switch (error) {
									case 12:
										retVal = kTSSPKISignatureVerifyUserCancelled;
										break;
									case 3:
									case 4:
									case 10:
										retVal = kTSSPKISignatureVerifyTryAgain;
										break;
									case 2:
									case 11:
									case 13:
										retVal = kTSSPKISignatureVerifySignFailure;
										break;
									case 7:
									case 8:
										retVal = kTSSPKISignatureVerifyIdentityNotFound;
										break;
									default:
										break;
								}
								Log.d(TAG, "SIGN: " + instance.peekLastErrorMessage(-1));
							}
						} catch (SignatureException senEx) {
							// A signing exception overrides any comparison and reports sign
							// failure (-1).
							Log.d(TAG, "verifying signature failed", senEx);
							retVal = kTSSPKISignatureVerifySignFailure;
						}
						finally {
							PKardSDK.finishedWithInstance();
						}
					}
				}
			}
		} catch(InterruptedException | NullPointerException e) {
			// An interrupted wait or a null pointer ends verification with whatever result was set
			// at that point.
			e.printStackTrace();
		}
		finally {
			if (lockStatus) {
				signatureLock.unlock();
			}
		}
		// Logs only on paths that didn't return early.
		Log.d(TAG, "verifyRecordedSignature ==> " + retVal);
		return retVal;
	}

}
