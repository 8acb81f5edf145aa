package org.vv.image.filter;

/**
 * 结晶：把图片切成 squareSize 的方块，每块的内容像透过一块曲率为 curvature 的水晶那样中心放大，并转过
 * angle 度；type 1 为圆形的水晶（圆外不变，成圆框），type 2 为方形的（方框）。
 */
public class TileReflectionFilter implements IImageFilter {

	private int squareSize;
	private int curvature;
	private int angle;
	private byte type;

	public TileReflectionFilter(int squareSize, int curvature, int angle, byte type) {
		this.squareSize = squareSize;
		this.curvature = curvature;
		this.angle = angle;
		this.type = type;
	}

	@Override
	public Image process(Image image) {
		int w = image.width, h = image.height;
		double half = squareSize / 2.0;
		double sin = Math.sin(Math.toRadians(angle)), cos = Math.cos(Math.toRadians(angle));
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// the offset from the centre of this pixel's tile, and its distance, 1 at the rim
				double u = x % squareSize - half, v = y % squareSize - half;
				double r = (type == 1 ? Math.hypot(u, v) : Math.max(Math.abs(u), Math.abs(v))) / half;
				if (r >= 1) {
					continue;
				}
				// the lens: a sample nearer the centre the nearer the centre it lies
				double f = Math.pow(r, curvature / 10.0);
				int sx = (int) Math.round(x - u + (u * cos - v * sin) * f);
				int sy = (int) Math.round(y - v + (u * sin + v * cos) * f);
				image.destColors[y * w + x] = image.colors[Math.max(0, Math.min(h - 1, sy)) * w + Math.max(0, Math.min(w - 1, sx))];
			}
		}
		return image;
	}
}
