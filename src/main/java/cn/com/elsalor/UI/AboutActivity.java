/*
 * Shows the about layout and makes its back image call finish(), so a tap closes the screen;
 * BaseActivity's onCreate runs before the layout is set.
 */
package cn.com.elsalor.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.elsalor.R;
import cn.com.elsalor.login.BaseActivity;

/**
 * About screen; the back image closes it.
 */
public class AboutActivity extends BaseActivity {

	ImageView about_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		about_back = (ImageView) findViewById(R.id.about_back);
		about_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
