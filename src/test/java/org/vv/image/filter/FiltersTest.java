/*
 * Runs filters on small bitmaps with Robolectric's native graphics, so pixels read back are real.
 * apply wraps the bitmap in an Image, calls process and then copyPixelsFromBuffer before reading
 * destImage, the order IImageFilter requires. The tests check exact results for mirror, grey and
 * hue, and size plus visible change for the filter list.
 */
package org.vv.image.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.vv.image.filter.main.FilterInfo;
import org.vv.image.filter.main.ImageFilters;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiltersTest {

	/** A 32×24 picture whose colour changes across and down. */
	private static Bitmap source() {
		// Red grows with x and green falls with y, staying within 16..248. Blue is x*y mod 256, so
		// any flip or recolouring changes some pixel.
		Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 24; y++)
			for (int x = 0; x < 32; x++)
				bitmap.setPixel(x, y, Color.rgb(x * 8, 200 - y * 8, (x * y) % 256));
		return bitmap;
	}

	private static Bitmap apply(IImageFilter filter, Bitmap bitmap) {
		Image image = filter.process(new Image(bitmap));
		image.copyPixelsFromBuffer();
		return image.getImage();
	}

	@Test
	public void mirrorBlackWhiteAndHue() {
		Bitmap source = source();
		// Horizontal mirror on width 32 maps x = 3 to 31-3 = 28. Vertical mirror on height 24 maps
		// y = 5 to 23-5 = 18.
		assertEquals(source.getPixel(3, 5), apply(new MirrorFilter(true), source).getPixel(28, 5));
		assertEquals(source.getPixel(3, 5), apply(new MirrorFilter(false), source).getPixel(3, 18));
		int grey = apply(new BlackWhiteFilter(), source).getPixel(20, 7);
		assertEquals(Color.red(grey), Color.green(grey));
		assertEquals(Color.green(grey), Color.blue(grey));
		Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// Pure red has hue 0, so turning it by 120 degrees gives hue 120, pure green, with alpha
		// unchanged.
		assertEquals(Color.GREEN, apply(new HslModifyFilter(120), red).getPixel(1, 1));
	}

	@Test
	public void everyFilterChangesTheImageAndKeepsItsSize() {
		Bitmap source = source();
		// subList(1, size) skips entry 0. Each later filter must keep width and height and alter
		// at least one pixel; fileName labels the failing entry.
		for (FilterInfo info : ImageFilters.filterArray.subList(1, ImageFilters.filterArray.size())) {
			Bitmap result = apply(info.filter, source);
			assertEquals(info.fileName, source.getWidth(), result.getWidth());
			assertEquals(info.fileName, source.getHeight(), result.getHeight());
			assertFalse(info.fileName, result.sameAs(source));
		}
	}
}
