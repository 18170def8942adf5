/*
 * Plays two GooglePlay clients against each other in turn-based matches on one Robolectric
 * application: automatching and passing turns, finishing and rematching, leaving, cancelling, and
 * an invitation. setUp gives each client its own Activity and Recorder and signs them in one after
 * the other. Each step is followed by idle() before the Recorders' newest entries, or the alerts
 * gathered by warnings(), are checked.
 */
package com.games.apps.main;

import static com.games.apps.main.PlayGamesTest.addAccount;
import static com.games.apps.main.PlayGamesTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TurnBasedTest {
	private Activity aliceScreen;
	private GooglePlay alice, bob;
	/**
	 * Each Recorder's calls list holds listener calls as text, newest last, which is what last()
	 * reads.
	 */
	private final Recorder aliceHeard = new Recorder(), bobHeard = new Recorder();

	@Before
	public void setUp() {
		aliceScreen = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = aliceScreen;
		addAccount(aliceScreen, "alice@example.com");
		addAccount(aliceScreen, "bob@example.com");
		alice = new GooglePlay(aliceScreen);
		bob = new GooglePlay(Robolectric.buildActivity(Activity.class).setup().get());
		alice.setTurnBaseListener(aliceHeard);
		bob.setTurnBaseListener(bobHeard);
		alice.signIn();
		idle();
		bob.signIn();
		idle();
	}

	/**
	 * Throws IndexOutOfBoundsException if nothing has been recorded yet.
	 */
	private static String last(Recorder heard) {
		return heard.calls.get(heard.calls.size() - 1);
	}

	private static List<AlertDialog> alerts() {
		List<AlertDialog> shown = new ArrayList<>();
		// Dialogs from both activities come back in show order, which the rematch test relies on.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog) {
				shown.add((AlertDialog) dialog);
			}
		}
		return shown;
	}

	/** Each alert shown so far, as "title: message". */
	private static List<String> warnings() {
		List<String> shown = new ArrayList<>();
		for (AlertDialog dialog : alerts()) {
			shown.add(shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		}
		return shown;
	}

	/** Alice opens a match and plays "m1"; Bob is automatched into it and has the turn. */
	private void aliceThenBob() {
		alice.onQuickMatchClicked(1, 1, 3);
		idle();
		alice.onDoneClicked("m1");
		idle();
		bob.onQuickMatchClicked(1, 1, 3);
		idle();
	}

	@Test
	public void twoPlayersAutomatchAndPassTurns() {
		alice.onQuickMatchClicked(1, 1, 3);
		idle();
		assertEquals("onPlayeJoined(0##p_1##NA)", last(aliceHeard));
		// With only its creator in the match there is no one to pass to, so the next participant
		// is null.
		assertNull(alice.getNextParticipantId());
		alice.onDoneClicked("m1");
		idle();
		// a removal notice while Bob holds no match is only shown
		bob.onTurnBasedMatchRemoved("match_0");
		bob.onQuickMatchClicked(1, 1, 3);
		idle();
		// bob joins alice's match as its second participant and gets her data m1; from p_2 the
		// next participant wraps round to p_1.
		assertEquals("onPlayeJoined(1##p_1##m1)", last(bobHeard));
		assertArrayEquals(new String[] { "p_1", "p_2" }, bob.getParticipantsIds());
		assertEquals("p_1", bob.getNextParticipantId());

		bob.onDoneClicked("m2");
		idle();
		assertEquals(List.of("onDataRecieved(2##p_2##m2)", "onTurnRecieved(2##p_2##m2)"),
				aliceHeard.calls.subList(aliceHeard.calls.size() - 2, aliceHeard.calls.size()));

		// alice passes the turn back to p_2 without new data, so bob's turn still carries m2.
		alice.onSkipClicked("p_2");
		idle();
		assertEquals("onTurnRecieved(2##p_2##m2)", last(bobHeard));
		// No idle() follows: updateMatch must report the current turn again before it returns for
		// the next check to pass.
		bob.updateMatch();
		assertEquals(List.of("onTurnRecieved(2##p_2##m2)", "onTurnRecieved(2##p_2##m2)"),
				bobHeard.calls.subList(bobHeard.calls.size() - 2, bobHeard.calls.size()));
	}

	@Test
	public void bothFinishAndARematchStartsOnceOnly() {
		aliceThenBob();
		bob.onFinishClicked();
		idle();
		// warnings() does not tell whose screen showed an alert, so these checks hold whichever
		// client showed it.
		assertTrue(warnings().contains(
				"Complete!: This game is over; someone finished it!  You can only finish it now."));

		alice.onFinishClicked();
		idle();
		assertEquals("onMatchFinished()", last(bobHeard));
		assertTrue(warnings().contains("Complete!: This game is over; someone finished it, and so did you!  "
				+ "There is nothing to be done."));

		// Bob was offered a rematch when he finished, Alice when she did; both take it, Alice first.
		List<AlertDialog> offers = new ArrayList<>();
		for (AlertDialog dialog : alerts()) {
			if ("Do you want a rematch?".equals(shadowOf(dialog).getMessage())) {
				offers.add(dialog);
			}
		}
		assertEquals(2, offers.size());
		// Index 1 is alice's later offer; the second acceptance finds the rematch made and gets
		// the warning checked last.
		offers.get(1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		offers.get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("onPlayeJoined(0##p_1##NA)", last(aliceHeard));
		assertTrue(warnings().contains("Warning: A rematch of this match has already been started."));
	}

	@Test
	public void leavingShowsItsWarningAndTheTurnSkipsWhoLeft() {
		aliceThenBob();
		bob.onDoneClicked("m2");
		idle();
		bob.onLeaveClicked();
		idle();
		assertTrue(warnings().contains("Left: You've left this match."));

		alice.onDoneClicked("solo");
		idle();
		// With the only other player gone, alice's move comes straight back to her as her turn.
		assertEquals("onTurnRecieved(3##p_1##solo)", last(aliceHeard));
		alice.onLeaveClickedOnTurn();
		idle();
		// Counted rather than contained, so both leaves must each show their own alert.
		assertEquals(2, warnings().stream().filter("Left: You've left this match."::equals).count());
	}

	@Test
	public void aTurnOnACancelledMatchShowsItsWarning() {
		aliceThenBob();
		alice.onCancelClicked();
		idle();
		assertTrue(warnings().containsAll(List.of(
				"Match: This match is canceled.  All other players will have their game ended.",
				"Canceled!: This game was canceled!")));

		// bob plays on the canceled match; the newest alert, not just any earlier one, must say it
		// is inactive.
		bob.onDoneClicked("late");
		idle();
		assertEquals("Warning: This match is no longer active.", warnings().get(warnings().size() - 1));
	}

	@Test
	public void anInvitedPlayerAcceptsAndTakesItsTurn() {
		alice.onStartMatchClicked(1, 1);
		// onStartMatchClicked only opens the player picker; startGameNow then plays the picker's
		// result, inviting bob's account.
		assertEquals(GooglePlay.RC_SELECT_PLAYERS_TURN, shadowOf(aliceScreen).getNextStartedActivityForResult().requestCode);
		alice.startGameNow(TurnBasedMatchConfig.builder()
				.addInvitedPlayers(new ArrayList<>(List.of("bob@example.com"))).build());
		idle();
		assertEquals("onPlayeJoined(0##p_1##NA)", last(aliceHeard));
		assertEquals("onInvitationRecieved(" + bob.mIncomingInvitationId + "##alice)", last(bobHeard));

		// alice passes the first turn to the second participant, the invitee, before bob has
		// accepted.
		alice.onSkipClicked(alice.getParticipantsIds()[1]);
		idle();
		bob.acceptInviteTurnBasePlayer(bob.mIncomingInvitationId);
		idle();
		assertEquals("onPlayeJoined(0##p_1##NA)", last(bobHeard));

		alice.onCheckGamesClicked();
		assertEquals(GooglePlay.RC_LOOK_AT_MATCHES, shadowOf(aliceScreen).getNextStartedActivityForResult().requestCode);
	}
}
