/*
 * Turns each pixel grey. Image.grey gives its luminance, which is written to red, green and blue
 * while the source's alpha byte is kept.
 */
package org.vv.image.filter;

/**
 * 黑白：每个像素换成其亮度的灰色。
 */
public class BlackWhiteFilter implements IImageFilter {

	@Override
	public Image process(Image image) {
		for (int i = 0; i < image.colors.length; i++) {
			int c = image.colors[i];
			int grey = Image.grey(c);
			image.destColors[i] = c & 0xff000000 | grey << 16 | grey << 8 | grey;
		}
		return image;
	}
}
