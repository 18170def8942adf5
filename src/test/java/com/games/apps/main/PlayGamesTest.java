/*
 * Robolectric tests that drive GooglePlay the way the Unity side would and check what it leaves
 * behind: stored preferences, messages logged under the "Unity" tag, started activities and
 * toasts. Each test gets a fresh activity set as UnityPlayer.currentActivity. The sign-in helper
 * adds a Google account to the shadow AccountManager, calls signIn, then runs the main looper,
 * because results arrive on it. RealTimeTest reuses the static helpers.
 */
package com.games.apps.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
	private Activity activity;
	private GooglePlay play;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		play = new GooglePlay(activity);
	}

	static void addAccount(Activity activity, String name) {
		// The "com.google" account type makes this a Google account. With no such account, signIn
		// takes the resolution path tested further down.
		shadowOf(AccountManager.get(activity)).addAccount(new Account(name, "com.google"));
	}

	static void idle() {
		// Runs everything queued on the paused main looper; an assertion made before this sees the
		// state before any posted callback ran.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> unity() {
		List<String> messages = new ArrayList<>();
		// Collects only messages logged under the "Unity" tag. The tests read these as the calls
		// sent to the engine, such as "Engine.onGoogleConnected(1)".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	private void signIn() {
		addAccount(activity, "alice@example.com");
		play.signIn();
		idle();
	}

	private String pref(String key) {
		return AppStatic.getAppDataFromPrefs(activity, key);
	}

	@Test
	public void signInStoresTheProfileAndTellsUnity() {
		signIn();

		assertTrue(play.isLogin());
		// The stored name is the part of the account before the @. Profile fields the account
		// cannot supply stay at the "NA" default.
		assertEquals("alice", pref(AppStatic.PARAM_NAME));
		assertEquals("NA", pref(AppStatic.PARAM_GENDER));
		assertEquals("NA", pref(AppStatic.PARAM_AGE));
		assertEquals("NA", pref(AppStatic.PARAM_DOB));
		assertEquals(Collections.singletonList("Engine.onGoogleConnected(1)"), unity());
	}

	@Test
	public void afterSignOutThePlayerGetsNoMoreInvitations() {
		Recorder alice = new Recorder();
		play.setTurnBaseListener(alice);
		signIn();
		addAccount(activity, "bob@example.com");
		GooglePlay bob = new GooglePlay(activity);
		bob.setTurnBaseListener(new Recorder());
		bob.signIn();
		idle();

		// No idle runs between signOut and the invitation, so the test expects the sign-out to be
		// in force before the match request is handled.
		play.signOut();
		bob.startGameNow(TurnBasedMatchConfig.builder()
				.addInvitedPlayers(new ArrayList<>(List.of("alice@example.com"))).build());
		idle();

		assertFalse(play.isLogin());
		assertTrue(alice.calls.isEmpty());
	}

	@Test
	public void withNoAccountTheResolutionRunsAndItsResultConnects() {
		play.signIn();
		idle();
		// With no Google account, the first signIn starts a resolution activity with request code
		// 9001 instead of connecting.
		ShadowActivity.IntentForResult resolution = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(9001, resolution.requestCode);
		assertFalse(play.isLogin());

		// The first attempt sent Unity nothing. Only this second attempt, still without an
		// account, is reported as onGoogleConnectionFailed(1).
		play.signIn();
		idle();
		assertEquals(Collections.singletonList("Engine.onGoogleConnectionFailed(1)"), unity());

		addAccount(activity, "alice@example.com");
		// Handing back the activity result with the same code 9001 and RESULT_OK completes the
		// sign-in once an account exists.
		play.OnSuccessfullySignIn(Activity.RESULT_OK, 9001);
		idle();
		assertTrue(play.isLogin());
	}

	private void locate(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
		idle();
	}

	/** The device's geocoder: every place north and east of 0,0 lies in 94043. */
	@Implements(Geocoder.class)
	public static class PostalGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.US);
			// A null postal code here is the case the south-or-west test checks.
			address.setPostalCode(latitude > 0 && longitude > 0 ? "94043" : null);
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = PostalGeocoder.class)
	public void theFirstLocationAfterSignInIsStoredAndUpdatesStop() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		signIn();

		// The first fix after sign-in is stored as plain decimal text, and the geocoder shadow
		// supplies its postal code.
		locate(37.42, 122.08);
		assertEquals("37.42", pref(AppStatic.PARAM_LATI));
		assertEquals("122.08", pref(AppStatic.PARAM_LONGI));
		assertEquals("94043", pref(AppStatic.PARAM_ZIP));

		// A second fix, even at another position, leaves the stored latitude unchanged because
		// updates stop after the first.
		locate(-33.86, 151.2);
		assertEquals("37.42", pref(AppStatic.PARAM_LATI));
	}

	@Test
	@Config(shadows = PostalGeocoder.class)
	public void aLocationSouthOrWestIsStoredAsNA() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		signIn();

		// Here the shadow geocoder gives no postal code, and the test expects latitude and
		// longitude to stay "NA" along with the zip.
		locate(-33.86, -70.65);
		assertEquals("NA", pref(AppStatic.PARAM_LATI));
		assertEquals("NA", pref(AppStatic.PARAM_LONGI));
		assertEquals("NA", pref(AppStatic.PARAM_ZIP));
	}

	@Test
	public void achievementsUnlockByNameOrIndexAndLoad() {
		signIn();
		// Records read name##index##steps##total##last, where the last field goes from 0 to 1.
		// "Ten Wins" is index 1 with 10 total steps, so 4 steps give "Ten Wins##1##4##10##0##".
		play.CallUnlockIncrementalAchievements("Ten Wins", 4, activity);
		assertArrayEquals(new String[] { "First Win##0##0##0##0##", "Ten Wins##1##4##10##0##" },
				play.loadAchievements());

		// Unlocking index 0, then adding 6 steps to take 4 up to the total of 10, turns the last
		// field of both records from 0 to 1.
		play.unlockAchievement(0, "First Win");
		play.unlockIncrementalAchievement(1, 6);
		assertArrayEquals(new String[] { "First Win##0##0##0##1##", "Ten Wins##1##10##10##1##" },
				play.loadAchievements());

		// The achievements screen is started for a result with request code 5001, the same code
		// the leaderboard screen uses further down.
		play.showAchievements();
		assertEquals(5001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void anUnknownNameDoesNothingAndFlagsSetWhileSignedOutWaitForTheNextCall() {
		// Called before sign-in, this 3-step increment is not applied: after sign-in the record
		// still shows 0 steps.
		play.CallUnlockIncrementalAchievements("Ten Wins", 3, activity);
		signIn();
		// An unknown name changes neither record.
		play.CallUnlockAchievement("No Such Achievement", activity);
		assertArrayEquals(new String[] { "First Win##0##0##0##0##", "Ten Wins##1##0##10##0##" },
				play.loadAchievements());

		// This first later call flips the last field of both records, including "Ten Wins" whose
		// steps stay at 0. That is the flag set while signed out, applied on the next call.
		play.CallUnlockAchievement("First Win", activity);
		assertArrayEquals(new String[] { "First Win##0##0##0##1##", "Ten Wins##1##0##10##1##" },
				play.loadAchievements());
	}

	@Test
	public void aScoreGoesToTheBoardOfItsNameOnly() {
		signIn();
		// Boards are matched by display name, and the test reads "High Score" back from
		// leaderboard_high_score. A score for an unknown name is dropped without error.
		play.submitScoreOnGBoard(120, "High Score", activity);
		play.submitScoreOnGBoard(99, "No Such Board", activity);

		play.showLeaderboard("leaderboard_high_score");
		ShadowActivity.IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
		// Scores come back as "player: score" strings in the "scores" extra of the started intent.
		assertEquals(Collections.singletonList("alice: 120"), board.intent.getStringArrayListExtra("scores"));
		play.showLeaderboard("leaderboard_best_time");
		assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent
				.getStringArrayListExtra("scores").isEmpty());
		// Without an id, the screen is started with request code 5001.
		play.showLeaderboard();
		assertEquals(5001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void aSavedGameLoadsBack() {
		signIn();
		// Each async step gets its own idle, so the save has committed before the load opens the
		// same slot.
		play.saveGameState(activity, "slot1", "level=3", null, "Level 3");
		idle();
		play.loadGameState(activity, "slot1");
		idle();

		// Unity hears, in order, the connection, the save acknowledgement carrying "Saved", and
		// the loaded data as plain text.
		assertEquals(List.of("Engine.onGoogleConnected(1)", "Engine.onSaved(Saved)",
				"Engine.onLoadGame(level=3)"), unity());
	}

	@Test
	public void savingOrLoadingWhileSignedOutOnlyShowsAToast() {
		// Signed out, both calls show the same toast, twice in total, and send Unity nothing.
		play.saveGameState(activity, "slot1", "level=3", null, "Level 3");
		play.loadGameState(activity, "slot1");
		idle();

		assertEquals("Not Connected to server", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(unity().isEmpty());
	}
}
