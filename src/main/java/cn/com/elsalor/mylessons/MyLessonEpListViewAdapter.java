/*
 * Adapts the parsed course list to an ExpandableListView: each MylessonEntity is a group row
 * showing its name with an expand or collapse icon, and each of its Entity children is a row
 * showing the lesson name.
 */
package cn.com.elsalor.mylessons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elsalor.R;

import java.util.List;

public class MyLessonEpListViewAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * This is the same list object the activity passes in; groups and children are read from it on
	 * every call.
	 */
	public List<MylessonEntity> lessons;// 数据源

	public MyLessonEpListViewAdapter(Context context, List<MylessonEntity> lessons) {
		this.context = context;
		this.lessons = lessons;
	}

	// 取得分组数目
	@Override
	public int getGroupCount() {
		return lessons.size();
	}

	// 得到子列表的大小
	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose children list is null counts as having none, which matches the activity's
		// click check.
		return lessons.get(groupPosition).getEntitys()!=null ? lessons.get(groupPosition).getEntitys().size():0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return  lessons.get(groupPosition);
	}
	@Override
	public Entity getChild(int groupPosition, int childPosition) {
		return lessons.get(groupPosition).getEntitys().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// 分组和子选项是否持有稳定的ID, 就是说底层数据的改变会不会影响到它们。
	@Override
	public boolean hasStableIds() {
		return true;
	}

	// 获取显示指定组的视图对象

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// A new row is inflated on each call, and convertView is not reused.
		RelativeLayout glayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.expand_group_layout, null);
		ImageView iv = (ImageView) glayout.findViewById(R.id.expand_group_zhankai);
		// The icon follows isExpanded, so it flips whenever the group is opened or closed.
		if (isExpanded) {
			iv.setImageResource(R.drawable.shousuo);
		} else {
			iv.setImageResource(R.drawable.zhankai);
		}
		
		TextView groupName = (TextView) glayout.findViewById(R.id.expand_group_name);
	    String name = lessons.get(groupPosition).getName();
	       groupName.setText(name);
		return glayout;

	}

	// 获取显示指定组中的指定子元素数据的视图
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		RelativeLayout glayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.mylesson_expand_child, null);
	       TextView name = (TextView) glayout.findViewById(R.id.mylesson_expand_child_name);
	       // Only lessonName is shown; the code stays hidden until the activity reads it on click.
	       name.setText(getChild(groupPosition, childPosition).getLessonName());
	       return glayout;
	}

	// 返回一个布尔值，false为无法获取焦点，true为有效
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
