/*
 * Holds one filter entry: a drawable resource ID used as its thumbnail, the filter, a label and a
 * file name.
 */
package org.vv.image.filter.main;

import org.vv.image.filter.IImageFilter;

public class FilterInfo {

	public int filterID;
	public IImageFilter filter;
	public String name;
	public String fileName;

	public FilterInfo(int filterId, IImageFilter f, String name, String fn) {
		this.filterID = filterId;
		this.filter = f;
		this.name = name;
		this.fileName = fn;
	}

}
