package games.com.felixcao.super7.util;

/**
 * Account of the Player.
 * 
 */

public class Account {

	private static Account instance = null;

	/** TRUE means user is premium user. Otherwise, FALSE*/
	private boolean premium = false;

	/** Saves the highest scores */
	private int highestScores = 0;

	/** Saves total purchased Diamonds */
	private int totalPurchasedDiamonds = 0;

	/** Saves total diamonds of the player */
	private int diamonds = 0;

	/** Saves total regular flowers of the player */
	private int regularFlower = 0;

	/** Saves total pot flowers of the player */
	private int potFlower = 0;

	/** Saves total regular shit of the player */
	private int regularShit = 0;

	/** Saves total golden shit of the player */
	private int goldenShit = 0;

	/** Saves user's premium details */
	private String premiumDetail = "";

	/** Saves user's last purchase details */
	private String lastPurchase = "";

	/** Saves user's last logged in details */
	private String lastLoggedIn = "";

	/**
	 * Creation is not synchronized, so call this from one thread.
	 */
	public static Account getInstance() {
		if(instance == null) {
			instance = new Account();
		}
		return instance;
	}
	
	public void reset() {
		// Replaces the shared instance rather than clearing its fields. References fetched earlier
		// keep the old values, so callers must call getInstance() again.
		instance = new Account();
	}
	
	public void setPremium(boolean premium) {
		this.premium = premium;
	}
	
	public boolean getPremium() {
		return premium;
	}
	
	public void setHighestScores(int scores) {
		this.highestScores = scores;
	}
	
	public int getHighestScores() {
		return highestScores;
	}
	
	public void setTotalPurchasedDiamonds(int diamonds) {
		this.totalPurchasedDiamonds = diamonds;
	}
	
	public int getTotalPurchasedDiamonds() {
		return totalPurchasedDiamonds;
	}

	/**
	 * This total decides the VIP level. A negative num subtracts from it, and nothing keeps it at
	 * zero or above.
	 */
	public void addPurchasedDiamonds(int num) {
		this.totalPurchasedDiamonds +=num;
	}
	
	public void setDiamonds(int diamonds) {
		this.diamonds = diamonds;
	}
	
	public int getDiamonds() {
		return diamonds;
	}
	
	/**
	 * Like the other add methods, this accepts any int, so a negative num lowers the count.
	 */
	public void addDiamonds(int num) {
		this.diamonds +=num;
	}

	public void setRegularFlower(int flower) {
		this.regularFlower = flower;
	}

	public int getRegularFlower() {
		return regularFlower;
	}

	public void addRegularFlower(int num) {
		this.regularFlower += num;
	}

	public void setPotFlower(int flower) {
		this.potFlower = flower;
	}
	
	public int getPotFlower() {
		return potFlower;
	}
	
	public void addPotFlower(int num) {
		this.potFlower +=num;
	}

	public void setRegularShit(int shit) {
		this.regularShit = shit;
	}
	
	public int getRegularShit() {
		return regularShit;
	}

	public void addRegularShit(int num) {
		this.regularShit +=num;
	}

	public void setGoldenShit(int shit) {
		this.goldenShit = shit;
	}
	
	public int getGoldenShit() {
		return goldenShit;
	}

	public void addGoldenShit(int num) {
		this.goldenShit+=num;
	}


	@Override
	public String toString() {
		// Lists only item counts; premium, scores, purchased diamonds and the detail strings are
		// left out.
		return "Total diamonds: " +diamonds + " Total regular flowers: " + regularFlower + " Total pot flowers: " + potFlower + " Total regular shit: " + regularShit + " Total golden shit: " + goldenShit;
	}

	public void setPremiumDetail(String detail) {
		this.premiumDetail = detail;
	}

	public String getPremiumDetail() {
		return premiumDetail;
	}

	public void setLastPurchase(String detail) {
		this.lastPurchase = detail;
	}

	public String getLastPurchase() {
		return lastPurchase;
	}

	public void setLastLoggedIn(String date) {
		this.lastLoggedIn = date;
	}

	public String getLastLoggedIn() {
		return lastLoggedIn;
	}

}
