package com.elmerel.contentfactory;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Replaces XML/HTML entity references with their mapped text as characters are read. The entity
 * table and its maximum key length are static and shared by every instance, and they grow when
 * unknown numeric entities are converted.
 */
public class ExtendedCharacterReader extends FilterReader {

	public ExtendedCharacterReader( Reader in ) {
		super(in);
		// The buffer capacity is only a starting size. StringBuffer grows if _maxKeyLength
		// increases later.
		_inBuf = new StringBuffer(getMaxKeyLength());
	}
	
	public int read() throws IOException {
		int result = -1;

		// Read any remaining characters from a last substituted value...
		if ( (null != _replacement) && (_idx < _replacement.length()) ) {

			// Replacement characters are returned before any further source characters, so one
			// entity can expand to several characters of output.
			result = _replacement.charAt(_idx);
			++_idx;

		} else {

			// If none left, read from the underlying reader...
			int src = in.read();

			// If it's an '&' character then read from the underlying reader
			// until we find ';'
			if (src == '&') {
				
				// This resets before _replacement is overwritten, so the recursive read() below
				// starts at the first character of the new replacement.
				_idx = 0;
				
				String entity = extractEntity(in);

				// If (and only if) the entity ends with ';' then it is legal XML,
				// so try to replace it.
				if (entity.endsWith(";")) {

					// Ok, if we found a terminating ';' then search it
					// to see if it has a known equivalent...
					_replacement = convertEntity(entity);
					
				} else {

					// An unterminated or overlong '&' run is passed through unchanged, including
					// the characters consumed while looking for ';'.
					_replacement = entity;
					
				}

				// ...and read the first character of that replacement...
				result = read();

			} else {

				// ...otherwise return the character we just read...
				result = src;
			}
		}
		// The -1 from the underlying reader passes through as end of stream. An '&' run at the very
		// end is passed through as it was read.
		return result;
	}

	/**
	 * Block reads go through read() one character at a time, so they replace entities too.
	 */
	public int read(char[] cbuf, int off, int len) throws IOException {
		int count = 0;
		for (int c; count < len && -1 != (c = read()); ++count) {
			cbuf[off + count] = (char)c;
		}
		return (0 == count && 0 < len) ? -1 : count;
	}

	/**
	 * Skips through read() too, so a replaced entity counts as the characters it stands for.
	 */
	public long skip(long n) throws IOException {
		long count = 0;
		while (count < n && -1 != read()) {
			++count;
		}
		return count;
	}

	/**
	 * This reads until ';' or until the buffer exceeds the longest known key, so no entity can be
	 * longer than any table key plus one. Reading also stops at the end of the stream.
	 */
	protected String extractEntity(Reader local) throws IOException {
		_inBuf.setLength(0);
		_inBuf.append('&');
		boolean found = false;
		do {
			int src = local.read();
			if (-1 == src) {
				break;
			}
			found = (src == ';');
			_inBuf.append((char)src);
		} while (!found && (_inBuf.length() <= getMaxKeyLength()));

		return _inBuf.toString();
	}
	
	/**
	 * The chart is checked first. Only on a miss is a "#" form parsed as a decimal value, which
	 * then becomes a single char: for example "&#8364;" becomes the char with value 8364. Values
	 * above 65535 are truncated by the cast. An entity found in neither way, such as a named one
	 * missing from the chart or a hex form, is returned as it was read.
	 */
	private String convertEntity(String entity) {
		String val = (String)_chart.get(entity);
		if(null != val) {
			if(_log.isDebugEnabled())
				_log.debug("Found entity "+entity+" from chart: ***"+val+"***");
			return val;
		}
		if(_log.isDebugEnabled())
			_log.debug("Replacing entity "+entity+" with numeric equivalent");
		int numSignLoc = entity.indexOf("#");
		if(numSignLoc != -1) {
			try {
				// Hex forms such as "&#x41;" fail parseInt here and fall into the catch, leaving
				// val null, so the entity is kept.
				int intVal = Integer.parseInt(entity.substring(numSignLoc+1, entity.indexOf(";")));
				val = String.valueOf((char)intVal);
				_log.warn("Adding entity for: "+entity+" intVal: "+intVal);
				// This mutates the static chart, which is synchronized since instances may be
				// reading it concurrently.
				storeEntity(entity, val);
			} catch(NumberFormatException nfe) {
				_log.warn("Should be numeric entity, not added", nfe);
			}
		}
		return null == val ? entity : val;
	}

	private static int getMaxKeyLength() { return _maxKeyLength; }
	
