/*
 * Builds one string by joining six stored parts in a fixed order, each passed through one of three
 * term methods: unchanged, with every 'f' turned into 'u', or with its first and last characters
 * swapped. The shared instance comes from getInstance.
 */
package games.com.felixcao.super7.main;

import java.util.HashMap;
import java.util.Map;

public class Game8 {

	private static Game8 instance = null;

	private String value1 = "1mf73WQnA7yvM7h6a5f";
	private String value2 = "AEaA5oMPWnPOT2fn/";
	private String value3 = "AQAB";
	
	private String value4 = "1Ahm3taZPVpAP+crxIh";
	private String value5 = "QAcC48Zm1m/TVS8VHy";
	private String value6 = "D0gJ10ws2YNwIZ";
	private Map<Integer,String> map = new HashMap<>();

	public static Game8 getInstance() {
		if(instance == null) {
			instance = new Game8();
		}
		return instance;
	}
	
	/** Joins the stored parts, each one transformed by its term method. */
	public String getValue() {
		map = new HashMap<>();
		map.put(1, "A");
		map.put(2, "B");
		map.put(3, "F");
		map.put(4, "D");
		map.put(5, "Z");
		// Order is value4, value1, value2, value5, value6, value3; moving a part or changing which
		// term method it uses changes the result.
		return getTerm1(value4) + getTerm2(value1) + getTerm1(value2) + getTerm3(value5) + getTerm3(value6) +  getTerm2(value3);
	}
	
	private String getTerm1(String term) {
		return term;
	}
	
	private String getTerm2(String term) {
		String s = map.get(3);
		// String.replace changes every occurrence, not just the first: "off" becomes "ouu".
		String result = term.replace('f', 'u');;
		return result;
	}
	
	// swaps the first and last characters
	private String getTerm3(String term) {
		String s = map.get(1);
		// Example: "abcd" gives "d" + "bc" + "a" = "dbca"; input shorter than two characters
		// throws StringIndexOutOfBoundsException.
		String result = term.charAt(term.length()-1) + term.substring(1, term.length()-1) + term.charAt(0);
		return result;
	}
}
