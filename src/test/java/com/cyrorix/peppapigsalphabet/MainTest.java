/*
 * Checks each way Main gets to its start screen. In portrait it only asks for landscape and builds
 * nothing; with no connection the disclaimer is up right after onCreate. With Robolectric's
 * default connected network it waits for the interstitial to arrive and be dismissed, or starts
 * when the ad fails or leaves the app. assertDisclaimerUp is the shared end state, checked through
 * view ids and the resources their bitmaps came from.
 */
package com.cyrorix.peppapigsalphabet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Every way from Main.onCreate to a running game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MainTest {

	/** The disclaimer and its close button stand over the start screen, drawn from their images. */
	private static void assertDisclaimerUp(Main main) {
		ViewGroup disclaimer = main.findViewById(R.id.discLayout);
		assertEquals(View.VISIBLE, main.findViewById(R.id.startLayout).getVisibility());
		assertEquals(View.VISIBLE, disclaimer.getVisibility());
		// Exactly the disclaimer image (view 1) and its close button (view 2).
		assertEquals(2, disclaimer.getChildCount());
		assertSame(disclaimer, main.findViewById(1).getParent());
		assertEquals("disclaimer_eng", GameTest.picture(main, 1));
		assertEquals("close_btn", GameTest.picture(main, 2));
	}

	@Test
	@Config(qualifiers = "port")
	public void aFirstPassInPortraitBuildsNothing() {
		Main main = Robolectric.setupActivity(Main.class);
		// Only the orientation request happens; the three fields and view 1 stay unset.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		for (String part : new String[] {"design", "utility", "game"}) {
			assertNull(part, ReflectionHelpers.getField(main, part));
		}
		assertNull(main.findViewById(1));
	}

	@Test
	public void withoutAConnectionTheGameStartsAtOnce() {
		GameTest.disconnect();
		// Only create() runs, so the disclaimer must be built within onCreate itself.
		Main main = Robolectric.buildActivity(Main.class).create().get();
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertDisclaimerUp(main);
	}

	@Test
	public void withAConnectionTheInterstitialIsShownBeforeTheGame() {
		// Robolectric's host reports a connected network by default, so Main waits for the
		// interstitial and view 1 does not exist yet.
		ActivityController<Main> launch = Robolectric.buildActivity(Main.class).create();
		Main main = launch.get();
		assertNull(main.findViewById(1));
		// Another ad's arrival shows nothing, so the game still starts once.
		main.onReceiveAd(new AdView(main, AdSize.BANNER, "other"));
		launch.start().resume().visible();
		// The interstitial answers through posts to the main looper; idle() runs its arrival and
		// its dismissal, after which the game must be up exactly once.
		shadowOf(Looper.getMainLooper()).idle();
		assertDisclaimerUp(main);
	}

	@Test
	public void anAdThatFailsOrLeavesTheAppStartsTheGame() {
		Main failed = Robolectric.buildActivity(Main.class).create().get();
		InterstitialAd ad = ReflectionHelpers.getField(failed, "interstitial");
		failed.onFailedToReceiveAd(ad, AdRequest.ErrorCode.NO_FILL);
		assertDisclaimerUp(failed);

		Main left = Robolectric.buildActivity(Main.class).create().get();
		left.onLeaveApplication(ReflectionHelpers.getField(left, "interstitial"));
		assertDisclaimerUp(left);
	}
}
