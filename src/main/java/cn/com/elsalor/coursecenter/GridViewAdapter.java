/*
 * Adapter for one category's grid of buttons. Cells before size show the lesson name at that
 * position, taken from the list stored under "content". Tapping one of those cells opens
 * LessonCenter1 with the lesson's name and code as extras. Cells at or past size are padding and
 * get no text or listener here. ViewHolder keeps the button in the view's tag so recycled views
 * skip findViewById.
 */
package cn.com.elsalor.coursecenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.com.elsalor.R;
import cn.com.elsalor.lessoncenter1.LessonCenter1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> hashLessons;
	/**
	 * Count of real lessons, which can be less than hashLessons.size() because the list is padded
	 * to a multiple of three.
	 */
	private int size;
	private Context context;

	public GridViewAdapter(Context context,
			ArrayList<HashMap<String, Object>> hashLessons, int size) {
		this.hashLessons = hashLessons;
		this.context = context;
		this.size = size;
	}
	
	@Override
	public int getCount() {

		// Padding cells are counted here, so with 7 lessons the grid shows 9 cells.
		return hashLessons == null ? 0 : hashLessons.size();
	}

	@Override
	public Object getItem(int position) {

		return hashLessons == null ? null : hashLessons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_item, null, false);
			viewHolder.button = (Button) convertView.findViewById(R.id._text);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (hashLessons != null && viewHolder.button != null) {
			
				HashMap<String, Object> lessonsHash = hashLessons.get(position);

				// With size 7, positions 0 to 6 are labelled. Positions 7 and 8 hold "" under
				// "content" and would fail the cast below, so they take the else branch.
				if (position < size) {
					@SuppressWarnings("unchecked")
					final List<SmallLesson> lessons = (List<SmallLesson>) lessonsHash.get("content");
					Log.i("d", "lessons.name" + lessons.get(position).getName());
				
					viewHolder.button.setText(lessons.get(position).getName());
					viewHolder.button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(context, LessonCenter1.class);
							// position and lessons are final so the click listener can read them
							// later. The name and code are read at click time, not at bind time.
							intent.putExtra("name", lessons.get(position)
									.getName());
							intent.putExtra("code", lessons.get(position)
									.getCode());
							context.startActivity(intent);
						}
					});

				} else {
					Log.i("s", "大于" + size);
				}

			
		}

		return convertView;
	}

	// 本类中的内部类
	private class ViewHolder {
		Button button;
	}
}
