/*
 * Runs one card match between the local player and a computer-controlled rival, with a 30-second
 * turn clock that also checks the network connection every ten ticks. onCreate finds the views,
 * rolls the rival's item stock and its chance to quit, and then calls playGame. Each player tap
 * goes through playerPlay, which then schedules progressRunnable on pdCanceller so the rival
 * answers after a random delay. Both paths end in refresh, which deals a new round when turnEnd is
 * set, redraws the hands and labels, and sets gameEnd from checkGame. Many flags and views are
 * static, so they are shared by every instance of the activity.
 */
package games.com.felixcao.super7;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import games.com.felixcao.super7.cards.Ability;
import games.com.felixcao.super7.cards.Card;
import games.com.felixcao.super7.cards.Rule;
import games.com.felixcao.super7.game.Npc;
import games.com.felixcao.super7.game.Player;
import games.com.felixcao.super7.game.Util;
import games.com.felixcao.super7.main.Game7;
import games.com.felixcao.super7.main.Modifier;
import games.com.felixcao.super7.util.Account;
import games.com.felixcao.super7.util.ButtonHighlighterOnTouchListener;
import games.com.felixcao.super7.util.VIP;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen controller whose turn state lives partly in its own fields and partly in the Game7,
 * Player and Npc objects. Player and Npc are accessed as singletons, so scores and hands carry
 * across calls until game.reset() and game.start() run in playGame.
 */
public class OnlineFakeGameActivity extends AppCompatActivity{

	/**
	 * Once true, playerPlay, progressRunnable and the item buttons ignore input; refresh rewrites
	 * it from checkGame, which is how a new match clears it.
	 */
	private static boolean gameEnd = false;
	/**
	 * True when a round has closed through a pass or a skip ability; the next drawCards deals
	 * fresh cards and clears it.
	 */
	private static boolean turnEnd = true;
	/**
	 * Limits the player to one item per round; drawCards resets it when new cards are dealt.
	 */
	private static boolean itemUsed = false;
	/**
	 * When true, card and item images are decoded into Bitmap fields so onDestroy can recycle
	 * them; when false, images are set straight from resources.
	 */
	private boolean useDecode = true;
	/**
	 * Makes placeCardImage draw the rival's cards face up; set by a SHOW_CARD ability on the
	 * player's turn and cleared on the next deal.
	 */
	private boolean showRival = false;
	/**
	 * True when the last card played was an ability card; it lets a side pass even when there is
	 * no previous card to beat.
	 */
	private boolean usedAbility = false;
	private boolean soundEffectIsOn = true;
	/**
	 * enableItem gives the rival items for this match; usedItem makes the rival use at most one
	 * batch of items per round.
	 */
	private boolean enableItem = false;
	private boolean usedItem = false;
	/**
	 * Rolled once in onCreate; when true, the rival may quit once the player's lead grows large
	 * enough.
	 */
	private boolean leaveBattle = false;
	// flower -> increase score
	private int regularFlower = 0;
	private int potFlower = 0;
	// shit -> reduce rival's score
	private int regularShit = 0;
	private int goldenShit = 0;
	/**
	 * Per-match caps on the player's golden-shit and pot-flower uses; the button is hidden when
	 * its cap reaches zero, and onCreate raises both caps by VIP level.
	 */
	private int goldenShitLimit = 1;
	private int potFlowerLimit = 1;

	// pause the music when this screen goes to the background
	private static boolean stop = true;

	// 5 cards in my hand
	private static ImageButton myCard1;
	private static ImageButton myCard2;
	private static ImageButton myCard3;
	private static ImageButton myCard4;
	private static ImageButton myCard5;
	/**
	 * Slot order here matches the hand index passed to playerPlay and used by placeCardImage and
	 * showHints.
	 */
	private static List<ImageButton> myCards;

	// 5 cards in rival's hand
	private static ImageView rivalCard1;
	private static ImageView rivalCard2;
	private static ImageView rivalCard3;
	private static ImageView rivalCard4;
	private static ImageView rivalCard5;
	private static List<ImageView> rivalCards;

	// pass button
	private static Button passButton;

	// items
	private static ImageButton itemRegularFlower;
	private static ImageButton itemFlowerPot;
	private static ImageButton itemRegularShit;
	private static ImageButton itemGoldenShit;

	// countdown timer
	private CountDownTimer timer;
	private static TextView timerText;

	// my and rival's score
	private static TextView myScoreValue;
	private static TextView rivalScoreValue;

	// game details
	private static TextView safeScore;
	private static TextView turnText;

	// show played card
	private static ImageView rivalLastCard;
	private static ImageView myLastCard;

	// animation
	private static AnimationDrawable goldenShitAnimation;
	private static ImageView animationView;
	private FrameLayout animationViewLayout;

	// bitmaps of item and card images
	Bitmap item1;
	/**
	 * Each decoded image is held in a field so onDestroy can hand it to Util.recycleBitmaps.
	 */
	Bitmap item2;
	Bitmap item3;
	Bitmap item4;
	Bitmap myBitmap1;
	Bitmap myBitmap2;
	Bitmap myBitmap3;
	Bitmap myBitmap4;
	Bitmap myBitmap5;
	Bitmap rivalBitmap1;
	Bitmap rivalBitmap2;
	Bitmap rivalBitmap3;
	Bitmap rivalBitmap4;
	Bitmap rivalBitmap5;
	Bitmap myLastBitmap;
	Bitmap rivalLastBitmap;

	// remaining cards in Repertory
	private static TextView remainingCardValue;

	// sound effect
	private SoundPool soundPool;
	private static final int MY_CARD_OUT_SOUND = R.raw.card_out1;
	/**
	 * Sound id returned by SoundPool.load in playSoundEffect and played after each accepted tap in
	 * playerPlay.
	 */
	private int card_out_sound_id;
	private static final int MAX_STREAMS = 5;

	// local game, all cards logic
	private static Game7 game;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

		// Tells the music service to switch tracks for the game screen; the matching CHANGE_MAIN
		// broadcast is sent on every exit path.
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(MusicService.CHANGE_GAME);
		broadcastIntent.putExtra(MusicService.MUSIC, MusicService.CHANGE_GAME);
		sendBroadcast(broadcastIntent);

		TextView myScoreText = (TextView) findViewById(R.id.myScoreText);
		myScoreText.setText(Player.getInstance().getName() + " " + getString(R.string.myScore));

		myCard1 = (ImageButton) findViewById(R.id.myCard1);
		myCard2 = (ImageButton) findViewById(R.id.myCard2);
		myCard3 = (ImageButton) findViewById(R.id.myCard3);
		myCard4 = (ImageButton) findViewById(R.id.myCard4);
		myCard5 = (ImageButton) findViewById(R.id.myCard5);
		// Capacity of 5 matches the five fixed hand slots.
		myCards = new ArrayList<>(5);
		myCards.add(myCard1);
		myCards.add(myCard2);
		myCards.add(myCard3);
		myCards.add(myCard4);
		myCards.add(myCard5);

