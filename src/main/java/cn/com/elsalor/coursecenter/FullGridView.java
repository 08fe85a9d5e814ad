package cn.com.elsalor.coursecenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView inside a ListView row: measures itself at its full height, so every row of exams shows. */
public class FullGridView extends GridView {

	public FullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
