/*
 * Robolectric tests that drive the help, about, main and settings screens through clicks, tab
 * changes and key events, then check which activity each action starts or finishes.
 * getNextStartedActivity removes the intent it returns, so each check pairs with the action just
 * before it.
 */
package cn.com.elsalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.com.elsalor.UI.AboutActivity;
import cn.com.elsalor.UI.HelpActivity;
import cn.com.elsalor.UI.MainActivity;
import cn.com.elsalor.UI.SetupActivity;
import cn.com.elsalor.login.LoginActivity;
import cn.com.elsalor.util.PublicTag;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
		// PublicTag.state is static, so without this reset a value left by an earlier test would
		// carry over.
		PublicTag.state = 0;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void helpDrawsHeadingsBoldAndBackCloses() {
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		// Only the odd-numbered text views are checked, and each must be drawn with fake bold.
		int[] headings = { R.id.help_t01, R.id.help_t03, R.id.help_t05, R.id.help_t07, R.id.help_t09, R.id.help_t11,
				R.id.help_t13, R.id.help_t15 };
		for (int id : headings) {
			assertTrue(((TextView) help.findViewById(id)).getPaint().isFakeBoldText());
		}
		help.findViewById(R.id.help_back).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void aboutBackCloses() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		about.findViewById(R.id.about_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void tabsTwoToFourAskForLoginAndTwoBacksCloseEveryScreen() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Indices 1 to 3 are the second to fourth tabs. Each must queue a start of the login
		// screen, and taking that intent leaves the queue empty for the next round.
		for (int tab = 1; tab <= 3; tab++) {
			MainActivity.tabHost.setCurrentTab(tab);
			Intent next = shadowOf((Activity) main).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		}
		MainActivity.tabHost.setCurrentTab(4);
		// Tab index 4 queues nothing, so the queue stays empty after the three intents above were
		// taken.
		assertEquals(null, shadowOf((Activity) main).getNextStartedActivity());

		// A second screen is built so the back presses can be shown to finish every open screen,
		// not only the main one.
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.getCurrentActivity().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));// the window has passed
		// Because 2100 ms passed since the first press, this press starts a new window and closes
		// nothing.
		main.getCurrentActivity().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(!main.isFinishing() && !help.isFinishing());
		// This press comes with no time passed, so it falls inside the window and finishes both
		// screens.
		main.getCurrentActivity().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing() && help.isFinishing());
	}

	@Test
	public void settingsRowsOpenLoginAboutHelpAndRegister() {
		SetupActivity setup = Robolectric.setupActivity(SetupActivity.class);
		// Each row pairs a clickable view id with the activity its click must start.
		Object[][] rows = { { R.id.login_rl, LoginActivity.class }, { R.id.rl_about, AboutActivity.class },
				{ R.id.rl_help, HelpActivity.class } };
		for (Object[] row : rows) {
			setup.findViewById((Integer) row[0]).performClick();
			assertEquals(((Class<?>) row[1]).getName(),
					shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
		}
		setup.findViewById(R.id.rl_register).performClick();
		// The register row names no activity and sends a view intent instead, so only its action
		// is checked.
		assertEquals(Intent.ACTION_VIEW, shadowOf(setup).getNextStartedActivity().getAction());
	}
}
