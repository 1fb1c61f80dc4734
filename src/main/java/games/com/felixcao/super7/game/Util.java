/*
 * Gathers static helpers used across screens: a connectivity check, downsampled bitmap decoding
 * for image views, and storage of the signed-in user's Account and leaderboard entry in the
 * Firebase Realtime Database. The database methods key on getUserUID. loadData, saveData and
 * saveLeaderboard return at once when the uid is empty, so they do nothing while signed out. Reads
 * use single-value listeners that fill the Account and Leaderboard singletons later, in the
 * callback, so callers cannot expect the data to be there when the call returns. saveLeaderboard
 * writes the entry and then calls loadLeaderboard to refresh the shared list.
 */
package games.com.felixcao.super7.game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import games.com.felixcao.super7.util.Account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers shared by the screens: the network check, bitmap decoding, and the signed-in user's
 * account and leaderboard entry in the Firebase database.
 */
public class Util {

    /** Size that setImage decodes images toward. */
    private static final int IMAGE_SIZE = 200;
    /**
     * After sorting, only the best 100 entries are kept in Leaderboard, or fewer when fewer exist.
     */
    private static final int LEADERBOARD_SIZE = 100;
    /**
     * These are the top-level database paths: accounts live at users/<uid> and leaderboard entries
     * at leaderboard/<uid>.
     */
    private static final String USERS = "users";
    private static final String LEADERBOARD = "leaderboard";

    /**
     * A network that is still connecting counts as available.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unavailable.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Decodes the drawable scaled down by the largest power of two that keeps both sides at or
     * above the asked size.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image's width and height into options, without decoding
        // any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int inSampleSize = 1;
        // Doubles while halving once more still meets both asked sides. For 1000×800 toward
        // 200×200 it goes 1, then 2 (500×400), then 4 (250×200), and stops, since 8 would give
        // 125×100.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        // Bounds mode must be turned off, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Shows the drawable in whichever view is given and returns its bitmap for recycling later.
     */
    public static Bitmap setImage(Resources res, int resId, ImageButton button, ImageView view) {
        // The button wins when both views are given; when neither is, the bitmap is still decoded
        // and returned.
        Bitmap bitmap = decodeSampledBitmapFromResource(res, resId, IMAGE_SIZE, IMAGE_SIZE);
        if (button != null) {
            button.setImageBitmap(bitmap);
        } else if (view != null) {
            view.setImageBitmap(bitmap);
        }
        return bitmap;
    }

    public static void recycleBitmaps(List<Bitmap> bitmaps) {
        // Null entries are skipped, so a list with empty slots can be passed; after this, no view
        // should still draw these bitmaps.
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * @return the signed-in user's uid, or an empty string when nobody is signed in
     */
    public static String getUserUID() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user == null ? "" : user.getUid();
    }

    /**
     * Reads the signed-in user's saved account into Account.getInstance(). A user with nothing
     * saved keeps the account as it is.
     */
    public static void loadData() {
        // With no signed-in user there is no users/<uid> node to read, so the request is not made.
        if (getUserUID().isEmpty()) {
            return;
        }
        // The read is asynchronous: Account changes only when onDataChange runs in a later
        // callback.
        user().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot data) {
                // When nothing is saved, every field stays as it is, so a new user keeps the
                // account's current values.
                if (!data.exists()) {
                    return;
                }
                Account account = Account.getInstance();
                // Each key read here must match one written by saveData.
                account.setDiamonds(data.child("diamonds").getValue(Integer.class));
                account.setRegularFlower(data.child("regularFlower").getValue(Integer.class));
                account.setPotFlower(data.child("potFlower").getValue(Integer.class));
                account.setRegularShit(data.child("regularShit").getValue(Integer.class));
                account.setGoldenShit(data.child("goldenShit").getValue(Integer.class));
                account.setPremium(data.child("premium").getValue(Boolean.class));
                account.setHighestScores(data.child("highestScores").getValue(Integer.class));
                account.setTotalPurchasedDiamonds(data.child("totalPurchasedDiamonds").getValue(Integer.class));
                account.setPremiumDetail(data.child("premiumDetail").getValue(String.class));
                account.setLastPurchase(data.child("lastPurchase").getValue(String.class));
                account.setLastLoggedIn(data.child("lastLoggedIn").getValue(String.class));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                System.out.println("Loading the account failed: " + error.getMessage());
            }
        });
    }

    /**
     * Saves the account under the signed-in user's uid; nothing is saved while signed out.
     */
    public static void saveData(Account account) {
        if (getUserUID().isEmpty()) {
            return;
        }
        // These are the same eleven keys that loadData reads back.
        Map<String, Object> data = new HashMap<>();
        data.put("diamonds", account.getDiamonds());
        data.put("regularFlower", account.getRegularFlower());
        data.put("potFlower", account.getPotFlower());
        data.put("regularShit", account.getRegularShit());
        data.put("goldenShit", account.getGoldenShit());
        data.put("premium", account.getPremium());
        data.put("highestScores", account.getHighestScores());
        data.put("totalPurchasedDiamonds", account.getTotalPurchasedDiamonds());
        data.put("premiumDetail", account.getPremiumDetail());
        data.put("lastPurchase", account.getLastPurchase());
        data.put("lastLoggedIn", account.getLastLoggedIn());
        // setValue replaces the whole users/<uid> node with this map, so any child not listed here
        // is removed.
        user().setValue(data);
    }

    /**
     * Fills Leaderboard with the best saved scores, best first.
     */
    public static void loadLeaderboard() {
        // Reads the whole leaderboard node once; this read does not check for a signed-in user.
        FirebaseDatabase.getInstance().getReference(LEADERBOARD).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot data) {
                List<Scores> entries = new ArrayList<>();
                for (DataSnapshot entry : data.getChildren()) {
                    // Each child's key is the uid it was saved under, and it becomes the entry's
                    // id.
                    entries.add(new Scores(entry.child("name").getValue(String.class),
                            entry.child("scores").getValue(Integer.class), entry.getKey()));
                }
                Collections.sort(entries, new Comparator<Scores>() {
                    @Override
                    public int compare(Scores a, Scores b) {
                        // Sorts in descending order: b comes before a when b's score is larger, so
                        // the best entry is first.
                        return b.getScores() - a.getScores();
                    }
                });
                List<Scores> leaderboard = Leaderboard.getInstance().getLeaderboard();
                // The list is cleared and refilled in place rather than replaced, so anyone
                // holding it from getLeaderboard sees the new entries.
                leaderboard.clear();
                // For example, 140 entries keep the first 100, and 30 entries keep all 30.
                leaderboard.addAll(entries.subList(0, Math.min(LEADERBOARD_SIZE, entries.size())));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                System.out.println("Loading the leaderboard failed: " + error.getMessage());
            }
        });
    }

    /**
     * Saves the signed-in user's entry (the player's name and the account's highest score) and
     * reads the leaderboard again.
     */
    public static void saveLeaderboard() {
        if (getUserUID().isEmpty()) {
            return;
        }
        Map<String, Object> entry = new HashMap<>();
        entry.put("name", Player.getInstance().getName());
        // The score saved is the account's highest score, not the score of the current game.
        entry.put("scores", Account.getInstance().getHighestScores());
        FirebaseDatabase.getInstance().getReference(LEADERBOARD).child(getUserUID()).setValue(entry);
        // Refreshes the shared list after the write has been queued.
        loadLeaderboard();
    }

    private static DatabaseReference user() {
        // loadData and saveData both return early on an empty uid before reaching this.
        return FirebaseDatabase.getInstance().getReference(USERS).child(getUserUID());
    }
}
