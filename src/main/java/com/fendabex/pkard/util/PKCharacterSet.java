/*
 * Holds a set of chars as a flat array of (start, length) pairs, with an inverted flag that
 * negates membership. A set starts empty, as a copy of another, or as a copy of a static table,
 * and then grows by appending pairs through addCharactersInRange or addCharactersInString.
 * isCharInSet scans every pair in order, so lookup cost grows with the number of pairs, and
 * overlapping or repeated pairs are kept as they are.
 */
package com.fendabex.pkard.util;

import android.util.Log;

public class PKCharacterSet {

	public static final String TAG = "PKCharacterSet";
	public static final char nonBaseCharacterSet[] = {};
	public static final char alphanumericCharacterSet[] = {};
	public static final char decimalDigitCharacterSet[] = {};
	
	/**
	 * Even indexes hold a range start and the next index holds its length; both add methods append
	 * two slots per range.
	 */
	char charSet[] = new char[0];
	boolean inverted = false;
	
	public PKCharacterSet() {
		
	}
	
	/**
	 * A null argument leaves an empty, non-inverted set; otherwise the array is copied, so later
	 * adds to either set don't affect the other.
	 */
	public PKCharacterSet(PKCharacterSet characterSet) {
		
		if(characterSet != null) {
			
			charSet = new char[characterSet.charSet.length];
			System.arraycopy(characterSet.charSet, 0, charSet, 0, characterSet.charSet.length);
			inverted = characterSet.inverted;
			
		}
		
	}
	
	public static PKCharacterSet characterSetWithCharactersInString(String charactersInString) {
		
		PKCharacterSet characterSet = new PKCharacterSet();
		characterSet.addCharactersInString(charactersInString);
		return characterSet;
	}
	
	public static PKCharacterSet nonBaseCharacterSet() {
		PKCharacterSet characterSet = new PKCharacterSet();
		// Copying gives the new set its own array, so adding to it never changes the shared static
		// table.
		characterSet.charSet = new char[nonBaseCharacterSet.length];
		System.arraycopy(nonBaseCharacterSet, 0, characterSet.charSet, 0, nonBaseCharacterSet.length);
		return characterSet;
	}
	
	public static PKCharacterSet alphanumericCharacterSet() {
		PKCharacterSet characterSet = new PKCharacterSet();
		characterSet.charSet = new char[alphanumericCharacterSet.length];
		System.arraycopy(alphanumericCharacterSet, 0, characterSet.charSet, 0, alphanumericCharacterSet.length);
		return characterSet;
	}
	
	public static PKCharacterSet decimalDigitCharacterSet() {
		PKCharacterSet characterSet = new PKCharacterSet();
		characterSet.charSet = new char[decimalDigitCharacterSet.length];
		System.arraycopy(decimalDigitCharacterSet, 0, characterSet.charSet, 0, decimalDigitCharacterSet.length);
		return characterSet;
	}
	
	public PKCharacterSet invertedSet(){
	
		PKCharacterSet invertedCharacterSet = new PKCharacterSet(this);
		// Only the copy gets the flipped flag; this set stays as it was.
		invertedCharacterSet.invert(!inverted);
		return invertedCharacterSet;
	}
	
	public void invert(boolean i){
		
		inverted = i;
		
	}
	
	public boolean isCharInSet(char c) {
	
		if(inverted) {

			// Inverted means a hit in any pair excludes the char, and a char that no pair covers
			// is in the set.
			for(int i=0; i<charSet.length; i+=2) {
			
				char start = charSet[i];
				char length = charSet[i+1];

				// start+length is computed as an int, so with start 97 and length 3 the range
				// covers 97, 98 and 99 but not 100.
				if (c >= start && c < start+length){
				
					return false;
				
				}
			}
			return true;
			
		}
		else {

			for(int i=0; i<charSet.length; i+=2) {
				
				char start = charSet[i];
				char length = charSet[i+1];
			
				if (c >= start && c < start+length){
				
					return true;
				
				}
			}
		
		}

		return false;
			
	}

	public void addCharactersInRange(PKRange range) {
		
		char[] tmpCharSet = new char[charSet.length+2];
		
		//moving characters to new charSet
		System.arraycopy(charSet, 0, tmpCharSet, 0, charSet.length);
		
		//copying range to the end of the charSet
		int j = charSet.length;
		charSet = tmpCharSet;
		// Both values are cast to char, so each is kept only within the 0 to 65535 range.
		charSet[j] = (char)range.location;
		charSet[j+1] = (char)range.length;
		
	}

	// each character is stored as a range of length 1
	public void addCharactersInString(String str) {
		

		// Every char of the string takes two slots.
		char[] tmpCharSet = new char[charSet.length + str.length()*2];

		//moving characters to new charSet
		System.arraycopy(charSet, 0, tmpCharSet, 0, charSet.length);
		
		//copying characters to the end of the charSet
		int j = charSet.length;
		charSet = tmpCharSet;
		try {
			
			for (int i=0; i<str.length(); i++) {

				char c = str.charAt(i);

				this.charSet[j] = c;
				// Length 1 makes the range cover just this char.
				this.charSet[j+1] = 1;
				j += 2;

			}

		}
		catch (Exception e) {
			
			Log.d(TAG, e.getLocalizedMessage(), e);
			
		}		
		
	}
	
	
}
