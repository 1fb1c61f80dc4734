package games.com.felixcao.super7.main;

import games.com.felixcao.super7.cards.Ability;
import games.com.felixcao.super7.cards.Card;
import games.com.felixcao.super7.cards.CardsGenerator;
import games.com.felixcao.super7.cards.Deck;
import games.com.felixcao.super7.cards.Rule;
import games.com.felixcao.super7.game.Npc;
import games.com.felixcao.super7.game.Player;

import java.util.Map;

/**
 * Rule of the game. It is a data class for all components.
 */
public class Game7 {

	public static final int PLAYER = 1;
	public static final int NPC = 0;
	public static final int PASS = -1;

	private boolean standardGame = true;
	private boolean extendedGame = false;
	private boolean onlineGame = false;
	//standard game:52 card, 120 scores
	//other game: times*52 card, times*120 scores
	private int totalOfCards;
	private int totalOfScores;
	private int times;

	//NPC or PLAYER
	private int whoseTurn = NPC;
	/**
	 * Reads Deck.totalScores as it stands at construction; reset() sets it to this game's own
	 * total.
	 */
	private int remainingScores = Deck.totalScores;
	//if PLAYER wins prevCard, tempScores will be added to it. Otherwise, it will be added to NPC
	private int tempScores = 0;
	//saving previous card
	private Card prevCard;
	//saving previous win
	private int prevWin = 0;
	//All remaining cards
	private static Map<String,Card> cards;
	
	public Game7(boolean isStandard, boolean isExtended, boolean online) {
		this.standardGame = isStandard;
		this.extendedGame = isExtended;
		this.onlineGame = online;
		
		// Later checks override earlier ones: online beats non-standard, which beats extended.
		// Non-standard plus extended gives 260 cards, 600 scores and times 5.
		if(isExtended) {
			this.totalOfCards = 520;
			this.totalOfScores = 1200;
			this.times = 10;
		} else {
			this.totalOfCards = 52;
			this.totalOfScores = 120;
			this.times = 1;
		}
		
		if(!isStandard) {
			this.totalOfCards = 260;
			this.totalOfScores = 600;
			this.times = 5;
		}
		
		if(online) {
			this.totalOfCards = 52;
			this.totalOfScores = 120;
			this.times = 1;
		}
	}
	
	public boolean isStandard(){
		return standardGame;
	}

	public boolean isExtended(){
		return extendedGame;
	}

	public boolean isOnline(){
		return onlineGame;
	}

	/**
	 * Reset game and player.
	 */
	public void reset() {
		whoseTurn = NPC;
		// Deck's static totals are copied from this game, so endGame() compares scores against
		// this mode's total.
		Deck.totalCards = this.totalOfCards;
		Deck.totalScores = this.totalOfScores;
		Deck.times = this.times;
		remainingScores = this.totalOfScores;
		tempScores = 0;
		cards=null;
		prevCard = null;
		prevWin = 0;
		Player.getInstance().reset();
		Npc.getInstance().reset();
	}
	
	public Card getPrevCard() {
		return prevCard;
	}
	
	public void setPrevCard(Card card) {
		this.prevCard = card;
	}
	
	public int getPrevWin() {
		return prevWin;
	}
	
	public void setPrevWin(int win) {
		this.prevWin = win;
	}
	
	public Map<String,Card> getCards(){
		return cards;
	}
	
	public void setCards(Map<String,Card> cards) {
		Game7.cards = cards;
	}
	
	public int getRemainingScores() {
		return remainingScores;
	}

	public int getTempScores() {
		return tempScores;
	}

	public void setTempScores(int score) {
		this.tempScores = score;
	}
	
	public void start() {
		//Generate and Init Cards
		CardsGenerator generator = new CardsGenerator();
		if (!standardGame) {
			generator.addAbility();
		}
		cards = generator.getCards();
	}
	
	/** Get a card from the deck of whoever's turn it is
	 * 
	 * @param index
	 * @return This card, or null if it can't be played
	 */
	public Card getCard(int index) {
		// check standard or extended game
		Card card = null;
		boolean check;
		// Player is checked before NPC. The card goes through Rule in a standard game and Ability
		// otherwise, and playCard is called only when that check passes.
		if (standardGame) {
			if ((Player.getInstance().getCards().size() > 0) && Player.getInstance().isMyTurn()) {
				card = Player.getInstance().getCards().get(index);
				check = Rule.checkCard(prevCard, card);
				if (check) {
					Player.getInstance().playCard(card);
				} else {
					card = null;
				}
			} else if ((Npc.getInstance().getCards().size() > 0) && Npc.getInstance().isMyTurn()) {
				card = Npc.getInstance().getCards().get(index);
				check = Rule.checkCard(prevCard, card);
				if (check) {
					Npc.getInstance().playCard(card);
				} else {
					card = null;
				}

			}
		} else {
			if (Player.getInstance().getCards().size() > 0 && Player.getInstance().isMyTurn()) {
				card = Player.getInstance().getCards().get(index);
				check = Ability.checkCard(prevCard, card);
				if (check) {
					Player.getInstance().playCard(card);
				} else {
					card = null;
				}
			} else if ((Npc.getInstance().getCards().size() > 0) && Npc.getInstance().isMyTurn()) {
				card = Npc.getInstance().getCards().get(index);
				check = Ability.checkCard(prevCard, card);
				if (check) {
					Npc.getInstance().playCard(card);
				} else {
					card = null;
				}

			}
		}
		return card;
	}
	
