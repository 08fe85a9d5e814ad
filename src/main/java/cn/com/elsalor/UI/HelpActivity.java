/*
 * Shows the help screen from the help layout, draws eight of its text views in synthetic bold, and
 * closes itself when the back image is tapped.
 */
package cn.com.elsalor.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elsalor.R;
import cn.com.elsalor.login.BaseActivity;

public class HelpActivity extends BaseActivity {

	TextView t01, t03, t05, t07, t09, t11, t13,t15;
	ImageView help_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		initView();
	}

	private void initView() {
		t01 = (TextView) findViewById(R.id.help_t01);
		t03 = (TextView) findViewById(R.id.help_t03);
		t05 = (TextView) findViewById(R.id.help_t05);
		t07 = (TextView) findViewById(R.id.help_t07);
		t09 = (TextView) findViewById(R.id.help_t09);
		t11 = (TextView) findViewById(R.id.help_t11);
		t13 = (TextView) findViewById(R.id.help_t13);
		t15 = (TextView) findViewById(R.id.help_t15);
		help_back = (ImageView) findViewById(R.id.help_back);

		// Bold is synthesized on each view's Paint, so the layout's typeface is left as it is;
		// views not fetched here keep the layout's styling.
		t01.getPaint().setFakeBoldText(true);
		t03.getPaint().setFakeBoldText(true);
		t05.getPaint().setFakeBoldText(true);
		t07.getPaint().setFakeBoldText(true);
		t09.getPaint().setFakeBoldText(true);
		t11.getPaint().setFakeBoldText(true);

		t13.getPaint().setFakeBoldText(true);

		t15.getPaint().setFakeBoldText(true);

		help_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing returns to whatever screen started this activity, which in the shown
				// code is SetupActivity's help row.
				finish();
			}
		});

	}

}
