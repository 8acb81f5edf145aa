package org.vv.image.filter.textures;

/**
 * 织物纹理：4 像素宽的经线与纬线交替压在上面，每根线横截面中间亮、两边暗。
 */
public class TextileTexture {

	private static final int THREAD = 4;

	/** The texture's value at (x, y), between 0 (dark) and 1 (light). */
	public float getValue(int x, int y) {
		boolean warpOnTop = (x / THREAD + y / THREAD) % 2 == 0;
		int across = warpOnTop ? x % THREAD : y % THREAD;
		return (float) Math.sin(Math.PI * (across + 0.5) / THREAD);
	}
}
