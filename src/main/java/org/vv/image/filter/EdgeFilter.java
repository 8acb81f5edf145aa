package org.vv.image.filter;

/**
 * 素描：亮度变化大的地方（边缘）画成深色线条，平坦处为浅色。
 */
public class EdgeFilter implements IImageFilter {

	@Override
	public Image process(Image image) {
		int w = image.width, h = image.height;
		int[] grey = new int[w * h];
		for (int i = 0; i < grey.length; i++) {
			grey[i] = Image.grey(image.colors[i]);
		}
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * w + x;
				// the change toward the right and the lower neighbour; the last column and row
				// compare with themselves
				int edge = Math.abs(grey[y * w + Math.min(x + 1, w - 1)] - grey[i])
						+ Math.abs(grey[Math.min(y + 1, h - 1) * w + x] - grey[i]);
				int v = Image.clamp(255 - edge * 2);
				image.destColors[i] = image.colors[i] & 0xff000000 | v << 16 | v << 8 | v;
			}
		}
		return image;
	}
}
