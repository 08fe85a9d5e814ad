/*
 * Lists lessons and plays the one chosen. onCreate fetches a lesson list synchronously using the
 * stored user name, parses it into SmallLesson items and shows them through
 * PlayNoteListViewAdapter. A click sends a second request keyed by that lesson's code, parses the
 * response into PlayerEntity items, and opens PlayVideo on the first item's listen address. Back
 * needs two presses within two seconds to exit the application.
 */
package cn.com.elsalor.playnote;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.elsalor.R;
import cn.com.elsalor.coursecenter.SmallLesson;
import cn.com.elsalor.lessoncenterplay.PlayVideo;
import cn.com.elsalor.lessoncenterplay.PlayerEntity;
import cn.com.elsalor.login.BaseActivity;
import cn.com.elsalor.util.GetInputStream;
import cn.com.elsalor.util.PullParseLesson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.videolan.vlc.VLCApplication;

/**听笔记主界面
 * */
public class NotesActivity extends BaseActivity implements OnItemClickListener{
	private ListView listView;
	private PlayNoteListViewAdapter adapter;
	private List<SmallLesson> lessons;
	private PullParseLesson parser;
	private GetInputStream getInputStream;
	private String userName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes);
		listView = (ListView) findViewById(R.id.playnote_listview);
		listView.setDivider(null);//取消item的分割线
		// The list starts empty so the adapter still gets a list if the request or the parse
		// throws.
		lessons = new ArrayList<SmallLesson>();
		parser = new PullParseLesson();
		getInputStream = new GetInputStream();
		String cataid = "6";
		String useIP = "1756";
		String urlStr1 = "http://app-server.example/app/lesson.aspx?en=";
		userName = this.getSharedPreferences("xueyi", MODE_PRIVATE).getString("name", "");
		String md5UrlStr = cataid + userName;
		String value = "$"+useIP+"$"+cataid+"$$$$$$"+userName+"$";
		// This runs on the UI thread inside onCreate, so the screen waits for the response.
		InputStream is = getInputStream.getInputStream(urlStr1, md5UrlStr, value);
		try {
			lessons = parser.parse(is,"lesson","lesson_code","lesson_name");
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter = new PlayNoteListViewAdapter(lessons, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		List<PlayerEntity> entities = new ArrayList<PlayerEntity>();
		cn.com.elsalor.lessoncenterplay.PullParseLesson parseLesson = new cn.com.elsalor.lessoncenterplay.PullParseLesson();
		GetInputStream inputStream = new GetInputStream();
		String cataid = "4";
		String urlStr1 = "http://app-server.example/app/lesson.aspx?en=";
		String md5UrlStr = cataid + lessons.get(position).getCode()
				+ lessons.get(position).getCode();
		// With code "L7", md5UrlStr is "4L7L7" and value is "$1756$4$$$$L7$L7$$".
		String value = "$1756$4$$$$"+lessons.get(position).getCode()+"$"+lessons.get(position).getCode()+"$$";
		InputStream is = inputStream.getInputStream(urlStr1, md5UrlStr, value);
		try {
			entities = parseLesson.parse(is);
		} catch (Exception e) {
			// A parse failure shows a toast and stays on this screen.
			Toast.makeText(this, "非常抱歉，解析出错了。", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			return;
		}
		// Only the first parsed entry is played; its address becomes the intent's data URI for
		// PlayVideo.
		String url = entities.get(0).getListen_addresss();
		Intent intent = new Intent(this, PlayVideo.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}
	
	
	/*******
	 * 捕捉手机的物理按键
	 *******/
	private boolean isExit;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 执行退出
	 */
	public void exit() {
		// The first press sets isExit, and mHandler clears it 2000 ms later; a second press within
		// that time exits the application.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);

		} else {
			((VLCApplication) getApplication()).exit();
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
}