	/**
	 * Updating _maxKeyLength here keeps extractEntity reading far enough for the longest stored
	 * key. A direct put to _chart would skip this step.
	 */
	private static synchronized void storeEntity(String entity, String repl) {
		if(entity.length() > _maxKeyLength) {
			_maxKeyLength = entity.length();
		}
		_chart.put(entity,repl);
	}
	
	private static void storeEntity(String entity, int repl) {
		storeEntity(entity,String.valueOf((char)repl));
	}

	private StringBuffer _inBuf = null;
	private String _replacement = null;
	private int _idx = 0;
	private static int _maxKeyLength = 0;
	private static Map _chart = Collections.synchronizedMap(new HashMap());
	
	private static final Category _log = Category.getInstance(ExtendedCharacterReader.class);
	
	// Populate the hash table
	//  XHTML Latin 1 Characters (ISO 8859-1)
	//  XHTML Special Characters
	//  XHTML Symbols
	static {

		//  Mapping for all valid characters
		for(int i = 0; i < 256; ++i) {
			String repl = null;
			// '<' and '>' stay escaped as "&lt;" and "&gt;" so the output remains well-formed
			// markup. Every other code 0-255 maps to its literal char.
			if(i == 60) {
				repl = "&lt;";
			} else if(i == 62) {
				repl = "&gt;";
			} else {
				repl = String.valueOf((char)i);
			}
			// These entries are put directly, bypassing storeEntity. _maxKeyLength is still raised
			// by the longer named entities stored below.
			_chart.put("&#"+i+";", repl);
		}

		// Character entity references for the markup-significant characters are defined below.
		storeEntity( "&quot;", 34 );
		// "&amp;" becomes a bare '&', so the output is not re-escaped for '&'.
		storeEntity( "&amp;", 38 );
		storeEntity( "&lt;", "&lt;" );
		storeEntity( "&gt;", "&gt;" );

		// Character entity references for Latin-1 (output subset)
		storeEntity( "&nbsp;", " " );
		storeEntity( "&iexcl;", 161 );
		storeEntity( "&cent;", 162 );
		storeEntity( "&pound;", 163 );
		storeEntity( "&curren;", 164 );
		storeEntity( "&yen;", 165 );
		storeEntity( "&brvbar;", 166 );
		storeEntity( "&sect;", 167 );
		storeEntity( "&uml;", 168 );
		storeEntity( "&copy;", 169 );
		storeEntity( "&ordf;", 170 );
		storeEntity( "&laquo;", 171 );
		storeEntity( "&not;", 172 );
		storeEntity( "&shy;", 173 );
		storeEntity( "&reg;", 174 );
		storeEntity( "&macr;", 175 );
		storeEntity( "&deg;", 176 );
		storeEntity( "&plusmn;", 177 );
		storeEntity( "&sup2;", 178 );
		storeEntity( "&sup3;", 179 );
		storeEntity( "&acute;", 180 );
		storeEntity( "&micro;", 181 );
		storeEntity( "&para;", 182 );
		storeEntity( "&middot;", 183 );
		storeEntity( "&cedil;", 184 );
		storeEntity( "&sup1;", 185 );
		storeEntity( "&ordm;", 186 );
		storeEntity( "&raquo;", 187 );
		storeEntity( "&frac14;", 188 );
		storeEntity( "&frac12;", 189 );
		storeEntity( "&frac34;", 190 );
		storeEntity( "&iquest;", 191 );
		storeEntity( "&Agrave;", 192 );
		storeEntity( "&Aacute;", 193 );
		storeEntity( "&Acirc;", 194 );
		storeEntity( "&Atilde;", 195 );
		storeEntity( "&Auml;", 196 );
		storeEntity( "&Aring;", 197 );
		storeEntity( "&AElig;", 198 );
		storeEntity( "&Ccedil;", 199 );
		storeEntity( "&Egrave;", 200 );
		storeEntity( "&Eacute;", 201 );
		storeEntity( "&Ecirc;", 202 );
		storeEntity( "&Euml;", 203 );
		storeEntity( "&Igrave;", 204 );
		storeEntity( "&Iacute;", 205 );
		storeEntity( "&Icirc;", 206 );
		storeEntity( "&Iuml;", 207 );
		storeEntity( "&ETH;", 208 );
		storeEntity( "&Ntilde;", 209 );
		storeEntity( "&Ograve;", 210 );
		storeEntity( "&Oacute;", 211 );
		storeEntity( "&Ocirc;", 212 );
		storeEntity( "&Otilde;", 213 );
		storeEntity( "&Ouml;", 214 );
		storeEntity( "&times;", 215 );
		storeEntity( "&Oslash;", 216 );
		storeEntity( "&Ugrave;", 217 );
		storeEntity( "&Uacute;", 218 );
		storeEntity( "&Ucirc;", 219 );
		storeEntity( "&Uuml;", 220 );
		storeEntity( "&Yacute;", 221 );
		storeEntity( "&THORN;", 222 );
		storeEntity( "&szlig;", 223 );
		storeEntity( "&agrave;", 224 );
		storeEntity( "&aacute;", 225 );
		storeEntity( "&acirc;", 226 );
		storeEntity( "&atilde;", 227 );
		storeEntity( "&auml;", 228 );
		storeEntity( "&aring;", 229 );
		storeEntity( "&aelig;", 230 );
		storeEntity( "&ccedil;", 231 );
		storeEntity( "&egrave;", 232 );
		storeEntity( "&eacute;", 233 );
		storeEntity( "&ecirc;", 234 );
		storeEntity( "&euml;", 235 );
		storeEntity( "&igrave;", 236 );
		storeEntity( "&iacute;", 237 );
		storeEntity( "&icirc;", 238 );
		storeEntity( "&iuml;", 239 );
		storeEntity( "&eth;", 240 );
		storeEntity( "&ntilde;", 241 );
		storeEntity( "&ograve;", 242 );
		storeEntity( "&oacute;", 243 );
		storeEntity( "&ocirc;", 244 );
		storeEntity( "&otilde;", 245 );
		storeEntity( "&ouml;", 246 );
		storeEntity( "&divide;", 247 );
		storeEntity( "&oslash;", 248 );
		storeEntity( "&ugrave;", 249 );
		storeEntity( "&uacute;", 250 );
		storeEntity( "&ucirc;", 251 );
		storeEntity( "&uuml;", 252 );
		storeEntity( "&yacute;", 253 );
		storeEntity( "&thorn;", 254 );
		storeEntity( "&yuml;", 255 );

		// Some of the symbol characters supported for HTML 4.0 by specifying their
		// corresponding Unicode values.
		//  Note: Greek letters considered symbols!
		storeEntity( "&fnof;", 402 );
		storeEntity( "&Alpha;", 913 );
		storeEntity( "&Beta;", 914 );
		storeEntity( "&Gamma;", 915 );
		storeEntity( "&Delta;", 916 );
		storeEntity( "&Epsilon;", 917 );
		storeEntity( "&Zeta;", 918 );
		storeEntity( "&Eta;", 919 );
		storeEntity( "&Theta;", 920 );
		storeEntity( "&Iota;", 921 );
		storeEntity( "&Kappa;", 922 );
		storeEntity( "&Lambda;", 923 );
		storeEntity( "&Mu;", 924 );
		storeEntity( "&Nu;", 925 );
		storeEntity( "&Xi;", 926 );
		storeEntity( "&Omicron;", 927 );
		storeEntity( "&Pi;", 928 );
		storeEntity( "&Rho;", 929 );
		storeEntity( "&Sigma;", 931 );
		storeEntity( "&Tau;", 932 );
		storeEntity( "&Upsilon;", 933 );
		storeEntity( "&Phi;", 934 );
		storeEntity( "&Chi;", 935 );
		storeEntity( "&Psi;", 936 );
		storeEntity( "&Omega;", 937 );

		storeEntity( "&alpha;", 945 );
		storeEntity( "&beta;", 946 );
		storeEntity( "&gamma;", 947 );
		storeEntity( "&delta;", 948 );
		storeEntity( "&epsilon;", 949 );
		storeEntity( "&zeta;", 950 );
		storeEntity( "&eta;", 951 );
		storeEntity( "&theta;", 952 );
		storeEntity( "&iota;", 953 );
		storeEntity( "&kappa;", 954 );
		storeEntity( "&lambda;", 955 );
		storeEntity( "&mu;", 956 );
		storeEntity( "&nu;", 957 );
		storeEntity( "&xi;", 958 );
		storeEntity( "&omicron;", 959 );
		storeEntity( "&pi;", 960 );
		storeEntity( "&rho;", 961 );
		storeEntity( "&sigmaf;", 962 );
		storeEntity( "&sigma;", 963 );
		storeEntity( "&tau;", 964 );
		storeEntity( "&upsilon;", 965 );
		storeEntity( "&phi;", 966 );
		storeEntity( "&chi;", 967 );
		storeEntity( "&psi;", 968 );
		storeEntity( "&omega;", 969 );
		storeEntity( "&thetasym;", 952 );
		storeEntity( "&upsih;", 978 );
		storeEntity( "&piv;", 960 );
		storeEntity( "&bull;", 8226 );
		storeEntity( "&hellip;", "..." );
		storeEntity( "&prime;", 180 );	// innacurate
		storeEntity( "&Prime;", 180 );	// innacurate
		storeEntity( "&oline;", 175 );	// innacurate
		storeEntity( "&frasl;", "/" );	// innacurate
		// Entries with an empty replacement drop the entity from the output entirely.
		storeEntity( "&weierp;", "" );
		storeEntity( "&image;", "" );
		storeEntity( "&real;", "" );
		storeEntity( "&trade;", "" );
		storeEntity( "&alefsym;", "" );
		storeEntity( "&larr;", "&lt;-" );
		storeEntity( "&uarr;", 8593 );
		storeEntity( "&rarr;", "-&gt;" );
		storeEntity( "&darr;", 8595 );
		storeEntity( "&harr;", "&lt;-&gt;" );
		storeEntity( "&crarr;", 8629 );
		storeEntity( "&lArr;", "&lt;=" );
		storeEntity( "&uArr;", 8657 );
		storeEntity( "&rArr;", "=&gt;" );
		storeEntity( "&dArr;", 8659 );
		storeEntity( "&hArr;", "&lt;=&gt;" );
		storeEntity( "&forall;", 8704 );
		storeEntity( "&part;", 8706 );
		storeEntity( "&exist;", 8707 );
		storeEntity( "&empty;", 8709 );
		storeEntity( "&nabla;", 8711 );
		storeEntity( "&isin;", 8712 );
		storeEntity( "&notin;", 8713 );
		storeEntity( "&ni;", 8715 );
		storeEntity( "&prod;", 8719 );
		storeEntity( "&sum;", 8721 );
		storeEntity( "&minus;", 8722 );
		storeEntity( "&lowast;", 8727 );
		storeEntity( "&radic;", 8730 );
		storeEntity( "&prop;", 8733 );
		storeEntity( "&infin;", 8734 );
		storeEntity( "&ang;", 8736 );
		storeEntity( "&and;", 8743 );
		storeEntity( "&or;", 8744 );
		storeEntity( "&cap;", 8745 );
		storeEntity( "&cup;", 8746 );
		storeEntity( "&int;", 8747 );
		storeEntity( "&there4;", 8756 );
		storeEntity( "&sim;", 8764 );
		storeEntity( "&cong;", 8773 );
		storeEntity( "&asymp;", 8776 );
		storeEntity( "&ne;", 8800 );
		storeEntity( "&equiv;", 8801 );
		storeEntity( "&le;", 8804 );
		storeEntity( "&ge;", 8805 );
		storeEntity( "&sub;", 8834 );
		storeEntity( "&sup;", 8835 );
		storeEntity( "&nsub;", 8836 );
		storeEntity( "&sube;", 8838 );
		storeEntity( "&supe;", 8839 );
		storeEntity( "&oplus;", 8853 );
		storeEntity( "&otimes;", 8855 );
		storeEntity( "&perp;", 8869 );
		storeEntity( "&sdot;", 8901 );
		storeEntity( "&lceil;", 8968 );
		storeEntity( "&rceil;", 8969 );
		storeEntity( "&lfloor;", 8970 );
		storeEntity( "&rfloor;", 8971 );
		storeEntity( "&lang;", "&lt;" );	// innacurate
		storeEntity( "&rang;", "&gt;" );	// innacurate
		storeEntity( "&loz;", 9674 );
		storeEntity( "&spades;", 9824 );
		storeEntity( "&clubs;", 9827 );
		storeEntity( "&hearts;", 9829 );
		storeEntity( "&diams;", 9830 );

		// And a few of the special characters for HTML
		storeEntity( "&OElig;", 338 );
		storeEntity( "&oelig;", 339 );
		storeEntity( "&Scaron;", 352 );
		storeEntity( "&scaron;", 353 );
		storeEntity( "&Yuml;", 376 );
		storeEntity( "&circ;", 710 );
		storeEntity( "&tilde;", 732 );
		storeEntity( "&ensp;", " " );
		storeEntity( "&emsp;", " " );
		storeEntity( "&thinsp;", " " );
		storeEntity( "&zwnj;", "|" );
		storeEntity( "&zwj;", 8205 );
		storeEntity( "&lrm;", 34 );
		storeEntity( "&rlm;", 34 );
		storeEntity( "&ndash;", 8211 );
		storeEntity( "&mdash;", 8212 );
		storeEntity( "&lsquo;", 39 );
		storeEntity( "&rsquo;", 39 );
		storeEntity( "&sbquo;", "," );
		storeEntity( "&ldquo;", 34 );
		storeEntity( "&rdquo;", 34 );
		storeEntity( "&bdquo;", 8222 );
		storeEntity( "&dagger;", 8224 );
		storeEntity( "&Dagger;", 8225 );
		storeEntity( "&permil;", 8240 );
		storeEntity( "&lsaquo;", "&lt;" );
		storeEntity( "&rsaquo;", "&gt;" );
		storeEntity( "&euro;", 8364 );
	}
}
