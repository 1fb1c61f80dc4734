/*
 * Runs one screen of the card game: it deals hands through a Game7 object, shows the player's five
 * card buttons and the rival's five face-down slots, and alternates turns between taps on the
 * player's cards and the Npc's automatic reply. A tap goes through playerPlay, which updates the
 * game, then refresh, then npcPlay, which lets the rival answer. refresh deals new cards when a
 * round has ended, redraws every slot, enables only playable cards, updates the score text and
 * checks for the end of the game. The static turnEnd flag ties these together: a pass sets it, and
 * the next refresh deals fresh cards and clears it. Music is driven by broadcasts to MusicService
 * on creation and at each lifecycle step, a SoundPool plays a card sound after each tap, and
 * decoded bitmaps are kept in fields so onDestroy can recycle them.
 */
package games.com.felixcao.super7;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import games.com.felixcao.super7.cards.Card;
import games.com.felixcao.super7.cards.Rule;
import games.com.felixcao.super7.game.Npc;
import games.com.felixcao.super7.game.Player;
import games.com.felixcao.super7.game.Util;
import games.com.felixcao.super7.main.Game7;

import java.util.ArrayList;
import java.util.List;

/**
 * The game, the views and the round flags are static, so each onCreate binds them again and each
 * playGame replaces the game. The bitmap fields belong to the instance.
 */
public class GameActivity extends AppCompatActivity {
    /**
     * Upper bound on sounds the SoundPool plays at once, used by both the builder and the older
     * constructor.
     */
    private static final int MAX_STREAMS = 5;
    /**
     * Raw resource loaded once in playSoundEffect and played after each card tap.
     */
    private static final int MY_CARD_OUT_SOUND = R.raw.card_out1;

    /**
     * Current game, replaced by playGame on the first start, on a restart from the back dialog and
     * on a replay from the victory dialog; every turn method reads it.
     */
    private static Game7 game;
    /**
     * List index i is hand slot i, which placeCardImage, showHints and the click handlers rely on.
     */
    private static List<ImageButton> myCards; // my cards each with position1-5
    /**
     * Same slot order as myCards. These views are disabled in onCreate because they only display
     * backs or empty frames.
     */
    private static List<ImageView> rivalCards; // my rival's hand
    private static ImageButton myCard1;
    private static ImageButton myCard2;
    private static ImageButton myCard3;
    private static ImageButton myCard4;
    private static ImageButton myCard5;
    private static ImageView rivalCard1;
    private static ImageView rivalCard2;
    private static ImageView rivalCard3;
    private static ImageView rivalCard4;
    private static ImageView rivalCard5;
    /**
     * Shows the rival's most recently played card, or the red frame after a round ends.
     */
    private static ImageView rivalLastCard;
    /**
     * Shows the player's most recently played card, or the black frame after a round ends.
     */
    private static ImageView myLastCard;
    private static Button passButton;
    private static TextView rivalScoreValue;
    private static TextView myScoreValue;
    /**
     * Number of cards still left in the game's deck.
     */
    private static TextView remainingCardValue;
    /**
     * Shows game.getTempScores() during play and is cleared once the game ends.
     */
    private static TextView safeScore;
    /**
     * True between rounds. playerPlay and npcPlay do nothing while it is set, and drawCards deals
     * new cards and clears it. It starts true so the first refresh deals the opening hands.
     */
    private static boolean turnEnd = true;
    /**
     * onStart and onResume set it back to true.
     */
    private static boolean stop = true; // send the pause broadcast on pause/stop when true
    /**
     * Found and hidden in onCreate; nothing else here makes it visible.
     */
    private static TableLayout itemsTableLayout;

    /**
     * Bitmaps decoded for each of the player's slots. Each redraw overwrites the field, and
     * onDestroy recycles the ones held last.
     */
    Bitmap myBitmap1;
    Bitmap myBitmap2;
    Bitmap myBitmap3;
    Bitmap myBitmap4;
    Bitmap myBitmap5;
    /**
     * Last decoded images for the two played-card views.
     */
    Bitmap rivalLastBitmap;
    Bitmap myLastBitmap;

