package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

/**
 * Stand-in for Google Play services' Plus (not the library): the signed-in player's person and
 * account name.
 */
public final class Plus {
	public static final Api API = new Api();
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	public static class People {
		/** Null while signed out. */
		public Person getCurrentPerson(GoogleApiClient client) {
			return client.isConnected() ? new Person(client.player()) : null;
		}
	}

	public static class Account {
		public String getAccountName(GoogleApiClient client) {
			return client.player();
		}
	}
}
