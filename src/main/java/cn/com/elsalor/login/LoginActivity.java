/*
 * Login screen that prefills the user name from shared preferences and lets the user toggle
 * whether the password is remembered. Pressing login builds two strings from the typed name and
 * password, fetches a response stream through GetInputStream, parses it into a LoginEntity and
 * reacts to its state code. Only state 1 saves the preferences, sets PublicTag.state and closes
 * the screen; states 2 to 4 show a toast, and other values do nothing. The register button opens
 * the sign-up page in a browser.
 */
package cn.com.elsalor.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.elsalor.R;
import cn.com.elsalor.UI.MainActivity;
import cn.com.elsalor.util.GetInputStream;
import cn.com.elsalor.util.PublicTag;
import cn.com.elsalor.util.PullParseLesson;

import java.io.InputStream;

/**
 * @description 教育网用户登录页面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout login_remember_pwd;
	private Button login_btn;
	private Button login_register;
	private EditText login_name;
	private EditText login_pwd;
	private ImageView login_checked;
	

	private SharedPreferences remdname;
	/**
	 * Starts true, but onCreate overwrites it from the stored isRemember flag, which defaults to
	 * false, so a first run shows the box unchecked.
	 */
	private Boolean isRemember = true;

	private GetInputStream getInputStream;
	LoginEntity loginEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initId();
		getInputStream = new GetInputStream();
		// Private preferences file holding the keys name, pass and isRemember, shared by onCreate,
		// the remember toggle and a successful login.
		remdname = LoginActivity.this.getSharedPreferences("xueyi", MODE_PRIVATE);

		String name_str = remdname.getString("name", "");
		login_name.setText(name_str);

		isRemember = remdname.getBoolean("isRemember", false);
		if (!isRemember) {
			login_checked.setBackgroundResource(R.drawable.unremember_pwd);
			isRemember = false;
		} else {
			login_checked.setBackgroundResource(R.drawable.remember_pwd);
			isRemember = true;
		}
		
	}

	/**
	 * @description 初始化id
	 */
	private void initId() {
		login_name = (EditText) findViewById(R.id.login_name);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_register = (Button) findViewById(R.id.login_register);
		login_remember_pwd = (LinearLayout) findViewById(R.id.login_remember);
		login_checked = (ImageView) findViewById(R.id.login_check_img);
		
		login_btn.setOnClickListener(this);
		login_remember_pwd.setOnClickListener(this);
		login_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.login_register:
			Uri uri = Uri
					.parse("http://www.school.example/usercenter/createuser.aspx");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);

			break;
		case R.id.login_remember:
			Log.i("dianji", "dianji");
			// Flips the flag and writes name and pass at once, but not the isRemember key; that
			// key is only written after a successful login, so the checkbox state is not kept
			// across launches unless a login succeeds.
			if (isRemember) {
				// 没勾选
				login_checked.setBackgroundResource(R.drawable.unremember_pwd);
				SharedPreferences.Editor edit = remdname.edit();
				edit.putString("name", "");
				edit.putString("pass", "");
				edit.commit();
				isRemember = false;
			} else {
				// 勾选了
				login_checked.setBackgroundResource(R.drawable.remember_pwd);
				SharedPreferences.Editor edit = remdname.edit();
				edit.putString("name", login_name.getText().toString());
				edit.putString("pass", login_pwd.getText().toString());
				edit.commit();
				isRemember = true;
			}
			break;

		case R.id.login_btn:
			String name = login_name.getText().toString();

			String pwd = login_pwd.getText().toString();

			String cataid = "1";
			String urlStr1 = "http://www.school.example/APP/ezuser.aspx?en=";
			// md5UrlStr runs cataid, name and password together with no separator; value joins the
			// same fields with dollar signs. Both go unchanged to GetInputStream together with the
			// base address.
			String md5UrlStr =  cataid+ name + pwd;
			String value = "$1756$" + "1" +"$$" +name+"$"+pwd+"$";
			InputStream is = getInputStream.getInputStream(urlStr1, md5UrlStr,
					value);
			try {
				loginEntity = PullParseLesson.parse(is);
			} catch (Exception e) {
				Toast.makeText(this, "非常抱歉，解析出错了。", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				return;
			}
			if (loginEntity.getState().equals("1")) {
				PublicTag.state = 1;
				Toast.makeText(this, "登陆成功！", Toast.LENGTH_SHORT).show();
				SharedPreferences.Editor edit = remdname.edit();
				edit.putString("name", login_name.getText().toString());
				// The name is always stored, but the password only when remembering is on, so an
				// unchecked box clears any saved password.
				edit.putString("pass", isRemember ? login_pwd.getText().toString() : "");
				edit.putBoolean("isRemember", isRemember);
				edit.commit();
				LoginActivity.this.finish();
				
				// Switches MainActivity's static tab host to index 1; finish only schedules the
				// close, so this line still runs.
				MainActivity.tabHost.setCurrentTab(1);
			} else if (loginEntity.getState().equals("2")) {
				Toast.makeText(this, "用户名或密码错误，请重新输入...", Toast.LENGTH_LONG)
						.show();
			} else if (loginEntity.getState().equals("3")) {
				Toast.makeText(this, "该用户已被禁用,请致电客服询问。", Toast.LENGTH_SHORT)
						.show();
			} else if (loginEntity.getState().equals("4")) {
				Toast.makeText(this, "未知原因...登陆失败", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

}
