/*
 * Carries one encrypt or decrypt request and its result through an Android Parcel: key alias,
 * mode, padding, clear and cipher bytes with their lengths, and error details. writeToParcel and
 * readFromParcel must handle the fields in exactly the same order. CREATOR rebuilds instances on
 * the receiving side through the private Parcel constructor.
 */
package com.fendabex.pkard.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.fendabex.pkard.util.Log;

public final class PKCryptTransaction implements Parcelable {
    public static final String NOT_INITIALIZED = "DNE";
 
    private static final String TAG = PKCryptTransaction.class.getSimpleName();

	/**
	 * Values for mode; mode starts at -1, which matches neither.
	 */
	public static final int MODE_ENC = 0;
	public static final int MODE_DEC = 1;
	public int serialNo = -1;
	
	public byte[] clearText = new byte[0];
	public byte[] cipherText = new byte[0];
	public int padding = -1;
	public int clearTextLength = 0;
	public int cipherTextLength = 0;
	public String keyAlias = NOT_INITIALIZED;
	public String clientAuth = "illegal";
	public String errorMessage = "";
	public int errorCode = 0;
	public int mode = -1;
	
	public PKCryptTransaction() {
		Log.d(TAG, "constructor");
	}
	private PKCryptTransaction(Parcel in) {
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(errorMessage);
		dest.writeInt(errorCode);
		dest.writeString(keyAlias);
		dest.writeInt(cipherTextLength);
		dest.writeInt(clearTextLength);
		dest.writeInt(padding);
		dest.writeByteArray(cipherText);
		dest.writeByteArray(clearText);
		dest.writeString(clientAuth);
		dest.writeInt(mode);
		dest.writeInt(serialNo);
	}
	
	public void readFromParcel(Parcel in) {
		errorMessage = in.readString();
		errorCode = in.readInt();
		keyAlias = in.readString();
		cipherTextLength = in.readInt();
		clearTextLength = in.readInt();
		padding = in.readInt();
		// Both arrays are sized from the length fields read above, and Parcel.readByteArray throws
		// when the written array length differs. So clearTextLength and cipherTextLength must
		// equal the real array lengths before writing; for example, a 256-byte cipherText needs
		// cipherTextLength 256.
		cipherText = new byte[cipherTextLength];
		in.readByteArray(cipherText);
		clearText = new byte[clearTextLength];
		in.readByteArray(clearText);
		clientAuth = in.readString();
		mode = in.readInt();
		serialNo = in.readInt();
	}
	
 public static final Parcelable.Creator<PKCryptTransaction> CREATOR =
         new Parcelable.Creator<PKCryptTransaction>() {

	@Override
	public PKCryptTransaction createFromParcel( Parcel in )  {
		return new PKCryptTransaction(in);
	}

	@Override
	public PKCryptTransaction[] newArray( int size ) {
			return new PKCryptTransaction[size];
	}
 };



}
