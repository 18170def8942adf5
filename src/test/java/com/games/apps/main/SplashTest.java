/*
 * Robolectric tests of Splash.onCreate, which gathers a device profile into the AppStatic
 * preferences. setUp fakes one device for every test: a SIM with a known id, operator and country,
 * a connected Wi-Fi network, and a fixed Android id. Each test then changes only the
 * READ_PHONE_STATE grant, the id permission or the SIM country, and checks which values are read
 * and which stay "NA".
 */
package com.games.apps.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	private Activity activity;
	private ShadowTelephonyManager sim;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		sim = shadowOf(activity.getSystemService(TelephonyManager.class));
		sim.setDeviceId("356938035643809");
		sim.setNetworkOperatorName("Vodafone IN");
		sim.setSimOperator("40420");
		sim.setSimCountryIso("in");
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// NetworkInfo has no public setter for its type name, so the field is written directly;
		// Connectivity.ConnectedType returns this text, which is stored as the network value.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
	}

	private String pref(String key) {
		return AppStatic.getAppDataFromPrefs(activity, key);
	}

	@Test
	public void storesTheDeviceProfile() throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The app id is stored before onCreate, and the test expects onCreate to copy it into
		// AppStatic._APP_ID.
		AppStatic.setAppDataToPrefs(activity, AppStatic.KEY_APPID, "game-7");

		new Splash().onCreate(activity);

		assertEquals("game-7", AppStatic._APP_ID);
		assertEquals("356938035643809", pref(AppStatic.PARAM_IMEI));
		assertEquals("9774d56d682e549c", pref(AppStatic.PARAM_AID));
		assertEquals("Vodafone IN", pref(AppStatic.PARAM_CAREER));
		// The SIM operator "40420" is split after three digits into MCC 404 and MNC 20.
		assertEquals("404", pref(AppStatic.PARAM_MCC));
		assertEquals("20", pref(AppStatic.PARAM_MNC));
		assertEquals("IN", pref(AppStatic.PARAM_COUNTRY_CODE));
		// The dialing code comes from the SIM country: "in" gives "91", and the country itself is
		// stored upper-cased as "IN".
		assertEquals("91", pref(AppStatic.PARAM_ISD));
		assertEquals(android.os.Build.VERSION.RELEASE, pref(AppStatic.PARAM_OSVER));
		assertEquals("English", pref(AppStatic.PARAM_LANGUAGE));
		assertEquals("EN", pref(AppStatic.PARAM_LANGCODE));
		assertNotEquals("NA", pref(AppStatic.PARAM_UA));
		assertEquals(AppStatic._USER_AGENT, pref(AppStatic.PARAM_UA));
		assertEquals(android.os.Build.MODEL, pref(AppStatic.PARAM_MODEL));
		assertEquals(android.os.Build.MANUFACTURER, pref(AppStatic.PARAM_MAKE));
		assertEquals("0", pref(AppStatic.PARAM_TAB));
		assertEquals("1.0", pref(AppStatic.PARAM_APPVER));
		assertEquals("PORTRAIT", pref(AppStatic.PARAM_ORIENT));
		assertEquals("Games", pref(AppStatic.PARAM_APP));
		assertEquals("WIFI", pref(AppStatic.PARAM_NETWORK));
		assertEquals("1", pref(AppStatic.PARAM_CS));
		// The advertising id arrives asynchronously, so the test polls up to 100 times at 20 ms,
		// about two seconds, before checking that it is 36 characters long.
		for (int i = 0; i < 100 && pref(AppStatic.PARAM_ADID).equals("NA"); i++) {
			Thread.sleep(20);
		}
		assertEquals(36, pref(AppStatic.PARAM_ADID).length());
	}

	@Test
	public void aRefusedDeviceIdLeavesTheRestOfTheSimRead() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// from Android 10 on, the device id is refused to apps even with the permission
		sim.setReadPhoneStatePermission(false);

		new Splash().onCreate(activity);

		// With the id refused, only the IMEI stays "NA". The Android id and the other SIM values
		// are still read, so one refusal must not stop the rest.
		assertEquals("NA", pref(AppStatic.PARAM_IMEI));
		assertEquals("9774d56d682e549c", pref(AppStatic.PARAM_AID));
		assertEquals("Vodafone IN", pref(AppStatic.PARAM_CAREER));
		assertEquals("404", pref(AppStatic.PARAM_MCC));
		assertEquals("IN", pref(AppStatic.PARAM_COUNTRY_CODE));
	}

	@Test
	public void withoutPhoneStateTheSimIsNotRead() {
		// Without READ_PHONE_STATE, even the Android id stays "NA", so the test expects the whole
		// permission-gated group to be skipped.
		new Splash().onCreate(activity);

		assertEquals("NA", pref(AppStatic.PARAM_IMEI));
		assertEquals("NA", pref(AppStatic.PARAM_AID));
		assertEquals("NA", pref(AppStatic.PARAM_CAREER));
		assertEquals("NA", pref(AppStatic.PARAM_MCC));
		// the dialing code is looked up apart from the permission
		assertEquals("91", pref(AppStatic.PARAM_ISD));
	}

	@Test
	public void aSimCountryMissingFromCountryCodesHasNoDialingCode() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// A country code with no dialing code is still stored upper-cased as "ZZ", while the
		// dialing code falls back to "NA".
		sim.setSimCountryIso("zz");

		new Splash().onCreate(activity);

		assertEquals("ZZ", pref(AppStatic.PARAM_COUNTRY_CODE));
		assertEquals("NA", pref(AppStatic.PARAM_ISD));
	}
}
