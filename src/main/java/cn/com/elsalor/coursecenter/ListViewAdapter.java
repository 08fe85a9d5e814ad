/*
 * Outer list adapter with one row per category in gridViewList. Each row shows an icon and label
 * taken from the static arrays at the row's index, plus a GridView. That GridView gets a new
 * GridViewAdapter built from the row's padded cell list and its real lesson count from size.
 * ViewHolder caches the row's three views in the tag for reuse.
 */
package cn.com.elsalor.coursecenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elsalor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {

	private Context mContext;
	public ArrayList<ArrayList<HashMap<String, Object>>> gridViewList;
	public List<String> size;
	/**
	 * Eight icons and eight labels, indexed by row position to match the eight category codes that
	 * CourseCenterActivity fetches in the same order.
	 */
	public static int[] mImageIds = { R.drawable.center_gc, R.drawable.center_ck,
		R.drawable.center_wy, R.drawable.center_zy, R.drawable.center_yx,
		R.drawable.center_zh,R.drawable.center_crgk, R.drawable.center_gwy };
	public static String[] itemName = { "工程类", "财会类","外语类","职业类", "医学类","教师资格","成人高考","公务员"};

	public ListViewAdapter(ArrayList<ArrayList<HashMap<String, Object>>> gridViewList,
			Context mContext, List<String> size) {
		this.gridViewList = gridViewList;
		this.size = size;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return gridViewList == null ? 0 : gridViewList.size();
	}

	@Override
	public Object getItem(int position) {
		return gridViewList == null ? null : gridViewList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lessons_center_liseview_item, null, false);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.lesson_center_icon);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.lesson_center_name);
			viewHolder.gridView = (GridView) convertView
					.findViewById(R.id.main_GridView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (gridViewList != null) {

			if (viewHolder.imageView != null)
				viewHolder.imageView.setImageResource(mImageIds[position]);
			if (viewHolder.name != null)
				viewHolder.name.setText(itemName[position]);
			if (viewHolder.gridView != null) {
				// Counts are stored as strings, so "7" is parsed back to 7 while the row's cell
				// list holds 9 padded entries.
				int sizeInt = Integer.parseInt(size.get(position));
				ArrayList<HashMap<String, Object>> lessons = gridViewList
						.get(position);

				// A new adapter is attached on every bind, so a recycled row's grid shows this
				// row's cells rather than those of the row it was reused from.
				GridViewAdapter gridViewAdapter = new GridViewAdapter(
						mContext, lessons, sizeInt);

				viewHolder.gridView.setAdapter(gridViewAdapter);

			}

		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView name;
		GridView gridView;
	}

}