		rivalCard1 = (ImageView) findViewById(R.id.rivalCard1);
		rivalCard2 = (ImageView) findViewById(R.id.rivalCard2);
		rivalCard3 = (ImageView) findViewById(R.id.rivalCard3);
		rivalCard4 = (ImageView) findViewById(R.id.rivalCard4);
		rivalCard5 = (ImageView) findViewById(R.id.rivalCard5);
		rivalCards = new ArrayList<>(5);
		rivalCards.add(rivalCard1);
		rivalCards.add(rivalCard2);
		rivalCards.add(rivalCard3);
		rivalCards.add(rivalCard4);
		rivalCards.add(rivalCard5);
		// The rival's card views only display cards, so touches on them stay disabled.
		for (ImageView image : rivalCards) {
			image.setEnabled(false);
		}

		// VIP tiers map to item caps: 10 or more gives 5, 9 gives 4, 7 to 8 give 3, 5 to 6 give 2,
		// and anything lower keeps the default of 1.
		int vip = VIP.getInstance().getVIP();
		if (vip >= 10) {
			goldenShitLimit = 5;
			potFlowerLimit = 5;
		} else if (vip >= 9) {
			goldenShitLimit = 4;
			potFlowerLimit = 4;
		} else if (vip >= 7) {
			goldenShitLimit = 3;
			potFlowerLimit = 3;
		} else if (vip >= 5) {
			goldenShitLimit = 2;
			potFlowerLimit = 2;
		}

		passButton = (Button) findViewById(R.id.passButton);

		TextView rivalScoreText = (TextView) findViewById(R.id.rivalScoreText);
		rivalScoreText.setText(getString(R.string.opponentScore));
		rivalScoreValue = (TextView) findViewById(R.id.rivalScoreValue);
		myScoreValue = (TextView) findViewById(R.id.myScoreValue);
		remainingCardValue = (TextView) findViewById(R.id.remainingCardValue);
		safeScore = (TextView) findViewById(R.id.safeScore);
		turnText = (TextView) findViewById(R.id.turnText);
		timerText = (TextView) findViewById(R.id.timerText);

		rivalLastCard = (ImageView) findViewById(R.id.rivalLastCard);
		myLastCard = (ImageView) findViewById(R.id.myLastCard);

		itemRegularFlower = (ImageButton) findViewById(R.id.itemRegularFlower);
		itemFlowerPot = (ImageButton) findViewById(R.id.itemFlowerPot);
		itemRegularShit = (ImageButton) findViewById(R.id.itemRegularShit);
		itemGoldenShit = (ImageButton) findViewById(R.id.itemGoldenShit);

		// draw pictures
		if (useDecode) {
			// The returned bitmaps go into fields so they can be recycled when the activity is
			// destroyed.
			item1 = Util.setImage(getResources(), R.drawable.flower, itemRegularFlower, null);
			item2 = Util.setImage(getResources(), R.drawable.bundle_flower, itemFlowerPot, null);
			item3 = Util.setImage(getResources(), R.drawable.brown_shit, itemRegularShit, null);
			item4 = Util.setImage(getResources(), R.drawable.golden_shit, itemGoldenShit, null);
		}

