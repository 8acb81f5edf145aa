package org.vv.image.filter;

import android.graphics.Bitmap;

/**
 * A source bitmap and the pixels that a filter reads from it and writes for the result.
 */
public class Image {

	public Bitmap image;
	public Bitmap destImage;
	public int width;
	public int height;
	/** The source's pixels, ARGB, row by row. */
	public int[] colors;
	/** The result's pixels, a copy of the source's until a filter writes them. */
	public int[] destColors;

	public Image(Bitmap img) {
		image = img;
		width = img.getWidth();
		height = img.getHeight();
		destImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		colors = new int[width * height];
		img.getPixels(colors, 0, width, 0, 0, width, height);
		destColors = colors.clone();
	}

	/** Puts the written pixels into destImage. */
	public void copyPixelsFromBuffer() {
		destImage.setPixels(destColors, 0, width, 0, 0, width, height);
	}

	public Bitmap getImage() {
		return destImage;
	}

	/** The luminance of an ARGB colour, 0 to 255. */
	public static int grey(int c) {
		return ((c >> 16 & 0xff) * 299 + (c >> 8 & 0xff) * 587 + (c & 0xff) * 114) / 1000;
	}

	/** Keeps v within a colour channel's range. */
	public static int clamp(int v) {
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}
}
