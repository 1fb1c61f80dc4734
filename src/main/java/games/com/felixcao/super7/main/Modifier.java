/*
 * Holds public static final integer constants named for player timing, chances and multipliers.
 */
package games.com.felixcao.super7.main;

public class Modifier {
	//Player of the game
	public static final int playerWaitingTime = 15;
	public static final int playerPlayCardTime = 10;
	public static final int playerChanceLeaveGame = 10;
	public static final int playerChanceUseItem = 5;
	public static final int onlineMultiplier = 1;
	public static final int specialMultiplier = 5;
}
