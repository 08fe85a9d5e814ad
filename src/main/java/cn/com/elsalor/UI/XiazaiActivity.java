/*
 * Lists download records from DownloadDao in a swipe list, and each row can start, pause, resume,
 * delete or play its download through ServiceManager. Records are read on a worker thread and
 * passed to handler, which replaces list and refreshes MyAdapter. MyAdapter draws each row's
 * button from the record's numeric status and tags the row view with its URL. MyReceiver listens
 * for the downloader broadcast and updates list entries or tagged row views by URL, so statuses
 * change both from clicks and from service events.
 */
package cn.com.elsalor.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elsalor.R;
import cn.com.elsalor.lessoncenterplay.PlayVideo;
import cn.com.elsalor.login.BaseActivity;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.ldw.downloader.db.DownloadDao;
import com.ldw.downloader.model.Downloader;
import com.ldw.downloader.service.ServiceManager;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.vlc.VLCApplication;

public class XiazaiActivity extends BaseActivity {

	private SwipeListView mListView;

	private ArrayList<Downloader> list = new ArrayList<Downloader>();

	private MyAdapter mAdapter;
	private DownloadDao mDao;
	private ServiceManager mServiceManager;
	private MyReceiver mReceiver;
	private PackageManager pm;
	private boolean tag = true;
	/**
	 * Holds the most recently created instance, which onCreate sets; getInstance returns it, or
	 * null before any onCreate.
	 */
	private static XiazaiActivity instance;

	public static XiazaiActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		instance = this;
		// getParent() is the hosting MainActivity when this runs as its tab, so the service
		// manager is obtained with the tab host's context.
		mServiceManager = ServiceManager.getInstance(this.getParent());
		pm = getPackageManager();

		mDao = new DownloadDao(this);

		mReceiver = new MyReceiver();
		IntentFilter it = new IntentFilter();
		it.addAction("com.ldw.downloader.receiver");
		// Paired with unregisterReceiver in onDestroy; broadcasts are delivered on the main
		// thread, so the receiver works on list and the views on the same thread as the adapter.
		registerReceiver(mReceiver, it);

