package org.vv.image.filter;

/**
 * 视频效果：像屏幕的荧光点，每个像素只留下花样所定的颜色通道。
 */
public class VideoFilter implements IImageFilter {

	public enum VIDEO_TYPE {
		/** 错开的格子 */
		VIDEO_STAGGERED,
		/** 竖条纹 */
		VIDEO_TRIPED,
		/** 3×3 的斜纹 */
		VIDEO_3X3,
		/** 点：每 2×2 格子里一个像素保留全部通道 */
		VIDEO_DOTS
	}

	/** red, green, blue, all; alpha is kept */
	private static final int[] MASKS = { 0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff };

	private VIDEO_TYPE type;

	public VideoFilter(VIDEO_TYPE type) {
		this.type = type;
	}

	@Override
	public Image process(Image image) {
		int w = image.width;
		for (int i = 0; i < image.colors.length; i++) {
			int x = i % w, y = i / w, mask;
			switch (type) {
			case VIDEO_STAGGERED:
				// cells two pixels wide, each row pair shifted by one cell
				mask = (x / 2 + y / 2 % 2) % 3;
				break;
			case VIDEO_TRIPED:
				mask = x % 3;
				break;
			case VIDEO_3X3:
				mask = (x + y) % 3;
				break;
			default:
				mask = x % 2 + y % 2 * 2;
				break;
			}
			image.destColors[i] = image.colors[i] & MASKS[mask];
		}
		return image;
	}
}
