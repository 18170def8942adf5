package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for Google Play Games services (not the library): receives a room's messages. */
public interface RealTimeMessageReceivedListener {
	void onRealTimeMessageReceived(RealTimeMessage message);
}
