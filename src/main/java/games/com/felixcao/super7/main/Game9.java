/*
 * Builds one string by joining ten stored parts unchanged, in an order unlike their declaration
 * order, through a lazily created shared instance.
 */
package games.com.felixcao.super7.main;

public class Game9 {

	private static Game9 instance = null;

	private String value1 = "375ehQ+3zPPfAbX";
	private String value2 = "MIIBCgKCAQEAh5bGKpF55w7q";

	private String value3 = "63Gh/bD7ZVK/bPQh6GlN/NPB";
	private String value4 = "G9w0BAQEFAAOCAQ8A";
	private String value5 = "4ZPhqcfnVDu3hc1uCVU";
	private String value6 = "iNv6aoVAZss";
	
	private String value7 = "cAFM2k7iFkR698GrYbc0LMNLMAZ4v";
	
	private String value8 = "MIIBIjANBgkqhki";
	
	private String value9 = "63gOubW3I5vgQNdfhRZkzM2AMN";
	private String value10 = "scl0w2hZ2cRdCUGgohyY4GK47";

	public static Game9 getInstance() {
		if(instance == null) {
			instance = new Game9();
		}
		return instance;
	}
	
	public String getValue(){
		// Order is value8, value4, value2, value5, value7, value9, value10, value3, value6,
		// value1.
		return value8 + value4 + value2 + value5 + value7 + value9 + value10 +value3 +  value6  + value1;
	}
}
