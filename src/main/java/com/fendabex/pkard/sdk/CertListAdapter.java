/*
 * Builds the rows of the certificate picker list. The constructor looks up each certificate
 * identifier once through the current PKardSDK instance. It parses the returned bytes into an
 * X509Certificate and fetches a reader name, storing both in arrays indexed like the input array.
 * getView then inflates a fresh card for each position and fills it from those arrays. Because of
 * this, certArray, x509s and readerNames must stay aligned position by position.
 */
package com.fendabex.pkard.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendabex.pkard.util.Log;
import com.fendabex.pkard.util.MiscHelper;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CertListAdapter extends ArrayAdapter<String> {
	private String [] certArray;
	private String [] readerNames;
	private Context mContext;
	private PKardSDK sdk;
	/**
	 * Holds the parsed certificate for each position. An entry stays null when the factory is
	 * unavailable, the SDK returns no bytes, or parsing fails.
	 */
	X509Certificate[] x509s;
	/**
	 * Throws for a null array, while an empty array yields an adapter with no rows. Each
	 * identifier costs one reader-name call, plus one certificate call when a factory exists.
	 */
	public CertListAdapter(Context context, String[] certs) throws IllegalArgumentException{
		super(context,R.layout.cerfificate_card);
		if (certs == null)
			throw new IllegalArgumentException("certs can not be null");
		certArray = certs;
		mContext = context;
		sdk = PKardSDK.getCurrentInstance();
		readerNames = new String [certs.length];
		x509s = new X509Certificate [certs.length];
		int i = 0;
		CertificateFactory cf  = null;
		try {
			cf = CertificateFactory.getInstance("X509");
		} catch (CertificateException e) {
			Log.d("CertListAdapter", "failed to get X509 factory");
		}
		
		for (String certOid : certArray) {
			if(cf != null ) {
				try {
					byte [] cert = sdk.getCertificate(certOid);
					X509Certificate x509 = null;
					if(cert != null && cert.length > 0)
					{
						ByteArrayInputStream certStream = new ByteArrayInputStream(cert);
						x509 = (X509Certificate) cf.generateCertificate(certStream);
					}
					x509s[i] = x509;
				} catch (CertificateException e) {
					x509s[i] = null;
				}
			}
			String readerName = sdk.getReaderNameForIdentity(certOid);
			// A missing or empty reader name is replaced by a fixed placeholder label, so every
			// row shows some text.
			if (readerName ==null || readerName.equals("")) {
				readerName = "Sub Rosa";
			}
			readerNames[i] = readerName;
			i++;
		}	
	}
	
	
	@Override
	public int getCount() {
		return certArray.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view;
		LayoutInflater inf = LayoutInflater.from(mContext);
		view = inf.inflate(R.layout.cerfificate_card, null, false);
		ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
		TextView certName = (TextView) view.findViewById(R.id.cert_name);
		TextView readerName = (TextView) view.findViewById(R.id.reader_name);
		TextView issuerName = (TextView) view.findViewById(R.id.issuer_name); 
		String alias = certArray[position];
		if (sdk.isHardwareIdentity(alias)) {
			avatar.setImageResource(R.drawable.smart_contact);
		} else if (alias.startsWith("ET-")) {  // a dirty hack
			avatar.setImageResource(R.drawable.entrust_icon);
		}
		try {
			// Shows the first attribute value of the issuer name. For an issuer "CN=Demo
			// CA,O=Org", the text between the first '=' and the first comma is "Demo CA"; with no
			// comma it runs to the end. A null entry in x509s throws here, and the issuer text is
			// left empty.
			String issuerDN =  x509s[position].getIssuerDN().getName();
			int comma = issuerDN.indexOf(",");
			issuerName.setText(issuerDN.substring(issuerDN.indexOf("=") + 1, comma < 0 ? issuerDN.length() : comma));
		} catch (Exception e) {
			Log.e("certListAdapter", "cert at position" + position + " null or no issuer", e);
			issuerName.setText("");
		}
		try {
			// An exception from the display-name helper lands in the catch below and also blanks
			// the reader name.
			certName.setText(MiscHelper.getDisplayNameFromAlias(alias));
			readerName.setText(readerNames[position]);
		} catch (Exception e) {
			Log.e("certListAdapter", "reader name at position" + position + " failed", e);
			readerName.setText("");
		} 
		return view;
	}


	@Override
	public boolean isEmpty() {
		return (certArray.length == 0);
	}
}
