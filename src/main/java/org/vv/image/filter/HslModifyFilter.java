package org.vv.image.filter;

/**
 * 色相：每个像素的色相转过 hue 度，饱和度与亮度不变。
 */
public class HslModifyFilter implements IImageFilter {

	private float hue;

	public HslModifyFilter(float hue) {
		this.hue = hue;
	}

	@Override
	public Image process(Image image) {
		float[] hsv = new float[3];
		for (int i = 0; i < image.colors.length; i++) {
			int c = image.colors[i];
			// a hue turn keeps the largest and smallest channel, so HSL's saturation and
			// lightness stay as they are too
			android.graphics.Color.colorToHSV(c, hsv);
			hsv[0] = (hsv[0] + hue) % 360;
			image.destColors[i] = android.graphics.Color.HSVToColor(c >>> 24, hsv);
		}
		return image;
	}
}
