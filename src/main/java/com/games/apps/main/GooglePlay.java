/*
 * Connects a Unity game to Google Play Games services through one GoogleApiClient, covering
 * sign-in, achievements, leaderboards, saved snapshots, a location lookup, real-time rooms and
 * turn-based matches. The game calls the public methods, and the services answer through the
 * callback interfaces this class implements. Results go back to Unity with
 * UnityPlayer.UnitySendMessage on the "Engine" object, or to the MultiplayerListener and
 * TurnBaseListener registered beforehand. Real-time play shares mRoomId, mParticipants and
 * mParticipantScore across callbacks. Turn-based play shares mMatch and mTurnData, which
 * startMatch, updateMatch and onTurnBasedMatchReceived set before the turn actions read them.
 * Nothing reaches the services until signIn or a successful sign-in result calls connect.
 */
package com.games.apps.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A single instance is passed as the listener to the client, the rooms, the invitation API and the
 * match API, so every event lands here. Several methods cast context to Activity, so the
 * constructor must get an Activity.
 */
public class GooglePlay implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, RealTimeMessageReceivedListener,
		RoomStatusUpdateListener, RoomUpdateListener,
		OnInvitationReceivedListener, OnTurnBasedMatchUpdateReceivedListener,
		RealTimeMultiplayer.ReliableMessageSentCallback {

	final static int TOAST_DELAY = Toast.LENGTH_SHORT;

	private String TAG_ACHI_NAME = "achi_name";

	private Context context;

	// Request code we use when invoking other Activities to complete the
	// sign-in flow.
	private static final int RC_SIGN_IN = 9001;

	// Client for the connection to Google Play Services.
	private GoogleApiClient mGoogleApiClient;

	// Achievement and leaderboard data, loaded from the app's array resources.
	private String[] achi_id;
	/**
	 * Parallel to leaderboard_name: submitScoreOnGBoard submits to the id at index i when the name
	 * at index i matches. Both arrays stay null if their resource is absent.
	 */
	private String[] leaderboard_id;
	private String[] leaderboard_name;
	/**
	 * Looked up by checkForAchievements; index i names the achievement whose id is achi_id[i].
	 */
	private String[] achi_name;
	/**
	 * One flag per entry of achi_id. checkForAchievements sets a flag when a name matches, and the
	 * push methods act on every flagged id and then clear its flag.
	 */
	private boolean[] achi_state;
	/**
	 * Filled from the achievement_score_array integer resource when it exists, otherwise left
	 * null.
	 */
	private int[] achi_limit_score;

	/**
	 * Created in the constructor; its constructor is what fills the achievement and leaderboard
	 * arrays above, and its score field holds a pending leaderboard score, with -1 meaning none.
	 */
	private AccomplishmentsOutbox mOutbox;

	/**
	 * Set by signIn so that the next connection failure opens the resolution flow. It is cleared
	 * when that flow starts and again in OnSuccessfullySignIn.
	 */
	public boolean mSignInClicked = false;
	/**
	 * True while a resolution activity launched with RC_SIGN_IN is open; any further failure in
	 * that window is only reported to Unity.
	 */
	private boolean mResolvingConnectionFailure = false;

	/**
	 * Request code for the achievements and leaderboard screens; this class reads no result for
	 * it.
	 */
	private static final int RC_UNUSED = 5001;

	/**
	 * Lets the very first connection failure start resolution without a click. It is cleared the
	 * first time it is used, so later failures need signIn.
	 */
	private boolean mAutoStartSignInFlow = true;
	private boolean mHardMode = false;
	private static final int PLUS_ONE_REQUEST_CODE = 0;

	public LinearLayout plusoneLayout;

	private AlertDialog mAlertDialog;

	/**
	 * Request code kept alongside RC_SIGN_IN; the sign-in flow here launches resolution with
	 * RC_SIGN_IN.
	 */
	private final static int RC_RESOLVE = 5000;

	// Activity request codes (app defined)
	static final int RC_SELECT_PLAYERS = 10000;
	/**
	 * Results for these codes arrive at the hosting activity, not here. handleSelectPlayersResult
	 * and handleInvitationInboxResult take the response code and Intent it receives.
	 */
	static final int RC_INVITATION_INBOX = 10001;
	static final int RC_WAITING_ROOM = 10002;

	/**
	 * Request code for the turn-based match inbox opened by onCheckGamesClicked.
	 */
	static final int RC_LOOK_AT_MATCHES = 100002;

	/**
	 * Match found in the connection hint by onConnected; when present it is resumed through
	 * updateMatch.
	 */
	private TurnBasedMatch mTurnBasedMatch;

	// My participant ID in the currently active game
	String mMyId = null;

	/**
	 * Set by onRoomCreated or onConnectedToRoom. A non-null value lets leaveRoom leave the room,
	 * and updatePeerScoresDisplay only reports while it is set.
	 */
	String mRoomId = null;

	/**
	 * Only the latest invitation is kept; onInvitationRemoved clears it when that same invitation
	 * goes away.
	 */
	String mIncomingInvitationId = null;

	/**
	 * Latest UTF-8 text received from each sender, keyed by participant id. Both quick-game starts
	 * empty it through resetGameVars so that an earlier room's values are not shown.
	 */
	Map<String, String> mParticipantScore = new HashMap<String, String>();

	// Are we playing in multiplayer mode?
	boolean mMultiplayer = false;

	// The participants in the currently active game
	ArrayList<Participant> mParticipants = null;

	// Whether the first turn of the current turn-based match has been shown
	public boolean isStarted = false;

	/**
	 * Records the maximum from the last onQuickMatchClicked call; it starts at 1.
	 */
	public int maxPlayerinGame = 1;

	/**
	 * Rebuilt on every score refresh, with one slot for each room participant other than the local
	 * player.
	 */
	String[] participantsData;

	/**
	 * Request code for the turn-based opponent picker opened by onStartMatchClicked.
	 */
	static final int RC_SELECT_PLAYERS_TURN = 1000001;

	/**
	 * The match that cancel, finish, leave, skip, done and rematch act on. startMatch, updateMatch
	 * and onTurnBasedMatchReceived set it, and rematch clears it.
	 */
	public TurnBasedMatch mMatch;
	/**
	 * Payload of the turn being played. It is non-null only between startMatch or a MY_TURN update
	 * and the next takeTurn sent by onDoneClicked or onSkipClicked.
	 */
	public SkeletonTurn mTurnData = null;

	/**
	 * True while this player holds the turn. onUpdateMatch and onLeaveMatch recompute it from the
	 * match's turn status.
	 */
	public boolean isDoingTurn = false;

	/**
	 * Progress dialog shown while a turn-based request is pending; each result handler dismisses
	 * it.
	 */
	ProgressDialog pd = null;

	private TurnBaseListener tblisten;

	/**
	 * Unity game object and method that receive a changed peer's row in
	 * updatePeerScoresDisplay(String); both are set together by setDelegate.
	 */
	String unityGameObj = null;
	String unityCallback = null;

	/**
	 * Last fix read from the fused provider by setLocation.
	 */
	private Location mLastLocation;
	/**
	 * Built once by createLocationRequest and passed to requestLocationUpdates on every
	 * connection.
	 */
	private LocationRequest mLocationRequest;

	/**
	 * Builds the client with the games, Plus, Drive app-folder and location APIs and their scopes,
	 * but does not connect it. An exception during setup is only logged, which leaves any later
	 * fields unset.
	 */
	public GooglePlay(Context context) {

		try {
			this.context = context;
			mGoogleApiClient = new GoogleApiClient.Builder(context)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).addApi(Games.API)
					.addScope(Plus.SCOPE_PLUS_LOGIN).addApi(Plus.API)
					.addApi(Drive.API).addScope(Drive.SCOPE_APPFOLDER)
					.addApi(LocationServices.API)
					.addScope(Games.SCOPE_GAMES).build();
			// Fills the achievement and leaderboard arrays from resources; checkForAchievements
			// and submitScoreOnGBoard index into them afterwards.
			mOutbox = new AccomplishmentsOutbox(context);
			// The request is prepared now but only used once onConnected calls
			// startLocationUpdates.
			createLocationRequest();
			Utility.logRC("Select login succeeded.");
		} catch (Exception e) {
			Utility.logV("exception is google play :" + e.getLocalizedMessage());
		}

	}

	/**
	 * Returns true for success or for a deferred network operation. Every other status shows a
	 * warning dialog with a matching string resource and returns false, and each caller then
	 * stops. The match is passed along, but showErrorMessage reads only the string id.
	 */
	private boolean checkStatusCode(TurnBasedMatch match, int statusCode) {
		switch (statusCode) {
		case GamesStatusCodes.STATUS_OK:

			return true;
		case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED:
			// This is OKAY: it just means that something succeeded but we're
			// not
			// currently able to sync it to the server. We'll sync automatically
			// at some
			// future point. We just return "true" to take the success path;
			// the
			// operation will not be lost.

			Toast.makeText(context, "Stored action for later.  (Please remove this toast before release.)",
					Toast.LENGTH_SHORT).show();
			return true;

		case GamesStatusCodes.STATUS_MULTIPLAYER_ERROR_NOT_TRUSTED_TESTER:
			showErrorMessage(match, statusCode,
					R.string.status_multiplayer_error_not_trusted_tester);

			break;
		case GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED:
			showErrorMessage(match, statusCode,
					R.string.match_error_already_rematched);
			break;
		case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_FAILED:
			showErrorMessage(match, statusCode,
					R.string.network_error_operation_failed);
			break;
		case GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH:
			showErrorMessage(match, statusCode,
					R.string.match_error_inactive_match);
			break;
		case GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED:
			showErrorMessage(match, statusCode,
					R.string.client_reconnect_required);
			break;
		case GamesStatusCodes.STATUS_INTERNAL_ERROR:
			showErrorMessage(match, statusCode, R.string.internal_error);
			break;
		case GamesStatusCodes.STATUS_MATCH_ERROR_LOCALLY_MODIFIED:
			showErrorMessage(match, statusCode,
					R.string.match_error_locally_modified);
			break;
		default:
			showErrorMessage(match, statusCode, R.string.unexpected_status);
			break;
		}

		return false;
	}

	/**
	 * Runs on each fused location update. From Android 6.0 on, where permissions are granted at
	 * runtime, it reads the location only when both fine and coarse location are granted; older
	 * versions reach setLocation directly. Any exception is dropped.
	 */
	private void displayLocation() {

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Marshmallow+
				if (ActivityCompat.checkSelfPermission(
						context,
						Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& ActivityCompat
								.checkSelfPermission(
										context,
										Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					setLocation();
				}

			} else {
				// Pre-Marshmallow
				setLocation();
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Reverse-geocodes to at most one address. When the geocoder finds none or fails with
	 * IOException, an empty Address for the default locale is returned instead, so a returned
	 * value is never null.
	 */
	private Address getAddressFromLocation(Location location) {
		Address currentAddress;
		Geocoder geocoder = new Geocoder(context);
		currentAddress = new Address(Locale.getDefault());
		try {
			List<Address> addresses = geocoder.getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (addresses.size() > 0) {
				currentAddress = addresses.get(0);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return currentAddress;
	}

	/**
	 * An address without a postal code, including the empty fallback address, yields the empty
	 * string, which setLocation then stores as "NA".
	 */
	private String getZipCodeFromLocation(Location location) {
		Address currentAddress = getAddressFromLocation(location);

		return currentAddress.getPostalCode() == null ? "" : currentAddress
				.getPostalCode();
	}

	/**
	 * Result handler for onCancelClicked. A failed status stops after checkStatusCode's warning;
	 * success clears the turn flag and tells the player the match is over for everyone.
	 */
	private void onCancelMatch(
			TurnBasedMultiplayer.CancelMatchResult cancelMatchResult) {
		dismissSpinner();

		if (!checkStatusCode(null, cancelMatchResult.getStatus()
				.getStatusCode())) {
			return;
		}

		isDoingTurn = false;

		showWarning("Match", "This match is canceled.  "
				+ "All other players will have their game ended.");
	}

	/**
	 * Handles the result of createMatch, rematch and startGameNow. A match that already carries
	 * data is resumed through updateMatch, while a new match with null data gets its opening turn
	 * from startMatch. isStarted is reset first, so the next turn that setGameplayUI reports
	 * counts as the player joining.
	 */
	private void onInitiateMatch(
			TurnBasedMultiplayer.InitiateMatchResult result) {
		Utility.logRC("Process Result");
		TurnBasedMatch match = result.getMatch();

		dismissSpinner();

		isStarted = false;

		if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
			return;
		}

		if (match.getData() != null) {
			// This is a game that has already started, so just update it
			Utility.logRC("game that has already started");
			updateMatch(match);
			return;
		}

		startMatch(match);
	}

	/**
	 * Result handler for onLeaveClicked and onLeaveClickedOnTurn. It recomputes the turn flag from
	 * the returned match when one is present, then confirms the leave.
	 */
	private void onLeaveMatch(
			TurnBasedMultiplayer.LeaveMatchResult leaveMatchResult) {
		TurnBasedMatch match = leaveMatchResult.getMatch();

		dismissSpinner();

		if (!checkStatusCode(match, leaveMatchResult.getStatus()
				.getStatusCode())) {
			return;
		}

		if (match != null) {
			isDoingTurn = (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN);
		}

		showWarning("Left", "You've left this match.");
	}

	/**
	 * Clears stored peer scores so that a new room starts with every peer at "0".
	 */
	private void resetGameVars() {
		mParticipantScore.clear();
	}

	/**
	 * Flags the named achievement and then unlocks every flagged one; an unknown name does
	 * nothing. While signed out the flag stays set, so a later push made while signed in unlocks
	 * it. Exceptions, such as arrays never loaded, are dropped.
	 */
	public void CallUnlockAchievement(final String achievementName, Context cnt) {
		try {
			int index = checkForAchievements(achievementName);
			if (index != -1) {
				push_Plugin_Accomplishment(cnt);

			}
		} catch (Exception e) {
		}

	}

	/**
	 * Same flow as CallUnlockAchievement, except that every flagged achievement is incremented by
	 * steps. That includes any achievement left flagged by an earlier call made while signed out.
	 */
	public void CallUnlockIncrementalAchievements(final String achievementName,
			int steps, Context cnt) {
		try {

			int index = checkForAchievements(achievementName);
			if (index != -1) {
				push_increment_Plugin_Accomplishment(steps, cnt);

			}
		} catch (Exception e) {
		}

	}

	/**
	 * Takes the result of the RC_SIGN_IN resolution activity. Clearing both flags lets a later
	 * failure be handled again, and only RESULT_OK reconnects. The caller must pass only
	 * RC_SIGN_IN results, since requestCode is not examined.
	 */
	public void OnSuccessfullySignIn(int response, int requestCode) {

		mSignInClicked = false;
		mResolvingConnectionFailure = false;
		if (response == Activity.RESULT_OK) {
			mGoogleApiClient.connect();
		}
	}

	/**
	 * Joins the real-time room named by an invitation, with this object receiving messages and
	 * room status.
	 */
	void acceptInviteToRoom(String invitationId) {
		try {
			// accept the invitation
			Utility.logRC("Accepting invitation: " + invitationId);
			RoomConfig.Builder roomConfigBuilder = RoomConfig
					.builder(GooglePlay.this);
			roomConfigBuilder.setInvitationIdToAccept(invitationId)
					.setMessageReceivedListener(this)
					.setRoomStatusUpdateListener(this);
			// The join only happens with a listener present. The listener first switches to its
			// wait screen and clears its data, so that room events arriving after the join find a
			// reset game.
			if (multiListener != null) {
				Utility.logRC("*** listener onScreenWait called ");
				multiListener.onScreenWait();
				multiListener.onDataReset();
				RoomConfig roomConfig = roomConfigBuilder.build();
				Games.RealTimeMultiplayer
						.join(mGoogleApiClient, roomConfig);
			}
			// The screen stays on even when no join was attempted; leaveRoom clears the flag.
			keepScreenOn(context);
			Utility.logRC("*** listener onDataReset called ");
		} catch (Exception e) {
			Utility.logRC("*** Exception : " + e.getLocalizedMessage());
		}
	}

	/**
	 * Accepts a turn-based invitation and resumes the returned match through updateMatch. Only a
	 * STATUS_OK result is acted on, and other results get no message.
	 */
	public void acceptInviteTurnBasePlayer(String id) {
		// accept invitation

		Games.TurnBasedMultiplayer.acceptInvitation(mGoogleApiClient, id)
				.setResultCallback(
						new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
							@Override
							public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
								if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
									TurnBasedMatch match = result.getMatch();

									updateMatch(match);
								}

							}
						});

	}

	/**
	 * The dialog cannot be dismissed with back; "Sure, rematch!" calls rematch, and "No." only
	 * closes it.
	 */
	public void askForRematch() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		alertDialogBuilder.setMessage("Do you want a rematch?");
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("Sure, rematch!",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								rematch();
							}
						})
				.setNegativeButton("No.",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								return;
							}
						});

		alertDialogBuilder.show();
	}

	// broadcast your score to all other participants in the room
	void broadcastScore(boolean finalScore, boolean reliable, String myScore) {

		// Send to every other participant.
		if (mMultiplayer) {

			// The score text is encoded once and the same bytes go to each recipient. Nothing is
			// sent unless startGame has set mMultiplayer.
			byte buf[] = null;
			try {
				buf = myScore.getBytes("UTF-8");
				Utility.logEC("1400 mMsgBuf size :" + buf.length);
			} catch (Exception e) {
				Utility.logRC("Exception :" + e.getLocalizedMessage());
			}

			// The local player and anyone not in STATUS_JOINED are skipped, and each remaining
			// participant gets a separate message. A final score goes reliably with no delivery
			// callback, other reliable sends report to onRealTimeMessageSent, and the rest go
			// unreliably.
			for (Participant p : mParticipants) {
				if (p.getParticipantId().equals(mMyId)) {
					continue;
				}
				if (p.getStatus() != Participant.STATUS_JOINED) {
					continue;
				}
				if (finalScore) {
					// final score notification must be sent via reliable
					// message
					Games.RealTimeMultiplayer.sendReliableMessage(
							mGoogleApiClient, null, buf, mRoomId,
							p.getParticipantId());

				} else if (reliable) {
					// reliable message whose delivery is reported to
					// onRealTimeMessageSent

					Games.RealTimeMultiplayer.sendReliableMessage(
							mGoogleApiClient, this, buf, mRoomId,
							p.getParticipantId());

				} else {

					Games.RealTimeMultiplayer.sendUnreliableMessage(
							mGoogleApiClient, buf, mRoomId, p.getParticipantId());
				}
			}
		}
	}

	/**
	 * Scans every name and flags every match. With duplicate names, all matches are flagged and
	 * the last index is returned; for example, names [a, b, a] and "a" flag 0 and 2 and return 2.
	 * Returns -1 when nothing matches.
	 */
	public int checkForAchievements(String str) {

		int pos = -1;
		for (int i = 0; i < achi_name.length; i++) {
			if (str.equals(achi_name[i])) {
				pos = i;
				achi_state[pos] = true;
			}
		}

		return pos;

	}

	/**
	 * Asks for updates about every 10 seconds (the values are milliseconds), never more often than
	 * every 5 seconds, at high accuracy. setLocation removes the updates after the first stored
	 * fix.
	 */
	protected void createLocationRequest() {

		try {
			mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(10000);
            mLocationRequest.setFastestInterval(5000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		} catch (Exception e) {
		}
		
		
	}

	/**
	 * Dismisses only the dialog most recently created by showSpinner.
	 */
	public void dismissSpinner() {
		if (pd != null) {
			pd.dismiss();
		}
	}

	/**
	 * Walks the participant list as a ring, starting after nextParticipantId, and returns the
	 * first participant whose status is STATUS_JOINED. Example: ids [p1, p2, p3], start p2, p3 has
	 * left and p1 joined: p3 is skipped and p1 is returned. Returns null when the starting id is
	 * not in the list or when no one in the ring has joined.
	 */
	public String getActiveParticipantId(String nextParticipantId,
			ArrayList<String> participants) {
		String participant = null;

		for (int i = 0; i < participants.size(); i++) {
			if (participants.get(i).equals(nextParticipantId)) {

				// After the last entry the search wraps around to index 0, once round the ring.
				for (int step = 1; participant == null && step <= participants.size(); step++) {
					// Because step runs up to the list size, the last index checked is the
					// starting one itself. A joined starting participant is therefore returned
					// only when nobody else has joined.
					String next = participants.get((i + step) % participants.size());
					// Statuses come from mMatch, so a match must be set before this is called.
					if (mMatch.getParticipantStatus(next) == Participant.STATUS_JOINED) {
						participant = next;
					}
				}
				break;
			}
		}

		return participant;
	}

	/**
	 * Picks the participant after the current player in the match's id order. For example, with
	 * ids [p1, p2, p3], player p2 gets p3. Player p3 gets index 3, which is past the end, so the
	 * result is p1 when no auto-match slots remain and null otherwise.
	 */
	public String getNextParticipantId() {

		String playerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
		String myParticipantId = mMatch.getParticipantId(playerId);

		ArrayList<String> participantIds = mMatch.getParticipantIds();

		int desiredIndex = -1;

		for (int i = 0; i < participantIds.size(); i++) {
			if (participantIds.get(i).equals(myParticipantId)) {
				desiredIndex = i + 1;
			}
		}

		if (desiredIndex < participantIds.size()) {
			return participantIds.get(desiredIndex);
		}

		if (mMatch.getAvailableAutoMatchSlots() <= 0) {
			// You've run out of automatch slots, so we start over.
			return participantIds.get(0);
		} else {
			// You have not yet fully automatched, so null will find a new
			// person.
			return null;
		}
	}

	/**
	 * Returns the first joined participant after the current player's own position, using
	 * getActiveParticipantId. The search always starts from the current player, whatever id is
	 * passed in.
	 */
	public String getNextParticipantId(String nextParticipantId) {

		String playerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
		String myParticipantId = mMatch.getParticipantId(playerId);
		return getActiveParticipantId(myParticipantId,
				mMatch.getParticipantIds());
	}

	/**
	 * Copies mMatch's participant ids into a new array, in match order. The result is null when no
	 * match is set.
	 */
	public String[] getParticipantsIds() {

		String[] participants_ids = null;
		if (mMatch != null) {
			ArrayList<String> participants = mMatch.getParticipantIds();
			Utility.logRC("size of participants:" + participants.size());
			if (participants != null) {
				participants_ids = new String[participants.size()];
				for (int i = 0; i < participants.size(); i++) {
					participants_ids[i] = participants.get(i);
					Utility.logRC("participants:" + participants_ids[i]);
				}
				return participants_ids;
			}
		}

		return participants_ids;
	}

	/**
	 * Joins the local room participant id and the signed-in display name with ##. Before
	 * onConnectedToRoom, mMyId is null and string concatenation gives null##Name.
	 */
	public String getPlayerName() {
		return mMyId + "##" + Games.Players.getCurrentPlayer(mGoogleApiClient).getDisplayName();
	}

	/**
	 * One id##name entry for every room participant, including the local player and anyone who has
	 * left. The result is null when there are no participants, and exceptions are dropped.
	 */
	public String[] getRealTimeParticipants() {
		String[] participants = null;

		try {
			if (mParticipants != null && mParticipants.size() > 0) {

				participants = new String[mParticipants.size()];
				for (int i = 0; i < mParticipants.size(); i++) {

					Participant p = mParticipants.get(i);
					participants[i] = p.getParticipantId() + "##"
							+ p.getDisplayName();

				}
				return participants;
			}
		} catch (Exception e) {
		}

		return participants;

	}

	/**
	 * A cancelled inbox sends the game back to its start screen; this path needs multiListener.
	 * Otherwise the chosen invitation is read from the extras and joined as a real-time room.
	 */
	public void handleInvitationInboxResult(int response, Intent data) {
		if (response != Activity.RESULT_OK) {
			Utility.logRC("*** invitation inbox UI cancelled, " + response);
			Utility.logRC("handleInvitationInboxResult *** listener onScreenStart called ");
			multiListener.onScreenStart(false);
		} else {
			Utility.logRC("Invitation inbox UI succeeded.");
			Invitation inv = data.getExtras().getParcelable(
					Multiplayer.EXTRA_INVITATION);

			// accept invitation
			acceptInviteToRoom(inv.getInvitationId());
		}
	}

	/**
	 * Creates a real-time room from the opponent picker's result: the invited player ids plus an
	 * optional auto-match range. Auto-match criteria are added only when either bound is positive,
	 * so min 0 and max 0 invite only the chosen players. A cancelled picker returns to the start
	 * screen.
	 */
	public void handleSelectPlayersResult(int response, Intent data) {
		if (response != Activity.RESULT_OK) {
			Utility.logRC("*** select players UI cancelled, " + response);
			if (multiListener != null) {
				Utility.logRC("handle select player result*** listener onScreenStart called ");
				multiListener.onScreenStart(false);
			}

			return;
		}

		Utility.logRC("Select players UI succeeded.");

		// get the invitee list
		final ArrayList<String> invitees = data
				.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
		Utility.logRC("Invitee count: " + invitees.size());

		// get automatch criteria
		Bundle autoMatchCriteria = null;
		int minAutoMatchPlayers = data.getIntExtra(
				Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
		int maxAutoMatchPlayers = data.getIntExtra(
				Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);

		if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
			autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
					minAutoMatchPlayers, maxAutoMatchPlayers, 0);
			Utility.logRC("Automatch criteria: " + autoMatchCriteria);
		}

		// create the room
		Utility.logRC("Creating room...");
		// Passing this as the RoomUpdateListener routes onRoomCreated, onJoinedRoom and
		// onRoomConnected back into this object.
		RoomConfig.Builder roomConfigBuilder = RoomConfig
				.builder(GooglePlay.this);
		roomConfigBuilder.addPlayersToInvite(invitees);
		roomConfigBuilder.setMessageReceivedListener(this);
		roomConfigBuilder.setRoomStatusUpdateListener(this);

		if (autoMatchCriteria != null) {
			roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		}
		if (multiListener != null) {
			Utility.logRC("*** listener onScreenWait called ");
			multiListener.onScreenWait();
		}
		keepScreenOn(context);
		if (multiListener != null) {
			Utility.logRC("*** listener onDataReset called ");
			multiListener.onDataReset();
		}
		// Creation is asynchronous; onRoomCreated stores the room id, and the peer callbacks fill
		// the participants later.
		Games.RealTimeMultiplayer.create(mGoogleApiClient, roomConfigBuilder.build());
		Utility.logRC("Room created, waiting for it to be ready...");
	}

	public void hideGButton(boolean BShow) {
	}

	public void intailizeGPlusButton(int buttonSize, int colorScheme,
			int annotation, String urlToPlusOne) {
	}

	public void intializeGButton(String buttonParams) {
	}

	/**
	 * Opens the real-time opponent picker after showing the wait screen; multiListener must be set
	 * and cnt must be an Activity. The result returns with RC_SELECT_PLAYERS for
	 * handleSelectPlayersResult.
	 */
	public void inviteFriends(Context cnt, int minPlayers, int maxPlayers) {
		multiListener.onScreenWait();
		Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(mGoogleApiClient, minPlayers, maxPlayers);
		((Activity) cnt).startActivityForResult(intent, RC_SELECT_PLAYERS);
	}

	/**
	 * Checked before unlocks, score submits, snapshot load and save, and the achievement and
	 * leaderboard screens.
	 */
	public boolean isLogin() {
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	/**
	 * Returns false only when the id is found with STATUS_LEFT; an id missing from mParticipants
	 * counts as connected. mParticipants must already be set by a room callback.
	 */
	public boolean isPariticipantsConnected(String participant_id) {
		boolean flag = true;
		for (int i = 0; i < mParticipants.size(); i++) {
			if (mParticipants.get(i).getParticipantId().equals(participant_id)) {
				if (mParticipants.get(i).getStatus() == Participant.STATUS_LEFT) {
					flag = false;
				} else {
					flag = true;
				}
				break;
			}
		}
		return flag;
	}

	/**
	 * cnt must be an Activity. The flag keeps the display awake through room setup and play until
	 * stopKeepingScreenOn clears it.
	 */
	void keepScreenOn(final Context cnt) {
		((Activity) cnt).getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * With a room, it leaves the room and shows the wait screen, and onLeftRoom later returns to
	 * the start screen. Without one, it goes straight to the start screen. mRoomId is cleared at
	 * once, so a repeated call takes the no-room branch.
	 */
	void leaveRoom() {
		stopKeepingScreenOn(context);
		if (mRoomId != null) {

			Games.RealTimeMultiplayer.leave(mGoogleApiClient, this, mRoomId);
			mRoomId = null;

			Utility.logRC("*** listener onScreenWait called ");
			multiListener.onScreenWait();
		} else {

			Utility.logRC("on screen start called into leave room ");
			multiListener.onScreenStart(false);
		}
	}

	/**
	 * Blocks the calling thread for up to 60 seconds while the load runs, so it belongs on a
	 * background thread. Each entry is name##incremental##current##total##unlocked##description.
	 * For example, an incremental achievement at 3 of 10 steps, still locked, becomes
	 * Name##1##3##10##0##Desc. Any status other than OK returns null.
	 */
	public String[] loadAchievements() {
		PendingResult<Achievements.LoadAchievementsResult> p = Games.Achievements
				.load(mGoogleApiClient, false);
		String[] achieves = null;
		Achievements.LoadAchievementsResult result = p.await(60,
				TimeUnit.SECONDS);
		int status = result.getStatus().getStatusCode();

		if (status == GamesStatusCodes.STATUS_OK) {
			AchievementBuffer buff = result.getAchievements();
			int size = buff.getCount();
			achieves = new String[size];
			for (int i = 0; i < size; i++) {
				Achievement ach = buff.get(i);
				StringBuilder builder = new StringBuilder();

				String id = ach.getAchievementId();
				builder.append(ach.getName() + "##");
				boolean isIncremental = ach.getType() == Achievement.TYPE_INCREMENTAL;
				if (isIncremental) {
					builder.append("1##");
				} else {
					builder.append("0##");
				}
				if (isIncremental) {
					int total = ach.getTotalSteps();
					int current = ach.getCurrentSteps();
					builder.append(current + "##" + total + "##");
				} else {
					builder.append("0##0##");
				}
				if (ach.getState() == Achievement.STATE_UNLOCKED) {
					builder.append("1");
				} else {
					builder.append("0");
				}
				builder.append("##" + ach.getDescription());
				achieves[i] = builder.toString();
			}

			// The entries are copied into strings first, because the buffer's data is freed once
			// it is closed and the result released.
			buff.close();
			result.release();
		}

		else {
			result.release();
		}

		return achieves;
	}

	/**
	 * Runs on Unity's activity UI thread. When signed in, GameState loads the named snapshot and
	 * its data is sent to Unity's Engine.onLoadGame. When not, a toast is shown and Unity gets no
	 * callback. Each call replaces gamestate.
	 */
	public void loadGameState(Activity activity, final String snapshotName) {
		try {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gamestate = new GameState();
					GameState.GameLoadListener listener = new GameState.GameLoadListener() {

						@Override
						public void onGameLoadListener(String data) {
							Utility.logEC("************************************"
									+ snapshotName);
							UnityPlayer
									.UnitySendMessage("Engine", "onLoadGame", data);
						}
					};
					if (isLogin()) {

						gamestate.loadFromSnapshot(activity, mGoogleApiClient,
								snapshotName, listener);
					} else {
						Toast.makeText(activity, "Not Connected to server",
								Toast.LENGTH_LONG).show();
					}

				}
			});
		} catch (Exception e) {
		}

	}

	/**
	 * Requests cancellation of mMatch. isDoingTurn is cleared right away, before onCancelMatch
	 * receives the result.
	 */
	public void onCancelClicked() {
		showSpinner();
		Games.TurnBasedMultiplayer.cancelMatch(mGoogleApiClient,
				mMatch.getMatchId()).setResultCallback(
				new ResultCallback<TurnBasedMultiplayer.CancelMatchResult>() {
					@Override
					public void onResult(TurnBasedMultiplayer.CancelMatchResult result) {
						onCancelMatch(result);
					}
				});

		isDoingTurn = false;
	}

	/**
	 * Opens the match inbox; its result goes to the hosting activity with RC_LOOK_AT_MATCHES.
	 */
	public void onCheckGamesClicked() {
		Intent intent = Games.TurnBasedMultiplayer
				.getInboxIntent(mGoogleApiClient);
		((Activity) context).startActivityForResult(intent, RC_LOOK_AT_MATCHES);
	}

	/**
	 * After connecting, it stores the Plus profile's name, email, age, birthday and gender in app
	 * preferences, with "NA" for unknown values. It then starts location updates and registers the
	 * invitation and match listeners. An invitation in the connection hint is joined as a room and
	 * returns early, which skips match-listener registration. Whenever a current player exists,
	 * the finally block tells Unity onGoogleConnected, even on those early returns.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		try {
			Utility.logg("onConnected");
			Player currentPlayer = Games.Players
					.getCurrentPlayer(mGoogleApiClient);
			if (currentPlayer != null) {
				String currentPlayerName = currentPlayer.getDisplayName();
				try {
					try {
						Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
						if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {

							Person person = Plus.PeopleApi
									.getCurrentPerson(mGoogleApiClient);
							try {
								String username = person.getDisplayName();
								if (username != null && !username.isEmpty()) {
									AppStatic.setAppDataToPrefs(context,
											AppStatic.PARAM_NAME, username);
								}

							} catch (Exception e) {
							}
							try {
								String image = person.getImage().getUrl();
								String profileUrl = person.getUrl();
							} catch (Exception e) {
							}
							try {

								String useremail = Plus.AccountApi
										.getAccountName(mGoogleApiClient);
								AppStatic.setAppDataToPrefs(context,
										AppStatic.PARAM_EMAIL,
										useremail != null && !useremail.isEmpty() ? useremail : "NA");

							} catch (Exception e) {
							}
							// Age is the upper bound of the Plus age range when it has one; a
							// range with max 20 stores "20".
							String age = "NA";
							try {
								if (person.getAgeRange().hasMax()) {
									age = String.valueOf(person.getAgeRange()
											.getMax());
								}
							} catch (Exception e) {
							}
							String dob = "NA";
							try {
								String birthday = person.getBirthday();
								if (birthday != null && !birthday.isEmpty()) {
									dob = birthday;
								}
							} catch (Exception e) {
							}
							String gender = "NA";
							// Any gender other than male, female or other, including none, keeps
							// "NA".
							if (person.getGender() == Person.Gender.MALE) {
								gender = "male";
							} else if (person.getGender() == Person.Gender.FEMALE) {
								gender = "female";
							} else if (person.getGender() == Person.Gender.OTHER) {
								gender = "other";
							}
							AppStatic.setAppDataToPrefs(context,
									AppStatic.PARAM_GENDER, gender);
							AppStatic.setAppDataToPrefs(context,
									AppStatic.PARAM_AGE, age);
							AppStatic.setAppDataToPrefs(context,
									AppStatic.PARAM_DOB, dob);
						}
					} catch (Exception e) {
						Utility.logg("exception on connected plus api:" + e.getLocalizedMessage());
						e.printStackTrace();
						// location updates and match listeners are skipped
						return;
					}

					try {
						startLocationUpdates();
					} catch (Exception e) {
					}

					try {
						Utility.logRC("ON***************************** connected");
						Games.Invitations.registerInvitationListener(
								mGoogleApiClient, this);

						// A hint is present only when the connection came from an invitation or
						// match notification. The room invitation takes priority over a turn-based
						// match.
						if (connectionHint != null) {
							Invitation inv = connectionHint
									.getParcelable(Multiplayer.EXTRA_INVITATION);
							Utility.logRC("get Extra invitation");
							mTurnBasedMatch = connectionHint
									.getParcelable(Multiplayer.EXTRA_TURN_BASED_MATCH);
							Utility.logRC("mturnbase get extra turn based match");
							if (inv != null && inv.getInvitationId() != null) {
								acceptInviteToRoom(inv.getInvitationId());
								return;
							}
							if (mTurnBasedMatch != null) {
								updateMatch(mTurnBasedMatch);
							} else {
								Utility.logV("mTurnBasedMatch null");
							}
						}

						Games.TurnBasedMultiplayer.registerMatchUpdateListener(
								mGoogleApiClient, this);

					} catch (Exception e) {
					}
				} finally {
					// Unity waits for this callback once a player is signed in
					UnityPlayer.UnitySendMessage("Engine",
							"onGoogleConnected", "1");
				}
			}

		}
		catch (Exception e) {
		}
	}

	/**
	 * Records the participants, the local participant id and the room id, keeping a room id
	 * already set by onRoomCreated. It then sends Unity's onGameStart the count of joined
	 * participants; with 3 of 4 joined it sends "3".
	 */
	@Override
	public void onConnectedToRoom(Room room) {

		mParticipants = room.getParticipants();
		mMyId = room.getParticipantId(Games.Players
				.getCurrentPlayerId(mGoogleApiClient));

		if (mRoomId == null) {
			mRoomId = room.getRoomId();
		}

		Utility.logRC("Room ID: " + mRoomId);
		Utility.logRC("My ID " + mMyId);

		Utility.logRC("<< CONNECTED TO ROOM>>");

		mParticipants = room.getParticipants();
		mMyId = room.getParticipantId(Games.Players
				.getCurrentPlayerId(mGoogleApiClient));

		if (mRoomId == null) {
			mRoomId = room.getRoomId();
		}

		Utility.logRC("Room ID: " + mRoomId);
		Utility.logRC("My ID " + mMyId);

		Utility.logRC("<< CONNECTED TO ROOM>>");

		ArrayList<Participant> part = room.getParticipants();
		int size = 0;
		for (int i = 0; i < part.size(); i++) {
			if (part.get(i).getStatus() == Participant.STATUS_JOINED) {
				size++;
			}
		}
		Utility.logRC("Room participants size: " + size);

		UnityPlayer.UnitySendMessage("Engine",
				"onGameStart", "" + size);
	}

	/**
	 * While a resolution is already open, it only reports the failure to Unity. Otherwise it acts
	 * only when sign-in was clicked or auto-start is still allowed. Then it opens the resolution
	 * activity with RC_SIGN_IN, whose result should reach OnSuccessfullySignIn, or reconnects if
	 * that launch fails. An error with no resolution only clears the resolving flag.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		try {
			if (mResolvingConnectionFailure) {
				// already resolving
				UnityPlayer.UnitySendMessage("Engine",
						"onGoogleConnectionFailed", "1");
				return;

			}
			if (mSignInClicked || mAutoStartSignInFlow) {
				mAutoStartSignInFlow = false;
				mSignInClicked = false;
				mResolvingConnectionFailure = true;
				if (connectionResult.hasResolution()) {
					try {
						connectionResult.startResolutionForResult(
								(Activity) context, RC_SIGN_IN);
					} catch (IntentSender.SendIntentException e) {
						// Try connecting again.
						mGoogleApiClient.connect();
						mResolvingConnectionFailure = false;
					}
				} else {
					int errorcode = connectionResult.getErrorCode();
					mResolvingConnectionFailure = false;

				}

			}

		} catch (Exception e) {
		}

	}

	/**
	 * Reconnects straight away whatever the cause; exceptions are dropped.
	 */
	@Override
	public void onConnectionSuspended(int i) {

		try {
			mGoogleApiClient.connect();
		} catch (Exception e) {
		}

	}

	/**
	 * Each participant whose room status is STATUS_LEFT is reported to multiListener as id##name.
	 */
	@Override
	public void onDisconnectedFromRoom(Room room) {
		Utility.logRC("onDisconnected room");
		ArrayList<Participant> plist = room.getParticipants();

		if (plist != null) {
			for (int i = 0; i < plist.size(); i++) {
				Utility.logRC("Multiplayer participant:"
						+ plist.get(i).getDisplayName());
				if (room.getParticipantStatus(plist.get(i).getParticipantId()) == Participant.STATUS_LEFT) {
					String participantdata = plist.get(i).getParticipantId()
							+ "##" + plist.get(i).getDisplayName();
					multiListener.onPlayerDisconnected(participantdata);

				}

			}

		}

	}

	/**
	 * Ends the local player's turn. It picks the next participant, moves on to the next joined one
	 * if that pick has not joined, increments the turn counter, and sends myParticipantId##data as
	 * the payload. mTurnData must come from updateMatch or startMatch, and it is cleared right
	 * after sending.
	 */
	public void onDoneClicked(String data) {
		Utility.logRC("onDone clicked .............. ");

		showSpinner();

		String nextParticipantId = getNextParticipantId();

		// A null id goes to takeTurn unchanged and leaves the next turn to an auto-matched player.
		if (null != nextParticipantId
				&& mMatch.getParticipantStatus(nextParticipantId) != Participant.STATUS_JOINED) {

			nextParticipantId = getNextParticipantId(nextParticipantId);

		}

		mTurnData.turnCounter += 1;
		// The payload begins with the sender's participant id, for example p_2##move, so each
		// receiver knows who played.
		mTurnData.data = mMatch.getParticipantId(Games.Players
				.getCurrentPlayerId(mGoogleApiClient)) + "##" + data;
		Utility.logRC("Data :  " + data);
		Utility.logRC("data processing");
		Games.TurnBasedMultiplayer
				.takeTurn(mGoogleApiClient, mMatch.getMatchId(),
						mTurnData.persist(), nextParticipantId).setResultCallback(
						new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
							@Override
							public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
								onUpdateMatch(result);
							}
						});

		mTurnData = null;
		Utility.logRC("mTurn data has been null");
	}

	/**
	 * Finishes mMatch for this player; the result goes through onUpdateMatch, which may offer a
	 * rematch.
	 */
	public void onFinishClicked() {
		showSpinner();
		Games.TurnBasedMultiplayer.finishMatch(mGoogleApiClient,
				mMatch.getMatchId()).setResultCallback(
				new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
					@Override
					public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
						onUpdateMatch(result);
					}
				});

		isDoingTurn = false;
	}

	// channel to receive notifications about new invitations
	@Override
	public void onInvitationReceived(final Invitation invitation) {

		// The turn-based listener gets id##inviterName, and the real-time listener gets only the
		// id.
		try {
			Utility.logRC("turn base invitation recieved ");
			// We got an invitation to play a game! So, store it in
			// mIncomingInvitationId
			// and notify the player and the listeners.
			mIncomingInvitationId = invitation.getInvitationId();

			Utility.logRC("*** listener onIncoming Invitation called ");
			Toast.makeText(context,
					"Invitation recieved:" + invitation.getInviter().getDisplayName(), Toast.LENGTH_SHORT).show();
			if(tblisten!=null && invitation!=null) {
				tblisten.onInvitationRecieved(mIncomingInvitationId + "##" + invitation.getInviter().getDisplayName());
			}
			if (multiListener != null) {
				multiListener.onInvitationRecieved(mIncomingInvitationId);
			}
		} catch (Exception e) {
		}

	}

	// channel to remove notifications about new invitations
	@Override
	public void onInvitationRemoved(String invId) {

		// Clears the stored id only when the removed invitation is the one being kept; exceptions
		// are dropped.
		try {
			if (mIncomingInvitationId.equals(invId) && mIncomingInvitationId != null) {
				mIncomingInvitationId = null;
				if (multiListener != null) {
					multiListener.onInvitationRemoved();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A failed join returns to the start screen through showGameError. On success nothing else
	 * happens here, because onRoomConnected and onConnectedToRoom do the rest.
	 */
	@Override
	public void onJoinedRoom(int statusCode, Room room) {
		Utility.logRC("onJoinedRoom(" + statusCode + ", " + room + ")");
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			Utility.logRC("*** Error: onRoomConnected, status " + statusCode);
			showGameError();
			return;
		}

		Utility.logRC("onJoinedRoom Room participants size: "
				+ room.getParticipants().size());

	}

	/**
	 * Leaves mMatch when it is not this player's turn.
	 */
	public void onLeaveClicked() {
		showSpinner();

		Games.TurnBasedMultiplayer
				.leaveMatch(mGoogleApiClient, mMatch.getMatchId())
				.setResultCallback(
						new ResultCallback<TurnBasedMultiplayer.LeaveMatchResult>() {
							@Override
							public void onResult(TurnBasedMultiplayer.LeaveMatchResult result) {
								onLeaveMatch(result);
							}
						});
	}

	/**
	 * Leaving during one's own turn has to name who plays next; getNextParticipantId picks them,
	 * and null hands the turn to auto-matching.
	 */
	public void onLeaveClickedOnTurn() {
		showSpinner();
		String nextid = getNextParticipantId();
		Games.TurnBasedMultiplayer
				.leaveMatchDuringTurn(mGoogleApiClient, mMatch.getMatchId(),
						nextid).setResultCallback(
						new ResultCallback<TurnBasedMultiplayer.LeaveMatchResult>() {
							@Override
							public void onResult(TurnBasedMultiplayer.LeaveMatchResult result) {
								onLeaveMatch(result);
							}
						});
	}

	/**
	 * Completion of the leave started in leaveRoom; the game goes back to its start screen
	 * whatever the status.
	 */
	@Override
	public void onLeftRoom(int statusCode, String roomId) {
		Utility.logRC("*** on left room back menu listener onScreenStart called ");
		try {
			multiListener.onScreenStart(false);
		} catch (Exception e) {
		}

	}

	@Override
	public void onP2PConnected(String participantId) {

	}

	@Override
	public void onP2PDisconnected(String participantId) {
		Utility.logRC("on p2p disconnected:" + participantId);
	}

	/**
	 * Each peer and room status change refreshes mParticipants and the score rows through
	 * updateRoom.
	 */
	@Override
	public void onPeerDeclined(Room room, List<String> participantIds) {
		updateRoom(room);
	}

	@Override
	public void onPeerInvitedToRoom(Room room, List<String> participantIds) {
		updateRoom(room);
	}

	@Override
	public void onPeerJoined(Room room, List<String> participantIds) {
		Utility.logRC("onPeerJoined Room participants size: "
				+ room.getParticipants().size());
		updateRoom(room);
	}

	@Override
	public void onPeerLeft(Room room, List<String> participantIds) {

		updateRoom(room);
	}

	@Override
	public void onPeersConnected(Room room, List<String> participantIds) {

		Utility.logRC("onPeersConnected Room participants size: "
				+ room.getParticipants().size());
		updateRoom(room);

	}

	/**
	 * Participants now in STATUS_LEFT are reported one by one before the room refresh.
	 */
	@Override
	public void onPeersDisconnected(Room room, List<String> participantIds) {
		ArrayList<Participant> plist = room.getParticipants();
		if (plist != null) {
			for (int i = 0; i < plist.size(); i++) {
				Utility.logRC("Multiplayer participant:"
						+ plist.get(i).getDisplayName());
				if (room.getParticipantStatus(plist.get(i).getParticipantId()) == Participant.STATUS_LEFT) {
					String participantdata = plist.get(i).getParticipantId()
							+ "##" + plist.get(i).getDisplayName();
					multiListener.onPlayerDisconnected(participantdata);

				}

			}
		}
		updateRoom(room);
	}

	/**
	 * Creates a turn-based auto-match in which minPlayers and maxPlayers bound the number of
	 * auto-matched opponents, with no exclusive bit mask, for the given variant. The result is
	 * handled by onInitiateMatch.
	 */
	public void onQuickMatchClicked(int minPlayers, int maxPlayers,
			int variant) {
		maxPlayerinGame = maxPlayers;

		Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
				minPlayers, maxPlayers, 0);
		final TurnBasedMatchConfig config = TurnBasedMatchConfig.builder()
				.setAutoMatchCriteria(autoMatchCriteria).setVariant(variant)
				.build();

		showSpinner();

		Games.TurnBasedMultiplayer.createMatch(mGoogleApiClient, config)
				.setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
					@Override
					public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
						onInitiateMatch(result);
					}
				});

	}

	// Called when we receive a real-time message from the network.
	// The UTF-8 text of the message is stored as the sender's latest data;
	// a message starting with 'F' is a final score.
	@Override
	public void onRealTimeMessageReceived(RealTimeMessage rtm) {

		// A message of one byte or less is not stored, but the refresh and the 'F' check still
		// run. For example, "F120" is stored as the sender's score and then reported as final.
		byte[] messageData = rtm.getMessageData();
		String senderId = rtm.getSenderParticipantId();
		try {
			if (messageData.length > 1) {
				String score = new String(messageData, "UTF-8");
				mParticipantScore.put(senderId, score);
			} else {
				Utility.logRC("buf length:" + messageData.length);
			}

		} catch (Exception e) {
			Utility.logRC("exception e1:" + e.getLocalizedMessage());
		}

		updatePeerScoresDisplay(senderId);
		if (messageData[0] == 'F')
			multiListener.onFinalScoreRecieved(senderId);
	}

	/**
	 * Only reliable sends that named this object as the callback arrive here. On failure, the
	 * recipient's participant id goes to Unity's onMessageSentFailed.
	 */
	@Override
	public void onRealTimeMessageSent(int status, int messageid, String id) {
		Utility.logRC("on real time message callback status ok " + status);

		if (status != GamesStatusCodes.STATUS_OK) {
			UnityPlayer.UnitySendMessage("Engine",
					"onMessageSentFailed", id);
		}
	}

	@Override
	public void onRoomAutoMatching(Room room) {
		updateRoom(room);

	}

	/**
	 * A failed connection returns to the start screen; otherwise the participants and scores are
	 * refreshed.
	 */
	@Override
	public void onRoomConnected(int statusCode, Room room) {
		Utility.logRC("onRoomConnected(" + statusCode + ", " + room + ")");
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			Utility.logRC("*** Error: onRoomConnected, status " + statusCode);
			showGameError();
			return;
		}
		Utility.logRC("onRoomConnected Room participants size: "
				+ room.getParticipants().size());
		updateRoom(room);
	}

	@Override
	public void onRoomConnecting(Room room) {
		updateRoom(room);
	}

	/**
	 * Failure returns to the start screen through showGameError.
	 */
	@Override
	public void onRoomCreated(int statusCode, Room room) {
		Utility.logRC("onRoomCreated(" + statusCode + ", " + room + ")");
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			Utility.logRC("*** Error: onRoomCreated, status " + statusCode);
			showGameError();
			return;
		}

		// save room ID so we can leave cleanly before the game starts.
		mRoomId = room.getRoomId();
	}

	/**
	 * Passes the turn on with the match's current data unchanged, so the turn counter does not
	 * advance and the next player sees the same payload.
	 */
	public void onSkipClicked(String nextParticipantId) {
		showSpinner();

		Games.TurnBasedMultiplayer
				.takeTurn(mGoogleApiClient, mMatch.getMatchId(),
						mMatch.getData(), nextParticipantId).setResultCallback(
						new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
							@Override
							public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
								onUpdateMatch(result);
							}
						});

		mTurnData = null;
	}

	/**
	 * Opens the turn-based opponent picker with auto-match allowed; the result goes to the hosting
	 * activity with RC_SELECT_PLAYERS_TURN.
	 */
	public void onStartMatchClicked(int min, int max) {
		Intent intent = Games.TurnBasedMultiplayer
				.getSelectOpponentsIntent(mGoogleApiClient, min, max, true);
		((Activity) context).startActivityForResult(intent,
				RC_SELECT_PLAYERS_TURN);
	}

	/**
	 * Work is moved to Unity's UI thread because it shows a toast and dialogs. The listener first
	 * gets counter##data decoded from the match; then mMatch is replaced and updateMatch decides
	 * whether it is this player's turn. Any exception is only logged.
	 */
	@Override
	public void onTurnBasedMatchReceived(final TurnBasedMatch match) {
		Utility.logRC("onTurnBasedMatchReceived called :"
				+ match.getCreatorId());
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {
					int size = match.getParticipants().size();
					SkeletonTurn tdata= SkeletonTurn
							.unpersist(match.getData());
					String data=tdata.turnCounter+"##"+tdata.data;
					tblisten.onDataRecieved(data);
					Toast.makeText(
							context,
							match.getParticipants().get(size - 1)
									.getParticipantId()
									+ "turn recieved \n"
									+ match.getTurnStatus(), Toast.LENGTH_SHORT)
							.show();
					mMatch = match;
					updateMatch(match);
				} catch (Exception e) {
					Utility.logRC("exception into matchrecieved:"
							+ e.getLocalizedMessage());
				}

			}
		});

	}

	/**
	 * Only shows a toast; mMatch is not cleared here.
	 */
	@Override
	public void onTurnBasedMatchRemoved(String matchId) {

		Toast.makeText(
				context,
				matchId + "turn removed" + (mMatch == null ? "" : mMatch.getLastUpdaterId()) + " \n",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shared result handler for takeTurn and finishMatch. It offers a rematch when the match
	 * allows one. When the returned match gives this player the turn again, as after startMatch,
	 * updateMatch processes it.
	 */
	public void onUpdateMatch(
			TurnBasedMultiplayer.UpdateMatchResult updateMatchResult) {
		TurnBasedMatch match = updateMatchResult.getMatch();
		dismissSpinner();

		if (!checkStatusCode(match, updateMatchResult.getStatus()
				.getStatusCode())) {
			return;
		}

		if (match.canRematch()) {
			askForRematch();
		}

		isDoingTurn = (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN);
		Utility.logRC("isDoing Turn:" + isDoingTurn);
		if (isDoingTurn) {
			updateMatch(match);
		}

		return;
	}

	/**
	 * When connected, every flagged achievement is unlocked and its flag cleared; otherwise the
	 * flags stay set. saveLocal runs in both cases.
	 */
	void push_Plugin_Accomplishment(Context cnt) {
		if (isLogin()) {
			for (int i = 0; i < achi_state.length; i++) {
				if (achi_state[i] == true) {
					Games.Achievements.unlock(mGoogleApiClient, achi_id[i]);
					achi_state[i] = false;
				}
			}
			mOutbox.saveLocal(cnt);
		}

		else {
			mOutbox.saveLocal(cnt);
		}
	}

	/**
	 * A failed increment is dropped, and its flag is still cleared, so that achievement is not
	 * retried.
	 */
	void push_increment_Plugin_Accomplishment(int steps, Context cnt) {
		if (isLogin()) {
			for (int i = 0; i < achi_state.length; i++) {
				if (achi_state[i] == true) {
					try {
						Games.Achievements.increment(mGoogleApiClient,
								achi_id[i], steps);
					} catch (Exception e) {
					}

					achi_state[i] = false;
				}
			}
			mOutbox.saveLocal(cnt);
		}

		else {
			mOutbox.saveLocal(cnt);
		}
	}

	/**
	 * The match id is read before mMatch is cleared. The new match arrives through
	 * onInitiateMatch, which resumes it or starts it.
	 */
	public void rematch() {
		showSpinner();
		Games.TurnBasedMultiplayer
				.rematch(mGoogleApiClient, mMatch.getMatchId())
				.setResultCallback(
						new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
							@Override
							public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
								onInitiateMatch(result);
							}
						});
		mMatch = null;

		isDoingTurn = false;
	}

	/**
	 * Callbacks into the game for real-time play. onScreenWait covers room setup,
	 * onScreenStart(false) returns to the menu and onScreenStart(true) begins play. onUpdateData
	 * receives id##name##score rows.
	 */
	interface MultiplayerListener {
		public void onUpdateData(String[] data);

		public void onScreenWait();

		public void onScreenStart(boolean play);

		public void onDataReset();

		public void onPlayerDisconnected(String participantIds);

		public void onFinalScoreRecieved(String senderId);

		public void onInvitationRemoved();

		public void onInvitationRecieved(String invitationid);
		public void onUpdateSenderData(String data);
	}

	/**
	 * Set through setMultipartListener. inviteFriends, seeInvitation, startQuickGame, leaveRoom
	 * and showGameError call it without a null check, so it must be set before any of them runs.
	 */
	private MultiplayerListener multiListener;

	private GameState gamestate;

	/**
	 * Registered by startLocationUpdates. Each update tries to read and store the last location,
	 * and the first stored fix removes this listener.
	 */
	LocationListener gfusedlistener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {

			try {
				displayLocation();
			} catch (Exception e) {
			}

		}
	};

	/**
	 * Runs on Unity's UI thread and, when signed in, writes data as bytes in the platform default
	 * charset along with the cover image and description. Unity's Engine.onSaved is called once
	 * the write reports success. When signed out, only a toast is shown.
	 */
	public void saveGameState(final Activity activity,
			final String snapshotName, final String data,
			final Bitmap coverImage, final String desc) {

		try {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					gamestate = new GameState();

					GameState.GameSavedListener listener = new GameState.GameSavedListener() {

						@Override
						public void onGameSavedListener() {
							Utility.logEC("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^"
									+ snapshotName);
							UnityPlayer.UnitySendMessage("Engine",
									"onSaved", "Saved");

						}
					};

					if (isLogin()) {

						Utility.logEC(snapshotName
								+ "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^"
								+ data);

						gamestate.writeSnapshot(activity, mGoogleApiClient,
								snapshotName, data.getBytes(), coverImage,
								desc, listener);

					} else {
						Toast.makeText(activity, "Not Connected to server",
								Toast.LENGTH_LONG).show();
					}

				}
			});
		} catch (Exception e) {
		}

	}

	/**
	 * Shows the wait screen and opens the invitation inbox; the result goes to
	 * handleInvitationInboxResult via RC_INVITATION_INBOX.
	 */
	public void seeInvitation(Context cnt) {
		multiListener.onScreenWait();
		Intent intent = Games.Invitations
				.getInvitationInboxIntent(mGoogleApiClient);
		((Activity) cnt).startActivityForResult(intent,
				RC_INVITATION_INBOX);
	}

	/**
	 * Both values are needed before updatePeerScoresDisplay(String) sends anything to Unity.
	 */
	public void setDelegate(String gameObjectname, String methodName) {
		this.unityGameObj = gameObjectname;
		this.unityCallback = methodName;
	}

	/**
	 * The first turn after onInitiateMatch reset isStarted goes to onPlayeJoined, and later ones
	 * go to onTurnRecieved. Both get counter##data, for example 4##p_1##move. mTurnData and
	 * tblisten must be set.
	 */
	public void setGameplayUI() {
		isDoingTurn = true;
		String turnData = mTurnData.turnCounter + "##" + mTurnData.data;
		if (isStarted == false) {
			isStarted = true;

			tblisten.onPlayeJoined(turnData);
		}

		else {
			tblisten.onTurnRecieved(turnData);

		}
		Utility.logRC("mTurn data not null" + isStarted);
	}

	/**
	 * Unlike displayLocation, either location permission is enough here. Only positive coordinates
	 * are stored as numbers; zero or negative ones are stored as "NA", so longitude -0.12 becomes
	 * NA. A missing postal code is stored as "NA" too.
	 */
	public void setLocation() {

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Marshmallow+
				if (ActivityCompat.checkSelfPermission(context,
						Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						|| ActivityCompat
								.checkSelfPermission(
										context,
										Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					mLastLocation = LocationServices.FusedLocationApi
							.getLastLocation(mGoogleApiClient);

				 } 

			} else {
				// Pre-Marshmallow
				mLastLocation = LocationServices.FusedLocationApi
						.getLastLocation(mGoogleApiClient);
			}
			if (mLastLocation != null) {
				double latitude = mLastLocation.getLatitude();
				double longitude = mLastLocation.getLongitude();
				String zipcode = getZipCodeFromLocation(mLastLocation);
				if (latitude > 0) {
					AppStatic.setAppDataToPrefs(context, AppStatic.PARAM_LATI,
							String.valueOf(latitude));
				} else {

					AppStatic.setAppDataToPrefs(context, AppStatic.PARAM_LATI,
							"NA");
				}

				if (longitude > 0) {
					AppStatic.setAppDataToPrefs(context, AppStatic.PARAM_LONGI,
							String.valueOf(longitude));
				} else {
					AppStatic.setAppDataToPrefs(context, AppStatic.PARAM_LONGI,
							"NA");
				}

				if (zipcode != null && !zipcode.isEmpty()) {
					AppStatic.setAppDataToPrefs(context, AppStatic.PARAM_ZIP,
							zipcode);

				} else {
					AppStatic.setAppDataToPrefs(context, AppStatic.PARAM_ZIP,
							"NA");
				}

				// Runs only after a fix was stored; while no location is available, updates keep
				// arriving and this is retried.
				stopLocationUpdates();
			}
		} catch (Exception e) {
		}



	}

	
	public void setMultipartListener(MultiplayerListener listener) {
		this.multiListener = listener;
	}

	public void setTurnBaseListener(TurnBaseListener listener) {
		tblisten = listener;
	}

	/**
	 * Opens the achievements screen only when connected; exceptions are dropped.
	 */
	public void showAchievements() {
		try {
			if (isLogin()) {
				((Activity) context).startActivityForResult(
						Games.Achievements
								.getAchievementsIntent(mGoogleApiClient),
						RC_UNUSED);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Only the string id is used; it becomes the message of a "Warning" dialog.
	 */
	public void showErrorMessage(final TurnBasedMatch match,
			final int statusCode, int stringId) {
		showWarning("Warning", context.getResources().getString(stringId));
	}

	/**
	 * Sends the game back to its start screen after a room error.
	 */
	void showGameError() {
		Utility.logRC("show game error and screen start ");

		multiListener.onScreenStart(false);

	}

	/**
	 * Opens the list of all leaderboards only when connected.
	 */
	public void showLeaderboard() {
		if (isLogin()) {
			((Activity) context)
					.startActivityForResult(Games.Leaderboards
							.getAllLeaderboardsIntent(mGoogleApiClient),
							RC_UNUSED);
		}

	}

	public void showLeaderboard(String leaderboard) {
		if (isLogin()) {
			((Activity) context).startActivityForResult(Games.Leaderboards
					.getLeaderboardIntent(mGoogleApiClient, leaderboard),
					RC_UNUSED);
		}

	}

	/**
	 * pd keeps only the latest dialog, so each show needs its matching dismiss before the next
	 * show.
	 */
	public void showSpinner() {
		pd = ProgressDialog.show(context, "", "");
	}

	/**
	 * Passing Integer.MAX_VALUE as the minimum makes the waiting room wait for all participants
	 * rather than a fixed count.
	 */
	void showWaitingRoom(Room room, Context cnt) {
		Utility.logRC("show waiting room");
		final int MIN_PLAYERS = Integer.MAX_VALUE;
		Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(
				mGoogleApiClient, room, MIN_PLAYERS);

		((Activity) cnt).startActivityForResult(i, RC_WAITING_ROOM);
	}
	
	/**
	 * Each call replaces mAlertDialog; the OK button only closes the dialog.
	 */
	public void showWarning(String title, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		alertDialogBuilder.setTitle(title).setMessage(message);

		alertDialogBuilder.setCancelable(false).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						return;
					}
				});

		mAlertDialog = alertDialogBuilder.create();
		mAlertDialog.show();
	}

	/**
	 * Marks the attempt as user-started, so a connection failure opens the resolution flow.
	 */
	public void signIn() {
		try {
			mSignInClicked = true;
			mGoogleApiClient.connect();
		} catch (Exception e) {
		}

	}

	/**
	 * Signs out of games and disconnects; the sign-in flags are not reset beyond mSignInClicked.
	 */
	public void signOut() {

		mSignInClicked = false;
		Games.signOut(mGoogleApiClient);
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}

	}

	/**
	 * mMultiplayer is set before broadcasting because broadcastScore sends nothing while it is
	 * false. The first score goes reliably with delivery reports, and then the game screen starts.
	 */
	void startGame(boolean multiplayer, String myScore) {
		Utility.logRC("start Game");
		mMultiplayer = multiplayer;
		broadcastScore(false, true, myScore);
		Utility.logRC("start Game2");
		if (multiListener != null) {
			multiListener.onScreenStart(true);
		} else {
			Utility.logRC("multilistener null");
		}

	}

	/**
	 * Creates a match from a caller-built config; unlike onQuickMatchClicked it shows no spinner
	 * before onInitiateMatch runs.
	 */
	public void startGameNow(TurnBasedMatchConfig tbm) {
		Games.TurnBasedMultiplayer
				.createMatch(mGoogleApiClient, tbm)
				.setResultCallback(
						new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
							@Override
							public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
								onInitiateMatch(result);
							}
						});
	}

	/**
	 * On Android 6.0 and later, updates are requested only when both fine and coarse permissions
	 * are granted; exceptions are dropped.
	 */
	protected void startLocationUpdates() {

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		        // Marshmallow+
				 if (ActivityCompat.checkSelfPermission(context,
							Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
							&& ActivityCompat
									.checkSelfPermission(
											context,
											Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						 LocationServices.FusedLocationApi.requestLocationUpdates(
									mGoogleApiClient, mLocationRequest, gfusedlistener);
					 } 
					  

				    } else {
				        // Pre-Marshmallow
				    	 LocationServices.FusedLocationApi.requestLocationUpdates(
									mGoogleApiClient, mLocationRequest, gfusedlistener);
				    }
			
		} catch (Exception e) {
		}



    }
	
	/**
	 * Takes the opening turn of a new match with the payload myId##NA and names the local player
	 * as next. The turn therefore comes straight back, and onUpdateMatch passes it to updateMatch
	 * as this player's turn.
	 */
	public void startMatch(TurnBasedMatch match) {

		mTurnData = new SkeletonTurn();
		mMatch = match;

		Utility.logRC("start a match " + match.getMatchId());
		String playerId = Games.Players
				.getCurrentPlayerId(mGoogleApiClient);

		String myPartId = mMatch.getParticipantId(playerId);

		mTurnData.data = myPartId + "##" + "NA";
		Utility.logRC("Crurrent player:" + playerId
				+ "\n participants " + myPartId);

		showSpinner();
		Games.TurnBasedMultiplayer
				.takeTurn(mGoogleApiClient, match.getMatchId(),
						mTurnData.persist(), myPartId).setResultCallback(
						new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
							@Override
							public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
								onUpdateMatch(result);
							}
						});
	}

	/**
	 * Creates an auto-matched real-time room. Old peer scores are cleared and the listener resets
	 * before the create call, so no stale rows appear. multiListener must be set.
	 */
	public void startQuickGame(Context cnt, int minPlayers, int maxPlayers) {
		Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minPlayers,
				maxPlayers, 0);

		// build the room config:
		RoomConfig.Builder roomConfigBuilder = RoomConfig
				.builder(this);
		roomConfigBuilder.setMessageReceivedListener(this);
		roomConfigBuilder.setRoomStatusUpdateListener(this);
		roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		multiListener.onScreenWait();
		keepScreenOn(cnt);
		resetGameVars();
		multiListener.onDataReset();
		// create the room
		Games.RealTimeMultiplayer.create(mGoogleApiClient, roomConfigBuilder.build());
	}

	/**
	 * Same as the other startQuickGame, but the variant keeps players of different game modes in
	 * separate rooms.
	 */
	public void startQuickGame(Context cnt, int minPlayers,
			int maxPlayers, int gameMode) {
		Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minPlayers,
				maxPlayers, 0);

		// build the room config:
		RoomConfig.Builder roomConfigBuilder = RoomConfig
				.builder(this);
		roomConfigBuilder.setMessageReceivedListener(this);
		roomConfigBuilder.setRoomStatusUpdateListener(this);
		roomConfigBuilder.setVariant(gameMode);
		roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		multiListener.onScreenWait();
		keepScreenOn(cnt);
		resetGameVars();
		multiListener.onDataReset();
		// create the room
		Games.RealTimeMultiplayer.create(mGoogleApiClient, roomConfigBuilder.build());
	}

	void stopKeepingScreenOn(Context cnt) {
		((Activity) cnt).getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	 /**
	  * Removes the listener registered in startLocationUpdates; exceptions are dropped.
	  */
	 protected void stopLocationUpdates() {

         try {
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, gfusedlistener);
         		
         } catch (Exception e) {
		}
     }


	/**
	 * Submits to the first leaderboard whose name matches idString. The score is set to -1 after
	 * that submission, so later matches and negative scores are not submitted. Signed out, nothing
	 * is submitted and the score stays pending.
	 */
	public void submitScoreOnGBoard(int score, String idString, Context cnt) {
		mOutbox.score = score;
		for (int i = 0; i < leaderboard_name.length; i++) {
			// Example: names [daily, total], idString "total", score 50 while connected, submits
			// 50 to leaderboard_id[1].
			if (leaderboard_name[i].equals(idString)) {
				if (mOutbox.score >= 0 && isLogin()) {
					Games.Leaderboards.submitScore(mGoogleApiClient,
							leaderboard_id[i], mOutbox.score);
					mOutbox.score = -1;
				}
			}
		}
		mOutbox.saveLocal(cnt);
	}

	/**
	 * Unlocks achi_id[index] directly and skips the flag array. While signed out nothing happens
	 * and nothing is kept for later.
	 */
	public void unlockAchievement(int index, String achievement) {
		if (isLogin()) {
			Games.Achievements.unlock(mGoogleApiClient, achi_id[index]);
		}
	}

	/**
	 * Increments achi_id[index] by steps when connected; while signed out nothing is kept for
	 * later.
	 */
	public void unlockIncrementalAchievement(int index, int steps) {
		if (isLogin()) {
			Games.Achievements.increment(mGoogleApiClient, achi_id[index],
					steps);
		}
	}

	/**
	 * Re-runs updateMatch on the stored match, if one is set.
	 */
	public void updateMatch() {
		if (mMatch != null) {
			Utility.logRC("match id update:"+mMatch.getMatchId());
			updateMatch(mMatch);
		}

	}

	/**
	 * Turn-based dispatcher. Canceled, expired and auto-matching matches stop after at most a
	 * warning. A complete match shows a warning, and the listener is told when this player's part
	 * is done too; then it falls through to the turn check. On MY_TURN the stored data is decoded
	 * into mTurnData and handed to the game, and every other turn status leaves mTurnData null.
	 */
	public void updateMatch(TurnBasedMatch match) {
		mMatch = match;

		int status = match.getStatus();
		int turnStatus = match.getTurnStatus();

		Utility.logRC(status + " Turn status:" + turnStatus);

		switch (status) {
		case TurnBasedMatch.MATCH_STATUS_CANCELED:
			showWarning("Canceled!", "This game was canceled!");
			return;
		case TurnBasedMatch.MATCH_STATUS_EXPIRED:
			showWarning("Expired!", "This game is expired.  So sad!");
			return;
		case TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING:
			return;
		case TurnBasedMatch.MATCH_STATUS_COMPLETE:
			if (turnStatus == TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE) {
				showWarning(
						"Complete!",
						"This game is over; someone finished it, and so did you!  "
								+ "There is nothing to be done.");
				tblisten.onMatchFinished();
				break;
			}

			// Note that in this state, you must still call "Finish" yourself,
			// so we allow this to continue.
			showWarning("Complete!",
					"This game is over; someone finished it!  You can only finish it now.");
			break;
		}

		// Check on turn status.
		switch (turnStatus) {
		case TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN:
			// Decoded from mMatch, which was just set to match; onDoneClicked later builds on this
			// payload.
			mTurnData = SkeletonTurn.unpersist(mMatch.getData());

			setGameplayUI();

			return;
		case TurnBasedMatch.MATCH_TURN_STATUS_INVITED:

			showWarning("Good inititative!",
					"Still waiting for invitations.\n\nBe patient!");
			break;
		}

		mTurnData = null;
		Utility.logRC("mTurn data has been null in update match");
	}

	/**
	 * Builds id##name##score rows for joined peers other than the local player, using "0" until a
	 * message arrives. For example, p2 with "45" and p3 with no message give [p2##Name2##45,
	 * p3##Name3##0]. Slots left over for peers who have not joined stay null at the end.
	 */
	void updatePeerScoresDisplay() {
		try {
			if (mParticipants != null) {
				// One slot for every participant except the local player.
				participantsData = new String[mParticipants.size() - 1];
			}
			// score display for peers
			int i = 0;
			if (mRoomId != null) {
				for (Participant p : mParticipants) {
					String pid = p.getParticipantId();
					if (pid.equals(mMyId)) {
						continue;
					}
					if (p.getStatus() != Participant.STATUS_JOINED) {
						continue;
					}

					String score = "0";
					if (mParticipantScore.containsKey(pid)) {
						score = mParticipantScore.get(pid);
					}

					participantsData[i] = p.getParticipantId()
							+ "##"
							+ p.getDisplayName() + "##"
									+ score;

					if (!pid.equals(mMyId)) {
						i++;
					}
				}
				Utility.logRC("***Ready to update");
 				if (multiListener!=null){
					multiListener.onUpdateData(participantsData);
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Only the changed peer's row is written, always into slot 0, and that row is sent to the
	 * Unity delegate. Nothing goes out unless multiListener, unityGameObj and unityCallback are
	 * all set.
	 */
	void updatePeerScoresDisplay(String changedPeer) {
		try {
			if (mParticipants != null) {
				participantsData = new String[mParticipants.size() - 1];
			}
			// score display for peers
			int i = 0;

			if (mRoomId != null) {
				for (Participant p : mParticipants) {
					String pid = p.getParticipantId();

					if (pid.equals(mMyId)) {
						continue;
					}
					if (p.getStatus() != Participant.STATUS_JOINED) {
						continue;
					}

					if (!pid.equals(changedPeer)) {
						continue;
					}

					String score = "0";
					if (mParticipantScore.containsKey(pid)) {
						score = mParticipantScore.get(pid);
					}

					participantsData[i] = p.getParticipantId()
							+ "##"
							+ p.getDisplayName() + "##"
									+ score;

					if (!pid.equals(mMyId)) {
						i++;
					}
				}
				Utility.logRC("***Ready to update");
				if (multiListener != null) {
					Utility.logRC("*** listener onUpdate Data called :"
							+ participantsData.length);
					if(unityCallback!=null && unityGameObj!=null){
					UnityPlayer.UnitySendMessage(unityGameObj,
							unityCallback, participantsData[0]);
					
					}
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * A null room keeps the previous participants; the rows are rebuilt only once participants are
	 * known.
	 */
	void updateRoom(Room room) {
		if (room != null) {
			mParticipants = room.getParticipants();
		}
		if (mParticipants != null) {
			updatePeerScoresDisplay();
		}
	}

	/**
	 * Holds a pending leaderboard score, with -1 meaning none. Its constructor fills the outer
	 * class's id, name and flag arrays from array resources looked up by name in the app package,
	 * and any resource not found leaves its array null.
	 */
	class AccomplishmentsOutbox {

		/**
		 * True only when no score is pending and no achievement flag is set.
		 */
		boolean isEmpty() {
			boolean empty = score < 0;
			for (boolean state : achi_state) {
				empty = empty && !state;
			}
			return empty;
		}

		int mBoredSteps = 0, score = -1;

		public void saveLocal(Context cnt) {
		}

		public void loadLocal(Context cnt) {
		}

		public AccomplishmentsOutbox(Context cnt) {
			int achi_resourceid = cnt
					.getResources()
					.getIdentifier("achievement_id_array", "array",
							cnt.getPackageName());
			int achi_score_resourceid = cnt
					.getResources()
					.getIdentifier("achievement_score_array", "array",
							cnt.getPackageName());
			int achi_name_resourceid = cnt
					.getResources()
					.getIdentifier("achievement_name_array", "array",
							cnt.getPackageName());
			int leaderboard_resourceid = cnt
					.getResources()
					.getIdentifier("leaderboard_id_array", "array",
							cnt.getPackageName());
			int leaderboard_name_resourceid = cnt
					.getResources()
					.getIdentifier("leaderboard_name_array", "array",
							cnt.getPackageName());

			if (achi_resourceid != 0) {
				achi_id = cnt.getResources().getStringArray(achi_resourceid);

			}
			if (achi_name_resourceid != 0) {
				achi_name = cnt.getResources().getStringArray(
						achi_name_resourceid);

			}
			if (leaderboard_resourceid != 0) {
				leaderboard_id = cnt.getResources().getStringArray(
						leaderboard_resourceid);

			}
			if (leaderboard_name_resourceid != 0) {
				leaderboard_name = cnt.getResources().getStringArray(
						leaderboard_name_resourceid);

			}
			if (achi_score_resourceid != 0) {
				achi_limit_score = cnt.getResources().getIntArray(
						achi_score_resourceid);

			}

			// achi_state is sized to achi_id, so checkForAchievements relies on achi_name being no
			// longer than achi_id.
			if (achi_id != null) {
				achi_state = new boolean[achi_id.length];
			}

		}
	}

	/**
	 * Callbacks into the game for turn-based play. Data strings are turnCounter##payload, and the
	 * payload itself starts with the sender's participant id.
	 */
	interface TurnBaseListener {
		public void onTurnRecieved(String data);

		public void onMatchFinished();

		public void onInvitationRecieved(String invitationid);

		public void onPlayeJoined(String data);
		
		public void onShowWaiting();

		public void onDataRecieved(String turnData);

	}

}
