package org.vv.image.filter;

public interface IImageFilter {

	/**
	 * Reads image.colors and writes image.destColors; the caller then calls
	 * image.copyPixelsFromBuffer() to get the result into image.destImage.
	 */
	Image process(Image image);
}
