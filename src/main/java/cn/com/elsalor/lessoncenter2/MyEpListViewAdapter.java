/*
 * Adapts the SmallLesson2 list for an ExpandableListView: groups are lessons and children are each
 * lesson's Entity list. Group rows show the lesson name plus an icon chosen by expanded state.
 * Child rows show the entity's lesson name. Every row view is inflated fresh on each call, and
 * convertView is never reused.
 */
package cn.com.elsalor.lessoncenter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elsalor.R;
import cn.com.elsalor.mylessons.Entity;

import java.util.List;

public class MyEpListViewAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * This is the same list the activity indexes in its click handlers, so the positions in both
	 * places match.
	 */
	public List<SmallLesson2> lessons;
	
	public MyEpListViewAdapter(Context context,List<SmallLesson2> lessons){
		this.context=context;
		this.lessons=lessons;
		
	}
	@Override
	public int getGroupCount() {
		return lessons.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null entity list, which the parser leaves for classes without relate_name, counts as
		// zero children rather than failing.
		return lessons.get(groupPosition).getEntitys()!=null?lessons.get(groupPosition).getEntitys().size():0;
	}

	@Override
	public Object getGroup(int groupPosition) {

		return lessons.get(groupPosition);
	}

	@Override
	public Entity getChild(int groupPosition, int childPosition) {
		
		return lessons.get(groupPosition).getEntitys().get(childPosition);
	}

	/**
	 * Group and child ids are just their positions.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
			RelativeLayout glayout=(RelativeLayout)LayoutInflater.from(context).inflate(R.layout.expand_group_layout, null);
			ImageView iv=(ImageView)glayout.findViewById(R.id.expand_group_zhankai);
			// The shousuo drawable marks an expanded group, and the zhankai drawable marks a
			// collapsed one.
			if (isExpanded) {
				iv.setImageResource(R.drawable.shousuo);
			}else {
				iv.setImageResource(R.drawable.zhankai);
			}
			
		TextView groupName=(TextView)glayout.findViewById(R.id.expand_group_name);
		String name=lessons.get(groupPosition).getName();
		groupName.setText(name);
		return glayout;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
			RelativeLayout glayout=(RelativeLayout)LayoutInflater.from(context).inflate(R.layout.expand_child_layout, null);
		TextView name=(TextView)glayout.findViewById(R.id.expand_child_name);
		// getChild already returns an Entity, so the name is read without a cast.
		name.setText(getChild(groupPosition, childPosition).getLessonName());
		return glayout;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		// Children must be selectable, or onChildClick in LessonCenter2Activity would not fire.
		return true;
	}

}
