/*
 * Lesson list screen that, when external storage is present and writable, creates the storage
 * directory, fills the header from intent extras and loads lessons into a ListView. Each load
 * sends a request built from a cataid plus the code and usename extras, parses the reply into
 * Mylesson2Entity rows and installs a fresh Mylesson2ListViewAdapter. The two tab buttons reload
 * with cataid 7 or 8, and the group header hides or shows the list.
 */
package cn.com.elsalor.mylesson2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elsalor.R;
import cn.com.elsalor.login.BaseActivity;
import cn.com.elsalor.util.GetInputStream;
import cn.com.elsalor.util.PullParseLesson;
import cn.com.elsalor.util.StorageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 点击我的课程2跳转到此页面。
 */
public class Mylesson2Activity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "Mylesson2Activity";

	private Button mylesson_new, mylesson_old, back;
	private ImageView jiantou;
	private RelativeLayout group_rl;
	private TextView titleText, classname;
	private Intent intent;
	private List<Mylesson2Entity> lessons;
	private ListView listview;
	private Mylesson2ListViewAdapter adapter;
	private GetInputStream getInputStream;
	private Boolean zhankai = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylesson2);

		// Without a usable card the screen only shows a toast: views are not looked up, no
		// listener is set and nothing loads.
		if (!StorageUtils.isSDCardPresent()) {// 是否有存储卡
			Toast.makeText(this, "未发现SD卡", Toast.LENGTH_LONG).show();
		} else if (!StorageUtils.isSdCardWrittenable()) {// 是否可以读写
			Toast.makeText(this, "SD卡不能读写", Toast.LENGTH_LONG).show();
		} else {
			try {
				StorageUtils.mkdir();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			findId();// 找到控件id
			mylesson_new.setOnClickListener(this);
			mylesson_old.setOnClickListener(this);
			back.setOnClickListener(this);
			group_rl.setOnClickListener(this);
			intent = getIntent();
			classname.setText(intent.getStringExtra("name"));// 设置课程名(最外层)
			titleText.setText(intent.getStringExtra("groupname"));// 设置标题
			// The initial load uses the same cataid as the mylesson_new button.
			parse("7");// 解析xml
		}
	}

	/**
	 * Reads the intent stored by onCreate, so it must run after that assignment. md5UrlStr is
	 * cataid, code and userName run together; value places the same fields between dollar signs. A
	 * new adapter replaces the old one on every call.
	 */
	private void parse(String cataid) {

		String code = intent.getStringExtra("code");
		String userName = intent.getStringExtra("usename");
		getInputStream = new GetInputStream();
		String urlStr1 = "http://www.school.example/app/lesson.aspx?en=";
		String md5UrlStr = cataid + code + userName;
		String value = "$1756$" + cataid + "$$$$" + code + "$$" + userName
				+ "$";
		InputStream is = getInputStream.getInputStream(urlStr1, md5UrlStr,
				value);
		try {
			lessons = PullParseLesson.parseMyLesson2(is);
		} catch (Exception e) {
			Toast.makeText(this, "非常抱歉，解析出错了。", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			// A parse failure falls back to an empty list, so the adapter is still installed and
			// the previous rows disappear.
			lessons = new ArrayList<Mylesson2Entity>();
		}
		adapter = new Mylesson2ListViewAdapter(lessons, Mylesson2Activity.this);// 适配器
		listview.setDivider(null);// 去掉listview分割线
		listview.setAdapter(adapter);// 设置适配器
	}

	private void findId() {
		back = (Button) findViewById(R.id.titleback);
		mylesson_new = (Button) findViewById(R.id.mylesson2_new);
		mylesson_old = (Button) findViewById(R.id.mylesson2_old);

		titleText = (TextView) findViewById(R.id.titlename);
		classname = (TextView) findViewById(R.id.expand_group_name);
		listview = (ListView) findViewById(R.id.mylesson2_listview);
		jiantou = (ImageView) findViewById(R.id.expand_group_zhankai);
		group_rl = (RelativeLayout) findViewById(R.id.group_rl);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mylesson2_new:// 按钮 点击事件
			mylesson_new.setBackgroundResource(R.drawable.mylseeon_new);
			mylesson_old.setBackgroundResource(R.drawable.mylesson_old);
			parse("7");
			break;
		case R.id.mylesson2_old:// 按钮 点击事件
			mylesson_old.setBackgroundResource(R.drawable.mylseeon_new);
			mylesson_new.setBackgroundResource(R.drawable.mylesson_old);
			parse("8");
			break;
		case R.id.titleback:
			finish();
			break;
		// zhankai starts true with the list visible; each tap flips it, hiding or showing the list
		// and swapping the jiantou image.
		case R.id.group_rl:
			if (zhankai) {
				listview.setVisibility(View.GONE);
				jiantou.setImageResource(R.drawable.shousuo);
				zhankai = false;
			} else {
				listview.setVisibility(View.VISIBLE);
				jiantou.setImageResource(R.drawable.zhankai);
				zhankai = true;
			}
			break;
		default:
			break;
		}

	}
}