		mListView = (SwipeListView) findViewById(R.id.listview);
		mListView.setSwipeListViewListener(new BaseSwipeListViewListener() {

			@Override
			public void onClickBackView(int position) {
				// Tapping a swiped row's back view deletes that URL's task in the service, removes
				// the row at the same position from list, and then closes the swiped row.
				mServiceManager.deleteTask(mAdapter.getItem(position).getUrl());
				list.remove(position);
				mAdapter.notifyDataSetChanged();
                mListView.closeOpenedItems();
			}
		});

		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);

		getData();
	}

	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// msg.obj is the ArrayList that getData sends, the only sender to this private
			// handler, so the unchecked cast matches it.
			list = (ArrayList<Downloader>) msg.obj;
			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Loads the rows on a worker thread, then posts them to handler, which puts them in the field and
	 * calls notifyDataSetChanged on the UI thread.
	 */
	public void getData() {
		new Thread() {
			@Override
			public void run() {
				// The adapter reads the field, so the new list goes into it only on the UI thread.
				ArrayList<Downloader> rows = mDao.getDownloaders();
				if (tag) {
					for (int i = 0; i < rows.size(); i++) {
						Downloader downloader = rows.get(i);
						// Stored status 1 is rewritten to 3 in memory before display, so those
						// rows show the resume drawable and their button calls continueTask; the
						// DAO record is not written here.
						if (downloader.getStatus() == 1) {
							downloader.setStatus(3);
						}
					}
				}
				handler.sendMessage(handler.obtainMessage(0, rows));
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mServiceManager.disConnectService();
		unregisterReceiver(mReceiver);
	}

	private class MyAdapter extends BaseAdapter {
		private Drawable downloadImg, pauseImg, openImg, installImg, resumeImg;

		/**
		 * Each drawable gets its minimum size as bounds once here, because setCompoundDrawables
		 * draws only drawables whose bounds are already set.
		 */
		public MyAdapter() {
			downloadImg = getResources().getDrawable(R.drawable.download);
			downloadImg.setBounds(0, 0, downloadImg.getMinimumWidth(),
					downloadImg.getMinimumHeight());

			pauseImg = getResources().getDrawable(R.drawable.pause);// 暂停
			pauseImg.setBounds(0, 0, pauseImg.getMinimumWidth(),
					pauseImg.getMinimumHeight());

			openImg = getResources().getDrawable(R.drawable.open);
			openImg.setBounds(0, 0, openImg.getMinimumWidth(),
					openImg.getMinimumHeight());

			resumeImg = getResources().getDrawable(R.drawable.resume);// 继续
			resumeImg.setBounds(0, 0, resumeImg.getMinimumWidth(),
					resumeImg.getMinimumHeight());

			installImg = getResources().getDrawable(R.drawable.install);
			installImg.setBounds(0, 0, installImg.getMinimumWidth(),
					installImg.getMinimumHeight());

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Downloader getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are addressed by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Downloader downloader = getItem(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.listview_item, null);
			}

			TextView nameTv = (TextView) convertView
					.findViewById(R.id.item_name);
			ImageView img = (ImageView) convertView.findViewById(R.id.item_iv);
			final Button btn = (Button) convertView.findViewById(R.id.item_btn);
			// Tagging the row view with the URL lets MyReceiver find it through findViewWithTag; a
			// recycled view takes the new row's URL.
			convertView.setTag(downloader.getUrl());

			nameTv.setText(downloader.getName());

			// Statuses 5 and 2 both show the open button; status 1 sets only the pause drawable
			// and keeps the current text, which progress broadcasts write as a percentage.
			if (downloader.getStatus() == 5) {
				btn.setCompoundDrawables(null, openImg, null, null);
				btn.setText("打开");
			} else if (downloader.getStatus() == 2) {
				btn.setCompoundDrawables(null, openImg, null, null);
				btn.setText("打开");
			} else if (downloader.getStatus() == 1) {
				btn.setCompoundDrawables(null, pauseImg, null, null);
			} else if (downloader.getStatus() == 3) {
				btn.setCompoundDrawables(null, resumeImg, null, null);
				btn.setText("继续");
			} else if (downloader.getStatus() == 0) {
				btn.setCompoundDrawables(null, downloadImg, null, null);
				btn.setText("下载");
			}
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (downloader.getStatus() == 5) {

						// The path is savedPath plus the URL's last segment: a URL ending in
						// /lesson1.mp4 with savedPath /sdcard/dl/ gives /sdcard/dl/lesson1.mp4, so
						// savedPath must end in a separator.
						PlayVideo.start(
								XiazaiActivity.this,
								LibVLC.PathToURI(downloader.getSavedPath()
										+ downloader.getUrl().substring(
												downloader.getUrl()
														.lastIndexOf("/") + 1)));

					} else if (downloader.getStatus() == 1) {
						String url = downloader.getUrl();
						if (url.startsWith("rtsp")) {
							url = url.replace("rtsp", "http");
						}

						mServiceManager.pauseTask(url);
						// The status is changed locally right after the service call without
						// waiting for a broadcast, and the redraw shows the resume button.
						downloader.setStatus(3);
						mAdapter.notifyDataSetChanged();
					} else if (downloader.getStatus() == 3) {
						String url = downloader.getUrl();
						if (url.startsWith("rtsp")) {
							url = url.replace("rtsp", "http");
						}
						mServiceManager.continueTask(url);
						downloader.setStatus(1);
						mAdapter.notifyDataSetChanged();
					} else if (downloader.getStatus() == 0) {
						String url = downloader.getUrl();
						if (url.startsWith("rtsp")) {
							url = url.replace("rtsp", "http");
						}

						mServiceManager.addTask(url);
						// The button stays unclickable until a type 5 broadcast for this URL turns
						// it back on and sets status 1.
						btn.setClickable(false);

					} else if (downloader.getStatus() == 2) {
						PlayVideo.start(
								XiazaiActivity.this,
								LibVLC.PathToURI(downloader.getSavedPath()
										+ downloader.getUrl().substring(
												downloader.getUrl()
														.lastIndexOf("/") + 1)));
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * 接收下载变换消息的广播
	 *
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent paramIntent) {
			if (paramIntent != null) {
				if (paramIntent.getAction().equals(
						"com.ldw.downloader.receiver")) {
					// type selects the event; the default of -1 for a missing extra matches no
					// case and is ignored.
					int type = paramIntent.getIntExtra("type", -1);
					switch (type) {
					case 0:// 进度发生改变
						String changeUrl = paramIntent.getStringExtra("url");
						// Progress updates only a row view that is on screen now, found by its URL
						// tag; list is not changed.
						View view = mListView.findViewWithTag(changeUrl);
						if (view != null) {
							String process = paramIntent
									.getStringExtra("process_progress");

							Button btn = (Button) view
									.findViewById(R.id.item_btn);
							btn.setText(process + "%");

						}
						break;
					case 1:// 下载完成
						String doneUrl = paramIntent.getStringExtra("url");
						// Completion sets the first record with a matching URL to 2, so its button
						// plays the file.
						for (Downloader downloader : list) {
							if (downloader.getUrl().equals(doneUrl)) {
								downloader.setStatus(2);
								mAdapter.notifyDataSetChanged();
								break;
							}
						}

						break;

					case 5:// 任务开始，排队
						String waitingUrl = paramIntent.getStringExtra("url");
						View view2 = mListView.findViewWithTag(waitingUrl);
						// The status changes to 1 whether or not the row view is currently found.
						if (view2 != null) {
							Button btn = (Button) view2
									.findViewById(R.id.item_btn);
							btn.setClickable(true);
							btn.setText("等待");
						}

						for (Downloader downloader : list) {
							if (downloader.getUrl().equals(waitingUrl)) {
								downloader.setStatus(1);
								mAdapter.notifyDataSetChanged();
								break;
							}
						}
						break;

					case 6:// 错误
						String errUrl = paramIntent.getStringExtra("url");
						String errorMsg = paramIntent.getStringExtra("error_info");
						if (!TextUtils.isEmpty(errorMsg)) {
							System.out.println(errorMsg);
							Toast.makeText(getApplicationContext(), errorMsg,
									Toast.LENGTH_SHORT).show();
						}

						// A non-empty error message is printed and shown as a toast; the record
						// with that URL falls back to 3, so its button offers resume.
						for (Downloader downloader : list) {
							if (downloader.getUrl().equals(errUrl)) {
								downloader.setStatus(3);
								mAdapter.notifyDataSetChanged();
								break;
							}
						}

						break;
					}
				}
			}
		}
	}

	// 用于退出的标记
	private boolean isExit;

	// 退出时是否弹toast的判断函数
	public void exit() {
		// Same double-press exit as MainActivity: a second back press within 2000 ms of the first
		// calls the application's exit, and otherwise mHandler clears isExit.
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
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
