/*
 * Stand-in for the SwipeListView library, which no registry serves: only the members that the app
 * calls. Each row is a ViewGroup whose first child is the back view and whose last child, drawn
 * over it, is the front view. Swiping a row to the left slides its front view away and reveals the
 * back view; a click on a revealed back view reaches onClickBackView(position).
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SwipeListView extends ListView {

	private BaseSwipeListViewListener listener;
	private final List<ViewGroup> opened = new ArrayList<ViewGroup>();
	private final int touchSlop;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	/** Slides every opened row back over its back view. */
	public void closeOpenedItems() {
		for (ViewGroup row : opened) {
			row.getChildAt(row.getChildCount() - 1).setTranslationX(0);
			row.getChildAt(0).setOnClickListener(null);
		}
		opened.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			if (downPosition != INVALID_POSITION && -dx > touchSlop && -dx > Math.abs(ev.getY() - downY)) {
				open(downPosition);
				downPosition = INVALID_POSITION;
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void open(final int position) {
		View child = getChildAt(position - getFirstVisiblePosition());
		if (!(child instanceof ViewGroup) || ((ViewGroup) child).getChildCount() < 2) {
			return;
		}
		closeOpenedItems();
		ViewGroup row = (ViewGroup) child;
		View front = row.getChildAt(row.getChildCount() - 1);
		front.setTranslationX(-front.getWidth());
		row.getChildAt(0).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickBackView(position);
				}
			}
		});
		opened.add(row);
	}
}
