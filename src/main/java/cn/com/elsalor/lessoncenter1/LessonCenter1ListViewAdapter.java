/*
 * Adapter that puts each SmallLesson's name into one TextView per row; the public constructor uses
 * R.layout.expand_child_layout, while the protected one lets a subclass pick its own row layout
 * and text id.
 */
package cn.com.elsalor.lessoncenter1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.elsalor.R;
import cn.com.elsalor.coursecenter.SmallLesson;

import java.util.List;

/**
 * 课程列表适配器：每行显示一个课程的名称。
 */
public class LessonCenter1ListViewAdapter extends BaseAdapter {

	private List<SmallLesson> lessons;
	private Context context;
	private int layout;
	private int nameId;

	public LessonCenter1ListViewAdapter(List<SmallLesson> lessons, Context context) {
		this(lessons, context, R.layout.expand_child_layout, R.id.expand_child_name);
	}

	protected LessonCenter1ListViewAdapter(List<SmallLesson> lessons, Context context, int layout, int nameId) {
		this.lessons = lessons;
		this.context = context;
		this.layout = layout;
		this.nameId = nameId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows.
		return lessons == null ? 0 : lessons.size();
	}

	@Override
	public Object getItem(int position) {
		return lessons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false keeps the layout's own row size
			// without adding it twice; recycled rows skip this step and only get their name text
			// reset.
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(nameId);
		name.setText(lessons.get(position).getName());
		return convertView;
	}
}