		Button ruleButton = (Button) findViewById(R.id.helpButton);
		// Shows the card ranking from low to high in a dialog whose buttons only close it.
		ruleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(OnlineFakeGameActivity.this, R.style.MyAlertDialogStyle)
						.setTitle(getString(R.string.ruleText))
						.setMessage("4 < 5 < 6 < 8 < 9 < 10 < J < Q < K < 1 < 2 < 3 < 7")
						.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
							}
						})
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
							}
						})
						.setCancelable(true)
						.create().show();
			}
		});

		// The sound pool, click listeners and touch highlights must be ready before playGame,
		// because playGame can start the rival's first move.
		playSoundEffect(soundEffectIsOn);
		wireButtonsEvent();
		setButtonEffect();

		// Gives the rival items when an even value comes up in the range 1 to
		// Modifier.playerChanceUseItem; for example, a range of 10 has 5 even values, which is a
		// half chance. The stock is 1 to 20 regular flowers and regular shits, and 0 to 4 pot
		// flowers and golden shits.
		int random = (int) (Math.random() * Modifier.playerChanceUseItem) + 1;
		if (random % 2 == 0) {
			enableItem = true;
			random = (int) (Math.random() * 20) + 1;
			regularFlower = random;
			random = (int) (Math.random() * 5) + 0;
			potFlower = random;
			random = (int) (Math.random() * 20) + 1;
			regularShit = random;
			random = (int) (Math.random() * 5) + 0;
			goldenShit = random;
		}
		// The rival can quit only when the roll, from 1 to Modifier.playerChanceLeaveGame, is a
		// multiple of 7.
		random = (int) (Math.random() * Modifier.playerChanceLeaveGame) + 1;
		if (random % 7 == 0) {
			leaveBattle = true;
		}

		// Runs last because it reads the item stock, the leave flag and every view found above.
		playGame();
	}

	/**
	 * Adds the press highlight to the four item buttons; their click behavior is set in
	 * wireButtonsEvent.
	 */
	private void setButtonEffect() {
		itemRegularFlower.setOnTouchListener(new ButtonHighlighterOnTouchListener(itemRegularFlower));
		itemFlowerPot.setOnTouchListener(new ButtonHighlighterOnTouchListener(itemFlowerPot));
		itemRegularShit.setOnTouchListener(new ButtonHighlighterOnTouchListener(itemRegularShit));
		itemGoldenShit.setOnTouchListener(new ButtonHighlighterOnTouchListener(itemGoldenShit));
	}

	@Override
	public void onBackPressed() {
		// After the match is over, leaving needs no confirmation but still takes 10 diamonds when
		// the balance is at least 10. Setting stop to false keeps the lifecycle callbacks from
		// sending PAUSE after CHANGE_MAIN.
		if (gameEnd) {
			stop = false;
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction(MusicService.CHANGE_MAIN);
			broadcastIntent.putExtra(MusicService.MUSIC, MusicService.CHANGE_MAIN);
			sendBroadcast(broadcastIntent);

			super.onBackPressed();

			// Balances under 10 are left unchanged rather than made negative.
			if (Account.getInstance().getDiamonds() >= 10) {
				Account.getInstance().addDiamonds(-10);
				Util.saveData(Account.getInstance());
			}

			finish();

		} else {
			// During a match, leaving needs confirmation; confirming has the same 10-diamond cost
			// and music switch as above.
			new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
					.setTitle(getString(R.string.quitGame))
					.setMessage(getString(R.string.quitGameText))
					.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					})
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {

							if (Account.getInstance().getDiamonds() >= 10) {
								Account.getInstance().addDiamonds(-10);
								Util.saveData(Account.getInstance());
							}

							stop = false;
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(MusicService.CHANGE_MAIN);
							broadcastIntent.putExtra(MusicService.MUSIC, MusicService.CHANGE_MAIN);
							sendBroadcast(broadcastIntent);
							OnlineFakeGameActivity.super.onBackPressed();
							finish();
						}
					})
					.create().show();
		}
	}

	@Override
	public void onDestroy() {
		// Marks the match over so any timer tick or rival callback that still runs does nothing.
		gameEnd = true;

		// stop is false only when an exit path has already switched the music to the main track.
		if (stop) {
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction(MusicService.PAUSE);
			broadcastIntent.putExtra(MusicService.MUSIC, MusicService.PAUSE);
			sendBroadcast(broadcastIntent);
		}

		super.onDestroy();

		// Null entries can reach this list, for example item bitmaps when useDecode is off;
		// Util.recycleBitmaps receives them as they are.
		List<Bitmap> bitmaps = new ArrayList<>();
		bitmaps.add(item1);
		bitmaps.add(item2);
		bitmaps.add(item3);
		bitmaps.add(item4);
		bitmaps.add(myBitmap1);
		bitmaps.add(myBitmap2);
		bitmaps.add(myBitmap3);
		bitmaps.add(myBitmap4);
		bitmaps.add(myBitmap5);
		bitmaps.add(rivalBitmap1);
		bitmaps.add(rivalBitmap2);
		bitmaps.add(rivalBitmap3);
		bitmaps.add(rivalBitmap4);
		bitmaps.add(rivalBitmap5);
		bitmaps.add(myLastBitmap);
		bitmaps.add(rivalLastBitmap);
		Util.recycleBitmaps(bitmaps);

		// soundPool is only created when sound effects are on, so it is only released under the
		// same flag.
		if (soundEffectIsOn) {
			soundPool.release();
		}

		if (timer != null) {
			timer.cancel();
		}
		// Drops a scheduled rival move so it cannot act after the screen is gone.
		pdCanceller.removeCallbacks(progressRunnable);
	}

	/**
	 * Starts a fresh match: it resets the shared game state, shows the item buttons, deals the
	 * first round and chooses who moves first.
	 */
	private void playGame() {

		game = new Game7(false, true, true);
		if (game != null) {

			itemRegularFlower.setVisibility(View.VISIBLE);
			itemFlowerPot.setVisibility(View.VISIBLE);
			itemRegularShit.setVisibility(View.VISIBLE);
			itemGoldenShit.setVisibility(View.VISIBLE);

			// turnEnd is set to true before refresh, so drawCards deals the opening hands.
			game.reset();
			resetTimer();

			Npc.getInstance().setName(getString(R.string.opponent));
			game.start();
			resetPlayedCard();
			enableButtons(true);

			turnEnd = true;
			showRival = false;
			refresh();

			// A value from 1 to 10 is drawn; an even value (5 of the 10) schedules the rival
			// routine, and an odd one advances the turn with game.nextTurn() and then redraws.
			int random = (int) (Math.random() * 10) + 1;
			if (random % 2 == 0) {
				npcPlay();
			} else {
				game.nextTurn();
				resetTimer();
				refresh();
			}
		}
	}

	/**
	 * Clears both played-card slots back to their empty frames; it is called at the start of a
	 * match and whenever a pass closes a round.
	 */
	private void resetPlayedCard() {

		if (rivalLastCard != null) {
			if (useDecode) {
				rivalLastBitmap = Util.setImage(getResources(), R.drawable.red_frame, null, rivalLastCard);
			} else {
				rivalLastCard.setImageResource(R.drawable.red_frame);
			}
		}

		if (myLastCard != null) {
			if (useDecode) {
				myLastBitmap = Util.setImage(getResources(), R.drawable.black_frame, null, myLastCard);
			} else {
				myLastCard.setImageResource(R.drawable.black_frame);
			}
		}
	}

	/**
	 * Card taps pass the slot index 0 to 4, and the pass button passes Game7.PASS, all into
	 * playerPlay.
	 */
	private void wireButtonsEvent() {

		myCard1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int index = 0;
				playerPlay(index);
			}
		});

		myCard2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int index = 1;
				playerPlay(index);
			}
		});

		myCard3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int index = 2;
				playerPlay(index);
			}
		});

		myCard4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int index = 3;
				playerPlay(index);
			}
		});

		myCard5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int index = 4;
				playerPlay(index);
			}
		});

		passButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int index = Game7.PASS;
				playerPlay(index);
			}
		});

		itemRegularFlower.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each item needs a premium account and at least one unit in the saved inventory;
				// otherwise a dialog or a toast appears and nothing changes.
				if (Account.getInstance().getPremium()) {
					if (Account.getInstance().getRegularFlower() <= 0) {
						Toast.makeText(OnlineFakeGameActivity.this, getString(R.string.notEnough), Toast.LENGTH_SHORT).show();
					} else {
						// Also requires a running match and no item used yet this round. The
						// inventory is decremented and saved only after the score changes.
						if (game != null && !gameEnd && !itemUsed) {
							itemUsed = true;
							Player.getInstance().addScore(5);
							printDetails();

							Account.getInstance().addRegularFlower(-1);
							Util.saveData(Account.getInstance());
						}
					}
				} else {
					showPremiumDialog();
				}
			}
		});

		itemFlowerPot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Account.getInstance().getPremium()) {
					if (Account.getInstance().getPotFlower() <= 0) {
						Toast.makeText(OnlineFakeGameActivity.this, getString(R.string.notEnough), Toast.LENGTH_SHORT).show();
					} else {
						if (game != null && !gameEnd && !itemUsed) {
							itemUsed = true;
							Player.getInstance().addScore(50);
							printDetails();

							// The pot flower adds 50 points, against 5 for the regular flower, and
							// is capped per match by potFlowerLimit.
							potFlowerLimit--;
							if (potFlowerLimit == 0) {
								itemFlowerPot.setVisibility(View.GONE);
							}

							Account.getInstance().addPotFlower(-1);
							Util.saveData(Account.getInstance());
						}
					}
				} else {
					showPremiumDialog();
				}
			}
		});

		itemRegularShit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Account.getInstance().getPremium()) {
					if (Account.getInstance().getRegularShit() <= 0) {
						Toast.makeText(OnlineFakeGameActivity.this, getString(R.string.notEnough), Toast.LENGTH_SHORT).show();
					} else {
						if (game != null && !gameEnd && !itemUsed) {
							itemUsed = true;
							Npc.getInstance().addScore(-5);
							printDetails();

							Account.getInstance().addRegularShit(-1);
							Util.saveData(Account.getInstance());
						}
					}
				} else {
					showPremiumDialog();
				}
			}
		});

		itemGoldenShit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Account.getInstance().getPremium()) {
					if (Account.getInstance().getGoldenShit() <= 0) {
						Toast.makeText(OnlineFakeGameActivity.this, getString(R.string.notEnough), Toast.LENGTH_SHORT).show();
					} else {
						if (game != null && !gameEnd && !itemUsed) {
							itemUsed = true;
							Npc.getInstance().addScore(-100);
							printDetails();

							// The golden shit takes 100 points from the rival and is capped per
							// match by goldenShitLimit.
							goldenShitLimit--;
							if (goldenShitLimit == 0) {
								itemGoldenShit.setVisibility(View.GONE);
							}
							// Rebuilds and starts the one-shot animation each time the item is
							// used, showing its layout on top of the board.
							loadGoldenShitAnimation();
							if (goldenShitAnimation != null) {
								animationViewLayout.setVisibility(View.VISIBLE);
								if (goldenShitAnimation != null) {
									goldenShitAnimation.start();
								}
							}

							Account.getInstance().addGoldenShit(-1);
							Util.saveData(Account.getInstance());
						}
					}
				} else {
					showPremiumDialog();
				}
			}
		});
	}

	/**
	 * Shown when a non-premium player taps an item; its only button closes it.
	 */
	private void showPremiumDialog() {
		new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
				.setTitle(getString(R.string.premium))
				.setMessage(getString(R.string.needUpgrade))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				})
				.create().show();
	}

	/**
	 * Redraws all ten hand slots from the current Player and Npc hands. Filled slots show the card
	 * face, or the card back for the rival unless showRival is set. Slots from hand size up to
	 * Rule.cardsOnHand show an empty frame, black for the player and red for the rival.
	 */
	private void placeCardImage() {
		Card card;
		if (Player.getInstance() != null) {
			for (int i = 0; i < Player.getInstance().getCards().size(); i++) {
				card = Player.getInstance().getCards().get(i);
				switch (i) {
					case 0:
						myBitmap1 = setCardImage(card, myCards.get(i), null);
						break;
					case 1:
						myBitmap2 = setCardImage(card, myCards.get(i), null);
						break;
					case 2:
						myBitmap3 = setCardImage(card, myCards.get(i), null);
						break;
					case 3:
						myBitmap4 = setCardImage(card, myCards.get(i), null);
						break;
					case 4:
						myBitmap5 = setCardImage(card, myCards.get(i), null);
						break;
					default:
						break;
				}
			}

			// Handles hands that have shrunk; for example, with 3 cards in hand, slots 3 and 4 get
			// the empty frame.
			for (int i = Player.getInstance().getCards().size(); i < Rule.cardsOnHand; i++) {
				if (useDecode) {
					switch (i) {
						case 0:
							myBitmap1 = Util.setImage(getResources(), R.drawable.black_frame, myCards.get(i), null);
							break;
						case 1:
							myBitmap2 = Util.setImage(getResources(), R.drawable.black_frame, myCards.get(i), null);
							break;
						case 2:
							myBitmap3 = Util.setImage(getResources(), R.drawable.black_frame, myCards.get(i), null);
							break;
						case 3:
							myBitmap4 = Util.setImage(getResources(), R.drawable.black_frame, myCards.get(i), null);
							break;
						case 4:
							myBitmap5 = Util.setImage(getResources(), R.drawable.black_frame, myCards.get(i), null);
							break;
						default:
							break;
					}
				} else {
					myCards.get(i).setImageResource(R.drawable.black_frame);
				}
			}
		}

		if (Npc.getInstance() != null) {
			for (int i = 0; i < Npc.getInstance().getCards().size(); i++) {
				// Card faces are looked up only when they are meant to be seen; otherwise the card
				// back is drawn.
				if (showRival) {
					card = Npc.getInstance().getCards().get(i);
					switch (i) {
						case 0:
							rivalBitmap1 = setCardImage(card, null, rivalCards.get(i));
							break;
						case 1:
							rivalBitmap2 = setCardImage(card, null, rivalCards.get(i));
							break;
						case 2:
							rivalBitmap3 = setCardImage(card, null, rivalCards.get(i));
							break;
						case 3:
							rivalBitmap4 = setCardImage(card, null, rivalCards.get(i));
							break;
						case 4:
							rivalBitmap5 = setCardImage(card, null, rivalCards.get(i));
							break;
						default:
							break;
					}
				} else {
					if (useDecode) {
						switch (i) {
							case 0:
								rivalBitmap1 = Util.setImage(getResources(), R.drawable.backside, null, rivalCards.get(i));
								break;
							case 1:
								rivalBitmap2 = Util.setImage(getResources(), R.drawable.backside, null, rivalCards.get(i));
								break;
							case 2:
								rivalBitmap3 = Util.setImage(getResources(), R.drawable.backside, null, rivalCards.get(i));
								break;
							case 3:
								rivalBitmap4 = Util.setImage(getResources(), R.drawable.backside, null, rivalCards.get(i));
								break;
							case 4:
								rivalBitmap5 = Util.setImage(getResources(), R.drawable.backside, null, rivalCards.get(i));
								break;
							default:
								break;
						}
					} else {
						rivalCards.get(i).setImageResource(R.drawable.backside);
					}
				}
			}

			// Empty rival slots use the red frame, matching rivalLastCard's empty state.
			for (int i = Npc.getInstance().getCards().size(); i < Rule.cardsOnHand; i++) {
				if (useDecode) {
					switch (i) {
						case 0:
							rivalBitmap1 = Util.setImage(getResources(), R.drawable.red_frame, null, rivalCards.get(i));
							break;
						case 1:
							rivalBitmap2 = Util.setImage(getResources(), R.drawable.red_frame, null, rivalCards.get(i));
							break;
						case 2:
							rivalBitmap3 = Util.setImage(getResources(), R.drawable.red_frame, null, rivalCards.get(i));
							break;
						case 3:
							rivalBitmap4 = Util.setImage(getResources(), R.drawable.red_frame, null, rivalCards.get(i));
							break;
						case 4:
							rivalBitmap5 = Util.setImage(getResources(), R.drawable.red_frame, null, rivalCards.get(i));
							break;
						default:
							break;
					}
				} else {
					rivalCards.get(i).setImageResource(R.drawable.red_frame);
				}
			}
		}
	}

	/**
	 * Puts a card's image into whichever of the two views is non-null, with mine checked first. It
	 * returns the decoded bitmap, or null when the card is null or useDecode is off.
	 */
	private Bitmap setCardImage(Card card, ImageButton mine, ImageView rivals) {
		Bitmap bm = null;
		if (card != null) {
			String name = card.getName();
			// The drawable is found by the card's name, so each card name must match a drawable
			// resource name.
			int drawableResourceId = getResources().getIdentifier(name, "drawable", getPackageName());
			if (mine != null) {
				if (useDecode) {
					bm = Util.setImage(getResources(), drawableResourceId, mine, null);
				} else {
					mine.setImageResource(drawableResourceId);
				}
			} else if (rivals != null) {
				if (useDecode) {
					bm = Util.setImage(getResources(), drawableResourceId, null, rivals);
				} else {
					rivals.setImageResource(drawableResourceId);
				}
			}
		}

		return bm;
	}

	/**
	 * Restarts the turn clock and posts progressRunnable after a random delay of 1 to
	 * Modifier.playerPlayCardTime seconds; for example, a roll of 3 waits 3000 ms.
	 */
	private void npcPlay() {
		resetTimer();
		// The delay is printed to standard output.
		int second = (int) (Math.random() * Modifier.playerPlayCardTime) + 1;
		System.out.println("Timer: " + second);

		pdCanceller.postDelayed(progressRunnable, second * 1000);
	}

	// Leaving the screen removes the rival's pending moves, so none acts on a later game.
	private final Handler pdCanceller = new Handler();

	/**
	 * The rival's move. In order, it may use items, may quit the match, then plays or passes if it
	 * is the rival's turn, and finally restarts the clock and redraws.
	 */
	Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {

			// Does nothing when no match exists, the match is over, or the round has closed and is
			// waiting for a deal.
			if (game == null || gameEnd || turnEnd) {

			} else {

				// Runs only while usedItem is false. Each of the four checks below can fire in the
				// same pass, so more than one item can be used at once, and drawCards clears
				// usedItem at the next deal.
				if (enableItem) {
					if (!usedItem) {
						// Random thresholds: random1 and random2 fall in 20 to 119, random3 in 50
						// to 299, and random4 in 1 to 100. Each check also needs its threshold to
						// be even.
						int random1 = (int) (Math.random() * 100) + 20;
						int random2 = (int) (Math.random() * 100) + 20;
						int random3 = (int) (Math.random() * 250) + 50;
						int random4 = (int) (Math.random() * 100) + 1;

						// Regular shit: with the player on 150 and the rival on 20, the lead of
						// 130 beats any random1, so an even random1 takes 5 points from the player
						// if the rival has stock.
						if (Player.getInstance().getScore() - Npc.getInstance().getScore() >= random1 && regularShit > 0) {
							if (random1 % 2 == 0) {
								Player.getInstance().addScore(-5);
								regularShit--;
								usedItem = true;
								Toast.makeText(OnlineFakeGameActivity.this, getString(R.string.usedRegularShit), Toast.LENGTH_SHORT).show();
							}
						}

						// Pot flower: fires when the rival's score is 0 or less, or the player
						// leads by at least random2; it adds 50 to the rival.
						if (Npc.getInstance().getScore() <= 0 || Player.getInstance().getScore() - Npc.getInstance().getScore() >= random2) {
							if (potFlower > 0) {
								if (random2 % 2 == 0) {
									Npc.getInstance().addScore(50);
									potFlower--;
									usedItem = true;
									Toast.makeText(OnlineFakeGameActivity.this, getString(R.string.usedPotFlower), Toast.LENGTH_SHORT).show();
								}
							}
						}

						// Golden shit: fires when the player's score or lead reaches random3; it
						// takes 100 from the player.
						if (Player.getInstance().getScore() >= random3 || Player.getInstance().getScore() - Npc.getInstance().getScore() >= random3) {
							if (goldenShit > 0) {
								if (random3 % 2 == 0) {
									Player.getInstance().addScore(-100);
									goldenShit--;
									usedItem = true;
									Toast.makeText(OnlineFakeGameActivity.this, getString(R.string.usedGoldenShit), Toast.LENGTH_SHORT).show();
								}
							}
						}

						// Regular flower: same test with the smaller random4, so it is the most
						// likely to fire once the player has points; it adds 5 to the rival.
						if (Player.getInstance().getScore() >= random4 || Player.getInstance().getScore() - Npc.getInstance().getScore() >= random4) {
							if (regularFlower > 0) {
								if (random4 % 2 == 0) {
									Npc.getInstance().addScore(5);
									regularFlower--;
									usedItem = true;
									Toast.makeText(OnlineFakeGameActivity.this, getString(R.string.usedRegularFlower), Toast.LENGTH_SHORT).show();
								}
							}
						}
						printDetails();
					}
				}

				// Quitting needs the player to lead by at least a fresh roll of 50 to 299; for
				// example, a lead of 120 against a roll of 80 makes the rival leave.
				if (leaveBattle) {
					int random = (int) (Math.random() * 250) + 50;
					if (Player.getInstance().getScore() - Npc.getInstance().getScore() >= random) {

						// The reward is 25 times the VIP benefit, truncated; for example, a
						// benefit of 1.5 gives 37 diamonds.
						int diamonds = (int) (25 * VIP.getInstance().getBenefit());
						Toast.makeText(OnlineFakeGameActivity.this, getString(R.string.winText) + diamonds + getString(R.string.diamonds), Toast.LENGTH_LONG).show();
						Account.getInstance().addDiamonds(diamonds);
						Util.saveData(Account.getInstance());
						gameEnd = true;
						new AlertDialog.Builder(OnlineFakeGameActivity.this, R.style.MyAlertDialogStyle)
								.setTitle(getString(R.string.victoryDialogTitle))
								.setMessage(getString(R.string.playerLeaveText))
								.setCancelable(false)
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) {
										stop = false;
										Intent broadcastIntent = new Intent();
										broadcastIntent.setAction(MusicService.CHANGE_MAIN);
										broadcastIntent.putExtra(MusicService.MUSIC, MusicService.CHANGE_MAIN);
										sendBroadcast(broadcastIntent);
										OnlineFakeGameActivity.super.onBackPressed();
										finish();
									}
								})
								.create().show();
						// The game ends here: no rival move, no refresh and no running turn timer.
						closeTimer();
						return;
					}

				}

				String name;
				Card card;
				int index;
				boolean accept = false;
				if (game.checkTurn() == Game7.NPC) {    // rival's turn
					// Subtracts 1 from what advancedGetCard returns before using it as a hand
					// index or comparing it to Game7.PASS.
					index = Npc.getInstance().advancedGetCard(game.getPrevCard()) - 1;
					if (index == Game7.PASS) {    // no card fit what the rival need
						// A pass is refused while there is no card to beat, the hand is not empty,
						// and the last card was not an ability; the rival then does nothing this
						// call.
						if (game.getPrevCard() == null && Npc.getInstance().getCards().size() > 0 && !usedAbility) {
							System.out.println("you must play a card");
						} else {
							Npc.getInstance().setPassed(true);
							game.addScore();
							accept = true;
							turnEnd = true;
							// Passing gives the round to the other side. game.addScore() settles
							// the points, and the winner draws first at the next deal.
							game.setPrevWin(Game7.PLAYER);
							resetPlayedCard();
						}
					} else if (index >= 0 && index < Npc.getInstance().getCards().size()) {
						// Plays the chosen card; game.getCard may return null, and then nothing is
						// accepted.
						card = game.getCard(index);
						if (card != null) {
							accept = true;
							int num = card.getNumber();
							game.calScore(num);
							game.setPrevCard(card);

							if (rivalLastCard != null) {
								name = card.getName();
								System.out.println("rival index: " + index + " name: " + name + " number: " + num);
								int drawableResourceId = getResources().getIdentifier(name, "drawable", getPackageName());
								if (useDecode) {
									rivalLastBitmap = Util.setImage(getResources(), drawableResourceId, null, rivalLastCard);
								} else {
									rivalLastCard.setImageResource(drawableResourceId);
								}

								// Ability cards carry Ability.NUMBER. Their effect runs before
								// game.nextTurn(), while the turn still belongs to the side that
								// played.
								if (card.getNumber() == Ability.NUMBER) {
									usedAbility = true;
									useAbility(card);
								} else {
									usedAbility = false;
								}
							}
						} else {
							System.out.println("pick again");
						}

					} else {
						System.out.println("wrong index");
					}
				}

				// The turn only moves on an accepted play or pass, but the clock restarts and the
				// board is redrawn either way.
				if (accept) {
					game.nextTurn();
				}
				resetTimer();
				refresh();
			}
		}
	};

	/**
	 * Handles a tap on a card slot or the pass button. It uses the same pass rule, scoring and
	 * ability steps as the rival routine, then schedules the rival's reply.
	 */
	private void playerPlay(int index) {
		if (game == null || gameEnd || turnEnd) {

		} else {
			boolean accept = false;
			Card card;
			String name;
			if (game.checkTurn() == Game7.PLAYER) {    // player's turn
				if (index == Game7.PASS) {  // player passes
					// With no card to beat, the player must play unless the hand is empty or the
					// last card was an ability.
					if (game.getPrevCard() == null && Player.getInstance().getCards().size() > 0 && !usedAbility) {
						System.out.println("you must play a card");
					} else {
						Player.getInstance().setPassed(true);
						game.addScore();
						accept = true;
						turnEnd = true;
						// The player passing gives the round to the rival, who then draws first at
						// the next deal.
						game.setPrevWin(Game7.NPC);
						resetPlayedCard();
					}
				} else if (index >= 0 && index < Player.getInstance().getCards().size()) {
					card = game.getCard(index);
					if (card != null) {
						accept = true;
						int num = card.getNumber();
						game.calScore(num);
						game.setPrevCard(card);

						if (myLastCard != null) {
							name = card.getName();
							System.out.println("my index: " + index + " name: " + name + " number: " + num);
							int drawableResourceId = getResources().getIdentifier(name, "drawable", getPackageName());
							if (useDecode) {
								myLastBitmap = Util.setImage(getResources(), drawableResourceId, null, myLastCard);
							} else {
								myLastCard.setImageResource(drawableResourceId);
							}

							if (card.getNumber() == Ability.NUMBER) {
								usedAbility = true;
								useAbility(card);
							} else {
								usedAbility = false;
							}
						}
					} else {
						System.out.println("pick again");
					}

				} else {
					System.out.println("wrong index");
				}
			}

			// Rejected taps, such as the wrong turn or a bad index, leave the turn unchanged but
			// still redraw.
			if (accept) {
				game.nextTurn();
			}
			refresh();

			// Scheduled after every handled tap; the rival routine only acts if checkTurn()
			// reports the rival's turn when it runs.
			npcPlay();
			if (soundEffectIsOn) {
				soundPool.play(card_out_sound_id, 1, 1, 1, 0, 1);
			}
		}
	}

	/**
	 * The order matters: a pending deal happens first, then the hands are drawn and playable cards
	 * enabled, then the labels are updated. Last, checkGame decides whether the match is over.
	 */
	private void refresh() {
		drawCards();
		placeCardImage();
		showHints();

		printDetails();
		Player.getInstance().showCards();
		Npc.getInstance().showCards();
		System.out.println("Last played card: " + (game.getPrevCard() != null ? game.getPrevCard().getNumber() : ""));
		System.out.println("Choose what card to play:");
		// Rewrites the shared gameEnd, so a new match starts with it false unless the game has
		// already ended.
		gameEnd = checkGame();
	}

	/**
	 * Deals a new round only when the round has closed and game.endGame() is false; otherwise it
	 * does nothing.
	 */
	private void drawCards() {
		if (!game.endGame() && turnEnd) {
			// The round winner draws first from the shared pool, then the other side; both passed
			// flags are cleared.
			if (game.getPrevWin() == Game7.NPC) {
				Npc.getInstance().advancedDrawCard(game.getCards());
				Player.getInstance().drawCard(game.getCards());
				Npc.getInstance().setPassed(false);
				Player.getInstance().setPassed(false);
			} else {
				Player.getInstance().drawCard(game.getCards());
				Npc.getInstance().advancedDrawCard(game.getCards());
				Player.getInstance().setPassed(false);
				Npc.getInstance().setPassed(false);
			}
			// Clears the round state: turnEnd, showRival, and both sides' per-round item flags.
			turnEnd = false;
			showRival = false;
			itemUsed = false;
			usedItem = false;
		}
	}

	/**
	 * Once game.endGame() is true, it stops the clock, disables the hand and pass buttons, picks
	 * the winner, shows the result dialog and returns true; otherwise it returns false.
	 */
	private boolean checkGame() {
		boolean result = false;
		if (game.endGame()) {
			System.out.println(Player.getInstance().toString());
			System.out.println(Npc.getInstance().toString());

			printDetails();
			closeTimer();

			String winner;
			// A tied score goes to the player.
			if (Player.getInstance().getScore() >= Npc.getInstance().getScore()) {
				winner = Player.getInstance().getName();
			} else {
				winner = Npc.getInstance().getName();
			}
			System.out.println("Winner is " + winner);
			enableButtons(false);
			if (winner.equals(Player.getInstance().getName())) {

				FirebaseAuth mAuth = FirebaseAuth.getInstance();
				FirebaseUser currentUser = mAuth.getCurrentUser();
				// Only a signed-in player gets the diamond reward and a leaderboard update, and
				// the update happens only when a positive score beats the stored best.
				if (currentUser != null) {
					if (Player.getInstance().getScore() > 0) {
						int score = Account.getInstance().getHighestScores();
						if (Player.getInstance().getScore() > score) {
							Account.getInstance().setHighestScores(Player.getInstance().getScore());
							Util.saveLeaderboard();
						}
					}

					// Same reward formula as when the rival leaves: 25 times the VIP benefit,
					// truncated.
					int diamonds = (int) (25 * VIP.getInstance().getBenefit());
					Toast.makeText(OnlineFakeGameActivity.this, getString(R.string.winText) + diamonds + getString(R.string.diamonds), Toast.LENGTH_LONG).show();
					Account.getInstance().addDiamonds(diamonds);
					Util.saveData(Account.getInstance());
				}

				new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
						.setTitle(getString(R.string.victoryDialogTitle))
						.setMessage(getString(R.string.youWin))
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								stop = false;
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction(MusicService.CHANGE_MAIN);
								broadcastIntent.putExtra(MusicService.MUSIC, MusicService.CHANGE_MAIN);
								sendBroadcast(broadcastIntent);
								OnlineFakeGameActivity.super.onBackPressed();
								finish();
							}
						})
						.create().show();

			} else {
				new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
						.setTitle(getString(R.string.defeatDialogTitle))
						.setMessage(getString(R.string.youLose))
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								stop = false;
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction(MusicService.CHANGE_MAIN);
								broadcastIntent.putExtra(MusicService.MUSIC, MusicService.CHANGE_MAIN);
								sendBroadcast(broadcastIntent);
								OnlineFakeGameActivity.super.onBackPressed();
								finish();
							}
						})
						.create().show();
			}
			result = true;
		}
		return result;
	}

	/**
	 * Copies the two scores, the remaining pool size and the round's temporary score to their
	 * labels, and colors the turn label blue for the player and red for the rival. Null views are
	 * skipped.
	 */
	private void printDetails() {
		System.out.println(Player.getInstance().toString());
		if (myScoreValue != null) {
			myScoreValue.setText("" + Player.getInstance().getScore());
		}

		System.out.println(Npc.getInstance().toString());
		if (rivalScoreValue != null) {
			rivalScoreValue.setText("" + Npc.getInstance().getScore());
		}

		System.out.println("Remaining cards: " + game.getCards().size() + " Remaining scores: " + game.getRemainingScores());
		if (remainingCardValue != null) {
			remainingCardValue.setText("" + game.getCards().size());
		}
		if (safeScore != null) {
			// The safeScore label shows game.getTempScores(), the running total that the ability
			// cards double or halve.
			safeScore.setText("" + game.getTempScores());
		}

		if (turnText != null) {
			if (game.getWhoseTurn() == Game7.PLAYER) {
				turnText.setText(getString(R.string.yourTurn));
				turnText.setTextColor(Color.BLUE);
			} else {
				turnText.setText(getString(R.string.opponentTurn));
				turnText.setTextColor(Color.RED);
			}
		}
	}

	/**
	 * Disables all five slots, then enables only those whose card passes Ability.checkCard against
	 * the previous card. Empty slots stay disabled, and the pass button is not touched.
	 */
	private void showHints() {
		boolean check;

		myCard1.setEnabled(false);
		myCard2.setEnabled(false);
		myCard3.setEnabled(false);
		myCard4.setEnabled(false);
		myCard5.setEnabled(false);

		if (Player.getInstance() != null) {
			for (int i = 0; i < Player.getInstance().getCards().size(); i++) {
				check = Ability.checkCard(game.getPrevCard(), Player.getInstance().getCards().get(i));

				if (i == 0) {
					if (check) {
						myCard1.setEnabled(true);
					}
				} else if (i == 1) {
					if (check) {
						myCard2.setEnabled(true);
					}
				} else if (i == 2) {
					if (check) {
						myCard3.setEnabled(true);
					}
				} else if (i == 3) {
					if (check) {
						myCard4.setEnabled(true);
					}
				} else if (i == 4) {
					if (check) {
						myCard5.setEnabled(true);
					}
				}
			}
		}
	}

	/**
	 * Turns the pass button and all five card slots on or off together; used at match start and
	 * when the match ends.
	 */
	private void enableButtons(boolean state) {
		if (passButton != null) {
			passButton.setEnabled(state);
		}
		if (myCard1 != null) {
			myCard1.setEnabled(state);
		}
		if (myCard2 != null) {
			myCard2.setEnabled(state);
		}
		if (myCard3 != null) {
			myCard3.setEnabled(state);
		}
		if (myCard4 != null) {
			myCard4.setEnabled(state);
		}
		if (myCard5 != null) {
			myCard5.setEnabled(state);
		}
	}

	/**
	 * Applies the effect of an ability card by name, then sets the previous card's number to 0 so
	 * later comparisons see 0. It runs before game.nextTurn(), so isMyTurn still names the side
	 * that played.
	 */
	private void useAbility(Card card) {
		if (game != null && card != null) {
			if (Ability.TIMES_TWO.equals(card.getName())) {
				// For example, a temporary score of 12 becomes 24.
				game.setTempScores(game.getTempScores() * 2);
			} else if (Ability.DIVIDE_TWO.equals(card.getName())) {
				// Integer division rounds down, so 7 becomes 3.
				game.setTempScores(game.getTempScores() / 2);
			} else if (Ability.DRAW_AGAIN.equals(card.getName())) {
				// When the pool still has cards, the player's hand goes back into the pool keyed
				// by each card's UUID, then a new hand is drawn.
				if (game.getCards().size() > 0) {
					if (Player.getInstance().isMyTurn()) {
						List<Card> cards = Player.getInstance().getCards();
						for (Card temp : cards) {
							String key = temp.getUUID();
							game.getCards().put(key, temp);
						}
						Player.getInstance().getCards().clear();
						Player.getInstance().drawCard(game.getCards());
					} else if (Npc.getInstance().isMyTurn()) {
						List<Card> cards = Npc.getInstance().getCards();
						for (Card temp : cards) {
							String key = temp.getUUID();
							game.getCards().put(key, temp);
						}
						Npc.getInstance().getCards().clear();
						Npc.getInstance().drawCard(game.getCards());
					}
				}
			} else if (Ability.SHOW_CARD.equals(card.getName())) {
				// Only the player benefits; the rival's hand stays face up until the next deal
				// clears showRival.
				if (Player.getInstance().isMyTurn()) {
					showRival = true;
				}
			} else if (Ability.SKIP_TURN.equals(card.getName())) {
				// Ends the round at once: the opponent is marked as passed and the points are
				// settled with game.addScore().
				turnEnd = true;
				if (Player.getInstance().isMyTurn()) {
					Npc.getInstance().setPassed(true);
				} else if (Npc.getInstance().isMyTurn()) {
					Player.getInstance().setPassed(true);
				}
				game.addScore();
			} else if (Ability.SWAP_CARD.equals(card.getName())) {
				// Swaps the two hand lists themselves, so each side now holds the other's list
				// object.
				List<Card> save;
				save = Npc.getInstance().getCards();
				Npc.getInstance().setCards(Player.getInstance().getCards());
				Player.getInstance().setCards(save);
			} else if (Ability.DROP_CARD.equals(card.getName())) {
				// The side that played removes the highest-numbered card from the opponent's hand.
				if (Player.getInstance().isMyTurn()) {
					dropBiggest(Npc.getInstance().getCards());
				} else if (Npc.getInstance().isMyTurn()) {
					dropBiggest(Player.getInstance().getCards());
				}
			}

			// Also runs after a SKIP_TURN, so the card just played counts as 0.
			if (game.getPrevCard() != null) {
				game.getPrevCard().setNumber(0);
			}
		}
	}

	/**
	 * Finds the first card with the highest number and removes it; for numbers [3, 9, 5, 9], it
	 * removes index 1. If the first card is null, the search is skipped and index 0 is removed. An
	 * empty list is left alone.
	 */
	private void dropBiggest(List<Card> cards) {
		int n = 0;
		Card card;
		if (cards.size() > 0) {
			card = cards.get(0);
			if (card != null) {
				for (int i = 1; i < cards.size(); i++) {
					if (cards.get(i) != null) {
						if (cards.get(i).getNumber() > card.getNumber()) {
							n = i;
							card = cards.get(i);
						}
					}
				}
			}
			// Removes by position, so an equal-numbered card later in the hand is kept.
			cards.remove(n);
		}
	}

	/**
	 * Builds the sound pool: the builder with game-usage audio attributes on Lollipop and above,
	 * the older constructor below it; both allow MAX_STREAMS streams. It then loads the card-out
	 * sound.
	 */
	private void playSoundEffect(boolean isOn) {
		if (isOn) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				AudioAttributes audioAttributes = new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_GAME)
						.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
						.build();
				soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(MAX_STREAMS).build();
			} else {
				soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
				System.out.println("create a soundpool");
			}

			// Load the sound
			card_out_sound_id = soundPool.load(this, MY_CARD_OUT_SOUND, 1);

			// Makes the volume keys adjust the music stream while this screen is showing.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
	}

	/**
	 * Coming back to the foreground sets stop again and resumes the music; onStart does the same.
	 */
	@Override
	public void onResume() {
		super.onResume();
		stop = true;
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(MusicService.START);
		broadcastIntent.putExtra(MusicService.MUSIC, MusicService.START);
		sendBroadcast(broadcastIntent);
	}

	@Override
	public void onStart() {
		super.onStart();
		stop = true;
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(MusicService.START);
		broadcastIntent.putExtra(MusicService.MUSIC, MusicService.START);
		sendBroadcast(broadcastIntent);
	}

	/**
	 * Pauses the music only when no exit path has already sent CHANGE_MAIN; onPause uses the same
	 * check.
	 */
	@Override
	public void onStop() {
		if (stop) {
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction(MusicService.PAUSE);
			broadcastIntent.putExtra(MusicService.MUSIC, MusicService.PAUSE);
			sendBroadcast(broadcastIntent);
		}
		super.onStop();
	}

	@Override
	public void onPause() {
		if (stop) {
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction(MusicService.PAUSE);
			broadcastIntent.putExtra(MusicService.MUSIC, MusicService.PAUSE);
			sendBroadcast(broadcastIntent);
		}
		super.onPause();
	}

	/**
	 * Cancels any running countdown before starting a new 30-second one with 1-second ticks, so at
	 * most one timer updates the screen.
	 */
	private void resetTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timer = null;

		timer = new TurnCount(30000, 1000);
		timer.start();
	}


	/**
	 * Stops the countdown and clears the timer, turn and temporary-score labels; used when the
	 * match ends, the rival leaves, the time runs out, or the network is lost.
	 */
	private void closeTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timer = null;

		if (timerText != null) {
			timerText.setText("");
		}

		if (turnText != null) {
			turnText.setText("");
		}

		if (safeScore != null) {
			safeScore.setText("");
		}
	}

	/**
	 * Turn countdown. Running out ends the match with a penalty, and every tenth tick checks the
	 * network.
	 */
	public class TurnCount extends CountDownTimer {

		/**
		 * Counts ticks only while timerText exists, so the network checks happen on ticks 0, 10
		 * and 20 of each 30-second countdown.
		 */
		private int counter = 0;

		public TurnCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			counter = 0;
		}

		@Override //it gets called once timer has stopped ticking
		public void onFinish() {
			// The clock is cleared first; the dialog appears only if the match was not already
			// over.
			closeTimer();
			if (!gameEnd) {
				gameEnd = true;
				new AlertDialog.Builder(OnlineFakeGameActivity.this, R.style.MyAlertDialogStyle)
						.setTitle(getString(R.string.outOfTime))
						.setMessage(getString(R.string.outOfTimeText))
						.setCancelable(false)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {

								// Running out of time costs 5 diamonds, and only when the balance
								// is at least 5.
								if (Account.getInstance().getDiamonds() >= 5) {
									Account.getInstance().addDiamonds(-5);
									Util.saveData(Account.getInstance());
								}

								stop = false;
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction(MusicService.CHANGE_MAIN);
								broadcastIntent.putExtra(MusicService.MUSIC, MusicService.CHANGE_MAIN);
								sendBroadcast(broadcastIntent);
								OnlineFakeGameActivity.super.onBackPressed();
								finish();
							}
						})
						.create().show();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

			if (timerText != null) {
				// Shows the whole seconds left; for example, 29,400 ms shows 29.
				timerText.setText("" + millisUntilFinished / 1000);

				// check the connection every 10 ticks
				if (counter % 10 == 0) {
					// A missing connection ends the match and sends the player back to the main
					// screen after the warning.
					if (!Util.isNetworkAvailable(OnlineFakeGameActivity.this)) {
						gameEnd = true;
						// One warning ends the game; the timer stops with it.
						closeTimer();
						new AlertDialog.Builder(OnlineFakeGameActivity.this, R.style.MyAlertDialogStyle)
								.setTitle(getString(R.string.warningText))
								.setMessage(getString(R.string.internetWarning))
								.setCancelable(false)
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) {
										stop = false;
										Intent broadcastIntent = new Intent();
										broadcastIntent.setAction(MusicService.CHANGE_MAIN);
										broadcastIntent.putExtra(MusicService.MUSIC, MusicService.CHANGE_MAIN);
										sendBroadcast(broadcastIntent);
										OnlineFakeGameActivity.super.onBackPressed();
										finish();
									}
								})
								.create().show();
					}
				}
				counter++;
			}
		}
	}

	/**
	 * Looks up the animation views each time and puts their layout on top of the board before
	 * loading the frames into the ImageView.
	 */
	private void loadGoldenShitAnimation() {
		animationView = (ImageView) findViewById(R.id.animationArea);
		animationViewLayout = (FrameLayout) findViewById(R.id.animationAreaLayout);
		animationViewLayout.bringToFront();

		ArrayList<Integer> arrayList = getGoldenShitAnimationResId();
		goldenShitAnimation = decodeAnimationResById(arrayList, 100, 100);
		goldenShitAnimation.setOneShot(true);
		animationView.setImageDrawable(goldenShitAnimation);
	}

	/**
	 * Twenty step frames followed by a transparent frame.
	 */
	private ArrayList<Integer> getGoldenShitAnimationResId() {
		ArrayList<Integer> resIds = new ArrayList<>();
		resIds.add(R.drawable.golden_shit_step1);
		resIds.add(R.drawable.golden_shit_step2);
		resIds.add(R.drawable.golden_shit_step3);
		resIds.add(R.drawable.golden_shit_step4);
		resIds.add(R.drawable.golden_shit_step5);
		resIds.add(R.drawable.golden_shit_step6);
		resIds.add(R.drawable.golden_shit_step7);
		resIds.add(R.drawable.golden_shit_step8);
		resIds.add(R.drawable.golden_shit_step9);
		resIds.add(R.drawable.golden_shit_step10);
		resIds.add(R.drawable.golden_shit_step11);
		resIds.add(R.drawable.golden_shit_step12);
		resIds.add(R.drawable.golden_shit_step13);
		resIds.add(R.drawable.golden_shit_step14);
		resIds.add(R.drawable.golden_shit_step15);
		resIds.add(R.drawable.golden_shit_step16);
		resIds.add(R.drawable.golden_shit_step17);
		resIds.add(R.drawable.golden_shit_step18);
		resIds.add(R.drawable.golden_shit_step19);
		resIds.add(R.drawable.golden_shit_step20);
		resIds.add(R.drawable.transparent_img);
		return resIds;
	}

	/**
	 * All frames except the last two show for 50 ms each, and the last two for 2000 ms each. With
	 * 21 ids, that is 19 frames over 950 ms followed by 4 seconds of hold. Each frame is decoded
	 * at the requested width and height, and a list of two or fewer ids gives an empty animation.
	 */
	private AnimationDrawable decodeAnimationResById(ArrayList<Integer> resIdList, int width, int height) {

		int length = resIdList.size();
		AnimationDrawable theAnimationDrawable = new AnimationDrawable();
		if (length > 2) {

			// Stops two short of the end because the last two frames are added below with the
			// longer duration.
			for (int i = 0; i < length - 2; i++) {
				Bitmap bitmap = Util.decodeSampledBitmapFromResource(getResources(), resIdList.get(i), width, height);
				theAnimationDrawable.addFrame(new BitmapDrawable(getResources(), bitmap), 50);
			}

			// the last two frames are held longer
			Bitmap bitmap = Util.decodeSampledBitmapFromResource(getResources(), resIdList.get(length - 2), width, height);
			theAnimationDrawable.addFrame(new BitmapDrawable(getResources(), bitmap), 2000);

			bitmap = Util.decodeSampledBitmapFromResource(getResources(), resIdList.get(length - 1), width, height);
			theAnimationDrawable.addFrame(new BitmapDrawable(getResources(), bitmap), 2000);
		}

		return theAnimationDrawable;
	}
}
