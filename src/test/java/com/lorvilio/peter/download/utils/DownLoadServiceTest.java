/*
 * Robolectric tests for the download service. Each test sends the service start, pause, continue
 * and delete commands as intents. It then checks the file written to disk, the range rows and the
 * summary row in the database, and the updateUI broadcasts. Downloads finish asynchronously, so
 * the tests poll with Host.await and idle the main looper to deliver queued progress. Before each
 * test, setUp builds a fresh service and empties the static downloader map, and tearDown removes
 * the per-test directory.
 */
package com.lorvilio.peter.download.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.elsalor.Host;

import com.lorvilio.peter.download.dao.DBHelper;
import com.lorvilio.peter.download.dao.DaoS;
import com.lorvilio.peter.download.model.DownloadInfo;
import com.lorvilio.peter.download.model.FileState;
import com.lorvilio.peter.download.model.LoadInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {

	private static final String HOST = "http://203.0.113.10";

	/**
	 * The nanoTime suffix gives each test its own directory, so files left by another run cannot
	 * satisfy this run's checks.
	 */
	private final String dirName = "dl5-" + System.nanoTime();
	private final File dir = new File("/mnt/sdcard/wonder/" + dirName);
	private Application app;
	private DaoS dao;
	private DBHelper db;
	private ServiceController<DownLoadService> controller;

	@Before
	public void setUp() throws Exception {
		Host.start();
		app = RuntimeEnvironment.getApplication();
		dao = new DaoS(app);
		// This helper reads the tables the service writes, which lets the tests query
		// localdown_info directly and hold a write transaction.
		db = new DBHelper(app);
		// static: it would keep the previous test's downloaders, bound to its service's handler
		DownLoadService.downloaders.clear();
		controller = Robolectric.buildService(DownLoadService.class).create();
	}

	@After
	public void tearDown() {
		delete(dir);
	}

	@Test
	public void startDownloadsTheWholeFileBroadcastsProgressAndMarksItComplete() throws Exception {
		send("startDownload", "lesson1.mp4", 0);
		// The row reads completeSize, fileSize and state, so "120000 120000 0" means the whole
		// file is counted with state 0.
		Host.await(() -> local("lesson1.mp4").equals("120000 120000 0"));
		assertFile("lesson1.mp4", 120000, 0, 120000);
		List<Integer> sizes = broadcastSizes("lesson1.mp4");
		// There must be several updates, each strictly larger than the last, ending at the full
		// size.
		assertTrue(sizes.size() > 1);
		for (int i = 1; i < sizes.size(); i++) {
			assertTrue(sizes.get(i) > sizes.get(i - 1));
		}
		assertEquals(120000, (int) sizes.get(sizes.size() - 1));
	}

	@Test
	public void pauseStopsTheThreadsAndContinueResumesWhereTheyStopped() throws Exception {
		int size = 399999;
		send("setPause", "lesson3.mp4", 1);// nothing to pause yet, so nothing starts
		assertTrue(DownLoadService.downloaders.isEmpty());
		send("startDownload", "lesson3.mp4", 0);
		// hold the database so each thread stops at recording its first chunk, then pause
		SQLiteDatabase lock = db.getWritableDatabase();
		lock.beginTransaction();
		// With 399999 bytes split three ways, the ranges start at 0, 133333 and 266666. A written
		// byte at each start means all three threads have fetched data.
		Host.await(() -> {
			byte[] data = read("lesson3.mp4");
			return data[0] != 0 && data[133333] != 0 && data[266666] != 0;
		});
		send("setPause", "lesson3.mp4", 1);
		// Releasing the lock lets the blocked threads record their chunks. The sleep and idle then
		// deliver that progress before it is read.
		lock.endTransaction();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		int stopped = progress("lesson3.mp4");
		// A second wait with no change in progress shows the threads have stopped.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(stopped, progress("lesson3.mp4"));
		assertTrue(stopped > 0 && stopped < size);
		// While paused, the summary row keeps completeSize 0 and state 1.
		assertEquals("0 399999 1", local("lesson3.mp4"));

		int before = broadcastSizes("lesson3.mp4").size();
		send("setContiue", "lesson3.mp4", 1);
		Host.await(() -> local("lesson3.mp4").equals("399999 399999 0"));
		assertEquals(size, progress("lesson3.mp4"));
		assertFile("lesson3.mp4", size, 0, size);
		// the count goes on from the stored progress; fetching that part again would pass the size
		List<Integer> sizes = broadcastSizes("lesson3.mp4");
		assertEquals(size, (int) sizes.get(sizes.size() - 1));
		// Only updates sent after resuming are checked, and each must lie above the paused count.
		for (int s : sizes.subList(before, sizes.size())) {
			assertTrue(s > stopped && s <= size);
		}
	}

	@Test
	public void recordedFileIsNotFetchedAgainAndDeleteDropsItsRanges() throws Exception {
		send("startDownload", "lesson4.mp4", 0);
		Host.await(() -> local("lesson4.mp4").equals("100000 100000 0"));
		int broadcasts = broadcastSizes("lesson4.mp4").size();

		// Starting a recorded file again must only show a toast: no broadcast is added and the
		// three stored ranges stay.
		send("startDownload", "lesson4.mp4", 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("文件已经存在！", ShadowToast.getTextOfLatestToast());
		assertEquals(broadcasts, broadcastSizes("lesson4.mp4").size());
		assertEquals(3, dao.getInfos(HOST + "/media/lesson4.mp4").size());

		send("delete", "lesson4.mp4", 0);
		// The delete is handled within startCommand, so the ranges are already gone here.
		assertEquals(0, dao.getInfos(HOST + "/media/lesson4.mp4").size());

		// progress that is still queued when its file is deleted is dropped
		send("startDownload", "lesson3.mp4", 0);
		Host.awaitPosted();
		send("delete", "lesson3.mp4", 0);
		// Idling now delivers progress queued before the delete, and the zero count shows it was
		// not written back.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, dao.getInfos(HOST + "/media/lesson3.mp4").size());
	}

	@Test
	public void rangesCoverTheFileContiguouslyAndTheLastTakesTheRest() {
		for (int size : new int[] { 120000, 399999, 100000 }) {
			// For 100000, size/3 is 33333, so the ranges are 0–33332, 33333–66665 and 66666–99999.
			List<DownloadInfo> ranges = Downloader.ranges(size, 3, "u");
			assertEquals(3, ranges.size());
			int next = 0;
			for (DownloadInfo r : ranges) {
				assertEquals(next, r.getStartPos());
				assertTrue(r.getEndPos() >= r.getStartPos());
				assertEquals(0, r.getCompeleteSize());
				next = r.getEndPos() + 1;
			}
			assertEquals(size, next);
			// The last range takes the quotient plus the remainder: 33333 + 1 = 33334 bytes for
			// 100000.
			assertEquals(size / 3 + size % 3, size - ranges.get(2).getStartPos());
		}
	}

	@Test
	public void secondDownloaderReadsBackStoredRangesAndResumesFromTheirProgress() throws Exception {
		String url = HOST + "/media/lesson5.mp4";
		String savePath = dir + "/data";
		final int[] received = { 0 };
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				received[0] += msg.what == 1 ? msg.arg1 : 0;
			}
		};
		Downloader first = new Downloader(url, savePath, "i", "t", "lesson5.mp4", 3, app, handler);
		assertEquals(333333, first.getDownloaderInfors().getFileSize());
		// These updates store 1000 and 111111 done bytes against the first and third ranges,
		// 112111 in all.
		dao.updataInfos(0, 1000, url);
		dao.updataInfos(2, 111111, url);

		// A second downloader for the same URL must reuse the three stored rows rather than split
		// anew, summing their progress.
		Downloader second = new Downloader(url, savePath, "i", "t", "lesson5.mp4", 3, app, handler);
		LoadInfo info = second.getDownloaderInfors();
		assertEquals(333333, info.getFileSize());
		assertEquals(112111, info.getComplete());
		assertEquals(3, dao.getInfos(url).size());

		second.download();
		// Only 333333 - 112111 = 221222 bytes remain to fetch, and the handler adds arg1 of each
		// what==1 message.
		Host.await(() -> received[0] == 333333 - 112111);
		// the stored parts were not fetched again: they still hold the zeros of the new file
		assertFile("lesson5.mp4", 333333, 1000, 222222);
	}

	private void send(String flag, String file, int state) {
		// fileUrl is a relative path, while the database rows are keyed by HOST plus that path, as
		// the helpers below query.
		Intent intent = new Intent().putExtra("flag", flag).putExtra("fileUrl", "/media/" + file)
				.putExtra("dirName", dirName).putExtra("title", file).putExtra("imgUrl", "/img/" + file + ".png")
				.putExtra("fileState", new FileState(HOST + "/img/" + file + ".png", file, HOST + "/media/" + file, 0, 0, state));
		// startCommand passes the intent to the service's onStartCommand on this thread, so the
		// command itself has been handled when send returns.
		controller.withIntent(intent).startCommand(0, 0);
	}

	/** Bytes stored as done in download_info. */
	private int progress(String file) {
		int sum = 0;
		for (DownloadInfo info : dao.getInfos(HOST + "/media/" + file)) {
			// The file's progress is the sum of completeSize over its stored ranges.
			sum += info.getCompeleteSize();
		}
		return sum;
	}

	/** "completeSize fileSize state" of the localdown_info row. */
	private String local(String file) {
		// Joining the three columns with spaces lets a single string comparison check them
		// together.
		return DatabaseUtils.stringForQuery(db.getReadableDatabase(), "select completeSize||' '||fileSize||' '||state"
				+ " from localdown_info where url=?", new String[] { HOST + "/media/" + file });
	}

	private List<Integer> broadcastSizes(String file) {
		List<Integer> sizes = new ArrayList<Integer>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("updateUI".equals(i.getAction()) && (HOST + "/media/" + file).equals(i.getStringExtra("url"))) {
				// A value of -1 marks an update without a completeSize extra.
				sizes.add(i.getIntExtra("completeSize", -1));
			}
		}
		return sizes;
	}

	private byte[] read(String file) throws Exception {
		return Files.readAllBytes(new File(dir, "data/" + file).toPath());
	}

	/** The file has the server's bytes in [from, to) and zeros (never written) elsewhere. */
	private void assertFile(String file, int size, int from, int to) throws Exception {
		byte[] data = read(file);
		assertEquals(size, data.length);
		for (int i = 0; i < size; i++) {
			// Bytes inside [from, to) must match what the test server serves at that offset, and
			// every other byte must be 0.
			assertEquals("byte " + i, i >= from && i < to ? (byte) PortalServer.mediaByte(i) : 0, data[i]);
		}
	}

	private static void delete(File f) {
		// Children are deleted first because File.delete fails on a directory that is not empty,
		// and a plain file yields an empty list.
		for (File c : f.isDirectory() ? f.listFiles() : new File[0]) {
			delete(c);
		}
		f.delete();
	}
}