    /**
     * Decoded back or frame images for the rival's slots, kept so onDestroy can recycle them.
     */
    Bitmap rivalBitmap1;
    Bitmap rivalBitmap2;
    Bitmap rivalBitmap3;
    Bitmap rivalBitmap4;
    Bitmap rivalBitmap5;
    /**
     * When false, views get setImageResource and the bitmap fields keep whatever they held before.
     */
    private boolean useDecode = true; // decode bitmaps via Util instead of setImageResource

    /**
     * Read from the "extended" extra in onCreate and passed to each new Game7.
     */
    private boolean isExtended = false; //extended game
    /**
     * Decides in onCreate whether a SoundPool is created. Every later use of soundPool is guarded
     * by this flag, so it must not become true after onCreate.
     */
    private boolean soundEffectIsOn = true;
    private SoundPool soundPool;
    /**
     * Sample id returned by SoundPool.load, needed each time the sound is played.
     */
    private int card_out_sound_id;

    /**
     * Sets up the screen in a fixed order. Views are bound before wireButtonsEvent attaches
     * listeners to them, and the sound pool and listeners exist before playGame deals and may let
     * the rival open.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        Bundle extras = getIntent().getExtras();
        // Without extras the normal game is played. With extras, getBoolean yields false when the
        // "extended" key is absent.
        if (extras == null) {
            isExtended = false;
        } else {
            isExtended = extras.getBoolean("extended");
        }
        // switch to game music
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MusicService.CHANGE_GAME);
        broadcastIntent.putExtra(MusicService.MUSIC, MusicService.CHANGE_GAME);
        sendBroadcast(broadcastIntent);

        TextView myScoreText = (TextView) findViewById(R.id.myScoreText);
        // Prefixes the score label with the Player singleton's name.
        myScoreText.setText(Player.getInstance().getName() + " " + getString(R.string.myScore));

        myCard1 = (ImageButton) findViewById(R.id.myCard1);
        myCard2 = (ImageButton) findViewById(R.id.myCard2);
        myCard3 = (ImageButton) findViewById(R.id.myCard3);
        myCard4 = (ImageButton) findViewById(R.id.myCard4);
        myCard5 = (ImageButton) findViewById(R.id.myCard5);
        // Capacity 5 matches the five slot views; adding them in order makes list order equal slot
        // order.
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
        // Rival slots only display images, so they never take input.
        for (ImageView iv : rivalCards) {
            iv.setEnabled(false);
        }

        passButton = (Button) findViewById(R.id.passButton);
        rivalScoreValue = (TextView) findViewById(R.id.rivalScoreValue);
        myScoreValue = (TextView) findViewById(R.id.myScoreValue);
        remainingCardValue = (TextView) findViewById(R.id.remainingCardValue);
        safeScore = (TextView) findViewById(R.id.safeScore);
        rivalLastCard = (ImageView) findViewById(R.id.rivalLastCard);
        myLastCard = (ImageView) findViewById(R.id.myLastCard);
        itemsTableLayout = (TableLayout) findViewById(R.id.gameItemLayout);
        // The items table is hidden from the start.
        itemsTableLayout.setVisibility(View.GONE);

        Button ruleButton = (Button) findViewById(R.id.helpButton);
        // Shows the card ranking as a fixed string. Both buttons only close the dialog, so the
        // game is left untouched.
        ruleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show rule
                new AlertDialog.Builder(GameActivity.this, R.style.MyAlertDialogStyle)
                        .setTitle(GameActivity.this.getString(R.string.ruleText))
                        .setMessage("4 < 5 < 6 < 8 < 9 < 10 < J < Q < K < 1 < 2 < 3 < 7")
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //nothing to do
                            }
                        })
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //do nothing
                            }
                        })
                        .setCancelable(true)
                        .create()
                        .show();
            }
        });

        // Must run before any tap can reach playerPlay, which plays the loaded card sound through
        // soundPool.
        playSoundEffect(soundEffectIsOn);
        wireButtonsEvent();
        // Starts the first game; playGame also serves the restart and replay dialogs.
        playGame();
    }

    @Override
    // back button offers to restart the game or leave it
    public void onBackPressed() {
        // The dialog stays cancelable, so dismissing it leaves the current game as it was. Yes
        // starts a new game in place, and No leaves the screen.
        AlertDialog restartDialog = new AlertDialog.Builder(GameActivity.this, R.style.MyAlertDialogStyle)
                .setTitle(getApplicationContext().getString(R.string.restartGame))
                .setMessage(getApplicationContext().getString(R.string.restartGameText))
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // While false, onPause and onStop skip the pause broadcast. Leaving
                        // through No sends changeMain instead, and a following pause would
                        // silence that music. Yes or a dismissed dialog keep it true.
                        stop = false;
                        //switch to main activity music
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(MusicService.CHANGE_MAIN);
                        broadcastIntent.putExtra(MusicService.MUSIC, MusicService.CHANGE_MAIN);
                        sendBroadcast(broadcastIntent);

                        //go to main
                        GameActivity.super.onBackPressed();
                        GameActivity.this.finish();
                    }
                })
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restarts without leaving the activity; playGame replaces the static game
                        // object and deals again.
                        playGame();
                    }
                })
                .create();
        restartDialog.show();
    }

    @Override
    public void onDestroy() {
        // Collects all twelve bitmap fields, including any still null, and hands them to
        // Util.recycleBitmaps.
        super.onDestroy();
        List<Bitmap> bitmaps = new ArrayList<>();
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
        // The pool exists only when the flag was on in onCreate, so the same flag guards its
        // release.
        if (soundEffectIsOn) {
            soundPool.release();
        }
    }

    /**
     * Builds a fresh Game7 with the extended flag, resets and starts it, then opens the first
     * round.
     */
    private void playGame() {
        // start a new game
        game = new Game7(true, isExtended, false);
        if (game != null) {
            game.reset();
            if (game.isOnline()) {
                // The Npc's display name depends on whether Game7 reports an online game.
                Npc.getInstance().setName(getString(R.string.opponent));
            } else {
                Npc.getInstance().setName(getString(R.string.rival));
            }

            game.start();
            // Clears both played-card views to their empty frames, removing cards left from an
            // earlier game.
            resetPlayedCard();
            // Marks the round as ended so that the refresh below deals the opening hands through
            // drawCards.
            turnEnd = true;

            refresh(game);
            // If Game7 gives the first turn to the rival, it plays now; otherwise npcPlay only
            // refreshes and the game waits for a tap.
            npcPlay(game);
        }
    }

