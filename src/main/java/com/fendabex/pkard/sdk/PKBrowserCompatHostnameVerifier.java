/*
 * Wraps the standard browser-compatible hostname check. When that check rejects a host, the
 * connection is still accepted if any certificate common name appears in the static whitelist;
 * otherwise the original SSLException is rethrown.
 */
package com.fendabex.pkard.sdk;

import java.util.ArrayList;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class PKBrowserCompatHostnameVerifier extends AbstractVerifier {
  
	public final static X509HostnameVerifier BROWSER_COMPATIBLE_HOSTNAME_VERIFIER = new BrowserCompatHostnameVerifier();
	static ArrayList<String> whitelist = new ArrayList<String>();
	
	static {
		whitelist.add("store.vendor.example");
		
	}
    @Override
    public final void verify(
      final String host,
      final String[] cns,
      final String[] subjectAlts) throws SSLException {
    	try {
    		BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, cns, subjectAlts);
    	} catch (SSLException e) {
    		// Matching compares each common name exactly against the list entries; the requested
    		// host and the subject alternative names play no part in the fallback.
    		for (String wlCN: cns) {
    			if (whitelist.contains(wlCN))
    				return; // white listed
    		}

    		throw e;

    	}
    }

}
