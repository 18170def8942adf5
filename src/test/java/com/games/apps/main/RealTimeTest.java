/*
 * Robolectric tests of real-time multiplayer between two GooglePlay clients in one process, each
 * on its own activity. The first client's onRoomCreated is overridden only to keep the created
 * room, then passes it on. Listener calls land in two Recorder lists and Unity messages in one
 * shared log, so assertions count or search them rather than read a single reply.
 */
package com.games.apps.main;

import static com.games.apps.main.PlayGamesTest.addAccount;
import static com.games.apps.main.PlayGamesTest.idle;
import static com.games.apps.main.PlayGamesTest.unity;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealTimeTest {
	private Activity aliceScreen, bobScreen;
	private GooglePlay alice, bob;
	private final Recorder aliceHeard = new Recorder(), bobHeard = new Recorder();
	/**
	 * Filled when the first client's room is created; it stays null until then.
	 */
	private final Room[] aliceRoom = new Room[1];

	@Before
	public void setUp() {
		aliceScreen = Robolectric.buildActivity(Activity.class).setup().get();
		bobScreen = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = aliceScreen;
		addAccount(aliceScreen, "alice@example.com");
		// Both accounts are added here, and signInBob adds none, so the second client's sign-in
		// relies on these.
		addAccount(aliceScreen, "bob@example.com");
		alice = new GooglePlay(aliceScreen) {
			@Override
			public void onRoomCreated(int statusCode, Room room) {
				aliceRoom[0] = room;
				super.onRoomCreated(statusCode, room);
			}
		};
		bob = new GooglePlay(bobScreen);
		alice.setMultipartListener(aliceHeard);
		bob.setMultipartListener(bobHeard);
		// Peer data is forwarded to Unity as Board.onPeerData(...), which the message assertions
		// below search for.
		alice.setDelegate("Board", "onPeerData");
		bob.setDelegate("Board", "onPeerData");
		alice.signIn();
		idle();
	}

	private void signInBob() {
		bob.signIn();
		idle();
	}

	private void quickGame() {
		signInBob();
		// The two requests use the same 1, 1 criteria, so they pair with each other in one room.
		alice.startQuickGame(aliceScreen, 1, 1);
		bob.startQuickGame(bobScreen, 1, 1);
		idle();
	}

	@Test
	public void aQuickGameConnectsBothPlayersWhoExchangeMessagesAndLeave() {
		quickGame();
		// Each client reports onGameStart(2) once for a room of two, so the shared log holds two
		// copies.
		assertEquals(2, unity().stream().filter("Engine.onGameStart(2)"::equals).count());
		// The first listener calls are onScreenWait and then onDataReset, before any participant
		// data arrives.
		assertEquals(List.of("onScreenWait()", "onDataReset()"), aliceHeard.calls.subList(0, 2));
		// Participant entries read "id##name##data"; here the second participant p_2 shows data 0
		// before any message.
		assertTrue(aliceHeard.calls.contains("onUpdateData([p_2##bob##0])"));

		// Both clients log to the same Unity tag, so the entries searched below are receipts from
		// either side.
		alice.startGame(true, "ready");
		bob.startGame(true, "go");
		alice.broadcastScore(false, false, "12");
		idle();
		assertTrue(unity().containsAll(List.of("Board.onPeerData(p_2##bob##go)",
				"Board.onPeerData(p_1##alice##ready)", "Board.onPeerData(p_1##alice##12)")));
		// Participants are listed as "id##name" in room order, and getPlayerName gives the
		// caller's own entry.
		assertArrayEquals(new String[] { "p_1##alice", "p_2##bob" }, alice.getRealTimeParticipants());
		assertEquals("p_2##bob", bob.getPlayerName());
		assertTrue(alice.isPariticipantsConnected("p_2"));

		// Leaving sends the leaver back to the start screen with play false and tells the
		// remaining peer who left.
		alice.leaveRoom();
		idle();
		assertEquals("onScreenStart(false)", aliceHeard.calls.get(aliceHeard.calls.size() - 1));
		assertTrue(bobHeard.calls.contains("onPlayerDisconnected(p_1##alice)"));
	}

	@Test
	public void aFinalScoreIsMarkedAndAReliableMessageToALeftPeerFails() {
		signInBob();
		// Both use the four-argument form with the same extra value 2, and they still pair into
		// one room.
		alice.startQuickGame(aliceScreen, 1, 1, 2);
		bob.startQuickGame(bobScreen, 1, 1, 2);
		idle();
		alice.startGame(true, "ready");
		// With the first flag set, the receiver gets onFinalScoreRecieved with the sender's id
		// p_1.
		alice.broadcastScore(true, true, "F120");
		idle();
		assertTrue(bobHeard.calls.contains("onFinalScoreRecieved(p_1)"));

		bob.leaveRoom();
		// With the second flag set, a message to the departed p_2 is reported to Unity as
		// onMessageSentFailed(p_2), and p_2 then counts as disconnected.
		alice.broadcastScore(false, true, "late");
		idle();
		assertTrue(unity().contains("Engine.onMessageSentFailed(p_2)"));
		assertFalse(alice.isPariticipantsConnected("p_2"));
	}

	private void inviteBob() {
		alice.inviteFriends(aliceScreen, 1, 1);
		// inviteFriends only opens the player picker. Nothing is sent until its result reaches
		// handleSelectPlayersResult with the chosen ids in Games.EXTRA_PLAYER_IDS.
		assertEquals(GooglePlay.RC_SELECT_PLAYERS, shadowOf(aliceScreen).getNextStartedActivityForResult().requestCode);
		alice.handleSelectPlayersResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				Games.EXTRA_PLAYER_IDS, new ArrayList<>(List.of("bob@example.com"))));
		idle();
	}

	@Test
	public void anInvitedPlayerJoinsFromTheInboxAndTheWaitingRoomShows() {
		signInBob();
		inviteBob();
		// The invitation id the second player hears equals the first client's room id.
		assertTrue(bobHeard.calls.contains("onInvitationRecieved(" + alice.mRoomId + ")"));

		bob.seeInvitation(bobScreen);
		ShadowActivity.IntentForResult inbox = shadowOf(bobScreen).getNextStartedActivityForResult();
		assertEquals(GooglePlay.RC_INVITATION_INBOX, inbox.requestCode);
		// The inbox intent carries the open invitations in its "invitations" extra, and handing
		// one back under Multiplayer.EXTRA_INVITATION accepts it.
		ArrayList<Invitation> open = inbox.intent.getParcelableArrayListExtra("invitations");
		bob.handleInvitationInboxResult(Activity.RESULT_OK,
				new Intent().putExtra(Multiplayer.EXTRA_INVITATION, open.get(0)));
		idle();
		assertEquals(2, unity().stream().filter("Engine.onGameStart(2)"::equals).count());

		// Uses the room kept by the onRoomCreated override, so it must run after that room exists.
		alice.showWaitingRoom(aliceRoom[0], aliceScreen);
		assertEquals(GooglePlay.RC_WAITING_ROOM, shadowOf(aliceScreen).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void anInvitationMadeWhileSignedOutIsAcceptedAtSignIn() {
		// The invitation is sent before the second player signs in. Signing in alone, with no
		// inbox step, accepts it and starts the game on both sides.
		inviteBob();
		signInBob();
		assertEquals(2, unity().stream().filter("Engine.onGameStart(2)"::equals).count());
	}

	@Test
	public void aWithdrawnInvitationAndCancelledScreensAreReported() {
		signInBob();
		inviteBob();
		// Leaving the room withdraws its pending invitation, which the invited player hears as
		// onInvitationRemoved.
		alice.leaveRoom();
		idle();
		assertTrue(bobHeard.calls.contains("onInvitationRemoved()"));

		// Cancelling either the picker or the inbox, even with null data, returns to the start
		// screen with play false, once per call.
		bob.handleSelectPlayersResult(Activity.RESULT_CANCELED, null);
		bob.handleInvitationInboxResult(Activity.RESULT_CANCELED, null);
		assertEquals(List.of("onScreenStart(false)", "onScreenStart(false)"),
				bobHeard.calls.subList(bobHeard.calls.size() - 2, bobHeard.calls.size()));
	}
}
