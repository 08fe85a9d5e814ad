/*
 * Checks login under Robolectric: the launcher's remembered login, the login screen's accepted and
 * refused logins, and the remember toggle, all against the portal reached through Host's proxy.
 * Each test writes or reads the xueyi preferences, where the app keeps the user. PublicTag.state
 * shows whether a login took effect: 1 after an accepted one, 0 otherwise.
 * Host.requestedOnMainThread is set by Host's proxy selector and shows whether the login's
 * connection was opened on the main thread.
 */
package cn.com.elsalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import cn.com.elsalor.UI.ElsaLorActivity;
import cn.com.elsalor.UI.MainActivity;
import cn.com.elsalor.login.LoginActivity;
import cn.com.elsalor.util.PublicTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		Host.start();
		PublicTag.state = 0;
		// Mode 0 is Context.MODE_PRIVATE; the app reads this same file, so the writes here decide
		// what the splash and login screens see.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("xueyi", 0);
	}

	@Test
	public void launcherLogsInWithTheRememberedLoginThenOpensMain() throws Exception {
		prefs.edit().putBoolean("isRemember", true).putString("name", "student").putString("pass", "123456").commit();
		Application app = RuntimeEnvironment.getApplication();
		// The launcher activity is resolved from the package manager, not named directly, so the
		// instanceof check also proves which activity launches the app.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		final Activity splash = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		assertTrue(splash instanceof ElsaLorActivity);
		Host.await(splash::isFinishing); // the splash's thread logs in, starts MainActivity, then finishes
		assertEquals(1, PublicTag.state);
		// False means the login's connection was chosen off the main looper's thread, where Host's
		// proxy selector would have set the flag.
		assertFalse(Host.requestedOnMainThread);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashWithoutRememberedLoginStaysLoggedOut() {
		// Name and pass are saved, but isRemember is false, so the splash must not log in with
		// them.
		prefs.edit().putBoolean("isRemember", false).putString("name", "student").putString("pass", "123456").commit();
		Robolectric.setupActivity(ElsaLorActivity.class);
		assertEquals(0, PublicTag.state);
	}

	/**
	 * Types the name and password into the login screen and presses the button; the activity is
	 * returned so callers can check whether it finished.
	 */
	private LoginActivity login(String name, String pwd) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_name)).setText(name);
		((EditText) login.findViewById(R.id.login_pwd)).setText(pwd);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	@Test
	public void loginSavesTheUserClosesAndMovesToMyLessons() {
		// MainActivity is set up first so that its static tabHost exists when the login moves to
		// tab 1, which is checked below.
		Robolectric.setupActivity(MainActivity.class);
		LoginActivity login = login("student", "123456");
		assertEquals(1, PublicTag.state);
		assertEquals("student", prefs.getString("name", ""));
		// The default x tells an empty saved pass apart from a missing key.
		assertEquals("", prefs.getString("pass", "x"));// remembering is off
		assertTrue(login.isFinishing());
		assertEquals(1, MainActivity.tabHost.getCurrentTab());
	}

	@Test
	public void refusedLoginsToastTheirReason() {
		// A refused login keeps the screen open; each reason below has its own toast, and none of
		// them changes PublicTag.state from 0.
		assertFalse(login("student", "wrong").isFinishing());
		assertEquals("用户名或密码错误，请重新输入...", ShadowToast.getTextOfLatestToast());
		login("blocked", "123456");
		assertEquals("该用户已被禁用,请致电客服询问。", ShadowToast.getTextOfLatestToast());
		login("", "");
		assertEquals("未知原因...登陆失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, PublicTag.state);
	}

	@Test
	public void rememberToggleIsSavedWithTheLoginAndRegisterOpensTheBrowser() {
		Robolectric.setupActivity(MainActivity.class);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_name)).setText("teacher");
		((EditText) login.findViewById(R.id.login_pwd)).setText("abcdef");
		// The toggle acts at once: turning it on shows the remember_pwd image and saves the typed
		// password before any login.
		login.findViewById(R.id.login_remember).performClick();
		assertEquals(R.drawable.remember_pwd,
				shadowOf(login.findViewById(R.id.login_check_img).getBackground()).getCreatedFromResId());
		assertEquals("abcdef", prefs.getString("pass", ""));
		login.findViewById(R.id.login_remember).performClick();// off again: forgotten
		assertEquals("", prefs.getString("pass", "x"));
		login.findViewById(R.id.login_remember).performClick();
		// With the toggle on again, pressing login saves isRemember along with the password.
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(prefs.getBoolean("isRemember", false));
		assertEquals("abcdef", prefs.getString("pass", ""));

		// Register starts an http view intent, which the shadow records instead of opening a
		// browser.
		login.findViewById(R.id.login_register).performClick();
		Intent browser = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http", browser.getData().getScheme());
	}
}
