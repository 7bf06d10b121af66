/*
 * Holds an error as a domain string, an integer code and an optional map of extra details, laid
 * out like Cocoa error objects. The constants give domain names, POSIX-style codes and map keys.
 * errorWithDomain creates an empty instance and fills it through initWithDomain. The getters then
 * read the stored fields, or look up one fixed key in the map and return null when no map was
 * given.
 */
package com.fendabex.pkard.util;

import java.util.HashMap;
import java.util.Set;

public class PKError {

	public static final String NSCocoaErrorDomain = "NSCocoaErrorDomain";
	public static final String NSOSStatusErrorDomain = "NSOSStatusErrorDomain";
	public static final String NSMachErrorDomain = "NSMachErrorDomain";
	public static final String NSPOSIXErrorDomain = "NSPOSIXErrorDomain";

	public static final String NSURLErrorDomain = "NSURLErrorDomain";
	public static final int NSURLErrorUnknown = -1;

	public static final int EPERM = 1;
	public static final int ENOENT = 2;

	public static final int ENOEXEC = 8;
	public static final int EINVAL = 22;
	public static final int ENOTDIR = 20;

	public static final int ENOTSUP = 45;

	public static final int ENOATTR = 93;
	public static final int EBADMSG = 94;

	public static final String NSLocalizedDescriptionKey = "NSLocalizedDescription";
	public static final String NSLocalizedFailureReasonErrorKey = "NSLocalizedFailureReason";
	public static final String NSLocalizedRecoverySuggestionErrorKey = "NSLocalizedRecoverySuggestion";
	public static final String NSLocalizedRecoveryOptionsErrorKey = "NSLocalizedRecoveryOptions";
	public static final String NSRecoveryAttempterErrorKey = "NSRecoveryAttempter";
	public static final String NSHelpAnchorErrorKey = "NSHelpAnchor";

	public static final String NSStringEncodingErrorKey = "NSStringEncoding";
	public static final String NSFilePathErrorKey = "NSFilePath";
	public static final String NSURLErrorKey = "NSURL";
	public static final String NSUnderlyingErrorKey = "NSUnderlyingError";
	public static final String NSURLErrorFailingURLErrorKey = "NSURLErrorFailingURLErrorKey";

	String _domain;
	protected int _code;
	/**
	 * Kept by reference, so later changes to the caller's map show up in every getter and in
	 * toString.
	 */
	protected HashMap<String, Object> userInfo;

	Object reserved;

	public int get_code() {
		return _code;
	}

	public String get_domain() {
		return _domain;
	}

	public HashMap<String, Object> getUserInfo() {
		return userInfo;
	}

	public String getLocalizedDescription() {
		if (userInfo != null) {
			// The value stored under this key must be a String, since the cast throws
			// ClassCastException for any other type; a missing key gives null.
			return (String) userInfo.get(NSLocalizedDescriptionKey);
		} else
			return null;
	}

	public String getLocalizedFailureReason() {
		if (userInfo != null) {
			return (String) userInfo.get(NSLocalizedFailureReasonErrorKey);
		} else
			return null;
	}

	public String getLocalizedRecoverySuggestion() {
		if (userInfo != null) {
			return (String) userInfo.get(NSLocalizedRecoverySuggestionErrorKey);
		} else
			return null;
	}

	public String getLocalizedRecoveryOptions() {
		if (userInfo != null) {
			return (String) userInfo.get(NSLocalizedRecoveryOptionsErrorKey);
		} else
			return null;
	}

	public Object getRecoveryAttempter() {
		return null;
	}

	public String getHelpAnchor() {
		if (userInfo != null) {
			return (String) userInfo.get(NSHelpAnchorErrorKey);
		} else
			return null;
	}

	public PKError initWithDomain(String _domain, int _code,
								  HashMap<String, Object> userInfo) {
		this._domain = _domain;
		this._code = _code;
		this.userInfo = userInfo;
		// Returns the same instance so the call can be chained right after construction, as
		// errorWithDomain does.
		return this;
	}

	public static PKError errorWithDomain(String _domain, int _code,
										  HashMap<String, Object> userInfo) {
		return new PKError().initWithDomain(_domain, _code, userInfo);
	}

	@Override
	public String toString() {
		if (userInfo != null) {
			Set<String> key = userInfo.keySet();
			StringBuilder sb = new StringBuilder();
			// Iterates in HashMap order, so lines may come out in any order, and entries whose
			// values are not Strings are left out.
			for (String k : key) {
				Object d = userInfo.get(k);
				if (d instanceof String) {
					sb.append(k + ": " + (String) d + "\n");
				}
			}
			// Concatenation turns a null domain into the text "null", so this is empty only when
			// the domain is empty and no String entries were found.
			String description = _domain + sb.toString();
			if (description == null || description.length() <= 0) {
				return _domain + ": (No User Data)";
			} else
				return description;
		} else
			return _domain + ": (No User Data)";
	}
}
