/*
 * Shows a loading screen and, when a saved flag says the credentials are remembered, tries to log
 * in automatically on a background thread using the name and password kept in SharedPreferences. A
 * reply whose state is "1" sets PublicTag.state to 1. Whether the login is skipped, fails or
 * succeeds, onLoading then waits two seconds on another thread before opening MainActivity and
 * finishing. Both threads report to the user through toast, which moves each message onto the UI
 * thread.
 */
package cn.com.elsalor.UI;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.com.elsalor.R;
import cn.com.elsalor.login.BaseActivity;
import cn.com.elsalor.login.LoginEntity;
import cn.com.elsalor.util.GetInputStream;
import cn.com.elsalor.util.PublicTag;
import cn.com.elsalor.util.PullParseLesson;

import java.io.InputStream;

public class ElsaLorActivity extends BaseActivity {
	private GetInputStream getInputStream;
	/**
	 * This initial true never takes effect, because onCreate overwrites it from preferences before
	 * the worker thread reads it.
	 */
	private Boolean isRemember = true;
	LoginEntity loginEntity;
	private SharedPreferences remdname;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		getInputStream = new GetInputStream();
		String name_str;
		String pass_str;
		remdname = getSharedPreferences("xueyi", MODE_PRIVATE);
		name_str= remdname.getString("name", "");
		pass_str = remdname.getString("pass", "");
		// The saved flag defaults to false, so on a first run with no stored preferences the
		// automatic login is skipped.
		isRemember = remdname.getBoolean("isRemember", false);//记住用户名、密码、  
		// 登录请求在线程中进行，完成后再开始计时进入主界面
		new Thread() {
			@Override
			public void run() {
				if(isRemember){//如果密码被记住则自动登入
				
					String name = name_str;
					String pwd = pass_str;
					String cataid = "1";
					String urlStr1 = "http://www.courseportal.example/APP/ezuser.aspx?en=";
					// The md5UrlStr argument is the category id, name and password joined in that
					// order, while value wraps the same name and password in a fixed '$'-separated
					// template.
					String md5UrlStr = cataid + name + pwd;
					String value = "$1756$1$$" + name + "$" + pwd + "$";
					InputStream is = getInputStream.getInputStream(urlStr1, md5UrlStr,
							value);
					try {
						// If parsing throws, loginEntity is never assigned and stays null, so the
						// success check below fails and PublicTag.state is left unchanged.
						loginEntity = PullParseLesson.parse(is);
					} catch (Exception e) {
						toast("非常抱歉，解析出错了。");
						e.printStackTrace();
					}
					if(loginEntity != null && "1".equals(loginEntity.getState())){
						PublicTag.state = 1;
						toast("登陆成功！");
					}

			
				}
				// Runs on every path, including a skipped, failed or unparseable login, so the
				// main screen always follows the login attempt.
				onLoading();
			}
		}.start();
	}

	/**
	 * Both callers run on worker threads, and a Toast must be shown from the UI thread.
	 */
	private void toast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ElsaLorActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void onLoading() {
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(2000);
				} catch (InterruptedException e) {
					Log.i("ElsaLorActivity", e.getMessage());
				} finally {
					Intent intent = new Intent(ElsaLorActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}.start();
	}
}
