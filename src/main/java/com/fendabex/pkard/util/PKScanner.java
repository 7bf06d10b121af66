/*
 * Scans a stored string while keeping a current location; instances are made only through
 * scannerWithString, which starts at location 0.
 */
package com.fendabex.pkard.util;

import java.math.BigInteger;

import org.spongycastle.asn1.eac.UnsignedInteger;

public class PKScanner {

    private String _string = null;
    private int _scanLocation = 0;
    
    private PKScanner() {
    }
    
    public static PKScanner scannerWithString(String aString) {
        PKScanner scanner = new PKScanner();
        scanner._string = aString;
        scanner._scanLocation = 0;
        return scanner;
    }
    
    public String string() {
        return _string;
    }
    
    public int scanLocation() {
        return _scanLocation;
    }
    
    public boolean scanHexInt(PKInt result) {
        if( result == null ) return false;

        try {
            // Parses the whole string as base 16 and keeps the low 32 bits: "1F" gives 31 and
            // "FFFFFFFF" gives -1.
            result.param = new BigInteger(_string, 16).intValue();
        }
        catch( IllegalArgumentException e ) {
            // Not a hex number: fails with Integer.MAX_VALUE as the value and the location
            // unchanged.
            result.param = Integer.MAX_VALUE;
            return false;
        }
        catch( Exception e )
        {
            // Any other failure, such as a null string, stores 0 and leaves the location
            // unchanged.
            result.param = 0;
            return false;
        }
        
        // Marks the last character as the location, so "1F" leaves it at 1.
        _scanLocation = _string.length()-1;

        return true;
    }
    
	public boolean scanCharactersFromSet(PKCharacterSet cSet,
			PKString value) {
		return false;
	}

	public boolean scanInt(PKInt aValue) {
		return false;
	}
}
