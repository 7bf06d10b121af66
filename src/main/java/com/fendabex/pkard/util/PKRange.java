package com.fendabex.pkard.util;

public class PKRange {
	public int location; // The location of the first element in the range.
	public int length; // The number of elements in the range.

	public static PKRange PKMakeRange(int loc, int len) {
		PKRange r = new PKRange();
		r.location = loc;
		r.length = len;
		return r;
	}

	public static PKRange PKCopyRange(PKRange range) {
		return PKMakeRange(range.location, range.length);
	}

	/**
	 * Exclusive end: location 3 with length 2 gives 5.
	 */
	public static int PKMaxRange(PKRange range) {
		return range.location + range.length;
	}

	/**
	 * Half-open test: location 3 with length 2 holds 3 and 4 but not 5. A length of 0 holds
	 * nothing.
	 */
	public boolean PKLocationInRange(int loc, PKRange range) {
		return (loc >= range.location) && ((loc - range.location) < range.length);
	}

	public boolean PKEqualRanges(PKRange range1, PKRange range2) {
		return range1.location == range2.location
				&& range1.length == range2.length;
	}

	/**
	 * Returns a range that is an union of two ranges.
	 */
	public static PKRange PKUnionRange(PKRange range1, PKRange range2) {
		PKRange range = new PKRange();
		if (range1.location == range2.location
				&& range1.length == range2.length) {
			range.location = range1.location;
			range.length = range1.length;
			return range;
		}

		if (range1.location == range2.location) {
			range.location = range1.location;
			if (range1.length > range2.length)
				range.length = range1.length;
			else
				range.length = range2.length;
		} else if (range1.location < range2.location) {
			// Spans from range1's start to the later of the two ends: {2, 3} and {4, 5} give {2, 7}.
			range.location = range1.location;
			range.length = Math.max(PKMaxRange(range1), PKMaxRange(range2)) - range1.location;
		} else {
			range.location = range2.location;
			range.length = Math.max(PKMaxRange(range1), PKMaxRange(range2)) - range2.location;
		}

		return range;
	}

	/**
	 * Returns a range that is an intersection of 2 ranges. If the two ranges
	 * are disjoint empty range is returned.
	 */
	public static PKRange PKIntersectionRange(PKRange range1, PKRange range2) {
		// Disjoint ranges fall through both branches and return location 0, length 0.
		PKRange range = new PKRange();

		if (range1.location == range2.location
				&& range1.length == range2.length) {
			range.location = range1.location;
			range.length = range1.length;
			return range;
		}

		if (range1.location == range2.location) {
			range.location = range1.location;
			if (range1.length < range2.length)
				range.length = range1.length;
			else
				range.length = range2.length;
			return range;
		}

		if (range1.location < range2.location) {
			// Because of ">=", ranges that only touch yield a length 0 range at range2.location.
			if (range1.location + range1.length >= range2.location) {
				range.location = range2.location;
				range.length = Math.min(PKMaxRange(range1), PKMaxRange(range2))
						- range2.location;

			}
		} else if (range2.location < range1.location) {
			if (range2.location + range2.length >= range1.location) {
				range.location = range1.location;
				range.length = Math.min(PKMaxRange(range1), PKMaxRange(range2))
						- range1.location;
			}

		}
		return range;
	}

	public static String PKStringFromRange(PKRange range) {
		// The second number is the end, not the length: location 3 with length 2 gives "{3, 5}".
		return String.format("{%d, %d}", range.location, range.location
				+ range.length);
	}

	public static PKRange PKRangeFromString(String rString) {
		int[] tmp = new int[2];
		int count = 0;

		// Takes the first two numbers found in the string; the second is the end.
		boolean inNumber = false;
		for (int i = 0; i < rString.length(); i++) {
			if (count == 2) {
				break;
			}
			char c = rString.charAt(i);
			if (c >= '0' && c <= '9') {
				tmp[count] = tmp[count] * 10 + (c - '0');
				inNumber = true;
			} else if (inNumber) {
				inNumber = false;
				count++;
			}
		}
		if (inNumber) {
			count++;
		}

		// With only one number found, length stays 0. With no digits, the result is location 0,
		// length 0.
		if (count < 1 || count > 2)
			return new PKRange();

		PKRange range = new PKRange();
		range.location = tmp[0];
		range.length = count == 2 ? tmp[1] - tmp[0] : 0;

		return range;
	}

}
