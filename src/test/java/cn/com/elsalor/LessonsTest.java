/*
 * Drives the course screens under Robolectric, from the category list on the main screen down to a
 * playing video, against the portal that Host.start reaches through the JVM's http proxy. Each
 * test builds its activities from intents that carry a code. It then reads the next started
 * activity from the shadow to follow the path from category to exam, subject, class and player.
 * Host.offline makes the same fetches fail so the failure toast can be checked. PublicTag.state, a
 * static shared with the app, is reset before each test.
 */
package cn.com.elsalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.VideoView;

import cn.com.elsalor.UI.MainActivity;
import cn.com.elsalor.lessoncenter1.LessonCenter1;
import cn.com.elsalor.lessoncenter2.LessonCenter2Activity;
import cn.com.elsalor.lessoncenterplay.PlayVideo;
import cn.com.elsalor.util.PublicTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
		// PublicTag.state is static and outlives a test, so each test starts from 0, the value a
		// refused login leaves.
		PublicTag.state = 0;
	}

	/**
	 * Builds the intent the course screens read: the code picks what is fetched, and the name
	 * extra is the same for every call.
	 */
	private static Intent withCode(Class<? extends Activity> screen, String code) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("name", "n").putExtra("code", code);
	}

	@Test
	public void courseCenterShowsEachCategorysExamsAndAnExamOpensItsSubjects() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		final ListView categories = (ListView) main.getCurrentActivity().findViewById(R.id.coursecenter_listview);
		// The category list gets its adapter only after a fetch, so Host.await runs the main
		// looper until it appears; reading it earlier would give null.
		Host.await(() -> categories.getAdapter() != null);
		assertEquals(8, categories.getAdapter().getCount());
		View accounting = categories.getAdapter().getView(0, null, categories);
		ListAdapter exams = ((GridView) accounting.findViewById(R.id.main_GridView)).getAdapter();
		assertEquals(3, exams.getCount());
		// Index 1 is the second exam of the first category; its click must start LessonCenter1
		// with that exam's code.
		Button exam = (Button) exams.getView(1, null, null).findViewById(R.id._text);
		assertEquals("中级会计职称", exam.getText().toString());
		exam.performClick();
		Intent next = shadowOf(main.getCurrentActivity()).getNextStartedActivity();
		assertEquals(LessonCenter1.class.getName(), next.getComponent().getClassName());
		assertEquals("3002", next.getStringExtra("code"));
		// a category of two exams is padded to a row of three with an empty cell
		ListAdapter builders = ((GridView) categories.getAdapter().getView(1, null, categories)
				.findViewById(R.id.main_GridView)).getAdapter();
		assertEquals(3, builders.getCount());
		assertEquals("", ((Button) builders.getView(2, null, null).findViewById(R.id._text)).getText().toString());
		// every row of a category with five exams is laid out, and its last exam opens
		categories.setSelection(5);
		// setSelection only queues a layout; idling the main looper lays row 5 out so getChildAt
		// can reach it.
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts only laid-out rows, so adapter position 5 is turned into a child index
		// by subtracting the first visible position, e.g. 5 - 3 = 2 if rows 3 onward are shown.
		GridView teachers = (GridView) categories.getChildAt(5 - categories.getFirstVisiblePosition())
				.findViewById(R.id.main_GridView);
		// Five exams fill two rows of three with one padding cell, so child 4 is the last exam.
		assertEquals(6, teachers.getChildCount());
		teachers.getChildAt(4).findViewById(R.id._text).performClick();
		assertEquals("84305", shadowOf(main.getCurrentActivity()).getNextStartedActivity().getStringExtra("code"));
	}

	@Test
	public void lessonCenterListsSubjectsAndASubjectOpensItsClasses() {
		LessonCenter1 subjects = Robolectric.buildActivity(LessonCenter1.class, withCode(LessonCenter1.class, "3002"))
				.setup().get();
		ListView list = (ListView) subjects.findViewById(R.id.melistview);
		assertEquals(3, list.getAdapter().getCount());
		// Position 1 is the second subject; its code and name are passed on to
		// LessonCenter2Activity.
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(subjects).getNextStartedActivity();
		assertEquals(LessonCenter2Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("5004", next.getStringExtra("code"));
		assertEquals("财务管理", next.getStringExtra("name"));
		subjects.findViewById(R.id.titleback).performClick();
		assertTrue(subjects.isFinishing());

		// For code 1904 the screen shows the toast checked below instead of a list.
		Robolectric.buildActivity(LessonCenter1.class, withCode(LessonCenter1.class, "1904")).setup();
		assertEquals("暂无相关内容，敬请期待。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLessonPlaysAtTheAddressItsClassGives() {
		LessonCenter2Activity classes = Robolectric
				.buildActivity(LessonCenter2Activity.class, withCode(LessonCenter2Activity.class, "5004")).setup().get();
		ExpandableListView list = (ExpandableListView) classes.findViewById(R.id.lessons_center_child2_elist);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		list.expandGroup(0);
		// With group 0 expanded, flat position 0 is its header, 1 and 2 are its two classes and 3
		// is the next group, so 2 is the second class.
		list.performItemClick(null, 2, 0);
		Intent play = shadowOf(classes).getNextStartedActivity();
		assertEquals(PlayVideo.class.getName(), play.getComponent().getClassName());
		assertEquals("http://media.school.example/media/lesson4.mp4", play.getDataString());

		// The player is built from the same intent the class list sent, so the VideoView must get
		// its data string unchanged and be playing right after setup.
		PlayVideo player = Robolectric.buildActivity(PlayVideo.class, play).setup().get();
		VideoView video = (VideoView) player.findViewById(R.id.mSurfaceView);
		assertEquals(Uri.parse(play.getDataString()).toString(), shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
	}

	@Test
	public void failedFetchesOfClassesOrAPlayAddressSaySo() throws Exception {
		LessonCenter2Activity classes = Robolectric
				.buildActivity(LessonCenter2Activity.class, withCode(LessonCenter2Activity.class, "5004")).setup().get();
		ExpandableListView list = (ExpandableListView) classes.findViewById(R.id.lessons_center_child2_elist);
		list.expandGroup(0);
		// Host.offline points the proxy at port 1 while the lambda runs, so every fetch inside it
		// fails. The activity was set up before, online, so its list is already filled.
		Host.offline(() -> {
			list.performItemClick(null, 2, 0);
			assertNull(shadowOf(classes).getNextStartedActivity());
			assertEquals(Host.FAILED, ShadowToast.getTextOfLatestToast());
			// Reset so the next assertion sees the new activity's own toast, not the one left by
			// the click.
			ShadowToast.reset();
			LessonCenter2Activity none = Robolectric
					.buildActivity(LessonCenter2Activity.class, withCode(LessonCenter2Activity.class, "5004")).setup().get();
			assertEquals(Host.FAILED, ShadowToast.getTextOfLatestToast());
			none.findViewById(R.id.titleback).performClick();
			assertTrue(none.isFinishing());
			return null;
		});
	}

	@Test
	public void playerStartsWithALocation() {
		Activity from = Robolectric.setupActivity(Activity.class);
		// PlayVideo.start sends a view intent with the location as data, without going through any
		// class list.
		PlayVideo.start(from, "file:///sdcard/a.mp4");
		Intent play = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		PlayVideo player = Robolectric.buildActivity(PlayVideo.class, play).setup().get();
		assertEquals("file:///sdcard/a.mp4", shadowOf((VideoView) player.findViewById(R.id.mSurfaceView)).getVideoURIString());
	}
}
