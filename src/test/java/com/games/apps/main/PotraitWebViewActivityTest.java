/*
 * Robolectric tests for PotraitWebViewActivity, which shows HTML from the "data" extra in a
 * portrait, full-screen WebView with a close button laid out at 45 by 45. The helpers reach into
 * the layout by position. The content view's first child is a frame whose child 0 is the WebView
 * and child 1 the close button, so reordering that layout breaks every test here.
 */
package com.games.apps.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PotraitWebViewActivityTest {
	private static final String HTML = "<a href='https://example.com/offer'>Offer</a>";

	private static PotraitWebViewActivity start(boolean extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PotraitWebViewActivity.class);
		if (extras) {
			intent.putExtra("data", HTML).putExtra("url", "https://example.com");
		}
		return Robolectric.buildActivity(PotraitWebViewActivity.class, intent).setup().get();
	}

	private static ViewGroup frame(PotraitWebViewActivity activity) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void touch(Button button) {
		// Only ACTION_DOWN is sent, so the close button has to act on touch down; a plain click
		// listener would not fire on this event alone.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void showsThePageFullScreenAndOpensATappedLinkOutside() {
		PotraitWebViewActivity activity = start(true);
		WebView web = (WebView) frame(activity).getChildAt(0);
		Button close = (Button) frame(activity).getChildAt(1);

		assertEquals(HTML, shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(45, close.getLayoutParams().width);
		assertEquals(45, close.getLayoutParams().height);

		// The client claims a tapped link by returning true. The link is then opened as an
		// ACTION_VIEW intent outside the app, and the activity finishes.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/offer"));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://example.com/offer", opened.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theCloseButtonBackAndDismissListenerEachFinishIt() {
		PotraitWebViewActivity closed = start(true);
		touch((Button) frame(closed).getChildAt(1));
		assertTrue(closed.isFinishing());

		PotraitWebViewActivity backed = start(true);
		backed.onBackPressed();
		assertTrue(backed.isFinishing());

		// Two activities are started so that DismissListener can be seen to finish only the latest
		// one and leave the earlier one open.
		PotraitWebViewActivity older = start(true);
		PotraitWebViewActivity newest = start(true);
		PotraitWebViewActivity.DismissListener();
		assertTrue(newest.isFinishing());
		assertFalse(older.isFinishing());
	}

	@Test
	public void withoutExtrasNothingLoadsAndOnlyBackLeaves() {
		PotraitWebViewActivity activity = start(false);
		WebView web = (WebView) frame(activity).getChildAt(0);

		// Without extras nothing is loaded into the WebView, and the close button then does
		// nothing.
		assertNull(shadowOf(web).getLastLoadDataWithBaseURL());
		touch((Button) frame(activity).getChildAt(1));
		assertFalse(activity.isFinishing());
	}
}
