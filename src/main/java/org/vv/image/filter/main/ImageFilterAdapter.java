/*
 * Feeds the static filter list in ImageFilters to an Android list or grid view, one item per
 * entry, with each entry's thumbnail and label taken straight from that list.
 */
package org.vv.image.filter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.vv.qqHeadShots.R;

public class ImageFilterAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;

	public ImageFilterAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return ImageFilters.filterArray.size();
	}

	@Override
	public Object getItem(int index) {
		return ImageFilters.filterArray.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the ID, so IDs shift whenever the static list is reordered.
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new item on every call; filterID goes to setImageResource, so it must be a
		// drawable ID.
		View v = inflater.inflate(R.layout.filter_gv_item, null, false);
		((ImageView) v.findViewById(R.id.iv_filter)).setImageResource(ImageFilters.filterArray.get(position).filterID);
		((TextView) v.findViewById(R.id.tv_name)).setText(ImageFilters.filterArray.get(position).name);
		return v;
	}

}
