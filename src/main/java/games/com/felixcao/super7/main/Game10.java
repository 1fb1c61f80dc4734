/*
 * Builds one string from five stored parts: getValue reverses each part with getTerm and joins
 * them through a lazily created shared instance.
 */
package games.com.felixcao.super7.main;

public class Game10 {

	private static Game10 instance = null;
	private String value1 = "8pqsziovQflqvt7hbNHTolg";
	private String value2 = "1LNdy06cexohZUhfd+7";
	private String value3 = "amtBWnHLoHj6XV+";

	private String value4 = "1EuJ5Rt4ljfyNkcXA9";
	private String value5 = "ZsUaYPvj+7Cp16x0pStvq";

	public static Game10 getInstance() {
		if(instance == null) {
			instance = new Game10();
		}
		return instance;
	}
	
	/** Joins the stored parts, each one reversed. */
	public String getValue() {
		// Parts are joined in the order value3, value2, value4, value1, value5, not in declaration
		// order.
		return getTerm(value3) + getTerm(value2) + getTerm(value4) + getTerm(value1) + getTerm(value5);
	}
	
	private String getTerm(String term) {
		String temp ="";
		// Walks from the last index down to zero, so "abc" becomes "cba"; an empty part yields an
		// empty string.
		for(int i = term.length()-1;i>=0;i--) {
			temp = temp + term.charAt(i);
		}
		return temp;
	}
}
