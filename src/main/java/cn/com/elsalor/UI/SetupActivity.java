/*
 * Settings screen whose six rows open the login, about and help screens, open a registration page
 * in a browser, or clear a cache on a worker thread. One Handler, mHandler, does two jobs. It
 * receives the cache-clearing result codes 291 and 290, then shows a toast and closes the progress
 * dialog. It also receives the delayed message from exit() that resets the double-press back flag.
 */
package cn.com.elsalor.UI;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.elsalor.R;
import cn.com.elsalor.login.BaseActivity;
import cn.com.elsalor.login.LoginActivity;
import cn.com.elsalor.util.StorageUtils;

import java.io.File;

import org.videolan.vlc.VLCApplication;

public class SetupActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout updata_rl, clean_rl, about_rl, help_rl,login_rl,register_rl;

	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		init();
		// The dialog is made once here and is shown and dismissed on each clean request, so it
		// must exist before onClick can run.
		dialog = new ProgressDialog(SetupActivity.this);
		dialog.setMessage("正在清除...");

	}

	private void init() {
		login_rl = (RelativeLayout) findViewById(R.id.login_rl);
		about_rl = (RelativeLayout) findViewById(R.id.rl_about);
		help_rl = (RelativeLayout) findViewById(R.id.rl_help);
		clean_rl = (RelativeLayout) findViewById(R.id.rl_clean);
		updata_rl = (RelativeLayout) findViewById(R.id.rl_updata);
		register_rl = (RelativeLayout) findViewById(R.id.rl_register);
		login_rl.setOnClickListener(this);
		about_rl.setOnClickListener(this);
		help_rl.setOnClickListener(this);
		clean_rl.setOnClickListener(this);
		updata_rl.setOnClickListener(this);
		register_rl.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.login_rl :
			Intent intent = new Intent(SetupActivity.this,LoginActivity.class);
			startActivity(intent);
			
			break;
		case R.id.rl_about:
			Intent intent2 = new Intent(SetupActivity.this, AboutActivity.class);
			startActivity(intent2);

			break;
		case R.id.rl_help:

			Intent intent3 = new Intent(SetupActivity.this, HelpActivity.class);
			startActivity(intent3);

			break;
		case R.id.rl_clean:

			dialog.show();
			// Deletion runs off the UI thread, and the result comes back through mHandler so the
			// toast and dismiss run on the main thread; if checkAvailableStorage returns false,
			// nothing is deleted and 290 is sent.
			new Thread() {

				@Override
				public void run() {
					Message msg = mHandler.obtainMessage();
					if (StorageUtils.checkAvailableStorage()) {
						File file = new File(StorageUtils.FILE_ROOT);
						StorageUtils.delete(file);
						msg.what = 291;

					} else {
						msg.what = 290;
					}

					mHandler.sendMessage(msg);
				}
			}.start();

			break;
			
		case R.id.rl_register:
			Uri uri = Uri.parse("http://www.learning-site.example/usercenter/createuser.aspx");
			Intent intent4 = new Intent(Intent.ACTION_VIEW,uri);  
			startActivity(intent4);  

			
			break;
		default:
			break;
		}

	}

	// 用于退出的标记
	private boolean isExit;

	// 退出时是否弹toast的判断函数
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			// The delayed message has what 0, which matches neither 291 nor 290, so handleMessage
			// takes its else branch and clears isExit 2000 ms later.
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			VLCApplication app = (VLCApplication) getApplication();
			app.exit();
		}
	}
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Either result code closes the dialog that the clean click showed.
			if (msg.what == 291) {

				Toast.makeText(SetupActivity.this, "缓存清除成功",
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();

			} else if (msg.what == 290) {

				Toast.makeText(SetupActivity.this, "SD卡不存在或不可用",
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			} else {
				isExit = false;

			}
		};
	};

	// 物理按键退出的监听
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
