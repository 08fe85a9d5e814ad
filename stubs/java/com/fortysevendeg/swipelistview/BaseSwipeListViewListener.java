/*
 * Stand-in for the SwipeListView library's listener, which no registry serves: only the callback
 * that the app overrides.
 */
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

	/** Called when the revealed back view of the row at position is clicked. */
	public void onClickBackView(int position) {
	}
}
