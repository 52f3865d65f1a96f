/*
 * Drives Main under Robolectric in landscape with no network, clicking views by their numeric ids
 * and checking what is shown and which sounds are made. Before each test, every MediaPlayer data
 * source is turned back into its resource name and recorded in played, and its duration is
 * reported as soundMs, so tests can check the order of sounds. Timed steps are checked by sleeping
 * real time and then draining the main looper, so each wait must outlast the game's timer it
 * expects. The helpers find the shown letter from the resource that its picture's bitmap came
 * from.
 */
package com.cyrorix.peppapigsalphabet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdView;

import java.security.Permission;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The game's jobs, with Main started in landscape and no connection, as on a phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GameTest {
	/**
	 * Resource entry names of sounds, in the order their players were given a data source; tests
	 * read the last one or compare the list's size.
	 */
	private final List<String> played = new ArrayList<>();
	/**
	 * The lambda reads this field when each sound is prepared, so changing it affects only sounds
	 * made after the change.
	 */
	private int soundMs = 100;
	private Main main;

	@Before
	public void startGame() {
		Context app = RuntimeEnvironment.getApplication();
		// The host has no media: each sound gets soundMs, and its name is noted as it is made.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			// The data source is a URI whose last path segment is the resource id, which is parsed
			// back to an int and named.
			String uri = ReflectionHelpers.getField(source, "dataSource");
			played.add(app.getResources().getResourceEntryName(Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1))));
			return new ShadowMediaPlayer.MediaInfo(soundMs, 0);
		});
		// Must run before setupActivity, so that Main's connection check during creation finds no
		// network and the game comes up without waiting for the interstitial.
		disconnect();
		main = Robolectric.setupActivity(Main.class);
	}

	/** Takes the host's active network away, so that Utility finds no connection. */
	static void disconnect() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static Bitmap bitmap(Activity activity, int id) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	/** The name of the resource that a view's bitmap was decoded from. */
	static String picture(Activity activity, int id) {
		Bitmap scaled = bitmap(activity, id);
		// Two links back: the view's bitmap was scaled from another bitmap, and that one was
		// decoded from a resource; the shadows record both links.
		return activity.getResources().getResourceEntryName(shadowOf(shadowOf(scaled).getCreatedFromBitmap()).getCreatedFromResId());
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
	}

	/**
	 * Closing the disclaimer (view 2) must come first, because the Play view 0 is gone until then.
	 */
	private void play() {
		click(2);
		click(0);
	}

	/** The letter whose picture view 101 shows, 0 for A, or -1 while it is blanked. */
	private int letter() {
		// Pictures are named obj_ plus a letter, so character 4 is the letter; for example "obj_c"
		// gives 'c' - 'a' = 2. A width of 1 or less marks the picture as blanked while a word is
		// up.
		return view(101).getLayoutParams().width > 1 ? picture(main, 101).charAt(4) - 'a' : -1;
	}

	private String word() {
		return ((TextView) view(102)).getText().toString();
	}

	private String lastSound() {
		return played.get(played.size() - 1);
	}

	/** Lets the game's timers run for ms, then runs what they handed to the main thread. */
	private void waitFor(long ms) throws InterruptedException {
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void closingTheDisclaimerPlaysTheMusicAndShowsPlay() {
		// Taken before closing, so its recycling can still be checked once the view is gone.
		Bitmap disclaimer = bitmap(main, 1);
		assertEquals(View.GONE, view(0).getVisibility());
		click(2);
		assertEquals(List.of("start_music"), played);
		assertEquals(View.GONE, view(R.id.discLayout).getVisibility());
		assertTrue(disclaimer.isRecycled());
		assertEquals(View.VISIBLE, view(0).getVisibility());
	}

	@Test
	public void playShowsTheLettersAroundAPictureAndABanner() {
		play();
		// Reads Main's game field and then its siglaSnd player; END means the music was released
		// when play began.
		MediaPlayer music = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "game"), "siglaSnd");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertEquals(View.GONE, view(R.id.startLayout).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.uiLayout).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.gameLayout).getVisibility());
		// Views 10 to 35 hold A to Z in order, which is why clicks on letters use 10 + letter.
		for (int i = 0; i < 26; i++) {
			assertEquals("char_" + (char) ('a' + i), picture(main, 10 + i));
		}
		assertEquals("help_btn", picture(main, 50));
		assertEquals("exit_btn", picture(main, 51));
		assertTrue(((ViewGroup) view(R.id.bannerLayout)).getChildAt(0) instanceof AdView);
		assertTrue(picture(main, 101).matches("obj_[a-z]"));
	}

	@Test
	public void theRightLetterSaysItsWordThenDrawsANewLetter() throws Exception {
		play();
		int letter = letter();
		// Sounds made from the winning click on last 2500 ms; the waits below, 1400 and then 1300
		// ms, add up to 2700, just past that length.
		soundMs = 2500;
		click(10 + letter);
		assertEquals(-1, letter());
		String word = word();
		assertEquals('A' + letter, word.charAt(0));
		// The word's sound starts with the word's letter and is not the letter_ sound of a wrong
		// click.
		assertTrue(lastSound().charAt(0) == 'a' + letter && !lastSound().startsWith("letter_"));
		xDesign design = ReflectionHelpers.getField(main, "design");
		// The word is centred on x 960 of the design, 80 units per character times textScale, with
		// the length halved in integer division; a five-letter word at scale 1 starts at 960 - 2 *
		// 80 = 800, times XPx.
		assertEquals(design.XPx * (960 - word.length() / 2 * 80 * design.textScale), view(102).getX(), 0.01);

		// While the word is up, a letter click and a help click must add no sound and change
		// nothing.
		int heard = played.size();
		click(10 + (letter + 1) % 26);
		click(50);
		// 1400 ms is long enough for help alone to finish, yet the picture stays blanked after a
		// win.
		waitFor(1400);
		assertEquals(heard, played.size());
		assertEquals(-1, letter());
		assertEquals(word, word());

		waitFor(1300);
		assertNotEquals(-1, letter());
		// The next letter drawn differs from the one just won.
		assertNotEquals(letter, letter());
		assertEquals("", word());
	}

	@Test
	public void aWrongLetterSaysOnlyThatLetter() {
		play();
		int letter = letter();
		// The next letter, wrapping Z to A, is always a wrong answer.
		int other = (letter + 1) % 26;
		click(10 + other);
		assertEquals("letter_" + (char) ('a' + other), lastSound());
		assertEquals(letter, letter());
		assertEquals("", word());
	}

	@Test
	public void helpShowsTheWordForAWhile() throws Exception {
		play();
		int letter = letter();
		click(50);
		assertEquals(-1, letter());
		assertEquals('A' + letter, word().charAt(0));
		waitFor(1400);
		assertEquals(letter, letter());
		assertEquals("", word());
	}

	@Test
	public void aRoundDrawsEveryLetterOnceThenANewRoundBegins() throws Exception {
		play();
		Set<Integer> round = new HashSet<>();
		// Each of the 26 wins waits soundMs + 200 ms, 300 ms by default; a set of 26 proves that
		// no letter came twice, and a letter still shows after the last win.
		for (int win = 0; win < 26; win++) {
			round.add(letter());
			click(10 + letter());
			waitFor(soundMs + 200);
		}
		assertEquals(26, round.size());
		assertNotEquals(-1, letter());
	}

	@Test
	public void exitEndsTheApp() {
		play();
		// Allows every permission but turns System.exit into an exception, so the exit can be seen
		// without ending the test's JVM; the finally block removes it in every outcome.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click(51);
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}
}
