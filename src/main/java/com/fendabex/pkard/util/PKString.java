/*
 * Wraps a mutable Java String and offers range-based lookup, extraction, byte encoding and
 * deletion on it, plus static helpers that search, replace, slice and pad plain Strings using
 * PKRange location/length pairs and bit-flag search options. The static rangeOfString overloads do
 * the searching: the four-argument one limits the search to a range and, for a pure backwards
 * search, reverses both strings and maps the hit back. gtm_stringByUnescapingFromHTML chains these
 * helpers, walking '&' positions from the end of the wrapped text toward the start and swapping
 * named entities from gAsciiHTMLEscapeMap and decimal or hex numeric entities for single
 * characters. Instance methods share the public string field, which deleteCharactersInRange
 * replaces.
 */
package com.fendabex.pkard.util;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class PKString {
	/**
	 * Treats a null wrapped string as empty, so loops such as the one in rangeOfCharacterFromSet
	 * run zero times instead of dereferencing it.
	 */
	public int length() {
		if (this.string != null) {
			return this.string.length();
		}
		return 0;
	}

	/**
	 * Scans left to right and returns a one-character range at the first index whose char the set
	 * accepts, e.g. "ab1" against a digit set gives location 2, length 1; returns null when
	 * nothing matches or when the string is null or empty, since length() is then 0.
	 */
	public PKRange rangeOfCharacterFromSet(PKCharacterSet charSet) {
		for (int i = 0; i < this.length(); i++) {
			this.charAt(i);
			if (charSet.isCharInSet(this.string.charAt(i))) {
				return PKRange.PKMakeRange(i, 1);
			}
		}
		return null;
	}
	/**
	 * The message tells a null string apart from an empty one; any other bad index falls through
	 * to String.charAt, whose StringIndexOutOfBoundsException is a subclass of the declared
	 * exception.
	 */
	public char charAt(int index) throws IndexOutOfBoundsException
	{
		if ( this.string == null)
		{
			throw new IndexOutOfBoundsException("String has no data.");	
		}
		else if (this.string.length() == 0)
		{
			throw new IndexOutOfBoundsException("String is empty");
		}
		return this.string.charAt(index);
	}
	/**
	 * Replaces buff.param with a fresh array of exactly r.length chars and fills it from index 0,
	 * so range (2, 3) over "abcdef" leaves "cde"; a range past the end makes getChars throw.
	 */
	public void getCharacters(PKCharArray buff, PKRange r) {
		buff.param = new char[r.length];
		this.string.getChars(r.location, r.location + r.length, buff.param, 0);
	}
	
	/**
	 * Stores the reference as given; null is accepted and reads as length 0.
	 */
	public PKString(String string) {
		this.string = string;
	}

	/**
	 * Copies the range into a char array, clears the buffer, then appends the range encoded as
	 * UTF-16; Java's UTF-16 encoder writes a big-endian byte order mark first, so "ab" becomes 6
	 * bytes: FE FF 00 61 00 62.
	 */
	public void getCharacters(PKBuffer buff, PKRange r) {
		char[] chars = new char[r.length];
		this.string.getChars(r.location, r.location + r.length, chars, 0);
		byte[] bytes;
		// Emptied before encoding, so if both encodings fail the buffer ends empty rather than
		// keeping its old contents.
		buff.setEmpty();
		try {
			bytes = new String(chars).getBytes("UTF-16");
			buff.append(bytes);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// fall back to UTF-8
			try {
				// Reached only when the runtime rejects the UTF-16 name; the bytes then carry no
				// byte order mark and ASCII chars take one byte each.
				bytes = new String(chars).getBytes("UTF-8");
				buff.append(bytes);
			} catch (UnsupportedEncodingException localException) {
				localException.printStackTrace();
			}
		}
		
		
	}

	/**
	 * Looks up the whole argument as one contiguous substring with indexOf, not any single
	 * character of it, and marks only its first character as length 1; e.g. "a b" searched for " "
	 * gives location 1. On a null argument or no match the freshly constructed PKRange comes back
	 * untouched.
	 */
	public PKRange rangeOfCharacterFromSet(String invalidCharactersInRoomName) {
		PKRange range = new PKRange();
		if (invalidCharactersInRoomName == null) {
			return range;
		}
		int location = string.indexOf(invalidCharactersInRoomName);
		if (location >= 0) {
			range.location = location;
			range.length = 1;
		}
		return range;
	}

	/**
	 * The end index is location + length, so a range running past the end throws
	 * StringIndexOutOfBoundsException.
	 */
	public String substringWithRange(PKRange range) {
		return this.string.substring(range.location, range.location + range.length);
	}
	
	/**
	 * Rebuilds the text from the parts before and after the range, e.g. "abcdef" with (1, 2)
	 * becomes "a" + "def" = "adef"; the field is reassigned, not edited in place.
	 */
	public void deleteCharactersInRange(PKRange range) {
		String s = string.substring(0, range.location);
		s += string.substring(range.location + range.length);
		this.string = s;
	}

	/**
	 * Wrapped text read by the instance methods and reassigned by deleteCharactersInRange; length
	 * and charAt handle null explicitly.
	 */
	public String string;

	/**
	 * withString is the text searched for and substring is its replacement, and only text inside
	 * range is touched; e.g. target "a-b-c", withString "-", substring "+", range (0, 3) gives
	 * "a+b-c".
	 */
	public static String replaceOccurrencesOfString(String target, 
			String withString, String substring, 
			int searchOption, PKRange range ) {
		
		// The PKLiteralSearch bit must be set; PKBackwardsSearch alone, for example, returns
		// target unchanged.
		if ((searchOption & PKString.PKLiteralSearch) != PKString.PKLiteralSearch) {
			return target;
		}
		
		if (target == null || withString == null || substring == null ||
				range == null) {
			return target;
		}
		
		// Throws StringIndexOutOfBoundsException if range extends past the end of target.
		String section = target.substring(range.location, range.location + range.length);
		String replaced = null;
		if (section != null) {
			// replace matches withString literally and inserts substring as is.
			replaced = section.replace(withString, substring);
			// Splices the rewritten section between the untouched prefix and suffix, so text
			// outside range keeps its content while the total length changes with the replacement.
			target = target.substring(0, range.location) + replaced + target.substring(range.location + range.length, target.length());
			return target;
		} else {
			return target;
		}
	}
	
	/**
	 * A null string or range returns string unchanged; otherwise substringWithRange serves as the
	 * bounds check, throwing on a range past the end. E.g. "a&amp;b" with range (1, 5) and "&"
	 * gives "a&b".
	 */
	public static String replaceCharactersInRange(String string, PKRange range, String newString) {
		if (string == null || range == null || substringWithRange(string, range) == null) {
			return string;
		}
		
		String s = string.substring(0, range.location);
		// Java string concatenation appends a null newString as the text "null".
		s += newString;
		s += string.substring(range.location + range.length, string.length() );
		return s;
	}
	
	/**
	 * Null-tolerant counterpart of the instance substringWithRange: null for a null string or
	 * range, otherwise the same substring and the same exception on bad bounds.
	 */
	public static String substringWithRange(String string, PKRange range) {
		if (string == null || range == null) {
			return null;
		}
		
		return string.substring(range.location, range.location + range.length);
	}
	
	/**
	 * Returns null for a null or zero-length array; otherwise the first length chars, e.g.
	 * {'a','b','c'} with 2 gives "ab", while a negative length or one beyond the array makes
	 * substring throw.
	 */
	public static String stringWithCharacters(char[] characters, int length) {
		if (characters == null || characters.length == 0) {
			return null;
		}
		
		String s = new String(characters).substring(0, length);
		return s;
	}

	/**
	 * Searches only inside range and returns a location relative to the whole subject. The options
	 * must include PKLiteralSearch or PKBackwardsSearch, otherwise null; null arguments also give
	 * null.
	 */
	public static PKRange rangeOfString(String substring, String subject,
			int searchOption, PKRange range) {
		
		if ((searchOption & PKString.PKLiteralSearch) != PKString.PKLiteralSearch  &&
			(searchOption & PKString.PKBackwardsSearch) != PKString.PKBackwardsSearch) {
			return null;
		}
		
		if (substring == null || subject == null || range == null) {
			return null;
		}
		
		
		String cut = subject.substring(range.location, range.location + range.length);
		
		String sub = substring;
		// Reverses only when the option equals PKBackwardsSearch exactly; a combined value such as
		// 6 (literal plus backwards) searches forward.
		boolean reversed = searchOption == PKBackwardsSearch;
		if (reversed) {
			// Reversing both strings turns the last occurrence into the first, so the forward
			// matcher below finds it.
			StringBuilder b = new StringBuilder(cut);
			cut = b.reverse().toString();
			sub = new StringBuilder(sub).reverse().toString();
		}
			
		PKRange matchRange = rangeOfString(sub, cut);
		if (reversed && matchRange.location != -1) {
			// Maps the hit back onto the unreversed text: "a&b&c" (length 5) reversed is "c&b&a",
			// '&' matches at 1, and 5 - 1 - 1 = 3 is the last '&'.
			matchRange.location = cut.length() - matchRange.location - matchRange.length;
		}
		
		// On no match matchRange.location is -1, so the returned location is range.location - 1.
		return PKRange.PKMakeRange(range.location + matchRange.location, matchRange.length);
	}
	
	
	/**
	 * Compares every window of substring's length and stops at the first equal one, e.g. "ab" in
	 * "cabab" returns (1, 2). Location stays -1 for null input or a substring longer than subject;
	 * an empty substring matches at 0 with length 0.
	 */
	public static PKRange rangeOfString(String substring, String subject) {
		PKRange range = new PKRange();
		range.location = -1;
		if (substring == null || subject == null || substring.length() > subject.length()) {
			return range;
		}
		
		// Count of start positions where the window still fits: 5 - 2 + 1 = 4 for the example
		// above.
		int len = subject.length() - substring.length() + 1;
		for (int i = 0; i < len; i++) {
			String s = subject.substring(i, i+substring.length());
			if (s.equals(substring)) {
				range.location = i;
				range.length = substring.length();
				break;
			}
		}
		
		return range;
	}
	
	/**
	 * Left-pads with c up to length chars, e.g. ("7", '0', 3) gives "007"; a null s gives "", and
	 * a string already at or past length comes back unchanged, never truncated.
	 */
	public static String padStringWithChar(String s, char c, int length) {
		if (s == null) {
			return "";
		}

		int len = s.length();
		if (len >= length) {
			return s;
		}
		
		int dif = length - len;
		StringBuilder b = new StringBuilder();
		for (int i =0; i < dif; i++) {
			b.append(c);
		}
		String t = b.append(s).toString();
		return t;
	}
	
	/**
	 * Entity name to char code table for gtm_stringByUnescapingFromHTML. LinkedHashMap keeps
	 * insertion order for both keySet and values, which lets the unescaper walk them with two
	 * parallel iterators; the second "&quot;" put leaves a single entry. Every code is below
	 * 65536, so the (char) cast there keeps it intact.
	 */
	static LinkedHashMap<String, Integer> gAsciiHTMLEscapeMap = new LinkedHashMap<String, Integer>() {{
		Integer x = Integer.valueOf(34);
		
		put("&quot;", x);
		put("&quot;", x);
		put("&amp;", Integer.valueOf(38));
		put("&apos;", Integer.valueOf(39)); // NOTE: Not valid HTML
		put("&lt;", Integer.valueOf(60));
		put("&gt;", Integer.valueOf(62));
		put("&nbsp;", Integer.valueOf(160));
		put("&iexcl;", Integer.valueOf(161));
		put("&cent;", Integer.valueOf(162));
		put("&pound;", Integer.valueOf(163));
		put("&curren;", Integer.valueOf(164));
		put("&yen;", Integer.valueOf(165));
		put("&brvbar;", Integer.valueOf(166));
		put("&sect;", Integer.valueOf(167));
		put("&uml;", Integer.valueOf(168));
		put("&copy;", Integer.valueOf(169));
		put("&ordf;", Integer.valueOf(170));
		put("&laquo;", Integer.valueOf(171));
		put("&not;", Integer.valueOf(172));
		put("&shy;", Integer.valueOf(173));
		put("&reg;", Integer.valueOf(174));
		put("&macr;", Integer.valueOf(175));
		put("&deg;", Integer.valueOf(176));
		put("&plusmn;", Integer.valueOf(177));
		put("&sup2;", Integer.valueOf(178));
		put("&sup3;", Integer.valueOf(179));
		put("&acute;", Integer.valueOf(180));
		put("&micro;", Integer.valueOf(181));
		put("&para;", Integer.valueOf(182));
		put("&middot;", Integer.valueOf(183));
		put("&cedil;", Integer.valueOf(184));
		put("&sup1;", Integer.valueOf(185));
		put("&ordm;", Integer.valueOf(186));
		put("&raquo;", Integer.valueOf(187));
		put("&frac14;", Integer.valueOf(188));
		put("&frac12;", Integer.valueOf(189));
		put("&frac34;", Integer.valueOf(190));
		put("&iquest;", Integer.valueOf(191));
		put("&Agrave;", Integer.valueOf(192));
		put("&Aacute;", Integer.valueOf(193));
		put("&Acirc;", Integer.valueOf(194));
		put("&Atilde;", Integer.valueOf(195));
		put("&Auml;", Integer.valueOf(196));
		put("&Aring;", Integer.valueOf(197));
		put("&AElig;", Integer.valueOf(198));
		put("&Ccedil;", Integer.valueOf(199));
		put("&Egrave;", Integer.valueOf(200));
		put("&Eacute;", Integer.valueOf(201));
		put("&Ecirc;", Integer.valueOf(202));
		put("&Euml;", Integer.valueOf(203));
		put("&Igrave;", Integer.valueOf(204));
		put("&Iacute;", Integer.valueOf(205));
		put("&Icirc;", Integer.valueOf(206));
		put("&Iuml;", Integer.valueOf(207));
		put("&ETH;", Integer.valueOf(208));
		put("&Ntilde;", Integer.valueOf(209));
		put("&Ograve;", Integer.valueOf(210));
		put("&Oacute;", Integer.valueOf(211));
		put("&Ocirc;", Integer.valueOf(212));
		put("&Otilde;", Integer.valueOf(213));
		put("&Ouml;", Integer.valueOf(214));
		put("&times;", Integer.valueOf(215));
		put("&Oslash;", Integer.valueOf(216));
		put("&Ugrave;", Integer.valueOf(217));
		put("&Uacute;", Integer.valueOf(218));
		put("&Ucirc;", Integer.valueOf(219));
		put("&Uuml;", Integer.valueOf(220));
		put("&Yacute;", Integer.valueOf(221));
		put("&THORN;", Integer.valueOf(222));
		put("&szlig;", Integer.valueOf(223));
		put("&agrave;", Integer.valueOf(224));
		put("&aacute;", Integer.valueOf(225));
		put("&acirc;", Integer.valueOf(226));
		put("&atilde;", Integer.valueOf(227));
		put("&auml;", Integer.valueOf(228));
		put("&aring;", Integer.valueOf(229));
		put("&aelig;", Integer.valueOf(230));
		put("&ccedil;", Integer.valueOf(231));
		put("&egrave;", Integer.valueOf(232));
		put("&eacute;", Integer.valueOf(233));
		put("&ecirc;", Integer.valueOf(234));
		put("&euml;", Integer.valueOf(235));
		put("&igrave;", Integer.valueOf(236));
		put("&iacute;", Integer.valueOf(237));
		put("&icirc;", Integer.valueOf(238));
		put("&iuml;", Integer.valueOf(239));
		put("&eth;", Integer.valueOf(240));
		put("&ntilde;", Integer.valueOf(241));
		put("&ograve;", Integer.valueOf(242));
		put("&oacute;", Integer.valueOf(243));
		put("&ocirc;", Integer.valueOf(244));
		put("&otilde;", Integer.valueOf(245));
		put("&ouml;", Integer.valueOf(246));
		put("&divide;", Integer.valueOf(247));
		put("&oslash;", Integer.valueOf(248));
		put("&ugrave;", Integer.valueOf(249));
		put("&uacute;", Integer.valueOf(250));
		put("&ucirc;", Integer.valueOf(251));
		put("&uuml;", Integer.valueOf(252));
		put("&yacute;", Integer.valueOf(253));
		put("&thorn;", Integer.valueOf(254));
		put("&yuml;", Integer.valueOf(255));
		put("&OElig;", Integer.valueOf(338));
		put("&oelig;", Integer.valueOf(339));
		put("&Scaron;", Integer.valueOf(352));
		put("&scaron;", Integer.valueOf(353));
		put("&Yuml;", Integer.valueOf(376));
		put("&fnof;", Integer.valueOf(402));
		put("&circ;", Integer.valueOf(710));
		put("&tilde;", Integer.valueOf(732));
		put("&Alpha;", Integer.valueOf(913));
		put("&Beta;", Integer.valueOf(914));
		put("&Gamma;", Integer.valueOf(915));
		put("&Delta;", Integer.valueOf(916));
		put("&Epsilon;", Integer.valueOf(917));
		put("&Zeta;", Integer.valueOf(918));
		put("&Eta;", Integer.valueOf(919));
		put("&Theta;", Integer.valueOf(920));
		put("&Iota;", Integer.valueOf(921));
		put("&Kappa;", Integer.valueOf(922));
		put("&Lambda;", Integer.valueOf(923));
		put("&Mu;", Integer.valueOf(924));
		put("&Nu;", Integer.valueOf(925));
		put("&Xi;", Integer.valueOf(926));
		put("&Omicron;", Integer.valueOf(927));
		put("&Pi;", Integer.valueOf(928));
		put("&Rho;", Integer.valueOf(929));
		put("&Sigma;", Integer.valueOf(931));
		put("&Tau;", Integer.valueOf(932));
		put("&Upsilon;", Integer.valueOf(933));
		put("&Phi;", Integer.valueOf(934));
		put("&Chi;", Integer.valueOf(935));
		put("&Psi;", Integer.valueOf(936));
		put("&Omega;", Integer.valueOf(937));
		put("&alpha;", Integer.valueOf(945));
		put("&beta;", Integer.valueOf(946));
		put("&gamma;", Integer.valueOf(947));
		put("&delta;", Integer.valueOf(948));
		put("&epsilon;", Integer.valueOf(949));
		put("&zeta;", Integer.valueOf(950));
		put("&eta;", Integer.valueOf(951));
		put("&theta;", Integer.valueOf(952));
		put("&iota;", Integer.valueOf(953));
		put("&kappa;", Integer.valueOf(954));
		put("&lambda;", Integer.valueOf(955));
		put("&mu;", Integer.valueOf(956));
		put("&nu;", Integer.valueOf(957));
		put("&xi;", Integer.valueOf(958));
		put("&omicron;", Integer.valueOf(959));
		put("&pi;", Integer.valueOf(960));
		put("&rho;", Integer.valueOf(961));
		put("&sigmaf;", Integer.valueOf(962));
		put("&sigma;", Integer.valueOf(963));
		put("&tau;", Integer.valueOf(964));
		put("&upsilon;", Integer.valueOf(965));
		put("&phi;", Integer.valueOf(966));
		put("&chi;", Integer.valueOf(967));
		put("&psi;", Integer.valueOf(968));
		put("&omega;", Integer.valueOf(969));
		put("&thetasym;", Integer.valueOf(977));
		put("&upsih;", Integer.valueOf(978));
		put("&piv;", Integer.valueOf(982));
		put("&ensp;", Integer.valueOf(8194));
		put("&emsp;", Integer.valueOf(8195));
		put("&thinsp;", Integer.valueOf(8201));
		put("&zwnj;", Integer.valueOf(8204));
		put("&zwj;", Integer.valueOf(8205));
		put("&lrm;", Integer.valueOf(8206));
		put("&rlm;", Integer.valueOf(8207));
		put("&ndash;", Integer.valueOf(8211));
		put("&mdash;", Integer.valueOf(8212));
		put("&lsquo;", Integer.valueOf(8216));
		put("&rsquo;", Integer.valueOf(8217));
		put("&sbquo;", Integer.valueOf(8218));
		put("&ldquo;", Integer.valueOf(8220));
		put("&rdquo;", Integer.valueOf(8221));
		put("&bdquo;", Integer.valueOf(8222));
		put("&dagger;", Integer.valueOf(8224));
		put("&Dagger;", Integer.valueOf(8225));
		put("&bull;", Integer.valueOf(8226));
		put("&hellip;", Integer.valueOf(8230));
		put("&permil;", Integer.valueOf(8240));
		put("&prime;", Integer.valueOf(8242));
		put("&Prime;", Integer.valueOf(8243));
		put("&lsaquo;", Integer.valueOf(8249));
		put("&rsaquo;", Integer.valueOf(8250));
		put("&oline;", Integer.valueOf(8254));
		put("&frasl;", Integer.valueOf(8260));
		put("&euro;", Integer.valueOf(8364));
		put("&image;", Integer.valueOf(8465));
		put("&weierp;", Integer.valueOf(8472));
		put("&real;", Integer.valueOf(8476));
		put("&trade;", Integer.valueOf(8482));
		put("&alefsym;", Integer.valueOf(8501));
		put("&larr;", Integer.valueOf(8592));
		put("&uarr;", Integer.valueOf(8593));
		put("&rarr;", Integer.valueOf(8594));
		put("&darr;", Integer.valueOf(8595));
		put("&harr;", Integer.valueOf(8596));
		put("&crarr;", Integer.valueOf(8629));
		put("&lArr;", Integer.valueOf(8656));
		put("&uArr;", Integer.valueOf(8657));
		put("&rArr;", Integer.valueOf(8658));
		put("&dArr;", Integer.valueOf(8659));
		put("&hArr;", Integer.valueOf(8660));
		put("&forall;", Integer.valueOf(8704));
		put("&part;", Integer.valueOf(8706));
		put("&exist;", Integer.valueOf(8707));
		put("&empty;", Integer.valueOf(8709));
		put("&nabla;", Integer.valueOf(8711));
		put("&isin;", Integer.valueOf(8712));
		put("&notin;", Integer.valueOf(8713));
		put("&ni;", Integer.valueOf(8715));
		put("&prod;", Integer.valueOf(8719));
		put("&sum;", Integer.valueOf(8721));
		put("&minus;", Integer.valueOf(8722));
		put("&lowast;", Integer.valueOf(8727));
		put("&radic;", Integer.valueOf(8730));
		put("&prop;", Integer.valueOf(8733));
		put("&infin;", Integer.valueOf(8734));
		put("&ang;", Integer.valueOf(8736));
		put("&and;", Integer.valueOf(8743));
		put("&or;", Integer.valueOf(8744));
		put("&cap;", Integer.valueOf(8745));
		put("&cup;", Integer.valueOf(8746));
		put("&int;", Integer.valueOf(8747));
		put("&there4;", Integer.valueOf(8756));
		put("&sim;", Integer.valueOf(8764));
		put("&cong;", Integer.valueOf(8773));
		put("&asymp;", Integer.valueOf(8776));
		put("&ne;", Integer.valueOf(8800));
		put("&equiv;", Integer.valueOf(8801));
		put("&le;", Integer.valueOf(8804));
		put("&ge;", Integer.valueOf(8805));
		put("&sub;", Integer.valueOf(8834));
		put("&sup;", Integer.valueOf(8835));
		put("&nsub;", Integer.valueOf(8836));
		put("&sube;", Integer.valueOf(8838));
		put("&supe;", Integer.valueOf(8839));
		put("&oplus;", Integer.valueOf(8853));
		put("&otimes;", Integer.valueOf(8855));
		put("&perp;", Integer.valueOf(8869));
		put("&sdot;", Integer.valueOf(8901));
		put("&lceil;", Integer.valueOf(8968));
		put("&rceil;", Integer.valueOf(8969));
		put("&lfloor;", Integer.valueOf(8970));
		put("&rfloor;", Integer.valueOf(8971));
		put("&lang;", Integer.valueOf(9001));
		put("&rang;", Integer.valueOf(9002));
		put("&loz;", Integer.valueOf(9674));
		put("&spades;", Integer.valueOf(9824));
		put("&clubs;", Integer.valueOf(9827));
		put("&hearts;", Integer.valueOf(9829));
		put("&diams;", Integer.valueOf(9830));
		
	}};
	
	/**
	 * Smaller table whose every key also appears in gAsciiHTMLEscapeMap with the same code, in the
	 * same relative order.
	 */
	static LinkedHashMap<String, Integer> gUnicodeHTMLEscapeMap = new LinkedHashMap<String, Integer>() {{
		this.put("&quot;", Integer.valueOf(34));
		this.put("&amp;", Integer.valueOf(38));
		this.put("&apos;", Integer.valueOf(39)); // NOTE: Not valid HTML
		this.put("&lt;", Integer.valueOf(60));
		this.put("&gt;", Integer.valueOf(62));
		this.put("&OElig;", Integer.valueOf(338));
		this.put("&oelig;", Integer.valueOf(339));
		this.put("&Scaron;", Integer.valueOf(352));
		this.put("&scaron;", Integer.valueOf(353));
		this.put("&Yuml;", Integer.valueOf(376));
		this.put("&circ;", Integer.valueOf(710));
		this.put("&tilde;", Integer.valueOf(732));
		this.put("&ensp;", Integer.valueOf(8194));
		this.put("&emsp;", Integer.valueOf(8195));
		this.put("&thinsp;", Integer.valueOf(8201));
		this.put("&zwnj;", Integer.valueOf(8204));
		this.put("&zwj;", Integer.valueOf(8205));
		this.put("&lrm;", Integer.valueOf(8206));
		this.put("&rlm;", Integer.valueOf(8207));
		this.put("&ndash;", Integer.valueOf(8211));
		this.put("&mdash;", Integer.valueOf(8212));
		this.put("&lsquo;", Integer.valueOf(8216));
		this.put("&rsquo;", Integer.valueOf(8217));
		this.put("&sbquo;", Integer.valueOf(8218));
		this.put("&ldquo;", Integer.valueOf(8220));
		this.put("&rdquo;", Integer.valueOf(8221));
		this.put("&bdquo;", Integer.valueOf(8222));
		this.put("&dagger;", Integer.valueOf(8224));
		this.put("&Dagger;", Integer.valueOf(8225));
		this.put("&permil;", Integer.valueOf(8240));
		this.put("&lsaquo;", Integer.valueOf(8249));
		this.put("&rsaquo;", Integer.valueOf(8250));
		this.put("&euro;", Integer.valueOf(8364));

	}};
	
	
	/**
	 * Returns the text with entities replaced; the wrapped field itself is not changed. Each pass
	 * looks forward from the current '&' for ';', decodes the span if it is a known name or a
	 * numeric entity, then moves to the previous '&'.
	 */
	public String gtm_stringByUnescapingFromHTML() {
		PKRange range = PKRange.PKMakeRange(0, string.length());
		PKRange	ampersandRange = PKString.rangeOfString("&", string, PKString.PKBackwardsSearch, range);
		if (ampersandRange.length == 0)
			return string;																// no '&' found, likely no 'special' characters found
		// Receives the replacements while every search reads the unmodified string; since each
		// edit lies at or after the current '&' and later passes only handle earlier ones, offsets
		// computed on string stay valid in localString.
		String localString = new String(string);
		do
		{
			PKRange searchRange = PKRange.PKMakeRange(ampersandRange.location, PKRange.PKMaxRange(range) - ampersandRange.location);
			PKRange semicolonRange = PKString.rangeOfString(";", string, PKString.PKLiteralSearch, searchRange);		// ";"
			// Set before any entity check so the next backward search covers only text before this
			// '&', and the loop advances even when nothing is replaced.
			range = PKRange.PKMakeRange(0, ampersandRange.location);
			
			if (semicolonRange.location != -1)														// saw a: '&' and a ';' so assume there may be an 'entity'
				{
				PKRange entityRange;
				// Spans '&' through ';' inclusive: '&' at 3 and ';' at 6 give length 6 - 3 + 1 =
				// 4, as for "&lt;".
				entityRange = PKRange.PKMakeRange(ampersandRange.location, (semicolonRange.location - ampersandRange.location + 1));
				String entity = substringWithRange(string, entityRange);
				int entityLength = entity.length();
				// Allows 4 to 10 characters including '&' and ';'. "&lt;" is the shortest at 4.
				if (entityLength > 3 && entityLength < 11)
					{
					// Named entities match exactly and case-sensitively, so "&LT;" is left as is.
					if (entity.charAt(1) != '#')
						{
						// look for known good HTML translations:
						Set<String> names = gAsciiHTMLEscapeMap.keySet();
						Collection<Integer> codes = gAsciiHTMLEscapeMap.values();
						Iterator<String> nameIterator = names.iterator();
						Iterator<Integer> codeIterator = codes.iterator();
						while (nameIterator.hasNext()) {
							String element = nameIterator.next();
							// Advanced in step with nameIterator, so code always belongs to
							// element.
							Integer code = codeIterator.next();
							// An unknown name finishes the loop with no replacement and the entity
							// text stays.
							if (entity.equals(element)) {
								localString = replaceCharactersInRange(localString, entityRange, new String(String.valueOf((char) code.intValue())));
								break;
							}
						}
						}
					else
						{
						// Index 2 always exists because entityLength is at least 4 here; 'x' or
						// 'X' selects the hexadecimal branch.
						char thirdChar = entity.charAt(2);
						if (thirdChar != 'x' && thirdChar != 'X')	// &#DDDD;
							{
							// Drops "&#" and ';': "&#65;" is 5 long and leaves 2 digits.
							entityLength -= 3;
							PKScanner scan = PKScanner.scannerWithString(substringWithRange(entity,
									PKRange.PKMakeRange(2, entityLength)));
							PKInt x =  new PKInt(0); 
							// All digits must be consumed, so "&#6a;" is rejected. USHRT_MAX
							// equals Integer.MAX_VALUE here, so only zero, negatives and that one
							// value are excluded.
							if (scan.scanInt(x) && x.param < USHRT_MAX && x.param > 0 &&
								scan.scanLocation() == entityLength)
							{
								char c = (char) x.param;
								// The whole entity, e.g. "&#65;" of length 5, becomes one char,
								// shrinking localString by 4 only from this position on.
								localString = replaceCharactersInRange(localString, entityRange, new String(String.valueOf(c)));
							}
							}
						else																// &#xHEX;
							{
							// Drops "&#x" and ';': "&#x41;" is 6 long and leaves 2 hex digits.
							entityLength -= 4;
							// Hex digits start after "&#x", at index 3 of the entity; unless the
							// scan ends exactly at entityLength, the entity is left unchanged.
							PKScanner scan = PKScanner.scannerWithString(substringWithRange(entity,
									PKRange.PKMakeRange(3, entityLength)));
							PKInt x = new PKInt(0); 
							if (scan.scanHexInt(x) && x.param < USHRT_MAX && x.param > 0 &&
								scan.scanLocation() == entityLength)
							{
								char c = (char) x.param;
								localString = replaceCharactersInRange(localString, entityRange, new String(String.valueOf(c)));
							}
							}
						}
				}
		}
		// Searches only the range before the '&' just handled; the loop keeps going while the
		// match has nonzero length.
		ampersandRange = PKString.rangeOfString("&", string, PKBackwardsSearch, range);
		} while (ampersandRange.length != 0);
		
		return localString;
	}

	/**
	 * The flags below are plain ints combined with bitwise OR; the helpers test them with masks,
	 * except the exact-equality backwards check in rangeOfString.
	 */
	public static final int PKNotFound = -1;
	// String search options
	public static final int PKCaseInsensitiveSearch = 1, // Case-insensitive comparison
	PKLiteralSearch = 2, // Exact character-for-character equivalence
	PKBackwardsSearch = 4, // Search from end of source string
	PKAnchoredSearch = 8; // Search is limited to start (or end, if
							// PKBackwardsSearch) of source string
	public static final int USHRT_MAX = Integer.MAX_VALUE;
}