    /**
     * Puts the empty red and black frames back in the rival and player played-card views. It is
     * called at the start of a game and after each pass, so the next round starts with no visible
     * card. The null checks cover calls made before onCreate has bound the views.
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
     * Slot buttons pass their zero-based index and the pass button passes Game7.PASS. Each handler
     * reads the static game at click time, so a restart is picked up without wiring the buttons
     * again.
     */
    private void wireButtonsEvent() {
        myCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = 0;
                playerPlay(game, index);
            }
        });
        myCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = 1;
                playerPlay(game, index);
            }
        });
        myCard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = 2;
                playerPlay(game, index);
            }
        });
        myCard4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = 3;
                playerPlay(game, index);
            }
        });
        myCard5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = 4;
                playerPlay(game, index);
            }
        });
        passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = Game7.PASS;
                playerPlay(game, index);
            }
        });
    }

    /**
     * set backgrounds of cards to bitmap face-down or face-up
     *
     * @param game 7-point game
     */
    private void placeCardImage(Game7 game) {
        // Draws a face image for each held card in slot order. The switch exists only to store
        // each decoded bitmap in its slot field for onDestroy.
        if (Player.getInstance() != null) {
            for (int i = 0; i < Player.getInstance().getCards().size(); i++) {
                Card card = Player.getInstance().getCards().get(i);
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
                }
            }
            // Slots from the hand size up to Rule.cardsOnHand get the black frame, so a card
            // played earlier does not stay visible. For example, a hand of three fills slots 0 to
            // 2 with faces and frames slots 3 onward.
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
                    }
                } else {
                    myCards.get(i).setImageResource(R.drawable.black_frame);
                }
            }
        }

        // The rival's held cards show only the backside and its empty slots the red frame, so its
        // card faces never appear in the hand.
        if (Npc.getInstance() != null) {
            for (int i = 0; i < Npc.getInstance().getCards().size(); i++) {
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
                    }
                } else {
                    rivalCards.get(i).setImageResource(R.drawable.backside);
                }
            }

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
                    }
                } else {
                    rivalCards.get(i).setImageResource(R.drawable.red_frame);
                }
            }
        }
    }

    /**
     * set an image as background of myImage (my player) rivalImage (NPC)
     *
     * @param card card to show, may be null
     * @return the decoded bitmap used to recycle the object later on, or null
     */
    private Bitmap setCardImage(Card card, ImageButton myImage, ImageView rivalImage) {
        // Looks up the drawable whose resource name equals card.getName() in this package;
        // getIdentifier returns 0 when no such name exists. The player view is used when given,
        // else the rival view. A bitmap comes back only when decoding is on and a view was drawn;
        // a null card returns null.
        Bitmap temp = null;
        if (card != null) {
            String name = card.getName(); //name to bitmap
            int resID = getResources().getIdentifier(name, "drawable", getPackageName());
            if (myImage != null) { //my card
                if (useDecode) {
                    temp = Util.setImage(getResources(), resID, myImage, null);
                } else {
                    myImage.setImageResource(resID);
                }
            } else if (rivalImage != null) { //rival card
                if (useDecode) {
                    temp = Util.setImage(getResources(), resID, null, rivalImage);
                } else {
                    rivalImage.setImageResource(resID);
                }
            }
        }
        return temp;
    }

    /**
     * rival plays a card or passes on its turn
     *
     * @param game 7-point game
     */
    private void npcPlay(Game7 game) {
        // Does nothing between rounds. Inside a round it acts only on the rival's turn, but it
        // always refreshes, so a call on the player's turn just redraws the screen.
        if (game != null && !turnEnd) {
            int turn = game.checkTurn();
            boolean accept = false;
            if (turn == Game7.NPC) { //rival turn
                // The result of Npc.getCard, which chooses against the previous card, is
                // decremented by one before use. A shifted value equal to Game7.PASS means the
                // rival passes; any other value is read as a zero-based slot.
                int index = Npc.getInstance().getCard(game.getPrevCard()) - 1;
                if (index == Game7.PASS) {
                    // A pass is refused when nothing has been played this round. The turn then
                    // does not advance.
                    if (game.getPrevCard() == null) {
                        System.out.println("you must play a card");
                    } else {
                        // Rival passes: game.addScore() runs, the round ends, and the player is
                        // recorded as winner so drawCards lets the player draw first. The
                        // played-card views are then cleared.
                        Npc.getInstance().setPassed(true); //pass card
                        game.addScore();
                        accept = true;
                        turnEnd = true;
                        game.setPrevWin(Game7.PLAYER);
                        resetPlayedCard();
                    }
                } else {
                    // Out-of-range slots and null cards are rejected with a log line and leave
                    // accept false, so the turn stays with the rival.
                    if (index >= 0 && index < Npc.getInstance().getCards().size()) {
                        Card card = game.getCard(index);
                        if (card != null) {
                            accept = true;
                            int num = card.getNumber();
                            // The score is computed from the card's number before the card becomes
                            // the previous card that the next play is checked against.
                            game.calScore(num);
                            game.setPrevCard(card);
                            if (rivalLastCard != null) {
                                String name = card.getName();
                                System.out.println("rival index: " + index + " name: " + name + " number: " + num);
                                int resID = getResources().getIdentifier(name, "drawable", getPackageName());
                                if (useDecode) { //decode image
                                    rivalLastBitmap = Util.setImage(getResources(), resID, null, rivalLastCard);
                                } else {
                                    rivalLastCard.setImageResource(resID);
                                }
                            }
                        } else {
                            System.out.println("pick again");
                        }
                    } else {
                        System.out.println("wrong index");
                    }
                }
            }
            // Only an accepted play or pass advances the turn; the refresh below runs either way.
            if (accept) {
                game.nextTurn();
            }

            refresh(game);
        }
    }

    /**
     * player pick a card
     *
     * @param game  is not null
     * @param index player's choice of card
     */
    private void playerPlay(Game7 game, int index) {
        // Mirrors npcPlay for the player's tap, except that a pass here records the Npc as winner.
        // After updating the game it refreshes, gives the rival its reply through npcPlay, and
        // plays the card sound.
        if (game != null && !turnEnd) {
            int turn = game.checkTurn();
            boolean accept = false;
            if (turn == Game7.PLAYER) { //my turn
                if (index == Game7.PASS) {
                    // As for the rival, the first card of a round cannot be passed, and the tap is
                    // ignored.
                    if (game.getPrevCard() == null) {
                        System.out.println("you must play a card");
                    } else {
                        Player.getInstance().setPassed(true); //pass card
                        game.addScore();
                        accept = true;
                        turnEnd = true;
                        // The rival wins the round the player gives up, and drawCards then lets it
                        // draw first.
                        game.setPrevWin(Game7.NPC);
                        resetPlayedCard();
                    }
                } else {
                    // Buttons for empty or unplayable slots are already disabled by showHints, and
                    // this range check also rejects any index beyond the hand.
                    if (index >= 0 && index < Player.getInstance().getCards().size()) {
                        Card card = game.getCard(index);
                        if (card != null) {
                            accept = true;
                            int num = card.getNumber();
                            game.calScore(num);
                            game.setPrevCard(card);
                            if (myLastCard != null) {
                                String name = card.getName();
                                System.out.println("my index: " + index + " name: " + name + " number: " + num);
                                int resID = getResources().getIdentifier(name, "drawable", getPackageName());
                                if (useDecode) { //decode bitmap
                                    myLastBitmap = Util.setImage(getResources(), resID, null, myLastCard);
                                } else {
                                    myLastCard.setImageResource(resID);
                                }
                            }
                        } else {
                            System.out.println("pick again");
                        }
                    } else {
                        System.out.println("wrong index");
                    }
                }
            }
            if (accept) {
                game.nextTurn();
            }
            // Redraws before the rival moves, so a finished round is dealt anew first. npcPlay
            // then acts only if the resulting turn is the rival's.
            refresh(game);
            npcPlay(game);
            // The sound plays for every tap that gets past the round check, whether or not the
            // play was accepted.
            if (soundEffectIsOn) {
                soundPool.play(card_out_sound_id, 1, 1, 1, 0, 1f);
            }
        }
    }

    /**
     * update cards, hints and scores on the screen
     */
    private void refresh(Game7 game) {
        // The order matters. drawCards must fill the hands before placeCardImage draws them and
        // showHints enables them, and checkGame runs last so the end-of-game dialog sees the final
        // scores.
        drawCards(game);
        placeCardImage(game);
        showHints(game);
        printDetails(game);
        Player.getInstance().showCards();
        Npc.getInstance().showCards();
        System.out.println("Last played card: " + (game.getPrevCard() != null ?
                game.getPrevCard().getNumber() : ""));
        System.out.println("Choose what card to play:");
        checkGame(game);
    }

    /**
     * draw cards for computer and players if possible
     *
     * @param game is not null
     */
    private void drawCards(Game7 game) {
        // Deals only at a round boundary while the game is not over. The previous round's winner
        // draws first, both pass flags are cleared, and turnEnd is cleared to open the round. For
        // example, after the player passes, prevWin is Game7.NPC, so the Npc draws before the
        // player.
        if (!game.endGame() && turnEnd) {
            if (game.getPrevWin() == Game7.NPC) {
                Npc.getInstance().drawCard(game.getCards());
                Player.getInstance().drawCard(game.getCards());
                Npc.getInstance().setPassed(false);
                Player.getInstance().setPassed(false);
            } else {
                Player.getInstance().drawCard(game.getCards());
                Npc.getInstance().drawCard(game.getCards());
                Player.getInstance().setPassed(false);
                Npc.getInstance().setPassed(false);
            }
            turnEnd = false;
        }
    }

    /**
     * show the winner on the UI when the game has ended
     *
     * @param game is not null
     */
    private void checkGame(Game7 game) {
        // Ties go to the player because the comparison is >=, so with both scores at 7 the
        // player's name is shown. Yes on the dialog starts a new game, and No leaves the final
        // board on screen.
        if (game.endGame()) {
            System.out.println(Player.getInstance().toString());
            System.out.println(Npc.getInstance().toString());
            printDetails(game);
            // The temporary score is cleared because the game is over.
            if (safeScore != null) safeScore.setText("");
            String winner = Player.getInstance().getScore() >= Npc.getInstance().getScore() ?
                    Player.getInstance().getName() : Npc.getInstance().getName();

            System.out.println("Winner is " + winner);

            AlertDialog victoryDialog = new AlertDialog.Builder(GameActivity.this, R.style.MyAlertDialogStyle)
                    .setTitle(getString(R.string.victoryDialogTitle))
                    .setMessage(getString(R.string.victoryDialogText) + winner)
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //nothing to do
                        }
                    })
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            playGame();
                        }
                    })
                    .create();
            victoryDialog.show();
        }
    }

    /**
     * print game summary on the screen
     *
     * @param game 7-point game
     */
    private void printDetails(Game7 game) {
        // Writes both scores, the deck size and the game's temporary scores to the screen and logs
        // the same figures. Each view is null-checked.
        System.out.println(Player.getInstance().toString());
        if (myScoreValue != null) myScoreValue.setText(Player.getInstance().getScore() + "");
        System.out.println(Npc.getInstance().toString());
        if (rivalScoreValue != null) rivalScoreValue.setText(Npc.getInstance().getScore() + "");
        System.out.println("Remaining cards: " + game.getCards().size() + " Remaining scores: "
                + game.getRemainingScores());
        if (remainingCardValue != null) remainingCardValue.setText(game.getCards().size() + "");
        if (safeScore != null) safeScore.setText(game.getTempScores() + "");
    }

    /**
     * enable only the cards that may be played on the previous card
     *
     * @param game is 7-point game
     */
    private void showHints(Game7 game) {
        //set buttons as not selectable
        myCard1.setEnabled(false);
        // Every slot is disabled first so slots beyond the hand stay off. Each held card is then
        // enabled only when Rule.checkCard accepts it against the previous card, which is null at
        // the start of a round.
        myCard2.setEnabled(false);
        myCard3.setEnabled(false);
        myCard4.setEnabled(false);
        myCard5.setEnabled(false);

        if (Player.getInstance() != null) {
            for (int i = 0; i < Player.getInstance().getCards().size(); i++) {
                boolean check = Rule.checkCard(game.getPrevCard(), Player.getInstance().getCards().get(i));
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
                } else if (i == 4 && check) {
                    myCard5.setEnabled(true);
                }
            }
        }
    }

    /**
     * Creates the SoundPool with the builder on Lollipop and later and with the older constructor
     * before that, both limited to MAX_STREAMS, then loads the card sound. When the flag is off
     * nothing is created and soundPool stays null.
     */
    private void playSoundEffect(boolean isOn) {
        if (isOn) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //lollipop onwards
                AudioAttributes attribs = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                soundPool = new SoundPool.Builder()
                        .setAudioAttributes(attribs)
                        .setMaxStreams(MAX_STREAMS)
                        .build();
                System.out.println("create a soundpool builder");
            } else {
                //before lollipop
                soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
                System.out.println("create a soundpool");
            }

            //load sounds
            card_out_sound_id = soundPool.load(this, MY_CARD_OUT_SOUND, 1);

            // The hardware volume keys adjust the music stream while this screen is shown.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    private void playAnimation() {
    }

    /**
     * Sets stop back to true so the next pause sends PAUSE again, and broadcasts START so the
     * music resumes.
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

    /**
     * Does the same as onResume, so both lifecycle steps set stop back to true and send START.
     */
    @Override
    public void onStart() {
        super.onStart();
        stop = true;
        Intent broadcastIntent = new Intent();
        //start intent action
        broadcastIntent.setAction(MusicService.START);
        broadcastIntent.putExtra(MusicService.MUSIC, MusicService.START);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Sends PAUSE only while stop is true, before the framework's own stop handling.
     */
    @Override
    public void onStop() {
        if (stop) {
            Intent broadcastIntent = new Intent();
            //stop intent action
            broadcastIntent.setAction(MusicService.PAUSE);
            broadcastIntent.putExtra(MusicService.MUSIC, MusicService.PAUSE);
            sendBroadcast(broadcastIntent);
        }
        super.onStop();
    }

    /**
     * Same rule as onStop: PAUSE is sent only while stop is true, so leaving through the back
     * dialog's No skips it.
     */
    @Override
    public void onPause() {
        if (stop) {
            Intent broadcastIntent = new Intent();
            //stop intent action
            broadcastIntent.setAction(MusicService.PAUSE);
            broadcastIntent.putExtra(MusicService.MUSIC, MusicService.PAUSE);
            sendBroadcast(broadcastIntent);
        }
        super.onPause();
    }
}
