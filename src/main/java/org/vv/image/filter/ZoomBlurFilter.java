package org.vv.image.filter;

/**
 * 动感模糊：沿着从中心发出的射线模糊，离中心越远越模糊。
 */
public class ZoomBlurFilter implements IImageFilter {

	private int length;

	public ZoomBlurFilter(int length) {
		this.length = length;
	}

	@Override
	public Image process(Image image) {
		int w = image.width, h = image.height;
		float cx = w / 2f, cy = h / 2f, max = (float) Math.hypot(cx, cy);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, r = 0, g = 0, b = 0;
				// length samples toward the centre, each dist / max apart: the blurred stretch is
				// length pixels at the corners and none at the centre
				for (int k = 0; k < length; k++) {
					float f = 1 - k / max;
					int sx = Math.max(0, Math.min(w - 1, (int) (cx + (x - cx) * f)));
					int sy = Math.max(0, Math.min(h - 1, (int) (cy + (y - cy) * f)));
					int c = image.colors[sy * w + sx];
					a += c >>> 24;
					r += c >> 16 & 0xff;
					g += c >> 8 & 0xff;
					b += c & 0xff;
				}
				image.destColors[y * w + x] = a / length << 24 | r / length << 16 | g / length << 8 | b / length;
			}
		}
		return image;
	}
}
