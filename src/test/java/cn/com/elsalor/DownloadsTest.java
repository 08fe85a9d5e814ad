/*
 * Robolectric tests of the lesson download flow against the portal. Pressing a lesson's download
 * image adds a list row. The downloads tab starts, pauses, continues, deletes and opens rows,
 * errors come back as toasts, and tab 4 clears the folder. Rows are read straight from DownloadDao
 * and thread progress from DaoS, so assertions check stored state, not only the screen. setUp
 * detaches the shared service manager and marks storage mounted; tearDown removes FILE_ROOT.
 */
package cn.com.elsalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elsalor.UI.MainActivity;
import cn.com.elsalor.UI.XiazaiActivity;
import cn.com.elsalor.error.FileAlreadyExistException;
import cn.com.elsalor.lessoncenterplay.PlayVideo;
import cn.com.elsalor.mylesson2.Mylesson2Activity;
import cn.com.elsalor.util.PublicTag;
import cn.com.elsalor.util.StorageUtils;

import com.ldw.downloader.db.DownloadDao;
import com.ldw.downloader.model.Downloader;
import com.ldw.downloader.service.ServiceManager;
import com.lorvilio.peter.download.dao.DaoS;
import com.lorvilio.peter.download.model.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

	/**
	 * Base url of the portal's media; each row's url is this plus the file name, which is also the
	 * saved file's name.
	 */
	private static final String MEDIA = "http://media.school.example/media/";

	private XiazaiActivity downloads;

	@Before
	public void setUp() throws Exception {
		Host.start();
		// A downloads tab left open by an earlier test (tab hosts here never destroy their tabs)
		// leaves the service manager bound to that test's service.
		ServiceManager.getInstance(RuntimeEnvironment.getApplication()).disConnectService();
		PublicTag.state = 1;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		// Deleted recursively so no saved media or partial file carries into the next test.
		StorageUtils.delete(new File(StorageUtils.FILE_ROOT));
	}

	/** Opens class 7001's new lessons as MyLessonActivity does and presses a row's download image. */
	private void pressDownload(int row) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mylesson2Activity.class)
				.putExtra("code", "7001").putExtra("name", "初级会计实务精讲班").putExtra("usename", "student")
				.putExtra("groupname", "初级会计全科套餐");
		ListView list = (ListView) Robolectric.buildActivity(Mylesson2Activity.class, intent).setup().get()
				.findViewById(R.id.mylesson2_listview);
		int toasts = ShadowToast.shownToastCount();
		list.getChildAt(row).findViewById(R.id.mylesson2_down).performClick();
		// Counting toasts works whatever the message says, so the same helper serves the first
		// press and the repeat that reports the lesson is already listed.
		Host.await(() -> ShadowToast.shownToastCount() > toasts);
	}

	/** The downloads tab, once it lists every stored row. */
	private ListView openDownloads() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.tabHost.setCurrentTab(2);
		downloads = (XiazaiActivity) main.getCurrentActivity();
		ListView list = (ListView) downloads.findViewById(R.id.listview);
		// Waits until the list shows one child per stored row before any button is used.
		Host.await(() -> list.getChildCount() == rows().size());
		return list;
	}

	private Button button(ListView list, int row) {
		return (Button) list.getChildAt(row).findViewById(R.id.item_btn);
	}

	private static List<Downloader> rows() {
		// A fresh DAO per call reads the table as it is at that moment, ordered by _id, the order
		// the rows were added.
		return new DownloadDao(RuntimeEnvironment.getApplication()).getDownloaders();
	}

	private static void addRow(String name) {
		Downloader row = new Downloader();
		row.setName(name);
		row.setUrl(MEDIA + name);
		// Status and sizes stay 0, the same as a never-started row, so the service treats the url
		// as new.
		row.setSavedPath(StorageUtils.FILE_ROOT);
		new DownloadDao(RuntimeEnvironment.getApplication()).save(row);
	}

	/** Bytes of url saved so far, by the download threads' own records. */
	private static int done(String url) {
		int done = 0;
		for (DownloadInfo info : new DaoS(RuntimeEnvironment.getApplication()).getInfos(url)) {
			// The downloader rewrites each thread's count after every buffer, so the sum is what
			// is on disk; it is 0 before the first start, when no ranges exist.
			done += info.getCompeleteSize();
		}
		return done;
	}

	/**
	 * Clicks b to start or continue, then again to pause once the row waits and ready holds. Holding
	 * the main queue's lock meanwhile stalls the download threads at their first progress message,
	 * so the pause lands before the file is complete.
	 */
	private void startThenPause(Button b, Callable<Boolean> ready) throws Exception {
		synchronized (Looper.getMainLooper().getQueue()) {
			b.performClick();
			Host.await(() -> "等待".contentEquals(b.getText()) && ready.call());
			b.performClick();
		}
		long end = System.currentTimeMillis() + 1000;// a stopped download stays stopped
		Host.await(() -> System.currentTimeMillis() > end);
	}

	private static void assertMedia(String name, int size) throws Exception {
		byte[] bytes = Files.readAllBytes(new File(StorageUtils.FILE_ROOT, name).toPath());
		assertEquals(size, bytes.length);
		for (int i = 0; i < size; i++) {
			// Compares every byte with PortalServer.mediaByte at the same offset, so a thread
			// writing its part at the wrong offset would show here.
			assertEquals("byte " + i, PortalServer.mediaByte(i), bytes[i] & 0xff);
		}
	}

	@Test
	public void lessonDownloadAddsItOnceThenSaysItIsThere() throws Exception {
		pressDownload(0);
		// One row, at status 0: pressing adds the lesson to the list without starting it.
		assertEquals(1, rows().size());
		assertEquals(MEDIA + "lesson1.mp4", rows().get(0).getUrl());
		assertEquals(0, rows().get(0).getStatus());
		pressDownload(0);
		assertEquals("第一讲 会计概述（新版）已在下载列表中", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows().size());
	}

	@Test
	public void downloadShowsProgressSavesTheFileAndOpensIt() throws Exception {
		pressDownload(0);
		ListView list = openDownloads();
		Button b = button(list, 0);
		assertEquals("第一讲 会计概述（新版）", ((TextView) list.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
		assertEquals("下载", b.getText().toString());
		List<String> texts = new ArrayList<String>();
		b.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			public void afterTextChanged(Editable s) {
				texts.add(s.toString());
			}
		});
		b.performClick();
		// Status 2 is written by DownloadService once the summed bytes reach the file size.
		Host.await(() -> rows().get(0).getStatus() == 2 && "打开".contentEquals(b.getText()));
		int last = 0;
		for (String text : texts) {
			if (text.matches("\\d+%")) {
				int percent = Integer.parseInt(text.replace("%", ""));
				// Percentages must rise strictly and stay below 100: the service broadcasts only a
				// changed percent, and the completion branch takes over before 100 is sent.
				assertTrue(texts.toString(), percent > last && percent < 100);
				last = percent;
			}
		}
		assertTrue(texts.toString(), texts.contains("等待") && last > 50);
		// lesson1.mp4 is 120000 bytes, so with three threads each range is 40000 bytes.
		assertMedia("lesson1.mp4", 120000);

		b.performClick();
		Intent play = shadowOf(downloads).getNextStartedActivity();
		assertEquals(PlayVideo.class.getName(), play.getComponent().getClassName());
		assertEquals(Uri.fromFile(new File(StorageUtils.FILE_ROOT, "lesson1.mp4")), play.getData());
	}

	@Test
	public void pauseStopsTheDownloadAndContinueCompletesIt() throws Exception {
		String url = MEDIA + "lesson2.mp4";
		pressDownload(1);
		Button b = button(openDownloads(), 0);
		startThenPause(b, () -> true);// at once, while it waits
		assertEquals("继续", b.getText().toString());
		assertEquals(3, rows().get(0).getStatus());
		// lesson2.mp4 is 250000 bytes, split 83333, 83333 and 83334 among the three threads.
		assertTrue(done(url) < 250000);

		// The second round resumes from the saved counts and is paused again once some bytes are
		// on disk.
		startThenPause(b, () -> done(url) > 0);// part way
		assertEquals("继续", b.getText().toString());
		assertEquals(3, rows().get(0).getStatus());
		int part = done(url);
		assertTrue(part + "", part > 0 && part < 250000);

		// Continuing after two pauses must still put every byte in its place, which assertMedia
		// checks.
		b.performClick();
		Host.await(() -> rows().get(0).getStatus() == 2 && "打开".contentEquals(b.getText()));
		assertMedia("lesson2.mp4", 250000);
	}

	@Test
	public void swipingARowAndClickingItsBackViewDeletesIt() throws Exception {
		String url = MEDIA + "lesson2.mp4";
		pressDownload(1);
		ListView list = openDownloads();
		// Paused part way so the file exists with status 3; deleteTask deletes the file for any
		// status but 2.
		startThenPause(button(list, 0), () -> done(url) > 0);
		File file = new File(StorageUtils.FILE_ROOT, "lesson2.mp4");
		assertTrue(file.exists());

		ViewGroup row = (ViewGroup) list.getChildAt(0);
		View name = row.findViewById(R.id.item_name);
		int x = name.getRight() - 1, y = row.getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A 200-pixel leftward drag from the name's right edge, then a click on the row's first
		// child, its back view.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 200, y, 0));
		row.getChildAt(0).performClick();
		Host.await(() -> list.getChildCount() == 0);
		assertEquals(0, rows().size());
		// The file is gone because the row was not finished; a status-2 row would keep its file.
		assertFalse(file.exists());
	}

	@Test
	public void errorsReachTheirRowAsToastsAndLeaveItPaused() throws Exception {
		// With status 0, the service fetches the size first, and the 404 fails that request.
		addRow("missing.mp4");// the portal answers 404
		ListView list = openDownloads();
		addRow("lesson4.mp4");// already saved
		StorageUtils.mkdir();
		File saved = new File(StorageUtils.FILE_ROOT, "lesson4.mp4");
		// An empty file under the row's name, with status 0, makes the start step throw before
		// anything is fetched.
		new FileOutputStream(saved).close();
		// Each text is the failing exception's toString(), which DownloadService forwards as
		// error_info; the 404 text comes from the downloader's size request.
		String[] errors = { "java.io.IOException: " + MEDIA + "missing.mp4: 404",
				FileAlreadyExistException.class.getName() + ": " + saved.getPath() };
		// a reload reaches the list only when the UI thread takes its rows
		downloads.getData();
		Host.awaitPosted();
		assertEquals(1, list.getAdapter().getCount());
		Host.await(() -> list.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			Button b = button(list, i);
			b.performClick();
			String error = errors[i];
			Host.await(() -> error.equals(ShadowToast.getTextOfLatestToast()) && "继续".contentEquals(b.getText()));
			// Both errors go through error(), which pauses the Task and writes status 3.
			assertEquals(3, rows().get(i).getStatus());
		}
		assertEquals(0, saved.length());
	}

	@Test
	public void clearCacheEmptiesTheDownloadFolderUnlessStorageIsMissing() throws Exception {
		StorageUtils.mkdir();
		File cached = new File(StorageUtils.FILE_ROOT, "lesson1.mp4");
		new FileOutputStream(cached).close();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.tabHost.setCurrentTab(4);
		View clean = main.getCurrentActivity().findViewById(R.id.rl_clean);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		clean.performClick();
		Host.await(() -> "SD卡不存在或不可用".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(cached.exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		clean.performClick();
		Host.await(() -> "缓存清除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(StorageUtils.FILE_ROOT).exists());
	}
}
