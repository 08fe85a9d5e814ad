/*
 * Shows the user's courses as an expandable list of groups and lessons. On resume, when
 * PublicTag.state is 1, it builds a request from the stored user name. It then fetches and parses
 * the response with PullParseMylesson on a background thread and posts the result to handler,
 * which installs a MyLessonEpListViewAdapter on the UI thread. Clicking a lesson, or a group that
 * has no lessons, opens Mylesson2Activity with its code and names. The back key needs two presses
 * within two seconds, tracked by isExit and reset by mHandler, before the application exits.
 */
package cn.com.elsalor.mylessons;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elsalor.R;
import cn.com.elsalor.login.BaseActivity;
import cn.com.elsalor.mylesson2.Mylesson2Activity;
import cn.com.elsalor.util.GetInputStream;
import cn.com.elsalor.util.PublicTag;

import java.io.InputStream;
import java.util.List;

import org.videolan.vlc.VLCApplication;

public class MyLessonActivity extends BaseActivity implements OnChildClickListener,OnGroupClickListener{

	private ExpandableListView epListView;
	private MyLessonEpListViewAdapter adapter;
	/**
	 * Set only by handler after a successful load; both click handlers index into it by list
	 * position.
	 */
	private List<MylessonEntity> lessons;//所有的课程
	private PullParseMylesson parser;
	private GetInputStream getInputStream;
	private TextView titleText;
	private Button back;
	private String userName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lessons_center_child2);
		titleText = (TextView) findViewById(R.id.titlename);
		back = (Button) findViewById(R.id.titleback);
		titleText.setText("我的课程");
		
		epListView = (ExpandableListView) findViewById(R.id.lessons_center_child2_elist);
		epListView.setGroupIndicator(null);
	      epListView.setDivider(null);
	}
	@Override
	protected void onResume() {
		// Loading and listener setup happen only when PublicTag.state is 1; otherwise the list
		// keeps the adapter it already had.
		if(PublicTag.state == 1){
			parser = new PullParseMylesson();
			getInputStream = new GetInputStream();
			String cataid = "5";
			String useIP = "1756";
			String urlStr1 = "http://app-server.example/app/lesson.aspx?en=";
			userName = this.getSharedPreferences("xueyi", MODE_PRIVATE).getString("name", "");
			System.out.println("user NAme~~~~~~s" +userName);
			String md5UrlStr = cataid + userName;
			// With user name "amy" this gives md5UrlStr "5amy" and value "$1756$5$$$$$$amy$"; an
			// unset name leaves that slot empty, giving "$1756$5$$$$$$$".
			String value = "$"+useIP+"$"+cataid+"$$$$$$"+userName+"$";
			System.out.println("urlStr1~~~:"+urlStr1+"~~~md5urlStr~~~~:"+md5UrlStr+"~~~~value~~~~:"+value);
			// 请求在线程中进行，结果交给 handler 在界面线程中显示
			new Thread() {
				@Override
				public void run() {
					// Network and parsing run off the UI thread; only handler touches the views.
					InputStream is = getInputStream.getInputStream(urlStr1, md5UrlStr, value);
					List<MylessonEntity> list = null;
					try {
						list = parser.parse(is);
						is.close();
						System.out.println(list.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// list is still null when parsing throws, and handler reports that as a parse
					// error.
					handler.obtainMessage(0, list).sendToTarget();
				}
			}.start();
			epListView.setOnChildClickListener(this);
			epListView.setOnGroupClickListener(this);
		}
		
		super.onResume();
	}

	Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.obj == null) {
				Toast.makeText(MyLessonActivity.this, "非常抱歉，解析出错了。", Toast.LENGTH_SHORT).show();
				return;
			}
			lessons = (List<MylessonEntity>) msg.obj;
			// A parsed but empty list shows a purchase hint and leaves any earlier adapter in
			// place.
			if (lessons.size()==0) {
				Toast.makeText(MyLessonActivity.this, "您还没有购买任何课程，请先购买。", Toast.LENGTH_SHORT).show();
			} else {
				adapter = new MyLessonEpListViewAdapter(MyLessonActivity.this, lessons);
				epListView.setAdapter(adapter);
			}
		}
	};
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Only a group without lessons opens the next screen directly, sending its name as both
		// name and groupname. Returning false lets the list still expand or collapse the group.
		if(lessons.get(groupPosition).getEntitys()==null||lessons.get(groupPosition).getEntitys().size()==0){
			String childCode = lessons.get(groupPosition).getCode();
			String childName = lessons.get(groupPosition).getName();
			String groupName  = lessons.get(groupPosition).getName();
			Intent intent = new Intent(MyLessonActivity.this, Mylesson2Activity.class);
			intent.putExtra("code", childCode);
			intent.putExtra("name", childName);
			intent.putExtra("usename", userName);
			intent.putExtra("groupname", groupName);
			startActivity(intent);
		}
		return false;
	}
	
	/*******
	 * 捕捉手机的物理按键
	 *******/
	private boolean isExit;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			// The back key goes to exit() instead of the default handling.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 执行退出
	 */
	public void exit(){
		// The first press sets isExit and schedules mHandler to clear it after 2000 ms; a second
		// press before then exits the whole application.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();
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
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Positions match because the adapter was built from this same lessons list.
		String childCode = lessons.get(groupPosition).getEntitys().get(childPosition).getCode();
		String childName = lessons.get(groupPosition).getEntitys().get(childPosition).getLessonName();
		String groupName  = lessons.get(groupPosition).getName();
		
		Intent intent = new Intent(MyLessonActivity.this, Mylesson2Activity.class);
		intent.putExtra("code", childCode);
		intent.putExtra("name", childName);
		intent.putExtra("usename", userName);
		intent.putExtra("groupname", groupName);
		startActivity(intent);
		return false;
	}
}
