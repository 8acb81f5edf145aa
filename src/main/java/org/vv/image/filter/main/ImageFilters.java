/*
 * Builds, once when the class loads, the ordered list of filters that the adapter shows and that
 * callers read by position. Each entry pairs a drawable thumbnail with one filter instance, so
 * that instance is reused for as long as the class stays loaded. The first entry's filter is null,
 * so any code applying filterArray.get(i).filter must allow for that case.
 */
package org.vv.image.filter.main;

import java.util.ArrayList;
import java.util.List;

import org.vv.image.filter.BlackWhiteFilter;
import org.vv.image.filter.EdgeFilter;
import org.vv.image.filter.HslModifyFilter;
import org.vv.image.filter.MirrorFilter;
import org.vv.image.filter.ThreeDGridFilter;
import org.vv.image.filter.TileReflectionFilter;
import org.vv.image.filter.VideoFilter;
import org.vv.image.filter.ZoomBlurFilter;
import org.vv.image.filter.textures.TextileTexture;
import org.vv.image.filter.textures.TexturerFilter;
import org.vv.qqHeadShots.R;

public class ImageFilters {

	/**
	 * Public, mutable and static: adapter positions map directly to indexes here, so adding,
	 * removing or reordering entries changes what each position selects.
	 */
	public static List<FilterInfo> filterArray;

	static {
		// Filled in the static initializer, so the list is complete before any first use, such as
		// the adapter's getCount.
		filterArray = new ArrayList<FilterInfo>();
		// Entry 0 carries no filter; its label marks the unchanged original picture.
		filterArray.add(new FilterInfo(R.drawable.ic_normal, null, "原始图片", "ic_normal.png"));
		// The four VideoFilter entries differ only in the VIDEO_TYPE constant passed in.
		filterArray.add(new FilterInfo(R.drawable.video_filter1, new VideoFilter(VideoFilter.VIDEO_TYPE.VIDEO_STAGGERED), "视频模糊", "video_filter1.png"));
		filterArray.add(new FilterInfo(R.drawable.video_filter2, new VideoFilter(VideoFilter.VIDEO_TYPE.VIDEO_TRIPED), "视频模糊加重", "video_filter2.png"));
		filterArray.add(new FilterInfo(R.drawable.video_filter3, new VideoFilter(VideoFilter.VIDEO_TYPE.VIDEO_3X3), "斜纹", "video_filter3.png"));
		filterArray.add(new FilterInfo(R.drawable.video_filter4, new VideoFilter(VideoFilter.VIDEO_TYPE.VIDEO_DOTS), "干扰", "video_filter4.png"));
		// 圆框结晶
		filterArray.add(new FilterInfo(R.drawable.tilereflection_filter1, new TileReflectionFilter(20, 8, 45, (byte) 1), "结晶圆框", "tilereflection_filter1.png"));
		// 方框
		filterArray.add(new FilterInfo(R.drawable.tilereflection_filter2, new TileReflectionFilter(20, 8, 45, (byte) 2), "结晶方框", "tilereflection_filter2.png"));

		// The MirrorFilter boolean picks the flip direction: true is labelled horizontal and false
		// vertical.
		filterArray.add(new FilterInfo(R.drawable.mirror_filter1, new MirrorFilter(true), "水平翻转", "mirror_filter1.png"));
		filterArray.add(new FilterInfo(R.drawable.mirror_filter2, new MirrorFilter(false), "垂直翻转", "mirror_filter2.png"));
		filterArray.add(new FilterInfo(R.drawable.texturer_filter4, new TexturerFilter(new TextileTexture(), 0.8f, 0.8f), "纤维织物", "texturer_filter4.png"));
		// Nine HslModifyFilter entries share one label and differ only in the argument, from 20 up
		// to 300; only the thumbnail and file name tell them apart in the view.
		filterArray.add(new FilterInfo(R.drawable.hslmodify_filter, new HslModifyFilter(20), "色相系", "hslmodify_filter.png"));
		filterArray.add(new FilterInfo(R.drawable.hslmodify_filter0, new HslModifyFilter(40), "色相系", "hslmodify_filter0.png"));
		filterArray.add(new FilterInfo(R.drawable.hslmodify_filter1, new HslModifyFilter(60), "色相系", "hslmodify_filter1.png"));
		filterArray.add(new FilterInfo(R.drawable.hslmodify_filter2, new HslModifyFilter(80), "色相系", "hslmodify_filter2.png"));
		filterArray.add(new FilterInfo(R.drawable.hslmodify_filter3, new HslModifyFilter(100), "色相系", "hslmodify_filter3.png"));
		filterArray.add(new FilterInfo(R.drawable.hslmodify_filter4, new HslModifyFilter(150), "色相系", "hslmodify_filter4.png"));
		filterArray.add(new FilterInfo(R.drawable.hslmodify_filter5, new HslModifyFilter(200), "色相系", "hslmodify_filter5.png"));
		filterArray.add(new FilterInfo(R.drawable.hslmodify_filter6, new HslModifyFilter(250), "色相系", "hslmodify_filter6.png"));
		filterArray.add(new FilterInfo(R.drawable.hslmodify_filter7, new HslModifyFilter(300), "色相系", "hslmodify_filter7.png"));
		filterArray.add(new FilterInfo(R.drawable.zoomblur_filter, new ZoomBlurFilter(30), "动感模糊", "zoomblur_filter.png"));
		filterArray.add(new FilterInfo(R.drawable.threedgrid_filter, new ThreeDGridFilter(16, 100), "方格", "threedgrid_filter.png"));
		// BlackWhiteFilter and EdgeFilter take no arguments, so these last two entries have
		// nothing to set here.
		filterArray.add(new FilterInfo(R.drawable.blackwhite_filter, new BlackWhiteFilter(), "黑白", "blackwhite_filter.png"));
		filterArray.add(new FilterInfo(R.drawable.edge_filter, new EdgeFilter(), "素描", "edge_filter.png"));

	}
}
