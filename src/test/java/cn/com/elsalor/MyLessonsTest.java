/*
 * Covers the logged-in screens under Robolectric: the package list on main's second tab, a class's
 * new and old lessons, the notes list, and how each screen reports a failed fetch or missing
 * storage. Each test starts with PublicTag.state at 1 and a user name in the xueyi preferences,
 * which the screens use to pick whose lessons are fetched. Clicks are followed through the
 * shadow's next started activity to Mylesson2Activity or PlayVideo. Host.offline makes later
 * fetches fail after a screen has first been filled.
 */
package cn.com.elsalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import cn.com.elsalor.UI.MainActivity;
import cn.com.elsalor.lessoncenterplay.PlayVideo;
import cn.com.elsalor.mylesson2.Mylesson2Activity;
import cn.com.elsalor.mylessons.MyLessonActivity;
import cn.com.elsalor.playnote.NotesActivity;
import cn.com.elsalor.util.PublicTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyLessonsTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
		// 1 is the state an accepted login leaves, so the screens act as logged in without going
		// through LoginActivity.
		PublicTag.state = 1;
		login("student");
	}

	/**
	 * Only the name key is written; the screens read it as the user whose lessons are fetched.
	 */
	private static void login(String name) {
		RuntimeEnvironment.getApplication().getSharedPreferences("xueyi", 0).edit().putString("name", name).commit();
	}

	@Test
	public void myLessonsListsPackagesAndTheirClassesAndOpensAClass() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Switching to tab 1 makes MyLessonActivity the tab host's current activity, which is cast
		// below.
		MainActivity.tabHost.setCurrentTab(1);
		MyLessonActivity mine = (MyLessonActivity) main.getCurrentActivity();
		ExpandableListView list = (ExpandableListView) mine.findViewById(R.id.lessons_center_child2_elist);
		// Packages arrive from a fetch, so await runs the main looper until the adapter is set.
		Host.await(() -> list.getExpandableListAdapter() != null);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		list.expandGroup(0);
		// After group 0 is expanded, flat position 2 is its second class (0 is the header, 1 the
		// first class). That class opens with code 7003 and the user under the usename key.
		list.performItemClick(null, 2, 0);
		Intent next = shadowOf(mine).getNextStartedActivity();
		assertEquals(Mylesson2Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("7003", next.getStringExtra("code"));
		assertEquals("student", next.getStringExtra("usename"));
		// a package without classes opens itself
		list.performItemClick(null, 3, 0);
		assertEquals("6002", shadowOf(mine).getNextStartedActivity().getStringExtra("code"));
	}

	@Test
	public void myLessonsWithoutPackagesSaysSo() throws Exception {
		// Overrides the user from setUp; for teacher the screen ends with the toast awaited below.
		login("teacher");
		Robolectric.setupActivity(MyLessonActivity.class);
		Host.await(() -> "您还没有购买任何课程，请先购买。".equals(ShadowToast.getTextOfLatestToast()));
		// The fetch ran off the main thread; otherwise Host's proxy selector would have set this
		// flag.
		assertFalse(Host.requestedOnMainThread);
	}

	@Test
	public void failedFetchesSaySoInsteadOfCrashing() throws Exception {
		// Storage must read as mounted before Mylesson2Activity is built; otherwise it shows the
		// no-card toast tested further down.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NotesActivity notes = Robolectric.setupActivity(NotesActivity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mylesson2Activity.class)
				.putExtra("code", "7001").putExtra("usename", "student");
		// Both screens are filled while online; only the actions inside Host.offline fail.
		Mylesson2Activity lessons = Robolectric.buildActivity(Mylesson2Activity.class, intent).setup().get();
		Host.offline(() -> {
			Robolectric.setupActivity(MyLessonActivity.class);
			// This toast comes after work off the main thread, so it is awaited rather than
			// checked at once.
			Host.await(() -> Host.FAILED.equals(ShadowToast.getTextOfLatestToast()));
			// Each reset clears the last toast so the next assertion sees only the toast made by
			// its own action.
			ShadowToast.reset();
			((ListView) notes.findViewById(R.id.playnote_listview)).performItemClick(null, 1, 0);
			assertNull(shadowOf(notes).getNextStartedActivity());
			assertEquals(Host.FAILED, ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
			lessons.findViewById(R.id.mylesson2_old).performClick();// no longer the new lessons
			// The failed fetch for old lessons leaves the list with no rows.
			assertEquals(0, ((ListView) lessons.findViewById(R.id.mylesson2_listview)).getAdapter().getCount());
			assertEquals(Host.FAILED, ShadowToast.getTextOfLatestToast());
			return null;
		});
	}

	@Test
	public void aClassListsItsNewAndOldLessonsFoldsAndPlays() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mylesson2Activity.class)
				.putExtra("code", "7001").putExtra("usename", "student").putExtra("name", "c").putExtra("groupname", "g");
		Mylesson2Activity lessons = Robolectric.buildActivity(Mylesson2Activity.class, intent).setup().get();
		ListView list = (ListView) lessons.findViewById(R.id.mylesson2_listview);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1's play button starts PlayVideo with the second new lesson's address as intent
		// data.
		list.getAdapter().getView(1, null, list).findViewById(R.id.mylesson2_play).performClick();
		Intent play = shadowOf(lessons).getNextStartedActivity();
		assertEquals(PlayVideo.class.getName(), play.getComponent().getClassName());
		assertEquals("http://media.school.example/media/lesson2.mp4", play.getDataString());

		// The old lessons number one; group_rl then hides and shows the list in turn.
		lessons.findViewById(R.id.mylesson2_old).performClick();
		assertEquals(1, list.getAdapter().getCount());
		lessons.findViewById(R.id.group_rl).performClick();
		assertEquals(View.GONE, list.getVisibility());
		lessons.findViewById(R.id.group_rl).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void aClassWithoutStorageSaysSo() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// No intent extras are given; the storage check alone produces the toast.
		Robolectric.setupActivity(Mylesson2Activity.class);
		assertEquals("未发现SD卡", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notesListTheUsersNoteLessonsAndOnePlays() {
		NotesActivity notes = Robolectric.setupActivity(NotesActivity.class);
		ListView list = (ListView) notes.findViewById(R.id.playnote_listview);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the second note lesson, whose address goes to PlayVideo as intent data.
		list.performItemClick(null, 1, 0);
		Intent play = shadowOf(notes).getNextStartedActivity();
		assertEquals(PlayVideo.class.getName(), play.getComponent().getClassName());
		assertEquals("http://media.school.example/media/lesson4.mp4", play.getDataString());
	}
}
