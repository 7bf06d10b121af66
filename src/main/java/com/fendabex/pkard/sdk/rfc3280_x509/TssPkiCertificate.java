/*
 * Wraps one X509Certificate that comes from one of three sources: encoded certificate bytes parsed
 * by CertificateFactory, an existing certificate, or a self-issued certificate built from a card's
 * public key, subject and serial number. Built certificates are signed with SHA1withRSA using an
 * RSA key pair generated once when the class loads. Callers then query the wrapped certificate for
 * extended key usages or compare two wrappers by their to-be-signed bytes.
 */
package com.fendabex.pkard.sdk.rfc3280_x509;

import android.util.Log;

import com.fendabex.pkard.util.PKBuffer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.crypto.params.AsymmetricKeyParameter;
import org.spongycastle.crypto.util.PrivateKeyFactory;
import org.spongycastle.operator.ContentSigner;
import org.spongycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.spongycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.spongycastle.operator.OperatorCreationException;
import org.spongycastle.operator.bc.BcRSAContentSignerBuilder;

public class TssPkiCertificate {

	/**
	 * Key pair whose private key signs the internally built certificates.
	 */
	static KeyPair keyPair = null;
	static {
		// Runs once per class load, so every certificate built by initWithPublicKey in this
		// process is signed by the same fresh private key, and keyPair stays null if RSA is
		// unavailable.
		try {
			keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	private X509Certificate cert;
	static String TAG = TssPkiCertificate.class.getSimpleName();

	public void setCert(X509Certificate cert) {
		this.cert = cert;
	}

	public X509Certificate getCert() {
		return cert;
	}

	/**
	 * A parse failure is only logged, and the wrapper is still returned holding a null
	 * certificate, so callers must check getCert().
	 */
	public static TssPkiCertificate generateTssPkiCertificate(byte[] certBytes) {
		CertificateFactory certificateFactory = null;
		InputStream inputStream = new ByteArrayInputStream(certBytes);
		X509Certificate cert;
		try {
			certificateFactory = CertificateFactory.getInstance("X.509");
			cert = (X509Certificate) certificateFactory.generateCertificate(inputStream);
		} catch (CertificateException e) {
			Log.d(TAG, "Signer Certificate is invalid - " + e.getLocalizedMessage());
			cert = null;
		}

		TssPkiCertificate tsspkiCert = new TssPkiCertificate();
		tsspkiCert.setCert(cert);
		return tsspkiCert;

	}

	public static TssPkiCertificate initWithPublicKey(PKBuffer tssCardPublicKey, PKBuffer tssCardSubject, PKBuffer tssCardCertSerialNum) {

		try {
			// The subject bytes are parsed as a DER-encoded Name and reused as the issuer, so the
			// built certificate is self-issued.
			X500Name issuerX500Name = X500Name.getInstance(tssCardSubject.copyData());
			X500Name subjectX500Name = issuerX500Name;

			Date nd = new Date();
			Date notBefore = nd;
			// The offset is 2678400 seconds converted to milliseconds, so notAfter falls 31 days
			// after notBefore.
			Date notAfter = new Date(notBefore.getTime() + 2678400L * 1000L);

			
			SubjectPublicKeyInfo subjectPublicKeyInfo = SubjectPublicKeyInfo.getInstance(tssCardPublicKey.copyData());    
			
		    // the serial number bytes are reversed before use
		    byte[] endSN = tssCardCertSerialNum.copyData();
		    byte[] newSN = new byte[endSN.length];
		    int idx = 0;
		    // Reversing turns bytes 01 02 03 into 03 02 01, which BigInteger reads big-endian as
		    // 197121. Because BigInteger reads two's complement, a first byte of 0x80 or more
		    // after reversal gives a negative serial. An empty array makes BigInteger throw, and
		    // the catch below turns that into a null return.
		    for(int i=endSN.length-1 ; i>=0 ; i--)
		    	newSN[idx++] = endSN[i];
		    BigInteger serialNumber = new BigInteger(newSN);

		    X509v3CertificateBuilder certBuilder = new X509v3CertificateBuilder(
		                					issuerX500Name,
		                					serialNumber,
		                					notBefore,
		                					notAfter,
		                					subjectX500Name,
		                					subjectPublicKeyInfo); 
		    
	        // getCertSigner returns null when it cannot build a signer, so build then fails and
	        // the method returns null.
	        ContentSigner contentSigner = getCertSigner(keyPair.getPrivate());

	        X509CertificateHolder holder;
	        X509Certificate cert = null;
	       
	        holder = certBuilder.build(contentSigner);
	        JcaX509CertificateConverter conv = new JcaX509CertificateConverter();
	        cert = conv.getCertificate(holder);
	        
	        TssPkiCertificate tsspkiCert = new TssPkiCertificate();
	        tsspkiCert.setCert(cert);
	        
	        return tsspkiCert;
		} catch (CertificateException ce) {
			ce.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	public static TssPkiCertificate initWithCertificate(X509Certificate extCert) {
		TssPkiCertificate tsspkiCert = new TssPkiCertificate();
		tsspkiCert.setCert(extCert);
		return tsspkiCert;
	}


	/**
	 * The key is passed through its encoded form into a lightweight key parameter. The digest
	 * identifier is derived from the signature identifier (SHA-1 for SHA1withRSA). Errors are
	 * swallowed and yield null.
	 */
	private static ContentSigner getCertSigner(PrivateKey key) {
		AlgorithmIdentifier sigAlgId;
		AlgorithmIdentifier digAlgId;
		ContentSigner signer = null;
		AsymmetricKeyParameter privateKeyAsymKeyParam;
		
		try {
			privateKeyAsymKeyParam = PrivateKeyFactory.createKey(key.getEncoded());
			sigAlgId = new DefaultSignatureAlgorithmIdentifierFinder().find("SHA1withRSA");
			digAlgId = new DefaultDigestAlgorithmIdentifierFinder().find(sigAlgId);
			signer = new BcRSAContentSignerBuilder(sigAlgId, digAlgId).build(privateKeyAsymKeyParam);
		} catch (IOException e) {
		} catch (OperatorCreationException e) {
		}
		return signer;
	}
	
	/**
	 * Being private, it forces construction through the static factories.
	 */
	private TssPkiCertificate() {
		// Nothing required
	}


	/**
	 * The argument is matched case-insensitively against the OID strings in the extension. A
	 * missing extension, a parse error or a null certificate all give false.
	 */
	public boolean hasExtendedKeyUsage(String keyUsage) {
		if(cert == null) return false;
		
		boolean hasUsage = false;
		List<String> extendedKeyUsage;

		try {
			extendedKeyUsage = cert.getExtendedKeyUsage();
		} catch (CertificateParsingException e) {
			e.printStackTrace();
			return false;
		}
		if(extendedKeyUsage == null) return false;
		for(String s : extendedKeyUsage) {
			if(s.equalsIgnoreCase(keyUsage)) {
				hasUsage = true;
				break;
			}
		}
		return hasUsage; 
	}
	
	
	/**
	 * Compares only the DER bytes of the to-be-signed part, so equal contents signed by different
	 * keys count as equal. A null certificate on either side throws inside the try and yields
	 * false.
	 */
	public boolean isEqual(Object aCert) {
		if (!(aCert instanceof TssPkiCertificate)) 
            return false;  
		
		PKBuffer aCertTBSCert; 
		try {
			aCertTBSCert = new PKBuffer(((TssPkiCertificate) aCert).getCert().getTBSCertificate());
			PKBuffer thisCertTBSCert = new PKBuffer(cert.getTBSCertificate());
			return thisCertTBSCert.equals(aCertTBSCert);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return false;
	}
}
