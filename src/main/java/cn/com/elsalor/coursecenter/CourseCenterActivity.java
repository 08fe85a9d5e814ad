/*
 * Course centre screen that, on a background MyThread, fetches and parses a lesson list for each
 * of the eight category codes. It turns each list into a grid of cells padded to whole rows of
 * three, then hands the results to the main thread through handler. Message 1 shows the progress
 * bar and warns when no network is connected, message 2 builds the ListViewAdapter, and message 3
 * hides the bar. The fields gridViewList and size are written by the worker and read in init only
 * after message 2 arrives. The back key must be pressed twice within two seconds to exit through
 * VLCApplication.
 */
package cn.com.elsalor.coursecenter;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.elsalor.R;
import cn.com.elsalor.util.GetInputStream;
import cn.com.elsalor.util.PullParseLesson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.videolan.vlc.VLCApplication;

public class CourseCenterActivity extends Activity {
	private ListView mListView;
	private ListViewAdapter mListViewAdapter;
	public static List<SmallLesson> lessons;
	public static int lessonsSize = 0;
	/**
	 * Index i of this array becomes row i of gridViewList, which ListViewAdapter pairs with the
	 * icon and label at the same index.
	 */
	public static String code[] = { "30", "29", "15", "19", "24", "843", "231", "14" };
	private PullParseLesson parser;
	private ArrayList<ArrayList<HashMap<String, Object>>> gridViewList;
	private InputStream is;
	private GetInputStream getInputStream;
	public List<String> size;
	private ProgressBar progressBar;
	/**
	 * Runs on the main thread. The worker posts 1 before fetching and posts 2 then 3 afterwards,
	 * so the adapter is attached before the progress bar hides.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressBar.setVisibility(View.VISIBLE);
				if (!isNetworkAvailable(CourseCenterActivity.this))
					Toast.makeText(CourseCenterActivity.this,
							"网络状况不好，请检查您的网络连接。", Toast.LENGTH_LONG).show();
				break;
			case 2:
				init();
				break;
			case 3:
				progressBar.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuye);
		Log.i("oncreate", "oncreate");
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		parser = new PullParseLesson();
		getInputStream = new GetInputStream();
		new Thread(new MyThread()).start();

	}

	private void init() {
		mListView = (ListView) findViewById(R.id.coursecenter_listview);
		mListViewAdapter = new ListViewAdapter(gridViewList,
				CourseCenterActivity.this, size);
		mListView.setAdapter(mListViewAdapter);
		mListView.setDivider(null);
	}

	class MyThread implements Runnable {
		@Override
		public void run() {
			handler.sendEmptyMessage(1);
			try {
				String cataid = "1";
				gridViewList = new ArrayList<ArrayList<HashMap<String, Object>>>();
				size = new ArrayList<String>();
				// One network request and parse per category code, in array order. The static
				// lessons field is overwritten on each pass, so after the loop it holds only the
				// last category's list.
				for (int i = 0; i < code.length; i++) {
					String lesson_type_code = code[i];
					String urlStr1 = "http://www.courseportal.example/app/lesson.aspx?en=";
					String md5UrlStr = cataid + lesson_type_code;
					String value = "$1756$1$" + lesson_type_code + "$$$$$$";
					is = getInputStream.getInputStream(urlStr1, md5UrlStr,
							value);
					lessons = parser.parse(is, "exam", "exam_code",
							"exam_name");
					lessonsSize = lessons.size();

					size.add(lessonsSize + "");
					ArrayList<HashMap<String, Object>> arrayListForEveryGridView = new ArrayList<HashMap<String, Object>>();
					// Each cell stores the whole lesson list under "content", and GridViewAdapter
					// picks the entry by its own position. With 6 lessons, 6 % 3 == 0 gives 6
					// cells; with 0 lessons, no cells are made.
					if (Integer.parseInt(size.get(i)) % 3 == 0) {
						for (int j = 0; j < Integer.parseInt(size.get(i)); j++) {
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							hashMap.put("content", lessons);
							arrayListForEveryGridView.add(hashMap);
						}
					} else {
						// pad the grid with empty cells up to a full row of three
						for (int j = 0; j < Integer.parseInt(size.get(i)) + 3
								- Integer.parseInt(size.get(i)) % 3; j++) {
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							if (j >= Integer.parseInt(size.get(i)))
								hashMap.put("content", "");
							else
								hashMap.put("content", lessons);

							arrayListForEveryGridView.add(hashMap);
						}
					}
					gridViewList.add(arrayListForEveryGridView);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			handler.sendEmptyMessage(2);
			handler.sendEmptyMessage(3);

		}

	}

	/**
	 * Returns true as soon as any network reports CONNECTED. It returns false when the
	 * ConnectivityManager is null, when the info array is null, or when no network is connected.
	 */
	private boolean isNetworkAvailable(Context context) {
		boolean netAvailable = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			Log.i("NetWorkState", "Unavailabel");
			return false;
		} else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						Log.i("NetWorkState", "Availabel");
						netAvailable = true;
						break;
					}
				}
			}
		}
		return netAvailable;
	}
	
	//退出
	private boolean isExit;
	/**
	 * The first press sets isExit and schedules a message on mHandler 2000 ms later that clears
	 * it. A second press inside that window calls VLCApplication.exit.
	 */
	public void exit(){
		 if (!isExit) {
	         isExit = true;
	         Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
	         mHandler.sendEmptyMessageDelayed(0, 2000);
	       } else {
	         ((VLCApplication) getApplication()).exit();
	       }
	}
	Handler mHandler = new Handler() {
		   
		       @Override
		       public void handleMessage(Message msg) {  
		            super.handleMessage(msg);
		            isExit =false;
		       }  
		    };
		    
		    @Override  
		    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		       boolean result = false;
		       // For the back key, super.onKeyDown is not called and false is returned. Every
		       // other key goes to the default handling.
		       if (keyCode == KeyEvent.KEYCODE_BACK) {  
		    	   exit();
		       }else{
		    	   result = super.onKeyDown(keyCode, event);
		       }
		       return result;
		    }
}
