/*
 * Reuses LessonCenter1ListViewAdapter's counting and row recycling, changing only the row layout
 * and the TextView id that receives each lesson's name.
 */
package cn.com.elsalor.playnote;

import android.content.Context;

import cn.com.elsalor.R;
import cn.com.elsalor.coursecenter.SmallLesson;
import cn.com.elsalor.lessoncenter1.LessonCenter1ListViewAdapter;

import java.util.List;

/**
 * 听笔记列表适配器：每行显示一个课时的名称。
 */
public class PlayNoteListViewAdapter extends LessonCenter1ListViewAdapter {

	public PlayNoteListViewAdapter(List<SmallLesson> lessons, Context context) {
		super(lessons, context, R.layout.playnote_listview_item, R.id.lessonname);
	}
}
