package cn.com.elsalor.UI;

import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elsalor.R;
import cn.com.elsalor.login.BaseActivity;

/**
 * Help screen; the section headings are drawn bold, and the back image closes the screen.
 */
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

		// setFakeBoldText bolds the heading by changing only this view's paint, so no bold font
		// resource is needed. The other help text views keep normal weight.
		TextPaint tp = t01.getPaint();
		tp.setFakeBoldText(true);
		TextPaint tp2 = t03.getPaint();
		tp2.setFakeBoldText(true);
		TextPaint tp3 = t05.getPaint();
		tp3.setFakeBoldText(true);
		TextPaint tp4 = t07.getPaint();
		tp4.setFakeBoldText(true);
		TextPaint tp5 = t09.getPaint();
		tp5.setFakeBoldText(true);
		TextPaint tp6 = t11.getPaint();
		tp6.setFakeBoldText(true);

		TextPaint tp7 = t13.getPaint();
		tp7.setFakeBoldText(true);

		TextPaint tp8 = t15.getPaint();
		tp8.setFakeBoldText(true);

		// finish() returns to the screen that opened help, for example the settings row in
		// SetupActivity.
		help_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
