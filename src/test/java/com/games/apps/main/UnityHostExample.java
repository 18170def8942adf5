/*
 * Runs each feature of the game's Android side once, in order, on one Robolectric application and
 * prints what comes back; it checks nothing. Two activities of that application act as two phones,
 * so two GooglePlay clients can play each other in real-time rooms and turn-based matches. After
 * each job show() idles, prints the new PlayGamesTest.unity() entries, the asked prefs and both
 * Recorders, then clears the Recorders.
 */
package com.games.apps.main;

import static com.games.apps.main.PlayGamesTest.addAccount;
import static com.games.apps.main.PlayGamesTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the Unity game's part on Robolectric, running each job once and printing what
 * comes back. Run it with `mvn -B test -Dtest=UnityHostExample`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayGamesTest.PostalGeocoder.class)
public class UnityHostExample {
	private Activity game;
	/**
	 * Count of PlayGamesTest.unity() entries already printed; show() prints only those past it,
	 * and subList would throw if that list ever got shorter.
	 */
	private int unitySeen;
	private final Recorder aliceHeard = new Recorder(), bobHeard = new Recorder();

	/** Prints what Unity and the listeners got since the last job, and the prefs asked for. */
	private void show(String job, String... prefs) {
		idle();
		System.out.println("== " + job);
		List<String> unity = PlayGamesTest.unity();
		unity.subList(unitySeen, unity.size()).forEach(m -> System.out.println("  Unity gets " + m));
		unitySeen = unity.size();
		for (String key : prefs) {
			System.out.println("  prefs " + key + " = " + AppStatic.getAppDataFromPrefs(game, key));
		}
		System.out.println("  alice's listener: " + aliceHeard.calls + "\n  bob's listener: " + bobHeard.calls);
		// Cleared so the next show() prints only the next job's listener calls.
		aliceHeard.calls.clear();
		bobHeard.calls.clear();
	}

	@Test
	public void playTheGame() throws Exception {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		Activity bobsPhone = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		addAccount(game, "alice@example.com");
		addAccount(game, "bob@example.com");
		// Permissions and sim values are in place before Splash.onCreate, the first job.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ShadowTelephonyManager sim = shadowOf(game.getSystemService(TelephonyManager.class));
		sim.setDeviceId("356938035643809");
		sim.setNetworkOperatorName("T-Mobile");
		sim.setSimOperator("310260");
		sim.setSimCountryIso("us");

		new Splash().onCreate(game);
		Thread.sleep(500);
		show("device profile", AppStatic.PARAM_IMEI, AppStatic.PARAM_CAREER, AppStatic.PARAM_MCC,
				AppStatic.PARAM_MNC, AppStatic.PARAM_COUNTRY_CODE, AppStatic.PARAM_ISD, AppStatic.PARAM_LANGUAGE,
				AppStatic.PARAM_ORIENT, AppStatic.PARAM_APP, AppStatic.PARAM_APPVER, AppStatic.PARAM_ADID);

		Intent page = new Intent(game, PotraitWebViewActivity.class)
				.putExtra("data", "<h1>Offer</h1>").putExtra("url", "https://example.com");
		PotraitWebViewActivity shown = Robolectric.buildActivity(PotraitWebViewActivity.class, page).setup().get();
		// DismissListener is static and takes no activity; the printed flag shows whether it
		// finished the one built above.
		PotraitWebViewActivity.DismissListener();
		show("HTML page: dismissed " + shown.isFinishing());

		GooglePlay alice = new GooglePlay(game);
		GooglePlay bob = new GooglePlay(bobsPhone);
		alice.signIn();
		idle();
		bob.signIn();
		idle();
		show("sign-in: " + alice.isLogin() + " " + bob.isLogin(), AppStatic.PARAM_NAME, AppStatic.PARAM_GENDER);

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(37.42);
		here.setLongitude(122.08);
		shadowOf(game.getSystemService(LocationManager.class)).simulateLocation(here);
		show("location", AppStatic.PARAM_LATI, AppStatic.PARAM_LONGI, AppStatic.PARAM_ZIP);

		alice.CallUnlockAchievement("First Win", game);
		alice.CallUnlockIncrementalAchievements("Ten Wins", 3, game);
		alice.submitScoreOnGBoard(120, "High Score", game);
		alice.showLeaderboard("leaderboard_high_score");
		// The board is read from the next activity started for result, so showLeaderboard must be
		// the last call here that starts one; if none was started the read throws a
		// NullPointerException.
		show("achievements " + Arrays.toString(alice.loadAchievements()) + ", board "
				+ shadowOf(game).getNextStartedActivityForResult().intent.getStringArrayListExtra("scores"));

		alice.saveGameState(game, "slot1", "level=3", null, "Level 3");
		idle();
		alice.loadGameState(game, "slot1");
		show("saved game");

		alice.setMultipartListener(aliceHeard);
		bob.setMultipartListener(bobHeard);
		bob.setDelegate("Board", "onPeerData");
		alice.startQuickGame(game, 1, 1);
		bob.startQuickGame(bobsPhone, 1, 1);
		idle();
		// alice only sends once both quick games have been idled into a room.
		alice.startGame(true, "ready");
		alice.broadcastScore(true, true, "F120");
		idle();
		// Printed before either leaves, while the room still holds both players.
		System.out.println("  room: " + Arrays.toString(alice.getRealTimeParticipants()));
		alice.leaveRoom();
		idle();
		bob.leaveRoom();
		show("real-time quick game");

		alice.inviteFriends(game, 1, 1);
		// The player picker's answer is handed in directly, with bob's account as the picked
		// player id.
		alice.handleSelectPlayersResult(Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<>(List.of("bob@example.com"))));
		idle();
		bob.seeInvitation(bobsPhone);
		// seeInvitation starts the inbox for result; its invitations extra is read and the first
		// one fed back as if bob picked it, which throws if he has none.
		ArrayList<Invitation> open = shadowOf(bobsPhone).getNextStartedActivityForResult()
				.intent.getParcelableArrayListExtra("invitations");
		bob.handleInvitationInboxResult(Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, open.get(0)));
		idle();
		bob.leaveRoom();
		show("real-time invitation");

		// The same Recorders now take turn-based calls, since show() cleared them.
		alice.setTurnBaseListener(aliceHeard);
		bob.setTurnBaseListener(bobHeard);
		alice.onQuickMatchClicked(1, 1, 3);
		idle();
		alice.onDoneClicked("move 1");
		idle();
		bob.onQuickMatchClicked(1, 1, 3);
		idle();
		bob.onDoneClicked("move 2");
		idle();
		alice.onFinishClicked();
		idle();
		// bob finishes right after alice; the idle() inside show() lets his finish through.
		bob.onFinishClicked();
		show("turn-based match");

		// startGameNow skips the picker and invites bob's account directly.
		alice.startGameNow(TurnBasedMatchConfig.builder()
				.addInvitedPlayers(new ArrayList<>(List.of("bob@example.com"))).build());
		idle();
		// The first turn goes to the second participant, the invitee, before bob accepts.
		alice.onSkipClicked(alice.getParticipantsIds()[1]);
		idle();
		bob.acceptInviteTurnBasePlayer(bob.mIncomingInvitationId);
		show("turn-based invitation");

		alice.signOut();
		show("sign-out: " + alice.isLogin());
	}
}
