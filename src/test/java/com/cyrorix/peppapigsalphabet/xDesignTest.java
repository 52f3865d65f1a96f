/*
 * Tests xDesign, which maps positions from a 1920x1080 design onto the size of a laid-out layout,
 * picks a subsampling factor for decoded bitmaps from the screen width, scales text by density,
 * and falls back to the display's size when the layout has none. designFor gives a bare
 * RelativeLayout an explicit size with layout(), without measuring, before init reads it.
 */
package com.cyrorix.peppapigsalphabet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Scaling from the 1920x1080 design; the host's screen in landscape is 470x320 px. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class xDesignTest {

	private static xDesign designFor(int width, int height) {
		Activity activity = Robolectric.setupActivity(Activity.class);
		RelativeLayout screen = new RelativeLayout(activity);
		screen.layout(0, 0, width, height);
		xDesign design = new xDesign(activity);
		design.init(screen);
		return design;
	}

	@Test
	public void mainPlacesTheDisclaimerScaledToTheScreen() {
		View disclaimer = Robolectric.setupActivity(Main.class).findViewById(1);
		// 176 design units times 470 / 1920 is about 43.08 px; sizes allow 1 px for rounding.
		assertEquals(176 * 470 / 1920f, disclaimer.getX(), 0.01);
		assertEquals(28 * 320 / 1080f, disclaimer.getY(), 0.01);
		assertEquals(1568 * 470 / 1920f, disclaimer.getLayoutParams().width, 1);
		assertEquals(1000 * 320 / 1080f, disclaimer.getLayoutParams().height, 1);
	}

	@Test
	public void positionsScaleToTheLayoutsSize() {
		// 400 * 960 / 1920 = 200 and 200 * 540 / 1080 = 100.
		View view = designFor(960, 540).addImage(7, 400, 200, R.drawable.char_a);
		assertEquals(200, view.getX(), 0.01);
		assertEquals(100, view.getY(), 0.01);
	}

	@Test
	public void narrowerScreensSubsampleHarder() {
		// Widths up to 240 give factor 2, 241 to 400 give 8, 401 to 900 give 4, and above that 2;
		// char_a is 160 px wide at factor 1.
		int[][] widthAndFactor = {{240, 2}, {241, 8}, {400, 8}, {401, 4}, {900, 4}, {901, 2}};
		for (int[] c : widthAndFactor) {
			int decoded = designFor(c[0], 540).decodeSampledBitmapFromResource(
					RuntimeEnvironment.getApplication().getResources(), R.drawable.char_a).getWidth();
			assertEquals("width " + c[0], 160 / c[1], decoded);
		}
	}

	@Test
	@Config(qualifiers = "land-xxhdpi")
	public void textSizesScaleFrom320Dpi() {
		// 30 at 320 dpi is 20 at 480 dpi, which is 60 px at that density.
		assertEquals(60, designFor(1920, 1080).addText(7, 0, 0, "Peppa_Pig.ttf", 30, Color.WHITE, "A").getTextSize(), 0.01);
	}

	@Test
	public void anUnmeasuredLayoutTakesTheDisplaysSizeInLandscape() {
		xDesign landscape = designFor(0, 0);
		assertEquals(470, landscape.width);
		assertEquals(320, landscape.height);

		RuntimeEnvironment.setQualifiers("port");
		// The same 470x320 in portrait: the larger side is taken as the width.
		xDesign portrait = designFor(0, 0);
		assertEquals(470, portrait.width);
		assertEquals(320, portrait.height);
	}

	@Test
	public void anImageOfOnePixelIsNotSetOnItsView() {
		// The bitmap decoded from this resource is not set on the view, so it has no drawable.
		assertNull(designFor(1920, 1080).addImage(7, 0, 0, R.drawable.empty).getDrawable());
	}
}