	public void calScore(int num) {
		// Counting cards: 5, 11, 12 and 13 add 5 each, 10 adds 10, and any other number adds
		// nothing. A hand of 5, 10 and 13 adds 20.
		switch(num) {
		  case 5:
		  case 11:
		  case 12:
		  case 13:
		    tempScores +=  5;
		    break;
		  case 10:
		    tempScores +=  10;
		    break;
		  default:
			tempScores += 0;
		}
	}
	
	public void addScore() {

		// The pot goes to the side that did not pass. If neither side passed, tempScores is kept
		// for later.
		if (Player.getInstance().isPassed()) {
			if (tempScores > 0) {
				Npc.getInstance().addScore(tempScores);
				remainingScores -= tempScores;
				tempScores = 0;
			}
		} else {
			if (Npc.getInstance().isPassed()) {
				if (tempScores > 0) {
					Player.getInstance().addScore(tempScores);
					remainingScores -= tempScores;
					tempScores = 0;
				}
			}
		}
		// Cleared in every case, so the next card is checked against no previous card.
		prevCard = null;
	}
	
    /**
     * Check game end.
     * a. cards = 0 and user's cards = 0. Then, end game
     * b. cards = 0 and one player's cards = 0. Then, end game
     * c. NPC/Player gets half of the scores.
     * @return true if game should end
     */
    public boolean endGame(){
        boolean end = false;
        
        // Score limits apply only in standard games; other modes end only when the cards run out.
        if(standardGame) {
        	if(remainingScores == 0){
        		end = true;
        	}
        	//c. NPC/Player gets half of the scores.
        	if(Player.getInstance().getScore() > (Deck.totalScores/2)|| Npc.getInstance().getScore() > (Deck.totalScores/2)){
        		end = true;
        	}
        }
        
        
        
        //b. cards = 0 and one player's cards = 0. Then, end game
    	if(cards.size() == 0){
    		if((Player.getInstance().getCards().size() == 0)||(Npc.getInstance().getCards().size() == 0)) {
    			end = true;
    		}  		
    		
    		//a. cards = 0 and user's cards = 0. Then, end game
    		if (Player.getInstance().getCards().size() == 0) {
    			if (Npc.getInstance().getCards().size() > 0) {
    				for (Card c : Npc.getInstance().getCards()) {
    					if (c != null) {
    						calScore(c.getNumber());
    					}
    				}
    				addScore();
    			}
    		} else if (Npc.getInstance().getCards().size() == 0) {
    			if (Player.getInstance().getCards().size() > 0) {
    				for (Card c : Player.getInstance().getCards()) {
    					if (c != null) {
    						calScore(c.getNumber());
    					}
    				}
    				addScore();
    			}
    		}
    		
    	}
            
        return end;
    }
	
	/**
	 * Check the whose turn -> whoseTurn is value
	 */
	public int checkTurn() {
		
		String text;
		// Makes exactly one side active and clears both passed flags.
		if(whoseTurn == NPC){
			Npc.getInstance().setMyTurn(true);
			Npc.getInstance().setPassed(false);
			Player.getInstance().setMyTurn(false);
			Player.getInstance().setPassed(false);
			text = Npc.getInstance().getName();
			
		} else {
			Npc.getInstance().setMyTurn(false);
			Npc.getInstance().setPassed(false);
			Player.getInstance().setMyTurn(true);
			Player.getInstance().setPassed(false);
			text = Player.getInstance().getName();
		}
		System.out.println("Whose turn: " + text);
		return whoseTurn;
	}
	
	public void nextTurn() {
		// Only toggles between NPC and PLAYER; PASS is never assigned here.
		if(whoseTurn == NPC) {
			whoseTurn = PLAYER;
		} else {
			whoseTurn = NPC;
		}
	}
	
	public int getWhoseTurn() {
		return whoseTurn;
	}
	
}
