/*
 * Records every listener call into calls as "method(argument)", so tests can compare calls as
 * plain strings such as "onUpdateData([p_2##bob##0])". A null argument gives empty parentheses,
 * and arrays are rendered through Arrays.toString.
 */
package com.games.apps.main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game's listeners, as its C# code would give them: each call is kept as "method(argument)". */
class Recorder implements GooglePlay.MultiplayerListener, GooglePlay.TurnBaseListener {
	/**
	 * Package-visible and never cleared, so a test sees the calls in arrival order across its
	 * whole run.
	 */
	final List<String> calls = new ArrayList<>();

	private void add(String method, Object argument) {
		calls.add(method + "(" + (argument == null ? "" : argument) + ")");
	}

	public void onUpdateData(String[] data) {
		add("onUpdateData", Arrays.toString(data));
	}

	public void onScreenWait() {
		add("onScreenWait", null);
	}

	public void onScreenStart(boolean play) {
		// The boolean prints as true or false, giving "onScreenStart(false)".
		add("onScreenStart", play);
	}

	public void onDataReset() {
		add("onDataReset", null);
	}

	public void onPlayerDisconnected(String participantIds) {
		add("onPlayerDisconnected", participantIds);
	}

	public void onFinalScoreRecieved(String senderId) {
		add("onFinalScoreRecieved", senderId);
	}

	public void onInvitationRemoved() {
		add("onInvitationRemoved", null);
	}

	public void onInvitationRecieved(String invitationid) {
		add("onInvitationRecieved", invitationid);
	}

	public void onUpdateSenderData(String data) {
		add("onUpdateSenderData", data);
	}

	public void onTurnRecieved(String data) {
		add("onTurnRecieved", data);
	}

	public void onMatchFinished() {
		add("onMatchFinished", null);
	}

	public void onPlayeJoined(String data) {
		add("onPlayeJoined", data);
	}

	public void onShowWaiting() {
		add("onShowWaiting", null);
	}

	public void onDataRecieved(String turnData) {
		add("onDataRecieved", turnData);
	}
}
