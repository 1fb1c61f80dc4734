/*
 * Shows a full-window list of leaderboard rows under the signed-in account's own best score, and
 * keeps the background music in step with this screen. onCreate turns the shared leaderboard list
 * into text rows for a plain ArrayAdapter. The lifecycle methods broadcast START or PAUSE to
 * MusicService, and the static stop flag decides whether leaving pauses the music.
 */
package games.com.felixcao.super7;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import games.com.felixcao.super7.game.Leaderboard;
import games.com.felixcao.super7.game.Scores;
import games.com.felixcao.super7.game.Util;
import games.com.felixcao.super7.util.Account;

import java.util.List;

public class LeaderboardActivity extends Activity {
	/**
	 * This flag is separate from MainActivity.stop. Only a back press clears it, so returning to
	 * the menu skips the PAUSE broadcasts. Any other exit pauses the music until a screen sends
	 * START again.
	 */
	private static boolean stop=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leaderboard);

		getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		this.setFinishOnTouchOutside(true);
		TextView highestScores = (TextView)findViewById(R.id.scores);
		highestScores.setText(getString(R.string.highestScores)+ Account.getInstance().getHighestScores());
		List<Scores> leaderboard = Leaderboard.getInstance().getLeaderboard();
		// There are always 100 rows, each prefixed with its rank. With 3 leaderboard entries the
		// rows read "1: name = score" to "3: name = score", and rows 4 to 100 show only "4: " and
		// so on.
		String[] values = new String[100];
		for(int i=0; i < values.length; i++)
			values[i] = (i+1)+": ";
		String uid = Util.getUserUID();
		for(int i=0; i < leaderboard.size(); i++) {
			values[i] += leaderboard.get(i).getName() + " = " + leaderboard.get(i).getScores();
			// The row whose id equals the current user's UID gets a marker after its score.
			if(uid.equals(leaderboard.get(i).getId()))
				values[i] += " (◕‿◕✿)";
		}
		if(values.length > 0) {
			ListView listView = (ListView) findViewById(R.id.list);
			ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, values);
			listView.setAdapter(adapter);
			listView.setClickable(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		stop=true;
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(MusicService.START);
		broadcastIntent.putExtra(MusicService.MUSIC, MusicService.START);
		sendBroadcast(broadcastIntent);
	}

	@Override
	public void onStart() {
		super.onStart();
		stop=true;
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(MusicService.START);
		broadcastIntent.putExtra(MusicService.MUSIC, MusicService.START);
		sendBroadcast(broadcastIntent);
	}

	@Override
	public void onStop() {
		if(stop) {
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction(MusicService.PAUSE);
			broadcastIntent.putExtra(MusicService.MUSIC, MusicService.PAUSE);
			sendBroadcast(broadcastIntent);
		}
		super.onStop();
	}

	@Override
	public void onPause() {
		if(stop) {
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction(MusicService.PAUSE);
			broadcastIntent.putExtra(MusicService.MUSIC, MusicService.PAUSE);
			sendBroadcast(broadcastIntent);
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		stop=false;
		super.onBackPressed();
	}
}
