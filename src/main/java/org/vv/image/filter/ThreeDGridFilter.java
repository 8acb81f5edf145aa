/*
 * Adds depth to each colour channel of pixels on a cell's first row or column and subtracts it on
 * a cell's last. Each channel is clamped to 0..255 and alpha is kept.
 */
package org.vv.image.filter;

/**
 * 方格：把图片分成 size 像素的方格，每格的上、左边提亮，下、右边压暗，看上去凸起；depth 为明暗的幅度。
 */
public class ThreeDGridFilter implements IImageFilter {

	private int size;
	private int depth;

	public ThreeDGridFilter(int size, int depth) {
		this.size = size;
		this.depth = depth;
	}

	@Override
	public Image process(Image image) {
		int w = image.width, h = image.height;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int delta = 0;
				// The first-row/column test is checked first, so with size 10 pixel (0, 9) gets
				// +depth, not -depth. size must be above zero or % throws, and size 1 lightens
				// every pixel.
				if (x % size == 0 || y % size == 0) {
					delta = depth;
				} else if (x % size == size - 1 || y % size == size - 1) {
					delta = -depth;
				}
				int c = image.colors[y * w + x];
				image.destColors[y * w + x] = c & 0xff000000 | Image.clamp((c >> 16 & 0xff) + delta) << 16
						| Image.clamp((c >> 8 & 0xff) + delta) << 8 | Image.clamp((c & 0xff) + delta);
			}
		}
		return image;
	}
}
