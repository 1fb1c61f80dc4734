/*
 * Runs one screen of a two-sided card game in which the user plays a computer rival, with hands
 * held by the Player and Npc singletons and a fresh Game7 per game. Taps on the five hand slots or
 * the pass button go to playerPlay, which checks and applies the move and then calls npcPlay so
 * the rival answers within the same tap. After every move, refresh deals a new round when one has
 * ended, redraws both hands, enables only playable cards and checks for the end of the game. The
 * static flags turnEnd and gameEnd gate both play methods, and stop decides whether leaving the
 * screen pauses the music. Lifecycle callbacks send broadcasts to a music service, and onDestroy
 * recycles decoded bitmaps and releases the sound pool.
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
import android.widget.Toast;

import games.com.felixcao.super7.cards.Ability;
import games.com.felixcao.super7.cards.Card;
import games.com.felixcao.super7.cards.Rule;
import games.com.felixcao.super7.game.Npc;
import games.com.felixcao.super7.game.Player;
import games.com.felixcao.super7.game.Util;
import games.com.felixcao.super7.main.Game7;
import games.com.felixcao.super7.util.Account;
import games.com.felixcao.super7.util.VIP;

import java.util.ArrayList;
import java.util.List;

public class AdvancedGameActivity extends AppCompatActivity {

    /**
     * Upper bound on sounds the pool plays at once; both SoundPool construction paths in
     * playSoundEffect use it.
     */
    private static final int MAX_STREAMS = 5;

    private static final int MY_CARD_OUT_SOUND = R.raw.card_out1;

    private SoundPool soundPool;
    /**
     * Sample id from soundPool.load; it is set only when sound was on at creation, and playerPlay
     * plays it after each tap.
     */
    private int card_out_sound_id;

    /**
     * Views and game state are static, so every instance of this activity shares them; a new
     * instance overwrites them in onCreate and playGame.
     */
    private static List<ImageButton> myCards;
    private static List<ImageView> rivalCards;
    private static TextView myScoreValue;
    private static TextView rivalScoreValue;
    private static TextView remainingCardValue;
    private static TextView safeScore;
    private static ImageView myLastCard;
    private static ImageView rivalLastCard;
    private static Game7 game;
    /**
     * Set from checkGame on each refresh and by onDestroy; while true, playerPlay and npcPlay
     * ignore every call.
     */
    private static boolean gameEnd = false;
    /**
     * True means the current round is over: both play methods return early, and the next drawCards
     * deals fresh cards and clears it. It starts true so the first refresh deals opening hands.
     */
    private static boolean turnEnd = true;
    /**
     * When true, onPause and onStop broadcast a music pause; onStart and onResume set it back to
     * true.
     */
    private static boolean stop = true;
    private static Button passButton;
    /**
     * Chooses between Util.setImage, whose returned Bitmap is kept in the fields below for
     * recycling, and plain setImageResource, which leaves those fields untouched.
     */
    private boolean useDecode = true;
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
    private static TableLayout itemsTableLayout;
    /**
     * Latest decoded bitmap for each hand slot and each last-played slot; each new image replaces
     * the reference, and onDestroy recycles whatever is held at that point.
     */
    Bitmap myBitmap1, myBitmap2, myBitmap3, myBitmap4, myBitmap5, rivalBitmap1, rivalBitmap2, rivalBitmap3, rivalBitmap4, rivalBitmap5, myLastBitmap, rivalLastBitmap;
    /**
     * When true, placeCardImage draws the rival's card faces instead of backs; set by the
     * SHOW_CARD ability and cleared at each new deal.
     */
    private boolean showRival = false;
    /**
     * True when the last accepted card was an ability card; it lets a side pass on an empty table,
     * which is otherwise refused.
     */
    private boolean usedAbility = false;
    /**
     * Gates creation, playback and release of the sound pool together, so the pool is never used
     * or released when it was not built.
     */
    private boolean soundEffectIsOn = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Asks the music receiver to switch to game music before the board is built.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MusicService.CHANGE_GAME);
        broadcastIntent.putExtra(MusicService.MUSIC, MusicService.CHANGE_GAME);
        sendBroadcast(broadcastIntent);

        TextView myScoreText = (TextView)findViewById(R.id.myScoreText);
        myScoreText.setText(Player.getInstance().getName() + " " + getString(R.string.myScore));
        myCard1 = (ImageButton) findViewById(R.id.myCard1);
        myCard2 = (ImageButton) findViewById(R.id.myCard2);
        myCard3 = (ImageButton) findViewById(R.id.myCard3);
        myCard4 = (ImageButton) findViewById(R.id.myCard4);
        myCard5 = (ImageButton) findViewById(R.id.myCard5);
        // List order fixes the slot index: the card at hand position i is drawn into
        // myCards.get(i), and the click handlers send the same 0–4 indices.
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
        // Rival cards are display only, so taps on them do nothing.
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
        itemsTableLayout = (TableLayout)findViewById(R.id.gameItemLayout);
        itemsTableLayout.setVisibility(View.GONE);

        Button ruleButton = (Button)findViewById(R.id.helpButton);
        ruleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog only shows the card ranking from lowest to highest; both buttons
                // simply close it.
                new AlertDialog.Builder(AdvancedGameActivity.this, R.style.MyAlertDialogStyle)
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
                        .create()
                        .show();
            }
        });
        // The sound pool must exist before a tap can reach playerPlay, and the listeners are wired
        // before playGame deals and may let the rival move first.
        playSoundEffect(soundEffectIsOn);
        wireButtonsEvent();
        playGame();
    }

    @Override
    public void onBackPressed() {
        // Despite the restart title, the negative button leaves the game and the positive button
        // starts a new game in place.
        new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                .setTitle(getString(R.string.restartGame))
                .setMessage(getString(R.string.restartGameText))
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // stop is cleared so that leaving through No does not send a pause
                        // broadcast after changeMain; Yes or a dismissed dialog keep it.
                        stop = false;
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(MusicService.CHANGE_MAIN);
                        broadcastIntent.putExtra(MusicService.MUSIC, MusicService.CHANGE_MAIN);
                        sendBroadcast(broadcastIntent);
                        AdvancedGameActivity.super.onBackPressed();
                        AdvancedGameActivity.this.finish();
                    }
                })
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Starts a new Game7 without leaving the screen; the previous game object
                        // is dropped.
                        playGame();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onDestroy() {
        // Raised before teardown so any play call that still arrives is ignored.
        gameEnd = true;
        super.onDestroy();
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(myBitmap1);bitmaps.add(myBitmap2);bitmaps.add(myBitmap3);bitmaps.add(myBitmap4);bitmaps.add(myBitmap5);
        bitmaps.add(rivalBitmap1);bitmaps.add(rivalBitmap2);bitmaps.add(rivalBitmap3);bitmaps.add(rivalBitmap4);bitmaps.add(rivalBitmap5);
        bitmaps.add(myLastBitmap);bitmaps.add(rivalLastBitmap);
        // The list can hold nulls for slots that were never decoded, such as when useDecode is
        // false.
        Util.recycleBitmaps(bitmaps);
        // soundPool is only built when sound is on, so it is released under the same condition.
        if (soundEffectIsOn) { soundPool.release(); }
    }

    private void playGame() {
        // A new Game7 is built for every game, so a rematch starts from a new object rather than
        // the finished one.
        game = new Game7(false, true, false);
        if (game != null) {
            game.reset();
            Npc.getInstance().setName(getString(R.string.rival));
            game.start();
            resetPlayedCard();
            enableButtons(true);
            // Forcing turnEnd makes the following refresh deal opening hands through drawCards;
            // refresh also recomputes gameEnd, which a finished game left true, before npcPlay
            // checks it.
            turnEnd = true;
            showRival = false;
            refresh();
            // Lets the rival move at once if Game7 gives it the first turn; otherwise npcPlay only
            // refreshes the board.
            npcPlay();
        }
    }

    /**
     * Puts the empty frames back on both last-played slots; used when a game starts and whenever a
     * side passes.
     */
    private void resetPlayedCard() {
        if (rivalLastCard != null) {
            if (useDecode) rivalLastBitmap = Util.setImage(getResources(), R.drawable.red_frame, null, rivalLastCard);
            else rivalLastCard.setImageResource(R.drawable.red_frame);
        }
        if (myLastCard != null) {
            if (useDecode) myLastBitmap = Util.setImage(getResources(), R.drawable.black_frame, null, myLastCard);
            else myLastCard.setImageResource(R.drawable.black_frame);
        }
    }

    private void wireButtonsEvent() {
        // Each slot button sends its fixed position 0–4 as the hand index; the pass button sends
        // Game7.PASS instead.
        myCard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = 0;
                playerPlay(index);
            }
        }) ;
        myCard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = 1;
                playerPlay(index);
            }
        }) ;
        myCard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = 2;
                playerPlay(index);
            }
        }) ;
        myCard4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = 3;
                playerPlay(index);
            }
        }) ;
        myCard5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = 4;
                playerPlay(index);
            }
        }) ;
        passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = Game7.PASS;
                playerPlay(index);
            }
        }) ;
    }

    /**
     * Draws both hands into their slots. For example, with Rule.cardsOnHand at 5 and a three-card
     * player hand, slots 0–2 show card faces and slots 3–4 show the black frame. Filled rival
     * slots show faces only while showRival is set and card backs otherwise; empty rival slots
     * show the red frame.
     */
    private void placeCardImage() {
        if (Player.getInstance() != null) {
            for (int i = 0; i < Player.getInstance().getCards().size(); i++) {
                Card card = Player.getInstance().getCards().get(i);
                switch (i) {
                    case 0: myBitmap1 = setCardImage(card, myCards.get(i), null);break;
                    case 1: myBitmap2 = setCardImage(card, myCards.get(i), null);break;
                    case 2: myBitmap3 = setCardImage(card, myCards.get(i), null);break;
                    case 3: myBitmap4 = setCardImage(card, myCards.get(i), null);break;
                    case 4: myBitmap5 = setCardImage(card, myCards.get(i), null);break;
                }
            }
            // Fills the slots past the hand size up to Rule.cardsOnHand with empty frames, so
            // cards played in earlier turns no longer show there.
            for (int i = Player.getInstance().getCards().size(); i < Rule.cardsOnHand; i++) {
                if (useDecode) {
                    switch (i) {
                        case 0: myBitmap1 = Util.setImage(getResources(), R.drawable.black_frame, myCards.get(i), null);break;
                        case 1: myBitmap2 = Util.setImage(getResources(), R.drawable.black_frame, myCards.get(i), null);break;
                        case 2: myBitmap3 = Util.setImage(getResources(), R.drawable.black_frame, myCards.get(i), null);break;
                        case 3: myBitmap4 = Util.setImage(getResources(), R.drawable.black_frame, myCards.get(i), null);break;
                        case 4: myBitmap5 = Util.setImage(getResources(), R.drawable.black_frame, myCards.get(i), null);break;
                    }
                } else myCards.get(i).setImageResource(R.drawable.black_frame);
            }
        }
        if (Npc.getInstance() != null) {
            for (int i = 0; i < Npc.getInstance().getCards().size(); i++) {
                // The reveal from SHOW_CARD holds until drawCards clears showRival at the next
                // deal.
                if (showRival) {
                    Card card = Npc.getInstance().getCards().get(i);
                    switch (i) {
                        case 0: rivalBitmap1 = setCardImage(card, null, rivalCards.get(i));break;
                        case 1: rivalBitmap2 = setCardImage(card, null, rivalCards.get(i));break;
                        case 2: rivalBitmap3 = setCardImage(card, null, rivalCards.get(i));break;
                        case 3: rivalBitmap4 = setCardImage(card, null, rivalCards.get(i));break;
                        case 4: rivalBitmap5 = setCardImage(card, null, rivalCards.get(i));break;
                    }
                } else {
                    if (useDecode) {
                        switch (i) {
                            case 0: rivalBitmap1 = Util.setImage(getResources(), R.drawable.backside, null, rivalCards.get(i));break;
                            case 1: rivalBitmap2 = Util.setImage(getResources(), R.drawable.backside, null, rivalCards.get(i));break;
                            case 2: rivalBitmap3 = Util.setImage(getResources(), R.drawable.backside, null, rivalCards.get(i));break;
                            case 3: rivalBitmap4 = Util.setImage(getResources(), R.drawable.backside, null, rivalCards.get(i));break;
                            case 4: rivalBitmap5 = Util.setImage(getResources(), R.drawable.backside, null, rivalCards.get(i));break;
                        }
                    } else rivalCards.get(i).setImageResource(R.drawable.backside);
                }
            }
            // Empty rival slots use the red frame, matching the red frame on the rival's
            // last-played slot.
            for (int i = Npc.getInstance().getCards().size(); i < Rule.cardsOnHand; i++) {
                if (useDecode) {
                    switch (i) {
                        case 0: rivalBitmap1 = Util.setImage(getResources(), R.drawable.red_frame, null, rivalCards.get(i));break;
                        case 1: rivalBitmap2 = Util.setImage(getResources(), R.drawable.red_frame, null, rivalCards.get(i));break;
                        case 2: rivalBitmap3 = Util.setImage(getResources(), R.drawable.red_frame, null, rivalCards.get(i));break;
                        case 3: rivalBitmap4 = Util.setImage(getResources(), R.drawable.red_frame, null, rivalCards.get(i));break;
                        case 4: rivalBitmap5 = Util.setImage(getResources(), R.drawable.red_frame, null, rivalCards.get(i));break;
                    }
                } else rivalCards.get(i).setImageResource(R.drawable.red_frame);
            }
        }
    }

    /**
     * Resolves the drawable by the card's name at runtime; getIdentifier returns 0 when no
     * drawable has that name. Only one view is used, the button first. Returns the decoded bitmap
     * in decode mode, and null when useDecode is false, the card is null or both views are null.
     */
    private Bitmap setCardImage(Card card, ImageButton myImage, ImageView rivalImage) {
        Bitmap bitmap = null;
        if (card != null) {
            String name = card.getName();
            int resID = getResources().getIdentifier(name, "drawable", getPackageName());
            if (myImage != null) {
                if (useDecode) bitmap = Util.setImage(getResources(),resID, myImage, null);
                else myImage.setImageResource(resID);
            } else if (rivalImage != null) {
                if (useDecode) bitmap = Util.setImage(getResources(),resID, null, rivalImage);
                else rivalImage.setImageResource(resID);
            }
        }
        return bitmap;
    }

    /**
     * Makes the rival's move when Game7 says it is the rival's turn, applying the same pass, play
     * and ability rules as playerPlay; on the player's turn it only refreshes.
     */
    private void npcPlay() {
        if (game != null && !gameEnd && !turnEnd) {
            boolean accept = false;
            if (game.checkTurn() == Game7.NPC) {
                // Subtracting one turns the rival's pick into a zero-based hand index; a pick of 0
                // gives -1, which the inline note treats as a pass and which is compared against
                // Game7.PASS.
                int index = Npc.getInstance().advancedGetCard(game.getPrevCard()) - 1; //-1 means skip or play nothing
                if (index == Game7.PASS) {
                    // A pass on an empty table while holding cards is refused unless the last card
                    // was an ability; the move is not accepted, so the turn does not advance.
                    if (game.getPrevCard() == null && Npc.getInstance().getCards().size() > 0 && !usedAbility) System.out.println("you must play a card");
                    else {
                        // Passing concedes the round: the score is added, turnEnd makes the next
                        // refresh deal, and naming the player as round winner makes drawCards let
                        // the player draw first.
                        Npc.getInstance().setPassed(true);
                        game.addScore();
                        accept = true;
                        turnEnd = true;
                        game.setPrevWin(Game7.PLAYER);
                        resetPlayedCard();
                    }
                } else if (index >= 0 && index < Npc.getInstance().getCards().size()) {
                    // The index was already range-checked against the rival's hand; a null card
                    // from game.getCard is reported and the move is not accepted.
                    Card card = game.getCard(index);
                    if (card != null) {
                        accept = true;
                        final int num = card.getNumber();
                        // The score uses the number before useAbility may reset the played card's
                        // number to 0.
                        game.calScore(num);
                        game.setPrevCard(card);
                        if (rivalLastCard != null) {
                            String name = card.getName();
                            System.out.println("rival index: " + index + " name: " + name + " number: " + num);
                            int resID = getResources().getIdentifier(name, "drawable", getPackageName());
                            if (useDecode) rivalLastBitmap = Util.setImage(getResources(), resID, null, rivalLastCard);
                            else rivalLastCard.setImageResource(resID);
                            // The ability is only applied inside this block, so it depends on
                            // rivalLastCard having been found; the card is already prevCard here,
                            // which useAbility relies on.
                            if (card.getNumber() == Ability.NUMBER) {
                                usedAbility = true;
                                useAbility(card);
                            } else usedAbility = false;
                        }
                    } else {
                        System.out.println("pick again");
                    }
                } else System.out.println("wrong index");
            }
            // Only an accepted move hands the turn over; a refused one leaves the same side to
            // move.
            if (accept) {
                game.nextTurn();
            }
            // Runs even after a refused move so the board and gameEnd are recomputed.
            refresh();
        }
    }

    /**
     * Handles a tap with hand index 0–4 or Game7.PASS, only on the player's turn and while neither
     * gameEnd nor turnEnd is set, using the same pass, play and ability rules as npcPlay.
     */
    private void playerPlay(int index) {
        if (game != null && !gameEnd && !turnEnd) {
            boolean accept = false;
            if (game.checkTurn() == Game7.PLAYER) {
                if (index == Game7.PASS) {
                    if (game.getPrevCard() == null && Player.getInstance().getCards().size() > 0 && !usedAbility) System.out.println("you must play a card");
                    else {
                        Player.getInstance().setPassed(true);
                        game.addScore();
                        accept = true;
                        turnEnd = true;
                        // Conceding names the rival as round winner, so it draws first at the next
                        // deal.
                        game.setPrevWin(Game7.NPC);
                        resetPlayedCard();
                    }
                } else if (index >= 0 && index < Player.getInstance().getCards().size()) {
                    Card card = game.getCard(index);
                    if (card != null) {
                        accept = true;
                        final int num = card.getNumber();
                        game.calScore(num);
                        game.setPrevCard(card);
                        if (myLastCard != null) {
                            String name = card.getName();
                            System.out.println("my index: " + index + " name: " + name + " number: " + num);
                            int resID = getResources().getIdentifier(name, "drawable", getPackageName());
                            if (useDecode) myLastBitmap = Util.setImage(getResources(), resID, null, myLastCard);
                            else myLastCard.setImageResource(resID);
                            if (card.getNumber() == Ability.NUMBER) {
                                usedAbility = true;
                                useAbility(card);
                            } else usedAbility = false;
                        }
                    } else {
                        System.out.println("pick again");
                    }
                } else System.out.println("wrong index");
            }
            if (accept) {
                game.nextTurn();
            }
            refresh();
            // The rival replies within the same tap; if the player's move was refused, it is still
            // the player's turn and npcPlay only refreshes.
            npcPlay();
            // Plays on every tap that passes the guard, even a refused move: left and right volume
            // 1, priority 1, no loop, normal rate.
            if (soundEffectIsOn) soundPool.play(card_out_sound_id, 1, 1, 1, 0, 1f);
        }
    }

    /**
     * Order matters: cards are dealt first so the images and hints show the new hands, and
     * checkGame runs last so it judges the final state and sets gameEnd.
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

        gameEnd = checkGame();
    }

    private void drawCards() {
        // Deals only between rounds and while the game goes on.
        if (!game.endGame() && turnEnd) {
            // The round winner draws first from the shared deck, which decides who gets the last
            // cards when it runs low; both passed flags are cleared for the new round.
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
            turnEnd = false;
            // Ends any SHOW_CARD reveal from the previous round.
            showRival = false;
        }
    }

    /**
     * Returns true once Game7 reports the end, after disabling input, paying diamonds to a winning
     * player and offering a rematch; otherwise returns false and changes nothing.
     */
    private boolean checkGame() {
        boolean result = false;
        if (game.endGame()) {
            System.out.println(Player.getInstance().toString());
            System.out.println(Npc.getInstance().toString());
            printDetails();
            if (safeScore != null) safeScore.setText("");

            String winner;
            // A tie counts as the player's win.
            if (Player.getInstance().getScore() >= Npc.getInstance().getScore()) {
                winner = Player.getInstance().getName();
            } else {
                winner = Npc.getInstance().getName();
            }
            System.out.println("Winner is " + winner);
            enableButtons(false);
            if (winner.equals(Player.getInstance().getName())) {
                // Reward tiers by the player's final score: 3000 or more gives 30, 1000 to 2999
                // gives 25, anything lower gives 5, each scaled by the VIP benefit and truncated
                // by the int cast. Example: a score of 1500 with a benefit of 1.5 gives 25 × 1.5 =
                // 37.5, stored as 37.
                if (Player.getInstance().getScore() >= 3000) {
                    int total = (int)(30 * VIP.getInstance().getBenefit());
                    Toast.makeText(this, getString(R.string.winText) + total + getString(R.string.diamonds), Toast.LENGTH_LONG).show();
                    Account.getInstance().addDiamonds(total);
                    Util.saveData(Account.getInstance());
                } else if (Player.getInstance().getScore() >= 1000) {
                    int total = (int)(25 * VIP.getInstance().getBenefit());
                    Toast.makeText(this, getString(R.string.winText) + total + getString(R.string.diamonds), Toast.LENGTH_LONG).show();
                    Account.getInstance().addDiamonds(total);
                    Util.saveData(Account.getInstance());
                } else {
                    int total = (int)(5 * VIP.getInstance().getBenefit());
                    Toast.makeText(this, getString(R.string.winText) + total + getString(R.string.diamonds), Toast.LENGTH_LONG).show();
                    Account.getInstance().addDiamonds(total);
                    Util.saveData(Account.getInstance());
                }
            }

            // Shown whoever wins: Yes starts a new game, No leaves the board with its buttons
            // disabled by the enableButtons(false) call above.
            new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                    .setTitle(getString(R.string.victoryDialogTitle))
                    .setMessage(getString(R.string.victoryDialogText) + winner)
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    })
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            playGame();
                        }
                    })
                    .create()
                    .show();
            result = true;
        }
        return result;
    }

    /**
     * Writes both scores, the deck size and getTempScores() to the screen, where getTempScores()
     * is the value the TIMES_TWO and DIVIDE_TWO abilities double or halve.
     */
    private void printDetails() {
        System.out.println(Player.getInstance().toString());
        if (myScoreValue != null) myScoreValue.setText("" + Player.getInstance().getScore());
        System.out.println(Npc.getInstance().toString());
        if (rivalScoreValue != null) rivalScoreValue.setText("" + Npc.getInstance().getScore());
        System.out.println("Remaining cards: " + game.getCards().size() + " Remaining scores: " + game.getRemainingScores());
        if (remainingCardValue != null) remainingCardValue.setText("" + game.getCards().size());
        if (safeScore != null) safeScore.setText("" + game.getTempScores());
    }

    /**
     * Disables all five slots, then enables only those whose card passes Ability.checkCard against
     * the previous card; empty slots stay disabled and the pass button is left as it is. Running
     * on every refresh, it overrides the slot state set by enableButtons(true).
     */
    private void showHints() {
        myCard1.setEnabled(false);
        myCard2.setEnabled(false);
        myCard3.setEnabled(false);
        myCard4.setEnabled(false);
        myCard5.setEnabled(false);
        if (Player.getInstance() != null) {
            for (int i = 0; i < Player.getInstance().getCards().size(); i++) {
                boolean check = Ability.checkCard(game.getPrevCard(), Player.getInstance().getCards().get(i));
                if (i == 0) { if (check) myCard1.setEnabled(true); }
                else if (i == 1) { if (check) myCard2.setEnabled(true); }
                else if (i == 2) { if (check) myCard3.setEnabled(true); }
                else if (i == 3) {if (check) myCard4.setEnabled(true); }
                else if (i == 4) { if (check) myCard5.setEnabled(true); }
            }
        }
    }

    /**
     * Sets the pass button and all five slots together; used to open input at game start and to
     * close it when the game ends.
     */
    private void enableButtons(boolean state) {
        if (passButton != null) passButton.setEnabled(state);
        if (myCard1 != null) myCard1.setEnabled(state);
        if (myCard2 != null) myCard2.setEnabled(state);
        if (myCard3 != null) myCard3.setEnabled(state);
        if (myCard4 != null) myCard4.setEnabled(state);
        if (myCard5 != null) myCard5.setEnabled(state);
    }

    /**
     * Applies the effect picked by the card's name; which side acts is read from isMyTurn, and
     * most effects target the other side.
     */
    private void useAbility(Card card) {
        if (game != null && card != null) {
            if (Ability.TIMES_TWO.equals(card.getName())) game.setTempScores(game.getTempScores() * 2);
            else if (Ability.DIVIDE_TWO.equals(card.getName())) game.setTempScores(game.getTempScores() / 2);
            else if (Ability.DRAW_AGAIN.equals(card.getName())) {
                // DRAW_AGAIN puts the acting side's hand back into the deck keyed by UUID, clears
                // it and draws again; nothing happens when the deck is already empty.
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
                // Only the player gets the reveal; a SHOW_CARD played by the rival changes
                // nothing.
                if (Player.getInstance().isMyTurn()) showRival = true;
            } else if (Ability.SKIP_TURN.equals(card.getName())) {
                // SKIP_TURN ends the round at once: the opponent is marked as passed, the score is
                // added and the next refresh deals new cards.
                turnEnd = true;
                if (Player.getInstance().isMyTurn()) Npc.getInstance().setPassed(true);
                else if (Npc.getInstance().isMyTurn()) Player.getInstance().setPassed(true);
                game.addScore();
            } else if (Ability.SWAP_CARD.equals(card.getName())) {
                // SWAP_CARD exchanges the two hands through setCards, keeping the rival's list
                // aside first.
                List<Card> save = Npc.getInstance().getCards();
                Npc.getInstance().setCards(Player.getInstance().getCards());
                Player.getInstance().setCards(save);
            } else if (Ability.DROP_CARD.equals(card.getName())) {
                // DROP_CARD removes the opponent's highest-numbered card.
                if (Player.getInstance().isMyTurn()) dropBiggest(Npc.getInstance().getCards());
                else if (Npc.getInstance().isMyTurn()) dropBiggest(Player.getInstance().getCards());
            }
            // prevCard is the ability card just played, so its number is reset to 0 for the checks
            // that follow.
            if (game.getPrevCard() != null) game.getPrevCard().setNumber(0);
        }
    }

    /**
     * Removes the first card holding the highest number. Example: numbers [5, 9, 9, 2] remove
     * index 1, leaving [5, 9, 2]. If the first card is null the search is skipped and index 0 is
     * removed; an empty list is left unchanged.
     */
    private void dropBiggest(List<Card> cards) {
        if (cards.size() > 0){
            int n = 0;
            Card card = cards.get(0);
            if (card != null) {
                for (int i = 1; i < cards.size(); i++) {
                    if (cards.get(i) != null && cards.get(i).getNumber() > card.getNumber()) {
                        n = i;
                        card = cards.get(i);
                    }
                }
            }
            cards.remove(n);
        }
    }

    /**
     * On Lollipop and later the pool is built with game-usage attributes, and on older releases
     * with the legacy constructor on the music stream. load runs in the background and returns the
     * id used later; setVolumeControlStream makes the hardware volume keys adjust the music stream
     * while this screen is shown.
     */
    private void playSoundEffect(boolean isOn) {
        if (isOn) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttrib = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                soundPool = new SoundPool.Builder()
                        .setAudioAttributes(audioAttrib)
                        .setMaxStreams(MAX_STREAMS)
                        .build();
            } else {
                soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
                System.out.println("create a soundpool");
            }
            card_out_sound_id = soundPool.load(this, MY_CARD_OUT_SOUND,1);
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the pause broadcast that onBackPressed's No branch can turn off, then asks the
        // music to start.
        stop = true;
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MusicService.START);
        broadcastIntent.putExtra(MusicService.MUSIC, MusicService.START);
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same as onResume, so the music is resumed when the screen becomes visible again after
        // onStop.
        stop = true;
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MusicService.START);
        broadcastIntent.putExtra(MusicService.MUSIC, MusicService.START);
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onStop() {
        // Skipped after leaving through onBackPressed's No branch, so the change to main music is
        // not followed by a pause.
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
        // Follows the same stop rule as onStop, so leaving the screen pauses the music unless the
        // No branch turned it off.
        if (stop) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(MusicService.PAUSE);
            broadcastIntent.putExtra(MusicService.MUSIC, MusicService.PAUSE);
            sendBroadcast(broadcastIntent);
        }
        super.onPause();
    }
}
