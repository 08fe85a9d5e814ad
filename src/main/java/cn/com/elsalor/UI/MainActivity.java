/*
 * Hosts a five-tab shell in which each tab gets an inflated indicator view and an Intent that runs
 * CourseCenterActivity, MyLessonActivity, XiazaiActivity, NotesActivity or SetupActivity as its
 * content. The activity registers itself with VLCApplication on create and unregisters on destroy.
 * Tab changes are screened so that three tabs also open LoginActivity while PublicTag.state is 0.
 * The back key goes through a two-press exit that a timed flag guards.
 */
package cn.com.elsalor.UI;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import cn.com.elsalor.R;
import cn.com.elsalor.coursecenter.CourseCenterActivity;
import cn.com.elsalor.login.LoginActivity;
import cn.com.elsalor.mylessons.MyLessonActivity;
import cn.com.elsalor.playnote.NotesActivity;
import cn.com.elsalor.util.PublicTag;

import org.videolan.vlc.VLCApplication;

public class MainActivity extends TabActivity implements
		TabHost.OnTabChangeListener {

	private TabWidget tabWidget;
	public static TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// addInstance here pairs with removeInstance in onDestroy, so the application holds this
		// activity only while it exists.
		VLCApplication app = (VLCApplication) getApplication();
        app.addInstance(this);
		setContentView(R.layout.flow_main);
		tabHost = getTabHost();
		tabWidget = getTabWidget();

		LayoutInflater inflater = LayoutInflater.from(this);
		// 动态生成五个标签按钮
		View v1 = inflater.inflate(R.layout.flow_widget_item, null);
		View v2 = inflater.inflate(R.layout.flow_widget_item2, null);
		View v3 = inflater.inflate(R.layout.flow_widget_item3, null);
		View v4 = inflater.inflate(R.layout.flow_widget_item4, null);
		View v5 = inflater.inflate(R.layout.flow_widget_item5, null);

		// 动态添加Intent到frameLayout中
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(v1)
				.setContent(new Intent(this, CourseCenterActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(v2)
				.setContent(new Intent(this, MyLessonActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(v3)
				.setContent(new Intent(this, XiazaiActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator(v4)
				.setContent(new Intent(this, NotesActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("tab5").setIndicator(v5)
				.setContent(new Intent(this, SetupActivity.class)));
		tabWidget.setOrientation(TabWidget.HORIZONTAL);
		tabHost.setCurrentTab(0);

		tabHost.setup();
		tabHost.setOnTabChangedListener(this);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		VLCApplication app = (VLCApplication) getApplication();
        app.removeInstance(this);
	}

	@Override
	public void onTabChanged(String tabId) {

		// tab2, tab3 and tab4 need login: with state 0 the login screen is started on top, and the
		// tab switch itself still happens; tab1 and tab5 are never checked.
		if (tabId.equals("tab2")) {
			if (PublicTag.state == 0) {
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		}

		if (tabId.equals("tab3")) {
			if (PublicTag.state == 0) {
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		}
		
		if (tabId.equals("tab4")) {
			if (PublicTag.state == 0) {
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		}

	}

	

	// 用于退出的标记
	private boolean isExit;

	// 退出时是否弹toast的判断函数
	public void exit() {
		// The first back press sets isExit and schedules an empty message 2000 ms later that
		// clears it; a second press before then calls the application's exit. Example: presses at
		// 0 s and 1.5 s exit, while presses at 0 s and 2.5 s only show the toast twice.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			VLCApplication app = (VLCApplication) getApplication();
			app.exit();

		}
	}
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	// 物理按键退出的监听
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is not called for the back key, so exit() replaces the default back behaviour;
		// every other key goes to the superclass.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
