/*
 * Maps the texture value at each pixel from 0..1 to t in -1..1. Red, green and blue then move
 * toward 255 by lightness·t of their gap when t > 0, or toward 0 by depth·|t| of their value
 * otherwise. Alpha is kept.
 */
package org.vv.image.filter.textures;

import org.vv.image.filter.IImageFilter;
import org.vv.image.filter.Image;

/**
 * 纹理：把纹理叠在图片上，纹理亮处向白色提亮 lightness，暗处向黑色压暗 depth。
 */
public class TexturerFilter implements IImageFilter {

	private TextileTexture texture;
	private float depth;
	private float lightness;

	public TexturerFilter(TextileTexture texture, float depth, float lightness) {
		this.texture = texture;
		this.depth = depth;
		this.lightness = lightness;
	}

	@Override
	public Image process(Image image) {
		int w = image.width;
		for (int i = 0; i < image.colors.length; i++) {
			// Example: texture 0.75 gives t = 0.5, and with lightness 0.4 a channel of 155 gains
			// (255-155)*0.4*0.5 = 20, reaching 175.
			float t = (texture.getValue(i % w, i / w) - 0.5f) * 2;
			int c = image.colors[i], dest = c & 0xff000000;
			// Shifts 0, 8 and 16 cover blue, green and red. The += with a float right side
			// truncates the sum back to int before clamping.
			for (int shift = 0; shift <= 16; shift += 8) {
				int v = c >> shift & 0xff;
				v += t > 0 ? (255 - v) * lightness * t : v * depth * t;
				dest |= Image.clamp(v) << shift;
			}
			image.destColors[i] = dest;
		}
		return image;
	}
}
