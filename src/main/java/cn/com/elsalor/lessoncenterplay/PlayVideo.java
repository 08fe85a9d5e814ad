/*
 * Full-screen video player: start() packs the location into an ACTION_VIEW intent, and onCreate
 * passes that Uri to the VideoView and begins playback at once.
 */
package cn.com.elsalor.lessoncenterplay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import cn.com.elsalor.R;
import cn.com.elsalor.login.BaseActivity;

/**
 * 播放界面：播放 ACTION_VIEW 的数据所指的地址（网络地址或本地文件）。
 */
public class PlayVideo extends BaseActivity {

	private VideoView mSurfaceView;

	public static void start(Context context, String location) {
		Intent intent = new Intent(context, PlayVideo.class);
		intent.setAction(Intent.ACTION_VIEW);
		// Uri.parse takes the string as given; the downloads test expects a file Uri of the saved
		// media here.
		intent.setData(Uri.parse(location));
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movieplayer);
		mSurfaceView = (VideoView) findViewById(R.id.mSurfaceView);
		mSurfaceView.setVideoURI(getIntent().getData());
		mSurfaceView.start();
	}
}
