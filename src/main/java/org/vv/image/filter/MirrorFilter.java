/*
 * For each output pixel, reads the source pixel at column w-1-x of the same row (horizontal) or
 * row h-1-y of the same column. With w = 32, x = 3 reads column 28.
 */
package org.vv.image.filter;

/**
 * 翻转：true 左右（水平）翻转，false 上下（垂直）翻转。
 */
public class MirrorFilter implements IImageFilter {

	private boolean isHorizontal;

	public MirrorFilter(boolean isHorizontal) {
		this.isHorizontal = isHorizontal;
	}

	@Override
	public Image process(Image image) {
		int w = image.width, h = image.height;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				image.destColors[y * w + x] = isHorizontal ? image.colors[y * w + w - 1 - x] : image.colors[(h - 1 - y) * w + x];
			}
		}
		return image;
	}
}
