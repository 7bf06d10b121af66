/*
 * Three-way comparison result where each constant carries -1, 0 or 1, which getValue returns.
 */
package com.fendabex.pkard.util;

public enum PKComparisonResult {

	PKOrderedAscending(-1),
	PKOrderedSame(0),
	PKOrderedDescending(1);
	
	private int value = 0;
	
	private PKComparisonResult(int i) {
		
		value = i;
	}
	
	public int getValue() {
		return value;
	}

	
}
